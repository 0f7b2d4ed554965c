/*
 * Caches a sub-category card's single text view for reuse by SubCategory_Adapter.
 */
package alvonex.app.com.Adapter;

import android.widget.TextView;

class ViewHolder6 {
    TextView item;
}
