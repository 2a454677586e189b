/*
 * Shows a copied list of AdItem values as rows with an icon and a title. Icons load through
 * ImageLoader with a default drawable. A tap on a row opens that ad's package in the store through
 * NetworkUtils.
 */
package lib.powerads.house.ads.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

import java.util.ArrayList;
import java.util.List;

import houseads.model.AdItem;
import houseads.util.ImageLoader;
import houseads.util.NetworkUtils;

/** The house ads of the "more apps" grid: icon and name; a tap opens the app's store page. */
public class HouseAdsAdapter extends RecyclerView.Adapter<HouseAdsAdapter.ViewHolder> {
    public final Context context;
    public final ImageLoader imageLoader;
    /**
     * The adapter's own list: the caller's list, such as AdPool.items, is copied in, so later
     * changes to it only show after another addAppList call.
     */
    public final List<AdItem> apps = new ArrayList<>();

    public HouseAdsAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    public void addAppList(List<AdItem> items) {
        // Clears before adding so that repeated calls replace the rows instead of appending to
        // them.
        apps.clear();
        apps.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.powerads_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdItem item = apps.get(position);
        holder.name.setText(item.getTitle());
        // The default icon shows while loading and also stays if the icon URL fails or is null.
        imageLoader.load(holder.icon, item.getIconUrl(), R.drawable.rich_icon_default);
        // Captures this row's item, so the tap opens the package bound at the time, even after the
        // holder is reused.
        holder.itemView.setOnClickListener(v -> NetworkUtils.openAppInStore(context, item.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.powerads_app_icon);
            name = itemView.findViewById(R.id.powerads_app_name);
        }
    }
}
