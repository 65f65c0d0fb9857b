/*
 * Parses a bitmap's serialized nine-patch chunk in native byte order. The chunk holds a header of
 * three counts, skipped ints, the padding, and then the x-div, y-div and color arrays. Only
 * padding is public, and AssetDrawableLoader reads just that.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class NinePatchChunk
{
    public Rect padding = new Rect();
    private int[] xDivs;
    private int[] yDivs;
    private int[] colors;

    public static NinePatchChunk parse(byte[] chunk)
    {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // A zero first byte means the chunk was never serialized, so null is returned; callers
        // that reach this point through isNinePatchChunk have already checked the chunk.
        if (buffer.get() == 0)
            return null;

        NinePatchChunk npc = new NinePatchChunk();
        npc.xDivs = new int[buffer.get()];
        npc.yDivs = new int[buffer.get()];
        npc.colors = new int[buffer.get()];
        validateDivCount(npc.xDivs.length);
        validateDivCount(npc.yDivs.length);
        // Two ints before the padding and one after it are read only to move the buffer forward,
        // so the following reads stay aligned.
        buffer.getInt();
        buffer.getInt();
        npc.padding.left = buffer.getInt();
        npc.padding.right = buffer.getInt();
        npc.padding.top = buffer.getInt();
        npc.padding.bottom = buffer.getInt();
        buffer.getInt();
        readInts(npc.xDivs, buffer);
        readInts(npc.yDivs, buffer);
        readInts(npc.colors, buffer);
        return npc;
    }
    
    private static void validateDivCount(int count)
    {
        // Divs come in start and end pairs, so a count must be even and nonzero; a count of 3, or
        // of 0, throws.
        if ((count == 0) || ((count & 0x1) != 0))
            throw new RuntimeException("invalid nine-patch: " + count);
        return;
    }

    private static void readInts(int[] cells, ByteBuffer buffer)
    {
        for (int i = 0; i < cells.length; i++)
            cells[i] = buffer.getInt();
    }
}
