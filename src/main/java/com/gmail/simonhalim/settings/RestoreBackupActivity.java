/*
 * Lists the files in the backup folder under the app's external files directory and lets the user
 * restore or delete one. A tap on a row opens the same context menu as a long press, and
 * onContextItemSelected acts on the file at the chosen position through FileListAdapter and
 * BackupHelper. Each outcome is reported with a short toast.
 */
package com.gmail.simonhalim.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.account.FileListAdapter;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.BackupHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * Activity for restoring backup
 * 
 */
public class RestoreBackupActivity extends Activity implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private FileListAdapter backupAdapter;

    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the adapter position of the row the menu was opened for, and both
        // actions index the adapter with it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
        case R.id.menu_restore:
            // The adapter's items are cast to File, and restoreBackup's boolean result decides
            // which toast is shown.
            File selectedFile = (File) backupAdapter.getItem(info.position);
            if (BackupHelper.restoreBackup(context, selectedFile)) {
                Toast.makeText(context, "Database has been restore from backup", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Failed to restore backup", Toast.LENGTH_SHORT).show();
            }
            return true;
        case R.id.menu_delete:
            // Deletion goes through the adapter by position; when it returns false no toast
            // appears, and the item still counts as handled.
            if (backupAdapter.deleteFile(info.position)) {
                Toast.makeText(context, "Backup file deleted", Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the item as consumed, so the superclass never sees it.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.restore_backup_activity);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);

        // Backups are looked up in a "backup" subfolder of the directory returned by
        // getExternalFilesDir(null).
        File directory = new File(getExternalFilesDir(null).getPath() + "/backup");
        backupAdapter = new FileListAdapter(context, directory);

        listView.setAdapter(backupAdapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.restore_backup_context_menu, menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Opens the context menu on a plain tap, so restore and delete work without a long press;
        // the registerForContextMenu call in onCreate is what lets the list supply this menu.
        listView.showContextMenuForChild(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppPreferences.trackingEnabled) {
            EasyTracker.getInstance(context).activityStop(this);
        }
    }
}
