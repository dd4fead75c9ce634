/*
 * Runs a Callable through an Android AsyncTask and reports its outcome to a TaskExecutor.Callback.
 * The background step catches any Throwable and packs either the result or the error into a Pair.
 * The post-execute step, which AsyncTask runs on the main thread, then calls onSuccess or onError,
 * followed by onComplete.
 */
package com.jalnovia.android.mc.task;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.concurrent.Callable;

public class AsyncExecutor implements TaskExecutor {

    @Override
    public <T> void execute2(Callable<T> callable, Callback<T> callback) {
        new AsyncCallTask<T>(callback, callable).execute();
    }

    private class AsyncCallTask<T> extends AsyncTask<Void, Void, Pair<T, Throwable>> {
        private Callback<T> callback;
        private Callable<T> callable;

        public AsyncCallTask(Callback<T> callback, Callable<T> callable) {
            this.callback = callback;
            this.callable = callable;
        }

        /**
         * 运行任务，包装结果为“结果值+异常对象”
         *
         * @param params
         * @return
         */
        @Override
        protected Pair<T, Throwable> doInBackground(Void... params) {
            try {
                T result = callable.call();
                return new Pair<>(result, null);
            } catch (Throwable e) {
                // Catching Throwable rather than Exception means that Errors also reach the
                // callback's onError.
                return new Pair<>(null, e);
            }
        }

        /**
         * 将任务的结果通过回调方式传递
         *
         * @param value
         */
        @Override
        protected void onPostExecute(Pair<T, Throwable> value) {
            // Only a null second slot marks success, so a callable that returns null still counts
            // as success.
            if (value.second == null) {
                callback.onSuccess(value.first);
            } else {
                callback.onError(value.second);
            }
            callback.onComplete();
        }
    }
}
