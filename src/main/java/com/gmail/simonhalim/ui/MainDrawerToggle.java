package com.gmail.simonhalim.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps MainActivity's action bar title and options menu in step with the drawer's open and closed
 * states.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity mainActivity;

    MainDrawerToggle(MainActivity activity, Activity activity1, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // activity1 goes to the base class; activity is kept as the typed reference for the fields
        // used below.
        super(activity1, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mainActivity = activity;
    }

    /** Called when a drawer has settled in a completely open state. */
    @Override
    public void onDrawerOpened(View view) {
        mainActivity.actionBar.setTitle(mainActivity.drawerTitle);

        // Triggers onPrepareOptionsMenu()
        mainActivity.invalidateOptionsMenu();
    }

    /** Called when a drawer has settled in a completely closed state. */
    @Override
    public void onDrawerClosed(View drawerView) {

        mainActivity.actionBar.setTitle(mainActivity.currentTitle);
        // Clearing the flag lets onPrepareOptionsMenu update the title and the add item again.
        mainActivity.drawerWasOpen = false;

        // Triggers onPrepareOptionsMenu()
        mainActivity.invalidateOptionsMenu();

    }
}
