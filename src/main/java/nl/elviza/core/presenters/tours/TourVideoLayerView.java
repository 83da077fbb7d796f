/*
 * Defines what the tour video screen must support: attaching media controls to a player, sizing
 * the video surface, showing errors and closing its activity.
 */
package nl.elviza.core.presenters.tours;

import nl.elviza.core.audiovideoplayer.AudioVideoPlayer;
import nl.elviza.core.audiovideoplayer.VideoSize;

public interface TourVideoLayerView {
    void enableMediaControls(AudioVideoPlayer audioVideoPlayer);

    void finishActivity();

    void onError(Throwable error);

    void setVideoSurfaceSize(VideoSize videoSize);
}
