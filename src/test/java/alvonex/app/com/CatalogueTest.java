package alvonex.app.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import alvonex.app.com.Activity.FishActivity;
import alvonex.app.com.Activity.HomeActivity;
import alvonex.app.com.Activity.SubCat;
import alvonex.app.com.Activity.SubCat1;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends ShopTest {

    /** Signs in and taps the Fish category on the home screen. */
    private SubCat1 openFish() {
        Activity main = signIn("9000000001");
        GridView grid = main.findViewById(R.id.gridView);
        waitFor("categories", () -> grid.getCount() == 2);
        grid.performItemClick(row(grid, 0), 0, 0);
        return next(main);
    }

    private static ListView tabList(SubCat1 screen, int tab) {
        waitFor("tab " + tab, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("section_number") == tab && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("section_number") == tab) return f.getView().findViewById(R.id.list);
        }
        throw new AssertionError();
    }

    @Test
    public void aCategoryShowsItsSubCategoryTabsAndBuysByItsStep() throws Exception {
        SubCat1 fish = openFish();
        assertEquals("Fish", text(fish, R.id.txt_toolbarName));
        ViewPager pager = fish.findViewById(R.id.viewpager);
        waitFor("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("Sea Fish", pager.getAdapter().getPageTitle(0));
        assertEquals("Fresh catch every morning", text(fish, R.id.flshHtxt));

        ListView list = tabList(fish, 0);
        waitFor("products", () -> list.getCount() == 2);
        View seer = row(list, 0);
        assertEquals("Seer Fish", text(seer, R.id.txt_fishname));
        assertEquals("0.5", text(seer, R.id.txt_kgqty));          // Fish steps by 0.5
        seer.findViewById(R.id.txt_qtyadd).performClick();
        assertEquals("1.0", text(seer, R.id.txt_kgqty));
        seer.findViewById(R.id.btn_fishBuy).performClick();
        waitFor("cart count", () -> "1".equals(text(fish, R.id.txt_cartnumb)));
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", cart().getJSONObject(0).getString("cart_qty"));
        assertEquals("1.0", text(row(list, 0), R.id.txt_kgqty));       // the chosen quantity stays after the list refreshes

        ListView river = tabList(fish, 1);
        waitFor("river fish", () -> river.getCount() == 1);
        assertEquals("Pearl Spot", text(row(river, 0), R.id.txt_fishname));
    }

    @Test
    public void buyingOverTheStockOrAtZeroIsRefused() throws Exception {
        ListView list = tabList(openFish(), 0);
        waitFor("products", () -> list.getCount() == 2);
        View seer = row(list, 0);
        for (int i = 0; i < 11; i++) seer.findViewById(R.id.txt_qtyadd).performClick();   // 6 kg, 5 in stock
        seer.findViewById(R.id.btn_fishBuy).performClick();
        waitFor("refusal", () -> "Out of stock".equals(ShadowToast.getTextOfLatestToast()));

        View sardine = row(list, 1);
        sardine.findViewById(R.id.txt_qtyminus).performClick();
        assertEquals("0.0", text(sardine, R.id.txt_kgqty));
        sardine.findViewById(R.id.btn_fishBuy).performClick();
        assertEquals("Select item quantity", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cart().length());
    }

    @Test
    public void theSubCategoryGridListsProductsAndBuysThroughUpdateCart() throws Exception {
        SubCat1 fish = openFish();
        SubCat sub = Robolectric.buildActivity(SubCat.class, new Intent(fish.getIntent()).setClass(fish, SubCat.class)).setup().get();
        GridView grid = sub.findViewById(R.id.gridview_subcat);
        waitFor("sub-categories", () -> grid.getCount() == 3);
        assertEquals("All", text(row(grid, 0), R.id.txt_categoryName));
        assertEquals("River Fish", text(row(grid, 2), R.id.txt_categoryName));

        grid.performItemClick(row(grid, 2), 2, 0);
        FishActivity river = next(sub);
        assertEquals("River Fish", text(river, R.id.txt_toolbarName));
        GridView products = river.findViewById(R.id.gridView);
        waitFor("products", () -> products.getCount() == 1);
        View pearl = row(products, 0);
        assertEquals("Pearl Spot", text(pearl, R.id.txt_fishname));
        pearl.findViewById(R.id.txt_qtyadd).performClick();
        pearl.findViewById(R.id.btn_fishBuy).performClick();
        assertEquals("Item added to cart", dialogMessage());
        waitFor("cart count", () -> "1".equals(text(river, R.id.txt_cartnumb)));
        assertEquals("0.5", cart().getJSONObject(0).getString("cart_qty"));

        grid.performItemClick(row(grid, 0), 0, 0);                     // "All" lists the whole category
        FishActivity all = next(sub);
        GridView everything = all.findViewById(R.id.gridView);
        waitFor("all products", () -> everything.getCount() == 3);

        ListAdapter cells = everything.getAdapter();               // a cell scrolled off and reused for another product
        View cell = cells.getView(0, null, everything);
        cell.findViewById(R.id.txt_qtyadd).performClick();
        View reused = cells.getView(2, cell, everything);
        assertEquals("0", text(reused, R.id.txt_kgqty));
        reused.findViewById(R.id.txt_qtyadd).performClick();
        assertEquals("0.5", ((Map<?, ?>) cells.getItem(0)).get("cart_qty"));
        assertEquals("0.5", ((Map<?, ?>) cells.getItem(2)).get("cart_qty"));
    }

    @Test
    public void homeActivityShowsTheCategoriesAndBanners() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridView);
        ViewPager pager = home.findViewById(R.id.pager);
        waitFor("categories and banners", () -> grid.getCount() == 2 && pager.getAdapter().getCount() == 2);
        grid.performItemClick(row(grid, 1), 1, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCat1.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vegetables", intent.getStringExtra("cat"));
    }
}
