/*
 * Adapts a list of strings to list_item1 rows, each showing one string in a single TextView.
 * getView reuses a recycled row through the ViewHolder stored in its tag. On large or xlarge
 * screens it applies the medium text style.
 */
package com.belrarix.gpsdrivingroute.publicplaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;

import java.util.ArrayList;

public class PublicPlaces extends ArrayAdapter<String>
{
	private Context context;
	static class ViewHolder 
	{
    	protected TextView Public_Place_NameTextView;
	
   	}
	/**
	 * Screen pixel size, read once in the constructor.
	 */
	int dScreenSizeWidth , dScreenSizeHeight; 
  	
	private LayoutInflater inflator;
	/**
	 * The same list given to the superclass; getView reads each row's text from it by position.
	 */
	ArrayList<String>Places;
	public PublicPlaces(Activity context,ArrayList<String> places_arraylist) 
	{
		super(context, R.layout.list_item1 , places_arraylist);
		this.context = context;
		inflator = context.getLayoutInflater();
		Places = places_arraylist;
		
		DisplayMetrics dDisplayMetrics = context.getResources().getDisplayMetrics();
		dScreenSizeWidth  = dDisplayMetrics.widthPixels;       
		dScreenSizeHeight = dDisplayMetrics.heightPixels;
		
		
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if ( convertView == null )
		{
			convertView = inflator.inflate(R.layout.list_item1, null);

			holder = new ViewHolder();
			holder.Public_Place_NameTextView = (TextView) convertView.findViewById(R.id.name1);
		
			convertView.setTag(holder);
			convertView.setTag(R.id.name1, holder.Public_Place_NameTextView);
		
		} 
		else 
		{

			holder = (ViewHolder) convertView.getTag();
		}
		
		// The size bucket is recomputed on every call from the current configuration.
		Boolean xlarge = ((context.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_XLARGE);
		
		Boolean large = ((context.getResources().getConfiguration().screenLayout 
				& Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		
		// On smaller screens the text style from the layout is left in place.
		if(large || xlarge)
		holder.Public_Place_NameTextView.setTextAppearance(context, R.style.style_tMedium);
		
		// Concatenating with an empty string turns a null entry into the text "null" instead of
		// throwing.
		holder.Public_Place_NameTextView.setText(""+Places.get(position));
			
		return convertView;
	}
}
