/*
 * Builds a search form from two string arrays: a spinner of product categories and a checkable
 * list of parameters, each row a Model shown by ProductAdapter. A tick on the box itself and a tap
 * on the row through onItemClick both end in the row's Model. The search button then reads those
 * Models and starts SearchResultsActivity with the spinner position and the ticked row indices,
 * all as strings.
 */
package com.peldavel.musttool.ui.ProductSearch;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.adapters.Model;
import com.peldavel.musttool.adapters.ProductAdapter;
import com.peldavel.musttool.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller class for activity_product_search.xml
 * A category and the ticked parameters go to SearchResultsActivity as "exCategory" and
 * "exParameters", indices into its parametersKeys (Flavours first).
 */
public class ProductSearchActivity extends Activity implements AdapterView.OnItemClickListener {
    Spinner categorySpinner;
    ListView listParameters;
    Button searchBtn;
    String[] searchParameters;
    ArrayAdapter<Model> adapter;
    /**
     * Holds one Model per search parameter in array order, so a row's position is also its index
     * in searchParameters.
     */
    List<Model> list = new ArrayList<Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Product Search");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        categorySpinner = (Spinner) findViewById(R.id.search_category_spinner);
        categorySpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.product_categories_listview_items)));

        listParameters = (ListView) findViewById(R.id.list_search_parameters);
        searchParameters = getResources().getStringArray(R.array.product_search_parameters_listview_items);
        // An empty parameters array gives an empty list, and a search then sends an empty
        // exParameters list.
        for (int i = 0; i < searchParameters.length; i++) {
            list.add(new Model(searchParameters[i]));
        }
        adapter = new ProductAdapter(this, list);
        listParameters.setAdapter(adapter);
        listParameters.setOnItemClickListener(this);

        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the Models rather than the row views, so ticked rows scrolled out of sight
                // still count.
                ArrayList<String> checkedParameters = new ArrayList<String>();
                for (int i = 0; i < searchParameters.length; i++) {
                    if (adapter.getItem(i).isSelected()) {
                        // Positions go as strings: ticking the first and second rows sends ["0",
                        // "1"].
                        checkedParameters.add(String.valueOf(i));
                    }
                }
                Intent intent = new Intent(ProductSearchActivity.this, SearchResultsActivity.class);
                // With a non-empty adapter the spinner starts at position 0, so an untouched
                // spinner sends "0".
                intent.putExtra("exCategory", String.valueOf(categorySpinner.getSelectedItemPosition()));
                intent.putStringArrayListExtra("exParameters", checkedParameters);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles the row's CheckBox, found through its view tag.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        CheckBox checkbox = (CheckBox) v.getTag(R.id.product_check_box_item);
        // setChecked fires the box listener set in ProductAdapter, which marks the row's Model, so
        // a row tap and a box tap both reach the search.
        checkbox.setChecked(!checkbox.isChecked());
    }

    @Override
    public void onResume() {
        // Each return to the screen sends one "Product Search" screen view on the shared tracker.
        super.onResume();
        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Product Search");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported in pairs, as on the home screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
