/*
 * Course wall that adds analytics, a way to open the new-post screen, and posting that shows the
 * post before the server replies. When online, onNewPostClick starts the new-post screen through
 * the parent fragment with request code 248. onActivityResult reads the new post from the result
 * and puts it at the top of the list at once. If the result asks to post, it sends the post to the
 * server, then announces success on the event bus or removes the item on failure.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public class CourseWallFragment extends WallFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The event records mWallId as it is before the base class handles the view.
        Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller")
                .putCustomAttribute("wall_id", mWallId));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNewPostClick() {
        // Taps while offline do nothing.
        if (Utils.isOnline(getContext())) {
            Intent intent = new Intent(getActivity(), NewWallPostActivity.class);
            intent.putExtra("wall_id", mWallId);
            intent.putExtra("wall_type", mWallType);

            if (getParentFragment() != null) {
                // The result goes to the parent fragment, and this fragment's onActivityResult
                // gets it only if the parent passes it on.
                getParentFragment().startActivityForResult(intent, 248);
            }

            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 248 with RESULT_OK is handled, and data is read without a null check.
        if (requestCode == 248 && resultCode == Activity.RESULT_OK) {
            boolean requestToPost = data.getBooleanExtra("wall_request_to_post", false);

            String postText = data.getStringExtra("wall_post_text");
            String postTime = data.getStringExtra("wall_post_time");
            String attachmentEntryId = data.getStringExtra("wall_post_attachment_entry_id");
            String attachmentTitle = data.getStringExtra("wall_post_attachment_title");
            String attachmentType = data.getStringExtra("wall_post_attachment_type");

            // The wall type used for the server call comes back from the new-post screen rather
            // than from mWallType.
            String wallType = data.getStringExtra("wall_type");

            // The post appears before the server call; this same object is later sent in
            // WallPostCreatedEvent or removed from the adapter.
            WallPostDTO wallPost = createWallPost(postText, postTime, attachmentEntryId, attachmentTitle, attachmentType);

            mAdapter.addFirst(wallPost);
            // Swapping in the same adapter with false makes the list refresh without removing and
            // recycling its current views.
            mRecyclerView.swapAdapter(mAdapter, false);

            // If the new-post screen did not ask to post, the item stays only in the local list.
            if (requestToPost) {
                CampusConfig.getInstance(getContext()).createWallPost(postText, wallType, mWallId, attachmentEntryId, attachmentType, new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<NewPostResultDTO> result) {
                        EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, result.body[0]));
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        mAdapter.removeItem(wallPost);
                        mRecyclerView.swapAdapter(mAdapter, false);
                    }
                });
            }
        }
    }
}
