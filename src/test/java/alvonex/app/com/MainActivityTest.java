package alvonex.app.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import alvonex.app.com.Activity.Cart;
import alvonex.app.com.Activity.ChangePassword;
import alvonex.app.com.Activity.DeliveryAddress;
import alvonex.app.com.Activity.DiscountCoupons;
import alvonex.app.com.Activity.HomeActivity;
import alvonex.app.com.Activity.MainActivity;
import alvonex.app.com.Activity.MyOrders;
import alvonex.app.com.fragments.Home;
import alvonex.app.com.fragments.MyProfile;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTest {

    @Test
    public void showsHomeAndItsMenuOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        ViewPager pager = main.findViewById(R.id.pager);
        waitFor("categories and banners", () -> grid.getCount() == 2 && pager.getAdapter().getCount() == 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Home);

        shadowOf(main).clickMenuItem(R.id.menu_profile);
        waitFor("profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyProfile);

        int[] items = {R.id.menu_cart, R.id.menu_orders, R.id.menu_address, R.id.menu_password, R.id.menu_coupons};
        Class<?>[] screens = {Cart.class, MyOrders.class, DeliveryAddress.class, ChangePassword.class, DiscountCoupons.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertOpened(main, screens[i]);
        }
        shadowOf(main).clickMenuItem(R.id.menu_home);
        waitFor("home again", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Home
                && ((GridView) main.findViewById(R.id.gridView)).getCount() == 2);
    }

    @Test
    public void homeScreensStopPagingTheirBannersWhenTheyGo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home home = (Home) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        waitFor("profile", () -> home.getView() == null);
        assertStopped(home);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.destroy();
        assertStopped(controller.get());
    }

    /** A cancelled Timer takes no more tasks. */
    private static void assertStopped(Object screen) throws Exception {
        Field field = screen.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((Timer) field.get(screen)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException stopped) {
            return;
        }
        fail("the banner timer still runs");
    }

    @Test
    public void anEarlierHomeKeepsPagingWhileHomeReopens() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = first.findViewById(R.id.pager);
        waitFor("banners", () -> pager.getAdapter().getCount() == 2);
        Robolectric.buildActivity(MainActivity.class).setup();        // reloads the banner list that both homes show
        pager.setCurrentItem(1, true);                                // as the first home's timer does
        assertEquals(1, pager.getCurrentItem());
    }
}
