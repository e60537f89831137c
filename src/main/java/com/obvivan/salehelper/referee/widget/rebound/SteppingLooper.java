/*
 * Drives a spring system by hand: start resets the clock to zero, and step advances it by a delta
 * and then loops the system.
 */
package com.obvivan.salehelper.referee.widget.rebound;


import com.facebook.rebound.SpringLooper;
/**
 * 类说明：弹簧原理时间循环类
 * 
 *
 */

public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  public boolean step(long timeDelta) {
    if (mSpringSystem == null || !mStarted) {
      return false;
    }
    // Deltas of 16 and then 16 loop the system at times 16 and 32.
    long newTime = mLastTime + timeDelta;
    mSpringSystem.loop(newTime);
    mLastTime = newTime;
    return mSpringSystem.getIsIdle();
  }

  @Override public void stop() {
    mStarted = false;
  }
}
