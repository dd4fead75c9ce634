/*
 * Builds a task around a Callable, lets map wrap it in further conversion steps, and runs it
 * through a TaskExecutor that reports to optional success, error and completion listeners. map
 * creates a new task whose callable calls the previous one and then the converter, so the whole
 * chain runs as one call on one executor. Listeners are read only when the callback fires. An
 * executor left unset falls back to the synchronous one at execute time.
 */
package com.jalnovia.android.mc.task;

import com.jalnovia.android.mc.util.Consumer;
import com.jalnovia.android.mc.util.Converter;
import com.jalnovia.android.mc.util.Values;

import java.util.concurrent.Callable;

/**
 * Callable任务执行器。
 *
 * @param <T> 任务结果类型。
 */
public class ChainedTask<T> {

    private TaskExecutor executor;
    Callable<T> callable;

    Consumer<T> successListener;
    Consumer<Throwable> errorListener;
    Runnable completionRunnable;

    private ChainedTask(Callable<T> callable) {
        this.callable = callable;
    }

    public static <T> ChainedTask<T> of(Callable<T> callable) {
        return new ChainedTask<T>(callable);
    }

    /**
     * The new task copies the executor as it is now, so a later setExecutor on this task does not
     * reach the mapped one; listeners are not carried over.
     */
    public <V> ChainedTask<V> map(final Converter<T, V> converter) {
        return new ChainedTask<V>(new Callable<V>() {
            @Override
            public V call() throws Exception {
                return converter.convert(callable.call());
            }
        }).setExecutor(executor);
    }

    public ChainedTask<T> setExecutor(TaskExecutor executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        // The fallback is written back into the field, so later execute calls on this task reuse
        // the synchronous executor.
        executor = Values.firstNonNull(executor, TaskRunner.getSyncExecutor());
        executor.execute2(callable, new TaskExecutor.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                if (successListener != null) {
                    successListener.accept(result);
                }
            }

            @Override
            public void onComplete() {
                if (completionRunnable != null) {
                    completionRunnable.run();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (errorListener != null) {
                    errorListener.accept(throwable);
                }
            }
        });
    }

    public ChainedTask<T> setErrorListener(Consumer<Throwable> errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ChainedTask<T> setSuccessListener(Consumer<T> successListener) {
        this.successListener = successListener;
        return this;
    }
}
