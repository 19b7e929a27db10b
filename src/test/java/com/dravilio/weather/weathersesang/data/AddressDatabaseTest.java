/*
 * Copies the bundled address database out of the assets and runs its queries against the copy. One
 * test covers the full list and free-text search. The other covers a category list, a category
 * search, and the region lookup fed from that search's row. Cursor columns are read by index, so
 * the tests also pin the column order.
 */
package com.dravilio.weather.weathersesang.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dravilio.weather.weathersesang.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled address database: its copy, the address picker's list and search, and the leisure pickers. */
@RunWith(RobolectricTestRunner.class)
public class AddressDatabaseTest {
    private AddressDatabase database;

    /**
     * Singletons are reset first, then the copy is made before getInstance opens the database.
     */
    @Before public void copy() throws Exception {
        Sites.resetSingletons();
        Context context = RuntimeEnvironment.getApplication();
        AddressDatabase.copyDatabaseFromAssets(context);
        database = AddressDatabase.getInstance(context);
    }

    @Test public void pickerListsAndSearchesDongs() {
        Cursor all = database.queryAll();
        assertTrue(all.getCount() > 0);
        all.close();

        Cursor found = database.search("역삼");
        // The search matches a single dong. Column 1 holds the province, column 4 the code, and
        // column 6 the short province name.
        assertEquals(1, found.getCount());
        found.moveToNext();
        assertEquals("서울특별시", found.getString(1));
        assertEquals("1168064000", found.getString(4));
        assertEquals("서울", found.getString(6));
        found.close();
    }

    @Test public void leisurePlacesAreListedSearchedAndGetTheirRegionsDust() {
        Cursor mountains = database.queryByCategory(2);
        assertTrue(mountains.getCount() > 0);
        while (mountains.moveToNext())
            assertTrue(java.util.Arrays.asList(MountainWeatherLoader.mountainNames).contains(mountains.getString(10)));
        mountains.close();

        Cursor found = database.searchByCategory(4, "잠실");
        assertEquals(1, found.getCount());
        found.moveToNext();
        Address place = new Address();
        place.sido = found.getString(1);
        place.sigungu = found.getString(2);
        found.close();

        // Only sido and sigungu are carried over from the search row, and the region row found has
        // 송파구 in column 8.
        Cursor region = database.queryByRegion(place);
        assertTrue(region.moveToNext());
        assertEquals("송파구", region.getString(8));
        region.close();
    }
}
