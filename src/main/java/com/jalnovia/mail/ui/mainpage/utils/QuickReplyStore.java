package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalnovia.android.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickReplyStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private final String quickReplyKey="QUICK_REPLY_KEY";
	private final String quickReplyName="QUICK_REPLY_NAME";
	private Context context;
	
	public QuickReplyStore(Context context){
		prefs=context.getSharedPreferences(quickReplyName, Context.MODE_PRIVATE);
		editor=prefs.edit();
		this.context=context;
	}

	public <T> void saveList(List<T> list){
		Log.i("listdata", "***************datalist= "+list.toString());
		if(list!=null){
		Gson gson=new Gson();
		String json=gson.toJson(list);
		editor.clear();
		editor.putString(quickReplyKey, json);
		editor.commit();
		}
	}
	
	public List<String> loadList(){
		List<String> alldata=new ArrayList<String>();
		alldata.clear();
		String base=prefs.getString(quickReplyKey, null);
		if(base==null){
			String[] data= context.getResources().getStringArray(R.array.array_lighting_reply);
			for (String aData : data) {
				alldata.add(aData);				
			}
			saveList(alldata);
			base=prefs.getString(quickReplyKey, null);
		}
		Gson gson=new Gson();
		List<String> ret=gson.fromJson(base,new StringListTypeToken(this).getType());
		Collections.reverse(ret);
		return ret;
	}
	
	public void addItem(String item){
		List<String> list=loadList();
		Collections.reverse(list);
		list.add(item);
		saveList(list);
	}
	
	public void removeItem(int position){
		List<String> list=loadList();
		list.remove(position);
		Collections.reverse(list);
		saveList(list);
	}
	
	public void replaceItem(int position,String item){
		List<String> list=loadList();
		list.remove(position);
		list.add(position, item);
		Collections.reverse(list);
		saveList(list);
	}
}
