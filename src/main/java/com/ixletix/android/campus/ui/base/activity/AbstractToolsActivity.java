/*
 * Gives every screen shared session access, a no-connection banner and keyboard hiding. The
 * banner's visibility is tracked through a platform network callback and the EventBus. On API 21
 * and above, onResume registers a ConnectivityManager callback once, and it stays registered until
 * onDestroy. Its availability and loss notifications are posted as ConnectionStateChangeEvent on
 * the UI thread. onEvent receives those events only between onResume and onPause, while the
 * activity is registered on the bus, and re-reads connectivity to show or hide the banner. The
 * destroyed flag supports isActivityDestroyed on platforms older than API 17.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public abstract class AbstractToolsActivity extends AbstractLoadingActivity
{

    private static final String TAG = AbstractToolsActivity.class.getSimpleName();

    /**
     * Set in onDestroy and read by isActivityDestroyed only below API 17, where
     * Activity.isDestroyed() is not available.
     */
    private boolean mIsDestroyed;

    /**
     * Looked up lazily in onResume and may stay null when the layout has no
     * R.id.no_connection_toolbar; showNoConnectionToolbar then does nothing.
     */
    private View mNoConnectionToolbar;

    /**
     * Non-null only while a callback is registered with ConnectivityManager, so it also guards
     * against registering twice.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    protected CampusConfig getCampusConfig()
    {
        return CampusConfig.getInstance(this);
    }

    @Nullable
    protected LoginResponse getLogin()
    {
        return getCampusConfig().getSession();
    }

    protected boolean isSameUser(int userId)
    {
        return getCampusConfig().getUserId() == userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mNoConnectionToolbar == null)
        {
            mNoConnectionToolbar = findViewById(R.id.no_connection_toolbar);
        }

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // an earlier resume already did it.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        registerConnectivityNetworkMonitor();
        // Sets the banner from the current state at once, since connectivity may have changed
        // while the activity was paused and off the bus.
        showNoConnectionToolbar(!Utils.isOnline(this));
    }

    @Override
    protected void onPause()
    {
        // After this no ConnectionStateChangeEvent reaches the activity until the next onResume,
        // but the network callback keeps posting to the bus.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by EventBus through its onEvent naming convention, hence the unused-warning
     * suppression. The event carries no state, so connectivity is re-read here with
     * Utils.isOnline.
     */
    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event)
    {
        if (isFinishing())
        {
            return;
        }

        if (!Utils.isOnline(this))
        {
            showNoConnectionToolbar(true);
        }
        else
        {
            showNoConnectionToolbar(false);
            // Coming back online triggers a profile request; its success handler is empty here.
            getCampusConfig().getUserProfile(new HandledDataRequestCallback<BaseResponse<BasicInformationDTO>>()
            {
                @Override
                public void onSuccess(BaseResponse<BasicInformationDTO> result)
                {

                }
            });
        }
    }

    public boolean isActivityDestroyed()
    {
        // Example: on API 16 this returns the flag set in onDestroy, while on API 17 and above it
        // defers to the platform.
        return (Build.VERSION.SDK_INT >= 17) ? isDestroyed() : mIsDestroyed;
    }

    @Override
    protected void onDestroy()
    {
        mIsDestroyed = true;
        if (Build.VERSION.SDK_INT >= 21 && networkCallback != null)
        {
            try
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null)
                {
                    // unregisterNetworkCallback throws IllegalArgumentException for a callback it
                    // does not know, which the catch below logs instead of letting it abort
                    // onDestroy.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            catch (IllegalArgumentException e)
            {
                CampusLogger.logE(TAG, e.getMessage());
            }
        }
        super.onDestroy();
    }

    private void showNoConnectionToolbar(boolean show)
    {
        if (mNoConnectionToolbar != null)
        {
            mNoConnectionToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void hideKeyboard()
    {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Hiding the soft keyboard needs a window token from some view; with no focused view, a new
     * unattached View is passed instead.
     */
    protected void hideKeyboard(View view)
    {
        if (view == null)
        {
            view = new View(this);
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (inputManager != null)
        {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void registerConnectivityNetworkMonitor()
    {
        // Below API 21 nothing is registered, so the banner changes only when onResume re-checks
        // Utils.isOnline.
        if (Build.VERSION.SDK_INT >= 21 && networkCallback == null)
        {
            CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Registred connectivity receiver");
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();

            networkCallback = new ConnectivityManager.NetworkCallback()
            {
                @Override
                public void onAvailable(final Network network)
                {
                    // Network callbacks are delivered off the main thread, so posting is moved to
                    // the UI thread, where onEvent touches views.
                    runOnUiThread(() ->
                    {
                        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity available");
                        EventBus.getDefault().post(new ConnectionStateChangeEvent());
                    });
                }

                @Override
                public void onLost(final Network network)
                {
                    runOnUiThread(() ->
                    {
                        CampusLogger.log(AbstractToolsActivity.class.getSimpleName(), "Connectivity lost");
                        EventBus.getDefault().post(new ConnectionStateChangeEvent());
                    });
                }
            };

            if (connectivityManager != null)
            {
                try
                {
                    connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
                }
                catch (IllegalArgumentException e)
                {
                    // Resetting to null lets the next onResume try registration again.
                    networkCallback = null;
                    CampusLogger.logE(TAG, e.getMessage());
                }
            }
        }
    }
}
