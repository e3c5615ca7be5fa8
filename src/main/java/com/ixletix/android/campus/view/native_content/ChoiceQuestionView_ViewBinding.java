/*
 * Binds ChoiceQuestionView's protected view fields to children of its inflated layout by id, and
 * clears them again on unbind. ButterKnife.bind(this) in the view's init runs this binding, so the
 * layout must already be inflated into the view at that point. Each lookup throws if a view is
 * missing or has the wrong type.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class ChoiceQuestionView_ViewBinding implements Unbinder {
  private ChoiceQuestionView target;

  @UiThread
  public ChoiceQuestionView_ViewBinding(ChoiceQuestionView target) {
    // Uses the target view itself as the root in which children are searched.
    this(target, target);
  }

  @UiThread
  public ChoiceQuestionView_ViewBinding(ChoiceQuestionView target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.choice_title, "field 'mTitleTextView'", TextView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.choice_container, "field 'mContainerLayout'", LinearLayout.class);
    target.mLayoutAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mLayoutAnswer'", LinearLayout.class);
    target.mAnswerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerText'", TextView.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.data_container, "field 'mDataLayout'", LinearLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main, "field 'mMainLayout'", LinearLayout.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.choice_title_layout, "field 'mTitleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceQuestionView target = this.target;
    // Unbinding twice throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's bound fields are null, so a later call that touches them fails.
    target.mTitleTextView = null;
    target.mContainerLayout = null;
    target.mLayoutAnswer = null;
    target.mAnswerText = null;
    target.mDataLayout = null;
    target.mMainLayout = null;
    target.mLineLayout = null;
    target.mTitleLayout = null;
  }
}
