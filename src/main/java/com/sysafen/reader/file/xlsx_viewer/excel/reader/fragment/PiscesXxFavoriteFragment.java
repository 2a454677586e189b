/*
 * Shows the user's favorite files in a vertical list that can be searched and sorted.
 * LoadFavoritesTask reads the favorites from FavoriteManager on a background thread. It then fills
 * allFiles with the full set and favoriteFiles with the visible set, and tells the adapter to
 * refresh. EventBus events are received only between onStart and onStop: some start a reload, a
 * search request filters favoriteFiles out of allFiles, and a sort request reorders favoriteFiles
 * in place. The adapter is built in onCreate, and the first load starts only after initViews has
 * bound the views that onPostExecute updates.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.model.PiscesXxPdfDataType;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.views.PiscesXxLinearLayoutManagerWrapper;

import app.pdf.files.PdfFileUtils;
import app.recent.adapter.RecentFileAdapter;
import app.sort.FavoriteManager;
import app.sort.SortOptions;

import config.AdapterConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PiscesXxFavoriteFragment extends Fragment implements RecentFileAdapter.RecentFileCallback {


    public RecyclerView recyclerView;
    public RecentFileAdapter adapter;
    public LinearLayout emptyLayout;
    public TextView titleView;
    public TextView emptyFileText;

    public ArrayList<PiscesXxPdfDataType> allFiles = new ArrayList<>();


    // Files currently shown; a filtered copy of allFiles while searching
    public ArrayList<PiscesXxPdfDataType> favoriteFiles = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        // The adapter is given favoriteFiles, and every later change edits that same list in place
        // and then calls refreshList. Assigning a new list to the field would leave the adapter
        // showing the old one.
        adapter = new RecentFileAdapter(requireContext(), AdapterConfig.LIST_MODE, favoriteFiles, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piscesxx_fragment_favorite, container, false);
    }


    /**
     * Each of these three events starts a fresh load. Two events close together run two tasks;
     * whichever finishes last sets the lists, because each clears them before adding.
     */
    @Subscribe
    public void onDeviceExcelStaredEvent(SortOptions.FavoriteChangedEvent message) {
        new LoadFavoritesTask().execute();
    }

    @Subscribe
    public void onPdfRenameEvent(SortOptions.DefaultOrderEvent message) {
        new LoadFavoritesTask().execute();
    }

    @Subscribe
    public void onPermanetlyDeleteEvent(SortOptions.NameOrderEvent message) {
        new LoadFavoritesTask().execute();
    }

    /**
     * An inner class, so a running task keeps a reference to the fragment and writes to its fields
     * and views when it finishes.
     */
    public class LoadFavoritesTask extends AsyncTask<Void, Void, ArrayList<PiscesXxPdfDataType>> {
        // Taken on the main thread, where the fragment is still attached.
        private final FavoriteManager favoriteManager = FavoriteManager.getInstance(requireContext());

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ArrayList<PiscesXxPdfDataType> doInBackground(Void... voids) {
            return favoriteManager.getFavorites();
        }

        @Override
        public void onPostExecute(ArrayList<PiscesXxPdfDataType> favorites) {
            super.onPostExecute(favorites);
            // The lists change only here, on the main thread, where the adapter and search read
            // them. Both are cleared first so repeated loads never duplicate entries.
            // favoriteFiles is refilled with the full set, which drops any active search filter.
            allFiles.clear();
            favoriteFiles.clear();

            allFiles.addAll(favorites);
            favoriteFiles.addAll(allFiles);

            String message = "doInBackground: size favorite " + favoriteFiles.size();

            // The test uses allFiles, so the bookmark hint appears only when there are no
            // favorites at all, not when a search finds nothing.
            if (allFiles.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyFileText.setText(R.string.piscesxx_bookmark);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            adapter.refreshList();
        }
    }

    @Subscribe
    public void onSearchEvent(SortOptions.SortRequest sortRequest) {
        // A null value would throw inside searchFiles when it calls toLowerCase on the keyword.
        String keyword = sortRequest.value;
        searchFiles(keyword);
    }

    @Subscribe
    public void onSortEvent(SortOptions.SortEvent sortEvent) {
        String message = "onSortEvent: " + sortEvent.value;
        // Sorting changes only favoriteFiles, so a search result stays filtered while allFiles
        // keeps its load order. A null value throws here. A value that matches none of the six
        // options leaves the order as it is but still refreshes.
        if (sortEvent.value.equals(SortOptions.nameAscending)) {
            PdfFileUtils.sortByNameAsc(favoriteFiles);
        } else if (sortEvent.value.equals(SortOptions.nameDescending)) {
            PdfFileUtils.sortByNameDesc(favoriteFiles);
        } else if (sortEvent.value.equals(SortOptions.dateAscending)) {
            PdfFileUtils.sortByDateAsc(favoriteFiles);
        } else if (sortEvent.value.equals(SortOptions.dateDescending)) {
            PdfFileUtils.sortByDateDesc(favoriteFiles);
        } else if (sortEvent.value.equals(SortOptions.sizeAscending)) {
            PdfFileUtils.sortBySizeAsc(favoriteFiles);
        } else if (sortEvent.value.equals(SortOptions.sizeDescending)) {
            PdfFileUtils.sortBySizeDesc(favoriteFiles);
        }
        adapter.refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not received. The list then keeps the
        // last loaded state until a later event or a new view triggers another load.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views have to be bound here before any load can finish, because onPostExecute uses
        // emptyLayout and emptyFileText.
        initViews(view);
    }


    public final void initViews(View view) {
        titleView = view.findViewById(R.id.piscesxx_tv_title);
        recyclerView = view.findViewById(R.id.piscesxx_rcv_all_file);
        emptyFileText = view.findViewById(R.id.piscesxx_tv_empty_file);
        emptyLayout = view.findViewById(R.id.piscesxx_ll_empty);
        recyclerView.setLayoutManager(new PiscesXxLinearLayoutManagerWrapper(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // This load runs after setAdapter, so its refreshList reaches an adapter that is already
        // attached to the list.
        new LoadFavoritesTask().execute();

    }

    /**
     * Matching is a case-insensitive substring test on the name: "Rep" matches "report.xlsx"
     * because both sides are lowercased to "rep…". An empty keyword matches every file, which
     * restores the full list.
     */
    public final void searchFiles(String keyword) {
        favoriteFiles.clear();

        for (PiscesXxPdfDataType file : allFiles) {
            if (file.getName().toLowerCase().contains(keyword.toLowerCase())) {
                favoriteFiles.add(file);
            }
        }
        String message = "loadListWithKeyword: search size " + favoriteFiles.size();
        // When there are no favorites, favoriteFiles is already empty, so nothing is refreshed and
        // the bookmark hint set by the last load stays on screen.
        if (allFiles.size() != 0) {
            if (allFiles.size() != 0) {
                if (favoriteFiles.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyFileText.setText(getResources().getString(R.string.piscesxx_txt_search_empty) + " " + keyword);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            adapter.refreshList();
        }
    }


    @Override
    public void onFileSelected(PiscesXxPdfDataType file) {
        // Opens the chosen file by its absolute path, using the hosting activity as the context.
        PdfFileUtils.openDocument(requireActivity(), file.getAbsolutePath());
    }
}
