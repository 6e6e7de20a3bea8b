/*
 * Shows a modal dialog that steps through a list of pages, one page per ViewPager slot, with two
 * buttons whose actions change per page. initViews reads the list from the fragment arguments and
 * builds a pager adapter over it. It rebinds both buttons each time a page is selected. Each
 * button carries an action code that advances the pager, routes to a link, posts a form to a URL
 * or dismisses the dialog. Page views and button clicks are sent as tracking events, and the POST
 * path shows a loading overlay until the response arrives.
 */
package so.ofo.labofo.views.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.common.IOUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import com.zenvevel.pandora.widget.dialog.OfoBaseDialog;
import com.zenvevel.route.OfoRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import so.ofo.labofo.R;
import so.ofo.labofo.model.ActivityDialogPage;

public class ActivityDialog extends OfoBaseDialog {
    /**
     * Bundle key under which newInstance stores the page list and initViews reads it back.
     */
    private static final String EXTRA_DIALOG_LIST = "extra_dialog_list";

    /**
     * Action codes matched against DialogBtn.action in onClickBtn; -1 and any value not listed
     * here both take the dismiss branch.
     */
    private static final int ACTION_DISMISS = -1;
    private static final int ACTION_NEXT_PAGE = 0;
    private static final int ACTION_DEEP_LINK = 1;
    private static final int ACTION_POST_API = 2;

    private List<ActivityDialogPage> mPageList;

    private DialogViewPager mViewPage;
    private TextView mTvLeftBtn;
    private TextView mTvRightBtn;

    /**
     * The list is cast to Serializable, so callers must pass a List implementation that is
     * serializable (such as ArrayList) or the cast throws ClassCastException.
     */
    public static ActivityDialog newInstance(List<ActivityDialogPage> dialogs){
        ActivityDialog dialog = new ActivityDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DIALOG_LIST, (Serializable) dialogs);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_activity;
    }

    @Override
    protected int getMargins() {
        // Margin is one twelfth of the screen width, e.g. 1080 px / 12 = 90 px.
        return ScreenUtils.getScreenWidth(getContext()) / 12;
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (getArguments() != null) {
            mPageList = (List<ActivityDialogPage>) getArguments().getSerializable(EXTRA_DIALOG_LIST);
        }
        // A missing or empty list dismisses at once, so no views are looked up and the pager never
        // gets an adapter.
        if (ListUtils.isEmpty(mPageList)) {
            dismiss();
        } else {
            mViewPage = mContentView.findViewById(R.id.view_pager);
            mTvLeftBtn = mContentView.findViewById(R.id.tv_cancel);
            mTvRightBtn = mContentView.findViewById(R.id.tv_confirm);

            // Paging is switched off here; within this class the page only changes through
            // showNextPage's setCurrentItem call.
            mViewPage.setPagingEnabled(false);
            mViewPage.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return mPageList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Inflated with a null parent and added to the container by hand; destroyItem
                    // removes the same object, which isViewFromObject matches by identity.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_content_view, null);
                    TextView content = view.findViewById(R.id.tv_content);
                    TextView title = view.findViewById(R.id.tv_title);
                    ImageView topImg = view.findViewById(R.id.iv_top_img);

                    ActivityDialogPage page = mPageList.get(position);
                    // A null entry still produces a blank page view, so pager positions stay
                    // aligned with list indexes.
                    if (page != null) {
                        title.setText(page.title);
                        // subtitle is parsed as HTML, so markup in it renders as styled text.
                        content.setText(Html.fromHtml(page.subtitle));

                        ImageLoaderHelper.getProxy().display(topImg, page.icon);
                    }

                    container.addView(view);
                    return view;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    NBSEventTraceEngine.onPageSelectedEnter(position, this);
                    // Rebinds both buttons for the newly selected page, which is how
                    // showNextPage's page change reaches the buttons.
                    initBtnByPage(mPageList.get(position));
                    NBSEventTraceEngine.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // ViewPager does not call onPageSelected for the initial item, so the first page's
            // buttons are bound explicitly.
            initBtnByPage(mPageList.get(0));
        }
    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * Sends a view event for the page, then binds the first two entries of btns. With fewer than
     * two entries, or a null entry, the affected TextView keeps the text and listener it already
     * had, from the layout or an earlier page.
     */
    private void initBtnByPage(ActivityDialogPage page){
        //dialog_btn_show
        if (page != null) {
            trackView("sku_link", page.id, page.event_info);
        }
        // Entries after index 1 are ignored.
        if (page != null && page.btns != null && page.btns.size() >= 2) {
            final ActivityDialogPage.DialogBtn leftBtn = page.btns.get(0);
            if (leftBtn != null) {
                mTvLeftBtn.setText(leftBtn.title);
                mTvLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        onClickBtn(leftBtn);
                        //dialog_button_click
                        trackClick("sku_link_leftbutton", leftBtn.id, page.event_info);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            final ActivityDialogPage.DialogBtn rightBtn = page.btns.get(1);
            if (rightBtn != null) {
                mTvRightBtn.setText(rightBtn.title);
                mTvRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                       //dialog_button_click
                        trackClick("sku_link_rightbutton", rightBtn.id, page.event_info);
                        onClickBtn(rightBtn);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * Deep link routes to jumpUrl and closes. Next page advances or closes on the last page. The
     * POST action leaves closing to the response handler. Dismiss and unknown codes close the
     * dialog.
     */
    private void onClickBtn(ActivityDialogPage.DialogBtn btn) {
        switch (btn.action) {
            case ACTION_DEEP_LINK:
                OfoRouter.getInstance().route(btn.jumpUrl).navigate();
                dismiss();
                break;
            case ACTION_NEXT_PAGE:
                showNextPage();
                break;
            case ACTION_POST_API:
                sendPostRequest(btn.api);
                break;
            case ACTION_DISMISS:
            default:
                dismiss();
        }
    }

    /**
     * Loading overlay created on the first POST and reused for later ones.
     */
    private LoadingDialog dialog;

    /**
     * Both tracking helpers send under the same classify and page values and differ only in event
     * type.
     */
    private void trackClick(String name,String id,HashMap<String, Object> map){
        EventTrackSend.send(new EventTrack.Builder()
                .setId(id)
                .setName(name)
                .setInfo(map)
                .setType(EventTrack.EventType.CLICK)
                .setClassify("scan")
                .setPage("scan_page")
                .build());
    }

    private void trackView(String name,String id,HashMap<String, Object> map){
        EventTrackSend.send(new EventTrack.Builder()
                .setId(id)
                .setName(name)
                .setInfo(map)
                .setClassify("scan")
                .setType(EventTrack.EventType.VIEW)
                .setPage("scan_page")
                .build());
    }

    private void sendPostRequest(ActivityDialogPage.RequestApi api) {
        // A null api or url does nothing: no overlay, no request, and the dialog stays open.
        if(api != null && api.url != null) {
            if (dialog == null) {
                dialog = LoadingDialog.newInstance();
            }

            dialog.showLoading(getChildFragmentManager());

            // The request and body parsing run on the IO scheduler. Results are delivered on the
            // main thread, where the views are touched.
            OfoHttpService.postFormAsync(api.url, api.data)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Response, BaseResponse>() {
                        @Override
                        public BaseResponse apply(Response response) throws Exception {
                            // The body is read fully into a string before the response is closed.
                            String jsonStr = response.body().string();
                            IOUtils.closeQuietly(response);
                            Gson gson = new Gson();
                            return !(gson instanceof Gson) ? gson.fromJson(jsonStr, BaseResponse.class)
                                    : NBSGsonInstrumentation.fromJson(gson, jsonStr, BaseResponse.class);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            // doFinally runs after both success and error, so the overlay is
                            // hidden either way.
                            dialog.dismiss();
                        }
                    })
                    .subscribe(new CommonSingleObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {
                            super.onSuccess(response);

                            // The server message is toasted only when non-empty; the dialog is
                            // dismissed in either case.
                            if(!TextUtils.isEmpty(response.msg)) {
                                ToastManager.show(response.msg);
                            }

                            ActivityDialog.this.dismiss();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            // On failure the dialog stays open, so the button can be tapped again.
                            showErrorTip(e);
                        }
                    });
        }
    }

    private void showNextPage() {
        // Example: with 3 pages, index 1 becomes 2 and the pager moves; index 2 becomes 3, which
        // is not below 3, so the dialog is dismissed instead.
        int page = mViewPage.getCurrentItem();
        page = page + 1;
        if (page >= mPageList.size()) {
            dismiss();
        } else {
            mViewPage.setCurrentItem(page);
        }
    }
}
