/*
 * Static helpers that open app screens. Course, group and news-feed screens take one of two paths:
 * inside a FragmentActivity whose layout holds R.id.content_frame, a fragment replaces that frame
 * and is pushed on the back stack under the caller's tag; otherwise an Intent starts HomeActivity,
 * which for courses and groups carries a RoutingDTO in "extra_routing". Wall and schedule screens
 * have no fallback. The remaining helpers build intents for detail activities, email, the browser,
 * the store, video playback and logout.
 */
package com.ixletix.android.campus.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.navigation.activity.PortfolioActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseModuleContentActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.HomeFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseNavigationFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.util.AlertUtil;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.util.Date;
import java.util.List;

public class RoutingManager {

	/**
	 * Parses the string ids and delegates to the int overload. A null course id makes the call do
	 * nothing. A null group id becomes 0, which the int overload treats as no group. A non-numeric
	 * id throws NumberFormatException from Integer.valueOf.
	 */
	public static void openCourse(String course_name, String course_short_name, String sCourseId, String sCourseGroupId, Context mContext, String fragmentTag, int activeTab) {
		if (sCourseId != null ) {
			if (sCourseGroupId != null) {
				openCourse(course_name, course_short_name, Integer.valueOf(sCourseId), Integer.valueOf(sCourseGroupId), mContext, fragmentTag, activeTab);
			} else {
				openCourse(course_name, course_short_name, Integer.valueOf(sCourseId), 0, mContext, fragmentTag, activeTab);
			}
		}
	}
	/**
	 * Either starts HomeActivity with a Courses RoutingDTO holding every argument, or shows
	 * CourseNavigationFragment in content_frame under the tag "COURSE".
	 */
	public static void openCourse(String course_name, String course_short_name, int courseId, int groupId, Context mContext, String fragmentTag, int activeTab)
	{
		if (!isNavigationSupported(mContext)){
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtra("extra_routing", new RoutingDTO(CampusConstants.LMSPageType.Courses, course_name, course_short_name, courseId, groupId, activeTab));
			// Android requires this flag to start an activity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ViewUtils.startActivityAnim(mContext, intent);
		} else {
			Fragment fragment = new CourseNavigationFragment();
			Bundle bundle = new Bundle();
			bundle.putString("course_fullname", course_name);
			bundle.putInt("course_id", courseId);
			bundle.putString("course_shortname", course_short_name);
			// Only positive values are stored, so for 0 or negative input the fragment sees no
			// "course_group_id" or "active_tab" key; a call with group 0 and tab 0 passes only the
			// two names and "course_id".
			if (groupId > 0) {
				bundle.putInt("course_group_id", groupId);
			}
			if (activeTab > 0) {
				bundle.putInt("active_tab", activeTab);
			}
			fragment.setArguments(bundle);
			FragmentManager fragmentManager  = ((FragmentActivity) mContext).getSupportFragmentManager();
			// addToBackStack(fragmentTag) lets Back return to the caller's screen.
			// commitAllowingStateLoss runs the transaction even after the activity has saved its
			// state, where commit would throw IllegalStateException; the change can then be lost
			// if the activity is recreated.
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, "COURSE")
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Takes the same two paths as openCourse: a Groups RoutingDTO wrapping the GroupDTO for
	 * HomeActivity, or a GroupDetailsFragment built from it and tagged GroupDetailsFragment.TAG.
	 */
	public static void openGroup(Context mContext, GroupDTO module, String fragmentTag) {

		if (!isNavigationSupported(mContext)){
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtra("extra_routing", new RoutingDTO(CampusConstants.LMSPageType.Groups, module));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ViewUtils.startActivityAnim(mContext, intent);
		} else {
			Fragment fragment = GroupDetailsFragmentAutoBundle.builder(module).build();
			FragmentManager fragmentManager  = ((FragmentActivity) mContext).getSupportFragmentManager();
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG)
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens WallFragment with the feed id under "wall_feed" and the post id under
	 * "wall_context_id"; does nothing when fragment navigation is unavailable.
	 */
	public static void openWallPost(Context mContext, int wallFeedId, int wallPostId, String wallFeed, String fragmentTag) {
		if (isNavigationSupported(mContext)) {
			FragmentManager fragmentManager  = ((FragmentActivity) mContext).getSupportFragmentManager();
			Fragment fragment = new WallFragment();
			Bundle bundle = new Bundle();
			bundle.putString("wall_type", wallFeed);
			bundle.putInt("wall_feed", wallFeedId);
			bundle.putInt("wall_context_id", wallPostId);
			fragment.setArguments(bundle);
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, "WALL")
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Unlike openWallPost, the feed id goes under "wall_tid" and an "order_by" of "recent" is
	 * added.
	 */
	public static void openWall(Context mContext, int wallFeedId, String wallFeed, String fragmentTag) {
		if (isNavigationSupported(mContext)) {
			FragmentManager fragmentManager  = ((FragmentActivity) mContext).getSupportFragmentManager();
			Fragment fragment = new WallFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("wall_tid", wallFeedId);
			bundle.putString("wall_type", wallFeed);
			bundle.putString("order_by", "recent");
			fragment.setArguments(bundle);
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, "WALL")
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Calls context.startActivity directly rather than ViewUtils.startActivityAnim, and sets no
	 * new-task flag.
	 */
	public static void openProfile(Context context, int userId) {
			context.startActivity(ProfileActivityAutoBundle.builder().mUserId(userId).build(context));
	}
	
	/**
	 * Passes the module's instance name, id and type, plus the course and section ids, as extras;
	 * module must be non-null.
	 */
	public static void openContent(Context mContext, CourseModulesDTO module, int course_id, int section_id, int userType) {
		Intent intent = new Intent(mContext, CourseModuleContentActivity.class);
		intent.putExtra("course_id", course_id);
		intent.putExtra("section_id", section_id);
		intent.putExtra("module_name", module.instancename);
		intent.putExtra("module_id", module.moduleid);
		intent.putExtra("module_type", module.moduletype);
		mContext.startActivity(intent);
	}

	public static void openUsersList(Context context, List<WallLikeDTO> usersList) {
		openUsersList(context, usersList, false);
	}

	/**
	 * isBlt is forwarded as the builder's isBltMode flag; the two-argument overload passes false.
	 */
	public static void openUsersList(Context context, List<WallLikeDTO> usersList, boolean isBlt) {
		Intent intent = WallLikesListActivityAutoBundle
				.builder(usersList)
				.isBltMode(isBlt)
				.build(context);
		ViewUtils.startActivityAnim(context, intent);
	}

	/**
	 * Shows ScheduleFragment with the given target date; nothing happens without a content_frame.
	 */
	public static void openScheduleOnDate(Context context, Date date, String fragmentTag) {
		if (isNavigationSupported(context)) {
			FragmentManager fragmentManager  = ((FragmentActivity) context).getSupportFragmentManager();
			Fragment fragment = ScheduleFragmentAutoBundle.builder().mTargetDate(date).build();
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, ScheduleFragment.TAG)
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Only an Activity can receive a result, so any other context is ignored; that activity's
	 * onActivityResult sees request code 250 for this launch.
	 */
	public static void openPortfolio(Context context) {
		if (context instanceof Activity) {
			Intent intent = new Intent(context, PortfolioActivity.class);
			((Activity)context).startActivityForResult(intent, 250);
		}
	}

	/**
	 * Without a content_frame it starts HomeActivity with no routing extra; otherwise it shows a
	 * new HomeFragment tagged HomeFragment.TAG.
	 */
	public static void openNewsFeed(Context context, String fragmentTag) {
		if (!isNavigationSupported(context)){
			Intent intent = new Intent(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ViewUtils.startActivityAnim(context, intent);
		} else {
			FragmentManager fragmentManager  = ((FragmentActivity) context).getSupportFragmentManager();
			Fragment fragment = new HomeFragment();
			ViewUtils.applyEnterExitAnimation(fragmentManager.beginTransaction())
					.replace(R.id.content_frame, fragment, HomeFragment.TAG)
					.addToBackStack(fragmentTag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Gates every fragment path above. The cast happens only after the instanceof check, and
	 * findViewById returns null when the current layout has no content_frame, for example before
	 * setContentView.
	 */
	private static boolean isNavigationSupported(Context mContext) {
		return mContext instanceof FragmentActivity  && ((FragmentActivity)mContext).findViewById(R.id.content_frame) != null;
	}

	/**
	 * url must be non-null. Every "mailto:" in it is removed, so a mailto URI leaves just the
	 * address as the single recipient, and the body opens with a prompt line.
	 */
	public static void onEmailShouldOpen(Context context, String url) {
		String body = "Enter your message below:\n\n";

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a mailto: URI limits the handlers to apps that send email.
		intent.setData(Uri.parse("mailto:"));

		String emailString = url.replace("mailto:", "");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailString });
		intent.putExtra(Intent.EXTRA_TEXT, body);

		ViewUtils.startActivityAnim(context, intent);
	}

	/**
	 * Does nothing when Utils.isOnline reports no connection.
	 */
	public static void openExternalBrowser(Context context, String url) {
		if (Utils.isOnline(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ViewUtils.startActivityAnim(context, intent);
		}
	}

	/**
	 * contentItem is used only for analytics: after the activity starts, its data is logged as
	 * "action.resume" on a custom "blt" event.
	 */
	public static void openNativeBlt(Context context, NativeContentItem contentItem, String courseName, int levelCount, int courseId, int sectionNumber, int sectionId, int nodeId) {
		Intent intent = NativeContentActivityAutoBundle.builder(nodeId, courseName, levelCount, courseId, sectionNumber, sectionId).build(context);
		ViewUtils.startActivityAnim(context, intent);
		Answers.getInstance().logCustom(new CustomEvent("blt").putCustomAttribute("action.resume", contentItem.getData()));
	}

	public static void redirectionErrorToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void openWallComments(Context context, WallPostDTO post, String activityTag, int activityId) {
		Intent intent = WallCommentsActivityAutoBundle.builder(post, activityTag, activityId).build(context);
		ViewUtils.startActivityAnim(context, intent);
	}

	public static void startStreamVideoPlayer(Context context, String videoUrl) {
		ViewUtils.startActivityAnim(context, VideoPlayerActivityAutoBundle.builder(videoUrl).build(context));
	}

	/**
	 * The store URI is built from this app's package name. When resolveActivity returns null, no
	 * installed app handles it, so nothing is started rather than hitting
	 * ActivityNotFoundException.
	 */
	public static void launchPlayMarketToInstallUpdate(Context context) {
		Intent startPlayMarket = new Intent(Intent.ACTION_VIEW);
		startPlayMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		if (context.getPackageManager().resolveActivity(startPlayMarket, 0) != null) {
			context.startActivity(startPlayMarket);
		}
	}

	/**
	 * Only the confirm button logs out. Logout runs before LoginActivity starts, and NEW_TASK with
	 * CLEAR_TASK removes every existing activity in the task, so Back cannot return to them. The
	 * cancel button only dismisses the dialog.
	 */
	public static void doLogoutWithConfirmation(Context context) {
		AlertUtil.alert(
				context, context.getResources().getString(R.string.login_page_confirmation_logout),
				context.getResources().getString(R.string.logout),
				(dialog, which) -> {
					CampusConfig.getInstance(context).getLoginController().logout();
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("extra_skip_login", true);
					context.startActivity(intent);
				},
				(dialog, which) -> dialog.dismiss()
		);
	}

	public static void openPlacementPortal(Context context) {
		Intent intent = new Intent(context, PlacementPortalActivity.class);
		ViewUtils.startActivityAnim(context, intent);
	}

	/**
	 * A null link from CampusConfig does nothing; otherwise the online check in
	 * openExternalBrowser still applies.
	 */
	public static void openContainerLink(Context context) {
		String containerLink = CampusConfig.getInstance(context).getContainerLink();
		if (containerLink != null) {
			openExternalBrowser(context, containerLink);
		}
	}
}
