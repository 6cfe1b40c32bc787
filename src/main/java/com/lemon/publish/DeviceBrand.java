/*
 * Caches the device brand from Build.BRAND, lowercased, once when the class loads.
 */
package com.lemon.publish;

import android.os.Build;

public class DeviceBrand {
	public static String brand = null;


	static {
		brand = Build.BRAND;
		brand = brand.toLowerCase();
	}
}
