/*
 * Opens a camera by id, or, for a negative id, the first back-facing camera, defaulting to camera
 * 0 when none faces back. Returns null if the device reports no cameras.
 */
package com.zenvevel.scan.camera;

import android.hardware.Camera;

public class OpenCameraInterface {

	public static Camera open(int cameraId) {
		boolean explicitRequest = cameraId >= 0;
		Camera camera = null;

		int numCameras = Camera.getNumberOfCameras();
		if (numCameras == 0) {
			return null;
		}
		if (!explicitRequest) {
			cameraId = 0;
			for (int i = 0; i < numCameras; i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
		}

		// An explicit id at or beyond the camera count yields null rather than falling back to
		// camera 0.
		if (cameraId < numCameras) {
			camera = Camera.open(cameraId);
		} else {
			if (explicitRequest) {
				camera = null;
			} else {
				camera = Camera.open(0);
			}
		}

		return camera;
	}

	public static Camera openDefault() {
		return open(-1);
	}

}
