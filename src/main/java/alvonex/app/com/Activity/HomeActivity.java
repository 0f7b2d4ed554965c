/*
 * Home screen with a grid of top-level categories and an auto-advancing banner pager, both filled
 * from the service into shared static lists in AppConstants. onCreate attaches adapters to those
 * lists, queues the category and banner requests, and starts the pager timer; each response
 * refills its list and notifies its adapter on the main thread. Tapping a category stores its id
 * under catid in the CATID preferences and opens SubCat1 with the id and name.
 */
package alvonex.app.com.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.BannerAdapter;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.Adapter.CatGridAdapter;
import alvonex.app.com.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    GridView gridView;
    CatGridAdapter mAdapter;
    ViewPager viewpager;
    SharedPreferences sharedPreferences;
    BannerAdapter bannerAdapter;
    Timer timer;
    /**
     * page is the next pager index the timer will show; manual swipes overwrite it.
     */
    private int page = 0;
    /**
     * Static, so one value is shared by all instances of this activity.
     */
    static int NUM_PAGES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedPreferences = getSharedPreferences("CATID", Context.MODE_PRIVATE);
        gridView = (GridView) findViewById(R.id.gridView);
        viewpager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given the AppConstants.catvalues list itself, so loadCategory's refill
        // shows up after its notify.
        mAdapter = new CatGridAdapter(getApplicationContext(), AppConstants.catvalues);
        gridView.setAdapter(mAdapter);
        loadCategory();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Both values are read back by grid index from the maps that loadCategory built.
                String itemid = AppConstants.catvalues.get(i).get("id");
                String category = AppConstants.catvalues.get(i).get("category");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("catid", itemid);
                // commit writes synchronously, so the id is stored before startActivity runs.
                editor.commit();
                Bundle bundle = new Bundle();
                bundle.putString("itemid", itemid);
                bundle.putString("cat", category);
                Intent intent = new Intent(getApplicationContext(), SubCat1.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // loadBanner only queues its request; loadPageViewer runs right after and sets
        // bannerAdapter before the response listener uses it.
        loadBanner();
        loadPageViewer();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();                                  // the banner pages stop with the screen
        super.onDestroy();
    }

    private void setupAutoPager() {
        // The Handler is created on the main thread, so posted updates run there; the Timer's own
        // thread only posts, since the ViewPager must be changed on the main thread.
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {
                viewpager.setCurrentItem(page, true);
                // Wraps after the last banner: with 3 banners the shown pages go 0, 1, 2, 0 and so
                // on.
                if (page == bannerAdapter.getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
            }
        };
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 500, 2000);
    }

    private void loadPageViewer() {
        bannerAdapter = new BannerAdapter(getApplicationContext(), AppConstants.bannervalues);
        viewpager.setAdapter(bannerAdapter);
        setupAutoPager();
        NUM_PAGES = AppConstants.bannervalues.size();
        // page change on viewpager
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // After a swipe, page holds the swiped-to index, so the next tick shows that page
                // and advances from there.
                page = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void loadBanner() {
        // The list is cleared before the request, so banners appear only after a response is
        // parsed; the error listener only logs.
        AppConstants.bannervalues.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shopapi.example/api//Banner/showBanner",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat1");
                            JSONArray ja = new JSONObject(response.toString()).getJSONArray("bannerArray");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                // Only each banner's image string is kept.
                                AppConstants.bannervalues.add(vj.getString("image"));
                                Log.d("load", "loadBanner" + AppConstants.bannervalues);
                            }
                            bannerAdapter.notifyDataSetChanged();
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
                // No form fields are sent with this request.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    private void loadCategory() {
        // Same clear-then-refill pattern as loadBanner, for the category grid; each entry keeps
        // id, category and image.
        AppConstants.catvalues.clear();
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shopapi.example/api//Category/showcategories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat1");
                            Log.d("Response", response.toString());
                            JSONArray ja = new JSONObject(response.toString()).getJSONArray("categoryArray");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<>();
                                values.put("id", vj.getString("id"));
                                values.put("category", vj.getString("category"));
                                values.put("image", vj.getString("image"));
                                AppConstants.catvalues.add(values);
                                Log.d("load", "loadArray" + AppConstants.catvalues);
                            }
                            mAdapter.notifyDataSetChanged();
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
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
}
