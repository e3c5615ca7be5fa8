/*
 * Gives list adapters one helper that writes a value into a view and shows or hides that view
 * depending on whether the value is null.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixletix.android.campus.util.KalturaImage;

import java.util.List;

public class BaseAdapter<T> extends ArrayAdapter<T> {

    public BaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * A null target is a no-op, and target is always returned so calls can be chained. With
     * non-null data, a TextView gets a Spanned as styled text or otherwise the toString result,
     * and a KalturaImage gets the toString result as an entry id. The view is then made visible.
     */
    protected View goneIfNull(View target, Object data) {

        if (target != null) {
            if (data != null) {
                if (target instanceof TextView) {

                    if (data instanceof Spanned)
                        ((TextView) target).setText((Spanned) data);
                    else
                        ((TextView) target).setText(data.toString());

                } else {
                    if (target instanceof KalturaImage)
                        ((KalturaImage) target).getImageThumbByEntryId(data.toString());
                }
                target.setVisibility(View.VISIBLE);
            } else {
                // Null data hides every view except a KalturaImage, which stays visible.
                if (!(target instanceof KalturaImage))
                    target.setVisibility(View.GONE);
                else
                    target.setVisibility(View.VISIBLE);
            }
        }

        return target;
    }
}
