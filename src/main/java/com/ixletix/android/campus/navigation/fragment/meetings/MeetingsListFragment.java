/*
 * Shows a paged list of the user's meetings and opens a tapped meeting in an external
 * video-meeting app. Loading runs as a chain of callbacks: loadCurrentUser, then loadToken, then
 * loadMeetings, then parseMeetings. Any failure along the chain ends in showError. Scrolling near
 * the end requests the next page, and pull-to-refresh resets the paging and restarts the chain at
 * the first missing piece. The isOnLoading flag, shared by all these paths, stops overlapping page
 * loads. Tapping an item resolves the meeting's launch link on a background thread and posts the
 * result back through mHandler.
 */
package com.ixletix.android.campus.navigation.fragment.meetings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.MeetingsListAdapter;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingsListFragment extends BaseFragment {

    @BindView(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.error) protected TextView mErrorTextView;
    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private MeetingsListAdapter mMeetingsListAdapter;

    private CurrentUserItem mCurrentUserItem;
    private String mToken;
    /**
     * Created in onViewCreated on the main thread, so Runnables posted from the link thread run on
     * the UI thread.
     */
    private Handler mHandler;

    /**
     * Handed to the adapter. getMeetingLink looks up the tapped meeting's id here by adapter
     * position.
     */
    private List<MeetingsItem.Data> mMeetingsDataList = new ArrayList<>();
    /**
     * Keys are the id joined to the type: id "7" with type "users" gives "7users". Entries build
     * up across pages, and a later entry with the same key replaces an earlier one.
     */
    private Map<String, MeetingsItem.Included> mIncludedMap = new HashMap<>();

    /**
     * The total the server reports. It is 0 until the first page arrives, so the scroll listener
     * cannot ask for more before then.
     */
    private int mTotal;
    /**
     * The next page to request, starting at 1. It moves forward only after a page is parsed
     * successfully.
     */
    private int mPage = 1;

    /**
     * Set by loadMeetings and cleared only in removeLoadingFooter, which runs on success and on
     * error.
     */
    private boolean isOnLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mContext = view.getContext();
        mHandler = new Handler();

        // The adapter calls back with the tapped item's position.
        mMeetingsListAdapter = new MeetingsListAdapter(mMeetingsDataList, mIncludedMap, this::getMeetingLink);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mMeetingsListAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Example: with 50 items, 8 visible and the first visible at 35, 50 - 8 = 42
                    // and 42 <= 35 + 10, so a load starts. It also needs fewer items than mTotal
                    // and no load already running.
                    if (((totalItemCount - visibleItemCount) <= (mFirstVisibleItem + 10))
                            && (mMeetingsListAdapter.getItemCount() < mTotal) && !isOnLoading) {
                        // This runs before loadMeetings sets isOnLoading, so the footer is still
                        // added.
                        showLoadingFooter();
                        loadMeetings();
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isOnLoading) {
                // Refresh is ignored while a page load is running. Otherwise paging starts over
                // from page 1 with an empty list.
                mPage = 1;
                mTotal = 0;
                mMeetingsListAdapter.clearAll();

                showLoadingFooter();

                // The chain restarts at the first missing piece, so a cached user and token go
                // straight to the meetings request.
                if (mCurrentUserItem == null) {
                    loadCurrentUser();
                } else if (TextUtils.isEmpty(mToken)){
                    loadToken();
                } else {
                    loadMeetings();
                }
            }
        });

        // Starts the full load chain each time the view is created.
        loadData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.toolbar_item_schedule);
    }

    @Override
    protected String getTitle() {
        return !isAdded() ? null : getString(R.string.schedule_screen_title);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        loadCurrentUser();
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_schedule);
    }

    private void loadCurrentUser() {
        showLoadingFooter();

        CampusConfig.getInstance(mContext).getCurrentUser(new HandledDataRequestCallback<CurrentUserItem>() {
            @Override
            public void onSuccess(CurrentUserItem result) {
                // A missing level at any depth counts as failure. The chain stops there and no
                // token is requested.
                if (result == null || result.getData() == null || result.getData().getAttributes() == null) {
                    MeetingsListFragment.this.showError();
                    return;
                }

                mCurrentUserItem = result;

                // The token is requested only after the user is stored, because loadMeetings reads
                // mCurrentUserItem.
                MeetingsListFragment.this.loadToken();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MeetingsListFragment.this.showError();
            }
        });
    }

    private void loadToken() {
        CampusConfig.getInstance(mContext).getMeetingsToken(new HandledDataRequestCallback<TokenItem>() {
            @Override
            public void onSuccess(TokenItem result) {
                if (result == null || result.getToken() == null) {
                    MeetingsListFragment.this.showError();
                    return;
                }

                // Kept so later refreshes can skip the token request.
                mToken = result.getToken();

                loadMeetings();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MeetingsListFragment.this.showError();
            }
        });
    }

    private void loadMeetings() {
        // The flag is set before the request so scrolling and refresh don't start a second load.
        // This step needs mCurrentUserItem to be set already.
        isOnLoading = true;
        CurrentUserItem.CurrentUserAttributes attributes = mCurrentUserItem.getData().getAttributes();

        CampusConfig.getInstance(mContext).getMeetings(attributes.getTenantUuid(), attributes.getUuid(), mToken, mPage, new HandledDataRequestCallback<MeetingsItem>() {
            @Override
            public void onSuccess(MeetingsItem result) {
                if (result == null || result.getData() == null || result.getIncluded() == null
                        || result.getMeta() == null) {
                    MeetingsListFragment.this.showError();
                    return;
                }

                MeetingsListFragment.this.parseMeetings(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MeetingsListFragment.this.showError();
            }
        });
    }

    private void showError() {
        mErrorTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        removeLoadingFooter();
    }

    private void parseMeetings(MeetingsItem meetingsItem) {
        // The total is overwritten on every page. Because mPage only advances here, a page that
        // fails is requested again next time.
        mTotal = meetingsItem.getMeta().getTotal();
        ++mPage;

        List<MeetingsItem.Included> includedList = meetingsItem.getIncluded();

        for (MeetingsItem.Included included : includedList) {
            mIncludedMap.put(included.getId() + included.getType(), included);
        }

        // This clears isOnLoading and takes the footer away before the new rows are added.
        removeLoadingFooter();
        mMeetingsListAdapter.addAll(meetingsItem.getData());

        mErrorTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showLoadingFooter() {
        // The footer is added and swipe disabled only when no page load is running, so two loads
        // never add two footers. The swipe spinner is turned off because the footer shows progress
        // instead.
        if (!isOnLoading) {
            mMeetingsListAdapter.showLoadingFooter();
            mSwipeRefreshLayout.setEnabled(false);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void removeLoadingFooter() {
        // Clearing the flag here lets the scroll listener and refresh start new loads again.
        isOnLoading = false;
        mMeetingsListAdapter.removeLoadingFooter();
        mSwipeRefreshLayout.setEnabled(true);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void getMeetingLink(int pos) {
        boolean installed;

        // Zoom must be installed to open the meeting link
        try {
            // getApplicationInfo throws when the package is not installed. Any exception is
            // treated as not installed.
            mContext.getPackageManager().getApplicationInfo("us.zoom.videomeetings", 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        if (!installed) {
            showInstallZoomDialog();
            return;
        }

        showPopupLoading();

        // The network calls run off the main thread, because Android does not allow networking on
        // the UI thread.
        Thread httpThread = new Thread(() -> {
            try {
                // The link takes two requests: read the redirect from the launch endpoint, then
                // load that page and pull the app link out of it.
                final String url = getParsedUrl(getRedirectedUrl(mMeetingsDataList.get(pos).getId(), mToken));
                // Views and startActivity must be touched on the main thread, so the result is
                // posted through mHandler.
                mHandler.post(() -> openZoomApp(url));
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(() -> {
                    hidePopupLoading();
                    // The fragment may be detached by the time the request fails. In that case no
                    // dialog is built on its context.
                    if (!isAdded()) {
                        return;
                    }
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.alert_warning_title)
                            .content(R.string.error_login_page_s3)
                            .positiveText(R.string.ok)
                            .cancelable(true)
                            .build()
                            .show();
                });
            }
        });

        httpThread.start();
    }

    // Returns the redirect target of the meeting launch endpoint without following it
    private String getRedirectedUrl(String meetingId, String token) throws Exception {
        CurrentUserItem.CurrentUserAttributes attributes = mCurrentUserItem.getData().getAttributes();

        String url = CampusConfig.getInstance(mContext).getSite() + "agora/api/v1/tenants/" + attributes.getTenantUuid()
                + "/users/" + attributes.getUuid() + "/meetings/" + meetingId + "/launch";
        URL obj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(obj.openConnection());
        // The meetings token is sent as a cookie named jwt_token.
        conn.setRequestProperty("cookie", "jwt_token=" + token + "; ");
        // With redirects off, the first response's Location header can be read. getHeaderField
        // sends the request implicitly, and it returns null when the header is absent.
        conn.setInstanceFollowRedirects(false);

        String redirection = conn.getHeaderField("location");
        conn.disconnect();

        return redirection;
    }

    // Loads the page and extracts the zoomus:// join or start link, which ends at a single quote
    private String getParsedUrl(String redirectedUrl) throws Exception {
        URL url = new URL(redirectedUrl);
        HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
        // This request follows redirects to reach the final page holding the link.
        conn.setInstanceFollowRedirects(true);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent",
                "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 "
                        + "Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) "
                        + "Version/4.0 Mobile Safari/534.30");

        BufferedReader in = null;
        String inputLine;
        StringBuilder response = new StringBuilder();

        try {
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            while ((inputLine = in.readLine()) != null) {
                // readLine drops line breaks, so the body becomes one continuous string to search.
                response.append(inputLine);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }

        int firstPos;
        int lastPos;

        // A join link is preferred. A start link is used only when no join link is found.
        firstPos = response.indexOf("zoomus://zoom.us/join");
        if (firstPos == -1) {
            firstPos = response.indexOf("zoomus://zoom.us/start");
        }
        lastPos = response.indexOf("'", firstPos);
        String parsedUrl = response.subSequence(firstPos, lastPos).toString();

        return parsedUrl;
    }

    private void openZoomApp(String url) {
        // The result can arrive after the fragment is detached, and startActivity needs an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        Intent launchMeetingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(launchMeetingIntent);

        // The loading popup closes only after the launch intent has been sent.
        hidePopupLoading();
    }

    private void showInstallZoomDialog() {
        new MaterialDialog.Builder(mContext)
                .title(R.string.zoom_install_app_title)
                .content(R.string.zoom_install_app_msg)
                .positiveText(R.string.zoom_install_app_confirm)
                .negativeText(R.string.zoom_install_app_cancel)
                .onPositive((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();

                    try {
                        // The market: scheme opens the store app's listing. If nothing handles it,
                        // the ActivityNotFoundException falls back to the web listing.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=us.zoom.videomeetings")));
                    } catch (ActivityNotFoundException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings")));
                    }
                }).show();
    }
}
