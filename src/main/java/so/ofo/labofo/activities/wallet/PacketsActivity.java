/*
 * Lists the user's red packets. When the screen is opened for a result, the user can pick one, and
 * its id, opp and amount go back to the caller. onCreate records whether there is a calling
 * activity and which packet id is currently selected, builds the views, and then starts a
 * RedPacketsPresenter. The contract methods showAllPackets and showEmptyView switch the screen
 * between the list and the empty view. Row binding marks the selected packet, draws used or
 * expired packets in the invalid style, and picks the labels and title from opp.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Arrays;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.RedPacket;
import so.ofo.labofo.contract.RedPacketsContract;
import so.ofo.labofo.presenters.RedPacketsPresenter;
import so.ofo.labofo.utils.model.RedPacketAmount;
import so.ofo.labofo.utils.views.ListAdapter;
import so.ofo.labofo.utils.views.SpacingItemDecoration;

@Route(path = "/main/coupon")
public class PacketsActivity extends BaseActivity implements RedPacketsContract.View {
    /**
     * Result extras are the packet id as an int, opp as an int and the amount as a float. Both
     * exit paths put all three keys.
     */
    public static final String EXTRA_PACKET_ID = "PACKETID_IN_RETURNED_INT_INTENT_EXTRA";

    /**
     * Input extra read in onCreate, with 0 when absent. A row shows the selected sign when its
     * packetid equals this value.
     */
    public static final String EXTRA_SELECTED_PACKET_ID = "CURRENTLY_SELECTED_PACKET_ID_INT_INTENT_EXTRA";

    public static final String EXTRA_OPP = "OPP_IN_RETURNED_INT_INTENT_EXTRA";

    public static final String EXTRA_AMOUNTS = "AMOUNTS_IN_RETURNED_FLOAT_INTENT_EXTRA";

    private RecyclerView packetList;
    private View emptyView;
    private View noThanksView;
    private View noThanksInnerView;

    /**
     * True only when the activity was started for a result, since getCallingActivity is null
     * otherwise. It gates the decline row and whether a tap returns a packet.
     */
    private boolean fromCallingActivity;

    private RedPacketsContract.Presenter presenter;

    private int selectedPacketId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packets);
        fromCallingActivity = getCallingActivity() != null;
        selectedPacketId = getIntent().getIntExtra(EXTRA_SELECTED_PACKET_ID, 0);

        initViews();

        // The presenter must be set before loadPackets, which calls presenter.start() on it.
        setPresenter(new RedPacketsPresenter(this));
        loadPackets();
    }

    private void initViews() {
        packetList = (RecyclerView) findViewById(R.id.redpacket_recycler);
        packetList.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.card_spacing_vertical)));
        packetList.setLayoutManager(new LinearLayoutManager(this));
        packetList.setHasFixedSize(true);

        emptyView = findViewById(R.id.emptyView);
        noThanksView = findViewById(R.id.no_thanks);
        noThanksInnerView = findViewById(R.id.no_thanks_inner);
    }

    private void loadPackets() {
        presenter.start();
    }

    @Override
    public void showAllPackets(RedPacket[] redPackets) {
        StatisticEvent.trackView(R.string._event_my_coupon_view, "Coupon");

        emptyView.setVisibility(View.GONE);
        packetList.setVisibility(View.VISIBLE);

        setupAdapter(redPackets);

        // The decline row appears only for a caller waiting on a result. Tapping it returns id 0,
        // opp 0 and amount 0f with RESULT_OK, the same shape as a real selection.
        if (!fromCallingActivity) {
            noThanksView.setVisibility(View.GONE);

        } else {
            noThanksView.setVisibility(View.VISIBLE);
            noThanksInnerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PACKET_ID, 0);
                    intent.putExtra(EXTRA_OPP, 0);
                    intent.putExtra(EXTRA_AMOUNTS, 0f);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void setupAdapter(RedPacket[] redPackets) {
        ListAdapter adapter = new ListAdapter(this, Arrays.asList(redPackets), R.layout.row_packets) {
            @Override
            public Object createViewHolder(@NonNull View view) {
                return createHolder(view);
            }

            @Override
            public void bindViewHolder(@NonNull Object holder, @NonNull Object data) {
                bindPacket((PacketViewHolder) holder, (RedPacket) data);
            }

            public PacketViewHolder createHolder(@NonNull View view) {
                return new PacketViewHolder(view);
            }

            public void bindPacket(@NonNull PacketViewHolder holder, @NonNull final RedPacket packet) {
                // valid is computed once per bind and captured by the listener, so a tap acts on
                // the state the packet had at bind time.
                final boolean valid = isValid(packet);

                // The listener is replaced on every bind, so a recycled row never keeps an earlier
                // packet's listener.
                holder.packetContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        returnSelectedPacket(valid, packet);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                holder.selectedSignView.setVisibility(
                        packet.packetid == selectedPacketId ? View.VISIBLE : View.GONE);
                // Valid packets show the bike image and expired ones the invalidated image. A used
                // packet that is not expired gets resource 0, which leaves the image empty.
                holder.packetImageView.setImageResource(
                        valid ? R.drawable.packet_bike : (isExpired(packet) ? R.drawable.invalidated : 0));

                // One color drives the amount text and all three labels, so the whole row switches
                // style together.
                int colorRes = valid ? R.color.packet_valid : R.color.packet_invalid;
                bindDateAndAmount(holder, packet, colorRes);
                bindStatus(holder, packet, colorRes);
            }
        };
        packetList.setAdapter(adapter);
    }

    /**
     * Keeps only the text before the first space; for example, "day time" gives "day". Null or
     * empty gives "", and a string with no space is returned whole.
     */
    private String formatDeadtime(RedPacket packet) {
        String deadtime = packet.deadtime;
        if (TextUtils.isEmpty(deadtime))
            deadtime = "";
        else {
            String[] segments = deadtime.split(" ");
            if (segments != null && segments.length != 0) {
                deadtime = segments[0];
            }
        }
        return deadtime;
    }

    private void bindDateAndAmount(@NonNull PacketViewHolder holder, @NonNull RedPacket packet, int colorRes) {
        holder.dateView.setText(getString(R.string.redpacket_date_range, formatDeadtime(packet)));
        holder.amountView.setText(getAmountLabel(packet));
        holder.amountView.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    private void bindStatus(@NonNull PacketViewHolder holder, @NonNull RedPacket packet, int colorRes) {
        holder.opp0LabelView.setTextColor(ContextCompat.getColor(this, colorRes));
        holder.opp1LabelView.setTextColor(ContextCompat.getColor(this, colorRes));
        holder.opp2LabelView.setTextColor(ContextCompat.getColor(this, colorRes));

        // Only opp 0, 1 and -10 change the labels and title. For null or any other value, these
        // views keep whatever state they had.
        if (packet.opp != null) {
            // Each handled case shows exactly one of the three labels and sets the title string
            // that matches it.
            switch (packet.opp) {
                case 0:
                    holder.opp0LabelView.setVisibility(View.VISIBLE);
                    holder.opp1LabelView.setVisibility(View.GONE);
                    holder.opp2LabelView.setVisibility(View.GONE);

                    holder.titleView.setText(R.string.packet_title_opp0);
                    break;

                case 1:
                    holder.opp0LabelView.setVisibility(View.GONE);
                    holder.opp1LabelView.setVisibility(View.VISIBLE);
                    holder.opp2LabelView.setVisibility(View.GONE);

                    holder.titleView.setText(R.string.packet_title_opp1);
                    break;

                case -10:
                    holder.opp0LabelView.setVisibility(View.GONE);
                    holder.opp1LabelView.setVisibility(View.GONE);
                    holder.opp2LabelView.setVisibility(View.VISIBLE);

                    holder.titleView.setText(R.string.packet_title_opp2);
                    break;
            }
        }
    }

    private String getAmountLabel(@NonNull RedPacket packet) {
        // The label text comes from RedPacketAmount, built from opp and the amount converted to a
        // float.
        return RedPacketAmount.create(packet.opp, packet.amounts.floatValue()).getText();
    }

    private void returnSelectedPacket(boolean valid, @NonNull RedPacket packet) {
        // A tap does nothing unless the screen was opened for a result and the packet is neither
        // used nor expired.
        if (fromCallingActivity && valid) {
            Intent intent = new Intent();
            // Unboxed, so the caller's getIntExtra/getFloatExtra find them.
            intent.putExtra(EXTRA_PACKET_ID, packet.packetid.intValue());
            // A null opp is sent as 0.
            intent.putExtra(EXTRA_OPP, packet.opp == null ? 0 : packet.opp.intValue());
            intent.putExtra(EXTRA_AMOUNTS, packet.amounts.floatValue());
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    private boolean isValid(@NonNull RedPacket packet) {
        return !isUsed(packet) && !isExpired(packet);
    }

    /**
     * used and expired are read the same way: null or a value of 0 or less means false, and any
     * positive value means true.
     */
    private boolean isUsed(RedPacket packet) {
        return packet.used != null && packet.used > 0;
    }

    private boolean isExpired(RedPacket packet) {
        return packet.expired != null && packet.expired > 0;
    }

    @Override
    public void showToast(String errorMsg) {
    }

    @Override
    public void showToast(@StringRes int errorMsgRes) {
    }

    @Override
    public void showEmptyView() {
        // Tracks an "Empty" view event, the counterpart of the "Coupon" event in showAllPackets.
        StatisticEvent.trackView(R.string._event_my_coupon_view, "Empty");

        emptyView.setVisibility(View.VISIBLE);
        packetList.setVisibility(View.GONE);
        noThanksView.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(RedPacketsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns bindUntilEvent(DESTROY), so any stream it is composed into ends when this activity
     * is destroyed.
     */
    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void onExit() {
        StatisticEvent.trackClick(R.string._event_my_coupon_click, "Return");
    }

    /**
     * Holds the row_packets views, looked up once per inflated row. packetContainer is the tap
     * target for selecting the packet.
     */
    private class PacketViewHolder {
        private final ViewGroup packetContainer;
        private final TextView dateView;
        private final TextView amountView;
        private final TextView opp0LabelView;
        private final TextView opp1LabelView;
        private final TextView opp2LabelView;
        private final TextView titleView;
        private final ImageView packetImageView;
        private final ImageView selectedSignView;

        private PacketViewHolder(View view) {
            packetContainer = (ViewGroup) view.findViewById(R.id.packet_proper);
            dateView = (TextView) view.findViewById(R.id.datetime);
            amountView = (TextView) view.findViewById(R.id.amount_number);
            opp0LabelView = (TextView) view.findViewById(R.id.amount_label_opp0);
            opp1LabelView = (TextView) view.findViewById(R.id.amount_label_opp1);
            opp2LabelView = (TextView) view.findViewById(R.id.amount_label_opp2);
            titleView = (TextView) view.findViewById(R.id.title);
            packetImageView = (ImageView) view.findViewById(R.id.packet_image);
            selectedSignView = (ImageView) view.findViewById(R.id.selected_sign);
        }
    }
}
