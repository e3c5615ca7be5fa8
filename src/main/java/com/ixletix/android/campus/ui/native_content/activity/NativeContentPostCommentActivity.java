/*
 * Lets the user type a comment and post it, then returns the outcome to the calling screen through
 * setResult. itemPosition and answers are read from the launch intent with
 * NativeContentPostCommentActivityAutoBundle. The content item, its type and the discussion ids
 * come from the NativeContentHelper singleton, and the screen closes at once if that helper holds
 * no content data. A toolbar button, enabled only while the trimmed text is non-empty, calls
 * postComment, which picks one of two CampusConfig requests by content type. On success the new
 * comment id, the text, the position and answers are returned with RESULT_OK; on error a dialog is
 * shown and the screen stays open.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractLoadingActivity;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentPostCommentActivity extends AbstractLoadingActivity implements View.OnClickListener{

    @BindView(R.id.editText)
    protected EditText mEditText;

    /**
     * Not used when posting; it is returned unchanged as POST_COMMENT_ITEM_POSITION_EXTRA.
     */
    @AutoBundleField
    protected int itemPosition;

    /**
     * Sent as a request argument by both post methods and returned unchanged as
     * POST_COMMENT_PARENT_ID_EXTRA.
     */
    @AutoBundleField
    protected String answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_content_post_comment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        // This check runs before the arguments are bound, so missing helper data finishes the
        // screen even when the intent is valid.
        if(NativeContentHelper.getInstance().getNativeContentData() == null) {
            finish();
            return;
        }
        NativeContentPostCommentActivityAutoBundle.bind(this, getIntent());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the edit text so the keyboard appears 200 ms after each resume.
        mEditText.postDelayed(() -> Utils.showKeyboard(NativeContentPostCommentActivity.this, mEditText), 200);
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_CANCELED);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.toolbar_post) {
            postComment();
        }
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        setNavigationIcon(R.drawable.icon_close_white);
        setTitleTextColor(Color.WHITE);
        setTitle(getString(R.string.native_content_discussion_post_comment_title));
        // R.id.toolbar_post is the id onClick matches; the button starts disabled because the
        // field is empty.
        addToolbarButton(R.drawable.icon_post_on_discussion, 0, R.id.toolbar_post, this);
        changeButtonEnabledState(R.id.toolbar_post, false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: "  " trims to empty and keeps the button disabled, while " hi " enables
                // it.
                changeButtonEnabledState(R.id.toolbar_post, !mEditText.getText().toString().trim().isEmpty());
            }
        });
    }

    private void postComment() {
        // Trims the text, then replaces each \r\n or \n with "<br />" plus a newline; for example
        // "a\r\nb" becomes "a<br />\nb", and a lone \r is left as is.
        String text = mEditText.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />\n");
        // Guards against sending an empty comment even when the button was enabled.
        if(!text.isEmpty()) {
            showPopupLoadingBar();
            // type 0 is BLT content, everything else is Carnegie Hall
            if(NativeContentHelper.getInstance().getContentItem().getType() == 0) {
                postCommentForBlt(text);
            } else {
                postCommentForCarnegieHall(text);
            }
        }
    }

    private void postCommentForBlt(final String text) {
        // Requires the helper to hold a comment result; its ids identify the discussion the
        // comment is posted to.
        CommentResultDTO res = NativeContentHelper.getInstance().getCommentResult();
        CampusConfig.getInstance(NativeContentPostCommentActivity.this).postCommentForDiscussion(text,
                "", res.guidedDiscussionId, res.courseId, res.sectionId, res.moduleId, answers,  "", new HandledDataRequestCallback<CommentResponseDTO>() {
                    
                    @Override
                    public void onSuccess(CommentResponseDTO result) {
                        // Returns the comment id from the server and the text as sent, after the
                        // line-break conversion, not as typed.
                        setResult(RESULT_OK, new Intent()
                                .putExtra("POST_COMMENT_ID_EXTRA", result.commentId)
                                .putExtra("POST_COMMENT_BODY_EXTRA", text)
                                .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                                .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                        hideLoadingBar();
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the loading bar is hidden and the typed text stays in place, so the
                        // user can post again.
                        hideLoadingBar();
                        showErrorDialog();
                    }
        });
    }

    private void postCommentForCarnegieHall(final String text){
        CampusConfig.getInstance(NativeContentPostCommentActivity.this).postCommentForCarnegieHallDiscussion(answers, text, new HandledDataRequestCallback<List<CarnegieHallCommentItem>>() {

                @Override
                public void onSuccess(List<CarnegieHallCommentItem> result) {
                    // Stays empty when the response has no items or the first item has no
                    // comments, so the caller can receive an empty id.
                    String uuid = "";
                    if (result != null && !result.isEmpty()) {
                        // Only the first comment of the first item is taken as the new comment.
                        List<CarnegieHallCommentItem.Comment> comments = result.get(0).getComments();
                        if (comments != null && !comments.isEmpty()) {
                            uuid = comments.get(0).getUuid();
                        }
                    }
                    setResult(RESULT_OK, new Intent()
                            .putExtra("POST_COMMENT_ID_EXTRA", uuid)
                            .putExtra("POST_COMMENT_BODY_EXTRA", text)
                            .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                            .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                    hideLoadingBar();
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingBar();
                    showErrorDialog();
                }
            });
    }

    private void showErrorDialog() {
        new MaterialDialogWrapper.Builder(NativeContentPostCommentActivity.this)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.alert_something_wrong)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true)
                .build()
                .show();
    }
}
