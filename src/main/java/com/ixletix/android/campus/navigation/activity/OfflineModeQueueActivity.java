/*
 * Lists the modules waiting in the offline download queue and keeps that list current. While
 * registered with the OfflineMode callback service, each overall state change and each module
 * cancellation rebuilds the list from getQueueModules() through loadData. Row views report a
 * remove action back through onViewEvent, which asks OfflineMode to drop that module from the
 * queue. The list is never edited directly; it is only rebuilt in loadData.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.view.offlinemode.DownloadQueueItemView;

import io.nlopez.smartadapters.SmartAdapter;
import io.nlopez.smartadapters.utils.ViewEventListener;

@ToolbarLayout(R.layout.toolbar_light_layout)
public class OfflineModeQueueActivity extends AbstractToolsActivity
        implements CallbackService.Callback,
        ViewEventListener {

    /**
     * Set in onResume, and dereferenced by loadData, the observer callbacks and onViewEvent, so
     * none of these may run before the first onResume.
     */
    private OfflineMode mOfflineMode;

    @BindView(R.id.list)
    protected ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_mode_queue);

        setNavigationIcon(R.drawable.icon_toolbar_navigation_back);

        ButterKnife.bind(this);

        setToolbarTextStyle(R.style.ToolbarTitle_Light);
        setTitle(getString(R.string.offline_mode_queue_screen_title));
        setToolbarBackgroundResource(R.color.offline_mode_download_queue_toolbar_color);
    }

    @Override
    protected void onResume() {
        // Fetched before super.onResume() and before registering, so it is set before loadData can
        // run or any callback can arrive.
        mOfflineMode = OfflineMode.getInstance(this);

        super.onResume();

        // This registration is paired with the removal in onStop, and callbacks arrive only
        // between the two.
        mOfflineMode.getCallbackService().addObserver(this);
    }

    @Override
    protected void onStop() {
        mOfflineMode.getCallbackService().removeObserver(this);

        super.onStop();
    }

    @Override
    public void setEmptyView(String text) {
    }

    @Override
    protected void loadData() {
        // Builds a new adapter on each call and maps each OfflineModule to a
        // DownloadQueueItemView; an empty queue gives an empty list.
        SmartAdapter.items(mOfflineMode.getQueueModules())
                .map(OfflineModule.class, DownloadQueueItemView.class)
                .listener(this)
                .into(mListView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // region CallbackService.Callback

    @Override
    public void onOfflineModeStateChanged(OfflineMode.State newState) {
        loadData();
    }

    @Override
    public void onOfflineModuleStateChanged(OfflineModule.State newState, OfflineModule offlineModule, @Nullable Exception exception) {
        // Only CANCELED triggers a rebuild; every other module state leaves the list as it is.
        if (newState == OfflineModule.State.CANCELED) {
            loadData();
        }
    }

    @Override
    public void onOfflineContentRemoved(int courseId, int unitId) { }

    @Override
    public void onGlobalError() { }

    // endregion

    // region Behaviours

    @Override
    public void onViewEvent(int action, Object item, int currentPosition, View clickedView) {
        // action 1 is sent by the queue item view to remove the module from the queue
        if (action == 1 && item != null) {
            // The item is the OfflineModule the adapter mapped to the row; a null item is ignored.
            mOfflineMode.removeFromQueue((OfflineModule) item);
        }
    }

    // endregion

}
