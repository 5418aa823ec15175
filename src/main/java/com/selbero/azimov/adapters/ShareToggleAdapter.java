package com.selbero.azimov.adapters;

/**
 * One row that tells the schedule sharing's status, shown or hidden: the one-row message adapter
 * that lists' empty states use.
 */
public class ShareToggleAdapter extends EmptyStateHelper {

    public ShareToggleAdapter(String status) {
        super(status);
    }
}
