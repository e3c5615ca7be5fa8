// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the input form fragment's container, description text, submit button and loading screen
 * from the inflated layout, and sends submit clicks to onSubmitClick; unbind clears all of them.
 */
public class NativeContentInputFormFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
  private NativeContentInputFormFragment target;

  /**
   * Kept so unbind can remove the click listener from the submit button.
   */
  private View view2130706999;

  @UiThread
  public NativeContentInputFormFragment_ViewBinding(final NativeContentInputFormFragment target,
      View source) {
    // The base class binds its own fields first, and its unbind runs after this class has cleared
    // its fields.
    super(target, source);

    this.target = target;

    View view;
    // If the id is missing or the view has the wrong class, binding fails with a message naming
    // the field.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainerLayout'", LinearLayout.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescriptionText'", TextView.class);
    // A single lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    view2130706999 = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first one is
    // handled, so onSubmitClick runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mLoadingScreen = Utils.findRequiredView(source, R.id.loading_screen, "field 'mLoadingScreen'");
  }

  @Override
  public void unbind() {
    NativeContentInputFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.mContainerLayout = null;
    target.mDescriptionText = null;
    target.mSubmitButton = null;
    target.mLoadingScreen = null;

    // The anonymous listener captures target, so removing it stops the button from keeping the
    // fragment alive.
    view2130706999.setOnClickListener(null);
    view2130706999 = null;

    super.unbind();
  }
}
