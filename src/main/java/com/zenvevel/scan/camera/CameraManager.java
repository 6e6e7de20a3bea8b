package com.zenvevel.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenvevel.scan.utils.QrScannerConstants;

import java.io.IOException;

/**
 * This object wraps the Camera service object and handles preview, torch and autofocus.
 */
public class CameraManager {
  private static final String TAG = CameraManager.class.getSimpleName();
  private Camera camera;
  private AutoFocusManager autoFocusManager;
  private boolean previewing;
  /**
   * A negative value means no preference, and the first back-facing camera is used.
   */
  private int requestedCameraId = -1;
  private Context context;
  private CameraConfigurationManager configManager;
  private boolean initialized;
  private SurfaceTexture torchTexture;

  public CameraManager(Context context) {
    this.context = context;
    this.configManager = new CameraConfigurationManager(context);
  }

  /**
   * Applies the camera parameters and returns the preview size fitted to the surface.
   *
   * @param sh The surface holder
   * @return The preview size
   */
  public synchronized Point configureAndGetPreviewSize(SurfaceHolder sh) throws IOException {
    // The flag is set before the call, so the configuration is computed only once per manager,
    // even across close and open.
    if (!initialized) {
      initialized = true;
      configManager.initFromCameraParameters(camera, sh);
    }

    Camera.Parameters parameters = camera.getParameters();
    // The flattened parameters are a snapshot that lets a failed configuration be rolled back
    // before the second attempt.
    String parametersFlattened = parameters == null ? null : parameters.flatten(); // save these, temporarily
    try {
      configManager.setDesiredParameters(camera, false);
    } catch (RuntimeException re) {
      // Reset:
      if (parametersFlattened != null) {
        parameters = camera.getParameters();
        parameters.unflatten(parametersFlattened);
        try {
          camera.setParameters(parameters);
          configManager.setDesiredParameters(camera, true);
        } catch (RuntimeException re2) {
          log("openDriverPreview error");
        }
      }
    }

    //priview
    Point resolution = configManager.getCameraResolution();
    Point screenResolution = configManager.getScreenResolution();
    Point previewSize;
    int width = screenResolution.x;
    int height = screenResolution.y;
    // The aspect ratios are compared by cross-multiplying, with no division. With screen 1920x1080
    // and resolution 1280x960, 1228800 is less than 1843200, so width = 1080*1280/960 = 1440 and
    // height = 1080.
    if (resolution.x * height > width * resolution.y) {
      width = screenResolution.x;
      height = screenResolution.x * resolution.y / resolution.x;
    } else {
      width = screenResolution.y * resolution.x / resolution.y;
      height = screenResolution.y;
    }
    // x and y are swapped back into portrait order, giving (1080, 1440) in the example above.
    previewSize = new Point(height, width);
    return previewSize;
  }


  /**
   * Opens the camera driver and initializes the hardware parameters.
   */
  public synchronized void open() throws IOException {
    if (camera == null) {
      if (requestedCameraId >= 0) {
        camera = OpenCameraInterface.open(requestedCameraId);
      } else {
        camera = OpenCameraInterface.openDefault();
      }
      if (camera == null) {
        throw new IOException();
      }
    }

    try {
      // Applying the parameters fails here when the camera cannot be used
      Camera.Parameters parameters = camera.getParameters();
      // Writing the parameters back makes an unusable camera fail here. The camera is released
      // before rethrowing, so callers see it closed.
      camera.setParameters(parameters);
    } catch (Exception e) {
      close();
      throw new IOException("meizu compat~ permission not work!!");
    }
  }

  public synchronized boolean isOpen() {
    return camera != null;
  }

  /**
   * Closes the camera driver if still in use.
   */
  public synchronized void close() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
    if (torchTexture != null) {
      torchTexture.release();
      torchTexture = null;
    }
  }

  /**
   * Failures are only logged, and previewing stays false if startPreview threw.
   */
  public synchronized void startPreview() {
    try {
      Camera theCamera = camera;
      if (theCamera != null && !previewing) {
        theCamera.startPreview();
        previewing = true;
        // A new AutoFocusManager is created on each preview start, and stopPreviewAndAutoFocus
        // stops and drops it.
        autoFocusManager = new AutoFocusManager(context, camera);
      }
    } catch (Exception e) {
      log("preview error!");
    }
  }

  public synchronized void startTorchPreview() {
    if (camera == null) {
      return;
    }
    try {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
      camera.setParameters(parameters);
      // The preview runs on an offscreen texture, so the torch works without a display surface.
      // previewing is not set, so stopPreviewAndAutoFocus does not stop this preview, but
      // disableTorch does.
      if (torchTexture == null) {
        torchTexture = new SurfaceTexture(0);
      }
      camera.setPreviewTexture(torchTexture);
      camera.startPreview();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void disableTorch() {
    try {
      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // This stops any preview but leaves the previewing flag unchanged.
        camera.stopPreview();
      }
    } catch (Exception e) {
      log("flash operator error!");
    }
  }

  public synchronized void enableTorch() {
    try {
      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
      }
    } catch (Exception e) {
      log("flash operator error!");
    }
  }

  public synchronized void closeFlashForCapture() {
    try {
      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
      }
    } catch (Exception e) {
      log("closeFlashForCapture");
    }
  }

  /**
   * Tells the camera to stop drawing preview frames.
   */
  public synchronized void stopPreviewAndAutoFocus() {
    if (autoFocusManager != null) {
      autoFocusManager.stop();
      autoFocusManager = null;
    }
    if (camera != null && previewing) {
      camera.stopPreview();
      previewing = false;
    }
  }

  /**
   * Currently does nothing.
   *
   * @param handler The handler to send the message to.
   * @param message The what field of the message to be sent.
   */
  public synchronized void requestPreviewFrame(Handler handler, int message) {
    if (camera != null && previewing) {
    }
  }

  public synchronized void requestOneShotPreviewCallback(Camera.PreviewCallback callback) {
    Camera theCamera = camera;
    // When the camera is not previewing, the callback is silently dropped.
    if (theCamera != null && previewing) {
      theCamera.setOneShotPreviewCallback(callback);
    }
  }


  /**
   * Allows third party apps to specify the camera ID, rather than determine it automatically based on available cameras
   * and their orientation.
   *
   * @param cameraId camera ID of the camera to use. A negative value means "no preference"
   */
  public synchronized void setRequestedCameraId(int cameraId) {
    requestedCameraId = cameraId;
  }

  /**
   * Returns the size of the best capture resolution suitable for decoding purposes.
   */
  public synchronized Point getCameraResolution() {
    return configManager.getCameraResolution();
  }

  /**
   * Returns the camera's current preview size, or null if it cannot be read.
   */
  public synchronized Camera.Size getCurrentPreviewSize() {
    Camera.Size result = null;
    if (camera != null) {
      try {
        // Any failure while reading parameters yields null.
        result = camera.getParameters().getPreviewSize();
      } catch (Exception e) {

      }
    }
    return result;
  }

  public synchronized void setPreviewDisplay(SurfaceHolder sh) throws IOException {
    if (camera != null) {
      camera.setPreviewDisplay(sh);
    }
  }

  private void log(String msg) {
    if (QrScannerConstants.isDebugEnabled()) {
      Log.d("ZxingScanner", msg);
    }
  }
}
