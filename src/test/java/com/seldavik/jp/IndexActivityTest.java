/*
 * Checks the home page. It confirms that the launcher intent resolves to the home page and that
 * opening it loads saved settings into the static fields other pages read. It checks that the
 * check and monitor buttons send the user to settings when no gate ID is stored. With a gate ID
 * stored, the check button opens the scanner and the settings button opens settings.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import com.seldavik.jp.ksoap2.WebserviceHandle;
import com.seldavik.jp.zXing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class IndexActivityTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithSavedSettings() {
        // The stored values are text, including the exit time and the flag.
        prefs().edit().putString("serviceAddr", "10.1.1.1:8080").putString("exitTime", "45")
                .putString("nextFlag", "1").commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.seldavik.jp");
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());

        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();

        // The address typed as host:port is wrapped into the full service URL when the page opens.
        assertEquals("http://10.1.1.1:8080/services/androidBook?wsdl", WebserviceHandle.url);
        // The exit time stored as the text 45 is read back as the number 45.
        assertEquals(45, SetParamActivity.scanTime);
        // A nextFlag of 1 turns continuous scanning on.
        assertTrue(SetParamActivity.isStartNext);
        Menu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));
        assertEquals("设置", menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void checkAndMonitorWithoutGateOpenSettings() {
        // Each button is tried on a fresh page, because the first click finishes the page.
        for (int button : new int[] {R.id.checkTicket_LinearLayout, R.id.monitorTicket_LinearLayout}) {
            IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
            home.findViewById(button).performClick();
            assertEquals("请先设置检票参数...", ShadowToast.getTextOfLatestToast());
            assertEquals(SetParamActivity.class.getName(), next(home).getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void checkWithGateOpensScannerAndSettingsButtonOpensSettings() {
        // Only gardenID and serviceAddr are stored, and that is enough to let the check button
        // through to the scanner.
        prefs().edit().putString("gardenID", "3").putString("serviceAddr", "localhost").commit();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();

        home.checkLayout.performClick();
        assertEquals(CaptureActivity.class.getName(), next(home).getComponent().getClassName());
        // Opening the page copies the stored gate ID into the static field.
        assertEquals("3", SetParamActivity.GARDENID);

        home.setLayout.performClick();
        assertEquals(SetParamActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
