/*
 * Lists sub-category names, one text card per map in the given list, taking each map's "category"
 * value. A card layout is inflated only when no view is passed in. Reused cards get their text
 * view back from the ViewHolder6 kept in the tag.
 */
package alvonex.app.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCategory_Adapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    HashMap<String, String> catitems;
    /**
     * The list is held by reference and only read here, so the owner must call
     * notifyDataSetChanged after changing it.
     */
    ArrayList<HashMap<String, String>> values;
    public SubCategory_Adapter(Context c, ArrayList<HashMap<String, String>> values) {
        this.values = values;
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        ViewHolder6 holder;
        catitems = values.get(i);
        if (vi == null) {                                                                // if it's not recycled, initialize some attributes
            holder = new ViewHolder6();
            vi = inflater.inflate(R.layout.cardview_subcategory, viewGroup, false);
            holder. item = (TextView) vi .findViewById(R.id.txt_categoryName);
            vi.setTag(holder);
        } else {
            holder= (ViewHolder6) vi.getTag();
        }
        // The text is set on every call, new view or reused, so a recycled card never keeps the
        // name of an earlier row.
        holder.item.setText(catitems.get("category"));
        return vi;
    }
}
