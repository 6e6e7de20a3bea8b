/*
 * Shows report actions as a centred two-column grid of icon-and-label items that animate in when
 * the menu opens. setMenuItems rebuilds three index-aligned lists (icons, labels, item views) and
 * pads an odd count with a placeholder. onMeasure derives the content size and the offsets that
 * centre it, and onLayout then places each item by row and column from those offsets. open() sets
 * the open flag, resets items to zero scale and alpha, and plays one combined animation whose
 * listeners keep the animating flag that blocks further open() and close() calls.
 */
package so.ofo.labofo.report;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import so.ofo.labofo.R;
import so.ofo.labofo.constants.ReportHelper;

public class ReportActionMenu extends BaseReportActionMenu {

  private static final int DEFAULT_ICON_DELAY_STEP = 100;
  private static final int DEFAULT_VERTICAL_SPACING = 30;
  private static final int DEFAULT_SHOW_DURATION = 300;
  private static final int DEFAULT_LABEL_DURATION = 100;
  private static final int DEFAULT_HIDE_DURATION = 200;
  private static final int DEFAULT_LABEL_DELAY_STEP = 100;
  private static final int DEFAULT_MAX_DELAY_STEP = 1000;


  /**
   * The three lists share indexes: entry i of each belongs to the same item, so addItem and
   * clear() must always change all three together.
   */
  private ArrayList<ImageView> icons = new ArrayList<ImageView>();
  private ArrayList<TextView> labels = new ArrayList<TextView>();
  private ArrayList<View> items = new ArrayList<View>();

  /**
   * These initial values apply only when the view is built without XML attributes; with
   * attributes, an absent value falls back to 100 px horizontally and DEFAULT_VERTICAL_SPACING
   * (30) vertically.
   */
  private int verticalSpacing = 50;
  private int horizontalSpacing = 30;
  /**
   * Written by onMeasure and read by onLayout, so item positions depend on a measure pass having
   * run first.
   */
  private int offsetLeft;
  private int offsetTop;
  private int showDuration = DEFAULT_SHOW_DURATION;
  private int hideDuration = DEFAULT_HIDE_DURATION;
  private int showLabelDuration = DEFAULT_LABEL_DURATION;
  private int hideLabelDuration = DEFAULT_LABEL_DURATION;
  private int showLabelDelayStep = DEFAULT_LABEL_DELAY_STEP;
  private int hideLabelDelayStep = DEFAULT_LABEL_DELAY_STEP;
  private int showIconDelayStep = DEFAULT_ICON_DELAY_STEP;
  private int hideIconDelayStep = DEFAULT_ICON_DELAY_STEP;

  /**
   * While open, applyItemState treats zero scale and alpha as the resting state; while closed,
   * full scale and alpha.
   */
  private boolean open;
  /**
   * Set and cleared only by MenuAnimatorListener, clear() and dispose(); while true, open() and
   * close() do nothing and return false.
   */
  private boolean animating;

  private LayoutInflater inflater;

  /**
   * The most recent combined show set, kept so a later show or close() or dispose() can cancel it.
   */
  private AnimatorSet currentAnimator;

  public ReportActionMenu(Context context) {
    this(context, null);
  }

  public ReportActionMenu(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ReportActionMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflater = LayoutInflater.from(context);
    readAttributes(attrs);
  }

  private void readAttributes(AttributeSet attrs) {
    if (attrs != null) {
      // Values are read by styleable index; each getter returns its fallback when that attribute
      // is absent.
      TypedArray ar = getContext().obtainStyledAttributes(attrs, R.styleable.ReportActionMenu, 0, 0);
      if (ar != null) {
        showDuration = ar.getInt(0, DEFAULT_SHOW_DURATION);
        hideDuration = ar.getInt(1, DEFAULT_HIDE_DURATION);
        showIconDelayStep = ar.getInt(4, DEFAULT_ICON_DELAY_STEP);
        hideIconDelayStep = ar.getInt(5, DEFAULT_ICON_DELAY_STEP);
        showLabelDuration = ar.getInt(2, DEFAULT_LABEL_DURATION);
        hideLabelDuration = ar.getInt(3, DEFAULT_LABEL_DURATION);
        showLabelDelayStep = ar.getInt(6, DEFAULT_LABEL_DELAY_STEP);
        hideLabelDelayStep = ar.getInt(7, DEFAULT_LABEL_DELAY_STEP);
        horizontalSpacing = ar.getDimensionPixelSize(9, 100);
        verticalSpacing = ar.getDimensionPixelSize(8, DEFAULT_VERTICAL_SPACING);
        // The TypedArray goes back to the shared pool here and must not be read afterwards.
        ar.recycle();
      }
    }
  }

  /**
   * Resets animating directly because removing the views does not cancel currentAnimator.
   */
  public void clear() {
    animating = false;
    labels.clear();
    icons.clear();
    items.clear();
    removeAllViews();
  }

  @Override
  public void setMenuItems(ArrayList<ReportHelper.MenuItemEntity> nodes) {
    // Clearing first makes repeated calls replace the menu rather than append to it.
    clear();
    for (ReportHelper.MenuItemEntity entity : nodes) {
      addItem(entity);
    }

    // Fill the empty right-hand cell of an odd-sized grid with a placeholder item
    if (isRightColumn(nodes.size())) {
      final String label = getContext().getString(R.string.wait_more_report);
      addItem(new ReportHelper.MenuItemEntity(label, R.drawable.wait_more_report, -1));
    }
  }

  private void addItem(ReportHelper.MenuItemEntity entity) {
    // Inflating with a null root drops the layout's own root layout params; addView then supplies
    // defaults.
    final View view = inflater.inflate(R.layout.report_item_layout, null);
    final ImageView icon = (ImageView) view.findViewById(R.id.report_item_icon);
    // A positive resource id wins; otherwise a non-empty subText is passed to Picasso as the image
    // to load asynchronously, and with neither the icon keeps whatever the layout gives it.
    if (entity.iconResId > 0) {
      icon.setImageResource(entity.iconResId);
    } else if (!TextUtils.isEmpty(entity.subText)) {
      Picasso.with(getContext()).load(entity.subText).into(icon);
    }
    this.icons.add(icon);

    final TextView label = (TextView) view.findViewById(R.id.report_item_label);
    if (!TextUtils.isEmpty(entity.text)) {
      label.setText(entity.text);
    }
    this.labels.add(label);
    // One listener serves icon and label so both report the same id; taps elsewhere on the item
    // view are not handled.
    OnItemClickListener clickListener = new OnItemClickListener(entity.itemId);
    label.setOnClickListener(clickListener);
    icon.setOnClickListener(clickListener);
    items.add(view);
    addView(view);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Positions are recomputed only when this view's bounds change, and each such pass also resets
    // item appearance.
    if (changed) {
      final int count = labels.size();
      if (count == 0) {
        return;
      }
      int top = offsetTop;
      final int delta = verticalSpacing;
      // Every cell is sized from the first item, so items are assumed to share one size.
      int itemHeight = items.get(0).getMeasuredHeight();
      int itemWidth = items.get(0).getMeasuredWidth();

      int left;
      for (int i = 0; i < count; i++) {
        final View child = items.get(i);
        // For i = 3: row 1 and right column, so top is offsetTop + itemHeight + verticalSpacing
        // and left is offsetLeft + itemWidth + horizontalSpacing.
        int childTop = top + getRow(i) * (itemHeight + delta);
        if (isRightColumn(i)) {
          left = offsetLeft + itemWidth + horizontalSpacing;
        } else {
          left = offsetLeft;
        }
        child.layout(left, childTop, left + itemWidth, childTop + itemHeight);
      }

      applyItemState();
    }
  }

  /**
   * Touches only scale and alpha of icons and alpha of labels; visibility and enabled state are
   * left to ItemAnimatorListener.
   */
  private void applyItemState() {
    final int count = icons.size();
    for (int i = 0; i < count; i++) {
      final ImageView item = icons.get(i);
      final TextView label = labels.get(i);
      if (open) {
        item.setScaleX(0.0F);
        item.setScaleY(0.0F);
        item.setAlpha(0.0F);
        label.setAlpha(0.0F);
      } else {
        item.setScaleX(1.0F);
        item.setScaleY(1.0F);
        item.setAlpha(1.0F);
        label.setAlpha(1.0F);
      }
    }
  }

  // Items are arranged in a two-column grid
  private int getRow(int pos) {
    return pos / 2;
  }

  private boolean isRightColumn(int pos) {
    // Also applied to counts: an odd count means the last row holds a single item.
    return pos % 2 != 0;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs first so getMeasuredWidth and getMeasuredHeight below hold the parent-derived size used
    // for centring.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    final int measuredHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
    }
    int childWidth = getMaxChildWidth();
    int childHeight = getContentHeight(count);
    // Adds a fixed 20 px to the content height before centring.
    childHeight = childHeight + 20;

    final int parentHeight = getMeasuredHeight();
    final int parentWidth = getMeasuredWidth();
    offsetTop = (parentHeight - childHeight) / 2;
    // With a measured width of 1080 and content width 600, offsetLeft is 240; content larger than
    // the view gives a negative offset.
    offsetLeft = (parentWidth - childWidth) / 2;

    // Only an EXACTLY spec keeps its size; AT_MOST and UNSPECIFIED take the content size as
    // computed.
    childWidth = measuredWidthMode == MeasureSpec.EXACTLY ? measuredWidth : childWidth;
    childHeight = measuredHeightMode == MeasureSpec.EXACTLY ? measuredHeight : childHeight;

    setMeasuredDimension(childWidth, childHeight);
  }

  private int getContentHeight(int count) {
    // Returning before items.get(0) keeps an empty menu from failing on lookup.
    if (count == 0) {
      return 0;
    }
    int itemHeight = items.get(0).getMeasuredHeight();
    int delta = verticalSpacing;
    // With an item height of 100 and spacing of 30, 5 items give 100*3 + 2*30 = 360, and 4 items
    // give 100*2 + 1*30 = 230.
    int rows = count / 2;
    if (isRightColumn(count)) {
      return itemHeight * (rows + 1) + (rows) * delta;
    }
    return itemHeight * rows + (rows - 1) * delta;
  }

  /**
   * Only the first two items count: two columns are the first item's width, the spacing and the
   * second item's width.
   */
  private int getMaxChildWidth() {
    int count = items.size();
    if (count == 0) {
      return 0;
    } else if (count == 1) {
      return items.get(0).getMeasuredWidth();
    } else {
      return items.get(0).getMeasuredWidth() + horizontalSpacing + items.get(1).getMeasuredWidth();
    }
  }

  @Override
  public boolean open() {
    // Refused while already open or while any menu animation runs.
    if (!open && !animating) {
      open = true;
      // Puts every item at zero scale and alpha so showItems animates from nothing.
      applyItemState();
      showItems();
      onMenuToggle(true);
      return true;
    } else {
      return false;
    }
  }

  private void showItems() {
    // A cancelled earlier set still fires its listeners, so animating is cleared before the new
    // set replaces currentAnimator.
    cancelAnimation();
    final AnimatorSet animatorSet = new AnimatorSet();
    currentAnimator = animatorSet;
    final int count = icons.size();
    final AnimatorSet[] animators = new AnimatorSet[count];

    for (int i = 0; i < count; i++) {
      AnimatorSet itemAnim = createScaleAnimator(icons.get(i), true);
      itemAnim.setDuration(showDuration);
      // Icons stagger by the step: with defaults, icon 2 starts at 200 ms and ends at 500 ms.
      itemAnim.setStartDelay(showIconDelayStep * i);

      AnimatorSet labelAnim = createFadeAnimator(labels.get(i), true);
      labelAnim.setDuration(showLabelDuration);
      // Labels wait one label duration plus their own step. With the defaults, label 1 starts at
      // 100 + 100 = 200 ms.
      labelAnim.setStartDelay(showLabelDuration + showLabelDelayStep * i);

      AnimatorSet itemSet = new AnimatorSet();
      itemSet.playTogether(itemAnim, labelAnim);

      animators[i] = itemSet;
    }

    // The whole set ends with its slowest item: with defaults and 4 items, icon 3 ends at 300 +
    // 300 = 600 ms and label 3 at 100 + 300 + 100 = 500 ms, so 600 ms.
    animatorSet.playTogether(animators);
    // The menu listener sits on the outer set only, so animating spans the full staggered
    // sequence.
    animatorSet.addListener(new MenuAnimatorListener(true));
    animatorSet.start();
  }

  private void cancelAnimation() {
    if (currentAnimator != null) {
      currentAnimator.cancel();
    }
  }

  private AnimatorSet createFadeAnimator(View target, boolean in) {
    AnimatorSet animatorSet = new AnimatorSet();
    Animator fadeAnim;
    if (in) {
      // A single target value animates from the view's current alpha, which applyItemState has
      // already set.
      fadeAnim = ObjectAnimator.ofFloat(target, "alpha", 1);
    } else {
      fadeAnim = ObjectAnimator.ofFloat(target, "alpha", 0);
    }

    // Shows and disables the label while it fades, re-enabling it at the end.
    animatorSet.addListener(new ItemAnimatorListener(target, in));
    animatorSet.play(fadeAnim);
    return animatorSet;
  }

  private AnimatorSet createScaleAnimator(View target, boolean in) {
    AnimatorSet animatorSet = new AnimatorSet();

    Animator scaleX;
    Animator scaleY;
    Animator alpha;
    if (in) {
      scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1);
      scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1);
      // Alpha gets an explicit start of 0 while scale starts from whatever value the view holds.
      alpha = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
    } else {
      scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0);
      scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0);
      alpha = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
    }

    animatorSet.addListener(new ItemAnimatorListener(target, in));
    animatorSet.playTogether(scaleX, scaleY, alpha);
    return animatorSet;
  }

  private class MenuAnimatorListener implements Animator.AnimatorListener {

    private boolean show;

    public MenuAnimatorListener(boolean show) {
      this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // The base class is told which direction started; cancellation below does not notify it.
      animating = true;
      notifyAnimatorStart(show);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      animating = false;
      notifyAnimatorEnd(show);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  }

  private class ItemAnimatorListener implements Animator.AnimatorListener {

    private boolean show;
    private View target;

    public ItemAnimatorListener(View target, boolean show) {
      this.show = show;
      this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      // Showing makes the view visible at start; hiding makes it GONE only at the end, so it stays
      // visible while fading.
      if (show) {
        target.setVisibility(View.VISIBLE);
      }
      // Disabled for the duration so the item cannot be clicked mid-animation.
      target.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (!show) {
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

  @Override
  public void dispose() {
    // Stops any running show, then forces the closed appearance and clears animating in case no
    // listener ran.
    super.dispose();
    cancelAnimation();
    open = false;
    applyItemState();
    animating = false;
  }

  @Override
  public boolean close() {
    // Returns false when already closed or animating, so a click during the show animation does
    // not close.
    if (open && !animating) {
      cancelAnimation();
      open = false;
      // No hide animation runs: items jump straight to full scale and alpha for the closed state.
      applyItemState();
      animating = false;
      onMenuToggle(false);
      return true;
    }
    return false;
  }

  private void hideItems() {
    cancelAnimation();
    final AnimatorSet animatorSet = new AnimatorSet();
    currentAnimator = animatorSet;
    final int count = icons.size();
    final AnimatorSet[] animators = new AnimatorSet[count];

    for (int i = 0; i < count; i++) {
      AnimatorSet itemAnim = createScaleAnimator(icons.get(i), false);
      itemAnim.setDuration(hideDuration + i * 100);
      itemAnim.setStartDelay(hideIconDelayStep * i);

      AnimatorSet labelAnim = createFadeAnimator(labels.get(i), false);
      labelAnim.setDuration(hideLabelDuration);
      labelAnim.setStartDelay(hideLabelDuration + hideLabelDelayStep * i);

      AnimatorSet itemSet = new AnimatorSet();
      itemSet.playTogether(itemAnim, labelAnim);

      animators[i] = itemSet;
    }

    animatorSet.playTogether(animators);
    animatorSet.addListener(new MenuAnimatorListener(false));
    animatorSet.start();
  }

  @Override
  public boolean isOpened() {
    return open;
  }

  @NBSInstrumented
  private class OnItemClickListener implements OnClickListener {

    private int position;

    public OnItemClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      NBSEventTraceEngine.onClickEventEnter(v, this);
      // Items with a negative id get no action, and for other ids the menu closes before
      // onItemClick runs.
      if (position >= 0) {
        close();
        onItemClick(position);
      }
      NBSEventTraceEngine.onClickEventExit();
    }
  }
}
