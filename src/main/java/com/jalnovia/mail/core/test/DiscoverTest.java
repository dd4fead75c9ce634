/*
 * Replaces the discover screen's rendering with diagnostics: the model name and both entity lists
 * are joined into one string, which is written to the tagged log and shown as text.
 */
package com.jalnovia.mail.core.test;

import com.jalnovia.mail.business.data.discover.AdEntity;
import com.jalnovia.mail.business.data.discover.ServiceEntity;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.discover.DiscoverActivity;

import java.util.List;

public class DiscoverTest extends DiscoverActivity {
    @Override
    public void showContent(String modelName, List<AdEntity> adEntities, List<ServiceEntity> appEntities) {
        String logStr = "the m:" + modelName + ";ads:" + adEntities + "apps:" + appEntities;
        DialogUtils.logTagged("DiscoverTest", logStr);
        DialogUtils.showText(logStr);
    }
}
