/*
 * Delivers Volley results to a support Fragment, forwarding them to onHandledResult or
 * onHandledException only while the Fragment is still referenced and added. A
 * LoginRequiredException switches the loading indicator off and opens LoginActivity in a cleared
 * task without calling onHandledException. An EmptyResultException for a Fragment that implements
 * EmptyResultInterface with non-empty text shows that text instead of calling the error handler.
 * The loading indicator is optional and weakly held like the Fragment.
 */
package com.ixletix.android.campus.network;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.EmptyResultInterface;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import java.lang.ref.WeakReference;

public abstract class FragmentHandledDataRequestCallback<T> extends HandledDataRequestCallback<T> {

	private WeakReference<Fragment>                   mFragmentReference;
	private WeakReference<LoadingInterface>           mLoadingInterfaceReference;

	/**
	 * Leaves the loading reference null, which supportsLoading treats as having no indicator.
	 */
	@Deprecated
	public FragmentHandledDataRequestCallback(Fragment fragment) {
		super();
		this.mFragmentReference = new WeakReference<>(fragment);
	}

	public FragmentHandledDataRequestCallback(Fragment fragment, LoadingInterface loadingInterface) {
		super();
		this.mFragmentReference = new WeakReference<>(fragment);
		this.mLoadingInterfaceReference = new WeakReference<>(loadingInterface);
	}

	@Override
	public void onSuccess(T result) {
		if (isAlive()) {
			onHandledResult(result);
			setLoading(false);
		}
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (isAlive()) {
			Fragment fragment  = mFragmentReference.get();

			if (error instanceof LoginRequiredException) {
				setLoading(false);
				requestLogin(((LoginRequiredException) error).isSkipErrorMsg());
			} else {
				 // All three checks must hold; an empty-result error for a Fragment without empty
				 // text falls through to onHandledException.
				 if (error instanceof EmptyResultException
						&& fragment instanceof EmptyResultInterface
						&& !TextUtils.isEmpty(((EmptyResultInterface) fragment).getEmptyResultText())) {
						 setLoading(false);
						 ((EmptyResultInterface) fragment).setEmptyResult(((EmptyResultInterface) fragment).getEmptyResultText());
				 }
				 else {
					 setLoading(false);
					 onHandledException(error);
				 }
			}
		}
	}

	private void setLoading(final boolean isLoading) {
		if (supportsLoading()) {
			mLoadingInterfaceReference.get().setLoading(isLoading);
		}
	}


	private boolean supportsLoading() {
		return mLoadingInterfaceReference != null && mLoadingInterfaceReference.get() != null;
	}

	public abstract void onHandledResult(T result);

	private boolean isAlive() {
		Fragment fragment = mFragmentReference.get();
		// isAdded excludes Fragments that are detached from their Activity even though they are
		// still referenced.
		return fragment != null && fragment.isAdded();
	}

	private void requestLogin(boolean skipErrorMsg) {
		// A Fragment without a Context cannot build the Intent, so in that case no login screen is
		// started.
		if (mFragmentReference.get() != null && mFragmentReference.get().getContext() != null) {
			Intent intent = new Intent(mFragmentReference.get().getContext(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			if (!skipErrorMsg) {
				intent.putExtra("extra_show_session_expired_msg", true);
			}

			mFragmentReference.get().startActivity(intent);
		}
	}

	public abstract void onHandledException(Exception e);
}
