/*
 * Searches the groups of one type and lists them, and it opens a group's details when one is
 * selected. The type comes from the "type" argument in onCreate and also picks the screen title in
 * onResume. Every text change in the search field calls loadData. loadData cancels earlier
 * requests that share one tag and asks for groups matching the field text, sending an empty query
 * while the text is shorter than three characters. A response reaches setData only if the field
 * still holds the text it was sent for. setData fills the list or updates it, shows or clears the
 * empty-result message and refreshes the offline state. While resumed, the fragment listens on
 * EventBus for group selection and connection changes.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupSearchListAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSearchFragment extends BaseFragment implements TextWatcher {

  public static final String BUNDLE_KEY_TYPE = "type";

  public final static String TAG = GroupSearchFragment.class.getName();
  /**
   * Queries shorter than this are sent as an empty string; for example, "ab" sends "" while "abc"
   * is sent as typed.
   */
  private static final int MIN_SEARCH_QUERY_LENGTH = 3;

  @BindView(R.id.search_field)
  protected EditText mSearchFieldView;

  @BindView(R.id.search_icon)
  protected ImageView mSearchIconView;

  @BindView(R.id.recycler_view)
  protected RecyclerView mRecyclerView;


  @BindView(R.id.disabled_popover)
  protected View mDisabledPopOverView;

  private boolean mFinishedLayout;
  /**
   * Read from the "type" argument. It must be present, because onResume calls equals on it.
   */
  private String mType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mType = getArguments().getString(BUNDLE_KEY_TYPE);
    }
  }

  @Override
  public boolean shouldHideOptionsMenu() {
    return true;
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // "academic" picks the working page name for the title, and any other type picks the social
    // one.
    setTitle(String.format(getString(R.string.group_search_screen_title),
            getString(mType.equals("academic") ? R.string.group_screen_page_working : R.string.group_screen_page_social)));
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_group_search, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

    mSearchFieldView.addTextChangedListener(this);
    mSearchIconView.setImageResource(R.drawable.search_icon);

    ((View) mSearchFieldView.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // From API 16 the listener removes itself after the first layout, so the sizing
                // runs once. Older versions lack this method and keep the listener, so the sizing
                // runs on every layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                  ((View) mSearchFieldView.getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Makes the offline overlay's container as tall as the search bar's container.
                int height = ((View) mSearchFieldView.getParent()).getHeight();

                View parent = (View) mDisabledPopOverView.getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.height = height;
                parent.setLayoutParams(params);
              }

            });

    Answers.getInstance().logCustom(new CustomEvent("ui.groups-search-controller"));
    loadData(savedInstanceState);
  }

  @Override
  public boolean shouldHideAllToolbarButtons() {
    return true;
  }

  @OnClick(R.id.search_icon)
  protected void onSearchClicked() {
    // Clearing the text fires the text watcher, which reloads with an empty query.
    if (mSearchFieldView.getText().length() > 0) {
      mSearchFieldView.setText("");
    }
  }

  @Override
  protected String getTitle() {
    return null;
  }

  @Override
  public void loadData(Bundle savedInstanceState) {
    final String input = mSearchFieldView.getText().toString();

    // The loading indicator shows only before the first result, so later searches keep the old
    // list on screen while they load.
    if (mRecyclerView.getAdapter() == null) {
      setLoading(true);
    }

    // Cancels queued requests under this tag so superseded queries do not keep running. Responses
    // that still arrive are filtered by the text check below.
    CampusConfig.getInstance(getActivity()).getRequestQueue().cancelAll("twotor_social_get_groups");
    CampusConfig.getInstance(getActivity()).getGroups(mType, input.length() >= MIN_SEARCH_QUERY_LENGTH ? input : "", "4",
            new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
              @Override
              public void onHandledResult(BaseResponse<GroupDTO> result) {
                // Drops stale responses; for example, if "abc" was sent and the user has since
                // typed "abcd", the reply for "abc" is ignored.
                if (mSearchFieldView.getText().toString().equals(input)) {
                  setData(result);
                }
              }

              @Override
              public void onHandledException(Exception exceptionToBeHandled) {
                setLoading(false);

                // An empty result shows an empty list with the message, while any other error
                // leaves the current results in place.
                if (exceptionToBeHandled instanceof EmptyResultException) {
                  setData(null);
                }
              }
            });
  }


  private void updateFieldsState() {

    // When offline the overlay is shown and the field is disabled, and both are reversed once
    // online.
    mDisabledPopOverView.setVisibility(Utils.isOnline(getContext()) ? View.GONE : View.VISIBLE);
    mSearchFieldView.setEnabled(Utils.isOnline(getContext()));

  }

  private synchronized void setData(BaseResponse<GroupDTO> data) {
    setLoading(false);
    List<GroupDTO> groupDTOList = new ArrayList<>();
    if (data != null) {
      groupDTOList.addAll(Arrays.asList(data.body));
    }

    if (mRecyclerView.getAdapter() == null) {
      // The first result creates the adapter, and later results replace its data.
      mRecyclerView.setAdapter(new GroupSearchListAdapter(groupDTOList));
    } else {
      GroupSearchListAdapter adapter = (GroupSearchListAdapter) mRecyclerView.getAdapter();
      adapter.setData(groupDTOList);
    }
    // An empty list shows the message, and a non-empty one passes null to clear it.
    setEmptyResult(groupDTOList.size() == 0 ? "Sorry, your search did not return any results. Please try modifying your query and try again" : null);


    updateFieldsState();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // An empty field shows the search icon, and any text shows the remove icon that clears the
    // field.
    mSearchIconView.setImageResource(s.length() == 0 ? R.drawable.search_icon : R.drawable.remove_icon);

    // Each edit reaches loadData from here and again from afterTextChanged, and the cancel plus
    // the text check keep only the response that matches the field.
    loadData(null);
  }

  @Override
  public void afterTextChanged(Editable s) {
    loadData(null);
  }

  public void onEvent(GroupSelectedEvent event) {
    if (event != null && event.groupDTO != null && isAdded()) {

      // The keyboard is hidden before this screen is replaced by the details screen.
      Utils.hideKeyboard(getActivity(), mSearchFieldView);

      Fragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO).build();
      FragmentTransaction transaction = ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction());
      // Added to the back stack, so Back returns to this search screen.
      transaction.replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG).addToBackStack(GroupDetailsFragment.TAG).commit();
    }
  }

  public void onEvent(ConnectionStateChangeEvent event) {
    // isAdded ensures there is a context for the online check that updateFieldsState performs.
    if (isAdded()) {
      updateFieldsState();

    }
  }
}
