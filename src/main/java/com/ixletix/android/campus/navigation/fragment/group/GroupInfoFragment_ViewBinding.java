/*
 * Finds the four views of a GroupInfoFragment under a root view, casts each to its field type and
 * stores it on the fragment. It also wires clicks on the owner name and owner picture views to the
 * fragment's handlers. Those two views are kept in fields so unbind can later detach their
 * listeners. unbind clears the fragment's view fields and the listeners, and it can run only once,
 * because it nulls the target and a second call then throws.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.KalturaImage;

public class GroupInfoFragment_ViewBinding implements Unbinder {
  private GroupInfoFragment target;

  private View view2131362291;

  private View view2131362292;

  @UiThread
  public GroupInfoFragment_ViewBinding(final GroupInfoFragment target, View source) {
    this.target = target;

    View view;
    // Fails when the layout lacks this id, and the quoted text names the field and method in the
    // error message.
    view = Utils.findRequiredView(source, R.id.owner_name, "field 'mOwnerNameView' and method 'onOwnerNameClicked'");
    target.mOwnerNameView = Utils.castView(view, R.id.owner_name, "field 'mOwnerNameView'", TextView.class);
    view2131362291 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so the
    // handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerNameClicked();
      }
    });
    target.mGroupPurposeView = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupPurposeView'", TextView.class);
    target.mGroupWhoShouldJoinView = Utils.findRequiredViewAsType(source, R.id.group_who, "field 'mGroupWhoShouldJoinView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.owner_picture, "field 'mOwnerPictureView' and method 'onOwnerPictureClicked'");
    target.mOwnerPictureView = Utils.castView(view, R.id.owner_picture, "field 'mOwnerPictureView'", KalturaImage.class);
    view2131362292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerPictureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a later unbind sees null
    // and throws instead of clearing twice.
    GroupInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnerNameView = null;
    target.mGroupPurposeView = null;
    target.mGroupWhoShouldJoinView = null;
    target.mOwnerPictureView = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // the fragment reachable after unbinding.
    view2131362291.setOnClickListener(null);
    view2131362291 = null;
    view2131362292.setOnClickListener(null);
    view2131362292 = null;
  }
}
