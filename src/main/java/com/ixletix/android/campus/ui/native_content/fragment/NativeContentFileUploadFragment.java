package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NativeContentFileUploadFragment extends NativeContentBaseFragment implements NativeContentUploadFileListener {

    /**
     * Index into both the native content data list and the answer cards list. onCreate fills it
     * from the arguments.
     */
    @AutoBundleField
    protected int cardPosition;
    @BindView(R.id.container_layout)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.get_file_button)
    protected Button mGetFileButton;
    @BindView(R.id.scroll_view)
    protected ScrollView mScrollView;
    @BindView(R.id.submit_layout)
    protected LinearLayout mSubmitLayout;
    @BindView(R.id.question)
    protected TextView mQuestionTextView;
    @BindView(R.id.file_layout)
    protected LinearLayout mFileLayout;
    @BindView(R.id.line_file_layout)
    protected LinearLayout mLineFileLayout;
    @BindView(R.id.file_name)
    protected TextView mFileNameTextView;
    @BindView(R.id.remove_icon)
    protected ImageView mRemoveImageView;
    @BindView(R.id.submit_button)
    protected NativeContentButton mSubmitButton;
    @BindView(R.id.locked_image)
    protected ImageView mLockedImageView;
    @BindView(R.id.locked_text)
    protected TextView mLockedTextView;
    @BindView(R.id.unlocked_text)
    protected TextView mUnlockedTextView;
    @BindView(R.id.visible_image)
    protected ImageView mVisibleImageView;
    @BindView(R.id.visible_text)
    protected TextView mVisibleTextView;
    @BindView(R.id.from_device_layout)
    protected LinearLayout mFromDeviceLayout;
    @BindView(R.id.file_progress)
    protected ProgressBar mProgressBar;
    @BindView(R.id.file_title)
    protected TextView mFileTitleTextView;
    @BindView(R.id.offline_mode)
    protected TextView mOfflineModeTextView;
    @BindView(R.id.incompatible)
    protected TextView mIncompatibleTextView;
    @BindView(R.id.cancel_layout)
    protected LinearLayout mCancelLayout;
    @BindView(R.id.download_icon)
    protected ImageView mDownloadImageView;
    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;
    /**
     * Id of the stored file for type 0 content. An empty value makes the get-file click do
     * nothing.
     */
    private String mFileId = "";
    /**
     * File chosen from the device that is waiting to be uploaded. When it is null, submit restores
     * the stored answer instead of uploading.
     */
    private File mSelectedFile;
    private NativeContentItem mContentItem;
    private NativeContentDataItem mDataItem;
    private NativeContentAnswerItem mContentAnswerItem;
    private NativeContentAnswerItem.AnswerItem mAnswerItem;
    /**
     * Parsed attempt limit, where 0 means unlimited: initView shows a count only when the limit is
     * above 0, and checkCardComplete skips the limit check when it is 0.
     */
    private int mAllowedAttemptsCount;
    /**
     * Manifest of the stored answer file, cached by setAnswers or by the first download click so
     * later downloads skip the request.
     */
    private CarnegieHallMetadata mMetadata;
    /**
     * Deep copy of the answer value taken on entering edit mode. It is written back on cancel,
     * when the page is hidden, or when the fragment is destroyed, then reset to null.
     */
    private JsonNode mSavedNode;
    /**
     * Last seen connectivity. initView reads it, and onEvent compares against it.
     */
    private boolean wasOnline;

    @Override
    public void onCreate() {
        // bind throws IllegalStateException when the arguments lack a card position.
        NativeContentFileUploadFragmentAutoBundle.bind(this, getArguments());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the helper holds no data, no field is set and initView is not called, so the layout
        // stays as inflated.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            // cardPosition must be in range for both this list and the answer cards list,
            // otherwise get throws.
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
            // A missing limit and a non-numeric one such as "abc" both end as 0, which is treated
            // as unlimited.
            if (mDataItem.getAllowedAttempts() == null) {
                mAllowedAttemptsCount = 0;
            } else {
                try {
                    mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mAllowedAttemptsCount = 0;
                }
            }
            List<NativeContentAnswerItem.AnswerItem> answers = null;
            if (mContentAnswerItem != null) {
                answers = mContentAnswerItem.getAnswers();
            }
            // Only the first answer of the card is used. With no answers, mAnswerItem stays null.
            if (answers != null && answers.size() > 0) {
                mAnswerItem = answers.get(0);
            }

            // Set before initView, because initView picks the offline layout from this flag.
            wasOnline = Utils.isOnline(mContext);

            initView();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_file_upload;
    }

    @Override
    public void onDestroy() {
        // Leaving while in edit mode would otherwise keep the cleared value in the shared answer
        // item.
        if (mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before the views are bound. Once answers are submitted,
        // a visible page offers download instead of removal.
        if (isVisibleToUser && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted() && mRemoveImageView != null) {
            mRemoveImageView.setVisibility(View.GONE);
            mDownloadImageView.setVisibility(View.VISIBLE);
        } else if (!isVisibleToUser && mSavedNode != null && mAnswerItem != null) {
            mAnswerItem.setValue(mSavedNode);
            mSavedNode = null;
        }
    }

    @Override
    protected int getCardPosition() {
        return cardPosition;
    }

    @Override
    protected View getViewForFirstComment() {
        // Hides the controls that don't apply to comments before the container is handed back.
        mGetFileButton.setVisibility(View.GONE);
        mIncompatibleTextView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        return mContainerLayout;
    }

    @Override
    public void onGetCarnegieHallAnswer() {
        // Both calls read the answer card's used attempt count. checkCardComplete decides whether
        // submit stays available, and updateAttemptsCount refreshes the remaining number.
        checkCardComplete();
        updateAttemptsCount();
    }

    @Override
    public void onHasNewFile(MediaFile mediaFile) {
        // Resolves the picked uri to a File. The name lookup below expects a non-null result.
        mSelectedFile = FileUtils.getFile(mContext, mediaFile.getUri());
        mFileLayout.setVisibility(View.VISIBLE);
        mFromDeviceLayout.setVisibility(View.GONE);
        mRemoveImageView.setVisibility(View.VISIBLE);
        mDownloadImageView.setVisibility(View.GONE);
        mFileNameTextView.setText(mSelectedFile.getName());
        // A pending file makes submit available.
        mSubmitButton.setEnabled(true);
    }

    @OnClick(R.id.get_file_button)
    protected void onGetFileClick() {
        // An empty id, from a missing answer or a null value, sends no request.
        if (!mFileId.isEmpty()) {
            CampusConfig mCampusConfig = CampusConfig.getInstance(mContext);
            String siteUrl = mCampusConfig.getSite();
            // The path is appended to the site value with no separator of its own.
            final String url = siteUrl + "api/files/" + mFileId;
            // The name is resolved on a background thread and delivered on the UI thread. Only
            // then is the download handler built with that name.
            getFileNameFromUrl(url, fileName -> {
                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url, fileName);
                if (fileDownloadHandler.canResolveFileUrl()) {
                    fileDownloadHandler.load();
                }
            });
        }
    }

    @OnClick(R.id.upload_button)
    protected void onUploadClick() {
        // With no media-select activity attached, the upload button does nothing.
        if (mAbstractMediaSelectActivity != null) {
            mAbstractMediaSelectActivity.chooseFileFromGallery();
        }
    }

    @OnClick(R.id.submit_layout)
    protected void onSubmitLayoutClick() {
        // The submit button has two states. In content edit mode a click starts editing, and
        // otherwise it submits.
        if (mSubmitButton.isInContentEditMode()) {
            scrollToFirstComment();
            mSubmitButton.setEnabled(true);
            mSubmitButton.setText(R.string.native_content_submit_answers);
            mRemoveImageView.setVisibility(View.VISIBLE);
            mDownloadImageView.setVisibility(View.GONE);
            mCancelLayout.setVisibility(View.VISIBLE);
            // A deep copy keeps the stash independent of later changes to the node. Clearing the
            // value then makes the card behave as if it had no answer until submit or cancel.
            mSavedNode = (mAnswerItem.getValue() == null) ? null : mAnswerItem.getValue().deepCopy();
            mAnswerItem.setValue(null);
        } else {
            // The cancel option only makes sense while editing, so it is hidden once submit runs.
            onSubmitClick();
            mCancelLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel_layout)
    protected void onCancelLayoutClick() {
        mCancelLayout.setVisibility(View.GONE);
        mFromDeviceLayout.setVisibility(View.GONE);
        // The stash may be null, in which case the answer is cleared. setAnswers then rebuilds the
        // file row or the picker from the restored value.
        mAnswerItem.setValue(mSavedNode);
        mSavedNode = null;
        setAnswers();
    }

    @OnClick(R.id.remove_icon)
    protected void onRemoveClick() {
        // Drops the pending file and returns to the picker. Submit is disabled until a new file is
        // chosen.
        mFileLayout.setVisibility(View.GONE);
        mFromDeviceLayout.setVisibility(View.VISIBLE);
        mRemoveImageView.setVisibility(View.GONE);
        mDownloadImageView.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);
        mSelectedFile = null;
    }

    @OnClick(R.id.download_icon)
    protected void onDownloadClick() {
        if (mAnswerItem != null && mAnswerItem.getValue() != null && !TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
            final String fileUuid = mAnswerItem.getValue().asText().replace("files://", "");
            // The manifest is requested only when none is cached. Otherwise the cached one is
            // reused.
            if (mMetadata == null) {
                CampusConfig.getInstance(getContext()).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                    @Override
                    public void onSuccess(CarnegieHallMetadata result) {
                        mMetadata = result;
                        downloadFile(mMetadata, fileUuid);
                    }
                });
            } else {
                downloadFile(mMetadata, fileUuid);
            }
        }
    }

    /**
     * Rebuilds the view only when the online state actually flips, so repeated events with the
     * same state do nothing.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        boolean isOnline = Utils.isOnline(mContext);
        if (wasOnline != isOnline) {
            wasOnline = isOnline;
            initView();
        }
    }

    private void initView() {
        if (mDataItem != null) {
            // Offline, every interactive part is hidden and only the notice shows.
            if (!wasOnline) {
                mOfflineModeTextView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
                mFileLayout.setVisibility(View.GONE);
                mGetFileButton.setVisibility(View.GONE);
                mIncompatibleTextView.setVisibility(View.GONE);
                mSubmitLayout.setVisibility(View.GONE);
            } else {
                mOfflineModeTextView.setVisibility(View.GONE);

                // Type 0 shows only the get-file button for an existing answer, and only while
                // answers are not yet submitted. Without an answer it shows the incompatible
                // notice instead.
                if (mContentItem.getType() == 0) {
                    mScrollView.setVisibility(View.GONE);

                    if (!NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {

                        if (mAnswerItem == null) {
                            mGetFileButton.setVisibility(View.GONE);
                            mIncompatibleTextView.setVisibility(View.VISIBLE);
                        } else {
                            mGetFileButton.setVisibility(View.VISIBLE);
                            mIncompatibleTextView.setVisibility(View.GONE);
                            // A null value leaves the id empty, which turns the get-file click
                            // into a no-op.
                            mFileId = mAnswerItem.getValue() == null ? "" : mAnswerItem.getValue().asText();
                        }
                    }
                } else {
                    // Every other type shows the upload form inside the scroll view.
                    mScrollView.setVisibility(View.VISIBLE);
                    mFileLayout.setVisibility(View.GONE);
                    mGetFileButton.setVisibility(View.GONE);
                    mIncompatibleTextView.setVisibility(View.GONE);

                    if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                        mFileTitleTextView.setVisibility(View.GONE);
                        mLineFileLayout.setVisibility(View.VISIBLE);
                    }
                    // A question view that is no longer attached to a parent is skipped. HTML
                    // questions go through the web view path, and plain ones are set as text.
                    if (mQuestionTextView != null && mQuestionTextView.getParent() != null) {
                        if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
                            replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
                        } else {
                            mQuestionTextView.setText(mDataItem.getQuestion());
                        }
                    }
                    setAnswers();
                    if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
                        mRemoveImageView.setVisibility(View.GONE);
                    }
                    // Lock and attempt texts are set only for cards that are not edit-once.
                    // Edit-once cards keep the layout's defaults.
                    if (!mDataItem.isEditOnce()) {
                        // A limit above 0 shows the remaining attempts, for example limit 3 with 1
                        // used shows 2. A limit of 0 shows the unlimited icon.
                        if (mAllowedAttemptsCount > 0) {
                            mLockedImageView.setVisibility(View.GONE);
                            mUnlockedTextView.setVisibility(View.VISIBLE);
                            updateAttemptsCount();
                            mLockedTextView.setText(R.string.native_content_answers_attempts);
                        } else {
                            mLockedImageView.setImageResource(R.drawable.ic_unlimited);
                            mLockedTextView.setText(R.string.native_content_answers_editable);
                        }
                    }
                    if (!mDataItem.isDiscussion()) {
                        mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
                        mVisibleTextView.setText(R.string.native_content_answers_not_visible);
                    }
                }
                // Runs for both type branches whenever the device is online. An empty or null list
                // leaves the download view as it was.
                List<NativeContentDownloadItem> downloads = mDataItem.getDownloads();
                if (downloads != null && !downloads.isEmpty()) {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mDownloadView.setDownloads(downloads);
                }
            }
        }
    }

    /**
     * Remaining attempts are the limit minus the used count, floored at 0. For example, limit 3
     * with 5 used shows 0. Without an answer card, the full limit is shown.
     */
    private void updateAttemptsCount() {
        int attempts = mAllowedAttemptsCount;
        if (mContentAnswerItem != null) {
            attempts = attempts - mContentAnswerItem.getAttempts();
            if (attempts < 0) {
                attempts = 0;
            }
        }
        mUnlockedTextView.setText(String.valueOf(attempts));
    }

    private void setAnswers() {
        // A missing or empty answer shows the picker and the submit row so a file can be chosen.
        if (mAnswerItem == null || mAnswerItem.getValue() == null || TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
            mFromDeviceLayout.setVisibility(View.VISIBLE);
            mSubmitLayout.setVisibility(View.VISIBLE);
        } else {
            // The progress bar stays up until the manifest request for the stored uuid answers.
            mProgressBar.setVisibility(View.VISIBLE);
            mFileLayout.setVisibility(View.GONE);
            final String uuid = mAnswerItem.getValue().asText().replace("files://", "");
            CampusConfig.getInstance(getContext()).getCarnegieHallManifest(uuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                @Override
                public void onSuccess(CarnegieHallMetadata result) {
                    // A manifest without sources returns before any view changes.
                    if (result == null || result.getSources() == null || result.getSources().isEmpty()) {
                        return;
                    }
                    mMetadata = result;
                    // The null check covers a response that arrives after the views are unbound.
                    if (mFileLayout != null) {
                        mFileLayout.setVisibility(View.VISIBLE);
                        mFromDeviceLayout.setVisibility(View.GONE);
                        mDownloadImageView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        // checkCardComplete reads the picker's visibility, so the picker is hidden
                        // before the call.
                        checkCardComplete();
                        mFileNameTextView.setText(result.getName());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the file row stays hidden. checkCardComplete still runs and sees
                    // whatever visibility the picker already had.
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                        checkCardComplete();
                    }
                }
            });
        }
    }

    private void onSubmitClick() {
        // With no pending file, submit behaves as cancel and rebuilds the stored answer.
        if (mSelectedFile == null) {
            onCancelLayoutClick();
            setAnswers();
        } else {
            // Only type 1 content uploads, and for other types submit with a file does nothing.
            if (mContentItem.getType() == 1) {
                onShowDialog(0);
                S3FileUploadHelper.getInstance().uploadFile(mContext, mSelectedFile, new S3FileUploadHelper.S3FileUploadingListener() {
                    @Override
                    public void onSuccess(String uuid) {
                        onHideDialog();
                        setCompletion("files://" + uuid);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // On failure only the dialog is hidden. The chosen file stays selected, so
                        // submit can be pressed again.
                        onHideDialog();
                    }
                });
            }
        }
    }

    /**
     * For type 1, once a stored file is shown (the picker is hidden), decides whether the submit
     * row remains. Edit-once cards hide it. Cards whose limit is used up hide it, for example
     * limit 2 with 2 used. Any other card turns the button into an edit button. While the picker
     * is visible during an edit, the cancel option stays shown.
     */
    private void checkCardComplete() {
        if (mContentItem.getType() == 1) {
            if (mFromDeviceLayout.getVisibility() == View.GONE) {
                mRemoveImageView.setVisibility(View.GONE);
                mDownloadImageView.setVisibility(View.VISIBLE);
                if (mDataItem.isEditOnce()) {
                    mSubmitLayout.setVisibility(View.GONE);
                    mDownloadImageView.setVisibility(View.VISIBLE);
                } else {
                    if (mAllowedAttemptsCount != 0 && mContentAnswerItem != null && mContentAnswerItem.getAttempts() >= mAllowedAttemptsCount) {
                        mSubmitLayout.setVisibility(View.GONE);
                    } else {
                        mSubmitButton.setText(R.string.native_content_edit_answers);
                        mSubmitButton.setContentEditMode();
                        mSubmitLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (mSavedNode != null) {
                mCancelLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The network call runs on a new thread because Android forbids network access on the main
     * thread. The dialog and the hidden button mark the request as in progress.
     */
    private void getFileNameFromUrl(String address, OnGetFileNameListener listener) {
        onShowDialog(0);
        mGetFileButton.setVisibility(View.GONE);
        new Thread(() -> {
            HttpURLConnection ucon = null;
            try {
                URL url = new URL(address);
                ucon = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // The header name comes from a string resource and carries the app's referrer
                // value.
                ucon.addRequestProperty(mContext.getString(R.string.file_downloader_ref), NativeContentUtils.getReferrer(mContext));
                ucon.connect();
                String data = ucon.getHeaderField("Content-Disposition");
                // The name follows `filename=` up to the next parameter, quoted or not. For example,
                // `attachment; filename="a.pdf"` gives a.pdf. A missing header throws, the exception
                // is caught, and the listener is not called.
                String fileName = data.substring(data.indexOf("filename=") + 9).split(";")[0].trim().replace("\"", "");
                // The name is delivered only while the fragment is attached to an activity and
                // visible.
                if (listener != null && getActivity() != null && getUserVisibleHint()) {
                    getActivity().runOnUiThread(() -> listener.onHaveNewName(fileName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ucon != null) {
                    ucon.disconnect();
                }
            }
            // Runs after both success and failure, so the dialog always closes while the page is
            // still attached and visible.
            if (getActivity() != null && getUserVisibleHint()) {
                getActivity().runOnUiThread(() -> {
                    onHideDialog();
                    mGetFileButton.setVisibility(View.VISIBLE);
                });
            }
        }).start();
    }

    /**
     * Downloads the first source of the manifest. For a manifest named "report" whose first source
     * has the extension "pdf", the file is saved as "report.pdf" from the site's files-api path,
     * with the source label as a query value.
     */
    private void downloadFile(CarnegieHallMetadata result, String fileUuid) {
        if (result == null || result.getSources() == null || result.getSources().isEmpty()) {
            return;
        }
        CarnegieHallMetadata.Source source = result.getSources().get(0);
        String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + fileUuid + "?label=" + source.getLabel();
        FileDownloadHandler handler = new FileDownloadHandler(source.getExtension(), getContext(), url, result.getName() + "." + source.getExtension());
        handler.load();
    }

    /**
     * Nothing is stored when no listener is set. Otherwise the answer item is created if needed,
     * given the new value and a fresh timestamp, and reported for this card position.
     */
    private void setCompletion(String value) {
        if (mOnNativeBltListener != null) {
            if (mAnswerItem == null) {
                mAnswerItem = new NativeContentAnswerItem.AnswerItem();
            }
            mAnswerItem.setValue(JsonMapper.getNodeFromObject(value));
            mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
            mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);
        }
    }

    /**
     * Receives the file name resolved by getFileNameFromUrl, on the UI thread.
     */
    public interface OnGetFileNameListener {
        void onHaveNewName(String fileName);
    }
}
