/*
 * Zips the app database into timestamped backups under the app's external "backup" folder,
 * restores one back into the database folder, and deletes backups past a configured age. A daily
 * repeating alarm sends a broadcast to AlarmReceiver, which calls backupDatabase, and each
 * successful backup then calls pruneOldBackups. scheduleBackup and cancelBackup build equal
 * PendingIntents (same receiver, request code 0), so cancelling finds the scheduled alarm.
 * restoreBackup closes the shared connection in DatabaseProvider before it swaps files, so the
 * next getDatabase call opens the restored file.
 */
package com.gmail.simonhalim.accounting;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.gmail.simonhalim.broadcast_receiver.AlarmReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupHelper {
    public static void scheduleBackup(Context context) {
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        // Setting a repeating alarm with an equal PendingIntent replaces the earlier one, so
        // calling this again moves the daily time rather than adding a second alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The value must match "HH:mm", or parseDateTime below throws an IllegalArgumentException
        // that is not caught here.
        String strBackupTime = sharedPref.getString("backup_time", "18:00");

        //schedule backup to be executed daily at the configured backup time
        DateTime now = DateTime.now();
        // Only the hour and minute of the parsed value are used; its date fields are ignored.
        DateTime backupTime = DateTimeFormat.forPattern("HH:mm").parseDateTime(strBackupTime);
        // With the default "18:00" and the time now 20:00, this is 18:00 today, which is already
        // past, so the first trigger is the same time tomorrow.
        DateTime date = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), backupTime.getHourOfDay(), backupTime.getMinuteOfHour(), 0);
        // RTC does not wake the device. A due backup waits until the device is next awake, and
        // repeats are not exact to the minute.
        // A time already past today starts tomorrow.
        long firstTrigger = date.getMillis() < now.getMillis() ? date.getMillis() + AlarmManager.INTERVAL_DAY : date.getMillis();
        alarmManager.setRepeating(AlarmManager.RTC, firstTrigger, AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Returns false when the file is missing, holds no zip entry or on any I/O failure. Only the
     * first zip entry is restored, and its name picks the database file to replace.
     */
    public static boolean restoreBackup(Context context, File file) {
        byte[] buffer = new byte[1024];
        boolean restored = false;

        // A missing file returns false without attempting to open it.
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                ZipEntry ze = zipInputStream.getNextEntry();
                // An empty file or one that is no zip archive has no entry.
                if (ze == null) {
                    zipInputStream.close();
                    throw new IOException("Backup holds no zip entry: " + file.getName());
                }

                // extract to a temporary ".restore" file next to the database
                File restoreTarget = context.getDatabasePath(ze.getName());
                File databaseDir = context.getDatabasePath(LedgerDatabaseHelper.DATABASE).getParentFile();
                if (databaseDir == null
                        || !databaseDir.getCanonicalFile().equals(restoreTarget.getCanonicalFile().getParentFile())) {
                    zipInputStream.close();
                    throw new IOException("Backup entry is not located in the database folder: " + ze.getName());
                }
                String strRestorePath = restoreTarget.getPath();
                // The entry is written to "<name>.restore" first, so a copy that fails halfway
                // never replaces the live database.
                File restoreFile = new File(strRestorePath + ".restore");
                if (restoreFile.exists()) {
                    restoreFile.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(restoreFile);

                int len;
                // read returns -1 at the end of the current entry, which ends the loop; later
                // entries in the archive are never read.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
                zipInputStream.closeEntry();
                zipInputStream.close();

                // keep the current database as ".old" before replacing it
                File mainFile = new File(strRestorePath);
                if (mainFile.exists()) {
                    // The shared connection is closed before the rename, so a later getDatabase
                    // opens the restored file instead of keeping the old one.
                    DatabaseProvider.closeDatabase();
                    File oldFile = new File(strRestorePath + ".old");
                    if (oldFile.exists()) {
                        // Only one ".old" copy is kept; a previous one is deleted before the
                        // rename.
                        oldFile.delete();
                    }
                    mainFile.renameTo(oldFile);
                }

                restoreFile.renameTo(mainFile);
                restored = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                restored = false;
            } catch (IOException | IllegalArgumentException e) {
                // getDatabasePath throws IllegalArgumentException for an entry inside a folder.
                e.printStackTrace();
                restored = false;
            }
        }
        return restored;
    }

    /**
     * Returns false when external storage is not mounted, when the database file does not exist,
     * or when an IOException occurs. Pruning runs only after a backup has been written.
     */
    public static boolean backupDatabase(Context context, String sourceFilename) {
        byte[] buffer = new byte[1024];
        boolean backedUp = false;
        System.gc();

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        try {
            File database = context.getDatabasePath(sourceFilename);
            if (database.exists()) {
                // This folder is the one pruneOldBackups scans, so both must build the same path.
                File appDirectory = new File(context.getExternalFilesDir(null).getPath() + "/backup");
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }

                // The timestamp has one-second resolution, so two backups in the same second write
                // to the same file name.
                String zipfile = "/" + sourceFilename + " (" + DateTime.now().toString("yyyy-MM-dd_HH.mm.ss") + ").zip";
                InputStream inputStream = new FileInputStream(database);
                FileOutputStream fileOutputStream = new FileOutputStream(appDirectory + zipfile);
                ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

                // The entry is named after the source file, and restoreBackup uses that name to
                // choose the file to replace.
                ZipEntry ze = new ZipEntry(sourceFilename);
                zipOutputStream.putNextEntry(ze);

                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }
                inputStream.close();
                zipOutputStream.closeEntry();
                zipOutputStream.close();
                backedUp = true;
                pruneOldBackups(context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backedUp;
    }

    public static void cancelBackup(Context context) {
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both the alarm and the PendingIntent are cancelled, so nothing is left registered for
        // AlarmReceiver.
        alarmManager.cancel(alarmIntent);
        alarmIntent.cancel();
    }

    /**
     * The age limit is in days and comes from "remove_backup_period". A value that does not parse
     * is replaced by "90" in the preferences, and 0 turns pruning off. With 90, every file last
     * modified more than 90 days before now is deleted. A negative value puts the cutoff in the
     * future, so every file is deleted.
     */
    public static void pruneOldBackups(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String strRemoveBackupPeriod = sharedPref.getString("remove_backup_period", "90");
        int removeBackupPeriod;
        try {
            removeBackupPeriod = Integer.parseInt(strRemoveBackupPeriod);
        } catch (Exception e) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("remove_backup_period", "90");
            editor.apply();
            removeBackupPeriod = 90;
        }
        if (removeBackupPeriod == 0) {
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }

        // delete backups older than the configured period
        File appDirectory = new File(context.getExternalFilesDir(null).getPath() + "/backup");
        // listFiles returns null when the folder does not exist, and then nothing is deleted.
        // Every file in the folder is judged only by age, not by its name.
        File[] files = appDirectory.listFiles();
        long lastDate = DateTime.now().minusDays(removeBackupPeriod).getMillis();
        if (files != null) {
            for (File backup : files) {
                if (backup.lastModified() < lastDate) {
                    backup.delete();
                }
            }
        }
    }
}
