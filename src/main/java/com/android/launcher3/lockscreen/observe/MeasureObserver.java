/*
 * Runs a callback once, after a view's next global layout pass. bind attaches an
 * OnGlobalLayoutListener that calls the callback on its first run and then removes itself. A
 * per-binding Params flag stops a second callback if the listener fires again before removal takes
 * effect.
 */
package com.android.launcher3.lockscreen.observe;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * <h1>测量观察者</h1>
 * <p>
 *     监听{@code ViewTreeObserver.OnGlobalLayoutListener}方法回调
 * </p>
 */
public class MeasureObserver {
    public interface Callback {
        void onMeasured(View view);
    }

    public static void bind(final View view, final Callback callback) {
        // A mutable holder is needed because the anonymous listener can only capture final locals;
        // each bind call gets its own flag.
        final Params params = new Params();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 解决<code>onGlobalLayout</code> 会执行两次问题
                if (!params.onGlobalLayoutCalled) {
                    params.onGlobalLayoutCalled = true;
                    if (callback != null) {
                        callback.onMeasured(view);
                    }
                }

                // Removal runs on every call, not just the first, so the listener never stays
                // attached.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public static class Params {
        public boolean onGlobalLayoutCalled = false;
    }
}
