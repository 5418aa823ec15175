/*
 * Sets each cell's offsets so the gaps between columns come out equal. Each column takes a share
 * of the spacing on its left and right in proportion to its index. The first row is told apart for
 * top spacing. Without a GridLayoutManager, the column and row come from the position alone, as if
 * every item spanned one column.
 */
package com.selbero.azimov.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid list of spanCount columns, with the outer edges
 * spaced too when includeEdge is set. Cells spanning several columns are placed by their span
 * index, as the grid's span lookup gives it.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, for example one being removed, keeps whatever offsets
        // outRect already holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        int span = 1;
        boolean firstRow = position < spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            span = lookup.getSpanSize(position);
            firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        }
        // A cell spanning columns 1 and 2 takes its right offset from column 2.
        int lastColumn = column + span - 1;
        if (includeEdge) {
            // With spanCount 3 and spacing 12, column 0 gets 12 left and 4 right, column 1 gets 8
            // and 8, and column 2 gets 4 and 12, so each gap between cells is 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (lastColumn + 1) * spacing / spanCount;
            if (firstRow) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 12, the left and right offsets are 0 and 8, then 4 and
            // 4, then 8 and 0, so the gaps are 12 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
            if (!firstRow) {
                outRect.top = spacing;
            }
        }
    }
}
