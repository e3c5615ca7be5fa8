package com.ixletix.android.campus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * View and navigation helpers: screen transitions, margins, toolbar and progress styling.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Starts the activity with a fade. From a non-activity context the intent gets
     * FLAG_ACTIVITY_NEW_TASK, as Android requires.
     */
    public static void startActivityAnim(Context context, Intent intent) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startActivityForResultAnim(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fades fragments in and out, also when popping the back stack.
     */
    public static FragmentTransaction applyEnterExitAnimation(FragmentTransaction transaction) {
        return transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sets the margins in pixels when the view's layout params support margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Hides or shows the activity's toolbar (its support action bar).
     */
    public static void hideToolbar(Activity activity, boolean hide) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (hide) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
    }

    /**
     * Gives the progress bar a material indeterminate horizontal drawable in the given colour.
     */
    public static void setIndeterminateHorizontalProgressDrawable(Context context, ProgressBar progressBar,
                                                                  @ColorRes int color, boolean showBackground) {
        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(context);
        drawable.setTint(ContextCompat.getColor(context, color));
        drawable.setShowBackground(showBackground);
        progressBar.setIndeterminateDrawable(drawable);
    }
}
