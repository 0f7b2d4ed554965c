/*
 * Profile screen that fetches the stored user's details and shows them through UserDataAdapter
 * over the shared AppConstants.userDetails list. The user id comes from the "USERID" preference
 * file and is posted as "user". The response's "data" object becomes one map in the list, and its
 * email is also saved under "mailid" in "USERNAME". The add button opens UserDetailsAddition
 * without the "profile" extra that the adapter's edit link sends.
 */
package alvonex.app.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Activity.UserDetailsAddition;
import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.Adapter.UserDataAdapter;
import alvonex.app.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyProfile extends Fragment {
    Button add;
    UserDataAdapter adapter;
    ListView listView;
    /**
     * Two handles: the first reads "USERID", and the second is set inside the response to write
     * "USERNAME".
     */
    SharedPreferences sharedPreferences,sharedPreferences2;
    String id;

    public MyProfile(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        add=(Button)view.findViewById(R.id.btn_add);
        listView=(ListView)view.findViewById(R.id.listviewDetails);

        sharedPreferences = getActivity().getSharedPreferences("USERID", Context.MODE_PRIVATE);

        // With no stored id, the empty string is sent as "user".
        id = sharedPreferences.getString("userid", "");
        // loadProfile only queues the request. The adapter made right after wraps the same list
        // and is the one the response notifies.
        loadProfile();
        adapter=new UserDataAdapter(getActivity(),AppConstants.userDetails);
        listView.setAdapter(adapter);
        add.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),UserDetailsAddition.class);
                    startActivity(intent);

            }
        });



        return view;
    }

    private  void loadProfile(){
        // The list is cleared first, so afterwards it holds only the one map the response adds.
        AppConstants.userDetails.clear();


        StringRequest jor=new StringRequest( Request.Method.POST, AppConstants.webUserViewDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat Fresh");

                            JSONObject json = new JSONObject(response.toString());
                            JSONObject vj = json.getJSONObject("data");
                            HashMap<String, String> values = new HashMap<String, String>();
                            values.put("first_name", vj.getString("first_name"));
                            values.put("last_name", vj.getString("last_name"));
                            // A missing key among the first three throws before anything is saved.
                            // A missing "mobile" throws after the email is saved but before the
                            // map is added.
                            values.put("email", vj.getString("email"));
                            String mail=vj.getString("email");
                            sharedPreferences2 = getActivity().getSharedPreferences("USERNAME", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences2.edit();
                            editor.putString("mailid",mail);
                            editor.commit();
                            values.put("mobile", vj.getString("mobile"));
                            AppConstants.userDetails.add(values);
                            Log.d("load", "loadBanner1" + AppConstants.userDetails);

                            // Refreshes the list so the profile card appears.
                            adapter.notifyDataSetChanged();

                        }
                        catch (Exception e){
                            Log.d("Exception",e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures are only logged, which leaves the list empty.
                Log.d("Volley Error", error.toString());

            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id read in onCreateView is the only form field sent.
                params.put("user",id);

                return params;
            }

        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");


    }
}
