package com.dalrovex.positioning;

import com.dalrovex.maps.FloorPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for positioners, which keeps track of the listeners and of whether the positioner
 * is started. It was created to make writing the positioners easier.
 */
public abstract class MovinPositioner {

    /**
     * List of listeners which are notified when an event appears.
     */
    private List<MovinPositioningListener> listeners;

    /**
     * Volatile because started() reads it without holding the lock used by start and stop.
     */
    private volatile boolean started;

    /**
     * Creates a new positioner
     */
    public MovinPositioner() {
        this.listeners = new ArrayList<>();
        this.started = false;
    }

    /**
     * Add a listener. The listener method will be called when an event appears.
     *
     * @param listener The listener to add
     */
    public void addPositioningListener(MovinPositioningListener listener) {
        // No duplicate check: a listener added twice is notified twice per event.
        this.listeners.add(listener);
    }

    /**
     * Called when the Positioner is initialized.
     *
     * @param initialized True if initialization was successful, false otherwise
     * @param ex          Throwable which may have caused the error when initializing the
     *                    MovinPositioner
     */
    public void callInitializedEventListeners(boolean initialized, Exception ex) {
        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (MovinPositioningListener listener : this.listeners) {
            listener.initializedPositioningEngine(initialized, ex);
        }
    }

    /**
     * Called when the position is unknown, this method will notify all listeners.
     */
    public void callUnknownLocationEventListeners() {
        for (MovinPositioningListener listener : this.listeners) {
            listener.unknownLocation();
        }
    }

    /**
     * Called when the user has a new position. This position can be shown on the map, which
     * can indicate where the user is.
     *
     * @param position The new position to show on the map
     */
    public void callUpdatePositionEventListeners(FloorPosition position) {
        for (MovinPositioningListener listener : this.listeners) {
            listener.updatedPosition(position);
        }
    }

    /**
     * Called when the positioner is actually started. To start the positioner, call the start
     * method, which calls onStart and makes the started variable true.
     */
    public abstract void onStart();

    /**
     * Called when the positioner is actually stopped. To stop the positioner, call the stop
     * method, which calls onStop and makes the started variable false.
     */
    public abstract void onStop();

    /**
     * Removes a listener. The listener will no longer be notified of events.
     *
     * @param listener The listener to remove
     */
    public void removePositioningListener(MovinPositioningListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        this.listeners.remove(listener);
    }

    /**
     * Start the positioner. This is needed to start showing events. If the positioner is already
     * started, nothing will happen. This method is synchronized to avoid the positioner from
     * starting in a wrong way.
     */
    public synchronized void start() {
        if (this.started) {
            return;
        }

        // onStart runs before the flag is set; if it throws, the positioner stays marked as
        // stopped and a later start tries again.
        onStart();

        this.started = true;
    }

    /**
     * Whether the positioner is started or not. This does not necessarily mean that the positioner
     * is currently outputting. It might still be initializing, or downloading data.
     *
     * @return Whether the positioner is started
     */
    public boolean started() {
        // May be true while initialization is still pending; subclasses check it to start engines
        // that only become ready later.
        return this.started;
    }

    /**
     * Stop the positioner. This is needed to stop showing events. If the positioner is already
     * stopped, nothing will happen. This method is synchronized to avoid the positioner from
     * stopping in a wrong way.
     */
    public synchronized void stop() {
        if (!this.started) {
            return;
        }

        // If onStop throws, the flag stays true so stop can be called again.
        onStop();

        this.started = false;
    }
}
