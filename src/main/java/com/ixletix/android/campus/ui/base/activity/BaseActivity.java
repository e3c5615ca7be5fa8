/*
 * Adds fragment-aware back navigation and a view-binding helper on top of the tools activity. The
 * home button and the system back key both end in onBackPressed. There it asks the fragment on top
 * of the back stack, looked up by the stack entry's name used as a fragment tag, whether it wants
 * to consume the press. goneIfNull fills a TextView or KalturaImage from data, or hides the view
 * when the data is null.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.domain.misc.NavigationInterface;
import com.ixletix.android.campus.util.KalturaImage;

public abstract class BaseActivity extends AbstractToolsActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
        {
            // Shows the up arrow whenever an action bar exists; its android.R.id.home click is
            // routed to onBackPressed below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    protected boolean canGoBack()
    {
        Fragment fragment = getCurrentFragment();

        // Returns false only when the top fragment is added, implements NavigationInterface and
        // asks to override back; any other case, including no fragment, allows the normal back.
        return !(fragment != null &&
                fragment.isAdded() &&
                fragment instanceof NavigationInterface &&
                ((NavigationInterface) fragment).shouldOverrideBackPress());

    }

    protected Fragment getCurrentFragment()
    {
        Fragment fragment;
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            fragment = null;

        }
        else
        {
            // Only the newest back-stack entry is inspected. Its name is used as the fragment tag,
            // so fragments are found here only when they were added with the same string as tag
            // and as back-stack name.
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            if (backEntry == null)
            {
                fragment = null;
            }
            else
            {
                String str = backEntry.getName();
                fragment = getSupportFragmentManager().findFragmentByTag(str);
                if (fragment == null || !fragment.isAdded())
                {
                    fragment = null;
                }
            }

        }

        return fragment;

    }

    @Override
    public void onBackPressed()
    {
        // When canGoBack is false the press is swallowed entirely, leaving the fragment to handle
        // navigation itself.
        if (canGoBack())
        {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected View goneIfNull(View v, Object data)
    {
        if (v != null)
        {
            if (data != null)
            {
                if (v instanceof TextView)
                {
                    // Spanned data is passed as-is so its styling survives, while any other object
                    // is shown through toString().
                    if (data instanceof Spanned)
                    {
                        ((TextView) v).setText((Spanned) data);
                    }
                    else
                    {
                        ((TextView) v).setText(data.toString());
                    }

                }
                else if (v instanceof KalturaImage)
                {
                    KalturaImage im = (KalturaImage) v;
                    // For an image the data's toString() is taken as the entry id whose thumbnail
                    // is loaded.
                    im.getImageThumbByEntryId(data.toString());
                }

                v.setVisibility(View.VISIBLE);
            }
            else
            {
                if (v instanceof KalturaImage)
                {
                    // A KalturaImage stays visible even without data, while every other view is
                    // hidden with GONE.
                    v.setVisibility(View.VISIBLE);
                }
                else
                {
                    v.setVisibility(View.GONE);
                }

            }

            return v;
        }
        else
        {
            return v;

        }

    }


}
