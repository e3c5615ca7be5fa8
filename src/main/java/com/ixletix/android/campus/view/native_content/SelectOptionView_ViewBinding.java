/*
 * Binds SelectOptionView's eight view fields to the ids in its row layout under a source view, and
 * nulls them all on unbind. SelectOptionView's methods use these fields directly afterwards, so
 * each id must exist in the inflated layout with the matching view type.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SelectOptionView_ViewBinding implements Unbinder {
    private SelectOptionView target;

    @UiThread
    public SelectOptionView_ViewBinding(SelectOptionView target) {
        // The row itself is the search root, as init inflates view_select_option into it.
        this(target, target);
    }

    @UiThread
    public SelectOptionView_ViewBinding(SelectOptionView target, View source) {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", CustomTextView.class);
        // The text that setValue writes and getValue reads, placeholder included.
        target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'mValueTextView'", CustomTextView.class);
        target.mAnswerLayout = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswerLayout'", LinearLayout.class);
        target.mAnswerTextView = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerTextView'", TextView.class);
        target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
        target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
        // The separator that setDiscussionView hides on the last row.
        target.mLine2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2Layout'", LinearLayout.class);
        // Receives the row's click listener and enabled state.
        target.mLayoutClick = Utils.findRequiredViewAsType(source, R.id.layout_click, "field 'mLayoutClick'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectOptionView target = this.target;
        // Unbinding can happen once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mValueTextView = null;
        target.mAnswerLayout = null;
        target.mAnswerTextView = null;
        target.mImageCheck = null;
        target.mImageClose = null;
        target.mLine2Layout = null;
        target.mLayoutClick = null;
    }
}
