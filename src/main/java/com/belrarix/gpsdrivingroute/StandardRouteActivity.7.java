package com.belrarix.gpsdrivingroute;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.android.gms.maps.GoogleMap;
import com.belrarix.gpsdrivingroute.helper.MultiDirectionSlidingDrawer;
import com.belrarix.gpsdrivingroute.helper.ShareLocationManager;
import com.belrarix.maprouteview.Preferences;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener, TextToSpeech.OnInitListener 
{
	int status;
	int keyId;
	DatabaseHandler db;
	public int dScreenSizeWidth, dScreenSizeHeight;
	public String Speak_instruction;
	public TextToSpeech mTextToSpeech;
	public GoogleMap mapView;
	public RelativeLayout location_relative;
	public RelativeLayout menu_relative;
	public MultiDirectionSlidingDrawer multi;
	public TableLayout t1;
	public RadioButton Sound_visible_Radiobutton, Sound_inVisible_radiobutton;
	public ImageView iconTextToSpeech, imageView_stepType;
	RadioButton mapview_3d_visible, mapview_3d_invisible;

	final Context context = this;
	public String sScreenSize = null;
	public int gravity_dirction = Gravity.LEFT;
	String address = null;
	String city = null;
	String country = null;
	public static String language_code;
	public boolean isActiveTargetChanged = false;
	public static Location currentUserLocation;

	/**
	 * Rebuilds the location list from the database: every stored location adds four rows to t1
	 * (name with active toggle, latitude with delete, longitude with share, then a divider). Each
	 * row and button is tagged with the location ID so the click handlers can find the record
	 * again. sScreenSize, db and t1 must be set before this runs, or the calls below throw.
	 */
	public void createObjects() 
	{
		List<LocationTable> locationDatas = db.getAllLocationsData(); 
		Log.e("Location details", ""+locationDatas);

		// Shows up to six fractional digits and drops trailing zeros, for example 12.3456789
		// becomes "12.345679" and 12.5 stays "12.5".
		DecimalFormat df = new DecimalFormat("###.######");
		if (locationDatas != null && locationDatas.size() > 0) 
		{
			Log.e("Location data", "there is datas are predent");
			for (LocationTable locationData : locationDatas) 
			{
				Log.i("Reading data", locationData.getLocationID() + ", " + locationData.getLocationName() + ", " + locationData.getLocationLatitude() + ", "
						+ locationData.getLocationLongitude() + ", " + locationData.getLocationStatusId());
				status = locationData.getLocationStatusId();
				
				TableRow tableRow1 = new TableRow(this);
				tableRow1.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 100, dScreenSizeWidth / 100, dScreenSizeHeight / 200);
				tableRow1.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
				rowParams.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams.height = TableRow.LayoutParams.WRAP_CONTENT ;
				tableRow1.setSelected(true);

				TextView labelLocationTextView = new TextView(this);
				labelLocationTextView.setText(getResources().getString(R.string.text_LocationTab_Location));
				labelLocationTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLocationTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLocationTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLocationTextView.setSingleLine(true);
				labelLocationTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params = new TableRow.LayoutParams();
				// Text columns take a fixed share of the screen width. On a 1080 px wide screen
				// this is 1080 / 2.7 = 400 px.
				rowColumn_Params.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow1.addView(labelLocationTextView, rowColumn_Params);

				TextView nameLocationTextView = new TextView(this);
				nameLocationTextView.setText("" + locationData.getLocationName());
				nameLocationTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					nameLocationTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				nameLocationTextView.setTypeface(Typeface.SANS_SERIF);
				nameLocationTextView.setSingleLine(true);
				nameLocationTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params1 = new TableRow.LayoutParams();
				rowColumn_Params1.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params1.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params1.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow1.addView(nameLocationTextView, rowColumn_Params1);

				ToggleButton activeinactiveToggleButton = new ToggleButton(this);
				activeinactiveToggleButton.setTag(locationData.getLocationID());
				activeinactiveToggleButton.setTextOff("");
				activeinactiveToggleButton.setTextOn("");
				// Text is cleared and no lines are reserved, so only the background drawable
				// shows. It is switched between active and inactive to match the checked state.
				activeinactiveToggleButton.setLines(0);
				if (locationData.getLocationStatusId()==1)
				{
					activeinactiveToggleButton.setBackgroundResource(R.drawable.icon_active);
					activeinactiveToggleButton.setChecked(true);
				}
				else
				{
					activeinactiveToggleButton.setBackgroundResource(R.drawable.icon_inactive);
					activeinactiveToggleButton.setChecked(false);
				}
				
				TableRow.LayoutParams rowColumn_Params2 = new TableRow.LayoutParams();
				// Square icon cell sized from the width in both directions, for example 1080 / 10
				// = 108 px.
				rowColumn_Params2.width = (dScreenSizeWidth / 10);
				rowColumn_Params2.height = (dScreenSizeWidth / 10);
				// 0x11 is CENTER_HORIZONTAL (0x01) combined with CENTER_VERTICAL (0x10), which
				// centres the icon in its cell.
				rowColumn_Params2.gravity = 0x11;
				tableRow1.addView(activeinactiveToggleButton, rowColumn_Params2);
				activeinactiveToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton v, boolean isChecked) 
					{
						 Log.d("switch state", "1");
						// Every location is reset to 0 first, so at most one stays active
						// afterwards. If that reset changes no rows, nothing else is updated, but
						// the table is still rebuilt.
						if (db.updateAllLocationStatusId(0) > 0) 
						{
							isActiveTargetChanged = true;
							// The tag was set to the Integer location ID above. The cast fails if
							// it is ever set to another type.
							int keyId = (Integer) v.getTag();
							if (db.updateLocationStatusId(keyId, (isChecked ? 1 : 0)) > 0) 
							{
								Log.d("Location update", "updatedddd.. tag=" + v.getTag() + " " + isChecked);
								if(isChecked)
								{
									v.setBackgroundResource(R.drawable.icon_active);
									dialog_SelectTravelMode();
									db.updateAllFavouriteplacesStatusId(0);
									Log.d("update", "toggle button active " + isChecked);
									multi.close();
								}
								else
								{
									v.setBackgroundResource(R.drawable.icon_inactive);
									mapView.setPadding(0, 0, 0, 0);
									redrawMap();
									 Log.d("update", "toggle button inactive");
								}
							}
						}
						// This rebuilds the whole table from the database, so the views touched
						// above are discarded and the list reflects the stored state.
						redrawEverything();
					}
				});
				
				tableRow1.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
				
				t1.addView(tableRow1, rowParams);

				TableRow tableRow2 = new TableRow(this);
				tableRow2.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 200, dScreenSizeWidth / 100, dScreenSizeHeight / 200);
				tableRow2.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params3 = new TableRow.LayoutParams();
				rowColumn_Params3.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params3.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params3.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;

				TextView labelLatitudeTextView = new TextView(this);
				labelLatitudeTextView.setText(getResources().getString(R.string.text_LocationTab_Latitude));
				labelLatitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLatitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLatitudeTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLatitudeTextView.setSingleLine(true);
				labelLatitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params4 = new TableRow.LayoutParams();
				rowColumn_Params4.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow2.addView(labelLatitudeTextView, rowColumn_Params4);

				TextView valueLatitudeTextView = new TextView(this);
				// The coordinate is stored as text. A value that is not a number throws here and
				// stops the whole rebuild.
				Double Latitude_db = Double.parseDouble(locationData.getLocationLatitude());
				valueLatitudeTextView.setText("" + df.format(Latitude_db));
				valueLatitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					valueLatitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				valueLatitudeTextView.setTypeface(Typeface.SANS_SERIF);
				valueLatitudeTextView.setSingleLine(true);
				valueLatitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params5 = new TableRow.LayoutParams();
				rowColumn_Params5.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params5.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params5.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow2.addView(valueLatitudeTextView, rowColumn_Params5);

				Button deleteButton = new Button(this);
				deleteButton.setBackgroundResource(R.drawable.icon_delete);
				deleteButton.setSingleLine(true);
				deleteButton.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params6 = new TableRow.LayoutParams();
				rowColumn_Params6.width = (dScreenSizeWidth / 10);
				rowColumn_Params6.height = (dScreenSizeWidth / 10);
				rowColumn_Params6.gravity = 0x11;
				tableRow2.addView(deleteButton, rowColumn_Params6);
				deleteButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Log.i("delete data", "------- delete clicked --------");
						// Stored in the field rather than a local because the dialog's Yes handler
						// reads it later. A second delete tap before confirming replaces the ID
						// that will be deleted.
						keyId = (Integer) v.getTag();
						
						AlertDialog.Builder deleteAlert = new AlertDialog.Builder(context);
						deleteAlert.setMessage(getResources().getString(R.string.text_Marker_DeleteMsg));
						deleteAlert.setCancelable(true);

						// Setting Positive "Yes" Button
						deleteAlert.setPositiveButton(getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								// The record is read before deleting because its status decides
								// the map update, and it cannot be read once the row is gone.
								LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
								if (LocationDataStatus != null) 
								{
									int status_in = LocationDataStatus._statusId;
									Log.e("in Location", "Delete Marker status" + status_in);
									if (db.deleteLocationData(keyId) > 0) 
									{
										// Deleting the active target needs a full map redraw with
										// the padding reset. Any other location only needs its own
										// marker removed.
										if(status_in ==1)
										{
											isActiveTargetChanged = true;
											mapView.setPadding(0, 0, 0, 0);
											redrawMap();
										}
										else
										{
											RemoveLocationMarker(keyId);
										}
										redrawEverything();
										Log.d("location delete", " success.. tag=" + keyId);
									}
								}
								dialog.cancel();
							}
						});
						// Setting Negative "NO" Button
						deleteAlert.setNegativeButton(getResources().getString(R.string.text_AlertOption_No), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int id) 
							{
								dialog.cancel();
							}
						});
						deleteAlert.show();
					}
				});
				t1.addView(tableRow2, rowParams);

				TableRow tableRow3 = new TableRow(this);
				tableRow3.setPadding(dScreenSizeWidth / 100, dScreenSizeHeight / 200, dScreenSizeWidth / 100, dScreenSizeHeight / 100);
				tableRow3.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams();
				rowParams1.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams1.height = TableRow.LayoutParams.WRAP_CONTENT ;

				TextView labelLongitudeTextView = new TextView(this);
				labelLongitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				labelLongitudeTextView.setText(getResources().getString(R.string.text_LocationTab_Longitude));
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					labelLongitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				labelLongitudeTextView.setTypeface(Typeface.SERIF, Typeface.BOLD);
				labelLongitudeTextView.setSingleLine(true);
				labelLongitudeTextView.setTextColor(Color.WHITE);
				TableRow.LayoutParams rowColumn_Params7 = new TableRow.LayoutParams();
				rowColumn_Params7.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params7.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params7.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow3.addView(labelLongitudeTextView, rowColumn_Params7);

				TextView valueLongitudeTextView = new TextView(this);
				Double Longitude_db = Double.parseDouble(locationData.getLocationLongitude());
				valueLongitudeTextView.setText("" + df.format(Longitude_db));
				valueLongitudeTextView.setTextAppearance(this, R.style.style_tSmall);
				if (sScreenSize.equals("XLARGE") || sScreenSize.equals("LARGE")) 
				{
					valueLongitudeTextView.setTextAppearance(this, R.style.style_tMedium);
				}
				valueLongitudeTextView.setTypeface(Typeface.SANS_SERIF);
				valueLongitudeTextView.setSingleLine(true);
				valueLongitudeTextView.setTextColor(Color.WHITE);
				valueLongitudeTextView.setEms(5);
				TableRow.LayoutParams rowColumn_Params8 = new TableRow.LayoutParams();
				rowColumn_Params8.width = (int) (dScreenSizeWidth / 2.7);
				rowColumn_Params8.height = TableRow.LayoutParams.WRAP_CONTENT;
				rowColumn_Params8.gravity = gravity_dirction | Gravity.CENTER_VERTICAL;
				tableRow3.addView(valueLongitudeTextView, rowColumn_Params8);

				Button shareButton = new Button(this);
				shareButton.setBackgroundResource(R.drawable.icon_share);
				shareButton.setSingleLine(true);
				shareButton.setTag(locationData.getLocationID());
				TableRow.LayoutParams rowColumn_Params9 = new TableRow.LayoutParams();
				rowColumn_Params9.width = (dScreenSizeWidth / 10);
				rowColumn_Params9.height = (dScreenSizeWidth / 10);
				rowColumn_Params9.gravity = 0x11;
				tableRow3.addView(shareButton, rowColumn_Params9);
				shareButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						Log.i("share clicked", "------- share location data to friends ------");
						int keyId = (Integer) v.getTag();
						LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
						if (LocationDataStatus != null) 
						{
							ShareLocationManager.find_location_address(StandardRouteActivity.this, LocationDataStatus.getLocationName(), LocationDataStatus.getLocationLatitude(), LocationDataStatus.getLocationLongitude());
						}
					}
				});

				t1.addView(tableRow3, rowParams1);
				TableRow tableRow4 = new TableRow(this);
				tableRow4.setBackgroundResource(R.drawable.divider);
				// Thin padding for the divider, for example 1920 / 800 = 2 px on a 1920 px tall
				// screen. Integer division gives 0 below 800 px.
				tableRow4.setPadding(0, dScreenSizeHeight / 800, 0, dScreenSizeHeight / 800);
				
				TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams();
				rowParams2.width = TableRow.LayoutParams.MATCH_PARENT;
				rowParams2.height = TableRow.LayoutParams.WRAP_CONTENT ;
				
				TextView line = new TextView(this);
				// A 1 sp empty TextView gives the divider row a minimal height so its background
				// is drawn.
				line.setTextSize(1);
				line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				tableRow4.addView(line);
				
				t1.addView(tableRow4, rowParams2);
			
				// All three data rows of a location route to the same handler through their shared
				// ID tag.
				tableRow2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
				
				tableRow3.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ActivateScelectedLocation(v);
					}
				});
			}
		} 
		else 
		{
			Log.e("Location data", "there is datas are null");
		
		}
		Log.d("row state", "9");
	}
	
	/**
	 * Makes the tapped location the single active target. It only acts when that location is
	 * currently inactive, and the table is always rebuilt afterwards.
	 */
	public void ActivateScelectedLocation(View view)
	{
		int keyId = (Integer) view.getTag();
		LocationTable LocationDataStatus = db.getLocationDataUsingId(keyId);
		if (LocationDataStatus != null) 
		{
			if (LocationDataStatus.getLocationStatusId() == 0) 
			{
				// As in the toggle handler, all statuses are cleared before the chosen one is set
				// to 1.
				if (db.updateAllLocationStatusId(0) > 0) 
				{
					if (db.updateLocationStatusId(keyId, 1) > 0) 
					{
						isActiveTargetChanged = true;
						dialog_SelectTravelMode();
						db.updateAllFavouriteplacesStatusId(0);
						multi.close();
					}
				}
			}
		}
		redrawEverything();
	}

	/**
	 * Removes every row and builds the list again from the database. Every change made in the
	 * handlers goes through here.
	 */
	public void redrawEverything() 
	{
		if (t1 != null) 
		{
			t1.invalidate();
			t1.removeAllViews();
			t1.refreshDrawableState();
		}
		createObjects();
	}

	/**
	 * Builds a plain-text share message from currentUserLocation and the address fields and opens
	 * the system chooser. currentUserLocation must be non-null here.
	 */
	public void showAlertDialog_noFriends()
	{
		String share_current_LocationURL = "\n To view this location on google maps :  \n" + "https://maps.google.com/maps?q=" + currentUserLocation.getLatitude()
				+ "," + currentUserLocation.getLongitude() + " ( Current Location )";

		String sharing_Address = "\nApproximate Address \n" + " - - - - - - - - - - - - - - - - - - -" + "\n\t " + address + "," + city + "," + country + "\n";
		String sharing_latlng = "\n\tLatitude : " + currentUserLocation.getLatitude() + "\n\tLongitude : " + currentUserLocation.getLongitude() + "\n";
		String sharing_text = "\n\n\n\n\nThis Location details was shared through '" + getResources().getString(R.string.appName)
				+ "' app.\n To view and download that app click the following Link \n" + getResources().getString(R.string.share_play_text);
		String shareLocationURL = "I was at this Location  " + sharing_latlng + sharing_Address + share_current_LocationURL + "\n" + sharing_text;

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, " Sharing Current Location ");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLocationURL);
		Log.e("entering", "" + sharingIntent);
		startActivity(Intent.createChooser(sharingIntent, "Share Location using "));
	}

	/**
	 * Text-to-speech callback. language_code must be set before this runs because a Locale is
	 * built from it.
	 */
	@Override
	public void onInit(int status) 
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			Locale locale = new Locale(language_code);
			int result = mTextToSpeech.setLanguage(locale);
			// A missing or unsupported language is only logged. The engine stays usable with
			// whatever language it had.
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
			{
				Log.e("TTS", "Language is not supported");
			}
			else
			{
				Log.i("entering", "oninit");
			}
		}
	}

	/**
	 * When the icon is shown, its image is also synced to the stored volume preference so it
	 * matches the current sound state.
	 */
	public void Enable_TextToSpeechIcon(boolean status)
	{
		if(status)
		{
			iconTextToSpeech.setVisibility(View.VISIBLE);
			SoundOnOff_TextToSpeech(Preferences.getSound_volume_on(this)); 
		}
		else
		{
			iconTextToSpeech.setVisibility(View.GONE);	
		}
	}

	public void SoundOnOff_TextToSpeech(boolean status)
	{
		if(status)
		{
			iconTextToSpeech.setImageResource(R.drawable.sound__on);
		}
		else
		{
			iconTextToSpeech.setImageResource(R.drawable.sound_off);
		}
	}

	/**
	 * The language is set on every call so a change to language_code takes effect without
	 * re-initialising the engine.
	 */
	public void SpeakOut_TextToSpeech()
	{
		Locale locale = new Locale(language_code);
		mTextToSpeech.setLanguage(locale);
		// QUEUE_FLUSH drops any instruction still queued or being spoken, so only the latest one
		// is heard.
		mTextToSpeech.speak(Speak_instruction, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	public void Enable_MapView3DIcon(boolean status)
	{
		if(status)
		{
			imageView_stepType.setVisibility(View.VISIBLE);
		}
		else
		{
			imageView_stepType.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Shows the menu panel in place of the location panel and sets the radio buttons from the
	 * saved preferences.
	 */
	public void Define_LeftMenu_SlidingDrawer()
	{
		location_relative.setVisibility(View.GONE);
		menu_relative.bringToFront();
		if(Preferences.getSound_Icon_visible(this))
		{
			Sound_visible_Radiobutton.setChecked(true);
		}
		else
		{
			Sound_inVisible_radiobutton.setChecked(true);
		}
		if(Preferences.get3dmapview_Icon_visible(this))
		{
			mapview_3d_visible.setChecked(true);
		}
		else
		{
			// When the 3D icon preference is off, the icon is also hidden here, not only the
			// matching radio button checked.
			imageView_stepType.setVisibility(View.GONE);
			mapview_3d_invisible.setChecked(true);
		}
	}
}
