/*
 * Base class for app tests that drive real screens against a local API server. The server is
 * started once per JVM and reset before each test. Every activity is started through launch(),
 * which records its controller in LAUNCHED. next(), back() and recreate() then move those
 * controllers through their lifecycles as the system would, and settle() destroys whatever is left
 * after each test. Loaders and the HTTP queue run on other threads, so the waiting helpers idle
 * the main looper in short steps until a condition holds.
 */
package ru.renrevio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetro.android.io.IOUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.renrevio.android.sqlite.SQLiteProvider;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import stub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the API stand-in on the api_url port, reset before each test. Loaders and
 * the HTTP queue work on other threads, so waiting means idling the main looper until a condition
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server lives through all the tests in the JVM. Only its state is reset
     * between tests.
     */
    protected static ApiServer sServer;

    /**
     * Every controller made by launch(). Only close() with destroy set removes an entry.
     */
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        if (sServer == null) {
            sServer = ApiServer.start(ApiServer.PORT);
        }
        // Reset even when the server already existed, so each test starts from the same server
        // state.
        sServer.reset();
        // Made here on the test's thread, before the app's loaders can ask for it from theirs.
        Robolectric.setupContentProvider(SQLiteProvider.class, "ru.renrevio.android");
    }

    /**
     * Lets the requests still on their way land in this test, not in the next one.
     */
    @After
    public void settle() throws InterruptedException {
        // About 300 ms of idling in 10 ms steps. Replies that arrive during this time are
        // delivered now, not in the next test.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Destroyed screens stop their loaders, which would otherwise go on into the next test.
        for (ActivityController<?> controller : new ArrayList<>(LAUNCHED)) {
            close(controller, true);
        }
    }

    /**
     * Pause and stop throw if the screen is no longer running, which is expected for a screen
     * already stopped. Only a destroy removes the controller from LAUNCHED, so a screen that is
     * just stopped can still be restarted by back().
     */
    private static void close(ActivityController<?> controller, boolean destroy) {
        try {
            controller.pause().stop();
        } catch (RuntimeException | AssertionError alreadyStopped) {
            // stopped before
        }
        if (destroy) {
            try {
                controller.destroy();
            } catch (RuntimeException | AssertionError alreadyGone) {
                // destroyed before
            }
            LAUNCHED.remove(controller);
        }
    }

    /**
     * Starts an activity as the system does, and remembers it to destroy after the test.
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // With no intent, Robolectric builds a default one for the class.
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        LAUNCHED.add(controller);
        // setup() runs the activity through create, start and resume to a visible screen.
        return controller.setup().get();
    }

    /**
     * Stores the demo account's login as the login screen does, so the app starts logged in.
     */
    protected static void storeLogin() throws Exception {
        // A real POST to the server's login path, sent with the demo account's credentials.
        HttpURLConnection cn = (HttpURLConnection) new URL("http://localhost:" + ApiServer.PORT + "/api/login").openConnection();
        cn.setDoOutput(true);
        cn.getOutputStream().write(("login=" + ApiServer.DEMO_LOGIN + "&password=" + ApiServer.DEMO_PASSWORD).getBytes("UTF-8"));
        // The reply's data object is turned into content values by the same parser the app uses
        // for a login.
        ContentValues values = LastLogin.parseJson(new JSONObject(IOUtils.toString(cn.getInputStream())).getJSONObject("data"));
        // A fixed id of 1 for the stored login row.
        values.put("_id", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LastLogin.URI, values);
    }

    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // A deadline of 30 s. The loop below fails the test once it passes.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // The app's clock moves on too, so its delayed work comes due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // The short sleep gives the HTTP and loader threads time between checks.
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Waits for the activity that {@code from} starts, checks its class and builds it.
     */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        // The lambda stores the intent it finds, so it can be checked and reused after the wait.
        waitUntil(type.getSimpleName() + " to start", () ->
                (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only the class name of the intent's target is checked. Extras are not compared.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        T screen = launch(type, started[0]);
        // As the system does: the screen below stops, a finished one or a cleared task goes.
        boolean clearTask = (started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        for (ActivityController<?> controller : new ArrayList<>(LAUNCHED)) {
            Activity activity = controller.get();
            // The new screen is always skipped. When the task is cleared, every other screen is
            // stopped and destroyed. Otherwise only from is stopped, and it is destroyed only if
            // it is finishing.
            if (activity != screen && (clearTask || activity == from)) {
                close(controller, clearTask || activity.isFinishing());
            }
        }
        return screen;
    }

    /**
     * Back on {@code top}, as the system does it: {@code top} goes and {@code below} comes to the front again.
     */
    protected static void back(Activity top, Activity below) {
        // Called before the controllers are walked, as pressing back would finish the top screen.
        top.finish();
        for (ActivityController<?> controller : new ArrayList<>(LAUNCHED)) {
            if (controller.get() == top) {
                close(controller, true);
            } else if (controller.get() == below) {
                // Restart and then resume, the order in which a stopped screen comes back.
                controller.restart().resume();
            }
        }
    }

    /**
     * Recreates the screen as a rotation does, and returns the new one.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : LAUNCHED) {
            if (controller.get() == screen) {
                // recreate() keeps the same controller but gives it a new activity. The entry in
                // LAUNCHED stays valid, and the caller must use the returned screen.
                return (T) controller.recreate().get();
            }
        }
        // Only screens started through launch() or next() can be recreated.
        throw new IllegalArgumentException(screen + " was not launched");
    }

    /**
     * Waits for the dialog fragment shown under its class name and presses its positive button.
     */
    protected static void confirm(FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        final DialogFragment[] popup = new DialogFragment[1];
        // The fragment is looked up by a tag equal to its class name. The wait also needs
        // getDialog to be non-null, because the dialog exists only after the fragment has created
        // it.
        waitUntil(type.getSimpleName(), () -> (popup[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(type.getName())) != null && popup[0].getDialog() != null);
        ((AlertDialog) popup[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The visible texts of a view and its children, in view order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE adds nothing, and neither does anything below it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so blank labels do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Russian number format groups digits with a no-break space.
            texts.add(((TextView) view).getText().toString().replace('\u00a0', ' '));
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first, so texts come in the order the views appear in the
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
