/*
 * Shows a paged, pull-to-refresh list of notifications, with entries built on the device for
 * offline modules and an optional placement entry placed ahead of the server's items on page 1.
 * onResume and a swipe both go through onRefresh, which resets paging. onRefresh and
 * scroll-triggered onLoadMore both reach showLoadingFooter, which calls loadData. The mIsOnLoading
 * flag keeps repeated triggers from starting a second request while one is marked in progress. The
 * result callback clears that flag, stores the server total and appends the page. A
 * connection-change event on the EventBus restarts loading when the list is empty; the fragment
 * listens for it only between onStart and onStop.
 */
package com.ixletix.android.campus.navigation.fragment.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NotificationsAdapter;
import com.ixletix.android.campus.domain.misc.OnLoadMoreListener;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.notifications.NotificationDataDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the log tag and passed to the layout manager.
     */
    public static final String TAG = NotificationsFragment.class.getName();

    private NotificationsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Scratch values refreshed on each downward scroll event and read only by the scroll listener.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int mFirstVisibleItem;

    /**
     * Next page to request. It starts at 1 and is reset by onRefresh. It goes up only when a page
     * returns at least one notification, so an empty or failed page is requested again with the
     * same number.
     */
    private int mPage = 1;
    /**
     * Total reported by the server. Paging stops once the adapter holds this many server items;
     * while it is 0, scrolling never loads more.
     */
    private int mTotal = 0;
    /**
     * Number of local entries placed ahead of the server items on page 1.
     */
    private int mLocalCount = 0;
    /**
     * True from showLoadingFooter until a callback calls removeLoadingFooter; while set, onRefresh
     * and further showLoadingFooter calls do nothing.
     */
    private boolean mIsOnLoading = false;

    private Unbinder mUnbinder;
    /**
     * Shared by all instances: a nonzero count makes the next page-1 load add one placement entry
     * with placementNotificationText and set the count back to 0.
     */
    public static int placementNotificationCount = 0;
    public static String placementNotificationText = "";

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
        // Each resume reloads from page 1 unless a load is already marked in progress.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_screen_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUnbinder = ButterKnife.bind(this, view);

        mLayoutManager = new CustomLinearLayoutManager(getActivity(), TAG);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NotificationsAdapter(getActivity());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {   //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    mFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    // Fires when 10 or fewer items remain past the first visible one; e.g. 30
                    // items, 8 on screen and first visible 12 give 30 - 8 = 22 <= 12 + 10.
                    if (((totalItemCount - visibleItemCount) <= (mFirstVisibleItem + 10))) {
                        // Local entries are subtracted so only server items are compared with
                        // mTotal; e.g. 2 local plus 20 server is 20 < 45, so more are loaded,
                        // while a total of 0 never loads more.
                        if ((mAdapter.getItemCount() - mLocalCount) < mTotal) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
        Answers.getInstance().logCustom(new CustomEvent("ui.notifications-controller"));

    }

    @Override
    protected String getTitle() {
        return getString(R.string.toolbar_item_notifications);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Requests mPage; each outcome calls removeLoadingFooter first, so the flag and footer are
        // cleared whatever happens next.
        CampusConfig.getInstance(getActivity()).getNotifications(mPage, new FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(this, this) {
            @Override
            public void onHandledResult(NotificationsWrapperDTO result) {
                removeLoadingFooter();

                mTotal = result.total;

                // getPlacementNotification clears the static counter, so call it only for page 1,
                // the only page whose local entries reach the adapter.
                List<NotificationsDTO> internalNotifications = getNotificationsForOfflineBlt();

                NotificationsDTO placementNotification = mPage == 1 ? getPlacementNotification() : null;
                if (placementNotification != null) {
                    internalNotifications.add(placementNotification);
                }

                // Page 1 replaces the adapter contents with the local entries before server items
                // are appended, which is why they sit ahead and why mLocalCount records how many.
                if (mPage == 1) {
                    mAdapter.setData(internalNotifications);
                    mLocalCount = internalNotifications.size();
                }

                // The empty view shows when the server reports a total of 0 and there are no local
                // entries. A page with items advances mPage and appends. An empty first page with
                // local entries leaves only those shown.
                if (mTotal == 0 && internalNotifications.isEmpty()) {
                    setEmptyView(getString(R.string.no_data_notifications));
                } else if (result.notifications != null && result.notifications.length > 0) {
                    mPage++;
                    setData(result.notifications);
                } else if (internalNotifications.isEmpty() && mPage == 1) {
                    setEmptyView(getString(R.string.no_data_notifications));
                }
            }

            @Override
            public void onHandledException(Exception e) {
                removeLoadingFooter();

                // A failed later page keeps the list already loaded, and mPage is unchanged, so
                // the next scroll asks for the same page again.
                if (mPage > 1) {
                    return;
                }

                // A failed first page still shows the local entries, and the placement counter is
                // consumed here too.
                List<NotificationsDTO> internalNotifications = getNotificationsForOfflineBlt();
                NotificationsDTO placementNotification = getPlacementNotification();
                if (placementNotification != null) {
                    internalNotifications.add(placementNotification);
                }
                mAdapter.setData(internalNotifications);

                // The offline message appears only for an EmptyResultException while the device is
                // offline and the adapter reports no items; every other failure shows the API
                // error text.
                if (e instanceof EmptyResultException && !Utils.isOnline(getContext()) && (mAdapter == null || mAdapter.getItemCount() == 0)) {
                    setEmptyView(getString(R.string.no_data_offline));
                } else {
                    setEmptyView(getString(R.string.error_api));
                }
            }
        });

        // Sent on every loadData, including later pages and reloads, not just the first; both
        // outcomes are only logged.
        CampusConfig.getInstance(getActivity()).resetNotificationsCount(new FragmentHandledDataRequestCallback<NotificationsWrapperDTO>(this, this) {
            @Override
            public void onHandledResult(NotificationsWrapperDTO result) {
                CampusLogger.log(TAG, "reset notifications count");
            }

            @Override
            public void onHandledException(Exception e) {
                CampusLogger.log(TAG, "reset notifications count");
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // The check avoids registering twice, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @SuppressWarnings("unused")
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        // Reloads only when the fragment is attached, the list is empty and the device is online.
        // mIsOnLoading is forced false so a request starts even if an earlier one is still marked
        // in progress. mPage is not reset, so the current page is requested.
        if (isAdded() && ((mAdapter == null || mAdapter.getItemCount() <= 0) && Utils.isOnline(getContext()))) {
            setEmptyView(null);
            mIsOnLoading = false;
            showLoadingFooter();
        }
    }

    private void showLoadingFooter() {
        // The guard stops repeated scroll callbacks from starting duplicate requests; the swipe
        // spinner is turned off either way because the footer shows progress instead.
        if (!mIsOnLoading) {
            mAdapter.showLoadingFooter();
            mIsOnLoading = true;
            loadData(null);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void removeLoadingFooter() {
        // Without clearing the flag here, no later load or refresh could start.
        mIsOnLoading = false;
        mAdapter.removeLoadingFooter();

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public List<Integer> shouldHideToolbarButtons() {
        return Collections.singletonList(R.id.toolbar_navigation_notifications);
    }

    private void setData(NotificationsDTO[] result) {
        // Appends the page after the existing items and redraws the whole list.
        List<NotificationsDTO> notifications = new ArrayList<>();
        Collections.addAll(notifications, result);
        mAdapter.addAll(notifications);
        mAdapter.notifyDataSetChanged();
    }

    private List<NotificationsDTO> getNotificationsForOfflineBlt() {
        // Builds one entry of type "offline-blt-for-sync" for each module returned by
        // getOfflineModulesForSynchronization; the list is new on each call, so callers may add to
        // it.
        List<NotificationsDTO> notifications = new ArrayList<>();

        List<OfflineModule> modules = NativeContentHelper.getInstance().getOfflineModulesForSynchronization();
        for (OfflineModule module : modules) {
            NotificationsDTO notification = new NotificationsDTO();
            notification.type = "offline-blt-for-sync";
            NotificationDataDTO notificationData = new NotificationDataDTO();
            notificationData.message_name = module.getModuleTitle();
            notificationData.message_type = module.getNativeContentItem().getData();
            notificationData.cmid = module.getModuleId();
            notificationData.course_id = module.getCourseId();
            notificationData.courseid = module.getCourseGroupId();
            notificationData.sectionnum = module.getUnitId();
            // The module's data item count minus one: 4 items give 3, an empty list gives -1.
            notificationData.assignment_cmid = module.getNativeContentDataItems(false).size() - 1;
            notification.data = new NotificationDataDTO[1];
            notification.data[0] = notificationData;
            notifications.add(notification);

        }

        return notifications;
    }

    private NotificationsDTO getPlacementNotification() {
        // Resetting the count means each pending placement notice is returned once; later calls
        // return null until the count is set again.
        if (placementNotificationCount == 0) {
            return null;
        }
        placementNotificationCount = 0;

        NotificationsDTO notification = new NotificationsDTO();
        notification.type = "placement_portal";
        NotificationDataDTO notificationData = new NotificationDataDTO();
        notificationData.message_name = placementNotificationText;
        notification.data = new NotificationDataDTO[1];
        notification.data[0] = notificationData;

        return notification;
    }

    @Override
    public void onLoadMore() {
        showLoadingFooter();
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is marked in progress; otherwise paging starts over with page 1,
        // mTotal 0 and an empty adapter, then a new load.
        if (!mIsOnLoading) {
            mPage = 1;
            mTotal = 0;
            mAdapter.clearAll();
            showLoadingFooter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onViewCreated.
        mUnbinder.unbind();
    }
}
