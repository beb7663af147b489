/*
 * Adds a fixed gap after every RecyclerView item except the last: below items in mode 0 and to
 * their right in mode 1.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int orientation;

    /**
     * A mode other than 0 or 1 returns before the fields are set, leaving spacing at 0, so no gap
     * is added.
     */
    public SpacingItemDecoration(int spacing, int mode) {
        if(mode != 1 && mode!= 0) {
            new RuntimeException("mode have to  TYPE_VERTICAL or TYPE_VERTICAL");
            return;
        }
        this.spacing = spacing;
        this.orientation = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // every item but the last gets the spacing: below it in mode 0, to its right otherwise
        if(position != parent.getAdapter().getItemCount() -1 ) {
            if(orientation == 0) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }
}
