/*
 * Exercises MainActivity's home tab against ShopServer. Views are found by walking the view tree
 * and reading TextView texts. Taps are checked through the url extra of the next activity the tab
 * starts, and pulls are raw touch sequences on the pull-to-refresh scroll view. start waits until
 * the hot cycle shows a known goods name, as the sign that the home answer has been applied. Some
 * tests first plant an altered home answer with CacheManager under the index URL, backdated by
 * file time when it should count as stale.
 */
package hz.resfine.cnkx;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sd.core.common.CacheManager;

import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.fragment.MainActivity;
import hz.resfine.cnkx.model.GoodData;
import hz.resfine.cnkx.model.ToDayHeadlines;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.VerticalTextview;
import hz.resfine.cnkx.widget.GoodsCycleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTestBase {
    private static final String M = "http://www.shop.example/mobile/", INDEX = M + "index.php";

    /**
     * Walks the tree depth-first, parent before children, with hidden views included.
     */
    private static List<View> all(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> texts(View v) {
        // No visibility filter is applied, so texts of hidden views are listed too.
        return all(v, new ArrayList<>()).stream().filter(x -> x instanceof TextView)
                .map(x -> ((TextView) x).getText().toString()).collect(Collectors.toList());
    }

    /** Taps the goods item (or cycle header) that shows the text. */
    private static void tap(View root, String text) {
        // The click goes to the parent of the first matching TextView, the item that holds the
        // text.
        all(root, new ArrayList<>()).stream().filter(x -> x instanceof TextView
                && text.equals(((TextView) x).getText().toString())).map(x -> (View) x.getParent())
                .findFirst().get().performClick();
    }

    /** The shop page that the last tap opened in BaseWebActivity. */
    private static String opened(MainActivity a) {
        // Taking the intent removes it from the queue, so the next call sees the activity started
        // after it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    private static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(a.findViewById(R.id.index_goods_hot_cycle)).contains("阿克苏冰糖心苹果 5斤装"));
        return a;
    }

    /** Pulls the home tab down, or up from its end, with the finger, and lets the answer in. */
    private static void pull(MainActivity a, boolean up) throws Exception {
        PullToRefreshScrollView p = a.findViewById(R.id.pulltorefreshscrollview);
        // 1 << 20 scrolls past any content height, so the view stops at its bottom.
        p.getRefreshableView().scrollTo(0, up ? 1 << 20 : 0);
        for (int i = 0; i < 25; i++) {
            // Down, 23 moves and up, in 10-pixel steps from y 300. That is a 240-pixel drag,
            // downward for a refresh or upward at the end to load more.
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 24 ? 1 : 2, 100, 300 + (up ? -i : i) * 10, 0));
        }
        // Fails here if the gesture did not start a refresh, before waiting for the refresh to
        // finish.
        assertTrue(p.isRefreshing());
        waitFor(() -> !p.isRefreshing());
    }

    /** Names of the goods in the bottom grid. */
    private static List<String> bottom(MainActivity a) {
        // Prices start with ¥, so dropping them leaves the goods names.
        return texts(a.findViewById(R.id.index_goods_list)).stream().filter(t -> !t.startsWith("¥")).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheShopsHomeData() throws Exception {
        MainActivity activity = start();
        List<String> shown = texts(activity.findViewById(R.id.pulltorefreshscrollview));
        // menu names, goods of the best, hot and new cycles, and the headline ticker, all from the shop's data
        assertTrue(shown.containsAll(List.of("精品推荐", "购物车", "生鲜水果", "店铺街", "五常有机大米 5kg", "东北黑木耳 250g",
                "智能保温杯 500ml", "竹纤维毛巾 四条装", "新用户注册即送20元优惠券")));
        assertEquals(List.of("新用户注册即送20元优惠券", "生鲜商品满99元包邮", "会员日全场商品9折", "微信支付上线啦"), ticker(activity));
        // the shop's three banners replace the built-in one: three pages, three dots
        ViewGroup banner = activity.findViewById(R.id.icv_topView);
        // Child 0 of the banner is the pager and child 1 holds one dot per page.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
    }

    @Test
    public void secondStartShowsTheCacheAtOnceHidingOrKeepingLackingSections() throws Exception {
        // an earlier answer that lacked the best goods and the ads, cached as the app caches its answers
        Map<String, List<?>> cached = new HomeAction(RuntimeEnvironment.getApplication()).getJsonListIndex(INDEX, false);
        cached.remove("bestList");
        cached.remove("advList");
        CacheManager.writeObject(cached, INDEX);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shown at once from the cache: the lacking best goods hidden, the ad slots left without pages
        assertEquals(View.GONE, a.findViewById(R.id.index_goods_best_cycle).getVisibility());
        assertTrue(texts(a.findViewById(R.id.pulltorefreshscrollview)).containsAll(List.of("店铺街",
                "阿克苏冰糖心苹果 5斤装", "竹纤维毛巾 四条装", "新用户注册即送20元优惠券")));
        // An ad slot with no page behind it starts nothing.
        a.findViewById(R.id.index_adv_1_1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The titles that the headline ticker takes turns to show. */
    @SuppressWarnings("unchecked")
    private static List<String> ticker(MainActivity a) {
        try {
            // textList is read by reflection and copied, so later ticker changes do not alter the
            // returned list.
            Field list = VerticalTextview.class.getDeclaredField("textList");
            list.setAccessible(true);
            return new ArrayList<>((List<String>) list.get(a.findViewById(R.id.verticalTextview)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachHomeLoadReplacesTheHeadlines() throws Exception {
        List<String> titles = List.of("新用户注册即送20元优惠券", "生鲜商品满99元包邮", "会员日全场商品9折", "微信支付上线啦");
        // a day-old answer with other headlines: shown at once, then replaced by the shop's answer
        Map<String, List<?>> cached = new HomeAction(RuntimeEnvironment.getApplication()).getJsonListIndex(INDEX, false);
        List<ToDayHeadlines> old = new ArrayList<>();
        // Two headlines that the shop's answer does not contain, so the replacement is visible.
        for (String id : new String[]{"1", "2"}) {
            old.add(new ToDayHeadlines());
            old.get(old.size() - 1).setUrl("article.php?id=" + id);
            old.get(old.size() - 1).setShort_title("旧头条" + id);
        }
        cached.put("headlinesList", old);
        CacheManager.writeObject(cached, INDEX);
        // Files two days old make the copy stale, so the tab shows it and still asks the shop.
        Files.walk(RuntimeEnvironment.getApplication().getCacheDir().toPath())
                .forEach(f -> f.toFile().setLastModified(System.currentTimeMillis() - 2 * 86400_000L));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> titles.equals(ticker(a)));
        // the second title, once the ticker has moved on, opens its own article
        VerticalTextview view = a.findViewById(R.id.verticalTextview);
        // After 4 seconds of main-looper time the ticker shows the second title.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(titles.get(1), ((TextView) view.getCurrentView()).getText().toString());
        view.performClick();
        // The click opens the article of the title shown, not the first one.
        assertEquals(M + "article.php?id=13", opened(a));
        // Two more home loads leave the same four titles, so a load replaces the list instead of
        // appending to it.
        pull(a, false);
        pull(a, false);
        assertEquals(titles, ticker(a));
    }

    @Test
    public void pullUpAddsTheNextSixGoodsAndPullDownReloadsAndEmptiesThem() throws Exception {
        MainActivity a = start();
        List<String> names = List.of("五常有机大米 5kg", "东北黑木耳 250g", "阿克苏冰糖心苹果 5斤装", "纯棉圆领T恤 男款",
                "智能保温杯 500ml", "竹纤维毛巾 四条装", "古法手工红糖 500g", "云南普洱茶饼 357g", "不锈钢炒锅 32cm",
                "高原纯牛奶 250ml×24盒", "无线蓝牙耳机", "家用折叠收纳箱", "临安山核桃仁 200g", "加厚羊毛袜 五双装");
        // Each pull up adds the next six goods at most. Of the shop's 14, the third pull adds 2
        // and the fourth none.
        for (int n : new int[]{6, 12, 14, 14}) {
            pull(a, true);
            assertEquals(names.subList(0, n), bottom(a));
        }
        long homes = shop.requests().stream().filter(r -> r.equals("/mobile/index.php")).count();
        pull(a, false);
        waitFor(() -> bottom(a).isEmpty());
        // The pull down asked the shop for the home page again, and the grid emptied.
        assertTrue(shop.requests().stream().filter(r -> r.equals("/mobile/index.php")).count() > homes);
        // After the reload, paging starts over from the first six.
        pull(a, true);
        assertEquals(names.subList(0, 6), bottom(a));
    }

    @Test
    public void tappingGoodsAddsThemToTheCartOrOpensTheGoodsPageOrShowsTheShopsMessage() throws Exception {
        MainActivity a = start();
        View best = a.findViewById(R.id.index_goods_best_cycle);
        tap(best, "五常有机大米 5kg");
        // A tap on a goods item adds it to the cart, and the shop's answer shows as a toast.
        waitForToast("添加成功");
        tap(best, "古法手工红糖 500g");
        // For goods the shop refuses, its own message is shown.
        waitForToast("对不起，该商品已经库存不足暂停销售。");
        // Fills the bottom grid so its items can be tapped too.
        pull(a, true);
        tap(a.findViewById(R.id.index_goods_list), "阿克苏冰糖心苹果 5斤装");
        waitForToast("添加成功");
        tap(best, "纯棉圆领T恤 男款");
        // This tap starts an activity instead of adding to the cart.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(M + "/00000000000?id=4", opened(a)); // the goods page as the code writes it
        a.findViewById(R.id.tab_cart).performClick();
        // The cart tab builds its list after the switch, so the list may be null at first.
        waitFor(() -> a.findViewById(R.id.id_elv_listview) != null
                && texts(a.findViewById(R.id.id_elv_listview)).containsAll(List.of("五常有机大米 5kg", "阿克苏冰糖心苹果 5斤装")));
        assertFalse(texts(a.findViewById(R.id.id_elv_listview)).contains("纯棉圆领T恤 男款"));
    }

    @Test
    public void tapsOpenTheShopsPages() throws Exception {
        MainActivity a = start();
        Set<String> banners = new HashSet<>();
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.icv_topView)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            banner.setCurrentItem(i, false);
            // The pager holds more than one page as a child, so every child is clicked on every
            // page and a set keeps the distinct urls.
            for (int j = 0; j < banner.getChildCount(); j++) {
                banner.getChildAt(j).performClick();
                banners.add(opened(a));
            }
        }
        assertEquals(Set.of("goods.php?id=1", "category.php?id=2", "activity.php"), banners);
        List<String> urls = new ArrayList<>();
        // The eight ad slots, the ticker, the more link and the title each open one page, in this
        // order.
        for (int id : new int[]{R.id.index_adv_1_1, R.id.index_adv_1_2, R.id.index_adv_1_3, R.id.index_adv_1_4,
                R.id.index_adv_2_1, R.id.index_adv_2_2, R.id.index_adv_2_3, R.id.index_adv_2_4, R.id.verticalTextview,
                R.id.ll_more, R.id.tv_title}) {
            a.findViewById(id).performClick();
            urls.add(opened(a));
        }
        for (String head : new String[]{"精品推荐", "热销商品", "新品上市"}) {
            tap(a.findViewById(R.id.pulltorefreshscrollview), head);
            urls.add(opened(a));
        }
        GridView menu = (GridView) ((ViewGroup) a.findViewById(R.id.index_home_viewpager)).getChildAt(0);
        // Menu items 7 down to 1 each open a page. Item 0 is left for the cart check below.
        for (int i = 7; i > 0; i--) {
            menu.performItemClick(menu.getChildAt(i), i, i);
            urls.add(opened(a));
        }
        assertEquals(List.of("category.php?id=2", "goods.php?id=1", "goods.php?id=5", "activity.php", "goods.php?id=9",
                "category.php?id=6", "goods.php?id=12", "goods.php?id=8", M + "article.php?id=12",
                M + "article_toutiao.php?id=11", M + "index.php?action=app", M + "search.php?intro=best",
                M + "search.php?intro=hot", M + "search.php?intro=new", "stores.php", "activity.php", "category.php?id=6",
                "category.php?id=5", "category.php?id=4", "category.php?id=3", "category.php?id=2"), urls);
        // the first menu icon (购物车) switches to the cart tab
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The cart tab's back icon showing and the home grid hiding mark the switch.
        waitFor(() -> a.findViewById(R.id.id_iv_back) != null && a.findViewById(R.id.id_iv_back).isShown());
        assertFalse(a.findViewById(R.id.index_goods_list).isShown());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goodsCycleTakesFewerPagesAndNewGoods() throws Exception {
        MainActivity a = start();
        GoodsCycleView cycle = a.findViewById(R.id.index_goods_hot_cycle);
        ViewPager pager = (ViewPager) all(cycle, new ArrayList<>()).stream().filter(v -> v instanceof ViewPager).findFirst().get();
        // Page 1 is shown before fewer goods arrive, so the cycle must cope with a page that no
        // longer exists.
        pager.setCurrentItem(1);
        List<GoodData> goods = (List<GoodData>) new HomeAction(RuntimeEnvironment.getApplication())
                .getJsonListIndex(INDEX, false).get("newestList");
        // one page where there were two, then a page change
        cycle.loadData(goods.subList(0, 3));
        pager.setCurrentItem(1);
        // other goods for the page shown
        cycle.notifyDataSetChanged(goods.subList(3, 6));
        // Runs the updates the change posted before the texts are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(cycle).contains("高原纯牛奶 250ml×24盒"));
        // The goods that were shown before are no longer in the cycle.
        assertFalse(texts(cycle).contains("东北黑木耳 250g"));
    }
}
