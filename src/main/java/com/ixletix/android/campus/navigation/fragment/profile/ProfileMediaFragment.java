/*
 * Lists profile media in a RecyclerView, loads further pages as the list scrolls, and shows
 * placeholder entries for uploads in progress. loadData fetches pages of PAGE_SIZE items from
 * "/all_media" through CampusConfig, and setData either creates the ProfileMediaAdapter or appends
 * to it. Placeholders come from two sources. One is the tasks held by PubnubControllerV2, added
 * after each page and on resume. The other is PubnubEventV2 events from EventBus, which add a
 * placeholder or swap one for the uploaded entry. Connectivity events show or hide a popover over
 * the upload button, which is sized to the button's height once the button has been laid out.
 */
package com.ixletix.android.campus.navigation.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.PubnubEventV2;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.model.pubnub.PubnubTask;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.pubnub.PubnubControllerV2;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ProfileMediaFragment.class.getSimpleName();
    /**
     * Items asked for per request; a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.upload_media)
    protected View mUploadMediaButton;
    @BindView(R.id.disabled_popover)
    protected View mUploadDisabledPopoverView;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Offset of the last page requested. loadMore advances it, and it is rolled back when that
     * page fails.
     */
    private int mOffset;
    /**
     * True only when the last page came back full.
     */
    private boolean mCanLoadMore;
    /**
     * Set while a request is in flight, so the scroll listener cannot start a second page at the
     * same time.
     */
    private boolean mIsLoading;

    @OnClick(R.id.upload_media)
    protected void onUploadMediaClick() {
        // While offline the tap does nothing.
        if (!Utils.isOnline(getActivity())) {
            return;
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.profile_media_select_option)
                .items(R.array.profile_new_media_options)
                .itemsCallback((dialog, view, which, text) -> {

                    // check network connection
                    if (dialog != null && !Utils.isOnline(dialog.getContext())) {
                        return;
                    }

                    // The cast relies on onAttach having checked that the host is a
                    // ProfileActivity.
                    ProfileActivity hostActivity = (ProfileActivity) getActivity();
                    hostActivity.setMediaUploadRequest(true);

                    // Each index must match the item at the same position in the
                    // profile_new_media_options array, so the array and these cases have to be
                    // reordered together.
                    switch (which) {
                        case 0:
                            hostActivity.takeNewPhoto();
                            break;
                        case 1:
                            hostActivity.takeNewVideo();
                            break;
                        case 2:
                            hostActivity.chooseFromGallery();
                            break;
                        case 3:
                            hostActivity.chooseVideoFromGallery();
                            break;
                    }
                })
                .build()
                .show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_media, container, false);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onPause() {
        // While paused, no events are delivered. The sticky registration in onResume then delivers
        // the latest event of each type.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time because the upload dialog casts the host activity to
        // ProfileActivity.
        if (!(getActivity() instanceof ProfileActivity)) {
            throw new IllegalStateException("ProfileMediaFragment should belong to ProfileActivity only");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // The scroll listener below casts this manager to LinearLayoutManager, so it must remain
        // one.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), TAG));
        final EndlessRecyclerOnScrollListener mScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number passed in is ignored because loadMore tracks the offset itself.
                loadMore();
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mUploadMediaButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        int height = mUploadMediaButton.getHeight();

                        // Early layout passes can report a height of 0, so the listener waits for
                        // a real height before doing anything.
                        if (height != 0) {

                            // removeOnGlobalLayoutListener exists from API 16, and older versions
                            // only have removeGlobalOnLayoutListener. Removing the listener makes
                            // the resize run once rather than on every layout pass.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mUploadMediaButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mUploadMediaButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            // The popover takes the button's height so that it lines up with the
                            // button.
                            ViewGroup.LayoutParams layoutParams = mUploadDisabledPopoverView.getLayoutParams();
                            layoutParams.height = height;
                            mUploadDisabledPopoverView.setLayoutParams(layoutParams);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        // No adapter means nothing has been shown yet, so a full load runs. Otherwise the list is
        // kept and only placeholders for pending tasks are added to it.
        if (mRecyclerView.getAdapter() == null) {
            loadData(true);
        } else {
            appendMockMedia();
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadData(true);
    }

    /**
     * With clear set, loading restarts at offset 0 and drops the adapter, so setData builds a new
     * one. Without it, the new page is appended to the current adapter.
     */
    private void loadData(boolean clear) {
        if (clear) {
            mOffset = 0;
            mRecyclerView.setAdapter(null);
            setLoading(true);
        }

        mIsLoading = true;

        CampusConfig.getInstance(getContext())
                .getMedia(mOffset, PAGE_SIZE, "/all_media", new FragmentHandledDataRequestCallback<List<ProfileMedia>>(this, this) {
                    @Override
                    public void onHandledResult(List<ProfileMedia> response) {
                        setLoading(false);
                        setData(response);
                        mIsLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // Only a failed extra page rolls back the offset, so the next loadMore
                        // asks for the same page again. For example, loadMore moves the offset
                        // from 20 to 40, the request fails, and the offset returns to 20.
                        if (!clear) {
                            mOffset -= PAGE_SIZE;
                        }
                        setLoading(false);
                        // The popover is refreshed here as well as in setData, so it is also
                        // updated after a failed request.
                        updateButtonsVisibility();
                        mIsLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        if (mCanLoadMore && !mIsLoading) {
            mOffset += PAGE_SIZE;
            loadData(false);
        }
    }

    private void setData(List<ProfileMedia> response) {
        // A null response counts as an empty page.
        int count = (response == null) ? 0 : response.size();

        // The empty message is shown only when nothing was listed before; an empty later page
        // leaves the existing list as it is.
        if (count == 0 && mRecyclerView.getAdapter() == null) {
            setEmptyResult(getString(R.string.profile_media_empty_error));
        }

        if (count > 0) {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(new ProfileMediaAdapter(this, response, getContext()));
            } else {
                ((ProfileMediaAdapter) mRecyclerView.getAdapter()).appendAll(response);
            }
            setEmptyResult(null);
        }

        // With PAGE_SIZE 20, a page of 20 items allows another loadMore, while a page of 13 or 0
        // stops paging until the next full reload.
        mCanLoadMore = (count == PAGE_SIZE);

        // Placeholders are added after the fetched items are in place, so they are prepended to
        // the list that was just filled.
        appendMockMedia();
        updateButtonsVisibility();
    }

    private ProfileMedia createMockFrom(MediaFile mediaFile) {
        ProfileMedia media = new ProfileMedia();
        media.setUploading(true);
        media.setMockMedia(true);
        // The file's URI stands as the entry id until onEvent sets the one the upload returns.
        media.setEntryId(mediaFile.getUri());
        media.setMediaType(mediaFile.isImage() ? "image" : "video");
        media.setTitle(mediaFile.getTitle());
        // Produces a timestamp with a numeric zone offset such as +0100, formatted in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        media.setSubmittedTime(format.format(new Date()));
        return media;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getTag() instanceof ProfileMedia) {
            ProfileMedia media = (ProfileMedia) view.getTag();
            // Entries still uploading and entries without a media type have nothing to open.
            if (media.isUploading() || !media.hasMediaType()) {
                return;
            }
            Intent intent = new Intent(getContext(), WallPostAttachmentDetailsActivity.class);
            intent.putExtra("entry_id", media.getEntryId());
            // Any media type other than "video" is opened as an image.
            intent.putExtra("is_video", media.getMediaType().equals("video"));
            startActivity(intent);
        }
    }

    private void appendMockMedia() {
        // Runs on every resume and after every page, and each run prepends one placeholder for
        // each task the controller holds.
        for (PubnubTask task : PubnubControllerV2.getInstance(getContext()).getTasks()) {
            appendMockMediaFile(task.getMediaFile());
        }
    }

    private void appendMockMediaFile(MediaFile mediaFile) {
        ProfileMedia media = createMockFrom(mediaFile);

        // The placeholder starts a new list inside an ArrayList, because singletonList cannot grow
        // and the adapter later appends to and prepends into this list.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(new ProfileMediaAdapter(this, new ArrayList<>(Collections.singletonList(media)), getContext()));
        } else {
            ((ProfileMediaAdapter) mRecyclerView.getAdapter()).prepend(media);
        }
    }

    private void updateMockMediaFile(ProfileMedia oldMedia, ProfileMedia newMedia) {
        // With no adapter there is no placeholder to replace, so the finished upload only appears
        // after the next load.
        if (mRecyclerView.getAdapter() == null) {
            return;
        }
        ((ProfileMediaAdapter) mRecyclerView.getAdapter()).update(oldMedia, newMedia);
    }

    private void updateButtonsVisibility() {
        // Events can arrive while the fragment is not added, when getActivity may return null.
        if (!isAdded()) {
            return;
        }
        mUploadDisabledPopoverView.setVisibility(Utils.isOnline(getActivity()) ? View.GONE : View.VISIBLE);
    }

    public void onEvent(@NonNull PubnubEventV2 event) {
        if (event.state == 1) {
            // upload started: show a placeholder entry
            appendMockMediaFile(event.mediaFile);
        } else if (event.state == 5) {
            // upload finished: replace the placeholder with the uploaded entry
            ProfileMedia oldMedia = createMockFrom(event.mediaFile);
            // oldMedia is rebuilt from the same MediaFile, so its entry id, type and title match
            // those of the placeholder made when the upload started. newMedia starts the same way
            // and then takes the server's entry id.
            ProfileMedia newMedia = createMockFrom(event.mediaFile);
            newMedia.setUploading(false);
            newMedia.setMockMedia(false);
            newMedia.setEntryId(event.mediaFile.getEntryId());
            String contextId = event.mediaFile.getContextId();
            // A null context id leaves the field at its default.
            if (contextId != null) {
                newMedia.setContextId(contextId);
            }
            updateMockMediaFile(oldMedia, newMedia);
            // Removing the sticky event stops it from being delivered again by the registerSticky
            // call in the next onResume.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Every connectivity change re-checks whether the upload popover is shown.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        updateButtonsVisibility();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from offset 0 and clears the current list; either callback stops
        // the refresh spinner.
        loadData(true);
    }
}
