/*
 * Shows the parameters from a string-array resource as a checkable list. On OK it opens
 * ProductsResults with three extras: the category index and product positions received from
 * ProductsList, both unchanged, plus the positions of the chosen parameters. Row taps flip the
 * CheckBox stored as a tag on the row view. getCheckedParameters then reads each Model's selected
 * flag through the adapter. Each chosen position indexes the name and unit arrays in
 * ProductsResults, so the resource order must match those arrays.
 */
package com.peldavel.musttool.ui.ShowProducts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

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
 * Controller class for activity_products_parameters.xml
 */
public class ProductsParameters extends Activity implements AdapterView.OnItemClickListener {
    Button productsParametersOkBtn;
    ListView listParameters;
    String[] productsParameters;
    ArrayAdapter<Model> adapter;
    List<Model> list = new ArrayList<Model>();
    /**
     * Replaced on each OK press. Being static, it keeps the last selection across instances and is
     * null until the first press.
     */
    public static ArrayList<String> checkedParameters = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_parameters);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Parameters");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        Intent intent = getIntent();
        // Read once here and captured by the OK listener, which forwards it unchanged alongside
        // the category index.
        final ArrayList<String> checkedProducts = intent.getStringArrayListExtra("exProducts");
        final int categoryIndex = Integer.valueOf(intent.getStringExtra("exCategory"));

        listParameters = (ListView) findViewById(R.id.list_show_products_parameters);
        // Must be loaded before getModel runs below, because getModel iterates this array to build
        // the rows.
        productsParameters = getResources().getStringArray(R.array.product_show_parameters_listview_items);
        adapter = new ProductAdapter(this, getModel());
        listParameters.setAdapter(adapter);
        listParameters.setOnItemClickListener(this);

        productsParametersOkBtn = (Button) findViewById(R.id.products_parameters_ok_btn);
        productsParametersOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called first, so the "exParameters" extra holds the checks as they are at this
                // press.
                getCheckedParameters();
                Intent intent = new Intent(ProductsParameters.this, ProductsResults.class);
                intent.putExtra("exCategory", String.valueOf(categoryIndex));
                intent.putStringArrayListExtra("exProducts", checkedProducts);
                intent.putStringArrayListExtra("exParameters", checkedParameters);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one Model per parameter name in resource order, so adapter position i stands for
     * productsParameters[i].
     */
    private List<Model> getModel() {
        for (int i = 0; i < productsParameters.length; i++) {
            list.add(new Model(productsParameters[i]));
        }
        return list;
    }

    private boolean isCheckedOrNot(CheckBox checkbox) {
        return checkbox.isChecked();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The tag lookup returns the row's CheckBox; toggling it makes a tap on the row text count
        // like a tap on the box.
        CheckBox checkbox = (CheckBox) v.getTag(R.id.product_check_box_item);
        if (isCheckedOrNot(checkbox))
            checkbox.setChecked(false);
        else
            checkbox.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the indexes of selected rows as strings: for example, ["0", "19"] for the first and
     * twentieth rows. An empty selection gives an empty list.
     */
    private void getCheckedParameters() {
        checkedParameters = new ArrayList<String>();
        for (int i = 0; i < productsParameters.length; i++) {
            if (adapter.getItem(i).isSelected()) {
                checkedParameters.add(String.valueOf(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Products Parameters");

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
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
