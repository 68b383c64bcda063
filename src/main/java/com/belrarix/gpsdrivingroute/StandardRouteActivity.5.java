package com.belrarix.gpsdrivingroute;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belrarix.gpsdrivingroute.helper.CustomDialogManager;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer_menu;
import com.belrarix.maprouteview.MyPath;
import com.belrarix.maprouteview.Preferences;
import com.belrarix.maprouteview.Step;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener,TextToSpeech.OnInitListener
{
	Tracker mTracker;
	final Context context = this;
	public  StandardRouteActivity SRActivity;
	public GoogleMap mapView;
	
	private AdView adView_CUSTOM_SIZE;
	public static String language_code;
	/**
	 * Static, so the chosen route number is shared by every instance of this activity.
	 */
	public static int Route_No = 0;
	Button standardButton, trafficButton, satelliteButton;
	Button route_Not_TextView;
	ArrayList<Polyline> polyLine_Route;
	ArrayList<MyPath> placeal;
	ViewFlipper mViewFlipper;
	TextView textviewRouteIns;
	ImageButton ib_showimage_kmp,ib_showimage_mph;
	public ImageView imageView_stepType;
	Bitmap myImg;

	public MultiDirectionSlidingDrawer multi;
	MultiDirectionSlidingDrawer_menu multi_menu;
	ConnectionDetector cd;
	Handler handlerAdLoading;
	Runnable runnableAdLoading;
	public TextToSpeech mTextToSpeech;
	boolean isInternetPresent = false;
	
	ImageView imageView_warning_map;
	Marker markerEnd;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Static source and target are read by other activities and kept after this one finishes.
	 */
	public static LatLng activeSourceLatLng,	activeTargetLatLng;
	public static String activeTargetLocationId,activeTargetLocationName;
 
	
	public Boolean travelmode_close = false;
	public static StandardRouteActivity mapObject;
	SensorManager mySensorManager;
	boolean isSensorRunning = false;
	float  newCompassWidth = 0;
	float  newCompassHeight = 0; 
	int stepsIndex = 0;
	public int gravity_dirction=3;
	
	public Boolean check_update = false; 
	
	public String travelMode;
	
	public boolean isActiveTargetChanged = false;
	
	ArrayList<Polyline> Route_Polyline_optional_Path = new ArrayList<Polyline>();
	
	public Boolean alternatives = false;
	
	boolean mIsPremium = false;
	
	@Override
	public void onClick(View v) 
	{
			switch (v.getId()) 
		   {
		   case R.id.standardButton:
			   mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Standard Map").build());
				mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapView.setTrafficEnabled(false);
				mapView.setBuildingsEnabled(true);
				standardButton.setBackgroundResource(R.drawable.shape_mapselect);	
				trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
				satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			// Traffic mode leaves the current map type as it is and only adds the traffic layer
			// and turns off buildings.
			case R.id.trafficButton:	
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Traffic Map").build());
				mapView.setTrafficEnabled(true);
				mapView.setBuildingsEnabled(false);
				standardButton.setBackgroundColor(Color.parseColor("#00000000"));
				trafficButton.setBackgroundResource(R.drawable.shape_mapselect);	
				satelliteButton.setBackgroundColor(Color.parseColor("#00000000"));
				
				break;
			case R.id.satelliteButton:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Satellite Map").build());
				mapView.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				mapView.setTrafficEnabled(false);
				standardButton.setBackgroundColor(Color.parseColor("#00000000"));
				trafficButton.setBackgroundColor(Color.parseColor("#00000000"));
				satelliteButton.setBackgroundResource(R.drawable.shape_mapselect);	
				break;

			case R.id.ib_showimage_kmp:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Kph").build());
				// The two speed buttons hold opposite tags, "1" for the selected unit, and
				// displaySpeed runs after the tags are set.
				ib_showimage_kmp.setTag("1");
				ib_showimage_mph.setTag("0");
				ib_showimage_kmp.setBackgroundResource(R.drawable.kph_h);
				ib_showimage_mph.setBackgroundResource(R.drawable.mph);
				displaySpeed();
				break;
			case R.id.ib_showimage_mph:	
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Mph").build());
				ib_showimage_kmp.setTag("0");
				ib_showimage_mph.setTag("1");
				ib_showimage_kmp.setBackgroundResource(R.drawable.kph);
				ib_showimage_mph.setBackgroundResource(R.drawable.mph_h);
				displaySpeed();
				break;
			case R.id.imageView_myLocation:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Mylocation Image").build());
				if(activeSourceLatLng != null)
				{
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(activeSourceLatLng, 18);
					mapView.animateCamera(cameraUpdate);
				}
				else
				{
					Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotAvailable), Toast.LENGTH_SHORT).show();
				}
				break;			
				
		case R.id.menu_ll_language:
			CustomDialogManager.customdialogchooselanguage(this,false);
			break;
			
			case R.id.menu_ll_parking:
				{
					Intent parking_intent=new Intent(this,ParkingNavigationActivity.class);
					startActivity(parking_intent);
					multi_menu.close();
				}
			 break;
			case R.id.menu_ll_SpeedAlert:
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Speed Alert").build());
				dialog_DisplaySpeedAlert();
				multi_menu.close();
			 break;
			case R.id.menu_ll_share_currentPlace:
					current_address();
				 multi_menu.close();
				break;	
				
			case R.id.menu_ll_infosetting:
				{
					Intent info_intent=new Intent(this,AboutusActivity.class);
					startActivity(info_intent);
					multi_menu.close();
				}
				break;	
				case R.id.menu_ll_updatestatus:
					{
						getResources().getString(R.string.appVersionName);
						
						// check_update is set only when the update task was actually started.
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							new Getupdate_AsyncTask().execute();
							check_update = true;
						}
						else {
							alert.showInternetAlertMessage(SRActivity);
						}
						multi_menu.close();
					}
				break;
				
			case R.id.menu_ll_Help:
					alert.showAlertDialogInfo(this, getResources().getString(R.string.text_Title_Info),
					getResources().getString(R.string.text_AddLocationAlert)+"\n\n"+
					getResources().getString(R.string.text_AddQuickRouteAlert), true);
				break;
				case R.id.menu_ll_send_report:
					Send_Report send_Report=new Send_Report();
					send_Report.send_Reportdialog(this);
					break;
			case R.id.iv_LeftArrow:
				if(stepsIndex>0)
				{
					stepsIndex--;
					multi.close();
					multi_menu.close();
					zoomStep();
					displayBottomRouteInfo();
				}
				break;
				
			case R.id.textviewRouteIns:
				// The view is disabled before the dialog opens, so repeated taps do nothing until
				// it is enabled again.
				textviewRouteIns.setEnabled(false);

				dialogRouteinfo();
				break;
				
			case R.id.iv_RightArrow:		
				// stepsIndex ranges from 0 to steps.size() - 1 of the route shown. With 4 steps
				// the right arrow stops at index 3.
				if(stepsIndex<placeal.get(Route_No).steps.size()-1)
				{
					stepsIndex++;
					multi.close();
					multi_menu.close();
					zoomStep();
					displayBottomRouteInfo();
				}
				break;
			case R.id.imageView_stepType:	
				
					// The tag toggles between "0" and "1". "1" shows the tilt icon and zooms to
					// the current step, and "0" zooms out to the whole route.
					if(imageView_stepType.getTag().equals("0"))
					{
						imageView_stepType.setTag("1");
						imageView_stepType.setImageResource(R.drawable.maptilt);
						zoomStep();
					}
					else
					{
						imageView_stepType.setTag("0");
						imageView_stepType.setImageResource(R.drawable.mapnormal);
						zoomRoute();
					}
				
				break;		

			case R.id.imageView_travelmode:
				travelmode_close = true;
				dialog_SelectTravelMode();
				break;
				
		case R.id.imageView_warning_map:
				imageView_warning_map.clearAnimation();
				imageView_warning_map.setVisibility(View. GONE);
				cd.Authentication_process("all");
				break;
					
		case R.id.imageview_Icon_parking:
			
			if(activeSourceLatLng != null)
			{
				mTracker.send(new HitBuilders.EventBuilder().setCategory("MapButton").setAction("click").setLabel("Map Parking icon").build());
				String sLocation = Preferences.getActiveParkingLatLng(this);
				if(sLocation == null)
				{
					AlertParkingAddPlace();
				}
				else
				{
					Intent callParking_Intent=new Intent(this,ParkingNavigationActivity.class);
					startActivity(callParking_Intent);
				}
			}
			else
				{
					Toast.makeText(this, getResources().getString(R.string.text_MyLocationNotFound), Toast.LENGTH_LONG).show();
				}
			break;
			// Route_No must change before the redraw calls so the newly chosen route is drawn.
			// stepsIndex goes back to 0 before displayBottomRouteInfo because the new route can
			// have fewer steps than the old index.
			case R.id.route_Left_arrow:
				if(Route_No>0)
				{
					Route_No--;
					display_arrow();
					multi.close();
					multi_menu.close();
					redraw_optionalRoute();
					removePolyLine();
					drawPath(placeal.get(Route_No).steps);
					stepsIndex = 0;
					displayBottomRouteInfo();
					// Route_No is zero-based, but the label shows it one-based, so route 0 reads
					// "1".
					route_Not_TextView.setText(""+ (Route_No+1));
					zoomRoute();
				}
				break;					
			case R.id.route_Right_arrow:
				if(Route_No<placeal.size()-1)
				{
					Route_No++;
					display_arrow();
					redraw_optionalRoute();
					removePolyLine();
					drawPath(placeal.get(Route_No).steps);
					stepsIndex = 0;
					displayBottomRouteInfo();
					multi.close();
					multi_menu.close();
				    route_Not_TextView.setText(""+ (Route_No+1));
				    zoomRoute();
				}
				break;			
				
			default:
				break;
			}

	
	}

	
	public   void SetAppLanguage()
	   {
		
	   	language_code = Preferences.getSelectedLanguage(context);
		// Falls back to the device language when the user has never chosen one.
		if(language_code== null)
			language_code = Preferences.getDeviceLanguageCode(this);
		
		gravity_dirction = Gravity.LEFT;
		// Right gravity for Arabic applies only above API 16, where the platform supports
		// right-to-left layout. Otherwise it stays left.
		if (Build.VERSION.SDK_INT > 16)
		{
			if(language_code.equals("ar"))
				gravity_dirction = Gravity.RIGHT;
	    }
		Locale locale = new Locale(language_code);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	   }
	
	
	public void changeSelectedLanguage()
	{
		final Dialog dialog = new Dialog(this,R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Reports language_code as it was before this call, since the new value is only read
		// further down.
		mapObject.mTracker.send(new HitBuilders.EventBuilder().setCategory("Language Button").setAction("Click").setLabel("Language changed to : "+language_code).build());
		
		
		RelativeLayout relativeLayout_TransitionMain = new RelativeLayout(this);
		relativeLayout_TransitionMain.setBackgroundResource(R.drawable.shape_insdialog);
		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relativeLayout_TransitionMain.setLayoutParams(mRLParams);
		
		TextView TextView_Loading = new TextView(this);
		// This id is needed because the progress bar is placed above this view by id.
		TextView_Loading.setId(1);
		TextView_Loading.setText(getResources().getString(R.string.text_TransitionMsg));
		TextView_Loading.setTextAppearance(this, R.style.style_tLarge);
		TextView_Loading.setTextColor(Color.BLACK);
		TextView_Loading.setTypeface(Typeface.SERIF, Typeface.BOLD);
		TextView_Loading.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams mRLParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRLParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout_TransitionMain.addView(TextView_Loading, mRLParams1);

		ProgressBar ProgressBar_Loading = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams mRLParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRLParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRLParams2.addRule(RelativeLayout.ABOVE, TextView_Loading.getId());
		relativeLayout_TransitionMain.addView(ProgressBar_Loading, mRLParams2);
		
		dialog.setContentView(relativeLayout_TransitionMain);
		
		dialog.show();
		
		
		
		// The locale is applied again, then the activity restarts through TransitionActivity and
		// finishes, so its views are rebuilt with the new language.
		language_code = Preferences.getSelectedLanguage(context);
		{
			Locale locale1 = new Locale(language_code);
			Locale.setDefault(locale1);
			Configuration config = new Configuration();
			config.locale = locale1;
			getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		 
		}
		
		Intent in = new Intent(this, TransitionActivity.class);
		startActivity(in);
		finish();
	}

	/**
	 * A quick route always uses driving mode with no alternatives, and one end marker is reused
	 * rather than adding a new one.
	 */
	public void DrawQuickRoute(LatLng latlng_addPlace)
	{
		travelMode = "driving"; 
		Preferences.set_TravelMode(this,travelMode);
		alternatives = false;
		if(markerEnd == null)
		{
			markerEnd  = mapView.addMarker(new MarkerOptions()
			.position(latlng_addPlace)
			.title(getResources().getString(R.string.text_QuickRoute))
			.draggable(false)
			.snippet("-1@##@3@##@2")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active)));
		}
		else
		{
			markerEnd.setPosition(latlng_addPlace);
			markerEnd.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active));
		}
		
		// The id "-1" marks the quick route target; the marker snippet above starts with the same
		// value.
		activeTargetLocationId = "-1";
		activeTargetLocationName = getResources().getString(R.string.text_QuickRoute);
		activeTargetLatLng = latlng_addPlace;

		redrawMap();
	}
	
	/**
	 * Stops speech so instructions for the old route are not read out over the new one. Old lines
	 * are removed before createMapFielsds draws new ones.
	 */
	public void redrawMap()
	{
		if(mTextToSpeech!=null)
		{
			mTextToSpeech.stop();
		}
		stepsIndex = 0;
		removePolyLine();
		removePolyLine_optionalRoute();
		
		// The flag is cleared before assignLocationDetails so the details are reloaded once per
		// target change.
		if(isActiveTargetChanged == true)
		{
			isActiveTargetChanged = false;
			assignLocationDetails();
		}
		createMapFielsds();
	}
	/**
	 * Builds one polyline per step, in step order, so polyLine_Route index i matches steps index
	 * i. Only the first step is green and every later step is red, which marks step 0 as current.
	 */
	public void drawPath(ArrayList<Step> steps)
	{
		polyLine_Route = new ArrayList<Polyline>();
		int col = Color.GREEN;
		for (Iterator<Step> iterator = steps.iterator(); iterator.hasNext();) 
		{
			Step stepPoints = (Step) iterator.next();
			drawPolyLine(stepPoints.pDetails, col);
			col = Color.RED;
        }
	
	}
		public void drawPath_optional(ArrayList<Step> steps)
		{
			
			
			// Alternative routes use one colour for every step, unlike drawPath.
			int col = Color.parseColor("#00B2EE");
			for (Iterator<Step> iterator = steps.iterator(); iterator.hasNext();) 
			{
				Step stepPoints = (Step) iterator.next();
				drawPolyLine_optionalPath(stepPoints.pDetails, col);
	        }
		
		}
	private void drawPolyLine(ArrayList<LatLng> points, int color)
	{ 
		// Main and alternative routes are drawn at the same width of 5.
		PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
		rectLine.addAll(points);
		Polyline polylins = mapView.addPolyline(rectLine);
		polyLine_Route.add(polylins);
	}
	private void drawPolyLine_optionalPath(ArrayList<LatLng> points, int color)
	{ 
		PolylineOptions rectLine = new PolylineOptions().width(5).color(color);
		rectLine.addAll(points);
		Polyline polylins = mapView.addPolyline(rectLine);
		
		Route_Polyline_optional_Path.add(polylins);
		
	}
	public void selectPolyLine()
	{	
			for (Iterator<Polyline> iterator = polyLine_Route.iterator(); iterator.hasNext();) 
			{
				Polyline polyline = (Polyline) iterator.next();
				polyline.setColor(Color.RED);
			}
			
			// Each entry in polyLine_Route belongs to the step at the same index, so stepsIndex
			// must be below polyLine_Route.size(). All lines are reset to red, then the current
			// step alone turns green.
			polyLine_Route.get(stepsIndex).setColor(Color.GREEN);
	}
	public void removePolyLine()
	{
		// Removes the lines from the map but keeps the list; drawPath replaces it with a new one.
		if (polyLine_Route != null)
		{	
			for (Iterator<Polyline> iterator = polyLine_Route.iterator(); iterator.hasNext();) 
			{
				Polyline polylins = (Polyline) iterator.next();
				polylins.remove();
			}
		}
	}
	public void removePolyLine_optionalRoute()
	{
		if (Route_Polyline_optional_Path != null)
		{	
			for (Iterator<Polyline> iterator = Route_Polyline_optional_Path.iterator(); iterator.hasNext();) 
			{
				Polyline polylins = (Polyline) iterator.next();
				polylins.remove();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void initializeMapCompass()
	{
		
		mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The orientation sensor type is deprecated, hence the suppressed warning. Only the first
		// sensor in the list is registered.
		List<Sensor> mySensors = mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		
		if (mySensors.size() > 0) 
		{
			Log.d("SENSOR", "Map Sensor Running");
			// Every screen size gets the same scale of 1 and the same compass image.
			switch (getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;

				default:
					newCompassWidth = 1f;
					newCompassHeight = 1f;
					myImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_showcompass);
					break;
			}
		
			mySensorManager.registerListener(myMapSensorEventListener, mySensors.get(0), SensorManager.SENSOR_DELAY_GAME);
			// isSensorRunning records whether a listener was registered at all.
			isSensorRunning = true;
		} 
		else 
		{
			isSensorRunning = false;
			Log.d("SENSOR", "Map Sensor Not Running");
		}
	}
	
	public RotateAnimation CalculateRotateAnimation(float startDegrees,float endDegrees) 
	{
		final RotateAnimation ra = new RotateAnimation(startDegrees, endDegrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The animation turns around the view's centre in 210 ms. setFillAfter keeps the end
		// angle, so the next rotation can start from it.
		ra.setDuration(210);
		ra.setFillAfter(true);
		return ra;
	}
	public void create_MapFields()
	{
		// Runs only when the flipper is not on child 1. The pending ad callback is cancelled
		// before the map views are built and the flipper steps back.
		if(mViewFlipper.getDisplayedChild() !=1)
		{
				handlerAdLoading.removeCallbacks(runnableAdLoading);
				assignLocationDetails();
				createMapFielsds();
				checkfirst();
				mViewFlipper.showPrevious();	
		}
	}

	public  void Check_IAPAdremoval()
	{
		boolean checkFirstLoad = Preferences.getFirstLaunch(this);
		if(checkFirstLoad)
		{
			Date todayDate = new Date();
			Log.i("Date", "day : "+todayDate.getDay()+", hours : "+todayDate.getHours()+
				", minutes : "+todayDate.getMinutes()+", month : "+todayDate.getMonth()+
				", time : "+todayDate.getTime()+", date : "+todayDate.getDate()+", year : "+todayDate.getYear());
		
			// On first launch the ad removal status starts as false and today's day of the month
			// is saved for later comparison.
			Preferences.saveIAPAdRemovalGoogleStatus(this,false);	
			Preferences.saveInfoDate(this, todayDate.getDate());
			
			MakeDelay(30);
			createAds();
		}
		else
		{
			if(mIsPremium ==false)
			{
				int tDate = Preferences.getInfoDate(this);
				Date todayDate = new Date();
				// getDate() returns the day of the month, 1 to 31. With 14 stored and a date of
				// 15, the delay runs and 15 is saved. The same day number in a later month counts
				// as the same day.
				if(todayDate.getDate()!=tDate){
					Preferences.saveInfoDate(this, todayDate.getDate());	
					MakeDelay(30);
							
				}
				createAds();
			}
			else
			{
				// Premium users get no new ads; an existing ad view is only hidden.
				try
				{
					if(adView_CUSTOM_SIZE != null)
					{
						adView_CUSTOM_SIZE.setVisibility(View.GONE);
					}
					
				} catch (Exception ex)
				{
					Log.w("Error destroy Ads", ex);
				}
			}
		}
	}


}
