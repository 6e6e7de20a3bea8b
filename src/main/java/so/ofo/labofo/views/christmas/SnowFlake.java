/*
 * Holds one snowflake's position, heading, step length and size, and moves and paints it once per
 * frame. draw calls move, which steps the flake along its heading bent by the tilt and lets the
 * heading wander. Once the flake leaves the canvas, move respawns it at an edge. draw then fades
 * flakes in the lowest 30% of the canvas and paints the bitmap scaled to a size-by-size square.
 */
package so.ofo.labofo.views.christmas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.common.ScreenUtils;

public class SnowFlake {

    /**
     * Spread of starting headings in radians around straight down.
     */
    private static final float ANGLE_RANGE = 0.1f;

    // 90 deg => pi/2
    private static final float HALF_PI = 0.5f * (float) Math.PI;

    private static final float ANGLE_JITTER = ANGLE_RANGE * 0.5f;

    private static final float MIN_SWAY = 2.0f;
    private static final float SPEED_SCALE = 10000.0f;
    private static final float SWAY_MAX = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 2.0f);
    private static final float FALL_MIN = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 6.0f);
    private static final float FALL_MAX = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 15f);
    private static final float DRIFT_MAX = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 10.0f);

    private final Random random;

    private Bitmap bitmap;

    private final Point position;

    private final float size;
    private final float swayRadius;
    private float angle;
    private int alpha;

    private final Paint paint;

    private SnowFlake(Bitmap bitmap, Random random, Point position, float angle,
                      float swayRadius, float size, Paint paint) {
        this.random = random;
        this.bitmap = bitmap;
        this.position = position;
        this.angle = angle;
        this.swayRadius = swayRadius;
        this.size = size;
        alpha = 0xff;
        this.paint = paint;
    }

    public static SnowFlake create(Bitmap bitmap, int width, int height,
                                   Paint paint) {
        final Random random = new Random();
        final int x = random.nextInt(width);
        final int y = random.nextInt(height);
        final Point position = new Point(x, y);
        // random.nextFloat(DRIFT_MAX) / DRIFT_MAX is uniform in [0, 1), so after the jitter below
        // the heading lies in [pi/2 - 0.05, pi/2 + 0.05), close to straight down.
        float angle = HALF_PI + ANGLE_RANGE * (random.nextFloat(DRIFT_MAX) / DRIFT_MAX);
        // Step length per frame in pixels, from 2 up to 2 dp converted to pixels.
        final float swayRadius = random.nextFloatInRange(MIN_SWAY, SWAY_MAX);
        // Side of the drawn square in pixels, between 6 dp and 15 dp.
        final float size = random.nextFloatInRange(FALL_MIN, FALL_MAX);
        angle -= ANGLE_JITTER;
        return new SnowFlake(bitmap, random, position, angle, swayRadius, size, paint);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    private void move(int width, int height, float tilt) {
        double x = position.x + swayRadius * Math.cos(angle - tilt);
        // The absolute sine keeps the vertical step non-negative, so a flake never rises whatever
        // the tilt.
        double y = position.y + swayRadius * Math.abs(Math.sin(angle - tilt));

        // The heading drifts by at most DRIFT_MAX / 10000 radians per frame, a slow random walk.
        angle += random.nextFloatInRange(-DRIFT_MAX, DRIFT_MAX) / SPEED_SCALE;
        // Coordinates are truncated to whole pixels each frame.
        position.set((int)x, (int)y);
        if (!isInside(width, height)) {
            respawn(width, height, tilt);
        }
    }

    /**
     * Allows a margin of size + 1 pixels beyond each edge, so a flake is recycled only once it is
     * fully off screen; the bottom check is strict.
     */
    private boolean isInside(int width, int height) {
        final int x = position.x;
        final int y = position.y;
        return x >= -size - 1
                && x - size - 1 <= width
                && y >= -size - 1
                && y - size - 1 < height;
    }

    private void respawn(int width, int height, float tilt) {
        // At tilt 0, |cos| = 1, so the flake always reenters at the top. Near pi/2 it almost
        // always enters from a side just outside the edge: the left when sin(tilt) > 0, otherwise
        // the right.
        final double tan = Math.abs(Math.cos(tilt));
        final boolean flip = Math.sin(tilt) > 0;
        boolean top_or_side = Math.random() < tan;
        if (top_or_side) {
            position.x = random.nextInt(width);
            position.y = (int)(-size - 1);
        } else {
            position.y = random.nextInt(height);
            if (flip) {
                position.x = (int)(-size - 1);
            } else position.x = (int)(width + size + 1);
        }

        angle = HALF_PI + ANGLE_RANGE * (random.nextFloat(DRIFT_MAX) / DRIFT_MAX);
        angle -= ANGLE_JITTER;
    }

    public void draw(Canvas canvas, float tilt) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        move(width, height, tilt);

        // Vertical position as a percentage of the height. Past 70 the alpha scales down linearly:
        // y = 85 gives 15 * 100 / 30 = 50, so 0xff becomes 127. Below the bottom edge it clamps to
        // 0.
        final int y = position.y * 100 / height;
        if (y > 70) {
            paint.setAlpha(Math.max(0, (100 - y) * 100 / 30) * alpha / 100);
        } else {
            paint.setAlpha(alpha);
        }
        final RectF rectF = new RectF(position.x,
                position.y,
                position.x + size,
                position.y + size);
        canvas.drawBitmap(bitmap, null, rectF, paint);
    }
}
