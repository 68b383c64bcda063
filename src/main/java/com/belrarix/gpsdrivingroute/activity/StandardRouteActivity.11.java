/*
 * Runs a route-planning map screen that keeps an ordered list of route points in places, shows it
 * through a RecyclerView adapter, and mirrors each point on the map as an annotation whose id
 * marks its role: 2 for the source, 3 for the destination, the point's own id for waypoints, 100
 * plus the icon index for starred custom places, and 16 to 19 for the special pins. Adding or
 * resetting a place first edits the list and refreshes the adapter, then calls refreshAnnotations,
 * which re-adds the pins and ends by asking for a route. Callouts show a pin's title and
 * coordinates. Two Handler loops retry every ten seconds to upload the position or fetch friend
 * data, gated by shared state such as mapMode, currentPosition and the night and navigation flags.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.c.a.t;
import com.github.clans.fab.FloatingActionMenu;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.poitracker.SKTrackablePOI;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.adapter.RouteAdapter;
import com.belrarix.gpsdrivingroute.annotation.PoiAnnotation;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.image.ImageLoader;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.model.RoutePoint;
import com.belrarix.gpsdrivingroute.model.RoutePoint.PlaceItemAction;
import com.belrarix.gpsdrivingroute.model.RoutePoint.PlaceType;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.belrarix.gpsdrivingroute.util.NetworkUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener
{


    /**
     * Fixed ids for the special pins: index 0 is the start pin, 1 the end pin, and 2 and 3 the two
     * speed pins. Only ids at index 2 or 3 open a callout when they are added.
     */
    public static final int[] annotationIds = { 16, 17, 18, 19 };
    /**
     * Ordered route rows shown by placesAdapter. Their PlaceItemAction picks which annotation id
     * refreshAnnotations uses, and one PLACE_WAYPOINT_ADD row serves as the slot where addWaypoint
     * inserts.
     */
    List<RoutePoint> places;

    ArrayList<String> recentSearches;


    RouteAdapter placesAdapter;
    RecyclerView placesRecyclerView;


    /**
     * Current screen mode. Read by restoreMapMode and by the POI polling loop, which pauses while
     * tracking or reviewing a trip.
     */
    public MapMode mapMode;
    /**
     * Mode that restoreMapMode puts back when it leaves MAP_CHOOSE_LOCATION.
     */
    public MapMode previousMapMode;

    private SKCalloutView calloutView;
    private SKMapSurfaceView mapSurfaceView;
    public static Typeface typeface;
    public static Typeface appTypeface;
    FloatingActionMenu fabMenu;
    FloatingActionMenu secondaryFabMenu;
    FloatingActionButton actionButton;
    ViewGroup container;
    BackgroundTask backgroundTask;

    private TextView popupTitleText, coordinateText;

    private ImageView calloutIcon;
    private View calloutDivider;
    private LinearLayout calloutButtons;
    boolean isMapReady;
    boolean routeRequested = false;
    /**
     * When true, the POI polling loop skips its fetch and only reschedules.
     */
    boolean followingPosition = false;
    boolean listExpanded = false;
    boolean searchOpened = false;
    /**
     * Last known position. The upload loop only starts a LocationUploadTask once this is non-null.
     */
    public SKPosition currentPosition;

    AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
    private ImageLoader imageLoader;

    /**
     * Sends a drawer list click to selectDrawerItem, passing the row position unchanged.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            StandardRouteActivity.this.selectDrawerItem(position);
        }

    }

    /**
     * Map screen modes held in mapMode. In the code shown, MAP_CHOOSE_LOCATION is the only value
     * restoreMapMode acts on, and the three trip values pause POI polling.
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
        MAP_TRIP_REVIEW,
    }

    public enum AppState {
        APP_LOADING,
        APP_SEARCH,
        APP_SEARCH_RETURN,
        APP_COMPASS,
        APP_LOCATION,
        APP_TRIP_TRACKING,
        APP_PARKING,
        APP_ABOUT_US,
        APP_EXIT,
        APP_HEAT_MAP,
        NONE
    }

    private LinearLayout placeSelectionLayout;
    /**
     * Holds the most recently inflated custom annotation view. Each add method that builds a
     * custom view overwrites it.
     */
    private RelativeLayout annotationLayout;
    /**
     * Rebuilt from scratch by createTrackablePois and keyed by route point id.
     */
    private Map<Integer, SKTrackablePOI> trackablePois;

    private boolean isNightMode;
    private boolean navigationActive;
    /**
     * Unit passed to DistanceFormatter when the speed pins build their label text.
     */
    public SKMaps.SKDistanceUnitType distanceUnit = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    private int originPinResId = R.drawable.pin_origin;
    private int starIcon = R.drawable.ic_star_24dp;

    private int destinationPinIcon = R.drawable.pin_destination;

    /**
     * Matches the exact name strings. "Starting Place" and "Ending Place" get custom pin views,
     * the two speed names get labelled annotation types, and any other name adds nothing. For
     * example, "Max Speed" yields the title "Max Speed : " followed by the formatted value and its
     * unit label, stored under annotationIds[2], and addAnnotation then opens its callout.
     */
    public void addSpecialAnnotation(SKCoordinate coordinate, String annotationName, double instructionAltitude) {
        switch (annotationName) {
            case "Starting Place":
                addAnnotation(annotationIds[0], annotationName, originPinResId, coordinate, true);
                break;
            case "Ending Place":
                addAnnotation(annotationIds[1], annotationName, destinationPinIcon, coordinate, true);
                break;
            case "Max Speed": {
                String speed = DistanceFormatter.formatDistance(instructionAltitude, distanceUnit) + " "
                        + DistanceFormatter.getUnitLabel(this, distanceUnit);
                String annotationText = annotationName + " : " + speed;
                // 64 and 32 are map annotation type codes
                addAnnotation(annotationIds[2], annotationText, 64, coordinate, false);
                break;
            }
            case "Speed": {
                String speed = DistanceFormatter.formatDistance(instructionAltitude, distanceUnit) + " "
                        + DistanceFormatter.getUnitLabel(this, distanceUnit);
                String annotationText = annotationName + " : " + speed;
                addAnnotation(annotationIds[3], annotationText, 32, coordinate, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Deletes all four ids in annotationIds, so the start and end pins go too, not only the two
     * speed pins.
     */
    public void removeSpeedAnnotations()
    {
        for (int annotationId : annotationIds) {
            deleteAnnotation(annotationId);
        }
    }

    /**
     * Same as addAnnotation, but it also attaches the RoutePoint to the annotation. When isCustom
     * is true, pinIconId is a drawable put into an inflated view; when false, it is passed as the
     * SDK annotation type instead.
     */
    public void addPlaceAnnotation(int annotationId, String name, int pinIconId, SKCoordinate coordinate, RoutePoint routePoint, boolean isCustom) {
        PoiAnnotation pointOfInterestAnnotation = new PoiAnnotation(annotationId);
        pointOfInterestAnnotation.setUniqueID(annotationId);
        pointOfInterestAnnotation.setTitle(name);
        if (isCustom) {
            SKAnnotationView annotationView = new SKAnnotationView();
            LayoutInflater inflater = (LayoutInflater) StandardRouteActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_custom_annotation_view, null, false);
            ImageView customImageView = (ImageView) view
                    .findViewById(R.id.custom_annotation_imageview);
            customImageView.setImageResource(pinIconId);
            annotationLayout = (RelativeLayout) view;
            annotationView.setView(annotationLayout);
            annotationView.getView().setPivotX(annotationLayout.getX() / 2);
            annotationView.getView().setPivotY(annotationLayout.getY());
            pointOfInterestAnnotation.setAnnotationView(annotationView);
        } else {
            pointOfInterestAnnotation.setAnnotationType(pinIconId);
        }
        // Keeps the route point on the annotation, so the annotation object itself carries the
        // place it was built from.
        pointOfInterestAnnotation.setPlace(routePoint);
        pointOfInterestAnnotation.setLocation(coordinate);
        pointOfInterestAnnotation.setMininumZoomLevel(5);
        mapSurfaceView.addAnnotation(pointOfInterestAnnotation, SKAnimationSettings.ANIMATION_NONE);

        // Only the two speed pin ids open a callout right away. Place ids such as 2 or 3 do not.
        if (annotationId == annotationIds[2] || annotationId == annotationIds[3]) {
            showCallout(pointOfInterestAnnotation);
        }

    }

    /**
     * Builds a PoiAnnotation with the given id and title and adds it with no animation. It is
     * visible from zoom level 5. With customView true, pinIconId is used as a drawable; otherwise
     * it is used as an annotation type code.
     */
    public void addAnnotation(int annotationId, String name, int pinIconId, SKCoordinate coordinate, boolean customView) {
        PoiAnnotation pointOfInterestAnnotation = new PoiAnnotation(annotationId);
        pointOfInterestAnnotation.setUniqueID(annotationId);
        pointOfInterestAnnotation.setTitle(name);
        if (customView) {
            SKAnnotationView annotationView = new SKAnnotationView();
            LayoutInflater inflater = (LayoutInflater) StandardRouteActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_custom_annotation_view, null, false);
            ImageView customImageView = (ImageView) view
                    .findViewById(R.id.custom_annotation_imageview);
            customImageView.setImageResource(pinIconId);
            annotationLayout = (RelativeLayout) view;
            annotationView.setView(annotationLayout);
            annotationView.getView().setPivotX(annotationLayout.getX() / 2);
            annotationView.getView().setPivotY(annotationLayout.getY());
            pointOfInterestAnnotation.setAnnotationView(annotationView);
        } else {
            pointOfInterestAnnotation.setAnnotationType(pinIconId);
        }
        pointOfInterestAnnotation.setLocation(coordinate);
        pointOfInterestAnnotation.setMininumZoomLevel(5);
        mapSurfaceView.addAnnotation(pointOfInterestAnnotation, SKAnimationSettings.ANIMATION_NONE);

        if (annotationId == annotationIds[2] || annotationId == annotationIds[3]) {
            showCallout(pointOfInterestAnnotation);
        }

    }


    /**
     * Always uses the inflated custom view and never opens a callout. The image comes from the
     * feedImage string, not from a resource id.
     */
    public void addFeedAnnotation(int annotationId, String annotationName, String feedImage, SKCoordinate coordinate) {
        PoiAnnotation pointOfInterestAnnotation = new PoiAnnotation(annotationId);
        pointOfInterestAnnotation.setUniqueID(annotationId);
        pointOfInterestAnnotation.setTitle(annotationName);
        SKAnnotationView annotationView = new SKAnnotationView();
        LayoutInflater inflater = (LayoutInflater) StandardRouteActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_custom_annotation_view, null, false);
        ImageView customImageView = (ImageView) view
                .findViewById(R.id.custom_annotation_imageview);
        // The chain on t receives this activity, the feedImage string, the feed_image and
        // feed_image_error drawables, the size 128, 128, and finally customImageView.
        t.a(this).a(feedImage).a(R.drawable.feed_image)
                .b(R.drawable.feed_image_error).a(128, 128)
                .b().a(customImageView);
        annotationLayout = (RelativeLayout) view;
        annotationView.setView(annotationLayout);
        annotationView.getView().setPivotX(annotationLayout.getX() / 2);
        annotationView.getView().setPivotY(annotationLayout.getY());
        pointOfInterestAnnotation.setAnnotationView(annotationView);
        pointOfInterestAnnotation.setLocation(coordinate);
        pointOfInterestAnnotation.setMininumZoomLevel(5);
        mapSurfaceView.addAnnotation(pointOfInterestAnnotation, SKAnimationSettings.ANIMATION_NONE);
    }


    /**
     * Stores the numeric facebookId on the annotation. When customView is true, the pin shows a
     * profile picture requested with fbId. When it is false, neither a custom view nor an
     * annotation type is set.
     */
    public void addFacebookAnnotation(int annotationId, String annotationName, long facebookId, String fbId, SKCoordinate coordinate, boolean customView) {
        PoiAnnotation pointOfInterestAnnotation = new PoiAnnotation(annotationId);
        pointOfInterestAnnotation.setUniqueID(annotationId);
        pointOfInterestAnnotation.setTitle(annotationName);
        pointOfInterestAnnotation.setFacebookId(facebookId);
        if (customView) {
            SKAnnotationView annotationView = new SKAnnotationView();
            LayoutInflater inflater = (LayoutInflater) StandardRouteActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_custom_annotation_view, null, false);
            ImageView customImageView = (ImageView) view
                    .findViewById(R.id.custom_annotation_imageview);
            // The empty profile drawable is set first, so the pin shows something before loadImage
            // finishes.
            customImageView.setImageResource(R.drawable.ic_empty_profile);
            loadImage(Uri.parse("https://graph.facebook.com/" + fbId + "/picture?width=512&height=512"), customImageView, R.drawable.ic_empty_profile);
            annotationLayout = (RelativeLayout) view;
            annotationView.setView(annotationLayout);
            annotationView.getView().setPivotX(annotationLayout.getX() / 2);
            annotationView.getView().setPivotY(annotationLayout.getY());
            pointOfInterestAnnotation.setAnnotationView(annotationView);
        }

        pointOfInterestAnnotation.setLocation(coordinate);
        pointOfInterestAnnotation.setMininumZoomLevel(5);
        mapSurfaceView.addAnnotation(pointOfInterestAnnotation, SKAnimationSettings.ANIMATION_NONE);
    }

    /**
     * A null url shows the default resource straight away. Any other url is turned into its string
     * form and handed to imageLoader together with the same default.
     */
    public void loadImage(Uri url, ImageView imageView, int defaultImageResId) {
        if (url == null) {
            imageView.setImageResource(defaultImageResId);
        } else {
            final String uri = url.toString();
            imageLoader.loadImage(uri, imageView, defaultImageResId);
        }

    }

    /**
     * Fills the first PLACE_WAYPOINT_ADD row with a new user-selected waypoint and inserts a fresh
     * add-hint row. The list grows by one row each time. Names are null-safe because a null name
     * becomes the unknown-place string.
     */
    public void addWaypoint(String waypointName, SKCoordinate coordinate, boolean isCustom, int poiImageResId) {

        // Adding is allowed while the list has fewer than 11 rows. With 10 rows one more add is
        // accepted and leaves 11, after which the info dialog is shown instead.
        if (places.size() < 11) {

            if (waypointName == null)
                waypointName = getResources().getString(R.string.text_unknown_place);

            for (int i = 0; i < places.size(); i++) {
                if (places.get(i).getPlaceType() == PlaceType.PLACE_WAYPOINT_ADD) {
                    // position is read before the list changes. With [source, hint, destination],
                    // i is 1 and position is 2. The set call gives [source, waypoint,
                    // destination], the add gives [source, waypoint, hint, destination], and the
                    // list scrolls to index 3.
                    int position = places.size() - 1;
                    RoutePoint routePoint = new RoutePoint(
                            waypointName, PlaceType.PLACE_USER_SELECTED, PlaceItemAction.PLACE_WAYPOINT);
                    routePoint.setCoordinate(coordinate);
                    if (isCustom) {
                        // A custom place picked from its star pin loses that star annotation (id
                        // 100 + icon index). showPlaceAnnotation puts it back with the same id if
                        // the waypoint is later reset.
                        deleteAnnotation(100 + poiImageResId);
                        routePoint.setCustom(true);
                        routePoint.setIconIndex(poiImageResId);
                        routePoint.setLabel(waypointName);

                    }
                    // The hint row is replaced in place, so the new waypoint takes the slot where
                    // the hint stood.
                    places.set(i, routePoint);
                    places.add(position,
                            new RoutePoint(getResources().getString(R.string.text_add_waypoint_hint),
                                    PlaceType.PLACE_WAYPOINT_ADD, PlaceItemAction.PLACE_WAYPOINT_ADD));
                    placesAdapter.refreshItems();
                    placesAdapter.notifyDataSetChanged();
                    adjustPlacesListHeight();
                    placesRecyclerView.smoothScrollToPosition(position + 1);
                    Toast.makeText(this, getResources().getString(R.string.text_waypoint_added), Toast.LENGTH_SHORT).show();
                    // Stops at the first hint row found. If no hint row exists, the list stays
                    // unchanged but annotations are still refreshed below.
                    break;
                }
            }
            // Re-adds pins for every row and then asks for a route, whether or not a waypoint was
            // actually inserted.
            refreshAnnotations(places);
        } else {
            alertDialogHelper.showMessageDialog(this, getResources().getString(R.string.text_Title_Info),
                    getResources().getString(R.string.text_alert_maximum_waypoint_reached), true);
        }
    }


    /**
     * Returns true whenever the map view exists, whether or not an annotation with that id was
     * present. It returns false only before mapSurfaceView is set.
     */
    public boolean deleteAnnotation(int annoId) {

        boolean annotationDeleted = false;
        if (mapSurfaceView != null) {
            mapSurfaceView.deleteAnnotation(annoId);
            annotationDeleted = true;
        }

        return annotationDeleted;
    }

    /**
     * Deletes the annotation after the last waypoint and annotation 50.
     *
     * @param waypoints
     */
    public void removeWaypointAnnotation(List<RoutePoint> waypoints) {
        // Walks backward and stops before index 0, so the first row is never checked. Only the
        // last PLACE_WAYPOINT row found has its id + 1 annotation deleted.
        for (int i = waypoints.size() - 1; i > 0; i--) {
            if (waypoints.get(i).getAction() == PlaceItemAction.PLACE_WAYPOINT) {
                deleteAnnotation(waypoints.get(i).getId() + 1);
                break;
            }

        }
        deleteAnnotation(50);

    }

    /**
     * Undoes the map side of a place. A custom place gets its star pin back under iconIndex + 100
     * (the id addWaypoint deleted), the place's own annotation id is deleted, and the list height
     * is adjusted.
     */
    public void showPlaceAnnotation(RoutePoint routePoint)
    {
        // Custom places get back their star annotation, offset by 100
        if (routePoint.isCustom()) {
            int annotationId = routePoint.getIconIndex() + 100;
            String annotationName = routePoint.getLabel();
            SKCoordinate coordinate = routePoint.getCoordinate();
            addAnnotation(annotationId, annotationName, starIcon, coordinate, true);
        }
        deleteAnnotation(routePoint.getId());
        adjustPlacesListHeight();
    }


    /**
     * Only PLACE_SOURCE, PLACE_DESTINATION and PLACE_WAYPOINT rows touch the map. Source and
     * destination are added when user-selected, or deleted when empty or set to your location. The
     * pass always ends with requestRouteIfReady, so callers get a route request after every
     * refresh.
     */
    public void refreshAnnotations(List<RoutePoint> routePoints)
    {
        for (RoutePoint routePoint : routePoints) {
            switch (routePoint.getAction()) {
                case PLACE_SOURCE:
                    if (routePoint.getPlaceType() == PlaceType.PLACE_USER_SELECTED) {
                        String annotationName = routePoint.getName();
                        SKCoordinate coordinate = routePoint.getCoordinate();
                        // The source always uses fixed id 2 with the origin pin drawn in a custom
                        // view.
                        addPlaceAnnotation(2, annotationName, originPinResId, coordinate, routePoint, true);
                    } else if (routePoint.getPlaceType() == PlaceType.PLACE_EMPTY
                            || routePoint.getPlaceType() == PlaceType.PLACE_YOUR_LOCATION) {
                        deleteAnnotation(2);
                    }
                    break;

                case PLACE_DESTINATION:
                    if (routePoint.getPlaceType() == PlaceType.PLACE_USER_SELECTED) {
                        // The destination uses fixed id 3, with 47 passed as the annotation type
                        // rather than as a drawable.
                        addPlaceAnnotation(3, routePoint.getName(), 47, routePoint.getCoordinate(), routePoint, false);
                    } else if (routePoint.getPlaceType() == PlaceType.PLACE_EMPTY
                            || routePoint.getPlaceType() == PlaceType.PLACE_YOUR_LOCATION)
                    {
                        deleteAnnotation(3);
                    }
                    break;
                case PLACE_WAYPOINT:
                    int id = routePoint.getId();
                    String annotationName = routePoint.getName();
                    SKCoordinate coordinate = routePoint.getCoordinate();
                    // The waypoint icon is looked up by the point's icon slot, and its annotation
                    // id is the point's own id.
                    int annotationIcon = waypointIcons[routePoint.getIconSlot()];
                    addPlaceAnnotation(id, annotationName, annotationIcon, coordinate, routePoint, true);
                    break;
                default:
                    break;
            }

        }
        requestRouteIfReady();
    }

    /**
     * Finds the row with this id. Source and destination rows are kept but cleared back to their
     * hint text and PLACE_EMPTY. Any other row is removed. The map is then rebuilt from the
     * updated list.
     */
    public void resetPlace(int id)
    {
        for (RoutePoint routePoint : places) {
            if (routePoint.getId() == id) {
                // A copy is taken before the row is changed, so showPlaceAnnotation still sees the
                // original id, custom flag, icon index, label and coordinate.
                RoutePoint backupRoutePoint = new RoutePoint(routePoint.getName(), routePoint.getPlaceType(), routePoint.getAction());
                backupRoutePoint.setId( routePoint.getId() );
                backupRoutePoint.setCustom(routePoint.isCustom());
                backupRoutePoint.setIconIndex(routePoint.getIconIndex());
                backupRoutePoint.setLabel(routePoint.getLabel());
                backupRoutePoint.setCoordinate(routePoint.getCoordinate());

                if (routePoint.getAction() == PlaceItemAction.PLACE_SOURCE) {
                    routePoint.setName(getResources().getString(R.string.text_choose_starting_point_hint));
                    routePoint.setPlaceType(PlaceType.PLACE_EMPTY);
                } else if (routePoint.getAction() == PlaceItemAction.PLACE_DESTINATION) {
                    routePoint.setName(getResources().getString(R.string.text_choose_destination_hint));
                    routePoint.setPlaceType(PlaceType.PLACE_EMPTY);
                } else {
                    // Removing inside the for-each is only safe because the method returns right
                    // after, before the iterator advances again.
                    places.remove(routePoint);
                    placesAdapter.refreshItems();
                }

                placesAdapter.notifyDataSetChanged();
                // Order matters here. The old pin and any star are handled first, then the last
                // waypoint's id + 1 annotation and id 50 are dropped, and finally the remaining
                // rows are re-added, which also deletes id 2 or 3 for a cleared end.
                showPlaceAnnotation(backupRoutePoint);
                removeWaypointAnnotation(places);
                refreshAnnotations(places);
                return;
            }
        }
    }

    /**
     * Only MAP_CHOOSE_LOCATION is undone: it restores previousMapMode, shows the place list and
     * toolbar again, hides the choose-location bar and unlocks the drawer. Any other mode is left
     * as it is.
     */
    public void restoreMapMode() {
        switch (mapMode) {
            case MAP_CHOOSE_LOCATION:
                mapMode = previousMapMode;
                fadeInView(this.placeSelectionLayout);
                toolbar.setVisibility(View.VISIBLE);
                findViewById(R.id.choose_location_from_map_layout).setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            default:
                break;
        }
    }

    Handler locationHandler;
    Runnable locationRunnable;

    /**
     * Does nothing without a stored user id. The userId is read once here, so later preference
     * changes are not seen by the runnable.
     */
    public void startPositionUpdates() {
        final String userId = AppPreferences.getUserId(this);
        if (userId != null) {

            // The null check means repeated calls never start a second polling chain.
            if (locationHandler == null) {
                locationHandler = new Handler();
                locationRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // When a position, the user id and the network are all present, it starts
                        // an upload and does not post itself again from this branch. Otherwise it
                        // retries after 10000 ms.
                        if (currentPosition != null && userId != null && NetworkUtils.isNetworkAvailable((Context) StandardRouteActivity.this)) {
                            new LocationUploadTask().execute(new String[]{userId});
                        } else {
                            locationHandler.postDelayed(this, 10000);
                        }

                    }
                };
                // A delay of 0 runs the first check on the next pass of the handler's queue.
                locationHandler.postDelayed(locationRunnable, 0);
            }
        }

    }

    /**
     * Same single-chain pattern as startPositionUpdates, but for fetching friend data. It only
     * starts when a user id is stored.
     */
    public void startPoiUpdates() {
        final String userId = AppPreferences.getUserId(this);

        if (userId != null) {
            if (friendsHandler == null) {
                friendsHandler = new Handler();
                friendsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the fetch and checks again in 10000 ms while the map is missing,
                        // position following is on, the network is down, night mode or navigation
                        // is active, or a trip mode is showing.
                        if (mapSurfaceView == null || followingPosition || userId == null || !(NetworkUtils.isNetworkAvailable((Context) StandardRouteActivity.this))
                                || isNightMode || navigationActive || mapMode == MapMode.MAP_TRIP_TRACKING
                                || mapMode == MapMode.MAP_PRE_TRIP_TRACKING || mapMode == MapMode.MAP_TRIP_REVIEW) {
                            friendsHandler.postDelayed(friendsRunnable, 10000);
                            return;
                        }
                        // On the fetch branch this runnable does not post itself again here.
                        new FriendsFetchTask().execute(new String[0]);
                    }
                };
                friendsHandler.postDelayed(friendsRunnable, 0);
            }
        }
    }

    Handler friendsHandler;
    Runnable friendsRunnable;

    /**
     * Closes either FAB menu when its b() returns true. The boolean result only reports whether a
     * visible callout was hidden, so the menus closing alone still returns false.
     */
    public boolean hideCallouts() {
        if (fabMenu.b()) {
            fabMenu.c(false);
        }
        if (secondaryFabMenu.b()) {
            secondaryFabMenu.c(false);
        }
        if (calloutView.getVisibility() == View.VISIBLE) {
            calloutView.hide();
            return true;
        }
        return false;

    }

    /**
     * Fills the shared callout with the annotation's title and coordinates and hides the secondary
     * menu, divider and buttons. It then pins the callout above the annotation's location.
     */
    public void showCallout(PoiAnnotation annotation) {
        float yOffset = annotation.getOffset().getY();
        // Keeps up to six decimals, so a latitude of 45.1234567 shows as 45.123457 and 45.5 shows
        // as 45.5.
        String latLongString = new DecimalFormat("##.######").format(annotation.getLocation().getLatitude())
                + ", "
                + new DecimalFormat("##.######").format(annotation.getLocation().getLongitude());
        // 64 dp converted to pixels, so at density 2.0 align is 128 and half of it (64) is added
        // to the vertical offset.
        int align = (int) (64 * (getResources().getDisplayMetrics().density));
        popupTitleText.setText(annotation.getTitle());
        coordinateText.setText(latLongString);
        calloutIcon.setImageResource(R.drawable.save);
        secondaryFabMenu.setVisibility(View.GONE);
        calloutDivider.setVisibility(View.GONE);
        calloutButtons.setVisibility(View.GONE);
        // The secondary menu carries the fixed tag 15 plus the annotation's unique id and title,
        // so later handlers can read which pin the callout belongs to.
        secondaryFabMenu.setTag(R.integer.TAG_ID_KEY, Integer.valueOf(15));
        secondaryFabMenu.setTag(R.integer.TAG_ID_UNIQUE_KEY, Integer.valueOf(annotation.getUniqueID()));
        secondaryFabMenu.setTag(R.integer.TAG_ID_NAME_KEY, annotation.getTitle());

        calloutView
                .setTailColor(Color.parseColor("#EB3B352A"));
        // Shifts the callout by the annotation's own y offset, reversed in sign, plus half of
        // align. With yOffset 40 and align 128, the offset is -40 + 64 = 24.
        calloutView.setVerticalOffset(- yOffset + (align / 2));
        calloutView
                .showAtLocation(annotation.getLocation(), true);
    }


    /**
     * Builds a new map on every call, with one trackable POI per PLACE_WAYPOINT row.
     */
    private void createTrackablePois() {
        trackablePois = new HashMap<>();
        for (RoutePoint routePoint : places) {
            if (routePoint.getAction() == PlaceItemAction.PLACE_WAYPOINT) {
                int id = routePoint.getId();
                SKCoordinate location = routePoint.getCoordinate();
                String name = routePoint.getName();
                // The key is the route point id, so two rows with the same id leave only the later
                // one in the map.
                trackablePois.put(id, new SKTrackablePOI(id, 0, location, -1.0, name));
            }
        }
    }

}
