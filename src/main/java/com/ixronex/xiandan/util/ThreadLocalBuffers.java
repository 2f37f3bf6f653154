/*
 * Hands each thread its own reusable byte buffer, created lazily on that thread's first call and
 * returned again on later calls.
 */
package com.ixronex.xiandan.util;

public class ThreadLocalBuffers {
  private static ThreadLocal<byte[]> mThreadLocalBitmapAllocationBuffers = new ThreadLocal<byte[]>() {
    @Override
    protected byte[] initialValue() {
      return new byte[737280];
    }
  };

  public static byte[] getBitmapAllocationBuffer() {
    return mThreadLocalBitmapAllocationBuffers.get();
  }
}
