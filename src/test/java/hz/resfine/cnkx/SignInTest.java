/*
 * Exercises sign-in and registration end to end: mobile password sign-in, SMS-code registration,
 * and WeChat sign-in with account binding. Each test types into screens built with Robolectric and
 * taps buttons. Because results arrive after the click, it then polls with waitFor or
 * waitForToast. Outcomes are checked in three places: the shop session (NetUtils.isLogin and the
 * saved ECS_ID cookie), the chat client's signed-in user, and values saved through TotalFunction.
 * The WeChat identity is read from the static WXAPIFactory.deviceUid, which the WeChat tests set
 * and restore in finally so later tests see the original value.
 */
package hz.resfine.cnkx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.UserBindingActivity;
import com.hyphenate.chatuidemo.ui.UserregisterActivity;
import com.sd.core.common.CacheManager;
import com.sd.core.network.http.SyncHttpClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.resfine.cnkx.model.response.UserLoginResponse;
import hz.resfine.cnkx.utils.NetUtils;
import hz.resfine.cnkx.utils.TotalFunction;
import hz.resfine.cnkx.wxapi.WXEntryActivity;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * Builds an 11-digit number starting with 137. The random part is zero-padded to 8 digits, so
     * 42 gives 13700000042. Random numbers keep runs from reusing the same number in most cases.
     */
    private static String mobile() {
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setup() takes the screen through create, start and resume before it is returned, so its
     * views can be typed into at once.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The sign-in screen after WeChat's answer to its sign-in request came back to it. */
    private static WXEntryActivity weChatSignIn() {
        // Tapping the WeChat button records an outgoing intent. Handing that same intent back
        // through newIntent delivers it to the running screen's onNewIntent, the way an answer to
        // the request arrives.
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class).setup();
        click(c.get(), R.id.btn_wx_login);
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        return c.get();
    }

    private static Object chatPassword(String user) throws Exception {
        // accounts is a private static map in EMClient, keyed by user, whose values the register
        // test compares with the chosen password. Reflection reads it because it has no public
        // getter.
        Field f = EMClient.class.getDeclaredField("accounts");
        f.setAccessible(true);
        // The map is read with the class monitor held, so the read does not race code that changes
        // it under the same lock.
        synchronized (EMClient.class) {
            return ((Map<?, ?>) f.get(null)).get(user);
        }
    }

    @Test
    public void mobileSignInKeepsShopSessionAndSignsInToChat() throws Exception {
        // 13800138000 is an account the shop already knows. 654321 is wrong for it and 123456
        // right, as the two outcomes below show.
        WXEntryActivity a = open(WXEntryActivity.class, null);
        type(a, R.id.et_phonenumber, "13800138000");
        type(a, R.id.et_password, "654321");
        click(a, R.id.btn_login);
        waitForToast("用户名或密码错误");
        // A failed sign-in leaves the screen open and sets neither the shop session nor the chat
        // session.
        assertFalse(a.isFinishing());
        assertFalse(NetUtils.isLogin(a));
        assertFalse(DemoHelper.getInstance().isLoggedIn());

        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        // Success shows as the screen finishing, and only then is the state it left read.
        waitFor(a::isFinishing);
        assertTrue(shop.requests().contains("/mobile/user.php?act=i_login"));
        assertTrue(NetUtils.isLogin(a));
        // The session cookie is taken from the shared HTTP client's cookie store and must equal
        // the copy saved under ECS_ID. findFirst().get() throws if no such cookie was set.
        String cookie = ((DefaultHttpClient) new SyncHttpClient().getHttpClient()).getCookieStore().getCookies()
                .stream().filter(k -> k.getName().equals("ECS_ID")).findFirst().get().getValue();
        assertEquals(cookie, TotalFunction.ReadData(a, "ECS_ID"));
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        // The chat user is the shop's user id, 1 for this account, not the phone number.
        assertEquals("1", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void registerFromSignInWithSmsCodeCreatesShopAndChatAccounts() throws Exception {
        WXEntryActivity in = open(WXEntryActivity.class, null);
        click(in, R.id.tv_register);
        Intent next = shadowOf(in).getNextStartedActivity();
        assertEquals(UserregisterActivity.class.getName(), next.getComponent().getClassName());
        UserregisterActivity a = open(UserregisterActivity.class, next);
        Button obtain = a.findViewById(R.id.btn_obtain);

        // Asking for a code with no number is refused with a prompt.
        obtain.performClick();
        waitForToast("请填写手机号码");
        type(a, R.id.et_phonenumber, "13800138000");
        obtain.performClick();
        waitForToast("手机号码已被注册");
        // A number that is already taken leaves the button enabled, so another number can be
        // tried.
        assertTrue(obtain.isEnabled());

        String m = mobile();
        type(a, R.id.et_phonenumber, m);
        obtain.performClick();
        waitForToast("验证码已发送");
        assertTrue(shop.requests().contains("/mobile/register.php?act=send_mobile_code"));
        // A fresh number gets a code, and the button stays disabled while its text counts down in
        // seconds.
        assertFalse(obtain.isEnabled());
        assertTrue(obtain.getText().toString().endsWith("秒后重新获取"));

        click(a, R.id.btn_register);
        // Submitting with fields still empty is refused before any code check.
        waitForToast("请完善好信息");
        type(a, R.id.et_password, "pw2468");
        type(a, R.id.et_determinepassword, "pw2468");
        // Appending 9 to the real code makes it wrong; for example, 1234 becomes 12349.
        type(a, R.id.et_verificationcode, shop.smsCode(m) + "9");
        click(a, R.id.btn_register);
        waitForToast("手机验证码错误");
        assertFalse(a.isFinishing());

        type(a, R.id.et_verificationcode, shop.smsCode(m));
        click(a, R.id.btn_register);
        waitFor(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The register response is cached under the register url. Its user id names the new chat
        // account.
        String id = ((UserLoginResponse) CacheManager.readObject("http://www.shop.example/mobile/register.php"))
                .getUserinfo().getUser_id();
        // The chat account may be created after the screen closes, so its password is polled.
        // Reflection errors are rethrown as AssertionError because the lambda cannot throw checked
        // exceptions.
        waitFor(() -> {
            try {
                return "pw2468".equals(chatPassword(id));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Advancing the main looper by 61 seconds runs out the countdown, which ends with the
        // button enabled and its text reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(obtain.isEnabled());
        assertEquals("重新获取验证码", obtain.getText().toString());

        // the shop knows the new user with that password
        WXEntryActivity again = open(WXEntryActivity.class, null);
        // Signing in with the new number and password proves the shop stored them. The chat user
        // then becomes the new id.
        type(again, R.id.et_phonenumber, m);
        type(again, R.id.et_password, "pw2468");
        click(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertEquals(id, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void weChatSignInAcceptedByShopClosesSignedInWithoutRecordedPassword() throws Exception {
        // The old uid is saved so finally can restore it. The uid set here is one the shop already
        // links to an account, as the session check shows.
        String old = WXAPIFactory.deviceUid;
        WXAPIFactory.deviceUid = "oWx001lisi";
        try {
            WXEntryActivity a = weChatSignIn();
            waitFor(a::isFinishing);
            // No follow-up screen is started, because an accepted uid needs no binding.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(NetUtils.isLogin(a));
            assertNull(ShadowToast.getTextOfLatestToast());
            // This path signs in to the shop only; chat stays signed out.
            assertFalse(DemoHelper.getInstance().isLoggedIn());
        } finally {
            WXAPIFactory.deviceUid = old;
        }
    }

    @Test
    public void unknownWeChatUserRegistersAndBindsThenSignsInWithWeChat() throws Exception {
        // The uid gets a random suffix so no account is bound to it yet, which sends the flow to
        // the binding screen.
        String old = WXAPIFactory.deviceUid, uid = "oWxT" + mobile();
        WXAPIFactory.deviceUid = uid;
        try {
            WXEntryActivity in = weChatSignIn();
            waitFor(in::isFinishing);
            assertFalse(DemoHelper.getInstance().isLoggedIn());
            Intent next = shadowOf(in).getNextStartedActivity();
            assertEquals(UserBindingActivity.class.getName(), next.getComponent().getClassName());
            // The binding screen receives the WeChat uid, nickname and avatar url as extras.
            assertEquals(uid, next.getStringExtra("uid"));
            assertEquals("微信用户", next.getStringExtra("nickname"));
            assertNotNull(next.getStringExtra("headimgurl"));
            UserBindingActivity a = open(UserBindingActivity.class, next);
            View confirm = a.findViewById(R.id.et_determinepassword);

            // bind an existing account: no confirm password, the shop checks the password
            click(a, R.id.notice_plan_rbtn);
            assertEquals(View.GONE, confirm.getVisibility());
            type(a, R.id.et_phonenumber, "13800138000");
            type(a, R.id.et_password, "654321");
            click(a, R.id.btn_register);
            waitForToast("手机号或密码错误");
            // The bind request was made, so the password was rejected by the shop, not on the
            // device.
            assertTrue(shop.requests().contains("/mobile/register.php?act=binding"));
            // Choosing a new account shows the confirm field again.
            click(a, R.id.notice_new_message_rbtn);
            assertEquals(View.VISIBLE, confirm.getVisibility());

            String m = mobile();
            type(a, R.id.et_phonenumber, m);
            click(a, R.id.btn_obtain);
            waitForToast("验证码已发送");
            type(a, R.id.et_verificationcode, shop.smsCode(m));
            type(a, R.id.et_password, "pw1357");
            type(a, R.id.et_determinepassword, "pw1358");
            click(a, R.id.btn_register);
            // Mismatched passwords are refused before the account is created.
            waitForToast("两次输入的密码不一致");
            type(a, R.id.et_determinepassword, "pw1357");
            click(a, R.id.btn_register);
            // Binding a new account closes the screen and saves mobile credentials: type, number
            // and password.
            waitFor(a::isFinishing);
            assertEquals("USER_TYPE_MOBILE", TotalFunction.ReadData(a, "USER_TYPE"));
            assertEquals(m, TotalFunction.ReadData(a, "USER_NAME"));
            assertEquals("pw1357", TotalFunction.ReadData(a, "USER_PWD"));

            // The same uid now signs in without a binding screen, and this time both shop and chat
            // are signed in.
            WXEntryActivity again = weChatSignIn();
            waitFor(again::isFinishing);
            assertNull(shadowOf(again).getNextStartedActivity());
            assertTrue(DemoHelper.getInstance().isLoggedIn());
            assertTrue(NetUtils.isLogin(again));

            // another WeChat account binds that account directly, then signs in with WeChat as it
            WXAPIFactory.deviceUid = uid + "b";
            in = weChatSignIn();
            waitFor(in::isFinishing);
            // The second uid is unknown too, so it gets its own binding screen.
            UserBindingActivity b = open(UserBindingActivity.class, shadowOf(in).getNextStartedActivity());
            click(b, R.id.notice_plan_rbtn);
            type(b, R.id.et_phonenumber, m);
            type(b, R.id.et_password, "pw1357");
            click(b, R.id.btn_register);
            waitFor(b::isFinishing);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            // Chat is logged out first, so the chat session checked below can only come from this
            // WeChat sign-in.
            EMClient.getInstance().logout();
            WXEntryActivity bound = weChatSignIn();
            waitFor(bound::isFinishing);
            assertNull(shadowOf(bound).getNextStartedActivity());
            assertTrue(DemoHelper.getInstance().isLoggedIn());
        } finally {
            // Runs even when an assertion fails, so the static uid never leaks into other tests.
            WXAPIFactory.deviceUid = old;
        }
    }
}
