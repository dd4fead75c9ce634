/*
 * Runs HttpClientUtil.send on an AsyncTask background thread and reports to a RequestCallback on
 * the main thread. Each task calls onPreExecute, then onProgressUpdate(100) only after a
 * successful send, then either onCompleted or onException. Every factory method starts the task
 * immediately and returns it, so the caller can keep or cancel it.
 */
package com.jalnovia.uid.sdk.http;

import android.os.AsyncTask;
import android.util.Pair;

import com.jalnovia.uid.sdk.exception.OUCException;

public class Requests {

    public static RequestTask get(String url, RequestCallback callback) {
        // The cast passes a single null element as the unused Void argument. The task runs on
        // AsyncTask's default executor.
        return (RequestTask) new RequestTask(url, null, "GET", callback).execute((Void) null);
    }

    public static RequestTask post(String url, Params params, RequestCallback callback) {
        return (RequestTask) new RequestTask(url, params, "POST", callback).execute((Void) null);
    }

    public static RequestTask request(String url, Params params, String method, RequestCallback callback) {
        return (RequestTask) new RequestTask(url, params, method, callback).execute((Void) null);
    }

    /**
     * The result Pair holds the body in first, or the thrown exception in second.
     */
    public static class RequestTask extends AsyncTask<Void, Integer, Pair<String, OUCException>> {

        private final String url;
        private final Params params;
        private final String method;
        private final RequestCallback callback;

        public RequestTask(String url, Params params, String method, RequestCallback callback) {
            this.url = url;
            this.params = params;
            this.method = method;
            this.callback = callback;
        }

        @Override
        protected Pair<String, OUCException> doInBackground(final Void... arg0) {
            try {
                String result = HttpClientUtil.send(url, method, params);
                // Progress is reported only once, as 100, with no intermediate values.
                publishProgress(100);
                return new Pair<String, OUCException>(result, null);
            } catch (OUCException e) {
                return new Pair<String, OUCException>(null, e);
            }
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onPreExecute();
            }
        }

        @Override
        protected void onPostExecute(Pair<String, OUCException> result) {
            if (callback != null) {
                if (result.second != null) {
                    callback.onException(result.second);
                } else {
                    callback.onCompleted(result.first);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (callback != null) {
                callback.onProgressUpdate(values[0]);
            }
        }
    }

}
