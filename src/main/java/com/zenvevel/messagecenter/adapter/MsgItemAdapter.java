package com.zenvevel.messagecenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.messagecenter.model.Message;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.usercenter.R;

/**
 * Paged list of the message centre. Rows are notices (Message) with ads (AdDetail) placed among
 * them by the presenter; both use the one msg_item row.
 */
public class MsgItemAdapter extends OfoBaseAdapter<Base, BaseViewHolder> {

    public MsgItemAdapter(RecyclerView recyclerView, int layoutResId) {
        super(recyclerView, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Base item) {
        if (item instanceof Message) {
            Message message = (Message) item;
            helper.setText(R.id.tv_msg_title, message.title);
            helper.setText(R.id.tv_msg_content, message.content);
            // time is in seconds when it is shorter than a millisecond stamp
            long time = message.time < 100000000000L ? message.time * 1000 : message.time;
            helper.setText(R.id.tv_msg_time, time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time) : "");
            helper.setVisible(R.id.tv_msg_entry, !TextUtils.isEmpty(message.jumpUrl));
            helper.setText(R.id.tv_msg_entry, R.string.user_msg_view_detail);
        } else if (item instanceof AdDetail) {
            AdDetail adDetail = (AdDetail) item;
            helper.setText(R.id.tv_msg_title, adDetail.title);
            helper.setText(R.id.tv_msg_content, adDetail.text);
            helper.setText(R.id.tv_msg_time, "");
            helper.setVisible(R.id.tv_msg_entry, !adDetail.messageExpired && !TextUtils.isEmpty(adDetail.entryText));
            helper.setText(R.id.tv_msg_entry, adDetail.entryText);
        }
    }
}
