/*
 * Signs a user in by mobile number. The button's click trims the typed number and refuses an empty
 * one with a field error; any other number is posted to the registration URL through the
 * application's shared Volley queue. A reply whose status is 100 has its user_id stored in the
 * "USERID" preferences under "userid", the key MyOrders reads, and then MainActivity replaces this
 * screen.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Adapter.AppConstants;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText edt_mobile;
    Button btn_login;
    /**
     * Set on each click and read later by getParams, when Volley builds the request body.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = edt_mobile.getText().toString().trim();
                // Only the trimmed text is tested, so a number made of nothing but spaces counts
                // as empty.
                if ("".equals(mobile)) {
                    edt_mobile.setError(getString(R.string.enter_mobile));
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        StringRequest jor = new StringRequest(Request.Method.POST, AppConstants.webUrlReg, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mj = new JSONObject(response);
                    // Any status but 100 shows a toast. A missing key, or a body that isn't JSON,
                    // throws into the catch below.
                    if (mj.getInt("status") == 100) {
                        SharedPreferences.Editor editor = getSharedPreferences("USERID", Context.MODE_PRIVATE).edit();
                        editor.putString("userid", mj.getString("user_id"));
                        // commit writes synchronously, so the id is saved before the next screen
                        // starts.
                        editor.commit();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // finish takes this screen off the back stack, so Back from MainActivity
                        // doesn't lead to sign-in.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("Error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, and the screen stays as it is.
                Log.d("Volley Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                return params;
            }
        };
        // The tag lets queued requests be cancelled together through Volley's cancelAll.
        CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
}
