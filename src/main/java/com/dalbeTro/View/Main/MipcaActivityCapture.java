/*
 * Camera screen that reads a code from the live preview. onResume opens the camera and registers
 * this activity for frames, the surface callbacks attach and start the preview once a surface
 * exists, and onPause releases the camera. hasSurface links the two lifecycles so the preview
 * restarts after a pause. A frame without a code is skipped.
 */
package com.dalbeTro.View.Main;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.ilibrary.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描借书证条码：相机预览的每一帧交给zxing解码，读到第一个码就把文字放在"result"里返回。
 * 返回键取消（RESULT_CANCELED）。
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 打开相机，每一帧都回调onPreviewFrame
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// After a pause the surface still exists and surfaceCreated is not called again, so the
		// preview is restarted here; on first start the surface callback does it.
		if (hasSurface) {
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		// 离开时释放相机
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		try {
			camera.setPreviewDisplay(holder);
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
		// Cleared so that a later onResume waits for surfaceCreated instead of using a gone
		// surface.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 帧的前 宽x高 字节是亮度，按相机报告的预览大小解码
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Decodes the whole frame with no crop or mirroring (offsets 0, 0, last argument
			// false); for a 640x480 preview that is the first 307200 bytes.
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			// 这一帧没有码，等下一帧
		}
	}
}
