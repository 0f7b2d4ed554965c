/*
 * Robolectric tests for checkout and the orders that follow it. A shared helper signs in,
 * optionally stores an address, puts two products in the cart and opens checkout from the cart
 * screen. The tests cover an apartment address with a coupon and card payment, and refusals for a
 * bad coupon, a missing address and a lost network. They also follow an order through MyOrders and
 * OrderDetail to cancellation, including a second screen that tries to cancel the same order.
 */
package alvonex.app.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alvonex.app.com.R;
import alvonex.app.com.ShopTest;

@RunWith(RobolectricTestRunner.class)
public class CheckOutAndOrdersTest extends ShopTest {

    /** Signs in with Sardine and Carrots in the cart (320, 50 delivery) and goes from the cart to checkout. */
    private CheckOut checkOut(String mobile, boolean withAddress) throws Exception {
        signIn(mobile);
        // The address stored here shows up as the billing address without being picked, which the
        // last test relies on.
        if (withAddress) {
            addAddress("Ravi", mobile, "Rose Villa", "Yes");
        }
        // Item 102 once and item 202 twice make up the 320 named above; the delivery charge brings
        // checkout to 370.
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "102", "cart_qty", "1");
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "202", "cart_qty", "2");
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        waitFor("the total", () -> !text(cart, R.id.txt_total).isEmpty());
        cart.findViewById(R.id.btn_checkout).performClick();
        CheckOut checkOut = next(cart);
        // Both items must be in checkout's data before a test acts on the screen.
        waitFor("the cart's items", () -> checkOut.data.size() == 2);
        return checkOut;
    }

    @Test
    public void anApartmentAddressAndACouponPlaceTheOrder() throws Exception {
        CheckOut checkOut = checkOut("9000000004", false);
        // 320 for the items plus 50 delivery.
        assertEquals("370.0", text(checkOut, R.id.txt_chkouttotal));

        // Choosing apartment opens an address dialog whose building field offers suggestions, two
        // of them here.
        checkOut.findViewById(R.id.radio_apartment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView apartment = dialog.findViewById(R.id.edt_address12);
        waitFor("apartments", () -> apartment.getAdapter().getCount() == 2);
        apartment.setText("Palm Towers");
        // The listener is called directly with position 0, as a tap on the first suggestion would
        // be. The street field is then filled from that choice.
        apartment.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor("its street", () -> "MG Road".equals(text(dialog.getWindow().getDecorView(), R.id.edt_streetadd2)));
        View form = dialog.getWindow().getDecorView();
        type(form, R.id.edt_fname2, "Asha");
        type(form, R.id.edt_houseNo2, "4B");
        type(form, R.id.edt_state2, "Kerala");
        type(form, R.id.edt_phn2, "9000000004");
        type(form, R.id.edt_email2, "asha@example.com");
        // The positive button writes the dialog's address into checkout's billing address.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the address", () -> text(checkOut, R.id.txt_billingAddress).startsWith("Asha"));
        assertTrue(text(checkOut, R.id.txt_billingAddress).contains("Palm Towers, 4B, MG Road\nKochi"));

        type(checkOut, R.id.edt_coupon, "FRESH50");
        checkOut.findViewById(R.id.btn_applycoupon).performClick();
        waitFor("the discount", () -> "Discount of 50 Rs applied".equals(text(checkOut, R.id.txt_coupon)));
        // 370 less the 50 coupon shows as 320.0, with the discount beside it.
        assertEquals("320.0 (-50)", text(checkOut, R.id.txt_chkouttotal));

        checkOut.findViewById(R.id.radio_card).performClick();
        checkOut.findViewById(R.id.btn_placeOrder).performClick();
        assertFalse(checkOut.findViewById(R.id.btn_placeOrder).isEnabled());   // no second order while this one goes
        assertEquals("Order placed successfully", dialogMessage());
        assertEquals("Order Placed Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject order = call("ProductOrder/viewOrder", "user_id", userId()).getJSONArray("orderArray").getJSONObject(0);
        // Net amount and grand total are both 320: the coupon's 50 offsets the 50 delivery.
        assertEquals("320", order.getString("net_amount"));
        assertEquals("320", order.getString("grand_total"));
        assertEquals("Asha", order.getString("billing_first_name"));
        // The card radio is stored as this payment mode text.
        assertEquals("card on payment", order.getString("payment_mode"));
        // Placing the order empties the cart on the backend.
        assertEquals(0, cart().length());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogButton).performClick();
        assertOpened(checkOut, MainActivity.class);
    }

    @Test
    public void aBadCouponAndAnOrderWithoutAddressAreRefused() throws Exception {
        CheckOut checkOut = checkOut("9000000005", false);
        EditText coupon = checkOut.findViewById(R.id.edt_coupon);
        coupon.setText("NOPE");
        checkOut.findViewById(R.id.btn_applycoupon).performClick();
        assertEquals("Invalid coupon code", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogButton).performClick();
        // Dismissing the invalid-coupon dialog clears the code and leaves the total at 370.0.
        assertEquals("", coupon.getText().toString());
        assertEquals("370.0", text(checkOut, R.id.txt_chkouttotal));

        checkOut.findViewById(R.id.btn_placeOrder).performClick();
        // Without an address, no order is created and both cart lines remain.
        waitFor("the refusal", () -> "Please add a delivery address".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray orders = call("ProductOrder/viewOrder", "user_id", userId()).getJSONArray("orderArray");
        assertEquals(0, orders.length());
        assertEquals(2, cart().length());

        shop.stop();                                                     // the network is gone
        // With the backend stopped, placing the order fails. The progress bar is hidden again and
        // the button re-enabled, so another try is possible.
        checkOut.findViewById(R.id.btn_placeOrder).performClick();
        waitFor("the failure", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, checkOut.findViewById(R.id.progressBarplaceorder).getVisibility());
        assertTrue(checkOut.findViewById(R.id.btn_placeOrder).isEnabled());
    }

    @Test
    public void myOrdersOpensAnOrdersDetailThatCancelsIt() throws Exception {
        CheckOut checkOut = checkOut("9000000006", true);
        // No address is picked here; the stored one appears by itself.
        waitFor("the address", () -> text(checkOut, R.id.txt_billingAddress).startsWith("Ravi"));
        checkOut.findViewById(R.id.btn_placeOrder).performClick();
        assertEquals("Order placed successfully", dialogMessage());

        MyOrders orders = Robolectric.buildActivity(MyOrders.class).setup().get();
        ListView list = orders.findViewById(R.id.listviewOrders);
        waitFor("the order", () -> list.getCount() == 1);
        // The order number from the list is kept to check that OrderDetail opened the same order.
        String number = text(row(list, 0), R.id.txt_orderNumber);
        assertEquals("Pending", text(row(list, 0), R.id.txt_orderStatus));
        list.performItemClick(row(list, 0), 0, 0);
        OrderDetail detail = next(orders);
        // Built from the same preferences MyOrders just wrote, so it shows the same order as
        // detail.
        OrderDetail stale = Robolectric.buildActivity(OrderDetail.class).setup().get();   // the same order, opened twice
        ListView items = detail.findViewById(R.id.listViewOrderD);
        waitFor("the order's items", () -> items.getCount() == 2 && number.equals(text(detail, R.id.txt_orderNo)));
        assertEquals("Sardine", text(row(items, 0), R.id.txt_OrderName));
        // The order carries the day it was placed, as day, short month and year.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(detail, R.id.txt_date));
        assertTrue(text(detail, R.id.txt_AddressOrderD).startsWith("Ravi\n7 , Rose Villa\nBeach Road\nKochi\nKerala, 682001"));
        assertEquals("320", text(detail, R.id.txt_NetAmt));
        assertEquals("50", text(detail, R.id.txt_ShippingAmt));
        // Net 320 plus shipping 50 gives the total of 370, with no coupon.
        assertEquals("370", text(detail, R.id.txt_totalD));

        detail.findViewById(R.id.cancel_button).performClick();
        // Cancelling asks for confirmation; btn_dialogY confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogY).performClick();
        waitFor("the cancellation", () -> "Cancel Order Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertOpened(detail, MainActivity.class);
        assertEquals("Cancelled", status());

        ListView staleItems = stale.findViewById(R.id.listViewOrderD);
        waitFor("the order's items", () -> staleItems.getCount() == 2);
        stale.findViewById(R.id.cancel_button).performClick();          // cancelled already: the backend refuses
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogY).performClick();
        waitFor("the refusal", () -> "Order not cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the stale screen open, starts nothing and keeps its items.
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertFalse(stale.isFinishing());
        assertEquals(2, staleItems.getCount());

        RuntimeEnvironment.getApplication().getSharedPreferences("DEL", Context.MODE_PRIVATE).edit().clear().commit();   // as on another device
        // OrderDetail still finds the order with the DEL preferences gone.
        OrderDetail elsewhere = Robolectric.buildActivity(OrderDetail.class).setup().get();
        waitFor("the order", () -> number.equals(text(elsewhere, R.id.txt_orderNo)) && !text(elsewhere, R.id.txt_NetAmt).isEmpty());

        MyOrders again = Robolectric.buildActivity(MyOrders.class).setup().get();
        ListView list2 = again.findViewById(R.id.listviewOrders);
        waitFor("the order", () -> list2.getCount() == 1);
        list2.performItemClick(row(list2, 0), 0, 0);
        // The row's status is now Cancelled, and MyOrders passes it on through STATUSDETAILS, so
        // the detail hides its cancel button.
        assertEquals(View.GONE, ((OrderDetail) next(again)).findViewById(R.id.cancel_button).getVisibility());
    }

    /**
     * Delivery status of the first listed order, the one the test placed.
     */
    private String status() {
        try {
            return call("ProductOrder/viewOrder", "user_id", userId()).getJSONArray("orderArray").getJSONObject(0).getString("delivery_status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
