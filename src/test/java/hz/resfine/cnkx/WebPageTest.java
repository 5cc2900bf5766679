/*
 * Checks the in-app web page. It covers how BaseWebActivity loads a url and sets its session
 * cookie, user agent and title. It also covers how the page routes links to tabs, sign-in, the
 * dialer, payment or a ride page. Links are fed straight to the web view's WebViewClient through
 * shouldOverrideUrlLoading, and the shadow web view reports the last loaded url, reloads and back
 * steps. The click helper gives each link a fresh shop page, so a finish or started intent seen
 * afterwards comes from that one link. The next helper awaits screens that are started later by
 * polling until one appears.
 */
package hz.resfine.cnkx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.sdu.didi.openapi.DDPageActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.fragment.MainActivity;
import hz.resfine.cnkx.utils.TotalFunction;
import hz.resfine.cnkx.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestBase {
    /**
     * This is the shop's mobile root. Relative urls are resolved against it, so goods.php?id=1
     * loads as P plus goods.php?id=1.
     */
    private static final String P = "http://www.shop.example/mobile/";

    /**
     * The type extra scan marks a page opened from the scanner; null opens an ordinary shop page.
     */
    private static BaseWebActivity open(String url, String type) {
        return Robolectric.buildActivity(BaseWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseWebActivity.class).putExtra("url", url).putExtra("type", type)).setup().get();
    }

    private static WebView web(Activity a) {
        // The web view sits inside the pull-to-refresh wrapper and is reached through
        // getRefreshableView.
        return ((PullToRefreshWebView) a.findViewById(R.id.pulltorefreshwebview)).getRefreshableView();
    }

    /** A fresh shop page whose link url is followed. */
    private static BaseWebActivity click(String url) {
        BaseWebActivity a = open("goods.php?id=1", null);
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
        return a;
    }

    private static Intent next(Activity a) throws InterruptedException {
        // A one-slot array carries the intent out of the lambda, which cannot assign a local
        // variable. Each poll also consumes the intent it reads.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static String loaded(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** A touch on the pull-to-refresh view as it gets it when the page's web view takes the gesture. */
    private static void touch(PullToRefreshWebView v, int action, float y) {
        // Down time 0 and x 100 stay fixed; only the action and y vary. Down and move go through
        // onInterceptTouchEvent so the wrapper can claim the drag, and up goes only to
        // onTouchEvent.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        if (action != MotionEvent.ACTION_UP) {
            v.onInterceptTouchEvent(e);
        }
        v.onTouchEvent(e);
    }

    @Test
    public void pageLoadsUrlWithSessionTitleAndHeadButtons() throws Exception {
        // The saved session id must come back as the cookie for the page's url.
        TotalFunction.WriteData(RuntimeEnvironment.getApplication(), "ECS_ID", "abcd1234");
        BaseWebActivity a = open("goods.php?id=1", null);
        WebView w = web(a);
        assertEquals(P + "goods.php?id=1", loaded(a));
        assertEquals("ECS_ID=abcd1234", CookieManager.getInstance().getCookie(P + "goods.php?id=1"));
        assertTrue(w.getSettings().getUserAgentString().endsWith("; HzResfine"));
        BaseWebActivity flow = open(P + "flow.php", null);
        assertEquals(P + "flow.php", loaded(flow));
        // A scan page loads a foreign absolute url as given, and its agent lacks the app suffix.
        BaseWebActivity scan = open("http://other.example/q?a=1", "scan");
        assertEquals("http://other.example/q?a=1", loaded(scan));
        assertFalse(web(scan).getSettings().getUserAgentString().contains("HzResfine"));
        // A long title is cut: this 15-character title keeps its first 10 characters plus "...",
        // while the 3-character one below stays whole.
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "五常有机大米 5kg 商品详情");
        TextView title = a.findViewById(R.id.tv_title);
        assertEquals("五常有机大米 5kg...", title.getText().toString());
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "购物车");
        assertEquals("购物车", title.getText().toString());
        PullToRefreshWebView ptr = a.findViewById(R.id.pulltorefreshwebview);
        // A drag from 0 to 900 in 30-pixel steps pulls far enough to refresh exactly once on
        // release.
        touch(ptr, MotionEvent.ACTION_DOWN, 0);
        for (int y = 30; y < 900; y += 30) {
            touch(ptr, MotionEvent.ACTION_MOVE, y);
        }
        touch(ptr, MotionEvent.ACTION_UP, 900);
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // With history, the left button steps back and the page stays open; without history, it
        // closes the page.
        shadowOf(w).setCanGoBack(true);
        a.findViewById(R.id.btn_left).performClick();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(w).setCanGoBack(false);
        a.findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
        // On a scan page, the right button closes it.
        scan.findViewById(R.id.btn_right).performClick();
        assertTrue(scan.isFinishing());
        // only the back key closes the page
        flow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(flow.isFinishing());
        flow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(flow.isFinishing());
    }

    @Test
    public void linksRouteToTabsLoginDialerOrLoadInPlace() throws Exception {
        // The shop root itself closes the page.
        assertTrue(click(P).isFinishing());
        // Pairs of link path and expected tab id; both flow.php forms lead to tab 1.
        String[] tabs = {"user.php", "2", "flow.php", "1", "flow.php?step=cart", "1", "catalog.php", "3"};
        for (int t = 0; t < tabs.length; t += 2) {
            BaseWebActivity a = click(P + tabs[t]);
            Intent i = next(a);
            assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
            // The path is the failure message, so a wrong pair names its link.
            assertEquals(tabs[t], Integer.parseInt(tabs[t + 1]), i.getIntExtra("id", -1));
            assertTrue(a.isFinishing());
        }
        // index.php also opens the main screen, but its tab id is not checked.
        assertEquals(MainActivity.class.getName(), next(click(P + "index.php")).getComponent().getClassName());
        assertEquals(WXEntryActivity.class.getName(), next(click(P + "user.php?act=login")).getComponent().getClassName());
        // A tel link starts an intent carrying the number as its data.
        assertEquals(Uri.parse("tel:057188888888"), next(click("tel:057188888888")).getData());
        // Any other shop page loads in the same web view, starts nothing and keeps the page open.
        BaseWebActivity a = click(P + "goods.php?id=2");
        assertEquals(P + "goods.php?id=2", loaded(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void weixinPayLinkSendsTheOrdersPayInfoToWeChatAndCloses() throws Exception {
        // The list is counted first so the request read below is the one this link sent, even if
        // earlier tests sent others.
        int before = WXAPIFactory.sentPayRequests().size();
        BaseWebActivity a = click(P + "weixinpay.php?out_trade_no=2024050267890");
        waitFor(a::isFinishing);
        // The page asks the shop for the order's pay info before sending it on.
        assertTrue(shop.requests().contains("/mobile/weixinapppayapi.php?out_trade_no=2024050267890"));
        PayReq r = WXAPIFactory.sentPayRequests().get(before);
        // the shop's pay info for the order, field by field
        assertEquals("wx0a1b2c3d4e5f6a7b", r.appId);
        assertEquals("1230000109", r.partnerId);
        assertEquals("Sign=WXPay", r.packageValue);
        // Generated fields are checked by shape only: a prepay id starting with wx, a 32-character
        // nonce and signature, and a non-empty timestamp.
        assertTrue(r.prepayId.startsWith("wx") && r.nonceStr.length() == 32 && r.sign.length() == 32 && !r.timeStamp.isEmpty());
    }

    @Test
    public void alipayLinkLoadsInPlaceOrPaysWithAlipayAndRideLinkSendsLocationToRidePage() throws Exception {
        String pay = P + "alipay.php?out_trade_no=2024050112345";
        // Without the Alipay app installed, the pay url just loads in the page.
        BaseWebActivity a = click(pay);
        assertEquals(pay, loaded(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        // with the Alipay app on the device, Alipay takes the order and the page stays
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        // With the package installed, the pay url is not loaded, and the page still shows the
        // goods page it opened with.
        assertEquals(P + "goods.php?id=1", loaded(click(pay)));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.25);
        l.setLongitude(120.5);
        // The last GPS fix is what article 16 passes on, with its coordinates sent as strings.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        WebView w = web(a);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, P + "article.php?id=16");
        Intent i = next(a);
        assertEquals(DDPageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("30.25", i.getStringExtra("fromlat"));
        assertEquals("120.5", i.getStringExtra("fromlng"));
        // With no last fix, the ride page still opens but gets no start coordinates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, P + "article.php?id=16");
        i = next(a);
        assertEquals(DDPageActivity.class.getName(), i.getComponent().getClassName());
        assertNull(i.getStringExtra("fromlat"));
    }

    @Test
    public void chosenPictureReachesUploadFieldAndCancelHandsNull() throws Exception {
        BaseWebActivity a = open("user.php?act=profile", null);
        WebView w = web(a);
        // got holds what the page's upload field receives, and each callback overwrites it.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> cb = v -> got[0] = v;
        Uri pic = Uri.parse("content://media/external/images/media/7");
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps an image-only pick intent in EXTRA_INTENT.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pic));
        // An OK result with a data uri hands the field a one-element array.
        assertArrayEquals(new Uri[] {pic}, got[0]);
        // The same callback is reused, so null below proves that a cancelled pick handed null over
        // the earlier array.
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, cb, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }
}
