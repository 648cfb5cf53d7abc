/*
 * Wires each home button to the screen at the same index of the parallel entries and screens
 * arrays. It also reports the screen to analytics: onStart and onStop tell GoogleAnalytics the
 * activity's lifetime, and onResume sends a "Home" screen view on the shared app tracker.
 */
package com.peldavel.musttool.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.ui.ProductSearch.ProductSearchActivity;
import com.peldavel.musttool.ui.ShowProducts.ProductsCategories;
import com.peldavel.musttool.ui.h2h.CallBackRequestActivity;
import com.peldavel.musttool.ui.h2h.DvdRequestActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The launcher screen: one entry for each tool, and where the action bar's home button leads.
 */
public class HomeActivity extends Activity {
    /**
     * entries[i] opens screens[i], so both arrays must keep the same length and order; the loop
     * walks entries and indexes screens with the same counter.
     */
    int[] entries = {R.id.home_must_btn, R.id.home_products_btn, R.id.home_search_btn,
            R.id.home_dvd_btn, R.id.home_callback_btn};
    Class<?>[] screens = {MustActivity.class, ProductsCategories.class,
            ProductSearchActivity.class, DvdRequestActivity.class, CallBackRequestActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Home");
        customActionBar.initActionBar();
        // Home is the top screen, so all four bar buttons are hidden.
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(false);
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setDoneButtonVisible(false);

        for (int i = 0; i < entries.length; i++) {
            // Copied into a final local on each pass so each listener keeps its own class rather
            // than reading the loop counter.
            final Class<?> screen = screens[i];
            findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity.this, screen));
                    // Called right after startActivity so that the slide animation applies to this
                    // transition.
                    overridePendingTransition(R.anim.slide, R.anim.slide_hold);
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so each visit counts as one screen view.
        super.onResume();
        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Home");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        // Pairs with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
