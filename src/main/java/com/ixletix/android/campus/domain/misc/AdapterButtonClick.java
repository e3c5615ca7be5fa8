package com.ixletix.android.campus.domain.misc;

import android.view.View;

/**
 * Click on a button inside an adapter row.
 */
public interface AdapterButtonClick<T> {

    void onAdapterButtonClickListener(T item, View view);
}
