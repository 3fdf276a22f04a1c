package com.pedro.banner;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts runnables to the main thread without letting the message queue hold them. The queue only
 * gets a wrapper with weak references; the runnables themselves are kept here, so they live as
 * long as the banner that owns this handler and no longer.
 */
public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each posted wrapper and the runnable it stands for, until it runs or is removed.
     */
    private final Map<WeakRunnable, Runnable> pending = new HashMap<>();

    public void postDelayed(Runnable runnable, long delayMillis) {
        WeakRunnable weak = new WeakRunnable(this, runnable);
        pending.put(weak, runnable);
        handler.postDelayed(weak, delayMillis);
    }

    /**
     * Removes every pending post of this runnable.
     */
    public void removeCallbacks(Runnable runnable) {
        Iterator<Map.Entry<WeakRunnable, Runnable>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakRunnable, Runnable> entry = it.next();
            if (entry.getValue() == runnable) {
                handler.removeCallbacks(entry.getKey());
                it.remove();
            }
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> target;

        WeakRunnable(WeakHandler owner, Runnable target) {
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            WeakHandler handler = owner.get();
            Runnable runnable = target.get();
            // Forgotten before running, so a runnable that posts itself again stays pending.
            if (handler != null) {
                handler.pending.remove(this);
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
