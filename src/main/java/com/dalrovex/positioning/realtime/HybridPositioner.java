/*
 * Combines an offline ProbabilityMerger, built on a PositioningDatabase, with an online
 * RFPositioner. The initialize method sets each one up asynchronously, and each reports through
 * its own listener. Both listeners update shared ready flags under one lock, so the outer
 * listeners get a single initialization result. Offline positions are forwarded and switch the
 * online positioner off, while an offline unknown location switches it on, so online output fills
 * the gaps. onStart and onStop fan out to whichever positioners exist at that moment.
 */
package com.dalrovex.positioning.realtime;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.positioning.realtime.offline.ProbabilityMerger;
import com.dalrovex.positioning.realtime.offline.database.PositioningDatabase;
import com.dalrovex.positioning.realtime.online.RFPositioner;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

/**
 * A positioner mixing offline and online positioning. The online positioning is used while the
 * offline positioning has no known location.
 */
public class HybridPositioner extends MovinPositioner {

    static Logger logger = LoggerFactory.getLogger(HybridPositioner.class);
    MovinPositioner externalPositioner;
    ProbabilityMerger offlinePositioner;
    RFPositioner onlinePositioner;
    MovinMap map;
    MovinBeaconScanner scanner;
    /**
     * Set as soon as initialize is first called, before any download finishes. It blocks a second
     * initialize and lets onStart run, but it does not mean either side is ready.
     */
    private boolean initialized = false;
    /**
     * True once the offline side has reported, whether it succeeded or failed. A null or non-null
     * offlinePositioner tells which.
     */
    private boolean offlineReady = false;
    private boolean onlineReady = false;

    /**
     * Guards the ready flags and positioner fields, so the two initialization callbacks see each
     * other's outcome in whatever order they arrive.
     */
    private final Object lock = new Object();

    MovinPositioningListener offlineListener = new MovinPositioningListener() {
        @Override
        public void initializedPositioningEngine(boolean success, Exception ex) {
            logger.debug("Initialized offline positioning, success? {}", success);

            if (!success) {
                logger.error("Error initializing offline positioning: {}", ex.getLocalizedMessage());
            }

            synchronized (lock) {
                offlineReady = true;


                // Given one report per side, exactly one outer result is sent. For example, if
                // offline fails first, nothing is reported yet. Online then succeeds, sees
                // offlineReady with a null offlinePositioner, and reports true. If online had
                // already succeeded, this branch stays silent.
                if (success) {
                    // when the online is not yet ready (or is ready, but is null) we should initialize:
                    if (!onlineReady || onlinePositioner == null) {
                        callInitializedEventListeners(true, null);
                    }

                    // If start ran before this side was ready, onStart skipped it, so it is
                    // started here.
                    if (started()) {
                        offlinePositioner.start();
                    }
                } else {
                    // we always want to call the InitializeEventListeners once, with either an error when both have failed or a success when one of them has succeeded
                    offlinePositioner = null;
                    // Only the second failure reports false. The first failure stays silent
                    // because the other side may still succeed.
                    if (onlineReady && onlinePositioner == null) {
                        callInitializedEventListeners(false, ex);
                    }
                }

            }
        }

        // Falls back to online positioning while offline has no fix. MovinPositioner.start returns
        // early when already started, so repeated unknown reports are harmless. Without an online
        // side, the unknown state is passed on.
        @Override
        public void unknownLocation() {
            // when the offline positioner has an unknown location, we will start the online positioner
            if (onlinePositioner != null) {
                onlinePositioner.start();
            } else {
                callUnknownLocationEventListeners();
            }
        }

        // Offline fixes are forwarded and switch the online side off again. As with start, stop
        // does nothing if the online side is already stopped.
        @Override
        public void updatedPosition(FloorPosition position) {
            callUpdatePositionEventListeners(position);

            // when the offline has found a position, we stop the online positioner
            if (onlinePositioner != null) {
                onlinePositioner.stop();
            }
        }
    };

    /**
     * Follows the same initialization rules as offlineListener with the roles swapped. Its
     * positions and unknown reports are forwarded as they are, with no switching.
     */
    MovinPositioningListener onlineListener = new MovinPositioningListener() {
        @Override
        public void initializedPositioningEngine(boolean success, Exception ex) {
            logger.debug("Initialized online positioning, success? {}", success);

            if (!success) {
                logger.error("Error initializing online positioning: {}", ex.getLocalizedMessage());
            }

            synchronized (lock) {
                onlineReady = true;

                if (success) {
                    // when the offline is not yet ready (or is ready, but is null) we should initialize:
                    if (!offlineReady || offlinePositioner == null) {
                        callInitializedEventListeners(true, null);
                    }

                    if (started()) {
                        onlinePositioner.start();
                    }
                } else {
                    // we always want to call the InitializeEventListeners once, with either an error when both have failed or a success when one of them has succeeded
                    onlinePositioner = null;
                    if (offlineReady && offlinePositioner == null) {
                        callInitializedEventListeners(false, ex);
                    }
                }
            }
        }

        @Override
        public void unknownLocation() {
            callUnknownLocationEventListeners();
        }

        @Override
        public void updatedPosition(FloorPosition position) {
            callUpdatePositionEventListeners(position);
        }
    };

    public HybridPositioner(MovinMap map, MovinBeaconScanner scanner) {
        this.map = map;
        this.scanner = scanner;
    }

    /**
     * Starts both setups and returns before either finishes, and the results arrive through the
     * two listeners. A second call returns at once, even if the first setup failed.
     */
    public void initialize(MovinPositioner externalPositioner) {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        this.externalPositioner = externalPositioner;

        logger.debug("Initializing online positioning");
        this.map.downloadBeaconData(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception ex) {
                if (!success) {
                    logger.error("Could not get beacon data which is needed for the Online Positioning: {}", ex.getLocalizedMessage());
                    onlineListener.initializedPositioningEngine(false, ex);
                    return;
                }

                // The listener is attached before the success report, so if that report starts
                // this positioner, its output already reaches onlineListener.
                onlinePositioner = new RFPositioner(map, scanner);
                onlinePositioner.addPositioningListener(onlineListener);
                onlinePositioner.setMovinPositioner(HybridPositioner.this.externalPositioner);
                onlineListener.initializedPositioningEngine(true, null);

                logger.debug("Successfully initialized online positioning.");
            }
        });

        logger.debug("Initializing offline positioning");
        // The offline side needs the database initialized first and then beacon data. That beacon
        // data is requested separately from the online side's request.
        final PositioningDatabase database = new PositioningDatabase(map);
        database.initialize(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception ex) {
                if (!success) {
                    logger.error("Error initializing offline positioning database: {}", ex.getLocalizedMessage());
                    offlineListener.initializedPositioningEngine(false, ex);
                    return;
                }
                logger.debug("Successfully initialized offline positioning database");

                map.downloadBeaconData(new SuccessListener() {
                    @Override
                    public void onResult(boolean success, Exception ex) {
                        if (!success) {
                            logger.error("Could not get beacon data which is needed for the offline positioning: {}", ex.getLocalizedMessage());
                            offlineListener.initializedPositioningEngine(false, ex);
                            return;
                        }

                        // Created only after both steps succeed, so a non-null offlinePositioner
                        // means the offline side is usable.
                        offlinePositioner = new ProbabilityMerger(map, scanner, database);
                        offlinePositioner.addPositioningListener(offlineListener);
                        offlineListener.initializedPositioningEngine(true, null);
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        // Throws only if initialize was never called. A side that is still loading is skipped here
        // and started later by its listener once it reports success.
        if (!initialized) {
            throw new RuntimeException("Cannot start the HybridPositioner when it is not yet initialized.");
        }

        // Each field is read once into a local because a failing initialization callback may set
        // it to null in the meantime.
        MovinPositioner online = this.onlinePositioner;
        if (online != null) {
            online.start();
        }
        MovinPositioner offline = this.offlinePositioner;
        if (offline != null) {
            offline.start();
        }
    }

    @Override
    public void onStop() {
        MovinPositioner online = this.onlinePositioner;
        if (online != null) {
            online.stop();
        }
        MovinPositioner offline = this.offlinePositioner;
        if (offline != null) {
            offline.stop();
        }
    }

}
