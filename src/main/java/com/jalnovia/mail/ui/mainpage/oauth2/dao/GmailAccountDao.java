/*
 * Stores OAuth token records for Gmail accounts in the UserInfo table created by OAuthInitializer,
 * through one process-wide instance. Each method opens the database from the shared helper, does
 * one insert, delete, update or query, and closes it before returning. The methods are
 * synchronized on the instance so that one call's close cannot cut across another call's work.
 * Rows are keyed by the integer _id that loadTokens puts into each GmailUserInfo, and deleteToken
 * and updateToken expect that id.
 */
package com.jalnovia.mail.ui.mainpage.oauth2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.database.OAuthInitializer;
import com.jalnovia.mail.ui.mainpage.oauth2.model.GmailUserInfo;

import java.util.ArrayList;
import java.util.List;

public class GmailAccountDao {
	private OAuthInitializer dbHelper;
	private static GmailAccountDao instance = null;
	
	/**
	 * Lazily creates the single instance from the first context passed; later contexts are ignored
	 * because the helper is built only once.
	 */
	public synchronized static GmailAccountDao getInstance(Context context){
		if(instance==null){
			instance = new GmailAccountDao(context);
		}
		return instance;
	}
	
	private GmailAccountDao(Context context){
		dbHelper = new OAuthInitializer(context);
	}
	
	/**
	 * 保存令牌
	 * @param account
	 */
	public synchronized void saveToken(GmailUserInfo account){
		// Each call inserts a new row, even for an email already stored; SQLite assigns _id, and
		// insert returns -1 when the row cannot be written, which is only logged.
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put("user_email", account.getEmail());
			values.put("access_token", account.getAccessToken());
			values.put("token_type", account.getTokenType());
			values.put("expires_in", account.getExpiresIn());
			values.put("refresh_token", account.getRefreshToken());
			long id=db.insert("UserInfo", null, values);
			NetworkUtils.log(true, "id: "+id);
			db.close();
		}
	}
	
	/**
	 * 删除令牌
	 * @param id
	 */
	public synchronized void deleteToken(int id){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// The id is bound as a string argument; when no row matches, the log shows 0 rows and
			// no error is raised.
			int rows=db.delete("UserInfo", "_id = ?", new String[]{id+""});
			NetworkUtils.log(true, "删除了: "+rows+"行");
			db.close();
		}
	}
	
	/**
	 * 更新令牌
	 * @param id
	 * @param account
	 */
	public synchronized void updateToken(int id,GmailUserInfo account){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put("user_email", account.getEmail());
			values.put("access_token", account.getAccessToken());
			values.put("token_type", account.getTokenType());
			values.put("expires_in", account.getExpiresIn());
			values.put("refresh_token", account.getRefreshToken());
			int rows=db.update("UserInfo", values, "_id = ?", new String[]{id+""});
			NetworkUtils.log(true, "修改了: "+rows+"行");
			db.close();
		}
	}
	
	/**
	 * 取令牌
	 */
	public synchronized List<GmailUserInfo> loadTokens(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		if(db.isOpen()){
			// All rows and all six columns are read, with no filter and no ordering clause.
			Cursor cursor = db.query("UserInfo", new String[]{"_id","user_email","access_token","token_type","expires_in","refresh_token"}, null, null, null, null, null);
			if(cursor!=null && cursor.getCount()>0){
				List<GmailUserInfo> accounts=new ArrayList<GmailUserInfo>();
				while(cursor.moveToNext()){
					int idIndex=cursor.getColumnIndex("_id");
					int emailIndex=cursor.getColumnIndex("user_email");
					int accessTokenIndex=cursor.getColumnIndex("access_token");
					int tokenTypeIndex=cursor.getColumnIndex("token_type");
					int expireInIndex=cursor.getColumnIndex("expires_in");
					int refreshTokenIndex=cursor.getColumnIndex("refresh_token");
					int id=cursor.getInt(idIndex);
					String email=cursor.getString(emailIndex);
					String accessToken=cursor.getString(accessTokenIndex);
					String tokenType=cursor.getString(tokenTypeIndex);
					String expireIn=cursor.getString(expireInIndex);
					String refreshToken=cursor.getString(refreshTokenIndex);
					accounts.add(new GmailUserInfo(id, email, accessToken, tokenType, expireIn, refreshToken));
				}
				cursor.close();
				db.close();
				return accounts;
			}else{
				if(cursor!=null){
					cursor.close();
				}
				db.close();
				return null;				
			}
		}
		return null;
	}
}
