/*
 * Bridges Volley responses to an Activity. The base class turns each response into onSuccess or
 * onErrorResponse, and this subclass passes them on to the abstract onHandledResult and
 * onHandledException only while the Activity is still referenced and not destroyed. On an error it
 * first switches off an optional loading indicator on the UI thread. A LoginRequiredException also
 * launches LoginActivity in a cleared task, unless that was disabled at construction. The Activity
 * and the indicator are held by weak references, so callbacks arriving after the screen is gone
 * are dropped without any handler being called.
 */
package com.ixletix.android.campus.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityHandledDataRequestCallback<T> extends HandledDataRequestCallback<T> {

	/**
	 * When false, a LoginRequiredException takes the generic error path and no login screen is
	 * opened.
	 */
	private final      boolean                              mShouldHandleLoginIssues;
	/**
	 * Held weakly so a pending request does not keep a finished Activity reachable; once cleared,
	 * isAlive is false and every later callback is ignored.
	 */
	private final      WeakReference<Activity>              mActivityReference;
	private final      WeakReference<LoadingInterface>      mLoadingInterfaceReference;

	/**
	 * The same as {@link #ActivityHandledDataRequestCallback(Activity, LoadingInterface)}
	 * but without a loading indicator
	 */
	public ActivityHandledDataRequestCallback(Activity activity) {
		this(activity, null);
	}

	/**
	 * The same as {@link #ActivityHandledDataRequestCallback(boolean, Activity, LoadingInterface)} 
	 * but with shouldHandleLoginIssues = true
	 */
	public ActivityHandledDataRequestCallback(Activity activity, LoadingInterface loadingInterface) {
		this(true, activity, loadingInterface);
	}

	/**
	 * @param shouldHandleLoginIssues whether a {@link LoginRequiredException} should send the user to the login screen
	 * @param activity an Activity to update its contents
	 * @param loadingInterface if the app supports loading indicator, call this constructor with it
	 */
	public ActivityHandledDataRequestCallback(boolean shouldHandleLoginIssues, Activity activity, LoadingInterface loadingInterface) {
		super();
		this.mShouldHandleLoginIssues = shouldHandleLoginIssues;
		this.mActivityReference = new WeakReference<>(activity);
		this.mLoadingInterfaceReference = new WeakReference<>(loadingInterface);
	}

	@Override
	public void onSuccess(T result) {
		if (isAlive()) {
			onHandledResult(result);
		}
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (isAlive()) {
			// The subclass handler runs before requestLogin, so it sees the error while the
			// Activity is still current; the login screen is started afterwards.
			if (error instanceof LoginRequiredException && mShouldHandleLoginIssues) {
				setLoading(false);
				onHandledException(error);
				requestLogin(((LoginRequiredException) error).isSkipErrorMsg());
			} else {
				setLoading(false);
				onHandledException(error);
			}
		}
	}

	private void setLoading(final boolean isLoading) {
		if (supportsLoading()) {
			if (mActivityReference != null && mActivityReference.get() != null) {
				// Posted through runOnUiThread so the indicator changes on the UI thread; without
				// a live Activity it is called directly on the current thread.
				mActivityReference.get().runOnUiThread(() -> mLoadingInterfaceReference.get().setLoading(isLoading));
			} else {
				mLoadingInterfaceReference.get().setLoading(isLoading);
			}
		}
	}

	private boolean supportsLoading() {
		return mLoadingInterfaceReference != null && mLoadingInterfaceReference.get() != null;
	}

	public abstract void onHandledResult(T result);

	private boolean isAlive() {
		Activity activity = mActivityReference.get();
		// Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices fall
		// back to a plain null check.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity != null && !activity.isDestroyed() : activity != null;
	}

	private void requestLogin(boolean skipErrorMsg) {
		if (mActivityReference.get() != null) {
			Intent intent = new Intent(mActivityReference.get(), LoginActivity.class);
			// NEW_TASK combined with CLEAR_TASK clears the activities of the task so LoginActivity
			// starts as its root.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


			// The session-expired extra is added only when the exception does not ask to skip the
			// message; otherwise the intent carries no such extra.
			if (!skipErrorMsg) {
				intent.putExtra("extra_show_session_expired_msg", true);
			}

			mActivityReference.get().startActivity(intent);
		}
	}

	public abstract void onHandledException(Exception e);
}
