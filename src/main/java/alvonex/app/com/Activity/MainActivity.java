/*
 * Hosts the signed-in home screen: a toolbar and one fragment container. The container shows Home
 * at first and swaps between Home and MyProfile from the options menu. The other menu entries open
 * their own activities on top.
 */
package alvonex.app.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import alvonex.app.com.R;
import alvonex.app.com.fragments.Home;
import alvonex.app.com.fragments.MyProfile;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the shown fragment itself, so Home is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new Home(), R.string.app_name);
        }
    }

    /**
     * replace leaves one fragment in the container. The title is a string resource id such as
     * R.string.my_profile.
     */
    private void showFragment(Fragment fragment, int title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        toolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to mark the click consumed; ids not listed fall through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(new Home(), R.string.app_name);
                return true;
            case R.id.menu_profile:
                showFragment(new MyProfile(), R.string.my_profile);
                return true;
            case R.id.menu_cart:
                // These start separate activities, so MainActivity stays below them on the back
                // stack.
                startActivity(new Intent(this, Cart.class));
                return true;
            case R.id.menu_orders:
                startActivity(new Intent(this, MyOrders.class));
                return true;
            case R.id.menu_address:
                startActivity(new Intent(this, DeliveryAddress.class));
                return true;
            case R.id.menu_password:
                startActivity(new Intent(this, ChangePassword.class));
                return true;
            case R.id.menu_coupons:
                startActivity(new Intent(this, DiscountCoupons.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
