package com.peldavel.musttool.ui.ProductSearch;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class SearchResultsActivity extends ActionBarActivity {
    //variables

    //linear layout which holds all product cards
    LinearLayout rootLayout;
    //used to get DPI
    public DisplayMetrics metrics;
    //holds list of integers which checked parameters represent.
    ArrayList<String> checkedParameters;
    //category which user had chosen before
    String checkedCategory;
    //json object which holds categories
    JSONObject productObject;
    //hashmap which holds image names as a key and images as integer values
    HashMap<String, Object> imagesHashMap;
    //product images of currently displayed category
    int[] currentCategory;

    //array of product images in 0 category
    int[] products_images_0_category = new int[]{
            R.drawable.product_ensure_twocal,
            R.drawable.product_ensure_plus_milkshake_style,
            R.drawable.product_ensure_plus_variety_pack,
            R.drawable.product_ensure_plus_yoghurt_style,
            R.drawable.product_ensury_plus_savoury,
            R.drawable.product_ensure_plus_juce,
            R.drawable.product_ensure_plus_fibre,
            R.drawable.product_encure_plus_creme,
            R.drawable.product_enshake,
            R.drawable.product_ensure,
            R.drawable.product_ensure_plus_hp,
            R.drawable.product_glucerna_sr,
            R.drawable.product_nepro_snd,
            R.drawable.product_prosure_snd,
            R.drawable.product_vital_1_5_kcal_1,
    };

    //array of product images in 1 category
    int[] products_images_1_category = new int[]{
            R.drawable.product_jevity,
            R.drawable.product_jevity_plus,
            R.drawable.product_jevity_1_5_kcal,
            R.drawable.product_jevity_plus_hp,
            R.drawable.product_jevity_promote,
            R.drawable.product_osmolite,
            R.drawable.product_osmolite_plus,
            R.drawable.product_osmolite_1_5_kcal,
            R.drawable.product_osmolite_hp,
            R.drawable.product_glucerna,
            R.drawable.product_nepro_sf,
            R.drawable.product_oxepa,
            R.drawable.product_prosure_sf,
            R.drawable.product_pulmocare,
            R.drawable.product_twocal,
            R.drawable.product_vital_1_5_kcal_2,
            R.drawable.product_perative,
    };

    //array of product images in 2 category
    int[] products_images_2_category = new int[]{
            R.drawable.product_similac_high_energy,
            R.drawable.product_paediasure,
            R.drawable.product_paediasure_fibre,
            R.drawable.product_paediasure_plus,
            R.drawable.product_paediasure_plus_fibre,
            R.drawable.product_paediasure_juce,
            R.drawable.product_paediasure_peptide,
    };

    //array of product images in 3 category
    int[] products_images_3_category = new int[]{
            R.drawable.product_paediasure_rth,
            R.drawable.product_paediasure_fibre_rth,
            R.drawable.product_paediasure_plus_rth,
            R.drawable.product_paediasure_plus_fibre_rth,
            R.drawable.product_paediasure_peptide_rth,
    };

    /*
     * Parameter names, indexed by the values of the checked parameters
     */
    String[] parametersKeys = new String[]{
            "Flavours",
            "Energy",
            "Protein",
            "Nitrogen",
            "Fat",
            "Fibre",
            "Carbohydrate",
            "Vitamin A",
            "Vitamin B2",
            "Vitamin B6",
            "Vitamin B12",
            "Vitamin C",
            "Vitamin D",
            "Vitamin E",
            "Vitamin K",
            "Sodium",
            "Potassium",
            "Calcium",
            "Magnesium",
            "Chloride",
            "Osmolarity",
            "Renal Solute Load",
    };

    /*
     * Units of the parameters, in the same order as parametersKeys
     */
    String[] parametersMetrics = new String[]{
            "",
            "kcal",
            "g",
            "g",
            "g",
            "g",
            "g",
            "μg",
            "mg",
            "mg",
            "μg",
            "mg",
            "μg",
            "mg",
            "μg",
            "mg",
            "mg",
            "mg",
            "mg",
            "mg",
            "mOsm/litre",
            "mOsm/litre",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        //create actionbar
        ActionBar actionBar = getActionBar();
        CustomActionBar customActionBar = new CustomActionBar(SearchResultsActivity.this, actionBar, "Results");
        customActionBar.initActionBar();
        customActionBar.setInfoButtonVisible(false);
        customActionBar.setHomeButtonVisible(false);
        customActionBar.setBackButtonVisible(true);

        // The caller must pass exCategory as "0" to "3". It picks the drawable array here and,
        // through parseInt, the JSON category index later; any other value leaves currentCategory
        // null. exParameters must hold index strings into parametersKeys.
        Intent intent = getIntent();
        //get list of parameters from previous activity
        checkedParameters = intent.getStringArrayListExtra("exParameters");
        //get category name from previous activity
        checkedCategory = intent.getStringExtra("exCategory");
        //pick the images of the checked category
        if (checkedCategory.equals("0")) {
            currentCategory = products_images_0_category;
        } else if (checkedCategory.equals("1")) {
            currentCategory = products_images_1_category;
        } else if (checkedCategory.equals("2")) {
            currentCategory = products_images_2_category;
        } else if (checkedCategory.equals("3")) {
            currentCategory = products_images_3_category;
        }
        // metrics is used by dpToPx for every size on the cards.
        metrics = getResources().getDisplayMetrics();

        //find linear layout to hold products
        rootLayout = (LinearLayout) findViewById(R.id.root_search_result_layout);

        //parse string in JSON object
        try {
            // Parsing has to happen before prepareImages and createProductList, which both read
            // productObject. If parsing fails, productObject stays null.
            productObject = new JSONObject(loadProductParcedObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Needs both currentCategory and productObject to be set already.
        imagesHashMap = prepareImages(checkedCategory);

        //call create product list method
        createProductList();
    }

    private void createProductList() {

        //get Json arrays

        try {
            // Product i of the drawable array, entry i of the category's "dict" array and title i
            // of its "key" array must describe the same product, so the drawable arrays above have
            // to keep the JSON's order and length. A missing "Flavours" entry is shown as "null",
            // like a missing parameter.
            for (int i = 0; i < currentCategory.length; i++) {
                //hashmap which holds parameters of the products. Key is a parameter name, and value is a parameter's value.
                HashMap<String, Object> productHashMap = new HashMap<String, Object>();
                String perValue = "per 100 ml";
                String gmsValue = "GMS/DPS approved";
                //get an Json array with all parameters names dependent on currently checked category
                JSONArray tempKeyList = productObject.getJSONObject("dict").getJSONArray("dict").getJSONObject(Integer.parseInt(checkedCategory)).getJSONArray("dict").getJSONObject(i).getJSONArray("key");
                //get an Json array with all parameters values dependent on currently checked category
                JSONArray tempValueList = productObject.getJSONObject("dict").getJSONArray("dict").getJSONObject(Integer.parseInt(checkedCategory)).getJSONArray("dict").getJSONObject(i).getJSONArray("string");

                //loop through parameters and populate hashmap with values
                for (int ii = 0; ii < tempKeyList.length(); ii++) {
                    // "key" and "string" are parallel arrays: the name at index ii belongs to the
                    // value at index ii.
                    String key = tempKeyList.getString(ii);
                    String value = tempValueList.getString(ii);
                    productHashMap.put(key, value);
                    // "Per Value" replaces the "per 100 ml" default; if the key is absent, the
                    // default stays.
                    if (key.equals("Per Value")) {
                        perValue = value;
                    }
                    if (key.equals("Additional text under GMS")) {
                        // The extra text is appended after a space, so the label always starts
                        // with "GMS/DPS approved".
                        gmsValue = "GMS/DPS approved " + value;
                    }
                }

                //get product title string dependent on currently checked category
                String productTitle = productObject.getJSONObject("dict").getJSONArray("dict").getJSONObject(Integer.parseInt(checkedCategory)).getJSONArray("key").getString(i);
                //get product flavours string
                String productFlavours = (String) productHashMap.get("Flavours");
                //get product image resource dependent of the currently checked category
                int productImage = currentCategory[i];
                // This title overrides any "Per Value" from the data, so this product always shows
                // "per 100g". The match depends on the è being decoded as UTF-8 when the raw file
                // is read.
                if (productTitle.equals("Ensure Plus Crème")) {
                    perValue = "per 100g";
                }
                createProductCard(productTitle, productImage, productFlavours, perValue, gmsValue, productHashMap);
            }
        } catch (JSONException e) {
            // A JSONException ends the whole loop. Cards built before the failing product stay on
            // screen, and the later ones are never added.
            e.printStackTrace();
        }
    }

    /**
     * Maps each product's "Image" string to the drawable at the same index. category selects the
     * JSON category, while currentCategory decides how many entries are read.
     */
    private HashMap<String, Object> prepareImages(String category) {
        HashMap<String, Object> images = new HashMap<String, Object>();
        for (int i = 0; i < currentCategory.length; i++) {
            try {
                JSONArray tempArray = productObject.getJSONObject("dict").getJSONArray("dict").getJSONObject(Integer.parseInt(category)).getJSONArray("dict").getJSONObject(i).getJSONArray("key");
                for (int x = 0; x < tempArray.length(); x++) {
                    if (tempArray.getString(x).equals("Image")) {
                        String tempValue = productObject.getJSONObject("dict").getJSONArray("dict").getJSONObject(Integer.parseInt(category)).getJSONArray("dict").getJSONObject(i).getJSONArray("string").getString(x);
                        // If two products share an image name, the later product's drawable
                        // replaces the earlier one.
                        images.put(tempValue, currentCategory[i]);
                    }
                }
            } catch (JSONException e) {
                // A JSONException here skips only this product; the loop goes on with the next
                // one.
                e.printStackTrace();
            }
        }

        return images;
    }


    /**
     * Builds one card: a title row, then a row with a 150 dp image column on the left and a
     * parameter table on the right, then a flavours row. The card and a blue separator are
     * appended to rootLayout.
     */
    private void createProductCard(String productTitle, int productImage, String productFlavours, String perValue, String gmsValue, HashMap<String, Object> productHashMap) {
        //starts card's layout creation
        //main linear layout which holds everything in it
        LinearLayout cardLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cardLayout.setOrientation(LinearLayout.VERTICAL);

        //layout which contains product title
        LinearLayout productTitleLayout = new LinearLayout(SearchResultsActivity.this);
        // dpToPx turns the 50 dp height into pixels for the current screen density.
        ViewGroup.LayoutParams productTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50, metrics));

        //layout which holds left and right side layouts
        LinearLayout containerLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);

        //layout which holds left side (image and text below image)
        LinearLayout leftSideLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams leftSideParams = new LinearLayout.LayoutParams(dpToPx(150, metrics), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftSideLayout.setOrientation(LinearLayout.VERTICAL);

        //layout which holds right side (table: per value, names of parameters and values of parameters)
        LinearLayout rightSideLayout = new LinearLayout(SearchResultsActivity.this);
        // With weight 1, the right column takes whatever width is left beside the fixed 150 dp
        // left column.
        ViewGroup.LayoutParams rightSideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        rightSideLayout.setOrientation(LinearLayout.VERTICAL);

        //layout which holds image view
        LinearLayout imageLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(200, metrics));
        imageLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        imageLayout.setOrientation(LinearLayout.VERTICAL);

        //layout which holds text below image
        LinearLayout imageAnnotationLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams imageAnnotationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageAnnotationLayout.setOrientation(LinearLayout.VERTICAL);

        //layout which holds per value title
        LinearLayout perTitleLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams perTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40, metrics));
        perTitleLayout.setGravity(Gravity.CENTER);

        //linear layout which holds product title
        productTitleLayout.setOrientation(LinearLayout.HORIZONTAL);


        //layout which holds flavours
        LinearLayout flavoursLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams flavourParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //add layouts with layout params to the root layout (business card)
        cardLayout.addView(productTitleLayout, productTitleParams);
        cardLayout.addView(containerLayout, containerParams);
        cardLayout.addView(flavoursLayout, flavourParams);


//add layouts with layout params to the every sub layout
        containerLayout.addView(leftSideLayout, leftSideParams);
        containerLayout.addView(rightSideLayout, rightSideParams);

        leftSideLayout.addView(imageLayout, imageParams);
        leftSideLayout.addView(imageAnnotationLayout, imageAnnotationParams);

        rightSideLayout.addView(perTitleLayout, perTitleParams);

        LinearLayout separatorLayout = new LinearLayout(SearchResultsActivity.this);
        ViewGroup.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1, metrics));
        separatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        separatorLayout.setBackgroundColor(Color.parseColor("#60b4da"));

        //image view with product image
        ImageView imageView = new ImageView(SearchResultsActivity.this);
        ViewGroup.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // productImage must be a valid drawable id, otherwise getDrawable throws
        // Resources.NotFoundException.
        imageView.setImageDrawable(getResources().getDrawable(productImage));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //text view with product title
        TextView labelTitle = new TextView(SearchResultsActivity.this);
        ViewGroup.LayoutParams labelTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        labelTitle.setTextColor(Color.parseColor("#2a8dba"));
        labelTitle.setText(productTitle);
        labelTitle.setGravity(Gravity.CENTER);
        labelTitle.setTextSize(22);

        productTitleLayout.addView(labelTitle, labelTitleParams);

        TextView labelAnnotation = new TextView(SearchResultsActivity.this);
        labelAnnotation.setTextColor(Color.parseColor("#bababa"));
        ViewGroup.LayoutParams labelAnnotationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelAnnotation.setText(gmsValue);
        labelAnnotation.setGravity(Gravity.TOP);

        imageAnnotationLayout.addView(labelAnnotation, labelAnnotationParams);

        //per value label above the table of parameters
        TextView perLabel = new TextView(SearchResultsActivity.this);
        ViewGroup.LayoutParams perLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        perLabel.setText(perValue);
        perLabel.setGravity(Gravity.CENTER);

        TextView flavoursLabel = new TextView(SearchResultsActivity.this);
        flavoursLabel.setGravity(Gravity.CENTER_VERTICAL);
        flavoursLabel.setText("Flavours: " + productFlavours);
        ViewGroup.LayoutParams flavoursLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50, metrics));

        perTitleLayout.addView(perLabel, perLabelParams);

        imageLayout.addView(imageView, imageViewParams);


        //check which parameters were selected by user and create two cells for each of them.
        // First cell holds name of parameter and second cell holds value of parameter
        for (int i = 0; i < checkedParameters.size(); i++) {
            // Each checked value indexes both parametersKeys and parametersMetrics, so the two
            // arrays must keep the same order and length. A value outside 0 to 21 throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            String currentKey = parametersKeys[Integer.valueOf(checkedParameters.get(i))];
            // If the product lacks this parameter the value is null, and the concatenation below
            // shows it as "null".
            String currentValue = (String) productHashMap.get(currentKey);
            // Flavours gets no table row and goes below the columns instead. flavoursLabel is a
            // single view, so a duplicate "0" in checkedParameters would add it twice, and addView
            // then throws IllegalStateException.
            if (!currentKey.equals("Flavours")) {
                //creation of the param row
                LinearLayout rowLayout = new LinearLayout(SearchResultsActivity.this);
                ViewGroup.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40, metrics));
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.TOP);

                LinearLayout parameterLayout = new LinearLayout(SearchResultsActivity.this);
                // Name and value cells both have weight 1, so they split the row width equally.
                ViewGroup.LayoutParams parameterParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40, metrics), 1);
                parameterLayout.setOrientation(LinearLayout.VERTICAL);
                parameterLayout.setGravity(Gravity.TOP);

                LinearLayout valueLayout = new LinearLayout(SearchResultsActivity.this);
                ViewGroup.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40, metrics), 1);
                valueLayout.setOrientation(LinearLayout.VERTICAL);
                valueLayout.setGravity(Gravity.TOP);

                LinearLayout separatorGreyLayout = new LinearLayout(SearchResultsActivity.this);
                // A 1 dp grey line is drawn under each parameter row.
                ViewGroup.LayoutParams separatorGreyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1, metrics));
                separatorGreyLayout.setOrientation(LinearLayout.HORIZONTAL);
                separatorGreyLayout.setGravity(Gravity.TOP);
                separatorGreyLayout.setBackgroundColor(Color.parseColor("#cacaca"));

                TextView parameterLabel = new TextView(SearchResultsActivity.this);
                ViewGroup.LayoutParams parameterLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parameterLabel.setText(currentKey);
                parameterLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                TextView valueLabel = new TextView(SearchResultsActivity.this);
                ViewGroup.LayoutParams valueLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                valueLabel.setGravity(Gravity.TOP);
                // Worked example: "Energy" with value "150" is shown as "150 kcal".
                valueLabel.setText(currentValue + " " + parametersMetrics[Integer.valueOf(checkedParameters.get(i))]);
                valueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                valueLayout.addView(valueLabel, valueLabelParams);

                parameterLayout.addView(parameterLabel, parameterLabelParams);

                rowLayout.addView(parameterLayout, parameterParams);
                rowLayout.addView(valueLayout, valueParams);

                rightSideLayout.addView(rowLayout, rowParams);
                rightSideLayout.addView(separatorGreyLayout, separatorGreyParams);
            } else {
                //flavours are shown below the card's columns
                flavoursLayout.addView(flavoursLabel, flavoursLabelParams);
            }
        }

        //add the created card layout to the root layout
        rootLayout.addView(cardLayout, cardParams);
        // The blue separator goes after each card, so the last card is also followed by a line.
        rootLayout.addView(separatorLayout, separatorParams);


    }

    /**
     * Reads the whole raw file as UTF-8 in 1024-char chunks. On an IOException it returns whatever
     * text was read so far, possibly nothing, which then fails JSON parsing in onCreate.
     */
    private String loadProductParcedObject() {
        //create an input stream from a raw
        InputStream is = getResources().openRawResource(R.raw.productparced);
        //create an writer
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
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed here; every other item, including back, goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts dp to pixels as densityDpi * size / 160, with integer division. For example, 480
     * dpi and 50 dp give 150 px, 240 dpi and 1 dp give 1 px, and 120 dpi and 1 dp truncate to 0
     * px.
     */
    public static int dpToPx(int size, DisplayMetrics metrics) {
        return (metrics.densityDpi * size) / DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public void onResume() {
        // A screen view is sent every time the screen resumes, including when the user returns to
        // it from another screen.
        super.onResume();
        // Get tracker.
        Tracker t = ((App) getApplicationContext()).getTracker(App.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Search Results");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start report comes after super.onStart, and the stop report comes before
        // super.onStop, so the two bracket the period when the activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }


}
