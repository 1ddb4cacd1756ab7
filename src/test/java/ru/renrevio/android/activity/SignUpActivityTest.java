/*
 * Walks the sign-up form opened from the login screen through to the payment screen, checking what
 * reaches the stub API server. The first step collects the account details and enables its next
 * button only when they pass the form's checks; the second picks an OS and a server name, creates
 * the server and opens payment for it. One test recreates the screen between the steps to show the
 * entered details are kept, and another reads the offer link the form opens for each account kind.
 */
package ru.renrevio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.widget.EditTextWithLabel;
import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpActivityTest extends AppTestCase {

    private SignUpActivity mSignUp;

    @Before
    public void openSignUpFromLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.btn_sign_up).performClick();
        mSignUp = next(login, SignUpActivity.class);
        waitUntil("the form", () -> mSignUp.findViewById(R.id.btn_next) != null);
    }

    @Test
    public void organisationSignsUpWithFirstServerAndGoesToPayment() throws Exception {
        // Choosing the juridical account kind reveals the organisation fields.
        mSignUp.findViewById(R.id.rb_juridical).performClick();
        assertEquals(View.VISIBLE, mSignUp.findViewById(R.id.lay_juridical).getVisibility());
        // Latin text: on the JVM under the tests, \w of the form's patterns is ASCII only.
        field(R.id.company_name, "Romashka");
        field(R.id.inn, "7701234567");
        field(R.id.initials, "Ivan Petrov");
        field(R.id.email, "ivan@example.com");
        field(R.id.username, "abc");
        ((Spinner) mSignUp.findViewById(R.id.payment_period)).setSelection(2);
        mSignUp.findViewById(R.id.cb_offer).performClick();
        // A login, when given, is 6 to 10 characters.
        assertFalse(mSignUp.findViewById(R.id.btn_next).isEnabled());
        // Copying the demo account under "ivanpetrov" makes that login taken on the stub server,
        // so the next click is refused with the busy-login toast.
        sServer.accounts.put("ivanpetrov", sServer.account(ApiServer.DEMO_LOGIN));
        field(R.id.username, "ivanpetrov");
        assertTrue(mSignUp.findViewById(R.id.btn_next).isEnabled());
        mSignUp.findViewById(R.id.btn_next).performClick();
        waitUntil("the busy login refused", () -> "Этот логин уже занят".equals(ShadowToast.getTextOfLatestToast()));

        // With a free login the form moves to its second step, whose OS spinner is filled by a
        // loader.
        field(R.id.username, "romashka");
        mSignUp.findViewById(R.id.btn_next).performClick();
        waitUntil("the server options", () -> mSignUp.findViewById(R.id.os_spinner) != null
                && ((Spinner) mSignUp.findViewById(R.id.os_spinner)).getAdapter() != null
                && ((Spinner) mSignUp.findViewById(R.id.os_spinner)).getAdapter().getCount() == 4);
        ((Spinner) mSignUp.findViewById(R.id.os_spinner)).setSelection(0);
        ((EditText) mSignUp.findViewById(R.id.vds_name)).setText("site");
        mSignUp.findViewById(R.id.btn_create_vds).performClick();

        // The new server gets id 103, and the payment screen is opened for it through the
        // "server_id" extra.
        PaymentActivity payment = next(mSignUp, PaymentActivity.class);
        ApiServer.Account account = sServer.account("romashka");
        assertEquals("org", account.type);
        assertEquals("Romashka", account.company);
        assertEquals("7701234567", account.inn);
        ApiServer.Vds site = sServer.vds(103);
        // The server belongs to the account just created, whose kind and organisation details come
        // from the first step.
        assertEquals(account, site.owner);
        assertEquals("site", site.name);
        assertEquals(103, payment.getIntent().getLongExtra("server_id", 0));
        final Spinner periods = (Spinner) payment.findViewById(R.id.payment_spinner);
        assertEquals(2, periods.getSelectedItemPosition());
        // 3 x 350 less 5 %.
        waitUntil("3 months with their discount", () -> texts(periods).toString().contains("997,50"));
    }

    @Test
    public void personKeepsTheFormAfterTheScreenIsRecreated() throws Exception {
        // No account kind is chosen here and no login is given, so the account is created as a
        // person and is found only through the new server's owner.
        field(R.id.initials, "Ivan Petrov");
        field(R.id.email, "ivan@example.com");
        mSignUp.findViewById(R.id.cb_offer).performClick();
        mSignUp.findViewById(R.id.btn_next).performClick();
        waitUntil("the server options", () -> mSignUp.findViewById(R.id.vds_name) != null);
        // The screen is recreated on the second step; the first step's details must survive it, as
        // the owner's name and e-mail below show.
        final SignUpActivity recreated = recreate(mSignUp);
        waitUntil("the systems", () -> ((Spinner) recreated.findViewById(R.id.os_spinner)).getAdapter() != null
                && ((Spinner) recreated.findViewById(R.id.os_spinner)).getAdapter().getCount() == 4);
        ((Spinner) recreated.findViewById(R.id.os_spinner)).setSelection(0);
        ((EditText) recreated.findViewById(R.id.vds_name)).setText("site");
        recreated.findViewById(R.id.btn_create_vds).performClick();
        next(recreated, PaymentActivity.class);
        ApiServer.Account account = sServer.vds(103).owner;
        assertEquals("person", account.type);
        assertEquals("Ivan Petrov", account.name);
        assertEquals("ivan@example.com", account.email);
    }

    @Test
    public void offerLinkFollowsKindOfAccount() throws Exception {
        mSignUp.findViewById(R.id.offer).performClick();
        assertEquals("http://localhost:8765/offer/person", offer());
        mSignUp.findViewById(R.id.rb_juridical).performClick();
        mSignUp.findViewById(R.id.offer).performClick();
        assertEquals("http://localhost:8765/offer/org", offer());
    }

    /**
     * Reads the activity the offer link started: a chooser whose wrapped intent views the offer
     * address, which is returned.
     */
    private String offer() {
        Intent chooser = shadowOf(mSignUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * Every form field is an EditTextWithLabel, so text is set through it rather than through a
     * plain EditText.
     */
    private void field(int id, String text) {
        ((EditTextWithLabel) mSignUp.findViewById(id)).setText(text);
    }
}
