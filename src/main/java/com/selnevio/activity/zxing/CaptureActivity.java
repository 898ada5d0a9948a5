/*
 * Check-in by QR code. Camera preview frames arrive in onPreviewFrame and are decoded with ZXing.
 * The first decoded text is sent to the server on a background thread, together with the uid,
 * token and mid extras. The answer returns through handler: success sets the result "ok" and
 * finishes, while failure shows a toast and lets scanning resume. The camera is opened in onResume
 * and released in onPause, and the checking flag drops frames while a request is out.
 */
package com.selnevio.activity.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.HttpRequestUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 签到扫码：从相机预览帧中识别活动现场的二维码，向服务器提交签到，成功后返回 result=ok
 * （extras 传入 uid、token、mid）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/** True from a decoded code until the server has answered, so frames in between are skipped. */
	private boolean checking;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// A what of 1 means the server accepted the check-in; any other value carries the
			// error text in obj.
			if (message.what == 1) {
				setResult(RESULT_OK, new Intent().putExtra("result", "ok"));
				finish();
			} else {
				// Clearing the flag lets the next frame be decoded again, so the user can retry
				// without reopening the screen.
				checking = false;
				Toast.makeText(CaptureActivity.this, "签到失败：" + message.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open returns the first back-facing camera, or null when the device has none.
		camera = Camera.open();
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// The preview is attached here as well, because on resume the surface may already exist,
		// and then surfaceCreated is not called again.
		surfaceCreated(holder);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview callback is removed before the camera is released, so no frame arrives for a
		// released camera.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		if (checking) {
			return;
		}
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// The luminance source covers the whole frame at the current preview size, with no
		// cropping and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
				size.height, false);
		final String code;
		try {
			code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // no code in this frame
		}
		// The flag is set before the thread starts, so frames that arrive while the request runs
		// return at once.
		checking = true;
		new Thread() {
			public void run() {
				Bundle extras = getIntent().getExtras();
				try {
					JSONObject result = HttpRequestUtils.getJson(CaptureActivity.this,
							"https://www.app-server.example/apiV2/onUserCheckInMessage.php?uid=" + extras.getInt("uid") + "&token="
									+ extras.getString("token") + "&mid=" + extras.getInt("mid") + "&eid=" + AppConfig.eid
									+ "&code=" + URLEncoder.encode(code, "UTF-8"));
					if (result.getBoolean("state")) {
						handler.sendEmptyMessage(1);
					} else {
						handler.obtainMessage(2, result.optString("error")).sendToTarget();
					}
				} catch (Exception e) {
					// Every failure, including a reply without a state key, is shown as a network
					// problem.
					handler.obtainMessage(2, "网络不给力，请检查").sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			// Before onResume has opened the camera there is nothing to attach, so this call then
			// does nothing.
			if (camera != null) {
				camera.setPreviewDisplay(surfaceHolder);
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
