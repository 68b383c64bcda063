/*
 * Stand-in for Google Maps' Polyline (Play services maps, a renderer, cannot run here): a line
 * kept in memory by the map that added it.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final Consumer<Object> map;
    private final List<LatLng> points;
    private final float width;
    private int color;
    private boolean removed;

    /** Made by the map: {@code map} hears every change of this line. */
    public Polyline(PolylineOptions options, Consumer<Object> map) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        map.accept(this);
    }

    public void remove() {
        removed = true;
        map.accept(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
