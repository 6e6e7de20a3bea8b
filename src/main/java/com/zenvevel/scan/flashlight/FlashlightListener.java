package com.zenvevel.scan.flashlight;

/**
 * Told by the flashlight driver when the torch went on or off, or could not be used because the
 * camera permission is missing.
 */
public interface FlashlightListener {
    void turnOnFlashlight();

    void turnOffFlashlight();

    void onNoCameraPermission();
}
