/*
 * Shows a course's sections and modules as an expandable list, either the full list or, when the
 * offline-only argument is set, only the sections that have downloaded content. Section data comes
 * from a course request that may answer first from cache. updateData turns it into a
 * CourseworkAdapter wrapped by the expandable item manager. The fragment is the adapter's callback
 * for downloads, deletes, completion toggles and navigation, and it observes the offline download
 * service between onResume and onPause. Completion changes travel as EventBus events, so every
 * registered fragment for the same course updates its copy of the module.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.CourseworkAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.coursework.ModuleCompletionStateChangeEvent;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.offlinemode.helper.CallbackService;
import com.ixletix.android.campus.offlinemode.helper.OfflineContentPreparator;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.RecyclerViewGroupExpandListener;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CourseworkFragment extends BaseFragment implements CourseworkAdapter.Callback, CallbackService.Callback {
	public static final String ARG_KEY_OFFLINE_ONLY                   = "key_offline_only";
	/**
	 * Extra key under which the opened module screen returns the ids of modules whose completion
	 * changed; onActivityResult reads it.
	 */
	public static final String ARG_KEY_COMPLETION_CHANGED_MODULES     = "key_modules_comletion_changed";
	public static final String TAG                                    = "COURSEWORK";
	/**
	 * Bundle key for the expand and collapse state of the groups, saved in onSaveInstanceState and
	 * read in onViewCreated.
	 */
	private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

	protected @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	private CourseworkAdapter mAdapter;
	private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
	private int mCourseId;
	private int mGroupId;
	private String mCourseName;
	/**
	 * The adapter actually set on the RecyclerView: mAdapter wrapped by
	 * mRecyclerViewExpandableItemManager. Both are notified after data changes.
	 */
	private RecyclerView.Adapter mWrappedAdapter;
	/**
	 * Full section list from the last response; offline-only filtering builds new lists from it
	 * and never shrinks it.
	 */
	private List<CourseworkDTO> mCourseworkList;
	private OfflineMode mOfflineMode;
	private boolean mOfflineContentOnly;
	/**
	 * Int flag from the arguments, default 1, handed to the adapter and to the module screen
	 * unchanged.
	 */
	private int mCompletionEnabled;

	public CourseworkFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCourseId          = this.getArguments().getInt("course_id");
			mGroupId           = this.getArguments().getInt("course_group_id");
			mCourseName        = this.getArguments().getString("course_shortname");
			mOfflineContentOnly = this.getArguments().getBoolean(ARG_KEY_OFFLINE_ONLY, false);
			// A missing value counts as enabled (1).
			mCompletionEnabled =this.getArguments().getInt("course_completion_enabled", 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// greenrobot EventBus throws on a second register of the same subscriber, so it registers
		// only if not already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// mOfflineMode is set in onActivityCreated, which runs before onResume, so it is not null
		// here.
		mOfflineMode.getCallbackService().addObserver(this);
		// Only when data has already been shown: the offline-only tab rebuilds its filtered list,
		// because downloads may have finished while paused, and the full tab just refreshes the
		// downloaded flags.
		if (mRecyclerView.getAdapter() != null && mAdapter != null) {
			if (mOfflineContentOnly) {
				updateData();
			} else {
				mAdapter.updateOfflineData();
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
		// The observer is removed so download callbacks stop reaching the fragment while it is not
		// resumed.
		mOfflineMode.getCallbackService().removeObserver(this);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler_screen, container, false);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
		// Restores which groups were expanded when the fragment is recreated; null starts with all
		// groups collapsed.
		final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
		mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
		// mAdapter exists here only if the fragment instance outlived an earlier view, so the new
		// view gets a new wrapper. Otherwise the list stays without an adapter until updateData
		// creates one.
		if (mAdapter != null) {
			mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
			mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
			mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
		}
		mRecyclerView.setAdapter(mAdapter != null ? mWrappedAdapter : null);
		Answers.getInstance().logCustom(new CustomEvent("ui.coursework-controller").putCustomAttribute("course_id", mCourseId));
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mRecyclerViewExpandableItemManager != null) {
			outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mOfflineMode = OfflineMode.getInstance(getActivity());
		// Runs after onViewCreated, so mRecyclerViewExpandableItemManager already exists when a
		// response reaches updateData.
		loadData(savedInstanceState);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.menu_coursework);
	}

	@Override
	public void loadData(final Bundle savedInstanceState) {
		setLoading(true);
		CampusConfig.getInstance(getActivity()).getCourseworkRequest(mCourseId, new FragmentHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(this, this) {
			@Override
			public void onHandledResult(final BaseResponse<CourseworkDTO> result) {
				setLoading(false);
				setData(result);
			}

			@Override
			public void onCacheResponse(@NonNull final BaseResponse<CourseworkDTO> response) {
				super.onCacheResponse(response);

				if (response.body != null) {
					onHandledResult(response);
				}
			}

			@Override
			public void onHandledException(final Exception e) {
				CampusLogger.logE(TAG, e.toString());
			}
		});
	}

	private void setData(final BaseResponse<CourseworkDTO> data) {
		// Wraps the response body as a fixed-size list backed by it.
		mCourseworkList = Arrays.asList(data.body);
		updateData();
	}

	private boolean hasChilds(final CourseworkDTO n) {
		return n.modules != null && n.modules.length > 0;
	}

	/**
	 * Builds the list to show. With offline content only, a section is kept only if the content
	 * controller's id map has its section id and it has modules. Each module's isDownloaded is set
	 * from that map, for example a map entry 5 mapped to [12] marks module 12 of section 5
	 * downloaded and 13 not. The first call creates and attaches the adapter; later calls hand it
	 * the new list.
	 */
	private void updateData()
	{
		if (mCourseworkList != null) {
			List<CourseworkDTO> modules = new ArrayList<>();
			if (!mOfflineContentOnly) {
				modules.addAll(mCourseworkList);
			}
			else {
				OfflineMode mode = OfflineMode.getInstance(getActivity());
				Map<Integer, List<Integer>> units = mode.getContentController().loadAsIdMap(mCourseId);
				for (CourseworkDTO coursework : mCourseworkList) {
					if (units.containsKey(coursework.sectionid) && coursework.modules != null) {
						for (CourseModulesDTO m : coursework.modules) {
							m.isDownloaded = units.get(coursework.sectionid).contains(m.moduleid);
						}
						// Marks the shared DTO itself, so the flag stays on the object in
						// mCourseworkList.
						coursework.offlineOnly = true;
						modules.add(coursework);
					}
				}
				// The offline-only branch updates an existing adapter here, which is why the else
				// branch below skips it.
				if (mAdapter != null) {
					mAdapter.setCourses(modules);
					mAdapter.updateOfflineData(units);
				}
			}
			if (mAdapter == null) {
				mAdapter = new CourseworkAdapter(getActivity(), modules, mCourseId, mCompletionEnabled);
				// Needs the manager created in onViewCreated; the adapter and wrapper are built
				// once and reused for every later update.
				mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
				mAdapter.setCallback(this);
				mAdapter.setOfflineOnly(mOfflineContentOnly);
				mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
				mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewGroupExpandListener(mRecyclerView, mRecyclerViewExpandableItemManager));
				mRecyclerView.setAdapter(mWrappedAdapter);
			}
			else {
				if (!mOfflineContentOnly) {
					mAdapter.setCourses(modules);
				}
			}
			mWrappedAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadModuleClick(int unitId, int moduleId) {
		CampusLogger.log("onDownloadModuleClick", "unit: " + unitId + ", module: " + moduleId);
		// Offline taps are ignored without feedback.
		if (!Utils.isOnline(getContext())) {
			return;
		}
		for (CourseworkDTO coursework : mCourseworkList) {
			if (coursework.sectionid == unitId) {
				for (CourseModulesDTO module : coursework.modules) {
					// Labels are never queued. After a match both loops stop, since section and
					// module ids are looked up once.
					if (module.moduleid == moduleId && !module.isLabel()) {

						final OfflineModule offlineModule = new OfflineModule.Builder(mCourseId, unitId, moduleId)
								.withModuleTitle(module.instancename)
								.withCourseTitle(mCourseName)
								.withCourseGroupId(mGroupId).build();

						mOfflineMode.add(offlineModule);
						break;
					}
				}
				break;
			}
		}
		// Redraws so the queued module shows its new download state.
		mRecyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onOfflineUnitDeleteClick(final CourseworkDTO courseworkDTO) {
		// Removes the downloaded content of this one section of the current course when the dialog
		// calls back.
		MaterialDialogWrapper.Builder.Callback callback = () -> mOfflineMode.getContentController().deleteOfflineContent(mCourseId, courseworkDTO.sectionid);
		// An empty summary selects the short title string; the text shows the section's stored
		// size in readable units.
		new MaterialDialogWrapper.Builder(getActivity())
				.withTitle(TextUtils.isEmpty(courseworkDTO.summary) ? R.string.offline_mode_dialog_delete_unit_content_title_short : R.string.offline_mode_dialog_delete_unit_content_title, courseworkDTO.name, courseworkDTO.summary)
				.withText(R.string.offline_mode_dialog_delete_unit_content_text, FileUtils.humanReadableByteCount(mOfflineMode.getContentController().getUnitSize(courseworkDTO.sectionid, mCourseId)))
				.withNegativeButton(R.string.cancel)
				.withPositiveButton(R.string.delete)
				.withCallback(callback)
				.withAutoDismiss(true)
				.build().show();
	}

	@Override
	public void onOfflineUnitDownloadClick(final CourseworkDTO courseworkDTO) {
		if (courseworkDTO.modules != null && Utils.isOnline(getContext())) {
			List<OfflineModule> modules = new ArrayList<>();
			for (CourseModulesDTO module : courseworkDTO.modules) {
				// Only modules whose type supports download and that are available are queued; a
				// section with none passes an empty list.
				if (ContentUtils.isContentTypeSupportedForDownload(module.moduletype) && module.isAvailable()) {
					modules.add(new OfflineModule.Builder(mCourseId, courseworkDTO.sectionid, module.moduleid)
							.withModuleTitle(module.instancename)
							.withCourseTitle(mCourseName)
							.withCourseGroupId(mGroupId).build());
				}
			}
			mOfflineMode.addList(modules);
			if (mRecyclerView.getAdapter() != null) {
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCompleteIconClick(final CourseModulesDTO modulesDTO) {
		// XOR with 1 flips the status, for example 0 becomes 1 and 1 becomes 0.
		int newCompletionStatus = modulesDTO.completionstatus ^ 1;
		if (Utils.isOnline(getActivity())) {
			CampusConfig.getInstance(getActivity()).setCourseModuleCompletionStatus(mCourseId, modulesDTO.moduleid, newCompletionStatus, new ActivityHandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>>(getActivity(), this) {
				@Override
				public void onHandledResult(BaseResponse<CourseModuleCompletionStatusDTO> result) {
				}
				@Override
				public void onHandledException(final Exception exc) {
					// revert the optimistic status change
					notifyCompletionStatusChanged(modulesDTO,newCompletionStatus ^ 1);
					CampusLogger.log(TAG, "Error changing completion status " + exc.toString());
				}

			});
			// Posted right after the request is sent, without waiting for the reply, so the icon
			// flips at once. Offline taps change nothing.
			notifyCompletionStatusChanged(modulesDTO,newCompletionStatus);
		}
	}

	@Override
	public void onOfflineModeStateChanged(final OfflineMode.State newState) {
		// Only the idle and paused states trigger a redraw; other queue states are ignored here.
		if (newState == OfflineMode.State.IDLE || newState == OfflineMode.State.PAUSED) {
			if (mWrappedAdapter != null) {
				mWrappedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ignores modules of other courses. A finished download in the offline-only tab rebuilds the
	 * list, since a new section may now qualify. Loading, and finishing in the full tab, only
	 * refresh the downloaded flags. An error redraws only for unsupported content.
	 */
	@Override
	public void onOfflineModuleStateChanged(final OfflineModule.State newState, final OfflineModule module, final @Nullable Exception e) {
		if (module.getCourseId() == mCourseId) {
			if (newState == OfflineModule.State.FINISHED || newState == OfflineModule.State.LOADING) {
				if (mOfflineContentOnly && newState == OfflineModule.State.FINISHED) {
					updateData();
				}
				else {
					if (mAdapter != null) {
						mAdapter.updateOfflineData();
						mAdapter.notifyDataSetChanged();
					}
					if (mWrappedAdapter != null) {
						mWrappedAdapter.notifyDataSetChanged();
					}
				}
			}
			else if (newState == OfflineModule.State.ERROR && e != null) {
				if (e instanceof OfflineContentPreparator.UnsupportedContentException) {
					if (mAdapter!= null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onOfflineContentRemoved(int courseId, int sectionId) {
		if (courseId == mCourseId) {
			if (mOfflineContentOnly) {
				updateData();
			}
			else {
				if (mAdapter != null) {
					mAdapter.updateOfflineData();
				}
				if (mRecyclerView.getAdapter() != null) {
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onGlobalError() {

	}

	/**
	 * Posting lets every registered CourseworkFragment, this one included, apply the change
	 * through onEvent, filtered by course id.
	 */
	private void notifyCompletionStatusChanged(final CourseModulesDTO modulesDTO,final int newCompletionStatus){
		EventBus.getDefault().post(new ModuleCompletionStateChangeEvent(modulesDTO.moduleid, modulesDTO.sectionid, mCourseId, newCompletionStatus));
	}

	@Override
	public void gotoSelectedModule(int unitId, final int position, final CourseModulesDTO module) {
		if (module != null && module.isLabel()) {
			return;
		}

		CourseworkDTO coursework = null;
		for (CourseworkDTO coursework1 : mCourseworkList) {
			if (coursework1.sectionid == unitId) {
				coursework = coursework1;
				break;
			}
		}

		// An unknown section id opens nothing.
		if (coursework == null) return;

		final Intent intent = new Intent(getActivity(), CourseModuleContentActivity.class);
		if (hasChilds(coursework) && (position >= 0) & (position < coursework.modules.length)
				&& (module != null ? module.isAvailable() : true)
				&& coursework.modules[position].isAvailable()
				&& (Utils.isOnline(getContext()) || mOfflineMode.getContentController().hasModule(mCourseId, coursework.sectionid, module != null ? module.moduleid : coursework.modules[position].moduleid))) {
			intent.putExtra("module_name", module != null ? module.instancename : coursework.modules[position].instancename);
			intent.putExtra("module_id", module != null ? module.moduleid : coursework.modules[position].moduleid);
			intent.putExtra("module_type", module != null ? module.moduletype : coursework.modules[position].moduletype);
			intent.putExtra("course_id", mCourseId);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("section_id", coursework.sectionid);
			intent.putExtra("offline_only", mOfflineContentOnly);
			intent.putExtra("KEY_COMPLETION_ENABLED", mCompletionEnabled);
			// Started from the fragment two levels up, so the result goes there and is passed back
			// down. The request code must match the check in onActivityResult.
			getParentFragment().getParentFragment().startActivityForResult(intent, 240);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 240 && resultCode == Activity.RESULT_OK) {
			final List<Integer> modulesArray = data.getIntegerArrayListExtra(ARG_KEY_COMPLETION_CHANGED_MODULES);
			if (modulesArray != null && mAdapter != null) {
				// Each returned id flips that module's local status, for example 0 becomes 1. Ids
				// the adapter does not hold are skipped.
				for (final int moduleNum : modulesArray) {
					final CourseModulesDTO module = mAdapter.getModuleById(moduleNum);
					if (module == null) {
						continue;
					}
					updateModuleCompletionState(module, module.completionstatus ^ 1);
				}
			}
		}
	}

	private void updateModuleCompletionState(final CourseModulesDTO module, final int newCompletionState) {
		// Returns without change when the view is gone or has no adapter yet, for example an event
		// arriving before data loaded.
		if (module == null || mRecyclerView == null || mRecyclerView.getAdapter() == null) {
			return;
		}
		module.completionstatus = newCompletionState;
		mRecyclerView.getAdapter().notifyDataSetChanged();
	}

	public void onEvent(@NonNull final ModuleCompletionStateChangeEvent event) {
		// Ignores events while detached or before the adapter exists; events for other courses are
		// filtered below.
		if (!isAdded() || mRecyclerView == null || mAdapter == null || mRecyclerView.getAdapter() == null) {
			return;
		}

		if (mCourseId == event.courseId) {
			final CourseModulesDTO module = mAdapter.getModuleById(event.moduleId);
			if (module != null) {
				updateModuleCompletionState(module, event.completionStatus);
			}
		}
	}

	public void onEvent(@NonNull final ConnectionStateChangeEvent event) {
		// Redraws so items can reflect the new connection state.
		if (!isAdded() || mAdapter == null) {
			return;
		}
		mAdapter.notifyDataSetChanged();
	}
}
