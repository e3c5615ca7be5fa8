/*
 * Lists downloadable files in a RecyclerView with a single row type, reading each row's name from
 * the caller's list at bind time. Nothing here changes the list, so whoever owns it must send the
 * change notifications. Taps come back as adapter positions that index that same list.
 */
package com.ixletix.android.campus.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;

import java.util.List;

/**
 * Rows of a card's downloadable files, by name. Tapping a row reports its position.
 */
public class NativeContentDownloadsAdapter extends RecyclerView.Adapter<NativeContentDownloadsAdapter.ViewHolder> {

    /**
     * Receives the position of the tapped file.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(int position);
    }

    /**
     * Indexed by adapter position both when binding and when a tap is reported, so the caller can
     * fetch the tapped item with get(position).
     */
    private final List<NativeContentDownloadItem> mDownloads;
    private final OnDownloadClickListener mOnDownloadClickListener;

    /**
     * Keeps the caller's list; the caller notifies changes.
     */
    public NativeContentDownloadsAdapter(List<NativeContentDownloadItem> downloads, OnDownloadClickListener onDownloadClickListener) {
        mDownloads = downloads;
        mOnDownloadClickListener = onDownloadClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is not checked.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameView.setText(mDownloads.get(position).getName());
        // The position is read at tap time so it stays right after the list shifts. A tap during a
        // pending change (NO_POSITION) is dropped, and a null listener turns taps off.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnDownloadClickListener != null) {
                mOnDownloadClickListener.onDownloadClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDownloads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.download_name)
        TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
