/*
 * RecyclerView decoration that sets each item's offsets from its adapter position alone: the
 * column is the position modulo spanCount, and left and right are split so every column's two
 * offsets add up to the same amount. With includeEdge, spacing also goes on the outer left, right,
 * top and bottom; without it, spacing goes only between items. The three settings are fixed in the
 * constructor.
 */
package com.BelreFen.Slideshow.MusicVideo.gallerynew.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Splits the spacing between neighbouring columns so every column gets the same width and
 * every gap is the same size.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item spans exactly one column.
        int column = position % spanCount;
        // Example with 3 columns and 30 px spacing: column 0 gets left 30 and right 10, column 1
        // left 20 and right 20, column 2 left 10 and right 30. Each column's offsets add up to 40,
        // and each gap is 10 + 20 = 30.
        if (includeEdge) {
            // Example with 2 columns and 20 px spacing: column 0 gets left 20 and right 10,
            // column 1 gets left 10 and right 20. Outer edges get 20 px and the middle gap 10
            // + 10 = 20 px.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing. Every row gets bottom spacing, so rows are
            // never double-spaced.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // The last row gets this bottom spacing as well, which forms the outer bottom edge.
            outRect.bottom = spacing;
        } else {
            // Without edges, the same example gives column 0 left 0 and right 10, and column 1
            // left 10 and right 0.
            outRect.left = column * spacing / spanCount;
            // With 3 columns and 30 px spacing: column 0 gets left 0 and right 20, column 1 left
            // 10 and right 10, column 2 left 20 and right 0. Each column's offsets add up to 20,
            // and each gap is 20 + 10 = 30.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Here spacing goes above every row except the first, so nothing is added at the
            // outer top.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
