/*
 * Adds voice recording to a screen built on PayActivity, along with a photo-source picker and an
 * exit confirmation. A subclass calls init with a view that holds the recording controls, and the
 * record button then toggles between starting an MP3Recorder on a new temp file and stopping it.
 * While a recording runs, a Timer ticks once a second on its own thread and posts messages to
 * mHandler. The handler updates the countdown and animation frame on the main thread and ends the
 * recording when the limit is reached. audioState is the shared switch: tick messages are ignored
 * unless it is 1, and cancelVadio resets the per-recording state. The result reaches videoOver,
 * with the file path when a recording finishes or null when it is cancelled.
 */
package com.zendalor.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.zendalor.R;
import com.zendalor.util.ToolUtil;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MediaActivity extends PayActivity implements OnClickListener {

    public RelativeLayout audioLayout;
    public TextView audioTimeText;
    /**录音图片*/
    private ImageView imgAudio;
    /**
     * mHandler sets this to 2 after a finished recording, and from there cancelVadio is what
     * returns it to 0.
     */
    public int audioState = 0;// 录音状态0 结束 /1 开始
    public int audioTime = 60;// 录音时长
    private Button recordButton;
    private Button cancelButton;
    /**
     * 播放时长
     */
    private TextView orderVoiceTimeLabel;
    public File audioFile = null;// 录音生成的文件
    /**
     * Elapsed seconds of the current recording, starting at 1. It drives both the countdown text
     * (audioTime minus this) and the animation frame index, and cancelVadio resets it to 1.
     */
    public int timeSecond = 1;
    /**时长和红点 秒数**/        
    public int mTimeSecond = 0;
    /**描述信息 输入框*/
    public EditText contentEdit;
    /**
     * Message codes for mHandler: the timer sends AUDIO_IS_OVER when the limit is hit and
     * RECORDING on every other tick.
     */
    public final int AUDIO_IS_OVER = 0;
    public final int RECORDING = 1;
    private MP3Recorder mRecorder;
    private TimerTask timeTask;
    private Timer timer;

    /*******帧动画******/
    int[] resId = new int[]{
            R.drawable.record_animate_01,
            R.drawable.record_animate_01,
            R.drawable.record_animate_02,
            R.drawable.record_animate_02,
            R.drawable.record_animate_03,
            R.drawable.record_animate_03,
            R.drawable.record_animate_03,
            R.drawable.record_animate_04,
            R.drawable.record_animate_04,
            R.drawable.record_animate_05,
            R.drawable.record_animate_05,
            R.drawable.record_animate_06,
            R.drawable.record_animate_06,
            R.drawable.record_animate_07,
            R.drawable.record_animate_07,
            R.drawable.record_animate_08,
            R.drawable.record_animate_08,
            R.drawable.record_animate_08,
            R.drawable.record_animate_09,
            R.drawable.record_animate_09,
            R.drawable.record_animate_10,
            R.drawable.record_animate_10,
            R.drawable.record_animate_11,
            R.drawable.record_animate_11,
            R.drawable.record_animate_12,
            R.drawable.record_animate_12,
            R.drawable.record_animate_13,
            R.drawable.record_animate_13,
            R.drawable.record_animate_14,
            R.drawable.record_animate_14};

    /***
     * 语音采集及时间 显示
     *
     * @param view
     */
    private void aboutAudio(View view) {
        // Looks up the recording widgets inside the passed view, so init must run before any
        // recording, back or cancel handling uses them.
        imgAudio = (ImageView)view.findViewById(R.id.order_voice_img);
        recordButton = (Button) view.findViewById(R.id.order_voice_option_btn);
        cancelButton = (Button) view.findViewById(R.id.order_voice_cancel_btn);
        audioTimeText = (TextView) view.findViewById(R.id.order_voice_time);
        audioLayout = (RelativeLayout) view.findViewById(R.id.order_voice_layout);
        // A null listener still makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        audioLayout.setOnClickListener(null);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancelVadio();
            }
        });
        recordButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        // audioLayout is null until init has run, so the screen simply closes; otherwise back
        // cancels a visible recording panel and asks for exit confirmation only when the panel is
        // hidden.
        if(audioLayout == null) {
            finish();
        }else {
            if(audioLayout.getVisibility() == View.VISIBLE) {
                cancelVadio();
            } else {
                exitDialog();
            }
        }
    }

    public void init(View view) {
        findView(view);
        addListener(view);

    }

    private void findView(View view) {
        aboutAudio(view);
    }

    private void addListener(View view) {
        // Sets the same record listener again and replaces the cancel listener from aboutAudio
        // with the activity's own onClick, which also ends in cancelVadio.
        view.findViewById(R.id.order_voice_option_btn).setOnClickListener(onClickListener);
        view.findViewById(R.id.order_voice_cancel_btn).setOnClickListener(this);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                audioLayout.setVisibility(View.VISIBLE);
                // State 0 starts a recording and state 1 stops it; any other value leaves the
                // panel shown with nothing started.
                switch (audioState) {
                    case 0:
                        if(!ToolUtil.haveSdCard()) {
                            CustomToast.showToast(MediaActivity.this, "没有SD卡，无法录音！");
                            return;
                        }

                        // The state flips before the file and recorder are made; if either of
                        // those throws, the catch calls cancelVadio, which sees state 1 and
                        // deletes any file already created.
                        audioState = 1;

                        recordButton.setText("停止");
                        recordButton.setSelected(true);
                        // createTempFile gives a unique name in the record directory. An
                        // IOException here lands in the catch below, which ends the recording.
                        audioFile = File.createTempFile("record_", ".mp3", ToolUtil.getAudioRecordDir());

                        mRecorder = null;
                        mRecorder = new MP3Recorder(audioFile);
                        mRecorder.start();

                        timeTask = null;
                        // A new Timer is made for each recording. The previous one is cancelled in
                        // AUDIO_IS_OVER or in cancelVadio.
                        timer = new Timer();
                        timeTask = new TimerTask() { // 计时器
                            @Override
                            public void run() {
                                // Runs on the timer thread, so it only changes timeSecond and
                                // posts messages; widgets are touched in mHandler on the main
                                // thread. With audioTime 60 and timeSecond starting at 1,
                                // fifty-nine ticks raise it to 60 and the sixtieth tick posts
                                // AUDIO_IS_OVER, about 60 seconds after the start.
                                if (timeSecond >= audioTime) {
                                    Message message = new Message();
                                    message.what = AUDIO_IS_OVER;
                                    mHandler.sendMessage(message);
                                } else {
                                    timeSecond++;
                                    Message message = new Message();
                                    message.what = RECORDING;
                                    mHandler.sendMessage(message);
                                }
                            }
                        };
                        // The first tick comes after one second, then one per second.
                        timer.schedule(timeTask, 1000, 1000);
                        audioTimeText.setTextColor(getResources().getColor(R.color.red));
                        // Shows the remaining seconds, with a leading zero below ten: 60 minus 1
                        // gives 00:59, and 60 minus 55 gives 00:05.
                        audioTimeText.setText((audioTime-timeSecond)>9?"00:"+(audioTime - timeSecond):"00:0"+(audioTime - timeSecond));

                        imgAudio.setImageResource(resId[0]);
                        break;
                    case 1: // 0 结束状态; 1开始状态
                        // A second press stops the recording early through the same AUDIO_IS_OVER
                        // path that the timer uses.
                        if(null != audioFile){
                            Message msg = new Message();
                            msg.what = AUDIO_IS_OVER;
                            mHandler.sendMessage(msg);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing records: back to idle, and the user is told.
                cancelVadio();
                CustomToast.showToast(MediaActivity.this, "录音失败！");
            }
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Only a running recording takes ticks: one queued by the timer before a cancel or a stop is dropped.
            if (audioState != 1) {
                return;
            }
            switch (msg.what) {
                // Cancels the timer first so no more ticks are queued, then stops the recorder; a
                // failure to stop is only logged, and the file is still handed on.
                case AUDIO_IS_OVER:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if(null != audioFile) {
                        try {
                            mRecorder.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    audioLayout.setVisibility(View.GONE);
                    recordButton.setText("开始");
                    recordButton.setSelected(false);

                    imgAudio.setImageResource(R.drawable.record_animate_00);
                    audioTimeText.setText("点击“开始”录音，最长" + audioTime + "秒");
                    audioTimeText.setTextColor(getResources().getColor(R.color.grey));


                    if (timeSecond > audioTime) {
                        timeSecond = audioTime;
                    }
                    // State 2 marks a finished recording, so ticks still queued are dropped and
                    // cancelVadio keeps the file.
                    audioState = 2;
                    videoOver(audioFile.getPath());
                    break;
                case RECORDING:
                    // The frame array has 30 entries indexed by elapsed seconds, with most frames
                    // listed twice so each one stays up longer; from second 30 on, the last frame
                    // stays.
                    if(timeSecond >= resId.length){
                        imgAudio.setImageResource(resId[resId.length-1]);
                    }else {
                        imgAudio.setImageResource(resId[timeSecond]);
                    }
                    audioTimeText.setTextColor(getResources().getColor(R.color.red));
                    audioTimeText.setText((audioTime-timeSecond)>9?"00:"+(audioTime - timeSecond):"00:0"+(audioTime - timeSecond));
                    break;
            }
        }
    };
    /**
     * An empty hook, called with the recorded file's path when a recording ends and with null from
     * cancelVadio; a subclass can override it to take the result.
     */
    protected void videoOver(String fileUrl) {
        //录音结束
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_voice_cancel_btn:
                cancelVadio();
                break;

        }
    }

    /***
     * 取消录音
     *
     */
    private void cancelVadio() {
        // Restores the idle panel, stops the recorder and timer, and clears the per-recording
        // state. It also runs when nothing is recording, for example from back while the panel is
        // visible.
        audioTimeText.setText("点击“开始”录音，最长" + audioTime + "秒");
        audioTimeText.setTextColor(getResources().getColor(R.color.grey));


        if(null != mRecorder) {
            mRecorder.stop();
        }
        audioLayout.setVisibility(View.GONE);
        // A recording cancelled while it runs is discarded: its file goes too. A finished one was
        // already handed to videoOver and stays.
        if (audioState == 1 && null != audioFile) {
            audioFile.delete();
        }
        audioFile = null;
        // Goes back to the starting value so the next countdown opens at audioTime minus one.
        timeSecond = 1;
        mTimeSecond = 0;

        // 取消展示的布局全部隐藏，TextView
        audioState = 0;
        recordButton.setText("开始");
        recordButton.setSelected(false);

        imgAudio.setImageResource(R.drawable.record_animate_00);
        // Stops further ticks of the current task, and the timer's thread.
        if (timeTask != null) {
            timeTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Null tells the hook that no recording is kept.
        videoOver(null);
    }



    @Override
    public void onDestroy() {
        // A recording still running when the screen goes is ended: the recorder and the timer stop.
        if (audioState == 1) {
            cancelVadio();
        }
        super.onDestroy();
    }


    /**
     * Only passes the image result on to the superclass.
     */
    @Override
    public void onReturnImageUri(String imageUrl) {
        super.onReturnImageUri(imageUrl);
    }


    /***
     * 选择图片：相册或相机
     */
    public void showPopu() {
        // Builds a plain dialog holding two 50dp rows, gallery and camera, split by a 1-pixel
        // divider. Each row closes the dialog before handing off to the inherited doGallery or
        // doCamera.
        AlertDialog.Builder dialogBuidler = new AlertDialog.Builder(this);
        final AlertDialog dialog = dialogBuidler.create();

        LinearLayout linnerlayout = new LinearLayout(this);//创建一个线性布局
        linnerlayout.setOrientation(LinearLayout.VERTICAL);//朝向

        TextView tv1 = new TextView(this);
        tv1.setText("相册");
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv1.setHeight(ScreenUtil.dip2px(50));

        TextView tv2 = new TextView(this);
        tv2.setText("相机");
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv2.setHeight(ScreenUtil.dip2px(50));

        TextView vLine = new TextView(this);
        vLine.setHeight(1);
        vLine.setBackgroundColor(getResources().getColor(R.color.divider_color));

        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //调用文件夹
                dialog.dismiss();
                doGallery(false, 300, 300);
            }
        });

        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                doCamera(false, 300, 300);
            }
        });

        /**
         * 把需要显示出来的组件加到linner layout里面
         */
        linnerlayout.addView(tv1);
        linnerlayout.addView(vLine);
        linnerlayout.addView(tv2);

        dialog.setView(linnerlayout);
        dialog.show();
    }


    public void exitDialog(){
        // Asks whether to leave the current editing. The first button closes the dialog and
        // finishes the activity; the second button, or a touch outside, only closes the dialog.
        final NiftyDialogBuilder dialogBuilder= NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("温馨提醒")
                .withTitleColor("#ffffff")
                .withMessage("是否退出当前编辑？")
                .isCancelableOnTouchOutside(true)
                .isCancelable(true)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        finish();
                    }
                })
                .setButton2Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }
}
