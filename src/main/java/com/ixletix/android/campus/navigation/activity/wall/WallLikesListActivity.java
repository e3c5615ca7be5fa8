/*
 * Shows a list of wall likes by hosting a list fragment built from the list passed in the launch
 * extras. AutoBundle.bind fills mList, which is required, and isBltMode, which is optional, from
 * the intent. The fragment is then created from that list. When isBltMode is true, the status bar
 * and toolbar are recolored, the title text turns white and the title is set to the
 * recommendations string.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.view.CustomToolbar;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class WallLikesListActivity extends AbstractToolsActivity {

    public static final String TAG = WallLikesListActivity.class.getSimpleName();

    /**
     * Packed as a single Parcelable through ParcelableConverter; binding throws if the key is
     * missing.
     */
    @AutoBundleField(converter = ParcelableConverter.class)
    public List<WallLikeDTO> mList;

    /**
     * Optional: stays false when the launch extras do not contain the key.
     */
    @AutoBundleField(required = false)
    public boolean isBltMode = false;

    @BindView(R.id.toolbar)
    protected CustomToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_likes_list);

        // Both binds must come before their results are used: mToolbar is read in the isBltMode
        // branch, and mList is passed to the fragment builder.
        ButterKnife.bind(this);
        AutoBundle.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        // Replacing the container under TAG keeps a single fragment in it. commitAllowingStateLoss
        // lets the commit go through even if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, WallLikesListFragmentAutoBundle.builder(mList).build(), TAG)
                .commitAllowingStateLoss();

        if(isBltMode) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.course_module_content_toolbar_color));
            setTitleTextColor(Color.WHITE);
            setTitle(R.string.wall_recommendations_title);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String message) {

    }
}
