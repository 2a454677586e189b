/*
 * Shows house ads from AdPool.items in a three-column grid inside a full-screen dialog, with one
 * button that dismisses it and another that opens the store. onCreateView builds the grid and
 * attaches the adapter, then calls refreshAds. That call either hands the pool to the adapter or
 * closes the dialog at once when the pool is empty.
 */
package com.excel.libs.ads.houseads.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.powerads.house.ads.core.Ids;
import lib.powerads.house.ads.core.Layouts;
import lib.powerads.house.ads.core.Styles;
import lib.powerads.house.ads.core.adapter.HouseAdsAdapter;
import houseads.core.AdPool;
import houseads.util.NetworkUtils;

public class PowerAdsDialog extends DialogFragment {
    public RecyclerView recyclerView;

    /**
     * Needs recyclerView and adapter, which are set only in onCreateView. An empty pool hides the
     * list and dismisses the dialog, so the dialog never stays open with no ads.
     */
    public void refreshAds() {
        if (!AdPool.items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.addAppList(AdPool.items);
        } else {
            recyclerView.setVisibility(View.GONE);
            dismiss();
        }
    }

    public HouseAdsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, Styles.FullScreenDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.powerads_ad_dialog_moreapp, container, false);
        recyclerView = view.findViewById(Ids.rv_list_ads);

        view.findViewById(Ids.back_main_app).setOnClickListener(v -> dismiss());
        view.findViewById(Ids.btn_view_store).setOnClickListener(v -> NetworkUtils.openStore(getContext()));

        // The adapter is built before refreshAds runs, because refreshAds passes the pool to it.
        adapter = new HouseAdsAdapter(getContext());
        int span = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // This is the first fill of the grid. If the pool is empty now, the dialog closes as soon
        // as it is created.
        refreshAds();
        return view;
    }
}
