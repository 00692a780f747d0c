/*
 * Launches the main screen under Robolectric, checks that its list shows the four gallery titles
 * in order, then taps one entry and follows the captured intent into that gallery, whose action
 * bar must carry the same title.
 */
package com.quasanor.co;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheGalleriesAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes the ListView is the first child of the content frame, as when it is set directly
        // as the content view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int[] titles = {R.string.Gallery126423_activity_title, R.string.Gallery126424_activity_title,
                R.string.Gallery126425_activity_title, R.string.Gallery126426_activity_title};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), list.getItemAtPosition(i));
        }
        // Position 2 is the third title, Gallery126425.
        shadowOf(list).performItemClick(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery126425.class.getName(), intent.getComponent().getClassName());
        // Starting the gallery from the captured intent checks that the title arrives through it.
        Gallery126425 gallery = Robolectric.buildActivity(Gallery126425.class, intent).setup().get();
        assertEquals(activity.getString(titles[2]), gallery.getSupportActionBar().getTitle());
    }
}
