package com.selbero.azimov.listeners;

import com.selbero.azimov.contract.SectionItem;

/**
 * Told when a details section has changed (for instance after its loader finished), so the host
 * can refresh the section list.
 */
public interface SectionListener {
    void onSectionChanged(SectionItem section);
}
