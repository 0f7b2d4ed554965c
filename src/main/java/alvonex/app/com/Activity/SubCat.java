/*
 * Shows the sub categories of one category as a grid and keeps a cart count in the toolbar.
 * onCreate reads the parent category id and title from the intent extras and the stored user id,
 * then starts two Volley requests on the application's shared queue: one for the cart and one for
 * the sub categories. The grid adapter is bound to the static list AppConstants.SubDetails, which
 * loadCategory clears and then refills when its response arrives. A grid click reads the same list
 * by position and opens FishActivity, so the list order must match what the grid shows.
 */
package alvonex.app.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.Adapter.SubCategory_Adapter;
import alvonex.app.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCat extends AppCompatActivity {

    GridView gridView;
    /**
     * itemCode is the parent category id from the "itemid" extra; it is sent as cat_id and also
     * becomes the id of the "All" entry. user_id comes from the USERID preferences and is an empty
     * string when none is stored.
     */
    String itemCode, category, user_id;
    TextView txt_subCat, txt_cartno;
    ImageView img_back, img_cart;
    Toolbar toolbar;
    SubCategory_Adapter adapter;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat);
        gridView = (GridView) findViewById(R.id.gridview_subcat);
        toolbar = (Toolbar) findViewById(R.id.toolbar_Subcat);
        img_back = (ImageView) toolbar.findViewById(R.id.img_backSubcat);
        txt_subCat = (TextView) toolbar.findViewById(R.id.txt_Subcat);
        txt_cartno = (TextView) toolbar.findViewById(R.id.txt_cartnumbSubcat);
        img_cart = (ImageView) toolbar.findViewById(R.id.cart_imgSubcat);
        // The cart icon opens the Cart screen on top of this one.
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart.class);
                startActivity(intent);
            }
        });
        // Back finishes this activity and returns to whichever screen started it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must supply the "itemid" and "cat" extras; without any extras getExtras
        // returns null and the next line fails.
        Bundle bundle = getIntent().getExtras();
        itemCode = bundle.getString("itemid");
        category = bundle.getString("cat");
        txt_subCat.setText(category);
        Log.d("Id", itemCode);

        // user_id is assigned before loadCart, because that request's getParams reads the field
        // when Volley builds the body.
        sharedPreferences = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("userid", "");
        loadCart();

        // The adapter wraps the shared static list itself, so refilling that list and calling
        // notifyDataSetChanged is enough to redraw the grid.
        adapter = new SubCategory_Adapter(getApplicationContext(), AppConstants.SubDetails);
        gridView.setAdapter(adapter);
        loadCategory();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes AppConstants.SubDetails directly, so position 0 is the "All"
                // entry carrying the parent id. The "category" value travels to FishActivity as
                // the "tabb" extra.
                String itemid = AppConstants.SubDetails.get(position).get("id");
                String cat = AppConstants.SubDetails.get(position).get("category");
                Intent intent = new Intent(SubCat.this, FishActivity.class);
                intent.putExtra("id", itemid);
                intent.putExtra("tabb", cat);
                startActivity(intent);
            }
        });
    }

    private void loadCart() {

        // Posts user_id and shows the length of productArray as the cart count, e.g. three
        // products give "3". A body that is not JSON or has no productArray is only logged, and
        // the count text keeps its previous value.
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//ProductCart/viewCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat1");
                    Log.d("Response Cart", response.toString());

                    JSONObject ja1 = new JSONObject(response.toString());
                    JSONArray ja = ja1.getJSONArray("productArray");

                    int no = ja.length();

                    txt_cartno.setText(Integer.toString(no));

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

            // Volley calls getParams when it sends the request and form-encodes the map as the
            // POST body.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    private void loadCategory() {
        // The shared list is emptied when the request is made; it is refilled only inside the
        // response listener.
        AppConstants.SubDetails.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//SubCategory/showSubCategories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // first entry stands for the whole category
                HashMap<String, String> value = new HashMap<>();
                // The "All" entry is added before parsing, so it always sits at position 0 ahead
                // of the sub categories.
                value.put("id", itemCode);
                value.put("category", "All");
                AppConstants.SubDetails.add(value);
                try {
                    Log.d("loadtab", "loadcattab");
                    JSONObject mj = new JSONObject(response.toString());
                    Log.d("Response sub", response.toString());
                    JSONArray ja = mj.getJSONArray("subCategoryArray");

                    // Each array element becomes an entry with the same "id" and "category" keys
                    // as the "All" entry, so the click handler reads every cell the same way. For
                    // example, two sub categories in the response give three grid cells.
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject vj = ja.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<>();
                        values.put("id", vj.getString("id"));
                        values.put("category", vj.getString("sub_category"));
                        AppConstants.SubDetails.add(values);
                        Log.d("load", "loadTab:::::::" + AppConstants.tabvalues);

                    }
                    // The grid is notified once, after all entries are added.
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
                Map<String, String> params = new HashMap<String, String>();
                // The server is asked for the children of the parent category received in the
                // extras.
                params.put("cat_id", itemCode);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
}
