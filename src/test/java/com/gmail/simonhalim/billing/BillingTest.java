/*
 * Drives MainActivity and BillingActivity to check two cases. With nothing owned, ads stay visible
 * and billing reports itself unavailable. With an ads_free purchase in BillingHelper's static
 * store, the application's startup check marks the user premium and the ad view is hidden.
 */
package com.gmail.simonhalim.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gmail.simonhalim.Books;
import com.gmail.simonhalim.DailyAccounting;
import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AppFlags;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.gmail.simonhalim.accounting.DatabaseProvider;
import com.gmail.simonhalim.ui.BillingActivity;
import com.gmail.simonhalim.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The billing stand-in owns and sells nothing; only this test puts a purchase in its store.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * AppFlags are static and keep their values between tests, so each test starts logged out with
     * no login in progress.
     */
    @Before
    public void resetFlags() {
        AppFlags.loggedIn = false;
        AppFlags.loginPending = false;
    }

    @After
    public void emptyTheStore() {
        // The store is static, so a purchase put in by one test would otherwise be seen by the
        // next.
        BillingHelper.store.purchases.clear();
        DatabaseProvider.closeDatabase();
    }

    @Test
    public void removeAdsSaysBillingIsUnavailableAndAdsStay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AppPreferences.isPremiumUser(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adview).getVisibility());

        // Books.next picks up the activity that this click started.
        main.findViewById(R.id.action_remove_ads).performClick();
        BillingActivity billing = Books.next(main, BillingActivity.class);

        assertEquals("In-app billing is not available.", ((TextView) billing.findViewById(R.id.loading_text)).getText().toString());
        // Both purchase buttons stay disabled while billing is unavailable.
        assertFalse(billing.findViewById(R.id.action_remove_ads).isEnabled());
        assertFalse(billing.findViewById(R.id.donate_button).isEnabled());
    }

    @Test
    public void anOwnedAdsFreePurchaseMakesTheStartupCheckHideTheAds() {
        // The application was created before this purchase existed, so its onCreate is run again
        // for the startup check to see it.
        BillingHelper.store.purchases.put("daily_accounting.ads_free", new Purchase("daily_accounting.ads_free"));
        ((DailyAccounting) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(AppPreferences.isPremiumUser(RuntimeEnvironment.getApplication()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, main.findViewById(R.id.adview).getVisibility());
    }
}
