/*
 * Loads the six clips once into a process-wide SoundPool behind getInstance, so every play reuses
 * the decoded sounds.
 */
package com.brarefen.basics.utils;

import android.content.Context;
import android.media.SoundPool;

import com.brarefen.basics.R;

/**
 * The wooden-fish sounds, loaded once into one SoundPool; tag 1 to 6 plays sound 01 to 06.
 */
public class MusicPlayer {
    private static final int[] SOUNDS = {R.raw.muyu_01, R.raw.muyu_02, R.raw.muyu_03, R.raw.muyu_04, R.raw.muyu_05, R.raw.muyu_06};
    private static MusicPlayer instance;
    private final SoundPool soundPool;
    /**
     * soundIds[i] is the pool id of SOUNDS[i]; e.g. tag 3 plays soundIds[2], which is muyu_03.
     */
    private final int[] soundIds = new int[SOUNDS.length];

    private MusicPlayer(Context context) {
        soundPool = new SoundPool.Builder().setMaxStreams(SOUNDS.length).build();
        for (int i = 0; i < SOUNDS.length; i++) {
            // load is asynchronous, so a play before a clip has loaded stays silent.
            soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
        }
    }

    public static synchronized MusicPlayer getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new MusicPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void play(int tag) {
        soundPool.play(soundIds[tag - 1], 1, 1, 1, 0, 1);
    }
}
