/*
 * Exercises DatabaseHandler directly on the Robolectric application. It covers saved locations,
 * where status 1 marks the one active row, and favourite places with their visibility, status and
 * listing order. It ends by reopening the database after the stored version has been set back,
 * checking the rows survive.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrarix.gpsdrivingroute.publicplaces.Places;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void savedLocationsKeepOneActiveRowAsTheCallersDo() {
        db.addLocationData(new LocationTable("Home", "51.5", "-0.12", 0));
        db.addLocationData(new LocationTable("Work", "51.6", "-0.2", 1));
        assertEquals(2, db.getLocationDataCount());
        assertEquals("Work", db.getLocationDataUsingStatusId(1).getLocationName());

        // Rows come back in insertion order, so index 0 is Home and index 1 is Work.
        int home = db.getAllLocationsData().get(0).getLocationID();
        // Clearing every status before setting one is how the callers keep a single active row;
        // afterwards Home is 1 and Work is 0.
        db.updateAllLocationStatusId(0);
        db.updateLocationStatusId(home, 1);
        LocationTable active = db.getLocationDataUsingStatusId(1);
        assertEquals(home, active.getLocationID());
        assertEquals(1, db.getAllLocationsData().get(0).getLocationStatusId());
        assertEquals(0, db.getAllLocationsData().get(1).getLocationStatusId());

        // This returns the number of rows changed, 1 here; the id goes in as a string.
        assertEquals(1, db.updateLocationLatLng("48.85", "2.35", String.valueOf(home)));
        assertEquals("48.85", db.getLocationDataUsingId(home).getLocationLatitude());
        assertEquals("2.35", db.getLocationDataUsingId(home).getLocationLongitude());

        // Deleting the active row leaves no row with status 1, and one row remains.
        assertEquals(1, db.deleteLocationData(home));
        assertNull(db.getLocationDataUsingId(home));
        assertNull(db.getLocationDataUsingStatusId(1));
        assertEquals(1, db.getLocationDataCount());
    }

    @Test
    public void favouritePlacesStoreVisibilityStatusAndOrder() {
        // The last argument is the visibility; a new place's status starts at 0.
        db.addfavourteplacesdata(new FAVORITE_PLACES("cafe", "Blue Cup", "1 High St", "51.5", "-0.1", "cafe.png", 1));
        db.addfavourteplacesdata(new FAVORITE_PLACES("bank", "City Bank", "2 Low St", "51.6", "-0.2", "bank.png", 0));

        List<FAVORITE_PLACES> all = db.getAllFavoriteplacesData();
        assertEquals(2, all.size());
        FAVORITE_PLACES cup = all.get(0);
        assertEquals("cafe", cup.getcategory());
        assertEquals("1 High St", cup.getaddress());
        assertEquals("cafe.png", cup.getImagefile());
        assertEquals(1, cup.getVisibiltiy());
        assertEquals(0, cup.getstatus());

        int bankId = all.get(1).getlocationid();
        db.updateFavouritePlaceVisibility(bankId, 1);
        assertEquals(1, db.getsingleFavouritePlaceVisiblity(bankId));

        // The same clear-then-set order as for locations leaves City Bank as the one active place.
        db.updateAllFavouriteplacesStatusId(0);
        db.updateFavouriteStatusId(bankId, 1);
        FAVORITE_PLACES active = db.getFavouritePlaceDataUsingStatusId(1);
        assertEquals("City Bank", active.getPlacename());
        assertEquals(bankId, active.getlocationid());
        assertEquals("51.6", active.getLatitude());
        assertEquals("-0.2", active.getLongitude());

        // getAllplacesData maps each row to a Places and also fills the static FavouriteLatList,
        // whose index 1 holds the second row's latitude.
        List<Places> places = db.getAllplacesData();
        assertEquals("Blue Cup", places.get(0).getPlacename());
        assertEquals("bank.png", places.get(1).getIcon());
        assertEquals("51.6", DatabaseHandler.FavouriteLatList.get(1));

        assertEquals(1, db.deletefavPlaces_Location(bankId));
        assertNull(db.getFavouritePlaceDataUsingStatusId(1));
        assertEquals(1, db.getAllFavoriteplacesData().size());

        // an app update finds the tables of an older version and keeps their rows
        db.getWritableDatabase().setVersion(2);
        // Closing forces the next handler to open the file again and compare the stored version 2
        // with its own.
        db.close();
        assertEquals("Blue Cup", new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllFavoriteplacesData().get(0).getPlacename());
    }
}
