package cn.wo.mail.framework.core.http.model;

import cn.wo.mail.framework.core.convert.api.Converter;
import cn.wo.mail.framework.core.net.http.HttpRequest;

/**
 * convert sends a request; onResult takes the HttpResponseModel of its reply.
 */
public interface ResponseConverter extends Converter<HttpRequest, Integer> {
}
