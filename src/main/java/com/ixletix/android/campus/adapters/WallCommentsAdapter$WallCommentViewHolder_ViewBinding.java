/*
 * Fills the view fields of a WallCommentViewHolder from an inflated comment row, and later clears
 * them. The constructor looks up each view by id under the given root view. unbind can run only
 * once; it drops the holder reference and then sets every field back to null.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallCommentsAdapter$WallCommentViewHolder_ViewBinding implements Unbinder {
    private WallCommentsAdapter.WallCommentViewHolder target;

    @UiThread
    public WallCommentsAdapter$WallCommentViewHolder_ViewBinding(WallCommentsAdapter.WallCommentViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from the row, and uses the quoted text to
        // name the field in the error.
        target.fullname = Utils.findRequiredView(source, R.id.comment_poster_fullname, "field 'fullname'");
        target.date = Utils.findRequiredView(source, R.id.comment_date, "field 'date'");
        target.post = Utils.findRequiredView(source, R.id.comment_post_data, "field 'post'");
        target.posterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'posterImage'");
        target.wallCommentRemoveButton = Utils.findRequiredView(source, R.id.wall_comment_remove_button, "field 'wallCommentRemoveButton'");
        // These two views are also cast to CustomTextView, so a view of another type under either
        // id fails here.
        target.recommendButton = Utils.findRequiredViewAsType(source, R.id.comment_recommend, "field 'recommendButton'", CustomTextView.class);
        target.recommendCounter = Utils.findRequiredViewAsType(source, R.id.comment_recommended_number, "field 'recommendCounter'", CustomTextView.class);
      }

    @Override
    @CallSuper
    public void unbind() {
        WallCommentsAdapter.WallCommentViewHolder target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullname = null;
        target.date = null;
        target.post = null;
        target.posterImage = null;
        target.wallCommentRemoveButton = null;
        target.recommendButton = null;
        target.recommendCounter = null;
      }
}
