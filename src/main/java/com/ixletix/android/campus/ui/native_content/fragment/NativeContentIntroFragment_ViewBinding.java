/*
 * Binds the intro fragment's five text views from the inflated layout when it is constructed, and
 * clears them on unbind. It sits on top of the base fragment binding, which the constructor runs
 * first and unbind releases last.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentIntroFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentIntroFragment target;

  @UiThread
  public NativeContentIntroFragment_ViewBinding(NativeContentIntroFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, so the layout must
    // contain all five views.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleTextView'", TextView.class);
    target.mReferenceTextView = Utils.findRequiredViewAsType(source, R.id.reference, "field 'mReferenceTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
    target.mDescLandscapeTextView = Utils.findRequiredViewAsType(source, R.id.description_landscape, "field 'mDescLandscapeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentIntroFragment target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSubTitleTextView = null;
    target.mReferenceTextView = null;
    target.mDescriptionTextView = null;
    target.mDescLandscapeTextView = null;

    // The base binding is released only after this class's own fields are nulled.
    super.unbind();
  }
}
