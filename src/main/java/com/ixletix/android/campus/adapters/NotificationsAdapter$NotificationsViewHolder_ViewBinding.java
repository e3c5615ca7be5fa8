/*
 * Connects a notification row's view holder to its layout. The constructor looks up each required
 * child view by id and stores it in the holder's fields. It also wires the OK and cancel buttons
 * to the holder's accept and cancel handlers through debouncing click listeners. unbind reverses
 * this by clearing the holder's fields and detaching both button listeners. It works once only: a
 * second call finds the target already cleared and throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class NotificationsAdapter$NotificationsViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder whose fields this class fills; unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private NotificationsAdapter.NotificationsViewHolder target;
    /**
     * The two button views are kept here so unbind can still detach their click listeners after
     * the holder's own references to them are nulled.
     */
    private android.view.View buttonOkView;
    private android.view.View buttonCancelView;

    @UiThread
    public NotificationsAdapter$NotificationsViewHolder_ViewBinding(final NotificationsAdapter.NotificationsViewHolder target, View source) {
        this.target = target;

        // Each required lookup fails during construction if the id is absent under source; the
        // quoted text names the field and handler in that failure message.
        target.rootContainer = Utils.findRequiredView(source, R.id.root_view, "field 'rootContainer'");
        target.posterImage = Utils.findRequiredView(source, R.id.notification_sender_image, "field 'posterImage'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.notifications_loading_indicator, "field 'progressBar'", ProgressBar.class);
        target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", CustomTextView.class);
        target.notificationDate = Utils.findRequiredViewAsType(source, R.id.notification_date, "field 'notificationDate'", CustomTextView.class);
        target.confirmView = Utils.findRequiredView(source, R.id.buttons_confirm, "field 'confirmView'");
        View view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onAcceptedClick'");
        target.buttonOk = view;
        buttonOkView = view;
        // The debouncing listener passes the click, with the clicked view, to the holder's accept
        // handler, which reads the notification back from that view's tag.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAcceptedClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelClick'");
        target.buttonCancel = view;
        buttonCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClick(clickedView);
            }
        });
        target.ignoredView = Utils.findRequiredViewAsType(source, R.id.text_ignored, "field 'ignoredView'", TextView.class);
        target.cardView = Utils.findRequiredView(source, R.id.card_view, "field 'cardView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationsAdapter.NotificationsViewHolder target = this.target;
        // Reading target into a local and nulling the field before clearing makes a second unbind
        // throw instead of touching a detached holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.posterImage = null;
        target.progressBar = null;
        target.notificationText = null;
        target.notificationDate = null;
        target.confirmView = null;
        target.buttonOk = null;
        target.buttonCancel = null;
        target.ignoredView = null;
        target.cardView = null;

        buttonOkView.setOnClickListener(null);
        buttonOkView = null;
        buttonCancelView.setOnClickListener(null);
        buttonCancelView = null;
    }
}
