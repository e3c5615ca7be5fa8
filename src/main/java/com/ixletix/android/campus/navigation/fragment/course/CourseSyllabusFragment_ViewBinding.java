// Generated code from Butter Knife. Do not modify!
package com.ixletix.android.campus.navigation.fragment.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.web.NestedScrollWebView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Holds the CourseSyllabusFragment it filled in, so that unbind clears the same fields; one
 * instance binds once and unbinds once.
 */
public class CourseSyllabusFragment_ViewBinding implements Unbinder {
  private CourseSyllabusFragment target;

  @UiThread
  public CourseSyllabusFragment_ViewBinding(CourseSyllabusFragment target, View source) {
    this.target = target;

    // Both lookups search only inside source; if the first id is absent or of another class,
    // construction throws and mWebView is never set.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.module_description, "field 'mWebView'", NestedScrollWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSyllabusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails at the check above instead
    // of touching the fragment again.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mWebView = null;
  }
}
