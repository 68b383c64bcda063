package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Send_ReportTest {

    @Test
    public void aCompleteReportIsPostedAndAcknowledged() throws Exception {
        Send_Report report = new Send_Report();
        report.mContext = Robolectric.buildActivity(Activity.class).setup().get();

        report.new SendErrorReportAsyncTask().execute(new JSONObject().put("username", "Ann")
                .put("countryname", "UK").put("mobilemodel", "Pixel 7").put("errormessage", "Route stops at the bridge"));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Success message", ShadowToast.getTextOfLatestToast());
    }
}
