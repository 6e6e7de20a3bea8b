/*
 * A full-width dialog card showing an enterprise's background image, name and description, built
 * from an EnterpriseInfo passed in its arguments under "ENTERPRISE_INFO". initViews resolves the
 * views, sizes the card, reads the argument and fills the views through setData; it dismisses at
 * once when the argument or its bgUrl is missing. Both the close button and the detail link leave
 * through dismissDialog, which plays an exit animation and dismisses when it ends. Once shown, it
 * records a per-uid shown flag and the enterprise id in OfoCommonStorage, which
 * EnterpriseIAnnualCardManager checks before showing it again.
 */
package com.zenvevel.commercial.annualcard;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.commercial.R;
import com.zenvevel.commercial.model.EnterpriseInfo;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.dialog.OfoBaseOnNextDialog;
import com.zenvevel.route.OfoRouter;

public class CompanyAnnualCardDialog extends OfoBaseOnNextDialog
{
    private ImageView mbgIv;
    private ImageButton mCloseBtn;
    private RelativeLayout mEnterpriseLl;
    private TextView mNameTv;
    private TextView mDescTv;
    private TextView mDetailTv;
    /**
     * Set only from the arguments in initViews; stays null if the dialog dismissed for missing
     * arguments.
     */
    private EnterpriseInfo mEnterpriseInfo;

    /**
     * Order matters: initView must resolve mEnterpriseLl before setLayoutParams reads its layout
     * params, and the close listener needs mCloseBtn from initView.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initView();
        setLayoutParams();
        // With no arguments or no EnterpriseInfo there is nothing to show, so the dialog dismisses
        // itself and skips the listeners and the storage writes.
        if (getArguments() == null) {
            dismiss();
            return;
        }
        mEnterpriseInfo = (EnterpriseInfo) getArguments().getSerializable("ENTERPRISE_INFO");
        if (mEnterpriseInfo == null) {
            dismiss();
            return;
        }
        setData(mEnterpriseInfo);
        mCloseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismissDialog();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Sets a per-uid shown flag that EnterpriseIAnnualCardManager.isDialogShown reads. This
        // is skipped when setData has already dismissed for an empty bgUrl.
        if (TextUtils.isEmpty(mEnterpriseInfo.bgUrl)) {
            return;
        }
        OfoCommonStorage.getInstance().put("ENTERPRISE_DIALOG_HAS_SHOWN_" + mEnterpriseInfo.uid, true);
        OfoCommonStorage.getInstance().put("ENTERPRISE_ID", mEnterpriseInfo.eid);
    }

    /**
     * Gives the card the dialog width and an 8:11 width-to-height ratio. For example, on a 1080 px
     * wide screen at density 3, the margins are 108 px each, so the width is 1080 - 216 = 864 and
     * the height is 864 * 11 / 8 = 1188. The cast needs the card's parent to be a LinearLayout.
     */
    private void setLayoutParams() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEnterpriseLl.getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.height = getWidth() * 11 / 8;
        mEnterpriseLl.setLayoutParams(layoutParams);
    }

    private void initView() {
        mEnterpriseLl = mContentView.findViewById(R.id.enterprise_rl);
        mNameTv = mEnterpriseLl.findViewById(R.id.name_tv);
        mDescTv = mEnterpriseLl.findViewById(R.id.desc_tv);
        mbgIv = mContentView.findViewById(R.id.bg_iv);
        mCloseBtn = mContentView.findViewById(R.id.close_activity_window);
        mDetailTv = mContentView.findViewById(R.id.detail_tv);
    }

    /**
     * An empty bgUrl dismisses the dialog and returns before the texts and the detail listener are
     * set. Otherwise the image loads with 10 dp rounded corners.
     */
    public void setData(final EnterpriseInfo info) {
        String bgUrl = info.bgUrl;
        if (TextUtils.isEmpty(bgUrl)) {
            dismiss();
            return;
        } else {
            ImageLoaderHelper.getProxy().display(mbgIv, bgUrl, new LoaderOptions.Builder()
                    .cornerRadius((int) ScreenUtils.dpToPx(PandoraModule.getContext(), 10)).build());
        }
        mNameTv.setText(info.name);
        mDescTv.setText(info.desc);
        // The detail link first starts the exit animation and then opens the "common-web" route,
        // using the URL and title from the config module.
        mDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismissDialog();
                OfoRouter.getInstance()
                        .route("common-web")
                        .withString("url", PandoraModule.getOfoConfigModule().getWebUrl())
                        .withString("title", PandoraModule.getOfoConfigModule().getWebTitle())
                        .navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Only starts the exit animation when the container has none attached, so a second tap during
     * the animation does nothing. The real dismiss happens in onAnimationEnd.
     */
    public void dismissDialog() {
        View view = mContentView.findViewById(R.id.enterprise_container_rl);
        if (view.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.campaign_anim);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 36 dp on each side; getWidth subtracts twice this from the screen width.
     */
    @Override
    protected int getMargins() {
        return ScreenUtils.dpToPxInt(getContext(), 36);
    }

    @Override
    protected int getHeight() {
        // The dialog spans the full screen height; only the inner card is sized by
        // setLayoutParams.
        return ScreenUtils.getScreenHeight(getActivity());
    }

    @Override
    protected int getWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_dialog_company_annual_card;
    }
}
