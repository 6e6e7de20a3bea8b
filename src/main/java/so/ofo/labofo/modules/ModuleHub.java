package so.ofo.labofo.modules;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.model.UserInfoV4_user;

import so.ofo.labofo.utils.common.ResultCallback;

/**
 * Entry of the labofo screens into the shared modules: refresh asks the user module for the user
 * info and hands it to the given callback.
 */
public class ModuleHub {

  private static final ModuleHub INSTANCE = new ModuleHub();

  public static ModuleHub getInstance() {
    return INSTANCE;
  }

  /**
   * @param forceRefresh true skips the cached user info and asks the server again.
   */
  public void refresh(final ResultCallback callback, boolean forceRefresh) {
    PandoraModule.getInstance().getUserModule().requestUserInfo(new Callback<UserInfoV4_user>() {
      @Override
      public void onResult(UserInfoV4_user data) {
        callback.onResult(data);
      }
    }, forceRefresh);
  }
}
