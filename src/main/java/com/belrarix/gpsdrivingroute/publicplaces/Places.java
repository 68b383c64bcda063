/*
 * Plain holder for one public place: name, address, an icon string and an optional reference, with
 * latitude and longitude kept as strings that callers must parse.
 */
package com.belrarix.gpsdrivingroute.publicplaces;

public class Places {
	
	public String Place_name;
	public String address;
	public String latitude;
	public String longitude;
	public String icon;
	public String reference;
	
	/**
	 * Leaves every field null.
	 */
	public Places(){   
		
	}
	
	/**
	 * Leaves reference null; use the six-argument form to set it.
	 */
	public Places(String Place_name,String address,String latitude,String longitude, String icon)
	{

		this.Place_name = Place_name; 
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
     
    }
	public Places(String Place_name,String address,String latitude,String longitude, String icon, String refernce)
	{

		this.Place_name = Place_name; 
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
        this.reference = refernce;
     
    }
	
	
	public String getPlacename()
	{
		return Place_name;
		
	}
	public void setPlacename(String placename)
	{
		Place_name=placename;
	}
	
	
	public String getaddress()
	{
		return address;
		
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	/**
	 * The getter names differ in case between latitude and longitude, so callers must use exactly
	 * these names.
	 */
	public String getlatitude()
	{
		return latitude;
		
	}
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}
	
	public String getLongitude()
	{
		return longitude;
		
	}
	public void setLongitude(String Longitude)
	{
		this.longitude = Longitude;
	}
	
	
	public String getIcon()
	{
		return icon;
		
	}
	public void setIcon(String Icon)
	{
		this.icon =Icon;
	}
	
	public String getReference()
	{
		return reference;
		
	}
	public void setReference(String refernce)
	{
		this.reference = refernce;
	}

}
