/*
 * Stand-in for Google Maps' GoogleMap (Play services maps, a renderer, cannot run here). It keeps
 * the markers, lines, circles, camera and settings in memory, and projects the camera onto its
 * SupportMapFragment's view linearly: the camera target sits at the centre of the (padded) view
 * and one pixel spans 360 / (256 * 2^zoom * density) degrees both ways. That view hands taps,
 * long presses and marker drags to the listeners set here.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    final List<Circle> circles = new ArrayList<Circle>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerDragListener markerDragListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;

    /** The marker whose info window shows, and the view rendered for it (null: the plain window). */
    Marker infoWindowMarker;
    View infoWindowView;

    private View view;

    private final Consumer<Object> changes = new Consumer<Object>() {
        @Override
        public void accept(Object shape) {
            if (shape instanceof Marker) {
                Marker marker = (Marker) shape;
                if (marker.isRemoved()) markers.remove(marker);
                if (marker.isInfoWindowShown() && infoWindowMarker != marker) {
                    if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
                    infoWindowMarker = marker;
                    infoWindowView = null;
                    if (infoWindowAdapter != null) {
                        infoWindowView = infoWindowAdapter.getInfoWindow(marker);
                        // A view from getInfoContents is drawn here as the whole window, whereas
                        // the real map places it inside its default window frame.
                        if (infoWindowView == null) infoWindowView = infoWindowAdapter.getInfoContents(marker);
                    }
                } else if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    infoWindowView = null;
                }
            } else if (shape instanceof Polyline && ((Polyline) shape).isRemoved()) {
                polylines.remove(shape);
            } else if (shape instanceof Circle && ((Circle) shape).isRemoved()) {
                circles.remove(shape);
            }
            invalidate();
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, changes);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, changes);
        polylines.add(polyline);
        invalidate();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, changes);
        circles.add(circle);
        invalidate();
        return circle;
    }

    /** Removes every marker, line and circle. */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<Polyline>(polylines)) polyline.remove();
        for (Circle circle : new ArrayList<Circle>(circles)) circle.remove();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.move.apply(this, camera);
        // Tilt and bearing are kept as given but never drawn, whereas the real map renders both.
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)),
                next.tilt, next.bearing);
        invalidate();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Always 21 here, whereas the real maximum zoom can vary with the map type and the location
     * shown.
     */
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored; this stub draws no traffic layer.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** The stand-in draws no buildings. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored, with no permission check and no location dot, whereas the real map throws
        // SecurityException when location permission has not been granted.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    // The linear projection, against the view the fragment made (no view: no size).

    void attach(View view) {
        this.view = view;
    }

    private void invalidate() {
        if (view != null) view.invalidate();
    }

    private float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    float paddedWidth() {
        return view == null ? 0 : view.getWidth() - paddingLeft - paddingRight;
    }

    float paddedHeight() {
        return view == null ? 0 : view.getHeight() - paddingTop - paddingBottom;
    }

    float centerX() {
        return paddingLeft + paddedWidth() / 2;
    }

    float centerY() {
        return paddingTop + paddedHeight() / 2;
    }

    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, camera.zoom) * density());
    }

    /** The zoom at which {@code degrees} span {@code pixels}. */
    float zoomShowing(double degrees, float pixels) {
        return (float) (Math.log(360.0 * pixels / (256.0 * density() * degrees)) / Math.log(2));
    }

    /**
     * Latitude is linear in pixels here, unlike the Mercator projection of the real map, so points
     * far from the camera target land elsewhere than on the real map.
     */
    LatLng fromScreen(float x, float y) {
        double perPixel = degreesPerPixel();
        return new LatLng(camera.target.latitude - (y - centerY()) * perPixel,
                camera.target.longitude + (x - centerX()) * perPixel);
    }

    float[] toScreen(LatLng point) {
        double perPixel = degreesPerPixel();
        return new float[] {
                (float) (centerX() + (point.longitude - camera.target.longitude) / perPixel),
                (float) (centerY() - (point.latitude - camera.target.latitude) / perPixel) };
    }
}
