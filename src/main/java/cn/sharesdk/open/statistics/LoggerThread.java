/*
 * Each event is turned into JSON on the caller's thread, then handed to one background worker that
 * stores it through DBHelper and, right after, tries a report. A report reads the policy keys that
 * setWifiReportPolicy and setDelayReportPolicy write to shared preferences. It posts every stored
 * row as one batch and, on HTTP 200, deletes those rows and records the report time. Begin/end and
 * page timings live only in in-memory maps, and session continuity is left to DBHelper through
 * onPause and onResume.
 */
package cn.sharesdk.open.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.sharesdk.open.statistics.model.ClientInfo;
import cn.sharesdk.open.statistics.model.PostEvent2;
import cn.sharesdk.open.statistics.util.DBHelper;
import cn.sharesdk.open.statistics.util.Ln;
import cn.sharesdk.open.statistics.util.MyCrashHandler;

import com.jalnovia.mail.business.config.ServerHosts;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The statistics agent's worker: keeps each event in its local store on one background thread and,
 * when a report URL is set and the report policy allows, sends the kept events there (the
 * server address goes through the one setting, ServerHosts.url). With no URL set the events stay
 * local.
 */
public class LoggerThread {
	private static final String TAG = "LoggerThread";
	private static final String PREFS = "mobclick_agent_policy";
	private static LoggerThread instance;

	/**
	 * One thread runs the saves and reports one at a time, in the order onEvent was called, so two
	 * reports never overlap.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Keys are eventId, a newline, then key; callers may be on any thread, so each access locks
	 * the map.
	 */
	private final Map<String, Long> eventStarts = new HashMap<String, Long>();
	private final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private String baseURL;
	/**
	 * Passed to DBHelper.onResume, where a pause longer than this starts a new session.
	 */
	private long sessionContinueMillis = 30 * 1000;

	private LoggerThread() {
	}

	public static synchronized LoggerThread getInstance() {
		if (instance == null) {
			instance = new LoggerThread();
		}
		return instance;
	}

	/**
	 * While this is null, report returns at once and every event stays in the local table.
	 */
	public void setBaseURL(String url) {
		baseURL = url;
	}

	public void setPhoneNum(String phoneNum) {
		ClientInfo.phone = phoneNum;
	}

	public void setClientId(String clientId) {
		ClientInfo.clientid = clientId;
	}

	public void setSessionContinueMillis(long time) {
		sessionContinueMillis = time;
	}

	public void onError(Context context) {
		// The check stops a second install: MyCrashHandler keeps the handler it replaces, so
		// installing it twice would chain it to itself and report one crash twice.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(context));
		}
	}

	public void onError(Context context, String errorInfo) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("error", errorInfo);
		onEvent(context, new PostEvent2(context, "error", data, "error"));
	}

	public void reportError(Context context, Throwable t) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		onError(context, trace.toString());
	}

	public void onEvent(final Context context, final PostEvent2 event) {
		// The JSON is taken before the hand-off, so the event is recorded as it stood at call
		// time.
		final JSONObject json = event.eventToJOSNObj();
		worker.execute(new Runnable() {
			public void run() {
				// The row is saved before report runs, so this event joins the batch when a report
				// goes ahead and stays stored when it does not.
				DBHelper.getInstance(context).saveEvent(json.toString());
				report(context);
			}
		});
	}

	public void onEventDuration(Context context, PostEvent2 event) {
		onEvent(context, event);
	}

	public void onEventBegin(Context context, String eventId) {
		onEventBegin(context, eventId, "");
	}

	public long onEventEnd(Context context, String eventId) {
		return onEventEnd(context, eventId, "");
	}

	public void onEventBegin(Context context, String eventId, String key) {
		synchronized (eventStarts) {
			// A second begin with the same id and key overwrites the first start time; the
			// two-argument form uses "" as the key.
			eventStarts.put(eventId + "\n" + key, System.currentTimeMillis());
		}
	}

	/**
	 * Milliseconds since the matching begin, 0 without one.
	 */
	public long onEventEnd(Context context, String eventId, String key) {
		Long start;
		synchronized (eventStarts) {
			start = eventStarts.remove(eventId + "\n" + key);
		}
		// Example: begin at 1000 ms and end at 3500 ms returns 2500; a second end finds no entry
		// and returns 0.
		return start == null ? 0 : System.currentTimeMillis() - start;
	}

	public void onPageStart(String pageName) {
		synchronized (pageStarts) {
			pageStarts.put(pageName, System.currentTimeMillis());
		}
	}

	public void onPageEnd(String pageName) {
		Long start;
		synchronized (pageStarts) {
			start = pageStarts.remove(pageName);
		}
		if (start != null) {
			// Page durations are only logged; they are never stored or reported.
			Ln.i(TAG, pageName + " " + (System.currentTimeMillis() - start) + "ms");
		}
	}

	public void onPause(Context context) {
		DBHelper.getInstance(context).onPause();
	}

	public void onResume(Context context) {
		DBHelper.getInstance(context).onResume(sessionContinueMillis);
	}

	/**
	 * No update server is known to the agent: nothing to check.
	 */
	public void isUpdate(Context context) {
		Ln.i(TAG, "no update server");
	}

	/**
	 * No configuration server is known to the agent: the local policy stands.
	 */
	public void updateOnlineConfig(Context context) {
		Ln.i(TAG, "no online configuration server");
	}

	public void setWifiReportPolicy(Context context, boolean onlyWifi) {
		// commit writes at once, so the next report on the worker thread sees the new setting.
		prefs(context).edit().putBoolean("onlyWifi", onlyWifi).commit();
	}

	public void setDelayReportPolicy(Context context, int delaytime) {
		prefs(context).edit().putLong("delay", delaytime).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Sends the kept events when a URL is set, the delay since the last report is over and, under
	 * the Wi-Fi policy, Wi-Fi is on. Runs on the worker thread.
	 */
	private void report(Context context) {
		if (baseURL == null) {
			return;
		}
		SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		// Example: delay 60000, last report at 100000, now 130000, so 30000 < 60000 and the events
		// wait. With no report yet and no delay set, both read 0 and the report goes ahead.
		if (now - prefs.getLong("lastReport", 0) < prefs.getLong("delay", 0)) {
			return;
		}
		if (prefs.getBoolean("onlyWifi", false) && !onWifi(context)) {
			return;
		}
		DBHelper db = DBHelper.getInstance(context);
		List<String[]> events = db.getEvents();
		if (events.isEmpty()) {
			return;
		}
		try {
			JSONArray content = new JSONArray();
			for (String[] event : events) {
				// event[1] is the stored JSON text; a row that fails to parse throws, and the
				// catch below skips the whole batch, leaving it stored.
				content.put(new JSONObject(event[1]));
			}
			JSONObject log = new JSONObject();
			log.put("client", new JSONObject(ClientInfo.getJsonValue()));
			log.put("servicecontent", content);
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerHosts.url(baseURL)).openConnection();
			try {
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				try {
					// The whole log goes as one form field, logInfo, holding the URL-encoded JSON.
					out.write(("logInfo=" + URLEncoder.encode(log.toString(), "UTF-8")).getBytes("UTF-8"));
				} finally {
					out.close();
				}
				if (conn.getResponseCode() == 200) {
					// getEvents returns rows oldest first, so the last row's id bounds what was
					// sent. Any other status keeps every row and leaves lastReport alone, so the
					// next event retries.
					db.deleteEvents(events.get(events.size() - 1)[0]);
					prefs.edit().putLong("lastReport", now).commit();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// A failed report is only logged; the rows stay for a later attempt.
			Ln.e(TAG, "report failed", e);
		}
	}

	private boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity manager or no active network counts as not on Wi-Fi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
