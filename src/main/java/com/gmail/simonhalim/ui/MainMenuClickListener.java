/*
 * Handles the drawer's Settings and Remove Ads buttons: each starts its screen, settings or
 * billing, and then closes the drawer. Clicks from any other view id are ignored.
 */
package com.gmail.simonhalim.ui;

import android.content.Intent;
import android.view.View;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.settings.SettingsActivity;

class MainMenuClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainMenuClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_settings:
                Intent intent = new Intent(mainActivity.context, SettingsActivity.class);
                mainActivity.startActivity(intent);
                // Closing after the start leaves the drawer shut when the user comes back.
                mainActivity.drawerLayout.closeDrawer(mainActivity.navigationLayout);
                break;
            case R.id.action_remove_ads:
                Intent iapIntent = new Intent(mainActivity.context, BillingActivity.class);
                mainActivity.startActivity(iapIntent);
                mainActivity.drawerLayout.closeDrawer(mainActivity.navigationLayout);
                break;
        }
    }
}
