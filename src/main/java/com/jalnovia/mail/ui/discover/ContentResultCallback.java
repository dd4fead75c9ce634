/*
 * Passes a successful discover content response to the hosting activity, with the model name taken
 * from the request entity.
 */
package com.jalnovia.mail.ui.discover;

import com.jalnovia.mail.business.data.discover.AppRequestEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.core.manager.DiscoverManager;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * 请求成功回调
 */
class ContentResultCallback implements ActivityStateRegistry.ResultCallback<DiscoverContent, AppRequestEntity> {


    final DiscoverHandler handler;

    ContentResultCallback(DiscoverHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(DiscoverContent content, AppRequestEntity request) {
        // A null request gives a null model name, which is passed on unchanged.
        String modeName = request != null ? request.getModelname() : null;
        DiscoverContent tmpContent = content;
        // In offline mode the fetched content is replaced by the manager's default content.
        if (handler.activity.offlineMode) {
            tmpContent = DiscoverManager.getInstance().getDefaultContent();
        }
        handler.activity.receiveContentData(modeName, tmpContent);
    }
}
