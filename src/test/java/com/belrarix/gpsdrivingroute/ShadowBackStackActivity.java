package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as Android's Activity.onBackPressed does it: the fragment back stack is popped first, the
 * activity leaves only when it is empty (Robolectric's own shadow always finishes). Set for every
 * test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowBackStackActivity extends ShadowActivity {
    @RealObject
    Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragments = activity.getFragmentManager();
        if (!fragments.isStateSaved() && fragments.popBackStackImmediate())
            return;
        activity.finish();
    }
}
