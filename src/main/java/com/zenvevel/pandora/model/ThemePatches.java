/*
 * Result holding an array of ThemePatch entries in its info field.
 */
package com.zenvevel.pandora.model;

import com.zenvevel.pandora.patch.ThemePatch;

public class ThemePatches extends Base {
    public ThemePatch[] info;
}
