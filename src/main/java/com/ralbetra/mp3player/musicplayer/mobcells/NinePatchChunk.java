/*
 * Reads a serialized nine-patch chunk into padding, stretch divisions and colour entries using
 * native byte order. After a nonzero flag byte, parse reads three count bytes and skips two ints.
 * It then reads the padding as left, right, top and bottom and skips one more int. Last, it fills
 * the x divisions, the y divisions and the colours, in that order.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class NinePatchChunk
{
  public Rect padding = new Rect();
  private int[] xDivs;
  private int[] yDivs;
  private int[] colors;

  // Reads a serialized nine-patch chunk; returns null when the first byte is zero.
  public static NinePatchChunk parse(byte[] data)
  {
    ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
    boolean wasDeserialized = buffer.get() != 0;
    NinePatchChunk chunk = null;
    if (wasDeserialized)
    {
      chunk = new NinePatchChunk();
      chunk.xDivs = new int[buffer.get()];
      chunk.yDivs = new int[buffer.get()];
      chunk.colors = new int[buffer.get()];
      // Division counts must be nonzero and even: 4 passes, 0 or 3 throws. A count byte of 128 or
      // more reads as negative, so the allocation above throws first.
      checkPatchSize(chunk.xDivs.length);
      checkPatchSize(chunk.yDivs.length);
      buffer.getInt();
      buffer.getInt();
      chunk.padding.left = buffer.getInt();
      chunk.padding.right = buffer.getInt();
      chunk.padding.top = buffer.getInt();
      chunk.padding.bottom = buffer.getInt();
      buffer.getInt();
      readInts(chunk.xDivs, buffer);
      readInts(chunk.yDivs, buffer);
      readInts(chunk.colors, buffer);
    }
    return chunk;
  }

  private static void checkPatchSize(int size)
  {
    if ((size == 0) || (0 != (size & 0x1)))
      throw new RuntimeException("invalid nine-patch: " + size);
  }

  private static void readInts(int[] values, ByteBuffer buffer)
  {
    int i = 0;
    for (int j = values.length; i < j; i++)
      values[i] = buffer.getInt();
  }
}
