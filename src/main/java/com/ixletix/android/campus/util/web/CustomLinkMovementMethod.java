/*
 * Handles taps on links in a TextView by routing them within the app instead of opening them. On a
 * finger lift, onTouchEvent finds the URLSpan under the touch point, checkRouting matches the link
 * against the site's aliases and address, and getRoutingType classifies the rest of the link into
 * an LMS page type. The result reaches LinkRoutingCallback as a native route, an email link or an
 * unsupported link. Taps off a link, and all other events, get LinkMovementMethod's default
 * handling.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static final String TAG = CustomLinkMovementMethod.class.getSimpleName();
    private Context mContext;
    private LinkRoutingCallback mCallback;

    public CustomLinkMovementMethod(Context context, LinkRoutingCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        return super.onGenericMotionEvent(widget, text, event);
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return super.onKeyDown(widget, text, keyCode, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates become a text offset: padding is removed and scroll added to get
            // layout coordinates, then the layout gives the line and the character offset on it.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at that offset is considered.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            CampusConfig config = CampusConfig.getInstance(mContext);
            String supportedUrls = config.getWWWAlias();
            String currentUrl = config.getSite();
            // A handled link returns false without calling the superclass, so the span's default
            // click does not run; an empty or null link URL gets the default handling.
            if (link.length != 0) {
                // the link has been handled here, skip the default handling
                if (link[0].getURL() != null && checkRouting(link[0].getURL(), supportedUrls, currentUrl)) {
                    return result;
                }
            }
        }
        result = super.onTouchEvent(widget, buffer, event);

        return result;
    }



    /**
     * Checks path fragments in a fixed order and returns the first match. The four course-related
     * pages all map to Courses, activity modules map to Content with a module name, and anything
     * else maps to Undefined; contentType stays null for non-Content types.
     */
    private LMSPageContainer getRoutingType(String url) {

        LMSPageContainer pageContainer=null;

        if (url.contains("course/view.php")||
                url.contains("local/reports/grades/index.php")||
                url.contains("local/reports/activity_report/index.php")||
                url.contains("local/files/index.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Courses);
        } else if (url.contains("my/index.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Profile);
        } else if (url.contains("local/groups/group.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Groups);
        }else if (url.contains("mod/page/view.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Content, "page");
        } else if (url.contains("mod/assignment/view.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Content, "assignment");
        } else if (url.contains("mod/forum/view.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Content, "forum");
        } else if (url.contains("mod/lesson/view.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Content, "lesson");
        } else if (url.contains("mod/quiz/view.php")) {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Content, "quiz");
        }else
        {
            pageContainer = new LMSPageContainer(CampusConstants.LMSPageType.Undefined);
        }

        return pageContainer;
    }

    private boolean checkRouting(String link, String supportedUrls, String currentUrl) {

        boolean canRouteNativelyOrWeb = true;

        if (!link.isEmpty()) {
            boolean canRoute = false;
            String currentUrl_ = "";
            if (supportedUrls != null && !supportedUrls.isEmpty()) {
                String[] urlList = supportedUrls.split(" ");
                for (String url : urlList) {
                    if (link.contains(url)) {
                        canRoute = true;
                        currentUrl_ = url;
                        break;
                    }
                }

                if (!canRoute && link.contains(currentUrl)) {
                    canRoute = true;
                    currentUrl_ = currentUrl;
                }
            } else {
                if (link.contains(currentUrl)) {
                    canRoute = true;
                    currentUrl_ = currentUrl;
                }
            }


            if (canRoute) {
                LMSPageContainer routingType = getRoutingType(link.replace(currentUrl_, ""));

                if (routingType.LMSType!= CampusConstants.LMSPageType.Undefined) {
                    CampusLogger.log(TAG, link);
                    //route
                    LinkRoutingContainer linkRoutingContainer= new LinkRoutingContainer(link,routingType);
                    mCallback.onLinkClicked(linkRoutingContainer);
                    return canRouteNativelyOrWeb;
                }
            }

            // Links that match no base or give an Undefined page still count as handled: mailto
            // links go to the email callback, all others to the unsupported callback.
            if (link.contains("mailto:")) {
                mCallback.onEmailLinkClicked(link);
            } else {
                mCallback.onUnsupportedLinkClicked(link);
            }

        } else {
            canRouteNativelyOrWeb = false;
        }

        return canRouteNativelyOrWeb;
    }

    /**
     * Pairs a page type with a module name, which getRoutingType sets only for Content pages.
     */
    public class LMSPageContainer {
        public CampusConstants.LMSPageType LMSType;
        public String contentType;

        public LMSPageContainer(CampusConstants.LMSPageType LMSType, String contentType) {
            this.LMSType = LMSType;
            this.contentType = contentType;
        }

        public LMSPageContainer(CampusConstants.LMSPageType LMSType) {
            this.LMSType = LMSType;
        }
    }
}
