/*
 * Runs the checkout screen: it shows the cached order totals, a delivery address and the cart,
 * then posts the order with the chosen payment mode. Totals come from the launching intent and are
 * persisted in the PRICE preferences so a relaunch without extras still shows them. The address
 * comes either from the EDITADDRESS preferences or from the server, and the cart rows come from
 * the server. All requests go through the shared Volley queue and answer asynchronously, so the
 * order payload built by getItems sees only what loadCart, loadAddress and loadCoupon have
 * delivered by the time Place Order is tapped.
 */
package alvonex.app.com.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class CheckOut extends AppCompatActivity
{
    TextView txt_chkoutAmt,txt_chkoutTotal,txt_address,txt_coupon,txt_shipping;
    /**
     * id is the user id read from the USERID preferences, defaulting to empty. Amt is the price
     * extra. netAmt is the grand total: it is taken from the PRICE preferences and reduced by
     * loadCoupon once a coupon is accepted.
     */
    String id,Amt,netAmt,ship;
    ImageView img_back;
    Button btn_placeOrder;
    Intent intent;
    /**
     * address is the display text for the billing label. addressid is sent as both the shipping
     * and the billing address id in getItems.
     */
    String address,addressid;
    SharedPreferences sharedPreference;
    SharedPreferences sharedPreferences1,sharedPreferences2;
    SharedPreferences sharedPreferences3;
    /**
     * Holds the values copied out of the apartment address dialog on SAVE; addnewaddress reads
     * them when Volley builds its body.
     */
    String semail,sfname,shouse,saddressline,sisdefault,slname,scity,spincode,sstate,sstreet,smobile;
    /**
     * Both stay null until the server accepts a coupon. JSONObject.putOpt skips null values, so an
     * order without a coupon carries no couponid or coupon_discount_amount keys.
     */
    private String couponid = null;
    private String offer=null;
    RadioGroup radioGroup,radGrp;
    RadioButton radioButton,radioButton_apartment;
    /**
     * Overwritten by onRadioButtonClicked and sent as paymentmode with the order.
     */
    String radioval="cash on delivery";           // the layout checks cash on delivery first
    String radio=null;
    /**
     * Holds the order JSON built by getItems on each Place Order tap; placeOrder's getParams reads
     * it.
     */
    String value = null;
    Button btn_coupon,btn_addAddress;
    EditText edt_coupon;
    RadioGroup radGrpApartment;
    int radioId,radioId2;
    EditText edt_email,edt_fname,edt_city,edt_state,edt_mob,edt_pincode,edt_street,edt_house;
    /**
     * The adapter and addressList back the apartment-name autocomplete; loadText refills the list
     * and notifies the adapter.
     */
    ArrayAdapter<String> adapter;
    String aptId,st;
    AutoCompleteTextView edt_address1;
    ArrayList<String> addressList;
    ProgressBar progressBar;
    ArrayList<HashMap<String,String>> data1;
    /**
     * Maps apartment name to apartment id, filled by loadText. If two apartments share a name, the
     * later id wins, and the map is never cleared between loads.
     */
    HashMap<String, String> values;
    /**
     * Shared by the placeOrder and addnewaddress responses; each one overwrites it before reading
     * it.
     */
    int mStatusCode;
    /**
     * Rebuilt from data by getItems; the placeOrder success branch copies it into listdata.
     */
    JSONArray cartItemsArray = new JSONArray();
    /**
     * Cart rows from loadCart, each a map with id, item, price, image and cart_qty keys; getItems
     * reads id, cart_qty and price.
     */
    ArrayList<HashMap<String,String>> data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);

        values = new HashMap<String, String>();
        addressList=new ArrayList<String>();
        radioGroup = findViewById(R.id.radio_payment);
        radGrpApartment = findViewById(R.id.radio_address);
        radioId = radioGroup.getCheckedRadioButtonId();
        radioId2 = radGrpApartment.getCheckedRadioButtonId();
        radioButton_apartment = findViewById(radioId2);
        progressBar=findViewById(R.id.progressBarplaceorder);
        progressBar.setVisibility(View.GONE);
        edt_coupon=findViewById(R.id.edt_coupon);

        data=new ArrayList<>();
        // Four preference files are shared with other screens: USERID holds userid, EDITADDRESS
        // holds a chosen address, PRICE holds price, amount and ship, and COUPON records an
        // applied coupon.
        sharedPreference = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        sharedPreferences1 = getSharedPreferences("EDITADDRESS", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("PRICE", Context.MODE_PRIVATE);
        sharedPreferences3 = getSharedPreferences("COUPON", Context.MODE_PRIVATE);
        id = sharedPreference.getString("userid","");
        img_back=(ImageView)findViewById(R.id.img_backCheckout);

        txt_chkoutAmt=findViewById(R.id.txt_chkoutAmt);
        txt_chkoutTotal=findViewById(R.id.txt_chkouttotal);
        txt_address=findViewById(R.id.txt_billingAddress);
        btn_placeOrder=findViewById(R.id.btn_placeOrder);
        txt_shipping=findViewById(R.id.txt_checkoutShipping);
        radGrp = findViewById(R.id.radio_payment);
        btn_addAddress = findViewById(R.id.btn_addAddress1);

        btn_coupon=findViewById(R.id.btn_applycoupon);
        txt_coupon=findViewById(R.id.txt_coupon);
        // Resets the coupon controls to the not-applied state; loadCoupon hides the button and
        // disables the field after a successful apply.
        btn_coupon.setEnabled(true);
        txt_coupon.setVisibility(View.GONE);
        edt_coupon.setEnabled(true);

        btn_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String c = edt_coupon.getText().toString();
                loadCoupon(c);
            }
        });
        btn_addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOut.this.getApplicationContext(), DeliveryAddress.class);

                startActivity(intent);

            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CheckOut.this.getApplicationContext(),Cart.class);
                startActivity(intent);
            }
        });

        Intent intent=getIntent();
        Amt=intent.getStringExtra("price");
        netAmt=intent.getStringExtra("amount");
        ship=intent.getStringExtra("ship");
        // All three extras are persisted whenever either price or amount arrives. Without extras,
        // the last saved totals are shown instead. A null ship written here removes that key, so
        // the shipping label then shows an empty string.
        if ((Amt!=null) || (netAmt!=null))
        {
            SharedPreferences.Editor editor=sharedPreferences2.edit();
            editor.putString("price", Amt);
            editor.putString("amount", netAmt);
            editor.putString("ship", ship);

            editor.commit();
        }
        // netAmt is re-read from preferences so it matches what is displayed. It is "" if nothing
        // was ever stored, and loadCoupon parses that same stored amount.
        netAmt=sharedPreferences2.getString("amount", "");
        txt_chkoutAmt.setText(sharedPreferences2.getString("price", ""));

        txt_chkoutTotal.setText(sharedPreferences2.getString("amount", ""));
        txt_shipping.setText(sharedPreferences2.getString("ship",""));

        // An address extra of 1 means an address was already picked and written to EDITADDRESS;
        // any other value, including a missing extra (0), fetches the address list from the
        // server.
        int intext=getIntent().getIntExtra("address",0);
        if (intext==1)
        {

            // Builds a multi-line label, for example name on the first line, then "line1, house",
            // street, city, "state - pin", mobile. The key spellings must match what the writer of
            // EDITADDRESS used.
            address=sharedPreferences1.getString("first_name", "")+" \n" +sharedPreferences1.getString("adrress_line_1", "")+", "+sharedPreferences1.getString("houseno", "")+"\n" +sharedPreferences1.getString("street_address", "")+"\n" +sharedPreferences1.getString("city", "")+"\n"+sharedPreferences1.getString("state", "") + " - " + sharedPreferences1.getString("pin_code", "")+"\n" +sharedPreferences1.getString("mobile", "");
            addressid=sharedPreferences1.getString("address_id", "");
            txt_address.setText(address);
        }
        else
        {

            loadAddress();
        }
        // Runs asynchronously; until its response arrives, data is empty and an order tapped in
        // that window carries no items.
        loadCart();

               btn_placeOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                        // Paired with the resets in placeOrder's response and error listeners,
                        // which re-enable the button and hide the progress bar.
                        btn_placeOrder.setEnabled(false);         // one order a tap, until this one is answered
                                // Built at tap time so the payload uses the current address id,
                                // coupon and total rather than those from onCreate.
                                value = getItems();
                        placeOrder();

                    }
                });







    }


    /**
     * Fetches the details of the apartment whose id is in aptId and fills the street, city and
     * pincode fields of the apartment dialog. It relies on onRadioClicked having bound those
     * EditTexts first.
     */
    private void loadAddressAuto()
    {

        Log.d("response1","response1load");
        StringRequest stringRequest1 =new StringRequest(Request.Method.POST, "https://backend.example/api//user/loadApartmentdetails",
                new Response.Listener<String>()
                {
                    JSONObject mj1;
                    JSONArray ja1;
                    JSONObject vj1;
                    HashMap<String, String> values1;

                    @Override
                            public void onResponse(String response)
                    {

                        try {
                            mj1=new JSONObject(response);

                            Log.d("Apartment ", response);

                            ja1=  mj1.getJSONArray("apartmentArray");
                            // Each entry overwrites the three fields, so with several entries the
                            // last one is shown; an empty array leaves them as typed.
                            for (int i=0;i<ja1.length();i++)
                            {
                                JSONObject ob = ja1.getJSONObject(i);


                                edt_street.setText(ob.getString("street"));
                                edt_city.setText(ob.getString("city"));
                                edt_pincode.setText(ob.getString("pincode"));
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());

                    }
                }

        ){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("apartmntid",aptId);

                return params;
            }



        };


        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);

    }
    /**
     * Fetches the full apartment list with no parameters. On status 100 it replaces addressList
     * and adds name-to-id pairs to values. The caller creates the adapter right after calling
     * this; Volley delivers the response later on the main thread, so adapter is set by the time
     * notifyDataSetChanged runs.
     */
    private void loadText()
    {
        StringRequest strReq = new StringRequest( Request.Method.POST, "https://backend.example/api//user/loadApartment",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            // Parsing json array response
                            // loop through each json object
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 100) {
                                // Cleared so that reopening the dialog does not duplicate names in
                                // the autocomplete list.
                                addressList.clear();
                                JSONArray data = object.getJSONArray("dataapartment");
                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject ob = data.getJSONObject(i);
                                values.put(ob.getString("apartmntname"),ob.getString("apartmntid"));


                                    addressList.add(ob.getString("apartmntname"));


                                }

                                adapter.notifyDataSetChanged();
                                Log.d("state",addressList.toString());
                                Log.d("state",values.toString());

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
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };
        CalligraphyApplication.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Sends the typed code with the user id and current netAmt; netAmt is read when Volley builds
     * the body, not when this method is called. Status is compared as the string "101", so a
     * numeric 101 in the JSON also matches through getString.
     */
    private void loadCoupon(final String c)
    {

        StringRequest stringRequest1 =new StringRequest(Request.Method.POST, "https://backend.example/api//user/applycouponcode",
                new Response.Listener<String>()
                {
                    JSONObject mj;
                    JSONArray ja1;
                    JSONObject vj1,wj;
                    HashMap<String, String> values1;

                    @Override
                    public void onResponse(String response)
                    {

                        try {
                            mj=new JSONObject(response);

                            Log.d("Coupon ", response);
                            String status=mj.getString("status");


                            Log.d("load status",status);
                            // On acceptance the total is recomputed from the stored undiscounted
                            // amount, not from netAmt, and the apply button is hidden, so only one
                            // discount is ever subtracted. Example: amount "500" and offer "50"
                            // give netAmt "450.0", shown as "450.0 (-50)".
                            if ("101".equals(status))
                            {
                                offer=mj.getString("coupon_discount_amount");
                                couponid=mj.getString("couponid");

                                btn_coupon.setVisibility(View.GONE);
                                txt_coupon.setVisibility(View.VISIBLE);
                                txt_coupon.setText("Discount of "+offer+" Rs applied");
                                SharedPreferences.Editor editor1=sharedPreferences3.edit();
                                // Records the coupon in the COUPON preferences so other screens
                                // can read that a discount of offer was applied.
                                editor1.putString("coupon", "applied");
                                editor1.putString("offer", offer);
                                editor1.commit();
                                edt_coupon.setEnabled(false);
                                String amt=sharedPreferences2.getString("amount", "");
                                netAmt=String.valueOf(Double.parseDouble(amt)-Double.parseDouble(offer));
                                txt_chkoutTotal.setText(netAmt+" (-"+offer+")");

                            }
                            else
                            {
                                // Any other status shows the server message; dismissing that
                                // dialog clears the code field so another can be typed.
                                String  msg2= mj.getString("message");
                                dialogbox2(msg2);
                            }
                        }
                        catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",error.toString());
            }
        }

        ){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("couponcode",c);
                params.put("user_id",id);
                params.put("netAmount",netAmt);




                return params;
            }



        };


        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);

    }
    /**
     * Fetches the user's saved addresses and shows one. It is also called by addnewaddress after a
     * successful save so the new default is picked up.
     */
    private void loadAddress() {

        Log.d("response1","response1load");
        StringRequest stringRequest1 =new StringRequest(Request.Method.POST, "https://backend.example/api//UserAddress/viewAddress",
                new Response.Listener<String>()
                {
                    JSONObject mj1;
                    JSONArray ja1;
                    JSONObject vj1;
                    HashMap<String, String> values1;

                    @Override
                            public void onResponse(String response)
                    {

                        try {
                            mj1=new JSONObject(response);

                            Log.d("Address ", response);
                            ja1 = mj1.getJSONArray("addressArray");
                            Log.d("ggg1", String.valueOf(ja1.length()));
                            Log.d("Jaaa1", String.valueOf(ja1));

                            if (String.valueOf(ja1.length()).equals("0")) {
                                Log.d("ja1ja1", "0");
                            }
                                else{
                                Log.d("ja1ja1", "1+");
                            }
                            // Each address overwrites address and addressid in turn, and the loop
                            // stops at the first one whose default is "Yes". For example, with
                            // three addresses where the second is default, the second is kept;
                            // with none default, the last one stays. An empty array leaves
                            // addressid unchanged, possibly null.
                            for (int i=0;i<ja1.length();i++)
                            {
                                vj1 = ja1.getJSONObject(i);
                                Log.d("dataghet1",vj1.toString());
                                addressid = vj1.getString("address_id").toString();
                                address=vj1.getString("first_name")+" \n" +vj1.getString("adrress_line_1")+", "+vj1.getString("houseno")+", "+vj1.getString("street_address")+"\n"+vj1.getString("city")+", "+vj1.getString("state") +" - "+vj1.getString("pin_code")+"\n" +vj1.getString("email")+"\n"+vj1.getString("mobile");
                                txt_address.setText(address);
                                if (vj1.getString("default").equals("Yes"))
                                {
                                    break;
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",error.toString());
            }
        }

        ){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",id);
                return params;
            }



        };


        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest1);

    }
    /**
     * Posts the JSON built by getItems and the payment mode. Every outcome first restores the
     * progress bar and button, so a malformed reply still leaves the screen usable.
     */
    private void placeOrder()
    {

        StringRequest stringRequest =new StringRequest(Request.Method.POST, "https://backend.example/api//ProductOrder/addOrder",
                new Response.Listener<String>()
                {
                    JSONObject mj;
                    JSONArray ja;
                    JSONObject vj;
                    HashMap<String,String> values;
                    ArrayList<String> column = new ArrayList<>();
                    @Override
                    public void onResponse(String response) {
                        // Done before parsing so that a JSONException below cannot leave the
                        // button disabled.
                        progressBar.setVisibility(View.GONE);
                        btn_placeOrder.setEnabled(true);
                        try
                        {
                            mj=new JSONObject(response);
                           mStatusCode=mj.getInt("status");
                            Log.d("placeOrder1",response);
                            // Status 100 is success and ends in the dialog that leads to
                            // MainActivity. The listed failure statuses and any other status show
                            // the server's message, and 205 also shows the item field. A missing
                            // message key throws and is only logged.
                            if(mStatusCode==100)
                            {
                                String msgwork=mj.getString("message");
                                Toast.makeText(CheckOut.this, "Order Placed Successfully", Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();
                                bundle.putString("net_amount", Amt);
                                bundle.putString("granttotal", netAmt);
                                bundle.putString("paymentmode", radioval);
                                ArrayList<String> listdata = new ArrayList<String>();

                                // Copies each order item as its JSON string into listdata, which
                                // is then stored in the bundle as the list's string form.
                                if (cartItemsArray != null) {
                                    for (int i=0;i<cartItemsArray.length();i++){
                                        listdata.add(cartItemsArray.getString(i));
                                    }
                                }
                                bundle.putString("cartitems",String.valueOf(listdata));
                                Log.e("json data",String.valueOf(cartItemsArray));
                                dialogbox("Order placed successfully");
                            }
                            else if(mStatusCode==201)
                            {
                                String msgfrmcart=mj.getString("message");

                                Toast.makeText(CheckOut.this, msgfrmcart, Toast.LENGTH_SHORT).show();
                            }
                            else if(mStatusCode==204)
                            {
                                String msgfrmcart=mj.getString("message");
                                Toast.makeText(CheckOut.this, msgfrmcart, Toast.LENGTH_SHORT).show();
                            }
                            else if(mStatusCode==205){
                                String msgfrmcart=mj.getString("message");

                                Toast.makeText(CheckOut.this, msgfrmcart, Toast.LENGTH_SHORT).show();

                                String m=mj.getString("item");
                                Toast.makeText(CheckOut.this, m, Toast.LENGTH_SHORT).show();
                            }
                            else if(mStatusCode==203)
                            {
                                String msgfrmcart=mj.getString("message");

                                Toast.makeText(CheckOut.this, msgfrmcart, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                String msgfrmcart=mj.getString("message");

                                Toast.makeText(CheckOut.this, msgfrmcart, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network or HTTP failures get one generic toast; the user can tap again because the
            // button is re-enabled.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                btn_placeOrder.setEnabled(true);
                Toast.makeText(CheckOut.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
        ){

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("json_data",value);
                params.put("paymentmode",radioval);
                Log.d("placeOrder","json_dataaaafaf"+value+radioval);
                return params;
            }




        };

        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);



    }
    /**
     * Shows the success message in a dialog that cannot be cancelled. Its button opens
     * MainActivity and finishes this activity, so the checkout screen is closed after an order.
     */
    private void dialogbox(String s)
    {
        final Dialog dialogbox = new Dialog(this);
        dialogbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogbox.setContentView(R.layout.alertbox_dialog);
        dialogbox.setCancelable(false);
        TextView message = (TextView)dialogbox.findViewById(R.id.txt_dialogMessage);
        TextView submit=(TextView)dialogbox.findViewById(R.id.btn_dialogButton);
        message.setText(s);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbox.dismiss();
                Intent j=new Intent(CheckOut.this.getApplicationContext(),MainActivity.class);
                startActivity(j);
                finish();
            }
        });
        dialogbox.show();
    }
    /**
     * Shows a coupon rejection in the same dialog layout. Its button only dismisses the dialog and
     * empties the coupon field, leaving the checkout open.
     */
    private void dialogbox2(String s) {
        final Dialog dialogbox2 = new Dialog(this);
        dialogbox2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbox2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogbox2.setContentView(R.layout.alertbox_dialog);
        dialogbox2.setCancelable(false);
        TextView message = (TextView)dialogbox2.findViewById(R.id.txt_dialogMessage);
        TextView submit=(TextView)dialogbox2.findViewById(R.id.btn_dialogButton);
        message.setText(s);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbox2.dismiss();
                edt_coupon.setText("");
            }
        });
        dialogbox2.show();
    }
    /**
     * Reloads the cart rows into data for getItems. data is cleared before the request is sent, so
     * it is empty until the response arrives, and it stays empty if the request fails.
     */
    private void loadCart(){

        data.clear();


        StringRequest jor =new StringRequest(Request.Method.POST, "https://backend.example/api//ProductCart/viewCart",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONArray ja;
                            JSONObject vj;

                            Log.d("load","loadcat1");
                            Log.d("Response Cart", response.toString());

                            // A missing key in a row throws and is caught below, so rows parsed
                            // before the bad row stay in data and later ones are dropped.
                            ja=  new JSONObject(response.toString()).getJSONArray("productArray");
                            for (int i=0;i<ja.length();i++)
                            {
                                vj = ja.getJSONObject(i);
                                HashMap<String, String> values = new HashMap<String, String>();
                                values.put("id", vj.getString("cart_id"));
                                values.put("item", vj.getString("item"));
                                values.put("price", vj.getString("price"));
                                values.put("image", vj.getString("image"));
                                values.put("cart_qty", vj.getString("cart_qty"));
                                data.add(values);

                            }


                        }catch (Exception e){Log.d("Error",e.toString());}

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error",error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",id);
                return params;
            }

        };

        CalligraphyApplication.getInstance().addToRequestQueue(jor,"string_req");
    }

    /**
     * Builds the order body as {"user_details": {...}, "order_items": [...]}, where each cart row
     * becomes {cart_id, qty, price}. For example, two cart rows give two items. net_amount is the
     * undiscounted stored price, delivery_charge is fixed at "0" and grand_total is netAmt after
     * any coupon. A JSONException stops filling but still returns what was built.
     */
    private String getItems()
    {
        JSONObject dataObj=new JSONObject();
        JSONObject user_details=new JSONObject();
        // start from an empty item list so a retried order doesn't repeat items
        cartItemsArray = new JSONArray();

        try
        {
            // putOpt drops null values, so a null addressid leaves out both address keys, and a
            // null couponid or offer leaves out the coupon keys.
            dataObj.putOpt("user_id",id);
            dataObj.putOpt("shipping_address_id",addressid);
            dataObj.putOpt("billing_address_id",addressid);
            dataObj.putOpt("net_amount",sharedPreferences2.getString("price",""));
            dataObj.putOpt("delivery_charge","0");
            dataObj.putOpt("couponid",couponid);
            dataObj.putOpt("coupon_discount_amount",offer);
            dataObj.putOpt("grand_total",netAmt);
            dataObj.putOpt("order_device","0");
            user_details.put("user_details",dataObj);

            for (int i=0;i<data.size();i++)
            {
                JSONObject cartItemsObjedct=new JSONObject();
                cartItemsObjedct.putOpt("cart_id",data.get(i).get("id"));
                cartItemsObjedct.putOpt("qty",data.get(i).get("cart_qty"));
                cartItemsObjedct.putOpt("price",data.get(i).get("price"));
                cartItemsArray.put(cartItemsObjedct);
            }
            user_details.put("order_items",cartItemsArray);


        }catch (JSONException e) {
            e.printStackTrace();
        }
        return user_details.toString();
    }
    /**
     * Maps the two payment radio buttons to the strings sent as paymentmode. An unchecked event
     * leaves radioval as it was. Nothing in this class calls it; it takes the clicked View.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_cod:
                if (checked)
                    radioval = "cash on delivery";
                break;
            case R.id.radio_card:
                if (checked)
                    radioval = "card on payment";
                break;
        }
    }


    /**
     * Handles the apartment address option by opening an add-address dialog. The if covers only
     * the assignment to radio, so the dialog is built whenever this button fires. Picking a
     * suggestion looks up its apartment id and prefills street, city and pincode; SAVE sends the
     * fields through addnewaddress.
     */
    public void onRadioClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_apartment:
                if (checked)
                    radio = "Apartment wise";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Add Address");
                View address_layout = LayoutInflater.from(this).inflate(R.layout.address_apartment, null);

                edt_address1=address_layout.findViewById(R.id.edt_address12);
                // Started before the adapter exists; this works because the response can only be
                // handled after this handler returns.
                loadText();
                adapter=new ArrayAdapter<String >(CheckOut.this,R.layout.autolist_row,addressList);
                edt_address1.setAdapter(adapter);

                edt_address1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        st = edt_address1.getText().toString().trim();
                        // The selected text must be a key in values; the lookup depends on the
                        // suggestion text matching a loaded apartment name exactly after trim.
                        aptId = values.get(st).toString();
                        loadAddressAuto();


                    }
                });
                edt_fname=address_layout.findViewById(R.id.edt_fname2);
                edt_state=address_layout.findViewById(R.id.edt_state2);
                edt_street=address_layout.findViewById(R.id.edt_streetadd2);
                edt_city=address_layout.findViewById(R.id.edt_city2);
                edt_pincode=address_layout.findViewById(R.id.edt_pin2);
                edt_mob=address_layout.findViewById(R.id.edt_phn2);
                edt_email=address_layout.findViewById(R.id.edt_email2);
                edt_house=address_layout.findViewById(R.id.edt_houseNo2);
                builder.setView(address_layout);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sfname = edt_fname.getText().toString();
                        smobile = edt_mob.getText().toString();
                        // The address line is the apartment name chosen from the suggestions, not
                        // a typed field; it stays null if no suggestion was picked in this
                        // session.
                        saddressline = st;
                        Toast.makeText(CheckOut.this, "abc"+st, Toast.LENGTH_SHORT).show();
                        sstreet  = edt_street.getText().toString();
                        scity = edt_city.getText().toString();
                        spincode = edt_pincode.getText().toString();
                        sstate = edt_state.getText().toString();
                        semail = edt_email.getText().toString();
                        shouse = edt_house.getText().toString();
                        addnewaddress();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // Resizes the dialog when the keyboard opens so the lower fields and buttons stay
                // reachable.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
                break;
        }
    }
    /**
     * Saves the dialog address as the user's default, with an empty last name and apartment id
     * "0". The state text goes in as state_id. On status 100 it reloads addresses, so loadAddress
     * then stops at a default entry.
     */
    private void addnewaddress() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api//UserAddress/addAddress",
                new Response.Listener<String>() {
                    JSONObject mj;
                    JSONArray ja;
                    JSONObject vj;String message;
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Responese",response.toString());
                            mj=new JSONObject(response.toString());
                            mStatusCode=mj.getInt("status");
                            if (mStatusCode==100)
                            {
                                loadAddress();
                                Log.d("Statuscode", String.valueOf(mStatusCode));
                                Log.d("mj", String.valueOf(mj));
                                message=mj.getString("message");


                            }
                            else {
                                message=mj.getString("message");

                            }

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("fa",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",id);
                params.put("first_name",sfname);
                params.put("last_name","");
                params.put("mobile",smobile);
                params.put("email",semail);
                params.put("adrress_line_1",saddressline);
                params.put("street_address",sstreet);
                params.put("city",scity);
                params.put("state_id",sstate);
                params.put("apartmntid","0");
                params.put("houseno",shouse);
                params.put("pin_code",spincode);
                params.put("default","Yes");

                return params;
            }




        };


        CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
    }





}
