package so.ofo.labofo.utils.qrcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.zenvevel.scan.decoder.QrDecoder;

import java.util.concurrent.CountDownLatch;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.CaptureActivity;

/**
 * The capture screen's decode thread: R.id.decode messages carry one preview frame (obj = bytes,
 * arg1 = width, arg2 = height); the frame's crop area is read with the scan module's QrDecoder and
 * the activity's handler gets R.id.decode_succeeded (obj = the Result) or R.id.decode_failed.
 * R.id.quit ends the thread.
 */
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = QrDecoder.getInstance().decodeFrame(
                new QrDecoder.DecodeParams(data, width, height, activity.getCropRect()));
        Handler target = activity.getHandler();
        if (target == null) {
            return;
        }
        if (result != null) {
            Message.obtain(target, R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(target, R.id.decode_failed).sendToTarget();
        }
    }
}
