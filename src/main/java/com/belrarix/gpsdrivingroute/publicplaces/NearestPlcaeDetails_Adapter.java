/*
 * Backs a list of nearby places with rows that show each place's name, address, coordinates and
 * distance, plus a button that saves the place as a favourite. Favourites are read from
 * DatabaseHandler once when the adapter is built and again after each save. Each row is marked as
 * added or not by matching it against that list. Screen size, the selected category and the map
 * redraw calls all come from the shared StandardRouteActivity.mapObject, so that object must exist
 * before any row is drawn or clicked.
 */
package com.belrarix.gpsdrivingroute.publicplaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.belrarix.gpsdrivingroute.AlertDialogManager;
import com.belrarix.gpsdrivingroute.DatabaseHandler;
import com.belrarix.gpsdrivingroute.FAVORITE_PLACES;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.gpsdrivingroute.helper.FavouritePlacesCustomInfoWindowAdapter;

import java.util.ArrayList;

/**
 * Keeps the same list the superclass renders, so the positions passed to getView and stored in
 * button tags index both.
 */
public class NearestPlcaeDetails_Adapter extends ArrayAdapter<Places>{
 
    public ArrayList<Places> Nearest_Places_List;
    private Context context;
    private LayoutInflater  inflator;
    DatabaseHandler db;
    public  ArrayList<Places> DB_NearestPlaceList;
    AlertDialogManager alert;
    int dScreenSizeWidth,dScreenSizeHeight;
    public NearestPlcaeDetails_Adapter(Activity context,ArrayList<Places> NearestPlaces) {
        super(context,R.layout.list_item, NearestPlaces);
        this.context=context;
        Nearest_Places_List=NearestPlaces;
        this.inflator = context.getLayoutInflater();
        db=new DatabaseHandler(context);
        // This snapshot of saved favourites feeds getView's matching loop. It goes stale unless it
        // is reloaded, which the click handler does after each insert.
        DB_NearestPlaceList=db.getAllplacesData();
        alert=new AlertDialogManager();
        DisplayMetrics dDisplayMetrics = context.getResources().getDisplayMetrics();
        dScreenSizeWidth = dDisplayMetrics.widthPixels;
        dScreenSizeHeight = dDisplayMetrics.heightPixels;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
    	 ViewHolder holder;
        if(convertView == null) {
        	// A new row is inflated only when no recycled view is offered. The styling and click
        	// listener set below stay with that view through reuse.
        	convertView = inflator.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            int sWidth = StandardRouteActivity.mapObject.dScreenSizeWidth;
    		int sHeight = StandardRouteActivity.mapObject.dScreenSizeHeight;
    		
    		holder.NameTextView = (TextView)convertView.findViewById(R.id.name);
    		holder.LatLngTextView = (TextView)convertView.findViewById(R.id.location);
    		holder.AddressTextView = (TextView)convertView.findViewById(R.id.address);
    		holder.Add_Imageview = (ImageView)convertView.findViewById(R.id.add_imagebutton);
    		holder.Add_Imageview.setVisibility(View.VISIBLE);
    		    		
    		// Sizes the favourite button as a square one tenth of the screen width, with margins
    		// of one hundredth of the width and height. On a 1080x1920 screen that gives a 108px
    		// square with 10px side margins and 19px top and bottom margins.
    		RelativeLayout.LayoutParams mRLParams = new RelativeLayout.LayoutParams(sWidth/10,sWidth/10);
    		mRLParams.addRule(RelativeLayout.CENTER_VERTICAL);
    		mRLParams.setMargins(sWidth/100, sHeight/100, sWidth/100, sHeight/100);
    		
    		holder.Add_Imageview.setLayoutParams(mRLParams);
    		
    		holder.DistanceTextview=(TextView) convertView.findViewById(R.id.t_dista);
    		
    		// Masks screenLayout down to its size bucket. Large and extra-large screens get the
    		// bigger text styles; other screens get a smaller name, coordinate and address style,
    		// with the distance style the same in both cases.
    		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    		
    		if (xlarge || large) {
    			 holder.NameTextView.setTextAppearance(context, R.style.style_tLarge);
                    holder.NameTextView.setTypeface(null, Typeface.BOLD);
                    holder.LatLngTextView.setTextAppearance(context, R.style.style_tMedium);
                    holder.AddressTextView.setTextAppearance(context, R.style.style_tMedium);
                    holder.DistanceTextview.setTextAppearance(context, R.style.style_tMedium);
                    holder.DistanceTextview.setTypeface(null, Typeface.BOLD);
                    holder.NameTextView.setTextColor(Color.BLACK);
                    holder.LatLngTextView.setTextColor(Color.WHITE);
                    holder.AddressTextView.setTextColor(Color.WHITE);  
                    holder.DistanceTextview.setTextColor(Color.parseColor("#FFE34D"));
             } else {
                 holder.NameTextView.setTextAppearance(context, R.style.style_tMedium);
                 holder.NameTextView.setTypeface(null, Typeface.BOLD);
                 holder.LatLngTextView.setTextAppearance(context, R.style.style_tSmall);
                 holder.AddressTextView.setTextAppearance(context, R.style.style_tSmall);
                 holder.DistanceTextview.setTextAppearance(context, R.style.style_tMedium);
                 holder.DistanceTextview.setTypeface(null, Typeface.BOLD);
                 holder.NameTextView.setTextColor(Color.BLACK);
                 holder.LatLngTextView.setTextColor(Color.WHITE);
                 holder.AddressTextView.setTextColor(Color.WHITE);  
                 holder.DistanceTextview.setTextColor(Color.parseColor("#FFE34D"));
             }
    		
    		
        	holder.Add_Imageview.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                	
                	// The listener is created once per inflated view, so it reads the row from the
                	// tag that getView stores on each bind instead of capturing a position.
                	int getPosition = (Integer)  v.getTag();
                    Log.i("", ""+ Nearest_Places_List.get(getPosition).Place_name+","+ Nearest_Places_List.get(getPosition).address+","+Nearest_Places_List.get(getPosition).latitude+","+ Nearest_Places_List.get(getPosition).longitude+","+Nearest_Places_List.get(getPosition).icon);
                    // Saves the place under the category currently selected on the map object.
                    FAVORITE_PLACES favoritplaces = new FAVORITE_PLACES(StandardRouteActivity.mapObject.selected_categoery, Nearest_Places_List.get(getPosition).Place_name,Nearest_Places_List.get(getPosition).address, Nearest_Places_List.get(getPosition).latitude,Nearest_Places_List.get(getPosition).longitude,Nearest_Places_List.get(getPosition).icon,1);
                    db.addfavourteplacesdata(favoritplaces);                    
                    // set image to added state
                    ((ImageView)v).setImageResource(R.drawable.icon_favadded);
                    // Disabling the button stops this row from inserting the same place a second
                    // time.
                    v.setClickable(false);
                    
                    // Asks the map object to refresh its favourite and place displays so the new
                    // favourite shows on the map.
                    StandardRouteActivity.mapObject.display_favourite_Places();
                    StandardRouteActivity.mapObject.drawPublicPlacesMarker();
                    
                    StandardRouteActivity.mapObject.draw_marker_places();
                    // Reloads favourites so that rows bound later show this place as added.
                    DB_NearestPlaceList = db.getAllplacesData();
                    
                    alert.showAlertDialogInfo(context, context.getResources().getString(R.string.text_Title_Info),context.getResources().getString(R.string.text_Places_AddFavouritePlaceSuccess), false);
                }
            });
    		
            // The untagged holder is what the else branch reads back on reuse; each child view is
            // also stored under its own id.
            convertView.setTag(holder);
            convertView.setTag(R.id.name,holder.NameTextView);
    		convertView.setTag(R.id.location,holder.LatLngTextView);
    		convertView.setTag(R.id.address,holder.AddressTextView);
    		convertView.setTag(R.id.add_imagebutton,holder.Add_Imageview);
    		convertView.setTag(R.id.t_dista,holder.DistanceTextview);
        }
        else {
        holder = (ViewHolder) convertView.getTag();
        } 
        // Coordinates are kept as strings. A value that is not a number makes parseDouble throw,
        // and the row fails to bind.
        LatLng Targetlatlng = new LatLng(Double.parseDouble(Nearest_Places_List.get(position).latitude),Double.parseDouble(Nearest_Places_List.get(position).longitude));
        
        Log.e("Testing foe text", ""+Nearest_Places_List.get(position).Place_name);
        holder.NameTextView.setText(Html.fromHtml(Nearest_Places_List.get(position).Place_name));
        holder.AddressTextView.setText(Html.fromHtml(Nearest_Places_List.get(position).address));
        holder.LatLngTextView.setText(Html.fromHtml("("+Nearest_Places_List.get(position).latitude+","+Nearest_Places_List.get(position).longitude+")"));
        
        // The distance text comes from calculate_distance for this target and is rendered as HTML.
        holder.DistanceTextview.setText(Html.fromHtml(FavouritePlacesCustomInfoWindowAdapter.calculate_distance(Targetlatlng)));
        
        // This boxed position is what the click listener reads back.
        holder.Add_Imageview.setTag(Integer.valueOf(position));

        // mark the row as already added when it matches a stored favourite
        for (Places data : DB_NearestPlaceList) {
            // Every stored favourite that does not match resets the button to the add icon and
            // makes it clickable, so a recycled row loses any earlier added state. The first match
            // on name, latitude and longitude sets the added icon and stops the loop. Strings are
            // compared exactly, so "12.5" and "12.50" differ. Example: with favourites [A, B] and
            // row B, the button shows add after A, then added after B.
            if (data.getPlacename().equals(Nearest_Places_List.get(position).Place_name)
            		&& data.getlatitude().equals(Nearest_Places_List.get(position).latitude)
            		&& data.getLongitude().equals(Nearest_Places_List.get(position).longitude)){
                	holder.Add_Imageview.setImageResource(R.drawable.icon_favadded);	
                	holder.Add_Imageview.setClickable(false);
                	break;
            }
            holder.Add_Imageview.setImageResource(R.drawable.icon_favadd);
            holder.Add_Imageview.setClickable(true);
        }
        return convertView;
    }
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected TextView NameTextView;
        protected TextView LatLngTextView;
        protected TextView AddressTextView;
        protected ImageView Add_Imageview;
        protected TextView  DistanceTextview; 
    }
}
