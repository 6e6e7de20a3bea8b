package so.ofo.labofo;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's android.app.Application. A Tinker application: it loads a patch (if any) and hands
 * every lifecycle call to the ApplicationLike {@link OfoApp}, where the app's set-up lives.
 */
public class OfoApplication extends TinkerApplication {

    public OfoApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "so.ofo.labofo.OfoApp",
                TinkerLoader.class.getName(), false);
    }
}
