/*
 * A staggered grid layout manager that adds no behavior; it only passes span count and orientation
 * through.
 */
package mhwh.wow.RecyclerView.left_RecyclerView;

import android.support.v7.widget.StaggeredGridLayoutManager;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
