/*
 * Shows a splash image and, after 500 ms, checks that Google Play services are available before
 * opening the main route screen. If that check fails, the services error dialog is shown and the
 * activity finishes when the dialog closes. If loading the maps class throws, an
 * AlertDialogManager alert is shown instead. Back presses are ignored, and pending callbacks are
 * dropped on destroy so the delayed check cannot run afterwards.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SplashActivity extends Activity{ 
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.splash_layout);
		
		DisplayMetrics dDisplayMetrics = getResources().getDisplayMetrics();
		int dScreenSizeWidth = dDisplayMetrics.widthPixels;
		int dScreenSizeHeight = dDisplayMetrics.heightPixels;
		
		LinearLayout LinearLayout_Splash =(LinearLayout)this.findViewById(R.id.LinearLayout_splash);
		
		ImageView ImageView_VMSplash = new ImageView(this);
		ImageView_VMSplash.setBackgroundResource(R.drawable.splash);
		ImageView_VMSplash.setScaleType(ScaleType.CENTER);
		
		// The image box is two thirds of the width and a tenth of the height, for example 720 x
		// 192 px on a 1080 x 1920 screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(dScreenSizeWidth/1.5), (int)(dScreenSizeHeight/10));
		
		LinearLayout_Splash.addView(ImageView_VMSplash,params);
		

		handler = new Handler(); 
	    // The check waits 500 ms after onCreate, so the splash image has a moment to show first.
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        
			Log.d("check","splash Started");
			
			
	        try {
	        	
	            // Check maps v2 availability:
	            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
	            if (status != ConnectionResult.SUCCESS) {
	            	Log.d("check","maps v2 Status"+status);
	            		    int requestCode = 10;
	            		     final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, SplashActivity.this, requestCode);
	                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                            @Override
	                            public void onDismiss(DialogInterface dialog) {
	                                // Leave if services are unavailable.
	                                SplashActivity.this.finish();
	                            }
	                        });
	                        dialog.show();
	            }else{
	        	// Throws ClassNotFoundException if the maps class cannot be loaded. That skips the
	        	// launch and goes to the alert in the catch block.
	        	Class.forName("com.google.android.gms.maps.GoogleMap");
	            Intent in = new Intent(SplashActivity.this,StandardRouteActivity.class);
	            // a push message's extras (paramName, ...) go on to the main screen
	            in.putExtras(getIntent());
	            startActivity(in);
	            // Finishing removes the splash from the back stack, so pressing back on the main
	            // screen does not return here.
	            finish();
	            Log.d("check", "Splash Removed");
	            }
	            
	        } catch(Exception e) {
	        	AlertDialogManager alert = new AlertDialogManager();
	    		alert.showAlertDialogMap(SplashActivity.this);
	        	e.printStackTrace();
	        }
	         } 
	    }, 500);

	}
	@Override
	public void onBackPressed() {
	    // Do nothing
	}
	
	@Override
	protected void onDestroy() {
		// Removing all callbacks stops the delayed check from starting StandardRouteActivity after
		// the splash is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	
}
