/*
 * Wraps the default SharedPreferences for the premium flag, the date format and the password-lock
 * setting. It also holds three static fields that live only in memory for the life of the process.
 */
package com.gmail.simonhalim.accounting;

import android.content.Context;
import android.preference.PreferenceManager;

/*
 * Global preferences class
 */

public class AppPreferences {

	/**
	 * commit() writes synchronously on the calling thread, and its boolean result is ignored.
	 */
	public static void setPremiumUser(boolean value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(
				context).edit().putBoolean(
						"PremiumUser", value).commit();
	}
	
	/**
	 * An unset key means the user is not premium.
	 */
	public static boolean isPremiumUser(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("PremiumUser", false);
	}

	public static boolean adsEnabled = true;
	
	public static boolean trackingEnabled = true;
	
	public static int sessionCount = 0;

	// PREFERENCES

	public static String getDateFormat(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context).getString("date_format", "");
	}
	
	public static boolean isPasswordLockEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("use_password_lock", false);
	}
	

}
