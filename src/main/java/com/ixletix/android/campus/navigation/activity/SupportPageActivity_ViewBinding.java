/*
 * Binds the views of SupportPageActivity by resource id into its fields, and clears them again.
 * The constructor looks up each of the ten views under a root view, which is the decor view of the
 * activity's window when none is given. The lookups use Butter Knife's required-view helpers,
 * which throw when an id is missing or has the wrong type. unbind sets every field back to null
 * and may run only once.
 */
package com.ixletix.android.campus.navigation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class SupportPageActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being bound; unbind sets this to null, which marks the bindings as cleared.
	 */
	private SupportPageActivity target;

	@UiThread
	public SupportPageActivity_ViewBinding(SupportPageActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SupportPageActivity_ViewBinding(SupportPageActivity target, View source) {
		this.target = target;

		// The quoted field names appear in the exception message when a view cannot be found or
		// cast.
		target.mSupportPhone = Utils.findRequiredViewAsType(source, R.id.support_phone, "field 'mSupportPhone'", CustomTextView.class);
		target.mSupportEmail = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'mSupportEmail'", CustomTextView.class);
		target.mSupportTimings = Utils.findRequiredViewAsType(source, R.id.support_timings, "field 'mSupportTimings'", CustomTextView.class);
		// The timings container is the only view bound as a plain View, with no type check.
		target.mSupportTimingsContainer = Utils.findRequiredView(source, R.id.support_timings_container, "field 'mSupportTimingsContainer'");
		target.mSupportTimingsLabel = Utils.findRequiredViewAsType(source, R.id.support_timings_label, "field 'mSupportTimingsLabel'", CustomTextView.class);
		target.mSupportTerms = Utils.findRequiredViewAsType(source, R.id.support_terms, "field 'mSupportTerms'", CustomTextView.class);
		target.mSupportPrivacy = Utils.findRequiredViewAsType(source, R.id.support_privacy, "field 'mSupportPrivacy'", CustomTextView.class);
		target.mVersionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'mVersionNumber'", CustomTextView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgressBar'", ProgressBar.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SupportPageActivity target = this.target;
		// A second unbind throws instead of clearing the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After this, the activity's view fields hold no views until it is bound again.
		target.mSupportPhone = null;
		target.mSupportEmail = null;
		target.mSupportTimings = null;
		target.mSupportTimingsContainer = null;
		target.mSupportTimingsLabel = null;
		target.mSupportTerms = null;
		target.mSupportPrivacy = null;
		target.mVersionNumber = null;
		target.mProgressBar = null;
		target.mSwipeRefreshLayout = null;
	}
}
