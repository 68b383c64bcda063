package com.belrarix.gpsdrivingroute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarix.maprouteview.Preferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the part of the Android host for the start command and the tests: starts the manifest's
 * launcher, then keeps the main looper running and starts each activity the app starts (the
 * one below is stopped), destroying the ones that finish.
 */
public class Host {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    /** The app keeps its SharedPreferences in a static; each test starts from empty ones. */
    static void freshPreferences() throws Exception {
        for (String name : new String[] { "mINSTANCE", "mEDITORINSTANCE" }) {
            Field f = Preferences.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** A returning user (past the first launch, in English) with GPS on, from fresh preferences. */
    public void returningUser() throws Exception {
        freshPreferences();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Preferences.saveFirstLaunch(app, false);
        Preferences.saveSelectedLanguage(app, "en");
    }

    /** Launches the app and waits until the main screen has built its map (7 s after it starts). */
    StandardRouteActivity mainScreen() {
        launch();
        advance(500);
        return (StandardRouteActivity) advance(7000);
    }

    /** Starts the activity the manifest names as MAIN/LAUNCHER. */
    Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null)
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        return start(launcher);
    }

    Activity start(Intent intent) {
        startOne(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the given time pass on the main looper, following the activities it starts. */
    public Activity advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
        return top();
    }

    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c.get() == top();
                    c.pause().stop().destroy();
                    stack.remove(c);
                    if (wasTop && !stack.isEmpty() && shadowOf(app).peekNextStartedActivity() == null)
                        stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                changed |= startOne(next);
            }
            if (!changed)
                return;
        }
    }

    private boolean startOne(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("(outside the app: " + intent + ")");
                return false;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (top() != null && !top().isFinishing())
                stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees: the top activity's and those of the dialogs showing over it. */
    List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (top() != null)
            collect(top().getWindow().getDecorView(), texts);
        for (Dialog d : dialogs())
            collect(d.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The dialogs showing over the top activity. */
    List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == top())
                shown.add(d);
        }
        return shown;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
