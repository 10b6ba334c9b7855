/*
 * Drives WoodenFishSetActivity under Robolectric. Each test builds the activity, taps or drags its
 * views, then checks texts, colours, visibility and how often a sound played in a span of virtual
 * time. The Rx computation and io schedulers are swapped for one TestScheduler, so timed playback
 * moves only when plays() advances it. Playbacks are counted on the shadow of the SoundPool that
 * the MusicPlayer singleton holds. Settings persist as JSON under KEY, read when the activity
 * opens and written on save, so setUp must run before open().
 */
package com.brarefen.basics.ui.main.woodenfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarefen.basics.R;
import com.brarefen.basics.bean.PlayEntity;
import com.brarefen.basics.utils.MusicPlayer;
import com.brarefen.basics.utils.SharedPreferencesFactory;
import com.brarefen.basics.utils.VTBTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WoodenFishSetActivityTest {
    /**
     * Seeded before open() in the restore test and read back after saving; it must match the key
     * the activity uses.
     */
    private static final String KEY = "KEY_WONDENFISH_SETTINGS";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both scheduler handlers return this one instance, so a single advanceTimeBy moves every Rx
     * timer; otherwise virtual time stands still.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private WoodenFishSetActivity activity;
    private ShadowSoundPool pool;

    @Before
    public void setUp() throws Exception {
        // Installed before any open(), so schedulers the activity takes when it is created are
        // already the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        // soundPool is a private field, so it is read by reflection from the singleton; the counts
        // are the playbacks on that pool.
        Field field = MusicPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        pool = shadowOf((SoundPool) field.get(MusicPlayer.getInstance(context)));
        // Clears playbacks already recorded on the pool, so each test's counts start at zero.
        pool.clearPlayed();
    }

    @After
    public void tearDown() {
        // Restores the default scheduler handlers so the test scheduler does not reach other
        // tests.
        RxJavaPlugins.reset();
    }

    private void open() {
        // setup() carries the activity through create, start and resume, so views and saved
        // settings are in place on return.
        activity = Robolectric.buildActivity(WoodenFishSetActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private boolean selected(int id) {
        // Selection is judged only by text colour: any text not in colorPurpleffc counts as
        // unselected.
        return ((TextView) view(id)).getCurrentTextColor() == context.getColor(R.color.colorPurpleffc);
    }

    /**
     * Advances virtual time, then idles the main looper so work posted to the main thread runs,
     * and counts and clears playbacks of one sound, so each call sees only its own window; at a
     * 1000 ms interval, plays(sound, 4000) gives 4.
     */
    private int plays(int sound, long millis) {
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        int plays = pool.getResourcePlaybacks(sound).size();
        pool.clearPlayed();
        return plays;
    }

    private void drag(int id, int progress) {
        SeekBar bar = (SeekBar) view(id);
        bar.setProgress(progress);
        // setProgress alone does not call the handler for the end of a drag, so the listener is
        // called directly as if the touch ended.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void opensWithTitleSoundsAndDefaults() {
        open();
        assertEquals("设置", text(R.id.tv_title));
        assertTrue(view(R.id.tv_title_right).isShown() && text(R.id.tv_title_right).equals("保存"));
        // Six sound rows are expected in the list.
        assertEquals(6, ((RecyclerView) view(R.id.recycler)).getChildCount());
        // Defaults: tv_01 (manual) and tv_04 are selected and tv_02 is not; the auto panel is
        // hidden and no sound plays untouched.
        assertTrue(selected(R.id.tv_01) && selected(R.id.tv_04) && !selected(R.id.tv_02));
        assertEquals(View.GONE, view(R.id.linearLayout4).getVisibility());
        assertEquals(0, plays(R.raw.muyu_01, 5000));
    }

    @Test
    public void savedAutoSettingsAreRestoredAndStartTheTimer() {
        // Seeds mode 1, stopMode 2, stopCount 3, interval 1500, deviation 40 and musicIndex 2; the
        // asserts map these to tv_02, tv_06, the third row and muyu_03.
        SharedPreferencesFactory.saveString(context, KEY, "{\"name\":\"早课\",\"mode\":1,\"stopMode\":2,\"stopCount\":3,"
                + "\"interval\":1500,\"deviation\":40,\"musicIndex\":2}");
        open();
        assertEquals("早课", text(R.id.et_text));
        assertTrue(selected(R.id.tv_02) && selected(R.id.tv_06) && !selected(R.id.tv_04));
        assertEquals(View.VISIBLE, view(R.id.linearLayout4).getVisibility());
        assertEquals("3", text(R.id.et_number));
        assertEquals("敲击间隔(1.5s)", text(R.id.tv_sb_01));
        assertEquals("间隔偏差程度(40%)", text(R.id.tv_sb_02));
        RecyclerView recycler = (RecyclerView) view(R.id.recycler);
        assertEquals(context.getColor(R.color.colorPurpleffc), ((TextView) recycler.getChildAt(2)).getCurrentTextColor());
        // The first tick lands at 1500 ms: none in the first 1400, one in the next 100, then only
        // two more in 6000 ms, though four ticks would fit, since the count stops the timer after
        // three plays.
        assertEquals(0, plays(R.raw.muyu_03, 1400));
        assertEquals(1, plays(R.raw.muyu_03, 100));
        assertEquals("the saved count of 3 counts from zero", 2, plays(R.raw.muyu_03, 6000));
    }

    @Test
    public void tappedSoundIsSelectedAndPlayedOnlyInManualMode() {
        open();
        RecyclerView recycler = (RecyclerView) view(R.id.recycler);
        // In manual mode a row click both selects the row and plays its sound at once, with no
        // time advanced.
        recycler.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getColor(R.color.colorPurpleffc), ((TextView) recycler.getChildAt(3)).getCurrentTextColor());
        assertEquals(1, plays(R.raw.muyu_04, 0));
        tap(R.id.tv_02);
        // In auto mode a row click plays nothing at once; the new sound is heard on the next tick,
        // one default interval of 1000 ms later.
        recycler.getChildAt(4).performClick();
        assertEquals(0, plays(R.raw.muyu_05, 0));
        assertEquals(1, plays(R.raw.muyu_05, 1000));
    }

    @Test
    public void autoModePlaysEachIntervalUntilManualAgain() {
        open();
        tap(R.id.tv_02);
        assertTrue(selected(R.id.tv_02) && !selected(R.id.tv_01));
        assertEquals(View.VISIBLE, view(R.id.linearLayout4).getVisibility());
        // Default interval of 1000 ms: four plays in four seconds.
        assertEquals(4, plays(R.raw.muyu_01, 4000));
        drag(R.id.sb_01, 3);
        assertEquals("敲击间隔(1.5s)", text(R.id.tv_sb_01));
        // Progress 3 means 1.5 s; nothing in the first second and two plays in the next two show
        // that the timer restarts from the drag.
        assertEquals(0, plays(R.raw.muyu_01, 1000));
        assertEquals(2, plays(R.raw.muyu_01, 2000));
        drag(R.id.sb_02, 25);
        assertEquals("间隔偏差程度(25%)", text(R.id.tv_sb_02));
        tap(R.id.tv_01);
        assertEquals(View.GONE, view(R.id.linearLayout4).getVisibility());
        assertEquals(0, plays(R.raw.muyu_01, 3000));
    }

    @Test
    public void timerObeysEachStopMode() {
        open();
        tap(R.id.tv_02);
        // Taken before the tap; either minute is accepted, since the clock can roll over to the
        // next minute between the two reads.
        long now = System.currentTimeMillis();
        tap(R.id.tv_05);
        String shown = text(R.id.tv_time);
        assertTrue(shown.equals(VTBTimeUtils.formatDateTime(now + 60_000, "yyyy-MM-dd HH:mm"))
                || shown.equals(VTBTimeUtils.formatDateTime(System.currentTimeMillis() + 60_000, "yyyy-MM-dd HH:mm")));
        // The default stop time is a minute ahead, so ticks go on.
        assertEquals(2, plays(R.raw.muyu_01, 2000));
        tap(R.id.tv_time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds a row whose first child is the year column.
        ViewGroup columns = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) columns.getChildAt(0)).setValue(2000);
        // Year 2000 is in the past, so after submit no tick plays.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.tv_time).startsWith("2000-"));
        assertEquals("past the stop time", 0, plays(R.raw.muyu_01, 2000));

        tap(R.id.tv_06);
        assertEquals(View.VISIBLE, view(R.id.et_number).getVisibility());
        // With no count entered, one play happens and the timer stops.
        assertEquals("no count falls back to 1", 1, plays(R.raw.muyu_01, 5000));
        ((TextView) view(R.id.et_number)).setText("3");
        // Typing a count starts playback again after the stop.
        assertEquals(2, plays(R.raw.muyu_01, 5000));
        tap(R.id.tv_04);
        // tv_04 lifts the limit: five plays in five seconds at 1000 ms.
        assertEquals(5, plays(R.raw.muyu_01, 5000));
    }

    @Test
    public void saveNeedsACountInCountModeThenStoresAndReturnsTheSettings() {
        open();
        tap(R.id.tv_02);
        tap(R.id.tv_06);
        // Save is refused while count mode has an empty count: a toast shows and the activity
        // stays open.
        tap(R.id.tv_title_right);
        assertEquals("请先输入停止次数", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        ((TextView) view(R.id.et_number)).setText("5");
        tap(R.id.tv_title_right);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra "play" carries the settings; the interval is still the default 1000.
        PlayEntity result = (PlayEntity) shadowOf(activity).getResultIntent().getSerializableExtra("play");
        assertEquals(5, result.getStopCount());
        assertEquals(1000, result.getInterval());
        // Only the stopCount fragment of the stored JSON is checked.
        assertTrue(SharedPreferencesFactory.getString(context, KEY).contains("\"stopCount\":5"));
    }
}
