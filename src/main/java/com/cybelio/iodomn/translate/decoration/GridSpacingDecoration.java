/*
 * Sets item offsets for a grid list from each item's adapter position: the column sets the left
 * and right insets, and items in the first row get no top inset.
 */
package com.cybelio.iodomn.translate.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Spreads the horizontal spacing evenly over the columns; every row after the first gets a top offset.
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int topOffset;

    public GridSpacingDecoration(int spanCount, int topOffset, int spacing) {
        this.spanCount = spanCount;
        this.topOffset = topOffset;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        int spacing = this.spacing;
        // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right insets of 0/20, 10/10
        // and 20/0, so adjacent items are 30 apart and the outer edges stay flush. spanCount must
        // be nonzero, or the modulo throws.
        outRect.left = (spacing * column) / spanCount;
        outRect.right = spacing - (((column + 1) * spacing) / spanCount);
        if (position >= spanCount) {
            outRect.top = this.topOffset;
        }
    }
}
