/*
 * Shows the product categories from a string-array resource as a list, and opens ProductsList when
 * a row is tapped, sending the row position as a string under "exCategory". onCreate finds the
 * ListView before loadData runs, and loadData attaches both the adapter and the click listener.
 * The same position later picks the product array in ProductsList and the category entry in the
 * JSON that ProductsResults reads, so all three must keep one order. The lifecycle methods report
 * screen views and activity start and stop to Google Analytics.
 */
package com.peldavel.musttool.ui.ShowProducts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller class for activity_products_categories.xml
 * Show Product Categories list:
 * 0 adult_nutritional_drinks
 * 1 adult_tube_feeds
 * 2 paediatric_nutritional_drinks
 * 3 paediatric_tube_feeds
 */
public class ProductsCategories extends Activity {
    ListView listCategories;
    String[] productsCategories;
    /**
     * Reused for every row in loadData, but each pass assigns a fresh map, so no two rows share
     * one map.
     */
    HashMap<String, Object> hashMap;
    /**
     * Key under which each row map stores its name; the SimpleAdapter from-array uses the same key
     * to fill item_category_name.
     */
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    ArrayList<HashMap<String, Object>> productCategoriesArrayList;
    int exCategoryIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_categories);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Categories");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        listCategories = (ListView) findViewById(R.id.list_show_product_categories);
        loadData();
    }

    /**
     * Wraps each category name in a one-entry map because SimpleAdapter binds by map key. Three
     * names give three maps, each {CATEGORY_NAME: name}, shown in resource order.
     */
    private void loadData() {
        productsCategories = getResources().getStringArray(R.array.product_categories_listview_items);
        productCategoriesArrayList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < productsCategories.length; i++) {
            hashMap = new HashMap<String, Object>();
            hashMap.put(CATEGORY_NAME, productsCategories[i]);
            productCategoriesArrayList.add(hashMap);
        }
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), productCategoriesArrayList,
                R.layout.products_show_category_list_item,
                new String[]{CATEGORY_NAME}, new int[]{R.id.item_category_name});
        listCategories.setAdapter(adapter);
        listCategories.setOnItemClickListener(listListener);
    }

    /**
     * Tapping the third row gives position 2, sent as "2"; ProductsList parses it back and loads
     * the paediatric_nutritional_drinks array.
     */
    AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //get category
            exCategoryIndex = position;
            Intent intent = new Intent(ProductsCategories.this, ProductsList.class);
            intent.putExtra("exCategory", String.valueOf(exCategoryIndex));
            startActivity(intent);
            // Sets the slide animations for the transition just started; it only takes effect when
            // called right after startActivity.
            overridePendingTransition(R.anim.slide, R.anim.slide_hold);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Products Categories");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

}
