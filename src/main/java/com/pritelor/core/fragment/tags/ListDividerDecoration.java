/*
 * Item decoration that paints the theme's list divider below the visible rows of a RecyclerView,
 * spanning the list's width inside its horizontal padding. The drawable is read once at
 * construction and reused for every row.
 */
package com.pritelor.core.fragment.tags;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Android attributes for the divider.
     */
    private final int[] dividerAttrs = new int[] {android.R.attr.listDivider};

    /**
     * The drawable used as a divider.
     */
    private Drawable divider;

    /**
     * Should draw last divider
     */
    private boolean drawLast = false;

    /**
     * Gets the divider from the attributes.
     * @param drawLast Should draw last divider.
     */
    public ListDividerDecoration(Context context, boolean drawLast) {
        TypedArray styledAttributes = context.obtainStyledAttributes(dividerAttrs);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        this.drawLast = drawLast;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // The count is of visible children, not adapter items: with 5 children on screen and
        // drawLast false, 4 dividers are drawn; with none on screen the count is -1 and the loop
        // does not run.
        int childCount = parent.getChildCount() + (drawLast ? 0 : -1);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
