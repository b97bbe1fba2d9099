/*
 * Drives backup settings, the alarm and boot receivers and restore through BackupSettingsActivity,
 * RestoreBackupActivity and BackupHelper, checking the zip files in the app's external backup
 * folder. Setup mounts external storage and opens the database so a default.db file exists to back
 * up. The tests cover a manual backup, the daily alarm and how the automatic backup switch and a
 * reboot affect it, pruning by age, restoring and deleting a backup, and zips that restore must
 * refuse.
 */
package com.gmail.simonhalim.settings;

import static com.gmail.simonhalim.Books.journal;
import static com.gmail.simonhalim.Books.line;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.BackupHelper;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.broadcast_receiver.AlarmReceiver;
import com.gmail.simonhalim.broadcast_receiver.BootReceiver;
import com.gmail.simonhalim.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Folder where backups are written and listed: "backup" inside the app's external files
     * directory.
     */
    private File backups;

    @Before
    public void mountStorage() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backups = new File(context.getExternalFilesDir(null), "backup");
        // Opening the database creates default.db on disk, and that is the file backups copy.
        DatabaseProvider.getDatabase(context);
    }

    @After
    public void closeDatabase() {
        DatabaseProvider.getDatabase(context);
        DatabaseProvider.closeDatabase();
    }

    /**
     * Goes from main through settings to the backup screen by clicking the "backup" preference. It
     * then idles the main looper so work posted while the screen starts has run.
     */
    private BackupSettingsActivity openBackupSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = SettingsTest.openSettings(main);
        SettingsTest.click(SettingsTest.preference(settings, "backup"));
        BackupSettingsActivity backup = Books.next(settings, BackupSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return backup;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void backupNowWritesATimestampedZip() {
        BackupSettingsActivity backup = openBackupSettings();

        SettingsTest.click(SettingsTest.preference(backup, "backup_now"));

        assertEquals("Backup created.", ShadowToast.getTextOfLatestToast());
        String[] names = backups.list();
        assertEquals(1, names.length);
        // The name is the database file name followed by the time of the backup. That time is a
        // four-digit year, month and day joined by dashes, an underscore, then hour, minute and
        // second joined by dots.
        assertTrue(names[0], names[0].matches("default\\.db \\(\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\)\\.zip"));
    }

    /**
     * Setting 07:30 in the picker must update the summary and schedule one repeating alarm at that
     * local time, aimed at AlarmReceiver.
     */
    @Test
    public void backupTimeAndAutomaticBackupScheduleTheDailyAlarm() {
        BackupSettingsActivity backup = openBackupSettings();
        SettingsTest.click(SettingsTest.preference(backup, "backup_time"));
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the handler for the chosen time run before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:30", SettingsTest.preference(backup, "backup_time").getSummary());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm repeats once a day.
        assertEquals("7:30 " + AlarmManager.INTERVAL_DAY, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        CheckBoxPreference automatic = (CheckBoxPreference) SettingsTest.preference(backup, "automatic_backup");
        automatic.setChecked(false);
        // Unchecking the switch cancels the alarm, and a boot does not bring it back while the
        // switch is off.
        assertEquals(0, alarms().getScheduledAlarms().size());
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, alarms().getScheduledAlarms().size());
        automatic.setChecked(true);
        // Checking the switch schedules the alarm again. The later boot still leaves exactly one,
        // so rescheduling replaces the alarm rather than adding another.
        assertEquals(1, alarms().getScheduledAlarms().size());
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theAlarmsBackupRemovesBackupsOlderThanThePeriod() throws Exception {
        BackupSettingsActivity backup = openBackupSettings();
        // The folder may not exist yet, and the files must exist before their times can be set.
        backups.mkdirs();
        File old = new File(backups, "old.zip");
        File recent = new File(backups, "recent.zip");
        for (File file : new File[] { old, recent }) {
            new FileOutputStream(file).close();
        }
        // The two files sit on either side of 30 days: one is 31 days old and the other 29.
        old.setLastModified(System.currentTimeMillis() - 31L * AlarmManager.INTERVAL_DAY);
        recent.setLastModified(System.currentTimeMillis() - 29L * AlarmManager.INTERVAL_DAY);

        EditTextPreference period = (EditTextPreference) SettingsTest.preference(backup, "remove_backup_period");
        period.setText("0");
        assertEquals("(disabled)", period.getSummary());
        new AlarmReceiver().onReceive(context, new Intent());
        // With pruning disabled, the alarm's backup adds a third file and the 31-day-old file
        // stays.
        assertEquals(3, backups.list().length);
        assertTrue(old.exists());

        period.setText("30");
        assertEquals("30 days", period.getSummary());
        new AlarmReceiver().onReceive(context, new Intent());
        // With a 30-day period, the 31-day-old file is removed and the 29-day-old one is kept.
        assertFalse(old.exists());
        assertTrue(recent.exists());

        // A value that is not a number is replaced by the default of 90 days, under which the
        // 29-day-old file still stays.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("remove_backup_period", "soon").commit();
        BackupHelper.pruneOldBackups(context);
        assertEquals("90", PreferenceManager.getDefaultSharedPreferences(context).getString("remove_backup_period", ""));
        assertTrue(recent.exists());
    }

    @Test
    public void restoreBringsBackTheSavedDataAndDeleteRemovesABackup() {
        // Only KEEP is in the backup; LATER is posted afterwards and must vanish after the
        // restore.
        journal("KEEP", 2015, 3, 10, line(3, "50", "0"), line(4, "0", "50"));
        BackupHelper.backupDatabase(context, "default.db");
        journal("LATER", 2015, 3, 11, line(3, "5", "0"), line(4, "0", "5"));

        RestoreBackupActivity restore = Robolectric.buildActivity(RestoreBackupActivity.class).setup().get();
        ListView list = (ListView) restore.findViewById(R.id.listview);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.file_name);
        TextView time = (TextView) list.getChildAt(0).findViewById(R.id.timestamp);
        // The list shows the backup's file name and its time to the minute.
        assertEquals(backups.list()[0], name.getText().toString());
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Clicking the item opens a dialog whose first option restores and whose second deletes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Database has been restore from backup", ShadowToast.getTextOfLatestToast());
        // User journals have system NULL, so this query leaves out system journals; only KEEP
        // remains.
        assertEquals("KEEP", Books.rows("SELECT reference FROM Journal WHERE system IS NULL"));
        // The database as it stood before the restore is kept beside it as default.db.old.
        assertTrue(context.getDatabasePath("default.db.old").exists());

        list.performItemClick(list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Backup file deleted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[0], backups.list());
    }

    /**
     * Restore must return false for three zips and leave no file behind for them.
     */
    @Test
    public void restoreRefusesAnEntryOutsideTheDatabaseFolderAndAFileThatIsNoBackup() throws Exception {
        File zip = new File(context.getCacheDir(), "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        File outside = new File(context.getCacheDir(), "evil.db");
        // This entry is named by an absolute path outside the databases folder. Restore fails, and
        // nothing is written next to that path under the .restore suffix.
        out.putNextEntry(new ZipEntry(outside.getPath()));
        out.write(1);
        out.close();

        assertFalse(BackupHelper.restoreBackup(context, zip));
        assertFalse(new File(outside.getPath() + ".restore").exists());

        out = new ZipOutputStream(new FileOutputStream(zip));
        // An entry named backup/default.db with no bytes is refused too, and so is a zero-byte
        // file that is not a zip at all.
        out.putNextEntry(new ZipEntry("backup/default.db"));
        out.close();
        assertFalse(BackupHelper.restoreBackup(context, zip));
        File empty = new File(context.getCacheDir(), "empty.zip");
        new FileOutputStream(empty).close();
        assertFalse(BackupHelper.restoreBackup(context, empty));
    }
}
