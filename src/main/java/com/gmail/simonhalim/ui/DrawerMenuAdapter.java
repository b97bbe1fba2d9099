/*
 * Supplies the navigation drawer rows from a string array, each row with a text and an icon chosen
 * by position. Positions 0 to 3 get icons that match the rows selectDrawerItem handles; other
 * positions show no icon. Row views are recycled through convertView.
 */
package com.gmail.simonhalim.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.simonhalim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {
    final MainActivity mainActivity;
    private Context context;


    /**
     * getCount and getItem read menuItems while getView reads the items list; both hold the same
     * strings in the same order.
     */
    String[] menuItems;
    List items;
    private LayoutInflater inflater;

    public DrawerMenuAdapter(MainActivity activity, Context appContext, String[] objects) {
        mainActivity = activity;
        context = appContext;
        menuItems = objects;

        // register all the items in the list.
        items = new ArrayList();
        Collections.addAll(items, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            // Inflating without a parent drops the layout root's own layout parameters.
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        assert convertView != null;
        TextView item = ((TextView) convertView.findViewById(R.id.text1));
        item.setText((String) items.get(position));

        ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_menu_icon);
        // Cleared first so that a recycled view from an icon row does not keep its icon at
        // position 4 or beyond.
        icon.setImageResource(0);

        switch(position) {
            case 0:
                icon.setImageResource(R.drawable.ic_new_transaction);
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_transaction_list);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_chart_of_account_holo_dark);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_report_holo_dark);
                break;
            default:
                break;
        }

        return convertView;
    }
}
