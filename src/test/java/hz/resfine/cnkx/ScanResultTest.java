/*
 * Drives the home screen's scan button under Robolectric and checks where each scanned text leads.
 * The scan helper clicks the button, builds the scanner from the captured request intent, types or
 * cancels, then replays the scanner's result into MainActivity and returns whatever that screen
 * starts next. The open helper builds that next screen and taps its action button. Both tests
 * reuse one MainActivity across several scans, so each scan must drain the intents it causes or a
 * later getNextStartedActivity call would return a stale one.
 */
package hz.resfine.cnkx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.chatuidemo.ui.BarCodeQueryActivity;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.chatuidemo.ui.QRcodeText;
import com.karics.library.zxing.android.CaptureActivity;

import hz.resfine.cnkx.activity.base.BaseWebActivity;
import hz.resfine.cnkx.fragment.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanResultTest extends AppTestBase {

    /** Taps 扫一扫, types the content into the scanner's screen (or goes back) and hands its answer to the home tab. */
    private static Intent scan(MainActivity main, String content) {
        main.findViewById(R.id.btn_right).performClick();
        // The click records the scanner in both of the shadow's lists, the for-result one and the
        // plain one. Both are drained here so the final getNextStartedActivity sees only what the
        // result caused.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity(); // the scanner itself
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, since the high bits change with which fragment asked.
        // For example, a code of 0x10000 passes as request code 0.
        assertEquals(0, started.requestCode & 0xffff);
        // setup() runs create, start and resume, so the scanner's views exist before they are
        // looked up.
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
        // The first child of the content frame is the scanner layout. Its child 0 is the text
        // field and child 1 the confirm button, an order the cast and clicks below depend on.
        ViewGroup screen = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        // A null content means cancelling: back is pressed, and the caller then gets null because
        // nothing is started.
        if (content == null) {
            c.get().onBackPressed();
        } else {
            screen.getChildAt(1).performClick(); // 确定 with nothing typed sends nothing
            assertFalse(c.get().isFinishing());
            ((EditText) screen.getChildAt(0)).setText(content);
            screen.getChildAt(1).performClick();
        }
        ShadowActivity sc = shadowOf(c.get());
        // Both branches must end with the scanner finishing, so the result code and intent read
        // next are the ones it returns.
        assertTrue(c.get().isFinishing());
        // MainActivity hands the result to HomeFragment by the request code's high bits
        shadowOf(main).receiveResult(started.intent, sc.getResultCode(), sc.getResultIntent());
        // Returns null when the result started nothing, as after a cancel.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scanResultsOpenTheWebPageOrTheTextOrNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "http://www.shop.example/mobile/goods.php?id=3";
        Intent i = scan(main, url);
        // A shop url opens the web page with the url and a scan type as extras.
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals("scan", i.getStringExtra("type"));
        // This link is not opened as a web page; its whole text goes to the text screen as
        // content.
        i = scan(main, "https://weixin.qq.com/r/abc123");
        assertEquals(QRcodeText.class.getName(), i.getComponent().getClassName());
        assertEquals("https://weixin.qq.com/r/abc123", i.getStringExtra("content"));
        assertNull(scan(main, null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen that a scan started and taps its action. */
    private static Activity open(Intent scanned) throws Exception {
        // The component name is loaded as a class, and asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(scanned.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(screen, scanned).setup().get();
        View action = a.findViewById(R.id.btn_result_action);
        // Only a visible action button is tapped, so screens that hide it are just opened and
        // returned.
        if (action.isShown()) {
            action.performClick();
        }
        return a;
    }

    @Test
    public void scannedCodesOpenScreensThatDoTheirJobs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // nextInt(900000) yields 0 to 899999, so the id is always six digits from 100000 to
        // 999999; for example, 42 gives 100042. A fresh id per run keeps results of earlier runs
        // out of the checks.
        String id = String.valueOf(100000 + new Random().nextInt(900000));
        EMClient.getInstance().login("scanner" + id, "123456");
        // The request goes to the bare id, with the cxuser prefix gone, as the check below shows.
        open(scan(main, "cxuser" + id));
        waitFor(() -> EMClient.getInstance().contactManager().getSentRequests().contains(id));
        waitForToast("请求已发送");
        // The cxgroup prefix is likewise stripped, leaving the id of the group that is joined.
        open(scan(main, "cxgroup" + id));
        waitFor(() -> EMClient.getInstance().groupManager().getJoinedGroups().contains(id));
        waitForToast("已加入群聊");
        // Barcode lookups finish later, so the info text is polled. A known code shows name and
        // price on two lines; an unknown one shows a not-found message.
        Activity found = open(scan(main, "6923450657713"));
        waitFor(() -> text(found, R.id.tv_result_info).equals("阿克苏冰糖心苹果 5斤装\n¥39.90"));
        Activity none = open(scan(main, "6900000000017"));
        waitFor(() -> text(none, R.id.tv_result_info).equals("没有找到该条码对应的商品"));
        // Plain text is shown unchanged in the content view.
        assertEquals("晚上七点见", text(open(scan(main, "晚上七点见")), R.id.tv_result_content));
    }
}
