/*
 * Holds, with no setters, a stored value together with the shape it is indexed by and its floor;
 * GeoSpatialCell and GeoSpatialDictionary read all three through the getters.
 */
package com.dalrovex.geojson;

public class GeoSpatialNode<T> {

    private T value;
    private GeoShape shape;
    private double floor;

    public GeoSpatialNode(T t, GeoShape s, double f) {
        this.value = t;
        this.shape = s;
        floor = f;
    }

    public double getFloor() {
        return floor;
    }

    public GeoShape getShape() {
        return shape;
    }

    public T getValue() {
        return value;
    }
}
