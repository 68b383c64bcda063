/*
 * Checks that picking a language stores it, closes the selection screen and restarts the main
 * screen in that locale. The device locale is Swedish through the sv qualifier, while the stored
 * choice is English. So the list must start with the system language, and the stored language must
 * be the checked entry.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.StandardRouteActivity;
import com.belrarix.maprouteview.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionActivityTest {

    @Test
    @Config(qualifiers = "sv")
    public void chosenLanguageIsStoredAndTheMainScreenRestartsInIt() {
        Application app = RuntimeEnvironment.getApplication();
        // First launch is marked done and English is stored before the screen starts; the checked
        // button is expected to follow this stored value.
        Preferences.saveFirstLaunch(app, false);
        Preferences.saveSelectedLanguage(app, "en");
        PackageInfo system = new PackageInfo(); // the platform's package, whose locale is the system language
        system.packageName = "android";
        shadowOf(app.getPackageManager()).installPackage(system);
        LanguageSelectionActivity screen = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();

        RadioGroup list = (RadioGroup) screen.findViewById(R.id.radioGroup_chooseLanguage);
        String[] names = app.getResources().getStringArray(R.array.Choose_LanguageList);
        // There is one more button than array entries: child 0 is the system language, so array
        // entry i sits at child i + 1.
        assertEquals(names.length + 1, list.getChildCount());
        assertEquals("Swedish", ((RadioButton) list.getChildAt(0)).getText().toString());
        assertEquals(names[0], ((RadioButton) list.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) list.getChildAt(1)).isChecked());

        ((RadioButton) list.getChildAt(6)).performClick(); // German
        // The toolbar action, clicked after the German button, saves the choice, finishes this
        // screen and starts the main screen.
        shadowOf(screen).clickMenuItem(R.id.action_language_selection);

        assertEquals("de", Preferences.getSelectedLanguage(app));
        assertTrue(screen.isFinishing());
        // The intent the screen fired is reused to build StandardRouteActivity, so the locale
        // check covers the screen that the restart really opens.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StandardRouteActivity.class.getName(), next.getComponent().getClassName());
        StandardRouteActivity main = Robolectric.buildActivity(StandardRouteActivity.class, next).setup().get();
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
    }
}
