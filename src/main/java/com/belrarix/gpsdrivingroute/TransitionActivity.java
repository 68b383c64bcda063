/*
 * Shows a centred loading message on a layout built in code, then starts StandardRouteActivity and
 * finishes itself, all within onCreate. finish is called before the activity has even started, so
 * the message shows at most briefly during the switch. This activity also does not stay on the
 * back stack. Back presses are ignored while it is showing.
 */
package com.belrarix.gpsdrivingroute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class TransitionActivity extends Activity {
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout relativeLayout_TransitionMain = new RelativeLayout(TransitionActivity.this);
		relativeLayout_TransitionMain.setBackgroundResource(R.drawable.shape_insdialog);
		LayoutParams mRLParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		relativeLayout_TransitionMain.setLayoutParams(mRLParams);
		
		TextView TextView_Loading = new TextView(TransitionActivity.this);
		TextView_Loading.setText(getResources().getString(R.string.text_TransitionMsg));
		TextView_Loading.setTextAppearance(this,R.style.style_tLarge );
		TextView_Loading.setTextColor(getResources().getColor(R.color.text_aboutus));
		TextView_Loading.setTypeface(Typeface.SERIF,Typeface.BOLD);
		TextView_Loading.setGravity(Gravity.CENTER);
		LayoutParams mRLParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mRLParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout_TransitionMain.addView(TextView_Loading,mRLParams1);
		
		setContentView(relativeLayout_TransitionMain);
		
		// No extras are forwarded, so StandardRouteActivity gets an intent naming only its class.
		Intent in = new Intent(TransitionActivity.this,StandardRouteActivity.class);
		startActivity(in);
		finish();
	}
	
	@Override
	public void onBackPressed() {
	    // Do nothing
	}
	
	
}
