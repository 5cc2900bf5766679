/*
 * Checks HomeAction's caching against ShopServer. CacheManager stores each answer under its URL. A
 * call passed true may use a copy that is still fresh, a failed read falls back to the copy, and a
 * body that does not parse clears it. Requests the shop got are counted by exact path. offline
 * makes the shop unreachable by pointing the proxy port at a socket that was just closed. Most
 * URLs carry a nanoTime k parameter so that copies left by other tests or runs are not reused.
 */
package hz.resfine.cnkx;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sd.core.common.CacheManager;
import com.sd.core.network.http.HttpException;
import com.sd.core.network.http.RequestParams;
import com.sd.core.network.http.SyncHttpClient;

import hz.resfine.cnkx.model.response.UserLoginResponse;
import hz.resfine.cnkx.service.HomeAction;
import hz.resfine.cnkx.utils.NetUtils;
import hz.resfine.cnkx.utils.TotalFunction;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class HomeActionTest extends AppTestBase {
    private static final String SHOP = "http://www.shop.example/mobile/";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private long asked(String query) {
        // Exact matching means a URL with any other k value is not counted.
        return shop.requests().stream().filter(("/mobile/" + query)::equals).count();
    }

    /** Runs the call while the shop can't be reached (the proxy setting on a closed port). */
    private static <T> T offline(Callable<T> call) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port. Once the socket closes nothing listens there, so connections
        // are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            return call.call();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void getCacheServesAFreshCopyWithoutAskingTheShop() throws Exception {
        HomeAction a = new HomeAction(app());
        String cart = "flow.php?act=cart&k=" + System.nanoTime(), home = "index.php?k=" + System.nanoTime();
        // false goes to the shop, which reports an empty cart.
        assertEquals("0", a.getJsonListCart(SHOP + cart, false).getTotal().getReal_goods_count());
        RequestParams add = new RequestParams();
        add.put("goods", "{\"goods_id\":\"1\",\"number\":\"1\",\"spec\":[]}");
        a.addCart(SHOP + "flow.php?step=add_to_cart", add, false);
        // true serves the fresh copy, which still says 0 although the cart now holds one good, and
        // the shop was asked once.
        assertEquals("0", a.getJsonListCart(SHOP + cart, true).getTotal().getReal_goods_count());
        assertEquals(1, asked(cart));
        // false fetches again, and the new copy then serves true calls showing 1.
        assertEquals("1", a.getJsonListCart(SHOP + cart, false).getTotal().getReal_goods_count());
        assertEquals("1", a.getJsonListCart(SHOP + cart, true).getTotal().getReal_goods_count());
        assertEquals(2, asked(cart));
        // two hours on, the cart's copy (kept 30 minutes) is stale, the home data's (a day) is not
        a.getJsonListIndex(SHOP + home, false);
        // Backdates every cache file by 7,200,000 ms, which is two hours.
        Files.walk(app().getCacheDir().toPath()).forEach(f -> f.toFile().setLastModified(System.currentTimeMillis() - 7200_000L));
        // This read reaches the shop, which makes 3 asks in all. The home read still comes from
        // its copy: 6 best goods and one ask.
        a.getJsonListCart(SHOP + cart, true);
        assertEquals(3, asked(cart));
        assertEquals(6, a.getJsonListIndex(SHOP + home, true).get("bestList").size());
        assertEquals(1, asked(home));
    }

    /**
     * The stored copy serves a failed read (null without one), a failed action throws even with one;
     * a body that does not parse clears it.
     */
    private static void check(Function<String, Callable<Object>> call, String good, String bad, boolean read) throws Exception {
        String u = SHOP + good + "&k=" + System.nanoTime();
        // The first call reaches the shop and stores the copy that the offline calls compare with.
        Object copy = call.apply(u).call();
        assertNotNull(copy);
        if (read) {
            assertEquals(JSON.toJSONString(copy), JSON.toJSONString(offline(call.apply(u))));
            // The extra trailing character makes a URL with no stored copy, so the failed read
            // returns null.
            assertNull(offline(call.apply(u + "0")));
        } else {
            assertThrows(HttpException.class, () -> offline(call.apply(u)));
        }
        if (bad != null) {
            String b = SHOP + bad + "&k=" + System.nanoTime();
            // A copy is stored under a URL whose shop answer this call cannot parse. The call must
            // return null and remove that copy.
            CacheManager.writeObject(copy, b);
            assertNull(call.apply(b).call());
            assertNull(CacheManager.readObject(b));
        }
    }

    @Test
    public void failedRequestServesTheStoredCopyAndBadBodyClearsIt() throws Exception {
        HomeAction a = new HomeAction(app());
        String obj = "goods_barcode.php?barcode=6901234567892", arr = "index_bestgoods.php?act=ajax";
        check(u -> () -> a.getJsonListCart(u, false), obj, arr, true);
        check(u -> () -> a.addCart(u, null, false), obj, arr, false);
        check(u -> () -> a.userLogin(u, null, false), obj, arr, true);
        check(u -> () -> a.userRegister(u, null), obj, arr, false);
        check(u -> () -> a.getWXPayInfo(u, null), obj, arr, false);
        check(u -> () -> a.getBarCodeQuery(u, null), obj, arr, true);
        // The two index reads have no bad-body case.
        check(u -> () -> a.getJsonListIndex(u, false), "index.php?", null, true);
        check(u -> () -> a.getJsonListIndexBottom(null, u, false), arr, null, true);
    }

    @Test
    public void wxLoginIsStoredAsTheLoginThatIsLoginReads() throws Exception {
        Context c = app();
        HomeAction a = new HomeAction(c);
        String key = SHOP + "user.php?act=i_login", wx = SHOP + "user.php?act=wx_login";
        // Clearing the stored login and the stored ECS_ID starts isLogin from false.
        CacheManager.clearCache(key);
        TotalFunction.RemoveData(c, "ECS_ID");
        RequestParams p = new RequestParams();
        p.put("code", "wxcode_oWx001lisi");
        // The WeChat sign-in stores its answer under the i_login URL, so readers of the normal
        // login see lisi.
        assertEquals("1", a.userWXLogin(wx, p).getCode());
        assertEquals("lisi", ((UserLoginResponse) CacheManager.readObject(key)).getUserinfo().getUser_name());
        // The stored login alone is not enough for isLogin.
        assertFalse(NetUtils.isLogin(c));
        // The session cookie the shop set is copied from the HTTP client's cookie store into the
        // app's stored data.
        String session = ((DefaultHttpClient) new SyncHttpClient().getHttpClient()).getCookieStore().getCookies()
                .stream().filter(k -> k.getName().equals("ECS_ID")).findFirst().get().getValue();
        TotalFunction.WriteData(c, "ECS_ID", session);
        assertTrue(NetUtils.isLogin(c));
        // a WeChat sign-in that can't reach the shop fails, whoever signed in before
        assertThrows(HttpException.class, () -> offline(() -> a.userWXLogin(wx, p)));
        CacheManager.clearCache(key);
        // With the stored login cleared, isLogin is false again even though ECS_ID is still
        // stored.
        assertFalse(NetUtils.isLogin(c));
    }

    private static RequestParams login(String user, String password) {
        RequestParams p = new RequestParams();
        p.put("username", user);
        p.put("password", password);
        return p;
    }

    @Test
    public void aStoredSignInAnswersOnlyItsOwnCredentials() throws Exception {
        HomeAction a = new HomeAction(app());
        String url = SHOP + "user.php?act=i_login";
        assertEquals("zhangsan", a.userLogin(url, login("13800138000", "123456"), false).getUserinfo().getUser_name());
        long asked = asked("user.php?act=i_login");
        // Same credentials with true are answered from the copy, and the ask count stays
        // unchanged.
        assertEquals("zhangsan", a.userLogin(url, login("13800138000", "123456"), true).getUserinfo().getUser_name());
        assertEquals(asked, asked("user.php?act=i_login"));
        // Other credentials are not served from that copy, and the shop answers with lisi.
        assertEquals("lisi", a.userLogin(url, login("13900139000", "abc123"), true).getUserinfo().getUser_name());
        // Offline and with no copy stored for this pair, the login returns null.
        assertNull(offline(() -> a.userLogin(url, login("13900139000", "123456"), false)));
    }
}
