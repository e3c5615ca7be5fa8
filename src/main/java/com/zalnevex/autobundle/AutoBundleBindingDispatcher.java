/*
 * Routes an object, by its runtime class, to the static bind or pack method of the companion class
 * imported alongside it, and returns a boolean saying whether a companion was found. Each of the
 * three methods is a chain of instanceof tests tried from top to bottom, so the first listed type
 * the object belongs to decides the call and no later branch runs for it. The class keeps no
 * fields, so the dispatcher itself shares no state between calls and needs them in no particular
 * order. The bundle-taking bind and pack list the same 37 types in the same order, while the
 * single-argument bind lists only 25 of them.
 */
package com.zalnevex.autobundle;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.navigation.activity.ImageBrowserActivity;
import com.ixletix.android.campus.navigation.activity.ImageBrowserActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivity;
import com.ixletix.android.campus.navigation.activity.courses.CourseNewGradesDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivity;
import com.ixletix.android.campus.navigation.activity.gallery.ImageGalleryDetailsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.BasicInfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivity;
import com.ixletix.android.campus.navigation.activity.profile.InfoEditActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallCommentsActivityAutoBundle;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivity;
import com.ixletix.android.campus.navigation.activity.wall.WallLikesListActivityAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterGridFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragment;
import com.ixletix.android.campus.navigation.fragment.course.CourseRosterListFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupDetailsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupMembersFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragment;
import com.ixletix.android.campus.navigation.fragment.group.GroupRosterFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementInfoFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragment;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFacilityFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileAboutFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragment;
import com.ixletix.android.campus.navigation.fragment.profile.ProfileContactsFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragment;
import com.ixletix.android.campus.navigation.fragment.schedule.ScheduleFragmentAutoBundle;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragment;
import com.ixletix.android.campus.navigation.fragment.wall.WallLikesListFragmentAutoBundle;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivity;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivity;
import com.ixletix.android.campus.ui.native_content.activity.NativeContentPostCommentActivityAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentChoiceQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentFileUploadFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentHtmlFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputFormFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentInputQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentIntroFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentMatchingFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentNoCardFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentOysterFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentShortQuestionFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentSubmitFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoFragmentAutoBundle;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragment;
import com.ixletix.android.campus.ui.native_content.fragment.NativeContentVideoResponseFragmentAutoBundle;

/**
 * Implements the AutoBundleDispatcher contract with a fixed list of types. Nothing here discovers
 * types at run time, so supporting a new type means adding its companion import and a branch to
 * each method that should handle it. A type left out of a chain makes that method return false for
 * it.
 */
public final class AutoBundleBindingDispatcher implements AutoBundleDispatcher {
  /**
   * Passes the object and the bundle to the companion bind of the first listed type the object is
   * an instance of, then returns true; with no match it returns false and the bundle goes nowhere.
   * For example, a NativeContentHtmlFragment fails the first 26 tests and matches the 27th, which
   * calls NativeContentHtmlFragmentAutoBundle.bind, while a plain Object fails all 37 tests and
   * gets false.
   */
  @Override
  public boolean bind(@NonNull Object object, @NonNull Bundle bundle) {
    // Test order matters because instanceof also matches subclasses: if one listed type ever
    // extends another, the subclass must be tested first, or it is routed to the parent's
    // companion. A null object fails every instanceof test and so ends in the false branch rather
    // than throwing here, since the NonNull annotation is not checked at run time.
    if (object instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.bind((CourseNewGradesDetailsActivity) object, bundle);
    } else if (object instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.bind((ImageGalleryActivity) object, bundle);
    } else if (object instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.bind((ImageGalleryDetailsActivity) object, bundle);
    } else if (object instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.bind((ImageBrowserActivity) object, bundle);
    } else if (object instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.bind((BasicInfoEditActivity) object, bundle);
    } else if (object instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.bind((InfoEditActivity) object, bundle);
    } else if (object instanceof ProfileActivity) {
      ProfileActivityAutoBundle.bind((ProfileActivity) object, bundle);
    } else if (object instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.bind((WallCommentsActivity) object, bundle);
    } else if (object instanceof WallLikesListActivity) {
      // WallLikesListActivity here and WallLikesListFragment further down are distinct imported
      // types from different packages, each with its own companion, so they are bound by different
      // code.
      WallLikesListActivityAutoBundle.bind((WallLikesListActivity) object, bundle);
    } else if (object instanceof CourseRosterGridFragment) {
      // The twelve types from here through WallLikesListFragment also appear in the
      // single-argument bind. The nine types tested above them appear only in the bundle-taking
      // methods.
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) object, bundle);
    } else if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) object, bundle);
    } else if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) object, bundle);
    } else if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) object, bundle);
    } else if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) object, bundle);
    } else if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) object, bundle);
    } else if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) object, bundle);
    } else if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) object, bundle);
    } else if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) object, bundle);
    } else if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) object, bundle);
    } else if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) object, bundle);
    } else if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) object, bundle);
    } else if (object instanceof VideoPlayerActivity) {
      // This type and the two after it are missing from the single-argument bind. The thirteen
      // types that follow them, NativeContentChoiceQuestionFragment through
      // NativeContentVideoResponseFragment, appear in all three chains.
      VideoPlayerActivityAutoBundle.bind((VideoPlayerActivity) object, bundle);
    } else if (object instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.bind((NativeContentActivity) object, bundle);
    } else if (object instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.bind((NativeContentPostCommentActivity) object, bundle);
    } else if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) object, bundle);
    } else if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) object, bundle);
    } else if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) object, bundle);
    } else if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) object, bundle);
    } else if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) object, bundle);
    } else if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) object, bundle);
    } else if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) object, bundle);
    } else if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) object, bundle);
    } else if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) object, bundle);
    } else if (object instanceof NativeContentVideoResponseFragment) {
      // Last test in the chain; a new type needs its own else-if above the final else, or every
      // object of that type reaches the false branch.
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) object, bundle);
    } else {
      // Reached only when none of the 37 tests matched, including when the object is null. No
      // companion is called and the bundle is left as it came in, and the false result is the only
      // signal to the caller that nothing was bound.
      return false;
    }
    // Every matched branch falls through to here, so true means a companion bind was called. It
    // does not mean the bundle held any particular values; how missing keys are handled is up to
    // the companion, not this method.
    return true;
  }

  /**
   * Single-argument variant: calls the companion bind of the first matching type with the object
   * alone and returns true on a match. It covers 25 types: the twelve from
   * CourseRosterGridFragment to WallLikesListFragment and the thirteen from
   * NativeContentChoiceQuestionFragment to NativeContentVideoResponseFragment. No type whose name
   * ends in Activity is listed, so a ProfileActivity returns false here even though the
   * bundle-taking bind handles it.
   */
  @Override
  public boolean bind(@NonNull Object object) {
    // The first-match rule holds here too, so any subclass must be tested before its parent. These
    // 25 types keep the same relative order they have in the bundle-taking bind.
    if (object instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.bind((CourseRosterGridFragment) object);
    } else if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.bind((CourseRosterListFragment) object);
    } else if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.bind((GroupDetailsFragment) object);
    } else if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.bind((GroupInfoFragment) object);
    } else if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.bind((GroupMembersFragment) object);
    } else if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.bind((GroupRosterFragment) object);
    } else if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.bind((PlacementInfoFragment) object);
    } else if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.bind((PlacementPortalFacilityFragment) object);
    } else if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.bind((ProfileAboutFragment) object);
    } else if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.bind((ProfileContactsFragment) object);
    } else if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.bind((ScheduleFragment) object);
    } else if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.bind((WallLikesListFragment) object);
    } else if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.bind((NativeContentChoiceQuestionFragment) object);
    } else if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.bind((NativeContentFileUploadFragment) object);
    } else if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.bind((NativeContentHtmlFragment) object);
    } else if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.bind((NativeContentInputFormFragment) object);
    } else if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.bind((NativeContentInputQuestionFragment) object);
    } else if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.bind((NativeContentIntroFragment) object);
    } else if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.bind((NativeContentMatchingFragment) object);
    } else if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.bind((NativeContentNoCardFragment) object);
    } else if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.bind((NativeContentOysterFragment) object);
    } else if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.bind((NativeContentShortQuestionFragment) object);
    } else if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.bind((NativeContentSubmitFragment) object);
    } else if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.bind((NativeContentVideoFragment) object);
    } else if (object instanceof NativeContentVideoResponseFragment) {
      // Last test of this chain; a type added to this method needs a branch above the else below.
      NativeContentVideoResponseFragmentAutoBundle.bind((NativeContentVideoResponseFragment) object);
    } else {
      // No listed type matched, or the object was null; nothing is called. A type that is handled
      // only by the bundle-taking methods, such as VideoPlayerActivity, also lands here.
      return false;
    }
    // true only says that a companion's single-argument bind was invoked for the object.
    return true;
  }

  /**
   * Calls the companion pack of the first matching type with the object and the bundle and returns
   * true, or returns false if nothing matches. Its 37 types and their order are the same as in the
   * bundle-taking bind. So any object that bind can dispatch, pack can dispatch too, and both
   * choose the companion of the same type.
   */
  @Override
  public boolean pack(@NonNull Object object, @NonNull Bundle bundle) {
    // Keep this chain in step with the bundle-taking bind when adding or moving a type. If the two
    // drift apart, an object could be packed through one companion and bound through another, or
    // be handled by only one of the two methods.
    if (object instanceof CourseNewGradesDetailsActivity) {
      CourseNewGradesDetailsActivityAutoBundle.pack((CourseNewGradesDetailsActivity) object, bundle);
    } else if (object instanceof ImageGalleryActivity) {
      ImageGalleryActivityAutoBundle.pack((ImageGalleryActivity) object, bundle);
    } else if (object instanceof ImageGalleryDetailsActivity) {
      ImageGalleryDetailsActivityAutoBundle.pack((ImageGalleryDetailsActivity) object, bundle);
    } else if (object instanceof ImageBrowserActivity) {
      ImageBrowserActivityAutoBundle.pack((ImageBrowserActivity) object, bundle);
    } else if (object instanceof BasicInfoEditActivity) {
      BasicInfoEditActivityAutoBundle.pack((BasicInfoEditActivity) object, bundle);
    } else if (object instanceof InfoEditActivity) {
      InfoEditActivityAutoBundle.pack((InfoEditActivity) object, bundle);
    } else if (object instanceof ProfileActivity) {
      ProfileActivityAutoBundle.pack((ProfileActivity) object, bundle);
    } else if (object instanceof WallCommentsActivity) {
      WallCommentsActivityAutoBundle.pack((WallCommentsActivity) object, bundle);
    } else if (object instanceof WallLikesListActivity) {
      WallLikesListActivityAutoBundle.pack((WallLikesListActivity) object, bundle);
    } else if (object instanceof CourseRosterGridFragment) {
      CourseRosterGridFragmentAutoBundle.pack((CourseRosterGridFragment) object, bundle);
    } else if (object instanceof CourseRosterListFragment) {
      CourseRosterListFragmentAutoBundle.pack((CourseRosterListFragment) object, bundle);
    } else if (object instanceof GroupDetailsFragment) {
      GroupDetailsFragmentAutoBundle.pack((GroupDetailsFragment) object, bundle);
    } else if (object instanceof GroupInfoFragment) {
      GroupInfoFragmentAutoBundle.pack((GroupInfoFragment) object, bundle);
    } else if (object instanceof GroupMembersFragment) {
      GroupMembersFragmentAutoBundle.pack((GroupMembersFragment) object, bundle);
    } else if (object instanceof GroupRosterFragment) {
      GroupRosterFragmentAutoBundle.pack((GroupRosterFragment) object, bundle);
    } else if (object instanceof PlacementInfoFragment) {
      PlacementInfoFragmentAutoBundle.pack((PlacementInfoFragment) object, bundle);
    } else if (object instanceof PlacementPortalFacilityFragment) {
      PlacementPortalFacilityFragmentAutoBundle.pack((PlacementPortalFacilityFragment) object, bundle);
    } else if (object instanceof ProfileAboutFragment) {
      ProfileAboutFragmentAutoBundle.pack((ProfileAboutFragment) object, bundle);
    } else if (object instanceof ProfileContactsFragment) {
      ProfileContactsFragmentAutoBundle.pack((ProfileContactsFragment) object, bundle);
    } else if (object instanceof ScheduleFragment) {
      ScheduleFragmentAutoBundle.pack((ScheduleFragment) object, bundle);
    } else if (object instanceof WallLikesListFragment) {
      WallLikesListFragmentAutoBundle.pack((WallLikesListFragment) object, bundle);
    } else if (object instanceof VideoPlayerActivity) {
      VideoPlayerActivityAutoBundle.pack((VideoPlayerActivity) object, bundle);
    } else if (object instanceof NativeContentActivity) {
      NativeContentActivityAutoBundle.pack((NativeContentActivity) object, bundle);
    } else if (object instanceof NativeContentPostCommentActivity) {
      NativeContentPostCommentActivityAutoBundle.pack((NativeContentPostCommentActivity) object, bundle);
    } else if (object instanceof NativeContentChoiceQuestionFragment) {
      NativeContentChoiceQuestionFragmentAutoBundle.pack((NativeContentChoiceQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentFileUploadFragment) {
      NativeContentFileUploadFragmentAutoBundle.pack((NativeContentFileUploadFragment) object, bundle);
    } else if (object instanceof NativeContentHtmlFragment) {
      NativeContentHtmlFragmentAutoBundle.pack((NativeContentHtmlFragment) object, bundle);
    } else if (object instanceof NativeContentInputFormFragment) {
      NativeContentInputFormFragmentAutoBundle.pack((NativeContentInputFormFragment) object, bundle);
    } else if (object instanceof NativeContentInputQuestionFragment) {
      NativeContentInputQuestionFragmentAutoBundle.pack((NativeContentInputQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentIntroFragment) {
      NativeContentIntroFragmentAutoBundle.pack((NativeContentIntroFragment) object, bundle);
    } else if (object instanceof NativeContentMatchingFragment) {
      NativeContentMatchingFragmentAutoBundle.pack((NativeContentMatchingFragment) object, bundle);
    } else if (object instanceof NativeContentNoCardFragment) {
      NativeContentNoCardFragmentAutoBundle.pack((NativeContentNoCardFragment) object, bundle);
    } else if (object instanceof NativeContentOysterFragment) {
      NativeContentOysterFragmentAutoBundle.pack((NativeContentOysterFragment) object, bundle);
    } else if (object instanceof NativeContentShortQuestionFragment) {
      NativeContentShortQuestionFragmentAutoBundle.pack((NativeContentShortQuestionFragment) object, bundle);
    } else if (object instanceof NativeContentSubmitFragment) {
      NativeContentSubmitFragmentAutoBundle.pack((NativeContentSubmitFragment) object, bundle);
    } else if (object instanceof NativeContentVideoFragment) {
      NativeContentVideoFragmentAutoBundle.pack((NativeContentVideoFragment) object, bundle);
    } else if (object instanceof NativeContentVideoResponseFragment) {
      // Last test of the pack chain; new types go in a branch above the else, matching their place
      // in the bundle-taking bind.
      NativeContentVideoResponseFragmentAutoBundle.pack((NativeContentVideoResponseFragment) object, bundle);
    } else {
      // Nothing matched, so the bundle is not handed to any companion and this method adds nothing
      // to it.
      return false;
    }
    // true means a companion pack was called with this bundle. The result does not tell the caller
    // how many values, if any, were written to it.
    return true;
  }
}
