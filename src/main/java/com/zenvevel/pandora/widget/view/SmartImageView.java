/*
 * Decodes an image at a size matched to the view, in two passes. setDecodable reads only the image
 * bounds and installs an empty drawable that reports those bounds, so measuring uses the image's
 * real size without loading pixels. On the first layout afterwards, onLayout picks a sample size
 * from the laid-out width and height, frees the old bitmap and decodes the real one. An asset
 * named by the smartSrc attribute feeds the same path from the constructor.
 */
package com.zenvevel.pandora.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.android.TakeImage;

import java.io.IOException;
import java.io.InputStream;

public class SmartImageView extends ImageView {

    private TakeImage.WrappedDecodable decodable;
    private BitmapFactory.Options boundsOptions;
    /**
     * Set once the full decode has run for the current decodable, so later layouts keep the
     * bitmap; setDecodable clears it.
     */
    private boolean decoded;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartImageView);
        InputStream inputStream = null;
        String source = typedArray.getString(R.styleable.SmartImageView_smartSrc);
        try {
            inputStream = source != null ? context.getAssets().open(source) : null;
        } catch (IOException e) {
            // An unreadable asset is reported, and the view stays without a decodable and so
            // without an image.
            NonFatalException.report(e);
        }
        typedArray.recycle();
        if (inputStream != null) {
            setDecodable(new TakeImage.StreamDecodable(inputStream));
        }
    }

    public void setDecodable(@NonNull TakeImage.WrappedDecodable decodable) {
        decoded = false;
        this.decodable = decodable;
        boundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight and returns no
        // bitmap.
        boundsOptions.inJustDecodeBounds = true;
        this.decodable.decodeBitmap(boundsOptions);
        setImageDrawable(new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {

            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSPARENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return boundsOptions.outWidth;
            }

            @Override
            public int getIntrinsicHeight() {
                return boundsOptions.outHeight;
            }
        });
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!decoded && decodable != null) {
            decoded = true;
            int actualWidth = getWidth();
            int actualHeight = getHeight();
            // For example, if the helper returns 4 for a 4000 by 3000 image, BitmapFactory decodes
            // it at about 1000 by 750.
            boundsOptions.inSampleSize =
                    TakeImage.calculateInSampleSize(boundsOptions, actualWidth, actualHeight);
            // The same options object is reused, so its bounds flag must be cleared or this decode
            // would again return no pixels.
            boundsOptions.inJustDecodeBounds = false;
            TakeImage.recycleImageViewBitmap(this);
            Bitmap bitmap = decodable.decodeBitmap(boundsOptions);
            setImageBitmap(bitmap);
        }
    }
}
