/*
 * Connects SelectVideoSpeedView's content layout and five check-mark images to their ids. It also
 * routes taps on the five speed rows to onSpeed0Click through onSpeed4Click. The row views are
 * kept so unbind can detach their listeners after nulling the target's fields, and unbind may run
 * only once.
 */
package com.ixletix.android.campus.view.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class SelectVideoSpeedView_ViewBinding implements Unbinder {
  private SelectVideoSpeedView target;

  /**
   * Row views that carry click listeners, kept only for cleanup in unbind.
   */
  private View speed0View;
  private View speed1View;
  private View speed2View;
  private View speed3View;
  private View speed4View;

  @UiThread
  public SelectVideoSpeedView_ViewBinding(SelectVideoSpeedView target) {
    // The speed view itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public SelectVideoSpeedView_ViewBinding(final SelectVideoSpeedView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or has another type, so the inflated layout
    // must contain all of these ids.
    target.mSpeedContentLayout = Utils.findRequiredViewAsType(source, R.id.speed_content, "field 'mSpeedContentLayout'", LinearLayout.class);
    target.mCheck0ImageView = Utils.findRequiredViewAsType(source, R.id.check_0, "field 'mCheck0ImageView'", ImageView.class);
    target.mCheck1ImageView = Utils.findRequiredViewAsType(source, R.id.check_1, "field 'mCheck1ImageView'", ImageView.class);
    target.mCheck2ImageView = Utils.findRequiredViewAsType(source, R.id.check_2, "field 'mCheck2ImageView'", ImageView.class);
    target.mCheck3ImageView = Utils.findRequiredViewAsType(source, R.id.check_3, "field 'mCheck3ImageView'", ImageView.class);
    target.mCheck4ImageView = Utils.findRequiredViewAsType(source, R.id.check_4, "field 'mCheck4ImageView'", ImageView.class);
    // The speed rows have click handlers but no fields, so each is found untyped and only given a
    // listener.
    View view = Utils.findRequiredView(source, R.id.speed_0, "method 'onSpeed0Click'");
    speed0View = view;
    // The debouncing listener drops repeated taps that come in quick succession, so a double tap
    // on a row reports one speed change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_1, "method 'onSpeed1Click'");
    speed1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_2, "method 'onSpeed2Click'");
    speed2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_3, "method 'onSpeed3Click'");
    speed3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_4, "method 'onSpeed4Click'");
    speed4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeed4Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVideoSpeedView target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields bound in the constructor.
    target.mSpeedContentLayout = null;
    target.mCheck0ImageView = null;
    target.mCheck1ImageView = null;
    target.mCheck2ImageView = null;
    target.mCheck3ImageView = null;
    target.mCheck4ImageView = null;

    // Removing the listeners stops the row views from referencing the speed view through the
    // anonymous classes.
    speed0View.setOnClickListener(null);
    speed0View = null;
    speed1View.setOnClickListener(null);
    speed1View = null;
    speed2View.setOnClickListener(null);
    speed2View = null;
    speed3View.setOnClickListener(null);
    speed3View = null;
    speed4View.setOnClickListener(null);
    speed4View = null;
  }
}
