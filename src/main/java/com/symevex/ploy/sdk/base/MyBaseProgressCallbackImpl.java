/*
 * Default xUtils progress callback in which every method does nothing except onError, which logs.
 * Subclasses override only the events they need.
 */
package com.symevex.ploy.sdk.base;

import android.content.Context;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * xUtils 网络请求回调的默认实现, 调用方以匿名子类覆盖所需方法
 */
public class MyBaseProgressCallbackImpl<T> implements Callback.ProgressCallback<T> {

    /**
     * Left for subclasses; the no-argument constructor fills it with the application context from
     * x.app().
     */
    protected Context context;

    /**
     * 无参构造使用应用的 Context
     */
    public MyBaseProgressCallbackImpl() {
        this.context = x.app();
    }

    public MyBaseProgressCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Errors are logged with their stack trace and not rethrown, so a subclass that skips
        // onError only gets the log.
        Log.e("MyBaseProgressCallback", "request error", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
