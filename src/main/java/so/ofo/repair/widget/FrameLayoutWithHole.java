/*
 * Draws a translucent overlay with a transparent circle cut out of it, edged by a solid ring and
 * ringed by a dashed one, both in the same colour. Constructors collect the colour, centre, radius
 * and vertical offset, taking sizes in dp, and init then turns them into pixels, fills in defaults
 * and allocates a screen-sized offscreen bitmap with an erasing paint. Each onDraw rebuilds that
 * bitmap from scratch and copies it onto the view's canvas at its top-left corner.
 */
package so.ofo.repair.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import so.ofo.repair.R;

/**
 * 具有镂空圆圈的FrameLayout
 */
public class FrameLayoutWithHole extends FrameLayout {

    /**
     * 圆心坐标
     */
    private float rx;
    private float ry;
    /**
     * 圆半径
     */
    private float radius;
    /**
     * 外层背景颜色
     */
    private int backgroundColor = Color.parseColor("#55000000");
    /**
     * 屏幕density值
     */
    private float density;
    //距离中心点y方向的偏移量,默认为0
    private float centerOffsetY=0;
    /**
     * Uses the CLEAR transfer mode, so drawing with it erases pixels to transparent instead of
     * painting them white.
     */
    private Paint paint;
    /**
     * Offscreen buffer that all drawing goes to, so CLEAR cuts the hole into the overlay alone and
     * not into whatever the view's own canvas already holds.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Context context;

    public FrameLayoutWithHole(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.repair_frame_layout_with_hole);
        // A missing colour keeps the default already held by the field.
        backgroundColor = typedArray.getColor(R.styleable.repair_frame_layout_with_hole_repair_background_color, backgroundColor);
        // The radius, centre and offset are read as dp; a 0 here tells init to use its default.
        radius = typedArray.getFloat(R.styleable.repair_frame_layout_with_hole_repair_hole_radius, 0);
        rx = typedArray.getFloat(R.styleable.repair_frame_layout_with_hole_repair_radius_x, 0);
        ry = typedArray.getFloat(R.styleable.repair_frame_layout_with_hole_repair_radius_y, 0);
        centerOffsetY=typedArray.getFloat(R.styleable.repair_frame_layout_with_hole_repair_center_offset_y,0);
        // init must run after the attributes are read, because it scales them by density and
        // replaces zeros with defaults.
        init(null, 0);
        typedArray.recycle();
    }

    /**
     * This constructor and the next read no attributes, so init falls back to a hole at the screen
     * centre with a 150 dp radius.
     */
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(null, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init(null, 0);
    }

    /**
     * 构造器
     */
    public FrameLayoutWithHole(Context context, int backgroundColor, int radius, int rx, int ry) {
        // this(context) does not run init, so the single init call below sees the given values and
        // also treats them as dp.
        this(context);
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.rx = rx;
        this.ry = ry;
        init(null, 0);
    }

    /**
     * 初始化成员变量
     */
    private void init(AttributeSet attrs, int defStyle) {
        // FrameLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        Point point = new Point();
        point.x = context.getResources().getDisplayMetrics().widthPixels;
        point.y = context.getResources().getDisplayMetrics().heightPixels;
        // Only given values are scaled; the fallbacks are already pixels. With density 3 on a
        // 1080x1920 screen and no attributes: rx becomes 540, ry 960 minus 3 times the offset, and
        // radius 150 becomes 450.
        rx=rx*density;
        ry=ry*density;
        rx = rx != 0 ? rx : point.x / 2;
        // The offset applies only to the fallback, so an explicit ry ignores centerOffsetY.
        ry = ry != 0 ? ry : point.y / 2 - centerOffsetY * density;
        radius = radius != 0 ? radius : 150;
        radius = radius * density;
        // The buffer matches the display size, not the view's size, and is drawn at 0,0, so the
        // centre coordinates are relative to the view's top-left corner.
        bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 绘制背景色并挖出镂空的圆
     *
     * @param canvas 画板
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing first stops the translucent colour from stacking darker on each redraw.
        bitmap.eraseColor(Color.TRANSPARENT);
        this.canvas.drawColor(backgroundColor);
        // Order matters: the hole is cleared after the fill, and both rings are drawn after it so
        // they stay visible around its edge.
        this.canvas.drawCircle(rx, ry, radius, paint);
        drawOuterRing();
        drawDashedRing();
        //最后绘制到屏幕上的bitmap
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * 绘制镂空边缘的圈
     */
    private void drawOuterRing() {
        // The stroke is centred on the hole's edge, so half of its 8-pixel width falls inside the
        // hole; widths here are raw pixels, not scaled by density.
        Paint outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        //外圈的线宽
        outerPaint.setStrokeWidth(8f);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(getResources().getColor(R.color.repair_color_f3d321));
        canvas.drawCircle(rx, ry, radius, outerPaint);
    }

    /**
     * 绘制外圈虚线
     */
    private void drawDashedRing() {
        Paint innerPaint = new Paint();
        //防止锯齿效应
        innerPaint.setAntiAlias(true);
        // This ring sits 20 pixels outside the hole, also unscaled by density.
        innerPaint.setStrokeWidth(12f);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(getResources().getColor(R.color.repair_color_f3d321));
        //虚线长度90f,间隔66f,再次长度66f,间隔90f
        PathEffect effects = new DashPathEffect(new float[]{90f, 66f, 66f, 90f}, 30);
        // The dash pattern repeats every 90 + 66 + 66 + 90 = 312 pixels along the circle and
        // starts 30 pixels into the pattern.
        innerPaint.setPathEffect(effects);
        canvas.drawCircle(rx, ry, radius + 20, innerPaint);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Setters take pixel values, since init has already done the dp scaling.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRx() {
        return rx;
    }

    public void setRx(float rx) {
        this.rx = rx;
    }

    public float getRy() {
        return ry;
    }

    public void setRy(float ry) {
        this.ry = ry;
    }

}
