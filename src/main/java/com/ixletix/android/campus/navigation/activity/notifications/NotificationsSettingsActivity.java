/*
 * Loads one NotificationsSettings object from the server and edits it in place: each row edits one
 * kind's online, email and push flags, and three "all" checkboxes set or show one channel across
 * every kind. loadData fetches the settings only while mSettings is null. Until a load succeeds,
 * the content stays hidden, Save stays disabled and the adapter reports no rows. Row clicks write
 * into the property they are bound to and then refresh the "all" boxes. "All" clicks pass the new
 * state to the settings object and rebind every row. Save sends that same object and closes the
 * screen on success.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.ToolbarLayout;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

/**
 * Lets the user choose, per kind of notification, whether it is delivered in the app (online), by
 * email and by push, with one row to switch a channel for all kinds at once. Save sends the whole
 * list back to the LMS.
 */
@ToolbarLayout(R.layout.toolbar_layout)
public class NotificationsSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as the log tag and also as the tag handed to the layout manager.
     */
    private static final String TAG = NotificationsSettingsActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private View mContentView;
    private View mSaveButtonView;
    private CheckBox mAllOnlineView;
    private CheckBox mAllEmailView;
    private CheckBox mAllPushView;
    private TextView mEmptyView;

    /**
     * Null until the first successful load; the adapter, the row holders and save all read or edit
     * this one object, so there is no separate copy to sync.
     */
    private NotificationsSettings mSettings;
    private SettingsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);
        if (getSupportActionBar() != null) {
            // Up only: the title is the custom toolbar's own title view.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
        setTitle(getString(R.string.sc_notifications_settings_title));
        setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_color));

        // Inflated without a parent because addToolbarButton places it; it stays disabled until a
        // load yields settings.
        mSaveButtonView = LayoutInflater.from(this).inflate(R.layout.toolbar_profile_save_button, null, false);
        addToolbarButton(mSaveButtonView, R.id.toolbar_save, this);
        mSaveButtonView.setEnabled(false);

        mContentView = findViewById(R.id.sc_settings_content);
        mEmptyView = (TextView) findViewById(R.id.sc_settings_empty);
        mAllOnlineView = (CheckBox) findViewById(R.id.sc_settings_all_online);
        mAllEmailView = (CheckBox) findViewById(R.id.sc_settings_all_email);
        mAllPushView = (CheckBox) findViewById(R.id.sc_settings_all_push);
        mAllOnlineView.setOnClickListener(this);
        mAllEmailView.setOnClickListener(this);
        mAllPushView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.sc_settings_list);
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, TAG));
        mAdapter = new SettingsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Hidden until a load succeeds; after a failure or an empty result only the empty text is
        // visible.
        mContentView.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Called on every resume; settings already loaded (and maybe edited) are kept.
        if (mSettings != null) {
            return;
        }
        setLoading(true);
        getCampusConfig().getNotificationsSettings(new ActivityHandledDataRequestCallback<BaseResponse<NotificationsSettings>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<NotificationsSettings> result) {
                setLoading(false);
                // Only the first element of the body is used, and only if it has properties; a
                // null body, an empty array, a null first element or no properties all lead to the
                // empty text.
                if (result.body != null && result.body.length > 0 && result.body[0] != null && result.body[0].hasProperties()) {
                    mSettings = result.body[0];
                    mContentView.setVisibility(View.VISIBLE);
                    mSaveButtonView.setEnabled(true);
                    // The row count is read from mSettings, so the adapter must be notified after
                    // assigning it; updateAllViews then syncs the three "all" boxes.
                    mAdapter.notifyDataSetChanged();
                    updateAllViews();
                } else {
                    setEmptyView(getString(R.string.sc_notifications_settings_empty));
                }
            }

            @Override
            public void onHandledException(Exception e) {
                CampusLogger.logE(TAG, "Cannot load notification settings: " + e);
                // The message is chosen by current connectivity, not by the exception: online
                // gives the API error text, offline the no-data text.
                setEmptyView(getString(Utils.isOnline(NotificationsSettingsActivity.this) ? R.string.error_api : R.string.no_data_offline));
            }
        });
    }

    @Override
    public void setEmptyView(String text) {
        mEmptyView.setText(text);
        // Passing null hides the empty view instead of showing blank text.
        mEmptyView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_save) {
            save();
        } else if (mSettings != null) {
            if (id == R.id.sc_settings_all_online) {
                mSettings.setAllOnline(mAllOnlineView.isChecked());
            } else if (id == R.id.sc_settings_all_email) {
                mSettings.setAllEmail(mAllEmailView.isChecked());
            } else if (id == R.id.sc_settings_all_push) {
                mSettings.setAllPush(mAllPushView.isChecked());
            }
            // Every row is rebound so its checkboxes show the value just applied to all kinds.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void save() {
        if (mSettings == null) {
            return;
        }
        // When offline, save stops here with a toast and no request is made.
        if (!Utils.isOnline(this)) {
            Toast.makeText(this, R.string.login_page_no_connection_error, Toast.LENGTH_LONG).show();
            return;
        }
        showPopupLoadingBar(R.string.sc_notifications_settings_saving, false);
        getCampusConfig().setNotificationsSettings(mSettings, new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<Void> result) {
                hideLoadingBar();
                Toast.makeText(NotificationsSettingsActivity.this, R.string.sc_notifications_settings_saved, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on failure it stays open with the edits kept
                // in mSettings, so Save can be pressed again.
                finish();
            }

            @Override
            public void onHandledException(Exception e) {
                hideLoadingBar();
                CampusLogger.logE(TAG, "Cannot save notification settings: " + e);
                Toast.makeText(NotificationsSettingsActivity.this, R.string.error_api, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the aggregate flags back from the settings; it runs after the load and after every row
     * click, so one row edit can turn an "all" box on or off.
     */
    private void updateAllViews() {
        mAllOnlineView.setChecked(mSettings.isAllOnline());
        mAllEmailView.setChecked(mSettings.isAllEmail());
        mAllPushView.setChecked(mSettings.isAllPush());
    }

    private class SettingsAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_setting, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
            // Runs only when getItemCount is positive, which requires loaded settings, so
            // mSettings is not null here.
            holder.bind(mSettings.getProperties().get(position));
        }

        @Override
        public int getItemCount() {
            // Zero rows while mSettings is null or has no properties, which keeps onBindViewHolder
            // from being reached before a load.
            return mSettings == null || !mSettings.hasProperties() ? 0 : mSettings.getProperties().size();
        }
    }

    private class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mTitleView;
        private final CheckBox mOnlineView;
        private final CheckBox mEmailView;
        private final CheckBox mPushView;
        /**
         * The property last bound; clicks write to it, so a recycled holder always edits the row
         * it currently shows.
         */
        private NotificationsSettings.Property mProperty;

        SettingViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.sc_setting_title);
            mOnlineView = (CheckBox) itemView.findViewById(R.id.sc_setting_online);
            mEmailView = (CheckBox) itemView.findViewById(R.id.sc_setting_email);
            mPushView = (CheckBox) itemView.findViewById(R.id.sc_setting_push);
            // Click (not check-change) listeners, so that binding a recycled row changes nothing.
            mOnlineView.setOnClickListener(this);
            mEmailView.setOnClickListener(this);
            mPushView.setOnClickListener(this);
        }

        void bind(NotificationsSettings.Property property) {
            mProperty = property;
            mTitleView.setText(property.getTitle());
            mOnlineView.setChecked(property.isOnline());
            mEmailView.setChecked(property.isEmail());
            mPushView.setChecked(property.isPush());
        }

        @Override
        public void onClick(View v) {
            // By the time a click listener runs, isChecked already reports the toggled state, so
            // it is the new value.
            if (v == mOnlineView) {
                mProperty.setOnline(mOnlineView.isChecked());
            } else if (v == mEmailView) {
                mProperty.setEmail(mEmailView.isChecked());
            } else if (v == mPushView) {
                mProperty.setPush(mPushView.isChecked());
            }
            // A row edit rebinds no rows, only the three "all" boxes.
            updateAllViews();
        }
    }
}
