/*
 * Reports whether external storage is mounted writable; a read-only mount has a different state,
 * so it returns false.
 */
package com.gmail.simonhalim.accounting;

import android.os.Environment;

public class StorageHelper {

	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		}

		return mExternalStorageAvailable;
	}

}
