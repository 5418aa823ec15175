package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the first commit's resource classes hold name the same resources in the built APK (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyIdNamesItsResource() throws Exception {
        check(ConfigResources.class, "bool");
        check(StyleDimenResources.class, "integer");
        check(StringResources.class, "plurals");
    }

    @Test
    public void defaultsReadBack() {
        assertFalse(res.getBoolean(ConfigResources.CONFIG_multi_db_picker));
        assertEquals(0, res.getInteger(StyleDimenResources.midnight_hour));
        assertEquals("2 results", res.getQuantityString(StringResources.x_results, 2, 2));
    }

    /** True for an R.string reference (same name, same value) rather than a pinned id. */
    private static boolean isStringReference(Field f) throws Exception {
        try {
            return com.selbero.azimov.R.string.class.getField(f.getName()).getInt(null) == f.getInt(null);
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private void check(Class<?> holder, String type) throws Exception {
        for (Field f : holder.getDeclaredFields()) {
            // texts and R references added beside the pinned ids are not pinned
            if (f.getType() != int.class || isStringReference(f)) {
                continue;
            }
            int id = f.getInt(null);
            assertEquals(f.getName(), res.getResourceEntryName(id));
            assertEquals(f.getName(), type, res.getResourceTypeName(id));
        }
    }
}
