/*
 * Groups events into five public lists, one per kind (launch, terminate, error, general, ekv).
 * Each list is typed as Object, and the class has no methods, so callers add to and read the lists
 * directly.
 */
package com.ralbetra.mp3player.musicplayer.analytics.event;

import java.util.ArrayList;

public class EventStore {
    public ArrayList<Object> launchEvents = new ArrayList<>();
    public ArrayList<Object> terminateEvents = new ArrayList<>();
    public ArrayList<Object> errorEvents = new ArrayList<>();
    public ArrayList<Object> generalEvents = new ArrayList<>();
    public ArrayList<Object> ekvEvents = new ArrayList<>();

    private final String launchType = "launch";
    private final String terminateType = "terminate";
    private final String errorType = "error";
    private final String eventType = "event";
    private final String ekvType = "ekv";
}
