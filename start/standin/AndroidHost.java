/*
 * Drives an app's activities under Robolectric as Android would, and prints what a person would
 * see. Activities the app starts are taken from the application's shadow in step, built with an
 * ActivityController and kept in stack, whose last entry is on screen. Finishing activities are
 * stopped, destroyed and removed, and the one below is resumed. settle advances the main looper
 * and calls step until nothing changes, while tap, type and back search or act on the windows that
 * coveredActivity does not hide. Launching, looping, taps and back run through exitTrapped, so a
 * System.exit in the app sets exited instead of ending the JVM.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevex.sdk.LorleVex;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.core.LoginManager;
import com.lorlevex.sdk.core.PayManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part for the start and the tests, under Robolectric: it starts the activities
 * that the app asks for, finishes the ones that finish, runs the main looper while the app's HTTP
 * calls come back, and shows and taps what is on the screen as a person would.
 */
public class AndroidHost {

    /**
     * Its shadow records the activities started and the toasts shown, which step reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in start order; launch appends, step removes finished ones and restart clears
     * the list.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Each entry is the intent's action, a space, then its data URI.
     */
    private final List<String> outside = new ArrayList<>();
    /**
     * Page text by URL, so describe, which runs on every step, fetches each URL once for the
     * host's lifetime.
     */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * How many of the shadow's shown toasts are already printed; step prints only those past this
     * index.
     */
    private int toastsShown;
    /**
     * The screen text last printed; step prints screen() again only when it differs.
     */
    private String lastScreen = "";
    /**
     * Set by exitTrapped when the app calls System.exit; settle stops and back skips its step once
     * it is set, and nothing clears it.
     */
    private boolean exited;

    /**
     * Starts the manifest's launcher activity and lets the app run until it waits.
     */
    public void launch() {
        println("[android] application " + app.getClass().getName());
        // The launcher activity comes from the manifest; launch(Intent) pushes it on the stack.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /**
     * As when the person closes the app and opens it again: the process ends, and its windows and
     * the SDK's state in memory go with it; the saved preferences stay. Then the launcher starts it.
     */
    public void restart() {
        println("[android] the app's process ends");
        // A null token closes every window, those of all activities and their dialogs.
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // Controllers are dropped without stop or destroy, as a killed process gets neither
        // callback.
        stack.clear();
        // Runs before onCreate, so the application's start sees the singletons already cleared.
        resetSdk();
        app.onCreate();
        launch();
    }

    /** As after the process restarts: the SDK's state is gone, the preferences stay. */
    public static void resetSdk() {
        for (Class<?> type : new Class<?>[] {LorleVex.class, BwsSdkManager.class, AccountManager.class,
            LoginManager.class, PayManager.class}) {
            // Uses reflection, so each listed class needs a static field named "instance", or
            // setStaticField throws.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    public Activity top() {
        // Null on an empty stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The intents that left the app (browser, mail), in order.
     */
    public List<String> outside() {
        return outside;
    }

    public boolean exited() {
        return exited;
    }

    /**
     * Runs the main looper, 100 ms of app time a step, until nothing has changed for half a second.
     */
    public void settle() {
        // Wall-clock time, not looper time, of the last change step reported.
        long quietSince = System.currentTimeMillis();
        // At most 3000 rounds, which is 300 s of looper time.
        for (int i = 0; i < 3000 && !exited; i++) {
            // Advances the paused main looper's clock by 100 ms and runs the tasks that fall due.
            exitTrapped(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (i >= 20 && System.currentTimeMillis() - quietSince > 500) {
                return;
            }
            // Real time lets other threads, such as HTTP calls, finish and post their results to
            // the looper.
            sleep(10);
        }
    }

    public void tap(String label) {
        // Label mode skips EditText and matches visible text or content description.
        View view = find(label, false);
        if (view == null) {
            throw new IllegalStateException("Nothing on the screen reads \"" + label + "\"");
        }
        ViewParent parent = view.getParent();
        View child = view;
        // Climbs to the nearest AdapterView ancestor; child then ends as that list's item view.
        // With no such ancestor the loop stops at the window root's non-View parent.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        final ViewParent list = parent;
        final View item = child;
        exitTrapped(() -> {
            if (list instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                int position = adapterView.getPositionForView(item);
                // A list row is clicked through the AdapterView so its item-click listener fires,
                // as a touch on the row would.
                adapterView.performItemClick(item, position, adapterView.getItemIdAtPosition(position));
            } else {
                View target = view;
                // A label is often a TextView inside a clickable layout, so the nearest clickable
                // ancestor gets the click.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
            }
        });
    }

    public void type(String hint, String text) {
        View view = find(hint, true);
        if (view == null) {
            throw new IllegalStateException("No field on the screen is \"" + hint + "\"");
        }
        ((EditText) view).setText(text);
    }

    /**
     * The back key: a dialog on top of the activity takes it, as on Android. A loading dialog that
     * can't be cancelled lets it through to the activity, since what it waits for may never come
     * here (a web page never finishes loading).
     */
    public void back() {
        Dialog dialog = null;
        // When several dialogs qualify, the last in the shadow's shown list takes the key; dialogs
        // over covered activities and non-cancelable ones are skipped.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && !coveredActivity(shown.getWindow().getDecorView())
                && shadowOf(shown).isCancelable()) {
                dialog = shown;
            }
        }
        Dialog target = dialog;
        exitTrapped(() -> {
            if (target != null) {
                target.onBackPressed();
            } else {
                top().onBackPressed();
            }
        });
        if (!exited) {
            // One step, not settle, so a finish or start the key caused is registered while a
            // second back from the script can still follow quickly.
            step();
        }
    }

    public void pause() {
        // Throws IndexOutOfBoundsException on an empty stack.
        stack.get(stack.size() - 1).pause();
    }

    public void resume() {
        stack.get(stack.size() - 1).resume();
    }

    /**
     * What is on the screen now: the top activity's window and the dialogs, popups and floating
     * views above it.
     */
    public String screen() {
        StringBuilder builder = new StringBuilder();
        if (top() != null) {
            builder.append("screen ").append(top().getClass().getSimpleName()).append('\n');
        }
        // Windows in WindowManagerGlobal's order; the text begins, for example, "screen
        // LoginActivity" then one line per element.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getVisibility() == View.VISIBLE && !coveredActivity(root)) {
                describe(root, builder);
            }
        }
        return builder.toString();
    }

    private boolean step() {
        boolean changed = false;
        Intent next;
        // Each call pops one intent; activities launched here may start more, which the loop also
        // takes.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
            changed = true;
        }
        // Goes from the top down, so removing index i shifts no entry yet to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                // Only the top activity is resumed, so only it is paused before stop.
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    controller.pause();
                }
                // Read before destroy, since closeAll matches the activity's windows by this
                // token.
                IBinder token = controller.get().getWindow().getAttributes().token;
                controller.stop().destroy();
                // As Android does, the windows that the activity left open close with it.
                WindowManagerGlobal.getInstance().closeAll(token, controller.get().getClass().getName(), "Activity");
                // Runs what destroy and the closed windows posted before the stack changes.
                shadowOf(Looper.getMainLooper()).idle();
                stack.remove(i);
                println("[android] finished " + controller.get().getClass().getSimpleName());
                if (wasTop && !stack.isEmpty()) {
                    // The activity revealed below is resumed, as when the top activity finishes on
                    // Android.
                    stack.get(stack.size() - 1).resume();
                }
                changed = true;
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            // The toast's text comes from its shadow's "text" field by reflection.
            println("[toast] " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
            changed = true;
        }
        String screen = screen();
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            // Prefixes every line with "| ", using the multiline start anchor.
            System.out.print(screen.replaceAll("(?m)^", "| "));
            changed = true;
        }
        return changed;
    }

    private void launch(Intent intent) {
        // Only explicit intents to this package start an activity; an intent without a component
        // is never resolved and counts as outside.
        if (intent.getComponent() == null
            || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            String text = intent.getAction() + " " + intent.getData();
            outside.add(text);
            println("[android] opens outside the app: " + text);
            return;
        }
        try {
            // Throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The old top is paused before the new one is created, as Android pauses before
                // the next resumes.
                stack.get(stack.size() - 1).pause();
            }
            println("[android] activity " + type.getSimpleName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Added before setup, so an activity that starts or finishes during setup is already
            // on the stack for step.
            stack.add(controller);
            exitTrapped(() -> controller.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // An activity's window, or a dialog of it, under the top activity.
    private boolean coveredActivity(View root) {
        // An activity's dialogs carry its window token, so a match ties a dialog to that activity.
        Object token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
        // Stops before the last entry: the top activity's windows are never covered.
        for (int i = 0; i < stack.size() - 1; i++) {
            Window window = stack.get(i).get().getWindow();
            if (window.getDecorView() == root || (token != null && token == window.getAttributes().token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one line per element: an EditText as "[Code: 1234]" (hint, then text), a Button as
     * "[OK]", a non-empty TextView as its text, an ImageView by content description, a WebView as
     * its URL and page text. Only ViewGroups matching none of these are searched for children.
     */
    private void describe(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            builder.append("  [").append(((EditText) view).getHint()).append(": ")
                .append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof Button) {
            builder.append("  [").append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            builder.append("  (").append(view.getContentDescription()).append(")\n");
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            builder.append("  web page ").append(url).append('\n').append(pages.computeIfAbsent(String.valueOf(url), AndroidHost::page));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), builder);
            }
        }
    }

    private View find(String label, boolean field) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches the last window first, so a dialog's matching view wins over one in the
        // activity below it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getVisibility() == View.VISIBLE && !coveredActivity(root)) {
                View found = find(root, label, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String label, boolean field) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (field) {
            if (view instanceof EditText && label.equals(String.valueOf(((EditText) view).getHint()))) {
                return view;
            }
        } else if (!(view instanceof EditText) && ((view instanceof TextView && label.equals(((TextView) view).getText().toString()))
            || label.equals(String.valueOf(view.getContentDescription())))) {
            return view;
        }
        // Depth-first, in child order; the first match is returned.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The text of the page that a web view shows, without its tags.
    private static String page(String url) {
        // Any URL not starting with "http" yields no page text.
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Tags become spaces, whitespace at line starts and the text's end is trimmed (blank
            // lines go with it), and each line is indented four spaces under the "web page" line.
            return out.toString("UTF-8").replaceAll("<[^>]*>", " ").replaceAll("(?m)^\\s+|\\s+$", "")
                .replaceAll("(?m)^", "    ") + "\n";
        } catch (Exception e) {
            // A failed fetch becomes a line of the screen text, so describe never throws here.
            return "    (page not loaded: " + e + ")\n";
        }
    }

    /**
     * Runs an action of the person's; the app's System.exit ends the app, not the host.
     */
    private void exitTrapped(Runnable action) {
        // The manager is installed only around the action and the previous one restored in
        // finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throws out of System.exit, so the app's code unwinds instead of the JVM ending.
                throw new ExitException(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // The exit may arrive wrapped in another exception, so the whole cause chain is
            // searched.
            ExitException exit = exitCause(e);
            if (exit == null) {
                // Other runtime exceptions propagate unchanged.
                throw e;
            }
            exited = true;
            println("[android] the app exited with status " + exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static ExitException exitCause(Throwable e) {
        // Returns the first ExitException in the cause chain, or null if there is none.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ExitException) {
                return (ExitException) t;
            }
        }
        return null;
    }

    /**
     * A SecurityException, which is unchecked and is what checkExit may throw.
     */
    private static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Also used by AppStart, so all output goes to the same stream.
     */
    static void println(String line) {
        System.out.println(line);
    }
}
