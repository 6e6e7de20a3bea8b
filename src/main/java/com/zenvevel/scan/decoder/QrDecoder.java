package com.zenvevel.scan.decoder;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes one camera preview frame (NV21/YUV, luminance plane first) into a QR code result with
 * ZXing. Only the crop rect is read when it lies inside the frame; otherwise the whole frame.
 */
public class QrDecoder {

    private static final QrDecoder INSTANCE = new QrDecoder();

    private final MultiFormatReader reader = new MultiFormatReader();

    private QrDecoder() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public static QrDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the frame holds no readable QR code.
     */
    public synchronized Result decodeFrame(DecodeParams params) {
        if (params == null || params.data == null || params.width <= 0 || params.height <= 0) {
            return null;
        }
        Rect crop = params.cropRect;
        int left = 0;
        int top = 0;
        int width = params.width;
        int height = params.height;
        if (crop != null && crop.left >= 0 && crop.top >= 0 && crop.width() > 0 && crop.height() > 0
                && crop.right <= params.width && crop.bottom <= params.height) {
            left = crop.left;
            top = crop.top;
            width = crop.width();
            height = crop.height();
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(params.data, params.width, params.height,
                    left, top, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * One preview frame: its bytes, size and the part of it to read (in preview pixels).
     */
    public static class DecodeParams {
        public final byte[] data;
        public final int width;
        public final int height;
        public final Rect cropRect;

        public DecodeParams(byte[] data, int width, int height, Rect cropRect) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.cropRect = cropRect;
        }
    }
}
