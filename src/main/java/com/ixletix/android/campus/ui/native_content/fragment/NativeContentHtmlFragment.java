/*
 * Shows one card of native content as HTML in a WebView. onCreate reads cardPosition from the
 * arguments and fetches that card's data and the content item from the NativeContentHelper
 * singleton. onViewCreated then builds the WebView from the card's description, an optional link
 * and a download list. setUserVisibleHint resumes or pauses the WebView as the card is shown or
 * hidden. Whenever the card is shown, it tells the listener that the next button is enabled and
 * the card is completed, so an HTML card counts as done as soon as it is seen.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

/**
 * Native Content Fragment for HTML
 */
public class NativeContentHtmlFragment extends NativeContentBaseFragment {
    @BindView(R.id.layout)
    protected FrameLayout mContentLayout;

    @BindView(R.id.download_view)
    protected NativeContentDownloadView mDownloadView;

    /**
     * Filled from the arguments in onCreate and used as the index into the helper's card list.
     */
    @AutoBundleField
    protected int cardPosition;

    /**
     * Created in initView, so it stays null until the view exists; the visibility callbacks check
     * for null before use.
     */
    private WebView mWebView;
    private NativeContentDataItem mContentDataItem;
    private NativeContentItem mContentItem;

    @Override
    public void onCreate() {
        // Throws IllegalStateException if the arguments lack cardPosition.
        NativeContentHtmlFragmentAutoBundle.bind(this, getArguments());

        // Without helper data both items stay null, and initView then adds no WebView.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mContentItem = NativeContentHelper.getInstance().getContentItem();
            // An index outside the list's range throws here.
            mContentDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            // Covers a card that is already visible when it is created; any exception from the
            // listener calls is printed and ignored.
            if (getUserVisibleHint()) {
                try {
                    mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                    mOnNativeBltListener.onCardCompleted(cardPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_html;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (mWebView != null) {
                mWebView.onResume();
            }

            // The listener is notified only when it is set; the WebView is resumed regardless.
            if (mOnNativeBltListener != null) {
                mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
                mOnNativeBltListener.onCardCompleted(cardPosition);
            }
        } else {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // With no card data, the layout stays empty and the download view is left unchanged.
        if (mContentDataItem != null) {
            String content = mContentDataItem.getDescription();

            // The link is added only if both the URL and its display text are non-empty; a URL
            // with empty text adds nothing.
            if (!TextUtils.isEmpty(mContentDataItem.getMediaUrl()) && !TextUtils.isEmpty(mContentDataItem.getMediaUrlDisplayText())) {
                content += "<br><a href=\"" + mContentDataItem.getMediaUrl() + "\">" + mContentDataItem.getMediaUrlDisplayText() + "</a>";
            }

            // type 1 is plain text content that needs HTML wrapping
            if (mContentItem.getType() == 1) {
                // The wrapped text goes to the overload with a true flag; other types pass the
                // description unchanged.
                content = NativeContentUtils.getNativeContentHtmlText(content);
                mWebView = getWebViewWithContent(content, true);
            } else {
                mWebView = getWebViewWithContent(content);
            }

            // The WebView fills the whole content layout.
            mContentLayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            List<NativeContentDownloadItem> downloads = mContentDataItem.getDownloads();
            // The download view is shown only for a non-empty list; otherwise it keeps the
            // visibility set by its layout.
            if (downloads != null && !downloads.isEmpty()) {
                mDownloadView.setVisibility(View.VISIBLE);
                mDownloadView.setDownloads(downloads);
            }
        }
    }
}
