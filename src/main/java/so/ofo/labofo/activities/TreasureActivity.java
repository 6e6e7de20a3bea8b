/*
 * Shows a treasure card built from intent extras: a list of parcelled GiftCampaign objects under
 * "gift" and an image URL under "pic". readIntentData must run before populateViews, which fills
 * the description and location texts from the content of the first two gifts. It also loads the
 * picture with Picasso, using the treasure icon both as placeholder and on error. The close button
 * tracks a click and calls finish, which is overridden to play an exit animation and only then
 * complete the real finish.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.GiftCampaign;
import so.ofo.labofo.BaseActivity2;
import com.zenvevel.pandora.track.StatisticEvent;

/**
 * 宝藏卡片界面
 *
 */
@NBSInstrumented
public class TreasureActivity extends BaseActivity2 implements View.OnClickListener {

    private List<GiftCampaign> gifts;
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure);
        readIntentData();
        populateViews();
    }

    private void readIntentData() {
        gifts = new ArrayList<GiftCampaign>();
        //每个活动下的礼物
        List<Parcelable> parcelables = getIntent().getExtras().getParcelableArrayList("gift");
        for (Parcelable parcelable : parcelables) {
            // Parcels.unwrap turns each parcelled wrapper back into its GiftCampaign.
            gifts.add((GiftCampaign) Parcels.unwrap(parcelable));
        }

        picUrl = getIntent().getStringExtra("pic");
    }

    private void populateViews() {
        ImageButton btnFinish = (ImageButton) findViewById(R.id.treasure_card_finish);
        btnFinish.setOnClickListener(this);
        TextView tvActivityName = (TextView) findViewById(R.id.tv_treasure_act_des);
        TextView tvActivityLoc = (TextView) findViewById(R.id.tv_treasure_act_loc);
        ImageView imageTreasure = (ImageView)findViewById(R.id.imageView);

        // Needs at least two gifts: index 0 supplies the description and index 1 the location. A
        // list with fewer items throws an IndexOutOfBoundsException here.
        tvActivityName.setText(gifts.get(0).content);
        tvActivityLoc.setText(gifts.get(1).content);

        // If picUrl is null or fails to load, the treasure icon stays in place.
        Picasso.with(this)
               .load(picUrl)
               .error(R.drawable.treasureicon)
               .placeholder(R.drawable.treasureicon)
               .into(imageTreasure);
    }


    @Override
    public void onClick(View v) {
        // The enter and exit tracing calls bracket the whole handler, with the switch running
        // between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.treasure_card_finish:
                StatisticEvent.trackClick(R.string._event_gift_click, "Close");
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void finish() {
        // The animation is applied to the root view with id activity_treasure.
        View animation = findViewById(R.id.activity_treasure);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.treasure_anim);
        animation.startAnimation(outAnimation);

        // Close the activity only once the exit animation has finished
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The superclass finish is called directly, because calling finish() here would
                // re-enter this override and start the animation again.
                TreasureActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
