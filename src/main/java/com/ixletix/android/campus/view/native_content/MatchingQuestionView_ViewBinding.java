/*
 * Binds MatchingQuestionView's container field to the R.id.data_container view found under a
 * source view, and clears it again on unbind.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class MatchingQuestionView_ViewBinding implements Unbinder {
    private MatchingQuestionView target;

    @UiThread
    public MatchingQuestionView_ViewBinding(MatchingQuestionView target) {
        // Uses the view itself as the search root, since MatchingQuestionView.init inflates its
        // layout into itself.
        this(target, target);
    }

    @UiThread
    public MatchingQuestionView_ViewBinding(MatchingQuestionView target, View source) {
        this.target = target;

        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mContainerLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchingQuestionView target = this.target;
        // Unbinding can happen once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerLayout = null;
    }
}
