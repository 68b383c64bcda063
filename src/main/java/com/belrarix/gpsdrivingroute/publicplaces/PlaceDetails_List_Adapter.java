/*
 * Binds a list of saved favourite places to rows, one row per entry, and links each row's four
 * image buttons to the database and to the shared map object held in
 * StandardRouteActivity.mapObject. getView inflates or reuses a row, sizes its buttons from the
 * map object's screen dimensions, and fills the text and icons from the entry's visibility and
 * status flags. It also writes the row position into each button's tag. The click handlers read
 * that tag back, update the DatabaseHandler record and the in-memory FAVORITE_PLACES entry
 * together, then ask the map object to add, remove or redraw markers. Sharing builds a plain-text
 * message and hands it to a system chooser.
 */
package com.belrarix.gpsdrivingroute.publicplaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrarix.gpsdrivingroute.AlertDialogManager;
import com.belrarix.gpsdrivingroute.DatabaseHandler;
import com.belrarix.gpsdrivingroute.FAVORITE_PLACES;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;

import java.util.ArrayList;

public class PlaceDetails_List_Adapter extends ArrayAdapter<FAVORITE_PLACES> 
{
	
/**
 * Held as an Activity in practice, because the constructor only accepts one; it is used for
 * resources, dialogs and starting the share chooser.
 */
private Context context;
private LayoutInflater inflator;

/**
 * The same list object passed to the superclass constructor; the delete handler removes entries
 * from it directly.
 */
public ArrayList<FAVORITE_PLACES> Favourite_Places_List; 


						
	/**
	 * Screen pixel size, read once in the constructor.
	 */
	int dScreenSizeWidth , dScreenSizeHeight ; 
	/**
	 * Screen size bucket, computed once in the constructor; getView uses it to pick larger text
	 * styles when a row is created.
	 */
	Boolean xlarge , large;
	
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder 
	{
		
		protected TextView NameTextView;
		protected TextView LatLngTextView;
        protected TextView AddressTextView;
		protected ImageView Delete_Imageview;
        protected ImageView VisibiltyImageview;
        protected ImageView ShareImageview;
        protected ImageView acive_Inactive_Button;
		
	}
	/**
	 * Used by the click handlers to persist deletions, visibility changes and status changes.
	 */
	DatabaseHandler db; 
	AlertDialogManager alert;
	
	/**
	 * Takes an Activity rather than a plain Context, because getLayoutInflater is an Activity
	 * method.
	 */
	public PlaceDetails_List_Adapter(Activity context,ArrayList<FAVORITE_PLACES> Favourite_Places_List ) 
	{
		
		super(context, R.layout.place_details_list ,Favourite_Places_List );
		
		this.context = context;
		this.Favourite_Places_List =Favourite_Places_List;
		inflator = context.getLayoutInflater();
		
		 db = new DatabaseHandler(context);
		 alert = new AlertDialogManager();
		  
		  DisplayMetrics dDisplayMetrics = context.getResources().getDisplayMetrics();
		  dScreenSizeWidth  = dDisplayMetrics.widthPixels;       
		  dScreenSizeHeight = dDisplayMetrics.heightPixels;
		  
		  // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size bits, which hold a
		  // single bucket, so at most one of xlarge and large is true.
		  xlarge = ((context.getResources().getConfiguration().screenLayout 
					& Configuration.SCREENLAYOUT_SIZE_MASK) == 
					Configuration.SCREENLAYOUT_SIZE_XLARGE);
			
		    large = ((context.getResources().getConfiguration().screenLayout 
					& Configuration.SCREENLAYOUT_SIZE_MASK) == 
					Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		 
		ViewHolder holder = null;
		// A new row is inflated only when the list has no recycled view to reuse.
		if ( convertView == null )
		{
			
			convertView = inflator.inflate(R.layout.place_details_list, null);
			holder = new ViewHolder();
			// These sizes come from the map object, so it must be set up before the first row is
			// built.
			int sWidth = StandardRouteActivity.mapObject.dScreenSizeWidth; 
			int sHeight= StandardRouteActivity.mapObject.dScreenSizeHeight; 
			
			holder.NameTextView = (TextView) convertView.findViewById(R.id.place_nameTextview);
			holder.LatLngTextView = (TextView) convertView.findViewById(R.id.LatLngDegreeTextview);
			holder.AddressTextView = (TextView) convertView.findViewById(R.id.addressTextview);
			
			// This runs only when a row is created, so a recycled row keeps the styles it was
			// given then.
			if(large || xlarge)
			{
			holder.NameTextView.setTextAppearance(context, R.style.style_tLarge);
			holder.NameTextView.setTypeface(null, Typeface.BOLD);
			holder.LatLngTextView.setTextAppearance(context, R.style.style_tMedium);
			holder.AddressTextView.setTextAppearance(context, R.style.style_tMedium);
			

			}
			holder.Delete_Imageview = (ImageView) convertView.findViewById(R.id.delete_button);
			
			// Each button is a square one tenth of the screen width, with margins of one hundredth
			// of the width and height; on a 1080x1920 screen that gives 108 px squares with 10 px
			// side margins and 19 px top and bottom margins, using integer division.
			LinearLayout.LayoutParams mLLParams = new  LinearLayout.LayoutParams(sWidth/10, sWidth/10);
			mLLParams.weight =1.0f;
			mLLParams.setMargins(sWidth/100,sHeight/100,sWidth/100,sHeight/100);
			holder.Delete_Imageview.setLayoutParams(mLLParams);
			
			holder.VisibiltyImageview = (ImageView) convertView.findViewById(R.id.visibility_button);
			LinearLayout.LayoutParams mLLParams1 = new  LinearLayout.LayoutParams(sWidth/10, sWidth/10);
			mLLParams1.weight =1.0f;
			mLLParams1.setMargins(sWidth/100,sHeight/100,sWidth/100,sHeight/100);
			holder.VisibiltyImageview.setLayoutParams(mLLParams1);
      
			
			holder.ShareImageview = (ImageView) convertView.findViewById(R.id.share_button);
			LinearLayout.LayoutParams mLLParams2 = new  LinearLayout.LayoutParams(sWidth/10, sWidth/10);
			mLLParams2.weight =1.0f;
			mLLParams2.setMargins(sWidth/100,sHeight/100,sWidth/100,sHeight/100);
			holder.ShareImageview.setLayoutParams(mLLParams2);
			
			
			holder.acive_Inactive_Button = (ImageView) convertView.findViewById(R.id.active_IN_Togglebutton);
			LinearLayout.LayoutParams mLLParams3 = new  LinearLayout.LayoutParams(sWidth/10, sWidth/10);
			mLLParams3.weight =1.0f;
			mLLParams3.setMargins(sWidth/100,sHeight/100,sWidth/100,sHeight/100);
			holder.acive_Inactive_Button.setLayoutParams(mLLParams3);

			
			// The holder goes in the default tag, which the else branch reads back; the id-keyed
			// tags store each child view separately.
			convertView.setTag(holder);
			convertView.setTag(R.id.place_nameTextview, holder.NameTextView);
			convertView.setTag(R.id.LatLngDegreeTextview, holder.LatLngTextView);
			convertView.setTag(R.id.addressTextview, holder.AddressTextView);
			convertView.setTag(R.id.delete_button, holder.Delete_Imageview);
			convertView.setTag(R.id.visibility_button, holder.VisibiltyImageview);
			convertView.setTag(R.id.share_button, holder.ShareImageview);
			convertView.setTag(R.id.active_IN_Togglebutton, holder.acive_Inactive_Button);
			
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are rewritten on every bind because a recycled row may now show a different
		// entry; the listeners read the tag at click time.
		holder.Delete_Imageview.setTag(position);
		holder.VisibiltyImageview.setTag(position);
		holder.ShareImageview.setTag(position);
		holder.acive_Inactive_Button.setTag(position);
		
		holder.NameTextView.setText(Html.fromHtml("<b>"+Favourite_Places_List.get(position).getPlacename()+"</b>"));
		// Coordinates are stored as strings and parsed here, so a non-numeric value throws
		// NumberFormatException.
		holder.LatLngTextView.setText(Html.fromHtml(StandardRouteActivity.mapObject.calculateLatLng_degree(Double.parseDouble(Favourite_Places_List.get(position).getLatitude()),Double.parseDouble(Favourite_Places_List.get(position).getLongitude()))));
		
		
		
		holder.AddressTextView.setText(Favourite_Places_List.get(position).getaddress());
		holder.AddressTextView.setGravity(StandardRouteActivity.mapObject.gravity_dirction);	
		holder.Delete_Imageview.setImageResource(R.drawable.icon_delete);
		holder.ShareImageview.setImageResource(R.drawable.icon_share);
		
		// A visibility of 0 shows the hide icon. Within that branch, only status 0 sets the toggle
		// image, so a hidden entry with a nonzero status keeps whatever toggle image the row
		// already had.
		if(Favourite_Places_List.get(position).getVisibiltiy() ==0)
		{
			holder.VisibiltyImageview.setImageResource(R.drawable.icon_hide);
			if(Favourite_Places_List.get(position).getstatus() ==0)
			{
				holder.acive_Inactive_Button.setImageResource(R.drawable.icon_inactive);
			}
			
		}
		else
		{

			holder.VisibiltyImageview.setImageResource(R.drawable.icon_show);
			// For visible entries, the toggle image follows the status: 0 is inactive and any
			// other value is active.
			if(Favourite_Places_List.get(position).getstatus() ==0){
				holder.acive_Inactive_Button.setImageResource(R.drawable.icon_inactive);
				holder.acive_Inactive_Button.setEnabled(true);
				holder.acive_Inactive_Button.setClickable(true);
			
			}else{
				holder.acive_Inactive_Button.setImageResource(R.drawable.icon_active);
				holder.acive_Inactive_Button.setEnabled(true);
				holder.acive_Inactive_Button.setClickable(true);
			}
			
		
			
		}
		
		
		// Deletion asks for confirmation first; nothing changes unless Yes is chosen.
		holder.Delete_Imageview.setOnClickListener(
 	        	new OnClickListener() 
				{
 	 				 public void onClick(View v) {
 	 					 
 	 					// The Integer tag is turned into text and parsed back into the row
 	 					// position.
 	 					int position = Integer.parseInt("" + v.getTag());
 	 					
 	 						AlertDialog.Builder DeleteFavAlert = new AlertDialog.Builder(
 	 								context);
 	 			 			DeleteFavAlert.setMessage(context.getResources().getString(R.string.text_Marker_DeleteFavouriteMsg));
 	 			 			DeleteFavAlert.setCancelable(true);
 	 			 			DeleteFavAlert.setPositiveButton(context.getResources().getString(R.string.text_AlertOption_Yes), new DialogInterface.OnClickListener() {
 	 			 	   			@Override
 	 			 	   			public void onClick(DialogInterface dialog,int id) 
 	 			 	   			{
 	 			 	   				 // The database delete runs first; the map and the list change
 	 			 	   				 // only if at least one row was deleted.
 	 			 	   				 if (db.deletefavPlaces_Location(Favourite_Places_List.get(position).getlocationid()) > 0) 
 	 			 	 				{
 	 			 	                 // Deleting the active target (status 1) flags the change and
 	 			 	                 // redraws the whole map, while any other entry only has its
 	 			 	                 // own marker removed.
 	 			 	                 if(Favourite_Places_List.get(position).getstatus() == 1)
 	 			 	                 {
 	 			 	                	StandardRouteActivity.mapObject.isActiveTargetChanged = true;
 	    									StandardRouteActivity.mapObject.mapView.setPadding(0,0,0,0);
 	    									StandardRouteActivity.mapObject.redrawMap();
 	 			 	                 }
 	 			 	                 else
 	 			 	                 StandardRouteActivity.mapObject.Remove_Place_Marker(Favourite_Places_List.get(position).getlocationid());
 	 			 	                 
 	 			 	                Log.d("location delete", " success.. tag=" + Favourite_Places_List.get(position).getstatus());
 	    							
 	 			 	                // The entry is removed only after the reads above, because
 	 			 	                // they use the same position; display_favourite_Places then
 	 			 	                // refreshes the map's favourites.
 	 			 	                Favourite_Places_List.remove(position);
 	 			 	                StandardRouteActivity.mapObject.display_favourite_Places();
 	 			 	   				
 	 			 	                 
 	 			 	                 }
 	 			 	 				 
 	 			 	 				// The dialog closes whether or not the delete succeeded.
 	 			 	 				dialog.cancel();
 	 			 	   			}
 	 			 	   		});
 	 			 	   		DeleteFavAlert.setNegativeButton(context.getResources().getString(R.string.text_AlertOption_No),
 	 			 	   				new DialogInterface.OnClickListener() {
 	 			 	   					@Override
 	 			 	   					public void onClick(DialogInterface dialog,int id) 
 	 			 	   					{
 	 			 	   							dialog.cancel();
 	 			 	   					}
 	 			 	   				});
 	 			 	   	DeleteFavAlert.show();
 	                    }
 	        	});
		
		
         // The toggle has three cases: show a hidden place, hide an active place after
         // confirmation, or hide an inactive place at once.
         holder.VisibiltyImageview.setOnClickListener(
	        	new OnClickListener() 
				{
	 				 public void onClick(View view) 
	 				 {
	 					
	 					 int position = Integer.parseInt("" +view.getTag());
	 					 
	 					if(Favourite_Places_List.get(position).getVisibiltiy() ==0)
		 					{
		                   // Showing a place saves visibility 1 to the database and to the entry,
		                   // then adds a marker for it.
		                   db.updateFavouritePlaceVisibility(Favourite_Places_List.get(position).getlocationid(), 1);
		 					Favourite_Places_List.get(position).setvisibilty(1);
		 					LatLng markerPosition = new LatLng(Double.parseDouble(Favourite_Places_List.get(position).getLatitude()), Double.parseDouble(Favourite_Places_List.get(position).getLongitude()));
		 					((ImageView) view).setImageResource(R.drawable.icon_show);
		 					// The snippet packs the location id, status and visibility, separated
		 					// by "@##@"; for example, id 7 with status 0 gives "7@##@0@##@1".
		 					String sSnippt=Favourite_Places_List.get(position).getlocationid()+"@##@"+Favourite_Places_List.get(position).getstatus()+"@##@1";
		 					// The new marker is kept in mFavPlacesMarker alongside the map's other
		 					// favourite markers.
		 					StandardRouteActivity.mapObject.mFavPlacesMarker.add(StandardRouteActivity.mapObject.mapView
									.addMarker(new MarkerOptions()
									.position(markerPosition)
									.title(Favourite_Places_List.get(position).getPlacename())
									.snippet(sSnippt)
									.draggable(false)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.favourite_marker))));
		 					}
		 					else if(Favourite_Places_List.get(position).getstatus() ==1)
		 					{
		 						
		 					// Hiding the active place needs confirmation, because it also clears
		 					// the active target.
		 					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
							alertDialog.setTitle(context.getResources().getString(R.string.text_Title_Attention));
							alertDialog.setMessage(context.getResources().getString(R.string.text_Marker_HideMsg));
							alertDialog.setIcon(R.drawable.tab_info_light);
							alertDialog.setPositiveButton(context.getResources().getString(R.string.text_AlertOption_Yes), 
									new DialogInterface.OnClickListener() 
							{
						            public void onClick(DialogInterface dialog, int which) 
						            {
						            	// Every favourite's status is reset to 0 before this place
						            	// is hidden. The entry is updated in memory to match, and
						            	// then the favourites are refreshed and the map is
						            	// redrawn.
						            	db.updateAllFavouriteplacesStatusId(0);
						            	db.updateFavouritePlaceVisibility(Favourite_Places_List.get(position).getlocationid(), 0);
						                    Favourite_Places_List.get(position).setstatus(0);
						                    Favourite_Places_List.get(position).setvisibilty(0);
						                    StandardRouteActivity.mapObject.isActiveTargetChanged = true;
						                    StandardRouteActivity.mapObject.mapView.setPadding(0,0,0,0);
						                    StandardRouteActivity.mapObject.display_favourite_Places();
						                    StandardRouteActivity.mapObject.redrawMap();
									}
									});

						alertDialog.setNegativeButton(context.getResources().getString(R.string.text_AlertOption_No), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.cancel();
							}
						});

						alertDialog.show();
						 
		 					}
		 					else
		 					{
		 						// A visible place that is not active is hidden without asking, and
		 						// only its own marker is removed.
		 						db.updateFavouritePlaceVisibility(Favourite_Places_List.get(position).getlocationid(), 0);
		 						Favourite_Places_List.get(position).setvisibilty(0);
		 						((ImageView) view).setImageResource(R.drawable.icon_hide);
		 						StandardRouteActivity.mapObject.Remove_Place_Marker(Favourite_Places_List.get(position).getlocationid());
		 						
		 					}
	 				 }
	 				
	        	});
			
			holder.ShareImageview.setOnClickListener(
	        	new OnClickListener() 
				{
	 				 public void onClick(View v) {
	 					 
	 					
	 					// The tag holds the autoboxed Integer set during binding, so a direct cast
	 					// works here.
	 					int position = (Integer) v.getTag();
	 					share_favouriteplace(position);
	 					 
	 				 }
				});
          // Toggles whether this place is the active target. Only one favourite is active at a
          // time, because every status is cleared first.
          holder.acive_Inactive_Button.setOnClickListener(
			        	new OnClickListener() 
						{
			 				 public void onClick(View v) {
			 					int position = (Integer) v.getTag(); 
			 					int LocationId =Favourite_Places_List.get(position).getlocationid();
			 					 
			 					// The rest runs only if clearing all statuses reports at least one
			 					// changed row.
			 					if(db.updateAllFavouriteplacesStatusId(0)>0)
								{
			 						StandardRouteActivity.mapObject.isActiveTargetChanged = true;
									
			 						// The new status is the opposite of the in-memory one, so 0 is
			 						// saved as 1 and any other value as 0.
			 						if(db.updateFavouriteStatusId(LocationId,Favourite_Places_List.get(position).getstatus() == 0 ? 1 : 0)>0)//change the target place
									{
			 							// The entry still holds its old status here, so 0 means
			 							// the place has just become active.
			 							if((Favourite_Places_List.get(position).getstatus() ==0))
				                        {
			 								((ImageView) v).setImageResource(R.drawable.icon_active);
				                         // An active place must be visible, so a hidden one is
				                         // shown, both in the database and in memory.
				                         if((Favourite_Places_List.get(position).getVisibiltiy() ==0))
				                         {
				                    	   db.updateFavouritePlaceVisibility(LocationId, 1);
				                    	   Favourite_Places_List.get(position).setvisibilty(1); 
				                         }
				                         
				                    	 Favourite_Places_List.get(position).setstatus(1);
				                         // After activation, the travel mode dialog opens, multi
				                         // is closed, and all location status ids are reset to 0.
				                         StandardRouteActivity.mapObject.dialog_SelectTravelMode();
				                         StandardRouteActivity.mapObject.multi.close();
				                         db.updateAllLocationStatusId(0);
				                        }
				                       else
				                       {
				                    	   // On deactivation, visibility 1 is saved to the
				                    	   // database, the in-memory status is cleared, and the
				                    	   // map padding is reset before the redraw.
				                    	   db.updateFavouritePlaceVisibility(Favourite_Places_List.get(position).getlocationid(), 1);
				                    	   Favourite_Places_List.get(position).setstatus(0); 
				                    	   StandardRouteActivity.mapObject.mapView.setPadding(0,0,0,0);
				                    	   StandardRouteActivity.mapObject.redrawMap();
				                       }
			 						 
				                   // Runs in both branches so the favourite markers match the new
				                   // statuses.
				                   StandardRouteActivity.mapObject.display_favourite_Places();
				                   
				               }
								}
			 				 }
	        });
		
		return convertView;
	}
	
	// Share the location details.
	public void share_favouriteplace(int fav_position) 
	{
		// A Google Maps query link built from the raw latitude and longitude strings, with the
		// place name in parentheses after them.
		String share_LocationURL = "\n To view this location on google maps:  \n"
				+ "https://maps.google.com/maps?q="
				+ Favourite_Places_List.get(fav_position).getLatitude()
				+ ","
				+ Favourite_Places_List.get(fav_position).getLongitude()
				+ " ( " + Favourite_Places_List.get(fav_position).getPlacename() + " )";

		// Address of the location
		String sharing_Address = "\nAddress \n - - - - - - - - - - - -\n"
				+ Favourite_Places_List.get(fav_position).getPlacename() + "\n\t "
				+ Favourite_Places_List.get(fav_position).getaddress() + "\n";

		// Latitude & longitude of the location
		String sharing_latlng = "\n\tLatitude : "
				+ Favourite_Places_List.get(fav_position).getLatitude()
				+ "\n\tLongitude : "
				+ Favourite_Places_List.get(fav_position).getLongitude() + "\n";

		// Text at the bottom of the shared message
		String sharing_text = "\n\n\n\n\nThis Location details was shared through '"
				+ context.getResources().getString(R.string.appName)
				+ "' app.\n To view and download that app click the following Link \n"
				+ context.getResources().getString(R.string.share_play_text);

		// Order of the message: coordinates, address, map link, then the app footer.
		String shareLocationURL =  "Favourite Places Details "
				+ sharing_latlng
				+ sharing_Address
				+ share_LocationURL
				+ "\n"
				+ sharing_text;

		// The chooser lets the user pick any app that accepts plain text; context is an Activity,
		// so startActivity needs no new-task flag.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				" Sharing Favorite Place Details ");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareLocationURL);
		Log.e("entering", "" + sharingIntent);

		context.startActivity(Intent.createChooser(sharingIntent,
				"Share Location using "));
	}
	
}
