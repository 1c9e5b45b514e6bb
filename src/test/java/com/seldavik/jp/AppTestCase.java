/*
 * Base class for the Robolectric tests. Before each test it resets the app's static settings to
 * their starting values and routes media playback through a provider that records each source and
 * reports it as playable. Subclasses use startService for a local ticket service, prefs for the
 * settings file, raw to name a sound the way the player sees it, idle to run queued main-thread
 * work and next to read a started activity. A service started by a test is stopped after that
 * test.
 */
package com.seldavik.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.seldavik.jp.ksoap2.WebserviceHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ticketservice.TicketService;

/** Clears the app's static state between tests and lets the host's player take the raw sounds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set only by startService; stopService stops it after each test that set it.
     */
    protected TicketService service;
    /** What the app handed its players, in order. */
    protected final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void resetApp() {
        // Static fields outlive each test's activities, so without this reset a value set by one
        // test would carry into the next.
        SetParamActivity.shared = null;
        SetParamActivity.GARDENID = "";
        SetParamActivity.isStartNext = false;
        SetParamActivity.scanTime = 20;
        WebserviceHandle.url = "";
        IndexActivity.cid = "";
        ShowResult.barcode = "";
        // Every source handed to a player is logged in sounds, and MediaInfo(200, 0) reports a 200
        // ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // Raw resources reach the player as file descriptors. Naming them by their start offset
        // lets raw build an equal DataSource to compare against.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    /** Starts the ticket service replacement and gives its address as typed in the settings. */
    protected String startService() throws Exception {
        service = new TicketService(Paths.get("stubs/service/tickets.txt"));
        // The port that start returns is joined to localhost, giving the host:port form that is
        // typed into the settings.
        return "localhost:" + service.start(0);
    }

    protected static SharedPreferences prefs() {
        // The settings file that tests fill before opening pages and read after saving.
        return RuntimeEnvironment.getApplication().getSharedPreferences("paramFile", Context.MODE_PRIVATE);
    }

    /** A raw resource as the player sees it. */
    protected static DataSource raw(int id) {
        // Uses the same raw@offset naming as the transform installed in resetApp, so the result
        // equals what a player recorded for that resource.
        return DataSource.toDataSource("raw@" + RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id).getStartOffset());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
