/*
 * Binds each Model to a reused row view. A new row is inflated once with its CheckBox listener,
 * and every bind moves the Model onto the box and copies its name and ticked state into the row.
 */
package com.peldavel.musttool.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldavel.musttool.R;

import java.util.List;

/**
 * Rows of a name and a CheckBox. The row view carries both under their ids as keyed tags, so a
 * screen can toggle the box from its onItemClick; ticking the box sets the row's Model selected.
 */
public class ProductAdapter extends ArrayAdapter<Model> {
    private final Activity context;

    public ProductAdapter(Activity context, List<Model> list) {
        super(context, R.layout.product_list_item, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated row gets the listener and the tags; a recycled convertView
        // already carries them, so this block runs once per row view.
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.product_list_item, parent, false);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.product_check_box_item);
            // The box's own tag is the Model of the row it shows now, since rows are reused.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((Model) checkBox.getTag()).setSelected(isChecked);
                }
            });
            view.setTag(R.id.item_product_name, view.findViewById(R.id.item_product_name));
            view.setTag(R.id.product_check_box_item, checkBox);
        }
        Model model = getItem(position);
        CheckBox checkBox = (CheckBox) view.getTag(R.id.product_check_box_item);
        // The tag must change before setChecked, because setChecked fires the listener. In the
        // other order a recycled box would write this row's state into the Model of the row it
        // showed before.
        checkBox.setTag(model);
        checkBox.setChecked(model.isSelected());
        ((TextView) view.getTag(R.id.item_product_name)).setText(model.getName());
        return view;
    }
}
