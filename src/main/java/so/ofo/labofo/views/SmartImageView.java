package so.ofo.labofo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import so.ofo.labofo.Attrs;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.utils.bitmap.BitmapLoader;
import so.ofo.labofo.utils.common.NonFatalException;

/**
 * An ImageView that allows for certain optimizations when drawing image assets.
 */
public class SmartImageView extends ImageView {

    private BitmapFactory.Options decodeOptions;
    private BitmapLoader.BitmapSource source;
    private boolean sampled;

    public SmartImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Parse XML attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.SmartImageView);
        InputStream stream = null;
        for(int i=0; i<a.getIndexCount(); i++) {
            int index = a.getIndex(i);
            switch (index) {
                // Index 0 is read as an asset path.
                case 0:
                    try {
                        stream = context.getAssets().open(a.getString(index));
                    } catch (IOException e) {
                        // On failure stream stays null and no source is set.
                        NonFatalException.report(e);
                    }
                    break;
            }
        }
        a.recycle();

        // If there is a valid streamable to load from, initialize ourselves
        if(stream != null) {
            setSource(new BitmapLoader.StreamBitmapSource(stream));
        }
    }

    /**
     * Sets the {@link BitmapLoader.BitmapSource} to use for loading the image. This accepts
     * a {@link BitmapLoader.BitmapSource} which can load the image's data, and will load said
     * data when the ImageView can be drawn and is ready to show this resource.
     * @param source The {@link BitmapLoader.BitmapSource}, defining the data to load from.
     */
    public void setSource(BitmapLoader.BitmapSource source) {
        // Cleared so the next layout decodes the new source.
        sampled = false;
        this.source = source;

        // Load metadata, size, etc.
        decodeOptions = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        decodeOptions.inJustDecodeBounds = true;
        // The same source is decoded again in onLayout, so it must support a second decode.
        this.source.decode(decodeOptions);
        OfoApp.log("SmartImageView: "+Integer.toHexString(hashCode())+" init "+decodeOptions.outWidth+"x"+decodeOptions.outHeight);
        // Draws nothing but reports the decoded bounds as its intrinsic size, so layout sizes the
        // view as the real image before any pixels are loaded.
        setImageDrawable(new Drawable() {
            @Override
            public void draw(Canvas c) {}
            @Override
            public int getOpacity() {
                return PixelFormat.TRANSPARENT;
            }
            @Override
            public void setAlpha(int a) {}
            @Override
            public void setColorFilter(ColorFilter cf) {}
            @Override
            public int getIntrinsicWidth() {
                return decodeOptions.outWidth;
            }
            @Override
            public int getIntrinsicHeight() {
                return decodeOptions.outHeight;
            }
        });
        // Forces a new layout pass so onLayout decodes the pixels for this source.
        requestLayout();
    }

    /**
     * Called during the ImageView's layout. We're going to take advantage of this to load the thing
     * at the appropriate size.
     * @param changed True if the ImageView's size or position has changed.
     * @param left The left coordinate.
     * @param top The top coordinate.
     * @param right The right coordinate.
     * @param bottom The bottom coordinate.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!sampled && source != null) {
            // Set before decoding, so later layouts never decode again; the sample size stays the
            // one from the first layout after setSource.
            sampled = true;

            int width = getWidth();
            int height = getHeight();
            OfoApp.log("SmartImageView: "+Integer.toHexString(hashCode())+" onLayout "+width+"x"+height);
            // Uses the bounds from setSource and the laid-out view size.
            decodeOptions.inSampleSize = BitmapLoader.calculateInSampleSize(decodeOptions, width, height);
            // Must be cleared, or decode returns no bitmap.
            decodeOptions.inJustDecodeBounds = false;
            BitmapLoader.releaseImage(this);
            Bitmap bm = source.decode(decodeOptions);
            setImageBitmap(bm);
        }
    }
}
