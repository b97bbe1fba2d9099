/*
 * Re-registers the daily backup alarm after the device starts, because AlarmManager alarms are
 * cleared on reboot.
 */
package com.gmail.simonhalim.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gmail.simonhalim.accounting.BackupHelper;

public class BootReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The default is true, so the alarm is scheduled unless "automatic_backup" has been saved
        // as false.
        if (sharedPref.getBoolean("automatic_backup", true)) {
            BackupHelper.scheduleBackup(this.context);
        }
    }
}
