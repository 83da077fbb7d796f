/*
 * Waits the given time once, then tells the viewer to clear its previous detail level; the weak
 * reference skips this if the viewer is gone.
 */
package com.q42.highresimageviewer

import android.os.CountDownTimer

import java.lang.ref.WeakReference

internal class ClearPreviousDetailLevelTimer(time: Long, highResImageViewer: HighResImageViewer) : CountDownTimer(time, time) {
    private val tileView = WeakReference(highResImageViewer)

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        tileView.get()?.clearPreviousDetailLevel()
    }
}
