/*
 * Binds the view fields of a discussion row holder to the views in its item layout, and later
 * releases them. The constructor looks up each view by id in the source view, checks that it has
 * the field's type, and stores it on the holder. unbind clears the holder reference and then every
 * field. A second unbind finds the reference already cleared and throws.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.SquareKalturaImage;
import com.ixletix.android.campus.view.video.KalturaVideoHolder;

public class NativeContentDiscussionAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills; set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private NativeContentDiscussionAdapter.ViewHolder target;

    @UiThread
    public NativeContentDiscussionAdapter$ViewHolder_ViewBinding(NativeContentDiscussionAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes
        // findRequiredViewAsType throw at bind time, and the quoted field name goes into its error
        // message, so no field is ever left silently null.
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
        target.mTopLine = Utils.findRequiredViewAsType(source, R.id.top_line, "field 'mTopLine'", LinearLayout.class);
        target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameText'", TextView.class);
        target.mBodyText = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyText'", TextView.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", LinearLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", KalturaVideoHolder.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", SquareKalturaImage.class);
        target.mImageRecommend = Utils.findRequiredViewAsType(source, R.id.image_recommend, "field 'mImageRecommend'", ImageView.class);
        target.mRecommendText = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommendText'", TextView.class);
        target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'mCommentLayout'", LinearLayout.class);
        target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'mDeleteLayout'", LinearLayout.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLayout'", LinearLayout.class);
        target.mWhoIsTextView = Utils.findRequiredViewAsType(source, R.id.who_is, "field 'mWhoIsTextView'", TextView.class);
        target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTextView'", TextView.class);
        target.mProfileLayout = Utils.findRequiredViewAsType(source, R.id.profile, "field 'mProfileLayout'", LinearLayout.class);
        target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommendLayout'", LinearLayout.class);
        target.deleteCommentLayout = Utils.findRequiredViewAsType(source, R.id.delete_comment_layout, "field 'deleteCommentLayout'", RelativeLayout.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is cleared, so the fields can still be nulled after
        // the binding itself lets go of the holder.
        NativeContentDiscussionAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the row's views be collected even while the holder
        // object is still reachable.
        target.mTopLayout = null;
        target.mTopLine = null;
        target.mUserNameText = null;
        target.mBodyText = null;
        target.mVideoLayout = null;
        target.mVideoView = null;
        target.mAvatar = null;
        target.mImageRecommend = null;
        target.mRecommendText = null;
        target.mCommentLayout = null;
        target.mDeleteLayout = null;
        target.mContentLayout = null;
        target.mWhoIsTextView = null;
        target.mDateTextView = null;
        target.mProfileLayout = null;
        target.recommendLayout = null;
        target.deleteCommentLayout = null;
        target.headerLayout = null;
    }
}
