/*
 * Checks MainActivity on start. The home radio button must be checked with its fragment shown,
 * each tab must show its own fragment under the tags tab0 to tab2, and the guide service it starts
 * must save guide.jpg.
 */
package com.dalvevel.shuqian;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalvevel.shuqian.fragment.CenterFragment;
import com.dalvevel.shuqian.fragment.IndexFragment;
import com.dalvevel.shuqian.fragment.ProjectFragment;
import com.dalvevel.shuqian.service.IndexGuideRequestService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts as the manifest declares it, on the home tab, each tab opens, and the guide picture is fetched. */
public class StartTest extends JobBase {

    @Test
    public void opensOnHomeAndEachTabOpens() {
        MainActivity main = show(MainActivity.class);
        assertEquals(R.id.rb_index, main.radioGroup.getCheckedRadioButtonId());
        assertTrue(shown(main, "tab0") instanceof IndexFragment);

        tap(main.findViewById(R.id.rb_project));
        assertTrue(shown(main, "tab1") instanceof ProjectFragment);

        tap(main.findViewById(R.id.rb_center));
        assertTrue(shown(main, "tab2") instanceof CenterFragment);
    }

    @Test
    public void startsTheGuideServiceWhichSavesTheGuidePicture() {
        MainActivity main = show(MainActivity.class);
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(IndexGuideRequestService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds one from
        // the same intent and creates it itself.
        IndexGuideRequestService guide = Robolectric.buildService(IndexGuideRequestService.class, started).create().get();
        settle();
        // File.length() is 0 for a missing file, so this checks both that guide.jpg exists and
        // that it has content.
        assertTrue(new File(guide.getFilesDir(), "guide.jpg").length() > 0);
    }

    private static Fragment shown(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that was added but is hidden fails here, as does one never added under that
        // tag.
        assertTrue(tag + " is shown", f != null && f.isVisible());
        return f;
    }
}
