/*
 * Drives a timed session screen where the user picks a background, chooses between counting up and
 * a countdown set on two pickers, and plays random tracks from a stored music list. The first
 * press of play creates a MediaPlayerUtil track and starts a one-second Runnable on a main-looper
 * Handler. The Runnable changes the shared time field and sends messages that the Handler turns
 * into a display refresh or an end dialog. start() runs once the track is prepared and seeds time
 * from the pickers, or with zero. bindEvent uses objects that initView creates, so initView must
 * run first.
 */
package com.brarefen.basics.ui.main.template;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.brarefen.basecore.VTBEventMgr;
import com.brarefen.basics.R;
import com.brarefen.basics.bean.MusicMyEntity;
import com.brarefen.basics.bean.TemplateBGEntity;
import com.brarefen.basics.common.DataProvider;
import com.brarefen.basics.databinding.ActivityTemplateBinding;
import com.brarefen.basics.db.daoUtils.MusicMyDaoUtil;
import com.brarefen.basics.service.MusicService;
import com.brarefen.basics.utils.MediaPlayerUtil;
import com.brarefen.basics.widget.dialog.TemplateBGDialog;
import com.brarefen.basics.widget.view.PickerView;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.base.WrapperBaseActivity;
import com.brarefen.common.baseUi.baseAdapter.BaseAdapterOnClick;
import com.brarefen.common.utils.LogUtil;
import com.brarefen.common.widget.dialog.ConfirmDialog;
import com.brarefen.common.widget.dialog.DialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TemplateActivity extends WrapperBaseActivity<ActivityTemplateBinding, BasePresenter> {
    private MusicMyDaoUtil daoUtil;
    private List<MusicMyEntity> list;
    private boolean countdown;  //倒计时开关
    private TemplateBGDialog.Builder bgBuilder;
    private TemplateBGDialog bgDia;
    /**
     * Tracks the play/pause toggle on ivPlay; the confirm dialog on the title's right image resets
     * it to false.
     */
    private boolean playing;
    private MediaPlayerUtil mediaPlayerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_template);
    }

    @Override
    public void initView() {
        // Loads every stored entry under the "shuiqiansongbang" key once; getFilepath later picks
        // tracks from this list.
        daoUtil = new MusicMyDaoUtil(this);
        list = daoUtil.getAll("shuiqiansongbang");
        initToolBar(getIntent().getStringExtra("name") + "模式");
        getTopicTitle().setTextColor(getResources().getColor(R.color.white));
        setToolBarBg(null);
        getRightImageRight().setImageResource(R.mipmap.ic_off);
        // The first entry of DataProvider.getListOne() is the default background until the dialog
        // picks another.
        showBg(DataProvider.getListOne().get(0));

        List<String> listH = new ArrayList<>();
        List<String> listM = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("00");
        for (int i = 0; i < 24; i++) {
            listH.add(decimalFormat.format(i));
        }
        for (int i = 0; i < 60; i++) {
            listM.add(decimalFormat.format(i));
        }
        // pvMinute holds the 24 hour values "00" to "23" with index 8 selected, and pvSecond holds
        // the 60 values "00" to "59". start() reads them as hours and minutes.
        binding.pvMinute.setData(listH, 8);
        binding.pvMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

            }
        });

        binding.pvSecond.setData(listM, 0);
        binding.pvSecond.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

            }
        });

        bgBuilder = new TemplateBGDialog.Builder(this);
        bgBuilder.setList(DataProvider.getListOne());
        bgDia = bgBuilder.create();

        // The player is created with null here; meaIsNull() is what tells later code whether a
        // track has been started yet.
        mediaPlayerUtil = new MediaPlayerUtil(null);
        VTBEventMgr.getInstance().statEventActivity(this);
    }

    @Override
    public void bindEvent() {
        setRightImageOnClickListener();
        // Picking a background in the dialog applies both its full image and its icon, then closes
        // the dialog.
        bgBuilder.setListener(new BaseAdapterOnClick() {
            @Override
            public void baseOnClick(View view, int position, Object o) {
                TemplateBGEntity bgEntity = (TemplateBGEntity) o;
                showBg(bgEntity);
                bgDia.dismiss();
            }
        });
        binding.ivShock.setOnClickListener(this);
        binding.ivBgSe.setOnClickListener(this);
        binding.ivPlay.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()) {
            case R.id.iv_shock:
                // Mode switching is ignored while a track plays or while time is still above zero,
                // so a running session keeps its counting direction.
                if ((!mediaPlayerUtil.meaIsNull() && mediaPlayerUtil.isPlaying()) || (time > 0)) {
                    return;
                }
                countdown = !countdown;
                binding.ivShock.setImageResource(countdown ? R.mipmap.ic_switch_open : R.mipmap.ic_switch_off);
                // The picker row shows only before any track has been started and when countdown
                // is on; in every other case the time display shows.
                if (mediaPlayerUtil.meaIsNull() && countdown) {
                    binding.llTime.setVisibility(View.VISIBLE);
                    binding.conTime.setVisibility(View.GONE);
                } else {
                    binding.llTime.setVisibility(View.GONE);
                    binding.conTime.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_bg_se:
                bgDia.show();
                break;
            case R.id.iv_play:
                playing = !playing;
                binding.ivPlay.setImageResource(playing ? R.mipmap.ic_stop : R.mipmap.ic_play);
                binding.tvTimeName.setText(countdown ? "倒计时" : "当前模式已持续");
                if (playing) {
                    // Only the first play sets everything up; later presses just resume or pause
                    // the existing player.
                    if (mediaPlayerUtil.meaIsNull()) {
                        // Asks MusicService over a broadcast to act on command 1 before this
                        // screen starts its own audio; see sendBroadcastOnCommand for when it is
                        // skipped.
                        sendBroadcastOnCommand();
                        handler.postDelayed(runnable, 1000);
                        // Once the track is prepared it starts playing, and start() resets time
                        // from the current mode and pickers.
                        mediaPlayerUtil.startMusic(getFilepath(), new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayerUtil.rePlayMusic();
                                Log.i("------------", mediaPlayerUtil.getDuring() + "最大");
                                start();
                                showRightImage();
                            }
                        }, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Each finished track is followed by another one picked at random,
                                // so the same track may repeat.
                                mediaPlayerUtil.next(getFilepath());
                            }
                        });
                    } else {
                        mediaPlayerUtil.rePlayMusic();
                    }
                } else {
                    // Pausing stops the audio only; the Runnable keeps ticking.
                    mediaPlayerUtil.pauseMusic();
                }
                break;
            case R.id.iv_title_right:
                DialogUtil.showConfirmRreceiptDialog(mContext, "", "确定结束本次冥想吗", new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // Ending the session pauses audio, restores the play icon and removes the
                        // pending tick, so the time display freezes at its last value.
                        mediaPlayerUtil.pauseMusic();
                        playing = false;
                        binding.ivPlay.setImageResource(R.mipmap.ic_play);
                        handler.removeCallbacks(runnable);
                        hideRightImage();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * Both images are decoded from resource IDs taken from the entity: getBgID for the screen
     * background and getIcID for the selector button.
     */
    private void showBg(TemplateBGEntity o) {
        binding.ivBg.setImageBitmap(BitmapFactory.decodeResource(getResources(), o.getBgID()));
        binding.ivBgSe.setImageBitmap(BitmapFactory.decodeResource(getResources(), o.getIcID()));
    }

    /**
     * Elapsed or remaining session time in milliseconds. It is shared by the Runnable, start() and
     * the mode-switch guard.
     */
    private long time = 0;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after each tick while time is at least zero; it redraws the clock.
                case 10010:
                    binding.tvTime.setText(millisecondsConvertToHMS(time));
                    break;
                // Sent once a countdown goes below zero; it hides the right image, pauses audio
                // and shows the end dialog.
                case 10000:
                    hideRightImage();
                    mediaPlayerUtil.pauseMusic();
                    DialogUtil.showConfirmRreceiptDialog(mContext, "", "冥想已结束", new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    break;
            }
        }
    };
    /**
     * Each run moves time by one second: down in countdown mode, up otherwise. It reschedules
     * itself only while time stays at or above zero.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (countdown) {
                time -= 1000;
            } else {
                time += 1000;
            }
            if (time >= 0) {
                LogUtil.e("-------------------", millisecondsConvertToHMS(time));
                handler.sendEmptyMessage(10010);
                handler.postDelayed(this, 1000);
            } else {
                // For example, with pickers at 00 and 01, time starts at 60000. It shows
                // "00:00:00" on the 60th tick, and on the 61st tick it reaches -1000, so this
                // branch ends the session.
                handler.sendEmptyMessage(10000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayerUtil.stopMusic();
        // Removing the pending tick stops the Runnable from touching the binding after the
        // activity is gone.
        handler.removeCallbacks(runnable);
    }

    private void sendBroadcastOnCommand() {
        // The broadcast is sent only when MusicService.getCurrent_status() returns 0.
        if (MusicService.getCurrent_status() != 0)
            return;

        LogUtil.e("-----------------", "暂停播放");
        Intent intent = new Intent("MusicService.ACTTION_CONTROL");
        intent.putExtra("command", 1);
        sendBroadcast(intent);
    }

    private String getFilepath() {
        if (null != list && list.size() > 0) {

            Random random = new Random();
            // Picks a uniformly random index; when the list is null or empty, an empty string is
            // returned instead.
            int index = random.nextInt(list.size());
            return list.get(index).getMp3_url();
        }
        return "";
    }

    private void start() {
        binding.llTime.setVisibility(View.GONE);
        binding.conTime.setVisibility(View.VISIBLE);
        if (countdown) {
            // Hours come from pvMinute and minutes from pvSecond; for example, "01" and "30" give
            // 3600000 + 1800000 = 5400000 ms.
            time = (Integer.valueOf(binding.pvMinute.getSe()) * 60 * 60 * 1000 + Integer.valueOf(binding.pvSecond.getSe()) * 60 * 1000);
            binding.tvTimeName.setText("倒计时");
        } else {
            time = 0;
            binding.tvTimeName.setText("当前模式已持续");
        }
    }


    private String millisecondsConvertToHMS(long milliseconds) {
        // Zero returns early; every other value goes through the full split below.
        if (milliseconds == 0) return "00:00:00";
        String hString = "";
        long second = milliseconds / 1000;
        long h = second / 3600;
        if (h < 10) {
            hString = "0" + h;
        } else {
            hString = h + "";
        }
        String mString = "";
        // For example, 3725000 ms gives 3725 s, so h = 1, m = 125 / 60 = 2 and s = 5.
        long m = second % 3600 / 60;
        if (m < 10) {
            mString = "0" + m;
        } else {
            mString = m + "";
        }
        String sString = "";
        long s = second % 60;
        if (s < 10) {
            sString = "0" + s;
        } else {
            sString = s + "";
        }
        // That example yields "01:02:05". Values under ten get a leading zero, while hours of 100
        // or more print all their digits.
        return hString + ":" + mString + ":" + sString;
    }
}
