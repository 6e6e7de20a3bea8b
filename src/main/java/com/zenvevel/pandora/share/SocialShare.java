/*
 * Shows a bottom-sheet grid of share channels and hands the chosen content to ShareInstance,
 * either at once or after a server request succeeds. buildShareSheet turns int channel codes into
 * ShareItem rows, which the inner ShareAdapter shows. Tapping a row dismisses the sheet. With
 * NO_SHARE_TYPE it then shares as an image or a web link, depending on shareMode; any other
 * shareType goes through requestAndShare, which shares only inside the API success callback. The
 * bottomSheet field is used by the close button, the item click and those callbacks. It is
 * assigned at the end of buildShareSheet, after those listeners are attached, which works because
 * they only run on later clicks.
 */
package com.zenvevel.pandora.share;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.view.BottomSheetWrap;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.List;

import so.ofo.social.instance.ShareInstance;
import so.ofo.social.share.OnShareListener;
import so.ofo.social.share.SharePlatform;

public class SocialShare {
    /**
     * Three groups of int codes share this block. SHARE_TYPE_ values pick the server request in
     * requestAndShare, SHARE_MODE_ values pick image or web sharing, and SHARE_CHANNEL_ values 0
     * to 7 are the entries buildShareSheet accepts in shareChannels.
     */
    public static final int SHARE_TYPE_INVITE_FRIEND = 0;
    public static final int SHARE_CHANNEL_WEIXIN = 0;
    /**
     * Tells the item click to share directly with no server request; showShareSheet always passes
     * it.
     */
    public static final int NO_SHARE_TYPE = -1;
    public static final int SHARE_MODE_IMAGE = 1;
    public static final int SHARE_CHANNEL_WEIXIN_CIRCLE = 1;
    public static final int SHARE_MODE_TEXT = 0;
    /**
     * SHARE_CODE_1D and SHARE_CODE_2A to 4A hold the values of the SHARE_CHANNEL_ codes above and
     * below, so they pick the same channels in buildShareSheet.
     */
    public static final int SHARE_CODE_2A = 2;
    public static final int SHARE_CHANNEL_QQ = 2;
    public static final int SHARE_TYPE_OTHER = 1;
    public static final int SHARE_CODE_3A = 3;
    public static final int SHARE_CHANNEL_QZONE = 3;
    public static final int SHARE_CODE_1D = 1;
    public static final int SHARE_CODE_4A = 4;
    public static final int SHARE_CHANNEL_SINA = 4;
    public static final int SHARE_CHANNEL_DINGTALK = 5;
    public static final int SHARE_CHANNEL_ALIPAY = 6;
    public static final int SHARE_CHANNEL_SMS = 7;
    private String title;
    private String description;
    private String imgUrl;
    private String shareUrl;
    private String extraData;
    private BottomSheetDialog bottomSheet;
    /**
     * Static, so there is one flag for the whole process rather than one per instance; only the
     * SHARE_TYPE_OTHER success path sets it to true, and nothing in this class sets it back.
     */
    public static boolean shareSucceeded;
    /**
     * Channel codes 0 to 4; when passed as shareChannels, the tiles appear in this array order.
     */
    public static final int[] DEFAULT_PLATFORMS = new int[]{
            SocialShare.SHARE_CHANNEL_WEIXIN,
            SocialShare.SHARE_CHANNEL_WEIXIN_CIRCLE,
            SocialShare.SHARE_CHANNEL_QQ,
            SocialShare.SHARE_CHANNEL_QZONE,
            SocialShare.SHARE_CHANNEL_SINA
    };

    private SocialShare(){}

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static SocialShare create(){
        return new SocialShare();
    }

    public void share(SharePlatform sharePlatform, String title, String text, String imgUrl, String shareUrl, int shareMode, Activity context, OnShareListener listener){
        // The null passed as shareRandCode is never read by shareOnPlatform, so this call behaves
        // exactly like calling it directly.
        shareOnPlatform(sharePlatform,title,text,imgUrl,shareUrl,shareMode,null,context,listener);
    }

    /**
     * 直接分享
     */
    public void shareOnPlatform(SharePlatform sharePlatform, String title, String text, String imgUrl, String shareUrl, int shareMode, String shareRandCode, Activity context, OnShareListener listener){
        // Image mode sends only imgUrl, and title, text and shareUrl are ignored. Any mode other
        // than SHARE_MODE_IMAGE, not only SHARE_MODE_TEXT, falls through to a web share.
        if(shareMode==SHARE_MODE_IMAGE){
            ShareInstance.getInstance().shareImage(sharePlatform,imgUrl,context,listener);
        }else{
            ShareInstance.getInstance().shareWeb(sharePlatform,title,text,imgUrl,shareUrl,context,listener);
        }
    }

    public void shareMiniProgram(String title, String text, String path, String userId, String imgUrl, String shareUrl,Activity context, OnShareListener listener){
        // shareUrl goes to the UMMin constructor, imgUrl becomes the thumbnail image, and path and
        // userId fill the mini program path and user name before ShareInstance is given the same
        // listener.
        UMMin umMin = new UMMin(shareUrl);
        UMImage umImage = new UMImage(context,imgUrl);
        umImage.setThumb(umImage);
        umMin.setThumb(umImage);
        umMin.setTitle(title);
        umMin.setThumb(new UMImage(context,imgUrl));
        umMin.setDescription(text);
        umMin.setPath(path);
        umMin.setUserName(userId);
        ShareInstance.getInstance().shareMiniProgram(umMin,context,listener);
    }

    /**
     * 弹出分享面板
     * @param shareChannels 分享渠道
     */
    public void showShareSheet(String title, String description, String imgUrl, String shareUrl, int shareMode, int[] shareChannels, Activity activity,OnShareListener listener){
        // A null shareCode together with NO_SHARE_TYPE means every tap shares directly, so the
        // code is never read.
        buildShareSheet(null,NO_SHARE_TYPE,title,description,imgUrl,shareUrl,shareMode,shareChannels,activity,listener);
    }

    /**
     * 弹出分享面板
     * @param shareChannels 分享渠道
     */
    public void buildShareSheet(String shareCode, int shareType, String title, String description, String imgUrl, String shareUrl, int shareMode, int[] shareChannels, Activity activity, OnShareListener listener){
        // Shows nothing if the activity is null or finishing, since the dialog needs a live
        // activity; the listener is not called here or in the two early returns below.
        if(activity == null || activity.isFinishing()){
            return;
        }
        // A null or empty channel list also yields no sheet.
        if(shareChannels==null||shareChannels.length<=0){
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater==null){
            return;
        }
        View contentView =inflater.inflate(R.layout.bottom_share_sheet,null);
        // bottomSheet is still unassigned while this listener is attached, but it only runs on a
        // later click, after the assignment at the end of the method. The NBSEventTraceEngine
        // enter and exit calls bracket the handler body.
        contentView.findViewById(R.id.iv_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                bottomSheet.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        RecyclerView recyclerView =contentView.findViewById(R.id.recycle_view);
        // Five columns, so DEFAULT_PLATFORMS fills exactly one row, and a sixth channel wraps onto
        // a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,5));
        List<ShareItem> shareItems = new ArrayList<>();
        // Each code yields exactly one tile in array order, so a repeated code gives repeated
        // tiles. A code outside 0 to 7 matches no case, yet an item is still added with no
        // platform, text or image set by this loop.
        for(int i = 0;i < shareChannels.length;i++){
            ShareItem.Builder builder = ShareItem.builder();
            switch (shareChannels[i]){
                case SHARE_CHANNEL_WEIXIN:
                    builder.setPlatform(SharePlatform.WEIXIN);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_weixin));
                    builder.setImage(R.drawable.icon_wx);
                    break;
                case SHARE_CHANNEL_WEIXIN_CIRCLE:
                    builder.setPlatform(SharePlatform.WEIXIN_CIRCLE);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_weixin_circle));
                    builder.setImage(R.drawable.icon_circle);
                    break;
                case SHARE_CHANNEL_QQ:
                    builder.setPlatform(SharePlatform.QQ);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_qq));
                    builder.setImage(R.drawable.icon_qq);
                    break;
                case SHARE_CHANNEL_QZONE:
                    builder.setPlatform(SharePlatform.QZONE);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_qq_zone));
                    builder.setImage(R.drawable.icon_zone);
                    break;
                case SHARE_CHANNEL_SINA:
                    builder.setPlatform(SharePlatform.SINA);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_weibo));
                    builder.setImage(R.drawable.icon_weibo);
                    break;
                case SHARE_CHANNEL_DINGTALK:
                    builder.setPlatform(SharePlatform.DINGTALK);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_dingding));
                    builder.setImage(R.drawable.icon_dd);
                    break;
                case SHARE_CHANNEL_ALIPAY:
                    builder.setPlatform(SharePlatform.ALIPAY);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_alipay));
                    builder.setImage(R.drawable.icon_alipay);
                    break;
                case SHARE_CHANNEL_SMS:
                    builder.setPlatform(SharePlatform.SMS);
                    builder.setText(activity.getResources().getString(R.string.pandora_txt_msg));
                    builder.setImage(R.drawable.icon_msg);
                    break;

            }
            shareItems.add(builder.build());
        }
        ShareAdapter adapter = new ShareAdapter(shareItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The sheet is dismissed before anything else, even when the item is null or the
                // activity has started finishing and no share follows.
                ShareItem shareItem = (ShareItem)adapter.getItem(position);
                bottomSheet.dismiss();
                if (shareItem!=null) {
                    if (!activity.isFinishing()) {
                        if (shareType == NO_SHARE_TYPE) {
                            if (shareMode == SHARE_MODE_IMAGE) {
                                ShareInstance.getInstance().shareImage(shareItem.getPlatform(), imgUrl, activity, listener);
                            } else {
                                ShareInstance.getInstance().shareWeb(shareItem.getPlatform(), title, description, imgUrl, shareUrl, activity, listener);
                            }
                        } else {
                            // Any real shareType defers the share to requestAndShare, which needs
                            // the shareCode passed in by the caller.
                            requestAndShare(shareCode, shareItem.getPlatform(), title, description, imgUrl, shareUrl, shareType, shareMode, activity, listener);
                        }
                    }
                }
            }
        });
        // Kept in a field so the listeners above and the request callbacks can dismiss it;
        // building another sheet on the same instance replaces it, and they then dismiss the newer
        // one.
        bottomSheet = BottomSheetWrap.showBottomSheet(activity,contentView);
    }

    /**
     * Shares only from the success callback of the server request. Type 0 sends requestInviteShare
     * with the code alone and records a click statistic. Type 1 sends requestShare with the code
     * and type and sets shareSucceeded. Any other type makes no request and shares nothing, and
     * nothing in this method shares when the request fails.
     */
    private void requestAndShare(String shareCode, SharePlatform platform, String title, String description, String imgUrl, String shareUrl, int shareType, int shareMode, Activity activity, OnShareListener onShareListener) {
        switch (shareType) {
            case SHARE_TYPE_INVITE_FRIEND:
                PandoraModule.getApiService().requestInviteShare(shareCode).subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        StatisticEvent.trackClick(R.string._click_3free_click_00233,"share_success");
                        bottomSheet.dismiss();
                        if (shareMode == SHARE_MODE_IMAGE) {
                            ShareInstance.getInstance().shareImage(platform, imgUrl, activity, onShareListener);
                        } else {
                            ShareInstance.getInstance().shareWeb(platform, title, description, imgUrl, shareUrl, activity, onShareListener);
                        }
                    }
                });
                break;
            case SHARE_TYPE_OTHER:
                PandoraModule.getApiService().requestShare(shareCode, shareType).subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        bottomSheet.dismiss();
                        shareSucceeded = true;
                        if (shareMode == SHARE_MODE_IMAGE) {
                            ShareInstance.getInstance().shareImage(platform, imgUrl, activity, onShareListener);
                        } else {
                            ShareInstance.getInstance().shareWeb(platform, title, description, imgUrl, shareUrl, activity, onShareListener);
                        }
                    }
                });
                break;
        }
    }

    /**
     * These accessors only read and write the fields; none of the sharing methods above use the
     * fields, since each takes its content as arguments.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Inner class, so it can only be created within a SocialShare instance; BaseQuickAdapter
     * inflates share_item for each row and builds holders of the ItemViewHolder type.
     */
    class ShareAdapter extends BaseQuickAdapter<ShareItem, ShareAdapter.ItemViewHolder>{

        private ShareAdapter(@Nullable List<ShareItem> shareItems) {
            super(R.layout.share_item,shareItems);
        }

        @Override
        protected void convert(ItemViewHolder helper, ShareItem item) {
            // Fills the tv_item text and iv_item image of each row from the ShareItem chosen in
            // buildShareSheet.
            helper.setText(R.id.tv_item,item.getText());
            helper.setImageResource(R.id.iv_item,item.getImage());
        }

        public class ItemViewHolder extends BaseViewHolder {

            private TextView titleView;
            private ImageView iconView;

            /**
             * Looks up the same two views that convert sets through the helper's setText and
             * setImageResource.
             */
            public ItemViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_item);
                iconView = view.findViewById(R.id.iv_item);
            }
        }
    }
}
