package com.selbero.azimov.listeners;

import com.selbero.azimov.contract.SectionItem;

/**
 * Told when a details section changed (its data loaded, its visibility changed), so the host can
 * redraw it.
 */
public interface SectionListener {

    void onSectionChanged(SectionItem section);
}
