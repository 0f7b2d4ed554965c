/*
 * Lets a signed-in user change their password after checking the typed email and old password
 * against values fetched from the profile endpoint. onCreate reads the stored user id and calls
 * loadProfile, which fills email and oldPasswoord in the background. When the button is pressed
 * and both values match, the profile is fetched again to get first name, last name and email, and
 * only that response calls updatePassword. updatePassword checks that the two new-password fields
 * agree and then posts the full profile with the new password. A success status returns to
 * MainActivity.
 */
package alvonex.app.com.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    EditText edt_newP,edt_CPass, edt_email, edt_oldP;
    Button btn_done;
    SharedPreferences sharedPreferences;
    ImageView img_back;
    /**
     * email and oldPasswoord are filled by loadProfile's response, fname and lname by the button's
     * second fetch, and newPassword and confirmPassword by updatePassword; all stay null until
     * then.
     */
    String confirmPassword, newPassword, usrname, oldPasswoord, email;
    SharedPreferences sharedPreference3;
    /**
     * User id read from the "USERID" preferences, or an empty string if none is stored; it is sent
     * as "user" when reading the profile and as "user_id" when updating it.
     */
    String id;
    String fname, lname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        edt_email = (EditText) findViewById(R.id.edt_emailP);
        edt_oldP = (EditText) findViewById(R.id.edt_oldP);
        edt_newP = (EditText) findViewById(R.id.edt_newP);
        edt_CPass = (EditText) findViewById(R.id.edt_confP);
        btn_done = (Button) findViewById(R.id.btn_ChangeP);
        sharedPreferences = getSharedPreferences("USERNAME", MODE_PRIVATE);
        sharedPreference3 = getSharedPreferences("USERID", MODE_PRIVATE);
        id = sharedPreference3.getString("userid", "");
        // Started only after id is read, because the request's getParams reads id when Volley
        // builds the body.
        loadProfile();
        img_back = (ImageView) findViewById(R.id.img_backPass);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If loadProfile has not answered yet, email is still null, and equals(null) is
                // false, so a tap that comes too early shows "Wrong Email" even for the right
                // address.
                if(!edt_email.getText().toString().equals(email)){
                    edt_email.setError("Wrong Email");
                }else if(!edt_oldP.getText().toString().equals(oldPasswoord)) {
                    edt_oldP.setError("Old password wrong");
                }else {


                    // The profile is fetched again because the update request needs first_name,
                    // last_name and email, and loadProfile keeps only email and password.
                    StringRequest jor = new StringRequest(
                            Request.Method.POST,
                            "https://shop.example/api//user/viewProfile", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("load", "loadcat Fresh");
                                Log.d("reponse Profile", "length " + response.length());

                                JSONObject jall = new JSONObject(response.toString());
                                JSONObject vj = jall.getJSONObject("data");

                                fname = vj.getString("first_name");
                                lname = vj.getString("last_name");
                                // Overwrites the email stored by loadProfile with the server's
                                // current value, which is then the one sent in the update.
                                email = vj.getString("email");
                                updatePassword();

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
                            params.put("user", id);

                            return params;
                        }
                    };
                    CalligraphyApplication.getInstance().addToRequestQueue(jor,
                            "string_req");
                }

            }
        });
    }

    private void loadProfile() {
        StringRequest jor = new StringRequest(
                Request.Method.POST,
                "https://shop.example/api//user/viewProfile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat Fresh");
                    Log.d("reponse Fresh", "length " + response.length());

                    JSONObject jall = new JSONObject(response.toString());
                    JSONObject vj = jall.getJSONObject("data");


                    email = vj.getString("email");
                    // Kept only so the click handler can compare it with what the user types as
                    // the old password.
                    oldPasswoord = vj.getString("password");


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
                params.put("user", id);


                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor,
                "string_req");
    }

    /**
     * Runs only from the second profile fetch, after the email and old password have matched, so
     * fname, lname and email are set by then.
     */
    private void updatePassword() {
        newPassword = edt_newP.getText().toString();
        confirmPassword = edt_CPass.getText().toString();

        // The comparison is exact and case-sensitive; two empty fields are equal, so an empty new
        // password still goes on to the request.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "Passwords don't match", Toast.LENGTH_SHORT).show();
        } else {


            StringRequest jor = new StringRequest(
                    Request.Method.POST,
                    "https://shop.example/api//user/updateProfile", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("load", "loadcat3");
                        Log.d("reponse All", response.toString());
                        JSONObject mainJsonObj = new JSONObject(response.toString());
                        // The status is compared as the string "100"; any other value does
                        // nothing, and a missing "status" key throws and is only logged.
                        if (mainJsonObj.getString("status").equals("100")) {

                            Toast.makeText(ChangePassword.this, "Password Changed", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }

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

                    //user id
                    params.put("user_id", id);
                    params.put("first_name", fname);
                    params.put("last_name", lname);
                    // Sends the email from the second fetch, not the text in edt_email; after the
                    // earlier match the two are normally the same.
                    params.put("email", email);
                    params.put("password", newPassword);

                    return params;
                }
            };
            CalligraphyApplication.getInstance().addToRequestQueue(jor,
                    "string_req");
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back image, which only starts MainActivity, the system back key also finishes
        // this activity so it is not left on the stack.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
