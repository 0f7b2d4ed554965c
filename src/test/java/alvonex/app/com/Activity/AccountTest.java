/*
 * Robolectric tests for the account screens. Each test signs in with its own mobile number so
 * accounts don't overlap. Tests drive the screens by clicks and typed text, wait for results with
 * waitFor, and check what was stored by reading the profile back through call. They cover adding
 * and editing profile details, refusing mismatched passwords, the order of the change-password
 * checks, and the coupons screen's way back home.
 */
package alvonex.app.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import alvonex.app.com.R;
import alvonex.app.com.ShopTest;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTest {

    /**
     * Returns the "data" object of the profile reply for the signed-in user.
     */
    private JSONObject profile() throws Exception {
        return call("user/viewProfile", "user", userId()).getJSONObject("data");
    }

    /** Whether the app keeps a password in the named preferences. */
    private static boolean keptPassword(String prefs) {
        // Only the key's presence is checked, whatever its value.
        return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).contains("password");
    }

    /** Opens My Profile from the home screen's menu and returns its one row. */
    private static View profileRow(MainActivity main) {
        // clickMenuItem goes through MainActivity.onOptionsItemSelected, which swaps MyProfile
        // into the container.
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        // The fragment's list exists only after its transaction runs, so the lookup waits for it
        // before waiting on the row.
        waitFor("the profile", () -> main.findViewById(R.id.listviewDetails) != null);
        ListView list = main.findViewById(R.id.listviewDetails);
        waitFor("the profile", () -> list.getCount() == 1);
        return row(list, 0);
    }

    @Test
    public void theProfileTakesDetailsAndEditsThem() throws Exception {
        MainActivity main = (MainActivity) signIn("9000000008");
        View row = profileRow(main);
        assertEquals(": 9000000008", text(row, R.id.txt_mobile));
        // With no name saved the edit link stays hidden, so the first details go in through
        // btn_add instead.
        assertEquals(View.GONE, row.findViewById(R.id.txt_profileEdit).getVisibility());   // no name yet

        main.findViewById(R.id.btn_add).performClick();
        UserDetailsAddition details = next(main);
        type(details, R.id.edt_fname, "Asha");
        type(details, R.id.edt_lname, "Nair");
        type(details, R.id.edt_email, "asha@example.com");
        type(details, R.id.edt_password, "secret1");
        type(details, R.id.edt_passwordc, "secret1");
        details.findViewById(R.id.btn_userD).performClick();
        // The save toasts before returning home, so the test waits for the toast and then takes
        // the started activity.
        waitFor("the save", () -> "Data added".equals(ShadowToast.getTextOfLatestToast()));
        MainActivity home = next(details);
        // The profile is read from the backend, not from the screen, to show that the details were
        // stored.
        assertEquals("Nair", profile().getString("last_name"));

        View saved = profileRow(home);
        assertEquals("Asha Nair", text(saved, R.id.txt_Name));
        assertEquals(": asha@example.com", text(saved, R.id.txt_mailId));
        saved.findViewById(R.id.txt_profileEdit).performClick();
        UserDetailsAddition edit = next(home);
        // Only the first name is retyped. The assertions below show that the last name and
        // password keep their saved values.
        type(edit, R.id.edt_fname, "Asha R");                          // empty fields keep what the profile holds
        edit.findViewById(R.id.btn_userD).performClick();
        // Waiting for the started activity as well as the toast makes sure the save has finished
        // before the profile is read.
        waitFor("the edit", () -> "Data added".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(edit).peekNextStartedActivity() != null);
        JSONObject p = profile();
        assertEquals("Asha R", p.getString("first_name"));
        assertEquals("Nair", p.getString("last_name"));
        assertEquals("secret1", p.getString("password"));
        assertFalse(keptPassword("USERNAME"));                        // the device keeps no password
    }

    @Test
    public void detailsWithMismatchedPasswordsAreRefused() throws Exception {
        signIn("9000000009");
        UserDetailsAddition details = Robolectric.buildActivity(UserDetailsAddition.class).setup().get();
        type(details, R.id.edt_fname, "Asha");
        type(details, R.id.edt_password, "secret1");
        type(details, R.id.edt_passwordc, "secret2");
        details.findViewById(R.id.btn_userD).performClick();
        waitFor("the refusal", () -> "Password don't match".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
        // getString turns a stored JSON null into the text "null", so this confirms no password
        // was stored.
        assertEquals("null", profile().getString("password"));          // nothing was sent
    }

    /**
     * The screen checks in a fixed order: email, then old password, then the two new ones. Each
     * step is tried with only the earlier ones correct.
     */
    @Test
    public void changePasswordChecksTheMailTheOldPasswordAndTheNewOnes() throws Exception {
        signIn("9000000010");
        // The profile is given a known email and old password through the backend before the
        // screen opens.
        call("user/updateProfile", "user_id", userId(), "first_name", "Ravi", "last_name", "K", "email", "ravi@example.com", "password", "old1");
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // Clicks are made only once oldPasswoord has been filled from the loaded profile.
        waitFor("the profile", () -> screen.oldPasswoord != null);
        EditText mail = screen.findViewById(R.id.edt_emailP);
        EditText old = screen.findViewById(R.id.edt_oldP);

        type(screen, R.id.edt_emailP, "someone@example.com");
        screen.findViewById(R.id.btn_ChangeP).performClick();
        // An email that differs from the profile's shows as an error on the field itself, not as a
        // toast.
        assertEquals("Wrong Email", String.valueOf(mail.getError()));

        type(screen, R.id.edt_emailP, "ravi@example.com");
        type(screen, R.id.edt_oldP, "guess");
        screen.findViewById(R.id.btn_ChangeP).performClick();
        assertEquals("Old password wrong", String.valueOf(old.getError()));

        type(screen, R.id.edt_oldP, "old1");
        type(screen, R.id.edt_newP, "new1");
        type(screen, R.id.edt_confP, "new2");
        screen.findViewById(R.id.btn_ChangeP).performClick();
        waitFor("the mismatch", () -> "Passwords don't match".equals(ShadowToast.getTextOfLatestToast()));
        // The mismatch leaves the stored password unchanged.
        assertEquals("old1", profile().getString("password"));

        type(screen, R.id.edt_confP, "new1");
        screen.findViewById(R.id.btn_ChangeP).performClick();
        waitFor("the change", () -> "Password Changed".equals(ShadowToast.getTextOfLatestToast()));
        assertOpened(screen, MainActivity.class);
        JSONObject p = profile();
        // Only the password changes; the first name set above is kept.
        assertEquals("new1", p.getString("password"));
        assertEquals("Ravi", p.getString("first_name"));
        assertFalse(keptPassword("MAIL") || keptPassword("USERNAME"));

        shop.stop();                                                     // the profile can't be had
        ChangePassword offline = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(offline, R.id.edt_emailP, "ravi@example.com");
        offline.findViewById(R.id.btn_ChangeP).performClick();
        // With the profile unavailable the email can't match, so even the right address gets the
        // same error.
        assertEquals("Wrong Email", String.valueOf(((EditText) offline.findViewById(R.id.edt_emailP)).getError()));
    }

    @Test
    public void discountCouponsLeadsBackHome() {
        // Needs no sign-in; only the back image's navigation is checked.
        DiscountCoupons coupons = Robolectric.buildActivity(DiscountCoupons.class).setup().get();
        coupons.findViewById(R.id.img_backDiscount).performClick();
        assertOpened(coupons, MainActivity.class);
    }
}
