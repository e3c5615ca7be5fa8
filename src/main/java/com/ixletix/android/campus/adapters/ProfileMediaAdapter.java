/*
 * Shows a user's profile media items in a RecyclerView and lets the user delete them. Each row
 * shows a title, a reformatted creation date, and a thumbnail, which is fetched by entry id or,
 * for mock items, loaded through the image loader. It also shows remove and play icons and a
 * loading overlay while an item uploads. onBindViewHolder tags the row root and the remove view
 * with the item, so onMediaRemove and the listener given to the constructor can reach it from the
 * tapped view. The list passed in is changed in place by appendAll, prepend, update and successful
 * deletions.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.network.AdapterHandledDataRequestCallback;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileMediaAdapter extends BaseRecyclerAdapter<ProfileMediaAdapter.ProfileMediaViewHolder> {

	/**
	 * Assigned, not copied, from the constructor argument, so every change here also changes the
	 * caller's list.
	 */
	private List<ProfileMedia> mMediaList;
	private View.OnClickListener mOnClickListener;
	/**
	 * Used for the online check, the confirmation dialog, the delete request and the error toast.
	 */
	private Context mContext;

	public class ProfileMediaViewHolder extends RecyclerView.ViewHolder implements LoadingInterface {

		/**
		 * Kept so onBindViewHolder can tag the whole row with its item.
		 */
		protected View mRootView;
		@BindView(R.id.filename) protected View mFilenameView;
		@BindView(R.id.file_date_created) protected View mDateView;
		@BindView(R.id.disabled_popover) protected View mDisabledPopoverView;
		@BindView(R.id.loading) protected View mLoadingIndicatorView;
		@BindView(R.id.play_button) protected View mPlayButton;
		@BindView(R.id.mock_image_view)protected ImageView mMockImageView;
		@BindView(R.id.image_view) protected KalturaImage mImageView;
		@BindView(R.id.media_remove) protected View mMediaRemoveLayout;

		public ProfileMediaViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			mRootView = itemView;
		}

		@OnClick(R.id.media_remove)
		public void onMediaRemove(View view) {
			// The tag is set in onBindViewHolder, so without a tag there is no item to delete.
			if (view.getTag() == null) {
				// Shouldn't happen
				return;
			}

			// When offline, the tap is dropped with no message.
			if(!Utils.isOnline(mContext)) {
				return;
			}

			final ProfileMedia item = (ProfileMedia) view.getTag();
			if (item != null) {
				// A missing context id rules out deletion because deleteItem sends that id to the
				// server, and items already uploading or deleting are skipped too.
				if (item.isUploading() || item.isDeleting() || !item.hasContextId()) {
					// Silently ignore cancel/remove
				} else {
					// Prompt if the user wants to delete
					MaterialDialogWrapper.Builder dialog = new MaterialDialogWrapper.Builder(mContext)
							.withTitle(R.string.alert_warning_title)
							.withText(R.string.profile_delete_media_dialog_text)
							.withNegativeButton(R.string.no)
							.withPositiveButton(R.string.yes)
							.withCallback(() -> deleteItem(item))
							.withAutoDismiss(true);

					// deleteItem is only reached through the callback set on this dialog.
					dialog.build().show();
				}
			}
		}

		@Override
		public void setLoading(boolean isLoading) {
			// Overlay and spinner always change together, matching the uploading state set in
			// onBindViewHolder.
			mDisabledPopoverView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
			mLoadingIndicatorView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}

		/**
		 * Left empty because a single media row has no empty state to show.
		 */
		@Override
		public void setEmptyView(String noDataText) {

		}

		/**
		 * Setting the loading state and the deleting flag before the request makes onMediaRemove
		 * ignore further taps on this item while it is in flight.
		 */
		private void deleteItem(final ProfileMedia item) {
			setLoading(true);
			item.setDeleting(true);
			CampusConfig.getInstance(mContext).deletePortfolioMedia(item.getContextId(), new AdapterHandledDataRequestCallback<String>(this, this) {
				@Override
				public void onHandledResult(String result) {
					item.setDeleting(false);
					// The index check skips removal when the list was emptied or replaced while
					// the request ran.
					final int index = mMediaList.indexOf(item);
					if (index != -1) {
						// Removing and notifying with the same index lets RecyclerView animate
						// exactly that one row out.
						mMediaList.remove(index);
						notifyItemRemoved(index);
					}
					// Qualified with the holder class so the call reaches the holder's setLoading
					// from inside the anonymous callback.
					ProfileMediaViewHolder.this.setLoading(false);
				}

				@Override
				public void onHandledException(Exception e) {
					item.setDeleting(false);
					// The item is still on the server, so it stays in the list.
					Toast.makeText(mContext, R.string.alert_something_wrong, Toast.LENGTH_SHORT).show();
					ProfileMediaViewHolder.this.setLoading(false);
				}
			});
		}
	}

	public ProfileMediaAdapter(View.OnClickListener onClickListener, List<ProfileMedia> mediaList, Context context) {
		mOnClickListener = onClickListener;
		mMediaList = mediaList;
		mContext = context;
	}

	@Override
	public ProfileMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_media_list_item, parent, false);
		// Every row root gets the same listener, which receives the tapped row view, whose tag is
		// the item.
		v.setOnClickListener(mOnClickListener);
		return new ProfileMediaViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ProfileMediaViewHolder holder, int position) {
		ProfileMedia item = mMediaList.get(position);
		goneIfNull(holder.mFilenameView, item.getTitle());

		try {
			// A submitted time that does not match this pattern throws ParseException, and the
			// date view is then hidden.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault());
			Date date = sd.parse(item.getSubmittedTime());

			SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy",Locale.getDefault());
			String createdString = sdf.format(date);
			// The date is reformatted as month/day/year without leading zeros and inserted into
			// the file_created string.
			goneIfNull(holder.mDateView, String.format(holder.mDateView.getContext().getResources().getString(R.string.file_created),createdString));
		} catch (ParseException e) {
			holder.mDateView.setVisibility(View.GONE);
		}

		// Display image/video
		if (!TextUtils.isEmpty(item.getEntryId())) {
			if(!item.isMockMedia()) {
				// Requests a 64 by 64 thumbnail for the entry.
				holder.mImageView.getImageThumbByEntryId(item.getEntryId(), 64, 64);
			}else{
				// For mock items the entry id itself is handed to the image loader as the image
				// source.
				ImageLoaderHelper.getImageLoader(holder.mMockImageView.getContext()).displayImage(item.getEntryId(),holder.mMockImageView );
			}

			holder.mImageView.setVisibility(item.isMockMedia()? View.GONE : View.VISIBLE);
			holder.mMockImageView.setVisibility(item.isMockMedia()? View.VISIBLE : View.GONE);

		}

		// Remove icon
		holder.mMediaRemoveLayout.setVisibility((item.hasContextId() ? View.VISIBLE : View.GONE));

		// Uploading/Deleting
		holder.mDisabledPopoverView.setVisibility(item.isUploading() ? View.VISIBLE : View.GONE);
		// Only isUploading is consulted here; the deleting state is shown only through setLoading
		// in deleteItem.
		holder.mLoadingIndicatorView.setVisibility(item.isUploading() ? View.VISIBLE : View.GONE);

		// Play icon
		holder.mPlayButton.setVisibility((item.hasMediaType() && item.getMediaType().equals("video")) ? View.VISIBLE : View.GONE);

		// Tag
		holder.mRootView.setTag(item);
		// onMediaRemove reads this tag to find the item to delete.
		holder.mMediaRemoveLayout.setTag(item);
	}

	@Override
	public int getItemCount() {
		return mMediaList.size();
	}

	public void appendAll(List<ProfileMedia> medias) {
		mMediaList.addAll(medias);
		// The inserted range starts at the old size: 5 items plus 3 appended gives positions 5 to
		// 7, and an empty list notifies a range of 0.
		notifyItemRangeInserted(mMediaList.size() - medias.size(), medias.size());
	}

	public void prepend(ProfileMedia profileMedia) {
		// Items already present by equals are ignored, and a new one goes to index 0 followed by a
		// full refresh.
		if (!mMediaList.contains(profileMedia)) {
			mMediaList.add(0, profileMedia);
			notifyDataSetChanged();
		}
	}

	public void update(ProfileMedia source, ProfileMedia replacement) {
		// Only the first element equal to source is replaced, and nothing changes when source is
		// absent.
		if (mMediaList.contains(source)) {
			mMediaList.set(mMediaList.indexOf(source), replacement);
			notifyDataSetChanged();
		}
	}
}
