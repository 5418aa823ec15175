package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells, as a list scrolls, when a tracked section (a view laid over the list's top, such as an ad
 * banner) goes out of sight or comes back: it is out of sight once the list's first row has moved
 * up past the given offset.
 */
public class ScrollVisibilityListener implements AbsListView.OnScrollListener {

    /** The part of a screen whose visibility is tracked. */
    public enum Section { HEADER, FOOTER }

    private final Section section;
    private final int top;
    private Boolean invisible;
    private final Section other;
    private final int otherTop;
    private Boolean otherInvisible;

    /**
     * @param section the tracked section
     * @param tracked the view shown for the section
     * @param top the first row's top (usually minus the section's height) past which it is hidden
     * @param other a second section tracked in the same way, or null
     * @param otherTop the second section's offset
     */
    public ScrollVisibilityListener(Section section, View tracked, int top, Section other, int otherTop) {
        this.section = section;
        this.top = top;
        this.other = other;
        this.otherTop = otherTop;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        boolean hidden = firstVisibleItem > 0 || (first != null && first.getTop() < top);
        if (invisible == null || invisible != hidden) {
            invisible = hidden;
            onVisibilityChanged(section, hidden);
        }
        if (other != null) {
            boolean otherHidden = firstVisibleItem > 0 || (first != null && first.getTop() < otherTop);
            if (otherInvisible == null || otherInvisible != otherHidden) {
                otherInvisible = otherHidden;
                onVisibilityChanged(other, otherHidden);
            }
        }
    }

    /** Called when the section goes out of sight (invisible) or comes back. */
    public void onVisibilityChanged(Section tracked, boolean invisible) {
    }
}
