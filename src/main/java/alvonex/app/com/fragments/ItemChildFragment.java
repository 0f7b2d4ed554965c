/*
 * Shows one button labelled with the "tab" argument. Tapping it opens FishActivity with the "data"
 * argument as the extra "id" and the label as the extra "tabb".
 */
package alvonex.app.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import alvonex.app.com.Activity.FishActivity;
import alvonex.app.com.R;

public class ItemChildFragment extends Fragment {
    String buttonName;
    String childname;
    GridView gridview;
    Button btn;


    public ItemChildFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_item_child, container, false);

        btn= (Button)v.findViewById(R.id.butn);
        // The fragment needs an arguments bundle holding "data" and "tab"; both are read once,
        // here, when the view is created.
        final Bundle bundle = getArguments();
        childname=bundle.getString("data");
        buttonName=bundle.getString("tab");
        btn.setText(buttonName);


        btn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two values captured at view creation are sent; nothing is read again at
                // click time.
                Intent intent = new Intent(getActivity(), FishActivity.class);
                intent.putExtra ( "id",childname);
                intent.putExtra ( "tabb",buttonName);
                startActivity(intent);


            }
        });

        return v;
    }



}
