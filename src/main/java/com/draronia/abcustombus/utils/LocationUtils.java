/*
 * Returns the application location client's last location, or null when Utils.isValidLocation
 * rejects it, so callers need only a null check.
 */
package com.draronia.abcustombus.utils;

import android.location.Location;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.common.util.Utils;

public class LocationUtils {
	public static Location getLastLocation() {
		Location location = AbCustomBusApplication.getInstance()
				.getAbLocationClient().getLastLocation();
		if (!Utils.isValidLocation(location)) {
			location = null;
		}
		return location;
	}
}
