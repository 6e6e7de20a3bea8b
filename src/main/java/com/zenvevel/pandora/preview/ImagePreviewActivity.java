/*
 * Shows one picture at a time from the URL list in the intent, using a single full-screen
 * ImageView. Each tap moves the index forward, and the page closes after the last picture or when
 * the list is missing or empty.
 */
package com.zenvevel.pandora.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Full-screen preview of one picture of a list; a tap shows the next picture, and after the last
 * one closes the page.
 */
public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_URLS = "preview_urls";
    public static final String EXTRA_POSITION = "preview_position";

    private ArrayList<String> urls;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position++;
                // Example with 3 URLs: taps move the index 0 → 1 → 2, and the next tap makes it 3
                // ≥ 3, which closes the page.
                if (urls == null || position >= urls.size()) {
                    finish();
                } else {
                    showCurrent();
                }
            }
        });
        // The view is set before the empty-list check, so even a page that closes at once has
        // content.
        setContentView(imageView);
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        // The start index is clamped into range. With 3 URLs, 5 becomes 2 and -1 becomes 0.
        position = Math.max(0, Math.min(position, urls.size() - 1));
        showCurrent();
    }

    private void showCurrent() {
        ImageLoaderHelper.getProxy().display(imageView, urls.get(position));
    }
}
