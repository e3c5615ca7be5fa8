/*
 * Gives RecyclerView adapters the same null-aware binding helper as the list adapter base, so a
 * subclass binds each field with one call.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.util.KalturaImage;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Any view that is neither a TextView nor a KalturaImage receives no content. Non-null data
     * only makes it visible, and null data hides it.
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
                // A KalturaImage with no entry id is still left VISIBLE, so it keeps its space in
                // the layout.
                if (!(target instanceof KalturaImage))
                    target.setVisibility(View.GONE);
                else
                    target.setVisibility(View.VISIBLE);
            }
        }

        return target;
    }
}
