/*
 * Shows a grid of products for one category or subcategory, each with a half-unit quantity stepper
 * and a buy button that posts the chosen quantity to the cart service. onCreate reads the user id
 * and the id passed in the intent, refreshes the cart badge, then picks the category or
 * subcategory search depending on whether the id matches the category id stored under CATID. Both
 * searches clear and refill the shared static list AppConstants.Subcatvalues, which the
 * SubCategory adapter holds by reference, and then notify it. A successful add reloads the cart
 * count and shows a message through dialogbox.
 */
package alvonex.app.com.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

public class FishActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView img_cart, img_back;
    TextView txt_cart, txt_toolbarname;
    /**
     * sharedPreferences reads the CATID store and sharedPreference2 the USERID store.
     */
    SharedPreferences sharedPreferences, sharedPreference2;
    /**
     * id is the category or subcategory id from the intent, userid comes from the USERID store,
     * and tab is the title shown in the toolbar.
     */
    String id, userid, tab;
    SubCategory adapter;
    GridView gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish);
        toolbar = (Toolbar) findViewById(R.id.fish_toolbar);
        txt_toolbarname = (TextView) findViewById(R.id.txt_toolbarName);
        setSupportActionBar(toolbar);
        img_cart = (ImageView) toolbar.findViewById(R.id.cart_img);
        txt_cart = (TextView) toolbar.findViewById(R.id.txt_cartnumb);
        img_back = (ImageView) toolbar.findViewById(R.id.img_backkk);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishActivity.this.finish();
            }
        });
        // userid must be set before loadCart queues its request, because that request's getParams
        // sends it as user_id; an unset preference gives an empty string.
        sharedPreference2 = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        userid = sharedPreference2.getString("userid", "");
        loadCart();
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart.class);
                startActivity(intent);
            }
        });

        // HomeActivity stores the id of the last tapped category under catid, so comparing against
        // it tells a whole-category id from a subcategory id.
        sharedPreferences = getSharedPreferences("CATID", Context.MODE_PRIVATE);
        String itemcode = sharedPreferences.getString("catid", "");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tab = intent.getStringExtra("tabb");
        txt_toolbarname.setText(tab);
        txt_toolbarname.setTextColor(Color.WHITE);
        Log.d("id:::::::::", id);
        // With id "12" and a stored catid of "12" the request goes to searchProductByCategory with
        // cat_id; with id "40" it goes to searchProductBySubCategory with sub_cat_id.
        if (id.equals(itemcode)) {
            loadCategory3();
        } else {
            loadCategory();
        }
        // The searches above only queue requests; Volley delivers their responses on the main
        // thread after onCreate returns, so adapter is set by the time their listeners call
        // notifyDataSetChanged.
        adapter = new SubCategory(FishActivity.this, AppConstants.Subcatvalues);
        gridview = (GridView) findViewById(R.id.gridView);
        adapter = new SubCategory(FishActivity.this, AppConstants.Subcatvalues);
        // The adapter keeps the same list object as AppConstants.Subcatvalues, so the clear and
        // add calls made by the searches show up in the grid once it is notified.
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the cart service for this user's cart and shows the number of entries in productArray
     * on the badge; a parse failure or network error only logs, and the badge keeps its old text.
     */
    private void loadCart() {
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shopapi.example/api//ProductCart/viewCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat1");
                    Log.d("Response Cart", response.toString());
                    JSONArray ja = new JSONObject(response.toString()).getJSONArray("productArray");
                    int no = ja.length();
                    // The badge counts cart lines, not quantities: two lines holding 1.5 and 2.0
                    // give 2.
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
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Fills the grid with one subcategory's products; the list is cleared before the request is
     * queued, so the grid is empty until a response is parsed, and the error listener only logs.
     */
    private void loadCategory() {
        AppConstants.Subcatvalues.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shopapi.example/api//Product/searchProductBySubCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat Fresh");
                            Log.d("reponse Fresh", response.toString());
                            JSONArray ja = new JSONObject(response.toString()).getJSONArray("productArray");
                            // Each product becomes a map of id, item, image, price and cart_qty,
                            // all as strings; a missing key throws a JSONException that the catch
                            // logs, leaving the rows added before it in the list.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<>();
                                values.put("id", vj.getString("id"));
                                values.put("item", vj.getString("item"));
                                values.put("image", vj.getString("image"));
                                values.put("price", vj.getString("price"));
                                values.put("cart_qty", vj.getString("cart_qty"));
                                AppConstants.Subcatvalues.add(values);
                                Log.d("load", "loadBanner1" + AppConstants.Subcatvalues);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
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
                params.put("sub_cat_id", id);
                // This search sends user_id as the literal string 0 rather than the stored user
                // id.
                params.put("user_id", "0");
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Same parsing as loadCategory, but for a whole category: it calls searchProductByCategory and
     * sends only cat_id, with no user_id.
     */
    private void loadCategory3() {
        AppConstants.Subcatvalues.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shopapi.example/api//Product/searchProductByCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat3");
                            Log.d("reponse All", response.toString());
                            JSONArray ja = new JSONObject(response.toString()).getJSONArray("productArray");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<>();
                                values.put("id", vj.getString("id"));
                                values.put("item", vj.getString("item"));
                                values.put("image", vj.getString("image"));
                                values.put("price", vj.getString("price"));
                                values.put("cart_qty", vj.getString("cart_qty"));
                                AppConstants.Subcatvalues.add(values);
                                Log.d("load", "loadBanner3" + AppConstants.Subcatvalues);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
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
                params.put("cat_id", id);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Grid adapter over the product maps; the stepper edits cart_qty in those maps in place, so a
     * stepped value survives scrolling and is the value the buy button sends.
     */
    public class SubCategory extends BaseAdapter {
        ArrayList<HashMap<String, String>> catvalues;
        private Context mContext;
        private LayoutInflater inflater;
        ImageLoader mImageLoader;
        HashMap<String, String> catitems;
        double no;
        /**
         * staticCounter holds the quantity being stepped by whichever row was last clicked.
         */
        double staticCounter;

        /**
         * Status code parsed from the updateCart response.
         */
        int mStatusCode;
        String qty, flag;
        /**
         * item_id and id are written by the buy click and read later by that request's getParams;
         * id here is the user id and hides the activity's category id of the same name.
         */
        String id, item_id, selectedqty;

        public SubCategory(Context c, ArrayList<HashMap<String, String>> values) {
            mContext = c;
            this.catvalues = values;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mImageLoader = CalligraphyApplication.getInstance().getImageLoader();
        }

        @Override
        public int getCount() {
            return catvalues.size();
        }

        @Override
        public Object getItem(int position) {
            return catvalues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are tied to rows through holder.position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder1 holder;
            // catitems is set to this row's map before binding and read by the binding lines at
            // the end.
            catitems = catvalues.get(position);
            // Listeners are attached only when a row view is first inflated; they read
            // holder.position at click time, which is reset on every bind below, so a recycled
            // view acts on the item it currently shows.
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = inflater.inflate(R.layout.cardview_fish, parent, false);
                holder.imageView = (NetworkImageView) convertView.findViewById(R.id.img_fish);
                holder.fishname = (TextView) convertView.findViewById(R.id.txt_fishname);
                holder.rate = (TextView) convertView.findViewById(R.id.txt_fishrate);
                holder.buy = (Button) convertView.findViewById(R.id.btn_fishBuy);
                holder.txt_add = (TextView) convertView.findViewById(R.id.txt_qtyadd);
                holder.txt_remove = (TextView) convertView.findViewById(R.id.txt_qtyminus);
                holder.Qty = (TextView) convertView.findViewById(R.id.txt_kgqty);
                holder.txt_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds half a unit to the stored quantity: "1.0" becomes 1.5 and is
                        // written back as the text "1.5".
                        staticCounter = Double.parseDouble(catvalues.get(holder.position).get("cart_qty"));
                        staticCounter = staticCounter + 0.5;
                        catvalues.get(holder.position).put("cart_qty", String.valueOf(staticCounter));
                        holder.Qty.setText(catvalues.get(holder.position).get("cart_qty"));


                    }
                });

                holder.txt_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes off half a unit unless the value is already zero: "0.5" becomes
                        // "0.0", and "0.0" is written back unchanged.
                        staticCounter = Double.parseDouble(catvalues.get(holder.position).get("cart_qty"));
                        if (staticCounter != 0) {
                            staticCounter = staticCounter - 0.5;
                        }
                        if (staticCounter == 0) {

                        }
                        catvalues.get(holder.position).put("cart_qty", String.valueOf(staticCounter));
                        holder.Qty.setText(catvalues.get(holder.position).get("cart_qty"));

                    }
                });

                holder.buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a quantity above zero is sent to the cart; otherwise the user is
                        // asked to pick one.
                        item_id = catvalues.get(holder.position).get("id");
                        qty = catvalues.get(holder.position).get("cart_qty");
                        if (Double.parseDouble(qty) > 0) {
                            // The user id is re-read from USERID at click time rather than taken
                            // from the activity's userid field.
                            SharedPreferences sharedPreferences = getSharedPreferences("USERID", Context.MODE_PRIVATE);
                            id = sharedPreferences.getString("userid", "");
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shopapi.example/api//ProductCart/updateCart", new Response.Listener<String>() {
                                JSONObject mj;

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        mj = new JSONObject(response.toString());
                                        mStatusCode = mj.getInt("status");
                                        Log.d("addprdttocart", response.toString());
                                        // On status 100 the badge is reloaded and a dialog
                                        // confirms the add; 201 shows an out of stock toast, 101
                                        // confirms an updated quantity, 200 shows nothing, and any
                                        // other code shows a generic error toast.
                                        if (mStatusCode == 100) {
                                            loadCart();
                                            dialogbox("Item added to cart");
                                        } else if (mStatusCode == 201) {
                                            Toast.makeText(mContext, "Out of stock", Toast.LENGTH_SHORT).show();
                                        } else if (mStatusCode == 101) {
                                            dialogbox("Item quantity updated");

                                        } else if (mStatusCode == 200) {


                                        } else {
                                            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs for every parsed status so the grid redraws from
                                        // the maps; a JSONException skips it and only prints the
                                        // stack trace.
                                        adapter.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("item_id", item_id);
                                    Log.d("addprdttocartqwerty", item_id + "     0" + qty);
                                    params.put("user_id", id);
                                    params.put("cart_qty", qty);
                                    return params;
                                }
                            };
                            CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
                        } else {
                            Toast.makeText(mContext, "Select item quantity", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // Set on each bind, new or recycled, so the listeners above address the map now shown
            // in this view.
            holder.position = position;

            holder.rate.setText(catitems.get("price"));
            holder.fishname.setText(catitems.get("item"));
            // Shows cart_qty from the map, so a stepped quantity reappears when the row scrolls
            // back into view.
            holder.Qty.setText(catitems.get("cart_qty"));
            // The image field is a path appended to the service's base address.
            String strurl = "https://shopapi.example/" + catitems.get("image");
            holder.imageView.setImageUrl(strurl, mImageLoader);
            return convertView;
        }
    }

    /**
     * Row views looked up once per inflated view and kept as its tag; position is the list index
     * last bound to it.
     */
    class ViewHolder1 {
        NetworkImageView imageView;
        Button buy;
        TextView fishname, rate, txt_add, txt_remove, Qty;
        int position;
    }

    /**
     * Shows a titleless modal message with one button; setCancelable(false) keeps back presses and
     * outside taps from closing it, so only the button dismisses it.
     */
    private void dialogbox(String message1) {
        final Dialog dialogbox = new Dialog(FishActivity.this);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogbox.setContentView(R.layout.alertbox_dialog);
        dialogbox.setCancelable(false);
        TextView message = (TextView) dialogbox.findViewById(R.id.txt_dialogMessage);
        TextView submit = (TextView) dialogbox.findViewById(R.id.btn_dialogButton);
        message.setText(message1);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbox.dismiss();
            }
        });
        dialogbox.show();
    }
}
