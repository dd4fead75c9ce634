package com.jalnovia.uid.sdk.net;

import android.util.Pair;

import com.jalnovia.uid.sdk.exception.OUCException;

/**
 * Asynchronous request helper.
 *
 */
public class AsyncHttpHelper {
    /**
     * Http Get.
     *
     * @param url      the resource locator.
     * @param listener the listener.
     * @return the AsyncRunner controller.
     */
    public static AsyncRunner openUrl(String url, RequestListener listener) {
        // GET passes null parameters, so the request sends none.
        AsyncRunner runner = new AsyncRunner(url, null, "GET",
                listener);
        // The single null element is ignored by doInBackground. An AsyncTask instance can run only
        // once, so each call builds a new runner.
        return (AsyncRunner) runner.execute(new Void[1]);
    }

    /**
     * Http Post.
     *
     * @param url      the resource locator.
     * @param params   the RequestParameters.
     * @param listener the listener.
     * @return the AsyncRunner controller.
     */
    public static AsyncRunner openUrl(String url, RequestParameters params,
                                      RequestListener listener) {
        AsyncRunner runner = new AsyncRunner(url, params,
                "POST", listener);
        return (AsyncRunner) runner.execute(new Void[1]);
    }

    /**
     * Http request with the given method.
     *
     * @param url        the resource locator.
     * @param params     the RequestParameters.
     * @param httpMethod the http method of request.
     * @param listener   the listener.
     * @return the AsyncRunner controller.
     */
    public static AsyncRunner openUrl(String url, RequestParameters params,
                                      String httpMethod, RequestListener listener) {
        AsyncRunner runner = new AsyncRunner(url, params, httpMethod,
                listener);
        return (AsyncRunner) runner.execute(new Void[1]);
    }

    /**
     * The AsyncRunner class.
     */
    public static class AsyncRunner extends
            android.os.AsyncTask<Void, Integer, Pair<String, OUCException>> {
        private final String mUrl;
        private final RequestParameters mParams;
        private final String mHttpMethod;
        private final RequestListener mListener;

        public AsyncRunner(String url, RequestParameters params,
                           String httpMethod, RequestListener listener) {
            this.mUrl = url;
            this.mParams = params;
            this.mHttpMethod = httpMethod;
            this.mListener = listener;
        }

        /**
         * Runs off the main thread. Only OUCException is caught and returned in the pair, so other
         * exceptions never reach onException.
         */
        @Override
        protected Pair<String, OUCException> doInBackground(Void... args) {
            try {
                String result = HttpHelper.openUrl(this.mUrl,
                        this.mHttpMethod, this.mParams);
                // Progress is reported once, as 100, and only after a successful response.
                publishProgress(100);
                return new Pair<>(result, null);
            } catch (OUCException e) {
                return new Pair<>(null, e);
            }
        }

        @Override
        protected void onPreExecute() {
            if (null != mListener) mListener.onPreExecute();
        }

        /**
         * Runs on the main thread. A non-null exception takes precedence over the result, and
         * onFinalize follows either callback. With no listener the outcome is dropped.
         */
        @Override
        protected void onPostExecute(Pair<String, OUCException> result) {
            if (null != mListener) {
                if (null != result.second) {
                    mListener.onException(result.second);
                } else {
                    mListener.onCompleted(result.first);
                }
                mListener.onFinalize();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (null != mListener) mListener.onProgressUpdate(values[0]);
        }
    }

}
