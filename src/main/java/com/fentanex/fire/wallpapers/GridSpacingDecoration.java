/*
 * Gives every grid cell the same half gap on all four sides, so neighbouring cells end up one full
 * spacing apart.
 */
package com.fentanex.fire.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacingPx;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Rounded to whole pixels; for example 4 dp at density 2.0 gives 4 px per side.
        halfSpacingPx = Math.round(spacingDp
                * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(halfSpacingPx, halfSpacingPx, halfSpacingPx, halfSpacingPx);
    }
}
