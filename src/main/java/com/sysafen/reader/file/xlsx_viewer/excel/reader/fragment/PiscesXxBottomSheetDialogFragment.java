/*
 * Shows an options dialog for one file path, read from the fragment arguments, and connects five
 * rows to file actions. Every handler dismisses the dialog first and then hands off to
 * PdfFileUtils or FavoriteManager. All of them use the activity captured when the view is created
 * as their context.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

import java.io.File;

import app.pdf.files.PdfFileUtils;
import app.sort.FavoriteManager;
import app.sort.SortOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * The long-press options of one file (its path is the "com.example.pdfreader.FROM_RECENT"
 * argument): open, bookmark or remove the bookmark, share, rename and delete, each through the
 * same helpers as the row's own buttons. (A plain DialogFragment: Material's bottom sheet does
 * not build here.)
 */
public class PiscesXxBottomSheetDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piscesxx_bottom_sheet_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without an arguments bundle, so
        // callers must always pass the path under this key.
        String path = requireArguments().getString("com.example.pdfreader.FROM_RECENT");
        // Captured once here so the click lambdas never call requireActivity after dismiss, when
        // the fragment may already be detached.
        Context context = requireActivity();
        FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
        ((TextView) view.findViewById(R.id.piscesxx_tv_name)).setText(new File(path).getName());
        TextView favorite = view.findViewById(R.id.piscesxx_option_favorite);
        // The label shows the favorite state only as it was when the dialog opened; it is not
        // refreshed while the dialog stays up.
        favorite.setText(favoriteManager.isFavorite(path) ? R.string.piscesxx_remove : R.string.piscesxx_txt_bookmark);
        view.findViewById(R.id.piscesxx_option_open).setOnClickListener(v -> {
            dismiss();
            PdfFileUtils.openDocument(context, path);
        });
        favorite.setOnClickListener(v -> {
            dismiss();
            // Re-reads the state at tap time and toggles it, so the action follows the stored
            // state even if the label is stale.
            if (favoriteManager.isFavorite(path)) favoriteManager.removeFavorite(path);
            else favoriteManager.addFavorite(path);
            // Posted after the change, so subscribers that re-query FavoriteManager see the new
            // state.
            EventBus.getDefault().post(new SortOptions.FavoriteChangedEvent());
        });
        view.findViewById(R.id.piscesxx_option_share).setOnClickListener(v -> {
            dismiss();
            try {
                // The authority must match the provider registered as package name plus
                // ".fileprovider". getUriForFile throws for a file outside that provider's paths,
                // and the catch turns that into a toast.
                PdfFileUtils.shareFile(context, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(path)));
            } catch (Exception e) {
                Toast.makeText(context, R.string.piscesxx_cant_share_file, Toast.LENGTH_LONG).show();
            }
        });
        view.findViewById(R.id.piscesxx_option_rename).setOnClickListener(v -> {
            dismiss();
            PdfFileUtils.showRenameDialog(context, path);
        });
        view.findViewById(R.id.piscesxx_option_delete).setOnClickListener(v -> {
            dismiss();
            PdfFileUtils.showDeleteDialog(context, path);
        });
    }
}
