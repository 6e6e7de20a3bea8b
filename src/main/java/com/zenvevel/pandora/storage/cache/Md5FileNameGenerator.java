package com.zenvevel.pandora.storage.cache;

import com.zenvevel.pandora.utils.MD5;

/**
 * Names a cached file by the MD5 of its key (URL).
 */
public class Md5FileNameGenerator {
    public String generate(String key) {
        return MD5.md5(key);
    }
}
