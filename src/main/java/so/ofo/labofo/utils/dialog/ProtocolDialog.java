/*
 * Shows the user agreement dialog. The two text links open the service terms and the privacy
 * policy through the common-web route. The agree link records consent in common storage and
 * finishes the hosting activity.
 */
package so.ofo.labofo.utils.dialog;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;

public class ProtocolDialog extends OfoDialog {

  public static ProtocolDialog newInstance() {
    return new ProtocolDialog();
  }

  @Override
  protected int getContentViewId(){
    return R.layout.protocol_dialog;
  }

  @Override
  protected void initViews(){
    super.initViews();

    TextView person_service_tv = (TextView)mContentView.findViewById(R.id.person_service_tv);
    TextView privacy_tv = (TextView)mContentView.findViewById(R.id.privacy_tv) ;
    TextView agress_tv = (TextView)mContentView.findViewById(R.id.agress_tv) ;

    person_service_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Builds the page URL from a string resource and passes it to the web route.
        OfoRouter.getInstance().route("common-web")
          .withString("url",Static.buildStaticUriById(R.string.url_login_hint).toString()).navigate();
        NBSEventTraceEngine.onClickEventExit();
      }
    });

    privacy_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Same route as the service link, but with the privacy policy URL.
        OfoRouter.getInstance().route("common-web")
          .withString("url",Static.buildStaticUriById(R.string.url_login_privacy_hint).toString()).navigate();
        NBSEventTraceEngine.onClickEventExit();
      }
    });

    agress_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 记录已同意协议并关闭页面
        OfoCommonStorage.getInstance().put("IsShowProtocol",true);

        // The flag is saved first either way; the activity is finished only if it is still
        // attached and not already finishing.
        if(getActivity() != null && !getActivity().isFinishing())
          getActivity().finish();
        NBSEventTraceEngine.onClickEventExit();
      }
    });
  }

}
