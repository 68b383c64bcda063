/*
 * Stores data in a local SQLite database with two tables. One holds saved route locations (auto
 * id, name, lat/lon as text, integer status). The other holds favourite places (category, name,
 * address, coordinates, image file, visibility and status flags). Each method gets its own
 * connection from the helper, runs one query or write, and closes it before returning, so callers
 * need no open/close pairing. Readers map rows by column position, so the readers' getString(n)
 * indexes depend on the column order set in onCreate. getAllplacesData also refills three static
 * lists shared with other code.
 */
package com.belrarix.gpsdrivingroute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrarix.gpsdrivingroute.publicplaces.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	
	// Database Version
	private static final int DATABASE_VERSION = 3;

    /**
     * Column names of the favourite_places table; public so other code can refer to them.
     */
    public static   final String KEY_CATEGORY="category"; 
    public static   final String KEY_PLACES_NAME="place_name";
    public static   final String KEY_ADDRESS="address";
    public static   final String KEY_LATITUDE="Latitude";
    public static   final String KEY_LONGITUDE="Longitude";
    public static   final String KEY_LOCATION_ID="Location_id";
    public static   final String KEY_STATUS="status";
    public static   final String KEY_VISIBILITY="visibility";
    public static   final String KEY_IMAGE_FILE="Image_file";
    
 // Database Name
 	private static final String DATABASE_NAME = "gpsDrivingRouteDataBase";
	
	// Locations table name
	private static final String TABLE_LOCATIONS = "locations";
	
	// Locations table column names
	private static final String KEY_DB_ID = "id";
	private static final String KEY_DB_NAME = "name";
	private static final String KEY_DB_LATITUDE = "lat";
	private static final String KEY_DB_LONGITUDE = "lon";
	private static final String KEY_DB_STATUS_ID = "statusid";
	
	// Favourite table name
			private static final String TABLE_FAV_PLACE = "favourite_places";

	/**
	 * Parallel lists refilled by getAllplacesData. Index i in each list holds the name, latitude
	 * and longitude of the same row, in table order. They are static, so every DatabaseHandler
	 * instance shares them.
	 */
	public static ArrayList<String> FavouritePlaceName =new ArrayList<String>();
       public static ArrayList<String> FavouriteLatList =new ArrayList<String>();
	public static ArrayList<String> FavouriteLonList =new ArrayList<String>();

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		// Column order here fixes the positional indexes used by readers: id 0, name 1, lat 2, lon
		// 3, statusid 4. Coordinates are stored as TEXT, so callers pass and receive strings.
		String CREATE_LOCATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATIONS + "(" + KEY_DB_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DB_NAME + " TEXT," + KEY_DB_LATITUDE + " TEXT,"
				+ KEY_DB_LONGITUDE + " TEXT," + KEY_DB_STATUS_ID + " INTEGER DEFAULT 0" + ")";
		db.execSQL(CREATE_LOCATIONS_TABLE);
        // Positions are category 0, place_name 1, address 2, Latitude 3, Longitude 4, Location_id
        // 5, visibility 6, status 7, Image_file 8, and the favourite-place readers depend on this
        // order. SQLite assigns Location_id when an insert does not supply it.
        String CREATE_FAVOURITE_PLACES =  "CREATE TABLE IF NOT EXISTS " + TABLE_FAV_PLACE + "("
        		                             + KEY_CATEGORY + " VARCHAR, " + KEY_PLACES_NAME + " VARCHAR, "
        		                             + KEY_ADDRESS + " VARCHAR, " + KEY_LATITUDE + " VARCHAR, "
        		                             + KEY_LONGITUDE + " VARCHAR, " + KEY_LOCATION_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, "
        		                             + KEY_VISIBILITY + "  INTEGER DEFAULT 0, " 
        		                             + KEY_STATUS + " INTEGER DEFAULT 0, " 
        		                             + KEY_IMAGE_FILE + " VARCHAR "+ ")";
        db.execSQL(CREATE_FAVOURITE_PLACES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Both CREATE statements use IF NOT EXISTS, so existing tables and their rows stay as they
		// are and only a missing table gets created.
		onCreate(db);

	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 * */

	// Adding new Location data
	public void addLocationData(LocationTable locationData) {
		// The id column is left out so AUTOINCREMENT assigns it.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DB_NAME, locationData.getLocationName()); // selected
																	// location
																	// Name
		values.put(KEY_DB_LATITUDE, locationData.getLocationLatitude()); // selected
																			// location
																			// latitude
		values.put(KEY_DB_LONGITUDE, locationData.getLocationLongitude()); // selected
																			// location
																			// longitude
		values.put(KEY_DB_STATUS_ID, locationData.getLocationStatusId());
		// Inserting into db
		db.insert(TABLE_LOCATIONS, null, values);
		db.close(); // Closing database connection
	}

	// Getting the location with the given status id
	public LocationTable getLocationDataUsingStatusId(int status_id) {
		// Returns the first row whose statusid matches, or null when none does. No order is given,
		// so with several matches SQLite decides which row comes first.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOCATIONS, new String[] { KEY_DB_ID, KEY_DB_NAME, KEY_DB_LATITUDE, KEY_DB_LONGITUDE,
				KEY_DB_STATUS_ID }, KEY_DB_STATUS_ID + "=?", new String[] { String.valueOf(status_id) }, null, null, null, null);

		LocationTable locationData = null;
		if (cursor != null && cursor.moveToFirst()) {
			// Columns are read as strings and parsed. id and statusid are INTEGER columns, so rows
			// written by this class parse cleanly.
			locationData = new LocationTable(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					Integer.parseInt(cursor.getString(4)));
			cursor.close();
			db.close();
		} else {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return locationData;
	}

	// Getting single location
	public LocationTable getLocationDataUsingId(int id) {
		// Same mapping as the status lookup but keyed on the primary key, so at most one row
		// matches; returns null if the id is absent.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOCATIONS, new String[] { KEY_DB_ID, KEY_DB_NAME, KEY_DB_LATITUDE, KEY_DB_LONGITUDE,
				KEY_DB_STATUS_ID }, KEY_DB_ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);

		LocationTable locationData = null;
		if (cursor != null && cursor.moveToFirst()) {
			locationData = new LocationTable(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					Integer.parseInt(cursor.getString(4)));
			cursor.close();
			db.close();
		} else {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return locationData;
	}

	// Getting all locations
	public List<LocationTable> getAllLocationsData() {
		// Returns an empty list, not null, when the table is empty.
		List<LocationTable> locationDataList = new ArrayList<LocationTable>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				LocationTable LocationData = new LocationTable();
				LocationData.setLocationID(Integer.parseInt(cursor.getString(0)));
				LocationData.setLocationName(cursor.getString(1));
				LocationData.setLocationLatitude(cursor.getString(2));
				LocationData.setLocationLongitude(cursor.getString(3));
				LocationData.setLocationStatusId(Integer.parseInt(cursor.getString(4)));
				// Adding location to list
				locationDataList.add(LocationData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return locationDataList;
	}

	/**
	 * keyID is passed as a string and compared against the id column. Returns the number of rows
	 * changed, 0 when the id is absent.
	 */
	public int updateLocationLatLng(String latitude,String longitude, String keyID) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DB_LATITUDE, latitude);
		values.put(KEY_DB_LONGITUDE, longitude);
		// updating row
		int numRows =  db.update(TABLE_LOCATIONS, values, KEY_DB_ID + " = ?", new String[] { keyID });
		db.close();
		return numRows;
	}

	public int updateLocationStatusId(int keyID, int newStatusID) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DB_STATUS_ID, newStatusID); 
		// updating row
		int numRows = db.update(TABLE_LOCATIONS, values, KEY_DB_ID + " = ?", new String[] { String.valueOf(keyID) });
		
		db.close();
		return numRows;
	}

	/**
	 * No WHERE clause, so every row gets newStatusID; for example, with 4 saved locations the
	 * return is 4.
	 */
	public int updateAllLocationStatusId(int newStatusID) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DB_STATUS_ID, newStatusID);
		// updating all rows
		int numRows =db.update(TABLE_LOCATIONS, values,null,null);
		db.close();
		return  numRows;
	}

	// Deleting single location
	public int deleteLocationData(int keyId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns 1 when the id existed, 0 otherwise.
		int numRows = db.delete(TABLE_LOCATIONS, KEY_DB_ID + " = ?", new String[] { String.valueOf(keyId) });
		db.close();
		return numRows;

	}

	// Getting locations count
	public int getLocationDataCount() {
		// Counts by fetching every row and asking the cursor for its size.
		String countQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int numRows = cursor.getCount();
		cursor.close();
		db.close();
		return numRows;
	}
	
	public void closeDB() {
		// Gets the helper's database handle and closes it if it is open.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}
	
	    public void addfavourteplacesdata(FAVORITE_PLACES favourite_places) {  
	
		// Location_id and status are not written, so SQLite assigns the id and status takes its
		// default 0.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY, favourite_places.getcategory());
		values.put(KEY_PLACES_NAME, favourite_places.getPlacename());
	        values.put(KEY_ADDRESS, favourite_places.getaddress()); 
		values.put(KEY_LATITUDE, favourite_places.getLatitude());
		values.put(KEY_LONGITUDE, favourite_places.getLongitude());
		values.put(KEY_IMAGE_FILE, favourite_places.getImagefile());
		values.put(KEY_VISIBILITY, favourite_places.getVisibiltiy());
		// The log line runs whether or not the insert succeeded, since the result of insert is not
		// examined.
		db.insert(TABLE_FAV_PLACE, null, values);
		Log.e("Fav DB "," Sucessfully inaserted ");
		db.close(); 
	}
	 	public ArrayList<FAVORITE_PLACES>  getAllFavoriteplacesData() {  
	 		ArrayList<FAVORITE_PLACES> favouriteplacesList = new ArrayList<FAVORITE_PLACES>();
		// SELECT * returns columns in the onCreate order, which the getString/getInt indexes below
		// follow.
		String selectQuery = "SELECT  * FROM " + TABLE_FAV_PLACE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {  
            do {  
            	FAVORITE_PLACES favouriteplacesData = new FAVORITE_PLACES();  
            	favouriteplacesData.setcategory(cursor.getString(0));  
            	favouriteplacesData.setPlacename(cursor.getString(1)); 
            	favouriteplacesData.setaddress(cursor.getString(2));  
            	favouriteplacesData.setLatitude(cursor.getString(3)); 
                favouriteplacesData.setLongitude(cursor.getString(4));
				 Log.i("da fav placelongitude",""+cursor.getString(4));
            	// Location_id, visibility and status are read as ints, matching their INTEGER
            	// columns.
            	favouriteplacesData.setlocationid(cursor.getInt(5));
            	favouriteplacesData.setvisibilty(cursor.getInt(6));
            	favouriteplacesData.setstatus(cursor.getInt(7));
                favouriteplacesData.setImagefile(cursor.getString(8)); 
            	// Adding place to list  
            	favouriteplacesList.add(favouriteplacesData);  
            } while (cursor.moveToNext());  
        }  
	 	cursor.close();
		db.close();
		return favouriteplacesList;  
	}
	 	/**
	 	 * Sets status on every favourite row and returns how many rows changed.
	 	 */
	 	public int updateAllFavouriteplacesStatusId(int newStatusID) {		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, newStatusID);
		// updating all rows
		int numRows =db.update(TABLE_FAV_PLACE, values,null,null);
		db.close();
		return  numRows;
	}
	 	 /**
	 	  * Deletes by the SQLite-assigned Location_id; returns 1 or 0.
	 	  */
	 	 public int deletefavPlaces_Location(int LocationId)
	 	{
		 	SQLiteDatabase db = this.getWritableDatabase();
			int numRows = db.delete(TABLE_FAV_PLACE, KEY_LOCATION_ID + " = ?",
	                new String[] { String.valueOf(LocationId) });
			db.close();
			return numRows;
	 		
	 	}
	 	/**
	 	 * Both ints are concatenated into the SQL text. Returns the visibilityStatus argument
	 	 * rather than a count of changed rows.
	 	 */
	 	public int updateFavouritePlaceVisibility(int locationid, int visibilityStatus) 
	 	{		
	 		SQLiteDatabase db = this.getWritableDatabase();
	 		String updateQuery = " UPDATE" + " " + TABLE_FAV_PLACE + " SET visibility = " + visibilityStatus+" WHERE Location_id = "+locationid ;
	 		db.execSQL(updateQuery);
	 		return visibilityStatus;
	 	}
	 	
	 	
	 	 public int getsingleFavouritePlaceVisiblity(int locationid)
	 	 {
	       // Location_id is the primary key, so at most one row comes back. The method returns
	       // that row's visibility (column 6), or 0 when no row has that id.
	       String selectQuery = "SELECT  * FROM " + TABLE_FAV_PLACE + " WHERE  " + KEY_LOCATION_ID + " = " + locationid;  
	       int visibility_status = 0; 
	       SQLiteDatabase db = this.getWritableDatabase();
	       Cursor cursor = db.rawQuery(selectQuery, null);
	       if (cursor.moveToFirst()) {  
	           do {  
	           
	                 visibility_status=cursor.getInt(6);
	                 Log.e("DB Visibility",""+ visibility_status);
	                 
	           } while (cursor.moveToNext());  
	       }
	       cursor.close();
		   db.close();
	       Log.e("DB Visibility",""+ visibility_status);
	       return visibility_status; 
		         
	 	 }
	 	 /**
	 	  * Same pattern as updateLocationStatusId but on the favourites table, keyed on
	 	  * Location_id.
	 	  */
	 	 public int updateFavouriteStatusId(int keyID, int newStatusID) {
	 			SQLiteDatabase db = this.getWritableDatabase();
	 			ContentValues values = new ContentValues();
	 			values.put(KEY_STATUS, newStatusID); 
	 			// updating row
	 			int numRows = db.update(TABLE_FAV_PLACE, values, KEY_LOCATION_ID + " = ?", new String[] { String.valueOf(keyID) });
	 			
	 			db.close();
	 			return numRows;
	 		}
	 	  
		            /**
		             * Builds Places items from favourite rows and refills the three static lists
		             * in step. The lists are cleared first so repeated calls don't append
		             * duplicates, and after the call all four have the same size. Category, id,
		             * visibility and status are not copied into Places; column 8, the image file,
		             * goes into the icon field.
		             */
		            public ArrayList<Places> getAllplacesData() {
			ArrayList<Places> placesList = new ArrayList<Places>();
			String selectQuery = "SELECT  * FROM " + TABLE_FAV_PLACE;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
            FavouriteLonList.clear();
			FavouriteLatList.clear();
			FavouritePlaceName.clear();
			if (cursor.moveToFirst()) {
				do {
					Places favouriteplacesData = new Places();
					favouriteplacesData.setPlacename(cursor.getString(1));
					favouriteplacesData.setAddress(cursor.getString(2));
					favouriteplacesData.setLatitude(cursor.getString(3));
					favouriteplacesData.setLongitude(cursor.getString(4));
					favouriteplacesData.setIcon(cursor.getString(8));
					FavouritePlaceName.add(cursor.getString(1));
					FavouriteLatList.add(cursor.getString(3));
					FavouriteLonList.add(cursor.getString(4));
					placesList.add(favouriteplacesData);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return placesList;
		}
	 		 	/**
	 		 	 * Selects columns explicitly in table order, so the indexes match the
	 		 	 * nine-argument FAVORITE_PLACES constructor. Returns the first row with that
	 		 	 * status, or null.
	 		 	 */
	 		 	public FAVORITE_PLACES getFavouritePlaceDataUsingStatusId(int status_id) {
	 			SQLiteDatabase db = this.getReadableDatabase();

	 			Cursor cursor = db.query(TABLE_FAV_PLACE, new String[] { KEY_CATEGORY, KEY_PLACES_NAME, KEY_ADDRESS, KEY_LATITUDE, KEY_LONGITUDE,
	 					KEY_LOCATION_ID, KEY_VISIBILITY, KEY_STATUS , KEY_IMAGE_FILE}, KEY_STATUS + "=?", new String[] { String.valueOf(status_id) }, null, null, null, null);

	 			FAVORITE_PLACES favouritePlace = null;
	 			if (cursor != null && cursor.moveToFirst()) {
	 				favouritePlace = new FAVORITE_PLACES(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
	 						cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),cursor.getString(8));
	 				cursor.close();
	 				db.close();
	 			} else {
	 				if (cursor != null)
	 					cursor.close();
	 				db.close();
	 			}
	 			return favouritePlace;
	 		}
}
