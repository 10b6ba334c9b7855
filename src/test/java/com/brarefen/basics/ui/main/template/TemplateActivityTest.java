/*
 * Runs TemplateActivity under Robolectric with the seeded relaxation tracks registered as
 * 60-second media, and records every MediaPlayer created. Tests drive the screen with clicks,
 * synthetic drags and a manually advanced main looper clock. They then check texts, visibility,
 * drawable resource ids and player state.
 */
package com.brarefen.basics.ui.main.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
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
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Set<DataSource> tracks = new HashSet<>();
    private ActivityController<TemplateActivity> controller;
    private TemplateActivity activity;

    @Before
    public void setUp() {
        // Opening the DAO seeds the table and copies the tracks, so getAll gives the real paths to
        // register.
        for (MusicMyEntity entity : new MusicMyDaoUtil(RuntimeEnvironment.getApplication()).getAll("shuiqiansongbang")) {
            tracks.add(DataSource.toDataSource(entity.getMp3_url()));
            // Without media info, ShadowMediaPlayer cannot prepare a path; 60_000 is the track
            // length in ms and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(entity.getMp3_url()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        // Set before setup, so players made while the activity is created are captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The first test expects this name to appear as 睡眠模式 in the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("name", "睡眠");
        // setup runs create, start and resume.
        controller = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling for zero runs only tasks already due, so posted work from the click lands before
        // the assertions.
        idle(0);
    }

    private void idle(long seconds) {
        // The main looper is paused under Robolectric, so time passes only here; tasks due within
        // the span run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Compares the resource ids recorded by the shadow rather than the images.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int bitmap(int id) {
        // Bitmap drawables keep the id on the bitmap's shadow instead.
        return shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String drag(int id, int rows) {
        PickerView picker = activity.findViewById(id);
        // Rows are fifths of the height, which is PickerView's row height; e.g. rows 2 on a 500 px
        // picker is a 200 px drag down, stepping the index down twice.
        float y = rows * picker.getHeight() / 5f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 0, then one move and the release at y, so the whole distance comes in a
            // single ACTION_MOVE.
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : y, 0));
        }
        return picker.getSe();
    }

    private void answer(String message, int button) {
        // The newest alert must carry message before the chosen button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void opensWithTitleBackgroundAndPickers() {
        assertEquals("睡眠模式", text(R.id.tv_title));
        assertFalse(shown(R.id.iv_title_right));
        assertEquals(R.mipmap.ic_off, image(R.id.iv_title_right));
        assertEquals(R.mipmap.bg_template_01, bitmap(R.id.iv_bg));
        assertEquals(R.mipmap.ic_template_01, bitmap(R.id.iv_bg_se));
        assertEquals("00", ((PickerView) activity.findViewById(R.id.pv_second)).getSe());
        // A zero drag reports the start value 08; two rows up moves two items later, to 10; and
        // thirty rows down stops at the first item, 00.
        assertEquals("08", drag(R.id.pv_minute, 0));
        assertEquals("10", drag(R.id.pv_minute, -2));
        assertEquals("00", drag(R.id.pv_minute, 30));
        tap(R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownSwitchTogglesPickersAndIsLockedOnceStarted() {
        // Each tap flips between the ll_time pickers and the con_time clock until play starts;
        // afterwards taps are ignored, even after pausing.
        tap(R.id.iv_shock);
        assertEquals(R.mipmap.ic_switch_open, image(R.id.iv_shock));
        assertTrue(shown(R.id.ll_time) && !shown(R.id.con_time));
        tap(R.id.iv_shock);
        assertEquals(R.mipmap.ic_switch_off, image(R.id.iv_shock));
        assertTrue(!shown(R.id.ll_time) && shown(R.id.con_time));
        tap(R.id.iv_play);
        tap(R.id.iv_shock);
        assertEquals("locked while playing", R.mipmap.ic_switch_off, image(R.id.iv_shock));
        tap(R.id.iv_play);
        idle(2);
        tap(R.id.iv_shock);
        assertEquals("locked while the clock is above zero", R.mipmap.ic_switch_off, image(R.id.iv_shock));
    }

    @Test
    public void backgroundDialogShowsThePickedBackground() {
        tap(R.id.iv_bg_se);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.mipmap.bg_template_03, bitmap(R.id.iv_bg));
        assertEquals(R.mipmap.ic_template_03, bitmap(R.id.iv_bg_se));
    }

    @Test
    public void playCountsUpThroughRandomTracksAndPausesAndResumes() {
        tap(R.id.iv_play);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying() && shown(R.id.iv_title_right) && shown(R.id.con_time));
        assertEquals(R.mipmap.ic_stop, image(R.id.iv_play));
        assertEquals("当前模式已持续", text(R.id.tv_time_name));
        Set<DataSource> picked = new HashSet<>();
        // Samples the source once per simulated minute. The set must equal all the seeded tracks,
        // and 62 minutes plus 5 seconds reads 01:02:05.
        for (int minute = 0; minute < 62; minute++) {
            picked.add(shadowOf(player).getDataSource());
            idle(60);
        }
        idle(5);
        assertEquals("01:02:05", text(R.id.tv_time));
        assertEquals(tracks, picked);
        assertTrue(player.isPlaying());

        tap(R.id.iv_play);
        assertFalse(player.isPlaying());
        assertEquals(R.mipmap.ic_play, image(R.id.iv_play));
        tap(R.id.iv_play);
        assertTrue(player.isPlaying());
        // Pausing and resuming reuse the first player instead of creating another.
        assertEquals(1, players.size());
    }

    @Test
    public void leavingStopsMusicAndClock() {
        tap(R.id.iv_play);
        idle(2);
        // Destroy must release the player, and the clock stays at two seconds though five more
        // pass.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        idle(5);
        assertEquals("00:00:02", text(R.id.tv_time));
    }

    /**
     * With the switch on and the pickers dragged, playing counts down one second per second. At
     * 00:00:00 music still plays; one second later it stops and the end dialog appears.
     */
    @Test
    public void countdownRunsFromThePickedTimeAndEnds() {
        tap(R.id.iv_shock);
        drag(R.id.pv_minute, 8);
        drag(R.id.pv_second, -1);
        tap(R.id.iv_play);
        assertEquals("倒计时", text(R.id.tv_time_name));
        idle(1);
        assertEquals("00:00:59", text(R.id.tv_time));
        idle(59);
        assertEquals("00:00:00", text(R.id.tv_time));
        assertTrue(players.get(0).isPlaying());
        idle(1);
        assertFalse(players.get(0).isPlaying() || shown(R.id.iv_title_right));
        answer("冥想已结束", AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Cancel keeps the session and clock running. Confirm stops music, hides the end button, shows
     * the play icon and freezes the clock at 00:00:04.
     */
    @Test
    public void endButtonAsksThenStopsTheSession() {
        tap(R.id.iv_play);
        idle(3);
        tap(R.id.iv_title_right);
        answer("确定结束本次冥想吗", AlertDialog.BUTTON_NEGATIVE);
        idle(1);
        assertTrue(players.get(0).isPlaying() && shown(R.id.iv_title_right));
        assertEquals("00:00:04", text(R.id.tv_time));

        tap(R.id.iv_title_right);
        answer("确定结束本次冥想吗", AlertDialog.BUTTON_POSITIVE);
        assertFalse(players.get(0).isPlaying() || shown(R.id.iv_title_right));
        assertEquals(R.mipmap.ic_play, image(R.id.iv_play));
        idle(5);
        assertEquals("00:00:04", text(R.id.tv_time));
    }
}
