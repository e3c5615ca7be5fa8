package com.ixletix.android.campus;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The device's web engine, the part that Robolectric's WebView lacks: a loaded page loads the files its tags name
 * and finishes, and the script that hands the page's html to the app's "android" interface runs. The start and the
 * tests that download modules for offline use take it.
 */
@Implements(WebView.class)
public class PageEngine extends ShadowWebView {
    @RealObject
    private WebView mView;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) {
                return;
            }
            client.onPageStarted(mView, baseUrl, null);
            client.onPageFinished(mView, baseUrl);
            for (Element tag : Jsoup.parse(data, baseUrl == null ? "" : baseUrl).select("img[src], script[src]")) {
                client.onLoadResource(mView, tag.absUrl("src"));
            }
        });
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        Object android = getJavascriptInterface("android");
        if (url.startsWith("javascript:window.android.print(") && android != null) {
            Document page = Jsoup.parse(getLastLoadDataWithBaseURL().data);
            try {
                Method print = android.getClass().getMethod("print", String.class);
                print.setAccessible(true);
                print.invoke(android, page.child(0).html());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
