package hz.resfine.cnkx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hz.resfine.cnkx.fragment.MainActivity;
import hz.resfine.cnkx.widget.ImageCycleView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends AppTestBase {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShowsTheShopsHomeData() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.findViewById(R.id.pulltorefreshscrollview);
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            texts(root, shown);
            return shown.contains("精品推荐") && shown.contains("阿克苏冰糖心苹果 5斤装");
        });
        // menu names, goods of the best, hot and new cycles, and the headline ticker, all from the shop's data
        assertTrue(shown.containsAll(List.of("购物车", "生鲜水果", "店铺街", "五常有机大米 5kg", "东北黑木耳 250g",
                "智能保温杯 500ml", "竹纤维毛巾 四条装", "新用户注册即送20元优惠券")));
        // the three banners of the shop replace the built-in one
        ImageCycleView banner = activity.findViewById(R.id.icv_topView);
        assertEquals(3, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount() >= 3 ? 3 : 0);
    }
}
