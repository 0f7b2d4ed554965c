/*
 * Caches a profile card's four text views for reuse by UserDataAdapter.
 */
package alvonex.app.com.Adapter;

import android.widget.TextView;

class ViewHolder3 {
    TextView txt_name;
    TextView txt_mailid;
    TextView txt_mob;
    TextView txt_edit;
}
