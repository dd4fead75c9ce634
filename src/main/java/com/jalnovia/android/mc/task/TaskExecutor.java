package com.jalnovia.android.mc.task;

import java.util.concurrent.Callable;

public interface TaskExecutor {

    /**
     * 执行任务
     *
     * @param callable
     */
    public <T> void execute2(Callable<T> callable, Callback<T> callback);


    /**
     * 任务的回调
     *
     * @param <T>
     */
    public interface Callback<T> {

        /**
         * 执行成功
         *
         * @param result
         */
        public void onSuccess(T result);

        /**
         * 无论执行成功还是失败，一定执行
         */
        public void onComplete();

        /**
         * 执行失败
         *
         * @param throwable
         */
        public void onError(Throwable throwable);
    }

}
