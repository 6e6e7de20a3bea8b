/*
 * Builds an icon-plus-text bar in code and keeps it hidden. Each refresh for an order number
 * fetches that order's bar on an IO thread. The result is applied on the main thread: it stores
 * the tap link, loads the icon, sets the text, and shows the bar only when the title is non-empty.
 * Taps then hand the stored link to deep-link navigation.
 */
package so.ofo.labofo.views.ride;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;
import com.zenvevel.pandora.utils.DeepLinkUtils;

/**
 * The blue message bar over the unlock and riding panels: an icon and one line of text for the
 * current order, fetched from /ofo/Api/order/bluebar. Tapping it opens the bar's action link.
 * Hidden until a title arrives.
 */
public class RidingBlueBarView extends LinearLayout {

    private final ImageView iconView;
    private final TextView messageView;
    private String orderNum;
    private String action;

    public RidingBlueBarView(Context context) {
        this(context, null);
    }

    public RidingBlueBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the text take all the space the icon leaves, so a long
        // title is laid out within the bar.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a reply arrives, or when the reply has no link, a tap does nothing.
                if (!TextUtils.isEmpty(action)) {
                    DeepLinkUtils.resolvePageContainer(getContext(), Uri.parse(action), null).navigate();
                }
            }
        });
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setBluebarImage(String url) {
        // An empty URL leaves whatever icon was loaded before.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderHelper.getProxy().display(iconView, url);
        }
    }

    public void setBlueBarBackground(Drawable background) {
        setBackground(background);
    }

    /** Remembers the order the bar belongs to and loads its message. */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        refresh(orderNum);
    }

    public void bindOrderNum(String orderNum) {
        setOrderNum(orderNum);
    }

    /** Loads the bar for the order; a failed load leaves the bar as it is. */
    public void refresh(String orderNum) {
        // An empty number neither clears the stored order nor the bar's current content.
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }
        this.orderNum = orderNum;
        // The request runs on the IO scheduler and the reply is observed on the main thread,
        // because onSuccess touches views.
        OfoHttpService.getOrderApi().getJourneyBlueBar(orderNum)
                .compose(new SingleRequestTransform<Response.JourneyBlueBar>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Response.JourneyBlueBar>() {
                    @Override
                    public void onSuccess(Response.JourneyBlueBar bar) {
                        super.onSuccess(bar);
                        action = bar.action;
                        setBluebarImage(bar.icon);
                        messageView.setText(bar.title);
                        // An empty title hides the bar again even if an earlier reply showed it;
                        // the link and icon are still updated first.
                        setVisibility(TextUtils.isEmpty(bar.title) ? GONE : VISIBLE);
                    }
                });
    }

    public String getOrderNum() {
        return orderNum;
    }
}
