/*
 * Lets the user edit their first name, last name, email and password. Each tap on submit first
 * fetches the current profile, then fills every empty form field from it, saves the resulting
 * email under "mailid" in the USERNAME preferences, and calls updateProfile only when the two
 * password entries match. updateProfile posts the merged values it finds in the instance fields,
 * so it must run after the viewProfile callback has set them. A reply with status "100" opens
 * MainActivity, and the back key also leads to MainActivity.
 */
package alvonex.app.com.Activity;

import android.content.Context;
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

public class UserDetailsAddition extends AppCompatActivity {

   EditText edt_fname,edt_lname,edt_mail,edt_password,edt_passwordc;
    Button btn_submit;
    /**
     * These fields are written in the viewProfile callback and read later by updateProfile's
     * getParams; they hold the form values merged with the current profile.
     */
    String fname,lname,email,password,id,passwordc,usrname;
    ImageView img_back;
    SharedPreferences sharedPreferences2,sharedPreference,sharedPreferences3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details_addition);
        // USERID supplies the user id; USERNAME receives the email chosen on submit.
        sharedPreference = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        sharedPreferences3 = getSharedPreferences("USERNAME", Context.MODE_PRIVATE);
        edt_fname=(EditText)findViewById(R.id.edt_fname);

        edt_lname=(EditText)findViewById(R.id.edt_lname);
        img_back=(ImageView)findViewById(R.id.img_backUserD);
        edt_password=(EditText)findViewById(R.id.edt_password);
        edt_mail=(EditText)findViewById(R.id.edt_email);
        edt_passwordc=(EditText)findViewById(R.id.edt_passwordc);
        btn_submit=(Button)findViewById(R.id.btn_userD);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // id is read once here; it is sent as "user" to viewProfile and as "user_id" to
        // updateProfile.
        id = sharedPreference.getString("userid", "");
        Toast.makeText(UserDetailsAddition.this, id, Toast.LENGTH_SHORT).show();

        // The form is read only when the viewProfile response arrives, so edits made while the
        // request is in flight are included in the update.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//user/viewProfile", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("load", "loadcat Fresh");
                            Log.d("reponse Profile", response.toString());

                            JSONObject mj = new JSONObject(response.toString());
                            // The current profile sits under "data"; if that key is missing, the
                            // exception is logged and no update is sent.
                            JSONObject vj = mj.getJSONObject("data");

                            fname = edt_fname.getText().toString();
                            lname = edt_lname.getText().toString();
                            passwordc = edt_passwordc.getText().toString();
                            password = edt_password.getText().toString();
                            email = edt_mail.getText().toString();

                            // empty fields keep the values of the current profile
                            if ("".equals(fname)) {
                                fname = vj.getString("first_name");
                            }
                            if ("".equals(lname)) {
                                lname = vj.getString("last_name");
                            }
                            // A blank password field sets both the password and its confirmation
                            // to the stored password, so the match check passes. If a password is
                            // typed but the confirmation is left blank, passwordc stays empty and
                            // the mismatch toast shows.
                            if ("".equals(password)) {
                                password = vj.getString("password");
                                passwordc = vj.getString("password");
                            }
                            if ("".equals(email)) {
                                email = vj.getString("email");
                            }
                            // The email is saved before the password check, so it is stored even
                            // when no update follows.
                            SharedPreferences.Editor editor1 = sharedPreferences3.edit();
                            editor1.putString("mailid", email);
                            editor1.commit();
                            // the update is sent only when both password entries match
                            if (password.equals(passwordc)) {
                                updateProfile();
                            } else {
                                Toast.makeText(UserDetailsAddition.this, "Password don't match", Toast.LENGTH_SHORT).show();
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
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user", id);
                        return params;
                    }
                };

                CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");

            }
        });
    }

    private void loadProfile() {
    }

    /**
     * Posts the merged profile from the instance fields, with state_id fixed at "0", and reacts
     * only to the reply.
     */
    private void updateProfile() {
        StringRequest jor = new StringRequest(Request.Method.POST, "https://shop-backend.example/api//user/updateProfile", new Response.Listener<String>() {
            @Override
  public void onResponse(String response) {
                try {
                    Log.d("load", "loadcat3");
                    Log.d("reponse All", response.toString());

                    JSONObject mj = new JSONObject(response.toString());
                    // The toast and navigation need status "100" and a non-empty password; any
                    // other reply is ignored without a message.
                    if (mj.getString("status").equals("100") && !"".equals(password)) {
                        Toast.makeText(UserDetailsAddition.this, "Data added", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UserDetailsAddition.this, MainActivity.class);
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

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                params.put("first_name", fname);
                params.put("last_name", lname);
                params.put("email", email);
                params.put("password", password);
                params.put("state_id", "0");

                return params;
            }
        };
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
    /**
     * super.onBackPressed finishes this activity, and MainActivity is then started as a new
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }
}
