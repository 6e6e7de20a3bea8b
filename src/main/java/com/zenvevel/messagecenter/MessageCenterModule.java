package com.zenvevel.messagecenter;

import com.zenvevel.messagecenter.api.MessageCenterApi;
import com.zenvevel.messagecenter.router.MessageCenterRouter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IMessageCenterModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.route.OfoRouter;

/**
 * Process-wide singleton of the message centre. init registers the "notice" route; getApi builds
 * the notice API on the config module's base host.
 */
public class MessageCenterModule implements IMessageCenterModule {

    private MessageCenterModule() {
    }

    public static MessageCenterModule getInstance() {
        return MessageCenterModuleHolder.INSTANCE;
    }

    /**
     * Called from UserModule.refreshUser, after the router has been set up.
     */
    public void init() {
        OfoRouter.getInstance().addRoutes(MessageCenterRouter.ROUTES);
    }

    public MessageCenterApi getApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getBaseUrl(), MessageCenterApi.class);
    }

    @Override
    public void openMessageCenter() {
        OfoRouter.getInstance().route(MessageCenterRouter.NOTICE).navigate();
    }

    private static class MessageCenterModuleHolder {
        public static final MessageCenterModule INSTANCE = new MessageCenterModule();
    }
}
