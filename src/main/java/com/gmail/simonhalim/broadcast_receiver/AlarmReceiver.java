/*
 * Handles the daily backup alarm that BackupHelper.scheduleBackup sets, by backing up the ledger
 * database file.
 */
package com.gmail.simonhalim.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gmail.simonhalim.accounting.BackupHelper;
import com.gmail.simonhalim.accounting.LedgerDatabaseHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BackupHelper.backupDatabase(context, LedgerDatabaseHelper.DATABASE);
    }
}
