package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.R;

import java.util.Arrays;
import java.util.List;

/**
 * The schedule filter's price tabs: all (-1), then tiers 1 to 4 shown as "$" to "$$$$". The
 * chosen tier is the filter's stored sort order.
 */
public final class PriceTiers {

    private PriceTiers() {
    }

    public static List<Integer> getTiers() {
        return Arrays.asList(-1, 1, 2, 3, 4);
    }

    public static String getLabel(Context context, Integer tier) {
        return tier == -1 ? context.getString(R.string.all) : new String(new char[tier]).replace('\0', '$');
    }

    public static int getSelectedTier(Context context) {
        return SortOrderStore.getSortOrder(context);
    }
}
