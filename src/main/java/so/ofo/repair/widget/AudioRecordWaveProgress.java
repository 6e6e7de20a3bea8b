/*
 * A custom view that draws, in this order, a filled inner circle, a thin full background ring
 * under a thick progress arc, and two colour waves clipped to the inner circle. XML attributes
 * supply the colours, sizes, wave count and animation times. onSizeChanged derives the centre,
 * radius, ring bounds and wave points, then builds two infinite linear animators that slide the
 * waves by 0 to 2 × radius and request a redraw on every frame. The animators are only built
 * there; setPaused(false) starts them and setPaused(true) cancels them. The arc's sweep is
 * recordAudioTime over maxValue. Detaching cancels the running animators, and reattaching with a
 * known size rebuilds them.
 */
package so.ofo.repair.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenvevel.pandora.utils.common.ScreenUtils;

import so.ofo.repair.R;
import so.ofo.repair.util.MiscUtil;

/**
 * 带进度圆环的波浪控件
 */
public class AudioRecordWaveProgress extends View {
  private static final String TAG = AudioRecordWaveProgress.class.getSimpleName();

  // 默认参数值
  public static final int DEFAULT_SIZE     = 202;
  public static final int DEFAULT_MARGIN = 30;

  /**
   * These fallbacks are passed to getDimension, which returns a default unconverted, so they act
   * as pixels rather than dp.
   */
  public static final int DEFAULT_WAVE_HEIGHT    = 40;
  public static final int DEFAULT_CIRCLE_WIDTH    = 15;

  public static final int  DEFAULT_HINT_SIZE     = 15;
  public static final int  DEFAULT_MAX_VALUE     = 100;
  public static final int  DEFAULT_VALUE         = 0;
  public static final int  DEFAULT_ANIM_TIME     = 1000;
  public static final boolean DEFAULT_ANTI_ALIAS   = true;
  /**
   * The progress ring is drawn on a canvas rotated by this many degrees, so an arc starting at 0
   * degrees begins at the top instead of the right.
   */
  public static final int  START_ANGLE         = 270;
  public static final int FULL_CIRCLE_DEGREES = 360;

  // 波线相关常量
  public static final int WAVE_SEGMENTS   = 8;
  /**
   * Serves as the start angle of the progress arc, not as an array index.
   */
  private static final int START_INDEX     = 0;
  private static final int DEFAULT_WAVE_NUM = 1;

  private Paint      wavePaint;
  private TextPaint  hintPaint;
  private Paint      valuePaint;
  private Paint      circlePaint;

  private Paint      solidCirclePaint;

  /**
   * DEFAULT_SIZE dp converted to pixels. This is the size the view asks for when the parent does
   * not fix one.
   */
  private int        defaultSize;

  // 圆心坐标及半径
  private Point center;
  //内圆边距
  private float edgeInset;
  //圆环半径
  private float radius;
  private float innerRadius;
  // 圆圈外接矩形
  private RectF circleRect;
  // 圆环宽度
  private float circleWidth;
  private int circleColor;
  private int bgCircleColor;

  private int darkWaveColor;
  private int lightWaveColor;

  private int solidCircleColor;

  /**
   * Read from XML and copied into recordAudioTime on each size change; only recordAudioTime drives
   * the arc.
   */
  private int value;
  private int recordAudioTime;
  /**
   * Divisor of the arc sweep, so it must not be zero by the time the view draws.
   */
  private int maxValue;
  private int hintColor;
  private float valueSize;
  private float hintSize;
  /**
   * Sets how far the wave line sits below the centre in drawWave; a larger value raises the wave.
   * It is ignored when lockWave is set.
   */
  private float waveHeightPercent = 0.45f;
  /**
   * Amplitude in pixels: the crest and trough control points sit this far above and below the wave
   * line.
   */
  private float waveHeight;

  private boolean antiAlias;
  //是否锁定波浪高度
  private boolean lockWave;
  //光波方向
  private boolean lightWaveDirect;

  private int valueColor;

  /**底部深色浪线坐标**/
  private Point[] darkWavePoints;
  /**底部浅色浪线坐标**/
  private Point[] lightWavePoints;

  /**
   * Three variables to compute the points of the wave.
   */
  private int centerIndex;
  /**用于计算圆点的数量**/
  private int pointCount;

  /**
   * Number of whole waves across the diameter; pointCount becomes 8 × waveNum + 1.
   */
  private int waveNum;

  /**
   * useful to drawing the wave, all wave drawing is translate by this variable
   */
  private float darkWaveOffset;

  /**
   * The light wave's current shift, 0 to 2 × radius, written by its animator. drawLightWave
   * negates it when lightWaveDirect is true.
   */
  private float lightWaveOffset;
  /**
   * This Path is for drawing the wave,
   */
  private Path wavePath;

  /**
   * clip the wave by the path shape
   */
  private Path clipPath;

  private CharSequence hint;

  private ValueAnimator idleAnimator;

  /**
   * Milliseconds for the dark wave to slide one full 2 × radius cycle.
   */
  private long darkWaveAnimTime;

  private long lightWaveAnimTime;

  /**
   * Built in onSizeChanged and on reattach. It is null after a detach that cancelled it while it
   * was running.
   */
  private ValueAnimator darkWaveAnimator;

  private ValueAnimator lightWaveAnimator;

  /**
   * This is the only constructor, so code that creates the view must pass an AttributeSet.
   */
  public AudioRecordWaveProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * The order matters: the paints read the colours and sizes that loadAttributes stores, so
   * attributes must be loaded first.
   */
  private void init(Context context, AttributeSet attrs) {
    defaultSize = ScreenUtils.dpToPxInt(context, DEFAULT_SIZE);
    circleRect = new RectF();
    center = new Point();
    loadAttributes(context, attrs);
    initPaints();
    initPaths();
  }

  private void loadAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RepairWaveProgress);
    antiAlias = a.getBoolean(R.styleable.RepairWaveProgress_repair_antiAlias, DEFAULT_ANTI_ALIAS);
    darkWaveAnimTime = a.getInt(R.styleable.RepairWaveProgress_repair_darkWaveAnimTime, DEFAULT_ANIM_TIME);
    lightWaveAnimTime = a.getInt(R.styleable.RepairWaveProgress_repair_lightWaveAnimTime, DEFAULT_ANIM_TIME);
    maxValue = a.getInt(R.styleable.RepairWaveProgress_repair_maxValue, DEFAULT_MAX_VALUE);
    value = a.getInt(R.styleable.RepairWaveProgress_repair_value, DEFAULT_VALUE);
    valueSize = a.getDimension(R.styleable.RepairWaveProgress_repair_valueSize, 8);
    valueColor = a.getColor(R.styleable.RepairWaveProgress_repair_valueColor, Color.WHITE);
    hint = a.getString(R.styleable.RepairWaveProgress_repair_hint);
    hintColor = a.getColor(R.styleable.RepairWaveProgress_repair_hintColor, Color.BLACK);
    hintSize = a.getDimension(R.styleable.RepairWaveProgress_repair_hintSize, DEFAULT_HINT_SIZE);
    circleWidth = a.getDimension(R.styleable.RepairWaveProgress_repair_circleWidth, DEFAULT_CIRCLE_WIDTH);
    circleColor = a.getColor(R.styleable.RepairWaveProgress_repair_circleColor, Color.parseColor("#FFFFDC00"));
    bgCircleColor = a.getColor(R.styleable.RepairWaveProgress_repair_bgCircleColor, Color.parseColor("#99CECECE"));
    solidCircleColor = a.getColor(R.styleable.RepairWaveProgress_repair_solideCircleColor, Color.parseColor("#FF6E19FF"));
    waveHeight = a.getDimension(R.styleable.RepairWaveProgress_repair_waveHeight, DEFAULT_WAVE_HEIGHT);
    waveNum = a.getInt(R.styleable.RepairWaveProgress_repair_waveNum, DEFAULT_WAVE_NUM);
    darkWaveColor = a.getColor(R.styleable.RepairWaveProgress_repair_darkWaveColor, getResources().getColor(android.R.color.holo_blue_dark));
    lightWaveColor = a.getColor(R.styleable.RepairWaveProgress_repair_lightWaveColor, getResources().getColor(android.R.color.holo_green_light));
    // Any value other than 1 makes lightWaveDirect false; the default of 1 makes it true.
    lightWaveDirect = (a.getInt(R.styleable.RepairWaveProgress_repair_lightWaveDirect, 1) == 1);
    lockWave = a.getBoolean(R.styleable.RepairWaveProgress_repair_lockWave, false);
    // edgeInset is fixed at 13 dp rather than read from XML. It shrinks the solid circle and the
    // wave clip to sit inside the ring.
    edgeInset = ScreenUtils.dpToPxInt(context, 13);
    // recycle must come after the last read from the TypedArray.
    a.recycle();
  }

  private void initPaints() {
    hintPaint = new TextPaint();
    hintPaint.setAntiAlias(antiAlias);
    hintPaint.setTextSize(hintSize);
    hintPaint.setColor(hintColor);
    hintPaint.setTextAlign(Paint.Align.CENTER);

    circlePaint = new Paint();
    circlePaint.setAntiAlias(antiAlias);
    // One paint serves both the background ring and the progress arc; drawProgressRing resets its
    // colour and stroke width before each arc. The round cap rounds the arc's ends.
    circlePaint.setStyle(Paint.Style.STROKE);
    circlePaint.setStrokeCap(Paint.Cap.ROUND);

    solidCirclePaint = new Paint();
    // The solid circle is always antialiased, whatever the antiAlias attribute says.
    solidCirclePaint.setAntiAlias(true);
    solidCirclePaint.setStyle(Paint.Style.FILL);
    solidCirclePaint.setColor(solidCircleColor);

    wavePaint = new Paint();
    wavePaint.setAntiAlias(antiAlias);
    wavePaint.setStyle(Paint.Style.FILL);

    valuePaint = new Paint();
    valuePaint.setTextAlign(Paint.Align.CENTER);
    valuePaint.setAntiAlias(antiAlias);
    valuePaint.setColor(valueColor);
    valuePaint.setTextSize(valueSize);
  }

  private void initPaths() {
    clipPath = new Path();
    wavePath = new Path();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Replaces the size from super. EXACTLY uses the spec size, AT_MOST caps defaultSize at the
    // spec, and UNSPECIFIED uses defaultSize.
    setMeasuredDimension(MiscUtil.resolveSize(widthMeasureSpec, defaultSize),
        MiscUtil.resolveSize(heightMeasureSpec, defaultSize));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
    // The radius of the ring's centre line is half the smaller padded side minus two ring widths,
    // using integer division. For example, a 202 px square with no padding and width 15 gives
    // min(172, 172) / 2 = 86.
    radius = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (int) circleWidth * 2,
        getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (int) circleWidth * 2) / 2;
    center.x = getMeasuredWidth() / 2;
    center.y = getMeasuredHeight() / 2;
    // circleRect follows the middle of the stroke, radius plus half the ring width from the
    // centre. With 86 and 15 it reaches 93.5 px on each side.
    circleRect.left = center.x - radius - circleWidth / 2;
    circleRect.top = center.y - radius - circleWidth / 2;
    circleRect.right = center.x + radius + circleWidth / 2;
    circleRect.bottom = center.y + radius + circleWidth / 2;

    Log.d(TAG, "onSizeChanged: 控件大小 = (" + getMeasuredWidth() + ", " + getMeasuredHeight() + ")"
        + ";圆心坐标 = " + center.toString()
        + ";圆半径 = " + radius
        + ";圆的外接矩形 = " + circleRect.toString());

    // 计算底部浪线坐标
    computeWaves();
    // Resets recordAudioTime to the XML value on every size change, so progress set earlier is
    // overwritten here.
    setRecordAudioTime(value);
    // Creates a new animator only where one is missing or not running, so a running pair keeps the
    // 2 × radius range from the earlier size.
    initAnimators();
  }

  /**
   * Compute the points of the waves, the waves are arc
   */
  private void computeWaves() {
    // With waveNum 1 and radius 86 this gives waveWidth 172, pointCount 9 and centerIndex 4.
    float waveWidth = radius * 2 / waveNum;
    pointCount = WAVE_SEGMENTS * waveNum + 1;
    centerIndex = (pointCount) / 2;

    darkWavePoints = buildWavePoints(false, waveWidth);
    // The light wave gets a negative width, so its points run leftward from its start point.
    lightWavePoints = buildWavePoints(lightWaveDirect, -waveWidth);

  }

  /**
   * Builds pointCount points around the line y = center.y. Index centerIndex sits on the ring's
   * left edge, or on its right edge when direct is true. Each group of four after it adds one
   * whole wave of waveWidth: a crest control point, a crossing, a trough control point and a
   * crossing. In total, waveNum waves span the 2 × radius diameter. The points before centerIndex
   * come from those after it with y reflected about the line, which gives a run of waves outside
   * the circle that the offset can slide into view.
   */
  private Point[] buildWavePoints(boolean direct, float waveWidth) {
    Point[] points = new Point[pointCount];
    points[centerIndex] = new Point((int) (center.x + (direct ? radius : -radius)), center.y);
    for (int i = centerIndex + 1; i < pointCount; i += 4) {
      // i / 4 - waveNum counts the waves already laid. With waveNum 1, radius 86 and centre x 101,
      // the loop runs once with i = 5 and startX = 15, so points 5 to 8 get x values of 58, 101,
      // 144 and 187.
      float startX = points[centerIndex].x + (i / 4 - waveNum) * waveWidth;
      points[i] = new Point((int) (startX + waveWidth / 4), (int) (center.y - waveHeight));
      points[i + 1] = new Point((int) (startX + waveWidth / 2), center.y);
      points[i + 2] = new Point((int) (startX + waveWidth * 3 / 4), (int) (center.y + waveHeight));
      points[i + 3] = new Point((int) (startX + waveWidth), center.y);
    }

    for (int i = 0; i < centerIndex; i++) {
      // A factor of 2 mirrors x about the centre point when direct is true. Otherwise x is the
      // centre point's x minus its partner's x; for the dark wave with i = 0 that is 15 - 187 =
      // -172.
      int x = (direct ? 2 : 1) * points[centerIndex].x - points[pointCount - i - 1].x;
      int y = points[centerIndex].y * 2 - points[pointCount - i - 1].y;
      points[i] = new Point(x, y);
    }

    // With direct true, the light wave is laid out right to left. Reversing puts its points in
    // ascending x order, like the dark wave's.
    if (direct) {
      points = MiscUtil.reverseArray(points);
    }
    return points;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The call order sets the stacking: the solid circle goes under the ring, and the light wave
    // under the dark wave.
    drawSolidCircle(canvas);
    drawProgressRing(canvas);
    drawLightWave(canvas);
    drawDarkWave(canvas);
  }

  private void drawSolidCircle(Canvas canvas) {
    canvas.save();
    // The radius is the same as the wave clip's, so the waves fill exactly this disc.
    canvas.drawCircle(center.x, center.y, radius - edgeInset, solidCirclePaint);
    canvas.restore();
  }

  private void drawProgressRing(Canvas canvas) {
    canvas.save();
    canvas.rotate(START_ANGLE, center.x, center.y);

    // Integer degrees, multiplied before dividing. For example, recordAudioTime 25 with maxValue
    // 100 gives 90.
    int sweepAngle = (recordAudioTime * FULL_CIRCLE_DEGREES) / maxValue;
    // 画背景圆
    circlePaint.setColor(bgCircleColor);
    circlePaint.setStrokeWidth(1);
    // A full 360 degree sweep with a 1 px stroke, so the start angle makes no difference here.
    canvas.drawArc(circleRect, -90, FULL_CIRCLE_DEGREES, false, circlePaint);
    // 画进度圆环
    circlePaint.setColor(circleColor);
    circlePaint.setStrokeWidth(circleWidth);
    // START_INDEX 0 plus the 270 degree rotation starts the progress arc at the top, and it grows
    // clockwise.
    canvas.drawArc(circleRect, START_INDEX, sweepAngle, false, circlePaint);
    canvas.restore();
  }

  private void drawDarkWave(Canvas canvas) {
    wavePaint.setColor(darkWaveColor);
    drawWave(canvas, wavePaint, darkWavePoints, darkWaveOffset);
  }

  private void drawLightWave(Canvas canvas) {
    wavePaint.setColor(lightWaveColor);
    // Negated when lightWaveDirect is true, so the light wave slides left while the dark wave
    // slides right by darkWaveOffset.
    drawWave(canvas, wavePaint, lightWavePoints, lightWaveDirect ? -lightWaveOffset : lightWaveOffset);
  }

  /**
   * Draw ths wave
   *
   * @param canvas: 用来绘制波浪的画布
   * @param waveOffset: 波的偏移值
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void drawWave(Canvas canvas, Paint wavePaint, Point[] points, float waveOffset) {
    clipPath.reset();
    wavePath.reset();
    // The downward shift of the wave line. It is 0 under lockWave; otherwise, with radius 86,
    // edgeInset 13 and 0.45, it is 86 - 2 × 73 × 0.45 = 20.3 px below the centre.
    float top = lockWave ? 0 : radius - 2 * (radius - edgeInset) * waveHeightPercent;
    wavePath.moveTo(points[0].x + waveOffset, points[0].y + top);
    // Each quadTo uses an odd point as its control point and the next even point as its end. With
    // pointCount = 8n + 1, the last pair ends exactly on the final index.
    for (int i = 1; i < pointCount; i += 2) {
      wavePath.quadTo(
          points[i].x + waveOffset, points[i].y + top,
          points[i + 1].x + waveOffset, points[i + 1].y + top);
    }
    // The closing edges drop from the unshifted array ends to near the circle's bottom, so
    // everything under the wave line is filled.
    wavePath.lineTo(points[pointCount - 1].x, center.y + radius);
    wavePath.lineTo(points[0].x, center.y + radius - edgeInset);
    wavePath.close();
    // Intersecting with the inner circle keeps only the wave area inside it. Below KitKat, Path.op
    // is not called, and the whole inner circle is drawn in the wave colour.
    clipPath.addCircle(center.x, center.y, radius - edgeInset, Path.Direction.CW);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      clipPath.op(wavePath, Path.Op.INTERSECT);
    }
    canvas.drawPath(clipPath, wavePaint);
  }


  private void calcHintBaseline(Canvas canvas) {
    float baseline = center.y - (valuePaint.descent() - valuePaint.ascent()) / 2;
  }

  public float getMaxValue() {
    return maxValue;
  }

  /**
   * Does not invalidate; the new maximum shows on the next redraw.
   */
  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  public int getValue() {
    return value;
  }

  /**
   * Does not invalidate either; the arc updates on the next redraw, such as one posted by a
   * running wave animator.
   */
  public void setRecordAudioTime(int recordAudioTime) {
    this.recordAudioTime = recordAudioTime;
  }

  public int getRecordAudioTime() {
    return recordAudioTime;
  }

  /**
   * Read only inside drawWave, so the new level shows on the next frame.
   */
  public void setWaveHeightPercent(float waveHeightPercent) {
    this.waveHeightPercent = waveHeightPercent;
  }

  private void initAnimators() {
    initLightWaveAnimator();
    initDarkWaveAnimator();
  }

  private void cancelAnimators() {
    // Only a running animator is cancelled, stripped of its update listeners and set to null; a
    // stopped one is left as it is.
    if (darkWaveAnimator != null && darkWaveAnimator.isRunning()) {
      darkWaveAnimator.cancel();
      darkWaveAnimator.removeAllUpdateListeners();
      darkWaveAnimator = null;
    }
    if (lightWaveAnimator != null && lightWaveAnimator.isRunning()) {
      lightWaveAnimator.cancel();
      lightWaveAnimator.removeAllUpdateListeners();
      lightWaveAnimator = null;
    }
  }

  private void initLightWaveAnimator() {
    if (lightWaveAnimator == null || !lightWaveAnimator.isRunning()) {
      // Slides over one diameter, the width of the waves inside the circle, at constant speed for
      // lightWaveAnimTime ms per cycle, repeating without end.
      lightWaveAnimator = ValueAnimator.ofFloat(0, 2 * radius);
      lightWaveAnimator.setDuration(lightWaveAnimTime);
      lightWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
      lightWaveAnimator.setInterpolator(new LinearInterpolator());
      lightWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          // Each frame stores the offset and posts a redraw, which also refreshes the progress
          // arc.
          lightWaveOffset = (float) valueAnimator.getAnimatedValue();
          postInvalidate();
        }
      });
      lightWaveAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          // Start and cancel both reset the offset to 0, so after a pause the next draw shows the
          // wave in its starting position.
          lightWaveOffset = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          lightWaveOffset = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
    }
  }

  private void initDarkWaveAnimator() {
    if (darkWaveAnimator == null || !darkWaveAnimator.isRunning()) {
      // Mirrors the light animator but uses darkWaveAnimTime and writes darkWaveOffset.
      darkWaveAnimator = ValueAnimator.ofFloat(0, 2 * radius);
      darkWaveAnimator.setDuration(darkWaveAnimTime);
      darkWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
      darkWaveAnimator.setInterpolator(new LinearInterpolator());
      darkWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          darkWaveOffset = (float) valueAnimator.getAnimatedValue();
          // postInvalidate lets the redraw request come from whichever thread runs the animator
          // callback.
          postInvalidate();
        }
      });
      darkWaveAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          darkWaveOffset = 0;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          darkWaveOffset = 0;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
    }
  }

  /**
   * Depends on onSizeChanged having built both animators. Pausing cancels both, which resets both
   * offsets to 0; resuming starts both only when neither is running.
   */
  public void setPaused(boolean paused) {
    if (darkWaveAnimator == null && lightWaveAnimator == null) {
      return;
    }
    if (paused) {
      darkWaveAnimator.cancel();
      lightWaveAnimator.cancel();
    } else {
      if (!darkWaveAnimator.isRunning() && !lightWaveAnimator.isRunning()) {
        darkWaveAnimator.start();
        lightWaveAnimator.start();
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Animators dropped on detach are rebuilt when the view keeps a size from an earlier layout.
    if (getWidth() != 0 || getHeight() != 0) {
      initAnimators();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the running wave animators on detach, so their listeners no longer post redraws for
    // this view.
    cancelAnimators();
    if (idleAnimator != null && idleAnimator.isRunning()) {
      idleAnimator.cancel();
      idleAnimator.removeAllUpdateListeners();
      idleAnimator = null;
    }
  }
}
