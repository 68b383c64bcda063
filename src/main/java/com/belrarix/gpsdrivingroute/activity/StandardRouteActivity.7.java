/*
 * Builds the pop-up callout shown when the user taps something on the map, and reacts to a few
 * other map-surface events. Each of the three selection handlers first checks the shared mode
 * flags (mapMode, navigationActive, heatMapShown) and returns quietly when the current mode does
 * not allow a callout. The handlers then reuse one calloutView. They reset its action buttons and
 * text, fill in a title, a subtitle and an icon, hide the actions that do not apply, and store a
 * category code, an id and a name as tags on secondaryFabMenu. Finally each one anchors the
 * callout to the tapped location.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapCustomPOI;
import com.zentatec.ngx.map.SKMapPOI;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKPOICluster;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.mapitems.PoiAnnotation;
import com.belrarix.gpsdrivingroute.mapitems.RatedPoi;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers as a listener for sensor, map-surface, POI-tracker, position, navigation,
 * connectivity, route and back-press events. In the part shown here, only the map-surface
 * selection and gesture callbacks do real work, and several interface methods are left as empty
 * bodies.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener,
        ActionBar.OnNavigationListener, SKMapSurfaceListener,
        SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * Only the first and last elements are read, as inclusive bounds, so any annotation id from 16
     * to 19 counts as this kind. This holds only while the array stays sorted with its smallest id
     * first and its largest id last.
     */
    public static final int[] annotationIds = {16, 17, 18, 19};

    /**
     * Reused for every selection, which is why each handler first resets the visibility of every
     * child button before hiding the ones that do not apply.
     */
    private SKCalloutView calloutView;
    /**
     * Read by the selection handlers to block callouts while waypoints are being added or edited,
     * and to hide the action menu when choosing a location or reviewing a trip.
     */
    public MapMode mapMode;
    public Tracker analyticsTracker;
    private TextView popupTitleText;
    private TextView coordinateText;
    private ImageView nextTurnIcon;
    private LinearLayout calloutButtons;
    private TextView popupRatingAverageText;
    private TextView popupRatingUsersCountText;
    private RatingBar popupRatingBar;
    private View calloutDivider;
    private RelativeLayout annotationLayout;
    /**
     * When true, annotation and map POI taps show no callout, and custom POI taps lose their save,
     * activate and add-waypoint buttons.
     */
    private boolean navigationActive;
    ImageView compassImage;
    FloatingActionMenu fabMenu;
    FloatingActionButton floatingActionButton;
    ImageView mapRegionImage;
    FloatingActionMenu secondaryFabMenu;
    /**
     * When true, all three selection handlers return without showing anything.
     */
    private boolean heatMapShown = false;
    boolean mapMoved = false;
    /**
     * Decimal strings that are compared with annotation unique ids to recognise a friend's marker
     * when no other id range matches.
     */
    List<String> friendIds = new ArrayList<>();

    public enum AppScreen {
        APP_LOADING, APP_SEARCH, APP_SEARCH_RETURN, APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING, APP_PARKING, APP_ABOUT_US, APP_EXIT, APP_HEAT_MAP, NONE
    }

    /**
     * Each selection handler compares this mode to decide whether a tap opens a callout and which
     * parts of that callout stay visible.
     */
    public enum MapMode {
        MAP_NORMAL,
        MAP_CHOOSE_LOCATION,
        MAP_ADD_WAY_POINT,
        MAP_EDIT_WAY_POINT,
        MAP_SELECT_ALTERNATIVE,
        MAP_BOTTOM_INSTRUCTION,
        MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION,
        MAP_HEAT_MAP,
        MAP_PRE_TRIP_TRACKING,
        MAP_TRIP_TRACKING,
        MAP_TRIP_REVIEW
    }


    /**
     * Forwards the tapped row position unchanged to selectDrawerItem, so position 0 is the first
     * drawer entry.
     */
    private class ItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    @Override
    public void onAnnotationSelected(SKAnnotation annotation) {

        if (!navigationActive && mapMode != MapMode.MAP_ADD_WAY_POINT && mapMode != MapMode.MAP_EDIT_WAY_POINT && !heatMapShown) {

            // The rating row is hidden and the coordinate line is shown, because a custom POI
            // selection may have left them the other way round.
            calloutButtons.setVisibility(View.GONE);
            coordinateText.setVisibility(View.VISIBLE);

            final com.github.clans.fab.FloatingActionButton fabDownSaveLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownSaveLocation);
            com.github.clans.fab.FloatingActionButton fabDownActivate = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownActivate);
            com.github.clans.fab.FloatingActionButton fabDownAddWayPoint = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownAddWayPoint);
            com.github.clans.fab.FloatingActionButton fabDownDeleteLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownDeleteLocation);
            com.github.clans.fab.FloatingActionButton fabDownClearAnnotation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownClearAnnotation);
            com.github.clans.fab.FloatingActionButton fabDownViewDetails = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownViewDetails);
            // Every button is made visible again before the id branches below hide some of them.
            // Without this reset, buttons hidden by an earlier selection would stay hidden.
            fabDownSaveLocation.setVisibility(View.VISIBLE);
            fabDownActivate.setVisibility(View.VISIBLE);
            fabDownAddWayPoint.setVisibility(View.VISIBLE);
            fabDownDeleteLocation.setVisibility(View.VISIBLE);
            fabDownClearAnnotation.setVisibility(View.VISIBLE);
            fabDownViewDetails.setVisibility(View.GONE);

            nextTurnIcon.setVisibility(View.VISIBLE);
            secondaryFabMenu.setVisibility(View.VISIBLE);
            calloutDivider.setVisibility(View.VISIBLE);
            // In these two modes the callout keeps only its text and icon.
            if (mapMode == MapMode.MAP_CHOOSE_LOCATION || mapMode == MapMode.MAP_TRIP_REVIEW) {
                secondaryFabMenu.setVisibility(View.GONE);
                calloutDivider.setVisibility(View.GONE);
            }


            // The annotation's own vertical offset is subtracted later so that the callout sits
            // above the marker image and not on top of it.
            final float calloutVerticalOffset = annotation.getOffset().getY();
            // Each coordinate is shown with at most six fractional digits and no trailing zeros,
            // rounded half-even. For example, a latitude of 52.5200066 becomes 52.520007.
            final String coordinatesFormat = new DecimalFormat("##.######").format(annotation.getLocation().getLatitude()) +
                    ", " + (new DecimalFormat("##.######")).format(annotation.getLocation().getLongitude());
            boolean shouldShowCallout = true;

            // This is the fallback height of 64 dp converted to pixels, for example 192 px at
            // density 3. Every matched branch replaces it with the layout height, except id 3 and
            // an unmatched friend id.
            int yHeightSize = (int) (64 * getResources().getDisplayMetrics().density);

            // The cast runs before any id check, so every annotation that reaches this point must
            // be a PoiAnnotation, or a ClassCastException is thrown.
            final PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;

            if (annotation.getUniqueID() >= 100 && annotation.getUniqueID() < 999) { //for saved locations

                yHeightSize = annotationLayout.getHeight();

                popupTitleText.setText(poiAnnotation.getTitle());
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(R.drawable.save);

                // The category code tagged here is 100, whatever the exact id in 100–998 was. The
                // exact id goes into the unique-id tag.
                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 100 );
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle());

                fabDownSaveLocation.setVisibility(View.GONE);
                fabDownClearAnnotation.setVisibility(View.GONE);

                // This changes the annotation object itself, marking it saved and recording its id
                // as the saved id.
                poiAnnotation.setSaved(true);
                poiAnnotation.setSavedId(annotation.getUniqueID());
            } else if (annotation.getUniqueID() >= 50 && annotation.getUniqueID() < 58) {

                yHeightSize = annotationLayout.getHeight();

                popupTitleText.setText(poiAnnotation.getTitle());
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(R.drawable.waypoint);

                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 50 );
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle());
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());

                // Save is offered only when the place behind this annotation is not already saved.
                // Activate, add-waypoint and delete are always removed for this range.
                if (poiAnnotation.getPlace().isSaved()) {
                    fabDownSaveLocation.setVisibility(View.GONE);
                }
                fabDownActivate.setVisibility(View.GONE);
                fabDownAddWayPoint.setVisibility(View.GONE);
                fabDownDeleteLocation.setVisibility(View.GONE);
            } else if (annotation.getUniqueID() == 10) { //for search location results

                yHeightSize = annotationLayout.getHeight();

                popupTitleText.setText(poiAnnotation.getTitle());
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(android.R.drawable.ic_menu_search);
                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 10 );
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID() );
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle() );

                fabDownDeleteLocation.setVisibility(View.GONE);

            } else if (annotation.getUniqueID() == 2 || annotation.getUniqueID() == 3){

                // Only id 2 takes the measured layout height. Id 3 keeps the 64 dp default, so its
                // callout is placed differently.
                if (annotation.getUniqueID() == 2){
                    yHeightSize = annotationLayout.getHeight();
                }

                // An empty or null title falls back to the QuickRoute string resource. The name
                // tag still receives the original title, which may be null.
                if (poiAnnotation.getTitle() != null && !poiAnnotation.getTitle().isEmpty()) {
                    popupTitleText.setText(poiAnnotation.getTitle());
                } else {
                    popupTitleText.setText(getResources().getString(R.string.text_QuickRoute));
                }
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(R.drawable.navigation);

                // Unlike the other branches, the category code here is the id itself, 2 or 3.
                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, annotation.getUniqueID() );
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle() );

                if (poiAnnotation.getPlace().isSaved())  {
                    fabDownSaveLocation.setVisibility(View.GONE);
                }
                fabDownActivate.setVisibility( View.GONE);
                fabDownAddWayPoint.setVisibility(View.GONE);
                fabDownDeleteLocation.setVisibility(View.GONE);
            } else if (annotation.getUniqueID() == 4){ //quick route

                yHeightSize = annotationLayout.getHeight();

                if (poiAnnotation.getTitle() != null && !poiAnnotation.getTitle().isEmpty()) {
                    popupTitleText.setText( poiAnnotation.getTitle());
                } else {
                    popupTitleText.setText(getResources().getString(R.string.text_QuickRoute));
                }
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(R.drawable.navigation);

                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 4 );
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle() );



                // A hidden-menu annotation loses the whole action menu. Otherwise only save and
                // view-details can remain, since view-details was already hidden by the reset.
                if (poiAnnotation.isMenuHidden()) {
                    secondaryFabMenu.setVisibility(View.GONE);
                } else {
                    fabDownDeleteLocation.setVisibility(View.GONE);
                    fabDownClearAnnotation.setVisibility(View.GONE);
                    fabDownAddWayPoint.setVisibility(View.GONE);
                    fabDownActivate.setVisibility( View.GONE);
                }
            } else if (annotation.getUniqueID() >= annotationIds[0] && annotation.getUniqueID() <= annotationIds[annotationIds.length-1]) {

                yHeightSize = annotationLayout.getHeight();

                popupTitleText.setText(poiAnnotation.getTitle());
                coordinateText.setText(coordinatesFormat);

                nextTurnIcon.setImageResource(R.drawable.save);

                secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 15 );
                secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());
                secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle() );

            } else { //friend's location
                shouldShowCallout = false;
                int annotationId = annotation.getUniqueID();


                for(String id : friendIds) {
                    // Long.parseLong throws NumberFormatException for a non-numeric entry, and
                    // that exception propagates out of the handler. The cast keeps only the low 32
                    // bits, so "4294967301" compares as 5.
                    int friendId = (int) Long.parseLong(id);
                    if ( friendId == annotationId) {

                        yHeightSize = annotationLayout.getHeight();
                        shouldShowCallout = true;

                        popupTitleText.setText(poiAnnotation.getTitle());
                        // The second line comes from AppInstalledChecker.describe applied to the
                        // annotation's details and is appended after the coordinates.
                        coordinateText.setText(coordinatesFormat + " \n" + com.belrarix.gpsdrivingroute.activity.AppInstalledChecker.describe(poiAnnotation.getDetails()));
                        nextTurnIcon.setVisibility(View.GONE);
                        calloutDivider.setVisibility(View.GONE);
                        secondaryFabMenu.setVisibility(View.GONE);
                        secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 1000 );
                        secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, annotation.getUniqueID());
                        secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, poiAnnotation.getTitle() );

                        // An analytics event is sent only when a friend id matches, once per
                        // selection, because of the break that follows.
                        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                        eventBuilder.setCategory("Friends Actions");
                        eventBuilder.setAction("FB Friend Location Viewed");
                        eventBuilder.setLabel("FB friend location viewed on map");
                        analyticsTracker.send(eventBuilder.build());

                        break;
                    }
                }
            }

            // For example, with density 2, a layout height of 200 px and an annotation offset of
            // 40, the vertical offset is -40 + 100 = 60. The division yHeightSize / 2 is done in
            // integers.
            if (shouldShowCallout) {

                calloutView.setTailColor(Color.parseColor("#EB3B352A"));
                calloutView.setVerticalOffset(-calloutVerticalOffset + yHeightSize / 2);
                calloutView.showAtLocation(annotation.getLocation(), true);

            }
        }
    }

    @Override
    public void onMapPOISelected(SKMapPOI skMapPOI) {
        if (!heatMapShown && !navigationActive && mapMode != MapMode.MAP_CHOOSE_LOCATION && mapMode != MapMode.MAP_ADD_WAY_POINT && mapMode != MapMode.MAP_EDIT_WAY_POINT) {

            final com.github.clans.fab.FloatingActionButton fabDownSaveLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownSaveLocation);
            com.github.clans.fab.FloatingActionButton fabDownActivate = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownActivate);
            com.github.clans.fab.FloatingActionButton fabDownAddWayPoint = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownAddWayPoint);
            com.github.clans.fab.FloatingActionButton fabDownDeleteLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownDeleteLocation);
            com.github.clans.fab.FloatingActionButton fabDownClearAnnotation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownClearAnnotation);
            com.github.clans.fab.FloatingActionButton fabDownViewDetails = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownViewDetails);

            fabDownSaveLocation.setVisibility(View.VISIBLE);
            fabDownActivate.setVisibility(View.VISIBLE);
            fabDownAddWayPoint.setVisibility(View.VISIBLE);
            // Delete and clear are always hidden here, so only save, activate and add-waypoint
            // remain.
            fabDownDeleteLocation.setVisibility(View.GONE);
            fabDownClearAnnotation.setVisibility(View.GONE);
            fabDownViewDetails.setVisibility(View.GONE);

            calloutButtons.setVisibility(View.GONE);
            coordinateText.setVisibility(View.VISIBLE);
            secondaryFabMenu.setVisibility(View.VISIBLE);
            calloutDivider.setVisibility(View.VISIBLE);
            nextTurnIcon.setVisibility(View.VISIBLE);
            nextTurnIcon.setImageResource(R.drawable.ic_shop_white_24dp);

            // A fixed 16 dp is used here, because a map POI has no annotation offset to subtract.
            int yHeightSize = (int) (16 * getResources().getDisplayMetrics().density);

            String title = skMapPOI.getName();
            // A name made only of whitespace is shown as "No Name". The name tag at the end of
            // this method tests isEmpty without trimming, so it keeps the whitespace name instead.
            if (title.trim().isEmpty()) {
                title = "No Name";
            }

            // the category words after the first two become the subtitle
            String[] array = skMapPOI.getCategory().toString().split("_");
            StringBuilder stringBuffer = new StringBuilder();
            // The loop walks backwards down to index 2 and inserts each word at the front, which
            // keeps the original order. For example, the parts X_Y_FAST_FOOD give " a(fast)
            // a(food)" with a leading space. With fewer than three parts the subtitle is empty.
            for (int i = array.length-1; i > 1 ; i--){
                String s = array[i].toLowerCase();
                stringBuffer.insert(0,  " " + b.a.a.a.a_2.a(s.trim()));
            }
            popupTitleText.setText(title);
            coordinateText.setText(stringBuffer);

            secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 20 );
            // When the name is empty, the StringBuilder object itself is stored as the tag, not a
            // String.
            secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, skMapPOI.getName().isEmpty() ? stringBuffer : skMapPOI.getName());


            calloutView.setTailColor(Color.parseColor("#EB3B352A"));
            calloutView.setVerticalOffset(-0 + yHeightSize / 2);
            calloutView.showAtLocation(skMapPOI.getLocation(), true);
        }
    }

    @Override
    public void onCustomPOISelected(SKMapCustomPOI pointOfInterest) {
        if (mapMode != MapMode.MAP_ADD_WAY_POINT && mapMode != MapMode.MAP_EDIT_WAY_POINT && !heatMapShown) {

            final com.github.clans.fab.FloatingActionButton fabDownSaveLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownSaveLocation);
            com.github.clans.fab.FloatingActionButton fabDownActivate = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownActivate);
            com.github.clans.fab.FloatingActionButton fabDownAddWayPoint = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownAddWayPoint);
            com.github.clans.fab.FloatingActionButton fabDownDeleteLocation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownDeleteLocation);
            com.github.clans.fab.FloatingActionButton fabDownClearAnnotation = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownClearAnnotation);
            com.github.clans.fab.FloatingActionButton fabDownViewDetails = (com.github.clans.fab.FloatingActionButton) calloutView.findViewById(R.id.fabDownViewDetails);

            fabDownSaveLocation.setVisibility(View.VISIBLE);
            fabDownActivate.setVisibility(View.VISIBLE);
            fabDownAddWayPoint.setVisibility(View.VISIBLE);
            fabDownViewDetails.setVisibility(View.VISIBLE);

            // During navigation only view-details is left, because delete and clear are removed
            // further down.
            if (navigationActive) {
                fabDownSaveLocation.setVisibility(View.GONE);
                fabDownActivate.setVisibility(View.GONE);
                fabDownAddWayPoint.setVisibility(View.GONE);
            }

            nextTurnIcon.setVisibility(View.VISIBLE);

            if (mapMode != MapMode.MAP_CHOOSE_LOCATION && mapMode != MapMode.MAP_TRIP_REVIEW)  {
                secondaryFabMenu.setVisibility(View.VISIBLE);
                calloutDivider.setVisibility(View.VISIBLE);
            } else {
                secondaryFabMenu.setVisibility(View.GONE);
                calloutDivider.setVisibility(View.GONE);
            }


            int yHeightSize = (int) (16 * getResources().getDisplayMetrics().density);

            RatedPoi ratedPoi = (RatedPoi) pointOfInterest;
            // A rating of zero or less is treated as unrated and shows the no-ratings text. A
            // positive rating shows the average, the user count after a space, and a filled rating
            // bar.
            if (ratedPoi.getRating() > 0) {
                coordinateText.setVisibility(View.GONE);
                calloutButtons.setVisibility(View.VISIBLE);
                popupRatingAverageText.setText(String.valueOf(ratedPoi.getRating()));
                popupRatingUsersCountText.setText(" " + String.valueOf(ratedPoi.getRatingCount()));
                popupRatingBar.setRating(ratedPoi.getRating());
            } else {
                coordinateText.setText(getResources().getString(R.string.text_Business_no_ratings));
                coordinateText.setVisibility(View.VISIBLE);
                calloutButtons.setVisibility(View.GONE);
            }

            popupTitleText.setText(((RatedPoi) pointOfInterest).getTitle());

            nextTurnIcon.setImageResource(R.drawable.ic_shop_white_24dp);

            // Besides the code, id and title, the POI object itself is attached, which none of the
            // other handlers do.
            secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, 100000 );
            secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, ratedPoi.getUniqueID() );
            secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, ratedPoi.getTitle());
            secondaryFabMenu.setTag(R.integer.TAG_ID_ANNOTATION_KEY, ratedPoi);


            fabDownDeleteLocation.setVisibility(View.GONE);
            fabDownClearAnnotation.setVisibility(View.GONE);

            calloutView.setTailColor(Color.parseColor("#EB3B352A"));
            // For example, at density 2 the height is 32 px, so the callout is shifted by 16 px.
            calloutView.setVerticalOffset(-0 + yHeightSize / 2);
            calloutView.showAtLocation(pointOfInterest.getLocation(), true);
        }
    }

    @Override
    public void onMapRegionChanged(SKCoordinateRegion region) {
        mapRegionImage.setEnabled(false);
    }

    @Override
    public void onMapRegionChangeStarted(SKCoordinateRegion region) {
    }

    @Override
    public void onMapRegionChangeEnded(SKCoordinateRegion region) {
        // The final region is handed to updateMapRegion once the change is complete, not on every
        // intermediate region.
        updateMapRegion(region);
    }


    @Override
    public void onInternetConnectionNeeded() {
    }

    @Override
    public void onMapActionDown(SKScreenPoint skScreenPoint) {

        if (fabMenu.b()) {
            fabMenu.e(true);
            deleteAnnotation(5);
        }
    }

    @Override
    public void onMapActionUp(SKScreenPoint skScreenPoint) {

    }

    @Override
    public void onPOIClusterSelected(SKPOICluster skpoiCluster) {

    }

    @Override
    public void onCurrentPositionSelected() {

    }

    @Override
    public void onObjectSelected(int i) {

    }

    @Override
    public void onInternationalisationCalled(int i) {

    }

    @Override
    public void onBoundingBoxImageRendered(int i) {

    }

    @Override
    public void onGLInitializationError(String s) {

    }

    @Override
    public void onScreenshotReady(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                compassImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onDoubleTap(SKScreenPoint skScreenPoint) {
    }

    @Override
    public void onCompassSelected() {

    }

}
