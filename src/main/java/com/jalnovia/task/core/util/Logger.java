/*
 * Static wrapper around Android Log that appends the caller's file name and line number to each
 * message. All public methods funnel into show. Console output there is stopped only by LOGOFF;
 * the boolean flag decides whether the text is also appended to a log file. Only oInfo and oError
 * pass a flag that can write to the file; their flags are O_INFO and O_ERROR. init must run first
 * to create that file under external storage, otherwise file writes are skipped.
 */
package com.jalnovia.task.core.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 管理打印和控制台信息记录的类 <br/>
 * 集成Android里Log的API，提供高层的log输出,封装Log并将Log输出控制在此类，之后只需要在类里调用本类的相关的log api就行了，现在只需要设置log
 * enable或是disable就ok了 (注意这里enable的意思是如果enable，logoff结果就是false了，符合单词的意思）
 * <p/>
 * log分为E,W,D,V,I 5个等级，且每一个等级都有各自的意义，这里打印的时候需要注意去体现每个log等级的意义。<br/>
 * <ul>
 * <li>E(Error), 输出error信息，这里主要输出的是无法响应的错误</li>
 * <li>W(Warn), 输出warn信息，这里主要输出的一些流程中一些奇怪的情景，可能不会影响到现有的功能，但是一定要记录下来</li>
 * <li>D(Debug), 输出debug信息，这里输出的是调试时需要跟踪的一些信息，通常debug输出的东西为val的值，执行某一段代码（具体这里更需要看语义而定）</li>
 * <li>V(Verbose), 输出verbose信息，一般这里可以忽略，输出的一般就是模块间的调用信息等一些信息了</li>
 * <li>I(Info),
 * 输出info信息，这个是普通信息的输出，相当于System.out.print之类的东西</li>
 * </ul>
 * <p/>
 * 开关 <b>logOff</b>，该开关打开后，无论哪个函数都不输出log;
 * <p/>
 */
@SuppressWarnings("unused")
public class Logger {
	
	/**
	 * 标签
	 * 
	 * */
	private static String TAG = "";

	/**
	 * log输出的路径
	 * 
	 * */
	private static String LOG_PATH = "/log";

	/**
	 * log输出的文件名
	 * 
	 * */
	private static String LOG_FILE = "/log.txt";

	/**
	 * 所有log的输出开关
	 * 
	 * */
	private static boolean LOGOFF = false;

	/**
	 * info输出开关，这里主要是console的输出，因此会将log保存在文件中
	 * 
	 * */
	private static boolean O_INFO = false;

	/**
	 * error输出开关
	 * 
	 * */
	private static boolean O_ERROR = true;

	/**
	 * Private level codes used only to pick the matching Log method in show.
	 */
	private static final int DEBUG = 0x1; // 调试输出log
	private static final int ERROR = 0x2; // 错误输出log
	private static final int INFO = 0x3; // 信息输出log
	private static final int VERBOSE = 0x4;// 详细输出log
	private static final int WARN = 0x5; // 警告输出log

	/**
	 * log文件
	 * 
	 * */
	private static File logFile;

	/**
	 * 初始化，使用默认的tag
	 */
	public static void init(Context context) {
		// The file is created after LOG_PATH is set, so it lands under the package folder. Later
		// calls skip creation once logFile is set.
		if (context != null) {
			// LOG_PATH is relative to the external storage root, not an absolute path.
			LOG_PATH = context.getPackageName() + "/log";
		}
		createLogFile();
	}

	/**
	 * 配置所有log开关
	 * 
	 * @param bl
	 *            所有log开关
	 */
	public static void configLogOff(boolean bl) {
		LOGOFF = bl;
	}

	/**
	 * 配置输出info log开关
	 * 
	 * @param bl
	 *            info log开关
	 */
	public static void configOutInfo(boolean bl) {
		O_INFO = bl;
	}

	/**
	 * 配置输出error log开关
	 * 
	 * @param bl
	 *            error log开关
	 */
	public static void configOutError(boolean bl) {
		O_ERROR = bl;
	}

	public static void oInfo(String msg) {
		// O_INFO controls only the extra file write; the console line is still printed unless
		// LOGOFF is set.
		show(O_INFO, INFO, buildMessage(msg), null);
	}

	public static void oInfo(String msg, Throwable tr) {
		show(O_INFO, INFO, buildMessage(msg), tr);
	}

	public static void oError(String msg) {
		show(O_ERROR, ERROR, buildMessage(msg), null);
	}

	public static void oError(Throwable tr) {
		// Unlike the other methods, this passes an empty message without buildMessage, so no
		// caller location is added.
		show(O_ERROR, ERROR, "", tr);
	}

	public static void oError(String msg, Throwable tr) {
		show(O_ERROR, ERROR, buildMessage(msg), tr);
	}

	public static void v(String msg) {
		show(VERBOSE, buildMessage(msg), null);
	}

	public static void v(String msg, Throwable tr) {
		show(VERBOSE, buildMessage(msg), tr);
	}

	public static void d(String msg) {
		show(DEBUG, buildMessage(msg), null);
	}

	public static void d(String msg, Throwable tr) {
		show(DEBUG, buildMessage(msg), tr);
	}

	public static void i(String msg) {
		show(INFO, buildMessage(msg), null);
	}

	public static void i(String msg, Throwable tr) {
		show(INFO, buildMessage(msg), tr);
	}

	public static void e(String msg) {
		show(ERROR, buildMessage(msg), null);
	}

	public static void w(String msg) {
		show(WARN, buildMessage(msg), null);
	}

	public static void w(String msg, Throwable tr) {
		show(WARN, buildMessage(msg), tr);
	}

	public static void w(Throwable tr) {
		// The message is empty, so only the caller location line accompanies the throwable.
		show(WARN, buildMessage(""), tr);
	}

	public static void e(String msg, Throwable tr) {
		show(ERROR, buildMessage(msg), tr);
	}
	/**
	 * 输出log
	 * 
	 * @param level
	 *            log等级
	 * @param msg
	 *            log信息
	 * @param tr
	 *            exception
	 */
	private static void show(int level, String msg, Throwable tr) {
		// Passing false keeps the plain level methods console-only; they never reach the log file.
		show(false, level, msg, tr);
	}

	/**
	 * 输出log
	 * 
	 * @param bl
	 *            是否在文件中记录log信息
	 * @param level
	 *            log等级
	 * @param msg
	 *            log信息
	 * @param tr
	 *            exception
	 * 
	 * */
	private static void show(boolean bl, int level, String msg, Throwable tr) {

		// LOGOFF stops both console and file output.
		if (LOGOFF) {
			return;
		}
		switch (level) {
		case DEBUG:
			if (tr == null) {
				Log.d(TAG, msg);
			} else {
				Log.d(TAG, msg, tr);
			}
			break;
		case INFO:
			if (tr == null) {
				Log.i(TAG, msg);
			} else {
				Log.i(TAG, msg, tr);
			}
			break;
		case ERROR:
			if (tr == null) {
				Log.e(TAG, msg);
			} else {
				Log.e(TAG, msg, tr);
			}
			break;
		case VERBOSE:
			if (tr == null) {
				Log.v(TAG, msg);
			} else {
				Log.v(TAG, msg, tr);
			}
			break;
		case WARN:
			if (tr == null) {
				Log.w(TAG, msg);
			} else {
				Log.w(TAG, msg, tr);
			}
		default:
			break;
		}

		// The file write happens after the console call, and with the same text that includes the
		// caller location.
		if (bl) {
			outLogFile(msg, tr);
		}

	}
	
	
	// 在消息后附加调用者的文件名和行号
	private static String buildMessage(String logMsg) {
		StackTraceElement ste = new Throwable().fillInStackTrace().getStackTrace()[2];
		return logMsg + "\r\n  -> At File:" + ste.getFileName() + ": " + ste.getLineNumber() + "(line)";
	}

	/**
	 * 在文件中输出log信息
	 * 
	 * @param msg
	 *            log信息
	 * @param tr
	 *            exception
	 * */
	private static void outLogFile(String msg, Throwable tr) {
		FileOutputStream fos = null;
		try {
			// Returns silently when init never created the file, storage was not mounted, or the
			// file was deleted since.
			if (logFile == null || !logFile.exists()) {
				return;
			}
			// Opened in append mode and closed again for each message, so no stream is held
			// between calls.
			fos = new FileOutputStream(logFile, true);
			String tlog = Log.getStackTraceString(tr);
			// getBytes uses the platform default charset.
			fos.write(msg.getBytes());
			if (tr != null) {
				fos.write(tlog.getBytes());
			}
			fos.write("\r\n".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void createLogFile() {

		// The check runs only while logFile is null, so once a file is assigned, later calls do
		// nothing. If storage is not mounted, logFile stays null and a later init can try again.
		if (logFile == null && existSDCard()) {
			// The directory must exist before createNewFile; if mkdirs fails, createNewFile throws
			// IOException, which is only printed.
			createDirIfNotExists(LOG_PATH);
			logFile = new File(Environment.getExternalStorageDirectory(),
					LOG_PATH + LOG_FILE);
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时,内置ROM也被识别为存在sd卡]
	 */
	private static boolean existSDCard() {

		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;

	}

	private static boolean createDirIfNotExists(String path) {

		boolean ret = true;
		// The path is resolved against the external storage root, matching the File built in
		// createLogFile.
		File file = new File(Environment.getExternalStorageDirectory(), path);

		if (!file.exists()) {
			ret = file.mkdirs();
		}
		return ret;

	}
}
