/*
 * Builds the about screen entirely in code. onCreate reads the store flavour and the screen
 * metrics, then contentAboutUs assembles a vertical layout: app name and version, developer text,
 * a remove-ads button, a like and share row, store icons and page links. Every size, margin and
 * padding is a fraction of the screen height or width stored in onCreate, so those fields must be
 * set before the layout is built. The flavour string decides which store icons and which share
 * text appear, both here and in the dialog that likerate opens. The like count is fetched by
 * fbGetLikeAsyncTask off the main thread and shown when it arrives, and updateUI ties the
 * remove-ads button to the premium flag of StandardRouteActivity.mapObject.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarix.maprouteview.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity with no XML layout: the whole view tree is created in contentAboutUs, and the live
 * instance is exposed through the static aboutusObject field.
 */
public class AboutusActivity extends Activity {
	/**
	 * onDestroy clears this only while it still points at the instance being destroyed, so a newer
	 * instance registered in the meantime keeps its reference.
	 */
	public static AboutusActivity aboutusObject = null;
	ImageButton amazon_moreapp_end;
	ImageButton play_moreapp_end;
	ImageButton samsung_moreapp_end;
	ImageButton share_end;
	ImageButton rate_end;
	ImageView closeiv_end;
	TextView website_end;
	TextView facebook_end;
	ProgressBar FBlikecountProgress;
	/**
	 * Screen size in pixels. Layout dimensions are integer fractions of these, e.g. on a 1920 px
	 * tall screen a height/25 margin is 1920/25 = 76 px after truncation.
	 */
	int dScreenSizeHeight;
	int dScreenSizeWidth;
	/**
	 * Public and null until contentAboutUs creates it, which is why updateUI checks it before use.
	 */
	public Button removeadd_Button;
	String sShareURL ;
	/**
	 * Only a default; onCreate overwrites it with the storeName_text resource before any layout
	 * code compares against it.
	 */
	String sAppStoreName = "allStore";
	/**
	 * Like count as text. "0" means not yet known; contentAboutUs sets "0" and doInBackground
	 * writes the parsed value, which onPostExecute then reads on the main thread.
	 */
	String sLikeCount = null;
	TextView likeCountTextView;
	ProgressBar fbLikeProgressBar;
	/**
	 * Display density factor used to turn the 42 dp page-link icon into pixels, e.g. density 2.0
	 * gives 84 px.
	 */
	float dDensity = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout is built, so the static field points at this instance as soon as
		// onCreate runs and keeps pointing at it until this instance is destroyed.
		aboutusObject = this;
		// Must be read before contentAboutUs runs, because the visibility choices at its end and
		// in likerate compare against this value.
		sAppStoreName = getResources().getString(R.string.storeName_text);
		// The metrics are stored in fields before setContentView, since contentAboutUs sizes every
		// view from them; reversing the order would build the layout with zero sizes.
		DisplayMetrics dDisplayMetrics = getResources().getDisplayMetrics();
		dScreenSizeWidth = dDisplayMetrics.widthPixels;
		dScreenSizeHeight = dDisplayMetrics.heightPixels;
		dDensity = dDisplayMetrics.density;
		// Builds and attaches the layout in one step; contentAboutUs also decides the remove-ads
		// button state and starts the like-count lookup.
		setContentView(contentAboutUs());
	}

	@Override
	protected void onDestroy() {
		if (aboutusObject == this)
			aboutusObject = null;
		super.onDestroy();
	}

	/**
	 * Creates the view hierarchy and returns its root. A fixed header (name and version) sits
	 * above a ScrollView whose inner vertical LinearLayout holds everything else, in the order the
	 * views are added. Called once from onCreate.
	 */
	public LinearLayout contentAboutUs()
	{
		LayoutParams mLLParams;
		LinearLayout.LayoutParams mLinearLayoutParams;
			
			LinearLayout mLinearLayout=new LinearLayout(this);
			mLinearLayout.setId(1);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);			
			mLinearLayout.setBackgroundResource(R.drawable.bg_layout);
			mLLParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mLinearLayout.setLayoutParams(mLLParams);
			
			TextView appNameTextView=new TextView(this);
			appNameTextView.setId(11);
			appNameTextView.setText(getResources().getString(R.string.appName));
			appNameTextView.setTextAppearance(this, R.style.style_tLarge);
			appNameTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			appNameTextView.setTypeface(Typeface.SERIF,Typeface.BOLD);
			appNameTextView.setGravity(Gravity.CENTER);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// Top gap of one twenty-fifth of the screen height, e.g. 1280/25 = 51 px on a 1280 px
			// tall screen.
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/25, 0, 0);
			mLinearLayout.addView(appNameTextView,mLinearLayoutParams);
			
			TextView appVersionTextView=new TextView(this);
			appVersionTextView.setId(111);
			appVersionTextView.setText(getResources().getString(R.string.appVersion)+" "+getResources().getString(R.string.appVersionName));
			appVersionTextView.setTextAppearance(this, R.style.style_tSmall);
			appVersionTextView.setTextColor(Color.parseColor("#FFFFFF"));
			appVersionTextView.setTypeface(Typeface.SERIF);
			appVersionTextView.setGravity(Gravity.CENTER);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayout.addView(appVersionTextView,mLinearLayoutParams);
			
			
			// MATCH_PARENT height makes the ScrollView take all space left under the header, so
			// only the content below the version line scrolls.
			ScrollView mScrollView = new ScrollView(this);
			mScrollView.setId(12);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mLinearLayout.addView(mScrollView,mLinearLayoutParams);
			
			LinearLayout mSVLinearLayout=new LinearLayout(this);
			mSVLinearLayout.setId(13);
			mSVLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mLLParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			mScrollView.addView(mSVLinearLayout,mLLParams);
			
			TextView developerTextView=new TextView(this);
			developerTextView.setId(131);
			developerTextView.setText(getResources().getString(R.string.text_Developer_DesignDevelop));
			developerTextView.setTextAppearance(this, R.style.style_tMedium);
			developerTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			developerTextView.setTypeface(Typeface.SERIF);
			developerTextView.setGravity(Gravity.CENTER);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/25, 0, 0);
			mSVLinearLayout.addView(developerTextView,mLinearLayoutParams);
			
			ImageView developerImageView=new ImageView(this);
			developerImageView.setId(132);
			developerImageView.setImageResource(R.drawable.vmlogo);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/25, 0, 0);
			mSVLinearLayout.addView(developerImageView,mLinearLayoutParams);

			TextView thanksTextView=new TextView(this);
			thanksTextView.setId(133);
			thanksTextView.setText(getResources().getString(R.string.text_Developer_Thanks));
			thanksTextView.setTextAppearance(this, R.style.style_tMedium);
			thanksTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			thanksTextView.setTypeface(Typeface.SERIF);
			thanksTextView.setGravity(Gravity.CENTER);
			// Padding uses 1/100 of the height on every side, e.g. 12 px on a 1280 px tall screen;
			// the margins below use the same unit at the sides and height/20 on top.
			thanksTextView.setPadding(dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100);
			thanksTextView.setBackgroundResource(R.drawable.shape_help_layout);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(dScreenSizeHeight/100, dScreenSizeHeight/20, dScreenSizeHeight/100, 0);
			mSVLinearLayout.addView(thanksTextView,mLinearLayoutParams);
			
			// remove ad button
			removeadd_Button = new Button(this);
			removeadd_Button.setId(1001);
			removeadd_Button.setText(getResources().getString(R.string.text_AppStore_RemoveAds));
			removeadd_Button.setTextColor(Color.WHITE);
			removeadd_Button.setBackgroundResource(R.drawable.glass_button);
			mLinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/20, 0, 0);
			mLinearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Gravity value 1 is Gravity.CENTER_HORIZONTAL, which centres the label inside the
			// button.
			removeadd_Button.setGravity(1);
			// Runs after the button is assigned but before it is added to its parent, so its
			// visibility is settled before it is first drawn.
			updateUI();
			removeadd_Button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hands the purchase flow to the map activity through its static instance and
					// closes this screen. updateUI shows the button only when mapObject was
					// non-null at the time it ran.
					StandardRouteActivity.mapObject.AdRemovalButtonClicked();
					finish();
					
				}
			});
			mSVLinearLayout.addView(removeadd_Button,mLinearLayoutParams);
			
			
			
			// Row holding the like image at the left edge, a spinner and the like count just right
			// of it, and the share icon at the right edge.
			RelativeLayout fbShareRelativeLayout=new RelativeLayout(this);
			fbShareRelativeLayout.setId(134);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/25, 0, 0);
			mSVLinearLayout.addView(fbShareRelativeLayout,mLinearLayoutParams);
			
			ImageView fbLikeImageView=new ImageView(this);
			fbLikeImageView.setId(1341);
			fbLikeImageView.setImageResource(R.drawable.like_rate);
			fbLikeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					likerate();
				}
			});
			// Square icon one sixth of the screen width, e.g. 1080/6 = 180 px, inset from the left
			// by width/25.
			RelativeLayout.LayoutParams mRelativeLayoutParams=new RelativeLayout.LayoutParams(dScreenSizeWidth/6, dScreenSizeWidth/6);
			mRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mRelativeLayoutParams.setMargins(dScreenSizeWidth/25, 0, 0, 0);
			fbShareRelativeLayout.addView(fbLikeImageView,mRelativeLayoutParams);
			// The spinner and the count text use the same RIGHT_OF and CENTER_VERTICAL rules, so
			// they occupy the same spot; the task shows the spinner while loading and hides it
			// once it finishes.
			fbLikeProgressBar = new ProgressBar(this);
			fbLikeProgressBar.setId(1342);
			fbLikeProgressBar.setIndeterminate(true);
			mRelativeLayoutParams = new RelativeLayout.LayoutParams(dScreenSizeWidth/10, dScreenSizeWidth/10);
			// RIGHT_OF refers to the like image by its id, which is why that view was given an id
			// by hand with setId.
			mRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, fbLikeImageView.getId());
			mRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mRelativeLayoutParams.setMargins(dScreenSizeWidth/25, 0, 0, 0);
			fbShareRelativeLayout.addView(fbLikeProgressBar, mRelativeLayoutParams);
			likeCountTextView=new TextView(this);
			likeCountTextView.setId(1343);
			likeCountTextView.setTextAppearance(this, R.style.style_tMedium);
			likeCountTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			likeCountTextView.setTypeface(Typeface.SERIF);
			// Starts hidden so it does not overlap the spinner; it becomes visible only once a
			// count other than "0" is known.
			likeCountTextView.setVisibility(View.GONE);
			likeCountTextView.setGravity(Gravity.CENTER);
			// Tapping the count does the same as tapping the like image.
			likeCountTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					likerate();
				}
			});
			mRelativeLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, fbLikeImageView.getId());
			mRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mRelativeLayoutParams.setMargins(dScreenSizeWidth/25, 0, 0, 0);
			fbShareRelativeLayout.addView(likeCountTextView,mRelativeLayoutParams);
			
			ImageView appShareImageView=new ImageView(this);
			appShareImageView.setId(1344);
			appShareImageView.setImageResource(R.drawable.emailicon);
			appShareImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// sShareURL is filled in by the store checks at the end of contentAboutUs. For
					// "slideme" and "amazonApps" it is never set, but this icon is hidden then.
					sharingIntent.putExtra(Intent.EXTRA_TEXT, sShareURL);
					startActivity(Intent.createChooser(sharingIntent,getResources().getString(R.string.text_AppStore_Share)));
				}
			});
			mRelativeLayoutParams=new RelativeLayout.LayoutParams(dScreenSizeWidth/6,dScreenSizeWidth/6);
			mRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mRelativeLayoutParams.setMargins(0,0,dScreenSizeWidth/25,0);
			fbShareRelativeLayout.addView(appShareImageView,mRelativeLayoutParams);
			
			TextView appStoreTextView=new TextView(this);
			appStoreTextView.setId(135);
			appStoreTextView.setText(getResources().getString(R.string.text_AppStore_DownloadMore));
			appStoreTextView.setTextAppearance(this, R.style.style_tMedium);
			appStoreTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			appStoreTextView.setTypeface(Typeface.SERIF);
			appStoreTextView.setGravity(Gravity.CENTER);
			appStoreTextView.setPadding(dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100);
			appStoreTextView.setBackgroundResource(R.drawable.shape_help_layout);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(dScreenSizeHeight/100, dScreenSizeHeight/25, dScreenSizeHeight/100, 0);
			mSVLinearLayout.addView(appStoreTextView,mLinearLayoutParams);
			
			LinearLayout appStoreLinearLayout=new LinearLayout(this);
			appStoreLinearLayout.setId(136);
			appStoreLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			appStoreLinearLayout.setGravity(Gravity.CENTER);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/15, 0, 0);			
			mSVLinearLayout.addView(appStoreLinearLayout,mLinearLayoutParams);
			
			ImageView playStoreImageView=new ImageView(this);
			playStoreImageView.setId(1361);
			playStoreImageView.setImageResource(R.drawable.playstore);
			playStoreImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens the more-apps link from resources. Any exception thrown while
						// starting the activity is caught and turned into a toast, so the screen
						// stays open.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapp_play_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Toast.makeText(AboutusActivity.this, "Error Try Another app store", Toast.LENGTH_LONG).show();
					}
				}
			});
			mLinearLayoutParams=new LinearLayout.LayoutParams(dScreenSizeWidth/6,dScreenSizeWidth/6);
			// Each store icon has weight 1, so the row's width is split evenly among the visible
			// icons; icons set to GONE take no share.
			mLinearLayoutParams.weight=1;
			appStoreLinearLayout.addView(playStoreImageView,mLinearLayoutParams);
			
			ImageView samsungStoreImageView=new ImageView(this);
			samsungStoreImageView.setId(1362);
			samsungStoreImageView.setImageResource(R.drawable.samsungstore);
			samsungStoreImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapp_samsung_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Toast.makeText(AboutusActivity.this, "Error Try again later", Toast.LENGTH_LONG).show();	
					}
					
				}
			});
			mLinearLayoutParams=new LinearLayout.LayoutParams(dScreenSizeWidth/6,dScreenSizeWidth/6);
			mLinearLayoutParams.weight=1;
			appStoreLinearLayout.addView(samsungStoreImageView,mLinearLayoutParams);
			
			
			
			
			
			// This icon gets no id and is not touched by the store-flavour checks, so it stays
			// visible unless the whole appStoreLinearLayout row is hidden.
			ImageView fbimg = new ImageView(this);
			fbimg.setImageResource(R.drawable.facebook_icon);
			mLinearLayoutParams=new LinearLayout.LayoutParams(dScreenSizeWidth/6,dScreenSizeWidth/6);
			mLinearLayoutParams.weight=1;
			appStoreLinearLayout.addView(fbimg,mLinearLayoutParams);
			fbimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tries the id-based page URI first; if starting that activity throws, it
					// retries with the name-based URI.
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_ID_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_name_text)));
						startActivity(browserIntent);
					}
					
				}
			});
			
			TextView websiteTextView=new TextView(this);
			websiteTextView.setId(137);
			// The website string is parsed as HTML, then Linkify scans the resulting text for web,
			// email, phone and map patterns and makes them clickable.
			Spanned sp2 = Html.fromHtml( getString(R.string.website_text) );
			websiteTextView.setText(sp2); 
			Linkify.addLinks(websiteTextView,Linkify.ALL);
	         
			websiteTextView.setTextAppearance(this, R.style.style_tMedium);
			websiteTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			websiteTextView.setTypeface(Typeface.SERIF);
			websiteTextView.setGravity(Gravity.CENTER);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/50, 0, 0);			
			mSVLinearLayout.addView(websiteTextView,mLinearLayoutParams);
			
			
			TextView fbPageTextView=new TextView(this);
			fbPageTextView.setId(138);
			fbPageTextView.setText("Sample Studio");
			fbPageTextView.setTextAppearance(this, R.style.style_tMedium);
			fbPageTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			fbPageTextView.setTypeface(Typeface.SERIF);
			fbPageTextView.setGravity(Gravity.CENTER);
			
			Drawable img = getResources().getDrawable(R.drawable.logo_fb_login);
			// Converts 42 dp to pixels and truncates, e.g. 42 * 1.5 = 63 px.
			int vSize = (int)(42 * dDensity);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they are
			// set here: width vSize and height 4 px less, e.g. 63 x 59 at density 1.5.
			img.setBounds(0, 0, vSize, vSize - 4);
			fbPageTextView.setCompoundDrawables(img, null, null, null);
			fbPageTextView.setBackgroundResource(R.drawable.shape_fb_login);
			
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			mSVLinearLayout.addView(fbPageTextView,mLinearLayoutParams);
			
			fbPageTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_ID_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_name_text)));
						startActivity(browserIntent);
					}
				}
			});
			
			TextView fbGPSDrivingRoutePageTextView=new TextView(this);
			fbGPSDrivingRoutePageTextView.setId(139);
			fbGPSDrivingRoutePageTextView.setText(getResources().getString(R.string.appName));
			fbGPSDrivingRoutePageTextView.setTextAppearance(this, R.style.style_tMedium);
			fbGPSDrivingRoutePageTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			fbGPSDrivingRoutePageTextView.setTypeface(Typeface.SERIF);
			fbGPSDrivingRoutePageTextView.setGravity(Gravity.CENTER);
			fbGPSDrivingRoutePageTextView.setPadding(0,0, dScreenSizeHeight/100, 0);
			// Reuses the same Drawable object and bounds as the previous text view, so both page
			// links show an identical icon.
			fbGPSDrivingRoutePageTextView.setCompoundDrawables(img, null, null, null);
			fbGPSDrivingRoutePageTextView.setBackgroundResource(R.drawable.shape_fb_login);
			mLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			mLinearLayoutParams.setMargins(0, dScreenSizeHeight/20, 0, dScreenSizeHeight/50);
			mSVLinearLayout.addView(fbGPSDrivingRoutePageTextView,mLinearLayoutParams);
			
			fbGPSDrivingRoutePageTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_ID_text)));
						startActivity(browserIntent);	
					} catch (Exception e) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_name_text)));
						startActivity(browserIntent);	
					}
					
				}
			});
			
				// Store flavour decides the visible store icons and the text shared by the share
				// icon. "slideme" hides the share icon and the whole store section, and "amazonApps",
				// which has no link to share, hides the share icon. Any other name leaves every view
				// visible and sShareURL unset.
				if(sAppStoreName.equals("googlePlayApps"))
				{
					samsungStoreImageView.setVisibility(View.GONE);
					sShareURL = getResources().getString(R.string.share_play_text);
				}
				else if(sAppStoreName.equals("samsungApps"))
				{
					playStoreImageView.setVisibility(View.GONE);
					sShareURL = getResources().getString(R.string.share_samsung_text);
				}
				else if(sAppStoreName.equals("slideme"))
				{
					appShareImageView.setVisibility(View.GONE);
					appStoreTextView.setVisibility(View.GONE);
					appStoreLinearLayout.setVisibility(View.GONE);
				} else if(sAppStoreName.equals("allStore")) {
					sShareURL = getResources().getString(R.string.share_all_text);
				} else if(sAppStoreName.equals("amazonApps")) {
					appShareImageView.setVisibility(View.GONE);
				}
				
				// Marks the count as unknown, so onFacebookProcess takes the fetch branch on this
				// build.
				sLikeCount="0";
				onFacebookProcess();
				return mLinearLayout;
	}
	
	
	/*shows the known like count, otherwise fetches it from Facebook in the background*/
	public void onFacebookProcess()
	{
		// When the count differs from "0" it is shown at once with the likes suffix appended, e.g.
		// "125" followed by the suffix string. Otherwise a fetch task is started and the text
		// stays hidden until onPostExecute.
		if (!sLikeCount.equals("0") && sLikeCount != null) {
			
			likeCountTextView.setVisibility(View.VISIBLE);
			likeCountTextView.setText(sLikeCount + getResources().getString(R.string.text_Facebook_Likes));
		} else {
			Log.d(" getFaceBook_like ", "getFaceBook_like called");
			// execute runs onPreExecute on the main thread, which shows the spinner, then
			// doInBackground on a worker thread.
			new fbGetLikeAsyncTask().execute();
			likeCountTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * For "slideme" it skips the dialog and opens the developer page directly, falling back to the
	 * name-based URI if the first start throws. Every other flavour gets a full-screen dialog with
	 * store rating icons and two page links.
	 */
	public void likerate() {
		if(sAppStoreName.equals("slideme"))
		{
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_ID_text)));
				startActivity(browserIntent);
			} catch (Exception e1) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_name_text)));
				startActivity(browserIntent);	
			}
			
		}
		else
		{
			// A full-screen translucent theme with a transparent window background lets the
			// bg_layout drawable of the content fill the screen; setCancelable(true) lets Back
			// close the dialog.
			final Dialog showLikeRateDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			showLikeRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			showLikeRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			showLikeRateDialog.setCancelable(true);
			
			LayoutParams lrLLParams;
			LinearLayout.LayoutParams lrLinearLayoutParams;
			LinearLayout lrLinearLayout=new LinearLayout(AboutusActivity.this);
			lrLinearLayout.setId(1);
			lrLinearLayout.setOrientation(LinearLayout.VERTICAL);
			lrLinearLayout.setGravity(Gravity.CENTER);			
			lrLinearLayout.setBackgroundResource(R.drawable.bg_layout);
			lrLLParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// The content view is attached before its children are added; views added to
			// lrLinearLayout afterwards still show, because the same layout object is in the
			// dialog.
			showLikeRateDialog.setContentView(lrLinearLayout,lrLLParams);
			
			TextView lrAppStoreTextView=new TextView(AboutusActivity.this);
			lrAppStoreTextView.setId(2);
			lrAppStoreTextView.setText(getResources().getString(R.string.text_AppStore_Rate));
			lrAppStoreTextView.setTextAppearance(AboutusActivity.this, R.style.style_tMedium);
			lrAppStoreTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			lrAppStoreTextView.setTypeface(Typeface.SERIF);
			lrAppStoreTextView.setGravity(Gravity.CENTER);
			lrAppStoreTextView.setPadding(dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100, dScreenSizeHeight/100);
			lrAppStoreTextView.setBackgroundResource(R.drawable.shape_help_layout);
			lrLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lrLinearLayoutParams.setMargins(dScreenSizeHeight/100, 0, dScreenSizeHeight/100, 0);
			lrLinearLayout.addView(lrAppStoreTextView,lrLinearLayoutParams);
			
			LinearLayout lrAppStoreLinearLayout=new LinearLayout(AboutusActivity.this);
			lrAppStoreLinearLayout.setId(3);
			lrAppStoreLinearLayout.setOrientation(LinearLayout.VERTICAL);
			lrAppStoreLinearLayout.setGravity(Gravity.CENTER);
			lrLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lrLinearLayoutParams.setMargins(0, dScreenSizeHeight/15, 0, 0);			
			lrLinearLayout.addView(lrAppStoreLinearLayout,lrLinearLayoutParams);

			
			ImageView lrPlayStoreImageView=new ImageView(AboutusActivity.this);
			lrPlayStoreImageView.setId(31);
			lrPlayStoreImageView.setImageResource(R.drawable.playstore);
			lrPlayStoreImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_play_text)));
						startActivity(browserIntent);
						// Dismissed only after startActivity returns without throwing, so on
						// failure the dialog stays open beneath the toast.
						showLikeRateDialog.dismiss();
					        
					} catch (Exception e) {
						Toast.makeText(AboutusActivity.this, "Error Try again later", Toast.LENGTH_LONG).show();
					}
				}
			});
			// Rating icons are square at one eighth of the screen height, e.g. 1280/8 = 160 px,
			// stacked vertically in lrAppStoreLinearLayout.
			lrLinearLayoutParams=new LinearLayout.LayoutParams(dScreenSizeHeight/8,dScreenSizeHeight/8);
			lrAppStoreLinearLayout.addView(lrPlayStoreImageView,lrLinearLayoutParams);
			
			ImageView lrSamsungStoreImageView=new ImageView(AboutusActivity.this);
			lrSamsungStoreImageView.setId(32);
			lrSamsungStoreImageView.setImageResource(R.drawable.samsungstore);
			lrSamsungStoreImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_samsung_text)));
						startActivity(browserIntent);
						showLikeRateDialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(AboutusActivity.this, "Error Try again later", Toast.LENGTH_LONG).show();	
					}
					
				}
			});
			lrLinearLayoutParams=new LinearLayout.LayoutParams(dScreenSizeHeight/8, dScreenSizeHeight/8);
			lrLinearLayoutParams.setMargins(0, dScreenSizeHeight/20, 0, dScreenSizeHeight/20);
			lrAppStoreLinearLayout.addView(lrSamsungStoreImageView,lrLinearLayoutParams);
			
			TextView fbPageTextView=new TextView(AboutusActivity.this);
			fbPageTextView.setId(34);
			fbPageTextView.setText("Sample Studio");
			fbPageTextView.setTextAppearance(AboutusActivity.this, R.style.style_tMedium);
			fbPageTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			fbPageTextView.setTypeface(Typeface.SERIF);
			fbPageTextView.setGravity(Gravity.CENTER);
			// A separate Drawable is loaded for the dialog and sized the same 42 dp way as in
			// contentAboutUs; both page links below share it.
			Drawable img = getResources().getDrawable(R.drawable.logo_fb_login);
			int vSize = (int)(42 * dDensity);
			img.setBounds(0, 0, vSize, vSize - 4);
			fbPageTextView.setCompoundDrawables(img, null, null, null);
			fbPageTextView.setBackgroundResource(R.drawable.shape_fb_login);
			
			lrLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lrLinearLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			lrLinearLayoutParams.setMargins(0, dScreenSizeHeight/20, 0, dScreenSizeHeight/20);
			lrAppStoreLinearLayout.addView(fbPageTextView,lrLinearLayoutParams);
			
			fbPageTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_ID_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_BelraRix_URL_name_text)));
						startActivity(browserIntent);
					}
				}
			});
			
			TextView fbGPSDrivingRoutePageTextView=new TextView(AboutusActivity.this);
			fbGPSDrivingRoutePageTextView.setId(35);
			fbGPSDrivingRoutePageTextView.setText(getResources().getString(R.string.appName));
			fbGPSDrivingRoutePageTextView.setTextAppearance(AboutusActivity.this, R.style.style_tMedium);
			fbGPSDrivingRoutePageTextView.setTextColor(getResources().getColor(R.color.text_aboutus));
			fbGPSDrivingRoutePageTextView.setTypeface(Typeface.SERIF);
			fbGPSDrivingRoutePageTextView.setGravity(Gravity.CENTER);
			fbGPSDrivingRoutePageTextView.setCompoundDrawables(img, null, null, null);
			fbGPSDrivingRoutePageTextView.setBackgroundResource(R.drawable.shape_fb_login);
			
			lrLinearLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lrLinearLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			lrLinearLayoutParams.setMargins(0, 0, 0, dScreenSizeHeight/50);
			lrAppStoreLinearLayout.addView(fbGPSDrivingRoutePageTextView,lrLinearLayoutParams);
			
			fbGPSDrivingRoutePageTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_ID_text)));
						startActivity(browserIntent);
					} catch (Exception e) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.fbPage_GPSDrivingRoute_URL_name_text)));
						startActivity(browserIntent);
					}
					
				}
			});
			
				// Same flavour rules as the main screen, except that "amazonApps" hides both
				// rating icons here. "slideme" never reaches this point, and "allStore" or any
				// other name keeps both icons.
				if(sAppStoreName.equals("googlePlayApps"))
				{
					lrSamsungStoreImageView.setVisibility(View.GONE);
				}
				else if(sAppStoreName.equals("samsungApps"))
				{
					lrPlayStoreImageView.setVisibility(View.GONE);
				}
				else if(sAppStoreName.equals("amazonApps"))
				{
					lrPlayStoreImageView.setVisibility(View.GONE);
					lrSamsungStoreImageView.setVisibility(View.GONE);
				}
				
				showLikeRateDialog.show();
				
				
		}
	}
	
	/**
	 * Inner class so it can write sLikeCount and reach the activity's views. The network call and
	 * parsing run in doInBackground on a worker thread; the spinner and text updates run in
	 * onPreExecute and onPostExecute on the main thread. It takes no arguments; the query URL is
	 * built inside doInBackground.
	 */
	public class fbGetLikeAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {

			fbLikeProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result) {
			/*shows the fetched like count*/
			fbLikeProgressBar.setVisibility(View.INVISIBLE);
			// The count is shown only when it differs from "0". If the request returned null or
			// parsing threw, sLikeCount keeps "0" and only the spinner is hidden.
			if (!sLikeCount.equals("0") && sLikeCount != null) {
				Log.d(" setFaceBook_like ", "setFaceBook_like called");
				likeCountTextView.setVisibility(View.VISIBLE);
				likeCountTextView.setText(sLikeCount + getResources().getString(R.string.text_Facebook_Likes));
			}
		}

		@Override
		protected Void doInBackground(String... url) {
			// The query is URL-encoded by hand: %20 is a space and %27 a single quote. It selects
			// link statistics, including like_count, for one fixed page URL.
			String stringURL = "https://graph.facebook.com/fql?q=SELECT%20url,%20normalized_url,%20"
					+ "share_count,%20like_count,%20comment_count,%20total_count,%20"
					+ "commentsbox_count,%20comments_fbid,%20"
					+ "click_count%20FROM%20link_stat%20WHERE%20url=%27"
					+ "http://www.facebook.com/samplestudio%27";
			// Request is a helper from the maprouteview package; the code below treats a null
			// result from sendRequest as no response.
			Request request = new Request(stringURL);
			/*invoking the sendrequest*/
			String jString = request.sendRequest();
			/*parse the like count out of the json response*/
			try {
				// A null response skips parsing and leaves sLikeCount unchanged.
				if (jString != null) {
					JSONObject jsonObject = new JSONObject(jString);
					// Expects an object with a "data" array and reads like_count from its first
					// element as a string. A missing key or an empty array throws a JSONException,
					// which the catch below handles.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					jsonObject = jsonArray.getJSONObject(0);
					sLikeCount = jsonObject.getString("like_count");
				}
				Log.i("Like Count", sLikeCount);
			} catch (Exception e) {
				// Any failure is logged and swallowed, so doInBackground still returns normally
				// and onPostExecute runs.
				Log.w("Error get facebook count", "Message");
				e.printStackTrace();
			}

			return null;
		}

	}
	
	/**
	 * Decides whether the remove-ads button shows. It is visible only when mapObject is non-null,
	 * mIsPremium is false and the flavour resource is "allStore"; any other combination hides it.
	 * Public, so it can be called again after the premium state changes.
	 */
	public void updateUI() {
		
		if(removeadd_Button != null) {
			Log.e("About us", ""+StandardRouteActivity.mapObject);
			if(StandardRouteActivity.mapObject != null){
				if(StandardRouteActivity.mapObject.mIsPremium)
					removeadd_Button.setVisibility(View.GONE);
				else
					removeadd_Button.setVisibility(View.VISIBLE);
			}else{
				removeadd_Button.setVisibility(View.GONE);
			}
					
		}
		
		// Checked after the premium branch, so any flavour other than "allStore" hides the button
		// whatever that branch decided.
		if(!getResources().getString(R.string.storeName_text).equals("allStore")){
			
			removeadd_Button.setVisibility(View.GONE);
		}
	}
}
