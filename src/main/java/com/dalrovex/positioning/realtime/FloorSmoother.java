package com.dalrovex.positioning.realtime;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;

/**
 * A positioner which is but a wrapper around another positioner. It makes sure that the output of
 * the new FloorSmoother is a smoothed floor. This positioner will output the floor which occurs
 * most frequently in the last five positions.
 */
public class FloorSmoother extends MovinPositioner implements MovinPositioningListener {

    /**
     * The last 5 floors from the given positioner. This array contains the values that were the
     * last 5 floors.
     */
    private float[] floors;

    private MovinPositioner positioner;

    /**
     * Next slot to overwrite; after a write it points at the oldest entry.
     */
    private int index;

    public FloorSmoother(MovinPositioner positioner) {
        this.positioner = positioner;

        this.index = 0;
        // Starts as NaN so empty slots count zero and never win while a real floor is present.
        this.floors = new float[5];
        for (int i = 0; i < this.floors.length; i++) {
            this.floors[i] = Float.NaN;
        }

        this.positioner.addPositioningListener(this);
    }

    /**
     * Find the most frequent value.
     *
     * @param values  A list of values to look at
     * @param leftIdx The index of where to start to look at the values.
     * @return The most frequent value.
     */
    public static float findMostFrequentValue(float[] values, int leftIdx) {
        int[] frequencies = new int[values.length];

        for (int i = 0; i < values.length; i++) {
            frequencies[i] = 0;

            for (int j = 0; j < values.length; j++) {
                // NaN slots get frequency zero; floors within 0.0001 of each other count as equal.
                if (Float.isNaN(values[i]) || Float.isNaN(values[j])) {
                    continue;
                }

                if (Math.abs(values[i] - values[j]) < 0.0001) {
                    frequencies[i]++;
                }
            }
        }

        int index = 0;
        int maxFrequencies = 0;

        // Scans from the oldest slot to the newest with >=, so among equally frequent floors the
        // newest wins. Example: slots [0,1,1,0,NaN] with leftIdx 4: each floor counts 2, and slot
        // 3's 0 is returned.
        for (int i = 0; i < values.length; i++) {
            int offsetIndex = (leftIdx + i) % values.length;

            int frequency = frequencies[offsetIndex];

            if (frequency >= maxFrequencies) {
                maxFrequencies = frequency;
                index = offsetIndex;
            }
        }

        return values[index];
    }

    @Override
    public void initializedPositioningEngine(boolean success, Exception exception) {
        this.callInitializedEventListeners(success, exception);
    }

    @Override
    public void onStart() {
        this.positioner.start();
    }

    @Override
    public void onStop() {
        this.positioner.stop();
    }

    @Override
    public void unknownLocation() {
        callUnknownLocationEventListeners();
    }

    @Override
    public void updatedPosition(FloorPosition position) {
        // The raw floor enters the buffer; the smoothed value then overwrites the floor on the
        // same object that is passed on.
        this.floors[this.index] = position.floor;

        this.index = (this.index + 1) % this.floors.length;
        position.floor = findMostFrequentValue(this.floors, this.index);

        callUpdatePositionEventListeners(position);
    }
}
