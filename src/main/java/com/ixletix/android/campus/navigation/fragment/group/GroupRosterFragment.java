/*
 * Shows the members of one group on two tabs, a list and a grid, each backed by a child
 * GroupMembersFragment. onCreate reads the optional group id, and onViewCreated binds the views
 * and requests that group's members. A response is stored in mMemberList and a new pager adapter
 * is installed, and the child pages can read the list through getMemberList. onResume requests
 * again while no list is stored and registers the fragment with EventBus. onPause unregisters it,
 * and while it is registered a UserSelectedEvent opens that user's profile.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.UserSelectedEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.view.CustomViewPager;
import com.ixletix.android.campus.view.SlidingTabLayout;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GroupRosterFragment extends BaseFragment {


  /**
   * The tab titles as string resources. Their count sets the number of pages, and each index lines
   * up with imageResId and with the member type given to that page.
   */
  private static final List<Integer> PAGES = Arrays.asList(R.string.courses_screen_tab_list,
          R.string.courses_screen_tab_grid);

  @BindView(R.id.pager)
  protected CustomViewPager mViewPager;

  @BindView(R.id.pager_title)
  protected SlidingTabLayout mPagerTitle;

  /**
   * Optional: when no id is supplied it stays 0, and 0 is what loadData sends.
   */
  @AutoBundleField(required = false)
  public int mGroupId;


  /**
   * Stays null until the first successful response, and onResume treats null as the sign to load
   * again.
   */
  protected List<MemberDTO> mMemberList;

  /**
   * The tab index saved before a reload, or -1 when no adapter has been set yet.
   */
  private int mSelectedPage;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.common_view_pager_with_custom_sliding, container, false);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Bound here, before the view exists, so mGroupId is set by the time onViewCreated calls
    // loadData.
    GroupRosterFragmentAutoBundle.bind(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);


    Answers.getInstance().logCustom(new CustomEvent("ui.groups-rosters-controller"));
    loadData(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Loads again whenever no response has yet been stored, for example after a failed first
    // request.
    if (mMemberList == null) {
      loadData(null);
    }

    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected String getTitle() {
    return null;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    setLoading(true);
    // Saved before the request so the same tab can be restored once the adapter is replaced; for
    // example, if the grid tab (1) is showing, setCurrentItem(1) runs after the reload.
    mSelectedPage = mViewPager.getAdapter() != null ? mViewPager.getCurrentItem() : -1;

    CampusConfig.getInstance(getActivity()).getGroupMembers(mGroupId, new FragmentHandledDataRequestCallback<BaseResponse<MemberDTO>>(this, this) {
      @Override
      public void onHandledResult(BaseResponse<MemberDTO> result) {
        // A fresh list for each response, so repeated loads replace the members rather than
        // appending duplicates.
        mMemberList = new ArrayList<>();
        mMemberList.addAll(Arrays.asList(result.body));

        // A new adapter recreates the child pages so they read the newly stored list.
        mViewPager.setAdapter(new GroupRosterAdapter(GroupRosterFragment.this));
        // A limit of 2 keeps both pages alive. With swiping turned off, pages change only through
        // the tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setSwipeEnabled(false);
        mPagerTitle.setDistributeEvenly(true);

        // Attached after the adapter is set so the tabs take their titles from this adapter.
        mPagerTitle.setViewPager(mViewPager);

        if (mSelectedPage >= 0) {
          mViewPager.setCurrentItem(mSelectedPage);
        }
      }

      @Override
      public void onHandledException(Exception exceptionToBeHandled) {
        // On failure only the loading state is cleared and mMemberList is left as it was, so a
        // null list makes the next onResume try again.
        setLoading(false);
      }
    });
  }

  public List<MemberDTO> getMemberList() {
    // Returns a new empty list before any load and a read-only view of the stored list afterwards.
    return mMemberList == null ? new ArrayList<>() : Collections.unmodifiableList(mMemberList);
  }

  public class GroupRosterAdapter extends FragmentStatePagerAdapter {
    /**
     * The tab icons, indexed like PAGES.
     */
    private int[] imageResId = {R.drawable.icon_list, R.drawable.icon_grid};

    public GroupRosterAdapter(Fragment fragment) {
      super(fragment.getChildFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {

      // Position 0 gets member type 0 and every other position gets 1.
      return GroupMembersFragmentAutoBundle.builder(position == 0 ? 0 : 1).build();

    }

    @Override
    public int getCount() {
      return PAGES.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      Drawable image = ContextCompat.getDrawable(getActivity(), imageResId[position]);
      CharSequence sequence;
      if (image != null) {
        // ImageSpan draws the drawable within its bounds, which are zero-sized until set here.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // Replace blank spaces with image icon
        SpannableString tabName = new SpannableString("    " + getActivity().getString(PAGES.get(position)).toUpperCase());
        sequence = tabName;
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
        // The title begins with four spaces, and the span covers only index 0, so the first space
        // is drawn as the icon and the other three leave a gap before the upper-cased title.
        tabName.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // Without a drawable the title is shown plain and not upper-cased.
        sequence = getActivity().getString(PAGES.get(position));
      }
      return sequence;

    }
  }


  @Override
  public void onPause() {
    // Paired with the registration in onResume, so events are handled only while the fragment is
    // resumed.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  public void onEvent(UserSelectedEvent event) {
    // Negative ids are ignored, and isAdded makes sure getActivity has an activity to open the
    // profile from.
    if (event != null && event.userId >= 0 && isAdded()) {
      // Stops this post from reaching further subscribers, so the selection opens one profile
      // only.
      EventBus.getDefault().cancelEventDelivery(event);

      RoutingManager.openProfile(getActivity(), event.userId);
    }
  }
}
