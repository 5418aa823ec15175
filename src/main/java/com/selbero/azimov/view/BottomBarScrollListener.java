package com.selbero.azimov.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a bar out of the way while a list scrolls towards its end and back while it scrolls
 * towards its start: a FOOTER bar down by its height, a HEADER bar up.
 */
public class BottomBarScrollListener implements AbsListView.OnScrollListener {

    /** Where the bar sits. */
    public enum Mode {
        HEADER, FOOTER
    }

    private final Mode mode;
    private final AbsListView.OnScrollListener next;
    private final View bar;
    private final int height;

    private int lastFirst;

    /**
     * @param next a listener that gets the scroll events too (may be null)
     * @param offset the first item the bar reacts to
     */
    public BottomBarScrollListener(Mode mode, AbsListView.OnScrollListener next, int offset, View bar, int height) {
        this.mode = mode;
        this.next = next;
        this.bar = bar;
        this.height = height;
        this.lastFirst = offset;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (next != null) {
            next.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (next != null) {
            next.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (bar != null && firstVisibleItem != lastFirst) {
            boolean away = firstVisibleItem > lastFirst;
            bar.animate().translationY(away ? (mode == Mode.FOOTER ? height : -height) : 0);
            lastFirst = firstVisibleItem;
        }
    }
}
