/*
 * Shows a bar that slides in relative to an anchor view and holds either an icon with a text
 * message or a flipping set of images. Each show method sets the close button's visibility,
 * cancels any running enter animation, makes the container visible and starts a new enter
 * animation. The close button and hideBar run the exit animation instead. Text modes also hook a
 * CommercialView onto the text area, so a touch there reports its press and release points to the
 * given listener. anchorView stays null until setAnchorView is called and is passed to every
 * animation.
 */
package so.ofo.labofo.views.commercialview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.OfoAnimationUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import so.ofo.labofo.R;

public class BlueBarView extends LinearLayout {

    private ImageView icon;
    private TextView message;
    private LinearLayout container;
    private RelativeLayout textContainer;
    /**
     * Current enter animation, kept so that the next show call or hideBar can cancel it before
     * another starts.
     */
    private AnimatorSet animator;
    private ViewFlipper flipper;
    private ImageView closeButton;

    private View anchorView;

    public BlueBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout to the bar itself, so the lookups below
        // find the same children whether they search view or this.
        final View view = LayoutInflater.from(context).inflate(R.layout.home_bluebar, this);
        icon = (ImageView) view.findViewById(R.id.im_bluebar_msg);
        message = (TextView) view.findViewById(R.id.tv_bluebar_msg);
        container = (LinearLayout) view.findViewById(R.id.ll_home_bluebar);
        textContainer = (RelativeLayout) findViewById(R.id.rl_bluebar_text);
        flipper = (ViewFlipper) findViewById(R.id.filpper_bar);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Exit animation with 1000 as its duration argument; here the container is not set
                // to GONE afterwards, unlike in hideBar.
                OfoAnimationUtils.animateExit(container, anchorView, 1000);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void showIconMessage(@DrawableRes int msgIcon, String msgText, ClickPositionListener listener, boolean hideClose) {
        if (hideClose) {
            closeButton.setVisibility(GONE);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
        // Wraps the text area so that its touch listener is replaced with one that reports press
        // and release points to listener.
        CommercialView circleView = new CommercialView(textContainer);
        textContainer.setVisibility(VISIBLE);
        // Hides the flipper so only the text mode shows.
        stopFlipper();
        icon.setVisibility(VISIBLE);
        icon.setImageResource(msgIcon);
        message.setText(msgText);
        circleView.setClickListener(listener);
        cancelAnimation();
        container.setVisibility(VISIBLE);
        animator = OfoAnimationUtils.createEnterAnimation(container, anchorView);
        animator.start();
    }

    private void stopFlipper() {
        if (null != flipper) {
            flipper.setVisibility(GONE);
            flipper.stopFlipping();
        }
    }

    public void showImageMessage(String msgIconUrl, String msgText, ClickPositionListener listener, boolean hideClose) {
        if (hideClose) {
            closeButton.setVisibility(GONE);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
        textContainer.setVisibility(VISIBLE);
        stopFlipper();
        CommercialView circleView = new CommercialView(textContainer);
        icon.setVisibility(VISIBLE);
        // Loads the icon from the URL with Picasso, showing a placeholder drawable until the image
        // arrives.
        Picasso.with(PandoraModule.getContext()).load(msgIconUrl).placeholder(R.drawable.blue_bar_message).into(icon);
        message.setText(msgText);
        circleView.setClickListener(listener);
        cancelAnimation();
        container.setVisibility(VISIBLE);
        animator = OfoAnimationUtils.createEnterAnimation(container, anchorView);
        animator.start();
    }


    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void hideBar() {
        icon.setVisibility(GONE);
        message.setText("");
        cancelAnimation();
        // Zero is passed as the exit argument, and the container is then hidden at once.
        OfoAnimationUtils.animateExit(container, anchorView, 0);
        container.setVisibility(GONE);
    }

    public void showFlipper(ArrayList<ImageView> lists, long duration, boolean hideClose) {
        // Does nothing when ListUtils reports the list empty, leaving the bar as it was.
        if (!ListUtils.isEmpty(lists)) {
            if (hideClose) {
                closeButton.setVisibility(GONE);
            } else {
                closeButton.setVisibility(VISIBLE);
            }
            textContainer.setVisibility(GONE);
            flipper.setVisibility(VISIBLE);
            // Clears images from the previous call; the given ImageViews must have no parent, or
            // addView throws.
            flipper.removeAllViews();
            cancelAnimation();
            container.setVisibility(VISIBLE);
            animator = OfoAnimationUtils.createEnterAnimation(container, anchorView);
            animator.start();
            // A single image is shown without flipping; with more, the flipper cycles through them
            // every duration, cast to int.
            if (lists.size() == 1) {
                flipper.stopFlipping();
                flipper.addView(lists.get(0));
            } else {
                for (ImageView imageView : lists) {
                    flipper.addView(imageView);
                }
                flipper.startFlipping();
                flipper.setFlipInterval((int) duration);
            }
        }
    }

    public void clearBarAnimation() {
        container.clearAnimation();
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }


    public int[] getBlueBarSize() {
        // Returns the text area's width and height, or null if it was not found; both values are 0
        // before layout.
        return null == textContainer ? null : new int[]{textContainer.getWidth(), textContainer.getHeight()};
    }
}
