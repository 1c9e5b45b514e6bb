/*
 * Checks the settings page. It covers what the page shows with nothing stored and with stored
 * values, and reading the WiFi MAC. It checks that saving is refused while a field is empty or the
 * exit time is not a number, and that saving works with a short exit time replaced by 20. It also
 * covers going home and asking the local ticket service for the gate ID of a MAC. Each test opens
 * a fresh page, which loads whatever the settings file held at that moment.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.seldavik.jp.ksoap2.WebserviceHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class SetParamActivityTest extends AppTestCase {

    private static SetParamActivity open() {
        return Robolectric.buildActivity(SetParamActivity.class).setup().get();
    }

    @Test
    public void showsDefaultsThenSavedValues() {
        SetParamActivity set = open();
        // With nothing stored, the page shows 20 seconds, the default address constant and
        // continuous scanning turned off.
        assertEquals("20", set.exitTime_editText.getText().toString());
        assertEquals(SetParamActivity.DEFAULT_ADDR, set.serviceAddr_editText.getText().toString());
        assertFalse(set.nextScan_checkBox.isChecked());

        // The page is opened again after storing, because values are read only when a page is
        // created.
        prefs().edit().putString("exitTime", "60").putString("nextFlag", "1").putString("MAC", "00-11")
                .putString("gardenID", "3").putString("serviceAddr", "localhost:8080").commit();
        set = open();
        assertEquals("60", set.exitTime_editText.getText().toString());
        assertTrue(set.nextScan_checkBox.isChecked());
        assertEquals("00-11", set.mac_editText.getText().toString());
        assertEquals("3", set.gardenId_editText.getText().toString());
        assertEquals("localhost:8080", set.serviceAddr_editText.getText().toString());
        // Opening the page also rebuilds the service URL from the stored address, before anything
        // is saved.
        assertEquals("http://localhost:8080/services/androidBook?wsdl", WebserviceHandle.url);
    }

    @Test
    public void getMacFillsWifiMacWithDashesOrToasts() {
        SetParamActivity set = open();
        WifiManager wifi = (WifiManager) set.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The system reports the MAC with colons, and the page shows it with dashes, so aa:bb
        // becomes aa-bb.
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        set.getMac_Button.performClick();
        assertEquals("aa-bb-cc-dd-ee-ff", set.mac_editText.getText().toString());

        // When no MAC is reported, the page asks for manual entry instead of filling the field.
        shadowOf(info).setMacAddress(null);
        set.getMac_Button.performClick();
        assertEquals("未获取到手机MAC值，请输入...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRefusesEachEmptyField() {
        // Fields are checked in the order exit time, MAC, gate ID, address. Each click shows the
        // message for the first empty field, so filling them one by one walks through all four
        // messages.
        SetParamActivity set = open();
        set.exitTime_editText.setText("");
        set.saveSet_button.performClick();
        assertEquals("请输入扫描退出时间...", ShadowToast.getTextOfLatestToast());
        set.exitTime_editText.setText("30");
        set.saveSet_button.performClick();
        assertEquals("请输入设备MAC值...", ShadowToast.getTextOfLatestToast());
        set.mac_editText.setText("00-11-22-33-44-55");
        set.saveSet_button.performClick();
        assertEquals("请输入或自动获取园门ID编号...", ShadowToast.getTextOfLatestToast());
        set.gardenId_editText.setText("3");
        // A single space counts as empty, so the address is trimmed before it is checked.
        set.serviceAddr_editText.setText(" ");
        set.saveSet_button.performClick();
        assertEquals("请输入服务器地址...", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // Nothing is stored while any field is refused.
        assertEquals("", prefs().getString("gardenID", ""));
    }

    @Test
    public void saveStoresRaisesExitTimeAndGoesHome() {
        SetParamActivity set = open();
        // An exit time of 5 is shorter than the page accepts and is stored and used as 20.
        set.exitTime_editText.setText("5");
        set.nextScan_checkBox.setChecked(true);
        set.mac_editText.setText("00-11-22-33-44-55");
        set.gardenId_editText.setText("3");
        set.serviceAddr_editText.setText("localhost:8080");
        set.saveSet_button.performClick();

        assertEquals("20", prefs().getString("exitTime", ""));
        assertEquals(20, SetParamActivity.scanTime);
        assertEquals("1", prefs().getString("nextFlag", ""));
        assertTrue(SetParamActivity.isStartNext);
        assertEquals("00-11-22-33-44-55", prefs().getString("MAC", ""));
        assertEquals("3", prefs().getString("gardenID", ""));
        // Saving rebuilds the URL from the address in the same form as loading does.
        assertEquals("http://localhost:8080/services/androidBook?wsdl", WebserviceHandle.url);
        assertEquals(IndexActivity.class.getName(), next(set).getComponent().getClassName());
        assertTrue(set.isFinishing());
    }

    @Test
    public void saveRefusesExitTimeThatIsNoNumberAndTakesItPadded() {
        SetParamActivity set = open();
        set.mac_editText.setText("00-11-22-33-44-55");
        set.gardenId_editText.setText("3");
        // A non-numeric exit time is refused with the same message as an empty one, and the page
        // stays open.
        set.exitTime_editText.setText("abc");
        set.saveSet_button.performClick();
        assertEquals("请输入扫描退出时间...", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals("", prefs().getString("exitTime", ""));

        // Surrounding spaces are trimmed, so " 45 " is stored as 45 and the save goes through.
        set.exitTime_editText.setText(" 45 ");
        set.saveSet_button.performClick();
        assertEquals("45", prefs().getString("exitTime", ""));
        assertTrue(set.isFinishing());
    }

    @Test
    public void backGoesHome() {
        SetParamActivity set = open();
        set.backButton.performClick();
        // Back opens home as a new activity and finishes the settings page instead of just
        // returning to the page below.
        assertEquals(IndexActivity.class.getName(), next(set).getComponent().getClassName());
        assertTrue(set.isFinishing());
    }

    @Test
    public void gateIdComesFromServiceForKnownMacOnly() throws Exception {
        // The local service answers the MAC used below with gate 3.
        String address = startService();
        SetParamActivity set = open();
        set.serviceAddr_editText.setText(address);
        set.mac_editText.setText("00-11-22-33-44-55");
        set.gardenID_button.performClick();
        // The lookup runs on gardenThread. Joining that thread and then running the main looper
        // lets the posted reply reach the field.
        set.gardenThread.join();
        idle();
        assertEquals("3", set.gardenId_editText.getText().toString());
        // A gate ID fetched from the service is stored at once, without pressing save.
        assertEquals("3", prefs().getString("gardenID", ""));

        // A MAC the service does not know gets no gate, which ends in a toast.
        set.mac_editText.setText("ff-ff-ff-ff-ff-ff");
        set.gardenID_button.performClick();
        set.gardenThread.join();
        idle();
        assertEquals("获到园门ID不成功，请输入...", ShadowToast.getTextOfLatestToast());
    }
}
