package com.dalrovex.positioning.floordetector;

import android.util.Log;

import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.positioning.MovinFloorDetector;
import com.dalrovex.positioning.MovinFloorDetectorListener;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for floor detectors, which simplifies the adding, removing, starting and stopping of
 * the floor detector, as well as initializing. This class needs to be implemented by a floor
 * detector, as this class calls onStart, onStop and loadCustomResources on inheritance.
 */
public abstract class BaseFloorDetector implements MovinFloorDetector {

    private static Logger LOG = LoggerFactory.getLogger(BaseFloorDetector.class);
    /**
     * Set only after map data, beacon data and custom resources all loaded; a failed attempt
     * leaves it false so the next initialize retries.
     */
    protected boolean initialized;
    /**
     * A list of listeners which are notified of floor changes.
     */
    protected List<MovinFloorDetectorListener> listeners;
    /**
     * The last detected floor, null when no floor has been detected yet.
     */
    protected Float currentFloor;
    protected MovinMap map;
    /**
     * True from the first listener until the last is removed or initialization fails, even while
     * initialization is still running.
     */
    protected boolean virtuallyStarted;
    /**
     * True only once onStart has actually run; onStop is called only when this is set.
     */
    protected boolean actuallyStarted;
    /**
     * Non-null only while an initialization is in progress; callers arriving meanwhile are queued
     * here instead of starting a second download.
     */
    protected List<SuccessListener> initializationListeners;

    /**
     * Instantiate the BaseFloorDetector with the MovinMap to use.
     *
     * @param map The map to use
     */
    protected BaseFloorDetector(MovinMap map) {
        this.listeners = new ArrayList<>();
        this.currentFloor = null;
        this.map = map;
    }

    /**
     * A method called when the first listener is added. This method initializes if it needs
     * initializing, otherwise will just start.
     */
    private synchronized void beginVirtualStart() {
        if (virtuallyStarted) {
            return;
        }
        this.virtuallyStarted = true;

        /* If it is already initialized, just start it there. Otherwise, initialize at first. */
        if (initialized) {
            onStart();
            this.actuallyStarted = true;
        } else {
            /* If it is not initialized yet, we will use this method to initialize. The user will
             * not have to initialize the FloorDetector, but at first use, the initialize method
             * will be called */
            initialize(new SuccessListener() {
                @Override
                public void onResult(boolean success, Exception ex) {
                    // Runs whenever initialization completes, so the state is re-read under the
                    // detector's lock. Example: start, then stop before the download ends;
                    // endVirtualStart found actuallyStarted false, so nothing may start now.
                    synchronized (BaseFloorDetector.this) {
                        /* Only start when the FloorDetector is still virtually started. */
                        if (virtuallyStarted && !actuallyStarted) {
                            if (success) {
                                onStart();
                                actuallyStarted = true;
                            } else {
                                LOG.error("Could not start FloorDetector: {}", ex.getLocalizedMessage());
                                LOG.error("Stacktrace: {}", Log.getStackTraceString(ex));
                                /* Initialization failed, so undo the virtual start */
                                virtuallyStarted = false;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called when the last listener is removed. Stops the FloorDetector if it was actually
     * started.
     */
    private synchronized void endVirtualStart() {
        // Cleared first so an initialization still in flight sees that the detector is no longer
        // wanted.
        virtuallyStarted = false;

        if (actuallyStarted) {
            onStop();
            actuallyStarted = false;
        }
    }

    /**
     * Called when the FloorDetector found a new floor. This method will call all listeners their
     * didDetectFloor method. If the new floor is the same as the current floor, this method will do
     * nothing.
     *
     * @param newFloor The detected floor
     */
    protected synchronized void detectFloor(float newFloor) {
        // The Float is unboxed, so floors are compared by value; the first detection always
        // notifies, with oldFloor null.
        if (currentFloor == null || currentFloor != newFloor) {
            Float oldFloor = this.currentFloor;

            // Listeners are called before currentFloor changes, so getCurrentFloor inside
            // didDetectFloor still returns the old floor.
            for (MovinFloorDetectorListener l : new ArrayList<>(listeners)) {
                l.didDetectFloor(oldFloor, newFloor);
            }

            this.currentFloor = newFloor;
        }
    }

    /**
     * Gets the current floor. This floor is equal to the floor last passed to the listeners.
     *
     * @return The current floor, null when no floor available
     */
    public Float getCurrentFloor() {
        return this.currentFloor;
    }

    /**
     * Initializes the BaseFloorDetector by downloading the map and beacon data and loading custom
     * resources. The listener will be called when the initialization is complete.
     *
     * @param completion A listener which will be called when the initialization is complete
     */
    public synchronized void initialize(final SuccessListener completion) {
        // Already initialized: the completion runs at once, on the caller's thread and while
        // holding this lock.
        if (this.initialized) {
            completion.onResult(true, null);
            return;
        }

        if (this.initializationListeners != null) {
            this.initializationListeners.add(completion);
            return;
        }


        this.initializationListeners = new ArrayList<>();
        this.initializationListeners.add(completion);

        // Shared end of the chain; every queued completion gets the same result.
        final SuccessListener sc = new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception ex) {
                List<SuccessListener> listeners;
                synchronized (BaseFloorDetector.this) {
                    if (success) {
                        BaseFloorDetector.this.initialized = true;
                    }
                    // The list is detached under the lock and called outside it, so a completion
                    // that calls initialize again after a failure starts a new chain instead of
                    // adding to the list being iterated.
                    listeners = BaseFloorDetector.this.initializationListeners;
                    BaseFloorDetector.this.initializationListeners = null;
                }
                for (SuccessListener l : listeners) {
                    l.onResult(success, ex);
                }
            }
        };

        // Steps run in order: map data, then beacon data, then loadCustomResources; the first
        // failure ends the chain and is reported to all queued completions.
        this.map.downloadMapData(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception ex) {
                if (!success) {
                    sc.onResult(false, ex);
                    return;
                }

                map.downloadBeaconData(new SuccessListener() {
                    @Override
                    public void onResult(boolean success, Exception ex) {
                        if (!success) {
                            sc.onResult(success, ex);
                            return;
                        }

                        loadCustomResources(new SuccessListener() {
                            @Override
                            public void onResult(boolean success, Exception ex) {
                                sc.onResult(success, ex);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called during initialization after the map and beacon data are downloaded, to load the
     * resources a subclass needs. By default it succeeds directly.
     */
    protected void loadCustomResources(final SuccessListener completion) {
        // Overrides must call completion once, or queued initialize calls never finish.
        completion.onResult(true, null);
    }

    /**
     * Called when the MovinFloorDetector should be started. This will only be called when there is
     * a listener, and this listener will be called back whenever the floor has changed. This method
     * should be implemented by subclasses.
     */
    protected abstract void onStart();

    /**
     * Called when the MovinFloorDetector should be stopped, which happens when the last listener
     * has been removed. This method should be implemented by subclasses.
     */
    protected abstract void onStop();

    /**
     * Add a listener to listen for. Note that this method will NOT do anything if the listener is
     * currently already added to this FloorDetector.
     *
     * @param listener The listener to add
     */
    public synchronized void start(MovinFloorDetectorListener listener) {
        // Compared with equals; a listener already registered is ignored rather than counted
        // twice.
        if (listeners.contains(listener)) {
            LOG.debug("Could not start with the given listener because the listener is already added");
            return;
        }

        listeners.add(listener);

        /* A listener virtually starts the FloorDetector. */
        if (!virtuallyStarted) {
            // Detection starts whenever it is not virtually started, which also retries after a
            // failed initialization; otherwise the listener just joins.
            beginVirtualStart();
        }
    }

    /**
     * Whether the floor detector has any listeners.
     *
     * @return Is it detecting floor changes?
     */
    public boolean started() {
        // Read without the lock; true as soon as a listener is added, even while initialization is
        // still running.
        return listeners.size() > 0;
    }

    /**
     * Is the listener added? This method will return true if the listener is added to fetch the
     * events.
     *
     * @param listener The listener to check
     * @return Is the listener added?
     */
    public boolean started(MovinFloorDetectorListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Stops using the listener. This means that the events won't be called on the listener.
     * Other listeners might still be added, and the floor detection might still continue. If there
     * are no more listeners the floor detection will be stopped. Note that the same listener
     * instance that was used to start has to be given.
     *
     * @param listener The listener to stop with
     */
    public synchronized void stop(MovinFloorDetectorListener listener) {
        if (!this.listeners.contains(listener)) {
            LOG.debug("Could not stop with the given listener, because the listener is not added, or no listener was provided");
            return;
        }

        this.listeners.remove(listener);

        if (listeners.size() == 0) {
            // Only the change to zero listeners stops detection.
            endVirtualStart();
        }
    }

}
