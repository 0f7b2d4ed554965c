/*
 * Shows the static discount coupons layout; its only behaviour is the back image, which starts
 * MainActivity.
 */
package alvonex.app.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import alvonex.app.com.R;

public class DiscountCoupons extends AppCompatActivity {
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupons);
        img_back = (ImageView) findViewById(R.id.img_backDiscount);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing, so this screen stays on the back stack
                // under it.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
