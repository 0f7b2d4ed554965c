/*
 * Home screen with a grid of categories and an auto-advancing banner pager. Both are filled by
 * POST requests whose JSON replies are parsed into shared lists in AppConstants. Each list is
 * emptied when its request is made, and the response appends to it and then notifies the adapter.
 * Tapping a category saves its id, name and "min" value to three preference files and opens
 * SubCat1. A Timer started while the pager is set up moves the banner every two seconds, and it is
 * cancelled when the view is destroyed.
 */
package alvonex.app.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Activity.SubCat1;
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

public class Home extends Fragment {
    CatGridAdapter mAdapter;
    GridView gridView;
    ViewPager viewpager;
    BannerAdapter bannerAdapter;
    /**
     * Index of the next banner to show; the timer advances it and a swipe overwrites it.
     */
    private int page=0;
    Timer timer;
    static int NUM_PAGES;
    SharedPreferences sharedPreferences;



    public Home(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        sharedPreferences = getActivity().getSharedPreferences("CATID", Context.MODE_PRIVATE);
        gridView=(GridView)view.findViewById(R.id.gridView);
        viewpager=(ViewPager)view.findViewById(R.id.pager);
        // The adapter wraps AppConstants.catvalues itself, the same list loadCategory fills, so
        // nothing has to be handed over after loading.
        mAdapter = new CatGridAdapter(getActivity(),AppConstants.catvalues);
        gridView.setAdapter(mAdapter);
        loadCategory();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String itemid=AppConstants.catvalues.get(position).get("id");
                final String category=AppConstants.catvalues.get(position).get("category");


                // Three separate preference files each get one value: "CATID" holds "catid", "CAT"
                // holds "cat", and "INC" holds "inc", taken from the category's "min" field. Each
                // commit writes its value before the next screen starts.
                SharedPreferences.Editor editor =sharedPreferences.edit();
                editor.putString("catid",itemid);
                editor.commit();

                SharedPreferences sharedPreferences=getActivity().getSharedPreferences("CAT",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 =sharedPreferences.edit();
                editor1.putString("cat",AppConstants.catvalues.get(position).get("category"));
                editor1.commit();

                SharedPreferences inc=getActivity().getSharedPreferences("INC",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 =inc.edit();
                editor2.putString("inc",AppConstants.catvalues.get(position).get("min"));
                editor2.commit();

                // The id and name also travel to SubCat1 as the extras "itemid" and "cat".
                Bundle bundle = new Bundle();
                bundle.putString("itemid", itemid);
                bundle.putString("cat", category);
                final Intent intent = new Intent(getActivity(), SubCat1.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // loadBanner only queues the request, and loadPageViewer creates bannerAdapter within this
        // same call; the banner response later notifies that adapter.
        loadBanner();
        loadPageViewer();

        return view;
    }

    @Override
    public void onDestroyView() {
        // timer is created in setupAutoPager during onCreateView. Cancelling it stops further
        // posts that would move a pager whose view is gone.
        timer.cancel();                                  // the banner pages stop with the view
        super.onDestroyView();
    }

    private void setupAutoPager() {
        // The Handler is created on the thread running onCreateView. This lets the Timer's
        // background thread hand each page change back to that thread, since views may only be
        // changed on it.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Shows page first, then moves page on, wrapping after the last banner: with 3
                // banners the pager shows 0, 1, 2, 0, 1 and so on.
                viewpager.setCurrentItem(page, true);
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
                handler.post(Update);
            }
        }, 500, 2000);
    }

    private  void loadPageViewer(){
        bannerAdapter = new BannerAdapter(getActivity(),AppConstants.bannervalues);
        viewpager.setAdapter(bannerAdapter);
        setupAutoPager();

        NUM_PAGES = AppConstants.bannervalues.size();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // A swipe sets page to the chosen position, so the next timed step re-selects the
                // page the user is on and advancing resumes from there.
                page = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private  void loadBanner(){

        // The list is emptied before the request, so a repeated load replaces entries rather than
        // adding to them. The response then appends one "image" value per element of
        // "bannerArray".
        AppConstants.bannervalues  .clear();

        StringRequest jor=new StringRequest( Request.Method.POST, AppConstants.getWebUrlBanner,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat1");
                            JSONObject json = new JSONObject(response.toString());
                            JSONArray ja = json.getJSONArray("bannerArray");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                AppConstants.bannervalues.add(vj.getString("image"));
                                Log.d("load", "loadBanner" + AppConstants.bannervalues);

                            }
                            // Parse or key errors fall to the catch and are only logged, which
                            // leaves the entries appended before the failure in the list.
                            bannerAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e){
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");


    }

    private void loadCategory() {
        // Same pattern as the banner: the list is cleared before the request. Each "categoryArray"
        // element then becomes a map with "id", "category", "min" and "image", the keys the grid
        // and the click handler read.
        AppConstants.catvalues.clear();

        StringRequest jor = new StringRequest(Request.Method.POST,
                AppConstants.webUrlcat,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat1");
                            Log.d("Response", response.toString());
                            JSONObject json = new JSONObject(response.toString());
                            JSONArray ja = json.getJSONArray("categoryArray");

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<String, String>();
                                values.put("id", vj.getString("id"));
                                values.put("category", vj.getString("category"));
                                values.put("min", vj.getString("min"));
                                values.put("image", vj.getString("image"));
                                AppConstants.catvalues.add(values);
                                Log.d("load", "loadArray" + AppConstants.catvalues);

                            }
                            // This runs only after the whole array is parsed. A bad element skips
                            // the notify, while the earlier rows are already in the list.
                            mAdapter.notifyDataSetChanged();
                        }
                        catch (Exception e){
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the grid stays empty.
                Log.d("Volley Error", error.toString());

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");

    }
    }
