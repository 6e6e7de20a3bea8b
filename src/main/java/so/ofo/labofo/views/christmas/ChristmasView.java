/*
 * Plays a snowfall overlay that a shake starts and that stops itself after a fixed delay. A shake
 * calls startSnowing, which starts the RotationDetector, tints the background and schedules
 * stopSnowing. From then on, each onDraw moves and paints every flake using the latest rotation
 * reading and requests the next frame, until running turns false. Call initSensorManager before
 * startShakeDetection, since both detectors are started with the manager it fetches, and call
 * stopDetectors when the view is done.
 */
package so.ofo.labofo.views.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.utils.android.RotationDetector;
import com.zenvevel.pandora.utils.android.ShakeDetector;

import so.ofo.labofo.R;

@NBSInstrumented
public class ChristmasView extends View implements RotationDetector.Listener, ShakeDetector.Listener {

    /**
     * Number of flakes that createFlakes builds each time the view size changes.
     */
    private static final int FLAKE_COUNT = 120;

    /**
     * Delay before the scheduled stopSnowing runs, in milliseconds as postDelayed takes it.
     */
    private static final int RESET_DELAY_MS = 10000;

    private SensorManager sensorManager = null;
    private ShakeDetector shakeDetector = null;
    private RotationDetector rotationDetector = null;

    /**
     * True while snow is shown; onDraw keeps scheduling frames only while this is set.
     */
    private boolean running;

    /**
     * Latest y rotation value from onRotation, passed to each flake to bend its direction and to
     * choose where it respawns.
     */
    private float tilt = 0;

    private SnowFlake[] flakes;

    /**
     * Stop callback scheduled by the latest startSnowing, kept so that stopDetectors can cancel
     * it.
     */
    private Runnable pendingStop = null;

    public ChristmasView(@NonNull Context context) {
        super(context);
    }

    public ChristmasView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChristmasView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initSensorManager() {
        if (getContext() != null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public void startShakeDetection() {
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(this);
            // The threshold is set only when the detector is first built; later calls just restart
            // it.
            shakeDetector.setThreshold(11);
        }
        shakeDetector.start(sensorManager);
    }

    public void stopDetectors() {
        stopSnowing();
        removeCallbacks(pendingStop);
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching always begins with snow off and a transparent background.
        stopSnowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(null);
        stopDetectors();
    }

    public void startSnowing() {
        // Ignored while already running, so repeated shakes neither extend the 10 s run nor stack
        // more stop callbacks.
        if (!running) {
            if (rotationDetector == null) {
                rotationDetector = new RotationDetector(this);
            }
            rotationDetector.start(sensorManager);
            // Nearly transparent black tint while snowing; stopSnowing restores the transparent
            // background.
            setBackgroundColor(Color.parseColor("#08000000"));
            running = true;
            postInvalidate();
            pendingStop = new Runnable() {
                @Override
                public void run() {
                    stopSnowing();
                }
            };
            postDelayed(pendingStop, RESET_DELAY_MS);
        }
    }

    protected void createFlakes(int width, int height) {
        final Paint paint = new Paint();
        setLayerType(LAYER_TYPE_HARDWARE, paint);
        flakes = new SnowFlake[FLAKE_COUNT];
        for (int i = 0; i < FLAKE_COUNT; ++i) {
            // Each flake decodes its own copy of the same drawable, while all flakes share one
            // Paint.
            final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_snow);
            flakes[i] = SnowFlake.create(bitmap, width, height, paint);
            // About 60% of flakes are fully opaque (0xff) and the rest half transparent (0x80).
            flakes[i].setAlpha(Math.random() > 0.4 ? 0xff : 0x80);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Flakes are rebuilt with fresh random positions spread across the new size.
        if (w != oldw || h != oldh) {
            createFlakes(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            for (SnowFlake flake : flakes) {
                flake.draw(canvas, tilt);
            }
            // Requests the next frame, so drawing continues until stopSnowing clears running.
            postInvalidateOnAnimation();
        }
    }

    private void stopSnowing() {
        running = false;
        setBackgroundResource(R.color.transparent);
        if (rotationDetector != null) {
            rotationDetector.stop();
        }
    }

    @Override
    public void onShake() {
        startSnowing();
    }

    @Override
    public void onRotation(float x, float y, float z) {
        tilt = y;
    }
}
