/*
 * Shows the user's profile card, with name, email, mobile and an edit link, from maps keyed
 * "first_name", "last_name", "email" and "mobile". Rows reuse a ViewHolder3 kept in the view tag.
 * The edit link opens UserDetailsAddition with the extra "profile" set to 1. That extra sets it
 * apart from the plain add button in MyProfile, which opens the same screen without it.
 */
package alvonex.app.com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import alvonex.app.com.Activity.UserDetailsAddition;
import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDataAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    HashMap<String, String> useritems;
    /**
     * Working copies of the current row's values, overwritten on every getView call.
     */
    String fname;
    String email;
    String lname;
    ArrayList<HashMap<String, String>> userDetails;

    public UserDataAdapter(Context c, ArrayList<HashMap<String, String>> userDetails) {
        mContext = c;
        this.userDetails = userDetails;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return userDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return userDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        ViewHolder3 holder;
        useritems = userDetails.get(i);
        if (vi == null) {                                                                // if it's not recycled, initialize some attributes
            holder = new ViewHolder3();
            vi = inflater.inflate(R.layout.cardview_userdetails, viewGroup, false);
            holder. txt_name= (TextView) vi .findViewById(R.id.txt_Name);
            holder.txt_mailid = (TextView) vi .findViewById(R.id.txt_mailId);
            holder.txt_mob = (TextView) vi. findViewById(R.id.txt_mobile);
            holder.txt_edit = (TextView) vi. findViewById(R.id.txt_profileEdit);
            vi.setTag(holder);
        } else {
            holder= (ViewHolder3) vi.getTag();
        }
        Log.d("fname",useritems.get("first_name"));
        fname=useritems.get("first_name");
        email=useritems.get("email");
        Log.d("fname",fname);
        lname=useritems.get("last_name");
        // A first name equal to the text "null" counts as an empty profile, so the name is blanked
        // and the edit link hidden. Otherwise the name shows as the first name, a space and the
        // last name.
        if(fname.equals("null")){
            holder. txt_name.setText(" ");
            holder.txt_mailid.setText(" ");
            holder.txt_edit.setVisibility(View.GONE);
        }
        else{
            holder.txt_name.setText(fname+" "+lname);
            // Visibility is reset in both branches because a recycled view may still carry GONE
            // from an earlier row.
            holder.txt_edit.setVisibility(View.VISIBLE);

        }
        // The email line is decided here, whatever the name branch did. It is shown as ": " plus
        // the address, then blanked and hidden again when the address is the text "null".
        holder.txt_mailid.setText(": "+useritems.get("email"));
        holder.txt_mailid.setVisibility(View.VISIBLE);
        if(email.equals("null")){
            holder.txt_mailid.setText(" ");
            holder.txt_mailid.setVisibility(View.GONE);
        }
        // The mobile number is shown on every row, with the same ": " prefix as the email.
        holder.txt_mob.setText(": "+useritems.get("mobile"));
        if(holder.txt_mailid.getText().toString()!= null){
        }
        holder.txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailsAddition.class);
                intent.putExtra("profile", 1);
                mContext.startActivity(intent);

            }
        });
        return vi;
    }
}
