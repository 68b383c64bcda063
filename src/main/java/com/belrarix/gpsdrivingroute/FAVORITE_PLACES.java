/*
 * Plain data holder for one favourite-places row, with one field per table column. DatabaseHandler
 * fills it when reading rows and uses its getters when inserting. Fields are package-private, so
 * other classes in this package can also set them directly.
 */
package com.belrarix.gpsdrivingroute;

public class FAVORITE_PLACES 
{
	    String place_name;
	    String category;
	    String address;
	    String Latitude;
	    String Longitude;
	    /**
	     * Set only when the object comes from a database row; stays 0 for objects built with the
	     * seven-argument constructor.
	     */
	    int Locationid;
	    /**
	     * Integer flags mirroring the visibility and status columns, both 0 unless set.
	     */
	    int visibility;
	    int status;
	    String imagefile;
	  
	    /**
	     * Used by the row readers, which then call each setter; every field starts as null or 0.
	     */
	    public FAVORITE_PLACES()  
	    {
	    	
	    }
	    /**
	     * For a place not yet saved: Locationid and status stay 0, since the insert lets SQLite
	     * assign the id and the status column takes its default.
	     */
	    public FAVORITE_PLACES(String category,String place_name,String address,String Latitude,String Longitude,String image_file,int visibility)
	    {
	    	this.category=category;
	    	this.place_name=place_name;
	    	this.address=address;
	    	this.Latitude=Latitude;
	    	this.Longitude=Longitude;
	    	this.imagefile=image_file;
	    	this.visibility = visibility;
	    }
	    
	    /**
	     * For a row already read back. Argument order follows the table columns, so category comes
	     * first and image_file last, unlike the seven-argument form where image_file comes before
	     * visibility.
	     */
	    public FAVORITE_PLACES(String category,String place_name,String address,String Latitude,String Longitude,int LocationId,int visibility,int Status,String image_file)  {  
	    	
	    	this.category=category;
	    	this.place_name=place_name;
	    	this.address=address;
	    	this.Latitude=Latitude;
	    	this.Longitude=Longitude;
	    	this.imagefile=image_file;
	    	this.visibility = visibility;
	    	this.Locationid = LocationId;
	    	this.status = Status;
	    }  
	        
	    // getting category  
	    public String getcategory() {  
	        return this.category;  
	    }  
	  
	    // setting category  
	    public void setcategory(String category) {  
	        this.category = category;  
	    }  
	    // getting place name  
	    public String getPlacename() {  
	        return this.place_name;  
	    }  
	  
	    // setting place name  
	    public void setPlacename(String place_name) {  
	        this.place_name = place_name;  
	    }  
	    // getting address  
	    public String getaddress() {  
	        return this.address;  
	    }  
	      
	    // setting address  
	    public void setaddress(String address) {  
	        this.address = address;  
	    }  
	  
	    // getting latitude  
	    public String getLatitude() {  
	        return this.Latitude;  
	    }  
	  
	    // setting latitude  
	    public void setLatitude(String latitude) {  
	        this.Latitude = latitude;  
	    }  
	    // getting longitude  
	    public String getLongitude() {  
	        return this.Longitude;  
	    }  
	  
	    // setting longitude  
	    public void setLongitude(String Longitude) {  
	        this.Longitude = Longitude;  
	    }  
	    
	    public String getImagefile()
	    {
	    	return imagefile;
	    }
	    
	    public void setImagefile(String imagefile)
	    {
	    	this.imagefile = imagefile;
	    }
	    
	    public int getVisibiltiy()
	    {
	    	return visibility;
	    }
	    
	    public void setvisibilty(int visibility)
	    {
	    	this.visibility=visibility;
	    }
	    
	    public int getstatus()
	    {
	    	return status;
	    }
	    
	    public void setstatus(int status)
	    {
	    	this.status=status;
	    }
	    
	    
        public int getlocationid()
        {
        	return Locationid;
        }
        
        public void setlocationid(int locationid)
        {
        	this.Locationid=locationid ;
        }
  }
