/*
 * Splits a cached JSON log file into numbered files of at most 100 "servicecontent" entries each,
 * then deletes the original. The file sits in a folder named after the app package on external
 * storage. split drives the work: getSdcardPath picks the base directory, createFile makes each
 * numbered part, and deleteCacheFile removes the source. A cache larger than 10 MB is deleted
 * without splitting. IO and JSON failures are caught and printed, so the original is kept and any
 * parts already written stay on disk.
 */
package cn.sharesdk.open.statistics.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件工具类
 * 
 */
public class FileUtils {
       
	/**
	 * 获得缓存路径
	 * 
	 * @param context
	 * @return 缓存路径
	 */
	public static String getSdcardPath(Context context) {
		// The app cache directory is used only when the external storage path string is empty.
		String sdcardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		Ln.d("getSdcardPath----------->", Environment.getExternalStorageDirectory().getAbsolutePath());
		if (TextUtils.isEmpty(sdcardPath)) {
			return context.getCacheDir().getPath();
		}
		return sdcardPath;
	}

	/**
	 * 分割文件日志
	 * 
	 * @param context
	 */
	public static void split(Context context){
		try {
			//检查是否有sd卡
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)&&DeviceHelper.getInstance(context).checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
				
				// 存在创建文件夹路径
				File folder = new File(getSdcardPath(context), context.getPackageName());
				if (!folder.exists()) {
					folder.mkdirs();
					Ln.i("cacheRoot path", "no path");
				}
				StringBuffer buffer = new StringBuffer();
				JSONObject jsonExistCache = null;
				File fileCache = new File(folder, "mobclick_agent_cached_"+ context.getPackageName());
				if (fileCache.exists()) {
					//大于10m删除该日志文件
					if (fileCache.length() / 1024 / 1024 > 10) {
						// Integer division truncates before the comparison, so deletion starts at
						// 11 MiB; for example, a 10.9 MiB file gives 10 and is split instead.
						boolean isDeleteLogCache = deleteCacheFile(folder, fileCache.getName());
						if (Ln.DebugMode){
							Ln.e("", "超过10M删除日志文件:"+isDeleteLogCache);		
						}
						return; 
					}
					// 读取旧的日志内容
					FileInputStream fis = new FileInputStream(fileCache);
					byte[] b = new byte[1024 * 4];
					int len;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = fis.read(b)) != -1) {
						bos.write(b, 0, len);
					}
					fis.close();
					buffer.append(bos.toString());
					// 转换成json对象
					if(buffer.length()!=0){
						// An empty file becomes an empty object, so getJSONArray below throws
						// JSONException. The catch then leaves the original file in place.
						jsonExistCache = new JSONObject(buffer.toString());
					}else{
						jsonExistCache=new JSONObject();
					}
					
					//执行分割旧日志操作
					JSONArray jsonArrayServiceContent=jsonExistCache.getJSONArray("servicecontent");
					int size=jsonArrayServiceContent.length();
					
					if (Ln.DebugMode){
						Ln.e("", "分割，日志条数："+size);	
					}
					int fileFlag=0;
					// 一百个拆分成一个文件
					if(size%100==0){
						// This is a ceiling division: 250 entries give 3 files (100, 100, 50),
						// while 200 entries give exactly 2.
						fileFlag=size/100;
					}else{
						fileFlag=size/100+1;
					}
					for(int i=0;i<fileFlag;i++){
						JSONArray jsonArrayServiceContent1 = new JSONArray();
						File fileNew =createFile(context,folder, i);
						// Each part takes indexes i*100 up to i*100+99, and the size bound trims
						// the last part.
						for(int j=i*100;j<(i+1)*100&&j<size;j++){
							//将日志放入jsonArray
							jsonArrayServiceContent1.put(jsonArrayServiceContent.get(j));
						}
						if(jsonArrayServiceContent1.length()==0){
							break;
						}
						JSONObject jsonServiceContent = new JSONObject();
						jsonServiceContent.put("servicecontent", jsonArrayServiceContent1);
						// Opening with append false overwrites any part left from an earlier split
						// that used the same index.
						FileOutputStream fosNew = new FileOutputStream(fileNew, false);
						fosNew.write(jsonServiceContent.toString().getBytes());
						fosNew.flush();
						fosNew.close();
					}
						if (Ln.DebugMode){
							Ln.i("existJSON----》", "" + jsonExistCache);
						}
						if (Ln.DebugMode){
							Ln.e("", "日志文件名："+fileCache.getName());
						}
						// 删除日志文件
						boolean isDeleteLogCache = deleteCacheFile(folder, fileCache.getName());
						
						if (Ln.DebugMode){
							Ln.e("", "删除日志文件:"+isDeleteLogCache);			
						}
				//旧日志不存在
				}else{
					if (Ln.DebugMode){
						Ln.e("", "旧日志不存在无需分割日志文件");			
					}
				}
			}else{
				if (Ln.DebugMode){
					Ln.e("", "没找到目录");			
				}
			}
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 创建分割文件
	 * 
	 * @param context
	 * @param folder
	 *            文件夹路径
	 * @param i
	 *            文件名后缀
	 */
	public static File createFile(Context context, File folder, int i) {
		// Part names add "_" and the index to the cache file name, e.g. index 2 ends in "_2".
		File file = new File(folder, "mobclick_agent_cached_"
				+ context.getPackageName() + "_" + String.valueOf(i));
		if (!file.exists()) {
			try {
				// A createNewFile failure is only printed, and the File is still returned.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Ln.i("cacheRoot path", "no path");
		}

		return file;
	}

	/**
	 * 删除缓存日志文件
	 * 
	 * @param fileCacheDir
	 *            日志文件路径
	 * @param fileName
	 *            文件名
	 * @return 是否成功
	 */
	public static boolean deleteCacheFile(File fileCacheDir, String fileName) {
		boolean isDeleteLogFile = false;
		File deleteFile = new File(fileCacheDir, fileName);
		// The result is false both when the file is missing and when delete fails, so callers
		// cannot tell these apart.
		if (!deleteFile.exists()) {
			Ln.e("", "不存在日志文件");					
		}else{
			Ln.e("", "删除日志文件");
			isDeleteLogFile = deleteFile.delete();
		}
		return isDeleteLogFile;
	}
}
