/*
 * Shows a full-screen, centered message built in code, then immediately starts SplashActivity and
 * finishes itself, so the message appears only during the switch.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;

public class TransitionActivity extends Activity {

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.shape_insdialog);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(R.string.text_TransitionMsg));
		textView.setTextAppearance(this, R.style.style_tLarge); 
		textView.setTextColor(getResources().getColor(R.color.black));
		// Set after setTextAppearance, so the bold serif face overrides any typeface the style
		// applies.
		textView.setTypeface(Typeface.SERIF,Typeface.BOLD);
		
		textView.setGravity(Gravity.CENTER);
		
		
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(textView,params);
		
		setContentView(relativeLayout);
		// finish() after startActivity removes this screen from the back stack, so going back from
		// the splash does not return here.
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	/**
	 * Empty on purpose of its body: back presses are ignored while this screen is up.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
