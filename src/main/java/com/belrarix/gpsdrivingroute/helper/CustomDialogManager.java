package com.belrarix.gpsdrivingroute.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.maprouteview.Preferences;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomDialogManager {

	
	static String selectedLanguage;
	/**
	 * Shows the language choice. A pick is only stored, and applied, when the dialog is dismissed.
	 */
	public static void customdialogchooselanguage(final Context context,final boolean isFirstLaunch) {
		
		context.getResources().getStringArray(R.array.Choose_LanguageCode);
		// This list and tLanguageList are parallel: index i names the same language in both. Any
		// insert must go into both at the same index.
		final ArrayList<String> arraylist_LanguageCode =  new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.Choose_LanguageCode)));
		
		selectedLanguage = Preferences.getSelectedLanguage(context);
       
		final ArrayList<String> tLanguageList = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.Choose_LanguageList)));

        //Checking the device language availability in the language list provided within application
        String deviceDefaultName = Preferences.getDeviceLanguageName(context);
        String deviceDefaultCode = Preferences.getDeviceLanguageCode(context);
        
        //Selecting the same device language when app launched for the first time without user specified language
        if(selectedLanguage == null){
        	// With no saved choice, the device language starts out checked.
        	selectedLanguage = deviceDefaultCode;
        }
        
        // If the device language is not offered, it is put first in both lists so the indexes stay
        // aligned. For example, codes [en, fr] with device "de" become [de, en, fr].
        if(!arraylist_LanguageCode.contains(deviceDefaultCode)){
        	arraylist_LanguageCode.add(0, deviceDefaultCode);
        	tLanguageList.add(0, deviceDefaultName);
        }
        
        //Creating the Dialog box
		final Dialog dialog_chooselanguage = new Dialog(context,R.style.InstructionDialog);
		dialog_chooselanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_chooselanguage.setContentView(R.layout.chooselanguage);
		// Back or an outside tap also dismisses, so it saves the current pick just like the close
		// icon.
		dialog_chooselanguage.setCancelable(true);
		//Creating radiobutton for choosing the language
		final RadioButton[] radiobutton_language = new RadioButton[tLanguageList.size()];
		
		//RadioGroup for selecting the particular Radio button
		final RadioGroup radiogroup_chooselanguage = (RadioGroup)dialog_chooselanguage.findViewById(R.id.radiogroup_chooselanguage);
		
		//Creating the radio button for available language 
		for (int i = 0; i < tLanguageList.size(); i++) {
			radiobutton_language[i] = new RadioButton(context);
			radiobutton_language[i].setText(tLanguageList.get(i));
			// The view id equals the list index. onCheckedChanged maps the id back to a code
			// through that index.
			radiobutton_language[i].setId(i);
			radiobutton_language[i].setTextAppearance(context, R.style.style_tMedium);
			
			//Setting the default selected language in the list 
			if(arraylist_LanguageCode.get(i).equals(selectedLanguage)){
				radiobutton_language[i].setChecked(true);
			}else{
				radiobutton_language[i].setChecked(false);
			}
			RadioGroup.LayoutParams mRGParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					radiogroup_chooselanguage.addView(radiobutton_language[i], mRGParams);
			}

		////Close icon for the instruction view
		final ImageView imageView_ins_close = (ImageView)dialog_chooselanguage.findViewById(R.id.imageView_close_chooselanguage);
		// The close icon is a square 10% of screen width with 3% margins. For example, width 1080
		// gives a 108 px icon and 32 px margins.
		RelativeLayout.LayoutParams closeimageview_params = new RelativeLayout.LayoutParams((int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.1),(int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.1));
		closeimageview_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//changingto right
		closeimageview_params.setMargins((int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.03), (int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.03), (int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.03), (int) (StandardRouteActivity.mapObject.dScreenSizeWidth*0.03));
		imageView_ins_close.setLayoutParams(closeimageview_params);

		//adding OnClicklistener for close imageview And closing the instruction view
		imageView_ins_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_chooselanguage.dismiss();
			}
		});


		//Setting OnCheckchangelistener for selecting 
		radiogroup_chooselanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only remembers the pick. Nothing is persisted until dismiss.
						int selectedId = radiogroup_chooselanguage.getCheckedRadioButtonId();
						for (int i = 0; i < tLanguageList.size(); i++) {
							if (radiobutton_language[i].getId() == selectedId) {
								selectedLanguage = arraylist_LanguageCode.get(i);
								break;
							}
						}
			}
		});

		dialog_chooselanguage.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				 /** On dismiss listener which will live reload the contents when the language is changed by the user. **/
				if (!selectedLanguage.equals(Preferences.getSelectedLanguage(context))) {
					Preferences.saveSelectedLanguage(context, selectedLanguage);
					//refreshing the activity
					StandardRouteActivity.mapObject.changeSelectedLanguage();
				}else{
					if(isFirstLaunch){
						 StandardRouteActivity.mapObject.checkfirst();
					}
				}
				
			}
		});
		dialog_chooselanguage.show();
	}

	
}
