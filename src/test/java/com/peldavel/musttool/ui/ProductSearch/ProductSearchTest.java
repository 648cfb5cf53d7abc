/*
 * Checks the search path end to end: search drives the form from the home screen and returns the
 * results screen, and at and text read its cards by child position. A card is root child 2k and is
 * followed by a line at 2k + 1. Inside a card, 0 is the title row, 1 holds the image and value
 * columns, and 2 is the flavours line. The last test checks that names, images, the raw data file
 * and the parameter arrays agree index by index.
 */
package com.peldavel.musttool.ui.ProductSearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldavel.musttool.LaunchTest;
import com.peldavel.musttool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    static SearchResultsActivity search(int category, int... parameters) throws Exception {
        Activity search = LaunchTest.open(LaunchTest.launch(), R.id.home_search_btn);
        ((Spinner) search.findViewById(R.id.search_category_spinner)).setSelection(category);
        // Parameters are row positions; tapping 0 and 1 ticks the first two rows, which reach the
        // results as "0" and "1".
        LaunchTest.tap(search, R.id.list_search_parameters, parameters);
        return (SearchResultsActivity) LaunchTest.open(search, R.id.search_btn);
    }

    /** The view at the given child positions, starting at the results' root layout. */
    static View at(Activity results, int... path) {
        View view = results.findViewById(R.id.root_search_result_layout);
        // Each index descends one level, so at(results, 0, 1, 0) is the first child of the second
        // child of the first card. A leaf view met before the path ends makes the cast fail.
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    static String text(Activity results, int... path) {
        return ((TextView) at(results, path)).getText().toString();
    }

    @Test
    public void showsACardPerProductOfTheCategory() throws Exception {
        // Row 0 is Flavours, which appears as the line under each card, and row 1 gives the Energy
        // row checked below.
        SearchResultsActivity results = search(3, 0, 1);
        // Five cards, each followed by a blue line.
        assertEquals(10, ((ViewGroup) at(results)).getChildCount());
        assertEquals(Color.parseColor("#60b4da"), ((ColorDrawable) at(results, 9).getBackground()).getColor());
        assertEquals("PaediaSure RTH", text(results, 0, 0, 0));
        ImageView image = (ImageView) at(results, 0, 1, 0, 0, 0);
        assertEquals(R.drawable.product_paediasure_rth, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("GMS/DPS approved", text(results, 0, 1, 0, 1, 0));
        assertEquals("per 100 ml", text(results, 0, 1, 1, 0, 0));
        assertEquals("Energy", text(results, 0, 1, 1, 1, 0, 0));
        assertEquals("140 kcal", text(results, 0, 1, 1, 1, 1, 0));
        assertEquals("Flavours: Chocolate, Coffee", text(results, 0, 2, 0));
        // The product's own "Per Value" and "Additional text under GMS".
        assertEquals("per 500 ml pack", text(results, 2, 1, 1, 0, 0));
        assertEquals("GMS/DPS approved (1-10 years)", text(results, 8, 1, 0, 1, 0));

        // A product without entries that the one before it had shows none of that one's values.
        JSONObject second = results.productObject.getJSONObject("dict").getJSONArray("dict")
                .getJSONObject(3).getJSONArray("dict").getJSONObject(1);
        JSONArray keys = second.getJSONArray("key");
        for (String key : new String[] {"Energy", "Flavours"}) {
            int index = 0;
            while (!keys.getString(index).equals(key)) index++;
            // Removing at the same index from both arrays keeps each remaining key next to its
            // value.
            keys.remove(index);
            second.getJSONArray("string").remove(index);
        }
        // The old cards are cleared before the list is built again by reflection, so the root
        // holds only the new cards.
        results.rootLayout.removeAllViews();
        Method list = SearchResultsActivity.class.getDeclaredMethod("createProductList");
        list.setAccessible(true);
        list.invoke(results);
        assertEquals("140 kcal", text(results, 0, 1, 1, 1, 1, 0));
        // With the keys gone, the second card prints null where the values were, which shows it
        // did not reuse the first card's 140 kcal.
        assertEquals("null kcal", text(results, 2, 1, 1, 1, 1, 0));
        assertEquals("Flavours: null", text(results, 2, 2, 0));

        results.findViewById(R.id.ab_back_btn).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void cremeIsShownPer100gAndRowsCarryTheirUnits() throws Exception {
        SearchResultsActivity results = search(0, 2, 12);
        // Thirty children are fifteen cards, and index 14 is the eighth card.
        assertEquals(30, ((ViewGroup) at(results)).getChildCount());
        assertEquals("Ensure Plus Crème", text(results, 14, 0, 0));
        assertEquals("per 100g", text(results, 14, 1, 1, 0, 0));
        // Values carry their units: g here, and the micro sign for Vitamin D.
        assertEquals("4.2 g", text(results, 14, 1, 1, 1, 1, 0));
        assertEquals("Vitamin D", text(results, 14, 1, 1, 3, 0, 0));
        assertEquals("1.1 \u03BCg", text(results, 14, 1, 1, 3, 1, 0));
    }

    @Test
    public void noParameterTickedShowsBareCards() throws Exception {
        SearchResultsActivity results = search(2);
        assertEquals(14, ((ViewGroup) at(results)).getChildCount());
        // Only the "per" title on the right, and no flavours line.
        assertEquals(1, ((ViewGroup) at(results, 0, 1, 1)).getChildCount());
        assertEquals(0, ((ViewGroup) at(results, 0, 2)).getChildCount());
    }

    /** Names, data file, images and parameter lists agree index by index. */
    @Test
    public void dataFileIsAlignedWithNamesImagesAndParameters() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The activity is only constructed, not set up, because the test reads its arrays and
        // nothing from its layout.
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class).get();
        InputStream in = res.openRawResource(R.raw.productparced);
        // The \A delimiter makes the scanner read the whole file as one token.
        JSONArray categories = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("dict").getJSONArray("dict");
        int[] names = {R.array.adult_nutritional_drinks, R.array.adult_tube_feeds,
                R.array.paediatric_nutritional_drinks, R.array.paediatric_tube_feeds};
        int[][] images = {activity.products_images_0_category, activity.products_images_1_category,
                activity.products_images_2_category, activity.products_images_3_category};
        // The four name arrays must match the four categories in the file, and each category's
        // names, images and products must have the same count.
        assertEquals(names.length, categories.length());
        for (int c = 0; c < names.length; c++) {
            String[] titles = res.getStringArray(names[c]);
            JSONArray keys = categories.getJSONObject(c).getJSONArray("key");
            JSONArray products = categories.getJSONObject(c).getJSONArray("dict");
            assertEquals(titles.length, images[c].length);
            assertEquals(titles.length, products.length());
            for (int i = 0; i < titles.length; i++) {
                assertEquals(titles[i], keys.getString(i));
                JSONObject product = products.getJSONObject(i);
                String[] productKeys = new String[product.getJSONArray("key").length()];
                for (int k = 0; k < productKeys.length; k++) {
                    productKeys[k] = product.getJSONArray("key").getString(k);
                }
                // Each product's key and string arrays must be the same length, because a value is
                // found at its key's index.
                assertEquals(productKeys.length, product.getJSONArray("string").length());
                int image = Arrays.asList(productKeys).indexOf("Image");
                // The value stored under the "Image" key must equal the entry name of the drawable
                // at the same position in the image array.
                assertEquals(res.getResourceEntryName(images[c][i]),
                        product.getJSONArray("string").getString(image));
                // Every product must carry every search parameter key, so a ticked parameter has a
                // value on every card.
                assertTrue(Arrays.asList(productKeys).containsAll(Arrays.asList(activity.parametersKeys)));
            }
        }
        // The search list shows parametersKeys in order, which is why a row position can be sent
        // as the parameter index.
        assertArrayEquals(activity.parametersKeys, res.getStringArray(R.array.product_search_parameters_listview_items));
        // The show list is the same keys without the first one, Flavours: entries 1 to 21.
        assertArrayEquals(Arrays.copyOfRange(activity.parametersKeys, 1, 22),
                res.getStringArray(R.array.product_show_parameters_listview_items));
    }
}
