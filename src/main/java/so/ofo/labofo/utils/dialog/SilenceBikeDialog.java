/*
 * Shows a dialog that can't be cancelled, built from a SilenceInfo holder: an icon, an optional
 * title, description, HTML tips and link, and an action button. showSilenceBikeDialog stores the
 * holder and then shows the fragment, and initViews later copies each field into its view.
 * Optional views whose text is null or empty are hidden.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class SilenceBikeDialog extends OfoDialog {

    /**
     * Plain holder of what to display, filled by the caller before showSilenceBikeDialog; because
     * it sits in a field rather than in the arguments, it is lost if the fragment is recreated.
     */
    public static class SilenceInfo {
        public int iconResId;
        public String title;
        public String description;
        public String tipsHtml;
        public String linkText;
        public View.OnClickListener linkListener;
        public String actionText;
        public View.OnClickListener actionListener;
    }

    private ImageView mSilenceBikeIcon;

    private TextView mSilenceBikeTitle;

    private TextView mSilenceBikeDesc;

    private TextView mSilenceBikeTips;

    private TextView mSilenceBikeAction;

    private TextView mSilenceBikeLink;

    private SilenceInfo mSilenceInfo;

    public static SilenceBikeDialog getInstance() {
        return new SilenceBikeDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_silence_bike;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Back presses and taps outside can't close it, so the rider has to use the action or the
        // link.
        setCancelable(false);

        mSilenceBikeIcon = (ImageView) mContentView.findViewById(R.id.iv_silence_bike_icon);
        mSilenceBikeTitle = (TextView) mContentView.findViewById(R.id.tv_silence_bike_title);
        mSilenceBikeDesc = (TextView) mContentView.findViewById(R.id.tv_silence_bike_desc);
        mSilenceBikeTips = (TextView) mContentView.findViewById(R.id.tv_silence_bike_tips);
        mSilenceBikeAction = (TextView) mContentView.findViewById(R.id.tv_silence_bike_action);
        mSilenceBikeLink = (TextView) mContentView.findViewById(R.id.tv_silence_bike_link);

        // With no info set, for example after recreation, the views keep their layout defaults.
        if (mSilenceInfo != null) {
            mSilenceBikeIcon.setImageResource(mSilenceInfo.iconResId);
            if (TextUtils.isEmpty(mSilenceInfo.title)) {
                mSilenceBikeTitle.setVisibility(View.GONE);
            } else {
                mSilenceBikeTitle.setVisibility(View.VISIBLE);
                mSilenceBikeTitle.setText(mSilenceInfo.title);
            }
            if (TextUtils.isEmpty(mSilenceInfo.description)) {
                mSilenceBikeDesc.setVisibility(View.GONE);
            } else {
                mSilenceBikeDesc.setVisibility(View.VISIBLE);
                mSilenceBikeDesc.setText(mSilenceInfo.description);
            }
            // Same rule as for the title and description, written the other way round: null or
            // empty tips hide the view.
            if (!TextUtils.isEmpty(mSilenceInfo.tipsHtml)) {
                mSilenceBikeTips.setVisibility(View.VISIBLE);
                mSilenceBikeTips.setText(Html.fromHtml(mSilenceInfo.tipsHtml));
            } else {
                mSilenceBikeTips.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mSilenceInfo.linkText)) {
                mSilenceBikeLink.setVisibility(View.GONE);
            } else {
                mSilenceBikeLink.setVisibility(View.VISIBLE);
                mSilenceBikeLink.setText(mSilenceInfo.linkText);
                mSilenceBikeLink.setOnClickListener(mSilenceInfo.linkListener);
            }
            // The action button is never hidden; a null actionText leaves it blank.
            mSilenceBikeAction.setText(mSilenceInfo.actionText);
            mSilenceBikeAction.setOnClickListener(mSilenceInfo.actionListener);
        }
    }

    /**
     * The info must be set before show, because initViews reads it when the view is built.
     */
    public void showSilenceBikeDialog(FragmentManager fm, SilenceInfo silenceInfo) {
        this.mSilenceInfo = silenceInfo;
        this.show(fm, SilenceBikeDialog.class.getName());
    }
}
