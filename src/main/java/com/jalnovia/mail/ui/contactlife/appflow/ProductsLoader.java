/*
 * Background task that fetches activity.requestUrl, reads the product list from the JSON reply,
 * and appends to activity.products only the entries whose PRODUCT_NAME is one of three fixed
 * names. Every outcome posts code 3 to the handler first, so the loading dialog is hidden. After
 * that, an empty filtered list adds 4, and a non-"0000" status or any exception adds 5; the
 * handler finishes the activity on both.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.util.Log;

import com.jalnovia.mail.business.data.flow.ProductsDataEntity;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductsLoader implements Runnable{

	final AppFlowOrderActivity2 activity;

	ProductsLoader(AppFlowOrderActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String response = activity.fetchUrlContent(activity.requestUrl);
		try {
			JSONObject result = new JSONObject(response);
			Object datadesc = result.get("desc");
			Log.e("startLoadingProducts", "订购信息!" + response);

			// Logs the second half of the body. For a 9-character response, length()/2 is 4, so
			// substring(4, 9) logs the last five characters.
			Log.e("startLoadingProducts",
					"订购信息2!"
							+ response.substring(response.length() / 2, response
									.length()));

			// Status must be the string "0000". Any other status sends codes 3 and 5.
			if (result.get("status").equals("0000")) {
				// data must hold areaDesc and a list array. If any of these keys is missing, a
				// JSONException lands in the catch block, giving 3 then 5.
				JSONObject data = result.getJSONObject("data");
				Object areaDesc = data.get("areaDesc");
				JSONArray list = data.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					ProductsDataEntity product = new ProductsDataEntity();
					JSONObject listitem = list.getJSONObject(i);
					// Each field is copied only when its key is present and stays null otherwise.
					// getString turns non-string JSON values such as numbers into their text form.
					product.setTARGET_ID(listitem.has("TARGET_ID") ? listitem
							.getString("TARGET_ID") : null);
					product.setACTIVITY_ID(listitem.has("ACTIVITY_ID") ? listitem
							.getString("ACTIVITY_ID") : null);
					product.setAREA_DESC(listitem.has("AREA_DESC") ? listitem
							.getString("AREA_DESC") : null);
					product.setBACK_MODE(listitem.has("BACK_MODE") ? listitem
							.getString("BACK_MODE") : null);
					product.setCHANNEL_CODE(listitem.has("CHANNEL_CODE") ? listitem
							.getString("CHANNEL_CODE") : null);
					product.setCHANNEL_STATUS(listitem.has("CHANNEL_STATUS") ? listitem
							.getString("CHANNEL_STATUS") : null);
					product.setCHECK_STATUS(listitem.has("CHECK_STATUS") ? listitem
							.getString("CHECK_STATUS") : null);
					product.setEFFECT_TYPE(listitem.has("EFFECT_TYPE") ? listitem
							.getString("EFFECT_TYPE") : null);
					product.setINTERFACE_TYPE(listitem.has("INTERFACE_TYPE") ? listitem
							.getString("INTERFACE_TYPE")
							: null);
					product.setIS_3G(listitem.has("IS_3G") ? listitem
							.getString("IS_3G") : null);
					product.setIS_3GTEST(listitem.has("IS_3GTEST") ? listitem
							.getString("IS_3GTEST") : null);
					product.setIS_MUST(listitem.has("IS_MUST") ? listitem
							.getString("IS_MUST") : null);
					product.setPAY_TYPE(listitem.has("PAY_TYPE") ? listitem
							.getString("PAY_TYPE") : null);
					product.setPAY_TYPETEST(listitem.has("PAY_TYPETEST") ? listitem
							.getString("PAY_TYPETEST")
							: null);
					product.setPRO_ICON(listitem.has("PRO_ICON") ? listitem
							.getString("PRO_ICON") : null);
					product.setPRO_TYPE(listitem.has("PRO_TYPE") ? listitem
							.getString("PRO_TYPE") : null);
					product.setPROBLEM(listitem.has("PROBLEM") ? listitem
							.getString("PROBLEM") : null);
					product.setPRODUCT_CODE(listitem.has("PRODUCT_CODE") ? listitem
							.getString("PRODUCT_CODE")
							: null);
					product.setPRODUCT_ID(listitem.has("PRODUCT_ID") ? listitem
							.getString("PRODUCT_ID") : null);
					product.setPRODUCT_INFO(listitem.has("PRODUCT_INFO") ? listitem
							.getString("PRODUCT_INFO")
							: null);
					product.setPRODUCT_NAME(listitem.has("PRODUCT_NAME") ? listitem
							.getString("PRODUCT_NAME")
							: null);
					product.setPRODUCT_PRICE(listitem.has("PRODUCT_PRICE") ? listitem
							.getString("PRODUCT_PRICE")
							: null);
					product.setROW_ID(listitem.has("ROW_ID") ? listitem
							.getString("ROW_ID") : null);
					product.setSORT_VALUE(listitem.has("SORT_VALUE") ? listitem
							.getString("SORT_VALUE") : null);
					product.setSTATUS(listitem.has("STATUS") ? listitem
							.getString("STATUS") : null);
					
					// Only these three exact names are kept, and every other item in the list is
					// dropped. Products are appended, so activity.products also keeps whatever it
					// already held before this run.
					if(product.getPRODUCT_NAME().equals("10元100M国内流量包-3G后付费")||product.getPRODUCT_NAME().equals("20元300M国内流量包-3G后付费")||product.getPRODUCT_NAME().equals("30元500M国内流量包-3G后付费")){
						activity.products.add(product);
					}
					
				}
				// Code 3 is posted once after every successful parse. When no product survived the
				// filter, a second 3 and then 4 follow, so the refusal message is shown and the
				// activity finishes.
				activity.handler.sendEmptyMessage(3);
				if (activity.products.size() == 0) {
					activity.handler.sendEmptyMessage(3);
					activity.handler.sendEmptyMessage(4);
				}

			} else {
				activity.handler.sendEmptyMessage(3);
				activity.handler.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			// Any fetch or parse failure ends here, including a null response from
			// fetchUrlContent, which fails when the JSONObject is built.
			activity.handler.sendEmptyMessage(3);
			activity.handler.sendEmptyMessage(5);
			e.printStackTrace();
		}

	}

}
