package cn.wo.mail.framework.core.net.http.dispatch;

import cn.wo.mail.framework.core.http.model.RequestTranslator;
import cn.wo.mail.framework.core.net.http.HttpRequest;

import java.io.Serializable;

/**
 * The translator used when no other is set: HttpDispatcher then asks the route handlers of
 * HandlerRegistry, which know the task id, so this one builds no request itself.
 */
public class DefaultRequestTranslator implements RequestTranslator {
    private static DefaultRequestTranslator instance;

    public static DefaultRequestTranslator getInstance() {
        if (instance == null) {
            instance = new DefaultRequestTranslator();
        }
        return instance;
    }

    @Override
    public HttpRequest translateRequest(Serializable message) {
        return null;
    }
}
