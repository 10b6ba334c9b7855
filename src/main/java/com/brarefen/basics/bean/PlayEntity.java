/*
 * Mutable settings bean. Because it is Serializable, it can be put whole into an Intent extra or a
 * Bundle. Any field that is not set keeps its Java default, so a fresh one is in manual mode with
 * stopMode 0, interval 0 and a null name.
 */
package com.brarefen.basics.bean;

import java.io.Serializable;

/**
 * The wooden-fish settings: name, mode (0 manual, 1 auto), stopMode (0 never, 1 at stopTime, 2
 * after stopCount taps), interval in ms, deviation in %, and the sound's tag and list index.
 */
public class PlayEntity implements Serializable {
    private String name;
    private int mode;
    /**
     * stopCount only bears on stopMode 2 and stopTime only on stopMode 1; nothing here checks that
     * they agree.
     */
    private int stopMode;
    private int stopCount;
    private long stopTime;
    private long interval;
    private int deviation;
    /**
     * Passed as a tag to MusicPlayer.play, so only 1 to 6 can sound.
     */
    private int music;
    private int musicIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStopMode() {
        return stopMode;
    }

    public void setStopMode(int stopMode) {
        this.stopMode = stopMode;
    }

    public int getStopCount() {
        return stopCount;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDeviation() {
        return deviation;
    }

    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    public void setMusic(int music) {
        this.music = music;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }
}
