/*
 * A lazily created singleton that decodes image bytes into a Bitmap through TakeImage, with 1280
 * as both the requested width and height. The work is wrapped in an RxJava Single, so decoding
 * runs only when something subscribes, on whatever scheduler the caller picks.
 */
package so.ofo.repair.util;

import android.graphics.Bitmap;

import com.zenvevel.pandora.utils.android.TakeImage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 拍照图片压缩
 */
public class RepairCompressHelper {
    private static RepairCompressHelper instance = null;
    private static final int MAX_IMAGE_SIZE = 1280;

    private RepairCompressHelper() {
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from each creating one.
     */
    public static RepairCompressHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (RepairCompressHelper.class) {
            if (null == instance) {
                instance = new RepairCompressHelper();
            }
        }
        return instance;
    }

    /**
     * 解码成图片
     */
    public Single<Bitmap> decodeScaledBitmap(final byte[] bytes) {
        // Every subscription decodes the bytes again. A null result becomes an
        // IllegalStateException error, because a Single cannot emit null.
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
                TakeImage.ByteDecodable byteSource = new TakeImage.ByteDecodable(bytes);
                Bitmap sampledBitmap = TakeImage.decodeSampledBitmap(byteSource, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                if (sampledBitmap != null) {
                    e.onSuccess(sampledBitmap);
                } else {
                    e.onError(new IllegalStateException("Unable to decode bitmap"));
                }
            }
        });

    }


}
