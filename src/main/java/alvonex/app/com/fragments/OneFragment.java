/*
 * Shows the product list for one numbered section. On view creation it fetches the sub-categories
 * of the category code saved in preferences, picks the entry at this fragment's section number,
 * and then fetches that entry's products. The products go into a list shared with the inner
 * adapter. The adapter draws each product as a card with a quantity stepper and a buy button that
 * posts the chosen quantity to the cart endpoint. A successful add triggers a cart fetch whose
 * item count is passed to the hosting SubCat1 activity. Every request goes through the
 * application's shared Volley queue, and failures reach only the log or a toast.
 */
package alvonex.app.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import alvonex.app.com.Activity.SubCat1;
import alvonex.app.com.Adapter.CalligraphyApplication;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment  extends Fragment {
    ListView listView;
    TextView textView;
    /**
     * Zero-based index into the sub-category list that loadCategory receives; it picks which
     * sub-category this instance shows, so 2 selects the third entry.
     */
    private int sectionNumber;
    String val;
    TextView txt_cart,txt_toolbarname;
    ProgressBar pbar;
    /**
     * all_item is the id saved under catid in the CATID preferences; when the chosen sub-category
     * id equals it, products are fetched by category instead of by sub-category. user_id is read
     * once in onCreateView and is what loadCart sends.
     */
    String all_item,user_id;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Sub-categories from the latest loadCategory response, each map holding id and subcat, kept
     * in server order so sectionNumber can index them.
     */
    ArrayList<HashMap<String,String>> data ;

    /**
     * inc holds the quantity step as a decimal string under the key inc; every stepper click and
     * every zero-quantity row parses it with Double.parseDouble, so it must hold a number.
     */
    SharedPreferences cat,shared,sharedPreferences1,inc;
    SubCategory adapter;
    /**
     * Product rows drawn by the adapter, which keeps this same list object, so clearing or adding
     * here changes what it shows once notifyDataSetChanged runs.
     */
    private ArrayList<HashMap<String,String>> Subcatvalues = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String,String>> Subcatvalues2 = new ArrayList<HashMap<String, String>>();

    public static final String MyPREFERENCES = "MyPrefs";
    String itemcode;
    /**
     * The section number travels in the arguments bundle, which the framework keeps when it
     * recreates the fragment; onCreateView reads it back with getArguments, so the fragment needs
     * to be created through this factory.
     */
    public static OneFragment newInstance(int sectionNumber) {

        OneFragment fragment = new OneFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        data = new ArrayList<>();
        // All preference files are opened before any request is queued, because the request bodies
        // and row defaults read the values taken here.
        inc = getActivity().getSharedPreferences("INC", Context.MODE_PRIVATE);
        shared = getActivity().getSharedPreferences("CATID", Context.MODE_PRIVATE);
        cat = getActivity().getSharedPreferences("CAT", Context.MODE_PRIVATE);

        all_item = shared.getString("catid", "");
        sharedPreferences1 = getActivity().getSharedPreferences("USERID", Context.MODE_PRIVATE);
        user_id = sharedPreferences1.getString("userid", "");

        listView = (ListView) rootView.findViewById(R.id.list);
        pbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        pbar.setVisibility(View.GONE);

        sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // itemCode is the category sent by loadCategory; the default is null if nothing was
        // stored.
        itemcode = sharedpreferences.getString("itemCode",null);
        // This call only queues the request. Volley delivers responses on the main thread after
        // this method returns, so the adapter created below already exists when the response
        // handlers call adapter.notifyDataSetChanged.
        loadCategory();

        adapter = new SubCategory(getActivity(),Subcatvalues);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return rootView;

    }

    private void loadCategory(){
        // Emptying the list first means sectionNumber indexes only the entries of the coming
        // response, not entries left over from an earlier load.
        data.clear();

        // Posts the form field cat_id and expects a JSON object whose subCategoryArray holds
        // objects with id and sub_category.
        StringRequest jor=new StringRequest(Request.Method.POST,"https://shop.example/api//SubCategory/showSubCategories", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject mj = new JSONObject(response.toString());
                    Log.d("Category", response.toString());
                    JSONArray ja=mj.getJSONArray("subCategoryArray");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject vj = ja.getJSONObject(i);

                        HashMap<String,String> values = new HashMap<String, String>();
                        values.put("id",vj.getString("id"));
                        values.put("subcat",vj.getString("sub_category"));
                        data.add(values);
                    }
                    // This refresh leaves the drawn rows unchanged, because the adapter draws
                    // Subcatvalues and not data.
                    adapter.notifyDataSetChanged();

                    // The "all items" category lists by category, the others by sub-category
                    val = data.get(sectionNumber).get("id");
                    // If the response has no more than sectionNumber entries, data.get throws, and
                    // the catch below only logs it, so no product request is made and the list
                    // stays empty.
                    if (val.equals(all_item)) {
                        load(val);
                    } else {
                        loaditems(val);
                    }


                }
                catch (Exception e){
                    // A malformed body or a missing key ends parsing here; entries added before
                    // the failure stay in data.
                    Log.d("Exception", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();

                // itemcode is read when Volley builds the request body, so the value sent is the
                // one set in onCreateView.
                params.put("cat_id",itemcode);
                return  params;
            }
        };
        // Requests are queued on the application-wide queue under the tag string_req.
        alvonex.app.com.Adapter.CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }
    /**
     * Fetches every product of category val, sorted by name ascending. Subcatvalues is emptied at
     * call time, but the list is redrawn only when a response arrives.
     */
    private void load(String val) {

        Subcatvalues.clear();
        StringRequest jor=new StringRequest(Request.Method.POST, "https://shop.example/api//Product/searchProductByCategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("load","loadcat3");

                    Log.d("ALLFISH", response.toString());
                    JSONObject mj = new JSONObject(response.toString());

                    JSONArray ja=mj.getJSONArray("productArray");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject vj = ja.getJSONObject(i);

                        HashMap<String,String> values = new HashMap<String, String>();
                        values.put("id",vj.getString("id"));
                        values.put("item",vj.getString("item"));
                        values.put("image",vj.getString("image"));
                        values.put("weight",vj.getString("weight"));
                        values.put("price",vj.getString("price"));
                        // These items carry no cart quantity, so each row starts at 0, which
                        // getView then turns into one increment step.
                        values.put("cart_qty", "0");

                        Subcatvalues.add(values);
                        Log.d("ALLFISH", "ALLFISH" + Subcatvalues);
                    }

                    adapter.notifyDataSetChanged();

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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();

                // Here val is the method parameter, which shadows the field of the same name;
                // loadCategory passes the field's value, so both hold the same id.
                params.put("cat_id",val);
                params.put("sort","NameAsc");
                return  params;
            }
        };
        alvonex.app.com.Adapter.CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Fetches the products of sub-category val. Unlike load, it sends no sort key and takes each
     * row's starting quantity from the server's cart_qty.
     */
    private void loaditems(String val) {

        Subcatvalues.clear();
        StringRequest jor=new StringRequest(Request.Method.POST, "https://shop.example/api//Product/searchProductBySubCategory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("load","loadcat Fresh");

                    Log.d("FISHLIST", response.toString());
                    JSONObject mj = new JSONObject(response.toString());

                    JSONArray ja=mj.getJSONArray("productArray");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject vj = ja.getJSONObject(i);

                        HashMap<String,String> values = new HashMap<String, String>();
                        values.put("id",vj.getString("id"));
                        values.put("item",vj.getString("item"));
                        values.put("image",vj.getString("image"));
                        values.put("weight",vj.getString("weight"));
                        values.put("price",vj.getString("price"));
                        // If an item lacks cart_qty, getString throws and the loop stops; rows
                        // added so far stay in the list, but notifyDataSetChanged below is
                        // skipped.
                        values.put("cart_qty",vj.getString("cart_qty"));
                        Subcatvalues.add(values);
                        Log.d("CAT", "CAT" + Subcatvalues);

                    }
                    adapter.notifyDataSetChanged();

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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params=new HashMap<>();

                params.put("sub_cat_id",val);
                // The user field is sent as the literal 0, not as the stored user_id.
                params.put("user_id","0");
                return  params;
            }
        };
        alvonex.app.com.Adapter.CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");
    }

    /**
     * Counts the entries of productArray in the user's cart and hands the count to the host
     * activity as text, so three entries show as 3. The cast assumes the host is SubCat1; any
     * other host throws inside the try and is only logged.
     */
    private void loadCart(){

        StringRequest jor=new StringRequest(Request.Method.POST, "https://shop.example/api//ProductCart/viewCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mj;
                    Log.d("load","loadcat1");
                    Log.d("Response Cart",response.toString());

                    mj = new JSONObject(response.toString());
                    JSONArray ja=mj.getJSONArray("productArray");

                    int no=ja.length();
                    ((SubCat1) getActivity()).setCountText(Integer.toString(no));

                }
                catch (Exception e){
                    Log.d("Error",e.toString());

                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params=new HashMap<>();

                // Uses user_id as read in onCreateView, not a fresh read from preferences.
                params.put("user_id",user_id);
                return  params;
            }
        };
        alvonex.app.com.Adapter.CalligraphyApplication.getInstance().addToRequestQueue(jor, "string_req");

    }


    /**
     * Per-row view references plus the position of the row currently bound. getView rewrites the
     * position on every bind, so click listeners that are created once per inflated view act on
     * whichever item a recycled row now shows.
     */
    class  ViewHolder1  {
        double counter;
        TextView txt_weight,fishname,rate,Qty,txt_add,txt_remove;
        Button buy;
        NetworkImageView imageView;
        int  position;
    }

    /**
     * Adapter over the product maps, rendering each as a card and handling quantity steps and cart
     * adds.
     */
    public class SubCategory extends BaseAdapter {


        private Context mContext;
        private LayoutInflater inflater;
        ArrayList<HashMap<String,String>> catvalues;
        HashMap<String,String>catitems;
        /**
         * Scratch fields shared by all rows: buy sets item_id, qty and id before queueing its
         * request, and getParams reads them when Volley builds the body.
         */
        String item_id,id,qty,flag,selectedqty;
        ImageLoader mImageLoader;
        /**
         * staticCounter holds the quantity during a stepper click or a row bind before it is
         * written back as a string.
         */
        double staticCounter, no;
        /**
         * Status code from the latest addToCart response.
         */
        int mStatusCode;



        // Constructor
        public SubCategory(Context c, ArrayList<HashMap<String,String>> catvalues){
            mContext = c;
            this.catvalues = catvalues;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mImageLoader = alvonex.app.com.Adapter.CalligraphyApplication.getInstance().getImageLoader();
        }
        @Override
        public int getCount() {
            return catvalues.size();
        }

        @Override
        public Object getItem(int position) {
            return catvalues.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder1 holder;

            View view = convertView;

            // catitems is the map bound in this call; the text fields below read from it.
            catitems = catvalues.get(position);

            // Listeners are attached only when a row is inflated; a recycled row keeps its
            // listeners and relies on holder.position to find its current item.
            if (view == null) {

                holder = new ViewHolder1();

                view = inflater.inflate(R.layout.cardview_fish, parent, false);
                holder.imageView = (NetworkImageView) view
                        .findViewById(R.id.img_fish);

                holder.fishname = (TextView) view.findViewById(R.id.txt_fishname);
                holder.rate = (TextView) view.findViewById(R.id.txt_fishrate);

                holder.buy = (Button) view.findViewById(R.id.btn_fishBuy);
                holder.txt_add = (TextView) view.findViewById(R.id.txt_qtyadd);
                holder.txt_remove = (TextView) view.findViewById(R.id.txt_qtyminus);
                holder.Qty = (TextView) view.findViewById(R.id.txt_kgqty);
                holder.txt_weight=(TextView)view.findViewById(R.id.txt_weight);

                // A final copy lets the anonymous listeners capture the holder.
                final ViewHolder1 holder1 = holder;
                holder.txt_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {

                        // Adds one step to the row's stored quantity and writes it back with
                        // Double.toString, so cart_qty 1.0 with inc 0.5 becomes 1.5. The change
                        // stays in the in-memory row until buy sends it.
                        staticCounter = Double.parseDouble(catvalues.get(holder1.position).get("cart_qty"));


                        staticCounter =staticCounter+ Double.parseDouble(inc.getString("inc",""));
                        catvalues.get(holder1.position).put("cart_qty", Double.toString(staticCounter));
                        holder1.Qty.setText(catvalues.get(holder1.position).get("cart_qty"));

                    }
                });
                holder.txt_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Subtracts one step unless the quantity is already 0, so 1.0 with inc 0.5
                        // becomes 0.5 and then 0.0. A zero left here shows as 0.0, but the next
                        // time getView binds the row it becomes one step again.
                        staticCounter = Double.parseDouble(catvalues.get(holder1.position).get("cart_qty"));

                        if (staticCounter!=0) {
                            staticCounter = staticCounter- Double.parseDouble(inc.getString("inc",""));
                        }

                        if (staticCounter==0)
                        {
                        }

                        catvalues.get(holder1.position).put("cart_qty", Double.toString(staticCounter));
                        holder1.Qty.setText(catvalues.get(holder1.position).get("cart_qty"));
                    }
                });
                holder.buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner is shown before the quantity check; each path below that
                        // finishes with a toast hides it again.
                        pbar.setVisibility(View.VISIBLE);

                        item_id=catvalues.get(holder1.position).get("id");
                        qty=catvalues.get(holder1.position).get("cart_qty");
                           // Only a positive quantity is sent; 0 or less shows a prompt instead.
                           if (Double.parseDouble(qty)>0) {

                               SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERID", Context.MODE_PRIVATE);
                               // The user id is read again from preferences at click time rather
                               // than taken from the fragment's user_id.
                               id = sharedPreferences.getString("userid", "");

                               StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api//ProductCart/addToCart",
                                       new Response.Listener<String>() {
                                           JSONObject mj;

                                           @Override
                                           public void onResponse(String response) {
                                               try {
                                                   mj = new JSONObject(response.toString());
                                                   mStatusCode = mj.getInt("status");
                                                   Log.d("addprdttocart", response.toString());
                                                   // Status 100 means the item was added, so the cart
                                                   // count is refreshed through loadCart. 201 and 101
                                                   // only show a toast, 200 has an empty branch, and
                                                   // any other code shows a generic failure.
                                                   if (mStatusCode == 100) {

                                                       pbar.setVisibility(View.GONE);
                                                       loadCart();
                                                       Toast.makeText(mContext, "Item added to cart", Toast.LENGTH_SHORT).show();
                                                   } else if (mStatusCode == 201) {
                                                       pbar.setVisibility(View.GONE);
                                                       Toast.makeText(mContext, "Out of stock", Toast.LENGTH_SHORT).show();
                                                   } else if (mStatusCode == 101) {

                                                       pbar.setVisibility(View.GONE);
                                                       Toast.makeText(mContext, "Item quantity updated", Toast.LENGTH_SHORT).show();
                                                   } else if (mStatusCode == 200) {

                                                   } else {
                                                       pbar.setVisibility(View.GONE);
                                                       Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                   }

                                                   // Redraws the rows after any parsed status;
                                                   // quantities are not reset, so each row keeps its
                                                   // chosen amount.
                                                   adapter.notifyDataSetChanged();


                                               } catch (JSONException e) {
                                                   // A body that is not JSON or has no status only
                                                   // hides the spinner, with no toast.
                                                   e.printStackTrace();
                                                   pbar.setVisibility(View.GONE);
                                               }

                                           }
                                       }, new Response.ErrorListener() {

                                   @Override
                                   public void onErrorResponse(VolleyError error) {
                                       // Network or server errors hide the spinner and show the
                                       // generic failure toast.
                                       pbar.setVisibility(View.GONE);
                                       Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                   }
                               }) {
                                   @Override
                                   protected Map<String, String> getParams() {
                                       final Map<String, String> params = new HashMap<>();

                                       params.put("item_id", item_id);
                                       Log.d("addprdttocartqwerty", item_id + "     0" + qty);

                                       params.put("user_id", id);

                                       params.put("cart_qty", qty);

                                       return params;
                                   }
                               };
                               // Queued without a tag, unlike the list requests, which use
                               // string_req.
                               CalligraphyApplication.getInstance().addToRequestQueue(stringRequest);
                           }
                        else {
                            pbar.setVisibility(View.GONE);
                            Toast.makeText(mContext,"Select item quantity",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                view.setTag(holder);
            } else {
                holder = (ViewHolder1) view.getTag();

            }
            // Set on every bind, whether the row is new or recycled, so the listeners above index
            // the current row.
            holder.position = position;

            holder.fishname.setText(catitems.get("item"));
            holder.rate.setText(catitems.get("price")+" INR");
            // The image field is a relative path joined to the site base before NetworkImageView
            // loads it through the shared ImageLoader.
            String strurl= "https://shop.example/"+catitems.get("image");
            holder.imageView .setImageUrl(strurl, mImageLoader);
            holder.txt_weight.setText("/ "+catitems.get("weight"));

            // A row without a quantity starts at one increment step; a chosen one stays
            if (Double.parseDouble(catitems.get("cart_qty")) == 0) {
                // For example, inc 0.25 turns cart_qty 0 into 0.25. The value is written back into
                // the shared row, so buy sends the same amount the row shows.
                staticCounter=0;
                staticCounter =staticCounter+ Double.parseDouble(inc.getString("inc",""));

                catvalues.get(holder.position).put("cart_qty", Double.toString(staticCounter));
            }
            // Reads back from the row map, so the label shows the value just stored, formatted by
            // Double.toString when this method or a stepper wrote it.
            holder.Qty.setText(catvalues.get(holder.position).get("cart_qty"));

            return view;
        }

    }
}
