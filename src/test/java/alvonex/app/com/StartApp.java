package alvonex.app.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import alvonex.app.com.Activity.LoginActivity;

/**
 * Starts the app: the backend stand-in, then the launcher under Robolectric, which is the app's host here.
 * Saves what the sign-in screen, after signing in the home screen, and the first category (then with its back and
 * cart buttons pressed) show as target/screen-*.png.
 * Not a test: surefire leaves it out unless it is named (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        save(login, "screen-login.png");
        Activity home = signIn(System.getProperty("mobile", "9876543210"));
        GridView grid = home.findViewById(R.id.gridView);
        ViewPager banners = home.findViewById(R.id.pager);
        waitFor("the shop", () -> grid.getChildCount() > 0 && banners.getChildCount() > 0);
        waitFor("images", () -> imagesShown(home.getWindow().getDecorView()));
        save(home, "screen-home.png");

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity category = next(home);
        waitFor("the products", () -> {
            ListView products = category.findViewById(R.id.list);
            return products != null && products.getChildCount() > 0;
        });
        waitFor("images", () -> imagesShown(category.getWindow().getDecorView()));
        save(category, "screen-category.png");
        category.findViewById(R.id.img_backkk).setPressed(true);
        category.findViewById(R.id.cart_img).setPressed(true);
        save(category, "screen-category-pressed.png");
    }

    private static boolean imagesShown(View view) {
        if (view instanceof NetworkImageView) return ((NetworkImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesShown(group.getChildAt(i))) return false;
            }
        }
        return true;
    }

    private static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
