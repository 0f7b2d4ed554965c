/*
 * Pages through banner images. Each page is a NetworkImageView that loads the category image URL
 * plus the banner's entry through the application's shared image loader. Count and positions come
 * from a private copy of the list, refreshed only in notifyDataSetChanged, so edits to the
 * caller's list reach the pager only after that call.
 */
package alvonex.app.com.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    ArrayList<String> images;
    ArrayList<String> shown;                       // the banners as they were at the last notifyDataSetChanged()

    public BannerAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        this.images = images;
        shown = new ArrayList<>(images);
    }

    @Override
    public void notifyDataSetChanged() {
        shown = new ArrayList<>(images);           // the list is shared by every home screen: a pager sees only what it was told of
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so key and view are compared by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(mContext);                       // one banner image a page
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageUrl(AppConstants.category_image_url + shown.get(position),
                CalligraphyApplication.getInstance().getImageLoader());
        // The page's view must be added to the container here, because the pager does not add it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}
