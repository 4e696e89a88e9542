/*
 * Hosts the app's screens. On a first creation it sets the toolbar as the action bar and adds
 * HomeFragment to the container. The info menu item swaps InfoFragment in on the back stack.
 * removeAds runs a purchase whose paid answer turns ads off in Preferences and hides the
 * remove-ads button.
 */
package com.info.internet.speed.meter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.billingclient.api.Billing;
import com.info.internet.speed.meter.utility.Preferences;

/**
 * Holds the toolbar and shows HomeFragment, or InfoFragment when the menu asks for it (Back then
 * returns to Home).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // Only on a fresh start, since after recreation the fragment manager restores the fragment
        // it already held, and adding again would put a second HomeFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            // Replace, not add, so only InfoFragment sits in the container while it shows; the
            // back-stack entry is what lets Back undo this transaction.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new InfoFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        // Other items go to the default handling, which also covers the toolbar's own items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Buys ad removal. Once it is paid, ads are switched off and the remove-ads button hides.
     */
    public void removeAds() {
        Billing.purchase(this, "remove_ads", new Billing.Listener() {
            @Override public void onPurchased(boolean paid) {
                // An unpaid answer changes nothing, so the ads setting stays on and the button
                // stays visible for another try.
                if (paid) {
                    new Preferences(MainActivity.this).setAdsEnabled(false);
                    findViewById(R.id.ibLRight1).setVisibility(View.GONE);
                }
            }
        });
    }
}
