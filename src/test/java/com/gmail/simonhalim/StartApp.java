/*
 * Builds MainActivity through Robolectric's full setup, prints its action bar title, then prints
 * each item of three adapter views as the texts its row view shows. texts walks a row depth first
 * and joins every TextView's text, each followed by a space.
 */
package com.gmail.simonhalim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gmail.simonhalim.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: DailyAccounting and the launcher MainActivity, then
 * prints what the first screen shows. The test command leaves it out; the README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getActionBar().getTitle());
        print("Drawer", (AdapterView) activity.findViewById(R.id.drawer_listview));
        print("Period", (AdapterView) activity.findViewById(R.id.period_spinner));
        print("Transactions", (AdapterView) activity.findViewById(R.id.listview));
    }

    private static void print(String name, AdapterView list) {
        Adapter adapter = list.getAdapter();
        // An empty adapter prints "(none)" after the name and no item lines.
        System.out.println(name + ": " + (adapter.getCount() == 0 ? "(none)" : ""));
        for (int position = 0; position < adapter.getCount(); position++) {
            // A null convertView makes the adapter build a fresh row view for each position.
            System.out.println("  " + texts(adapter.getView(position, null, list)));
        }
    }

    private static String texts(View view) {
        // TextView is tested first, so a TextView is a leaf; other non-group views add nothing.
        // Example: a row holding "Cash" and "100" prints "Cash 100 ".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder line = new StringBuilder();
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            line.append(texts(((ViewGroup) view).getChildAt(child)));
        }
        return line.toString();
    }
}
