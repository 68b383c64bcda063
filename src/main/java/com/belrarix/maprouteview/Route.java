/*
 * Holds one route's summary, distances, duration and addresses, all as strings.
 */
package com.belrarix.maprouteview;

public class Route {

	public String end_address;
	public String start_address;
	public String strdist;
	public String duration;
	public String distance;
	public String summary;
	
	/**
	 * The arguments run summary, distance, strdist, duration, start, end, which is not the field
	 * order; the copy constructor depends on this order.
	 */
	public Route(String sum, String dist, String sdist, String dur, String sadrss, String eadrss) {
		summary=sum;
		distance=dist;
		strdist = sdist;
		duration = dur;
		start_address = sadrss;
		end_address = eadrss;
	}
	public Route(Route aroute){
		this(aroute.summary,aroute.distance,aroute.strdist,aroute.duration,aroute.start_address,aroute.end_address);
	}
	/**
	 * Every field starts as an empty string, so a default Route has no null fields.
	 */
	public Route(){
		end_address="";
		start_address="";
		strdist="";
		duration="";
		distance="";
		summary="";
	}
	
}
