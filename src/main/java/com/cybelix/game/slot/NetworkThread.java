/*
 * Drives a native polling loop on a background thread named Network. startNetworkThread creates
 * and starts a thread only when none is recorded. run gets the tick interval in seconds from
 * nativeOnInit, then calls nativeOnLoop with the elapsed seconds whenever the interval has passed,
 * until it returns false. Between ticks it sleeps for the rest of the interval. It ends with
 * nativeOnFinish and clears the static reference so a later start can create a new thread.
 */
package com.cybelix.game.slot;

import android.util.Log;

public class NetworkThread extends Thread {
    private static final String TAG = NetworkThread.class.getSimpleName();
    private static final double NANOSECONDS_PER_SECOND = 1000 * 1000 * 1000.0;
    private static final float MILLISECONDS_PER_SECOND = 1000.0f;

    /**
     * Set when a thread starts and reset to null at the end of run, so only one loop runs at a
     * time.
     */
    private static NetworkThread sThread;

    private final long mHandle;

    private NetworkThread(long handle) {
        super();

        setName("Network");
        mHandle = handle;
    }

    @Override
    public void run() {
        float intervalTime = 0.0f, deltaTime = 0.0f;
        double lastTime = 0.0, currentTime = 0.0;
        boolean shouldRun = true;

        long threadHandle = 0;

        if (mHandle != 0) {
            Log.d(TAG, "Network thread run.");

            threadHandle = mHandle;
            // 获取初始化参数
            intervalTime = nativeOnInit(threadHandle);

            while (shouldRun) {
                currentTime = System.nanoTime() / NANOSECONDS_PER_SECOND;
                // lastTime starts at 0, so on the first pass the delta is the raw nanoTime in
                // seconds. That normally exceeds the interval and triggers an immediate loop call.
                deltaTime = (float) (currentTime - lastTime);
                if (deltaTime >= intervalTime) {
                    lastTime = currentTime;
                    shouldRun = nativeOnLoop(threadHandle, deltaTime);
                } else {
                    // 等待到下一次轮询
                    // 1. 计算等待时间
                    long waitTime = (long) ((intervalTime - deltaTime) * MILLISECONDS_PER_SECOND + 0.5f);
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        shouldRun = false;
                        // Because the handle is zeroed, nativeOnFinish receives 0 after an
                        // interrupt.
                        threadHandle = 0; // 发生异常，不再做其他处理

                        e.printStackTrace();
                    }
                }
            } // while
            nativeOnFinish(threadHandle);
        } // if

        sThread = null;
    }

    public static final void startNetworkThread(long handle) {
        if ( sThread == null ) {
            sThread = new NetworkThread(handle);
            sThread.start();
        }
    }

    public native float nativeOnInit(long handle);

    public native boolean nativeOnLoop(long handle, float deltaTime);

    public native void nativeOnFinish(long handle);
}
