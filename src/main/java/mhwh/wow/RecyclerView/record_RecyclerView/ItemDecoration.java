/*
 * Gives every item the same gap on all four sides. Neighbouring items each add their own gap, so
 * with space 8 there is 16 px between items and 8 px at the edges.
 */
package mhwh.wow.RecyclerView.record_RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerview自定义item间距,space 为像素
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
