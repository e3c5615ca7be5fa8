/*
 * Intercepts a finger lift on a text view, finds the URLSpan under the touch point through the
 * text layout, and hands its URL to openLink, which picks a dial, send-to or view intent from the
 * URL's scheme prefix. Touches that hit no link, or arrive before the view has a layout, fall
 * through to the default LinkMovementMethod handling.
 */
package com.ixletix.android.campus.util.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.util.CampusLogger;

/**
 * Opens the links of the placement portal's support texts: "tel:" links in the dialer, "mailto:"
 * links in an e-mail app and any other link in the browser.
 */
public class PlacementsLinkMovementMethod extends LinkMovementMethod {

    private static final String TAG = PlacementsLinkMovementMethod.class.getSimpleName();

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && widget.getLayout() != null) {
            // Converts the touch from view coordinates to text coordinates by removing padding and
            // adding scroll, so a tap 10 px below the top padding of text scrolled by 40 px maps
            // to y = 50.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset is used; a span with a null URL also falls through
            // to the default handling.
            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
            if (links.length != 0 && links[0].getURL() != null) {
                openLink(widget.getContext(), links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void openLink(Context context, String url) {
        Intent intent;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (url.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CampusLogger.logE(TAG, "No app to open " + url);
        }
    }
}
