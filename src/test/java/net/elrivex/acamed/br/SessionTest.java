/*
 * Robolectric tests that drive the app's session flow: splash, guide pager, login, password
 * reminder, navigation drawer and logout. Each test starts activities with the inherited start
 * helper, acts through views and menu items, and then waits with pass or waitFor until the
 * asynchronous steps show their effect. Saved login state is checked by reading it back through a
 * fresh AuthModel. The shadows only record started activities, so results travel between screens
 * through receiveResult. The private helpers build the BootActivity and DetailActivity intents,
 * fill in forms and find the ConfirmDialogFragment that is showing.
 */
package net.elrivex.acamed.br;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import net.elrivex.acamed.br.activities.BootActivity;
import net.elrivex.acamed.br.activities.DetailActivity;
import net.elrivex.acamed.br.activities.SplashActivity;
import net.elrivex.acamed.br.activities.TopActivity;
import net.elrivex.acamed.br.commons.ConfirmDialogFragment;
import net.elrivex.acamed.br.commons.FragmentCreator;
import net.elrivex.acamed.br.commons.TokenInfo;
import net.elrivex.acamed.br.fragments.boot.GuideFragment;
import net.elrivex.acamed.br.fragments.boot.LoginFragment;
import net.elrivex.acamed.br.fragments.boot.PasswordReminderFragment;
import net.elrivex.acamed.br.models.AuthModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 6: launch, guide, login, password reminder, drawer, logout.
 */
public class SessionTest extends AppTestBase {

    // ---------------------------------------------------------------- job 1: launch

    @Test
    public void withoutSavedLoginSplashOpensTopAfterTwoSecondsAndTopOpensTheGuide() {
        // Passing null starts the splash screen without an intent. Nothing must have started after
        // 1900, and TopActivity must have started by 2100, so the switch falls in between.
        SplashActivity splash = start(SplashActivity.class, null);
        pass(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        pass(200);
        // getNextStartedActivity consumes the recorded intent, while the peek above leaves it in
        // place.
        Intent top = shadowOf(splash).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TopActivity topActivity = start(TopActivity.class, top);
        // With no saved login, TopActivity at once asks for the boot screen with request code
        // 1000. The intent carries the GuideFragment itself as a Serializable extra.
        ShadowActivity.IntentForResult boot = shadowOf(topActivity).getNextStartedActivityForResult();
        assertEquals(BootActivity.class.getName(), boot.intent.getComponent().getClassName());
        assertEquals(1000, boot.requestCode);
        assertTrue(boot.intent.getSerializableExtra("BOOT_FRAGMENT") instanceof GuideFragment);
    }

    @Test
    public void withSavedLoginSplashReLogsInWithNewTokensAndOpensTop() {
        // The login helper leaves a saved login behind, so the splash screen takes its re-login
        // path and does not wait on the timer.
        TokenInfo old = login();
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);

        assertEquals(TopActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        TokenInfo renewed = new AuthModel(mApp).getToken();
        // A successful re-login must store a different token_user than the one the earlier login
        // saved.
        assertNotEquals(old.getTokenUser(), renewed.getTokenUser());
        assertEquals("Dr. Rafael Almeida", renewed.getName());
    }

    @Test
    public void reLoginThatTheServerRefusesStillOpensTop() {
        login();
        TokenInfo stale = new AuthModel(mApp).getToken();
        // Changing the reset token and writing it back as Gson JSON under "TokenInfo" makes the
        // next re-login fail. That saved form is what AuthModel reads afterwards.
        stale.setTokenReset("unknown");
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString("TokenInfo", new com.google.gson.Gson().toJson(stale)).commit();

        SplashActivity splash = start(SplashActivity.class, null);
        waitFor(splash::isFinishing);
        assertEquals(TopActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A refused re-login still finishes the splash screen and leaves the saved token_user as
        // it was.
        assertEquals(stale.getTokenUser(), new AuthModel(mApp).getTokenUser());
    }

    // ---------------------------------------------------------------- job 2: guide

    @Test
    public void guideAdvancesEveryThreeSecondsSwallowsBackAndOpensLogin() {
        BootActivity boot = startBoot();
        ViewPager pager = boot.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(boot.findViewById(R.id.view_indicator).isShown());

        // The guide's timer runs on real time.
        assertEquals(0, pager.getCurrentItem());
        // Pages 1, 2, 3 and then 0 show that the pager wraps after its fourth page. Each page gets
        // up to 90 rounds of 50 ms real sleep, about 4.5 s, which covers one 3-second step.
        for (int page : new int[] {1, 2, 3, 0}) {
            // Each round also calls pass(20) so the main looper can run what the real-time timer
            // posted.
            for (int i = 0; i < 90 && pager.getCurrentItem() != page; i++) {
                sleep(50);
                pass(20);
            }
            assertEquals(page, pager.getCurrentItem());
        }

        // Rebuilt (a rotation), the guide stops its old timer: the old pager stays still.
        boot = controller(boot).recreate().get();
        int shown = pager.getCurrentItem();
        for (int i = 0; i < 80; i++) {
            sleep(50);
            pass(20);
        }
        assertEquals(shown, pager.getCurrentItem());

        // dispatchKeyEvent returning true means the back press was consumed, and the activity must
        // not be finishing afterwards.
        assertTrue(boot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        pass(100);
        assertFalse(boot.isFinishing());

        boot.findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(boot).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginFragment.class.getName(), login.intent.getStringExtra("DETAIL_FRAGMENT"));
        // A request started from a support Fragment carries the fragment's index in the upper 16
        // bits of the request code, so only the low 16 bits are compared with 1000.
        assertEquals(1000, login.requestCode & 0xffff);
    }

    // ---------------------------------------------------------------- job 3: login

    @Test
    public void loginClosesTheBootScreensShowsTheUserInTheDrawerAndLoadsTheHomeFeed() {
        TopActivity top = start(TopActivity.class, null);
        ShadowActivity.IntentForResult bootIntent = shadowOf(top).getNextStartedActivityForResult();
        // The boot and login screens are started by hand from the intents the previous screen
        // recorded, which forms the whole chain top → boot → login.
        BootActivity boot = start(BootActivity.class, bootIntent.intent);
        boot.findViewById(R.id.button).performClick();
        ShadowActivity.IntentForResult loginIntent = shadowOf(boot).getNextStartedActivityForResult();
        DetailActivity login = start(DetailActivity.class, loginIntent.intent);

        submitLogin(login, EMAIL, PASSWORD);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Results are handed up by hand, login to boot and then boot to top. The assertions
        // require that boot finishes with RESULT_OK as soon as it receives the login result.
        shadowOf(boot).receiveResult(loginIntent.intent, Activity.RESULT_OK, null);
        assertTrue(boot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(boot).getResultCode());
        shadowOf(top).receiveResult(bootIntent.intent, Activity.RESULT_OK, null);

        assertEquals("Dr. Rafael Almeida", text(top, R.id.drawer_profile_name));
        assertEquals(EMAIL, text(top, R.id.drawer_profile_email));
        ListView list = top.findViewById(R.id.list);
        // A count above 1 waits for the home feed to load, rather than only for an adapter to be
        // set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    @Test
    public void wrongPasswordKeepsTheFormOpenAndSaysSo() {
        DetailActivity login = startLogin();
        submitLogin(login, EMAIL, "errada");
        TextView error = login.findViewById(R.id.login_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(login.getString(R.string.login_fail), error.getText().toString());
        assertEquals(EMAIL, text(login, R.id.email));
        assertFalse(login.isFinishing());
        // chkSave being false shows that the failed login stored nothing.
        assertFalse(new AuthModel(mApp).chkSave());
    }

    @Test
    public void aLoginAnswerThatIsNotSuccessOrLacksAFieldSavesNothing() {
        // A one-element array lets the anonymous callback increase the count from inside the inner
        // class.
        final int[] fails = {0};
        AuthModel model = new AuthModel(mApp, new CountingCallbacks() {
            @Override
            public void loginFail() {
                fails[0]++;
            }
        });
        String message = "\"message\":{\"responseType\":\"%s\",\"responseMessage\":\"x\"}";
        String fields = "\"name\":\"N\",\"email\":\"e@x\",\"token_user\":\"t\",\"token_reset\":\"r\"";
        // The first answer has every field and a photo but responseType ERROR. The second is
        // SUCCESS but has no photo. Each must call loginFail once, giving 2.
        model.callbackObject(0, "[{" + String.format(message, "ERROR") + "," + fields + ",\"photo\":{\"url\":\"u\"}}]");
        model.callbackObject(0, "[{" + String.format(message, "SUCCESS") + "," + fields + "}]");

        assertEquals(2, fails[0]);
        assertFalse(model.chkSave());
    }

    // ---------------------------------------------------------------- job 4: password reminder

    @Test
    public void reminderShowsTheSentNoticeForAKnownEmailAndTheServersMessageForAnUnknownOne() {
        DetailActivity login = startLogin();
        login.findViewById(R.id.password_reminder_button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordReminderFragment.class.getName(), intent.getStringExtra("DETAIL_FRAGMENT"));
        DetailActivity reminder = start(DetailActivity.class, intent);

        // For an unknown address the dialog shows the server's own message. Confirming it leaves
        // the reminder screen open.
        ConfirmDialogFragment refused = sendReminder(reminder, "ninguem@example.com");
        assertEquals("E-mail não cadastrado.", text(refused.getView(), R.id.confirm_text));
        refused.getView().findViewById(R.id.confirm_button).performClick();
        pass(100);
        assertFalse(reminder.isFinishing());

        ConfirmDialogFragment sent = sendReminder(reminder, "clara.mendes@example.com");
        assertEquals(reminder.getString(R.string.sent_a_password), text(sent.getView(), R.id.confirm_text));
        sent.getView().findViewById(R.id.confirm_button).performClick();
        // Only the confirm after a successful send finishes the reminder screen.
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void reminderWithoutAnAnswerFromTheServerShowsTheAppsOwnError() {
        DetailActivity reminder = startDetail(PasswordReminderFragment.class.getName());
        // The host property is set to loopback port 1 after the screen starts, so the request is
        // expected to fail to connect. The dialog then shows the app's error_occurred text.
        System.setProperty("acamed.host", "http://127.0.0.1:1");
        ConfirmDialogFragment dialog = sendReminder(reminder, EMAIL);
        assertEquals(reminder.getString(R.string.error_occurred), text(dialog.getView(), R.id.confirm_text));
    }

    // ---------------------------------------------------------------- job 5: drawer

    @Test
    public void drawerListsItsEntriesAndEachShowsItsScreenAndTitle() {
        login();
        TopActivity top = start(TopActivity.class, null);
        ListView drawer = top.findViewById(R.id.drawer_list);
        // The drawer has 17 rows, and each row's title comes from FragmentCreator.getTitles in the
        // same order.
        assertEquals(17, drawer.getAdapter().getCount());
        for (int i = 0; i < 17; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(top.getString(FragmentCreator.getTitles().get(i)), text(row, R.id.menu_title));
        }

        // Row 16 (logout) and the rows FragmentCreator marks as etc open no screen, so they are
        // skipped. Each remaining row must set the title and put a fragment of the matching class,
        // with a view, into the container.
        for (int i = 0; i < 16; i++) {
            if (FragmentCreator.isEtc(i)) {
                continue;
            }
            drawer.performItemClick(null, i, i);
            pass(100);
            assertEquals(top.getString(FragmentCreator.getTopFragmentTitle(i)), top.getTitle().toString());
            Fragment shown = top.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(FragmentCreator.createTopFragment(i).getClass(), shown.getClass());
            assertNotNull(shown.getView());
        }
    }

    @Test
    public void drawerRowsHaveTheirStylesAndOnlyAChosenScreenMovesTheHighlight() {
        login();
        TopActivity top = start(TopActivity.class, null);
        ListView drawer = top.findViewById(R.id.drawer_list);

        drawer.performItemClick(null, 3, 3);
        drawer.performItemClick(null, 9, 9);  // the etc heading: nothing happens
        drawer.performItemClick(null, 16, 16); // logout: asks, the highlight stays
        pass(100);
        // After clicks on rows 3, 9 and 16, the title still belongs to row 3, the forum screen.
        assertEquals(top.getString(R.string.menu_title_forum), top.getTitle().toString());
        for (int i = 0; i < 17; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            // Expected colours: the chosen row 3 uses drawer_selected_text, row 8 white, the
            // heading at row 9 grey, and every other row black.
            int color = i == 3 ? R.color.drawer_selected_text : i == 8 ? R.color.white : i == 9 ? R.color.grey : R.color.black;
            assertEquals("row " + i, top.getResources().getColor(color),
                    ((TextView) row.findViewById(R.id.menu_title)).getCurrentTextColor());
            // Only row 3 may have a background. Row 9 is excluded from the check, so its
            // background is not tested.
            assertEquals("row " + i, i == 3, row.getBackground() != null && i != 9);
        }
    }

    // ---------------------------------------------------------------- job 6: logout

    @Test
    public void logoutOkClearsTheSavedLoginAndShowsTheGuideCancelKeepsEverything() {
        login();
        TopActivity top = start(TopActivity.class, null);
        ListView drawer = top.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 1, 1);
        pass(100);

        drawer.performItemClick(null, 16, 16);
        pass(100);
        // android.R.id.button2 is the AlertDialog's negative button. Cancelling keeps the saved
        // login, starts nothing and leaves the earlier case screen's title.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        pass(100);
        assertTrue(new AuthModel(mApp).chkSave());
        assertNull(shadowOf(top).peekNextStartedActivityForResult());
        assertEquals(top.getString(R.string.menu_title_case), top.getTitle().toString());

        drawer.performItemClick(null, 16, 16);
        pass(100);
        // android.R.id.button1 is the positive button. Confirming clears the saved login, asks for
        // the guide again and switches the title to home.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        pass(500);
        assertFalse(new AuthModel(mApp).chkSave());
        ShadowActivity.IntentForResult boot = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(BootActivity.class.getName(), boot.intent.getComponent().getClassName());
        assertTrue(boot.intent.getSerializableExtra("BOOT_FRAGMENT") instanceof GuideFragment);
        assertEquals(top.getString(R.string.menu_title_home), top.getTitle().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The checked InterruptedException is rethrown unchecked so that callers and test
            // methods need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private BootActivity startBoot() {
        // This builds the same extra that TopActivity sends: the GuideFragment as a Serializable
        // under "BOOT_FRAGMENT".
        Intent intent = new Intent(mApp, BootActivity.class).putExtra("BOOT_FRAGMENT", new GuideFragment());
        return start(BootActivity.class, intent);
    }

    private DetailActivity startLogin() {
        return startDetail(LoginFragment.class.getName());
    }

    private DetailActivity startDetail(String fragment) {
        Intent intent = new Intent(mApp, DetailActivity.class).putExtra("DETAIL_FRAGMENT", fragment)
                .putExtra("DETAIL_TITLE", "t").putExtra("DETAIL_ARGS", new android.os.Bundle());
        return start(DetailActivity.class, intent);
    }

    private void submitLogin(DetailActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The form is filled in before the click, so the button reads the typed email and
        // password.
        login.findViewById(R.id.login_button).performClick();
    }

    private ConfirmDialogFragment sendReminder(DetailActivity reminder, String email) {
        ((EditText) reminder.findViewById(R.id.email)).setText(email);
        // clickMenuItem returns whether the send action was handled. The dialog then appears after
        // the request answers, hence the wait.
        assertTrue(shadowOf(reminder).clickMenuItem(R.id.action_send));
        waitFor(() -> confirmDialog(reminder) != null);
        return confirmDialog(reminder);
    }

    private static ConfirmDialogFragment confirmDialog(FragmentActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts only once it has a view and its dialog is showing, so an
            // earlier dialog that was dismissed is not returned.
            if (f instanceof ConfirmDialogFragment && f.getView() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (ConfirmDialogFragment) f;
            }
        }
        // The null result means no dialog is showing yet. The waitFor in sendReminder relies on
        // this.
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload reads from a row or dialog view instead of an activity. The id must name a
     * TextView, or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** AuthModel callbacks that do nothing unless overridden. */
    private static class CountingCallbacks implements AuthModel.Callbacks {
        /**
         * Every callback is empty, so a test overrides only the one it counts, as the login-answer
         * test does with loginFail.
         */
        public void loginSuccessful() { }
        public void loginFail() { }
        public void reLoginSuccessful() { }
        public void reLoginFail() { }
        public void recoverPasswordSuccessful() { }
        public void recoverPasswordFail(String errorMessage) { }
    }
}
