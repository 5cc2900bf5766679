/*
 * Drives the cart tab of MainActivity against ShopServer. Helpers seed this session's cart through
 * HomeAction.addCart, build the activity on the cart tab, then read, click and pull rows of its
 * expandable list. Goods must be added before open or before a pull, because the tab shows what
 * the shop returns when it loads. Row lookups go through v, which lays the window out first, and
 * shop-side effects are checked by counting the request strings the server recorded. Rows are
 * matched across reloads by the rec_id the shop assigned.
 */
package hz.resfine.cnkx;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.sd.core.network.http.RequestParams;

import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.fragment.MainActivity;
import hz.resfine.cnkx.model.AddCartRequestData;
import hz.resfine.cnkx.model.GoodsBean;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 480 width here matches the 480-pixel width that v measures and lays the window out with.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class CartTabTest extends AppTestBase {
    /**
     * Kept so a test can pause, stop, restart and resume the same activity.
     */
    private ActivityController<MainActivity> c;
    private MainActivity a;

    /** Puts one of the goods in this session's cart the way HomeFragment does, with an optional spec. */
    private static void add(String id, String... spec) throws Exception {
        // With no spec arguments the spec list is empty. The whole request goes to the shop as one
        // JSON string under the key goods.
        AddCartRequestData d = new AddCartRequestData();
        d.setQuick("0");
        d.setSpec(Arrays.asList(spec));
        d.setGoods_id(id);
        d.setNumber("1");
        d.setParent("0");
        RequestParams p = new RequestParams();
        p.add("goods", JSON.toJSONString(d));
        // addCart returns its answer on this thread, so a refused add fails the test while
        // seeding, before any screen exists.
        assertEquals("0", new HomeAction(RuntimeEnvironment.getApplication())
                .addCart("http://www.shop.example/mobile/flow.php?step=add_to_cart", p, false).getError());
    }

    /** Opens the cart tab, waits for its rows and lets every load it started finish. */
    private void open(int rows, String... goods) throws Exception {
        // Adding first means the cart that the tab loads on start already holds these goods.
        for (String g : goods) add(g);
        // The id extra of 1 is what this test passes to open MainActivity on the cart tab.
        c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", 1)).setup();
        a = c.get();
        await(rows);
    }

    private void await(int rows) throws InterruptedException {
        // The counter lives in an array so the lambda can change it.
        int[] n = {0};
        // Because of the short-circuit, n grows only on polls where the count already matches, and
        // it is not reset if the count changes. The condition passes on the 41st matching poll,
        // roughly 0.4 s of matches, which lets later loads land too.
        waitFor(() -> elv().getCount() == rows && ++n[0] > 40);
    }

    /**
     * getCount includes group and child rows, so two stores holding three goods give 5.
     */
    private ExpandableListView elv() {
        return a.findViewById(R.id.id_elv_listview);
    }

    /** View id of the screen (row -1) or, after a layout pass that makes a view of every row, of that row. */
    private View v(int row, int id) {
        View d = a.getWindow().getDecorView();
        if (row < 0) return d.findViewById(id);
        // Measuring with EXACTLY specs to 480 by 4000 and laying out to the same box gives the
        // list height for all rows. With no scroll, getChildAt(row) then indexes rows from the
        // top.
        d.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 4000);
        return elv().getChildAt(row).findViewById(id);
    }

    private String t(int row, int id) {
        return ((TextView) v(row, id)).getText().toString();
    }

    private boolean on(int row, int id) {
        return ((CheckBox) v(row, id)).isChecked();
    }

    private void click(int row, int id) {
        v(row, id).performClick();
        // Idling runs the work the click posted, so the next assertion sees the updated views.
        shadowOf(a.getMainLooper()).idle();
    }

    /**
     * The price has two decimals, and n is the summed quantity of checked goods rather than a row
     * count: one good at quantity 3 gives a count of 3.
     */
    private void totals(String price, int n) {
        assertEquals("合计：¥" + price, t(-1, R.id.id_tv_totalPrice));
        assertEquals("结算(" + n + ")", t(-1, R.id.id_tv_totalCount_jiesuan));
    }

    /** Drags the list down past its header and lets go. */
    private void pull(int rows) throws Exception {
        View p = v(-1, R.id.pulltorefreshscrollview);
        // The finger goes down at y 5, moves to 25, 45 and 999, and lifts at 999. The long drag
        // passes the header so that release starts a reload.
        int[] y = {5, 25, 45, 999, 999};
        // Actions 0, 2 and 1 are MotionEvent's down, move and up.
        for (int i = 0; i < 5; i++) p.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 4 ? 1 : 2, 10, y[i], 0));
        await(rows);
    }

    private long requests(String part) {
        // Matching by substring lets a part such as "&number=2&goods_id=3" count requests whatever
        // rec_id they carry.
        return shop.requests().stream().filter(r -> r.contains(part)).count();
    }

    private String rec(int g) {
        // Reads the first good of store group g through the adapter. Expected checkout URLs are
        // built from these shop-assigned ids.
        return ((GoodsBean) elv().getExpandableListAdapter().getChild(g, 0)).getCartData().getRec_id();
    }

    @Test
    public void cartShowsStoresWithCheckedGoodsAndTotalsFollowTheChecks() throws Exception {
        // Goods 4 with spec 403, plus goods 1 and 2, fall into two stores: row 0 store, row 1
        // good, row 2 store, rows 3 and 4 goods.
        add("4", "403");
        open(5, "1", "2");
        assertEquals("优选自营店", t(0, R.id.id_tv_store_name));
        assertEquals("纯棉圆领T恤 男款|尺码:L|¥59.00|1", t(1, R.id.id_tv_goods_name) + "|" + t(1, R.id.id_tv_goods_desc)
                + "|" + t(1, R.id.id_tv_goods_price) + "|" + t(1, R.id.id_tv_goods_count));
        assertEquals("绿野生鲜馆", t(2, R.id.id_tv_store_name));
        assertEquals("东北黑木耳 250g", t(4, R.id.id_tv_goods_name));
        // Goods pictures arrive asynchronously, so the test waits for one before checking the
        // boxes.
        waitFor(() -> ((ImageView) v(3, R.id.id_iv_goods_logo)).getDrawable() != null);
        assertTrue(on(0, R.id.id_cb_store) && on(1, R.id.id_cb_goods) && on(4, R.id.id_cb_goods) && on(-1, R.id.id_cb_select_all));
        totals("163.90", 3);
        // Unchecking the 59.00 good gives 163.90 − 59.00 = 104.90. Its store's box and select-all
        // clear as well.
        click(1, R.id.id_cb_goods);
        totals("104.90", 2);
        assertFalse(on(0, R.id.id_cb_store) || on(-1, R.id.id_cb_select_all));
        // Unchecking the second store clears both of its goods, which leaves nothing checked.
        click(2, R.id.id_cb_store);
        totals("0.00", 0);
        assertFalse(on(3, R.id.id_cb_goods) || on(4, R.id.id_cb_goods));
        click(-1, R.id.id_cb_select_all);
        totals("163.90", 3);
        assertTrue(on(1, R.id.id_cb_goods) && on(2, R.id.id_cb_store) && on(3, R.id.id_cb_goods));
    }

    @Test
    public void emptyCartPullDownAndBackKey() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // the user taps the tabs
        open(0);
        assertTrue(v(-1, R.id.id_rl_cart_is_empty).isShown());
        assertFalse(v(-1, R.id.id_rl_foot).isShown() || v(-1, R.id.id_tv_edit_all).isShown());
        // This good is added after the tab has loaded, so only the pull makes it appear: one store
        // row and one goods row.
        add("1");
        pull(2);
        assertFalse(v(-1, R.id.id_rl_cart_is_empty).isShown());
        assertTrue(v(-1, R.id.id_rl_foot).isShown() && v(-1, R.id.id_tv_edit_all).isShown());
        totals("69.90", 1);
        // back returns to the home tab, also when the cart tab is shown a second time
        for (int i = 0; i < 2; i++) {
            click(-1, R.id.tab_cart);
            // Back is sent as a down and up pair, and the looper is idled so the activity handles
            // it before the checks.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(a.getMainLooper()).idle();
            assertFalse(a.isFinishing() || v(-1, R.id.id_rl_foot).isShown());
            assertTrue(v(-1, R.id.icv_topView).isShown());
        }
    }

    @Test
    public void plusAndMinusSetTheCountOnTheShopWithinStock() throws Exception {
        add("3");
        // Goods 3 is added twice, once here and once in open, so it shows as one row at quantity
        // 2.
        open(2, "3");
        // Going from 2 to 1 leaves 39.90, the unit price.
        click(1, R.id.id_tv_goods_reduce);
        assertEquals("1", t(1, R.id.id_tv_goods_count));
        totals("39.90", 1);
        // The shop must receive the new count with this row's rec_id and the goods id.
        waitFor(() -> requests("update_group_cart&rec_id=" + rec(0) + "&number=1&goods_id=3") == 1);
        click(1, R.id.id_tv_goods_add);
        waitFor(() -> requests("&number=2&goods_id=3") == 1);
        click(1, R.id.id_tv_goods_add);
        // 3 × 39.90 = 119.70.
        totals("119.70", 3);
        waitFor(() -> requests("&number=3&goods_id=3") == 1);
        // The shop refuses a fourth unit, and the app shows the shop's stock message.
        click(1, R.id.id_tv_goods_add);
        waitForToast("库存不足，添加失败");
        // After a reload the count still reads 3, so the refused add changed nothing on the shop.
        pull(2);
        assertEquals("3", t(1, R.id.id_tv_goods_count));
        totals("119.70", 3);
    }

    @Test
    public void deleteDropsEveryCheckedGoodFromTheShop() throws Exception {
        // Three goods in two stores make five rows.
        open(5, "1", "2", "6");
        click(-1, R.id.id_tv_edit_all);
        assertEquals("完成", t(-1, R.id.id_tv_edit_all));
        assertTrue(v(-1, R.id.id_tv_delete_all).isShown());
        // Row 2 is left unchecked, so the delete drops only the other two goods.
        click(2, R.id.id_cb_goods);
        click(-1, R.id.id_tv_delete_all);
        assertEquals(2, elv().getCount());
        assertEquals("东北黑木耳 250g", t(1, R.id.id_tv_goods_name));
        waitFor(() -> ShadowToast.shownToastCount() == 3); // 删除多选商品, then one a good dropped
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The reload shows the same remaining good, so the shop dropped the others as well.
        pull(2);
        assertEquals("东北黑木耳 250g", t(1, R.id.id_tv_goods_name));
        // deleting the last goods leaves edit mode and shows the empty cart
        click(-1, R.id.id_tv_delete_all);
        assertEquals("编辑", t(-1, R.id.id_tv_edit_all));
        assertTrue(v(-1, R.id.id_rl_cart_is_empty).isShown());
        assertFalse(v(-1, R.id.id_rl_foot).isShown());
        waitFor(() -> ShadowToast.shownToastCount() == 5);
        // The empty cart survives a reload, which confirms the shop's cart is empty too.
        pull(0);
        assertTrue(v(-1, R.id.id_rl_cart_is_empty).isShown());
    }

    @Test
    public void checkoutWhenSignedInOpensTheShopsCheckout() throws Exception {
        // A fresh chat user name for each run avoids clashing with an earlier sign-in.
        EMClient.getInstance().login("cart" + System.nanoTime(), "pw");
        add("1");
        // Goods 1 twice and goods 6 once make two stores with one good each: 4 rows.
        open(4, "1", "6");
        // Read before checkout, because the expected URL is built from these ids.
        String r1 = rec(0), r6 = rec(1);
        click(-1, R.id.id_tv_totalCount_jiesuan);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        // %5B and %5D are the encoded brackets of sel_cartgoods[] and goods_number[id]. Both
        // suppliers appear, then each checked good's rec_id with its quantity, 2 for goods 1 and 1
        // for goods 6.
        assertEquals("http://www.shop.example/mobile/flow.php?supplierid=2,3&sel_cartgoods%5B%5D=" + r1 + "&goods_number%5B"
                + r1 + "%5D=2&sel_cartgoods%5B%5D=" + r6 + "&goods_number%5B" + r6 + "%5D=1&step=checkout&action=app",
                i.getStringExtra("url"));
        // an unchecked good stays out of the checkout, its store's id too
        click(3, R.id.id_cb_goods);
        // Goods 1 at quantity 2 is left: 2 × 69.90 = 139.80.
        totals("139.80", 2);
        click(-1, R.id.id_tv_totalCount_jiesuan);
        assertEquals("http://www.shop.example/mobile/flow.php?supplierid=2&sel_cartgoods%5B%5D=" + r1 + "&goods_number%5B"
                + r1 + "%5D=2&step=checkout&action=app", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void checkoutNeedsACheckedGoodThenSignInAndComingBackShowsTheShopsCart() throws Exception {
        open(2, "1");
        // Select-all starts checked, so this click unchecks the only good.
        click(-1, R.id.id_cb_select_all);
        click(-1, R.id.id_tv_totalCount_jiesuan);
        assertEquals("请勾选要购买的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(-1, R.id.id_cb_select_all);
        click(1, R.id.id_tv_goods_add);
        waitFor(() -> requests("&number=2&goods_id=1") == 1);
        // AppTestBase signed out of chat, and here checkout starts WXEntryActivity instead of the
        // shop's page.
        click(-1, R.id.id_tv_totalCount_jiesuan);
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), in.getComponent().getClassName());
        // The cart activity is paused and stopped, as it would be while the sign-in screen covers
        // it.
        c.pause().stop();
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, in).setup().get();
        ((TextView) w.findViewById(R.id.et_phonenumber)).setText("13800138000");
        ((TextView) w.findViewById(R.id.et_password)).setText("123456");
        w.findViewById(R.id.btn_login).performClick();
        // The sign-in screen finishes itself once the shop has answered the login.
        waitFor(w::isFinishing);
        // Restarting and resuming makes the tab load the cart again, and the quantity of 2 set
        // before sign-in is still shown.
        c.restart().resume();
        await(2);
        assertEquals("2", t(1, R.id.id_tv_goods_count));
        click(-1, R.id.id_tv_totalCount_jiesuan);
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("%5D=2&step=checkout"));
    }
}
