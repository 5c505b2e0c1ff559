/*
 * Combines a text input bar, an emoji grid, an extra-options panel and a press-and-hold voice
 * recorder in one chat input view. The constructor inflates the layout, and onFinishInflate binds
 * the children, wires the text watcher and emoji grid and fetches the shared recorder, so
 * setOnClickListener works only after that. Touches on the speak button drive a two-state machine
 * in recordState: a press starts recording and a 300 ms volume poll, and sliding above the button
 * arms cancel. A release or cancel stops the recorder, and a press under two seconds gets a
 * too-short hint.
 */
package com.welvalix.ggame.customview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.service.ChatService;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.FileUtil;
import com.welvalix.ggame.util.KeyboardUtil;

public class ChatInputWin extends RelativeLayout
{

    private static String tag = ChatInputWin.class.getSimpleName();
    /**
     * Distance in raw pixels above the speak button's top edge beyond which the finger is in the
     * cancel zone; it is not scaled by screen density.
     */
    private static int cancelOffset = 100;
    /**
     * 1 means idle and 2 means recording; only these two values are used, and they decide which
     * touch actions are acted on.
     */
    private int recordState = 1;
    private String audioPath = null;

    private Context context;
    /**
     * Shared recorder taken from the application in onFinishInflate; every start, stop and volume
     * call goes through it.
     */
    private ChatService.VoiceRecorder voiceRecorder;

    private ImageView keyboardIv, voiceIv;
    private TextView speakTv;
    private LinearLayout inputTextLayout, speakVoiceLayout;
    private TextView sendBtn;
    private ImageView addPhotoBtn, addPhotoBtn2;
    private ImageView emoBtn;
    private EditText messageEdit;
    private LinearLayout addOthersPanel;
    private EmoGridView emoGridView;

    private RelativeLayout delLayout;
    private TextView cancelSendTv;
    private RelativeLayout voiceCartoonLayout;
    private LinearLayout recordPopup;
    private LinearLayout voiceTooShortHint, voiceRecordingHint;

    private ImageView volumeIv;

    /**
     * handleMessage adds nothing; the handler only posts the delayed hint and volume-poll
     * runnables, which run on the looper of the thread that built the view.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };

    /**
     * Set while the too-short hint is showing, so the 300 ms runnable from a new press does not
     * show the recording hint over it; cleared when that hint is hidden after 500 ms.
     */
    private boolean tooShortShown;
    private long recordStartTime;

    public ChatInputWin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.chat_input_win, this, true);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        voiceRecorder = GlobalApplication.getInstance().getChatBinder();
        keyboardIv = (ImageView) findViewById(R.id.iv_keyboard);
        voiceIv = (ImageView) findViewById(R.id.iv_voice);
        speakTv = (TextView) findViewById(R.id.tv_speak);
        // Returning true consumes every touch, so the speak button keeps getting MOVE, UP and
        // CANCEL after DOWN; all handling is in onVoiceTouch.
        speakTv.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Logger.debug(tag, "=>initBottom mSpeakTv onTouch.." + event.getAction());
                onVoiceTouch(event);
                return true;
            }
        });
        inputTextLayout = (LinearLayout) findViewById(R.id.llyt_input_text);
        speakVoiceLayout = (LinearLayout) findViewById(R.id.llyt_speak_voice);
        sendBtn = (TextView) findViewById(R.id.send_message_btn);
        addPhotoBtn = (ImageView) findViewById(R.id.show_add_photo_btn);
        addPhotoBtn2 = (ImageView) findViewById(R.id.show_add_photo_btn_2);
        emoBtn = (ImageView) findViewById(R.id.show_emo_btn);
        messageEdit = (EditText) findViewById(R.id.edt_chat_message);
        // Switches between the second photo button and the send button as the text becomes empty
        // or non-empty.
        messageEdit.addTextChangedListener(editWatcher);
        addOthersPanel = (LinearLayout) findViewById(R.id.add_others_panel);
        emoGridView = (EmoGridView) findViewById(R.id.emo_gridview);
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        KeyboardUtil.attachPanel((Activity) context, findViewById(R.id.add_others_panel));
        initEmoGrid();

        delLayout = (RelativeLayout) findViewById(R.id.del_re);
        cancelSendTv = (TextView) findViewById(R.id.tv_cancle_send);
        voiceCartoonLayout = (RelativeLayout) findViewById(R.id.rrly_voice_cartoon);
        volumeIv = (ImageView) findViewById(R.id.volume);
        recordPopup = (LinearLayout) findViewById(R.id.rcChat_popup);
        voiceTooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);

        voiceRecordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voiceRecordingHint.setVisibility(View.GONE);
    }

    /**
     * The listener goes on each interactive child rather than on this layout, so one handler must
     * tell them apart by id. Calling this before onFinishInflate has bound the fields would
     * dereference null.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        messageEdit.setOnClickListener(listener);
        emoBtn.setOnClickListener(listener);
        addPhotoBtn2.setOnClickListener(listener);
        addPhotoBtn.setOnClickListener(listener);
        voiceIv.setOnClickListener(listener);
        findViewById(R.id.tv_chat_photograph).setOnClickListener(listener);
        findViewById(R.id.tv_chat_photo).setOnClickListener(listener);

        sendBtn.setOnClickListener(listener);
        inputTextLayout.setOnClickListener(listener);
        keyboardIv.setOnClickListener(listener);
    }

    /**
     * Runs for every touch event on the speak button. It first sets the cancel or recording
     * display from the finger's height, then acts by action and recordState. DOWN while idle
     * starts recording, CANCEL while recording stops, and UP while recording stops and, outside
     * the cancel zone, checks the duration. MOVE only updates the display.
     */
    private void onVoiceTouch(MotionEvent event)
    {
        Logger.debug(tag, "=>onTouchEvent ...");
        // Without external storage, a toast replaces all recording behaviour for this event.
        if (!Environment.getExternalStorageDirectory().exists())
        {
            Toast.makeText(context, context.getString(R.string.no_cdcard), Toast.LENGTH_SHORT).show();
        } else
        {
            System.out.println("1");
            int[] location = new int[2];
            speakTv.getLocationInWindow(location); //获取在当前窗口内的绝对坐标，
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];
            Logger.debug(tag, "=>onTouchEvent btn_rc_Y;" + btn_rc_Y);
            Logger.debug(tag, "=>onTouchEvent btn_rc_X;" + btn_rc_X);
            int[] del_location = new int[2];
            cancelSendTv.getLocationInWindow(del_location);
            int del_Y = del_location[1];
            int del_x = del_location[0];
            Logger.debug(tag, "=>onTouchEvent del_Y;" + del_Y);
            Logger.debug(tag, "=>onTouchEvent del_x;" + del_x);
            Logger.debug(tag, "=>onTouchEvent event.getRawY();" + event.getRawY());
            Logger.debug(tag, "=>onTouchEvent event.getRawX();" + event.getRawX());
            // Example: with the button's top at y = 1500, any raw y under 1400 shows the cancel
            // layout and the release-to-cancel text. This runs for every action, MOVE included.
            if (event.getRawY() < btn_rc_Y - cancelOffset)
            {
                System.out.println("5");
                delLayout.setVisibility(View.VISIBLE);
                voiceCartoonLayout.setVisibility(View.GONE);
                speakTv.setText(context.getString(R.string.loosen_your_fingers_to_cancel_sending));
            } else
            {
                delLayout.setVisibility(View.GONE);
                voiceCartoonLayout.setVisibility(View.VISIBLE);
                speakTv.setText(context.getString(R.string.loosen_the_end));
            }
            // DOWN is acted on only when idle, so the recorder is never started twice without a
            // stop in between.
            if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1)
            {

                if (!Environment.getExternalStorageDirectory().exists())
                {
                    Toast.makeText(context,
                            context.getString(R.string.no_cdcard),
                            Toast.LENGTH_SHORT).show();
                } else
                {
                    // The press must lie below and to the right of the button's top-left corner;
                    // no right or bottom bound is checked.
                    if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X)
                    {
                        recordPopup.setVisibility(View.VISIBLE);
                        speakTv.setBackgroundResource(R.drawable.bg_chat_voice_norm);
                        voiceRecordingHint.setVisibility(View.GONE);
                        voiceTooShortHint.setVisibility(View.GONE);
                        // Shows the recording hint after 300 ms, unless the too-short hint from
                        // the previous press is still up.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!tooShortShown) {
                                    voiceRecordingHint.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 300);
                        // 显示录音条，隐藏取消
                        delLayout.setVisibility(View.GONE);
                        voiceCartoonLayout.setVisibility(View.VISIBLE);
                        //创建文件、开始录制
                        audioPath = FileUtil.createAudioFilePath();
                        recordStartTime = System.currentTimeMillis();
                        startRecording(audioPath);
                        // Set after the recorder starts so only a matching ACTION_UP or
                        // ACTION_CANCEL stops it.
                        recordState = 2;
                        speakTv.setText(context.getString(R.string.loosen_the_end));
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && recordState == 2)
            {
                // A CANCEL from the system stops recording and resets the button with no duration
                // check and no too-short hint.
                speakTv.setText(context.getString(R.string.holt_to_speak));
                speakTv.setBackgroundResource(R.drawable.bg_chat_voice_prees);
                voiceRecordingHint.setVisibility(View.GONE);
                recordPopup.setVisibility(View.GONE);
                delLayout.setVisibility(View.GONE);
                stopRecording();
                recordState = 1;
            } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2)
            { //popup,弹起。
                speakTv.setText(context.getString(R.string.holt_to_speak));
                speakTv.setBackgroundResource(R.drawable.bg_chat_voice_prees);
                // A release in the cancel zone stops the recorder and closes the popup without a
                // duration check. This test uses <= while the display test above uses <, so a
                // release exactly cancelOffset pixels above the top counts as cancel.
                if (event.getRawY() <= btn_rc_Y - cancelOffset)
                {
                    recordPopup.setVisibility(View.GONE);
                    delLayout.setVisibility(View.GONE);
                    stopRecording();
                    recordState = 1;
                } else
                {
                    voiceRecordingHint.setVisibility(View.GONE);
                    stopRecording();
                    long intervalTime = System.currentTimeMillis() - recordStartTime;
                    recordState = 1;
                    // Integer division truncates to whole seconds, so any hold under 2000 ms gives
                    // 0 or 1 and counts as too short. For example, 1999 ms gives 1 and 2000 ms
                    // gives 2.
                    int time = (int) (intervalTime / 1000);

                    Logger.debug(tag, "=>onTouchEvent time=" + time);

                    if (time <= 1)
                    {
                        tooShortShown = true;
                        voiceRecordingHint.setVisibility(View.GONE);
                        voiceTooShortHint.setVisibility(View.VISIBLE);
                        // Keeps the too-short hint up for 500 ms, then closes the popup and clears
                        // tooShortShown.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                voiceTooShortHint.setVisibility(View.GONE);
                                recordPopup.setVisibility(View.GONE);
                                tooShortShown = false;
                            }
                        }, 500);
                    } else
                    {
                        recordPopup.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Polls the recorder's volume every 300 ms by posting itself again; it keeps running until
     * stopRecording removes it from the handler.
     */
    private Runnable amplitudeRunnable = new Runnable()
    {
        public void run()
        {
            double amplitude = voiceRecorder.getVolume();
            updateVolumeDisplay(amplitude);
            handler.postDelayed(amplitudeRunnable, 300L);
        }
    };

    private void startRecording(String audioPath)
    {
        voiceRecorder.startVoice(audioPath);
        // The first poll comes 300 ms after the start, so the level image keeps whatever it showed
        // until then.
        handler.postDelayed(amplitudeRunnable, 300L);
    }

    private Runnable stopRunnable = new Runnable()
    {
        public void run()
        {
            stopRecording();
        }
    };

    /**
     * Removing the pending runnables before stopping means no later poll queries the recorder. The
     * level image is then reset to the lowest step for the next recording.
     */
    private void stopRecording()
    {
        handler.removeCallbacks(stopRunnable);
        handler.removeCallbacks(amplitudeRunnable);
        voiceRecorder.stopVoice();
        volumeIv.setImageResource(R.mipmap.amp1);
    }

    /**
     * Divides by 10 and truncates to pick a level image: below 20 gives amp1, 20s and 30s amp2,
     * 40s amp3, 50s amp4, 60s amp5, 70s amp6, 80s and 90s amp5, 100s amp7, 110s amp8, and 120 or
     * more amp9. Example: 45.3 becomes 4 and shows amp3; -5 truncates to 0 and shows amp1.
     */
    private void updateVolumeDisplay(double amplitudeDB)
    {
        double signalEMA;
        signalEMA = amplitudeDB / 10;
        Logger.debug(tag, "=>updateDisplay  signalEMA=" + signalEMA);
        switch ((int) signalEMA)
        {
            case 0:
            case 1:
                volumeIv.setImageResource(R.mipmap.amp1);
                break;
            case 2:
            case 3:
                volumeIv.setImageResource(R.mipmap.amp2);
                break;
            case 4:
                volumeIv.setImageResource(R.mipmap.amp3);
                break;
            case 5:
                volumeIv.setImageResource(R.mipmap.amp4);
                break;
            case 6:
                volumeIv.setImageResource(R.mipmap.amp5);
                break;
            case 7:
                volumeIv.setImageResource(R.mipmap.amp6);
                break;
            case 8:
            case 9:
                volumeIv.setImageResource(R.mipmap.amp5);
                break;
            case 10:
                volumeIv.setImageResource(R.mipmap.amp7);
                break;
            case 11:
                volumeIv.setImageResource(R.mipmap.amp8);
                break;
            default:
                volumeIv.setImageResource(R.mipmap.amp9);
                break;
        }
    }

    /**
     * Registers the emoji tap handler, then fills the grid. A tap either inserts the emoji's text
     * at the cursor or, on the delete cell, cuts the text back to the last '['. In both cases the
     * whole text is re-rendered as face images and the caret is moved to the end.
     */
    private void initEmoGrid()
    {
        emoGridView.setOnEmoGridViewItemClick(new EmoGridView.EmoGridItemClickListener()
        {
            @Override
            public void onItemClick(int position, int current)
            {
                // the last cell of each page is the delete button
                int p = AppConfig.lollipopApiLevel - 1;
                // The tap counts as the delete cell when position equals (current + 1) * p, capped
                // at the emoji count; for example, on page current = 1 that is 2p.
                int pos = (current + 1) * p;

                if ((pos > EmojiManager.getInstance(context).getEmojiIds().length ? EmojiManager.getInstance(context).getEmojiIds().length : pos) == position)
                {
                    String str = messageEdit.getText().toString();
                    // An empty field returns early, which also skips the caret move at the end.
                    if (str.isEmpty())
                    {
                        return;
                    }
                    // Cuts from the last '[' to the end; if there is no '[', the text stays as it
                    // is and is only re-rendered.
                    if (str.contains("["))
                    {
                        str = str.substring(0, str.lastIndexOf("["));
                    }
                    SpannableString spannableString = FaceTextUtil.toLargeFaceText(context, str);
                    messageEdit.setText(spannableString);
                } else
                {
                    int key = EmojiManager.getInstance(context).getEmojiIds()[position];
                    String faceChar = EmojiManager.getInstance(context).getEmojiTextMap().get(key);
                    int cursor = messageEdit.getSelectionStart();
                    Editable mEditable = messageEdit.getEditableText();

                    // A negative cursor or one at the end appends, and any other cursor inserts at
                    // that position. An emoji id with no text mapping inserts nothing.
                    if (cursor < 0 || cursor >= mEditable.length())
                    {
                        if (faceChar != null)
                        {
                            mEditable.append(faceChar);
                        }
                    } else
                    {
                        if (faceChar != null)
                        {
                            mEditable.insert(cursor, faceChar);
                        }
                    }
                    SpannableString spannableString = FaceTextUtil.toLargeFaceText(context, mEditable.toString());
                    messageEdit.setText(spannableString);
                }
                // setText replaced the content, so the caret is placed at the end of the new text
                // explicitly.
                Editable mEditable = messageEdit.getText();
                int iPos = mEditable.length();
                Logger.debug(tag, "=>initEmojView position=" + iPos);
                Selection.setSelection(mEditable, iPos);
            }
        });
        emoGridView.initEmoji();
    }

    /**
     * Shows the send button only while the field holds text and the second photo button otherwise,
     * so after any edit exactly one of the two is visible.
     */
    private TextWatcher editWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void afterTextChanged(Editable edt)
        {
            Logger.debug(tag, "=>mEditChangeLester edt=" + edt.toString());
            try
            {
                if (edt.toString() == null || edt.toString().equals(""))
                {
                    addPhotoBtn2.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);

                } else
                {
                    addPhotoBtn2.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                }
            } catch (Exception e)
            {
                Logger.errorWithException(tag, "=>mReleaseEditWatcher ERROR", e);
                e.printStackTrace();
            }
        }
    };
}
