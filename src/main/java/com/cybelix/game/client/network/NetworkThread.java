/*
 * Runs a native networking loop on its own thread named "Network", keyed by an opaque handle. run
 * gets an interval in seconds from nativeOnInit, calls nativeOnLoop whenever that much time has
 * passed since the previous call, sleeps in between, and calls nativeOnFinish once nativeOnLoop
 * returns false.
 */
package com.cybelix.game.client.network;

import com.cybelix.game.android.utils.Log;

public class NetworkThread extends Thread {
   private static final float MILLISECONDS_PER_SECOND = 1000.0F;
   private static final double NANOSECONDS_PER_SECOND = 1.0E9D;
   private static NetworkThread sThread;
   private static final String TAG = NetworkThread.class.getSimpleName();
   private final long mHandle;

   private NetworkThread(long handle) {
      this.setName("Network");
      this.mHandle = handle;
   }

   public static final void startNetworkThread(long handle) {
      // While a thread exists, further calls are ignored along with their handle. sThread is
      // cleared only at the end of run, which then allows a new start.
      if(sThread == null) {
         sThread = new NetworkThread(handle);
         sThread.start();
      }

   }

   public native void nativeOnFinish(long handle);

   public native float nativeOnInit(long handle);

   public native boolean nativeOnLoop(long handle, float elapsed);

   public void run() {
      long handle = this.mHandle;
      // A zero handle skips every native call and only clears sThread.
      if(handle != 0L) {
         Log.d(TAG, "Network thread run.");
         boolean running = true;
         double lastTime = 0.0D;
         float interval = this.nativeOnInit(handle);

         while(true) {
            if(!running) {
               this.nativeOnFinish(handle);
               break;
            }

            double now = System.nanoTime() / NANOSECONDS_PER_SECOND;
            float elapsed = (float)(now - lastTime);
            if(elapsed >= interval) {
               running = this.nativeOnLoop(handle, elapsed);
            } else {
               // wait for the rest of the interval; the last loop time stays unchanged
               try {
                  // Sleeps for the remaining time, rounded to the nearest millisecond: an interval
                  // of 0.05 s and elapsed time of 0.02 s give 30.5, which is cast to 30 ms.
                  Thread.sleep((long)((interval - elapsed) * MILLISECONDS_PER_SECOND + 0.5F));
               } catch (InterruptedException e) {
                  running = false;
                  e.printStackTrace();
                  handle = 0L;
               }
               continue;
            }

            lastTime = now;
         }
      }

      sThread = null;
   }
}
