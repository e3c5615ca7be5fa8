/*
 * Assigns CounterInputLayout's fourteen protected view fields from the children of its inflated
 * layout by id, and nulls them on unbind. The view's initView inflates view_counter_input_layout
 * before ButterKnife.bind(this) runs this binding. Every id below must therefore exist in that
 * layout with the stated type, or the lookup throws. Ids such as answer and answerText repeat
 * names used in ChoiceQuestionView's binding. Each lookup searches only within the view passed as
 * source.
 */
package com.ixletix.android.campus.view.native_content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomEditText;
import com.ixletix.android.campus.view.CustomTextView;

public class CounterInputLayout_ViewBinding implements Unbinder {
  private CounterInputLayout target;

  @UiThread
  public CounterInputLayout_ViewBinding(CounterInputLayout target) {
    // The view serves as its own search root, since the layout is inflated directly into it.
    this(target, target);
  }

  @UiThread
  public CounterInputLayout_ViewBinding(CounterInputLayout target, View source) {
    this.target = target;

    // The title, second title, edit text and counter views are looked up as CustomTextView and
    // CustomEditText, so the layout must declare those types.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", CustomTextView.class);
    target.mTitle2TextView = Utils.findRequiredViewAsType(source, R.id.title2, "field 'mTitle2TextView'", CustomTextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mEditText'", CustomEditText.class);
    target.mCountLayout = Utils.findRequiredViewAsType(source, R.id.count_layout, "field 'mCountLayout'", RelativeLayout.class);
    target.mRequiredTextView = Utils.findRequiredViewAsType(source, R.id.required, "field 'mRequiredTextView'", CustomTextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTextView'", CustomTextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RelativeLayout.class);
    // answer and answerText are typed as a plain LinearLayout and TextView here.
    target.mAnswerLayout = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mAnswerLayout'", LinearLayout.class);
    target.mAnswerTextView = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerTextView'", TextView.class);
    target.mImageCheck = Utils.findRequiredViewAsType(source, R.id.image_check, "field 'mImageCheck'", ImageView.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
    target.mLine1Layout = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1Layout'", LinearLayout.class);
    target.mLine2Layout = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2Layout'", LinearLayout.class);
    target.mLine3Layout = Utils.findRequiredViewAsType(source, R.id.line3, "field 'mLine3Layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CounterInputLayout target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view's bound fields are null, so any later call on the view that touches them
    // fails.
    target.mTitleTextView = null;
    target.mTitle2TextView = null;
    target.mEditText = null;
    target.mCountLayout = null;
    target.mRequiredTextView = null;
    target.mCountTextView = null;
    target.mInputLayout = null;
    target.mAnswerLayout = null;
    target.mAnswerTextView = null;
    target.mImageCheck = null;
    target.mImageClose = null;
    target.mLine1Layout = null;
    target.mLine2Layout = null;
    target.mLine3Layout = null;
  }
}
