package com.ixletix.android.campus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by screens, adapters and network code.
 */
public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * An orientation reading within this many degrees of a target angle confirms the rotation.
     */
    private static final int ROTATION_TOLERANCE = 20;

    private Utils() {
    }

    /**
     * Compares dotted version strings part by part as numbers: "4.4.20" is below "4.10.0" and
     * equal to "4.4.20.0". A missing or non-numeric part counts as 0.
     *
     * @return a negative number, zero or a positive number as the first is lower, equal or higher
     */
    public static int versionCompare(String first, String second) {
        String[] firstParts = TextUtils.isEmpty(first) ? new String[0] : first.trim().split("\\.");
        String[] secondParts = TextUtils.isEmpty(second) ? new String[0] : second.trim().split("\\.");
        int length = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < length; i++) {
            int firstValue = i < firstParts.length ? parseVersionPart(firstParts[i]) : 0;
            int secondValue = i < secondParts.length ? parseVersionPart(secondParts[i]) : 0;
            if (firstValue != secondValue) {
                return firstValue < secondValue ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the HTML text with clickable links.
     */
    public static void setSpannedTextToTextView(Context context, String html, TextView textView) {
        textView.setText(fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Within the last day the time is relative ("5 minutes ago"); otherwise the date and time, with
     * the year only when it is not the current one.
     */
    public static String formatDateForWall(Context context, long timeInMillis) {
        long now = System.currentTimeMillis();
        if (now - timeInMillis >= 0 && now - timeInMillis < android.text.format.DateUtils.DAY_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(timeInMillis, now,
                    android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
        }

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInMillis);
        boolean sameYear = date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String datePart = DateFormat.format(sameYear ? "MMM d" : "MMM d, yyyy", date).toString();
        String timePart = DateFormat.getTimeFormat(context).format(new Date(timeInMillis));
        return datePart + ", " + timePart;
    }

    /**
     * Splits a query string such as "id=3&page=2" into its decoded name and value pairs. A name
     * without "=" maps to an empty value.
     */
    public static Map<String, String> getQueryMap(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String param : query.split("&")) {
            if (param.isEmpty()) {
                continue;
            }
            int separator = param.indexOf('=');
            String name = separator >= 0 ? param.substring(0, separator) : param;
            String value = separator >= 0 ? param.substring(separator + 1) : "";
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * True when the user turned auto-rotation off.
     */
    public static boolean isScreenOrientationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * True when the device is held upright (near 0 or 180 degrees).
     */
    public static boolean checkConfirmPortaintRotation(int angle) {
        return angle != OrientationEventListener.ORIENTATION_UNKNOWN
                && (isNear(angle, 0) || isNear(angle, 180) || isNear(angle, 360));
    }

    /**
     * True when the device is held sideways (near 90 or 270 degrees).
     */
    public static boolean checkConfirmLandscapeRotation(int angle) {
        return angle != OrientationEventListener.ORIENTATION_UNKNOWN
                && (isNear(angle, 90) || isNear(angle, 270));
    }

    private static boolean isNear(int angle, int target) {
        return Math.abs(angle - target) <= ROTATION_TOLERANCE;
    }

    public static float getPxFromDip(Context context, int dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The base URL of the session's LMS content, "" without a session.
     */
    public static String getLmsBaseUrl(Context context) {
        return CampusConfig.getInstance(context).getBaseURL();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getMd5Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder result = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            CampusLogger.logE(TAG, e.getMessage());
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }

    /**
     * Map image of the address, built from the R.string.static_map_url template whose %1$s takes
     * the URL-encoded address.
     */
    public static String getStaticMapUrl(String address) {
        String encoded;
        try {
            encoded = URLEncoder.encode(address == null ? "" : address.replace("\n", " "), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = "";
        }
        return CampusApplication.getContext().getString(R.string.static_map_url, encoded);
    }

    public static int getWordsCount(String text) {
        if (text == null) {
            return 0;
        }
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }
}
