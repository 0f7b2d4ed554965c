/*
 * Shows the user's saved delivery addresses, lets them pick one for checkout, edit one, delete one
 * or add a new one, and shows the cart count in the header. onCreate reads the user id, then
 * starts two POST requests: one for the cart badge and one that fills the shared data list. The
 * adapter is built on that same list, so refreshing it means refilling data and calling
 * notifyDataSetChanged. Choosing or editing a row copies that address into the "EDITADDRESS"
 * preferences before starting CheckOut or AddAddress. Deleting posts the address id, and on
 * success reloads the whole list from the server.
 */
package alvonex.app.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress extends AppCompatActivity {
    ImageView img_back,img_cart;
    Button btn_addAddress;
    TextView txt_cart;
    SharedPreferences sharedpreference;
    /**
     * "EDITADDRESS" preferences are where a tapped row's fields are written, for the next activity
     * to read.
     */
    SharedPreferences pref;
    /**
     * One map per address, keyed by the JSON field names; the adapter holds this same list object,
     * not a copy.
     */
    ArrayList<HashMap<String, String>> data;
    DeliveryAddressListAdapter deliveryAddressListAdapter;
    String id;
    /**
     * Set by a row's remove button just before deleteaddress runs.
     */
    String address_id;
    /**
     * Last status from the delete endpoint; only 100 counts as success.
     */
    int mStatusCode;
    ListView AddressList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        // Created before loadAddress runs, because loadAddress calls clear() on it right away.
        data = new ArrayList<HashMap<String, String>>();
        txt_cart = (TextView) findViewById(R.id.txt_cartnumbAddress);
        img_back = (ImageView) findViewById(R.id.img_backAddressBook);
        img_cart = (ImageView) findViewById(R.id.cart_imgAddress);
        btn_addAddress = (Button) findViewById(R.id.btn_DelAddress);
        AddressList = (ListView) findViewById(R.id.listviewAddress);
        sharedpreference = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        pref = getSharedPreferences("EDITADDRESS", Context.MODE_PRIVATE);
        id = sharedpreference.getString("userid","");
        Log.d("USER_ID",id);
        loadCart();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart.class);
                startActivity(intent);
            }
        });
        // Volley delivers responses on the main thread, after onCreate returns, so by the time
        // onResponse calls notifyDataSetChanged the adapter has been created and attached.
        loadAddress();
        btn_addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddAddress.class);



                Bundle b = new Bundle();



                // Marks the add case with the string extra "myKey" set to "add", while the edit
                // button sends the int extra "key" set to 1 and nothing under "myKey".
                b.putString("myKey", "add");



                intent.putExtras(b);
                startActivity(intent);
            }
        });
        deliveryAddressListAdapter = new DeliveryAddressListAdapter(this,data);
        AddressList.setAdapter(deliveryAddressListAdapter);
    }
    /**
     * Sets the header badge to the number of products in the user's cart; failures are only logged
     * and the badge keeps its layout text.
     */
    private void loadCart() {
        StringRequest jor = new StringRequest(
                Request.Method.POST,
                "https://shop.example/api//ProductCart/viewCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat1");
                    Log.d("Response Cart", response.toString());
                    JSONObject mainJsonObj = new JSONObject(response.toString());
                    JSONArray ja = mainJsonObj.getJSONArray("productArray");
                    // The count is the array length, so a cart with three products shows "3"; an
                    // empty array shows "0".
                    int no = ja.length();
                    txt_cart.setText(Integer.toString(no));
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);

                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor,
                "string_req");
    }
    private void loadAddress() {
        // Cleared first so that a reload after a delete replaces the rows instead of adding to
        // them.
        data.clear();
        Log.d("response1", "response1load");

        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://shop.example/api//UserAddress/viewAddress",
                new Response.Listener<String>() {JSONArray ja1 = null;
                    JSONObject mj1;
                    JSONObject vj1;
                    HashMap<String, String> values1;

                    @Override
                    public void onResponse(String response) {

                        try {
                            mj1 = new JSONObject(response);
                            Log.d("Address ", response);
                            ja1 = mj1.getJSONArray("addressArray");
                            Log.d("ggg1",String.valueOf(ja1.length()));
                            Log.d("Jaaa1", String.valueOf(ja1));
                            // Only logs whether the array is empty; an empty array just leaves the
                            // list empty.
                            if(String.valueOf(ja1.length()).equals("0")){
                                Log.d("ja1ja1","0");
                            }else{
                                Log.d("ja1ja1","1+");
                            }

                            // Each address object becomes one map of 13 string fields. A missing
                            // key throws JSONException, which ends the loop, keeps the rows added
                            // so far and skips notifyDataSetChanged.
                            for (int i = 0; i < ja1.length(); i++) {
                                vj1 = ja1.getJSONObject(i);
                                Log.d("dataghet1", vj1.toString());
                                values1 = new HashMap<String, String>();
                                values1.put("address_id", vj1.getString("address_id"));
                                values1.put("first_name", vj1.getString("first_name"));
                                values1.put("last_name", vj1.getString("last_name"));
                                values1.put("mobile", vj1.getString("mobile"));
                                values1.put("email", vj1.getString("email"));
                                values1.put("street_address", vj1.getString("street_address"));
                                values1.put("adrress_line_1", vj1.getString("adrress_line_1"));
                                values1.put("city", vj1.getString("city"));
                                values1.put("state", vj1.getString("state"));
                                values1.put("pin_code", vj1.getString("pin_code"));
                                values1.put("default", vj1.getString("default"));
                                values1.put("state_id", vj1.getString("state_id"));
                                values1.put("houseno", vj1.getString("houseno"));

                                Log.d("product_rate11", values1.toString());
                                data.add(values1);
                                Log.d("dataArray11", data.toString());
                            }
                            deliveryAddressListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                return params;
            }
        };
        // Queued without a tag, unlike the cart and delete requests.
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);
    }

    /**
     * List adapter that reads rows straight from the activity's data list and writes the tapped
     * row to the activity's pref before moving to another screen.
     */
    public class DeliveryAddressListAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, String>> catvalues;
        LayoutInflater inflater;
        ImageLoader mImageLoader;

        public DeliveryAddressListAdapter(Context con, ArrayList<HashMap<String, String>> data) {
            this.context = con;
            // The reference is stored, not copied, so filling the activity's data list changes
            // what getCount and getView see.
            this.catvalues = data;
            mImageLoader = CalligraphyApplication.getInstance().getImageLoader();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return catvalues.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row map, and getItemId returns 0 for every row.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A fresh view is inflated on every call and convertView is ignored, so every visible
            // row builds its own listeners.
            View v = inflater.inflate(R.layout.cardview_address, viewGroup, false);
            TextView name = (TextView) v.findViewById(R.id.txt_addName);
            TextView addressLine = (TextView) v.findViewById(R.id.txt_addAdd);
            TextView street = (TextView) v.findViewById(R.id.txt_addAdd2);
            TextView email = (TextView) v.findViewById(R.id.txt_Addemail);
            TextView mob = (TextView) v.findViewById(R.id.txt_AddMob);
            Button btn_edt = (Button) v.findViewById(R.id.btn_AddEdit);
            Button btn_remove = (Button) v.findViewById(R.id.btn_AddRemove);
            LinearLayout linear = (LinearLayout) v.findViewById(R.id.Linear);

            // Tapping the row body selects that address for checkout: its fields go into
            // "EDITADDRESS" and CheckOut starts with the int extra "address" set to 1.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Selected", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editorc = pref.edit();
                    editorc.putString("address_id", catvalues.get(position).get("address_id"));
                    editorc.putString("mobile", catvalues.get(position).get("mobile"));
                    editorc.putString("first_name", catvalues.get(position).get("first_name"));
                    editorc.putString("adrress_line_1", catvalues.get(position).get("adrress_line_1"));
                    editorc.putString("street_address", catvalues.get(position).get("street_address"));
                    editorc.putString("city", catvalues.get(position).get("city"));
                    editorc.putString("state", catvalues.get(position).get("state"));
                    editorc.putString("pin_code", catvalues.get(position).get("pin_code"));
                    editorc.putString("email", catvalues.get(position).get("email"));
                    editorc.putString("default", catvalues.get(position).get("default"));
                    editorc.putString("state_id", catvalues.get(position).get("state_id"));
                    // No "apartmntid" entry is ever put into the row maps by loadAddress, so get
                    // returns null here.
                    editorc.putString("apartmntid",catvalues.get(position).get("apartmntid"));
                    editorc.putString("houseno", catvalues.get(position).get("houseno"));
                    // commit writes synchronously, so the values are on disk before the next
                    // activity starts and reads them.
                    editorc.commit();
                    Intent intent = new Intent(getApplicationContext(), CheckOut.class);
                    intent.putExtra("address", 1);
                    startActivity(intent);
                }
            });
            name.setText(catvalues.get(position).get("first_name") + " ");
            // For example, "Flat 2", "12" and "Main Road" give "Flat 2 , 12 , Main Road", and the
            // next line gives "Pune , Maharashtra - 411001.".
            addressLine.setText(catvalues.get(position).get("adrress_line_1") + " , " + catvalues.get(position).get("houseno") + " , " + catvalues.get(position).get("street_address"));
            street.setText(catvalues.get(position).get("city") + " , " + catvalues.get(position).get("state") + " - " + catvalues.get(position).get("pin_code") + ".");
            email.setText(catvalues.get(position).get("email"));
            mob.setText(catvalues.get(position).get("mobile"));
            // Edit writes the same fields as a row tap, without "apartmntid", then opens
            // AddAddress with the int extra "key" set to 1.
            btn_edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editorc = pref.edit();
                    editorc.putString("address_id", catvalues.get(position).get("address_id"));
                    editorc.putString("mobile", catvalues.get(position).get("mobile"));
                    editorc.putString("first_name", catvalues.get(position).get("first_name"));
                    editorc.putString("adrress_line_1", catvalues.get(position).get("adrress_line_1"));
                    editorc.putString("street_address", catvalues.get(position).get("street_address"));
                    editorc.putString("city", catvalues.get(position).get("city"));
                    editorc.putString("state", catvalues.get(position).get("state"));
                    editorc.putString("pin_code", catvalues.get(position).get("pin_code"));
                    editorc.putString("email", catvalues.get(position).get("email"));
                    editorc.putString("default", catvalues.get(position).get("default"));
                    editorc.putString("state_id", catvalues.get(position).get("state_id"));
                    editorc.putString("houseno", catvalues.get(position).get("houseno"));

                    editorc.commit();
                    Intent intent = new Intent(getApplicationContext(), AddAddress.class);
                    intent.putExtra("key", 1);
                    startActivity(intent);

                }
            });
            btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id goes through the activity field because deleteaddress takes no
                    // argument; it is copied to a local there at once.
                    address_id = catvalues.get(position).get("address_id");
                    deleteaddress();
                }
            });
            return v;
        }
    }

    /**
     * Posts the address id and user id to the delete endpoint and, on status 100, reloads the list
     * from the server; any other status shows a generic toast.
     */
    private void deleteaddress() {
        final String addressId = address_id;                 // the row tapped now, whatever is tapped next
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api//UserAddress/deleteAddress",

                new Response.Listener<String>() {
                    JSONObject mj;

                    @Override
                    public void onResponse(String response) {
                        Log.d("first", "loadonResponse"
                        );
                        try {
                            mj = new JSONObject(response.toString());
                            Log.d("first", response.toString());
                            mStatusCode = mj.getInt("status");

                            if (mStatusCode == 100) {
                                Toast.makeText(DeliveryAddress.this, "Removed Successfully", Toast.LENGTH_SHORT).show();
                                // loadAddress clears data at once, so the notify below shows an
                                // empty list until the new address response arrives and fills it
                                // again.
                                loadAddress();
                                deliveryAddressListAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(DeliveryAddress.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "status" is only printed, and the
                            // list stays as it was.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure is only logged; the user gets no message and
                        // the row stays.
                        Log.d("first", "ERROR");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d("first :", "userid" + addressId);

                params.put("address_id", addressId);
                params.put("user_id", id);

                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity and finishes this screen, while the back image only
        // calls finish().
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
