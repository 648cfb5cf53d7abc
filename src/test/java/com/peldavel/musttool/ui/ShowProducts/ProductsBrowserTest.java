/*
 * Robolectric tests that go from the launch screen through a product category, the product list
 * and the parameter list to a results table, then check that table's two grids. categoryScreen
 * covers the first steps, and cellText and color read a cell for the assertions. One test picks
 * two products and two parameters and checks the row names, the columns and the row colours, then
 * the back button. The other picks nothing and expects both grids empty.
 */
package com.peldavel.musttool.ui.ShowProducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavel.musttool.LaunchTest;
import com.peldavel.musttool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductsBrowserTest {

    /**
     * Opens the category list from the home products button and taps entry category in it. It
     * returns what LaunchTest.next gives after that tap, so callers get the screen that follows
     * the category list.
     */
    static Activity categoryScreen(int category) throws Exception {
        Activity categories = LaunchTest.open(LaunchTest.launch(), R.id.home_products_btn);
        LaunchTest.tap(categories, R.id.list_show_product_categories, category);
        return LaunchTest.next(categories);
    }

    /**
     * Assumes a ViewGroup whose first child is a TextView. Any other layout fails with
     * ClassCastException rather than an assertion failure.
     */
    static String cellText(View cell) {
        return ((TextView) ((ViewGroup) cell).getChildAt(0)).getText().toString();
    }

    /**
     * Works only for a ColorDrawable background. getColor packs alpha and RGB into one int, so
     * equal results mean identical colours.
     */
    static int color(View cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void ticksProductsAndParametersIntoTheTable() throws Exception {
        Activity products = categoryScreen(1);
        // Two product entries are tapped, which is why the values grid below must hold exactly two
        // columns.
        LaunchTest.tap(products, R.id.list_show_products, 0, 5);
        Activity parameters = LaunchTest.open(products, R.id.products_ok_btn);
        // Two parameter entries give the two row names checked below.
        LaunchTest.tap(parameters, R.id.list_show_products_parameters, 0, 1);
        Activity results = LaunchTest.open(parameters, R.id.products_parameters_ok_btn);

        ViewGroup names = (ViewGroup) results.findViewById(R.id.layout_product_parameters_grid);
        assertEquals(2, names.getChildCount());
        assertEquals("Energy kcal", cellText(names.getChildAt(0)));
        assertEquals("Protein g", cellText(names.getChildAt(1)));

        // One column per product, each followed by a separator.
        ViewGroup values = (ViewGroup) results.findViewById(R.id.layout_product_values_grid);
        // Two products times column plus separator gives 4 children, with columns at indices 0 and
        // 2, which is what 2 * i reads.
        assertEquals(4, values.getChildCount());
        String[][] columns = {{"Jevity", "110", "4.6"}, {"Osmolite", "160", "6.6"}};
        for (int i = 0; i < columns.length; i++) {
            ViewGroup column = (ViewGroup) values.getChildAt(2 * i);
            for (int row = 0; row < 3; row++) {
                assertEquals(columns[i][row], cellText(column.getChildAt(row)));
            }
            // Rows are striped alike in both grids; the column's first cell is its header.
            for (int row = 0; row < 2; row++) {
                // Value row k sits at child k + 1 because child 0 is the header. So names row 0 is
                // compared with column child 1.
                assertEquals(color(names.getChildAt(row)), color(column.getChildAt(row + 1)));
            }
        }
        results.findViewById(R.id.ab_back_btn).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void nothingTickedOpensAnEmptyTable() throws Exception {
        // Category 3 is opened and both OK buttons are pressed without tapping any list entry.
        Activity parameters = LaunchTest.open(categoryScreen(3), R.id.products_ok_btn);
        Activity results = LaunchTest.open(parameters, R.id.products_parameters_ok_btn);
        assertEquals(0, ((ViewGroup) results.findViewById(R.id.layout_product_values_grid)).getChildCount());
        assertEquals(0, ((ViewGroup) results.findViewById(R.id.layout_product_parameters_grid)).getChildCount());
    }
}
