/*
 * Shows and saves the voice settings: an on/off switch, a voice choice and a speaking speed, all
 * applied through the TextSpeaker singleton. The switch state is written to the voicer
 * SharedPreferences on each toggle and read back on create; turning it off slides the settings
 * away and also cancels any pending speed edit. The voice is picked in a list dialog and stored
 * only when its commit button is pressed. The speed is edited as text in speedTitle through a seek
 * bar, can be tried out as a test speed, and is then committed or rolled back to the current
 * speed.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telvator.R;
import com.telvator.control.util.SharedPreferencesUtil;
import com.telvator.control.util.TextSpeaker;
import com.telvator.view.adapter.VoicerChangeAdapter;
import com.telvator.view.widget.switchbutton.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;

/**
 * Acts as its own toggle and seek bar listener, so the switch and the speed slider report straight
 * back to onToggle and onProgressChanged below.
 */
public class SetVoiceActivity extends BaseActivity implements ToggleButton.OnToggleChanged,SeekBar.OnSeekBarChangeListener{
    private SetVoiceActivity mActivity;
    @ViewInject(R.id.top_back)
    private LinearLayout back;
    @ViewInject(R.id.top_back_text)
    private TextView backText;
    @ViewInject(R.id.top_title)
    private TextView title;

    @ViewInject(R.id.set_voice_content_layout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.set_voice_switch)
    private RelativeLayout swtichLayout;
    @ViewInject(R.id.set_voice_switch_title)
    private TextView switchTitle;
    @ViewInject(R.id.set_voice_switch_subhead)
    private TextView switchSubhead;
    @ViewInject(R.id.set_voice_switch_button)
    private ToggleButton switchBtn;
    @ViewInject(R.id.set_voice_accent)
    private RelativeLayout accentLayout;
    @ViewInject(R.id.set_voice_accent_title)
    private TextView accentTitle;
    @ViewInject(R.id.set_voice_accent_subhead)
    private TextView accentSubhead;
    @ViewInject(R.id.set_voice_speed)
    private LinearLayout speed;
    @ViewInject(R.id.set_voice_speed_img)
    private ImageView speedImg;
    @ViewInject(R.id.set_voice_speed_title_left)
    private TextView speedTitleLeft; //语速
    /**
     * Holds the speed under edit as text; test, commit and cancel all read it, and the seek bar
     * writes to it only while the user drags.
     */
    @ViewInject(R.id.set_voice_speed_title_text)
    private TextView speedTitle;
    /**
     * Collapsible speed panel: it opens from the speed row when GONE and is set GONE again by
     * commit or cancel.
     */
    @ViewInject(R.id.set_voice_speed_layout)
    private LinearLayout speedLayout;
    @ViewInject(R.id.set_voice_speed_seekBar)
    private SeekBar speedSeek;
    @ViewInject(R.id.set_voice_speed_test)
    private Button speedTest;
    @ViewInject(R.id.set_voice_speed_commit)
    private Button speedCommit;
    @ViewInject(R.id.set_voice_speed_cancel)
    private Button speedCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_activity_set_voice);
        mActivity = this;
        ViewUtils.inject(mActivity);

        ttf_1st(backText,title);
        ttf_2nd(switchTitle,switchSubhead,accentTitle,accentSubhead,speedTitleLeft,speedTest,speedCommit,speedCancel);
        ttf_3rd(speedTitle);

        // These are the views whose ids the onClick switch below handles.
        viewOnClick(back,swtichLayout,accentLayout,speed,speedTest,speedCommit,speedCancel);
        switchBtn.setOnToggleChanged(this);
        // Defaults to on when no switch value has been saved yet.
        switchBtn.toggleOnOff(SharedPreferencesUtil.getVoicerSP(mActivity).getBoolean("com.telvator.voice.SpeakerSwitch",true));
        accentSubhead.setText(TextSpeaker.get().getCurrentAlias());
        speedTitle.setText(TextSpeaker.get().getCurrentSpeed());
        speedSeek.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                finish();
                break;
            case R.id.set_voice_switch:
               // Tapping the whole row flips the switch, so the row and the button share one state
               // and one onToggle path.
               switchBtn.toggle();
                break;
            case R.id.set_voice_accent:
            {
                // The dialog is shown before its window content is replaced, so the custom layout
                // and size below are applied to a window that already exists.
                final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
                dlg.show();
                dlg.setCanceledOnTouchOutside(true);
                Window window = dlg.getWindow();
                window.setContentView(R.layout.hr_dialog_voicer_change);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sizes the dialog to 80% of screen height and 90% of width, e.g. on a 1920x1080
                // screen to 1536 by 972 pixels.
                lp.height = Math.round(getResources().getDisplayMetrics().heightPixels*0.8f);
                lp.width = Math.round(getResources().getDisplayMetrics().widthPixels*0.9f);
                window.setAttributes(lp);
                window.setGravity(Gravity.CENTER);
                TextView title = (TextView) window.findViewById(R.id.dialog_voicer_change_title);
                ListView listView = (ListView)window.findViewById(R.id.dialog_voicer_change_listview);
                final VoicerChangeAdapter adapter = new VoicerChangeAdapter(window.getContext(),
                        TextSpeaker.get().getAllAlias(),
                        R.layout.hr_text_check_items,
                        R.id.text_ckeck_items_txt,
                        R.id.text_ckeck_items_img);
                listView.setAdapter(adapter);
                // Preselects the voice in use so the list opens on the current choice.
                adapter.setIndex(TextSpeaker.get().getCurrentNameId());
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap only moves the check mark; nothing changes in TextSpeaker until
                        // commit.
                        adapter.setIndex(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                Button commit = (Button) window.findViewById(R.id.dialog_voicer_change_commit);
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the picked index and shows the alias at that same index, so the
                        // list order from getAllAlias must match the ids TextSpeaker uses.
                        TextSpeaker.get().setCurrentNameId(adapter.getIndex());
                        accentSubhead.setText(TextSpeaker.get().getAllAlias()[adapter.getIndex()]);
                        dlg.dismiss();
                    }
                });
                Button cancel = (Button) window.findViewById(R.id.dialog_voicer_change_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel, like a touch outside, closes without touching the speed or voice
                        // settings.
                        dlg.dismiss();
                    }
                });
                ttf_3rd(title,commit,cancel);
            }
                break;
            case R.id.set_voice_speed:
                // Only a closed panel reacts; tapping the row while the panel is open does
                // nothing.
                switch (speedLayout.getVisibility()){
                    case View.GONE:
                        YoYo.with(Techniques.ZoomOutDown)
                                .withListener(new EmptyAnimatorListener(){
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        speedLayout.setVisibility(View.VISIBLE);
                                        try {
                                            // Moves the slider to the displayed speed; if the text
                                            // is not an integer the exception is only printed and
                                            // the slider keeps its old position.
                                            speedSeek.setProgress(Integer.parseInt(speedTitle.getText().toString()));
                                        }catch (NumberFormatException e){
                                            e.printStackTrace();
                                        }
                                        // After the arrow zooms out the panel bounces in, and only
                                        // then the arrow is swapped to its up icon and zoomed back
                                        // in.
                                        YoYo.with(Techniques.BounceInDown)
                                                .withListener(new EmptyAnimatorListener(){
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        speedImg.setImageResource(R.drawable.ico_visible_up);
                                                        YoYo.with(Techniques.ZoomInUp)
                                                                .duration(250)
                                                                .playOn(speedImg);
                                                    }
                                                })
                                                .duration(500)
                                                .playOn(speedLayout);
                                    }
                                } )
                                .duration(250)
                                .playOn(speedImg);
                        break;
                }
                break;
            case R.id.set_voice_speed_test:
                // Sets the edited speed as a test speed only, so a sample phrase can be heard
                // without changing the committed speed.
                TextSpeaker.get().setTestSpeed(speedTitle.getText().toString());
                TextSpeaker.get().sayIDontKnow();
                break;
            case R.id.set_voice_speed_commit:
                // Makes the edited speed the current one and closes the panel.
                TextSpeaker.get().setCurrentSpeed(speedTitle.getText().toString());
                speedLayout.setVisibility(View.GONE);
                speedImg.setImageResource(R.drawable.ico_visible_down);
                break;
            case R.id.set_voice_speed_cancel:
                // Rolls back both the test speed and the shown text to the committed speed,
                // undoing any drag or test since the panel opened.
                String speed = TextSpeaker.get().getCurrentSpeed();
                TextSpeaker.get().setTestSpeed(speed);
                speedTitle.setText(speed);
                speedLayout.setVisibility(View.GONE);
                speedImg.setImageResource(R.drawable.ico_visible_down);
                break;
        }
    }

    @Override
    public void onToggle(boolean on) {
        // Saved with apply, so the write happens in the background and the UI is not held up.
        SharedPreferences.Editor editor = SharedPreferencesUtil.getVoicerSP(mActivity).edit();
        editor.putBoolean("com.telvator.voice.SpeakerSwitch",on);
        editor.apply();
        if(on){
            switchSubhead.setText(R.string.set_voice_switch_on);
            contentLayout.setVisibility(View.VISIBLE);
            // The content is made visible first so the slide-in has something to animate.
            YoYo.with(Techniques.SlideInUp)
                    .duration(800)
                    .playOn(contentLayout);
        }else{
            switchSubhead.setText(R.string.set_voice_switch_off);
            YoYo.with(Techniques.SlideOutDown)
                    .duration(500)
                    .withListener(new EmptyAnimatorListener(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Runs the cancel button's handler once the slide-out ends, so a
                            // half-edited speed is dropped and the panel closed before the content
                            // is hidden.
                            speedCancel.performClick();
                            contentLayout.setVisibility(View.GONE);
                        }
                    })
                    .playOn(contentLayout);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic changes such as the setProgress call when the panel opens, so only
        // user drags rewrite the speed text.
        if(fromUser){
            speedTitle.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
