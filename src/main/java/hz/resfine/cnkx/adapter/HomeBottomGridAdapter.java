package hz.resfine.cnkx.adapter;

import android.content.Context;

import hz.resfine.cnkx.R;

import java.util.List;

/**
 * Goods grid at the bottom of the home page (猜你喜欢).
 */
public class HomeBottomGridAdapter<T> extends GridViewAdapter<T> {

    public HomeBottomGridAdapter(Context context, List<T> list) {
        super(context, list, R.layout.item_home_bottom_goods);
    }
}
