package com.zenvevel.config.tinker.reporter;

import com.tencent.tinker.lib.patch.UpgradePatch;

/**
 * The app's patch processor: Tinker's upgrade patch.
 */
public class OfoUpgradePatch extends UpgradePatch {
}
