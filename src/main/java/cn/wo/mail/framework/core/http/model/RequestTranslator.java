package cn.wo.mail.framework.core.http.model;

import cn.wo.mail.framework.core.net.http.HttpRequest;

import java.io.Serializable;

/**
 * Turns a task's message into the HTTP request that carries it.
 */
public interface RequestTranslator {
    HttpRequest translateRequest(Serializable message);
}
