/*
 * Collects the URL of each picture and starts ImagePreviewActivity at the given index. Empty or
 * null lists open nothing. The index is not checked here, because the activity clamps it.
 */
package com.zenvevel.pandora.preview;

import android.content.Context;
import android.content.Intent;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.PicsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the full-screen preview of a feed item's pictures at the tapped index.
 */
public class GPreviewBuilder {

    public static void show(List<PicsBean> pics, int position) {
        if (pics == null || pics.isEmpty()) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (PicsBean pic : pics) {
            urls.add(pic.getUrl());
        }
        Context context = PandoraModule.getContext();
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, urls);
        intent.putExtra(ImagePreviewActivity.EXTRA_POSITION, position);
        // NEW_TASK lets the start work when the module context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
