/*
 * Turns a business id and a message into an HttpRequest, using either a per-id translator or the
 * HandlerRegistry chain. It stamps the request with the id and the payload, then hands it to the
 * executor's response converter.
 */
package cn.wo.mail.framework.core.net.http;

import android.util.Log;

import cn.wo.mail.framework.core.task.data.Payload;
import cn.wo.mail.framework.core.task.route.handler.HandlerRegistry;
import cn.wo.mail.framework.core.net.http.dispatch.DefaultRequestTranslator;
import cn.wo.mail.framework.core.http.model.RequestTranslator;

import java.io.Serializable;

public class HttpDispatcher {
	public static void dispatch(int pId, Serializable message, Payload bct) {
		// request data to service
		RequestTranslator translator = HttpExecutor.getInstance()
				.getTranslator(pId);
		HttpRequest fpackage;
		if (translator == null) {
			translator = DefaultRequestTranslator.getInstance();
		}
		// A non-null Payload wraps the message: the Payload's data is overwritten with the
		// message, and the Payload itself is what gets translated.
		if (bct != null) {
			bct.setData(message);
			message = bct;
		}
		// Because HttpExecutor.getTranslator returns null for every id, the default translator is
		// used and this branch is always taken.
		if (translator instanceof DefaultRequestTranslator) {
			fpackage = HandlerRegistry.getInstance().dispatch(pId, message);
		} else {
			fpackage = translator.translateRequest(message);
		}
		
		if (fpackage == null) {
			Log.e("http", "businessId:" + pId
					+ ";the fpackage is null.....");
			return;
		}
		fpackage.setPId(pId);
		if (bct != null) {
			fpackage.setClassOfT(bct.getTargetClass());
			fpackage.setBct(bct);
		}
		HttpExecutor.getInstance().getResponseConverter().convert(fpackage);
	}

	public static void dispatch(int pId, Serializable message) {
		dispatch(pId, message, null);
	}
}
