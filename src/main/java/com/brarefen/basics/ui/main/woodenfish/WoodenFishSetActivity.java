/*
 * Settings screen for a wooden fish tapping sound. The user picks one of six sounds and a manual
 * or automatic mode. In automatic mode they also pick a stop rule (never, at a chosen time, or
 * after a count), a tap interval and a deviation percentage. initView builds the sound grid and
 * time picker, then initSettings restores the last saved JSON from shared preferences. In
 * automatic mode setObservable runs an RxJava interval that plays the selected sound on the main
 * thread; each tick reads the mode, stopMode, stopTime and stopCount fields that the click
 * handlers change. Saving runs after an event callback, stores the settings as JSON under the same
 * key, returns them as a result extra and finishes; the timer is disposed when replaced or on
 * destroy.
 */
package com.brarefen.basics.ui.main.woodenfish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.brarefen.basecore.VTBEventMgr;
import com.brarefen.basics.R;
import com.brarefen.basics.bean.AudioAdapter;
import com.brarefen.basics.bean.AudioEntity;
import com.brarefen.basics.bean.PlayEntity;
import com.brarefen.basics.databinding.ActivityWoodenFishSetBinding;
import com.brarefen.basics.utils.MusicPlayer;
import com.brarefen.basics.utils.SharedPreferencesFactory;
import com.brarefen.basics.utils.VTBTimeUtils;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.base.BaseRecylerAdapter;
import com.brarefen.common.base.WrapperBaseActivity;
import com.brarefen.common.utils.LogUtil;
import com.brarefen.common.utils.ToastUtils;
import com.brarefen.common.widget.view.ItemDecorationPading;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WoodenFishSetActivity extends WrapperBaseActivity<ActivityWoodenFishSetBinding, BasePresenter> {

    /**
     * The six sound entries; the adapter's selected index (0 to 5) chooses among them and is saved
     * as the music index.
     */
    private List<AudioEntity> list;
    private AudioAdapter adapter;
    private MusicPlayer mMusic;
    /**
     * 0 is manual, where tapping a sound plays it once; 1 is automatic, where timer ticks play it.
     * While this is 0 a running timer stays subscribed but its ticks do nothing.
     */
    private int mode = 0;
    /**
     * Stop rule for automatic mode: 0 never stops, 1 plays only until stopTime, 2 stops after the
     * count typed in etNumber.
     */
    private int stopMode = 0;
    /**
     * Tick period in milliseconds. Slider progress p means p/2 seconds, so the default 1000
     * matches progress 2. It is read only when setObservable builds a new timer, so a change needs
     * a re-subscribe to take effect.
     */
    private long preTime = 1000;
    /**
     * Current timer subscription; setObservable disposes the old one before assigning, so at most
     * one is live.
     */
    Disposable observable = null;
    private TimePickerView pvTime;
    /**
     * Deadline in epoch milliseconds for stop rule 1; ticks play only while the current time is at
     * or before it.
     */
    private long stopTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_wooden_fish_set);
    }

    @Override
    public void initView() {
        mMusic = MusicPlayer.getInstance(mContext);

        initToolBar("设置");
        getToolBar().setBackground(null);
        getImageViewLeft().setImageResource(R.mipmap.aa_common_fh);
        getTopicTitle().setTextColor(ContextCompat.getColor(mContext, R.color.white));

        showRightTitle();
        getRightTitle().setText("保存");
        getRightTitle().setTextColor(ContextCompat.getColor(mContext, R.color.white));


        // Item order fixes the index that adapter.getSe() returns and that saveInfo stores, so
        // reordering changes what a saved index restores.
        list = new ArrayList<>();
        list.add(new AudioEntity("01", 1, 0));
        list.add(new AudioEntity("02", 2, 1));
        list.add(new AudioEntity("03", 3, 2));
        list.add(new AudioEntity("04", 4, 3));
        list.add(new AudioEntity("05", 5, 4));
        list.add(new AudioEntity("06", 6, 5));

        // Five columns, so the six sounds wrap onto two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        binding.recycler.addItemDecoration(new ItemDecorationPading(10));
        binding.recycler.setLayoutManager(gridLayoutManager);
        adapter = new AudioAdapter(mContext, list, R.layout.item_audio);
        binding.recycler.setAdapter(adapter);

        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 here is February; this and endDate bound the
        // picker's range.
        startDate.set(2000, 1, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 1, 1);

        // 时间选择器
        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The stored deadline keeps the full picked time including the seconds column,
                // while the label shows only up to minutes.
                stopTime = date.getTime();
                String time = VTBTimeUtils.dateToStrOnPattern(date, "yyyy-MM-dd HH:mm");
                binding.tvTime.setText(time);
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.colorBlack333))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.colorGrey999))
                .setTitleText("选择时间")
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Runs last because it calls adapter.setSe and writes to views built above.
        initSettings();
    }

    private void initSettings() {
        // Reads the JSON that saveInfo writes; if nothing parses to a non-empty entity, the screen
        // keeps its defaults and no timer starts.
        String s = SharedPreferencesFactory.getString(mContext, "KEY_WONDENFISH_SETTINGS");
        PlayEntity entity = GsonUtils.fromJson(s, PlayEntity.class);
        if (ObjectUtils.isNotEmpty(entity)) {
            binding.etText.setText(entity.getName());
            adapter.setSe(entity.getMusicIndex());

            if (entity.getMode() == 0) {
                mode = 0;
                binding.tv01.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv01.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv02.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv02.setBackgroundResource(R.drawable.shape_bg_01);
                // Manual mode hides the panel with the automatic-mode options.
                binding.linearLayout4.setVisibility(View.GONE);
            } else if (entity.getMode() == 1) {
                mode = 1;
                binding.tv02.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv02.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv01.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv01.setBackgroundResource(R.drawable.shape_bg_01);
                binding.linearLayout4.setVisibility(View.VISIBLE);

                // 设置自动停止
                if(entity.getStopMode()==0){
                    stopMode = 0;
                    binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                    binding.tv04.setBackgroundResource(R.drawable.shape_bg_02);
                    binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv05.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv06.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.etNumber.setVisibility(View.GONE);
                    binding.tvTime.setVisibility(View.GONE);
                }else if (entity.getStopMode() == 1) {
                    stopMode = 1;
                    binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                    binding.tv05.setBackgroundResource(R.drawable.shape_bg_02);
                    binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv04.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv06.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.etNumber.setVisibility(View.GONE);
                    binding.tvTime.setVisibility(View.VISIBLE);
                    // The saved stop time is not read back here; the deadline is reset to one
                    // minute from now.
                    stopTime = VTBTimeUtils.currentDateParserLong() + 60 * 1000;
                    binding.tvTime.setText(VTBTimeUtils.formatDateTime(stopTime, "yyyy-MM-dd HH:mm"));
                } else if (entity.getStopMode() == 2) {
                    stopMode = 2;
                    binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                    binding.tv06.setBackgroundResource(R.drawable.shape_bg_02);
                    binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv05.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    binding.tv04.setBackgroundResource(R.drawable.shape_bg_01);
                    binding.etNumber.setVisibility(View.VISIBLE);
                    // Shows the saved count and resets the tick counter, so the timer plays that
                    // many taps again from zero.
                    binding.etNumber.setText("" + entity.getStopCount());
                    stopCount = 0;
                    binding.tvTime.setVisibility(View.GONE);
                }



                preTime = entity.getInterval();
                // Converts milliseconds to slider steps of half a second, e.g. 1500 ms gives
                // 1500*2/1000 = 3 and the label shows 1.5s. Integer division truncates, so 1250 ms
                // becomes 2 (1.0s).
                int progress = (int) (preTime * 2 / 1000);
                binding.sb01.setProgress(progress);
                binding.tvSb01.setText("敲击间隔(" + Float.valueOf(progress) / 2 + "s)");

                int deviation = entity.getDeviation();
                // The deviation percentage is restored directly as slider progress.
                binding.sb02.setProgress(deviation);
                binding.tvSb02.setText("间隔偏差程度(" + deviation + "%)");

                // On restore a timer starts only when the saved mode was automatic.
                setObservable();
            }
        }
    }

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
        setRightTitleOnClickListener();

        binding.sb01.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 3 gives 3/2 = 1.5 seconds, and the next line gives 1.5*1000 = 1500 ms;
                // longValue drops any fraction.
                binding.tvSb01.setText("敲击间隔(" + Float.valueOf(seekBar.getProgress()) / 2 + "s)");
                preTime = new BigDecimal(Float.valueOf(seekBar.getProgress()) / 2 * 1000).longValue();
                LogUtil.e("------------------", preTime);
                // Rebuilds the timer so the new period applies at once; the interval restarts from
                // zero.
                setObservable();
            }
        });

        binding.sb02.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the label changes here; the percentage itself is read from the slider in
                // saveInfo.
                binding.tvSb02.setText("间隔偏差程度(" + seekBar.getProgress() + "%)");
            }
        });

        adapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The selection is set before playing so the lookup below uses the new index; in
                // automatic mode the next tick picks up the new sound instead.
                adapter.setSe(position);
                if (mode == 0) {
                    mMusic.play(list.get(adapter.getSe()).getTag());
                }
            }
        });

    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.tv_01:
                // The timer is not disposed here; its ticks keep firing but skip playback because
                // mode is 0.
                mode = 0;
                binding.tv01.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv01.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv02.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv02.setBackgroundResource(R.drawable.shape_bg_01);
                binding.linearLayout4.setVisibility(View.GONE);
                break;
            case R.id.tv_02:
                mode = 1;
                binding.tv02.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv02.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv01.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv01.setBackgroundResource(R.drawable.shape_bg_01);
                binding.linearLayout4.setVisibility(View.VISIBLE);

                // Re-creates the timer, which also restarts the interval count from zero.
                setObservable();
                break;

            case R.id.tv_title_right:
                // Saving waits for the event manager's callback, so saveInfo runs only once
                // eventFinish is called.
                VTBEventMgr.getInstance().statEventCommon(this, new VTBEventMgr.EventCallback() {
                    @Override
                    public void eventFinish() {
                        saveInfo();
                    }
                });
                break;

            case R.id.tv_04:
                // With rule 0 every tick plays, with no time or count limit.
                stopMode = 0;
                binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv04.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv05.setBackgroundResource(R.drawable.shape_bg_01);
                binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv06.setBackgroundResource(R.drawable.shape_bg_01);
                binding.etNumber.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.GONE);
                break;
            case R.id.tv_05:
                stopMode = 1;
                binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv05.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv04.setBackgroundResource(R.drawable.shape_bg_01);
                binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv06.setBackgroundResource(R.drawable.shape_bg_01);
                binding.etNumber.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.VISIBLE);
                // Default deadline is one minute ahead; tapping tvTime opens the picker to choose
                // another.
                stopTime = VTBTimeUtils.currentDateParserLong() + 60 * 1000;
                binding.tvTime.setText(VTBTimeUtils.formatDateTime(stopTime, "yyyy-MM-dd HH:mm"));
                break;
            case R.id.tv_06:
                stopMode = 2;
                binding.tv06.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleffc));
                binding.tv06.setBackgroundResource(R.drawable.shape_bg_02);
                binding.tv05.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv05.setBackgroundResource(R.drawable.shape_bg_01);
                binding.tv04.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                binding.tv04.setBackgroundResource(R.drawable.shape_bg_01);
                binding.etNumber.setVisibility(View.VISIBLE);
                // Resets the tick counter so playback runs until it reaches the number in
                // etNumber.
                stopCount = 0;
                binding.tvTime.setVisibility(View.GONE);
                break;

            case R.id.tv_time:
                if (pvTime != null) {
                    pvTime.show(v);
                }
                break;
        }
    }

    /**
     * Number of taps the timer has played under stop rule 2; it is reset whenever the count rule
     * is chosen or restored.
     */
    private int stopCount = 0;

    private void saveInfo() {
        // The count rule needs a non-empty number; otherwise a toast is shown and the screen stays
        // open.
        if (stopMode == 2 && StringUtils.isEmpty(binding.etNumber.getText().toString().trim())) {
            ToastUtils.showShort("请先输入停止次数");
            return;
        }


        PlayEntity entity = new PlayEntity();
        entity.setName(binding.etText.getText().toString());
        entity.setMode(mode);
        entity.setStopMode(stopMode);
        if(stopMode==2){
            // Only the value for the active rule is set; the other stop field is left at its
            // default in the new entity.
            entity.setStopCount(Integer.valueOf(binding.etNumber.getText().toString().trim()));
        }else if(stopMode==1){
            entity.setStopTime(stopTime);
        }
        // The interval is recomputed from the slider with the same half-second formula rather than
        // taken from preTime.
        entity.setInterval(new BigDecimal(Float.valueOf(binding.sb01.getProgress()) / 2 * 1000).longValue());
        entity.setDeviation(binding.sb02.getProgress());
        // Both the sound tag and its index are stored; initSettings restores the selection from
        // the index.
        entity.setMusic(list.get(adapter.getSe()).getTag());
        entity.setMusicIndex(adapter.getSe());
        // Same key that initSettings reads, so the next visit opens with these values.
        SharedPreferencesFactory.saveString(mContext, "KEY_WONDENFISH_SETTINGS", GsonUtils.toJson(entity));
        Intent intent = new Intent();
        // The caller receives the entity under "play" together with RESULT_OK.
        intent.putExtra("play", entity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so ticks no longer reach the player or this screen's views after it is
        // gone.
        if (observable != null) {
            observable.dispose();
        }
    }


    private void setObservable() {
        // Disposing first keeps a single timer, so rebuilding does not double the taps.
        if (observable != null) {
            observable.dispose();
            observable = null;
        }
        observable =
                Observable.interval(preTime, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Throwable {
                                // Each tick checks the current mode, so switching between manual
                                // and automatic takes effect without a new subscription.
                                if (mode == 1) {

                                    if (stopMode == 1) {
                                        // Once the current time passes stopTime the ticks stay
                                        // silent, but the timer keeps running.
                                        if(VTBTimeUtils.currentDateParserLong() <= stopTime){
                                            mMusic.play(list.get(adapter.getSe()).getTag());
                                        }
                                    }else if(stopMode==2){
                                        // The limit is re-read from the text field on every tick,
                                        // so editing the number during a run changes it.
                                        if(stopCount<getStopCount()){
                                            mMusic.play(list.get(adapter.getSe()).getTag());
                                            stopCount++;
                                        }
                                    }else{
                                        mMusic.play(list.get(adapter.getSe()).getTag());
                                    }
                                }
                            }
                        });
    }

    /**
     * Parses the count field; empty or non-numeric text falls back to 1, so the timer then plays
     * once.
     */
    private int getStopCount(){
        String s = binding.etNumber.getText().toString().trim();
        int number = 1;
        try {
            number = Integer.valueOf(s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }
}
