/*
 * Scans a barcode from the camera preview and returns its text to the caller as the extra "Result"
 * with RESULT_OK, then finishes. The camera is open only between onResume and onPause. The preview
 * starts only once both the camera and the surface exist, so onResume and surfaceCreated each try,
 * and the later of the two succeeds. Frames are decoded one at a time: a one-shot callback
 * delivers a frame, and a failed decode re-arms it. Auto-focus repeats on a two-second delay while
 * previewing.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描二维码/条形码（设备IMEI），结果以 "Result" 返回
 */
public class SaomiaoActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final long AUTO_FOCUS_INTERVAL = 2000;// 自动对焦间隔 ms
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	/**
	 * Guards against starting twice and stops frame handling and focus once the preview stops.
	 */
	private boolean previewing = false;
	/**
	 * One reader is reused for every frame and reset after each decode.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 横屏，预览帧与条形码方向一致
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		FrameLayout layout = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		layout.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		surfaceView.getHolder().addCallback(this);
		// Push-buffer surfaces are what the camera preview needs on older Android versions.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e("Saomiao", "camera open failed", e);
			// With no camera, startPreview returns at once and the screen stays empty.
			camera = null;
		}
		// On resume the surface may already exist, and then surfaceCreated will not fire again.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Preview is stopped before the camera is released.
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first so a later onResume does not start the preview on a destroyed surface.
		surfaceHolder = null;
		stopPreview();
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
			// Asks for one frame only; onPreviewFrame asks again after each failed decode.
			camera.setOneShotPreviewCallback(this);
			// Focuses once now; each later focus is scheduled from the focus callback.
			autoFocus.run();
		} catch (Exception e) {
			Log.e("Saomiao", "start preview failed", e);
		}
	}

	private void stopPreview() {
		// Drops any pending focus repeat.
		surfaceView.removeCallbacks(autoFocus);
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
		previewing = false;
	}

	// 定时自动对焦（不支持对焦的相机忽略）
	private final Runnable autoFocus = new Runnable() {
		@Override
		public void run() {
			if (camera == null || !previewing) {
				return;
			}
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						// The next focus is scheduled after this one finishes, whether or not it
						// succeeded; run() stops the loop once previewing is false.
						surfaceView.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL);
					}
				});
			} catch (RuntimeException e) {
				Log.w("Saomiao", "auto focus failed", e);
			}
		}
	};

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!previewing || data == null) {
			return;
		}
		// Frame size is read from the camera's current preview size.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("Result", text));
			finish();
		} else {
			cam.setOneShotPreviewCallback(this);// 下一帧
		}
	}

	/**
	 * 解码一帧预览图像（YUV）
	 * @return 识别出的文字，未识别为 null
	 */
	public String decode(byte[] data, int width, int height) {
		// Uses the whole frame as the crop with no mirroring; only the leading width × height
		// luminance bytes of the YUV frame are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = multiFormatReader.decodeWithState(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Reset in finally, so the reader holds no state for the next frame, even after a
			// successful decode.
			multiFormatReader.reset();
		}
	}
}
