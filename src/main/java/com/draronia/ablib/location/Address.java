/*
 * Plain holder pairing a location fix with its city and detail text.
 */
package com.draronia.ablib.location;

import android.location.Location;

public class Address {
	public Location mLocation;
	public String mCity;
	public String mDetail;	
}
