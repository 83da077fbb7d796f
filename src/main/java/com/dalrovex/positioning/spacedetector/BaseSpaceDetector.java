/*
 * Reference-counts listeners for a space detector. The first start runs one-time initialization
 * (map data, then beacon data, then subclass resources) followed by the subclass onStart, and
 * removing the last listener calls onStop. virtuallyStarted means at least one listener wants the
 * detector running, and actuallyStarted means onStart has run and onStop is owed. Concurrent
 * initialize calls share one download chain, with their listeners queued and all answered when it
 * ends. Subclasses report detections through selectedSpaces, which picks per listener the first
 * space it accepts and notifies only on a change.
 */
package com.dalrovex.positioning.spacedetector;

import android.util.Log;

import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.positioning.MovinSpaceDetector;
import com.dalrovex.positioning.MovinSpaceDetectorListener;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSpaceDetector implements MovinSpaceDetector {

    private static Logger logger = LoggerFactory.getLogger(BaseSpaceDetector.class);

    protected MovinMap map;

    protected List<MovinSpaceDetectorListener> listeners = new ArrayList<>();
    protected boolean virtuallyStarted;
    protected boolean actuallyStarted;

    /**
     * Non-null only while an initialization chain is in progress, so its presence is the
     * in-progress flag.
     */
    protected List<SuccessListener> initializationListeners;
    /**
     * Set only on success. After a failure it stays false, so the next initialize downloads again.
     */
    protected boolean initialized;

    /**
     * Last space reported to each listener, where a null value means no valid space. The entry is
     * dropped when that listener stops.
     */
    protected Map<MovinSpaceDetectorListener, MovinEntity> spacePerListener = new HashMap<>();

    protected BaseSpaceDetector(MovinMap map) {
        this.map = map;
    }

    private synchronized void startVirtually() {
        if (virtuallyStarted) {
            return;
        }
        virtuallyStarted = true;
        // Already initialized, so onStart runs at once under the lock.
        if (initialized) {
            onStart();
            actuallyStarted = true;
        } else {

            // This callback may run later and on another thread, which is why it locks the
            // detector and rechecks the state.
            initialize(new SuccessListener() {
                @Override
                public void onResult(boolean success, Exception error) {
                    synchronized (BaseSpaceDetector.this) {
                        // All listeners stopped while initialization ran, or an earlier callback
                        // already ran onStart, so onStart must not run.
                        if (!virtuallyStarted || actuallyStarted) {
                            return;
                        }
                        // start() calls startVirtually whenever it is not virtually started, so
                        // the next listener added after a failure retries.
                        if (!success) {
                            logger.error("Could not start SpaceDetector: {}", error.getLocalizedMessage());
                            logger.error("Stacktrace: {}", Log.getStackTraceString(error));
                            // Unset virtuallyStarted, so that next time start is called, it is attempted to start
                            virtuallyStarted = false;
                        } else {
                            onStart();
                            actuallyStarted = true;
                        }
                    }
                }
            });

        }
    }

    private synchronized void stopVirtually() {
        virtuallyStarted = false;
        if (actuallyStarted) {
            onStop();
            actuallyStarted = false;
        }
    }

    /**
     * The default reports success at once. An override must call the listener exactly once, or
     * initialization stays in progress and queued listeners are never answered.
     */
    protected void loadCustomResources(SuccessListener listener) {
        listener.onResult(true, null);
    }

    @Override
    public synchronized void initialize(SuccessListener listener) {
        if (initialized) {
            listener.onResult(true, null);
            return;
        }

        // Joins the chain already in progress instead of starting a second download.
        if (initializationListeners != null) {
            initializationListeners.add(listener);
            return;
        }
        initializationListeners = new ArrayList<>();
        initializationListeners.add(listener);

        final SuccessListener finishListener = new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                List<SuccessListener> successListeners;
                // The queue is swapped out under the lock, but callbacks run outside it. A
                // listener that arrives after the swap starts a new chain, or gets an immediate
                // answer if this one succeeded.
                synchronized (BaseSpaceDetector.this) {
                    if (success) {
                        initialized = true;
                    }
                    successListeners = initializationListeners;
                    initializationListeners = null;
                }
                for (SuccessListener listener : successListeners) {
                    listener.onResult(success, error);
                }
            }
        };

        // The steps run in order and the first failure short-circuits. Custom resources load only
        // after both downloads succeed.
        map.downloadMapData(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception error) {
                if (!success) {
                    finishListener.onResult(false, error);
                } else {
                    map.downloadBeaconData(new SuccessListener() {
                        @Override
                        public void onResult(boolean success, Exception error) {
                            if (!success) {
                                finishListener.onResult(success, error);
                            } else {
                                loadCustomResources(new SuccessListener() {
                                    @Override
                                    public void onResult(boolean success, Exception error) {
                                        finishListener.onResult(success, error);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public MovinEntity getCurrentSpace(MovinSpaceDetectorListener listener) {
        // Not synchronized. Returns null both for an unknown listener and when no valid space was
        // detected.
        return spacePerListener.get(listener);
    }

    protected synchronized void selectedSpaces(List<MovinEntity> spaces) {
        // Iterates over a copy because didDetectSpace may stop listeners, and the contains check
        // skips any listener removed during this loop.
        for (MovinSpaceDetectorListener listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) {
                continue;
            }
            MovinEntity selectedSpace = null;
            // The order of spaces sets preference. With spaces [A, B] and a listener that accepts
            // both, A is selected.
            for (MovinEntity space : spaces) {
                if (listener.isValidSpace(space)) {
                    selectedSpace = space;
                    break;
                }
            }
            MovinEntity oldSpace = spacePerListener.get(listener);
            // Compares by reference. A change to null is reported, but a first result of null is
            // not, because a missing entry also reads as null.
            if (oldSpace != selectedSpace) {
                spacePerListener.put(listener, selectedSpace);
                listener.didDetectSpace(selectedSpace);
            }
        }
    }

    @Override
    public synchronized void start(MovinSpaceDetectorListener listener) {

        // Adding the same listener twice is ignored, so each listener needs one matching stop.
        if (listeners.contains(listener)) {
            logger.debug("Could not start with the given listener because the listener is already added");
            return;
        }

        listeners.add(listener);
        if (!virtuallyStarted)
            startVirtually();
    }

    @Override
    public boolean started() {
        // Counts listeners, so it is true even while initialization is pending and onStart has not
        // yet run.
        return listeners.size() > 0;
    }

    @Override
    public boolean started(MovinSpaceDetectorListener listener) {
        return listeners.contains(listener);
    }

    @Override
    public synchronized void stop(MovinSpaceDetectorListener listener) {

        if (!listeners.contains(listener)) {
            logger.debug("Could not stop with the given listener, because the listener is not added, or no listener was provided");
            return;
        }

        listeners.remove(listener);
        spacePerListener.remove(listener);
        // onStop runs only if onStart actually ran.
        if (listeners.size() == 0)
            stopVirtually();
    }

    /**
     * Called under the detector lock, at most once per virtual start.
     */
    protected abstract void onStart();

    protected abstract void onStop();

}
