package hz.resfine.cnkx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScanResultTest extends AppTestBase {

    private static Intent scan(MainActivity main, Intent data) {
        main.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity(); // the scanner itself
        // MainActivity hands the result to HomeFragment by the request code's high bits
        shadowOf(main).receiveResult(started.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent scan(MainActivity main, String content) {
        return scan(main, new Intent().putExtra("codedContent", content));
    }

    @Test
    public void scanButtonStartsTheScannerForRequestCodeZero() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode & 0xffff);
    }

    @Test
    public void scanResultsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = scan(main, "cxuser42");
        assertEquals(AddContactActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("42", i.getStringExtra("groupId"));
        i = scan(main, "cxgroup7");
        assertEquals(GroupSimpleDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("7", i.getStringExtra("groupId"));
        i = scan(main, "6901234567892");
        assertEquals(BarCodeQueryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("6901234567892", i.getStringExtra("code"));
        String url = "http://www.shop.example/mobile/goods.php?id=3";
        i = scan(main, url);
        assertEquals(BaseWebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("url"));
        assertEquals("scan", i.getStringExtra("type"));
        for (String text : new String[] {"https://weixin.qq.com/r/abc123", "晚上七点见"}) {
            i = scan(main, text);
            assertEquals(QRcodeText.class.getName(), i.getComponent().getClassName());
            assertEquals(text, i.getStringExtra("content"));
        }
        assertNull(scan(main, (Intent) null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity open(Class<? extends Activity> screen, String key, String value) {
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
        View action = a.findViewById(R.id.btn_result_action);
        if (action.isShown()) {
            action.performClick();
        }
        return a;
    }

    @Test
    public void resultScreensDoTheirJobs() throws Exception {
        String id = String.valueOf(100000 + new Random().nextInt(900000));
        EMClient.getInstance().login("scanner" + id, "123456");
        open(AddContactActivity.class, "groupId", id);
        waitFor(() -> EMClient.getInstance().contactManager().getSentRequests().contains(id));
        waitForToast("请求已发送");
        open(GroupSimpleDetailActivity.class, "groupId", id);
        waitFor(() -> EMClient.getInstance().groupManager().getJoinedGroups().contains(id));
        waitForToast("已加入群聊");
        Activity found = open(BarCodeQueryActivity.class, "code", "6923450657713");
        waitFor(() -> text(found, R.id.tv_result_info).equals("阿克苏冰糖心苹果 5斤装\n¥39.90"));
        Activity none = open(BarCodeQueryActivity.class, "code", "6900000000017");
        waitFor(() -> text(none, R.id.tv_result_info).equals("没有找到该条码对应的商品"));
        assertEquals("晚上七点见", text(open(QRcodeText.class, "content", "晚上七点见"), R.id.tv_result_content));
    }
}
