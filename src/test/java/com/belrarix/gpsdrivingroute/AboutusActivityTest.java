package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    @Test
    public void showsThePageLikeCount() throws InterruptedException {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();

        for (int i = 0; i < 100 && about.likeCountTextView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("1284" + about.getString(R.string.text_Facebook_Likes), about.likeCountTextView.getText().toString());
    }
}
