/*
 * Lists the saved locations held by a LocationStore as a table and lets the user locate, delete or
 * share each one. onCreate records the display size and a size bucket, builds the store and the
 * analytics tracker, then calls refreshTable. refreshTable clears the table and has populateTable
 * rebuild four rows per record from the store. Each action button carries its record id as a tag,
 * and its click handler reads the record back from the store by that id. Deleting goes through a
 * confirmation dialog and ends in another refreshTable, so the table is rebuilt from the store
 * after each confirmed delete.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.e.a.LocationRecord;
import com.belrarix.gpsdrivingroute.e.a.LocationStore;
import com.belrarix.gpsdrivingroute.helper.ShareHelper;

import java.text.DecimalFormat;
import java.util.List;

public class LocationActivity extends AppCompatActivity {

  /**
   * Holds the most recently created instance. It is assigned in onCreate and cleared in onDestroy.
   */
  public static LocationActivity instance;
  TableLayout locationTable;
  LocationStore locationStore;
  public Geocoder geocoder;
  /**
   * Display size in pixels, read once in onCreate for the current orientation. Every row padding,
   * column width and button size in populateTable is a fraction of these.
   */
  public int screenWidth;
  public int screenHeight;
  /**
   * Size bucket name set in onCreate; only "LARGE" and "XLARGE" switch the text views to the
   * medium style.
   */
  String screenSize;
  int screenLayout;

  public Tracker tracker;
  /**
   * Id of the record whose delete button was clicked last. The dialog's Yes handler reads it
   * later, after the click handler has returned.
   */
  int pendingId;
  ActionBar actionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location);

    setupToolbar();

    // The store and the static instance are set before refreshTable below, which reads
    // locationStore.
    locationStore = new LocationStore(LocationActivity.this);
    instance = this;

    geocoder = new Geocoder(this);
    // The tracker is shared by the screen-view hit here, the event hits from the row buttons and
    // the ExceptionReporter installed at the end.
    tracker = ((VMMapApplication) getApplication()).getTracker(VMMapApplication.TrackerType.APP_TRACKER);
    tracker.setScreenName("GDR_LocationActivity");
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
    tracker.enableExceptionReporting(true);

    // These sizes follow the current orientation, e.g. 1080 by 1920 in portrait and 1920 by 1080
    // in landscape. They must be set before populateTable runs.
    DisplayMetrics dis = getResources().getDisplayMetrics();
    screenWidth = dis.widthPixels;
    screenHeight = dis.heightPixels;

    // The mask keeps only the size bits of screenLayout. Any value other than the four named
    // sizes, such as undefined, falls to NORMAL.
    screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    switch (screenLayout) {
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        screenSize = "LARGE";
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        screenSize = "NORMAL";
        break;
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
        screenSize = "SMALL";
        break;
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        screenSize = "XLARGE";
        break;
      default:
        screenSize = "NORMAL";
    }


    // populateTable adds rows to this table, so it has to be found before the first refreshTable.
    locationTable = (TableLayout) findViewById(R.id.Location_TableActivity);
    refreshTable();
    // This replaces the process-wide default handler and passes the previous one in. It is
    // installed only once, so later creations of this activity do not nest further layers.
    if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
      Thread.setDefaultUncaughtExceptionHandler(
              new ExceptionReporter(this.tracker, Thread.getDefaultUncaughtExceptionHandler(),
                      getApplicationContext()));
    }
  }

  @Override
  protected void onDestroy() {
    // The field is cleared only while it still points at this instance, so a newer activity that
    // has already replaced it keeps its reference.
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }

  /**
   * Setting ActionBar placements
   **/
  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(getResources().getString(R.string.action_locations));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    // The toolbar's up arrow arrives as android.R.id.home and closes this screen; other items go
    // to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Appends four rows per stored record: the name with a map button, the latitude with a delete
   * button, the longitude with a share button, and a divider. It does not clear the table;
   * refreshTable does that before calling it.
   */
  public void populateTable() {

    // Read once per rebuild; it decides whether button sides come from the screen width or the
    // screen height.
    int orientation = getResources().getConfiguration().orientation;


    final List<LocationRecord> locationRecordList = locationStore.getAllRecords();
    Log.e("Location details", "" + locationRecordList);


    // Prints at most six fraction digits and drops trailing zeros, e.g. 12.3456789 becomes
    // 12.345679 and 40.5 stays 40.5.
    DecimalFormat format = new DecimalFormat("###.######");

    // A null or empty list takes the else branch, which only makes the empty-list message visible;
    // this method never hides it.
    if (locationRecordList != null && locationRecordList.size() > 0) {
      Log.e("Location data", "there is data are present");
      for (LocationRecord locationRecord : locationRecordList) {

        Log.i("Reading data", locationRecord.getId() + ", "
                + locationRecord.getName() + ", " + locationRecord.getLatitude() + ", "
                + locationRecord.getLongitude() + ", " + locationRecord.getAddress());

        TableRow tr0 = new TableRow(this);
        // Padding is a fraction of the display, e.g. 10 px at the sides and 19 px on top for 1080
        // by 1920. A record's first row gets the larger top gap and its longitude row the larger
        // bottom gap, which keeps records spaced apart.
        tr0.setPadding(screenWidth / 100, screenHeight / 100, screenWidth / 100, screenHeight / 200);
        // Every row and button carries the record id as its tag; the click handlers cast it back
        // to Integer.
        tr0.setTag(locationRecord.getId());
        TableRow.LayoutParams tr0LP = new TableRow.LayoutParams();
        tr0LP.width = LayoutParams.MATCH_PARENT;
        tr0LP.height = LayoutParams.WRAP_CONTENT;
        tr0.setSelected(true);
        {
          TextView textViewName = new TextView(this);

          textViewName.setText(getResources().getString(R.string.text_LocationTab_Location));

          // The medium style replaces the small one on large screens. Typeface and colour are
          // applied afterwards so the style's own values do not override them.
          textViewName.setTextAppearance(this, R.style.style_tSmall);
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            textViewName.setTextAppearance(this, R.style.style_tMedium);
          }
          textViewName.setTypeface(Typeface.SERIF, Typeface.BOLD);
          textViewName.setSingleLine(true);
          textViewName.setTextColor(Color.BLACK);

          TableRow.LayoutParams tr0cv0ClonePhotppath1LP = new TableRow.LayoutParams();
          // The label and value columns are each about 37% of the width, e.g. (int)(1080 / 2.7) =
          // 400 px.
          tr0cv0ClonePhotppath1LP.width = (int) (screenWidth / 2.7);
          tr0cv0ClonePhotppath1LP.height = LayoutParams.WRAP_CONTENT;
          tr0cv0ClonePhotppath1LP.gravity = Gravity.START;

          tr0.addView(textViewName, tr0cv0ClonePhotppath1LP);
        }

        {
          TextView ET1 = new TextView(this);
          ET1.setText(locationRecord.getName());
          ET1.setTextAppearance(this, R.style.style_tSmall);
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            ET1.setTextAppearance(this, R.style.style_tMedium);
          }
          ET1.setTypeface(Typeface.SANS_SERIF);
          ET1.setSingleLine(true);
          ET1.setTextColor(Color.BLACK);

          TableRow.LayoutParams tr0cv0ClonePhotppath2LP = new TableRow.LayoutParams();
          tr0cv0ClonePhotppath2LP.width = (int) (screenWidth / 2.7);
          tr0cv0ClonePhotppath2LP.height = LayoutParams.WRAP_CONTENT;
          tr0cv0ClonePhotppath2LP.gravity = Gravity.START;

          tr0.addView(ET1, tr0cv0ClonePhotppath2LP);
        }


        {

          Button bt2 = new Button(this);
          bt2.setBackgroundResource(android.R.drawable.ic_menu_mapmode);
          bt2.setSingleLine(true);
          bt2.setTag(locationRecord.getId());
          TableRow.LayoutParams tr0cv0ClonePhotoLstatusLP = new TableRow.LayoutParams();
          // Buttons are square and sized from the shorter display side: the width in portrait and
          // the height in landscape. That gives 1080 / 11 = 98 px either way on a 1080 by 1920
          // screen.
          if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tr0cv0ClonePhotoLstatusLP.width = screenWidth / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenWidth / 11;
          } else {
            tr0cv0ClonePhotoLstatusLP.width = screenHeight / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenHeight / 11;
          }

          tr0cv0ClonePhotoLstatusLP.gravity = Gravity.CENTER;
          tr0.addView(bt2, tr0cv0ClonePhotoLstatusLP);


          bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

              Log.i("share clicked", "------- share location data to friends ------");

              // Tags were set from the record id, so this cast gives that id back.
              final int rowId = (Integer) v.getTag();

              //  Locate on map

              LocationRecord locationRecord = locationStore
                      .getRecord(rowId);
              // The record is looked up again by id at click time, and nothing happens if it is
              // gone. Latitude and longitude are stored as strings and parsed here, so a
              // non-numeric value throws NumberFormatException.
              if (locationRecord != null) {
                // Moves the route screen's map to this record and then closes the list so that
                // screen is shown.
                StandardRouteActivity.getInstance().animateToLocationRepeatedly(new SKCoordinate(Double.parseDouble(locationRecord.getLatitude()),
                        Double.parseDouble(locationRecord.getLongitude())));
                tracker.send(new HitBuilders.EventBuilder().setCategory("Location Actions").setAction("Saved Location Locate on Map").setLabel("From location activity").build());
                finish();
              }


            }
          });

        }

        // ROW 0
        locationTable.addView(tr0, tr0LP);


        //ROW 1
        TableRow tr1 = new TableRow(this);
        tr1.setPadding(screenWidth / 100, screenHeight / 200, screenWidth / 100, screenHeight / 200);
        tr1.setTag(locationRecord.getId());
        TableRow.LayoutParams tr1LP = new TableRow.LayoutParams();
        tr1LP.width = (int) (screenWidth / 2.7);
        tr1LP.height = LayoutParams.WRAP_CONTENT;
        tr1LP.gravity = Gravity.START;


        {

          TextView textViewName = new TextView(this);

          textViewName.setText(getResources().getString(R.string.text_LocationTab_Latitude));

          textViewName.setTextAppearance(this, R.style.style_tSmall);
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            textViewName.setTextAppearance(this, R.style.style_tMedium);
          }
          textViewName.setTypeface(Typeface.SERIF, Typeface.BOLD);
          textViewName.setSingleLine(true);


          textViewName.setTextColor(Color.BLACK);

          TableRow.LayoutParams tr0cv0ClonePhotppath1LP = new TableRow.LayoutParams();
          tr0cv0ClonePhotppath1LP.gravity = Gravity.START;

          tr1.addView(textViewName, tr0cv0ClonePhotppath1LP);
        }

        {

          TextView ET2 = new TextView(this);

          // The latitude string is parsed to a double and reformatted with the six-digit pattern
          // above.
          ET2.setText(String.format("%s", format.format(Double.parseDouble(locationRecord.getLatitude()))));
          ET2.setTextAppearance(this, R.style.style_tSmall);
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            ET2.setTextAppearance(this, R.style.style_tMedium);
          }
          ET2.setTypeface(Typeface.SANS_SERIF);
          ET2.setSingleLine(true);
          ET2.setTextColor(Color.BLACK);


          TableRow.LayoutParams tr0cv0ClonePhotppath2LP = new TableRow.LayoutParams();
          tr0cv0ClonePhotppath2LP.width = (int) (screenWidth / 2.7);
          tr0cv0ClonePhotppath2LP.height = LayoutParams.WRAP_CONTENT;
          tr0cv0ClonePhotppath2LP.gravity = Gravity.START;

          tr1.addView(ET2, tr0cv0ClonePhotppath2LP);


        }


        {
          Button bt3 = new Button(this);
          bt3.setBackgroundResource(android.R.drawable.ic_menu_delete);
          bt3.setSingleLine(true);
          bt3.setTag(locationRecord.getId());
          TableRow.LayoutParams tr0cv0ClonePhotoLstatusLP = new TableRow.LayoutParams();
          // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, the same test the map
          // button uses.
          if (orientation == 1) {
            tr0cv0ClonePhotoLstatusLP.width = screenWidth / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenWidth / 11;
          } else {
            tr0cv0ClonePhotoLstatusLP.width = screenHeight / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenHeight / 11;
          }
          tr0cv0ClonePhotoLstatusLP.gravity = Gravity.CENTER;
          tr1.addView(bt3, tr0cv0ClonePhotoLstatusLP);


          bt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

              Log.i("delete data", "------- delete clicked --------");


              // This is a field, not a local, because the Yes handler runs later and reads it
              // then. A second delete click before confirming replaces it.
              pendingId = (Integer) v.getTag();


              AlertDialog.Builder builder = new AlertDialog.Builder(
                      LocationActivity.this);
              builder.setMessage(getResources().getString(R.string.text_Marker_DeleteMsg))
                      .setCancelable(true);
              builder.setPositiveButton(
                      getResources().getString(R.string.text_AlertOption_Yes),
                      new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int id) {

                          // Removes the record through both deleteByName and deleteById, then
                          // rebuilds the table so that record's four rows disappear.
                          LocationRecord lRecord = locationStore
                                  .getRecord(pendingId);
                          locationStore.deleteByName(lRecord.getName());
                          locationStore.deleteById(pendingId);
                          refreshTable();

                          tracker.send(new HitBuilders.EventBuilder().setCategory("Location Actions").setAction("Saved Location Deleted").setLabel("From location activity").build());
                          dialog.cancel();
                        }
                      });

              builder.setNegativeButton(
                      getResources().getString(R.string.text_AlertOption_No),
                      new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            final int id) {
                          // No only closes the dialog; pendingId keeps its value until the next
                          // delete click.
                          dialog.cancel();
                        }
                      });

              final AlertDialog alert = builder.create();
              alert.show();

            }
          });
        }

        // ROW 1
        locationTable.addView(tr1, tr0LP);


        //ROW 2
        TableRow tr2 = new TableRow(this);
        tr2.setPadding(screenWidth / 100, screenHeight / 200, screenWidth / 100, screenHeight / 100);
        tr2.setTag(locationRecord.getId());
        TableRow.LayoutParams tr2LP = new TableRow.LayoutParams();
        tr2LP.width = LayoutParams.MATCH_PARENT;
        tr2LP.height = LayoutParams.WRAP_CONTENT;

        {

          TextView textViewName = new TextView(this);

          textViewName.setTextAppearance(this, R.style.style_tSmall);
          textViewName.setText(getResources().getString(R.string.text_LocationTab_Longitude));
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            textViewName.setTextAppearance(this, R.style.style_tMedium);
          }
          textViewName.setTypeface(Typeface.SERIF, Typeface.BOLD);
          textViewName.setSingleLine(true);


          textViewName.setTextColor(Color.BLACK);

          TableRow.LayoutParams tr0cv0ClonePhotppath1LP = new TableRow.LayoutParams();
          tr0cv0ClonePhotppath1LP.width = (int) (screenWidth / 2.7);
          tr0cv0ClonePhotppath1LP.height = LayoutParams.WRAP_CONTENT;
          tr0cv0ClonePhotppath1LP.gravity = Gravity.START;

          tr2.addView(textViewName, tr0cv0ClonePhotppath1LP);
        }


        {
          TextView ET3 = new TextView(this);
          // Longitude goes through the same parse and six-digit formatting as the latitude.
          ET3.setText(String.format("%s", format.format(Double.parseDouble(locationRecord.getLongitude()))));

          ET3.setTextAppearance(this, R.style.style_tSmall);
          if (screenSize.equals("XLARGE") || screenSize.equals("LARGE")) {
            ET3.setTextAppearance(this, R.style.style_tMedium);
          }
          ET3.setTypeface(Typeface.SANS_SERIF);
          ET3.setSingleLine(true);


          ET3.setTextColor(Color.BLACK);
          ET3.setEms(5);


          TableRow.LayoutParams tr0cv0ClonePhotppath3LP = new TableRow.LayoutParams();
          tr0cv0ClonePhotppath3LP.width = (int) (screenWidth / 2.7);
          tr0cv0ClonePhotppath3LP.height = LayoutParams.WRAP_CONTENT;
          tr0cv0ClonePhotppath3LP.gravity = Gravity.START;

          tr2.addView(ET3, tr0cv0ClonePhotppath3LP);
        }

        {
          Button bt4 = new Button(this);
          bt4.setBackgroundResource(android.R.drawable.ic_menu_share);
          bt4.setSingleLine(true);
          bt4.setTag(locationRecord.getId());
          TableRow.LayoutParams tr0cv0ClonePhotoLstatusLP = new TableRow.LayoutParams();
          if (orientation == 1) {
            tr0cv0ClonePhotoLstatusLP.width = screenWidth / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenWidth / 11;
          } else {
            tr0cv0ClonePhotoLstatusLP.width = screenHeight / 11;
            tr0cv0ClonePhotoLstatusLP.height = screenHeight / 11;
          }

          tr0cv0ClonePhotoLstatusLP.gravity = Gravity.CENTER;
          tr2.addView(bt4, tr0cv0ClonePhotoLstatusLP);


          bt4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

              Log.i("share clicked", "------- share location data to friends ------");

              final int rowId = (Integer) v.getTag();

              //  Share
              LocationRecord sRecord = locationStore
                      .getRecord(rowId);

              // Only an existing record is shared, passing its name and its raw latitude and
              // longitude strings to ShareHelper.
              if (sRecord != null) {

                ShareHelper.share(LocationActivity.this, sRecord.getName(), sRecord.getLatitude(), sRecord.getLongitude());
                tracker.send(new HitBuilders.EventBuilder().setCategory("Location Actions").setAction("Saved Location Shared").setLabel("From location activity").build());
              }


            }
          });

        }

        // ROW 2
        locationTable.addView(tr2, tr2LP);

        //ROW 3
        TableRow tr3 = new TableRow(LocationActivity.this);
        // The fourth row is a separator, with screenHeight / 800 padding above and below, which is
        // 2 px on a 1920 px screen.
        tr3.setBackgroundResource(R.drawable.divider);
        tr3.setPadding(0, screenHeight / 800, 0, screenHeight / 800);
        TableRow.LayoutParams tr3LP = new TableRow.LayoutParams();
        tr3LP.width = LayoutParams.MATCH_PARENT;
        tr3LP.height = LayoutParams.WRAP_CONTENT;

        {
          TextView t = new TextView(LocationActivity.this);
          // A 1-sp text view with a grey background, stretched across the row, draws the divider
          // line.
          t.setTextSize(1);
          t.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
          t.setBackgroundColor(Color.parseColor("#d3d3d3"));
          tr3.addView(t);
        }


        locationTable.addView(tr3, tr3LP);

      }

    } else {

      Log.e("Location data", "there is data are null");
      findViewById(R.id.tv_locationListEmpty_info).setVisibility(View.VISIBLE);
    }

    Log.d("row state", "9");


  }

  /**
   * Clears every row and rebuilds them from the store. It is called at the end of onCreate and
   * after a confirmed delete, and if the table is still null only populateTable runs.
   */
  public void refreshTable() {
    if (locationTable != null) {
      locationTable.invalidate();
      locationTable.removeAllViews();
      locationTable.refreshDrawableState();
    }
    populateTable();
  }
}
