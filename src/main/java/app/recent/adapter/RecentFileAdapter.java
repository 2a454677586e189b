/*
 * Shows a list of document files in a RecyclerView, one row per entry of the files list, with a
 * thumbnail, the name, the modified date with a short size, and a favorite star.
 * onCreateViewHolder inflates each row, and the holder picks which action controls are visible
 * from viewMode. onBindViewHolder fills the row and bindActions wires its click handlers. Favorite
 * state lives in the FavoriteManager and is read again on every bind, so a star toggle outlives
 * the row and is posted on the default EventBus. A tap goes to the RecentFileCallback, while a
 * long press opens a bottom sheet of options for that file's path.
 */
package app.recent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewModes;
import app.pdf.files.PdfFileUtils;
import app.sort.FavoriteManager;
import app.sort.SortOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxBottomSheetDialogFragment;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.model.PiscesXxPdfDataType;
import com.wxiwei.office.officereader.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecentFileAdapter extends RecyclerView.Adapter<RecentFileAdapter.RecentFileViewHolder> {

    /**
     * Used for drawables, Glide, toasts and sharing, and cast to AppCompatActivity in
     * showFileOptions, so it must be such an activity when a long press happens.
     */
    public Context context;
    /**
     * Read only in the holder constructor, so changing it later affects only rows created
     * afterwards.
     */
    public String viewMode;
    /**
     * Held by reference, so outside changes show only after setFiles or refreshList triggers a
     * redraw; getItemCount needs it non-null.
     */
    public ArrayList<PiscesXxPdfDataType> files;
    /**
     * May be null, in which case notifyItemSelected ignores taps.
     */
    public RecentFileCallback listener;
    public FavoriteManager favoriteManager;

    public RecentFileAdapter(
            Context context,
            String viewMode,
            ArrayList<PiscesXxPdfDataType> files,
            RecentFileCallback listener) {
        // Fetched before the other fields are set; favorites are keyed by each file's absolute
        // path.
        this.favoriteManager = FavoriteManager.getInstance(context);
        this.context = context;
        this.viewMode = viewMode;
        this.files = files;
        this.listener = listener;
    }

    /**
     * Replaces the backing list and rebinds every row.
     */
    public void setFiles(ArrayList<PiscesXxPdfDataType> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    /** Redraws every row from the list the adapter holds. */
    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Puts the file's absolute path in a Bundle under the "com.example.pdfreader.FROM_RECENT" key,
     * along with a fromRecent flag of false, and shows the bottom sheet with it. An out-of-range
     * position, such as -1 from a row being removed, returns without showing anything.
     */
    public void showFileOptions(int position) {
        if (files.isEmpty() || position < 0 || files.size() <= position) return;
        String filePath = files.get(position).getAbsolutePath();
        Bundle bundle = new Bundle();
        bundle.putString("com.example.pdfreader.FROM_RECENT", filePath);
        bundle.putBoolean("fromRecent", false);
        PiscesXxBottomSheetDialogFragment piscesXxBottomSheetDialogFragment =
                new PiscesXxBottomSheetDialogFragment();
        piscesXxBottomSheetDialogFragment.setArguments(bundle);
        piscesXxBottomSheetDialogFragment.show(
                ((AppCompatActivity) context).getSupportFragmentManager(),
                piscesXxBottomSheetDialogFragment.getTag());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecentFileViewHolder holder, int position) {
        // With a preview URI, Glide loads it asynchronously and shows the default item drawable
        // meanwhile. Otherwise the default drawable is set directly, and the null check covers a
        // layout without a thumbnail view.
        if (files.get(position).previewUri != null) {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.piscesxx_ic_excel_item_default);
            Glide.with(context).load(files.get(position).previewUri).apply(requestOptions).into(holder.thumbnail);
        } else if (holder.thumbnail != null) {
            holder.thumbnail.setImageResource(R.drawable.piscesxx_ic_excel_item_default);
        }
        // Any exception while filling the text, the star or the listeners is caught, and the row
        // is left partly bound rather than failing the whole list.
        try {
            holder.name.setText(files.get(position).getName());
            // Gives text like "<date> | 1.2 MB"; formatShortFileSize turns the byte length, for
            // example 1,234,567, into a short locale-aware size.
            holder.date.setText(
                    PdfFileUtils.formatDate(files.get(position).getLastModified())
                            + " | "
                            + Formatter.formatShortFileSize(
                                    context, files.get(position).getLength()));
            // The star is set from the manager on every bind, so a recycled row never keeps the
            // previous file's star.
            holder.star.setImageDrawable(
                    AppCompatResources.getDrawable(
                            context,
                            getStarIcon(
                                    favoriteManager.isFavorite(files.get(position).getAbsolutePath()))));
            // Listeners are replaced on every bind, so they refer to this row's current file.
            bindActions(holder, files.get(position), position);
        } catch (Exception ex) {
            String str = "onBindViewHolder: ex " + ex.getMessage();
        }
    }

    @NonNull
    @Override
    public RecentFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.piscesxx_excel_item, parent, false);
        return new RecentFileViewHolder(itemView);
    }

    /**
     * Forwards the file at position to the listener; the position must also be below files.size(),
     * which the item click handler checks before calling.
     */
    public void notifyItemSelected(int position) {
        if (listener == null || position < 0) return;
        listener.onFileSelected(files.get(position));
    }


    /**
     * position is the bind-time index, which is used by the share, rename and delete handlers,
     * while the tap and long-press handlers read the holder's live position.
     */
    public final void bindActions(RecentFileViewHolder holder, PiscesXxPdfDataType myFile, int position) {
        // Toggles the favorite by path, then redraws the icon from the manager's new state rather
        // than from the toggle branch taken.
        holder.star.setOnClickListener(
                v -> {
                    if (favoriteManager.isFavorite(myFile.getAbsolutePath())) {
                        favoriteManager.removeFavorite(myFile.getAbsolutePath());
                    } else {
                        favoriteManager.addFavorite(myFile.getAbsolutePath());
                    }
                    holder.star.setImageDrawable(
                            AppCompatResources.getDrawable(
                                    context,
                                    getStarIcon(
                                            favoriteManager.isFavorite(
                                                    myFile.getAbsolutePath()))));
                    // Tells every EventBus subscriber that the favorite set changed; the event
                    // carries no data.
                    EventBus.getDefault().post(new SortOptions.FavoriteChangedEvent());
                });
        holder.shareRow.setOnClickListener(
                v -> {
                    try {
                        // FileProvider.getUriForFile throws IllegalArgumentException for a file
                        // outside the paths configured for that authority; the catch turns this,
                        // or any sharing failure, into a toast.
                        PdfFileUtils.shareFile(context,
                                FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(files.get(position).getAbsolutePath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.piscesxx_cant_share_file, Toast.LENGTH_LONG)
                                .show();
                    }
                });
        // Runs the same share action for the single share icon shown outside the all-files mode.
        holder.shareFavorite.setOnClickListener(
                v -> {
                    try {
                        PdfFileUtils.shareFile(context,
                                FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(files.get(position).getAbsolutePath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.piscesxx_cant_share_file, Toast.LENGTH_LONG)
                                .show();
                    }
                });
        holder.renameRow.setOnClickListener(
                v -> {
                    // The bind-time position is checked against the current list size before the
                    // rename dialog opens.
                    if (files.isEmpty() || position < 0 || files.size() <= position) return;
                    PdfFileUtils.showRenameDialog(context, files.get(position).getAbsolutePath());
                });
        holder.deleteRow.setOnClickListener(
                v -> {
                    // Uses the same bounds check as rename before the delete dialog opens.
                    if (files.isEmpty() || position < 0 || files.size() <= position) return;
                    PdfFileUtils.showDeleteDialog(
                            context, files.get(position).getAbsolutePath());
                });
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the live adapter position, so a tap after inserts or removals
                        // picks the right file; the value is -1 while the row is being removed.
                        int position = holder.getAdapterPosition();
                        if (files.isEmpty() || position < 0 || files.size() <= position) return;
                        notifyItemSelected(position);
                    }
                });
        holder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the ordinary click does not
                        // also fire.
                        if (holder.getAdapterPosition() >= 0) {
                            showFileOptions(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });
    }

    /**
     * Maps favorite state to the selected or unselected star drawable id.
     */
    public int getStarIcon(boolean selectedFavorite) {
        return selectedFavorite
                ? R.drawable.piscesxx_ic_excel_item_star_selected
                : R.drawable.piscesxx_ic_excel_item_star_unselect;
    }

    /**
     * Implemented by the host to receive the file of a tapped row.
     */
    public interface RecentFileCallback {
        void onFileSelected(PiscesXxPdfDataType file);
    }

    /**
     * An inner class, so its constructor can read the adapter's viewMode, which must be non-null
     * because equals is called on it. Each row's views are looked up once here, and any absent
     * view stays null.
     */
    public class RecentFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView share;
        public ImageView shareFavorite;
        public ImageView star;
        public ImageView edit;
        public ImageView delete;
        public TextView name;
        public TextView date;
        public LinearLayout allFileActions;
        public LinearLayout shareRow;
        public LinearLayout renameRow;
        public LinearLayout deleteRow;

        public RecentFileViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.piscesxx_imv_thumbnail);
            this.share = itemView.findViewById(R.id.piscesxx_imv_share);
            this.shareFavorite = itemView.findViewById(R.id.piscesxx_imv_share_favorite);
            this.star = itemView.findViewById(R.id.piscesxx_imv_star);
            this.edit = itemView.findViewById(R.id.piscesxx_imv_edit);
            this.delete = itemView.findViewById(R.id.piscesxx_imv_delete);
            this.name = itemView.findViewById(R.id.piscesxx_tv_name);
            this.date = itemView.findViewById(R.id.piscesxx_tv_date);
            this.allFileActions = itemView.findViewById(R.id.piscesxx_ll_feature_all_file);
            this.shareRow = itemView.findViewById(R.id.piscesxx_ll_share);
            this.renameRow = itemView.findViewById(R.id.piscesxx_ll_rename);
            this.deleteRow = itemView.findViewById(R.id.piscesxx_ll_delete);
            // The all-files list shows the share/rename/delete row instead of the single share icon
            if (viewMode.equals(ViewModes.ALL_FILES)) {
                this.allFileActions.setVisibility(View.VISIBLE);
                this.shareFavorite.setVisibility(View.GONE);
            } else {
                this.allFileActions.setVisibility(View.GONE);
                this.shareFavorite.setVisibility(View.VISIBLE);
            }
        }
    }
}
