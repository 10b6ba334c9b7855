/*
 * Static state only: callers read the status without creating or binding anything.
 */
package com.brarefen.basics.service;

/**
 * The app's background-music service. Nothing in this app starts it, so its status stays 1, not
 * playing (0 is playing).
 */
public class MusicService {
    private static int current_status = 1;

    public static int getCurrent_status() {
        return current_status;
    }
}
