package so.ofo.labofo.utils.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The capture screen's camera: the scan module's CameraManager under the names CaptureActivity
 * and CaptureActivityHandler call, plus the frame request that hands one preview frame
 * (data, width, height) to the decode handler.
 */
public class CameraManager extends com.zenvevel.scan.camera.CameraManager {

    public CameraManager(Context context) {
        super(context);
    }

    public void openCamera() throws IOException {
        open();
    }

    public void closeCamera() {
        close();
    }

    /**
     * Configures the camera for the surface, shows the preview on it and returns the preview size.
     */
    public Point bindPreview(SurfaceHolder holder) throws IOException {
        Point size = configureAndGetPreviewSize(holder);
        setPreviewDisplay(holder);
        return size;
    }

    public Point getPreviewSize() {
        return getCameraResolution();
    }

    public void turnOnLight() {
        enableTorch();
    }

    public void turnOffLight() {
        disableTorch();
    }

    public void stopPreview() {
        stopPreviewAndAutoFocus();
    }

    @Override
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        requestOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (handler != null) {
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }
}
