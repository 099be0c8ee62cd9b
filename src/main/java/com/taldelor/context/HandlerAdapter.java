/*
 * Implements AbsHandler by queuing runnables on this Handler, which uses its creating thread's
 * looper.
 */
package com.taldelor.context;

import android.os.Handler;

import com.taldelor.absl.AbsHandler;

public final class HandlerAdapter extends Handler implements AbsHandler
{
  @Override
  public final void postAbs(Runnable runnable)
  {
    post(runnable);
  }
}
