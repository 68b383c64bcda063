/*
 * Part of the stand-in for Google Maps (Play services maps, a renderer, cannot run here): the view
 * of a SupportMapFragment. It draws a plain background, circles, lines, markers as dots and the
 * open info window, on the map's linear projection. A tap on the open info window goes to the
 * info-window-click listener, a tap on a marker opens its info window, any other tap closes it and
 * goes to the map-click listener with the LatLng under the finger. A long press on a draggable
 * marker drags it (drag listener) until the finger lifts; elsewhere it goes to the
 * map-long-click listener. With the my-location layer on, a 40 dp square at the top right is the
 * my-location button: a tap on it goes to the my-location-button listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

final class MapSurface extends View {
    private static final double METRES_PER_DEGREE = 111320.0;

    private final GoogleMap map;
    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private Marker dragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        dp = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPress(e.getX(), e.getY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging != null) {
            Marker marker = dragging;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                marker.setPosition(map.fromScreen(event.getX(), event.getY()));
                if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(marker);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = null;
                if (map.markerDragListener != null) map.markerDragListener.onMarkerDragEnd(marker);
            }
        }
        detector.onTouchEvent(event);
        return true;
    }

    private void tap(float x, float y) {
        if (map.isMyLocationEnabled() && myLocationButton().contains(x, y)) {
            if (map.myLocationButtonClickListener != null) map.myLocationButtonClickListener.onMyLocationButtonClick();
            return;
        }
        Marker open = map.infoWindowMarker;
        if (open != null && infoWindowRect(open).contains(x, y)) {
            if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(open);
            return;
        }
        Marker marker = markerAt(x, y);
        if (marker != null) {
            marker.showInfoWindow();
            return;
        }
        if (open != null) open.hideInfoWindow();
        if (map.mapClickListener != null) map.mapClickListener.onMapClick(map.fromScreen(x, y));
    }

    private void longPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            marker.hideInfoWindow();
            dragging = marker;
            if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(marker);
        } else if (map.mapLongClickListener != null) {
            map.mapLongClickListener.onMapLongClick(map.fromScreen(x, y));
        }
    }

    /** The topmost marker whose pin (20 dp either side of its point, 40 dp above it) holds (x, y). */
    private Marker markerAt(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            float[] point = map.toScreen(marker.getPosition());
            float dx = x - point[0], dy = y - point[1];
            if (Math.abs(dx) <= 20 * dp && dy >= -40 * dp && dy <= 8 * dp) return marker;
        }
        return null;
    }

    private RectF myLocationButton() {
        return new RectF(getWidth() - 48 * dp, 8 * dp, getWidth() - 8 * dp, 48 * dp);
    }

    /** The open info window: its view's size (160 x 48 dp without one), centred above the pin. */
    private RectF infoWindowRect(Marker marker) {
        float width = 160 * dp, height = 48 * dp;
        View window = map.infoWindowView;
        if (window != null) {
            window.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = window.getMeasuredWidth();
            height = window.getMeasuredHeight();
        }
        float[] point = map.toScreen(marker.getPosition());
        float bottom = point[1] - 40 * dp;
        return new RectF(point[0] - width / 2, bottom - height, point[0] + width / 2, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID ? 0xff3b4a36
                : type == GoogleMap.MAP_TYPE_TERRAIN ? 0xffdde5c8 : 0xffede9e0);
        double perPixel = map.degreesPerPixel();
        for (Circle circle : map.circles) {
            float[] c = map.toScreen(circle.getCenter());
            float radius = (float) (circle.getRadius() / METRES_PER_DEGREE / perPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c[0], c[1], radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c[0], c[1], radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            for (LatLng point : polyline.getPoints()) {
                float[] p = map.toScreen(point);
                if (path.isEmpty()) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
            }
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            float[] p = map.toScreen(marker.getPosition());
            paint.setColor(marker.isDraggable() ? Color.RED : Color.BLUE);
            canvas.drawCircle(p[0], p[1], 6 * dp, paint);
        }
        Marker open = map.infoWindowMarker;
        if (open != null) {
            RectF rect = infoWindowRect(open);
            View window = map.infoWindowView;
            if (window != null) {
                window.layout(0, 0, (int) rect.width(), (int) rect.height());
                canvas.save();
                canvas.translate(rect.left, rect.top);
                window.draw(canvas);
                canvas.restore();
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawRect(rect, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(14 * dp);
                canvas.drawText(open.getTitle() == null ? "" : open.getTitle(), rect.left + 8 * dp,
                        rect.top + 20 * dp, paint);
                if (open.getSnippet() != null) {
                    canvas.drawText(open.getSnippet(), rect.left + 8 * dp, rect.top + 40 * dp, paint);
                }
            }
        }
        if (map.isMyLocationEnabled()) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(myLocationButton(), paint);
        }
    }
}
