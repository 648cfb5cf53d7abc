/*
 * Builds a grid comparing the products and parameters chosen on earlier screens. onCreate reads
 * the indexes from the intent and parses the raw productparced JSON. For each product it appends a
 * column, a separator, a header, then one value cell per parameter. The name column on the left is
 * filled only during the first product pass. The add methods share state through the temp fields,
 * so their call order matters. Rows alternate grey and white in every column, so names and values
 * line up as bands.
 */
package com.peldavel.musttool.ui.ShowProducts;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsResults extends Activity {
    ArrayList<String> checkedProductsList = null;
    ArrayList<String> checkedParametersList = null;
    LinearLayout layoutParametersGrid;
    LinearLayout layoutValuesGrid;
    /**
     * Row cell built most recently by addParameterNameCell; it is used only inside that method.
     */
    LinearLayout tempParameterCell;
    /**
     * Column being filled now: header and value cells are appended to whichever column
     * addProductColumn created last.
     */
    LinearLayout tempProductColumnLayout;
    /**
     * Cell that addValueLabel writes into; addProductValueCell sets it just before.
     */
    LinearLayout tempProductValueCell;
    TextView tempParameterNameLabel;
    TextView tempProductValueLabel;
    JSONObject productObject;
    DisplayMetrics metrics;

    /**
     * Converts dp to pixels with integer maths, multiplying before dividing by the 160 dpi
     * baseline. At 320 dpi, 40 dp gives 320*40/160 = 80 px. At 240 dpi, 2 dp gives 480/160 = 3 px.
     * Truncation happens only at the final division.
     */
    public static int dpToPx(int size, DisplayMetrics metric) {
        return metric.densityDpi * size / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Doubles as row labels and as lookup keys into each product's name-to-value map. A parameter
     * position from ProductsParameters indexes this array directly.
     */
    String[] parametersKeys = {"Energy",
            "Protein", "Nitrogen", "Fat", "Fibre", "Carbohydrate",
            "Vitamin A", "Vitamin B2", "Vitamin B6", "Vitamin B12", "Vitamin C", "Vitamin D", "Vitamin E", "Vitamin K",
            "Sodium", "Potassium", "Calcium", "Magnesium", "Chloride", "Osmolarity", "Renal Solute Load"};
    String[] parametersMetrics = {"kcal", "g", "g", "g", "g", "g", "\u03BCg", "mg", "mg", "\u03BCg", "mg", "\u03BCg", "mg",
            "\u03BCg", "mg", "mg", "mg", "mg", "mg", "mOsm/litre", "mOsm/litre"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_results);

        // Init ActionBar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(this, actionBar, "Results");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        Intent intent = getIntent();
        // Same index that chose the product array in ProductsList; here it selects the category
        // entry in the JSON's inner dict array.
        int checkedCategory = Integer.valueOf(intent.getStringExtra("exCategory"));
        // Both extras are lists of index strings.
        checkedProductsList = intent.getStringArrayListExtra("exProducts");
        checkedParametersList = intent.getStringArrayListExtra("exParameters");

        metrics = new DisplayMetrics();
        // Fills metrics before any cell is built, because every add method sizes its views with
        // dpToPx(…, metrics).
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        layoutParametersGrid = (LinearLayout) findViewById(R.id.layout_product_parameters_grid);
        layoutValuesGrid = (LinearLayout) findViewById(R.id.layout_product_values_grid);
        try {
            // The whole resource is read into one string and parsed once; each product reuses this
            // object.
            productObject = new JSONObject(loadProductParcedObject());

            for(int i = 0; i < checkedProductsList.size(); i++) {
                //Index of the selected product within the category
                int productIndex = Integer.valueOf(checkedProductsList.get(i));
                addProductColumn();
                addSeparatorLayout();
                // Path: root "dict" object, then its "dict" array at the category index, then that
                // entry's "key" array at the product index, which holds the product name.
                addProductHeaderCell(productObject.
                        getJSONObject("dict")
                        .getJSONArray("dict").
                        getJSONObject(checkedCategory).
                        getJSONArray("key")
                        .getString(productIndex));

                //List of parameters & values for each product are in separate Array
                HashMap<String, String> productValues = new HashMap<String, String>();
                // Each product entry has a "key" array of parameter names and a "string" array of
                // values at matching positions; these two lookups fetch both.
                JSONArray tempKeyList = productObject.
                        getJSONObject("dict").
                        getJSONArray("dict").
                        getJSONObject(checkedCategory).
                        getJSONArray("dict").
                        getJSONObject(productIndex).
                        //product parameters keys list
                        getJSONArray("key");
                //product parameters values list
                JSONArray tempValueList = productObject.
                        getJSONObject("dict").
                        getJSONArray("dict").
                        getJSONObject(checkedCategory).
                        getJSONArray("dict").
                        getJSONObject(productIndex).
                        getJSONArray("string");
                //Create HashMap with parameters & values for current product
                for(int ii = 0; ii < tempKeyList.length(); ii++) {
                    // Pairs names with values by position. ii runs over the key array's length, so
                    // a shorter value array throws JSONException and ends the build.
                    String key = tempKeyList.getString(ii);
                    String value = tempValueList.getString(ii);
                    productValues.put(key, value);
                }

                for(int x=0; x < checkedParametersList.size(); x++) {
                    // Only the first product pass adds name cells. The left column therefore gets
                    // one row per parameter, for example "Energy kcal", however many products
                    // follow.
                    String currentParameter = checkedParametersList.get(x);
                    //Add parameters names column
                    if(i == 0) addParameterNameCell(parametersKeys[Integer.valueOf(currentParameter)] + " " + parametersMetrics[Integer.valueOf(currentParameter)], x);

                    //Add parameters values columns
                    System.out.println(x + "--" + currentParameter + parametersKeys[Integer.valueOf(currentParameter)] + "---" + parametersMetrics[Integer.valueOf(currentParameter)]);
                    // addValueLabel writes into the cell created here, so this call must come
                    // first. productValues.get returns null for a parameter the product lacks.
                    addProductValueCell(x);
                    //Add parameter's value label
                    addValueLabel(productValues.get(parametersKeys[Integer.valueOf(currentParameter)]));
                }
            }
        } catch (JSONException e) {
            // A missing key or out-of-range index stops the build here, leaving whatever rows and
            // columns were already added on screen.
            e.printStackTrace();
        }
    }

    /**
     * Name cell for row i; the row index sets the grey or white band, matching the value cells of
     * the same row.
     */
    private void addParameterNameCell(String parameterName, int i) {
        tempParameterCell = new LinearLayout(this);
        LinearLayout.LayoutParams tempParameterNameCellParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        dpToPx(40, metrics), // heights in pixels
                        1); // weight
        // Even rows are grey and odd rows white, so rows 0 and 2 are grey and row 1 is white.
        if (i % 2 == 0)
            tempParameterCell.setBackgroundColor(Color.parseColor("#e3e3e3"));
        else
            tempParameterCell.setBackgroundColor(Color.parseColor("#ffffff"));

        tempParameterNameLabel = new TextView(this);
        LinearLayout.LayoutParams tempParameterNameLabelParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        dpToPx(40, metrics), // heights in pixels
                        17); // weight
        // Right-aligned with 10 px of right padding, so names sit next to the value columns.
        tempParameterNameLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tempParameterNameLabel.setTextColor(Color.parseColor("#ff6600"));
        tempParameterNameLabel.setPadding(0, 0, 10, 0);

        tempParameterNameLabel.setText(parameterName);
        tempParameterCell.addView(tempParameterNameLabel, tempParameterNameLabelParams);
        layoutParametersGrid.addView(tempParameterCell, tempParameterNameCellParams);
    }

    /**
     * Gives each product a vertical column 120 dp wide, which receives the header and value cells
     * until the next call.
     */
    private void addProductColumn() {
        tempProductColumnLayout = new LinearLayout(this);
        LinearLayout.LayoutParams tempProductColumnParams =
                new LinearLayout.LayoutParams(dpToPx(120, metrics), // Define width in dp
                        LinearLayout.LayoutParams.WRAP_CONTENT, // heights in pixels
                        1); // weight

        tempProductColumnLayout.setOrientation(LinearLayout.VERTICAL);

        layoutValuesGrid.addView(tempProductColumnLayout, tempProductColumnParams);
    }

    /**
     * Header cell at the top of the current column. It is added before any value cells, so the
     * product name comes first.
     */
    private void addProductHeaderCell(String productName) {
        LinearLayout tempProductValueHeadCell = new LinearLayout(this);
        LinearLayout.LayoutParams tempProductValueHeadParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(40, metrics), 1);
        TextView tempProductValueHeadLabel = new TextView(this);
        LinearLayout.LayoutParams tempProductValueHeadLabelParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(40, metrics), 21);
        tempProductValueHeadLabel.setGravity(Gravity.CENTER);
        tempProductValueHeadLabel.setTextColor(Color.parseColor("#2a8dba"));
        tempProductValueHeadLabel.setText(productName);

        tempProductValueHeadCell.addView(tempProductValueHeadLabel, tempProductValueHeadLabelParams);
        tempProductColumnLayout.addView(tempProductValueHeadCell, tempProductValueHeadParams);
    }

    /**
     * Value cell for row i in the current column, banded like addParameterNameCell so it lines up
     * with the name of row i.
     */
    private void addProductValueCell(int i) {
        tempProductValueCell = new LinearLayout(this);
        LinearLayout.LayoutParams tempProductValueCellParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(40, metrics), 1);

        if (i % 2 == 0)
            tempProductValueCell.setBackgroundColor(Color.parseColor("#e3e3e3"));
        else
            tempProductValueCell.setBackgroundColor(Color.parseColor("#ffffff"));

        tempProductColumnLayout.addView(tempProductValueCell, tempProductValueCellParams);
    }

    /**
     * A null value, from a parameter absent in the product's key list, leaves the label showing no
     * text.
     */
    private void addValueLabel(String val) {
        tempProductValueLabel = new TextView(this);
        LinearLayout.LayoutParams tempProductValueLabelParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dpToPx(40, metrics), 17);
        tempProductValueLabel.setText(val);
        tempProductValueLabel.setGravity(Gravity.CENTER);

        tempProductValueCell.addView(tempProductValueLabel, tempProductValueLabelParams);
    }

    /**
     * A 2 dp wide, full-height strip added after each column, dividing one product's values from
     * the next.
     */
    private void addSeparatorLayout() {
        LinearLayout separatorLayout = new LinearLayout(this);
        LinearLayout.LayoutParams tempSeparatorLayoutParams =
                new LinearLayout.LayoutParams(dpToPx(2, metrics), LinearLayout.LayoutParams.FILL_PARENT, 1);

        layoutValuesGrid.addView(separatorLayout, tempSeparatorLayoutParams);
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-char chunks into a StringWriter. On a read error it
     * prints the trace and returns whatever was read so far; the stream is closed after either
     * outcome.
     */
    private String loadProductParcedObject() {
        InputStream is = getResources().openRawResource(R.raw.productparced);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Sends a screen view each time this screen resumes.
        super.onResume();

        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(
                App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Products Results");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop to mark when the grid is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
