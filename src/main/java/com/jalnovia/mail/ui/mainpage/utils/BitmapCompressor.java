/*
 * Loads a Bitmap from a content Uri and shrinks bitmaps by subsampling and by JPEG quality.
 * compressBitmapSize re-encodes the image, dropping to quality 50 when it is over about 1 MB. It
 * then decodes bounds only, picks an inSampleSize from 720 and 480 pixel limits, decodes again and
 * passes the result on. compressBitmapQuality takes that result and lowers JPEG quality from 100
 * in steps of 10. It stops once the output is under about 100 KB or quality reaches 20.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具
 */
public class BitmapCompressor {
	
	/**
	 * 从uri获取bitmap数据
	 * @param uri
	 * @param contentResolver
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Uri uri, ContentResolver contentResolver) {
		// Returns null when the resolver throws IOException; other exceptions propagate to the
		// caller.
		Bitmap bitmap = null;
		
		try {
			bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return bitmap;		
	}
	
	/**
	 * 质量压缩
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compressBitmapQuality(Bitmap bitmap) {
		
		int quality = 100;	
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, quality, byteArrayOutputStream);
		
		// Integer division means the loop runs only while the JPEG is at least 101*1024 = 103424
		// bytes; 103423 bytes already counts as 100 KB and stops it.
		while( byteArrayOutputStream.toByteArray().length/1024 > 100) { // 100kb
			quality = quality - 10; // 压缩10%
			// The check comes before re-encoding, so the last encode is at quality 20, and that
			// output may still be over the limit.
			if (quality <= 10) {
				break;
			}
			byteArrayOutputStream.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream); 
	    }
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());		
		// Returns a newly decoded bitmap; the bitmap passed in is left as it is.
		bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, null);
		
		return bitmap;		
	}
	
	/**
	 * 像素压缩(通过options指定参数范围) 
	 * @param bitmap
	 * @return
	 */
    public static Bitmap compressBitmapSize(Bitmap bitmap) {
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
    	bitmap.compress(CompressFormat.JPEG, 100, byteArrayOutputStream);
		// Same integer division: the image must be at least 1025*1024 bytes to be re-encoded, and
		// it is re-encoded only once, at quality 50, with no further size check.
		if(byteArrayOutputStream.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出    
			byteArrayOutputStream.reset();
			bitmap.compress(CompressFormat.JPEG, 50, byteArrayOutputStream);
		}    
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了    
        BitmapFactory.Options newOpts = new BitmapFactory.Options();    
        // A bounds-only decode fills outWidth and outHeight and returns null, and it consumes the
        // stream, so a fresh stream is built for the real decode.
        newOpts.inJustDecodeBounds = true;
        
        // 此时返回bitmap为空    
        bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, newOpts); 
        newOpts.inJustDecodeBounds = false;    
        int w = newOpts.outWidth;    
        int h = newOpts.outHeight;    
        float hh = 480f;// 这里设置高度阈值为480f    
        float ww = 720f;// 这里设置宽度阈值为720f    
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可	    
        int be = 1;// be=1表示不缩放    
        // Example: a 3000x2000 landscape image gives be = (int)(3000/720) = 4, and a 1000x2000
        // portrait gives (int)(2000/480) = 4; square images match neither branch and keep be = 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放    
            be = (int) (newOpts.outWidth / ww);    
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放    
            be = (int) (newOpts.outHeight / hh);    
        }    
        if (be <= 0) {
        	be = 1;
        }
        // The decoder may round this value down to a power of two.
        newOpts.inSampleSize = be;// 设置缩放比例 
        
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了    
        byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, newOpts);
        
        // The subsampled bitmap still goes through the quality loop, so the result gets both
        // reductions.
        return compressBitmapQuality(bitmap);// 压缩好比例大小后再进行质量压缩
    }
}
