/*
 * Request body for downloadGameRes that carries the stored game version, or "-1" when none is
 * saved.
 */
package com.zenvevel.game;

import com.zenvevel.pandora.model.Base;

public class GameDataRequest extends Base {
    public String game_version;
}
