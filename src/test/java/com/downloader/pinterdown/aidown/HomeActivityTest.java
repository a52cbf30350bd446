/*
 * Checks tab switching across the three screens, and that PreferencesManager writes its values to
 * a private SharedPreferences file that a new singleton reads back. The preferences test reaches
 * the singleton through the link fragment's field. It clears the static instance by reflection, so
 * each start builds a new one from what is stored.
 */
package com.downloader.pinterdown.aidown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.downloader.pinterdown.aidown.activities.HomeActivity;
import com.downloader.pinterdown.aidown.fragments.BaseFragment;
import com.downloader.pinterdown.aidown.managers.PreferencesManager;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

public class HomeActivityTest extends AppTest {

    @Test
    public void startsOnTheBrowserAndTheTabsSwitchScreens() {
        start(null);
        // onCreate has made the folder before any screen reads it.
        assertTrue(new File(HomeActivity.dirPath).isDirectory());
        // view_goto is the browser's landing view; the web view only shows once a site is opened.
        assertTrue(shows(R.id.view_goto));
        assertFalse(shows(R.id.fragment_home_link));

        click(R.id.action_home_link);
        assertTrue(shows(R.id.input_fragment_url));
        assertFalse(shows(R.id.fragment_home_browser));

        click(R.id.action_home_downloads);
        assertTrue(shows(R.id.empty_view));
        assertFalse(shows(R.id.fragment_home_link));

        click(R.id.action_home_browser);
        // Coming back to the browser shows the landing view again.
        assertTrue(shows(R.id.view_goto));
        assertFalse(shows(R.id.fragment_home_downloads));
    }

    /** Starts the app as a new process would: with no PreferencesManager yet. */
    private PreferencesManager preferencesAfterStart() throws Exception {
        // The private static field is found by name, so renaming it breaks this test at run time,
        // not at compile time.
        Field instance = PreferencesManager.class.getDeclaredField("sPreferencesManager");
        instance.setAccessible(true);
        instance.set(null, null);
        start(null);
        // The field is read directly, so it must stay reachable from this package.
        return ((BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_home_link)).mPreferencesManager;
    }

    @Test
    public void preferencesAreStoredInTheAppsFileAcrossRestarts() throws Exception {
        PreferencesManager preferences = preferencesAfterStart();
        // With nothing stored yet, both flags read true.
        assertTrue(preferences.getFirstRun());
        assertTrue(preferences.isShowRateUs());

        preferences.setFirstRun(false);
        preferences.setShowRateUs(false);
        preferences.setAppRunCount(3);
        preferences.setVideoViewCount(7);

        // Reads the file under its literal name and keys, so those names are part of what this
        // test pins down.
        SharedPreferences file = activity.getSharedPreferences("prefrecdownload_f", Context.MODE_PRIVATE);
        assertFalse(file.getBoolean("pref_first_run", true));
        assertFalse(file.getBoolean("pref_show_rate_us_hh", true));
        assertEquals(3, file.getInt("pref_user_app_run_hh", 0));
        assertEquals(7, file.getInt("pref_video_view_whh", 0));

        // A second new singleton reads back what the first one wrote.
        preferences = preferencesAfterStart();
        assertFalse(preferences.getFirstRun());
        assertFalse(preferences.isShowRateUs());
        assertEquals(3, preferences.getAppRunCount());
        assertEquals(7, preferences.getVideoViewCount());
    }
}
