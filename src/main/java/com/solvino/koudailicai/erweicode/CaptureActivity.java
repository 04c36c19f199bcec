/*
 * Runs a QR scanner screen: onResume opens the camera, shows its preview on the SurfaceView and
 * registers this activity for every preview frame, and onPause undoes all of it. Each frame is
 * read as luminance, binarized and handed to one shared QRCodeReader; the first decoded text is
 * returned to the caller, and a camera that cannot be opened ends the screen with a toast.
 */
package com.solvino.koudailicai.erweicode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.view.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: reads QR codes from the camera's preview frames (zxing). The first code found goes back to
 * the caller as the "result" extra with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback {

    private TitleView titleView;
    private SurfaceView previewView;
    /**
     * Non-null only between a successful onResume and the next onPause.
     */
    Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        titleView = (TitleView) findViewById(R.id.capture_title);
        titleView.setTitle("扫一扫");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(exitListener);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() gives null when the device has no back-facing camera; the next line
            // then throws a NullPointerException, which the RuntimeException branch catches.
            camera = Camera.open();
            camera.setPreviewDisplay(previewView.getHolder());
            // The callback is registered before startPreview so frames reach onPreviewFrame from
            // the first one on.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            if (camera != null) {
                // Releases a camera that opened but then failed, so it is not left held by this
                // screen.
                camera.setPreviewCallback(null);
                camera.release();
            }
            camera = null;
            DialogUtils.showShortToast(context, "无法打开相机，请检查相机权限");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame for a stopped or
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Each preview frame (NV21: its luminance plane first) is searched for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Uses the first width × height bytes of the frame as luminance over the full frame, not
        // mirrored; a 640×480 preview gives 307,200 luminance bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the next one is tried
        } finally {
            // reset runs after both success and failure, so the shared reader starts fresh on
            // every frame.
            reader.reset();
        }
    }
}
