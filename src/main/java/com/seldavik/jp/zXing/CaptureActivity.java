/*
 * Drives the camera for barcode scanning. onResume opens the camera, either directly or through
 * surfaceCreated once the preview surface exists, and starts the exit timer. Each preview frame is
 * decoded by a reader limited to a fixed set of formats, and the first successful decode stops the
 * callbacks, sets the result and finishes. onPause cancels the timer and releases the camera, so
 * every resume opens it again, and hasSurface tells onResume whether it can open the camera now or
 * must wait for the surface.
 */
package com.seldavik.jp.zXing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldavik.jp.R;
import com.seldavik.jp.SetParamActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 条码扫描页面：打开摄像头预览，识别二维码和常用一维码，把扫到的文本以"RESULT"返回；
 * 超过扫描退出时间（SetParamActivity.scanTime秒）没有扫到则不带结果关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null whenever the camera is not open; openCamera sets it and onPause clears it.
	 */
	public Camera camera;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Bound to the looper of the thread that creates the activity and used only for the exit
	 * timer.
	 */
	private final Handler handler = new Handler();

	/**
	 * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED and
	 * no data.
	 */
	private final Runnable exitRunnable = new Runnable() {
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With these hints the reader tries only these formats on each frame instead of every
		// decoder it has.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		reader.setHints(hints);

		findViewById(R.id.check_back_Button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
		// The delay is in milliseconds, so a scanTime of 20 closes the page 20000 ms after each
		// resume. The long literal keeps the product from overflowing int.
		handler.postDelayed(exitRunnable, SetParamActivity.scanTime * 1000L);
	}

	@Override
	protected void onPause() {
		// The timer is removed first so that a page that was paused and resumed cannot be finished
		// by a timer left over from an earlier resume.
		handler.removeCallbacks(exitRunnable);
		if (camera != null) {
			// The callback is cleared before the preview stops so that no frame reaches
			// onPreviewFrame after the release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			// When the preview display cannot be set, the camera is released at once and left
			// null, so the page shows no preview.
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is read as NV21, whose first width*height bytes are the luminance plane. The
		// crop covers the whole frame and is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			// Callbacks stop before finishing so that a later frame cannot set a second result.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("RESULT", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有条码，等下一帧
		} finally {
			// reset runs after both a hit and a miss, clearing the state that decodeWithState
			// keeps between calls.
			reader.reset();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated from opening a second camera while the flag is
		// already set.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the flag cleared, the next onResume registers the callback again and waits for a
		// new surface.
		hasSurface = false;
	}
}
