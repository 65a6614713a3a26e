/*
 * Plain holder for one cached UI trace, filled through setters and read by the storage handler,
 * which writes every field except the flags to a column of apm_ui_traces. Battery level and limit
 * start at -1 until they are set, and the other fields start at zero, false or null. The flags are
 * a bit set in one byte, and no method here clears them.
 */
package com.instabug.apm.cache.model;

import androidx.annotation.Nullable;

/**
 * One UI trace as it is cached: its start and end values, its device state and its cache flags.
 * A limit of -1 means no limit was applied.
 */
public class UiTraceCacheModel {
    private long uiTraceId;
    @Nullable private String sessionId;
    @Nullable private String screenName;
    @Nullable private String activityName;
    @Nullable private String orientation;
    private long startTime;
    private long timeStampMicro;
    private long endTime;
    private long duration;
    private long uiHangDuration;
    /**
     * Stays -1 in the stored row when no level was set.
     */
    private int batteryLevel = -1;
    /**
     * The storage handler writes this to the min_battery_level column.
     */
    private int limit = -1;
    private boolean powerSaveMode;
    private boolean finished;
    private byte flags;

    public long getUiTraceId() { return uiTraceId; }
    public void setUiTraceId(long uiTraceId) { this.uiTraceId = uiTraceId; }
    @Nullable public String getSessionId() { return sessionId; }
    public void setSessionId(@Nullable String sessionId) { this.sessionId = sessionId; }
    @Nullable public String getScreenName() { return screenName; }
    public void setScreenName(@Nullable String screenName) { this.screenName = screenName; }
    @Nullable public String getActivityName() { return activityName; }
    public void setActivityName(@Nullable String activityName) { this.activityName = activityName; }
    @Nullable public String getOrientation() { return orientation; }
    public void setOrientation(@Nullable String orientation) { this.orientation = orientation; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getTimeStampMicro() { return timeStampMicro; }
    public void setTimeStampMicro(long timeStampMicro) { this.timeStampMicro = timeStampMicro; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getUiHangDuration() { return uiHangDuration; }
    public void setUiHangDuration(long uiHangDuration) { this.uiHangDuration = uiHangDuration; }
    public int getBatteryLevel() { return batteryLevel; }
    public void setBatteryLevel(int batteryLevel) { this.batteryLevel = batteryLevel; }
    public int getLimit() { return limit; }
    public void setLimit(int limit) { this.limit = limit; }
    public boolean getPowerSaveMode() { return powerSaveMode; }
    public void setPowerSaveMode(boolean powerSaveMode) { this.powerSaveMode = powerSaveMode; }
    public boolean isFinished() { return finished; }
    public void setFinished(boolean finished) { this.finished = finished; }
    /**
     * True only when every bit of flag is set: with flags 5, hasFlag(1) is true because 5 & 1 is
     * 1, and hasFlag(3) is false because 5 & 3 is 1, not 3.
     */
    public boolean hasFlag(byte flag) { return (flags & flag) == flag; }
    /**
     * ORs the bits in, so adding a flag twice changes nothing; note that hasFlag(0) always returns
     * true.
     */
    public void addFlag(byte flag) { flags |= flag; }
}
