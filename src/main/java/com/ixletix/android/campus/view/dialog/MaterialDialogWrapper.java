/*
 * Builds a MaterialDialog around one inflated custom layout that holds a title, a text and two
 * buttons. Callers chain the with methods, which write straight into that layout, then call build.
 * A shared click listener on the buttons can dismiss the built dialog and report positive taps to
 * a single callback. Only buttons set through withPositiveButton or withNegativeButton get the
 * listener.
 */
package com.ixletix.android.campus.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;

public class MaterialDialogWrapper {

    /**
     * Private, so the class serves only as a holder for Builder.
     */
    private MaterialDialogWrapper() {
    }

    public static class Builder {

        private Context mContext;
        private View mCustomView;
        private Callback mCallback;
        private ClickListener mClickListener;
        private MaterialDialog.Builder mBuilder;
        private Dialog mDialog;
        /**
         * Defaults to false, so button taps leave the dialog open unless withAutoDismiss(true) is
         * called.
         */
        private boolean autoDismiss;

        @SuppressLint("InflateParams")
        public Builder(@NonNull Context context) {
            // The layout is inflated with no parent, which the lint suppression above covers, so
            // the with calls can fill it before build attaches it to the dialog.
            mContext = context;
            mClickListener = new ClickListener();
            mBuilder = new MaterialDialog.Builder(context);
            //noinspection ConstantConditions
            mCustomView = LayoutInflater.from(context).inflate(R.layout.dialog_material, null, false);
        }

        /**
         * Fills the resource string's format specifiers with params, so a string "%1$s of %2$s"
         * with "3" and "5" shows "3 of 5".
         */
        public Builder withTitle(@StringRes int resource, @Nullable String... params) {
            ((TextView) mCustomView.findViewById(R.id.title))
                    .setText(String.format(mContext.getString(resource), (Object[]) params));
            return this;
        }

        public Builder withTitle(@StringRes int resource) {
            ((TextView) mCustomView.findViewById(R.id.title))
                    .setText(mContext.getString(resource));
            return this;
        }

        public Builder withText(@StringRes int resource, @Nullable String... params) {
            ((TextView) mCustomView.findViewById(R.id.text))
                    .setText(String.format(mContext.getString(resource), (Object[]) params));
            return this;
        }

        public Builder withText(@StringRes int resource) {
            ((TextView) mCustomView.findViewById(R.id.text))
                    .setText(mContext.getString(resource));
            return this;
        }

        /**
         * Sets the label and attaches the shared listener, so a tap here reaches the callback and,
         * with auto dismiss on, also closes the dialog.
         */
        public Builder withPositiveButton(@StringRes int resource, @Nullable String... params) {
            TextView buttonView = (TextView) mCustomView.findViewById(R.id.positive_button);
            buttonView.setText(String.format(mContext.getString(resource), (Object[]) params));
            buttonView.setOnClickListener(mClickListener);
            return this;
        }

        /**
         * This button only dismisses, and only when auto dismiss is on, because the callback is
         * never called for it.
         */
        public Builder withNegativeButton(@StringRes int resource, @Nullable String... params) {
            TextView buttonView = (TextView) mCustomView.findViewById(R.id.negative_button);
            buttonView.setText(String.format(mContext.getString(resource), (Object[]) params));
            buttonView.setOnClickListener(mClickListener);
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Dialog build() {
            // false leaves the custom view unwrapped by a scroll view.
            mBuilder.customView(mCustomView, false);
            // Stored so ClickListener can dismiss it, which means a tap before build runs cannot
            // dismiss anything.
            mDialog = mBuilder.build();
            return mDialog;
        }

        public interface Callback {
            void onPositiveButton();
        }

        private class ClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // Dismissal happens before the callback, so the callback runs with the dialog
                // already closing.
                if (autoDismiss && mDialog != null) {
                    mDialog.dismiss();
                }
                if (mCallback != null && view.getId() == R.id.positive_button) {
                    mCallback.onPositiveButton();
                }
            }
        }
    }
}
