package com.brarefen.basics.ui.main.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.basics.R;
import com.brarefen.basics.bean.MusicMyEntity;
import com.brarefen.basics.db.daoUtils.MusicMyDaoUtil;
import com.brarefen.basics.widget.view.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private static final int TRACK_MS = 10 * 60 * 1000;
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<DataSource> tracks = new ArrayList<>();
    private ActivityController<TemplateActivity> controller;
    private TemplateActivity activity;

    @Before
    public void setUp() {
        for (MusicMyEntity entity : new MusicMyDaoUtil(RuntimeEnvironment.getApplication()).getAll("shuiqiansongbang")) {
            DataSource track = DataSource.toDataSource(entity.getMp3_url());
            tracks.add(track);
            ShadowMediaPlayer.addMediaInfo(track, new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("name", "睡眠");
        controller = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private String clock() {
        return ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
    }

    private int imageOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void drag(int pickerId, int rows) {
        PickerView picker = activity.findViewById(pickerId);
        float row = picker.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, rows * row, 0));
    }

    private AlertDialog clickDialog(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        if (button != 0) {
            dialog.getButton(button).performClick();
            idle(Duration.ZERO);
        }
        return dialog;
    }

    @Test
    public void opensWithTitleBackgroundAndPickers() {
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("睡眠模式", title.getText().toString());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(View.GONE, visibility(R.id.iv_title_right));
        assertEquals(R.mipmap.ic_off, imageOf(R.id.iv_title_right));
        BitmapDrawable bg = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable();
        assertEquals(R.mipmap.bg_template_01, shadowOf(bg.getBitmap()).getCreatedFromResId());
        assertEquals("08", ((PickerView) activity.findViewById(R.id.pv_minute)).getSe());
        assertEquals("00", ((PickerView) activity.findViewById(R.id.pv_second)).getSe());

        drag(R.id.pv_minute, -2);
        assertEquals("10", ((PickerView) activity.findViewById(R.id.pv_minute)).getSe());
        drag(R.id.pv_minute, 30);
        assertEquals("00", ((PickerView) activity.findViewById(R.id.pv_minute)).getSe());

        tap(R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownSwitchTogglesPickersAndIsLockedWhilePlaying() {
        tap(R.id.iv_shock);
        assertEquals(R.mipmap.ic_switch_open, imageOf(R.id.iv_shock));
        assertEquals(View.VISIBLE, visibility(R.id.ll_time));
        assertEquals(View.GONE, visibility(R.id.con_time));
        tap(R.id.iv_shock);
        assertEquals(R.mipmap.ic_switch_off, imageOf(R.id.iv_shock));
        assertEquals(View.GONE, visibility(R.id.ll_time));
        assertEquals(View.VISIBLE, visibility(R.id.con_time));

        tap(R.id.iv_play);
        tap(R.id.iv_shock);
        assertEquals(R.mipmap.ic_switch_off, imageOf(R.id.iv_shock));
        tap(R.id.iv_play);
        idle(Duration.ofSeconds(2));
        tap(R.id.iv_shock);
        assertEquals("paused, but the clock is above zero", R.mipmap.ic_switch_off, imageOf(R.id.iv_shock));
    }

    @Test
    public void backgroundDialogShowsThePickedBackground() {
        tap(R.id.iv_bg_se);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup icons = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((ViewGroup) icons.getChildAt(0)).getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        BitmapDrawable bg = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable();
        assertEquals(R.mipmap.bg_template_03, shadowOf(bg.getBitmap()).getCreatedFromResId());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg_se)).getDrawable();
        assertEquals(R.mipmap.ic_template_03, shadowOf(icon.getBitmap()).getCreatedFromResId());
    }

    @Test
    public void playPausesResumesAndCountsUp() {
        tap(R.id.iv_play);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(tracks.contains(shadowOf(player).getDataSource()));
        assertEquals(R.mipmap.ic_stop, imageOf(R.id.iv_play));
        assertEquals(View.VISIBLE, visibility(R.id.iv_title_right));
        assertEquals(View.VISIBLE, visibility(R.id.con_time));
        assertEquals("当前模式已持续", ((TextView) activity.findViewById(R.id.tv_time_name)).getText().toString());
        idle(Duration.ofSeconds(3725));
        assertEquals("01:02:05", clock());

        tap(R.id.iv_play);
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, imageOf(R.id.iv_play));
        tap(R.id.iv_play);
        assertTrue(player.isPlaying());
        assertEquals(1, players.size());
    }

    @Test
    public void finishedTrackIsFollowedByAnotherWithoutResettingTheClock() {
        tap(R.id.iv_play);
        idle(Duration.ofMillis(TRACK_MS - 500));
        idle(Duration.ofMillis(1000));
        assertTrue(players.get(0).isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals("00:10:00", clock());
        idle(Duration.ofSeconds(1));
        assertEquals("00:10:01", clock());
    }

    @Test
    public void everyTrackCanBePicked() {
        Set<DataSource> picked = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            tap(R.id.iv_play);
            idle(Duration.ofMillis(TRACK_MS));
            picked.add(shadowOf(players.get(0)).getDataSource());
            tap(R.id.iv_play);
        }
        assertEquals(new HashSet<>(tracks), picked);
    }

    @Test
    public void leavingStopsMusicAndClock() {
        tap(R.id.iv_play);
        idle(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        idle(Duration.ofSeconds(5));
        assertEquals("00:00:02", clock());
    }

    @Test
    public void countdownRunsFromThePickedTimeAndEnds() {
        tap(R.id.iv_shock);
        drag(R.id.pv_minute, 8);
        drag(R.id.pv_second, -1);
        tap(R.id.iv_play);
        assertEquals("倒计时", ((TextView) activity.findViewById(R.id.tv_time_name)).getText().toString());
        idle(Duration.ofSeconds(1));
        assertEquals("00:00:59", clock());
        idle(Duration.ofSeconds(59));
        assertEquals("00:00:00", clock());
        assertTrue(players.get(0).isPlaying());
        idle(Duration.ofSeconds(1));
        assertFalse(players.get(0).isPlaying());
        assertEquals(View.GONE, visibility(R.id.iv_title_right));
        clickDialog("冥想已结束", 0);
    }

    @Test
    public void endButtonAsksThenStopsTheSession() {
        tap(R.id.iv_play);
        idle(Duration.ofSeconds(3));
        tap(R.id.iv_title_right);
        clickDialog("确定结束本次冥想吗", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(players.get(0).isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.iv_title_right));
        idle(Duration.ofSeconds(1));
        assertEquals("00:00:04", clock());

        tap(R.id.iv_title_right);
        clickDialog("确定结束本次冥想吗", AlertDialog.BUTTON_POSITIVE);
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.mipmap.ic_play, imageOf(R.id.iv_play));
        assertEquals(View.GONE, visibility(R.id.iv_title_right));
        idle(Duration.ofSeconds(5));
        assertEquals("00:00:04", clock());
        assertNotEquals(0, players.size());
    }
}
