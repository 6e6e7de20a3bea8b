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
  /**
   * Sizes under this area are dropped; 480x320 is exactly at the limit and is kept.
   */
  private static final int MAX_PREVIEW_PIXELS = 153600;
  private static final double ASPECT_TOLERANCE = 0.25;

  public CameraConfigurationManager(Context context) {
  }

  /**
   * If camera or parameters is null, both resolutions stay as they were, which is null on first
   * use.
   */
  public void initFromCameraParameters(Camera camera, SurfaceHolder sh) {
    if (null == camera) {
      return;
    }
    Camera.Parameters localParameters = camera.getParameters();
    if (null == localParameters) {
      return;
    }
    // The surface size is swapped into landscape order, so a 1080x1920 surface gives a
    // screenResolution of 1920x1080.
    Point localPoint1 = new Point(sh.getSurfaceFrame().width(), sh.getSurfaceFrame().height());

    Point localPoint2 = new Point();
    localPoint2.x = localPoint1.y;
    localPoint2.y = localPoint1.x;
    this.screenResolution = localPoint2;
    this.cameraResolution = findBestPreviewSize(localParameters, localPoint2);
  }

  public void setDesiredParameters(Camera camera, boolean paramBoolean) {
    Camera.Parameters localParameters = camera.getParameters();
    if (localParameters != null) {
      if (localParameters.isZoomSupported()) {
        // The zoom is a tenth of the maximum; for example, a maximum of 60 gives 6.
        localParameters.setZoom(localParameters.getMaxZoom() / 10);
      }
      // cameraResolution must already be set by initFromCameraParameters.
      localParameters.setPreviewSize(this.cameraResolution.x, this.cameraResolution.y);
      camera.setParameters(localParameters);
      // The preview size is read back, so cameraResolution holds what the camera accepted rather
      // than what was asked for.
      Camera.Size localSize = camera.getParameters().getPreviewSize();
      if ((localSize != null)
          && ((this.cameraResolution.x != localSize.width)
          || (this.cameraResolution.y != localSize.height))) {
        this.cameraResolution.x = localSize.width;
        this.cameraResolution.y = localSize.height;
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

  private Point findBestPreviewSize(Camera.Parameters localParameters, Point localPoint) {
    List<Camera.Size> localList = localParameters.getSupportedPreviewSizes();
    if (localList != null) {
      ArrayList localArrayList = new ArrayList(localList);
      // The list is sorted by area, largest first, so the fallback below picks the biggest size
      // that survived filtering.
      Collections.sort(localArrayList, new Comparator<Camera.Size>() {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
          return compareSizesByArea(lhs, rhs);
        }

        public int compareSizesByArea(Camera.Size paramAnonymousSize1,
            Camera.Size paramAnonymousSize2) {
          int i = paramAnonymousSize1.height * paramAnonymousSize1.width;
          int j = paramAnonymousSize2.height * paramAnonymousSize2.width;
          if (j < i) {
            return -1;
          }
          if (j > i) {
            return 1;
          }
          return 0;
        }
      });
      double d1 = (double) localPoint.x / localPoint.y;
      Iterator iter = localArrayList.iterator();
      while (iter.hasNext()) {
        Camera.Size localSize2 = (Camera.Size) iter.next();
        int i = localSize2.width;
        int j = localSize2.height;
        if (i * j < MAX_PREVIEW_PIXELS) {
          iter.remove();
        } else {
          int k;
          if (i < j) {
            k = 1;
          } else {
            k = 0;
          }

          int n;
          if (k != 0) {
            n = j;
          } else {
            n = i;
          }

          int i1;
          if (k != 0) {
            i1 = i;
          } else {
            i1 = j;
          }

          // Long side over short side, compared with the screen ratio; for 1920x1080 (1.78),
          // 1280x720 is kept and 640x480 (1.33) is removed. A size that matches the screen exactly
          // is returned at once.
          double d2 = (double) n / i1;
          if (Math.abs(d2 - d1) > ASPECT_TOLERANCE) {
            iter.remove();
          } else {
            if (n == localPoint.x && i1 == localPoint.y) {
              return new Point(i, j);
            }
          }
        }
      }
      if (!localArrayList.isEmpty()) {
        Camera.Size localSize1 = (Camera.Size) localArrayList.get(0);
        return new Point(localSize1.width, localSize1.height);
      } else {
        // No candidate survived, so the camera's current preview size is used.
        Camera.Size localSize = localParameters.getPreviewSize();
        return new Point(localSize.width, localSize.height);
      }
    } else {
      Camera.Size localSize = localParameters.getPreviewSize();
      return new Point(localSize.width, localSize.height);
    }
  }
}
