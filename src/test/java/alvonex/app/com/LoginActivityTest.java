package alvonex.app.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvonex.app.com.Activity.LoginActivity;
import alvonex.app.com.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ShopTest {

    @Test
    public void aNumberSignsInAndHomeShowsTheShop() throws Exception {
        MainActivity main = (MainActivity) signIn("9876543210");
        assertEquals("9876543210", call("user/viewProfile", "user", userId()).getJSONObject("data").getString("mobile"));

        GridView grid = main.findViewById(R.id.gridView);
        ViewPager pager = main.findViewById(R.id.pager);
        waitFor("categories and banners", () -> grid.getCount() == 2 && pager.getAdapter().getCount() == 2);
        assertEquals("Fish", text(row(grid, 0), R.id.catname));
        assertEquals("Vegetables", text(row(grid, 1), R.id.catname));

        // the same number signs in as the same user
        String first = userId();
        signIn("9876543210");
        assertEquals(first, userId());
    }

    @Test
    public void anEmptyNumberIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        waitFor("nothing", () -> true);

        assertNotNull(((EditText) login.findViewById(R.id.edt_mobile)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", userId());
        assertEquals("1", call("user/insertMobile", "mobile", "1").getString("user_id"));   // nobody signed up before
    }
}
