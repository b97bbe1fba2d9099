/*
 * Passes the tapped drawer row's position to MainActivity.selectDrawerItem, which decides whether
 * to open a screen, start the journal editor or just close the drawer.
 */
package com.gmail.simonhalim.ui;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity mainActivity;

    DrawerItemClickListener(MainActivity context) {
        mainActivity = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        mainActivity.selectDrawerItem(position);
    }
}
