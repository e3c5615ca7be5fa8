/*
 * Base AppCompatActivity that makes sure every content view has a toolbar and offers helpers that
 * fill and style it. setContentView(int) inflates the layout and goes through
 * setContentView(View). When the layout has no view with the toolbar id, that method inserts one
 * chosen by the class's ToolbarLayout annotation, then installs the toolbar as the support action
 * bar. Most helpers forward to mToolbar and do nothing while it is null, so they only work after
 * setContentView and only when the toolbar is a CustomToolbar. The activity also finishes a
 * running action mode on pause and reports start and stop to the instrumentation agent's
 * application state monitor.
 */
package com.ixletix.android.campus.ui.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.view.CustomToolbar;

import java.util.List;

@Instrumented
public abstract class AbstractToolbarActivity extends AppCompatActivity implements TraceFieldInterface {

    /**
     * Trace handle that the instrumentation agent sets through _nr_setTrace.
     */
    public Trace _nr_trace;

    protected CustomToolbar mToolbar;

    /**
     * Last started action mode, kept so onPause can finish it.
     */
    private ActionMode mActionMode;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    public void setContentView(int layoutResID) {
        View view;
        // Going through setContentView(View) makes layouts set by resource id get the toolbar
        // check too; with a null parent the root's layout_ attributes are not applied.
        view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes any open action mode whenever the activity leaves the foreground.
        endActionMode();
    }

    @Override
    public void setContentView(View view) {
        // The cast requires a ViewGroup root whenever the layout lacks a toolbar; the toolbar is
        // added before the view becomes the content.
        if (view.findViewById(R.id.toolbar) == null) {
            inflateToolbar((ViewGroup) view);
        }
        super.setContentView(view);
        // The toolbar is bound only once, so a later setContentView keeps the first one; a plain
        // Toolbar becomes the action bar but leaves mToolbar null, which turns the helpers below
        // into no-ops.
        if (mToolbar == null) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar instanceof CustomToolbar) {
                mToolbar = (CustomToolbar) findViewById(R.id.toolbar);
                if (mToolbar != null) {
                    setSupportActionBar(mToolbar);
                }
            } else if (toolbar instanceof Toolbar) {
                setSupportActionBar((Toolbar) toolbar);
            }
        }
    }

    public void setNavigationIcon(int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }

    protected void inflateToolbar(ViewGroup parentLayout) {
        // The annotation value is used only when positive; with no annotation or a value of 0 or
        // less, view_loading_screen is inflated instead.
        ToolbarLayout annotation = getClass().getAnnotation(ToolbarLayout.class);

        View v;
        if (annotation != null && annotation.value() > 0) {
            v = getLayoutInflater().inflate(annotation.value(), parentLayout, false);
        } else {
            v = getLayoutInflater().inflate(R.layout.view_loading_screen, parentLayout, false);
        }
        // Index 0 puts the toolbar before the layout's existing children.
        parentLayout.addView(v, 0);
    }

    /**
     * Unlike the other overloads, this one sets no id or listener on the view.
     */
    public void addToolbarButton(@NonNull View button, ViewGroup.LayoutParams params) {
        if (mToolbar != null) {
            mToolbar.addButton(button, params);
        }
    }

    public void addToolbarButton(@NonNull View button) {
        // Uses id 0 and no listener.
        addToolbarButton(button, 0, null);
    }

    public void addToolbarButton(@NonNull View button, @IdRes int id) {
        addToolbarButton(button, id, null);
    }

    /**
     * Id and listener are applied to the given view only when a CustomToolbar exists.
     */
    public void addToolbarButton(@NonNull View button, @IdRes int id, View.OnClickListener listener) {
        if (mToolbar != null) {
            button.setId(id);
            button.setOnClickListener(listener);
            mToolbar.addButton(button);
        }
    }

    public View addToolbarButton(@DrawableRes int imageRes) {
        return addToolbarButton(imageRes, 0);
    }

    public View addToolbarButton(@DrawableRes int imageRes, @StringRes int textRes) {
        return addToolbarButton(imageRes, textRes, 0);
    }

    public View addToolbarButton(@DrawableRes int imageRes, @StringRes int textRes, @IdRes int id) {
        return addToolbarButton(imageRes, textRes, id, null);
    }

    /**
     * Builds a toolbar_control view; the text is set and shown only when textRes is positive, and
     * the method returns null when mToolbar is null.
     */
    public View addToolbarButton(@DrawableRes int imageRes, @StringRes int textRes, @IdRes int id, View.OnClickListener listener) {
        View view = null;
        if (mToolbar != null) {
            view = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(imageRes);
            if (textRes > 0) {
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(textRes);
                text.setVisibility(View.VISIBLE);
            }
            view.setId(id);
            view.setOnClickListener(listener);
            mToolbar.addButton(view);
        }
        return view;
    }

    /**
     * Same as the resource overload, but the text is shown only when it is non-empty.
     */
    public View addToolbarButton(Drawable icon, CharSequence text, @IdRes int id, View.OnClickListener listener) {
        View view = null;
        if (mToolbar != null) {
            view = LayoutInflater.from(this).inflate(R.layout.toolbar_control, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageDrawable(icon);
            if (!TextUtils.isEmpty(text)) {
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
            view.setId(id);
            view.setOnClickListener(listener);
            mToolbar.addButton(view);
        }
        return view;
    }

    public void setToolbarBackgroundResource(int resId) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(resId);
        }
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21, so older devices keep their default color.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void changeButtonEnabledState(int buttonId, boolean disable) {
        if (mToolbar != null) {
            mToolbar.disableControls(buttonId, disable);
        }
    }

    public void changeButtonDrawableId(int newDrawableId, int oldDrawableId) {
        if (mToolbar != null) {
            mToolbar.changeDrawableIfExists(newDrawableId, oldDrawableId);
        }
    }

    /**
     * Needs a support action bar yet sets the title only on the CustomToolbar, unlike the String
     * overload, which sets both.
     */
    @Override
    public void setTitle(int titleId) {
        if (getSupportActionBar() != null) {
            if (mToolbar != null) {
                mToolbar.setTitle(titleId);
            }
        }
    }

    /**
     * Clears the title on both the action bar and the CustomToolbar.
     */
    public void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            if (mToolbar != null) {
                mToolbar.setTitle("");
            }
        }
    }

    public void setTitle(@NonNull String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            if (mToolbar != null) {
                mToolbar.setTitle(title);
            }
        }
    }

    public void setToolbarTextStyle(int resId) {
        if (mToolbar != null) {
            mToolbar.setTextStyle(resId);
        }
    }

    public void setTitleTextColor(int color) {
        if (getSupportActionBar() != null) {
            if (mToolbar != null) {
                mToolbar.setTitleColor(color);
            }
        }
    }

    /**
     * Sets the subtitle on both the action bar and the CustomToolbar, the same as the String
     * overload below.
     */
    public void setSubtitle(int subtitleId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitleId);
            if (mToolbar != null) {
                mToolbar.setSubtitle(subtitleId);
            }
        }
    }

    public void setSubtitle(@NonNull String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
            if (mToolbar != null) {
                mToolbar.setSubtitle(subtitle);
            }
        }
    }

    public void removeControls() {
        if (mToolbar != null) {
            mToolbar.removeControls();
        }
    }

    public void hideControls(boolean hide) {
        if (mToolbar != null) {
            mToolbar.hideControls(hide);
        }
    }

    public void hideControls(List<Integer> buttonsIds) {
        if (mToolbar != null) {
            mToolbar.hideControls(buttonsIds);
        }
    }

    @Nullable
    public Toolbar getToolbar() {
        // Returns null when no CustomToolbar was bound, including layouts that use a plain
        // Toolbar.
        return mToolbar == null ? null : mToolbar;
    }

    public void setNotificationsCount(int count) {
        if (mToolbar != null) {
            mToolbar.changeNotificationsCount(count);
        }
    }

    private void endActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so the monitor can track which activities are
        // visible.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
