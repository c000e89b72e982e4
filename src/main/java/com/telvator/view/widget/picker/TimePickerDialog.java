/*
 * A bottom-anchored, full-screen dialog that collects a task's label, time of day, weekday repeat
 * mask and a list of device bindings, then packs them into one byte frame and broadcasts it for
 * sending. Each constructor seeds week, bindList and hValue/mValue/sValue before init() injects
 * the views and configures the pickers and the bind-list adapter. Confirm validates the input and
 * runs taskRunnable on a new thread, which builds the frame and hands it to sentData with command
 * 0x5e. While the dialog is shown, taskBindBroadcast waits for the host's reply: an AddUpdateTask
 * reply calls OnConfirmListener and dismisses the dialog, and an Exception reply shows an error
 * code. The list adapter edits bindList through AdapterAddBind and AdapterAddBindDel.
 */
package com.telvator.view.widget.picker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.DataUtil;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.GetBindDevList;
import com.telvator.model.bean.AddBindItem;
import com.telvator.model.bean.BindDevMultiChoiceItem;
import com.telvator.model.bean.device.HRCum_DevByBind;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_Task;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.TaskAddBindListAdapter;
import com.telvator.view.widget.BindDevMultiChoiceDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as the listener for its own buttons, for the three NumberPickers and for the progress
 * dialog's callbacks.
 */
public class TimePickerDialog extends BaseDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener, MyGifProgress.OnGifProListener {

    /**
     * Inclusive picker ranges for hour, minute and second.
     */
    private final static int H_MIN = 0, H_MAX = 23;
    private final static int M_MIN = 0, M_MAX = 59;
    private final static int S_MIN = 0, S_MAX = 59;
    /**
     * Hour offset that the update constructor adds to a task's stored hour and that taskRunnable
     * subtracts before sending.
     */
    private final static int TIME_ZONE = 8;
    /**
     * Byte widths of the frame fields that taskRunnable writes and multiChoiceDialog sizes its
     * arrays with. A binding record is hostAddrLen + 1 type byte + devAddrLen + opBindLen +
     * opDelayLen = 17 bytes.
     */
    private int devAddrLen = 4,
            hostAddrLen = 4,
            opBindLen = 4,
            opDelayLen = 4,
            taskNameLen = 32,
            taskTimeLen = 3,
            taskIdLen = 1;

    /**
     * Read from AppVariablesAction in init, refreshed on a Login broadcast, and written as the
     * first byte of every frame.
     */
    private byte perm;
    /**
     * Set at the end of each constructor. It decides the header layout in taskRunnable and how the
     * receiver checks a reply.
     */
    private byte opType; // 0x01-add, 0x05-update

    @ViewInject(R.id.time_picker_back)
    private LinearLayout back;
    @ViewInject(R.id.time_picker_back_text)
    private TextView back_text;
    @ViewInject(R.id.time_picker_title)
    private TextView title;
    @ViewInject(R.id.time_picker_confirm)
    private Button confirm;

    @ViewInject(R.id.time_picker_label_title)
    private TextView label_title;
    @ViewInject(R.id.time_picker_label_edit)
    private EditText label_edit;

    @ViewInject(R.id.time_picker_hour)
    private NumberPicker hour;
    @ViewInject(R.id.time_picker_minute)
    private NumberPicker minute;
    @ViewInject(R.id.time_picker_second)
    private NumberPicker second;
    /**
     * Start at the current time or the task's time and are set before init(), so
     * setHour/setMinute/setSecond show them. onValueChange keeps them up to date.
     */
    private int hValue, mValue, sValue;

    @ViewInject(R.id.time_picker_repeat_title)
    private TextView repeat_title;
    @ViewInject(R.id.time_picker_sun)
    private Button sun;
    @ViewInject(R.id.time_picker_mon)
    private Button mon;
    @ViewInject(R.id.time_picker_tue)
    private Button tue;
    @ViewInject(R.id.time_picker_wed)
    private Button wed;
    @ViewInject(R.id.time_picker_thu)
    private Button thu;
    @ViewInject(R.id.time_picker_fri)
    private Button fri;
    @ViewInject(R.id.time_picker_sta)
    private Button sta;
    /**
     * Filled by addWeeks from Sunday to Saturday, so the button at index i stands for bit i of
     * week.
     */
    private ArrayList<Button> weeks = new ArrayList<Button>();
    /**
     * Weekday bitmask with bit 0 for Sunday through bit 6 for Saturday. For example, Monday plus
     * Wednesday is 0x02 | 0x08 = 0x0A.
     */
    private byte week = 0;

    @ViewInject(R.id.time_picker_bind_relay)
    private Button devBindRelay;
    @ViewInject(R.id.time_picker_bind_elec)
    private Button devBindElec;
    @ViewInject(R.id.time_picker_bind_scene)
    private Button devBindScene;

    @ViewInject(R.id.time_picker_bind_list)
    private ListView bind_list;
    private TaskAddBindListAdapter bindAdapter;
    /**
     * The same list object is handed to TaskAddBindListAdapter, so every change must be followed
     * by notifyDataSetChanged. taskRunnable also reads it from its worker thread.
     */
    private ArrayList<AddBindItem> bindList = new ArrayList<AddBindItem>();

    /**
     * Assigned only by the update constructor and read only when opType is 0x05.
     */
    private HR_Task task;
    private MyGifProgress gifProgress;
    /**
     * Called after a successful reply, just before the dialog dismisses itself.
     */
    private OnConfirmListener onConfirmListener;
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Add mode: the pickers start at the current local time and the repeat mask is empty.
     */
    public TimePickerDialog(Activity activity) {
        super(activity, R.layout.hr_time_picker);

        week = 0;
        bindList.clear();
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        hValue = calender.get(Calendar.HOUR_OF_DAY);
        mValue = calender.get(Calendar.MINUTE);
        sValue = calender.get(Calendar.SECOND);
        init();
        opType = 0x01;
    }

    /**
     * Update mode: repeat mask, bindings and time all come from the given task.
     */
    public TimePickerDialog(Activity activity, HR_Task task) {
        super(activity, R.layout.hr_time_picker);
         week = task.getTaskRepeat();
        bindList.clear();
        bindList.addAll(getInitList(task));
        byte[] result = task.getTaskTime();
        // The stored hour gets TIME_ZONE added before it is formatted and parsed as HH:mm:ss, so a
        // stored 12 becomes 20 in the string.
        Date date = DataUtil.getDateFromString(
                DataUtil.twoDigitFormatter(result[0] + TIME_ZONE) + ":" +
                DataUtil.twoDigitFormatter(result[1]) + ":" +
                DataUtil.twoDigitFormatter(result[2]), "HH:mm:ss");
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        hValue = calender.get(Calendar.HOUR_OF_DAY);
        mValue = calender.get(Calendar.MINUTE);
        sValue = calender.get(Calendar.SECOND);
        init();
        opType = 0x05;
        this.task = task;

        // Has to come after init(), because label_edit stays null until ViewUtils.inject runs.
        label_edit.setText(task.getDevName());
    }

    /**
     * Turns a task's stored bindings into list rows and builds a new list; the field of the same
     * name is not touched here. Each binding's device is looked up by device and host address, and
     * a binding is dropped when the lookup returns null or its type is not one of the listed
     * cases. Scene (-3) and electrical (8, 17) types give one row each. Relay types (1, 3, 4, 20)
     * give one row per relay whose op byte is between 0 and 2, and each of those rows carries the
     * whole op and delay arrays. For example, ops {0,3,3,3} on a two-relay device yield a single
     * row, for relay 0.
     */
    private ArrayList<AddBindItem> getInitList(HR_Task task) {
        ArrayList<AddBindItem> bindList = new ArrayList<AddBindItem>();
        // A task count of zero returns an empty list without reading getDevByBinds().
        if (task.getTaskNum() != 0) {
            for (HRCum_DevByBind dbb : task.getDevByBinds()) {
                byte devType = dbb.getBindDevType();
                byte[] devAddr = dbb.getBindDevAddr();
                byte[] hostAddr = dbb.getBindHostAddr();
                byte[] bindops = dbb.getBindOp();
                HR_RelayBase rb;
                HR_ElectricalBase eb;
                HR_Scene s;
                switch (devType) {
                    case -3:
                        s = DevInfoAction.get().getScene(devAddr, hostAddr);
                        if (s != null) {
                            bindList.add(new AddBindItem(s.getDevName(), hostAddr,
                                    devType, devAddr,
                                    dbb.getBindOp(), dbb.getBindDelay(),
                                    s.getDevName(), (byte) 0));
                        }
                        break;
                    case 8:
                    case 17:
                        eb = DevInfoAction.get().getElectricalBase(devAddr, hostAddr);
                        if (eb != null) {
                            bindList.add(new AddBindItem(eb.getDevName(), hostAddr,
                                    devType, devAddr,
                                    dbb.getBindOp(), dbb.getBindDelay(),
                                    eb.getDevName(), (byte) 0));
                        }
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 20:
                        rb = DevInfoAction.get().getRelayBase(devAddr, hostAddr);
                        if (rb != null) {
                          for (HRCum_RelayStatus rs : rb.getRelayStates()) {
                              // only relays whose bind op is in the range 0..2
                              if (bindops[rs.getRelaySeq()] <= 2
                                      && bindops[rs.getRelaySeq()] >= 0) {
                                  bindList.add(new AddBindItem(rb.getDevName(), hostAddr,
                                          devType, devAddr,
                                          dbb.getBindOp(), dbb.getBindDelay(),
                                          rs.getElecName(), rs.getRelaySeq()));
                              }
                            }
                        }
                        break;
                    }
            }
        }
        return bindList;
    }

    /**
     * Must run after the BaseDialog constructor has inflated mView, since every annotated view
     * field is filled by the inject call. The weekday buttons are listed before setWeek, which
     * iterates over them. The adapter receives this dialog so it can call back into AdapterAddBind
     * and AdapterAddBindDel.
     */
    private void init() {

        ViewUtils.inject(this, mView);
        // Permission byte; it is refreshed later if a Login broadcast arrives.
        perm = AppVariablesAction.get().getPerm();
        gifProgress = MyGifProgress.from(mActivity);
        gifProgress.setCancelable(true);
        gifProgress.setGifProgressListener(this);

        // The button order here fixes the bit mapping: sun is bit 0 and sta is bit 6.
        addWeeks(sun, mon, tue, wed, thu, fri, sta);

        ttf_1st(back_text, title, confirm, label_title, repeat_title,
                devBindRelay, devBindElec, devBindScene);
        ttf_2nd(label_edit, sun, mon, tue, wed, thu, fri, sta);

        setClick(back, confirm,
                sun, mon, tue, wed, thu, fri, sta,
                devBindRelay, devBindElec, devBindScene);
        // The pickers read hValue, mValue and sValue, so the constructors must set those before
        // calling init().
        setHour();
        setMinute();
        setSecond();
        setWeek();

        // The first array lists three layout ids, and each inner array lists the child view ids
        // for the layout at the same index.
        bindAdapter = new TaskAddBindListAdapter(mActivity, this,
                bind_list, bindList, R.layout.hr_my_list_add_bind,
                new int[]{R.id.add_bind_1, R.id.add_bind_2, R.id.add_bind_3},
                new int[][]{{R.id.add_bind_list_txt1,
                                R.id.add_bind_list_edit_left1, R.id.add_bind_list_edit1, R.id.add_bind_list_edit_right1,
                                R.id.add_bind_list_off, R.id.add_bind_list_on,
                                R.id.add_bind_list_stop},
                        {R.id.add_bind_list_txt2_1, R.id.add_bind_list_txt2_2,
                                R.id.add_bind_list_edit_left2, R.id.add_bind_list_edit2, R.id.add_bind_list_edit_right2},
                        {R.id.add_bind_list_txt3}});
        bind_list.setAdapter(bindAdapter);

    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected int dialogAnimation() {
        return R.style.AnimationBottomDialog;
    }

    @Override
    protected int dialogGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Takes the full screen width in pixels.
     */
    @Override
    protected int dialogWidth() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Takes the full screen height in pixels.
     */
    @Override
    protected int dialogHeight() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private void addWeeks(Button... weeks) {
        for (Button week : weeks) {
            Collections.addAll(this.weeks, new Button[]{});
            this.weeks.add(week);
        }
    }

    /**
     * Hour wheel from 0 to 23 with two-digit labels, wrapping from 23 back to 0. Changes go to
     * onValueChange, which stores them in hValue. setMinute and setSecond do the same for 0 to 59.
     */
    private void setHour() {
        hour.setMinValue(H_MIN);
        hour.setMaxValue(H_MAX);
        hour.setValue(hValue);
        hour.setFormatter(NumberPicker.getTwoDigitFormatter());
        hour.setWrapSelectorWheel(true);
        hour.setFocusableInTouchMode(true);
        hour.setFocusable(true);
        hour.setOnValueChangedListener(this);
    }

    private void setMinute() {
        minute.setMinValue(M_MIN);
        minute.setMaxValue(M_MAX);
        minute.setValue(mValue);
        minute.setFormatter(NumberPicker.getTwoDigitFormatter());
        minute.setWrapSelectorWheel(true);
        minute.setFocusableInTouchMode(true);
        minute.setFocusable(true);
        minute.setOnValueChangedListener(this);
    }

    private void setSecond() {
        second.setMinValue(S_MIN);
        second.setMaxValue(S_MAX);
        second.setValue(sValue);
        second.setFormatter(NumberPicker.getTwoDigitFormatter());
        second.setWrapSelectorWheel(true);
        second.setFocusableInTouchMode(true);
        second.setFocusable(true);
        second.setOnValueChangedListener(this);
    }

    /**
     * Colours each weekday button by its bit in week: a set bit gives my_red and a clear bit gives
     * white. For example, week 0x03 marks Sunday and Monday.
     */
    private void setWeek() {
        for (int i = 0; i < this.weeks.size(); i++) {
            int selection = week >> i & 0x01;
            switch (selection) {
                case 0:
                    this.weeks.get(i).setTextColor(mActivity.getResources().getColor(R.color.white));
                    break;
                case 1:
                    this.weeks.get(i).setTextColor(mActivity.getResources().getColor(R.color.my_red));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_picker_back:
                dismiss();
                break;
            case R.id.time_picker_confirm:
                // Confirm needs a non-empty label and at least one binding. Only then does it
                // start the progress with the ADD_TASK timeout code and build the frame off the UI
                // thread.
                if (TextUtils.isEmpty(label_edit.getText())) {
                    MyToast.initBy(mActivity).showShort(
                            mActivity.getString(R.string.time_picker_label) +
                                    mActivity.getString(R.string.text_input_check));
                } else if (bindList.isEmpty()) {
                    MyToast.initBy(mActivity).showShort(R.string.device_not_select);
                } else {
                    gifProgress.startNomal(TimeoutCodeNum.ADD_TASK);
                    new Thread(taskRunnable).start();
                }
                break;
            case R.id.time_picker_sun:
                // The weekday buttons pass the bit index from 0 (Sunday) to 6 (Saturday).
                alarmClick(0);
                break;
            case R.id.time_picker_mon:
                alarmClick(1);
                break;
            case R.id.time_picker_tue:
                alarmClick(2);
                break;
            case R.id.time_picker_wed:
                alarmClick(3);
                break;
            case R.id.time_picker_thu:
                alarmClick(4);
                break;
            case R.id.time_picker_fri:
                alarmClick(5);
                break;
            case R.id.time_picker_sta:
                alarmClick(6);
                break;
            case R.id.time_picker_bind_relay:
                // The device chooser opens only while the list has 80 rows or fewer. Otherwise a
                // toast is shown.
                if (bindList.size() > 80) {
                    MyToast.initBy(mActivity).showShort(R.string.time_picker_bind_error);
                } else {
                    // The tapped tab is highlighted and the other two are cleared before the
                    // chooser opens.
                    scrollButtonClick(true, devBindRelay);
                    scrollButtonClick(false, devBindElec, devBindScene);
                    multiChoiceDialog(GetBindDevList.BindType.RELAY_BASE);
                }
                break;
            case R.id.time_picker_bind_elec:
                if (bindList.size() > 80) {
                    MyToast.initBy(mActivity).showShort(R.string.time_picker_bind_error);
                } else {
                    scrollButtonClick(true, devBindElec);
                    scrollButtonClick(false, devBindRelay, devBindScene);
                    multiChoiceDialog(GetBindDevList.BindType.ELECTRICAL_BASE);
                }
                break;
            case R.id.time_picker_bind_scene:
                if (bindList.size() > 80) {
                    MyToast.initBy(mActivity).showShort(R.string.time_picker_bind_error);
                } else {
                    scrollButtonClick(true, devBindScene);
                    scrollButtonClick(false, devBindRelay, devBindElec);
                    multiChoiceDialog(GetBindDevList.BindType.SCENE);
                }
                break;
        }
    }

    /**
     * A highlighted button gets the add_button background with my_white text; the others get a
     * transparent background with my_black text.
     */
    private void scrollButtonClick(boolean isHighLight, Button... buttons) {
        for (Button button : buttons) {
            button.setBackgroundResource(isHighLight ? R.drawable.add_button : android.R.color.transparent);
            button.setTextColor(isHighLight ? getContext().getResources().getColor(R.color.my_white) :
                    getContext().getResources().getColor(R.color.my_black));
        }
    }

    /**
     * Flips one weekday bit and repaints. For example, with week 0x05 (Sunday, Tuesday), period 2
     * finds the bit set and ANDs with (1<<2)^0xff = 0xFB, giving 0x01. Period 1 finds the bit
     * clear and ORs in 0x02, giving 0x07.
     */
    private void alarmClick(int period) {
        int peak = week >> period & 0x01;
        switch (peak) {
            case 0:
                week |= 0x01 << period;
                break;
            case 1:
                week &= (0x01 << period) ^ 0xff;
                break;
            default:
                break;
        }
        setWeek();
    }

    /**
     * Opens the multi-choice device chooser for one bind type and appends a row for each checked
     * item. It stops at the first checked item it meets once the list holds more than 80 rows.
     */
    private void multiChoiceDialog(GetBindDevList.BindType bindType) {
        BindDevMultiChoiceDialog
                .init(mActivity, bindType)
                .setListener(new BindDevMultiChoiceDialog.OnMultiChoiceListener() {
                    @Override
                    public void onMultiChoice(ArrayList<BindDevMultiChoiceItem> list) {
                        for (BindDevMultiChoiceItem item : list) {
                            if (item.isChecked() && bindList.size() > 80) {
                                MyToast.initBy(mActivity).showShort(R.string.time_picker_bind_error);
                                break;
                            }
                            if (item.isChecked()) {
                                HR_RelayBase rb;
                                HR_ElectricalBase eb;
                                HR_Scene s;
                                HRCum_RelayStatus rs;
                                // Fresh op and delay arrays are made for each checked item, so no
                                // two rows share arrays. Every byte starts at 0xff, and the
                                // branches below change only some of them.
                                byte[] bop = new byte[opBindLen];
                                for (int i = 0; i < bop.length; i++) {
                                    bop[i] = (byte) 0xff;
                                }
                                byte[] tdy = new byte[opDelayLen];
                                for (int i = 0; i < tdy.length; i++) {
                                    tdy[i] = (byte) 0xff;
                                }
                                byte relaySeq;
                                switch (item.getItem().getDevType()) {
                                    case -3:
                                        // Scene: only the first delay byte is zeroed, and every op
                                        // byte stays 0xff.
                                        tdy[0] = (byte) 0x00;
                                        s = item.getItem().getScene();
                                        bindList.add(new AddBindItem(s.getDevName(),
                                                s.getHostAddr(),
                                                s.getDevType(),
                                                s.getDevAddr(),
                                                bop, tdy,
                                                s.getDevName(), (byte) 0));
                                        break;
                                    case 8:
                                    case 17:
                                        // Electrical device: the first op byte and the first delay
                                        // byte are zeroed.
                                        bop[0] = 0;
                                        tdy[0] = (byte) 0x00;
                                        eb = item.getItem().getElectricalBase();
                                        bindList.add(new AddBindItem(eb.getDevName(),
                                                eb.getHostAddr(),
                                                eb.getDevType(),
                                                eb.getDevAddr(),
                                                bop, tdy,
                                                eb.getDevName(), (byte) 0));
                                        break;
                                    case 1:
                                    case 20:
                                    case 3:
                                    case 4:
                                        // Relay: every op starts at 3, which getInitList treats as
                                        // outside the used range 0 to 2. Then only the chosen
                                        // relay's op and delay are zeroed. For relay 2 this gives
                                        // ops {3,3,0,3} and delays {ff,ff,00,ff}.
                                        for (int i = 0; i < bop.length; i++) {
                                            bop[i] = 3;
                                        }
                                        rb = item.getItem().getRelayBase();
                                        rs = item.getItem().getRelayStatus();
                                        relaySeq = rs.getRelaySeq();
                                        bop[relaySeq] = 0;
                                        tdy[relaySeq] = (byte) 0x00;
                                        bindList.add(new AddBindItem(rb.getDevName(),
                                                rb.getHostAddr(),
                                                rb.getDevType(),
                                                rb.getDevAddr(),
                                                bop, tdy,
                                                rs.getElecName(), relaySeq));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The adapter is refreshed once, after all checked items have been added.
                        bindAdapter.notifyDataSetChanged();
                    }
                }).creat();
    }

    /**
     * Called by the adapter to overwrite row i in place with the edited item's fields.
     */
    public void AdapterAddBind(AddBindItem item, int i) {
        bindList.get(i).setAll(
                item.getDevName(), item.getHostAddr(),
                item.getDevType(), item.getDevAddr(),
                item.getBindOp(), item.getTimeDelay(),
                item.getElecName(), item.getRelaySeq());
        bindAdapter.notifyDataSetChanged();
    }

    /**
     * Removes row i, which moves every later row down by one index.
     */
    public void AdapterAddBindDel(int i) {
        bindList.remove(i);
        bindAdapter.notifyDataSetChanged();
    }

    /**
     * The pickers are told apart by view id, and each one writes its own time field.
     */
    @Override
    public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.time_picker_hour:
                hValue = newVal;
                break;
            case R.id.time_picker_minute:
                mValue = newVal;
                break;
            case R.id.time_picker_second:
                sValue = newVal;
                break;
        }
    }

    /**
     * Builds the add/update frame in this order: perm, opType, task id byte, 0x00, 32-byte name, 3
     * time bytes, week, binding count, 17 bytes per binding, then a trailing 0x01. The fixed part
     * is 41 bytes, so two bindings give count = 41 + 34 + 1 = 76, and only that many bytes are
     * sent.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] hostAddr = new byte[hostAddrLen];
            int bindListSize = bindList.size();
            byte[] data = new byte[NetConstant.TCP_DATA_LENGTH];
            int count = 0;
            data[count++] = perm;
            data[count++] = opType;
            switch (opType) {
                case 0x01:
                    // Add mode writes 0xff in the task id slot and takes the host address from
                    // AppVariablesAction.
                    data[count++] = (byte) 0xff;
                    System.arraycopy(AppVariablesAction.get().getHostAddr(),
                            0, hostAddr, 0, hostAddrLen);
                    break;
                case 0x05:
                    // Update mode moves count past the id slot first, then copies the first byte
                    // of the task's address into data[2], and takes the host address from the
                    // task.
                    count += taskIdLen;
                    byte[] devAddr = task.getDevAddr();
                    System.arraycopy(devAddr, 0,data, count - taskIdLen, taskIdLen);
                    System.arraycopy(task.getHostAddr(), 0, hostAddr, 0, hostAddrLen);
                    break;
            }
            data[count++] = 0x00;
            String taskName = label_edit.getText().toString();
            byte[] taskName_byte = new byte[taskNameLen];
            try {
                // The label is encoded as GBK and fitted into the 32-byte field by
                // AppUtils.getByte. If the encoding throws, the field stays all zero bytes.
                taskName_byte = AppUtils.getByte(taskName_byte, taskName.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.arraycopy(taskName_byte, 0, data, count, taskNameLen);
            count += taskNameLen;
            // The stored hour is the picked hour minus TIME_ZONE, wrapped into 0..23, so 20:15:00 goes out as 12, 15,
            // 0. The update constructor adds the 8 back when it reads a task.
            byte[] taskTime_byte = new byte[]{
                    (byte) ((hValue - TIME_ZONE + 24) % 24),
                    (byte) mValue,
                    (byte) sValue};
            System.arraycopy(taskTime_byte, 0, data, count, taskTimeLen);
            count += taskTimeLen;
            data[count++] = week;
            data[count++] = (byte) bindListSize;
            // The binding records are built in their own buffer, and only countBind bytes of it
            // are copied after the header.
            byte[] tempData = new byte[NetConstant.TCP_DATA_LENGTH];
            int countBind = 0;
            for (AddBindItem item : bindList) {
                System.arraycopy(item.getHostAddr(), 0, tempData, countBind, hostAddrLen);
                countBind += hostAddrLen;
                tempData[countBind++] = item.getDevType();
                System.arraycopy(item.getDevAddr(), 0, tempData, countBind, devAddrLen);
                countBind += devAddrLen;
                System.arraycopy(item.getBindOp(), 0, tempData, countBind, opBindLen);
                countBind += opBindLen;
                System.arraycopy(item.getTimeDelay(), 0, tempData, countBind, opDelayLen);
                countBind += opDelayLen;
            }
            System.arraycopy(tempData, 0, data, count, countBind);
            count += countBind;
            data[count++] = (byte) 0x01;
            // Frame serial 0x00 and command 0x5e are passed to sentData together with the number
            // of bytes that were filled.
            sentData(hostAddr, (byte) 0x00, (byte) 0x5e, data, count);
        }
    };


    /**
     * Registered only between show() and dismiss().
     */
    private BroadcastReceiver taskBindBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte command;
            byte[] recvData;
            String action = intent.getAction();
            if ("com.telvator.intent.broad.Exception".equals(action)) {
                command = intent.getExtras().getByte("com.telvator.intent.broad.command");
                recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
                // Error replies to commands 0x8d and 0xde stop the progress animation and show the
                // code from the first reply byte.
                switch (command) {
                    case (byte) 0x8d:
                    case (byte) 0xde:
                        gifProgress.stop();
                        exceptionFrame(mActivity, recvData[0]);
                        break;
                }
            } else if ("com.telvator.intent.broad.AddUpdateTask".equals(action)) {
                recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
                byte[] checkAddr = new byte[devAddrLen];
                System.arraycopy(recvData, 0, checkAddr, 0, taskIdLen);

                gifProgress.stop();
                switch (opType) {
                    // In update mode the listener fires and the dialog closes only when
                    // AppUtils.equalBytes accepts the reply's id against the task's address. If it
                    // does not, the dialog stays open.
                    case 0x05:
                        if (AppUtils.equalBytes(checkAddr, task.getDevAddr())) {
                            if (onConfirmListener != null) {
                                onConfirmListener.onConfirm();
                            }
                            dismiss();
                        }
                        break;
                    // In add mode any AddUpdateTask reply counts as success.
                    default:
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                        dismiss();
                        break;
                }
            } else if ("com.telvator.intent.broad.Login".equals(action)) {
                perm = AppVariablesAction.get().getPerm();
            }
        }
    };

    @Override
    public void onGifProStart(int timeoutCode) {

    }

    @Override
    public void onGifProTimeout(int timeoutCode) {

    }

    @Override
    public void onGifProCancel(int timeoutCode) {

    }

    /**
     * The receiver is registered only while the dialog is visible. On API 33 and later it is
     * registered as not exported, so only this app's broadcasts reach it.
     */
    @Override
    public void show() {
        super.show();
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction("com.telvator.intent.broad.Exception");
        mfilter.addAction("com.telvator.intent.broad.AddUpdateTask");
        mfilter.addAction("com.telvator.intent.broad.Login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(taskBindBroadcast, mfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(taskBindBroadcast, mfilter);
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example when dismiss runs
     * twice or without an earlier show. The exception is caught and printed so that super.dismiss
     * still runs.
     */
    @Override
    public void dismiss() {
        try {
            mActivity.unregisterReceiver(taskBindBroadcast);
        } catch (Exception eOnDestroy) {
            eOnDestroy.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Applies one of the TTFUtil typefaces to each view passed in; ttf_2nd and ttf_3rd do the same
     * with the other typefaces.
     */
    private void ttf_1st(TextView... args) {
        for (TextView text : args) {
            text.setTypeface(TTFUtil.tf_1st);
        }
    }

    private void ttf_2nd(TextView... args) {
        for (TextView text : args) {
            text.setTypeface(TTFUtil.tf_2nd);
        }
    }

    public void ttf_3rd(TextView... args) {
        for (TextView text : args) {
            text.setTypeface(TTFUtil.tf_3rd);
        }
    }

    /**
     * Routes clicks from each view passed in to onClick.
     */
    private void setClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * send data frame
     */
    public void sentData(byte[] hostAddr, byte frameSn, byte command, byte[] data, int dataLen) {
        // The intent is limited to this app's package. dataLen tells the receiving side how many
        // leading bytes of data are real.
        Intent intentSend = new Intent("com.telvator.intent.broad.SendDataFrame");
        intentSend.setPackage(mActivity.getPackageName());
        intentSend.putExtra("com.telvator.intent.broad.hostAddr", hostAddr);
        intentSend.putExtra("com.telvator.intent.broad.frameSn", frameSn);
        intentSend.putExtra("com.telvator.intent.broad.command", command);
        intentSend.putExtra("com.telvator.intent.broad.tData", data);
        intentSend.putExtra("com.telvator.intent.broad.dataLen", dataLen);
        intentSend.putExtra("com.telvator.intent.broad.pType", 0);
        mActivity.sendBroadcast(intentSend);
    }

    /**
     * when host response is exception
     */
    public void exceptionFrame(Activity activity, byte errorCode) {
        // The code is appended as a signed Java byte, so values above 0x7f print as negative
        // numbers; for example, 0x85 shows as -123.
        MyToast.initBy(activity).showShort(
                activity.getString(R.string.host_return_error_code) + errorCode);
    }


}
