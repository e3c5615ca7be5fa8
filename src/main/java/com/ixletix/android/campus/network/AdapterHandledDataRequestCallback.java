/*
 * Delivers Volley results to code bound to a RecyclerView ViewHolder. Results and errors reach the
 * abstract handlers only while the weakly held ViewHolder has not been collected. The optional
 * loading indicator is switched off after a success is handled and before an error is handled.
 */
package com.ixletix.android.campus.network;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.domain.misc.LoadingInterface;

import java.lang.ref.WeakReference;

public abstract class AdapterHandledDataRequestCallback<T> extends HandledDataRequestCallback<T> {

	protected WeakReference<RecyclerView.ViewHolder>  mFragmentReference;
	protected WeakReference<LoadingInterface>         mLoadingInterfaceReference;

	public AdapterHandledDataRequestCallback(RecyclerView.ViewHolder fragment, LoadingInterface loadingInterface) {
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
	public void onErrorResponse(VolleyError error) {
		if (isAlive()) {
			setLoading(false);
			onHandledException(error);
		}
	}

	private void setLoading(boolean isLoading) {
		if (supportsLoading()) {
			mLoadingInterfaceReference.get().setLoading(isLoading);
		}
	}

	private boolean supportsLoading() {
		return mLoadingInterfaceReference != null && mLoadingInterfaceReference.get() != null;
	}

	private boolean isAlive() {
		// Only checks that the ViewHolder is still referenced; a holder that is still reachable
		// counts as alive whatever item it currently shows.
		return mFragmentReference.get() != null ;
	}

	public abstract void onHandledResult(T result);

	public abstract void onHandledException(Exception e);
}
