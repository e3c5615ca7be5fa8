// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the fragment's text view on top of the base fragment's bindings and clears it on unbind.
 */
public class NativeContentNoCardFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentNoCardFragment target;

  @UiThread
  public NativeContentNoCardFragment_ViewBinding(NativeContentNoCardFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeContentNoCardFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    // Base bindings are cleared last, after this class's own field.
    super.unbind();
  }
}
