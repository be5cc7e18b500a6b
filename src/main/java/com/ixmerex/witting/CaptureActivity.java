/*
 * Scans QR codes from the camera preview. Every preview frame reaches onPreviewFrame, which
 * decodes the frame's luminance with ZXing. On the first success it broadcasts the text to the
 * page screen, returns it as the activity result and finishes. The camera is opened in onResume
 * and released in onPause, while surfaceCreated and surfaceDestroyed track the preview surface.
 * The preview starts once both a camera and a surface exist, from whichever of those two callbacks
 * comes second.
 */
package com.ixmerex.witting;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描界面：解码相机预览帧，结果返回给QRCodeScanner并广播给WebViewActivity
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	private Camera.Size previewSize;// 打开相机时读取一次，不在每帧读取参数
	private SurfaceHolder surface;// 预览界面存在时不为空
	/**
	 * A single reader serves every frame, so onPreviewFrame resets it after each attempt, whether
	 * or not a code was found.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (surface != null) {// 只暂停未停止时界面不会重建
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before the preview stops and the camera is released, so no frame
		// arrives for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		startPreview();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surface);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop is the whole frame, and only the luminance plane is read, which is the first
		// width*height bytes of the preview frame. For example, a 640x480 preview reads 307200
		// bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0,
				previewSize.width, previewSize.height, false);
		try {
			// decode throws a ReaderException when the frame holds no readable code. The catch
			// below ignores it, so scanning goes on with the next frame.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			camera.setPreviewCallback(null);// 已扫到，不再解码后续帧
			sendBroadcast(new Intent("com.ixmerex.QRURL").putExtra("qr_url", text));// 通知WebViewActivity跳转
			setResult(RESULT_OK, new Intent().putExtra("scanner_url", text));// 返回给QRCodeScanner
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，继续扫描
		} finally {
			reader.reset();
		}
	}
}
