/*
 * Loads the product names for the category index in "exCategory" and shows them as a checkable
 * list through ProductAdapter. On OK it opens ProductsParameters with the chosen rows. A row tap
 * flips the CheckBox that the row view keeps as a tag. getCheckedProducts later reads each Model's
 * selected flag through the adapter to collect the chosen positions. Selections travel as position
 * strings: for example, ["0", "3"] means the first and fourth products. The category index is
 * passed on unchanged.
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
 * Controller class for activity_products_list.xml
 * Show Products for selected Category
 */
public class ProductsList extends Activity implements AdapterView.OnItemClickListener {
    String[] products;
    Button productListOkBtn;
    ListView listProducts;
    ArrayAdapter<Model> adapter;
    /**
     * Filled once by getModel and handed to the adapter, so adapter positions line up with indexes
     * into products.
     */
    List<Model> list = new ArrayList<Model>();
    /**
     * Rebuilt on each OK press. Being static, the latest selection is shared by all instances and
     * outlives the activity. It is null before the first press.
     */
    public static ArrayList<String> checkedProducts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Products");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        Intent intent = getIntent();
        // The extra arrives as a string from ProductsCategories, so it is parsed back. It is final
        // because the OK listener forwards it.
        final int categoryIndex = Integer.valueOf(intent.getStringExtra("exCategory"));

        // Indexes 0 to 3 match the category rows, and each picks a product array whose order
        // ProductsResults also relies on for its JSON lookup.
        if (categoryIndex == 0) {
            products = getResources().getStringArray(R.array.adult_nutritional_drinks);
        } else if (categoryIndex == 1) {
            products = getResources().getStringArray(R.array.adult_tube_feeds);
        } else if (categoryIndex == 2) {
            products = getResources().getStringArray(R.array.paediatric_nutritional_drinks);
        } else if (categoryIndex == 3) {
            products = getResources().getStringArray(R.array.paediatric_tube_feeds);
        }

        //ListView initialization
        listProducts = (ListView) findViewById(R.id.list_show_products);
        adapter = new ProductAdapter(this, getModel());
        listProducts.setAdapter(adapter);
        listProducts.setOnItemClickListener(this);

        productListOkBtn = (Button) findViewById(R.id.products_ok_btn);
        productListOkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Must run before the intent is built, so the extra carries this press's selection
                // and not an older one.
                getCheckedProducts();
                Intent intent = new Intent(ProductsList.this, ProductsParameters.class);
                intent.putStringArrayListExtra("exProducts", checkedProducts);
                intent.putExtra("exCategory", String.valueOf(categoryIndex));
                startActivity(intent);
            }
        });
    }

    /**
     * Wraps each product name in a Model in resource order, so row position i stands for
     * products[i].
     */
    private List<Model> getModel() {
        for (int i = 0; i < products.length; i++) {
            list.add(new Model(products[i]));
        }
        return list;
    }

    private boolean isCheckedOrNot(CheckBox checkbox) {
        return checkbox.isChecked();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The row view holds its CheckBox as a tag under product_check_box_item; flipping it here
        // lets a tap anywhere on the row toggle the box.
        CheckBox checkbox = (CheckBox) v.getTag(R.id.product_check_box_item);
        if (isCheckedOrNot(checkbox)) {
            checkbox.setChecked(false);
        } else {
            checkbox.setChecked(true);
        }
    }

    /**
     * Scans every position and keeps the index, as a string, of each Model marked selected. With
     * nothing selected the result is an empty list, not null.
     */
    private void getCheckedProducts() {
        checkedProducts = new ArrayList<String>();
        for (int i = 0; i < products.length; i++) {
            if (adapter.getItem(i).isSelected()) {
                checkedProducts.add(String.valueOf(i));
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
        t.setScreenName("Products List");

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
