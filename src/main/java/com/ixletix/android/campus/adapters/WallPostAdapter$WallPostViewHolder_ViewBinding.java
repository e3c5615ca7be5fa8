/*
 * Binds every view of one wall post card to WallPostAdapter.WallPostViewHolder, and
 * ButterKnife.bind in the holder's constructor reaches this class. Each lookup resolves a required
 * id inside the card. The class-checked ones are for fields the holder uses as CustomTextView,
 * Button, the nested comments RecyclerView and the comment EditText. A missing id or a view of the
 * wrong class throws while the card is being bound, so the card layout and this list must change
 * together. unbind() nulls the same fields and may run only once.
 */
package com.ixletix.android.campus.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomTextView;

public class WallPostAdapter$WallPostViewHolder_ViewBinding implements Unbinder {
  private WallPostAdapter.WallPostViewHolder target;

  @UiThread
  public WallPostAdapter$WallPostViewHolder_ViewBinding(WallPostAdapter.WallPostViewHolder target,
      View source) {
    // Stored so unbind() can clear the same holder later. It goes back to null there.
    this.target = target;

    // The header binding looks up the same id disabled_popover in its own layout. Each lookup
    // searches only the view passed as source, so the two do not clash.
    target.mDisabledPopoverView = Utils.findRequiredView(source, R.id.disabled_popover, "field 'mDisabledPopoverView'");
    target.fullname = Utils.findRequiredViewAsType(source, R.id.poster_fullname, "field 'fullname'", CustomTextView.class);
    target.posterMessage = Utils.findRequiredViewAsType(source, R.id.poster_message, "field 'posterMessage'", CustomTextView.class);
    target.date = Utils.findRequiredView(source, R.id.date, "field 'date'");
    target.post = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'post'", CustomTextView.class);
    target.posterImage = Utils.findRequiredView(source, R.id.poster_image, "field 'posterImage'");
    target.supportImage = Utils.findRequiredView(source, R.id.support_image, "field 'supportImage'");
    target.commentPosterImage = Utils.findRequiredView(source, R.id.comment_poster_image, "field 'commentPosterImage'");
    target.containerImage = Utils.findRequiredView(source, R.id.container_image, "field 'containerImage'");
    target.postDataImage = Utils.findRequiredView(source, R.id.post_data_image, "field 'postDataImage'");
    target.postDataPlayButton = Utils.findRequiredView(source, R.id.video_play_button, "field 'postDataPlayButton'");
    // The adapter later tags this view with the bound post. When a comments request finishes, the
    // holder compares that tag to decide whether to render.
    target.recommendedText = Utils.findRequiredView(source, R.id.wall_post_recomendations, "field 'recommendedText'");
    target.recommendationsContainer = Utils.findRequiredView(source, R.id.container_recomendations, "field 'recommendationsContainer'");
    target.commentsLoadingIndicator = Utils.findRequiredView(source, R.id.comments_loading_indicator, "field 'commentsLoadingIndicator'");
    // The holder later finds a progress bar with id post_uploading_indicator inside this
    // container. That bar must sit beneath the view bound here.
    target.attachmentEncodingContainer = Utils.findRequiredView(source, R.id.attachment_uploading_container, "field 'attachmentEncodingContainer'");
    target.mRecommendButtonDisabledPopOver = Utils.findRequiredView(source, R.id.wall_post_recomend_disabled_popover, "field 'mRecommendButtonDisabledPopOver'");
    target.mCommentButtonDisabledPopOver = Utils.findRequiredView(source, R.id.wall_post_comment_disabled_popover, "field 'mCommentButtonDisabledPopOver'");
    // Bound as Button because the adapter changes its text, background, text colour and drawables
    // for the liked and not-liked states.
    target.recommendButton = Utils.findRequiredViewAsType(source, R.id.wall_post_recomend, "field 'recommendButton'", Button.class);
    target.commentButton = Utils.findRequiredViewAsType(source, R.id.wall_post_comment, "field 'commentButton'", Button.class);
    target.posterTitle = Utils.findRequiredViewAsType(source, R.id.title_of_poster, "field 'posterTitle'", CustomTextView.class);
    target.commentPosterName = Utils.findRequiredView(source, R.id.comment_poster_fullname, "field 'commentPosterName'");
    target.removePostContainer = Utils.findRequiredView(source, R.id.wall_post_remove_button_container, "field 'removePostContainer'");
    target.removePostButton = Utils.findRequiredView(source, R.id.wall_post_remove_button, "field 'removePostButton'");
    // Class-checked as RecyclerView because the holder gives it a layout manager in its
    // constructor and swaps comment adapters into it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'mRecyclerView'", RecyclerView.class);
    target.commentsWrapper = Utils.findRequiredView(source, R.id.comments_wrapper, "field 'commentsWrapper'");
    target.newCommentWrapper = Utils.findRequiredView(source, R.id.new_comment_wrapper, "field 'newCommentWrapper'");
    target.interactionHistory = Utils.findRequiredView(source, R.id.interaction_history, "field 'interactionHistory'");
    // Class-checked as EditText. The holder reads its text length to enable the comment button,
    // and its visibility to decide whether to scroll after comments load.
    target.addCommentView = Utils.findRequiredViewAsType(source, R.id.add_comment_post_data, "field 'addCommentView'", EditText.class);
    // Bound as a plain View, but the adapter casts it to TextView to set a movement method. The
    // layout must therefore supply a TextView or subclass here.
    target.attachmentTitle = Utils.findRequiredView(source, R.id.post_data_attachment_title, "field 'attachmentTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WallPostAdapter.WallPostViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so a holder's binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisabledPopoverView = null;
    target.fullname = null;
    target.posterMessage = null;
    target.date = null;
    target.post = null;
    target.posterImage = null;
    target.supportImage = null;
    target.commentPosterImage = null;
    target.containerImage = null;
    target.postDataImage = null;
    target.postDataPlayButton = null;
    target.recommendedText = null;
    target.recommendationsContainer = null;
    target.commentsLoadingIndicator = null;
    target.attachmentEncodingContainer = null;
    target.mRecommendButtonDisabledPopOver = null;
    target.mCommentButtonDisabledPopOver = null;
    target.recommendButton = null;
    target.commentButton = null;
    target.posterTitle = null;
    target.commentPosterName = null;
    target.removePostContainer = null;
    target.removePostButton = null;
    target.mRecyclerView = null;
    target.commentsWrapper = null;
    target.newCommentWrapper = null;
    target.interactionHistory = null;
    target.addCommentView = null;
    target.attachmentTitle = null;
  }
}
