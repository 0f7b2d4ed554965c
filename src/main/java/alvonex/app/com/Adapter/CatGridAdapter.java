/*
 * Fills a grid with category cells, one per map in the given list, showing each map's "category"
 * text and a network image. A cell is inflated only when no view is passed in. Its views are then
 * kept in a ViewHolder stored in the view's tag, so a reused cell skips the lookups. Images load
 * through the application's shared Volley ImageLoader.
 */
package alvonex.app.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import alvonex.app.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CatGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    HashMap<String, String> catitems;
    ImageLoader mImageLoader;

    /**
     * The list is kept by reference, not copied, so rows the owner adds later appear once it calls
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> catvalues;

    public CatGridAdapter(Context c,ArrayList<HashMap<String, String>> catvalues ) {
        mContext= c;
        this.catvalues=catvalues;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = CalligraphyApplication.getInstance().getImageLoader();
    }
    public int getCount() {
        return catvalues.size();
    }

    public Object getItem(int position) {
        return catvalues.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0, so callers must look items up by position.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewholder;
        catitems = catvalues.get(position);
        if (vi == null) {                                                                // if it's not recycled, initialize some attributes
            viewholder = new ViewHolder();
            vi = inflater.inflate(R.layout.category, parent, false);
            viewholder. imageView = (NetworkImageView) vi.findViewById(R.id.caticon);
            viewholder. catname = (TextView) vi .findViewById(R.id.catname);
            viewholder. linearLayout = (LinearLayout) vi. findViewById(R.id.cat_linear);
            vi.setTag(viewholder);
        } else {
            viewholder= (ViewHolder) vi.getTag();
        }
        viewholder.catname.setText(catitems.get("category"));
        // The image base and the "image" value are joined with no separator, so the value must
        // carry the whole path below that base, e.g. "img/veg.png".
        String strurl=AppConstants.category_image_url+catitems.get("image");
        viewholder.imageView.setImageUrl(strurl,mImageLoader);
        return vi;
    }

}
