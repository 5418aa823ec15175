package com.selbero.azimov.contract;

import java.util.Date;

/**
 * Times come two ways: getStart and getEnd return longs, while getDate and getUpdated return Date
 * objects.
 */
public interface ItemDetails {

    void clear();

    void reset();

    Date getDate();

    String getTitle();

    String getName();

    String getSubtitle();

    int getKind();

    String getCode();

    String getLocation();

    String getRoom();

    String getCategory();

    String getDescription();

    String getUrl();

    String getImage();

    String getLabel();

    boolean isFavorite();

    boolean isHidden();

    boolean hasFlag(int flag);

    void setValue(int index, long value);

    boolean isActive();

    int getStatus();

    long getStart();

    long getEnd();

    boolean isOpen();

    void setActive(boolean active);

    Date getUpdated();

}
