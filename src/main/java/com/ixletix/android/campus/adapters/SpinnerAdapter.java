package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

/**
 * Text choices of a Spinner. The item layout's root must be a TextView.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        this(context, android.R.layout.simple_spinner_item, items);
    }

    public SpinnerAdapter(Context context, @LayoutRes int itemLayout, String[] items) {
        super(context, itemLayout, items);
        // The open list uses the same layout unless the caller sets another one.
        setDropDownViewResource(itemLayout);
    }
}
