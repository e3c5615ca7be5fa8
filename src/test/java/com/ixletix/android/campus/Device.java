package com.ixletix.android.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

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

    /** Starts the launcher activity of the manifest, as the system would. */
    public Device launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return start(intent);
    }

    public Device start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            mStack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return this;
    }

    public Activity activity() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /** Runs the main looper while the app's background and network work finishes, then follows new intents. */
    public Device settle() {
        for (int round = 0; round < 200; round++) {
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 400) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    quietSince = System.currentTimeMillis();
                }
                sleep(20);
            }
            if (!followIntents() && !popFinished()) {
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
            mStack.peek().pause().stop();
        }
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                mStack.pop().destroy();
            }
        }
        start(new Intent(next).setComponent(component));
        return true;
    }

    private boolean popFinished() {
        boolean popped = false;
        while (activity() != null && activity().isFinishing()) {
            ActivityController<? extends Activity> finished = mStack.pop();
            Activity gone = finished.get();
            finished.pause().stop().destroy();
            popped = true;
            if (activity() != null) {
                shadowOf(activity()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(),
                        shadowOf(gone).getResultIntent());
                mStack.peek().restart().start().resume();
            }
        }
        return popped;
    }

    // ---- actions ----

    public Device type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return settle();
    }

    /** Clicks a view by id name, else a toolbar menu item by id name or title, else a view showing that text. */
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
        }
        return settle();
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

    // ---- what the screen shows ----

    public View find(String idName) {
        View view = findOrNull(idName);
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
        if (view.getVisibility() != View.VISIBLE) {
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
        if (view.getVisibility() != View.VISIBLE) {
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
        return out.toString();
    }

    /** Everything the screen shows as text, for tests. */
    public String text() {
        return screen();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && mApp.getResources().getResourceEntryName(view.getId()) != null
                ? resourceName(view.getId()) : null;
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
        int width = 480;
        int height = 800;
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
