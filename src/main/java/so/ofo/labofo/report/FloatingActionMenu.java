/*
 * Builds a floating menu whose first child is a main button; tapping it expands a column of
 * icon-and-label items above it, and tapping it again or tapping elsewhere collapses them. Items
 * are created from entities in addItem and stored in two parallel lists, so index i of itemButtons
 * and itemLabels is one item. onMeasure and onLayout stack the items upward from the main button,
 * and applyItemState gives each item its open or closed look. open and close flip the opened flag,
 * start one AnimatorSet and notify the toggle listener. The animating flag, set by that set's
 * listener, blocks any further open or close until the set ends or is cancelled.
 */
package so.ofo.labofo.report;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.constants.ReportHelper;

public class FloatingActionMenu extends BaseReportActionMenu {
    /**
     * Durations and steps are in milliseconds; a step is the extra start delay added for each item
     * index.
     */
    private static final int DEFAULT_CLOSE_DURATION = 200;
    private static final int DEFAULT_OPEN_STEP = 40;
    private static final int DEFAULT_CLOSE_STEP = 40;
    private static final int DEFAULT_MENU_DURATION = 100;

    private static final int DEFAULT_LABEL_DURATION = 100;

    /**
     * Used as the pixel default for itemVerticalSpacing, and also added unchanged to the measured
     * height in onMeasure.
     */
    public static final int DEFAULT_ITEM_SPACING = 20;

    /**
     * Vertical pixel offset a label sits at while hidden; it slides from here to 0 when opening
     * and back when closing.
     */
    public static final int DEFAULT_LABEL_OFFSET = 14;

    public static final int DEFAULT_LABEL_SPACING = 20;

    /**
     * Assigned in addView when the group holds exactly one child, so it depends on the main button
     * being added first.
     */
    private ImageView mainButton;

    /**
     * Target state, switched as soon as open or close starts, not when the animation ends.
     */
    private boolean opened;

    private int openButtonDuration = DEFAULT_MENU_DURATION;
    private int closeButtonDuration = DEFAULT_CLOSE_DURATION;
    private int openLabelDuration = DEFAULT_MENU_DURATION;
    private int closeLabelDuration = DEFAULT_LABEL_DURATION;
    private int openButtonStep = DEFAULT_OPEN_STEP;
    private int closeButtonStep = DEFAULT_CLOSE_STEP;
    private int openLabelStep = DEFAULT_OPEN_STEP;
    private int closeLabelStep = DEFAULT_CLOSE_STEP;

    /**
     * Replaced by a new set on every open or close; the old set is cancelled first so two sets
     * never drive the same views.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private boolean animating = false;

    /**
     * Starts true and is read only by the gesture detector's onDown.
     */
    private boolean touchEnabled = true;
    private int itemVerticalSpacing = DEFAULT_ITEM_SPACING;
    private int labelHorizontalSpacing = DEFAULT_LABEL_SPACING;
    private int[] menuButtonDrawables = new int[]{R.drawable.icon_report, R.drawable.icon_report};

    /**
     * Lets the empty area of the open menu act as a dismiss target: onDown claims the gesture only
     * while opened, and the tap that follows closes the menu.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning false while closed leaves the touch unconsumed, so it passes to views
            // behind this one.
            return touchEnabled && opened;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            close();
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on item or main button views are handled by their own click listeners; this sees
        // only touches that reach the group itself.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Holds left x at index 0 and top y at index 1 for the main button; null means bottom-right
     * placement inside the padding.
     */
    private int[] customPosition;

    /**
     * Set when items are added or the position changes, so the next layout positions the children
     * even though this view's bounds stay the same.
     */
    private boolean childrenMoved;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attrs, as from code, every timing and spacing keeps its default.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            // Values are read by index into the ReportActionMenu styleable; each getInt falls back
            // to the matching default when the attribute is absent.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ReportActionMenu, 0, 0);
            if (attributes != null) {
                openButtonDuration = attributes.getInt(0, DEFAULT_MENU_DURATION);
                closeButtonDuration = attributes.getInt(1, DEFAULT_CLOSE_DURATION);
                openButtonStep = attributes.getInt(4, DEFAULT_OPEN_STEP);
                closeButtonStep = attributes.getInt(5, DEFAULT_CLOSE_STEP);

                openLabelDuration = attributes.getInt(2, DEFAULT_MENU_DURATION);
                closeLabelDuration = attributes.getInt(3, DEFAULT_LABEL_DURATION);
                openLabelStep = attributes.getInt(6, DEFAULT_OPEN_STEP);
                closeLabelStep = attributes.getInt(7, DEFAULT_CLOSE_STEP);

                // Spacings are read as dimensions and converted to whole pixels; the pixel
                // defaults of 20 are used when unset.
                itemVerticalSpacing = attributes.getDimensionPixelSize(8, DEFAULT_ITEM_SPACING);
                labelHorizontalSpacing = attributes.getDimensionPixelSize(9, DEFAULT_LABEL_SPACING);

                // Recycling returns the TypedArray to the system, so no attribute may be read
                // after this line.
                attributes.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // Moves the main button to the end of the child order so it draws over any item views
        // inflated with it.
        bringChildToFront(mainButton);
        super.onFinishInflate();
    }

    @Override
    public void setMenuItems(ArrayList<ReportHelper.MenuItemEntity> items) {
        // Replaces rather than appends: every old item view is removed before the new ones are
        // added.
        clearItems();
        for(ReportHelper.MenuItemEntity itemEntity : items) {
            addItem(itemEntity);
        }
        // Items were added after the main button, so this puts it back on top of them in drawing
        // order.
        bringChildToFront(mainButton);
    }

    /**
     * Parallel to itemLabels: addItem always appends one button and one label together, so the
     * lists keep equal sizes.
     */
    private ArrayList<ImageView> itemButtons = new ArrayList<>();
    private ArrayList<TextView> itemLabels = new ArrayList<>();

    /**
     * Removing every view and re-adding the main button makes it child 0 again, so addView
     * re-registers it and sets a fresh click listener.
     */
    public void clearItems() {
        itemLabels.clear();
        itemButtons.clear();
        removeAllViews();
        addView(mainButton);
    }

    /**
     * The item id from the entity, not the list index, is what the click listener later reports.
     */
    public void addItem( final ReportHelper.MenuItemEntity entity) {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        OnItemClickListener clickListener = new OnItemClickListener(entity.itemId);

        ImageView itemImage = new ImageView(getContext());
        itemImage.setLayoutParams(params);
        // A positive resource id wins; otherwise subText is parsed as a URI and loaded by Picasso;
        // with neither, the button has no image.
        if (entity.iconResId > 0) {
            itemImage.setImageResource(entity.iconResId);
        } else if (!TextUtils.isEmpty(entity.subText)) {
            Picasso.with(OfoApp.getAppContext()).load(Uri.parse(entity.subText)).into(itemImage);
        }
        itemImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(itemImage);
        itemButtons.add(itemImage);

        TextView itemLabel = new TextView(getContext());
        itemLabel.setLayoutParams(params);
        itemLabel.setTextColor(getContext().getResources().getColor(R.color.black));
        itemLabel.setText(entity.text);

        // Padding is one third of the text size in pixels, truncated: a 42 px text size gives 14
        // px on every side.
        Integer padding = (int) (itemLabel.getTextSize() / 3);
        itemLabel.setPadding(padding, padding, padding, padding);

        addView(itemLabel);
        itemLabels.add(itemLabel);

        // The button's tag holds its label view.
        itemImage.setTag(itemLabel);

        itemImage.setOnClickListener(clickListener);
        itemLabel.setOnClickListener(clickListener);
        // Forces onLayout to place the new views even if this view's bounds do not change.
        childrenMoved = true;
    }

    @Override
    public void addView(@NonNull View child, int index, LayoutParams params) {
        // ViewGroup routes its other addView overloads through this one, so the check below sees
        // inflation, clearItems and addItem alike.
        super.addView(child, index, params);

        // the first child added is the main button
        if(getChildCount() <= 1) {
            // The cast requires the first child to be an ImageView; any other view type throws
            // here.
            mainButton = (ImageView) child;
            mainButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    toggleAnimated();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Measured first because getMaxChildWidth reads its measured width.
        measureChild(mainButton, widthMeasureSpec, heightMeasureSpec);

        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        // Width is the widest item, icon plus label, or the main button if wider.
        int maxWidth = getMaxChildWidth();
        // Height sums every child, buttons and labels alike, plus 20 px: a main button 60 high and
        // two items with 40 px icons and 30 px labels give 60+40+30+40+30+20 = 220.
        int mHeight = sumChildHeights(childrenCount) + DEFAULT_ITEM_SPACING;

        // Outside EXACTLY mode the parent's size is ignored and 50 px is added to the widest
        // child, for example 180 + 50 = 230.
        int realWidth = widthMode == MeasureSpec.EXACTLY ? width : maxWidth + 50;
        int realHeight = heightMode == MeasureSpec.EXACTLY ? height : mHeight;

        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * sum the heights of the first children
     *
     * @param buttonsCount children count
     * @return sum of all heights
     */
    private int sumChildHeights(int buttonsCount) {
        // Counts every child in index order up to buttonsCount, including labels, not only the
        // buttons.
        int height = 0;
        for (int i = 0; i < buttonsCount; i++) {
            View child = getChildAt(i);
            height += child.getMeasuredHeight();
        }
        return height;
    }

    /**
     * get the max width of the main button and of every item with its label
     *
     * @return the widest width
     */
    private int getMaxChildWidth() {

        int max = 0;

        // Relies on itemButtons and itemLabels having the same size, which addItem and clearItems
        // keep.
        int count = itemButtons.size();
        for (int i = 0; i < count; i++) {
            ImageView icon = itemButtons.get(i);
            TextView label = itemLabels.get(i);
            max = Math.max(max, icon.getMeasuredWidth() + label.getMeasuredWidth());
        }

        max = Math.max(mainButton.getMeasuredWidth(), max);

        return max;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are positioned only when this view's bounds change or items or the position
        // changed. Otherwise items move only through translation and scale.
        if (changed || childrenMoved) {
            childrenMoved = false;

            int width = getWidth();
            int height = getHeight();

            int bottom;
            int top;
            int right;
            // A position array shorter than two entries falls back to the default corner, as
            // setPosition already rejects those.
            if(customPosition == null || customPosition.length <= 1) {
                bottom = height - getPaddingBottom();
                top = bottom - mainButton.getMeasuredHeight();
                right = width - getPaddingRight();

                // layout the main button
                mainButton.layout(
                        right - mainButton.getMeasuredWidth(),
                        top,
                        right,
                        bottom
                );
            } else {
                // Here the main button's left and top come straight from the stored position,
                // while right adds its width and the right padding.
                top = customPosition[1];
                bottom = top + mainButton.getMeasuredHeight();
                right = customPosition[0] + mainButton.getMeasuredWidth() + getPaddingRight();

                mainButton.layout(
                        customPosition[0],
                        customPosition[1],
                        right,
                        bottom);
            }

            // layout items

            int itemCount = itemButtons.size();
            // Each pass starts from the previous item's top, so items stack upward in list order:
            // with a main top of 500, 20 px spacing and 40 px items, item 0 spans 440 to 480 and
            // item 1 spans 380 to 420.
            for (int i = 0; i < itemCount; i++) {

                ImageView itemButton = itemButtons.get(i);
                bottom = top - itemVerticalSpacing;
                top = top - itemButton.getMeasuredHeight() - itemVerticalSpacing;
                int childWidth = itemButton.getMeasuredWidth();
                // Centres a narrower item under the main button: a 60 px main button and a 40 px
                // item give a 10 px margin on each side.
                int centerMargin = (mainButton.getMeasuredWidth() - childWidth) / 2;

                itemButton.layout(
                        right - childWidth - centerMargin,
                        top,
                        right - centerMargin,
                        bottom
                );

                TextView labelView = itemLabels.get(i);

                // Centres the label vertically on its button; a label taller than the button gives
                // a negative margin and overhangs both edges.
                int centerVerticalMargin = (itemButton.getMeasuredHeight() - labelView.getMeasuredHeight()) / 2;

                // The label ends at the button's left edge, and its box is widened leftward by
                // labelHorizontalSpacing.
                labelView.layout(
                        itemButton.getLeft() - labelView.getMeasuredWidth() - labelHorizontalSpacing,
                        itemButton.getTop() + centerVerticalMargin,
                        itemButton.getLeft(),
                        itemButton.getTop() + centerVerticalMargin + labelView.getMeasuredHeight()
                );

                // Layout resets each item's translation to match the current opened state, so a
                // relayout while closed keeps items collapsed.
                applyItemState(itemButton, labelView);
            }
        }
    }

    /**
     * Sets the end state instantly, with no animation; it is used after layout and by resetMenu.
     */
    private void applyItemState(ImageView view, TextView label) {
        if (!opened) {
            // Translates the item down so its top meets the main button's top; with the item top
            // at 440 and the main top at 500 this is 60 px.
            view.setTranslationY(mainButton.getTop() - view.getTop());
            view.setScaleX(0);
            view.setScaleY(0);
            view.setVisibility(View.GONE);

            // Hidden labels wait 14 px lower, the same start value the open animation uses.
            label.setTranslationY(DEFAULT_LABEL_OFFSET);
            label.setVisibility(View.GONE);
            label.setAlpha(0);
        } else {
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setVisibility(View.VISIBLE);

            label.setTranslationY(0);
            label.setAlpha(1);
            label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drives the animating flag that open, close and toggleAnimated check, and forwards start and
     * end to the base class notifications.
     */
    private class MenuAnimatorListener implements Animator.AnimatorListener {

        private boolean open;

        public MenuAnimatorListener(boolean open) {
            this.open = open;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Set at start, so a second open or close issued while this set runs is ignored.
            animating = true;

            notifyAnimatorStart(open);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;

            notifyAnimatorEnd(open);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Clears the flag so the menu can be opened or closed again after a cancel, but no end
            // notification is sent here.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Attached to each item and label set so a view is visible for the whole opening run and stays
     * visible until the closing run ends.
     */
    private class ItemAnimatorListener implements Animator.AnimatorListener {

        private boolean opening;
        private View view;

        public ItemAnimatorListener(View view, boolean open) {
            this.opening = open;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Showing the view at start is needed because closed items are GONE and would not draw
            // while scaling up.
            if (opening) {
                view.setVisibility(View.VISIBLE);
            }
            // Disable clicks on this item while animating
            view.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hiding only after the closing run lets the shrink and fade be seen before the view
            // is removed from layout.
            if (!opening) {
                view.setVisibility(View.GONE);
            }
            // Enable clicks now
            view.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * An OnClickListener that listens clicks on menu items, closes the menu
     * and notifies corresponding onMenuItemClickListener about it, by passing the item id with it
     */
    @NBSInstrumented
    private class OnItemClickListener implements OnClickListener {

        /**
         * Holds the entity's item id, despite the field name.
         */
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Starts closing first; close does nothing if the menu is already closed or animating,
            // and the listener is still called either way.
            close();
            // Calls the listener directly rather than through onItemClick.
            if (FloatingActionMenu.this.menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(position);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Ignored while a set is running, so rapid taps on the main button cannot queue a reverse
     * animation.
     */
    public void toggleAnimated() {
        if (!animating) {
            if (!opened) open();
            else close();
        }
    }

    /**
     * Cancels the running set, marks the menu closed, applies the closed item state, then marks it
     * idle. Neither the toggle listener nor the state listener is notified.
     */
    public void resetMenu() {
        // Cancelling the set also ends the per-item listeners' disabled state only through their
        // end callbacks, so applyItemState below is what fixes the final look.
        if(animatorSet != null) {
            animatorSet.cancel();
            mainButton.clearAnimation();
        }

        opened = false;
        int count = itemButtons.size();
        for(int i = 0; i < count; i++) {
            ImageView itemButton = itemButtons.get(i);
            TextView labelView = itemLabels.get(i);

            applyItemState(itemButton, labelView);
        }

        // Cleared explicitly so the menu can open right after a reset.
        animating = false;
    }

    @Override
    public boolean open() {
        // opened is set before the animation starts, so isOpened reports true during the whole
        // opening run.
        if (!opened && !animating) {
            opened = true;
            startOpenAnimation();
            // The toggle listener hears about the change when it starts, not when the animation
            // finishes.
            onMenuToggle(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean close() {
        // Mirrors open: a closed or still-animating menu returns false and notifies nobody.
        if (opened && !animating) {
            opened = false;
            startCloseAnimation();
            onMenuToggle(false);
            return true;
        }
        return false;
    }

    private void startCloseAnimation() {
        // The main button's own property animation and the previous set are both stopped before
        // the new set takes over the same views.
        mainButton.animate().cancel();
        animatorSet.cancel();
        animatorSet = new AnimatorSet();

        int itemCount = itemButtons.size();
        // The extra last slot holds the main button's fade animation; items fill slots 0 to
        // itemCount-1.
        AnimatorSet buttonAnimations[] = new AnimatorSet[itemCount + 1];
        buttonAnimations[itemCount] = createMainButtonAnimator(false);
        for (int i = 0; i < itemCount; i++) {
            AnimatorSet set = createItemAnimator(itemButtons.get(i), false);
            // Closing durations grow by 100 ms per index: with the default 200 ms, items 0, 1 and
            // 2 run 200, 300 and 400 ms.
            set.setDuration(closeButtonDuration + (i * 100));
            // Item 0, nearest the main button, collapses first; with the 40 ms step items 1 and 2
            // start 40 and 80 ms later.
            set.setStartDelay(closeButtonStep * i);

            AnimatorSet labelSet = createLabelAnimator(itemLabels.get(i), false);
            labelSet.setDuration(closeLabelDuration);
            // Labels wait one label duration before fading: with defaults of 100 ms and a 40 ms
            // step, delays are 100, 140 and 180 ms.
            labelSet.setStartDelay(closeLabelDuration + closeLabelStep * i);

            // This local set shadows the field, so the playTogether and start below act on the
            // field, not on these per-item pairs.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(set, labelSet);

            buttonAnimations[i] = animatorSet;
        }

        // No duration is set on the outer set, so each inner set keeps its own duration and delay.
        animatorSet.playTogether(buttonAnimations);
        animatorSet.addListener(new MenuAnimatorListener(false));
        animatorSet.start();

    }

    public void cancelAnimations() {
        mainButton.animate().cancel();
        animatorSet.cancel();
    }

    private void startOpenAnimation() {
        animatorSet.cancel();
        mainButton.animate().cancel();
        animatorSet = new AnimatorSet();

        int itemsCount = itemButtons.size();
        AnimatorSet buttonsAnimationSets[] = new AnimatorSet[itemsCount + 1];
        buttonsAnimationSets[itemsCount] = createMainButtonAnimator(true);
        for (int i = 0; i < itemsCount; i++) {
            // Opening runs in reverse list order: the item farthest from the main button gets loop
            // index 0 and so no delay.
            int revertedIndex = (itemsCount - 1) - i;
            AnimatorSet set = createItemAnimator(itemButtons.get(revertedIndex), true);
            set.setDuration(openButtonDuration);
            // With a 40 ms step and three items, item 2 starts at 0, item 1 at 40 and item 0 at 80
            // ms, each running 100 ms.
            set.setStartDelay(openButtonStep * i);

            AnimatorSet labelSet = createLabelAnimator(itemLabels.get(revertedIndex), true);
            labelSet.setDuration(openLabelDuration);
            // Label delays follow their buttons: 180, 140 and 100 ms for items 0, 1 and 2 with
            // defaults.
            labelSet.setStartDelay(openLabelDuration + i * openLabelStep);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(set, labelSet);

            buttonsAnimationSets[i] = animatorSet;
        }

        animatorSet.playTogether(buttonsAnimationSets);
        animatorSet.addListener(new MenuAnimatorListener(true));
        animatorSet.start();
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    /**
     * Timing setters only take effect when the next open or close builds its set; a running set
     * keeps its old values.
     */
    public void setCloseButtonDuration(int closeDuration) {
        closeButtonDuration = closeDuration;
    }

    public void setOpenButtonDuration(int openDuration) {
        openButtonDuration = openDuration;
    }

    public void setOpenLabelDuration(int openLabelDuration) {
        this.openLabelDuration = openLabelDuration;
    }

    public void setCloseLabelDuration(int closeLabelDuration) {
        this.closeLabelDuration = closeLabelDuration;
    }

    public void setOpenButtonStep(int step) {
        openButtonStep = step;
    }
    public void setCloseButtonStep(int step) {
        closeButtonStep = step;
    }

    public void setOpenLabelStep(int step) {
        openLabelStep = step;
    }

    /**
     * Sets the per-index delay step for label fades on close.
     */
    public void setmCloseLabelStep(int step) {
        closeLabelStep = step;
    }

    /**
     * Used only when the array has exactly two entries: index 0 is shown after opening, index 1
     * after closing.
     */
    public void setMenuButtonDrawables(int[] res) {
        menuButtonDrawables = res;
    }

    private AnimatorSet createItemAnimator(View view, boolean opening) {
        AnimatorSet set = new AnimatorSet();
        Animator translation;
        Animator scaleY;
        Animator scaleX;
        Animator alpha;
        if (opening) {
            // Single-value animators start from the view's current value, so opening always
            // returns items to their laid-out place at full size.
            translation = ObjectAnimator.ofFloat(view, "translationY", 0);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1);
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1);
            alpha = ObjectAnimator.ofFloat(view, "alpha", 1);
        } else {
            // getY includes the main button's translation, so collapsed items land on its current
            // drawn position.
            translation = ObjectAnimator.ofFloat(view, "translationY", mainButton.getY() - view.getTop());
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0);
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0);
            alpha = ObjectAnimator.ofFloat(view, "alpha", 0);
        }
        set.addListener(new ItemAnimatorListener(view, opening));
        set.playTogether(translation, scaleY, scaleX, alpha);
        return set;
    }

    private AnimatorSet createLabelAnimator(View view, boolean opening) {
        AnimatorSet set = new AnimatorSet();
        Animator translation;
        Animator alpha;
        if (opening) {
            // The label's start offset is given explicitly, so it always slides up from 14 px even
            // if its current translation differs.
            translation = ObjectAnimator.ofFloat(view, "translationY", DEFAULT_LABEL_OFFSET, 0);
            alpha = ObjectAnimator.ofFloat(view, "alpha", 1);
        } else {
            translation = ObjectAnimator.ofFloat(view, "translationY", 0, DEFAULT_LABEL_OFFSET);
            alpha = ObjectAnimator.ofFloat(view, "alpha", 0);
        }

        set.addListener(new ItemAnimatorListener(view, opening));
        set.playTogether(translation, alpha);

        return set;
    }

    private AnimatorSet createMainButtonAnimator(final boolean opening) {
        AnimatorSet set = new AnimatorSet();
        // The main button fades out and then back in; its durations are not set here, so the
        // animator default applies.
        Animator alpha = ObjectAnimator.ofFloat(mainButton, "alpha", 0);
        Animator alphaR = ObjectAnimator.ofFloat(mainButton, "alpha", 1);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon swap happens at the faded-out moment between the two halves, hiding the
                // change.
                if (menuButtonDrawables.length == 2) {
                    if(opening) {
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

        // Sequential playback makes the fade-in start only after the fade-out and icon swap are
        // done.
        set.playSequentially(alpha, alphaR);

        return set;
    }

    /**
     * Ignored unless the array has at least two entries; the array itself is kept, so later
     * changes to it show up at the next layout.
     */
    public void setPosition(int[] position) {
        // Setting childrenMoved and requesting layout forces onLayout to move the main button and
        // items even when the view's bounds stay the same.
        if(position != null && position.length > 1){
            customPosition = position;
            childrenMoved = true;
            requestLayout();
        }
    }
}
