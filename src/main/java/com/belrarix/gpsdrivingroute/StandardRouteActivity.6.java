package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.belrarix.iap.util.IabHelper;
import com.belrarix.maprouteview.Preferences;
import java.util.Date;

public class StandardRouteActivity extends FragmentActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
	AlertDialogManager alert = new AlertDialogManager();
	Runnable runnableAdLoading;
	Handler handlerAdLoading;
	LinearLayout adView_smartbanner_ll;
	private AdView adView_CUSTOM_SIZE;
	private InterstitialAd interstitialAd;
	ViewFlipper mViewFlipper;
	public TextToSpeech mTextToSpeech;
	IabHelper mHelper;
	boolean mScreenShotMode = false;
	GPSTracker gps_tracker;
	SensorManager mySensorManager;
	MediaPlayer mpSpeedAlert_Sound;
	public enum SpeedAlertMode {
		BLINKMODESET, BLINKMODERUNNING,BLINKMODECLEAR,SOUNDMODESET, SOUNDMODERUNNING,SOUNDMODECLEAR,VIBRATIONMODESET, VIBRATIONMODERUNNING,VIBRATIONMODECLEAR,NONESET
	};
	boolean isNetworkorGPSChanged = false;
	boolean isSensorRunning = false;
	boolean isRFProgress = false;
	boolean isPaused = false;
	
	SpeedAlertMode mSoundMode = SpeedAlertMode.NONESET;

	public class ToastAdListener extends AdListener {
		private Context mContext;

		public ToastAdListener(Context context) {
			mContext = context;
		}

		@Override
		public void onAdLoaded() {
			// Code to be executed when an ad finishes loading.
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String errorReason = "";
			// Error codes not listed here log an empty reason.
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			}
			Log.d(" SMART_BANNER AdMob ads Details(or)AdMob Interstitial ads Details", "onAdFailedToLoad : " + errorReason);
		}

		@Override
		public void onAdOpened() {
			// Code to be executed when the ad is displayed.
		}

		@Override
		public void onAdClosed() {
			// Code to be executed when the interstitial ad is closed.
		}

		@Override
		public void onAdLeftApplication() {
			// Code to be executed when the user has left the app.
		}
	}

	public void createAds() {
		// Screenshot mode skips creating every ad.
		if (!mScreenShotMode) {
			adView_smartbanner_ll = (LinearLayout) findViewById(R.id.adView_smartbanner_ll);
			final LinearLayout adView_customSize_ll = (LinearLayout) findViewById(R.id.adView_customSize_ll);
			
			final String AdMob_CustomSizeID = getResources().getString(R.string.adMob_customsize_id);
			String AdMob_InterstitialID = getResources().getString(R.string.adMob_interstitialid);
			
			adView_CUSTOM_SIZE = new AdView(this);
			adView_CUSTOM_SIZE.setAdUnitId(AdMob_CustomSizeID);
			adView_CUSTOM_SIZE.setAdSize(AdSize.MEDIUM_RECTANGLE);
			adView_CUSTOM_SIZE.loadAd(new AdRequest.Builder().build());
			adView_CUSTOM_SIZE.setAdListener(new ToastAdListener(this) {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The container is cleared before adding the ad view so the view is attached
					// only once.
					adView_customSize_ll.removeAllViews();
					adView_customSize_ll.addView(adView_CUSTOM_SIZE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d(" SMART_BANNER AdMob ads Details", "onAdFailedToLoad : " + errorCode);
					adView_customSize_ll.removeAllViews();
				}
			});

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdMob_InterstitialID);
			interstitialAd.setAdListener(new ToastAdListener(this) {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// A loaded interstitial is shown only while the first flipper child is
					// displayed and the activity is not paused. Otherwise it stays loaded and is
					// not shown.
					if (interstitialAd.isLoaded() && mViewFlipper.getDisplayedChild() == 0 && !isPaused) {
						
						interstitialAd.show();
						Date currentTime = new Date();
						Preferences.saveAdShownTime(StandardRouteActivity.this,
								currentTime.getTime());
						// Once an interstitial is shown, the pending ad-loading runnable is
						// cancelled.
						handlerAdLoading.removeCallbacks(runnableAdLoading);

					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d("AdMob Interstitial ads Details", "onAdFailedToLoad : " + errorCode);
					create_MapFields();

				}

				@Override
				public void onAdClosed() {
					// Map fields are built after the interstitial closes, just as they are after a
					// failed load.
					create_MapFields();
				};
			});
			int mAppLoadedCount = Preferences.getAppLoadedCount(this);
			// The first launch only records a count of 1 and requests no interstitial. Later
			// launches increment the count (stored 3 becomes 4) and request one.
			if (mAppLoadedCount == 0) {
				Preferences.saveAppLoadedCount(this, 1);
			} else {
				mAppLoadedCount++;
				Preferences.saveAppLoadedCount(this, mAppLoadedCount);
				Log.e("app_opened", "" + mAppLoadedCount);
				show_ads(1);
				
			}
		}
	}

	public void CheckAdTimer() {

		if (interstitialAd != null) {
			long adShownTime = Preferences.getAdShownTime(this);
			int adIntervalTime = Preferences.getAdIntervalTime(this);
			// A shown time of 0 means no interstitial has been shown since the last onDestroy, so
			// no timed ad is requested until one is shown.
			if (adShownTime > 0 && adIntervalTime > 0) {
				Date currentTime = new Date();
				// adIntervalTime is in seconds and adShownTime in milliseconds. For example, shown
				// at 1,000,000 ms with an interval of 300 gives a next ad time of 1,300,000 ms.
				long nextAdTime = adShownTime + adIntervalTime * 1000;

				if (currentTime.getTime() > nextAdTime) {
					show_ads(1);
				}
			}
		}

	}

	public void show_ads(int typeofAd) {
		switch (typeofAd) {
		// Only type 1 (interstitial) is handled, and other values do nothing.
		case 1:
			if (interstitialAd != null) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (isSensorRunning)
			mySensorManager.unregisterListener(myMapSensorEventListener);
		if (mpSpeedAlert_Sound != null && mpSpeedAlert_Sound.isPlaying()) {
			if (mpSpeedAlert_Sound.isPlaying())
				mpSpeedAlert_Sound.stop();
			mpSpeedAlert_Sound.reset();
			mpSpeedAlert_Sound.release();
			// The player is nulled after release so that it is never used again.
			mpSpeedAlert_Sound = null;
		}
		// The speed alert mode returns to NONESET so the alert starts over after resume.
		mSoundMode = SpeedAlertMode.NONESET;
		isPaused = true;
		mTextToSpeech.stop();
		gps_tracker.stopUsingGPS();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		gps_tracker.setLocationsProvider();
		if (isNetworkorGPSChanged) {
			Handler handler = new Handler();
			// The redraw waits 1 second and is skipped while isRFProgress is set. The change flag
			// is cleared either way.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isRFProgress) {
						redrawMap();
						Log.v("REDRAW", "is onresume redraw");
					}
					isNetworkorGPSChanged = false;
					Log.v("REDRAW", "runnable check redraw");

				}
			}, 1000);

		}
		initializeMapCompass();
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		int mAppLoadedCount = Preferences.getAppLoadedCount(this);
		// The rate dialog appears only after more than 5 launches. Otherwise GPS stops and the
		// activity finishes.
		if (mAppLoadedCount > 5) {
			alert.rate_us_dialog(this);
		} else {
			gps_tracker.stopUsingGPS();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlerAdLoading.removeCallbacks(runnableAdLoading);
		// Resetting to 0 makes CheckAdTimer skip its check until the next interstitial is shown.
		Preferences.saveAdShownTime(this, 0);
		gps_tracker.stopUsingGPS();
		Log.v("ondestroy", "destroy map");
		if (adView_CUSTOM_SIZE != null)
			adView_CUSTOM_SIZE.destroy();
		if (isSensorRunning && mySensorManager != null)
			mySensorManager.unregisterListener(myMapSensorEventListener);
		Log.d("GPS Route Activity", "Destroying helper.");
		// dispose can throw IllegalArgumentException, and mHelper is nulled in both paths.
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mHelper = null;
		}
		if (mTextToSpeech != null) {
			if (mTextToSpeech.isSpeaking()) {
				mTextToSpeech.stop();
			}
			mTextToSpeech.shutdown();
		}

		finish();

	}
	
}
