/*
 * Shows the user's deposit-refund records from the server, or an empty-state message when the
 * fetch fails or returns nothing. onCreate shows a loading dialog and subscribes to
 * DepositApiUtils.fetchRefundBalanceRecord. Both callbacks dismiss the dialog first and then
 * replace the content view, with either a RecyclerView of records or the empty view. Each record
 * row reuses its already inflated sub-rows for the record's detail entries. showEmptyState is
 * static and takes any Activity, replacing that activity's content view.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.BondRefundRecord;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.DepositApiUtils;
import so.ofo.labofo.utils.views.SimpleRecyclerAdapter;
import so.ofo.labofo.utils.views.SpacingItemDecoration;
import so.ofo.labofo.views.LoadingDialog;

public class ForegiftWithdrawRecordActivity extends BaseActivity {

    /**
     * Kept as a field so the success callback, the error callback and onDestroy can all dismiss
     * the same dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this).build();
        loadingDialog.show();

        // observeOn puts both callbacks on the main thread, which the view changes in them
        // require. compose(bindToLifecycle()) ties the subscription to this activity's lifecycle.
        DepositApiUtils.fetchRefundBalanceRecord()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new CommonSingleObserver<Response.BondRefundRecord>() {
                    @Override
                    public void onSuccess(Response.BondRefundRecord recordResponse) {
                        super.onSuccess(recordResponse);
                        loadingDialog.dismiss();
                        // A null response, a null info array and a zero-length info array all
                        // count as no records and fall through to the empty state.
                        if (hasRecords(recordResponse)) {
                            showRecords(recordResponse);
                        } else {
                            showEmptyState(ForegiftWithdrawRecordActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadingDialog.dismiss();
                        // A failed fetch shows the same empty state as an empty result, so this
                        // screen shows no separate error view.
                        showEmptyState(ForegiftWithdrawRecordActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when it is left before the
        // fetch completes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Replaces the whole content view with a full-screen RecyclerView.
     */
    private void showRecords(final Response.BondRefundRecord recordResponse) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(0xFFFAFAFA);
        setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = (int) getResources().getDimension(R.dimen.activity_margin);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each element of info becomes one row inflated from row_foregift. newViewHolder runs once
        // per inflated row and populate runs on every bind; both cast back to the typed helpers
        // below.
        SimpleRecyclerAdapter listAdapter = new SimpleRecyclerAdapter(this, Arrays.asList(recordResponse.info), R.layout.row_foregift) {
            @Override
            public Object newViewHolder(@NonNull View view) {
                return createHolder(view);
            }

            @Override
            public void populate(@NonNull Object holder, @NonNull Object data) {
                bindRecord((RecordViewHolder) holder, (BondRefundRecord) data);
            }

            public RecordViewHolder createHolder(@NonNull View view) {
                return new RecordViewHolder(view);
            }

            public void bindRecord(@NonNull RecordViewHolder holder, @NonNull BondRefundRecord record) {
                holder.moneyView.setText(String.valueOf(record.money));
                holder.descriptionView.setText(record.descr);

                // Rows are recycled, so a row may already hold sub-rows from an earlier record,
                // and only the shortfall is inflated. For example, 3 detail entries over 1
                // existing child adds 2; 1 entry over 3 children adds none.
                int fillLength = record.detail.length - holder.recordListView.getChildCount();
                for (; fillLength > 0; fillLength--) {
                    layoutInflater.inflate(R.layout.sub_row_foregift, holder.recordListView, true);
                }
                int childCount = holder.recordListView.getChildCount();
                assert record.detail.length <= childCount;
                // Surplus children are hidden rather than removed so a later record with more
                // entries can reuse them. For example, 1 entry over 3 children shows child 0 and
                // hides children 1 and 2.
                for (int i = 0; i < childCount; i++) {
                    ViewGroup child = (ViewGroup) holder.recordListView.getChildAt(i);
                    if (i < record.detail.length) {
                        child.setVisibility(View.VISIBLE);
                        ((TextView) child.findViewById(R.id.left_text)).setText(record.detail[i].title);
                        ((TextView) child.findViewById(R.id.right_text)).setText(record.detail[i].time);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        };

        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.card_spacing_vertical)));
    }

    private boolean hasRecords(Response.BondRefundRecord response) {
        return response != null && response.info != null && response.info.length > 0;
    }

    /**
     * Builds a single TextView with the icon drawn above the text, and tints the icon with the
     * same color as the text.
     */
    public static void showEmptyState(Activity activity) {
        // DrawableCompat.wrap lets setTint take effect on API levels below 21.
        Drawable emptyIcon = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.empty_balance));
        int emptyIconColor = ContextCompat.getColor(activity, R.color.fresh_font_minor);
        DrawableCompat.setTint(emptyIcon, emptyIconColor);

        TextView emptyTextView = new TextView(activity);
        emptyTextView.setText(R.string.no_balance_record);
        emptyTextView.setTextColor(emptyIconColor);
        // getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to keep it
        // from being scaled a second time.
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.normal_font_size));
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, emptyIcon, null, null);
        // 16dp converted to pixels for the current density; for example, 32px at density 2.0.
        emptyTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics()));
        // The top margin below pushes the text down from the top edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.double_activity_margin), 0, 0);
        activity.setContentView(emptyTextView, layoutParams);
    }

    /**
     * Looks up the views of one row_foregift row once, so rebinding skips findViewById.
     * recordListView is the container whose children are the detail sub-rows.
     */
    private static class RecordViewHolder {
        private final TextView moneyView;
        private final TextView descriptionView;
        private final LinearLayout recordListView;

        private RecordViewHolder(View view) {
            moneyView = (TextView) view.findViewById(R.id.money);
            descriptionView = (TextView) view.findViewById(R.id.pay_description);
            recordListView = (LinearLayout) view.findViewById(R.id.record_list);
        }
    }
}
