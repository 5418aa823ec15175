/*
 * Minimal read-only view of an item: title, subtitle and date.
 */
package com.selbero.azimov.contract;

import java.util.Date;

public interface ItemInfo {
    String getTitle();
    String getSubtitle();
    Date getDate();
}
