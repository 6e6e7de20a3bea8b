/*
 * Chooses a camera preview size that fits the drawing surface, then applies it to a Camera along
 * with zoom and a 90-degree display orientation. initFromCameraParameters has to run before
 * setDesiredParameters, because it fills cameraResolution, which setDesiredParameters reads and
 * may overwrite with the size the driver actually accepted. screenResolution is the surface size
 * with width and height swapped. Both getters hand out these same Point objects, so callers see
 * later changes.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraConfigurationManager {
  private Point cameraResolution;
  private Point screenResolution;
  private static final int MAX_PREVIEW_PIXELS = 153600;
  private static final double ASPECT_TOLERANCE = 0.25;

  public CameraConfigurationManager(Context context) {
  }

  public void initFromCameraParameters(Camera camera, SurfaceHolder sh) {
    if (null == camera) {
      return;
    }
    Camera.Parameters parameters = camera.getParameters();
    if (null == parameters) {
      return;
    }
    Point surfaceSize = new Point(sh.getSurfaceFrame().width(), sh.getSurfaceFrame().height());

    Point screenSize = new Point();
    // Camera sizes are listed landscape, so the portrait surface is swapped before comparing: a
    // 1080x1920 surface becomes 1920x1080.
    screenSize.x = surfaceSize.y;
    screenSize.y = surfaceSize.x;
    this.screenResolution = screenSize;
    this.cameraResolution = findBestPreviewSize(parameters, screenSize);
  }

  public void setDesiredParameters(Camera camera, boolean safeMode) {
    Camera.Parameters parameters = camera.getParameters();
    if (parameters != null) {
      if (parameters.isZoomSupported()) {
        // A tenth of the maximum, by integer division: a maximum of 30 gives 3, and any maximum
        // below 10 gives 0.
        parameters.setZoom(parameters.getMaxZoom() / 10);
      }
      parameters.setPreviewSize(this.cameraResolution.x, this.cameraResolution.y);
      camera.setParameters(parameters);
      // The driver may settle on a different size than requested, so the size read back replaces
      // the stored one.
      Camera.Size previewSize = camera.getParameters().getPreviewSize();
      if ((previewSize != null)
          && ((this.cameraResolution.x != previewSize.width)
          || (this.cameraResolution.y != previewSize.height))) {
        this.cameraResolution.x = previewSize.width;
        this.cameraResolution.y = previewSize.height;
      }
      camera.setDisplayOrientation(90);
      return;
    }
  }

  public Point getCameraResolution() {
    return this.cameraResolution;
  }

  public Point getScreenResolution() {
    return this.screenResolution;
  }

  private Point findBestPreviewSize(Camera.Parameters parameters, Point screenSize) {
    List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
    if (supportedSizes != null) {
      ArrayList sizes = new ArrayList(supportedSizes);
      // Largest area first, so once sizes are filtered, index 0 is the largest survivor.
      Collections.sort(sizes, new Comparator<Camera.Size>() {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
          return compareSizesByArea(lhs, rhs);
        }

        public int compareSizesByArea(Camera.Size lhs,
            Camera.Size rhs) {
          int lhsArea = lhs.height * lhs.width;
          int rhsArea = rhs.height * rhs.width;
          if (rhsArea < lhsArea) {
            return -1;
          }
          if (rhsArea > lhsArea) {
            return 1;
          }
          return 0;
        }
      });
      double screenAspectRatio = (double) screenSize.x / screenSize.y;
      Iterator iter = sizes.iterator();
      while (iter.hasNext()) {
        Camera.Size size = (Camera.Size) iter.next();
        int width = size.width;
        int height = size.height;
        // Despite its name, the constant acts as a floor: 352x288 (101376 pixels) is dropped,
        // while 480x320 (exactly 153600) stays.
        if (width * height < MAX_PREVIEW_PIXELS) {
          iter.remove();
        } else {
          int portrait;
          if (width < height) {
            portrait = 1;
          } else {
            portrait = 0;
          }

          int longSide;
          if (portrait != 0) {
            longSide = height;
          } else {
            longSide = width;
          }

          int shortSide;
          if (portrait != 0) {
            shortSide = width;
          } else {
            shortSide = height;
          }

          // Long over short side makes the ratio independent of orientation: 1280x720 gives 1.778,
          // matching a 1920x1080 screen, while 640x480 gives 1.333, which is 0.444 away and is
          // removed.
          double aspectRatio = (double) longSide / shortSide;
          if (Math.abs(aspectRatio - screenAspectRatio) > ASPECT_TOLERANCE) {
            iter.remove();
          } else {
            // An exact match with the screen returns at once, keeping the camera's own width and
            // height order.
            if (longSide == screenSize.x && shortSide == screenSize.y) {
              return new Point(width, height);
            }
          }
        }
      }
      if (!sizes.isEmpty()) {
        Camera.Size largest = (Camera.Size) sizes.get(0);
        return new Point(largest.width, largest.height);
      } else {
        // When every size was filtered out, the camera's current preview size is kept.
        Camera.Size previewSize = parameters.getPreviewSize();
        return new Point(previewSize.width, previewSize.height);
      }
    } else {
      Camera.Size previewSize = parameters.getPreviewSize();
      return new Point(previewSize.width, previewSize.height);
    }
  }
}
