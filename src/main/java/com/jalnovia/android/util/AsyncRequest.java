/*
 * Runs an HTTP request on an AsyncTask and reports the outcome on the main thread. post and
 * postWithOptions build a RequestTask. Its background step calls HttpClient with the params and
 * the sign flag and packs the outcome into a Pair. onPostExecute then hands that pair to the
 * ErrorCallback. The callback runs on success as well as on failure, and the pair's error half is
 * null on success.
 */
package com.jalnovia.android.util;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.Map;

public class AsyncRequest {

    //----------------Public Methods----------------//

    public static AsyncTask post(String url, Map params, ErrorCallback callback) {
        // Same as postWithOptions with sign set to false.
        return postWithOptions(url, params, false, callback);
    }

    public static AsyncTask postWithOptions(String url, Map params, boolean sign, ErrorCallback callback) {
        return new RequestTask(url, params, sign, callback).execute(new Void[0]);
    }

    //----------------Inner Classes----------------//

    private static class RequestTask extends CallbackTask {

        private Map params;
        private boolean signRequest;

        public RequestTask(String url, Map params, boolean signRequest, ErrorCallback callback) {
            super(url, callback);
            this.params = params;
            this.signRequest = signRequest;
        }

        @SuppressWarnings("unchecked")
        protected Pair fetch(Void... params) {
            Pair pair;
            try {
                String result = new HttpClient(getUrl()).request(this.params, signRequest);
                pair = new Pair(result, null);
            } catch (Throwable ex) {
                pair = new Pair(null, ex);
            }
            return pair;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetch((Void[]) params);
        }
    }

    private static abstract class CallbackTask extends AsyncTask {

        private final String url;
        private final ErrorCallback callback;

        public CallbackTask(String url, ErrorCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public String getUrl() {
            return url;
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onProgress(Integer... progresses) {
        }

        /**
         * Called for success and failure alike; with no callback the result is dropped.
         */
        protected void deliverResult(Pair p) {
            if (callback != null) {
                callback.onError((String) p.first, (Throwable) p.second);
            }
        }

        @Override
        protected void onPostExecute(Object p) {
            deliverResult((Pair) p);
        }

        @Override
        protected void onProgressUpdate(Object[] progresses) {
            onProgress((Integer[]) progresses);
        }
    }
}
