package com.belrarix.gpsdrivingroute.publicplaces;

/**
 * The Places API type of each public-place category, in the order of R.array.Places_API_List
 * (the list the user picks from): Plces[i] is the type searched for row i.
 */
public class Places_Constant {

	public static final String[] Plces = { "airport", "atm", "bakery", "bank", "bar",
			"bus_station", "cafe", "car_rental", "car_repair", "car_wash", "church", "dentist",
			"doctor", "fire_station", "gas_station", "gym", "hospital", "lodging", "library",
			"movie_theater", "museum", "park", "parking", "pharmacy", "police", "post_office",
			"restaurant", "school", "shopping_mall", "grocery_or_supermarket", "taxi_stand",
			"train_station" };
}
