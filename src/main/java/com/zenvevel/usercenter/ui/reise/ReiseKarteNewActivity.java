/*
 * Shows one trip. onCreate takes the order id, wires the views and starts both loads through the
 * presenter. The presenter answers through the View callbacks: controlReiseKarteShowStatus gets
 * the order, or null on failure, and either fills the texts or shows the error view. Tapping the
 * error view reloads, and tapping a star sends a rating. The click lambdas read the presenter
 * field when tapped, so it must be set before the screen can take touches.
 */
package com.zenvevel.usercenter.ui.reise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.contracts.ReiseKarteDetailContract;
import com.zenvevel.usercenter.model.OrderInfoV4;
import com.zenvevel.usercenter.presenter.ReiseKartDetailPresenter;
import com.zenvevel.usercenter.router.UserRouter;

import java.util.Locale;

/**
 * Trip detail (UserRouter.orderDetail; the "order/detail" key opens the app's fuller
 * so.ofo.labofo.activities.reise.ReiseKarteNewActivity): car number, times, distance and cost of one order, and a
 * one-to-five rating while the trip is not rated yet. The committed
 * ReiseKarteNewActivity$$ARouter$$Autowired fills orderId from "id" and the two repair fields.
 */
@Route(path = UserRouter.orderDetail)
public class ReiseKarteNewActivity extends BaseActivity implements ReiseKarteDetailContract.View {

    /**
     * The key the list screen sends the order number under.
     */
    private static final String EXTRA_ORDER_NUM = "extra_order_num";

    /**
     * Holds the "id" extra, or else the "extra_order_num" extra; with neither it stays null and is
     * passed on as it is.
     */
    String orderId;
    /**
     * Shown only when non-empty; repairResultDetail is appended only when both are set.
     */
    String repairResult;
    String repairResultDetail;

    private ReiseKarteDetailContract.Presenter presenter;
    private View contentLayout;
    private TextView errorText;
    private TextView carnoText;
    private TextView timeText;
    private TextView distanceText;
    private TextView costText;
    private TextView commentTitle;
    private TextView repairText;
    private LinearLayout starsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before orderId is read, so the router "id" extra takes priority over the
        // list screen's "extra_order_num".
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Reads the fallback only when injection left orderId unset.
        if (orderId == null) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_NUM);
        }
        setContentView(R.layout.user_activity_reise_karte);
        setTitle(R.string.user_trip_detail);
        setPresenter(new ReiseKartDetailPresenter(this));

        contentLayout = findViewById(R.id.layout_trip_content);
        errorText = (TextView) findViewById(R.id.tv_trip_error);
        carnoText = (TextView) findViewById(R.id.tv_trip_carno);
        timeText = (TextView) findViewById(R.id.tv_trip_time);
        distanceText = (TextView) findViewById(R.id.tv_trip_distance);
        costText = (TextView) findViewById(R.id.tv_trip_cost);
        commentTitle = (TextView) findViewById(R.id.tv_trip_comment);
        repairText = (TextView) findViewById(R.id.tv_trip_repair);
        starsLayout = (LinearLayout) findViewById(R.id.layout_trip_stars);
        // Star child i sends rating i + 1, so the third star sends 3; the highest rating equals
        // the layout's child count.
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            final int commentNum = i + 1;
            starsLayout.getChildAt(i).setOnClickListener(v -> presenter.commentTravel(orderId, commentNum));
        }
        // The error text doubles as a retry button: it hides itself, reloads, and the next result
        // shows the content or the error again.
        errorText.setOnClickListener(v -> {
            errorText.setVisibility(View.GONE);
            presenter.loadOrderDetail(orderId);
        });

        if (!TextUtils.isEmpty(repairResult)) {
            repairText.setVisibility(View.VISIBLE);
            // For example, "A" with detail "B" shows "A\nB"; an empty detail shows just "A".
            repairText.setText(TextUtils.isEmpty(repairResultDetail) ? repairResult : repairResult + "\n" + repairResultDetail);
        }
        presenter.loadUserInfo();
        // Both loads start together; the user info result lands in refreshByUserInfo, which does
        // nothing here.
        presenter.loadOrderDetail(orderId);
    }

    @Override
    public void setPresenter(ReiseKarteDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshByUserInfo(UserInfoV4_user userInfo) {
    }

    @Override
    public FragmentActivity activity() {
        return this;
    }

    @Override
    public void showTravelCommentView(int isComment) {
        // 0 means not rated yet; any other value is the rating or a rated mark.
        if (isComment == 0) {
            commentTitle.setText(R.string.user_trip_rate);
            starsLayout.setVisibility(View.VISIBLE);
        } else {
            commentTitle.setText(R.string.user_trip_rated);
            starsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void controlReiseKarteShowStatus(OrderInfoV4 orderInfoV4) {
        // A null order is how a failed load arrives.
        if (orderInfoV4 == null) {
            showLoadingErrorView();
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        carnoText.setText(getString(R.string.user_trip_carno, orderInfoV4.carno));
        // Shows a range only when endTime is set; with no end time, only the start time appears.
        timeText.setText(TextUtils.isEmpty(orderInfoV4.endTime) ? orderInfoV4.createTime
                : orderInfoV4.createTime + " - " + orderInfoV4.endTime);
        distanceText.setText(TextUtils.isEmpty(orderInfoV4.sDistance) ? orderInfoV4.sCostTime
                : orderInfoV4.sCostTime + "  " + orderInfoV4.sDistance);
        // The actual cost wins over the total. If both are null the text shows 0.00, and Locale.US
        // keeps a dot separator, so 1.5 shows "1.50".
        Float cost = orderInfoV4.actualCost != null ? orderInfoV4.actualCost : orderInfoV4.totalCost;
        costText.setText(getString(R.string.user_trip_cost, String.format(Locale.US, "%.2f", cost == null ? 0f : cost)));
        showTravelCommentView(orderInfoV4.userComment);
    }

    @Override
    public void showLoadingErrorView() {
        contentLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailed() {
        showToast(R.string.user_trip_rate_failed);
    }
}
