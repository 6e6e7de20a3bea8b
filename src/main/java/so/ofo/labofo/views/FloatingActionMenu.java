/*
 * A custom view group that shows a main button in its bottom-right corner and, when opened, a
 * column of icon buttons with text labels stacked above it, with staggered animations in and out.
 * The first child added becomes the main button, and tapping it toggles the menu. setMenuItems
 * rebuilds the icon/label pairs, which are kept in two parallel lists matched by index. onLayout
 * stacks the pairs upward from the main button and applies the collapsed or expanded look. open
 * and close flip isExpanded at once and start a rebuilt AnimatorSet whose listener holds the
 * animating flag, so further toggles are ignored until that set ends or is cancelled.
 */
package so.ofo.labofo.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

/**
 * 浮动按钮菜单
 */
public class FloatingActionMenu extends ViewGroup {

    /**
     * 菜单按钮动画的播放时间
     */
    private int openButtonDuration = 100;
    /**
     * Milliseconds; when closing, the icon at index i actually runs for i*100 plus this value, so
     * icons farther up take longer.
     */
    private int closeButtonDuration = 200;

    /**
     * 菜单标签淡入淡出时间
     */
    private int openLabelDuration = 100;
    private int closeLabelDuration = 100;
    /**
     * 菜单按钮依次展现的间隔时间
     */
    private int openButtonStep = 40;
    private int closeButtonStep = 40;
    /**
     * 标签依次展现的间隔时间
     */
    private int openLabelStep = 40;
    private int closeLabelStep = 40;

    /**
     * Rebuilt on every open and close, so changes to the timing setters take effect at the next
     * toggle; reset cancels whatever set is held here.
     */
    private AnimatorSet menuAnimator = new AnimatorSet();
    /**
     * Set true when the menu animator starts and false when it ends or is cancelled; toggle, open
     * and close do nothing while it is true.
     */
    private boolean animating = false;
    /**
     * Flipped before the animation runs, so it reports the target state rather than what is
     * currently on screen.
     */
    private boolean isExpanded;
    private OnMenuToggleListener menuToggleListener;
    private OnMenuItemClickListener itemClickListener;
    /**
     * Checked only by the gesture detector, together with isExpanded, to decide whether a
     * background tap is taken.
     */
    private boolean clickable = true;
    /**
     * Vertical gap in pixels above each icon, including the gap between the main button and the
     * first icon.
     */
    private int itemSpacing = 20;
    /**
     * Extra pixels added to the left side of each label's layout box, between the label text and
     * its icon.
     */
    private int labelSpacing = 20;
    /**
     * Index 0 is shown on the main button after opening and index 1 after closing; any array that
     * does not have exactly two entries leaves the image unchanged.
     */
    private int[] menuButtonDrawables = {R.drawable.report_button_img, R.drawable.tiny_fab_right_ripple};

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    /**
     * Reads attributes by their position in R.styleable.FloatingActionMenu, so the indices used
     * here must follow the order in which the attributes are declared. Any attribute left unset
     * keeps the same default as the field initializer.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.FloatingActionMenu, 0, 0);
            if (attr != null) {
                // 按属性数组中的下标读取
                openButtonDuration = attr.getInt(0, 100);
                closeButtonDuration = attr.getInt(1, 200);
                openButtonStep = attr.getInt(4, 40);
                closeButtonStep = attr.getInt(5, 40);
                openLabelDuration = attr.getInt(2, 100);
                closeLabelDuration = attr.getInt(3, 100);
                openLabelStep = attr.getInt(6, 40);
                closeLabelStep = attr.getInt(7, 40);
                // Dimension attributes are converted to whole pixels, so XML values in dp follow
                // the screen density.
                labelSpacing = attr.getDimensionPixelSize(9, 20);
                itemSpacing = attr.getDimensionPixelSize(8, 20);
                // The TypedArray is returned to the system here and must not be read after this
                // call.
                attr.recycle();
            }
        }
    }

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false when the menu is collapsed lets the touch pass through this view, so
            // only taps on the open menu's background are claimed.
            return clickable && isExpanded;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap anywhere not handled by a child collapses the open menu.
            close();
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach this view itself, not its buttons or labels, are routed through the
        // detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Parallel lists: the label at index i belongs to the icon at index i. Index 0 is laid out
     * closest to the main button.
     */
    private ArrayList<ImageView> itemViews = new ArrayList<>();
    private ArrayList<TextView> labelViews = new ArrayList<>();
    private ImageView mainButton;

    /**
     * Moves the main button to the end of the child list so it is drawn above the icons, which
     * shrink onto it when collapsed.
     */
    @Override
    protected void onFinishInflate() {
        bringChildToFront(mainButton);
        super.onFinishInflate();
    }

    /**
     * 新建按钮和标签
     */
    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        // Replaces every pair with new ones in list order, then moves the main button back to the
        // front so it is drawn last.
        clearMenu();
        for (MenuItem item : menuItems) {
            addMenuItem(item);
        }
        // Without this, newly added icons would be drawn over the main button.
        bringChildToFront(mainButton);
    }

    /**
     * 清除按钮和标签视图.
     */
    public void clearMenu() {
        // Needs the main button to have been added already, because it is put back after all
        // children are removed.
        labelViews.clear();
        itemViews.clear();
        removeAllViews();

        // 把主按钮添加回来
        addView(mainButton);
    }

    /**
     * 新建一个按钮和标签
     *
     * @param item MenuItem to add to FloatingActionMenu
     */
    public void addMenuItem(MenuItem item) {

        // One layout-params object is shared by the icon and the label of this pair.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ItemClickListener listener = new ItemClickListener(item.itemId);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        // Only a resource id above zero is used. Otherwise a non-empty URL is loaded with Picasso,
        // and when both are missing the icon stays empty.
        if (item.iconResId > 0) {
            // 如果有资源id，就用资源id
            imageView.setImageResource(item.iconResId);
        } else if (!TextUtils.isEmpty(item.iconUrl)) {
            // 否则，就用图片地址
            Picasso.with(OfoApp.getContext()).load(Uri.parse(item.iconUrl)).into(imageView);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView);
        itemViews.add(imageView);

        TextView labelView = new TextView(getContext());
        labelView.setLayoutParams(layoutParams);
        labelView.setTextColor(getContext().getResources().getColor(R.color.black));
        labelView.setText(item.title);
        // Padding is a third of the text size in pixels; for example, 42 px text gives 14 px on
        // every side.
        Integer labelPadding = (int) labelView.getTextSize() / 3;
        labelView.setPadding(labelPadding, labelPadding, labelPadding, labelPadding);
        addView(labelView);
        labelViews.add(labelView);

        // The icon carries its own label as its tag, so code holding only the icon can reach the
        // label.
        imageView.setTag(labelView);

        // Icon and label share one listener, so tapping either closes the menu and reports the
        // same itemId.
        imageView.setOnClickListener(listener);
        labelView.setOnClickListener(listener);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);

        // 第一个按钮就是主按钮
        if (getChildCount() <= 1) {
            // When the only child is the one just added, it becomes the main button. This holds
            // for the first XML child and for the re-add in clearMenu, so clearMenu also attaches
            // a fresh toggle listener each time.
            mainButton = (ImageView) child;
            mainButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthDesiredSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightDesiredSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 分别测量子view
        measureChild(mainButton, widthMeasureSpec, heightMeasureSpec);
        // Every child is measured with this view's own specs. The main button is one of these
        // children too, so it is measured again here.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        // The width is the widest icon+label pair or the main button, whichever is larger; for
        // example, a 120 px label plus an 80 px icon gives 200.
        int desiredWidth = getMaxChildWidth();
        int desiredHeight = sumChildHeights(getChildCount()) + 20;

        // With any mode other than EXACTLY, 50 px is added to the content width, so the 200 px
        // example is measured as 250.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthDesiredSize : desiredWidth + 50;
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightDesiredSize : desiredHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Adds the height of every child (icons, labels and the main button), and onMeasure then adds
     * 20 px.
     */
    private int sumChildHeights(int childCount) {
        int sum = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            sum += child.getMeasuredHeight();
        }
        return sum;
    }

    /**
     * The indices of the two lists must line up, since a label's width is added to the icon at the
     * same position.
     */
    private int getMaxChildWidth() {
        int labelWidth;
        int imageWidth;
        int childWidth = 0;
        for (int i = 0, size = itemViews.size(); i < size; i++) {
            ImageView image = itemViews.get(i);

            TextView label = labelViews.get(i);
            labelWidth = label.getMeasuredWidth();
            imageWidth = image.getMeasuredWidth();
            childWidth = Math.max(childWidth, labelWidth + imageWidth);
        }
        // 同样，主按钮也要算进去
        childWidth = Math.max(mainButton.getMeasuredWidth(), childWidth);
        return childWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions and the collapsed/expanded look are only recomputed when this view's bounds
        // change.
        if (changed) {
            int width = getWidth();
            int height = getHeight();

            // 右边对齐，底部对齐
            int buttonsRight = width - getPaddingRight();
            int buttonsBottom = height - getPaddingBottom();

            // 先放置主按钮
            int mainButtonTop = buttonsBottom - mainButton.getMeasuredHeight();
            mainButton.layout(
                    buttonsRight - mainButton.getMeasuredWidth(),
                    mainButtonTop,
                    buttonsRight,
                    buttonsBottom);

            // nextY is the top edge of the last placed view and moves upward with each pair.
            int nextY = mainButtonTop;

            // 然后，放所有的item按钮
            ImageView img;
            TextView label;
            int childXOffset;
            int childYOffset;
            for (int i = 0, size = itemViews.size(); i < size; i++) {
                img = itemViews.get(i);

                // 布局按键
                childYOffset = nextY - itemSpacing;
                // Example: main button top at 400, an 80 px icon and 20 px spacing give an icon
                // bottom of 380 and a top of 300; the next icon then ends at 280.
                nextY = nextY - img.getMeasuredHeight() - itemSpacing;
                int imageWidth = img.getMeasuredWidth();
                // Half the width difference centres the icon over the main button; for example,
                // 100 px and 80 px give a 10 px inset on each side.
                int margin = (mainButton.getMeasuredWidth() - imageWidth) / 2;
                img.layout(
                        buttonsRight - imageWidth - margin,
                        nextY,
                        buttonsRight - margin,
                        childYOffset);

                // 排放标签
                label = labelViews.get(i);
                // Centres the label vertically on its icon; for example, an 80 px icon and a 40 px
                // label give an offset of 20.
                childYOffset = (img.getMeasuredHeight() - label.getMeasuredHeight()) / 2;
                // The label's right edge touches the icon and its box is widened to the left by
                // labelSpacing.
                label.layout(
                        img.getLeft() - label.getMeasuredWidth() - labelSpacing,
                        img.getTop() + childYOffset,
                        img.getLeft(),
                        img.getTop() + childYOffset + label.getMeasuredHeight());

                // Re-applies the current open or closed look to the new positions, because the
                // collapsed offset depends on where the icon now sits.
                setItemState(img, label);
            }
        }
    }

    /**
     * Sets the final, non-animated look of a pair, matching the end values of the open and close
     * animators.
     */
    private void setItemState(ImageView imageView, TextView labelView) {
        if (!isExpanded) {
            // In the collapsed state the icon is shifted down so its top meets the main button's
            // top, shrunk to nothing and removed from layout.
            imageView.setTranslationY(mainButton.getTop() - imageView.getTop());
            imageView.setScaleX(0);
            imageView.setScaleY(0);
            imageView.setVisibility(View.GONE);

            // The collapsed label sits 14 px lower and is fully transparent, the same start point
            // the open animation uses.
            labelView.setTranslationY(14);
            labelView.setVisibility(View.GONE);
            labelView.setAlpha(0f);
        } else {
            imageView.setTranslationY(0);
            imageView.setScaleX(1);
            imageView.setScaleY(1);
            imageView.setVisibility(View.VISIBLE);

            labelView.setTranslationY(0);
            labelView.setAlpha(1f);
            labelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换开和关的状态
     */
    public void toggle() {
        // Ignored while an animation runs, so a second tap cannot start a competing animation.
        if (animating) {
            return;
        }
        if (!isExpanded) {
            open();
        } else {
            close();
        }
    }

    /**
     * 设置打开/关闭操作的侦听器到对象实例
     */
    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        this.menuToggleListener = listener;
    }

    /**
     * 通过单击事件监听对象实例设置列表项
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 把打开/关闭状态重置为关闭状态
     */
    public void reset() {
        // Cancelling the set runs its listener, which clears the animating flag; the flag is also
        // cleared again below.
        if (menuAnimator != null) {
            menuAnimator.cancel();
            mainButton.clearAnimation();
        }

        // Every pair jumps straight to the collapsed look with no animation.
        isExpanded = false;
        for (int i = 0, size = itemViews.size(); i < size; i++) {
            setItemState(itemViews.get(i), labelViews.get(i));
        }

        animating = false;
    }

    /**
     * 打开菜单
     */
    public boolean open() {
        // Returns false, and does nothing else, if the menu is already open or an animation is
        // running.
        if (!isExpanded && !animating) {
            isExpanded = true;
            animateOpen();
            // The toggle listener is called when the animation has just been started, not when it
            // finishes; OnAnimatorStateChangeListener reports the end.
            if (menuToggleListener != null) {
                menuToggleListener.onMenuToggle(true);
            }
            return true;
        }
        return false;
    }

    /**
     * 关闭菜单
     */
    public boolean close() {
        // The same rule as open: it does nothing and returns false if already closed or while
        // animating.
        if (isExpanded && !animating) {
            isExpanded = false;
            animateClose();
            if (menuToggleListener != null) {
                menuToggleListener.onMenuToggle(false);
            }
            return true;
        }
        return false;
    }

    /**
     * 关闭动画
     */
    private void animateClose() {
        // Stops any running main-button or menu animation before the new set replaces it.
        mainButton.animate().cancel();

        menuAnimator.cancel();
        menuAnimator = new AnimatorSet();
        // One slot per item plus a last slot for the main button's fade.
        AnimatorSet[] animatorSets = new AnimatorSet[itemViews.size() + 1];
        animatorSets[animatorSets.length - 1] = createMainButtonAnimator(false);

        View imageView;
        View labelView;
        AnimatorSet imageAnimator;
        AnimatorSet labelAnimator;
        for (int i = 0, size = itemViews.size(); i < size; i++) {

            imageView = itemViews.get(i);
            imageAnimator = createItemAnimator(imageView, false);
            // Closing goes in list order, nearest icon first. With the defaults, icons 0, 1, 2
            // start at 0, 40 and 80 ms and run for 200, 300 and 400 ms.
            imageAnimator.setDuration(i * 100 + closeButtonDuration);
            imageAnimator.setStartDelay(closeButtonStep * i);

            labelView = labelViews.get(i);
            labelAnimator = createLabelAnimator(labelView, false);
            labelAnimator.setDuration(closeLabelDuration);
            // Labels start after one label duration plus the step: with the defaults, 100, 140 and
            // 180 ms.
            labelAnimator.setStartDelay(closeLabelDuration + closeLabelStep * i);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(imageAnimator, labelAnimator);
            animatorSets[i] = animatorSet;
        }

        // All pairs and the main-button fade start together; their start delays produce the
        // stagger.
        menuAnimator.playTogether(animatorSets);
        menuAnimator.addListener(new MenuAnimatorListener(false));
        menuAnimator.start();
    }

    /**
     * 打开动画
     */
    private void animateOpen() {
        // Cancels the previous set first, so its listener runs before this new set starts.
        menuAnimator.cancel();
        mainButton.animate().cancel();

        menuAnimator = new AnimatorSet();
        AnimatorSet[] animatorSets = new AnimatorSet[itemViews.size() + 1];
        animatorSets[animatorSets.length - 1] = createMainButtonAnimator(true);

        View imageView;
        View labelView;
        AnimatorSet imageAnimator;
        AnimatorSet labelAnimator;
        for (int i = 0, size = itemViews.size(); i < size; i++) {

            // Opening goes in reverse order, so the icon farthest from the main button appears
            // first.
            int inverseIndex = size - 1 - i;

            imageView = itemViews.get(inverseIndex);
            imageAnimator = createItemAnimator(imageView, true);
            imageAnimator.setDuration(openButtonDuration);
            // With three items and the default 40 ms step, icons 2, 1, 0 start at 0, 40 and 80 ms,
            // each running 100 ms.
            imageAnimator.setStartDelay(openButtonStep * i);

            labelView = labelViews.get(inverseIndex);
            labelAnimator = createLabelAnimator(labelView, true);
            labelAnimator.setDuration(openLabelDuration);
            // Labels lag their icons by one label duration: 100, 140 and 180 ms with the defaults.
            labelAnimator.setStartDelay(openLabelDuration + openLabelStep * i);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(imageAnimator, labelAnimator);
            animatorSets[i] = animatorSet;
        }

        menuAnimator.playTogether(animatorSets);
        menuAnimator.addListener(new MenuAnimatorListener(true));
        menuAnimator.start();
    }

    /**
     * ========================================
     * 基本动画配置设置方法
     * ========================================
     */

    public void setCloseButtonDuration(int closeButtonDuration) {
        // The timing setters only store values; they are read when the next open or close
        // animation is built.
        this.closeButtonDuration = closeButtonDuration;
    }

    public void setOpenButtonDuration(int openButtonDuration) {
        this.openButtonDuration = openButtonDuration;
    }

    public void setOpenLabelDuration(int openLabelDuration) {
        this.openLabelDuration = openLabelDuration;
    }

    public void setCloseLabelDuration(int closeLabelDuration) {
        this.closeLabelDuration = closeLabelDuration;
    }

    public void setOpenButtonStep(int openButtonStep) {
        this.openButtonStep = openButtonStep;
    }

    public void setCloseButtonStep(int closeButtonStep) {
        this.closeButtonStep = closeButtonStep;
    }

    public void setOpenLabelStep(int openLabelStep) {
        this.openLabelStep = openLabelStep;
    }

    public void setmCloseLabelStep(int closeLabelStep) {
        this.closeLabelStep = closeLabelStep;
    }

    /**
     * Only used when the array has exactly two entries.
     */
    public void setMenuButtonDrawables(int[] menuButtonDrawables) {
        this.menuButtonDrawables = menuButtonDrawables;
    }

    /**
     * ========================================
     * 动画创建的帮助方法
     * ========================================
     */

    private AnimatorSet createItemAnimator(final View picker, final boolean opening) {

        AnimatorSet animators = new AnimatorSet();

        ObjectAnimator translationY;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator alpha;

        if (opening) {
            // Opening animators give only end values, so they start from whatever setItemState or
            // a cancelled animation left on the view.
            translationY = ObjectAnimator.ofFloat(picker, "translationY", 0f);
            scaleX = ObjectAnimator.ofFloat(picker, "scaleX", 1f);
            scaleY = ObjectAnimator.ofFloat(picker, "scaleY", 1f);
            alpha = ObjectAnimator.ofFloat(picker, "alpha", 1f);
        } else {
            // getY includes the main button's current translation, so the icon shrinks toward
            // where the main button actually appears.
            translationY = ObjectAnimator.ofFloat(picker, "translationY", mainButton.getY() - picker.getTop());
            scaleX = ObjectAnimator.ofFloat(picker, "scaleX", 0f);
            scaleY = ObjectAnimator.ofFloat(picker, "scaleY", 0f);
            alpha = ObjectAnimator.ofFloat(picker, "alpha", 0f);
        }

        // Keeps the view visible and disabled while it animates, then hides it after a close.
        animators.addListener(new ItemVisibilityListener(picker, opening));
        animators.playTogether(translationY, scaleX, scaleY, alpha);

        return animators;
    }

    private AnimatorSet createLabelAnimator(final View picker, final boolean opening) {

        float fromY;
        float toY;
        float toAlpha;

        if (opening) {
            fromY = 14f;
            toY = 0f;
            toAlpha = 1f;
        } else {
            fromY = 0f;
            toY = 14f;
            toAlpha = 0f;
        }

        // Unlike the icons, the label always starts from an explicit 14 px offset (or 0), so a
        // half-finished label jumps to that start value.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(picker, "translationY", fromY, toY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(picker, "alpha", toAlpha);

        AnimatorSet animators = new AnimatorSet();
        animators.addListener(new ItemVisibilityListener(picker, opening));
        animators.playTogether(translationY, alpha);

        return animators;
    }

    private AnimatorSet createMainButtonAnimator(final boolean opening) {

        AnimatorSet animators = new AnimatorSet();

        // The fade out and the fade in each use the ObjectAnimator default duration, since no
        // duration is set on them.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(mainButton, "alpha", 0f);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(mainButton, "alpha", 1f);

        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The image is swapped while the button is fully transparent, between the fade out
                // and the fade in.
                if (menuButtonDrawables.length == 2) {
                    if (opening) {
                        mainButton.setImageResource(menuButtonDrawables[0]);
                    } else {
                        mainButton.setImageResource(menuButtonDrawables[1]);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Sequential, so the fade-in starts only after the fade-out's end callback has swapped the
        // image.
        animators.playSequentially(outAnimator, inAnimator);

        return animators;
    }

    public void setOnAnimatorStateChangeListener(OnAnimatorStateChangeListener animatorStateListener) {
        this.animatorStateListener = animatorStateListener;
    }

    /**
     * Describes one entry; iconResId of zero or less means iconUrl is used for the icon instead.
     */
    public static class MenuItem {

        public String title;
        public int iconResId;
        public int itemId;
        public String iconUrl;

        public MenuItem(String title, int iconResId, int itemId) {
            this(title, iconResId, itemId, null);
        }

        public MenuItem(String title, int iconResId, int itemId, String iconUrl) {
            this.title = title;
            this.iconResId = iconResId;
            this.itemId = itemId;
            this.iconUrl = iconUrl;
        }
    }

    public interface OnMenuToggleListener {

        /**
         * Receives the new state: true for open, false for close.
         */
        void onMenuToggle(boolean opening);

    }

    public interface OnMenuItemClickListener {

        void onMenuItemClick(int itemId);

    }

    /**
     * Start and end callbacks come from MenuAnimatorListener on the whole menu animation set.
     */
    public interface OnAnimatorStateChangeListener {

        void onCloseStart();

        void onCloseEnd();

        void onOpenStart();

        void onOpenEnd();
    }

    /**
     * Can stay null; each callback site checks it before use.
     */
    private OnAnimatorStateChangeListener animatorStateListener;

    /**
     * 显示和隐藏对象监听器
     */
    private class ItemVisibilityListener implements Animator.AnimatorListener {

        private boolean showing;
        private View target;

        public ItemVisibilityListener(View target, boolean opening) {
            this.showing = opening;
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (showing) {
                target.setVisibility(View.VISIBLE);
            }
            // The view is disabled for the whole animation, so a click on an icon or label
            // mid-animation does nothing.
            target.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a closing animation hides the view; the view is enabled again in both
            // directions.
            if (!showing) {
                target.setVisibility(View.GONE);
            }
            target.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private class MenuAnimatorListener implements Animator.AnimatorListener {

        private boolean opening;

        public MenuAnimatorListener(boolean opening) {
            this.opening = opening;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Runs when the set starts, so the animating flag covers every delayed pair inside it.
            animating = true;
            if (animatorStateListener != null) {
                if (opening) {
                    animatorStateListener.onOpenStart();
                } else {
                    animatorStateListener.onCloseStart();
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (animatorStateListener != null) {
                if (opening) {
                    animatorStateListener.onOpenEnd();
                } else {
                    animatorStateListener.onCloseEnd();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Clears the flag on cancel; Android then also calls onAnimationEnd for a cancelled
            // animator.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * 菜单项的点击侦听器
     */
    private class ItemClickListener implements OnClickListener {

        private int itemId;

        public ItemClickListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            // The item's id is reported even when close does nothing because an animation is
            // running.
            close();
            if (itemClickListener != null) {
                itemClickListener.onMenuItemClick(itemId);
            }
        }
    }
}
