/*
 * Shows the files of one directory as rows of name and last-modified time, using a TextViewPair
 * kept in each row's tag. The file array is read when the adapter is built and read again only
 * after deleteFile, so changes made elsewhere do not show until then.
 */
package com.gmail.simonhalim.account;

import org.joda.time.DateTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gmail.simonhalim.R;

import java.io.File;

public class FileListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    File directory;
    /**
     * Null when listFiles fails, e.g. when the directory does not exist; getCount treats that as
     * zero rows.
     */
    File[] files;
    
    public FileListAdapter(Context context, File directory) {
        this.context = context;
        this.directory = directory;
        this.files = directory.listFiles();
        this.inflater = LayoutInflater.from(this.context);
    } 
    
    /**
     * Returns true only when the file was removed. Whenever position is below the array length, it
     * lists the directory again and notifies observers, even if the delete failed.
     */
    public boolean deleteFile(int position){
        boolean status = false;
        if (files.length > position ){
            try {
                status = files[position].delete();
                this.files = directory.listFiles();
            } catch(Exception e){
                e.printStackTrace();
            }
            this.notifyDataSetChanged();
        }
        return status;        
    }
    
    @Override
    public int getCount() {
        return (files != null) ? files.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; positions are expected to come from getCount.
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewPair holder;
        
        if (convertView == null){
            // Inflated without a parent view.
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new TextViewPair();
            holder.firstText = (TextView) convertView.findViewById(R.id.file_name);
            holder.secondText = (TextView) convertView.findViewById(R.id.timestamp);
            convertView.setTag(holder);
        } else {
            holder = (TextViewPair) convertView.getTag();
        }
        
        DateTime modified = new DateTime(files[position].lastModified());
        holder.firstText.setText(files[position].getName());
        // Shows the time in the default time zone as year-month-day and hour:minute on a 24-hour
        // clock.
        holder.secondText.setText(modified.toString("YYYY-MM-dd HH:mm"));
        
        return convertView;
    }
}
