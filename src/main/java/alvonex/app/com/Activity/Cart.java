/*
 * Shows the signed-in user's cart in a grid, works out the subtotal and delivery charge, and hands
 * the figures to the checkout screen. On start it first fetches the delivery-charge settings and
 * stores them in the "DEL" preferences, and only then loads the cart, because the totals read
 * those stored values. The cart rows live in the static list AppConstants.cartDetails, which
 * loadCartDetails clears and refills and the inner grid adapter displays. Quantity changes and
 * removals in a row are posted to the server, and a successful reply reloads the whole cart so the
 * totals are worked out again from the server's data. The checkout button passes the subtotal,
 * shipping and grand total taken from the fields the last reload set.
 */
package alvonex.app.com.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread after onCreate has returned, so the response
 * callbacks can use mAdapter and the views even though loadDelivery is called before the adapter
 * is created.
 */
public class Cart extends AppCompatActivity {

    LinearLayout linear;
    Toolbar toolbar;
    ImageView img;
    GridView gridView;
    int mStatusCode;
    CartGridAdapter mAdapter;
    Button proceed;
    /**
     * After each cart reload, amount holds the sum of price times cart_qty. When that subtotal is
     * below delMaxAmt, the delivery charge is added to it. The checkout button forwards this value
     * as the grand total.
     */
    Double price, amount = 0.0;
    Double cartQty;
    TextView txt_amount,txt_shipinCharge,txt_total;
    Double total, ship;
    String userid;
    /**
     * Number of products in the last viewCart response. It stays 0 until a response arrives, so
     * checkout is refused both before loading finishes and when the cart is empty.
     */
    int count;
    LinearLayout linear_price;
    /**
     * The "DEL" store holds min_amount, delMaxAmt and delCharge as strings. loadDelivery writes
     * them, and loadCartDetails and the checkout button read them.
     */
    SharedPreferences sharedPreferences1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        linear = (LinearLayout) findViewById(R.id.linear_cart);
        toolbar = (Toolbar) findViewById(R.id.include3);
        img = toolbar.findViewById(R.id.img_back2);
        gridView = (GridView) findViewById(R.id.gridView_cart);
        txt_amount = findViewById(R.id.txt_cartAmt);
        txt_shipinCharge = findViewById(R.id.txt_cartShipping);
        txt_total = findViewById(R.id.txt_total);
        proceed = (Button) findViewById(R.id.btn_checkout);
        linear_price = (LinearLayout) findViewById(R.id.linear_cart);
        sharedPreferences1 = getSharedPreferences("DEL", MODE_PRIVATE);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count comes only from loadCartDetails, so a zero means the last reload returned
                // no products or none has finished yet.
                if (count != 0) {
                    Intent intent = new Intent(getApplicationContext(), CheckOut.class);

                    // txt_amount holds the subtotal without delivery, so the delivery rule here
                    // matches the one loadCartDetails used to build amount.
                    if (Double.parseDouble(txt_amount.getText().toString()) < Double.parseDouble(sharedPreferences1.getString("delMaxAmt", ""))) {
                        // In this branch amount already includes the charge, so subtracting it
                        // gives back the subtotal. For example, with subtotal 300, delMaxAmt 500
                        // and delCharge 40, amount is 340, so price is 300, ship is "40" and the
                        // amount extra is "340".
                        price = amount - Double.parseDouble(sharedPreferences1.getString("delCharge", ""));
                        intent.putExtra("price", price.toString());
                        intent.putExtra("ship", sharedPreferences1.getString("delCharge", ""));
                    } else {
                        // At or above delMaxAmt no charge was added to amount, so price and amount
                        // are equal and ship is "0".
                        price = amount;
                        intent.putExtra("price", price.toString());
                        intent.putExtra("ship", "0");
                    }
                    intent.putExtra("amount", amount.toString());

                    startActivity(intent);
                } else {
                    Toast.makeText(Cart.this, "Cart is Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        SharedPreferences sharedPreferences = getSharedPreferences("USERID", MODE_PRIVATE);
        // This id is sent as user_id with every cart request in this screen and its adapter.
        userid = sharedPreferences.getString("userid", "");  // Get Info of  User id from shared Preference

        // loadDelivery calls loadCartDetails only after the settings have been stored, so the cart
        // is not loaded if the delivery request fails or its reply cannot be parsed.
        loadDelivery();
        // The adapter keeps a reference to the shared static list, so clearing and refilling that
        // list followed by notifyDataSetChanged is enough to redraw the grid.
        mAdapter = new CartGridAdapter(this, AppConstants.cartDetails);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Posts with an empty parameter map and uses only the first element of deliveryDetails. It
     * saves max_amount under the key delMaxAmt and delivery_charge under delCharge. If the array
     * is empty or a field is missing, getJSONObject or getString throws a JSONException, which is
     * only printed, and nothing is saved or loaded. The error listener does nothing, so a network
     * failure leaves the grid empty.
     */
    private void loadDelivery() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                "https://grocery-app.example/api/ProductOrder/viewDeliveryCharge",
                new com.android.volley.Response.Listener<String>() {
                    JSONArray ar;
                    JSONObject mj, vj1, vj2;

                    @Override
                    public void onResponse(String response) {

                        try {

                            mj = new JSONObject(response);
                            Log.d("Checkdeliverycharge", response.toString());

                            ar = mj.getJSONArray("deliveryDetails");

                            Log.d("checkdeliverycharge", String.valueOf(ar.length()));
                            Log.d("checkdeliverycharge", String.valueOf(ar));
                            vj1 = ar.getJSONObject(0);
                            Log.d("vg", vj1.toString());
                            SharedPreferences.Editor editorc = sharedPreferences1.edit();
                            editorc.putString("min_amount", vj1.getString("min_amount"));
                            editorc.putString("delMaxAmt", vj1.getString("max_amount"));
                            editorc.putString("delCharge", vj1.getString("delivery_charge"));
                            // commit writes synchronously, so the values are already readable when
                            // loadCartDetails runs on the next line.
                            editorc.commit();
                            loadCartDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                Log.d("checkdeliverycharge", "checkdeliverycharge");

                return params;
            }

        };

        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reloads the cart from the server and recomputes all three totals. It is called after
     * delivery settings load, after a successful removal and after quantity updates that return
     * status 100 or 101.
     */
    private void loadCartDetails() {

        // The list is cleared and amount reset before the request is sent, so the grid is empty
        // while it waits and the new sum starts from zero instead of adding to the previous total.
        AppConstants.cartDetails.clear();
        mAdapter.notifyDataSetChanged();
        amount = 0.0;

        StringRequest jor = new StringRequest(com.android.volley.Request.Method.POST,
                "https://grocery-app.example/api//ProductCart/viewCart",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.d("load", "loadcat1");

                            Log.d("Response Cart", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray ja = jsonObject.getJSONArray("productArray");
                            count = ja.length();

                            // For an empty cart, the price section is hidden and a dialog is shown
                            // whose button returns to MainActivity. The loop below then runs zero
                            // times, so the subtotal is 0.0.
                            if (count == 0) {
                                linear.setVisibility(View.GONE);
                                txt_shipinCharge.setText("0");
                                Cart.this.dialogbox("No Item in cart");
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<>();
                                values.put("id", vj.getString("id"));
                                values.put("item", vj.getString("item"));
                                values.put("price", vj.getString("price"));
                                values.put("weight", vj.getString("weight"));
                                values.put("min", vj.getString("min"));
                                price = Double.parseDouble(vj.getString("price"));
                                Log.d("Price", price.toString());
                                values.put("image", vj.getString("image"));
                                values.put("cart_qty", vj.getString("cart_qty"));
                                cartQty = Double.parseDouble(vj.getString("cart_qty"));
                                // Each row adds price times quantity. For example, rows at 50 × 2
                                // and 30 × 1.5 give a subtotal of 145.0.
                                amount = amount + (price * cartQty);  // Get total amount

                                Log.d("Amount", amount.toString());
                                AppConstants.cartDetails.add(values);  // Add values to the list backing the Gridview
                                Log.d("load", "Cart ArrayList" + AppConstants.cartDetails);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Only the subtotal is shown here. The checkout button later compares
                            // this text with delMaxAmt.
                            txt_amount.setText(amount.toString());

                            // The delivery charge is added only below delMaxAmt. For example, 145
                            // < 500 with delCharge 40 makes amount and the total 185.0 and shows
                            // shipping 40. With a subtotal of 600, the total stays 600 and
                            // shipping shows "0".
                            if (amount < Double.parseDouble(sharedPreferences1.getString("delMaxAmt", ""))) {
                                amount = amount + Double.parseDouble(sharedPreferences1.getString("delCharge", ""));
                                txt_total.setText(amount.toString());
                                txt_shipinCharge.setText(sharedPreferences1.getString("delCharge", ""));
                            } else {
                                txt_total.setText(amount.toString());
                                txt_shipinCharge.setText("0");
                            }


                        } catch (Exception e) {
                            Log.d("Error", e.toString());

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);

                return params;
            }
        };


        // Adding request to request queue
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");

    }

    /**
     * Caches one row's views plus the position it currently shows. The click listeners are created
     * once per inflated view and read position when clicked, so a recycled row acts on the item it
     * is now displaying.
     */
    class ViewHolder4 {
        NetworkImageView imageView;
        TextView ItemName, ItemCost, Add, Minus, Qty, Close, Cost, txt_weight;
        int position;
    }


    /**
     * Binds each cart entry map to a row and handles the add, minus and remove controls. Each
     * control posts to the server and, on success, leads to loadCartDetails so totals stay in step
     * with the server.
     */
    public class CartGridAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<HashMap<String, String>> cartItems;
        HashMap<String, String> cartloc;
        private LayoutInflater inflater;
        int mStatusCode;
        /**
         * Working value for the quantity maths in the add and minus handlers. It is parsed from
         * the row's cart_qty string each time.
         */
        double staticCounter;
        ImageLoader mImageLoader;
        /**
         * Set by a click handler just before a request is queued. The request's getParams reads
         * them when Volley builds the POST body.
         */
        String qty, item_id;

        public CartGridAdapter(Context c, ArrayList<HashMap<String, String>> catvalues) {
            mContext = c;
            cartItems = catvalues;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mImageLoader = CalligraphyApplication.getInstance().getImageLoader();
        }

        public int getCount() {
            //Return total number of cart items
            return cartItems.size();
        }

        public Object getItem(int position) {
            return cartItems.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder4 holder1;
            //View object
            View view = convertView;

            // Looked up for every bind, so the text set below always comes from the entry at the
            // current position.
            cartloc = cartItems.get(position);
            //If view is null than inflate new custom view
            if (convertView == null) {
                holder1 = new ViewHolder4();
                view = inflater.inflate(R.layout.cardview_cart, parent, false);

                holder1.imageView = (NetworkImageView) view.findViewById(R.id.img_cart);
                holder1.ItemName = (TextView) view.findViewById(R.id.txt_itemcart);
                holder1.ItemCost = (TextView) view.findViewById(R.id.txt_cartamount);
                holder1.Add = (TextView) view.findViewById(R.id.txt_cartadd);
                holder1.Minus = (TextView) view.findViewById(R.id.txt_cartremove);
                holder1.Qty = (TextView) view.findViewById(R.id.txt_cartqty);
                holder1.Close = (TextView) view.findViewById(R.id.txt_cartdelete);
                holder1.Cost = (TextView) view.findViewById(R.id.txt_itemPrice);
                holder1.txt_weight = (TextView) view.findViewById(R.id.txt_weight);

                holder1.Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item id is read when the remove control is clicked, not at bind
                        // time, so it matches the row the view shows at that moment.
                        item_id = cartItems.get(holder1.position).get("id");

                        final Dialog dialogbox = new Dialog(Cart.this);
                        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialogbox.setContentView(R.layout.dialogexit);
                        // The dialog cannot be dismissed by back or outside touches, so it closes
                        // only through the yes path on success or the no button.
                        dialogbox.setCancelable(false);
                        TextView yes = (TextView) dialogbox.findViewById(R.id.btn_dialogY);
                        TextView no = (TextView) dialogbox.findViewById(R.id.btn_dialogN);
                        TextView msg = (TextView) dialogbox.findViewById(R.id.txt_dialogMessagee);
                        msg.setText("Do you want to remove this item from cart ?");


                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Log.d("removeitemfrmcart", "load");
                                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                                        "https://grocery-app.example/api//ProductCart/deleteFromCart",
                                        new com.android.volley.Response.Listener<String>() {
                                            JSONObject mj;

                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("removeitemfrmcart", "loadonResponse");

                                                try {
                                                    mj = new JSONObject(response.toString());

                                                    Log.d("removeitemfrmcart", response.toString());
                                                    mStatusCode = mj.getInt("status");

                                                    // Status 100 means the item was deleted. The row is
                                                    // dropped locally, then the cart is reloaded, which
                                                    // clears and refills the list and recomputes every
                                                    // total. For any other status, the dialog stays
                                                    // open.
                                                    if (mStatusCode == 100) {
                                                        cartItems.remove(holder1.position);
                                                        notifyDataSetChanged();
                                                        loadCartDetails();
                                                        dialogbox.dismiss();
                                                        Toast.makeText(mContext, "Item removed", Toast.LENGTH_SHORT).show();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("first", "ERROR");
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        Log.d("removeitemfrmcart", "itemid " + item_id + " " + userid);
                                        params.put("user_id", userid);
                                        params.put("item_id", item_id);

                                        return params;
                                    }
                                };

                                CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);

                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogbox.dismiss();
                            }
                        });
                        dialogbox.show();
                    }
                });
                holder1.Add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        item_id = cartItems.get(holder1.position).get("id");
                        // Add raises the quantity by the item's min step. For example, cart_qty
                        // "1.0" with min "0.5" becomes 1.5, is stored back as "1.5", is shown at
                        // once and is sent as cart_qty.
                        staticCounter = Double.parseDouble(cartItems.get(holder1.position).get("cart_qty"));

                        staticCounter = staticCounter + Double.parseDouble(cartItems.get(holder1.position).get("min"));
                        cartItems.get(holder1.position).put("cart_qty", String.valueOf(staticCounter));
                        holder1.Qty.setText(cartItems.get(holder1.position).get("cart_qty"));
                        qty = cartItems.get(holder1.position).get("cart_qty");
                        add_to_cart();
                    }
                });
                holder1.Minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        item_id = cartItems.get(holder1.position).get("id");
                        staticCounter = Double.parseDouble(cartItems.get(holder1.position).get("cart_qty"));

                        // Minus lowers the quantity by the min step unless it is already exactly
                        // 0. For example, "1.5" with min "0.5" becomes "1.0", and a quantity of 0
                        // is sent unchanged.
                        if (staticCounter != 0) {
                            staticCounter = staticCounter - Double.parseDouble(cartItems.get(holder1.position).get("min"));
                        }

                        cartItems.get(holder1.position).put("cart_qty", String.valueOf(staticCounter));
                        qty = cartItems.get(holder1.position).get("cart_qty");

                        holder1.Qty.setText(cartItems.get(holder1.position).get("cart_qty"));

                        add_to_cart();
                        // Redraws the rows at once from the locally changed map, before the server
                        // reply triggers a full reload.
                        notifyDataSetChanged();
                    }
                });
                view.setTag(holder1);
            }
            //Else get view from getTag method
            else {
                holder1 = (ViewHolder4) view.getTag();
            }
            // Must be set on every bind, because recycled views keep their listeners and those
            // listeners index cartItems through this field.
            holder1.position = position;

            //Get each model object from arraylist
            holder1.ItemName.setText(cartloc.get("item"));
            holder1.ItemCost.setText(cartloc.get("price"));
            holder1.txt_weight.setText(" INR/ " + cartloc.get("weight"));

            // The image field holds a path that is appended to the site root to form the URL the
            // NetworkImageView loads.
            String strurl = "https://grocery-app.example/" + cartloc.get("image");
            holder1.imageView.setImageUrl(strurl, mImageLoader);
            Double quantity = Double.parseDouble(cartloc.get("cart_qty"));
            // Quantities are shown with two decimals, so "1.5" appears as "1.50". The add and
            // minus handlers write the unformatted string until the next bind.
            holder1.Qty.setText(String.format("%.2f", quantity));

            Double total = 0.0;
            // Row cost is quantity times unit price. For example, 1.5 × 30 shows 45.0.
            total = Double.parseDouble(cartloc.get("cart_qty")) * Double.parseDouble(cartloc.get("price"));

            holder1.Cost.setText(total.toString());

            //Return the view
            return view;
        }

        /**
         * Posts the current item_id, user_id and qty to updateCart. Status 100 and 101 reload the
         * cart. Status 201 shows an out-of-stock toast, 200 does nothing, and any other status or
         * a network error shows a generic toast. In the non-reload cases, the locally changed
         * quantity stays displayed until the next reload.
         */
        private void add_to_cart() {

            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                    "https://grocery-app.example/api//ProductCart/updateCart",
                    new com.android.volley.Response.Listener<String>() {
                        JSONObject mj;

                        @Override
                        public void onResponse(String response) {

                            try {
                                mj = new JSONObject(response.toString());
                                mStatusCode = mj.getInt("status");
                                Log.d("addprdttocart", response.toString());

                                if (mStatusCode == 100) {
                                    loadCartDetails();
                                }
                                if (mStatusCode != 100) {
                                    if (mStatusCode == 201) {
                                        Toast.makeText(mContext, "Out of stock", Toast.LENGTH_SHORT).show();

                                    } else if (mStatusCode == 101) {
                                        loadCartDetails();

                                    } else if (mStatusCode == 200) {
                                    } else {
                                        Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("item_id", item_id);
                    Log.d("addprdttocartqwerty", item_id + " " + "    0 " + qty);
                    params.put("user_id", userid);
                    params.put("cart_qty", qty);

                    return params;
                }
            };

            CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
        }

        private void remove_from_cart() {

            Toast.makeText(mContext, "Remove from cart", Toast.LENGTH_SHORT).show();
            Log.d("removeitemfrmcart", "load");
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                    "https://grocery-app.example/api//ProductCart/deleteFromCart",
                    new com.android.volley.Response.Listener<String>() {
                        JSONObject mj;

                        @Override
                        public void onResponse(String response) {
                            Log.d("removeitemfrmcart", "loadonResponse");

                            try {
                                mj = new JSONObject(response.toString());

                                Log.d("removeitemfrmcart", response.toString());
                                mStatusCode = mj.getInt("status");

                                if (mStatusCode == 100) {
                                    Toast.makeText(mContext, "Item removed", Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }

                                notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("first", "ERROR");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    Log.d("removeitemfrmcart", "itemid " + item_id + " " + userid);
                    params.put("user_id", userid);
                    params.put("item_id", item_id);

                    return params;
                }
            };

            CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Shows a non-cancelable message dialog whose only button opens MainActivity and closes this
     * screen. It is used when the cart comes back empty.
     */
    private void dialogbox(String s) {

        final Dialog dialogbox = new Dialog(this);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogbox.setContentView(R.layout.alertbox_dialog);
        dialogbox.setCancelable(false);
        TextView message = (TextView) dialogbox.findViewById(R.id.txt_dialogMessage);
        TextView submit = (TextView) dialogbox.findViewById(R.id.btn_dialogButton);

        message.setText(s);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbox.dismiss();
                Intent j = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(j);
                finish();
            }
        });

        dialogbox.show();

    }

    private void dialogbox1(String s) {

        final Dialog dialogbox = new Dialog(this);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogbox.setContentView(R.layout.alertbox_dialog);
        dialogbox.setCancelable(false);
        TextView message = (TextView) dialogbox.findViewById(R.id.txt_dialogMessage);
        TextView submit = (TextView) dialogbox.findViewById(R.id.btn_dialogButton);

        message.setText(s);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbox.dismiss();
            }
        });

        dialogbox.show();

    }

    /**
     * Back closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();

    }
}
