/*
 * Holds one category cell's views so CatGridAdapter looks them up once per inflated cell.
 */
package alvonex.app.com.Adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class ViewHolder {
    LinearLayout linearLayout;
    NetworkImageView imageView;
    TextView catname;

}
