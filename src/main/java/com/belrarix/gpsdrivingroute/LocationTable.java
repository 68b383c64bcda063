/*
 * Plain data holder for one saved location: an integer id, a name, latitude and longitude kept as
 * strings, and an integer status id, each read and written through its own getter and setter.
 */
package com.belrarix.gpsdrivingroute;

public class LocationTable {
	
	int _id;
	
	String _name;
	
	/**
	 * Coordinates are held as text, so nothing here parses them or checks their range.
	 */
	String _latitude;
	
	String _longitude;
	
	int _statusId;
	
	public LocationTable(){

	}
	public LocationTable(int id, String name, String _latitude,String _longitude,int statusId){
		this._id = id;
		this._name = name;
		this._latitude = _latitude;
		this._longitude=_longitude;
		this._statusId = statusId;
	}
	
	/**
	 * Leaves _id at Java's default of 0 until setLocationID is called.
	 */
	public LocationTable(String name, String _latitude,String _longitude,int statusId){
	
		this._name = name;
		this._latitude = _latitude;
		this._longitude=_longitude;
		this._statusId = statusId;
	}
	
	public int getLocationID(){
		return this._id;
	}
	
	public void setLocationID(int id){
		this._id = id;
	}
	
	public String getLocationName(){
		return this._name;
	}
	
	public void setLocationName(String name){
		this._name = name;
	}
	
	public String getLocationLatitude(){
		return this._latitude;
	}
	
	public void setLocationLatitude(String latitude){
		this._latitude = latitude;
	}
	public String getLocationLongitude(){
		return this._longitude;
	}
	
	public void setLocationLongitude(String longitude){
		this._longitude = longitude;
	}
	
	public int getLocationStatusId(){
		return this._statusId;
	}
	
	public void setLocationStatusId(int statusId){
		this._statusId = statusId;
	}

}
