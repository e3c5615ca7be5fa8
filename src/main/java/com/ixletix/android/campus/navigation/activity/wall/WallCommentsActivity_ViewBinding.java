/*
 * Finds the views of a wall post comments screen inside a root view, stores them into the
 * activity's fields and attaches click listeners that forward taps to the activity's handler
 * methods. The constructor does all the binding at once. unbind() reverses it by clearing the
 * activity's fields and detaching the eight listeners through views kept in this object's own
 * fields. The two calls are meant to pair up: a second unbind() throws because target is already
 * null.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallCommentsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind(), so a null value marks the bindings as
     * already cleared.
     */
    private WallCommentsActivity target;

    /**
     * These eight fields hold each view that got a click listener, so unbind() can still detach
     * the listeners after it has nulled the matching fields on the activity.
     */
    private View posterImageView;
    private View posterNameView;
    private View commentButtonView;
    private View cancelButtonView;
    private View postDataImageView;
    private View postDataPlayButtonView;
    private View interactionHistoryView;
    private View recommendedTextView;

    @UiThread
    public WallCommentsActivity_ViewBinding(WallCommentsActivity target) {
        // Searching from the window's decor view covers the whole window, so the activity's
        // content must already be set; otherwise the required lookups below fail on the first
        // missing id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WallCommentsActivity_ViewBinding(final WallCommentsActivity target, View source) {
        this.target = target;

        // Reused for each view that is both stored and made clickable: it is kept here, copied to
        // the activity field and to this object's field, and then given its listener.
        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.commentPosterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'commentPosterImage'");
        // The poster image and the poster name both call onPosterClick, so tapping either one has
        // the same effect.
        view = Utils.findRequiredView(source, R.id.poster_image, "field 'posterImage' and method 'onPosterClick'");
        target.posterImage = view;
        posterImageView = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPosterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.poster_fullname, "field 'posterName' and method 'onPosterClick'");
        // castView checks that the found view is a CustomTextView and fails with the field
        // description if it is not.
        target.posterName = Utils.castView(view, R.id.poster_fullname, "field 'posterName'", CustomTextView.class);
        posterNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPosterClick();
            }
        });
        target.posterMessage = Utils.findRequiredViewAsType(source, R.id.poster_message, "field 'posterMessage'", CustomTextView.class);
        target.post = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'post'", CustomTextView.class);
        target.date = Utils.findRequiredView(source, R.id.date, "field 'date'");
        target.commentPosterName = Utils.findRequiredViewAsType(source, R.id.comment_poster_fullname, "field 'commentPosterName'", TextView.class);
        target.addCommentView = Utils.findRequiredViewAsType(source, R.id.add_comment_post_data, "field 'addCommentView'", EditText.class);
        // The comment button is stored as a Button and forwards to onPostNewCommentClick; the text
        // to post is in addCommentView, bound just above.
        view = Utils.findRequiredView(source, R.id.wall_post_comment, "field 'commentButton' and method 'onPostNewCommentClick'");
        target.commentButton = Utils.castView(view, R.id.wall_post_comment, "field 'commentButton'", Button.class);
        commentButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPostNewCommentClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.wall_post_cancel, "field 'cancelButton' and method 'cancelButtonClick'");
        target.cancelButton = Utils.castView(view, R.id.wall_post_cancel, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelButtonClick();
            }
        });
        target.containerImage = Utils.findRequiredView(source, R.id.container_image, "field 'containerImage'");
        // The attachment image and the video play button both call onMediaClick, so either one
        // opens the media.
        view = Utils.findRequiredView(source, R.id.post_data_image, "field 'postDataImage' and method 'onMediaClick'");
        target.postDataImage = view;
        postDataImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_play_button, "field 'postDataPlayButton' and method 'onMediaClick'");
        target.postDataPlayButton = view;
        postDataPlayButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick();
            }
        });
        target.attachmentTitle = Utils.findRequiredView(source, R.id.post_data_attachment_title, "field 'attachmentTitle'");
        target.attachmentEncodingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'attachmentEncodingContainer'");
        // Tapping the interaction history view calls onLikesListClick.
        view = Utils.findRequiredView(source, R.id.interaction_history, "field 'interactionHistory' and method 'onLikesListClick'");
        target.interactionHistory = view;
        interactionHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikesListClick();
            }
        });
        target.likesCommentsContainer = Utils.findRequiredView(source, R.id.likes_comments_container, "field 'likesCommentsContainer'");
        // Tapping this view calls changeStateRecommendations.
        view = Utils.findRequiredView(source, R.id.wall_post_recomendations, "field 'recommendedText' and method 'changeStateRecommendations'");
        target.recommendedText = view;
        recommendedTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeStateRecommendations();
            }
        });
        target.posterTitle = Utils.findRequiredView(source, R.id.title_of_poster, "field 'posterTitle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WallCommentsActivity target = this.target;
        // Reading target into a local and then nulling the field makes a second call fail right
        // here, before anything is touched twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.commentPosterImage = null;
        target.posterImage = null;
        target.posterName = null;
        target.posterMessage = null;
        target.post = null;
        target.date = null;
        target.commentPosterName = null;
        target.addCommentView = null;
        target.commentButton = null;
        target.cancelButton = null;
        target.containerImage = null;
        target.postDataImage = null;
        target.postDataPlayButton = null;
        target.attachmentTitle = null;
        target.attachmentEncodingContainer = null;
        target.interactionHistory = null;
        target.likesCommentsContainer = null;
        target.recommendedText = null;
        target.posterTitle = null;

        // The listeners are removed through this object's own view fields, because the activity's
        // fields were already set to null above.
        posterImageView.setOnClickListener(null);
        posterImageView = null;
        posterNameView.setOnClickListener(null);
        posterNameView = null;
        commentButtonView.setOnClickListener(null);
        commentButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        postDataImageView.setOnClickListener(null);
        postDataImageView = null;
        postDataPlayButtonView.setOnClickListener(null);
        postDataPlayButtonView = null;
        interactionHistoryView.setOnClickListener(null);
        interactionHistoryView = null;
        recommendedTextView.setOnClickListener(null);
        recommendedTextView = null;
    }
}
