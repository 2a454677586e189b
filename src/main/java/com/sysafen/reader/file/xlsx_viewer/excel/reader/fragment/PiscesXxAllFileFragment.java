/*
 * Lists Excel files found through the media store and lets the user sort and filter them.
 * LoadFilesTask queries on a background thread, then on the main thread refills allFiles and
 * copies it into filteredFiles. The adapter shows filteredFiles, which sorting and keyword
 * filtering rearrange in place before the adapter is refreshed. Loads start on resume, on
 * pull-to-refresh and on three EventBus events, and the fragment receives bus events only between
 * onStart and onStop.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.model.PiscesXxPdfDataType;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.views.PiscesXxLinearLayoutManagerWrapper;

import app.pdf.files.PdfFileUtils;
import app.recent.adapter.RecentFileAdapter;
import app.sort.FavoriteManager;
import app.sort.SortOptions;
import filetype.FileListMode;
import filetype.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PiscesXxAllFileFragment extends Fragment implements RecentFileAdapter.RecentFileCallback, PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the full result of the last load. filterByKeyword always filters from this list, so a
     * new keyword never narrows an earlier search.
     */
    public ArrayList<PiscesXxPdfDataType>        allFiles      = new ArrayList<>();
    public RecentFileAdapter                     adapter;
    /**
     * Assigned in onViewCreated, which runs before onStart and onResume, the earliest points from
     * which a load can be started.
     */
    public FavoriteManager                       fileLoader;
    /**
     * This same list instance is given to the adapter. It is cleared and refilled rather than
     * reassigned, so the adapter always reads the current contents.
     */
    public ArrayList<PiscesXxPdfDataType>        filteredFiles = new ArrayList<>();
    public ImageView                             sortButton;
    public RecyclerView                          recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView                              titleView;
    public TextView                     emptyFileView;
    public LinearLayout                emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before the view exists so that initViews can attach it to the
        // RecyclerView straight away.
        adapter = new RecentFileAdapter(requireContext(), FileListMode.DEFAULT, filteredFiles, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piscesxx_fragment_all_file, container, false);
    }

    /**
     * Each of these three events reloads from scratch, which also drops any active keyword filter
     * and sort order.
     */
    @Subscribe
    public void onDeleteEvent(SortOptions.NameOrderEvent event) {
        new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe
    public void onDeviceExcelStaredEvent(SortOptions.FavoriteChangedEvent event) {
        new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe
    public void onExcelRenameEvent(SortOptions.DefaultOrderEvent event) {
        new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each item sorts filteredFiles in place with one of the comparators below. An unknown id
     * leaves the order unchanged but still refreshes the list. Returning false reports the click
     * as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfModifiedDate_as) {
            sortByDateAsc();
        } else if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfModifiedDate_des) {
            sortByDateDesc();
        } else if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfName_as) {
            sortByNameAsc();
        } else if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfName_des) {
            sortByNameDesc();
        } else if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfSize_as) {
            sortBySizeAsc();
        } else if (menuItem.getItemId() == R.id.piscesxx_menuSortByPdfSize_des) {
            sortBySizeDesc();
        }
        adapter.refreshList();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or removed while the fragment was hidden.
        // It also resets filtering and sorting.
        new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe
    public void onSearchEvent(SortOptions.SortRequest searchEvent) {
        // Filters the last loaded list without querying the media store again.
        filterByKeyword(searchEvent.value);
    }

    @Subscribe
    public void onSortEvent(SortOptions.SortEvent sortEvent) {
        // Log message that is built but never written
        String message = "onSortEvent: " + sortEvent.value;
        // Gives the same six orderings as the popup menu, but through PdfFileUtils. A value
        // matching none of the constants keeps the current order and still refreshes the list.
        if (sortEvent.value.equals(SortOptions.nameAscending)) {
            PdfFileUtils.sortByNameAsc(filteredFiles);
        } else if (sortEvent.value.equals(SortOptions.nameDescending)) {
            PdfFileUtils.sortByNameDesc(filteredFiles);
        } else if (sortEvent.value.equals(SortOptions.dateAscending)) {
            PdfFileUtils.sortByDateAsc(filteredFiles);
        } else if (sortEvent.value.equals(SortOptions.dateDescending)) {
            PdfFileUtils.sortByDateDesc(filteredFiles);
        } else if (sortEvent.value.equals(SortOptions.sizeAscending)) {
            PdfFileUtils.sortBySizeAsc(filteredFiles);
        } else if (sortEvent.value.equals(SortOptions.sizeDescending)) {
            PdfFileUtils.sortBySizeDesc(filteredFiles);
        }
        adapter.refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register and unregister must stay paired, because EventBus rejects a second registration
        // of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the loader are both ready before onStart and onResume, and those callbacks are
        // what can trigger a load.
        initViews(view);
        initLoader(view);
    }

    public final void initLoader(View view) {
        fileLoader = FavoriteManager.getInstance(requireContext());
    }

    public final void initViews(View view) {
        titleView = view.findViewById(R.id.piscesxx_tv_title);
        sortButton = view.findViewById(R.id.piscesxx_imv_sort);
        recyclerView = view.findViewById(R.id.piscesxx_rcv_all_file);
        emptyFileView = view.findViewById(R.id.piscesxx_tv_empty_file);
        emptyLayout = view.findViewById(R.id.piscesxx_ll_empty);
        refreshLayout = view.findViewById(R.id.piscesxx_refresh_layout);
        // A pull starts a fresh load. The spinner is cleared again in onPostExecute.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        recyclerView.setLayoutManager(new PiscesXxLinearLayoutManagerWrapper(requireContext(), RecyclerView.VERTICAL, false));
        // With no item animator, refreshList redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        sortButton.setOnClickListener(view1 -> onSortIconClick(sortButton));
    }

    public void showSortMenu(View view) {
        // The themed wrapper styles the popup. Item clicks come back to onMenuItemClick on this
        // fragment.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), R.style.PiscesXxMenuStyle);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.piscesxx_menu_sort);
        popupMenu.show();
    }

    @Override
    public void onFileSelected(PiscesXxPdfDataType pdfFile) {
        // Opens the document by its absolute path.
        PdfFileUtils.openDocument(requireActivity(), pdfFile.getAbsolutePath());
    }


    /**
     * The load runs in two phases. The background phase queries the files, and the UI phases
     * toggle the spinner, rebuild allFiles and filteredFiles and bind the result.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<PiscesXxPdfDataType>> {

        @Override
        public ArrayList<PiscesXxPdfDataType> doInBackground(Void... voidArr) {
            // Queries the external files collection and passes the Excel file type's ordinal as
            // the type code.
            return fileLoader.queryFiles(MediaStore.Files.getContentUri("external"), FileType.EXCEL.ordinal());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, where runOnUiThread runs the action
            // immediately.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(true);
                }
            });
        }

        @Override
        public void onPostExecute(ArrayList<PiscesXxPdfDataType> files) {
            super.onPostExecute(files);
            // The lists the adapter reads change only here, on the main thread.
            allFiles.clear();
            filteredFiles.clear();
            allFiles.addAll(files);
            filteredFiles.addAll(allFiles);
            adapter.setFiles(filteredFiles);
            // The empty message appears only when the query found nothing. A search that hides
            // every file is handled in filterByKeyword.
            if (allFiles.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyFileView.setText(R.string.piscesxx_file_empty);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            setRefreshing(false);
        }
    }

    /**
     * Ascending sorts compare first to second, and descending sorts swap the two arguments. For
     * example, lengths 20 and 10 come out as 10, 20 ascending and 20, 10 descending.
     * Collections.sort is stable, so equal values keep their current relative order.
     */
    public final void sortByDateAsc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return first.getLastModified().compareTo(second.getLastModified());
            }
        });
    }

    public final void sortByDateDesc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getLastModified().compareTo(first.getLastModified());
            }
        });
    }

    public final void sortByNameAsc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                // String comparison is case-sensitive by character code. For example,
                // "Budget.xlsx" sorts before "april.xlsx" because uppercase letters come before
                // lowercase ones.
                return first.getName().compareTo(second.getName());
            }
        });
    }

    public final void sortByNameDesc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getName().compareTo(first.getName());
            }
        });
    }

    public final void sortBySizeAsc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return first.getLength().compareTo(second.getLength());
            }
        });
    }

    public final void sortBySizeDesc() {
        Collections.sort(filteredFiles, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getLength().compareTo(first.getLength());
            }
        });
    }

    public final void setRefreshing(Boolean value) {
        // The Boolean argument is unboxed here.
        refreshLayout.setRefreshing(value);
    }

    public final void onSortIconClick(View bView) {
        showSortMenu(bView);
    }

    /**
     * Matches on the file name ignoring case, always against the full allFiles list. For example,
     * keyword "Rep" keeps "monthly_report.xlsx" but not "sales.xlsx". The result follows load
     * order, so any earlier sort on filteredFiles is lost.
     */
    public final void filterByKeyword(String keyword) {
        filteredFiles.clear();

        for (PiscesXxPdfDataType item : allFiles) {
            if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
                filteredFiles.add(item);
            }
        }
        // Log message that is built but never written
        String message = "loadListWithKeyword: search size " + filteredFiles.size();

        // When the load found no files at all, the empty layout keeps the no-files message from
        // onPostExecute instead of showing a search message.
        if (allFiles.size() != 0) {
            if (filteredFiles.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyFileView.setText(getResources().getString(R.string.piscesxx_txt_search_empty)+" "+keyword);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        adapter.refreshList();
    }
}
