/*
 * Lists the signed-in user's orders. onCreate reads the user id that sign-in stored, binds a
 * shared list of row maps to the list view, and posts the id to the view-order URL. The reply's
 * orderArray fills that list, and the adapter is told once at the end. Tapping a row saves that
 * row's order number and delivery status to preferences and opens OrderDetail.
 */
package alvonex.app.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrders extends AppCompatActivity {
    ListView listView;
    SimpleAdapter adapter;
    /**
     * One map per order, keyed by the four names the adapter binds. The adapter holds this same
     * list, so changes show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> data;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        listView = (ListView) findViewById(R.id.listviewOrders);
        data = new ArrayList<>();
        // Empty when nobody has signed in; the request then carries an empty user_id.
        id = getSharedPreferences("USERID", Context.MODE_PRIVATE).getString("userid", "");
        // The from-keys and to-ids pair up by position: order_number goes to txt_orderNumber,
        // order_date to txt_orderDate, and so on.
        adapter = new SimpleAdapter(this, data, R.layout.cardview_myorders,
                new String[]{"order_number", "order_date", "grand_total", "delivery_status"},
                new int[]{R.id.txt_orderNumber, R.id.txt_orderDate, R.id.txt_orderTotal, R.id.txt_orderStatus});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // OrderDetail reads the order number and its status from these
                SharedPreferences.Editor editor = getSharedPreferences("ORDERDETAIL", Context.MODE_PRIVATE).edit();
                // position indexes data directly, since no header rows are added to the list.
                editor.putString("order_number", data.get(position).get("order_number"));
                // Each commit finishes writing before startActivity, so the detail screen reads
                // this order and not one tapped earlier.
                editor.commit();
                SharedPreferences.Editor editor1 = getSharedPreferences("STATUSDETAILS", Context.MODE_PRIVATE).edit();
                editor1.putString("delivery_status", data.get(position).get("delivery_status"));
                editor1.commit();
                startActivity(new Intent(MyOrders.this, OrderDetail.class));
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        // Clearing first keeps a repeated load from appending the same orders twice.
        data.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, AppConstants.webUrlViewOrder, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply without orderArray, or an entry missing any of the four keys, throws
                    // into the catch. The catch only logs.
                    JSONArray ja = new JSONObject(response).getJSONArray("orderArray");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject vj = ja.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<>();
                        values.put("order_number", vj.getString("order_number"));
                        values.put("order_date", vj.getString("order_date"));
                        values.put("grand_total", vj.getString("grand_total"));
                        values.put("delivery_status", vj.getString("delivery_status"));
                        data.add(values);
                    }
                    // One notification after the loop redraws the list once rather than once per
                    // row.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("Error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, from the id loaded in onCreate.
                params.put("user_id", id);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
}
