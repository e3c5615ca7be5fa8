/*
 * Lists the user's media in a paged RecyclerView and returns the tapped item to the caller as a
 * result. loadData(true) resets the offset and the adapter. Scrolling near the end calls loadMore,
 * which advances mOffset by LIMIT and fetches the next page. Each response goes through setData,
 * which drops unknown types, creates or appends to the ProfileMediaAdapter, and decides whether
 * more pages exist. mOffset, mIsLoading and mCanLoadMore are shared by these steps, and a failed
 * page load rolls mOffset back.
 */
package com.ixletix.android.campus.navigation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.ProfileMediaAdapter;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.EndlessRecyclerOnScrollListener;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import java.util.Iterator;
import java.util.List;

/**
 * Activity to show the user media files
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class PortfolioActivity extends AbstractToolsActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

	// Set to true to only show video files
	public static final String EXTRA_GET_ONLY_VIDEO = "EXTRA_GET_ONLY_VIDEO";

	private static final String TAG = PortfolioActivity.class.getSimpleName();
	/**
	 * Page size sent with every request, and the step by which mOffset grows.
	 */
	private static final int LIMIT = 20;

	@BindView(R.id.recycler_view)
	protected RecyclerView mRecyclerView;

	@BindView(R.id.swipe_refresh_layout)
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	/*
	 * By default always show all media types.
	 */
	private boolean isGetOnlyVideoFiles = false;

	/**
	 * Offset of the next page to request. mIsLoading blocks a second request while one is in
	 * flight, and mCanLoadMore stays false after a short page.
	 */
	private int mOffset;
	private boolean mCanLoadMore;
	private boolean mIsLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Only this intent extra switches the request path from "/all_media" to "/videos".
			isGetOnlyVideoFiles = getIntent().getBooleanExtra(EXTRA_GET_ONLY_VIDEO, false);
		}
		setContentView(R.layout.fragment_recycler_screen_swipe_refresh);

		setTitle(getString(R.string.activity_portfolio_title));
		setToolbarBackgroundResource(R.color.post_header_background);
		setNavigationIcon(R.drawable.icon_close);
		ButterKnife.bind(this);

		mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The cast relies on the CustomLinearLayoutManager set just above being a
		// LinearLayoutManager; onLoadMore ignores the page number and leaves the guard to
		// loadMore.
		EndlessRecyclerOnScrollListener scrollListener =
				new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
					@Override
					public void onLoadMore(int currentPage) {
						loadMore();
					}
				};
		mRecyclerView.addOnScrollListener(scrollListener);

		Answers.getInstance().logCustom(new CustomEvent("ui.gallery-controller"));
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof ProfileMedia) {
			ProfileMedia media = (ProfileMedia) v.getTag();
			// Items still uploading or without a media type are ignored, so the screen stays open.
			if (!media.isUploading() && media.hasMediaType()) {
				Intent data = new Intent();
				MediaFile mediaFile = new MediaFile();
				mediaFile.setEntryId(media.getEntryId());
				// Any media type other than "video" is sent as type 0.
				mediaFile.setType(media.getMediaType().equals("video") ? 1 : 0);
				mediaFile.setTitle(media.getTitle());
				// The caller reads the chosen file from this extra after RESULT_OK, and finish
				// closes the screen.
				data.putExtra("bundle_key_media_file", mediaFile);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void loadData() {
		loadData(true);
	}

	/**
	 * With clear true, the adapter is removed so that setData builds a new one from the first
	 * page; with clear false, the existing adapter is kept and the page is appended.
	 */
	private void loadData(final boolean clear) {
		if (clear) {
			mOffset = 0;
			mRecyclerView.setAdapter(null);
			setLoading(true);
		}
		mIsLoading = true;

		String mediaType = isGetOnlyVideoFiles ? "/videos" : "/all_media";

		CampusConfig.getInstance(getApplicationContext()).getMedia(mOffset, LIMIT, mediaType,
				new ActivityHandledDataRequestCallback<List<ProfileMedia>>(this, this) {
					@Override
					public void onHandledResult(List<ProfileMedia> result) {
						setLoading(false);
						setData(result);
						mIsLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onHandledException(final Exception e) {
						setLoading(false);
						// Undoes the LIMIT step that loadMore added, so the next scroll retries
						// the same page; a cleared load already starts at 0.
						if (!clear) {
							mOffset -= LIMIT;
						}
						mIsLoading = false;
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	private void setData(List<ProfileMedia> medias) {
		int size = medias == null ? 0 : medias.size();
		int returnedSize = size;

		if (size > 0) {
			Iterator<ProfileMedia> it = medias.iterator();
			ProfileMedia i;
			while (it.hasNext()) {
				i = it.next();
				// The list from the callback is edited in place, and size counts only the items
				// that are kept.
				if (i.getMediaType().equalsIgnoreCase("unknown")) {
					it.remove();
					size--;
				}
			}
		}

		// The empty message is only shown when no earlier page has filled the list.
		if (size == 0 && mRecyclerView.getAdapter() == null) {
			setEmptyView(getString(R.string.profile_media_empty_error));
		}

		if (size > 0) {
			if (mRecyclerView.getAdapter() == null) {
				mRecyclerView.setAdapter(new ProfileMediaAdapter(this, medias, this));
			}
			else {
				((ProfileMediaAdapter) mRecyclerView.getAdapter()).appendAll(medias);
			}
			setEmptyView(null);
		}

		// Paging continues while the server returns a full page, counted before the unknown ones
		// are removed.
		mCanLoadMore = returnedSize == LIMIT;
	}

	private void loadMore() {
		// Example: after a 20-item first page, mOffset becomes 20 and the next request asks for
		// items 20 to 39; a shorter page or a request still running makes this a no-op.
		if (mCanLoadMore && !mIsLoading) {
			mOffset += LIMIT;
			loadData(false);
		}
	}

	@Override
	public void setEmptyView(String text) {
	}

	@Override
	public void onRefresh() {
		// Pull to refresh reloads from offset 0 and replaces the whole list.
		loadData(true);
	}

}
