/*
 * Binds NativeContentFileUploadFragment to its layout: each required view is looked up in the
 * source view, cast to its expected type and stored in a fragment field. Six of those views also
 * get click listeners that call the fragment's handler methods. The constructor lets the parent
 * binding run first and then adds its own lookups. unbind works in reverse: it clears this
 * binding's target, nulls every field it set on the fragment, detaches the six listeners, and only
 * then lets the parent clear its own bindings. A second unbind throws, because the target is
 * already null.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;

public class NativeContentFileUploadFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding {
    /**
     * Kept only so unbind can reach the fragment; once it is null, the bindings count as cleared.
     */
    private NativeContentFileUploadFragment target;

    /**
     * This and the next five view fields each hold one clickable view, kept so unbind can remove
     * its listener.
     */
    private View view2131362078;

    private View view2131362385;

    private View view2131362007;

    private View view2131362478;

    private View view2131361879;

    private View view2131362069;

    @UiThread
    public NativeContentFileUploadFragment_ViewBinding(final NativeContentFileUploadFragment target,
            View source) {
        // The parent binding runs first, so the base fragment's views are set before this class's
        // lookups.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error message.
        target.mIncompatibleTextView = Utils.findRequiredViewAsType(source, R.id.incompatible, "field 'mIncompatibleTextView'", TextView.class);
        // A view that is both a field and a click target is found once and then cast, so the
        // listener goes on the same instance that is stored in the field.
        view = Utils.findRequiredView(source, R.id.get_file_button, "field 'mGetFileButton' and method 'onGetFileClick'");
        target.mGetFileButton = Utils.castView(view, R.id.get_file_button, "field 'mGetFileButton'", Button.class);
        view2131362078 = view;
        // The debouncing listener suppresses rapid repeated clicks, so a double tap calls
        // onGetFileClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetFileClick();
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mQuestionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestionTextView'", TextView.class);
        target.mFileLayout = Utils.findRequiredViewAsType(source, R.id.file_layout, "field 'mFileLayout'", LinearLayout.class);
        target.mFileNameTextView = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'mFileNameTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.remove_icon, "field 'mRemoveImageView' and method 'onRemoveClick'");
        target.mRemoveImageView = Utils.castView(view, R.id.remove_icon, "field 'mRemoveImageView'", ImageView.class);
        view2131362385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.download_icon, "field 'mDownloadImageView' and method 'onDownloadClick'");
        target.mDownloadImageView = Utils.castView(view, R.id.download_icon, "field 'mDownloadImageView'", ImageView.class);
        view2131362007 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadClick();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.file_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mLockedImageView = Utils.findRequiredViewAsType(source, R.id.locked_image, "field 'mLockedImageView'", ImageView.class);
        target.mUnlockedTextView = Utils.findRequiredViewAsType(source, R.id.unlocked_text, "field 'mUnlockedTextView'", TextView.class);
        target.mLockedTextView = Utils.findRequiredViewAsType(source, R.id.locked_text, "field 'mLockedTextView'", TextView.class);
        // mSubmitLayout is only stored and has no listener; taps are handled on the submit button
        // inside it.
        target.mSubmitLayout = Utils.findRequiredViewAsType(source, R.id.submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
        // A click on the submit button runs onSubmitLayoutClick.
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitLayoutClick'");
        target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", NativeContentButton.class);
        view2131362478 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_layout, "field 'mCancelLayout' and method 'onCancelLayoutClick'");
        target.mCancelLayout = Utils.castView(view, R.id.cancel_layout, "field 'mCancelLayout'", LinearLayout.class);
        view2131361879 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelLayoutClick();
            }
        });
        target.mVisibleImageView = Utils.findRequiredViewAsType(source, R.id.visible_image, "field 'mVisibleImageView'", ImageView.class);
        target.mVisibleTextView = Utils.findRequiredViewAsType(source, R.id.visible_text, "field 'mVisibleTextView'", TextView.class);
        // A click on the from-device layout runs onUploadClick.
        view = Utils.findRequiredView(source, R.id.from_device_layout, "field 'mFromDeviceLayout' and method 'onUploadClick'");
        target.mFromDeviceLayout = Utils.castView(view, R.id.from_device_layout, "field 'mFromDeviceLayout'", LinearLayout.class);
        view2131362069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUploadClick();
            }
        });
        target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'mDownloadView'", NativeContentDownloadView.class);
        target.mOfflineModeTextView = Utils.findRequiredViewAsType(source, R.id.offline_mode, "field 'mOfflineModeTextView'", TextView.class);
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
        target.mFileTitleTextView = Utils.findRequiredViewAsType(source, R.id.file_title, "field 'mFileTitleTextView'", TextView.class);
        target.mLineFileLayout = Utils.findRequiredViewAsType(source, R.id.line_file_layout, "field 'mLineFileLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target has already been set to
        // null.
        NativeContentFileUploadFragment target = this.target;
        // Calling unbind twice fails here instead of touching a fragment that was already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIncompatibleTextView = null;
        target.mGetFileButton = null;
        target.mScrollView = null;
        target.mQuestionTextView = null;
        target.mFileLayout = null;
        target.mFileNameTextView = null;
        target.mRemoveImageView = null;
        target.mDownloadImageView = null;
        target.mProgressBar = null;
        target.mLockedImageView = null;
        target.mUnlockedTextView = null;
        target.mLockedTextView = null;
        target.mSubmitLayout = null;
        target.mSubmitButton = null;
        target.mCancelLayout = null;
        target.mVisibleImageView = null;
        target.mVisibleTextView = null;
        target.mFromDeviceLayout = null;
        target.mDownloadView = null;
        target.mOfflineModeTextView = null;
        target.mContainerLayout = null;
        target.mFileTitleTextView = null;
        target.mLineFileLayout = null;

        // Each anonymous listener captures the fragment, so removing the listeners stops the views
        // from keeping the fragment alive.
        view2131362078.setOnClickListener(null);
        view2131362078 = null;
        view2131362385.setOnClickListener(null);
        view2131362385 = null;
        view2131362007.setOnClickListener(null);
        view2131362007 = null;
        view2131362478.setOnClickListener(null);
        view2131362478 = null;
        view2131361879.setOnClickListener(null);
        view2131361879 = null;
        view2131362069.setOnClickListener(null);
        view2131362069 = null;

        // The parent unbinds last, after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
