/*
 * Builds the task wall's category popup from a JSON array response. Each success replaces the
 * activity's popup with a new menu whose clicks and dismissal go to the activity, then appends one
 * item per array element after the menu's built-in first entry. A failure leaves whatever popup
 * the activity already had.
 */
package com.valmetra.sdk.activity;

import com.valmetra.sdk.activity.widget.TabPopupMenu;
import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.model.TaskItem;
import com.valmetra.sdk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryLoadCallback extends DataResponseHandler.Callback{

    final TaskWallActivity activity;

    CategoryLoadCallback(TaskWallActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // The menu is created before parsing, so an empty or malformed response still leaves a
        // menu holding only its built-in entry.
        activity.popupList= new TabPopupMenu(activity);
        activity.popupList.setItemClickListener(activity);
        activity.popupList.setDismissListener(activity);
        if(!StringUtils.isEmpty(response)){
            try {
                JSONArray categories = new JSONArray(response);

                TaskItem item = new TaskItem();
                // A fresh TaskItem is allocated after each add, so every menu entry is a separate
                // object. Missing keys fall back to id 0 and empty strings.
                for(int i = 0; i<categories.length();i++){
                    JSONObject category = categories.optJSONObject(i);
                    item.setId(category.optInt("task_effect_id",0));
                    item.setName(category.optString("task_effect_name", ""));
                    item.setNameHk(category.optString("task_effect_name_hk", ""));
                    item.setImg(category.optString("mobile_tab_img", ""));
                    item.setImgHk(category.optString("mobile_tab_img_hk", ""));
                    activity.popupList.addItem(item);
                    item = new TaskItem();
                }
            } catch (JSONException e) {
                // Only the JSONArray constructor can throw here, since the opt getters do not, so
                // a malformed response leaves just the built-in entry.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String content) {
    }

}
