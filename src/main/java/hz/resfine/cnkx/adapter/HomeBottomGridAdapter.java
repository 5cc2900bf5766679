package hz.resfine.cnkx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hz.resfine.cnkx.R;
import hz.resfine.cnkx.listener.OnPageItemClickListener;
import hz.resfine.cnkx.model.GoodData;

import java.util.List;

/**
 * Goods grid at the bottom of the home page (猜你喜欢).
 */
public class HomeBottomGridAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> list;
    private OnPageItemClickListener mOnPageItemClickListener;

    public HomeBottomGridAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.mOnPageItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_bottom_goods, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_bottom_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_bottom_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_bottom_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final T item = list.get(position);
        if (item instanceof GoodData) {
            GoodData good = (GoodData) item;
            ImageLoader.getInstance().displayImage(good.getThumb(), holder.image);
            holder.name.setText(good.getName());
            holder.price.setText(good.getShop_price() == null ? "" : "¥" + good.getShop_price());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageItemClickListener != null) {
                    mOnPageItemClickListener.onPageItemClick(v, item);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
    }
}
