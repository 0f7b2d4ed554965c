/*
 * Shows a delivery-address form that works in add mode or edit mode, chosen by the intent extra
 * "key" (1 means edit). In edit mode the fields are prefilled from the "EDITADDRESS" preferences,
 * and the user id always comes from the "USERID" preferences. On Save, the field texts are copied
 * into String fields and checked for blanks, then posted through the shared Volley queue to an
 * update or add endpoint. Each request's getParams reads those String fields later, so the copy
 * must happen before the request is queued. A response status of 100 opens DeliveryAddress; any
 * other status shows the server message in a dialog, and a separate method can fetch apartment
 * names into a list and adapter.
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
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******
 * @ Description:
 * <p/>
 * This Activity contain two sections.
 * 1. ADD ADDRESS
 * 2. EDIT ADDRESS
 ****************/
public class AddAddress extends AppCompatActivity {
    Button btn_save;
    EditText edt_fname, edt_mob, edt_address1, edt_street, edt_pincode, edt_state, edt_email, edt_lname, edt_house, edt_city;
    /**
     * Snapshot of the form taken on each Save click; address_id is set only in edit mode, and
     * aptId is read only by loadAddressAuto.
     */
    String sfname, smobile, saddressline, sstreet, scity, spincode, semail, sstate, sisdefault, address_id, shouse, aptId;
    Toolbar toolbar;
    CheckBox isdefault;
    ImageView img_back;
    /**
     * sharedpreference1 holds the address picked for editing, and sharedpreferences holds the
     * logged-in user's id.
     */
    SharedPreferences sharedpreferences, sharedpreference1;
    /**
     * User id, read once in onCreate and sent as "user_id"; it is "" when no id is stored.
     */
    String id;
    TextView txt_toolbar;
    /**
     * Status code of the last add-address response, stored by addnewaddress.
     */
    int mStatusCode;
    /**
     * Apartment names in server order, filled by loadText for display through adapter.
     */
    ArrayList<String> addressList;
    /**
     * Maps each apartment name to its id; with duplicate names the later id replaces the earlier
     * one.
     */
    HashMap<String, String> values;
    ArrayAdapter<String> adapter;
    int temp = 0;


    /********
     * Override onCreate method of the activity.
     ******/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar_AddAddress);
        txt_toolbar = (TextView) findViewById(R.id.txt_add_edit);
        img_back = (ImageView) findViewById(R.id.img_backAddAddress);
        btn_save = (Button) findViewById(R.id.btn_AddAddress);
        edt_fname = (EditText) findViewById(R.id.edt_fname1);
        edt_address1 = (EditText) findViewById(R.id.edt_address11);
        edt_state = (EditText) findViewById(R.id.edt_state1);
        edt_street = (EditText) findViewById(R.id.edt_streetadd1);
        edt_city = (EditText) findViewById(R.id.edt_city1);
        edt_pincode = (EditText) findViewById(R.id.edt_pin1);
        edt_mob = (EditText) findViewById(R.id.edt_phn1);
        edt_email = (EditText) findViewById(R.id.edt_email1);
        edt_house = (EditText) findViewById(R.id.edt_houseNo);
        isdefault = (CheckBox) findViewById(R.id.checkBox1);
        // Both stores are private to the app; their keys are read below and written elsewhere.
        sharedpreference1 = getSharedPreferences("EDITADDRESS", Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        id = sharedpreferences.getString("userid", "");


        /********
         * setting toolbar
         ******/
        setSupportActionBar(toolbar);
        /********
         * when click on back button exit from activity
         ******/
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /********
         * check if user click on edit button then show the edit title and fill in the saved address
         ******/
        final Intent intent = getIntent();
        // A missing extra reads as 0, so the form opens in add mode unless the caller passes
        // exactly 1.
        if (intent.getIntExtra("key", 0) == 1) {
            txt_toolbar.setText("Edit Address");
            // address_id is assigned only here; in add mode it stays null, but UpdateAddress is
            // only reached in edit mode.
            address_id = sharedpreference1.getString("address_id", "");
            edt_fname.setText(sharedpreference1.getString("first_name", ""));
            edt_mob.setText(sharedpreference1.getString("mobile", ""));
            edt_house.setText(sharedpreference1.getString("houseno", ""));
            edt_email.setText(sharedpreference1.getString("email", ""));
            edt_street.setText(sharedpreference1.getString("street_address", ""));
            edt_address1.setText(sharedpreference1.getString("adrress_line_1", ""));
            edt_city.setText(sharedpreference1.getString("city", ""));
            edt_state.setText(sharedpreference1.getString("state", ""));
            edt_pincode.setText(sharedpreference1.getString("pin_code", ""));

            // Only the exact string "Yes" ticks the box; a missing key reads as "" and leaves it
            // unticked.
            if (sharedpreference1.getString("default", "").equals("Yes")) {
                isdefault.setChecked(true);
            } else {
                isdefault.setChecked(false);
            }
        }

         /********
         * click on save button.
         * Here, intget is for check whether user clicks the edit button to edit a previous address or add a new address.
         ******/
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /********
                 * getting all values in string
                 ******/
                sfname = edt_fname.getText().toString();
                // Values are read at click time, so edits made after opening the form are what
                // gets sent.
                smobile = edt_mob.getText().toString();
                saddressline = edt_address1.getText().toString();
                sstreet = edt_street.getText().toString();
                scity = edt_city.getText().toString();
                spincode = edt_pincode.getText().toString();
                sstate = edt_state.getText().toString();
                semail = edt_email.getText().toString();
                shouse = edt_house.getText().toString();

                /********
                 * if isdefault is true then put isdefault value yes.
                 ******/
                if (isdefault.isChecked()) {
                    // The server receives these exact strings in the "default" parameter.
                    sisdefault = "Yes";
                } else {
                    sisdefault = "No";
                }
                  /********
                   * check when some value is empty
                   ******/
                if ("".equals(sfname) || "".equals(smobile) || "".equals(saddressline) || "".equals(sstreet) || "".equals(scity) || "".equals(spincode) || "".equals(sstate) || "".equals(semail) || "".equals(shouse)) {
                    // The check is for exact "", so a field holding only spaces passes; on any
                    // blank field no request is sent.
                    dialogbox("Fill all fields");
                }
                    /********
                     * when all values are filled
                     ******/
                else if (intent.getIntExtra("key", 0) == 1) {
                    UpdateAddress();
                } else {
                    addnewaddress();                          // call addnewaddress method to save the address

                }

            }
        });
    }

    /**
     * Posts aptId as "apartmntid" and copies street and city from each entry of "apartmentArray"
     * into the form; a JSON error is printed and leaves the fields as they were.
     */
    private void loadAddressAuto() {
        Log.d("response1", "response1load");
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST,
                "https://app.grocery.example/api//user/loadApartmentdetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mj1;
                JSONArray ja1;
                HashMap<String, String> values1;
                JSONObject vj1;

                try {
                    mj1 = new JSONObject(response);
                    Log.d("Apartment ", response);
                    ja1 = mj1.getJSONArray("apartmentArray");
                    // Each pass overwrites the same two fields, so with two entries the second
                    // entry's street and city remain.
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject ob = ja1.getJSONObject(i);
                        edt_street.setText(ob.getString("street"));
                        edt_city.setText(ob.getString("city"));


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the form is not changed.
                Log.d("error", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apartmntid", aptId);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);
    }

    /**
     * Posts with no parameters; when status is 100, each apartment's name is mapped to its id in
     * values and appended to addressList.
     */
    private void loadText() {
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app.grocery.example/api//user/loadApartment", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject object = new JSONObject(response);

                    // Any other status leaves values, addressList and the adapter untouched.
                    if (object.getInt("status") == 100) {
                        JSONArray data = object.getJSONArray("dataapartment");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject ob = data.getJSONObject(i);
                            values.put(ob.getString("apartmntname"), ob.getString("apartmntid"));
                            addressList.add(ob.getString("apartmntname"));

                        }
                        // Called once after the loop so a view bound to the adapter refreshes a
                        // single time with all new names.
                        adapter.notifyDataSetChanged();
                        Log.d("state", addressList.toString());
                        Log.d("state", values.toString());

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The map is empty, so the POST body carries no form fields.
                return params;
            }

        };

        // Adding request to request queue

        CalligraphyApplication.getInstance().addToRequestQueue(strReq);

    }


    /********
     * create method to show dialog
     ******/
    private void dialogbox(String s) {
        // Builds a title-less dialog with a transparent window background so only the layout's own
        // shape is visible.
        final Dialog dialogbox = new Dialog(this);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogbox.setContentView(R.layout.alertbox_dialog);
        // Back key and outside taps do not close it; only the dialog button dismisses it.
        dialogbox.setCancelable(false);
        TextView message = (TextView) dialogbox.findViewById(R.id.txt_dialogMessage);
        TextView submit = (TextView) dialogbox.findViewById(R.id.btn_dialogButton);
        message.setText(s);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogbox.dismiss();
            }
        });
        dialogbox.show();
    }



    /********
     * if user edit already saved address then perform this method
     * using This method the address details is modified by the database.
     ******/
    private void UpdateAddress() {
        // Posts the edited address with its address_id; status 100 opens DeliveryAddress, and any
        // other status shows the server message.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app.grocery.example/api//UserAddress/updateAddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mj;
                JSONArray ja;
                JSONObject vj;

                try {
                    Log.d("first", response);
                    mj = new JSONObject(response);
                    Log.d("mj", String.valueOf(mj));
                    // The message is read before the status check, so a reply without "message"
                    // throws JSONException and neither navigation nor dialog happens.
                    String message = mj.getString("message");
                    if (mj.getInt("status") == 100) {
                        // This activity is not finished here, so it stays on the back stack under
                        // DeliveryAddress.
                        startActivity(new Intent(getApplicationContext(), DeliveryAddress.class));
                    } else {
                        dialogbox(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the user sees no feedback for a network error.
                Log.d("fa", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values are the ones
                // captured at the last Save click.
                Map<String, String> params = new HashMap<String, String>();
                Log.d("first", id + address_id + sfname + " " + smobile + semail + " " + saddressline + sstreet + scity + " " + sstate + spincode);
                params.put("user_id", id);
                params.put("address_id", address_id);
                params.put("first_name", sfname);
                // Always sent empty, because the form reads no last-name field.
                params.put("last_name", "");
                params.put("mobile", smobile);
                params.put("email", semail);
                params.put("adrress_line_1", saddressline);
                params.put("street_address", sstreet);
                params.put("city", scity);
                // The typed state text is sent under "state_id" exactly as entered.
                params.put("state_id", sstate);
                params.put("houseno", shouse);
                params.put("pin_code", spincode);
                /********
                 * Here, send a post req with the id,address_id, first_name, last_name, phone,email, address_line1, street_address, city, state, postal code and isdefault(Yes or No)
                 ******/
                params.put("default", sisdefault);
                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /********
     * if user add a new address then perform this method
     * using This method the address details are save by the database.
     ******/
    private void addnewaddress() {
        // Same flow as UpdateAddress, but no address_id is sent and the status is kept in
        // mStatusCode.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app.grocery.example/api//UserAddress/addAddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mj;
                JSONArray ja;
                JSONObject vj;


                try {
                    Log.d("Responese", response.toString());
                    mj = new JSONObject(response.toString());
                    // getInt throws JSONException if "status" is missing, which skips both
                    // navigation and the dialog.
                    mStatusCode = mj.getInt("status");
                    if (mStatusCode == 100) {
                        Intent intent = new Intent(getApplicationContext(), DeliveryAddress.class);
                        startActivity(intent);
                        Log.d("Statuscode", String.valueOf(mStatusCode));
                        Log.d("mj", String.valueOf(mj));
                        String message = mj.getString("message");
                    } else {
                        // Read only on failure, so on success a missing "message" does not stop
                        // the navigation above.
                        String message = mj.getString("message");
                        dialogbox(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("fa", error.toString());
            }
        }) {

            /********
             *  set the valus in params
             ******/

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                params.put("first_name", sfname);
                params.put("last_name", "");
                params.put("mobile", smobile);
                params.put("email", semail);
                params.put("adrress_line_1", saddressline);
                params.put("street_address", sstreet);

                params.put("city", scity);
                params.put("state_id", sstate);
                // Addresses typed into this form are sent with apartment id "0".
                params.put("apartmntid", "0");
                params.put("houseno", shouse);
                params.put("pin_code", spincode);
                /********
                 * Here, send a post req with the id, first_name, last_name, phone,email, address_line1, street_address, city, state, postal code and isdefault(Yes or No)
                 ******/
                params.put("default", sisdefault);

                return params;
            }
        };

        /********
         *  create a request to server
         ******/
        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);

    }


    /********
     * override onBackPressed method
     * when user click on back button
     ******/
    @Override
    public void onBackPressed() {

        // Back opens DeliveryAddress and then finishes this screen, so back leads to the address
        // list; the toolbar back icon only calls finish().
        Intent intent = new Intent(getApplicationContext(), DeliveryAddress.class);
        startActivity(intent);
        finish();
    }

}
