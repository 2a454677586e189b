/*
 * Lays out RecyclerView items as a LinearLayoutManager with predictive item animations turned off.
 * It also catches IndexOutOfBoundsException thrown during a layout pass, so such an error ends
 * that pass instead of crashing the app.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PiscesXxLinearLayoutManagerWrapper extends LinearLayoutManager {
    public PiscesXxLinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the extra pre-layout pass that predictive
        // animations need.
        return false;
    }

    public PiscesXxLinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the exception is thrown partway through, the children laid out so far stay as
            // they are until the next layout pass.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
            // Layout errors are swallowed instead of crashing the list
        }
    }
}
