package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;

/**
 * Full-screen compass that points a needle toward StandardRouteActivity.activeTargetLatLng. It
 * also shows distance, coordinates and altitude. All views are built in code, not from an XML
 * layout.
 */
@SuppressLint("NewApi")
public class CompassActivity extends Activity implements SensorEventListener {

	private static SensorManager mySensorManager;
	public TextView MyHeading_TextValue, TargetHeading_TextValue;
	ImageView InnerLayer_compass;
	public ImageView outerLayer_compass, needle_imageview;
	private SensorManager mSensorManager;
	/**
	 * These hold the end angles of the last RotateAnimation. They are used only on the animation
	 * path.
	 */
	private float currentDegree = 0f;
	private float currentDegreeNeedle = 0f;
	double latitude, longitude, startinglatitude, startinglongitude,bearing;
	ImageView aa;
	public static TextView gpsvalueTextView;
	TextView targetValueTextView, latlanValueTextView;
	GPSTracker gps_tracker;
	Display display;
	int dScreenSizeWidth, dScreenSizeHeight;
	Bitmap bMapRotate;
	BitmapDrawable newBitmap;
	float dDensity = 0;
	Timer adTimer;
	Dialog dialog_adview;
	Animation animationScale;
	Location targetLocation;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		outerLayer_compass = null;
		super.onCreate(savedInstanceState);
		/** Initializing RelativeLayout as MainLayout Id = 1 */
		RelativeLayout MainRelative_Layout = new RelativeLayout(this);
		MainRelative_Layout.setId(1);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(MainRelative_Layout,mainParams);
		// The screen stays on while the compass is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		int screenLayoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The tracker is shared with StandardRouteActivity.mapObject and is started and stopped in
		// this activity's onResume and onPause.
		gps_tracker = StandardRouteActivity.mapObject.gps_tracker;
		
		/**To get the Screen Dimensions and pixel density */
		DisplayMetrics dDisplayMetrics = getResources().getDisplayMetrics();
		// Constant density in dpi : 160dpi = 1dp = 1px.
		dScreenSizeWidth= dDisplayMetrics.widthPixels;
		dScreenSizeHeight= dDisplayMetrics.heightPixels;
		dDensity = dDisplayMetrics.density;
		
		mSensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		 
		// The target and source coordinates are read once here. AssaignValestoFields reads the
		// target again on every sensor event.
		latitude= StandardRouteActivity.activeTargetLatLng.latitude;
		longitude= StandardRouteActivity.activeTargetLatLng.longitude;
		startinglatitude= StandardRouteActivity.activeSourceLatLng.latitude;
		startinglongitude= StandardRouteActivity.activeSourceLatLng.longitude;
	

		/** InnerLayer Layout */
		RelativeLayout lm = new RelativeLayout(this);
		// The inner layer is sized as 60% of the screen width in both directions, so it stays
		// square in either orientation.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.6),(int) (dScreenSizeWidth*0.6));
		lm.setBackgroundResource(R.drawable.bg_layout);
		lm.setId(202);
		MainRelative_Layout.addView(lm,mainParams);
		
		/**Initializing ImageView for InnerLayer */
		InnerLayer_compass = new ImageView(this);
		/**Adding RelativeLayout Rule with Parent */
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		InnerLayer_compass.setScaleType(ImageView.ScaleType.CENTER);
		InnerLayer_compass.setBackgroundResource(R.drawable.centerbg);
		InnerLayer_compass.setLayoutParams(params);
		lm.addView(InnerLayer_compass);
		
		/**Initialize ImageView for OuterLayer */
		outerLayer_compass = new ImageView(this);
		outerLayer_compass.setBackgroundResource(R.drawable.mainbg);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth * 0.8),(int)(dScreenSizeWidth*0.8));
		/**Adding RelativeLayout Rule with Parent */
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		outerLayer_compass.setScaleType(ImageView.ScaleType.CENTER);
		outerLayer_compass.setLayoutParams(params2);
		lm.addView(outerLayer_compass);
			
		/** Needle imageView and 
		 * Setting a RelativeLayout params for needle_imageview */
		needle_imageview = new ImageView(this);
		needle_imageview.setBackgroundResource(R.drawable.needle);
		RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams((int) (dScreenSizeWidth*0.37),(int)(dScreenSizeWidth * 0.5));
		params21.addRule(RelativeLayout.CENTER_IN_PARENT);
		needle_imageview.setScaleType(ImageView.ScaleType.CENTER);
		needle_imageview.setLayoutParams(params21);
		lm.addView(needle_imageview);
		
		/** Target Heading */
		TextView TargetHeading_TextView = new TextView(this);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TargetHeading_TextView.setText(getResources().getString(
				R.string.text_Compass_TargetHeadding));
		/**Text size increases based on device type and screen size */
		if ((xlarge || large))
			TargetHeading_TextView.setTextAppearance(this,R.style.style_tLarge);
		else
			TargetHeading_TextView.setTextAppearance(this,R.style.style_tMedium);
		TargetHeading_TextView.setTypeface(null, Typeface.ITALIC);
		params5.setMargins(0, (int) (dScreenSizeHeight * 0.12),0, 0);
		TargetHeading_TextView.setLayoutParams(params5);
		lm.addView(TargetHeading_TextView);

		/** MyHeading */
		TextView MyHeading_TextView = new TextView(this);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		MyHeading_TextView.setText(getResources().getString(
				R.string.text_Compass_MyHeadding));
		/**Text size increases based on device type and screen size */
		if ((xlarge || large))
			MyHeading_TextView.setTextAppearance(this,R.style.style_tLarge);
		else
			MyHeading_TextView.setTextAppearance(this,R.style.style_tMedium);
		MyHeading_TextView.setTypeface(null,Typeface.ITALIC);
		params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, lm.getId());
		params7.setMargins(0, (int) (dScreenSizeHeight * 0.12),0, 0);
		MyHeading_TextView.setLayoutParams(params7);
		lm.addView(MyHeading_TextView);
		
		/** TargetHeading Value */
		TargetHeading_TextValue = new TextView(this);
		TargetHeading_TextValue.setId(1007);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TargetHeading_TextValue.setTextAppearance(this,R.style.style_tMedium);
		TargetHeading_TextValue.setTypeface(null, Typeface.BOLD);
		params10.setMargins((int) (dScreenSizeHeight*0.003),(int) (dScreenSizeHeight*0.16), 0, 0);
		TargetHeading_TextValue.setLayoutParams(params10);
		lm.addView(TargetHeading_TextValue);

		/** MyHeading Value */
		MyHeading_TextValue = new TextView(this);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		MyHeading_TextValue.setTextAppearance(this,R.style.style_tMedium);
		params11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, lm.getId());
		MyHeading_TextValue.setTypeface(null, Typeface.BOLD);
		params11.setMargins((int) (dScreenSizeHeight*0.42),(int) (dScreenSizeHeight*0.16), 0, 0);
		MyHeading_TextValue.setLayoutParams(params11);
		lm.addView(MyHeading_TextValue);
		
		/** Location Name TextView */
		TextView locationNameTextView = new TextView(this);
		locationNameTextView.setId(1001);
		locationNameTextView.setText(StandardRouteActivity.activeTargetLocationName);
		Log.e("Location name",""+StandardRouteActivity.activeTargetLocationName+MyHeading_TextValue.getText());
		Log.e("sensor purpose", "" + MyHeading_TextValue.getText());
		RelativeLayout.LayoutParams params111 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dScreenSizeWidth*0.15));
		params111.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		locationNameTextView.setTextColor(Color.WHITE);
		locationNameTextView.setGravity(Gravity.CENTER);
		locationNameTextView.setBackgroundResource(R.drawable.shape_compassbar);
		/**Text size increases based on device type and screen size */
		if ((large || xlarge))
			locationNameTextView.setTextSize(25);
		else 
			locationNameTextView.setTextSize(15);
		lm.addView(locationNameTextView, params111);
	
		/** Altitude Value */
		targetValueTextView = new TextView(this);
		targetValueTextView.setId(1002);
		float alt_meter = (float) StandardRouteActivity.currentUserLocation.getAltitude();
        // 1 m is about 3.2808 ft. Example: 100 m shows as 328.08 Ft. The pattern ends in a literal
        // space, so the number is followed by a space.
        double alt_feet = alt_meter * 3.2808;
        DecimalFormat altDf = new DecimalFormat("###.### ");
        String alt_feet_str = altDf.format(alt_feet);
        targetValueTextView.setBackgroundResource(R.drawable.shape_compassbar);		
		targetValueTextView.setText(getResources().getString(R.string.text_Compass_Altitude)+new DecimalFormat("###.### ").format(alt_meter)+"M (" + alt_feet_str + " Ft)");
		RelativeLayout.LayoutParams params112 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dScreenSizeWidth*0.10));
		params112.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		targetValueTextView.setGravity(Gravity.CENTER);
		targetValueTextView.setTextColor(Color.WHITE);
		/**Text size increases based on device type and screen size */
		if ((large || xlarge))
			targetValueTextView.setTextSize(30);
		else
			targetValueTextView.setTextSize(15);
		lm.addView(targetValueTextView, params112);

		/**Distance Value */
		gpsvalueTextView = new TextView(this);
		gpsvalueTextView.setId(1003);
		gpsvalueTextView.setBackgroundResource(R.drawable.shape_compassbar);
		gpsvalueTextView.setTextColor(Color.WHITE);
		gpsvalueTextView.setText("-- Mi" + " /  " + "-- Km");
		RelativeLayout.LayoutParams params113 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dScreenSizeWidth * 0.10));
		// The bottom bars stack by id: altitude at the bottom (1002), distance above it (1003),
		// coordinates above that (1010), and the sensor warning above the coordinates. Each view
		// needs its id set before a rule refers to it.
		params113.addRule(RelativeLayout.ABOVE, targetValueTextView.getId());
		// gpsvalueTextView has to exist before this call, because setDistanceValue writes into it.
		// It is added to the layout a few lines later.
		setDistanceValue();
		/**Text size increases based on device type and screen size */
		if ((large || xlarge))
			gpsvalueTextView.setTextSize(25);
		else
			gpsvalueTextView.setTextSize(15);

		gpsvalueTextView.setGravity(Gravity.CENTER);
		lm.addView(gpsvalueTextView, params113);
		
		/**latitude and longitude Values */
		latlanValueTextView = new TextView(this);
		latlanValueTextView.setId(1010);
		latlanValueTextView.setBackgroundResource(R.drawable.shape_compassbar);
		latlanValueTextView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params114 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dScreenSizeWidth * 0.10));
		params114.addRule(RelativeLayout.ABOVE, gpsvalueTextView.getId());

		// latlanValueTextView has to be created before this call, because calculateLatLng writes
		// into it.
		calculateLatLng(StandardRouteActivity.activeTargetLatLng.latitude, StandardRouteActivity.activeTargetLatLng.longitude);
		latlanValueTextView.setTextColor(Color.WHITE);
		/**Text size increases based on device type and screen size */
		if ((large || xlarge))
			latlanValueTextView.setTextSize(25);
		else
			latlanValueTextView.setTextSize(15);
		lm.addView(latlanValueTextView, params114);
	
		/**Chcking Sensor Available on the device */
		mySensorManager = (SensorManager) StandardRouteActivity.mapObject.getSystemService(Context.SENSOR_SERVICE);
	
		// The warning is added only when the device reports no orientation sensor. The compass
		// views are still built and simply receive no events.
		if (mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size() <= 0)
		{
			
			/**Show Sensor error warning*/
			TextView	sensor_warning = new TextView(this);
			sensor_warning.setId(1004);
			sensor_warning.setBackgroundResource(R.drawable.shape_compassbar);	
			sensor_warning.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params115 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (dScreenSizeWidth * 0.10));
			params115.addRule(RelativeLayout.ABOVE, latlanValueTextView.getId());	
			/**Text size increases based on device type and screen size */
			if ((large || xlarge))
				sensor_warning.setTextSize(25);
			else
				sensor_warning.setTextSize(15);
			sensor_warning.setTextColor(Color.RED);
			sensor_warning.setText(getResources().getString(R.string.text_Compass_Sensornotfound));
			/**Hide the warning in screenshot mode*/
			if (getResources().getString(R.string.text_ScreenShotMode).equals("true"))
			{
				sensor_warning.setVisibility(View.GONE);
			}
			Log.d("SENSOR", " Not Running");
			Animation shape_alpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
			sensor_warning.startAnimation(shape_alpha);
			lm.addView(sensor_warning,params115);
		}
		
		/**ImageView to show Maps*/
		ImageView show_mapImageView = new ImageView(this);
		show_mapImageView.setId(1006);
		show_mapImageView.setBackgroundResource(R.drawable.icon_showmap);
		RelativeLayout.LayoutParams params115 = new RelativeLayout.LayoutParams((dScreenSizeWidth/8),(dScreenSizeWidth/8));
		params115.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The map icon is placed below the target heading value, which is why that TextView is
		// given id 1007.
		params115.addRule(RelativeLayout.BELOW, TargetHeading_TextValue.getId());
		params115.setMargins(0,(dScreenSizeHeight/100),(dScreenSizeWidth/50), 0);
		lm.addView(show_mapImageView,params115);

		show_mapImageView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.d("show map ","imageview clicked");			
				// Finishing returns to the screen that started the compass.
				CompassActivity.this.finish();
			}
		});

	
		// onSensorChanged measures the bearing to this location. Sensor events start only from
		// onResume, which runs after onCreate, so the location is already set by then.
		targetLocation = new Location("ending point");
		targetLocation.setLatitude(StandardRouteActivity.activeTargetLatLng.latitude);
		targetLocation.setLongitude(StandardRouteActivity.activeTargetLatLng.longitude);
	

	}
	

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		 finish();
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (gpsvalueTextView != null && gpsvalueTextView.getContext() == this)
		{
			gpsvalueTextView = null;
		}
		finish();
	}
	
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps sensor and GPS updates limited to
		// the time the screen is in the foreground. Each start must keep its matching stop.
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		// This is paired with stopUsingGPS in onPause.
		gps_tracker.setLocationsProvider();
	}

	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		gps_tracker.stopUsingGPS();
	}


	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
	   // The settings item is consumed here without any further action.
	   if( item.getItemId() == R.id.action_settings){
	       return true;
	   }
	   return super.onOptionsItemSelected(item);
	}
	
	/**When device is moving then call this function every time
	 * From this function assign the own, target heading values */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		/**Distance calculation*/
		
		setDistanceValue();
		
		/**To create the compass native*/
		float degree = Math.round(event.values[0]); 
		
		float needle_degree = 0.0f;
		
		Location location = gps_tracker.compass_current_Loccation;
		
		// The declination depends on position, altitude and time, so it is rebuilt for every event
		// from the tracker's current fix.
		GeomagneticField geoField = new GeomagneticField(
				Double.valueOf(location.getLatitude()).floatValue(),
				Double.valueOf(location.getLongitude()).floatValue(),
				Double.valueOf(location.getAltitude()).floatValue(),
				System.currentTimeMillis()
				);
		
		
		float tDegree = degree;
		tDegree += geoField.getDeclination(); // converts magnetic north into true north
		// bearingTo returns -180..180 degrees east of true north, so negative values are shifted
		// into 0..360. Example: -90 (due west) becomes 270.
		float bearing = location.bearingTo(targetLocation);
		
		if (bearing < 0) 
		{
			bearing = bearing + 360;
			
		}
		
		// This is the needle angle relative to the top of the screen, wrapped into 0..360.
		// Example: bearing 270 and tDegree 300 give -30, which becomes 330.
		float direction = bearing - tDegree; // the direction north and destination
     	if (direction <0) 
		{
     		direction = 360 + direction;
		}
		needle_degree	=direction;
		
		try
		{
			// API level 11 (Android 3.0) or later uses View.setRotation; older releases take the
			// animation path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				// The dial turns opposite to the device heading so that its north mark keeps
				// pointing north while the phone rotates.
				outerLayer_compass.setRotation(-degree);
				needle_imageview.setRotation(needle_degree);
				
			} 
			else
			{
				RotateAnimation ra = CalculateRotateAnimation(currentDegree,-degree);
				outerLayer_compass.startAnimation(ra);
				
				RotateAnimation ra_needle = CalculateRotateAnimation(currentDegreeNeedle,needle_degree);
				needle_imageview.startAnimation(ra_needle);
				
				// The animation path needs the last end angles stored, so the next RotateAnimation
				// starts where the previous one stopped. Without this the dial would jump back to
				// 0 on every sensor event.
				currentDegree = -degree;
				currentDegreeNeedle = needle_degree;
			}
		}catch (Exception e)
		{
			RotateAnimation ra = CalculateRotateAnimation(currentDegree,-degree);
			outerLayer_compass.startAnimation(ra);
			
			RotateAnimation ra_needle = CalculateRotateAnimation(currentDegreeNeedle,needle_degree);
			needle_imageview.startAnimation(ra_needle);
			
			currentDegree = -degree;
			currentDegreeNeedle = needle_degree;
		}

		AssignMyHeadingValue(degree);
		// The sum equals the bearing minus the declination, which is the target bearing measured
		// from magnetic north. Example: degree 100 and declination 5 give tDegree 105; bearing 45
		// gives direction -60, wrapped to 300; 100 + 300 = 400, which AssignTargetHeadingValue
		// folds to 40.
		AssignTargetHeadingValue(degree+needle_degree);
		AssaignValestoFields();
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	/**Assigning the own heading values
	 * passing degree value*/
	public void AssignMyHeadingValue(float d)
	{
		/**if the degree between 337.5 and 360 and 0 and 22.5
		then assign the value N*/
		if ((d >= (360 - 22.5) && d <= 360) || (d >= 0 && d < 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" N");
		}
		/**if the degree between 22.5 and 67.5
		then assign the value NE*/
		else if (d >= 22.5 && d < (45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" NE");
		}
		/**if the degree between 67.5 and 112.5
		 * then assign the value E*/
		else if (d >= (45 + 22.5) && d < (2 * 45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" E");
		}
		/**if the degree between 112.5 and 157.5
		* then assign the value SE*/
		else if (d >= (2 * 45 + 22.5) && d < (3 * 45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" SE"); 
		}
		/*if the degree between 157.5 and 202.5
		* then assign the value S*/
		else if (d >= (3 * 45 + 22.5) && d < (4 * 45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" S");
		}
		/**if the degree between 202.5 and 247.5
		* then assign the value SW*/
		else if (d >= (4 * 45 + 22.5) && d < (5 * 45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" SW");
		}
		/**if the degree between 247.5 and 292.5
		* then assign the value W*/
		else if (d >= (5 * 45 + 22.5) && d < (6 * 45 + 22.5))
		{
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" W");
		}
		/**if the degree between 292.5 and 337.5
		* then assign the value NW*/
		else if (d > (6 * 45 + 22.5) && d < (7 * 45 + 22.5))
		{
			// The NW sector starts with a strict >, so exactly 292.5 falls through to "?".
			MyHeading_TextValue.setText(new DecimalFormat("###.##").format(d) + "\u00b0" +" NW");
		} else
		{

			/**if the degree value not find in any of the above category
			assigning the value of  ?*/
			MyHeading_TextValue.setText("?");
		}
	}

	/**Assigning the target heading values
	 * passing degree value*/
	public void AssignTargetHeadingValue(float tHeadingDegree) 
	{
		// The sum passed in from onSensorChanged is a heading in 0..360 plus a needle angle in
		// 0..360, so one subtraction brings it back into range. Example: 410 becomes 50.
		if(tHeadingDegree>360)
			tHeadingDegree=tHeadingDegree-360;
		/**if the degree between 337.5 and 360 and 0 and 22.5
		then assign the value N*/
		
		if ((tHeadingDegree >= (360 - 22.5) && tHeadingDegree <= 360)|| (tHeadingDegree >= 0 && tHeadingDegree < 22.5))
		{
            TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " N");
		}
		/**if the degree between 22.5 and 67.5
		then assign the value NE*/
		else if (tHeadingDegree >= 22.5 && tHeadingDegree < (45 + 22.5))
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " NE");
		}
		/**if the degree between 67.5 and 112.5
		 * then assign the value E*/
		else if (tHeadingDegree >= (45 + 22.5)&& tHeadingDegree < (2 * 45 + 22.5)) 
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " E");
		}
		/**if the degree between 112.5 and 157.5
		* then assign the value SE*/
		else if (tHeadingDegree >= (2 * 45 + 22.5)&& tHeadingDegree < (3 * 45 + 22.5))
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " SE");
		}
		/**if the degree between 157.5 and 202.5
		* then assign the value S*/
		else if (tHeadingDegree >= (3 * 45 + 22.5) && tHeadingDegree < (4 * 45 + 22.5))
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " S");
		}
		/**if the degree between 202.5 and 247.5
		* then assign the value SW*/
		else if (tHeadingDegree >= (4 * 45 + 22.5) && tHeadingDegree < (5 * 45 + 22.5))
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " SW");
		}
		/**if the degree between 247.5 and 292.5
		* then assign the value W*/
		else if (tHeadingDegree >= (5 * 45 + 22.5)&& tHeadingDegree < (6 * 45 + 22.5))
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " W");
		}
		/**if the degree between 292.5 and 337.5
		* then assign the value NW*/
		else if (tHeadingDegree > (6 * 45 + 22.5)&& tHeadingDegree < (7 * 45 + 22.5)) 
		{
			TargetHeading_TextValue.setText(new DecimalFormat("###.#").format(tHeadingDegree) + '\u00B0' + " NW");
		} 
		/**If the degree is less then zero*/
		else if (tHeadingDegree <0)
		{
			TargetHeading_TextValue.setText("Nil");
		}
		else
		{
			/**if the values not found then assign the ?*/
			TargetHeading_TextValue.setText("?");
		}
	}
	
	public RotateAnimation CalculateRotateAnimation(float fromDegree,float toDegree)
	{
		RotateAnimation ra = new RotateAnimation(
				fromDegree, 
				toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// The pivot at half width and half height turns the image about its own centre.
		// setFillAfter keeps the final angle after the 210 ms animation ends, instead of snapping
		// back.
		ra.setDuration(210);
		ra.setFillAfter(true);
		
		return ra;
		
	}
	
	/**Assigning the distance,latitude,longitude values to the required fields in the screen*/
	public void AssaignValestoFields()
	{
		/**get the destination latitude,longitude
		to pass the finding the latitude&longitude value */
		if (StandardRouteActivity.activeTargetLatLng != null) 
		{
			calculateLatLng(StandardRouteActivity.activeTargetLatLng.latitude, StandardRouteActivity.activeTargetLatLng.longitude);
		}
		setDistanceValue();
		setAltitudeValue();
	}
	
	
	/**Formats the coordinates as degrees, minutes and seconds*/	 
	 public void calculateLatLng(double lat, double lng) {

		    // The degrees keep the sign of the input while the minutes and seconds are made
		    // positive, and the hemisphere letter is added as well. Example: -33.8688 gives -33,
		    // then 52 minutes, then (52.128 - 52) * 60 = 7.68 seconds, so the text reads
		    // -33°52'7.68" S. For inputs between -1 and 0 the degrees read 0, and only the letter
		    // shows the sign.
		    int degr = (int) lat;
		    float dif = (float) (lat - degr);
		    int min = (int) (dif * 60.0);
		    float sec = (float) (( (dif*60.0) - min ) * 60.0);
		    if(min<0){
		    	min=min*-1;
		    }
		    if(sec<0){
		    	sec=sec*-1;

		    }

		    // begin longitude calculations

		    int degrLng = (int) lng;
		    float difLng = (float) (lng - degrLng);
		    int minLng = (int) (difLng * 60.0);
		    float secLng = (float) (( (difLng*60.0) - minLng ) * 60.0);
		    if(minLng<0){
		    	minLng=minLng*-1;
		    }
		    if(secLng<0){
		    	secLng=secLng*-1;

		    }

		    boolean isSouth;
		    if (lat < 0) {
		        isSouth = true;
		    } else {
		        isSouth = false;
		    }

		    boolean isWest;
		    if (lng < 0) {
		        isWest = true;
		    } else {
		        isWest = false;
		    }

			latlanValueTextView.setText(degr +"\u00b0"+ min + "'"
					+ new DecimalFormat("###.###").format(sec)+ "\" "
					+ (isSouth ? "S" : "N") +"    " 
					+ degrLng + "\u00b0"
					+ minLng + "'"
					+ new DecimalFormat("###.###").format(secLng) + "\" "
					+ (isWest ? "W" : "E"));

		}
	 
	 
	 public void setDistanceValue()
		{

			double distance_meter=StandardRouteActivity.mapObject.GetDistancebetweenLocations();

			
			/** Calculate the miles using meter distance */
			if (distance_meter > 0) {

				double distance_Kilometers = distance_meter * 0.001;

				double distance_Miles = distance_meter * 0.0006213;

				DecimalFormat df_Miles = new DecimalFormat("###.##");
				String roundeddistance = String.valueOf(df_Miles.format(distance_Miles));
				String distEntry = roundeddistance + " Mi" + " / ";
				/** Convert the Double to String Vales */
				DecimalFormat twoDForm = new DecimalFormat("###.##");
				String roundedDistanceKilometers = String.valueOf(twoDForm.format(distance_Kilometers));
				roundeddistance = distEntry + roundedDistanceKilometers + " Km";
				/** set the Distance in distance Text View in miles and kilometers */
				gpsvalueTextView.setText(roundeddistance);
			}
			
		}
	 
	 
	 public void setAltitudeValue()
     {
		 // When there is no current user location, the altitude shows as 0. The altitude block in
		 // onCreate reads the location without this check.
		 float alt_meter = (float) (StandardRouteActivity.currentUserLocation != null ? StandardRouteActivity.currentUserLocation.getAltitude():0.0);
         double alt_feet = alt_meter * 3.2808;
         DecimalFormat altDf = new DecimalFormat("###.### ");
         String alt_feet_str = altDf.format(alt_feet);
		
         targetValueTextView.setText(getResources().getString(R.string.text_Compass_Altitude)+new DecimalFormat("###.### ").format(alt_meter)+"M (" + alt_feet_str + " Ft)");
     }
}
