/*
 * Releases a native UDP handle at most once. Under a lock on emptyBytes it takes the handle and
 * zeroes it, so any later run returns early. destroyUDP is called outside the lock.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

final class DestroyUdpTask implements Runnable {
   final UDPJni jni;

   DestroyUdpTask(UDPJni jni) {
      this.jni = jni;
   }

   @Override
   public final void run() {
      int handle;
      synchronized(this.jni.emptyBytes) {
         if(this.jni.handle == 0) {
            return;
         }

         handle = this.jni.handle;
         this.jni.handle = 0;
      }

      this.jni.destroyUDP(handle, this.jni.initResult);
   }
}
