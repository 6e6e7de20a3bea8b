/*
 * Shows a non-focusable popup pinned to the top of an activity window, with a title, a message and
 * two buttons. The constructor inflates the layout and wires both buttons. setContent fills in the
 * texts and stores the URL that the confirm button opens, and show displays the popup. Cancel
 * records a click and closes. Confirm records a click, routes to the "common-web" page with the
 * stored URL, then closes.
 */
package so.ofo.labofo.views.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.R;

public class TopNotifyPopupWindow extends PopupWindow {
    private Activity activity;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private String url;

    /**
     * The activity is kept for inflation and display width; show takes its own activity to anchor
     * to.
     */
    public TopNotifyPopupWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        activity.getWindowManager().getDefaultDisplay().getHeight();
        // Width is the full display width in pixels; height wraps the content.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        contentView = inflater.inflate(R.layout.activity_pop, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the popup is neither focusable nor outside-touchable, touches outside it go on
        // to the activity underneath.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.screenPopupWindow);

        titleView = contentView.findViewById(R.id.tv_msg_title);
        messageView = contentView.findViewById(R.id.tv_message);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string.dingbutongzhi_click_02, "dingbutongzhi_click_qx");
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string.dingbutongzhi_click_02, "dingbutongzhi_click_ckxq");
                // The url passed is whatever setContent last stored, null if it was never called.
                OfoRouter.getInstance()
                        .route("common-web")
                        .withString("url", url)
                        .navigate();
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Only stores the values; the URL is read later, when confirm is clicked.
     */
    public void setContent(String title, String text, String cancelButtonText, String confirmButtonText, String webUrl) {
        this.url = webUrl;
        titleView.setText(title);
        messageView.setText(text);
        cancelButton.setText(cancelButtonText);
        confirmButton.setText(confirmButtonText);
    }

    public void show(Activity activity) {
        update();
        // Anchored to the decor view at the top gravity, with no horizontal offset and pushed down
        // by the dimen_24 dimension, converted to whole pixels.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, (int) activity.getResources().getDimension(R.dimen.dimen_24));
    }
}
