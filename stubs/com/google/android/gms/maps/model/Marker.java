/*
 * Stand-in for Google Maps' Marker (Play services maps, a renderer, cannot run here): a marker
 * kept in memory by the map that added it; every setter tells that map, which redraws.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private static int nextId;

    private final String id = "m" + nextId++;
    private final Consumer<Object> map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean infoWindowShown;
    private boolean removed;

    /** Made by the map: {@code map} hears every change of this marker. */
    public Marker(MarkerOptions options, Consumer<Object> map) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.accept(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.accept(this);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        map.accept(this);
    }

    /** The image last given, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.accept(this);
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Shows (or renders afresh) this marker's info window, hiding any other. */
    public void showInfoWindow() {
        if (removed) return;
        infoWindowShown = false;
        map.accept(this);
        infoWindowShown = true;
        map.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        map.accept(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
