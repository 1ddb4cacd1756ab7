/*
 * Tests the login flow: the splash sends a user with no stored login to the login screen, leaving
 * the splash during its delay opens nothing, and a good login reaches the main screen. A wrong
 * password shows the API's error text and stores nothing. enter fills the two fields and clicks
 * the enter button.
 */
package ru.renrevio.android.activity;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import stub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void splashWithoutStoredLoginOpensLogin() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Fails unless the splash starts LoginActivity.
        next(splash, LoginActivity.class);
        // Back from the next screen does not come back to the splash.
        assertTrue((splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0).flags
                & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void splashLeftDuringItsDelayOpensNothing() throws Exception {
        final SplashActivity splash = launch(SplashActivity.class, null);
        // Back is pressed only after the stored login has been read, so the splash is inside its
        // delay.
        waitUntil("the stored login read", () -> !splash.getSupportLoaderManager().hasRunningLoaders());
        back(splash, null);
        // The main looper runs two seconds past the back press, and no activity may have been
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginStoresSessionAndOpensMainWithServers() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        enter(login, ApiServer.DEMO_LOGIN, ApiServer.DEMO_PASSWORD);

        MainActivity main = next(login, MainActivity.class);
        final ListView servers = (ListView) main.findViewById(R.id.vds_list);
        // The demo account has two servers, "web" first and "db" second.
        waitUntil("the server list", () -> servers.getCount() == 2);
        assertTrue(texts(servers.getAdapter().getView(0, null, servers)).contains("web"));
        assertTrue(texts(servers.getAdapter().getView(1, null, servers)).contains("db"));
    }

    @Test
    public void wrongPasswordStaysOnLoginAndShowsApiMessage() throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null);
        enter(login, ApiServer.DEMO_LOGIN, "wrong");

        // The expected toast is the error_codes entry at index BAD_LOGIN.
        final String expected = login.getResources().getStringArray(R.array.error_codes)[ApiServer.BAD_LOGIN];
        waitUntil("the error toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A failed login leaves the LastLogin table empty.
        try (Cursor stored = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LastLogin.URI, null, null, null, null)) {
            assertEquals(0, stored.getCount());
        }
    }

    private static void enter(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // performClick returns true only when the button has a click listener.
        assertTrue(login.findViewById(R.id.btn_enter).performClick());
    }
}
