/*
 * Plays the app as a launcher would for at most 60 steps. Each step builds any pending intent into
 * a new activity on a simulated stack, runs the paused main looper, prints the screen and saves a
 * screenshot when describe's text changes, and taps requested texts that find locates. It then
 * handles what the top activity did: explicit starts are queued for the next step with their
 * request code, and implicit intents are printed and answered with a permission grant when one was
 * asked. Finished activities are torn down and, if they were started for a result, their result
 * goes to the activity below.
 */
package com.ralvenor.huanling;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part only. It launches the launcher activity of the manifest, runs the
 * main looper as time passes, follows each activity the app starts by itself, and prints each screen it
 * reaches (activity, fragments, visible texts), saving a screenshot of it to target/screens/.
 * Texts given in -Dstart.taps (comma separated) are tapped when a screen shows them, as a user would.
 * Run: mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartExample {

    /**
     * A relative path, so it resolves against the working directory the run starts in.
     */
    private final File screens = new File("target/screens");
    /**
     * Goes up only when the description changes, so screenN.png matches the printed "screen N".
     */
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Grants up front every permission the manifest requests, so runtime checks pass.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        List<String> taps = new ArrayList<>();
        // Empty pieces from an unset property or stray commas are dropped; "A,,B" yields [A, B].
        for (String t : System.getProperty("start.taps", "").split(",")) if (!t.isEmpty()) taps.add(t);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1 marks a plain start; a code of 0 or more means the activity was started for a result.
        int nextRequest = -1;
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        // Runs parallel to stack: requests.get(i) is the code the activity at stack index i was
        // started with.
        List<Integer> requests = new ArrayList<>();
        String last = "";
        // The 60-step cap ends the run even if the app never finishes.
        for (int step = 0; step < 60; step++) {
            if (next != null) {
                stack.add(Robolectric.buildActivity(classOf(next), next).setup());
                requests.add(nextRequest);
                next = null;
            }
            // Runs tasks due over 500 ms of virtual time, sleeps 100 ms of real time for
            // background threads, then idles again to run whatever they posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Activity current = stack.get(stack.size() - 1).get();
            String screen = describe(current);
            // Printing only on change keeps a screen that stays put over many steps to a single
            // entry.
            if (!screen.equals(last)) {
                System.out.println("== screen " + (++shot) + ": " + screen);
                save(current);
                last = screen;
            }
            // Iterates over a copy because matched texts are removed inside the loop; each text is
            // tapped at most once.
            for (String t : new ArrayList<>(taps)) {
                View v = find(current.getWindow().getDecorView(), t);
                if (v != null) {
                    System.out.println("-- tap \"" + t + "\"");
                    v.performClick();
                    taps.remove(t);
                }
            }
            // Read before the plain start record, so the request code can travel with the start
            // queued below.
            ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            Intent started = shadowOf(current).getNextStartedActivity();
            // An intent without a component is implicit, such as a system action, so it is printed
            // but not built.
            if (started != null && started.getComponent() == null) {
                System.out.println("-> sends " + started.getAction());
                ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
                if (asked != null && asked.requestedPermissions.length > 0) {
                    // The host's permission dialog: every permission asked for is granted.
                    int[] granted = new int[asked.requestedPermissions.length];
                    current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                }
            } else if (started != null) {
                System.out.println("-> starts " + started.getComponent().getClassName());
                // Only one start per step is kept, and it is built at the top of the next step.
                next = started;
                nextRequest = forResult != null ? forResult.requestCode : -1;
            }
            // The host ends finished activities and hands their result to the one below.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing()) continue;
                System.out.println("<- finishes " + a.getClass().getName());
                int request = requests.remove(i);
                stack.remove(i).pause().stop().destroy();
                // A result goes back only when the activity was started for one and an activity
                // lies below it.
                if (request >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(),
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
            if (stack.isEmpty() && next == null) {
                System.out.println("== the app has ended");
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the explicit component; throws ClassNotFoundException if it is
        // not on the classpath.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getName());
        if (activity.isFinishing()) sb.append(" (finishing)");
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only visible fragments are listed, so hidden ones beneath do not change the
                // description.
                if (f.isVisible()) sb.append(" / ").append(f.getClass().getSimpleName());
            }
        }
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return sb.append(" ").append(texts).toString();
    }

    private static void texts(View v, List<String> out) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // A WebView has no TextView children to read, so its URL is what marks a web screen.
        if (v instanceof WebView && ((WebView) v).getUrl() != null) out.add("page " + ((WebView) v).getUrl());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Needs an exact full-text match; the first hit in depth-first order is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size and createBitmap would throw, so no file is
        // written then.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, "screen" + shot + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
