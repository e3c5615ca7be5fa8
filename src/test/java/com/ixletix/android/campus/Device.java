package com.ixletix.android.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the device for the app under Robolectric: starts activities as Android would, follows the intents the
 * app starts, and performs a user's actions (type, click, back) on what the screen shows.
 */
public final class Device {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    /** Intents that leave the app (browser, other apps), in the order they were sent. */
    public final List<Intent> external = new ArrayList<>();
    private int mShots;
    private ShadowActivity.PermissionsRequest mAnswered;
    /** How far waits have moved the device's clock ahead of the real time, which the app's wall clock keeps. */
    private long mAhead;
    /** How many of the download manager's requests the device has carried out. */
    private int mDownloads;
    /** The app's running services and the start id of the last intent each was given. */
    private final Map<ServiceController<? extends Service>, Integer> mServices = new HashMap<>();
    /** The SurfaceViews that the display has handed a surface. */
    private final java.util.Set<SurfaceView> mSurfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    public Device() {
        // The device's shared storage is mounted and holds its public folders (Pictures, Download), as a phone's does.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory("").toPath());
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(this::open);
    }

    /** Starts the launcher activity of the manifest, as the system would. */
    public Device launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return start(intent);
    }

    public Device start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            mStack.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return this;
    }

    public Activity activity() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /**
     * Runs the main looper while the app's background and network work finishes, then follows new intents. The
     * device's clock moves with the real time that passes, so the app's delayed work runs as on a device; only work
     * due at once (posted by the app's threads) keeps the device from settling.
     */
    public Device settle() {
        for (int round = 0; round < 200; round++) {
            long quietSince = System.currentTimeMillis();
            long last = quietSince;
            while (System.currentTimeMillis() - quietSince < 400) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    quietSince = System.currentTimeMillis();
                }
                sleep(20);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
                last = now;
            }
            finishPaging();
            if (!showSurfaces() && !followIntents() && !popFinished() && !allowPermissions() && !followServices() && !fireAlarms()
                    && !followDownloads()) {
                return this;
            }
        }
        return this;
    }

    private boolean followIntents() {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        if (next == null) {
            for (ActivityController<? extends Activity> c : mStack) {
                next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) {
                    break;
                }
            }
        }
        if (next == null) {
            return false;
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            return true;
        }
        ComponentName component = next.getComponent();
        if (component == null) {
            List<ResolveInfo> infos = mApp.getPackageManager().queryIntentActivities(next, 0);
            if (!infos.isEmpty() && mApp.getPackageName().equals(infos.get(0).activityInfo.packageName)) {
                component = new ComponentName(mApp, infos.get(0).activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(mApp.getPackageName())) {
            external.add(next);
            System.out.println("[system] " + next.getAction() + " " + next.getDataString());
            return true;
        }
        if (activity() != null) {
            mStack.peek().windowFocusChanged(false).pause().stop();
        }
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                mStack.pop().destroy();
            }
        }
        boolean inTask = false;
        for (ActivityController<? extends Activity> c : mStack) {
            inTask |= c.get().getClass().getName().equals(component.getClassName());
        }
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && inTask) {
            // Standard launch mode: the activities above the old instance and the old instance itself close.
            while (!activity().getClass().getName().equals(component.getClassName())) {
                mStack.pop().destroy();
            }
            mStack.pop().destroy();
        }
        start(new Intent(next).setComponent(component));
        return true;
    }

    private boolean popFinished() {
        boolean popped = false;
        while (activity() != null && activity().isFinishing()) {
            ActivityController<? extends Activity> finished = mStack.pop();
            Activity gone = finished.get();
            // The result is the one set when the activity finished, as on a device (onDestroy may set another).
            int resultCode = shadowOf(gone).getResultCode();
            Intent resultIntent = shadowOf(gone).getResultIntent();
            finished.pause().stop().destroy();
            popped = true;
            if (activity() != null) {
                shadowOf(activity()).receiveResult(gone.getIntent(), resultCode, resultIntent);
                mStack.peek().restart().start().resume().windowFocusChanged(true);
            }
        }
        return popped;
    }

    /**
     * Runs the services started for the app, as the system would, and stops those that stopped themselves. The work
     * of an IntentService on its own thread is the app's work: while one runs, the device does not settle.
     */
    private boolean followServices() {
        boolean busy = false;
        for (Iterator<Map.Entry<ServiceController<? extends Service>, Integer>> it = mServices.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ServiceController<? extends Service>, Integer> running = it.next();
            org.robolectric.shadows.ShadowService service = shadowOf(running.getKey().get());
            if (service.isStoppedBySelf() && (service.getStopSelfId() == 0 || service.getStopSelfId() == running.getValue())) {
                running.getKey().destroy();
                it.remove();
            } else {
                busy |= running.getKey().get() instanceof IntentService;
            }
        }
        for (Intent next; (next = shadowOf(mApp).getNextStartedService()) != null; busy = true) {
            ComponentName component = next.getComponent();
            List<ResolveInfo> infos = component != null ? null : mApp.getPackageManager().queryIntentServices(next, 0);
            if (infos != null && !infos.isEmpty()) {
                component = new ComponentName(infos.get(0).serviceInfo.packageName, infos.get(0).serviceInfo.name);
            }
            if (component == null || !component.getPackageName().equals(mApp.getPackageName())) {
                continue;
            }
            ServiceController<? extends Service> controller = null;
            for (ServiceController<? extends Service> running : mServices.keySet()) {
                controller = running.get().getClass().getName().equals(component.getClassName()) ? running : controller;
            }
            try {
                if (controller == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
                    controller = Robolectric.buildService(cls, next).create();
                    mServices.put(controller, 0);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            int startId = mServices.get(controller) + 1;
            mServices.put(controller, startId);
            controller.get().onStartCommand(new Intent(next).setComponent(component), 0, startId);
        }
        return busy;
    }

    /** The system's alarm service: an alarm whose time has come on the device's clock sends its intent. */
    private boolean fireAlarms() {
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wallClock ? System.currentTimeMillis() + mAhead : android.os.SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                return true;
            }
        }
        return false;
    }

    /**
     * The system's download manager: the next request is fetched with its own headers into its destination, and the
     * app hears that it completed.
     */
    private boolean followDownloads() {
        org.robolectric.shadows.ShadowDownloadManager manager = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        if (mDownloads >= manager.getRequestCount()) {
            return false;
        }
        long id = mDownloads++;
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        try {
            java.net.HttpURLConnection connection = connect(request.getUri().toString(), request.getRequestHeaders());
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (java.io.InputStream in = connection.getInputStream()) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            if (request.getMimeType() == null) {
                // The type the server gave stands where the request names none.
                manager.getRequest(id).setMimeType(Intent.normalizeMimeType(connection.getContentType()));
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (java.io.IOException e) {
            request.setStatus(DownloadManager.STATUS_FAILED);
        }
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return true;
    }

    /**
     * The display: a video view laid out on the screen gets its surface, as a device's display hands one to it. A
     * TextureView gets its texture, and its own code gives it up when it leaves the window; a SurfaceView's holder has
     * its surface while the view shows in the top window.
     */
    private boolean showSurfaces() {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, View.class, views);
        }
        boolean changed = false;
        java.util.Set<SurfaceView> shown = new java.util.HashSet<>();
        for (View view : views) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
                continue;
            }
            if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
                android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
                ((TextureView) view).setSurfaceTexture(texture);
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                changed = true;
            } else if (view instanceof SurfaceView) {
                shown.add((SurfaceView) view);
            }
        }
        for (SurfaceView view : new ArrayList<>(mSurfaces)) {
            if (!shown.contains(view)) {
                mSurfaces.remove(view);
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder(view).getCallbacks())) {
                    callback.surfaceDestroyed(holder(view));
                }
                changed = true;
            }
        }
        for (SurfaceView view : shown) {
            if (mSurfaces.add(view)) {
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder(view).getCallbacks())) {
                    callback.surfaceCreated(holder(view));
                }
                holder(view).emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                changed = true;
            }
        }
        return changed;
    }

    private static org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder(SurfaceView view) {
        return ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
    }

    /**
     * The device's media framework: it opens a file on the device, or an address that answers while the device has
     * its network. The stand-in's videos are no real media, so each plays as a one-minute clip; a source that cannot
     * be opened ends in the player's error (Robolectric's player fails a source that it has no media info for).
     */
    private org.robolectric.shadows.ShadowMediaPlayer.MediaInfo open(org.robolectric.shadows.util.DataSource source) {
        Uri uri;
        try {
            Field address = source.getClass().getDeclaredField("dataSource");
            address.setAccessible(true);
            uri = Uri.parse((String) address.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                mApp.getContentResolver().openInputStream(uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri).close();
            } else {
                android.net.NetworkInfo network = ((android.net.ConnectivityManager) mApp.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    return null;
                }
                java.net.HttpURLConnection connection = connect(uri.toString(), new ArrayList<>());
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code >= 400) {
                    return null;
                }
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0);
    }

    /** The system asks for the address with these headers, without the app's cookie store, which is not the system's. */
    private static java.net.HttpURLConnection connect(String address, List<android.util.Pair<String, String>> headers)
            throws java.io.IOException {
        java.net.CookieHandler cookies = java.net.CookieHandler.getDefault();
        java.net.CookieHandler.setDefault(null);
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            for (android.util.Pair<String, String> header : headers) {
                connection.setRequestProperty(header.first, header.second);
            }
            connection.getResponseCode();
            return connection;
        } finally {
            java.net.CookieHandler.setDefault(cookies);
        }
    }

    /** Ends page-turn animations (nothing draws frames here), so each pager rests on its current page. */
    private void finishPaging() {
        List<ViewPager> pagers = new ArrayList<>();
        for (View root : roots()) {
            collect(root, ViewPager.class, pagers);
        }
        for (ViewPager pager : pagers) {
            android.widget.Scroller scroller;
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = (android.widget.Scroller) field.get(pager);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                pager.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                pager.computeScroll();
            }
        }
    }

    /** The user allows what the app asks for (the system's dialog): the permissions are granted and the activity hears so. */
    private boolean allowPermissions() {
        Activity activity = activity();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == mAnswered) {
            return false;
        }
        mAnswered = request;
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        mStack.peek().pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        mStack.peek().resume();
        return true;
    }

    // ---- actions ----

    public Device type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return settle();
    }

    /**
     * Clicks a view by id name, else a toolbar menu item by id name or title, else a view showing that text, else picks
     * the entry with that text of a drop-down list (spinner) on screen.
     */
    public Device click(String target) {
        View view = findOrNull(target);
        if (view == null) {
            MenuItem item = menuItem(target);
            if (item != null) {
                activity().onOptionsItemSelected(item);
                return settle();
            }
            view = withText(roots(), target);
        }
        if (view == null && pickEntry(target)) {
            return settle();
        }
        if (view == null) {
            view = scrollTo(target);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to click: " + target + "\n" + screen());
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.performClick() && clickable.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else if (!view.hasOnClickListeners() && !clickable.hasOnClickListeners()) {
            // Nothing clickable holds the view (e.g. a list row that watches touches): the finger lands on the view.
            tap(clickable.isClickable() ? clickable : view);
        }
        return settle();
    }

    /** Taps a view by id name, else a view showing that text, with a finger (touch down and up) rather than a click. */
    public Device tap(String target) {
        View view = findOrNull(target);
        if (view == null) {
            view = withText(roots(), target);
        }
        if (view == null) {
            view = scrollTo(target);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target + "\n" + screen());
        }
        tap(view);
        return settle();
    }

    /** Scrolls the scrollable views on screen down, then up, as a user would, until the id name or text shows. */
    public View scrollTo(String target) {
        View shown = findOrNull(target);
        shown = shown != null ? shown : withText(roots(), target);
        if (shown != null) {
            return shown;
        }
        List<View> scrollables = new ArrayList<>();
        for (View root : roots()) {
            collect(root, View.class, scrollables);
        }
        for (View scrollable : scrollables) {
            for (int direction : new int[] {1, -1}) {
                while (scrollable.isShown() && scrollable.canScrollVertically(direction)) {
                    int by = direction * Math.max(1, scrollable.getHeight() / 2);
                    if (scrollable instanceof android.widget.AbsListView) {
                        ((android.widget.AbsListView) scrollable).scrollListBy(by);
                    } else {
                        scrollable.scrollBy(0, by);
                    }
                    settle();
                    View found = findOrNull(target);
                    found = found != null ? found : withText(roots(), target);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, for lists that watch touches rather than clicks. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean pickEntry(String text) {
        List<Spinner> spinners = new ArrayList<>();
        for (View root : roots()) {
            collect(root, Spinner.class, spinners);
        }
        for (Spinner spinner : spinners) {
            for (int i = 0; spinner.isShown() && i < spinner.getCount(); i++) {
                if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                    spinner.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    public Device back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        return settle();
    }

    /** Pulls the view with that id name down from its top with a finger and lets go, as to refresh a list. */
    public Device pull(String idName) {
        View view = find(idName);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, at[1] + 1, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20,
                    android.view.MotionEvent.ACTION_MOVE, x, at[1] + 1 + step * view.getHeight() / 10f, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 250, android.view.MotionEvent.ACTION_UP,
                x, at[1] + view.getHeight(), 0));
        // Released far enough, the spinner refreshes at the end of its animation, which needs frames drawn on a
        // screen that Robolectric lacks: its listener is told here instead.
        for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
            if (parent instanceof android.support.v4.widget.SwipeRefreshLayout
                    && ((android.support.v4.widget.SwipeRefreshLayout) parent).isRefreshing()) {
                try {
                    Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                    listener.setAccessible(true);
                    ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(parent)).onRefresh();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                break;
            }
        }
        return settle();
    }

    /** Clicks the view (id name or text) in the list row (or else the screen) that shows the text `near`. */
    public Device click(String target, String near) {
        View view = find(target, near);
        if (view == null) {
            throw new IllegalArgumentException("nothing to click: " + target + " near " + near + "\n" + screen());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return settle();
    }

    /**
     * The view (id name or text) shown in the same list row as the text `near` (scrolled to if need be), or in the
     * nearest box around it when that text is in no list; null if there is none.
     */
    public View find(String target, String near) {
        View box = withText(roots(), near);
        box = box != null ? box : scrollTo(near);
        int id = mApp.getResources().getIdentifier(target, "id", mApp.getPackageName());
        for (; box != null; box = box.getParent() instanceof View ? (View) box.getParent() : null) {
            View view = id != 0 ? visible(box, id) : null;
            view = view != null ? view : withText(box, target);
            if (view != null || box.getParent() instanceof android.support.v7.widget.RecyclerView
                    || box.getParent() instanceof android.widget.AdapterView) {
                return view;
            }
        }
        return null;
    }

    /** Taps the link that shows that text inside a text on screen, where a finger on it would land. */
    public Device clickLink(String text) {
        List<TextView> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, TextView.class, texts);
        }
        for (TextView view : texts) {
            CharSequence shown = view.getText();
            int start = shown.toString().indexOf(text);
            if (view.isShown() && start >= 0 && shown instanceof android.text.Spanned && ((android.text.Spanned) shown)
                    .getSpans(start, start + text.length(), android.text.style.URLSpan.class).length > 0) {
                android.text.Layout layout = view.getLayout();
                int offset = start + text.length() / 2;
                int line = layout.getLineForOffset(offset);
                float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
                long now = android.os.SystemClock.uptimeMillis();
                view.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return settle();
            }
        }
        throw new IllegalArgumentException("no link " + text + "\n" + screen());
    }

    /** The device loses or gets back its network: the system tells the app's network callbacks. */
    public Device network(boolean connected) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            if (connected) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        return settle();
    }

    /** Another app, one that views files of that type (e.g. a PDF reader), is installed. */
    public Device installViewer(String type) throws Exception {
        return install("viewer", new IntentFilter(Intent.ACTION_VIEW, type));
    }

    /** A camera app, which takes photos and records videos, is installed. */
    public Device installCamera() {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        return install("camera", capture);
    }

    /** An app store, which opens market: links, is installed. */
    public Device installStore() {
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("market");
        return install("store", links);
    }

    private Device install(String app, IntentFilter filter) {
        ComponentName activity = new ComponentName("org.example." + app, "org.example." + app + ".MainActivity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(activity, filter);
        return this;
    }

    /** The other app that the last intent leaving the app opened (a camera, a picker) finishes with this result. */
    public Device answer(int resultCode, Intent data) {
        shadowOf(activity()).receiveResult(external.get(external.size() - 1), resultCode, data);
        return settle();
    }

    /**
     * The other app that the last intent leaving the app opened finishes with the device's file at that path (under the
     * device's storage, e.g. DCIM/Camera/clip.mp4); where the intent names an output, the file's bytes are written
     * there first, as a camera does.
     */
    public Device answer(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path).getAbsoluteFile();
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + file);
        }
        Uri output = external.get(external.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = mApp.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), out);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A push message reaches the app (key=value pairs of its data), as Google Play services deliver it: to the app's receiving service. */
    public Device push(String... pairs) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName());
        for (String pair : pairs) {
            message.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        mApp.startService(message);
        return settle();
    }

    /**
     * Clicks a join button with the Adobe Connect app installed and a network that carries https to the stand-in
     * (which speaks plain http), until the launch leaves the app.
     */
    public Device joinWithConnectApp(String button) {
        android.content.pm.PackageInfo connect = new android.content.pm.PackageInfo();
        connect.packageName = "air.com.adobe.connectpro";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(connect);
        com.koushikdutta.async.http.AsyncHttpClient client =
                com.koushikdutta.ion.Ion.getDefault(RuntimeEnvironment.getApplication()).getHttpClient();
        com.koushikdutta.async.http.AsyncSocketMiddleware network = new com.koushikdutta.async.http.AsyncSocketMiddleware(
                client, "https", campusservers.CampusServers.PORT);
        client.insertMiddleware(network);
        try {
            int before = external.size();
            click(button);
            for (int i = 0; i < 20 && external.size() == before; i++) {
                settle();
            }
        } finally {
            client.getMiddleware().remove(network);
        }
        return this;
    }

    /** Taps the notification in the status bar that shows that text. */
    public Device tapNotification(String text) {
        for (android.service.notification.StatusBarNotification posted : notifications().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (text.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notifications().cancel(posted.getTag(), posted.getId());
                }
                try {
                    notification.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                return settle();
            }
        }
        throw new IllegalArgumentException("no notification " + text + "\n" + screen());
    }

    /** Waits up to 20 s, as a user watching the screen, for the id name or text to show (work on other threads). */
    public Device await(String target) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; sleep(100)) {
            settle();
            if (findOrNull(target) != null || withText(roots(), target) != null) {
                return this;
            }
        }
        throw new IllegalStateException("never shown: " + target + "\n" + screen());
    }

    /** Lets time pass on the device's clock, so the app's delayed work (e.g. image deliveries) runs, then settles. */
    public Device waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        mAhead += millis;
        return settle();
    }

    // ---- what the screen shows ----

    /** The visible view with that id name, waiting up to 10 s for it to show (as a user waits for a slow screen). */
    public View find(String idName) {
        View view = findOrNull(idName);
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; ) {
            settle();
            view = findOrNull(idName);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + "\n" + screen());
        }
        return view;
    }

    public View findOrNull(String idName) {
        int id = mApp.getResources().getIdentifier(idName, "id", mApp.getPackageName());
        if (id == 0) {
            return null;
        }
        for (View root : roots()) {
            View view = visible(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View visible(View view, int id) {
        if (!shown(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(List<View> roots, String text) {
        for (View root : roots) {
            View found = withText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a user sees the view: it is visible and, in a pager, on the current page. */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() instanceof ViewPager && view.getLayoutParams() instanceof ViewPager.LayoutParams
                && !((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) {
            try {
                Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
                position.setAccessible(true);
                return position.getInt(view.getLayoutParams()) == ((ViewPager) view.getParent()).getCurrentItem();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private MenuItem menuItem(String target) {
        for (View root : roots()) {
            List<Toolbar> toolbars = new ArrayList<>();
            collect(root, Toolbar.class, toolbars);
            for (Toolbar toolbar : toolbars) {
                MenuItem item = menuItem(toolbar.getMenu(), target);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    private MenuItem menuItem(Menu menu, String target) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String name = item.getItemId() > 0 ? mApp.getResources().getResourceEntryName(item.getItemId()) : "";
            if (target.equals(name) || (item.getTitle() != null && target.contentEquals(item.getTitle()))) {
                return item;
            }
        }
        return null;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    /** The windows on screen, the top one first: a showing dialog, then the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (activity() != null) {
            roots.add(activity().getWindow().getDecorView());
        }
        return roots;
    }

    /** The visible views with their id names and texts, one a line, indented by depth. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity() == null ? "(no activity)" : activity().getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            describe(root, 0, out);
        }
        for (android.service.notification.StatusBarNotification posted : notifications().getActiveNotifications()) {
            out.append("(notification) \"").append(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT))
                    .append("\"\n");
        }
        return out.toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Everything the screen shows as text, for tests. */
    public String text() {
        return screen();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        String id = view.getId() > 0 ? resourceName(view.getId()) : null;
        String text = null;
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                shown = "(" + ((EditText) view).getHint() + ")";
            }
            text = shown.toString();
        }
        if (view instanceof ActionMenuView) {
            Menu menu = ((ActionMenuView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    text = (text == null ? "menu:" : text) + " [" + menu.getItem(i).getTitle() + "]";
                }
            }
        }
        if (id != null || (text != null && !text.isEmpty())) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && !text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (view instanceof Checkable && ((Checkable) view).isChecked()) {
                out.append(" (checked)");
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth, out);
            }
        }
    }

    private String resourceName(int id) {
        try {
            return mApp.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the top window into target/screen-N.png and returns its path. */
    public String shot() throws Exception {
        View root = roots().get(0);
        int width = mApp.getResources().getDisplayMetrics().widthPixels;
        int height = mApp.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = "target/screen-" + (++mShots) + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
