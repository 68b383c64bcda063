package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void theMenuCheckOffersTheNewerVersionTheStoreHolds() throws InterruptedException {
        StandardRouteActivity main = Robolectric.buildActivity(StandardRouteActivity.class).setup().get();

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.menu_ll_updatestatus).performClick();
        AlertDialog shown = before;
        for (int i = 0; i < 400 && shown == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowAlertDialog.getLatestAlertDialog();
        }

        assertEquals(main.getString(R.string.text_Title_UpdateAvailable), shadowOf(shown).getTitle().toString());
        assertTrue(shadowOf(shown).getMessage().toString().endsWith(" 3.2"));
    }
}
