/*
 * Contract for per-item feed actions, split into three parts. The View shows results and dialogs
 * for one list item, the Presenter takes the user's actions, and Statistics records tracking
 * events by item id and integer type. PlaceholderPresenter implements every action as a no-op.
 */
package com.zenvevel.discovery.contract;

import android.app.Activity;

public interface FeedOperationContract {
    /**
     * getItemListPosition lets the presenter learn which list row the actions apply to; hideItem
     * and onResult report outcomes back.
     */
    interface View {

        int getItemListPosition();

        void showToast(String message);

        void onResult(boolean success, String message);

        void hideItem();

        void showShareDialog();

        void showCommentPanel();

        void showLiked();

        void showDisliked();
    }

    interface Presenter {
        //点赞
        void like();

        //踩
        void dislike();

        //收藏
        void collect();

        //分享
        void share();

        //评论
        void comment();

        //隐藏卡片
        void hide();

        //投诉
        void report(String channel);

        //分享
        void shareTo(Activity activity);

        //详细投诉
        void reportWithReason(String reason,String mId);

        //取消弹框
        void cancel();
    }

    /**
     * All ten methods are empty, so it can be passed wherever a Presenter is required, and every
     * call then has no effect and throws nothing.
     */
    class PlaceholderPresenter implements Presenter {

        @Override
        public void like() {

        }

        @Override
        public void dislike() {

        }

        @Override
        public void collect() {

        }

        @Override
        public void share() {

        }

        @Override
        public void comment() {

        }

        @Override
        public void hide() {

        }

        @Override
        public void report(String channel) {

        }

        @Override
        public void shareTo(Activity activity) {

        }

        @Override
        public void reportWithReason(String reason, String mId) {

        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Every method takes an identifier and, for all but trackShow, an integer type;
     * trackClickWithReason also carries a message.
     */
    interface Statistics {

        void trackLike(String itemId, int type);

        void trackDislike(String itemId, int type);

        void trackClick(String id, int type);

        void trackClickWithReason(String itemId, int type, String message);

        void trackShow(String id);

        void trackShare(String eventId, int type);
    }
}
