package cn.sharesdk.open.statistics.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.sharesdk.open.statistics.MobclickAgent;

/**
 * Catches what the app does not, reports it as an error event, and keeps the agent's own log lines
 * in a file of the app.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static File logFile;
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public MyCrashHandler(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		logFile = new File(this.context.getFilesDir(), "mobclick_agent_log.txt");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		saveInfo2File(trace.toString());
		MobclickAgent.reportError(context, ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	/**
	 * Appends a line, with its time, to the log file (once a handler has named the file).
	 */
	public static synchronized void saveInfo2File(String info) {
		if (logFile == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(logFile, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			out.write((time + " " + info + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
