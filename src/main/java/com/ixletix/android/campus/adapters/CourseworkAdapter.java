/*
 * Supplies a two-level expandable RecyclerView list built on advrecyclerview's
 * AbstractExpandableItemAdapter. Groups are CourseworkDTO units, indexed by position in mCourses,
 * and children are the CourseModulesDTO modules of each unit. When mOfflineOnly is set, children
 * are filtered to downloaded modules, and group counts and percentages come from the offline maps.
 * The constructor fills those maps through updateOfflineData. Child binding reads both maps, so
 * they must be loaded before any row is bound. During binding each child row's clickable views are
 * tagged with their module, and the holder's onClick forwards taps to the Callback.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.WebConstants;
import com.ixletix.android.campus.view.RoundProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CourseworkAdapter extends AbstractExpandableItemAdapter<CourseworkAdapter.CourseworkParentViewHolder, CourseworkAdapter.GroupViewHolder> {

  public static final String TAG = CourseworkAdapter.class.getName();

  /**
   * Group data indexed by group position. The child holder's click handler also scans it to find a
   * unit by section id.
   */
  private List<CourseworkDTO> mCourses;
  private int mCourseId;
  /**
   * A value of 0 hides the group counters. A value of 1 enables the per-module completion icon.
   * Any other value shows the group counters but hides the child completion icon.
   */
  private int mCompletionEnabled;
  private OfflineMode mOfflineMode;
  /**
   * Maps a section id to the size shown for that unit's downloads. A section with no entry shows
   * size 0.
   */
  private Map<Integer, Long> mUnitsSizeMap;
  /**
   * Maps a section id to the ids of the modules of that section that are treated as downloaded.
   * The download icon, the offline overlay and the offline counts are all read from it.
   */
  private Map<Integer, List<Integer>> mUnitModuleMap;
  public boolean mOfflineOnly;
  private Callback mCallback;

  public CourseworkAdapter(Context context, List<CourseworkDTO> objects, int courseId, int completionEnabled) {
    this(context, objects, courseId, completionEnabled, null);
  }

  /**
   * Stable ids are enabled, and the ids come from sectionid and moduleid. The offline maps are
   * loaded immediately so the first bind can read them.
   */
  public CourseworkAdapter(Context context, List<CourseworkDTO> objects, int courseId, int completionEnabled, Callback callback) {
    mCourses = objects;
    mCourseId = courseId;
    mCompletionEnabled = completionEnabled;
    mOfflineMode = OfflineMode.getInstance(context);
    mCallback = callback;
    setHasStableIds(true);
    updateOfflineData();
  }

  public List<CourseworkDTO> getCourses() {
    return mCourses;
  }

  /**
   * Only replaces the reference. The list is not refreshed, so the caller must notify the adapter
   * afterwards.
   */
  public void setCourses(List<CourseworkDTO> courses) {
    this.mCourses = courses;
  }

  public void setCallback(Callback callback) {
    this.mCallback = callback;
  }

  /**
   * Changes what getChildCount, getChild and getChildId return. The caller must refresh the list
   * so the RecyclerView sees the new counts.
   */
  public void setOfflineOnly(boolean offlineOnly) {
    this.mOfflineOnly = offlineOnly;
  }

  /**
   * Reloads both offline maps for mCourseId from the content controller.
   */
  public void updateOfflineData() {
    mUnitModuleMap = mOfflineMode.getContentController().loadAsIdMap(mCourseId);
    mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
  }

  /**
   * Takes a module map the caller already has, but still fetches unit sizes from the controller.
   */
  public void updateOfflineData(Map<Integer, List<Integer>> moduleMap) {
    mUnitModuleMap = moduleMap;
    mUnitsSizeMap = mOfflineMode.getContentController().getUnitsSize(mCourseId);
  }

  /**
   * Spins the view around its own centre, one full turn every 1500 ms, with no end. Rebinding a
   * child cancels the spin so that recycled rows stop spinning.
   */
  private void animateLoadingBar(@NonNull View v) {
    RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
        , 0.5f);
    anim.setInterpolator(new LinearInterpolator());
    anim.setDuration(1500);
    anim.setRepeatCount(Animation.INFINITE);
    v.startAnimation(anim);
  }

  /**
   * Returns whether a unit has modules or not
   *
   * @return whether item has modules
   */
  public boolean hasChilds(CourseworkDTO item) {
    return item.modules != null && item.modules.length > 0;
  }

  /**
   * Reads the raw modules array whatever the offline flag is set to.
   */
  public boolean hasChilds(int groupPosition) {
    return mCourses.get(groupPosition).modules != null && mCourses.get(groupPosition).modules.length > 0;
  }

  /**
   * Scans every unit with no early exit, so if a module id repeats, the last match wins. Returns
   * null when no module has the id.
   */
  public CourseModulesDTO getModuleById(int id) {
    CourseModulesDTO result = null;
    for (CourseworkDTO course : mCourses) {
      if (hasChilds(course)) {
        for (CourseModulesDTO module : course.modules) {
          if (module.moduleid == id) {
            result = module;
          }
        }
      }
    }
    return result;
  }

  public CourseworkDTO getGroup(int i) {
    return mCourses.get(i);
  }

  /**
   * With mOfflineOnly set, the position indexes the downloaded-only list instead of the raw array.
   * For modules [A downloaded, B, C downloaded], position 1 gives C offline but B online.
   */
  public CourseModulesDTO getChild(int groupPosition, int childPosition) {
    CourseModulesDTO courseModulesDTO = null;

    if (hasChilds(groupPosition)) {
      courseModulesDTO = mCourses.get(groupPosition).modules[childPosition];
    }

    return mOfflineOnly && childPosition < getChildCount(groupPosition) ? getChilds(groupPosition).get(childPosition) : courseModulesDTO;
  }

  @Override
  public int getGroupCount() {
    return mCourses.size();
  }

  /**
   * Offline, the count is the number of downloaded modules. Online, it is the full array length. A
   * unit with a null modules array gives 0 in both cases.
   */
  @Override
  public int getChildCount(int groupPosition) {
    int result = 0;

    if (mOfflineOnly) {
      result = getChilds(groupPosition).size();
    } else if (hasChilds(groupPosition)) {
      result = mCourses.get(groupPosition).modules.length;
    }

    return result;
  }

  /**
   * Returns a list of child module items
   *
   * @param groupPosition Int parent position
   * @return List of Modules
   */
  private List<CourseModulesDTO> getChilds(int groupPosition) {
    List result;

    // Online, the list is a view backed by the modules array, with no copy and no filtering.
    if (!mOfflineOnly) {
      result = Arrays.asList(mCourses.get(groupPosition).modules);
    } else {
      result = new ArrayList<>();

      if (mCourses.get(groupPosition).modules != null) {
        for (CourseModulesDTO dto : mCourses.get(groupPosition).modules) {
          if (dto.isDownloaded) {
            result.add(dto);
          }
        }
      }
    }

    return result;
  }

  @Override
  public long getGroupId(int groupPosition) {
    // The section id is used as the stable group id, so section ids must be unique across
    // mCourses.
    return mCourses.get(groupPosition).sectionid;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Returns the moduleid of the same module that getChild picks, or -1 when the unit has no
    // modules.
    long result = -1;

    if (mOfflineOnly && childPosition < getChildCount(groupPosition)) {
      result = getChilds(groupPosition).get(childPosition).moduleid;
    } else if (hasChilds(groupPosition)) {
      result = mCourses.get(groupPosition).modules[childPosition].moduleid;
    }

    return result;
  }

  @Override
  public int getGroupItemViewType(int groupPosition) {
    // Every group and child row uses a single layout, so one view type is enough.
    return 0;
  }

  @Override
  public int getChildItemViewType(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public CourseworkParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_list_item, parent, false);
    return new CourseworkParentViewHolder(v);
  }

  @Override
  public GroupViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coursework_unit_modules_list_item, parent, false);
    return new GroupViewHolder(v);
  }

  @Override
  public void onBindGroupViewHolder(CourseworkParentViewHolder courseworkParentViewHolder, int groupPosition
      , int viewType) {
    final CourseworkDTO coursework = getGroup(groupPosition);
    // Unit names may carry HTML markup, so they are rendered through Html.fromHtml.
    courseworkParentViewHolder.unit.setText(Html.fromHtml(coursework.name));

    if (mCompletionEnabled == 0) {
      // INVISIBLE instead of GONE keeps the counter's space in the row when completion is off.
      courseworkParentViewHolder.mCounterContainerLayout.setVisibility(View.INVISIBLE);
    } else {
      // percentage_complete is only tested for emptiness. The figure shown is recomputed from the
      // modules by getPercentageComplete and getModuleCount.
      if (!TextUtils.isEmpty(coursework.percentage_complete)) {
        courseworkParentViewHolder.percentageView.setPercent(getPercentageComplete(coursework));
        courseworkParentViewHolder.percentageView.setNumber(getModuleCount(coursework));
        courseworkParentViewHolder.percentageView.setVisibility(View.VISIBLE);
      } else {
        courseworkParentViewHolder.percentageView.setNumber(0);
        courseworkParentViewHolder.percentageView.setPercent(0);
        courseworkParentViewHolder.percentageView.setVisibility(View.GONE);
      }

      courseworkParentViewHolder.mCounterContainerLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns completed modules percentage for course
   *
   * @param course CourseworkDTO
   * @return completed modules percentage
   */
  private int getPercentageComplete(@NonNull CourseworkDTO course) {
    // The numerator counts completed modules among all modules, and the denominator comes from
    // getModuleCount. Integer division truncates the result: 3 of 4 gives 75, and 2 of 3 gives 66.
    int result = 0;

    // A count of zero skips the division entirely and returns 0.
    int modulesCount = getModuleCount(course);
    // check that course is not empty
    if (modulesCount != 0 && course.modules != null) {
      int completedModule = 0;

      // iterate over all available modules
      for (CourseModulesDTO module : course.modules) {
        if (module.isCompleted()) {
          if (mOfflineOnly) {
            // check offline data
            if (mUnitModuleMap != null && mUnitModuleMap.get(course.sectionid).contains(module.moduleid)) {
              completedModule++;
            }
          } else {
            // increment non-checked modules count
            completedModule++;
          }
        }
      }

      // calc percentage
      result = completedModule * 100 / modulesCount;
    }

    return result;
  }

  /**
   * Returns modules count for course
   *
   * @param course CourseworkDTO
   * @return modules count
   */
  private int getModuleCount(@NonNull CourseworkDTO course) {
    // Offline, the count is the size of the unit's entry in mUnitModuleMap. Online, it counts
    // modules that are available and are not labels. For example, two available modules, one label
    // and one restricted module give 2.
    int result = 0;

    if (mOfflineOnly) {
      // in case of offline mode, count modules in course from offline data
      if (mUnitModuleMap != null && mUnitModuleMap.containsKey(course.sectionid)) {
        // get count of modules in course
        result = mUnitModuleMap.get(course.sectionid).size();
      }
    } else {
      if (course.modules != null) {
        // if course is not empty
        for (CourseModulesDTO module : course.modules) {
          if (module.isAvailable() && !module.isLabel()) {
            // increment available module count
            result++;
          }
        }
      }
    }

    return result;
  }

  @Override
  public void onBindChildViewHolder(GroupViewHolder groupViewHolder, int groupPosition, int childPosition
      , int viewType) {
    // In offline mode this is a module from the filtered list, so childPosition is not the index
    // into the raw array.
    CourseModulesDTO courseModulesDTO = getChild(groupPosition, childPosition);

    // The holder keeps the section id and position for its click callbacks. The section id is also
    // written into the module itself, because the offline-state checks and map lookups below key
    // on courseModulesDTO.sectionid.
    groupViewHolder.mSectionId = getGroup(groupPosition).sectionid;
    groupViewHolder.mPosition = childPosition;
    courseModulesDTO.sectionid = groupViewHolder.mSectionId;

    groupViewHolder.mTitle.setText(Html.fromHtml(courseModulesDTO.instancename));

    // The completion icon appears only when completion mode is 1, the status is not -1 and the
    // module is not a label. When the device is offline, the disabled variants of the icons are
    // used.
    if (mCompletionEnabled == 1 && courseModulesDTO.completionstatus != -1
        && !courseModulesDTO.isLabel()) {
      if (Utils.isOnline(groupViewHolder.mCompleteIcon.getContext())) {
        groupViewHolder.mCompleteIcon.setImageResource(courseModulesDTO.completionstatus == 1
            ? R.drawable.icon_course_module_completed : R.drawable.icon_course_module_uncompleted);
      } else {
        groupViewHolder.mCompleteIcon.setImageResource(courseModulesDTO.completionstatus == 1
            ? R.drawable.icon_course_module_completed_disabled : R.drawable.icon_course_module_uncompleted_disabled);
      }

      // Automatically completed modules are dimmed and ignore taps. Manual ones route taps to the
      // holder, which then calls onCompleteIconClick.
      if (courseModulesDTO.completionAuto == 1) {
        groupViewHolder.mCompleteIcon.setAlpha(0.5f);
        groupViewHolder.mCompleteContainer.setOnClickListener(null);
      } else {
        groupViewHolder.mCompleteIcon.setAlpha(1f);
        groupViewHolder.mCompleteContainer.setOnClickListener(groupViewHolder);
      }

      groupViewHolder.mCompleteContainer.setVisibility(View.VISIBLE);
    } else {
      groupViewHolder.mCompleteContainer.setVisibility(View.INVISIBLE);
      groupViewHolder.mCompleteContainer.setOnClickListener(null);
    }

    // check and stop animating view
    if (groupViewHolder.mDownloadIcon.getAnimation() != null) {
      groupViewHolder.mDownloadIcon.getAnimation().cancel();
    }

    // The download icon is chosen by the first matching state in this order: online-only type,
    // flagged as not downloadable, loading (with spin), queued, not downloaded (no entry for the
    // section or the module missing from it), and otherwise downloaded.
    if (!TextUtils.isEmpty(courseModulesDTO.moduletype) && WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(courseModulesDTO.moduletype)) {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
    } else if (mOfflineMode.isNotSupportedForDownload(courseModulesDTO.moduleid)) { // module was not recognized as downloadable
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_online_only);
    } else if (mOfflineMode.isLoading(mCourseId, courseModulesDTO.sectionid, courseModulesDTO.moduleid)) {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_loading);
      animateLoadingBar(groupViewHolder.mDownloadIcon);
    } else if (mOfflineMode.isInQueue(mCourseId, courseModulesDTO.sectionid, courseModulesDTO.moduleid)) {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_in_queue);
    } else if (!mUnitModuleMap.containsKey(courseModulesDTO.sectionid)) {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
    } else if (!mUnitModuleMap.get(courseModulesDTO.sectionid).contains(courseModulesDTO.moduleid)) {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_download);
    } else {
      groupViewHolder.mDownloadIcon.setImageResource(R.drawable.icon_course_module_downloaded);
    }

    // The size is per unit, not per module, so every child of a unit shows the same figure. A size
    // of 0 also hides the delete control.
    long downloadSize = mUnitsSizeMap.containsKey(courseModulesDTO.sectionid) ? mUnitsSizeMap
        .get(courseModulesDTO.sectionid) : 0;
    groupViewHolder.mDownloadedSize.setText(FileUtils.humanReadableByteCount(downloadSize));
    groupViewHolder.mDeleteDownloadContainer.setVisibility(downloadSize == 0 ? View.GONE : View.VISIBLE);

    // The header appears only on a group's first child, and the divider only on its last.
    groupViewHolder.mHeader.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
    groupViewHolder.mDivider.setVisibility(showDivider(groupPosition, childPosition) ? View.VISIBLE : View.GONE);
    // These tags carry the module to onClick. A tap on the row reads the module back from the
    // download icon's tag.
    groupViewHolder.mDownloadIcon.setTag(courseModulesDTO);
    groupViewHolder.mDownloadButton.setTag(courseModulesDTO);
    groupViewHolder.mDeleteDownloadContainer.setTag(courseModulesDTO);
    groupViewHolder.mDownloadAllContainer.setTag(courseModulesDTO);
    groupViewHolder.mCompleteContainer.setTag(courseModulesDTO);
    groupViewHolder.mHeaderBox.setTag(courseModulesDTO);

    groupViewHolder.mDownloadAllContainer.setVisibility(mOfflineOnly ? View.GONE : View.VISIBLE);

    // Restricted modules show their availability text, a restricted background and the restricted
    // icon in place of the download and completion icons.
    groupViewHolder.mRestrictedContentText.setVisibility(courseModulesDTO.isAvailable() ? View.GONE : View.VISIBLE);
    groupViewHolder.mRestrictedContentText.setText(TextUtils.isEmpty(courseModulesDTO.availabilityinfo) ? "" : Html.fromHtml(courseModulesDTO.availabilityinfo));
    groupViewHolder.mTextContainer.setBackgroundResource(courseModulesDTO.isAvailable() ? R.drawable.allowed_content_background
        : R.drawable.restricted_content_background);

    if (courseModulesDTO.isAvailable()) {
      groupViewHolder.mDownloadIcon.setVisibility(View.VISIBLE);
      groupViewHolder.mCompleteIcon.setVisibility(View.VISIBLE);
      groupViewHolder.mRestrictedIcon.setVisibility(View.GONE);
    } else {
      groupViewHolder.mDownloadIcon.setVisibility(View.INVISIBLE);
      groupViewHolder.mCompleteIcon.setVisibility(View.INVISIBLE);
      groupViewHolder.mRestrictedIcon.setVisibility(View.VISIBLE);
    }


    // Runs after the availability block, so it sets the download icon's final visibility: GONE for
    // labels, otherwise VISIBLE only when the module is available.
    if (courseModulesDTO.isLabel()) {
      groupViewHolder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      groupViewHolder.mDownloadIcon.setVisibility(View.GONE);
    } else {
      groupViewHolder.mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      groupViewHolder.mDownloadIcon.setVisibility(courseModulesDTO.isAvailable() ? View.VISIBLE : View.INVISIBLE);
    }


    // When the full list is shown but the device is offline, modules that are not downloaded get
    // the disabling overlay, and the download-all control is greyed out.
    if (!mOfflineOnly && !Utils.isOnline(groupViewHolder.mDisabledPopOverView.getContext())) {
      if (mUnitModuleMap.containsKey(courseModulesDTO.sectionid) && mUnitModuleMap.get(courseModulesDTO.sectionid).contains(courseModulesDTO.moduleid)) {
        groupViewHolder.mDisabledPopOverView.setVisibility(View.GONE);
      } else {
        groupViewHolder.mDisabledPopOverView.setVisibility(View.VISIBLE);
      }

      groupViewHolder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(groupViewHolder.mDownloadAllLabel.getContext(), R.color.disabled_button_color));
      groupViewHolder.mDownloadAllIcon.getDrawable().setColorFilter(ContextCompat.getColor(groupViewHolder.mDownloadAllIcon.getContext(), R.color.disabled_button_color), PorterDuff.Mode.SRC_IN);
    } else {
      groupViewHolder.mDisabledPopOverView.setVisibility(View.GONE);
      groupViewHolder.mDownloadAllLabel.setTextColor(ContextCompat.getColor(groupViewHolder.mDownloadAllLabel.getContext(), R.color.course_name_text));
      groupViewHolder.mDownloadAllIcon.getDrawable().clearColorFilter();
    }
  }

  /**
   * Compares the position with the raw modules array length, even in offline mode. For 3 modules,
   * only position 2 returns true, and an out-of-range parent index returns false.
   */
  private boolean showDivider(int parent, int pos) {
    if (parent > -1 && parent < mCourses.size()) {
      CourseModulesDTO[] modules = mCourses.get(parent).modules;

      if (modules != null && modules.length > 0 && modules.length == pos + 1) {
        return true;
      }
    }

    return false;
  }

  /**
   * Every group may expand or collapse, whatever the touch coordinates are.
   */
  @Override
  public boolean onCheckCanExpandOrCollapseGroup(CourseworkParentViewHolder coursesListGroupViewHolder, int groupPosition, int x
      , int y, boolean expand) {
    return true;
  }

  /**
   * Holds one child row. A single listener serves the root view and five inner controls, and
   * onClick tells them apart by view id.
   */
  public class GroupViewHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {
    /**
     * The section id and child position are set on each bind and read back when a click is
     * dispatched.
     */
    protected int mSectionId;
    protected int mPosition;
    protected View mRootView;

    @BindView(R.id.last_divider)
    protected View mDivider;

    @BindView(R.id.disabled_popover)
    protected View mDisabledPopOverView;

    @BindView(R.id.header_view)
    protected View mHeader;

    @BindView(R.id.delete_downloads_container)
    protected View mDeleteDownloadContainer;

    @BindView(R.id.download_all_container)
    protected View mDownloadAllContainer;

    @BindView(R.id.module_content_container)
    protected View mContentContainer;

    @BindView(R.id.module_text_container)
    protected View mTextContainer;

    @BindView(R.id.restricted_icon)
    protected View mRestrictedIcon;

    @BindView(R.id.download_all_text)
    protected TextView mDownloadAllLabel;

    @BindView(R.id.restricted_text)
    protected TextView mRestrictedContentText;

    @BindView(R.id.module_title)
    protected TextView mTitle;

    @BindView(R.id.downloaded_size)
    protected TextView mDownloadedSize;

    @BindView(R.id.complete_icon)
    protected ImageView mCompleteIcon;

    @BindView(R.id.download_icon)
    protected ImageView mDownloadIcon;

    @BindView(R.id.download_container)
    protected View mDownloadButton;

    @BindView(R.id.icon_download_all)
    protected ImageView mDownloadAllIcon;

    @BindView(R.id.header_box)
    protected View mHeaderBox;

    @BindView(R.id.complete_container)
    protected View mCompleteContainer;

    public GroupViewHolder(View convertView) {
      super(convertView);
      // Binding has to come first, because the click listeners below are attached to fields that
      // ButterKnife.bind fills.
      ButterKnife.bind(this, convertView);
      mRootView = convertView;

      mRootView.setOnClickListener(this);
      mDownloadButton.setOnClickListener(this);
      mDeleteDownloadContainer.setOnClickListener(this);
      mDownloadAllContainer.setOnClickListener(this);
      mHeaderBox.setOnClickListener(this);
      mCompleteContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Every action branch needs a callback and a tag. A download request is sent only when the
      // module's type is supported and OfflineMode has not flagged the module.
      if (v.getId() == R.id.download_container && mCallback != null && v.getTag() != null) {
        // prevent downloading of unsupported module(s)
        if (ContentUtils.isContentTypeSupportedForDownload(((CourseModulesDTO) v.getTag()).moduletype)
            && !mOfflineMode.isNotSupportedForDownload(((CourseModulesDTO) v.getTag()).moduleid)) {
          mCallback.onDownloadModuleClick(mSectionId, ((CourseModulesDTO) v.getTag()).moduleid);
        }
      } else if (v.getId() == R.id.delete_downloads_container && mCallback != null && v.getTag() != null) {
        // Finds the holder's unit by section id and reports only the first match. If no unit
        // matches, nothing is called.
        for (CourseworkDTO courseworkDTO : mCourses) {
          if (courseworkDTO.sectionid == mSectionId) {
            mCallback.onOfflineUnitDeleteClick(courseworkDTO);
            return;
          }
        }
      } else if (v.getId() == R.id.download_all_container && mCallback != null && v.getTag() != null) {
        for (CourseworkDTO courseworkDTO : mCourses) {
          if (courseworkDTO.sectionid == mSectionId) {
            mCallback.onOfflineUnitDownloadClick(courseworkDTO);
            return;
          }
        }
      } else if (v.getId() == R.id.complete_container && mCallback != null && v.getTag() != null) {
        mCallback.onCompleteIconClick((CourseModulesDTO) v.getTag());
      } else {
        // Taps on the root view and on other views with no branch of their own open the module.
        // Taps on the header box and the text container do nothing.
        if (mCallback != null && v.getId() != R.id.header_box && v.getId() != R.id
            .module_text_container) {
          mCallback.gotoSelectedModule(mSectionId, mPosition, (CourseModulesDTO) v.findViewById(R.id
              .download_icon).getTag());
        }
      }
    }
  }

  /**
   * Holds one unit header row. The title and progress views are looked up directly, and the
   * counter container is bound by ButterKnife.
   */
  public class CourseworkParentViewHolder extends AbstractExpandableItemViewHolder implements ExpandableItemViewHolder {
    public TextView unit;
    public RoundProgressView percentageView;

    @BindView(R.id.counter_container)
    protected LinearLayout mCounterContainerLayout;

    public CourseworkParentViewHolder(View convertView) {
      super(convertView);
      ButterKnife.bind(this, convertView);
      unit = (TextView) convertView.findViewById(R.id.course_unit);
      percentageView = (RoundProgressView) convertView.findViewById(R.id.percentage);
    }
  }


  /**
   * Receives the row actions. Every method is called only from GroupViewHolder.onClick, and only
   * when a callback has been set.
   */
  public interface Callback {
    void onOfflineUnitDeleteClick(CourseworkDTO item);

    void onOfflineUnitDownloadClick(CourseworkDTO item);

    void onCompleteIconClick(CourseModulesDTO item);

    void gotoSelectedModule(int sectionId, int position, CourseModulesDTO item);

    void onDownloadModuleClick(int sectionId, final int moduleId);
  }
}
