/*
 * Binds a list to grid cells that hold an image, a name and a price, choosing what to show by each
 * item's runtime type. MenuData shows its icon and name with the price hidden; GoodData shows its
 * thumbnail, name and price. Cells are recycled through a ViewHolder stored in the view tag, and
 * subclasses pass another layout that must contain the same three ids. When a page-item listener
 * is set, each cell reports the item it currently shows.
 */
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
import hz.resfine.cnkx.model.MenuData;

import java.util.List;

/**
 * Grid of the home menu icons (MenuData) or of one page of goods (GoodData).
 */
public class GridViewAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> list;
    private int itemLayout;
    private OnPageItemClickListener mOnPageItemClickListener;

    public GridViewAdapter(Context context, List<T> list) {
        // Public constructor fixed to the shared menu/goods cell layout.
        this(context, list, R.layout.item_grid_menu_goods);
    }

    /** itemLayout holds item_grid_image, item_grid_name and item_grid_price */
    protected GridViewAdapter(Context context, List<T> list, int itemLayout) {
        this.mContext = context;
        this.list = list;
        this.itemLayout = itemLayout;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        // Setting a listener makes every cell bound afterwards take clicks itself.
        this.mOnPageItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView read the list directly and need it
        // to be non-null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; nothing here maps them back to items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false, so the grid adds the cell and supplies its layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.name = (TextView) convertView.findViewById(R.id.item_grid_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_grid_price);
            convertView.setTag(holder);
        } else {
            // Recycled cell: the holder from the first inflate avoids repeating the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        final T item = list.get(position);
        if (item instanceof MenuData) {
            MenuData menu = (MenuData) item;
            ImageLoader.getInstance().displayImage(menu.getMenu_img(), holder.image);
            holder.name.setText(menu.getMenu_name());
            // Hidden explicitly because a recycled cell may have been showing a goods price.
            holder.price.setVisibility(View.GONE);
        } else if (item instanceof GoodData) {
            GoodData good = (GoodData) item;
            ImageLoader.getInstance().displayImage(good.getThumb(), holder.image);
            holder.name.setText(good.getName());
            // A null price shows empty text; "12.50" shows "¥12.50".
            holder.price.setText(good.getShop_price() == null ? "" : "¥" + good.getShop_price());
            // Made visible again in case the recycled cell last showed a menu item.
            holder.price.setVisibility(View.VISIBLE);
        }

        // Only with a page-item listener: a click listener here would swallow the
        // GridView's own item clicks, which the menu grid relies on.
        if (mOnPageItemClickListener != null) {
            // A new listener is set on every bind, so a recycled cell reports the item at its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPageItemClickListener.onPageItemClick(v, item);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one cell's subviews, kept in the cell's tag.
     */
    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
    }
}
