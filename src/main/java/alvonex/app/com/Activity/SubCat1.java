/*
 * Shows the sub categories of one category as swipeable tabs, with an optional message banner and
 * a cart count in the toolbar. onCreate reads the category id and title from the intent extras,
 * stores the id under "itemCode" in MyPrefs, requests the cart, and then requests the sub
 * categories. The sub category response builds a new ViewPagerAdapter with one OneFragment per
 * array entry, each given the parent category id as "cat_id", and only then sets it on the
 * ViewPager. The TabLayout is bound to the pager first, so the tabs follow the adapter's page
 * titles. The data list records the id and name behind each tab in tab order.
 */
package alvonex.app.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;
import alvonex.app.com.fragments.OneFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCat1 extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String itemCode, category, user_id, all_id;
    /**
     * data is filled in step with the tabs: entry i holds the id and "subcat" name of tab i.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * MyPREFERENCES is the name of the preferences file that receives "itemCode"; it is public, so
     * other classes can open the same file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences allItems;
    SharedPreferences sharedpreferences;
    SharedPreferences sharedPreferences1;
    private Toolbar toolbar;
    TextView txt_cart, txt_toolbarname;
    ImageView img_back, img_cart;
    private TextView flshtxt1, flshtxt2;
    private String flashmsgH, flashmsgSub;
    RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_toolbarname = (TextView) findViewById(R.id.txt_toolbarName);
        img_back = (ImageView) toolbar.findViewById(R.id.img_backkk);
        img_cart = (ImageView) toolbar.findViewById(R.id.cart_img);

        flshtxt1 = (TextView) findViewById(R.id.flshHtxt);
        flshtxt2 = (TextView) findViewById(R.id.flshSubtxt);
        rl = (RelativeLayout) findViewById(R.id.flashlayout);
        // The banner starts hidden and is shown only if the sub category response carries a
        // message.
        rl.setVisibility(View.GONE);

        sharedPreferences1 = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        user_id = sharedPreferences1.getString("userid", "");

        // Back starts MainActivity as a new activity instead of finishing this one.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cart.class);
                startActivity(intent);
            }
        });
        // loadCart does not touch data, so it can run before the list is created. loadCategory
        // must come after, because it calls data.clear().
        loadCart();
        data = new ArrayList<HashMap<String, String>>();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The TabLayout is bound before any adapter exists; the adapter set later in loadCategory
        // supplies the tab labels through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // The caller must pass the "itemid" and "cat" extras; with no extras getExtras returns
        // null.
        Bundle bundle = getIntent().getExtras();
        itemCode = bundle.getString("itemid");
        category = bundle.getString("cat");
        txt_toolbarname.setText(category);
        txt_toolbarname.setTextColor(Color.WHITE);
        // commit writes synchronously, so "itemCode" is saved before the sub category request is
        // queued.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("itemCode", itemCode);
        editor.commit();
        loadCategory();
    }

    /**
     * Looks up the toolbar count view on each call and keeps it in txt_cart; the cart response
     * calls this method with the product count.
     */
    public void setCountText(String count) {
        txt_cart = (TextView) findViewById(R.id.txt_cartnumb);
        txt_cart.setText(count);
    }

    private void loadCart() {

        StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//ProductCart/viewCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat1");
                    Log.d("Response Cart", response.toString());

                    JSONObject ja1 = new JSONObject(response.toString());
                    JSONArray ja = ja1.getJSONArray("productArray");

                    // The count is the number of entries in productArray; a body that fails to
                    // parse leaves the count text unchanged and is only logged.
                    int no = ja.length();

                    setCountText(Integer.toString(no));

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
                params.put("user_id", user_id);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    private void loadCategory() {
        // Clearing first keeps data in step with the new adapter built in the response.
        data.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//SubCategory/showSubCategories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ITEM", response);
                try {

                    // A fresh adapter is built for each response, so pages never add onto an
                    // earlier set.
                    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    JSONObject mj = new JSONObject(response.toString());
                    Log.d("Response", response.toString());
                    // Each optString call falls back to null when its key is absent.
                    flashmsgH = mj.optString("categoryMessage", null);
                    flashmsgSub = mj.optString("categoryMessageDetails", null);

                    // The banner shows when either message is present; a missing one goes to
                    // setText as null, which a TextView displays as empty text.
                    if (flashmsgH != null || flashmsgSub != null) {
                        rl.setVisibility(View.VISIBLE);
                        flshtxt1.setText(flashmsgH);
                        flshtxt2.setText(flashmsgSub);
                    } else {
                        rl.setVisibility(View.GONE);
                    }

                    // one tab per sub category
                    JSONArray ja = mj.getJSONArray("subCategoryArray");
                    // Each element yields both a data entry and a page. For example, three sub
                    // categories give three tabs in array order, titled by "sub_category".
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject vj = ja.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<>();
                        values.put("id", vj.getString("id"));
                        values.put("subcat", vj.getString("sub_category"));
                        data.add(values);
                        OneFragment fView = OneFragment.newInstance(i);
                        // cat_id is added to the arguments bundle that newInstance already
                        // attached, so each page also receives the parent category id.
                        Bundle bundle = fView.getArguments();
                        bundle.putString("cat_id", itemCode);
                        fView.setArguments(bundle);
                        adapter.addFrag(fView, vj.getString("sub_category"));
                    }
                    Log.d("SUBCAT1", data.toString());
                    // The adapter is attached only after the loop. An exception part way through
                    // is logged, and the pager does not receive this adapter.
                    viewPager.setAdapter(adapter);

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
                params.put("cat_id", itemCode);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Holds the fragments and titles in two parallel lists that addFrag keeps aligned, so page i
     * shows fragment i under title i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built in advance, so getItem only returns the fragment stored at that
            // position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
