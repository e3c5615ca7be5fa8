package com.ixletix.android.campus.ui.base.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import java.util.List;

/**
 * Fragment that forwards title, subtitle and toolbar-button calls to the hosting
 * AbstractToolbarActivity; each call is skipped when the host is not one or the fragment is not
 * attached.
 */
@Instrumented
public class AbstractToolbarFragment extends Fragment implements TraceFieldInterface
{
    /**
     * Trace set through TraceFieldInterface by the instrumentation hooks.
     */
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace)
    {
        _nr_trace = trace;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that hides the options menu takes part in the menu only to hide its items.
        if (shouldHideOptionsMenu())
        {
            setHasOptionsMenu(true);
        }
        // Only top-level fragments configure toolbar controls, so nested child fragments leave
        // their parent's setup untouched.
        if (getToolbarActivity() != null && getParentFragment() == null)
        {
            //make sure we enable everything before hiding whatever we need
            getToolbarActivity().hideControls(false);
            // Hiding all takes precedence; otherwise only the ids from shouldHideToolbarButtons()
            // are passed, null by default.
            if (shouldHideAllToolbarButtons())
            {
                getToolbarActivity().hideControls(true);
            }
            else
            {
                getToolbarActivity().hideControls(shouldHideToolbarButtons());
            }
        }
    }

    @Nullable
    private AbstractToolbarActivity getToolbarActivity()
    {
        return getActivity() != null && isAdded() && getActivity() instanceof AbstractToolbarActivity ? (AbstractToolbarActivity) getActivity() : null;
    }

    public void setTitle(@StringRes int titleRes)
    {
        if (getToolbarActivity() != null)
        {
            getToolbarActivity().setTitle(titleRes);
        }
    }

    public void setTitle(@NonNull String title)
    {
        if (getToolbarActivity() != null)
        {
            getToolbarActivity().setTitle(title);
        }
    }

    public void setToolbarTextStyle(@StyleRes int textStyleRes)
    {
        if (getToolbarActivity() != null)
        {
            getToolbarActivity().setToolbarTextStyle(textStyleRes);
        }
    }

    /**
     * Override to hide every toolbar control while this fragment is resumed.
     */
    public boolean shouldHideAllToolbarButtons()
    {
        return false;
    }

    /**
     * Override to hide the host activity's options menu items while this fragment is shown.
     */
    public boolean shouldHideOptionsMenu()
    {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (shouldHideOptionsMenu())
        {
            for (int i = 0; i < menu.size(); i++)
            {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * Override to return ids of toolbar buttons to hide; null by default.
     */
    public List<Integer> shouldHideToolbarButtons()
    {
        return null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported to the application state monitor so foreground tracking
        // includes this fragment.
        ApplicationStateMonitor.getInstance().activityStarted();
    }


    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();

    }
}
