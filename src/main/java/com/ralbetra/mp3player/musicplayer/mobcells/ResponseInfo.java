/*
 * Per-call result record for postForm, which sets statusCode and gzipped; reset returns every
 * field to zero or false.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

final class ResponseInfo
{
    public int statusCode = 0;

    public long startTime = 0L;

    public long endTime = 0L;

    public boolean gzipped = false;

    public ResponseInfo()
    {
    }

    public final void reset()
    {
        statusCode = 0;
        startTime = 0;
        endTime = 0;
        gzipped = false;
    }

}
