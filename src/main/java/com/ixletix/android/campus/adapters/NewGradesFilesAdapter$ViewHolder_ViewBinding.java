/*
 * Binds the five views of a grades-file row to the fields of a NewGradesFilesAdapter.ViewHolder
 * and later clears them. The constructor looks each view up by id in the row view and assigns it
 * to the holder. unbind nulls the same fields, and because it nulls its own target first, it can
 * run only once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NewGradesFilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewGradesFilesAdapter.ViewHolder target;

  @UiThread
  public NewGradesFilesAdapter$ViewHolder_ViewBinding(NewGradesFilesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the message, if the id is missing from
    // the row layout or the view there is not of the given class.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mNameTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTextView'", TextView.class);
    target.mLineLayout = Utils.findRequiredViewAsType(source, R.id.line, "field 'mLineLayout'", LinearLayout.class);
    target.mClickLayout = Utils.findRequiredViewAsType(source, R.id.click, "field 'mClickLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGradesFilesAdapter.ViewHolder target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mCountTextView = null;
    target.mDateTextView = null;
    target.mLineLayout = null;
    target.mClickLayout = null;
  }
}
