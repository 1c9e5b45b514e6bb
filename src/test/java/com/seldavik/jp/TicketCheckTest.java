/*
 * Drives the home page through scan and reply against a local ticket service. A button press
 * starts the scanner for a result, and the test hands a barcode back as the scanner would. It then
 * waits for the worker thread the page started, runs the main looper, and reads the ShowResult
 * intent that carries the reply node. Tests cover check then re-check, lookups that leave a ticket
 * unchecked, an address with no service, continuous scanning through ShowResult, and a direct
 * MyHandleThread call against an echo server.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldavik.jp.ksoap2.MyHandleThread;
import com.seldavik.jp.ksoap2.WebserviceHandle;
import com.seldavik.jp.zXing.CaptureActivity;
import com.seldavik.jp.zXing.MyMap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Check and look-up from the home page against the ticket service replacement. */
public class TicketCheckTest extends AppTestCase {

    private static final String TICKET = "6901000000011";
    private IndexActivity home;

    private void openHome(String address) {
        // A stored gate ID lets the buttons open the scanner instead of the settings page.
        prefs().edit().putString("gardenID", "3").putString("serviceAddr", address).commit();
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** Hands a scanned barcode back for the page that asked for it, as the scanner does; gives the reply. */
    private IntentForResult scanned(Intent request, String barcode) throws Exception {
        // cid tells which button started the scan, with "1" meaning check, so the matching worker
        // thread is joined before the looper delivers the posted reply.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("RESULT", barcode));
        ("1".equals(IndexActivity.cid) ? home.checkThread : home.monitorThread).join();
        idle();
        // The home page also opens ShowResult for a result, which is why it is read from the
        // for-result list.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Presses a button, then scans the barcode; gives the reply node that opens ShowResult. */
    private Map<String, Object> scan(int button, String barcode) throws Exception {
        home.findViewById(button).performClick();
        // The button must have started the scanner for a result; its intent is the request the
        // barcode is returned under.
        IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        IntentForResult result = scanned(scanner.intent, barcode);
        assertEquals(ShowResult.class.getName(), result.intent.getComponent().getClassName());
        // The node comes back out of the MyMap wrapper stored under resultMap.
        return ((MyMap) result.intent.getSerializableExtra("resultMap")).getMap();
    }

    @Test
    public void checkSendsJpThenAnswersCheckedBefore() throws Exception {
        openHome(startService());
        Map<String, Object> first = scan(R.id.checkTicket_LinearLayout, TICKET);
        assertEquals("3", first.get("message1"));
        assertEquals("成人票", first.get("message2"));
        // The first sound played during the check is the beep.
        assertEquals(raw(R.raw.beep), sounds.get(0));

        // The same ticket checked a second time answers -9, and its first record ends with the
        // gate name for gate 3.
        Map<String, Object> again = scan(R.id.checkTicket_LinearLayout, TICKET);
        assertEquals("-9", again.get("message1"));
        assertTrue(again.get("message13").toString().endsWith("园门3"));
    }

    @Test
    public void lookUpSendsCxAndLeavesTicketUnchecked() throws Exception {
        openHome(startService());
        // Two lookups in a row both answer 3, and a check afterwards still answers 3, so lookups
        // do not mark the ticket as checked.
        assertEquals("3", scan(R.id.monitorTicket_LinearLayout, TICKET).get("message1"));
        assertEquals("3", scan(R.id.monitorTicket_LinearLayout, TICKET).get("message1"));
        assertEquals("3", scan(R.id.checkTicket_LinearLayout, TICKET).get("message1"));
    }

    @Test
    public void silentServiceEndsInFailureToast() throws Exception {
        // No service is started for this address, so the request cannot get a reply.
        openHome("localhost:1");
        home.checkLayout.performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("RESULT", TICKET));
        home.checkThread.join();
        idle();
        assertEquals("获取检票数据不成功...", ShadowToast.getTextOfLatestToast());
        // The progress dialog exists for the request and is no longer showing after the failure.
        assertTrue(home.dialog != null && !home.dialog.isShowing());
    }

    @Test
    public void continuousScanningHandsNextScanToHome() throws Exception {
        openHome(startService());
        SetParamActivity.isStartNext = true;
        home.checkLayout.performClick();
        IntentForResult result = scanned(shadowOf(home).getNextStartedActivityForResult().intent, TICKET);

        // ShowResult is built from the exact intent the home page sent, as the system would start
        // it.
        ShowResult page = Robolectric.buildActivity(ShowResult.class, result.intent).setup().get();
        page.sureButton.performClick();
        Intent scanner = shadowOf(page).getNextStartedActivity();
        // The forward flag lets the reopened scanner's result skip ShowResult and go to the home
        // page.
        assertTrue((scanner.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        // The scanner's result is forwarded to the home page under the request that opened ShowResult.
        IntentForResult next = scanned(result.intent, "6901000000028");
        // The second barcode gets a fresh check with a different ticket name; checking it once
        // more then answers -9.
        Map<String, Object> node = ((MyMap) next.intent.getSerializableExtra("resultMap")).getMap();
        assertEquals("3", node.get("message1"));
        assertEquals("儿童票", node.get("message2"));
        assertEquals("-9", scan(R.id.checkTicket_LinearLayout, "6901000000028").get("message1"));
    }

    @Test
    public void threadWithOneRowOfParametersSendsThemJoinedWithItsSignature() throws Exception {
        // Answers each request with the request itself.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoing the body lets the test see what was sent. & and < are escaped so the request
        // stays plain text inside the return element.
        echo.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body><r><return>"
                    + request.replace("&", "&amp;").replace("<", "&lt;") + "</return></r></v:Body></v:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        List<Object> replies = new ArrayList<>();
        try {
            // The URL carries the port the system chose, since the echo server was bound to port
            // 0.
            WebserviceHandle.url = "http://localhost:" + echo.getAddress().getPort() + "/ws?wsdl";
            // run is called directly, so the request happens on the test thread and only the
            // posted reply needs idle.
            new MyHandleThread(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    replies.add(msg.obj);
                }
            }, 4, "call", "M1", new String[]{"a", "b"}, "sig").run();
            idle();
        } finally {
            echo.stop(0);
        }
        // The single parameter row is joined with | and sent as adjacent method, params and
        // signature elements.
        assertTrue(replies.get(0).toString(), replies.get(0).toString().contains("<method>M1</method><params>a|b</params><md5str>sig</md5str>"));
    }
}
