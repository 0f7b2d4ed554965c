/*
 * Shows one order of the signed-in user. onCreate reads the user id, the chosen order number and
 * its delivery status from shared preferences, then queues two Volley POSTs on the
 * application-wide request queue. loadmyorders fills the header views (number, date, address,
 * amounts) from the matching entry in the user's order list. loadorderDetail fills the shared data
 * list that OrderListAdapter draws. The cancel button opens a confirm dialog whose Yes calls
 * cancelorder; the button is hidden for delivered or cancelled orders. Replies arrive on Volley
 * callbacks, so the two loads may finish in either order.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its screen state in fields: id and order_no drive every request, data is the list shared
 * with the adapter, and delstatus decides whether cancelling is offered.
 */
public class OrderDetail extends AppCompatActivity {
    Toolbar toolbar;
    ImageView img_back;
    ListView list;
    /**
     * Each row is a map keyed by name, image, order_price, delivery_status, delivery_description,
     * order_qty and weight. The same instance is handed to OrderListAdapter, so it is changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    ArrayList<HashMap<String, String>> data;
    TextView txt_orderno, txt_date, txt_address, txt_total, txt_netAmt, txt_ShippingAmt;
    SharedPreferences sharedPreferences1, sharedPreferences2, sharedPreferences3, sharedPreferences4, sharedPreferences5;
    /**
     * id and order_no fall back to an empty string when their preference keys are missing, and
     * getParams sends that value as is.
     */
    String id, order_no, address, delstatus;
    OrderListAdapter orderListAdapter;
    public static String delvrystatus ;
    private Button cancelbtn;
    private String cancel, deliverd;
    ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        data = new ArrayList<>();
        // Of the files opened here, USERID, ORDERDETAIL and STATUSDETAILS feed the fields read
        // just below. DEL supplies delMaxAmt and delCharge for the shipping rule in loadmyorders.
        sharedPreferences1 = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("ORDERDETAIL", Context.MODE_PRIVATE);
        sharedPreferences3 = getSharedPreferences("COUPON", Context.MODE_PRIVATE);
        sharedPreferences4 = getSharedPreferences("DEL", Context.MODE_PRIVATE);
        sharedPreferences5 = getSharedPreferences("STATUSDETAILS", Context.MODE_PRIVATE);
        id = sharedPreferences1.getString("userid", "");
        order_no = sharedPreferences2.getString("order_number", "");
        delstatus = sharedPreferences5.getString("delivery_status","");
        scrollView = (ScrollView)findViewById(R.id.scroll);
        list = (ListView) findViewById(R.id.listViewOrderD);
        cancel= "Cancelled";
        deliverd ="Delivered";
        // Keep the outer ScrollView from stealing touches while the list is being scrolled
        list.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // Only ACTION_UP lets the parent intercept again, so the outer page
                        // scrolls normally once the finger lifts.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the ListView, which still scrolls itself.
                return false;
            }

        });
        toolbar = (Toolbar) findViewById(R.id.toolbarOrderDetails);
        img_back = (ImageView) toolbar.findViewById(R.id.img_backOrderD);
        txt_orderno = (TextView) findViewById(R.id.txt_orderNo);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_address = (TextView) findViewById(R.id.txt_AddressOrderD);
        txt_netAmt = (TextView) findViewById(R.id.txt_NetAmt);
        txt_total = (TextView) findViewById(R.id.txt_totalD);
        txt_ShippingAmt = (TextView) findViewById(R.id.txt_ShippingAmt);
        cancelbtn = (Button)findViewById(R.id.cancel_button);
       // The constants are on the left, so an empty status from missing preferences leaves the
       // button visible. Only an exact, case-sensitive Delivered or Cancelled hides it.
       if(deliverd.equals(delstatus))
       {
           cancelbtn.setVisibility(View.GONE);
       }
        if (cancel.equals(delstatus)) {
            cancelbtn.setVisibility(View.GONE);
        }
        // The adapter is attached before any load starts, so the list shows empty until the reply
        // to loadorderDetail arrives.
        orderListAdapter = new OrderListAdapter(this, data);
        list.setAdapter(orderListAdapter);
        // Both calls return as soon as their request is queued. Each clears data first. The reply
        // to loadorderDetail fills data, while the reply to loadmyorders only sets the header
        // views.
        loadmyorders();
        loadorderDetail();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyOrders is started without finishing this activity, so this screen stays on the
                // back stack under it.
                Intent myOrders = new Intent(getApplicationContext(), MyOrders.class);
                startActivity(myOrders);
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialogbox = new Dialog(OrderDetail.this);
                dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogbox.setContentView(R.layout.dialogexit);
                // Back presses and outside taps do nothing, so only Yes or No close the dialog.
                dialogbox.setCancelable(false);
                final TextView yes = (TextView) dialogbox.findViewById(R.id.btn_dialogY);
                TextView no = (TextView) dialogbox.findViewById(R.id.btn_dialogN);
                TextView txt = (TextView) dialogbox.findViewById(R.id.txt_dialogMessagee);
                txt.setText("Do you want to cancel order");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogbox.dismiss();
                        // The dialog is gone before the request is queued. The only feedback is a
                        // toast from the callbacks in cancelorder.
                        cancelorder();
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

    }

    /**
     * Posts only order_number to the cancel endpoint. A reply with an orderDetails array, each
     * item holding all seven keys, rebuilds the list, shows a success toast, opens MainActivity
     * and finishes this screen. A JSON failure or a network error shows the failure toast and the
     * screen stays.
     */
    private void cancelorder() {

        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//ProductOrder/cancelOrder",
                new Response.Listener<String>() {
                    JSONObject mj1, vj1;
                    JSONArray ja1;
                    HashMap<String, String> values1;

                    @Override
                    public void onResponse(String response) {
                        try {
                            mj1 = new JSONObject(response);
                            Log.d("MYORDER", response);
                            ja1 = mj1.getJSONArray("orderDetails");
                            data.clear();                            // the items stay listed if the cancel is refused
                            Log.d("ggg1", "orderDetails" + String.valueOf(ja1.length()));
                            Log.d("Jaaa1", "orderDetails" + ja1);
                            for (int i = 0; i < ja1.length(); i++) {
                                vj1 = ja1.getJSONObject(i);
                                Log.d("loadmyordersorderno", "vj" + vj1.toString());
                                values1 = new HashMap<>();
                                values1.put("name",
                                        vj1.getString("name"));
                                values1.put("image",
                                        vj1.getString("image"));
                                values1.put("order_price",
                                        vj1.getString("order_price"));
                                values1.put("delivery_status",
                                        vj1.getString("delivery_status"));
                                values1.put("delivery_description",
                                        vj1.getString("delivery_description"));
                                values1.put("order_qty",
                                        vj1.getString("order_qty"));
                                values1.put("weight",
                                        vj1.getString("weight"));
                                Log.d("loadmyordersorderno", "values" + values1.toString());
                                data.add(values1);
                            }
                            Log.d("loadmyordersorderno", "data" + data.toString());
                            orderListAdapter.notifyDataSetChanged();
                            Toast.makeText(OrderDetail.this, "Cancel Order Successfully", Toast.LENGTH_SHORT).show();
                            // finish() follows startActivity, so this screen is not left on the
                            // back stack after a cancel.
                            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent1);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetail.this, "Order not cancelled", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                Toast.makeText(OrderDetail.this, "Order not cancelled", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d("loadmyordersorderno", "userid" + id + order_no);
                params.put("order_number", order_no);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);
    }

    /**
     * Sends user_id and order_number and appends one map per element of orderDetails, then
     * refreshes the adapter. If an item lacks one of the seven keys, getString throws. Items read
     * before it stay in data, but notifyDataSetChanged is not reached.
     */
    public void loadorderDetail() {
        // data is cleared when the call is made, not when the reply comes. A reload therefore
        // starts from an empty list even if the request later fails.
        data.clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//ProductOrder/viewOrder",
                new Response.Listener<String>() {
                    JSONObject mj1, vj1;
                    JSONArray ja1;
                    HashMap<String, String> values1;

                    @Override
                    public void onResponse(String response) {
                        try {
                            mj1 = new JSONObject(response);
                            Log.d("MYORDER", response);
                            ja1 = mj1.getJSONArray("orderDetails");
                            Log.d("ggg1", "orderDetails" + String.valueOf(ja1.length()));
                            Log.d("Jaaa1", "orderDetails" + ja1);
                            for (int i = 0; i < ja1.length(); i++) {
                                vj1 = ja1.getJSONObject(i);
                                Log.d("loadmyordersorderno", "vj" + vj1.toString());
                                values1 = new HashMap<>();
                                values1.put("name",
                                        vj1.getString("name"));
                                values1.put("image",
                                        vj1.getString("image"));
                                values1.put("order_price",
                                        vj1.getString("order_price"));
                                values1.put("delivery_status",
                                        vj1.getString("delivery_status"));
                                values1.put("delivery_description",
                                        vj1.getString("delivery_description"));
                                values1.put("order_qty",
                                        vj1.getString("order_qty"));
                                values1.put("weight",
                                        vj1.getString("weight"));
                                Log.d("loadmyordersorderno", "values" + values1.toString());
                                data.add(values1);
                            }
                            Log.d("loadmyordersorderno", "data" + data.toString());
                            orderListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged, and the list stays as cleared.
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d("loadmyordersorderno", "userid" + id + order_no);
                params.put("user_id", id);
                params.put("order_number", order_no);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);
    }
    /**
     * Draws each data map as a cardview_orderdetails card. It reads the list it was given on every
     * call, so it sees whatever the activity's callbacks put there.
     */
    public class OrderListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> catvalues;
        Context context;
        ImageLoader mImageLoader;
        public OrderListAdapter(Context Context1, ArrayList<HashMap<String, String>> categoryvalues)
        {
            catvalues = categoryvalues;
            context = Context1;
            mImageLoader = CalligraphyApplication.getInstance().getImageLoader();
            inflater=(LayoutInflater) Context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return catvalues.size();
        }
        @Override
        public Object getItem(int i) {
            // The position itself is returned here, not the row map, and getItemId below returns 0
            // for every row.
            return i;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup)
        {
            // A new row is inflated on every call; convertview is not reused.
            View view = inflater.inflate(R.layout.cardview_orderdetails, viewGroup, false);
            TextView txtName = (TextView) view.findViewById(R.id.txt_OrderName);
            TextView txtprice = (TextView) view.findViewById(R.id.txt_OrderCost);
            TextView txtqty = (TextView) view.findViewById(R.id.txt_OrderQty);
            TextView txtstatus = (TextView) view.findViewById(R.id.txtOrderstatus);
            TextView txt_amount = (TextView) view.findViewById(R.id.qty);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.img_orderDetails);
            Log.d("adapter", catvalues.toString());
            txtName.setText(catvalues.get(position).get("name"));
            txtqty.setText(catvalues.get(position).get("order_qty"));
            txtprice.setText(catvalues.get(position).get("order_price"));
            txtstatus.setText(catvalues.get(position).get("delivery_status"));
            // The weight is prefixed with a slash, so a weight of 500g displays as /500g.
            txt_amount.setText("/"+catvalues.get(position).get("weight"));
            // The image value is joined onto the server root as a relative path. NetworkImageView
            // loads it through the shared ImageLoader.
            imageView.setImageUrl("https://shop-backend.example/" + catvalues.get(position).get("image"), mImageLoader);
            return view;
        }
    }

    /**
     * Sends only user_id, so the server returns all of the user's orders. The loop then picks the
     * entry whose order_number equals order_no, and only that entry writes to the header views. If
     * none matches, they keep their layout defaults. data is cleared here but nothing is added to
     * it.
     */
    private void loadmyorders() {
        data.clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//ProductOrder/viewOrder",
                new Response.Listener<String>() {
                    JSONObject mj1, vj1;
                    JSONArray ja1;
                    @Override
                    public void onResponse(String response) {
                        try {
                            mj1 = new JSONObject(response.toString());
                            Log.d("LOADMYORDER", response.toString());
                            ja1 = mj1.getJSONArray("orderArray");
                            Log.d("ggg1", String.valueOf(ja1.length()));
                            Log.d("Jaaa1", String.valueOf(ja1));
                            for (int i = 0; i < ja1.length(); i++) {
                                vj1 = ja1.getJSONObject(i);
                                Log.d("dataghet1", vj1.toString());
                                if (vj1.getString("order_number").equals(order_no)) {

                                    txt_orderno.setText(vj1.getString("order_number"));
                                    setdate(vj1.getString("order_date"));
                                    // Builds a multi-line address. The name comes first, then
                                    // house number and first address line on one line, then
                                    // street, city, state with pin code, and mobile, each on its
                                    // own line.
                                    address = vj1.getString("billing_first_name")
                                            +"\n"+ vj1.getString("houseno")+
                                            " , "+vj1.getString("billing_adrress_line_1")+"\n"
                                            + vj1.getString("billing_street_address")+ "\n"
                                            + vj1.getString("billing_city")+ "\n"
                                            + vj1.getString("billing_state") + ", "
                                            + vj1.getString("billing_pin_code")+ "\n"
                                            + vj1.getString("billing_mobile") ;
                                    txt_address.setText(address.toString());
                                    txt_netAmt.setText(vj1.getString("net_amount"));
                                    // Below delMaxAmt the stored delCharge is shown as shipping,
                                    // otherwise 0. With delMaxAmt 500 and delCharge 40, a net
                                    // amount of 450 shows 40 and one of exactly 500 shows 0, since
                                    // the test is strictly less than.
                                    if (Double.parseDouble(vj1.getString("net_amount")) < Double.parseDouble(sharedPreferences4.getString("delMaxAmt",""))) {
                                        txt_ShippingAmt.setText(sharedPreferences4.getString("delCharge",""));
                                    }
                                    else
                                    {
                                        txt_ShippingAmt.setText("0");
                                    }
                                    // Below the threshold the expected total is net plus
                                    // delCharge. A gap of 0.005 or more from grand_total adds the
                                    // coupon label. Net 450 with charge 40 and grand total 490
                                    // gives a gap of 0, so 490 shows plain, while a grand total of
                                    // 470 shows as 470 (Coupon Applied). The tolerance absorbs
                                    // binary rounding of decimal amounts.
                                    if (Double.parseDouble(vj1.getString("net_amount")) < Double.parseDouble(sharedPreferences4.getString("delMaxAmt","")))
                                    {
                                        if(Math.abs(Double.parseDouble(vj1.getString("net_amount")) + Double.parseDouble(sharedPreferences4.getString("delCharge","")) - Double.parseDouble(vj1.getString("grand_total"))) < 0.005) {
                                            txt_total.setText(vj1.getString("grand_total"));
                                        }
                                        else {
                                            txt_total.setText(vj1.getString("grand_total")+" (Coupon Applied)") ;
                                        }
                                    }
                                    else
                                    {
                                        // At or above the threshold no shipping is added, so
                                        // grand_total is compared with net_amount alone. A net of
                                        // 600 with a grand total of 600 shows plain; a grand total
                                        // of 550 shows the coupon label.
                                        if (Math.abs(Double.parseDouble(vj1.getString("net_amount")) - Double.parseDouble(vj1.getString("grand_total"))) < 0.005)
                                        {
                                            txt_total.setText(vj1.getString("grand_total"));
                                        }
                                        else
                                        {
                                            txt_total.setText(vj1.getString("grand_total")+" (Coupon Applied)") ;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {   // no delivery settings on a device whose cart never loaded
                            // Views set before the failing step keep their values: order number,
                            // date, address and net amount. Views set after it are left unset.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d("loadmyorders", "userid" + id);
                params.put("user_id", id);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);
    }

    /**
     * Parses a server timestamp with the pattern yyyy-MM-dd HH:mm:ss and shows it as day, short
     * month name and year. Both formats use the device's default locale and time zone, so no zone
     * shift happens between parse and format.
     */
    public void setdate(String dateString) {

        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // parse reads from the start of the string and ignores trailing text after the
            // seconds. A shorter string or another layout throws and falls to the catch.
            date = form.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            txt_date.setText(dateString);                    // shown as the server gave it
            return;
        }

        SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");

        String newDateStr = postFormater.format(date);
        txt_date.setText(newDateStr);
    }
}
