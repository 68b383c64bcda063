/*
 * Tests the business management screen under Robolectric. Before each test an account is
 * registered on the device. A test calls grant before building the activity when the businesses
 * should load without a permission prompt. Loaded data is polled for with waitFor, which also runs
 * the main looper. The helpers openList and couponDetails bring the activity to the list or to a
 * filled coupon preview, and the tests then check adding a business, sending a coupon, stepping
 * back through the screen states and handling a refused account permission.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.BusinessManagementActivity.ScreenState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessManagementActivityTest {

    /**
     * The account name every test runs under, also expected as the action bar subtitle once the
     * list has loaded.
     */
    static final String OWNER = "owner@example.com"; // stubs/web/businesses.json

    @Before
    public void deviceAccount() {
        // Only the account is added here, not the permission, so a test that never calls grant
        // sees the activity without GET_ACCOUNTS.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(OWNER, "com.google"));
    }

    static void grant() {
        // Must run before the activity is set up for the list to load on start; the permission
        // test instead grants it just before pressing retry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Checks the condition before each pause, so a condition already true returns at once.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs at most 300 rounds of a 20 ms sleep, which is 6000 ms of sleeping plus idle time.
        // The sleep lets background work progress, and the idle then delivers anything it posted
        // to the main thread.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails without a message if the condition never held within the rounds.
        assertTrue(done.call());
    }

    /** The list as it shows the owner's businesses. */
    static BusinessManagementActivity openList() throws Exception {
        // Granting first makes setup load the list directly instead of asking for the permission.
        grant();
        final BusinessManagementActivity activity = Robolectric.buildActivity(BusinessManagementActivity.class).setup().get();
        // Waits for the two businesses the first test expects, not for an exact count.
        waitFor(() -> list(activity).getCount() >= 2);
        return activity;
    }

    /**
     * Some waits test this for null before use, as the view is looked up anew on each call.
     */
    static ListView list(BusinessManagementActivity activity) {
        return (ListView) activity.findViewById(R.id.lvBusiness_list);
    }

    static String row(ListView list, int i) {
        // Adapter items must be maps with a name key; any other item type fails the cast.
        return ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("name").toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void theListOpensWithTheBusinessesOfTheDeviceAccount() throws Exception {
        BusinessManagementActivity activity = openList();

        // The order is checked as well, so row 0 must be the first business.
        assertEquals("Riverside Diner", row(list(activity), 0));
        assertEquals("Mill Lane Garage", row(list(activity), 1));
        assertEquals(OWNER, activity.getSupportActionBar().getSubtitle());
        assertEquals(ScreenState.BUSINESS_LIST_VIEW, activity.currentState);
    }

    @Test
    public void aBusinessAddedAtTheGivenPlaceIsStoredAndListed() throws Exception {
        grant();
        // These extras start the activity directly in the add state, with the form already holding
        // the coordinates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessManagementActivity.class)
                .putExtra("paramName", "add_my_business").putExtra("latitude", 53.96).putExtra("longitude", -1.08);
        final BusinessManagementActivity activity = Robolectric.buildActivity(BusinessManagementActivity.class, intent).setup().get();
        assertEquals(ScreenState.BUSINESS_ADD, activity.currentState);
        View form = activity.getFragmentManager().findFragmentByTag("add_business").getView();
        assertEquals("53.96", ((EditText) form.findViewById(R.id.etBusiness_latitude)).getText().toString());
        // The nanoTime suffix makes the name unique, so a matching last row can only come from
        // this run even if the list already holds earlier additions.
        final String name = "Tea Room " + System.nanoTime();
        type(form, R.id.etBusiness_name, name);
        type(form, R.id.etBusiness_street, "3 Stonegate");
        type(form, R.id.etBusiness_city, "York");
        type(form, R.id.etBusiness_country, "UK");
        type(form, R.id.etBusiness_phone, "01904 000444");

        shadowOf(activity).clickMenuItem(R.id.action_business_send);

        // The list is loaded again from the server, which now has it.
        waitFor(() -> list(activity) != null && list(activity).getCount() > 2
                && row(list(activity), list(activity).getCount() - 1).equals(name));
        assertEquals(ScreenState.BUSINESS_LIST_VIEW, activity.currentState);
        // The add button shows again once the screen is back on the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabBusiness_add_business).getVisibility());
    }

    /** Opens the first business, its coupon screen, takes the second design and fills the offer in. */
    static View couponDetails(BusinessManagementActivity activity) {
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btnBusiness_create_coupon).performClick();
        // The coupon fragment is added by the click through a fragment transaction; idling runs it
        // so the lookup by tag below does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        View coupon = activity.getFragmentManager().findFragmentByTag("create_coupon").getView();
        ((ListView) coupon.findViewById(R.id.lvBusiness_coupon_templates)).setItemChecked(1, true);
        shadowOf(activity).clickMenuItem(R.id.action_business_select_coupon);
        type(coupon, R.id.etBusiness_coupon_name, "Free dessert");
        type(coupon, R.id.etBusiness_coupon_desc, "With any main course");
        type(coupon, R.id.etBusiness_coupon_code, "SWEET");
        type(coupon, R.id.etBusiness_coupon_start, "2027-01-01");
        type(coupon, R.id.etBusiness_coupon_end, "2027-01-31");
        // The preview click moves the screen to the preview state, holding the typed code.
        coupon.findViewById(R.id.btnBusiness_coupon_preview).performClick();
        return coupon;
    }

    @Test
    public void aCouponOnAChosenDesignIsSent() throws Exception {
        final BusinessManagementActivity activity = openList();
        View coupon = couponDetails(activity);
        assertEquals(ScreenState.BUSINESS_PREVIEW_COUPON_DATA, activity.currentState);
        assertEquals("SWEET", ((TextView) coupon.findViewById(R.id.tvBusiness_coupon_preview_code)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_business_send);

        waitFor(() -> "Your coupon was sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ScreenState.BUSINESS_LIST_VIEW, activity.currentState);
        // The file named by this property holds the request bodies posted so far.
        String posted = new String(Files.readAllBytes(new File(System.getProperty("web.standin.posted")).toPath()),
                StandardCharsets.UTF_8);
        // The last occurrence is used so earlier coupon posts in the same file are ignored. If no
        // coupon was posted, lastIndexOf gives -1 and substring throws.
        String last = posted.substring(posted.lastIndexOf("/mybusiness/addcoupon.php"));
        // Passing the body as the message shows what was actually posted when a field is missing.
        assertTrue(last, last.contains("\"storeuniqueid\":\"B1001\"") && last.contains("\"templateid\":\"2\"")
                && last.contains("\"couponcode\":\"SWEET\""));
    }

    @Test
    public void backStepsFromThePreviewToTheListAndFromTheDetailsToTheList() throws Exception {
        BusinessManagementActivity activity = openList();
        View coupon = couponDetails(activity);

        // Each back press steps one state back within the coupon screen: preview to form, then
        // form to design list.
        activity.onBackPressed();
        assertEquals(ScreenState.BUSINESS_GET_COUPON_DATA, activity.currentState);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.llBusiness_coupon_form).getVisibility());
        activity.onBackPressed();
        assertEquals(ScreenState.BUSINESS_SELECT_COUPON_TEMPLATE, activity.currentState);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.lvBusiness_coupon_templates).getVisibility());
        activity.onBackPressed();
        // The coupon fragment's removal is a pending transaction; idling lets it finish so the
        // null lookup below holds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenState.BUSINESS_LIST_VIEW, activity.currentState);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("create_coupon"));
        assertEquals(View.VISIBLE, list(activity).getVisibility());

        list(activity).performItemClick(list(activity).getChildAt(1), 1, 0);
        assertEquals(ScreenState.BUSINESS_DETAIL_VIEW, activity.currentState);
        activity.onBackPressed();
        assertEquals(ScreenState.BUSINESS_LIST_VIEW, activity.currentState);
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        // Back from the list, with nothing left to step back through, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionOffersRetryThenSettings() throws Exception {
        // Without grant, setup asks for GET_ACCOUNTS, checked by the next assertion.
        BusinessManagementActivity activity = Robolectric.buildActivity(BusinessManagementActivity.class).setup().get();
        String[] permissions = {Manifest.permission.GET_ACCOUNTS};
        assertEquals(Manifest.permission.GET_ACCOUNTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With a rationale to show, the refusal offers a retry dialog; with none, as below, it
        // offers the settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_permission_needed), shadowOf(retry).getMessage().toString());
        // Granted before retry is pressed, so the retry can load the list.
        grant();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(activity) != null && list(activity).getCount() >= 2);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_permission_needed_with_never_ask), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity(); // after the permission requests
        // Started intents are taken from a queue in order, so earlier ones are skipped. If the
        // settings intent never came, opened ends as null and the assertion below throws.
        while (opened != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(opened.getAction()))
            opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The settings screen is opened for this app's package, and the activity finishes as it
        // does so.
        assertEquals("package:" + activity.getPackageName(), opened.getDataString());
        assertTrue(activity.isFinishing());
    }
}
