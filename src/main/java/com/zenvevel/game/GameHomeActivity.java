package com.zenvevel.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.game.router.RouterTable;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.route.OfoRouter;

import java.io.File;

/**
 * The H5 game ("game-home" route). The game package is checked and, when needed, downloaded and
 * unpacked by UpdateGameManager; then its index.html is opened from the game folder "preloadPath"
 * (UpdateGameManager.getGameDirPath(), as the home hands it), else from the folder the update
 * answers. "gameVersion" names the version the caller expects; the manager keeps the version it
 * unpacked.
 */
@Route(path = RouterTable.GAME_HOME_PATH)
public class GameHomeActivity extends SubBaseActivity {
    private static final String DEFAULT_PAGE = "index.html";

    String preloadPath;
    String gameVersion;

    private WebViewContainer mWebViewContainer;
    private UpdateGameManager mUpdateGameManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        addAppbar();
        setTitle(R.string.game_home_title);
        mWebViewContainer = new WebViewContainer(this);
        setContentView(mWebViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mUpdateGameManager = new UpdateGameManager();
        mUpdateGameManager.updateGame()
                .compose(this.<String>getDestroyEvent())
                .subscribe(new CommonSingleObserver<String>() {
                    @Override
                    public void onSuccess(String gameDir) {
                        super.onSuccess(gameDir);
                        openGame(TextUtils.isEmpty(preloadPath) ? gameDir : preloadPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.game_load_error);
                    }
                });
    }

    private void openGame(String gameDir) {
        File index = new File(mUpdateGameManager.getIndexFilePath(gameDir), DEFAULT_PAGE);
        mWebViewContainer.loadUrl("file://" + index.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        mWebViewContainer.destroy();
        super.onDestroy();
    }
}
