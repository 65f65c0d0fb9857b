/*
 * Out-parameter that postForm fills with the HTTP status code; it stays 0 when no response
 * arrived.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

final class StatusHolder
{
  int statusCode = 0;
}
