package com.ixletix.android.campus.domain.misc;

import android.os.Bundle;

/**
 * Screens that load their own data.
 */
public interface BaseInterface {

    void loadData(Bundle savedInstance);
}
