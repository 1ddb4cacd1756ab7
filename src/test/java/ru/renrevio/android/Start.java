/*
 * Runs the app from its splash screen as a test and follows every activity it starts until none
 * follows. It then prints the last activity's name and texts and renders its decor view to a PNG
 * file. The loop relies on await, which turns the AssertionError that waitUntil gives up with into
 * a null meaning that the screen has settled.
 */
package ru.renrevio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import ru.renrevio.android.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host's part only. It launches SplashActivity against the API
 * stand-in, follows the activities the app starts until the screen settles, then prints the
 * screen's activity and texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = launch(SplashActivity.class, null);
        // Each started intent is launched as it stands, with the class named by its component, so
        // its extras reach the next screen.
        for (Intent next = await(activity); next != null; next = await(activity)) {
            activity = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        // The bitmap matches the decor view's laid-out size, and the whole window is drawn into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * @return the next activity the screen starts, or null once it has started none for a while.
     */
    private static Intent await(Activity activity) throws Exception {
        // The array lets the lambda hand back the intent it found while polling.
        final Intent[] next = new Intent[1];
        try {
            // Polling ends when an intent appears, and waitUntil's AssertionError on timeout
            // counts as no further activity.
            waitUntil("", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        } catch (AssertionError settled) {
            return null;
        }
        return next[0];
    }
}
