/*
 * Checks the scanner page against Robolectric's camera. One test feeds a blank frame and then a
 * frame with a drawn code, and expects only the second to finish the page with the code's text and
 * to release the camera on pause. The other runs the clock past scanTime, then presses back on a
 * second page, and both end without a result.
 */
package com.seldavik.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.seldavik.jp.zXing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

public class CaptureActivityTest extends AppTestCase {

    private ActivityController<CaptureActivity> controller;

    /**
     * Robolectric sets up and resumes the activity, which registers its surface callback.
     * surfaceCreated is then called by hand so the camera opens and the preview starts.
     */
    private CaptureActivity open() {
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity scanner = controller.get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        return scanner;
    }

    /** An NV21 preview frame of the camera's size, white, with the code drawn in its middle. */
    private static byte[] frame(Camera camera, BitMatrix code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is width*height luminance bytes followed by half as many chroma bytes. For a
        // 640x480 preview that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luminance 0xFF is white and chroma 0x80 is neutral, so the picture has no colour.
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are drawn as luminance 0 with the code centred. For a 400-wide
                    // code in a 640-wide frame the column offset is (640-400)/2 = 120. The code
                    // must fit inside the frame or the index leaves the luminance plane.
                    frame[(y + (size.height - code.getHeight()) / 2) * size.width + x + (size.width - code.getWidth()) / 2] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void previewFrameWithBarcodeComesBackAsResult() throws Exception {
        CaptureActivity scanner = open();
        Camera camera = scanner.camera;
        assertTrue(shadowOf(camera).isPreviewing());

        // A frame with no code must leave the page open.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scanner.isFinishing());

        // A 400x120 Code 128 symbol, one of the formats the scanner's reader accepts.
        BitMatrix code = new MultiFormatWriter().encode("6901000000011", BarcodeFormat.CODE_128, 400, 120);
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("6901000000011", shadowOf(scanner).getResultIntent().getStringExtra("RESULT"));

        // Pausing after the result must still release the camera that has been held since open.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void closesWithoutResultAfterScanTimeOrOnBack() {
        SetParamActivity.scanTime = 30;
        CaptureActivity scanner = open();
        // With scanTime 30 the timer fires at 30000 ms, so 29 seconds is one second short and the
        // extra second crosses the limit.
        shadowOf(scanner.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(scanner.isFinishing());
        shadowOf(scanner.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(scanner.isFinishing());
        // The timer finishes without setResult, so the default cancelled code remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());

        // A second page is opened because the first is already finishing.
        scanner = open();
        scanner.findViewById(R.id.check_back_Button).performClick();
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }
}
