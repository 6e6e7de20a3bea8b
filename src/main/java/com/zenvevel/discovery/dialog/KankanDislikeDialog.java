/*
 * Shows a two-column grid of dislike labels and reports which one the user picked, sending no
 * request itself. setLabelList builds the label list and a map from label text to reason code. It
 * should run before the dialog is shown, because the adapter created in initViews wraps that same
 * list and no notify call follows an update. A label tap dismisses the dialog and passes the
 * mapped reason and the tag id to OnLabelClickListener; a tap on the bottom strip calls
 * OnBottomLayoutClickListener and then dismisses.
 */
package com.zenvevel.discovery.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.DialogLabelAdapter;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KankanDislikeDialog extends OfoDialog {

    private RecyclerView mRecyclerView;
    private LinearLayout mBottomLayout;

    /**
     * This is the same list object the adapter displays, and its order matters because reasons are
     * assigned by index.
     */
    private List<KankanNewsItem.TagsBean> mLabelList = new ArrayList<>();
    /**
     * Maps label text to a reason code. Because it is keyed by display text, two labels with
     * identical text share one entry and the later put wins.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    private OnBottomLayoutClickListener mOnBottomLayoutClickListener;
    private OnLabelClickListener mOnLabelClickListener;

    public static KankanDislikeDialog newInstance() {

        return new KankanDislikeDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.kankan_dislike_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(true);

        mRecyclerView = mContentView.findViewById(R.id.rv_dislike_label);
        mBottomLayout = mContentView.findViewById(R.id.ll_bottom);

        // add click behavior to bottom layout
        mBottomLayout.setOnClickListener(new OnContinuousClickListener() {

            @Override
            public void onThrottledClick(View v) {
                if (mOnBottomLayoutClickListener != null) {

                    mOnBottomLayoutClickListener.onBottomLayoutClick();
                }

                // Dismisses whether or not a bottom listener was set.
                dismiss();
            }
        });

        DialogLabelAdapter adapter = new DialogLabelAdapter(R.layout.kankan_dialog_label, mLabelList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();

                // The reason is looked up by the label's text. Tag labels carry the tag's id;
                // fixed labels get no id assigned in setLabelList.
                if (mHashMap != null && mLabelList != null && mLabelList.get(position) != null) {
                    mOnLabelClickListener.onLabelClick(mHashMap.get(mLabelList.get(position).name), mLabelList.get(position).id);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Fixed labels come from dislike_array, and the post's tags are inserted at index 3, each
     * prefixed with dialog_label_donot. With array [a,b,c,d] and tags x,y the list becomes
     * [a,b,c,px,py,d], and the map gives a=low, b=irrelevant, c=seen, px and py=donot,
     * d=not_interest. An array of fewer than three items makes addAll(3, …) throw
     * IndexOutOfBoundsException. Each call appends again rather than replacing the list.
     */
    public KankanDislikeDialog setLabelList(List<KankanNewsItem.TagsBean> tagsBeans){

        //将帖子里面的标签置于List中
        List<KankanNewsItem.TagsBean> tagList = new ArrayList<>();
        if (tagsBeans != null && tagsBeans.size() > 0) {
            for (int i = 0; i < tagsBeans.size(); i++) {
                KankanNewsItem.TagsBean tagsBean = new KankanNewsItem.TagsBean();
                tagsBean.id = tagsBeans.get(i).id;

                // Builds new beans instead of editing the caller's beans, so the prefixed name
                // stays local to this dialog.
                tagsBean.name = PandoraModule.getContext().getResources().getString(R.string.dialog_label_donot) + tagsBeans.get(i).name;
                tagList.add(tagsBean);
            }
        }

        String[] contents = PandoraModule.getContext().getResources().getStringArray(R.array.dislike_array);

        for (int i = 0; i < contents.length; i++) {
            KankanNewsItem.TagsBean tagsBean = new KankanNewsItem.TagsBean();
            tagsBean.name = contents[i];
            if (mLabelList != null) {
                mLabelList.add(tagsBean);
            }
        }

        if (mLabelList != null && mHashMap != null) {
            mLabelList.addAll(3, tagList);

            mHashMap.put(mLabelList.get(0).name, "low");
            mHashMap.put(mLabelList.get(1).name, "irrelevant");
            mHashMap.put(mLabelList.get(2).name, "seen");

            for (int i = 3; i < mLabelList.size() - 1; i++) {
                if (mLabelList.get(i) != null)
                    mHashMap.put(mLabelList.get(i).name, "donot");
            }

            // This put runs last, so with exactly three array items and no tags, the third label's
            // seen is overwritten by not_interest.
            mHashMap.put(mLabelList.get(mLabelList.size() - 1).name, "not_interest");
        }

        return this;
    }

    // dialog's label click listener, bottom view click listener should be setted out of dialog.
    public KankanDislikeDialog setOnLabelClickListener(OnLabelClickListener listener) {
        mOnLabelClickListener = listener;

        return this;
    }

    public KankanDislikeDialog setOnBottomLayoutClickListener(OnBottomLayoutClickListener listener) {
        mOnBottomLayoutClickListener = listener;

        return this;
    }

    /**
     * Passes the host fragment to setAttachedFragment before showing, using the class name as the
     * fragment tag.
     */
    public void showDialog (Fragment fragment, FragmentManager manager) {
        setAttachedFragment(fragment);

        show(manager, KankanDislikeDialog.class.getName());
    }

    public interface OnBottomLayoutClickListener {

        void onBottomLayoutClick();
    }

    public interface OnLabelClickListener{

        /**
         * reason is the code from the text map, and id is the tag id for tag labels.
         */
        void onLabelClick(String reason, String id);
    }

}
