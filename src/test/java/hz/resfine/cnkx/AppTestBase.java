package hz.resfine.cnkx;

import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.sd.core.network.http.SyncHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Every test starts on the shop's server stand-in with a new shop session, signed out of chat. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    protected ShopServer shop;

    @Before
    public void startShop() {
        shop = ShopServer.start();
        ((DefaultHttpClient) new SyncHttpClient().getHttpClient()).getCookieStore().clear();
        EMClient.getInstance().logout();
    }

    /** Lets background requests finish and their answers run on the main thread until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
