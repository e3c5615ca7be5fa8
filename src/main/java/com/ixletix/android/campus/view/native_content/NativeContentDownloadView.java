/*
 * Shows a titled list of files and handles taps on them. A tap either opens a file already stored
 * on the device with an external app, or requests the file's manifest by UUID and, when it
 * returns, starts a download built from its first source. setDownloads refills the list the
 * adapter was given and refreshes it.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDownloadsAdapter;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeContentDownloadView extends LinearLayout {
    @BindView(R.id.download_title)
    protected TextView mTitleTextView;

    @BindView(R.id.download_list)
    protected RecyclerView mRecyclerView;

    /**
     * The same list object is passed to the adapter in initView, so it is refilled in place, never
     * reassigned.
     */
    private List<NativeContentDownloadItem> mDownloads = new ArrayList<>();
    private NativeContentDownloadsAdapter mNativeContentDownloadsAdapter;

    public NativeContentDownloadView(Context context) {
        super(context);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setDownloads(List<NativeContentDownloadItem> downloads) {
        mDownloads.clear();
        mDownloads.addAll(downloads);
        mNativeContentDownloadsAdapter.notifyDataSetChanged();
        // Plural title only for more than one item; zero or one item both get the singular text.
        mTitleTextView.setText(downloads.size() > 1 ? R.string.native_content_downloads : R.string.native_content_download);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_native_content_download, this);
        ButterKnife.bind(this);
        // The adapter gets downloadFile as its callback, which takes an item position.
        mNativeContentDownloadsAdapter = new NativeContentDownloadsAdapter(mDownloads, this::downloadFile);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mNativeContentDownloadsAdapter);
    }

    private void downloadFile(final int position) {
        NativeContentDownloadItem item = mDownloads.get(position);

        // A non-empty local path means the file is on the device, so it is opened instead of
        // downloaded.
        if (!TextUtils.isEmpty(item.getFilePath())) {
            try {
                // The MIME type comes from the name's extension; an unknown extension yields null
                // and the intent then carries only the URI.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractExtension(item.getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uriForFile = FileDownloadHandler.getFileUri(getContext(), new File(item.getFilePath()));
                intent.setDataAndType(uriForFile, mimeType);
                // Lets the receiving app read and write the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                FileDownloadHandler.startActivity(getContext(), intent, uriForFile);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
            }
        } else {
            final String fileUuid = item.getFileUuid();
            final String fileName = item.getName();

            CampusConfig.getInstance(getContext()).getCarnegieHallManifest(fileUuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
                @Override
                public void onSuccess(CarnegieHallMetadata result) {
                    // The name is taken from the tapped item when the request is made.
                    processManifest(result, fileName, fileUuid);
                }
            });
        }
    }

    private void processManifest(CarnegieHallMetadata result, String fileName, String fileUuid) {
        // A missing result or an empty source list ends quietly with no download.
        if (result == null || result.getSources() == null || result.getSources().isEmpty()) {
            return;
        }

        CarnegieHallMetadata.Source source = result.getSources().get(0);
        // Only the first source is used. For UUID u1 and label L, the part after the site is
        // content/files-api/files/u1?label=L.
        String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + fileUuid + "?label=" + source.getLabel();
        // The handler gets the source's extension and the tapped item's name along with the URL,
        // and load is called right away.
        FileDownloadHandler handler = new FileDownloadHandler(source.getExtension(), getContext(), url, fileName);
        handler.load();
    }
}
