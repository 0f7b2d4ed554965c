/*
 * Robolectric tests for the delivery address book and its use at checkout. One test adds, edits
 * and removes an address through the DeliveryAddress and AddAddress screens, checking each step
 * against the addresses the backend returns. The other picks an address from the book during
 * checkout and checks that the placed order carries it. It also checks how a coupon fares across
 * the trip to the book.
 */
package alvonex.app.com.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alvonex.app.com.R;
import alvonex.app.com.ShopTest;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends ShopTest {

    /**
     * Checked exceptions become AssertionError, so a failed read fails the test without a throws
     * clause.
     */
    private JSONArray addresses() {
        try {
            return call("UserAddress/viewAddress", "user_id", userId()).getJSONArray("addressArray");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static ListView list(DeliveryAddress book, int rows) {
        ListView list = book.findViewById(R.id.listviewAddress);
        // The row count is waited for, as the list fills after the screen opens.
        waitFor(rows + " addresses", () -> list.getCount() == rows);
        return list;
    }

    /** Saves the form and returns the address book that the save goes back to. */
    private static DeliveryAddress save(AddAddress form) {
        // A successful save starts the address book again, and the test continues with that
        // started activity.
        form.findViewById(R.id.btn_AddAddress).performClick();
        waitFor("the address book", () -> shadowOf(form).peekNextStartedActivity() != null);
        return next(form);
    }

    @Test
    public void theBookAddsEditsAndRemovesAddresses() throws Exception {
        signIn("9000000011");
        DeliveryAddress book = Robolectric.buildActivity(DeliveryAddress.class).setup().get();
        list(book, 0);
        book.findViewById(R.id.btn_DelAddress).performClick();
        AddAddress add = next(book);
        type(add, R.id.edt_fname1, "Asha");
        add.findViewById(R.id.btn_AddAddress).performClick();
        // One filled field is not enough: the form shows a dialog and stays open.
        assertEquals("Fill all fields", dialogMessage());

        type(add, R.id.edt_address11, "Rose Villa");
        type(add, R.id.edt_houseNo, "7");
        type(add, R.id.edt_streetadd1, "Beach Road");
        type(add, R.id.edt_city1, "Kochi");
        type(add, R.id.edt_state1, "Kerala");
        type(add, R.id.edt_pin1, "682001");
        type(add, R.id.edt_phn1, "9000000011");
        type(add, R.id.edt_email1, "asha@example.com");
        DeliveryAddress added = save(add);
        ListView rows = list(added, 1);
        // The first line joins the three address fields with " , ". The second is city and state,
        // then " - ", the pin and a closing full stop.
        assertEquals("Rose Villa , 7 , Beach Road", text(row(rows, 0), R.id.txt_addAdd));
        assertEquals("Kochi , Kerala - 682001.", text(row(rows, 0), R.id.txt_addAdd2));

        row(rows, 0).findViewById(R.id.btn_AddEdit).performClick();
        AddAddress edit = next(added);
        // Editing reuses AddAddress, retitled and prefilled with the stored values.
        assertEquals("Edit Address", text(edit, R.id.txt_add_edit));
        assertEquals("Beach Road", text(edit, R.id.edt_streetadd1));
        type(edit, R.id.edt_city1, "Ernakulam");
        DeliveryAddress edited = save(edit);
        ListView after = list(edited, 1);
        assertEquals("Ernakulam , Kerala - 682001.", text(row(after, 0), R.id.txt_addAdd2));
        // Still one stored address: the edit updated the entry rather than adding a second.
        assertEquals(1, addresses().length());

        row(after, 0).findViewById(R.id.btn_AddRemove).performClick();
        list(edited, 0);
        // Removal updates the list in place on the same screen, then toasts.
        assertEquals("Removed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, addresses().length());
    }

    @Test
    public void anAddressPickedFromTheBookIsTheOrdersAddress() throws Exception {
        signIn("9000000012");
        addAddress("Ravi", "9000000012", "Ravi House", "No");
        addAddress("Meera", "9000000012", "Meera House", "No");
        // Checkout adds the 50 delivery charge to this item's price, giving 450.
        call("ProductCart/addToCart", "user_id", userId(), "item_id", "101", "cart_qty", "0.5");   // Seer Fish, 400
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        waitFor("the total", () -> !text(cart, R.id.txt_total).isEmpty());
        cart.findViewById(R.id.btn_checkout).performClick();
        CheckOut checkOut = next(cart);
        type(checkOut, R.id.edt_coupon, "FRESH50");                      // a discount here is not carried to the next checkout
        checkOut.findViewById(R.id.btn_applycoupon).performClick();
        // The discounted total shows 450 − 50 = 400, followed by the discount, as "400.0 (-50)".
        waitFor("the discount", () -> "400.0 (-50)".equals(text(checkOut, R.id.txt_chkouttotal)));
        checkOut.findViewById(R.id.btn_addAddress1).performClick();
        DeliveryAddress book = next(checkOut);
        ListView rows = list(book, 2);
        row(rows, 0).findViewById(R.id.Linear).performClick();            // Ravi's, not the last one
        CheckOut picked = next(book);
        assertEquals("Ravi \nRavi House, 7\nBeach Road\nKochi\nKerala - 682001\n9000000012", text(picked, R.id.txt_billingAddress));
        // Coming back from the book, the total is 450.0 again, without the earlier discount.
        assertEquals("450.0", text(picked, R.id.txt_chkouttotal));

        type(picked, R.id.edt_coupon, "FRESH50");
        picked.findViewById(R.id.btn_applycoupon).performClick();
        waitFor("the discount", () -> "Discount of 50 Rs applied".equals(text(picked, R.id.txt_coupon)));
        // The order is placed only once the cart's single item has loaded into the checkout's
        // data.
        waitFor("the cart's items", () -> picked.data.size() == 1);
        picked.findViewById(R.id.btn_placeOrder).performClick();
        assertEquals("Order placed successfully", dialogMessage());
        JSONObject order = call("ProductOrder/viewOrder", "user_id", userId()).getJSONArray("orderArray").getJSONObject(0);
        assertEquals("Ravi", order.getString("billing_first_name"));
        // 450 less the reapplied 50 gives the stored grand total of 400.
        assertEquals("400", order.getString("grand_total"));
    }
}
