package alvonex.app.com;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alvonex.app.com.Activity.Cart;
import alvonex.app.com.Activity.CheckOut;
import alvonex.app.com.Activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTest {

    @Test
    public void theCartShowsItsItemsAmountsAndChanges() throws Exception {
        signIn("9000000002");
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "102", "cart_qty", "1");     // Sardine, 200
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "202", "cart_qty", "2");     // Carrot, 60

        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        GridView grid = cart.findViewById(R.id.gridView_cart);
        waitFor("the total", () -> grid.getCount() == 2 && !text(cart, R.id.txt_total).isEmpty());
        assertEquals("320.0", text(cart, R.id.txt_cartAmt));
        assertEquals("50", text(cart, R.id.txt_cartShipping));          // under 500: delivery is charged
        assertEquals("370.0", text(cart, R.id.txt_total));
        View sardine = row(grid, 0);
        assertEquals("Sardine", text(sardine, R.id.txt_itemcart));
        assertEquals("1.00", text(sardine, R.id.txt_cartqty));

        sardine.findViewById(R.id.txt_cartadd).performClick();           // Fish steps by 0.5
        waitFor("the new amount", () -> "420.0".equals(text(cart, R.id.txt_cartAmt)));
        assertEquals("1.5", cart().getJSONObject(0).getString("cart_qty"));
        row(grid, 1).findViewById(R.id.txt_cartremove).performClick();   // Vegetables step by 1
        waitFor("the new amount", () -> "360.0".equals(text(cart, R.id.txt_cartAmt)));

        row(grid, 1).findViewById(R.id.txt_cartdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogY).performClick();
        waitFor("the removal", () -> grid.getCount() == 1 && "300.0".equals(text(cart, R.id.txt_cartAmt)));
        assertEquals("Item removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart().length());

        assertCheckout(cart, "300.0", "50", "350.0");
    }

    /** Proceeds from the cart and checks the amount, shipping and total that checkout shows. */
    private static void assertCheckout(Cart cart, String amount, String shipping, String total) {
        cart.findViewById(R.id.btn_checkout).performClick();
        CheckOut checkOut = next(cart);
        assertEquals(amount, text(checkOut, R.id.txt_chkoutAmt));
        assertEquals(shipping, text(checkOut, R.id.txt_checkoutShipping));
        assertEquals(total, text(checkOut, R.id.txt_chkouttotal));
    }

    @Test
    public void checkoutKeepsTheDeliverySplitAroundTheFreeDeliveryMark() throws Exception {
        signIn("9000000005");
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "101", "cart_qty", "0.5");   // Seer Fish, 400
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "202", "cart_qty", "1");     // Carrot, 60

        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        waitFor("the total", () -> "510.0".equals(text(cart, R.id.txt_total)));
        assertCheckout(cart, "460.0", "50", "510.0");                   // net 460 with 50 delivery is still under 500

        row(cart.findViewById(R.id.gridView_cart), 1).findViewById(R.id.txt_cartadd).performClick();
        waitFor("the new total", () -> "520.0".equals(text(cart, R.id.txt_total)));
        assertCheckout(cart, "520.0", "0", "520.0");
    }

    @Test
    public void anEmptyCartSaysSo() {
        signIn("9000000003");
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        assertEquals("No Item in cart", dialogMessage());
        assertEquals(View.GONE, cart.findViewById(R.id.linear_cart).getVisibility());
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogButton).performClick();
        assertOpened(cart, MainActivity.class);
    }
}
