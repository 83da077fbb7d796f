/*
 * Pair of values of independent types whose two public fields can be reassigned.
 */
package com.dalrovex.utils;

public class MutablePair<I, T> {
    public I first;
    public T second;

    public MutablePair(final I first, final T second) {
        this.first = first;
        this.second = second;
    }
}
