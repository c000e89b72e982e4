/*
 * Lists the floors from DevInfoAction and lets the user add, rename or delete a floor. Each action
 * opens a dialog, starts a timed progress indicator and builds a fixed byte packet on a worker
 * thread for sentData. Results come back as broadcasts, handled by a receiver that is registered
 * in onStart and unregistered in onStop; it stops the progress indicator and reloads floorList in
 * place. After a floor is added, the user is asked for that floor's first room, and declining
 * deletes the floor again. The fields perm and master, refreshed on login, control whether adding
 * is offered and are written into every packet.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.SetFloorAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 模块：添加楼层
 */
public class SetFloorActivity extends BaseActivity implements MyGifProgress.OnGifProListener{
	
	/**
	 * Explicit reference to the activity, used as the Context and toast owner inside the anonymous
	 * listeners and threads below.
	 */
	private SetFloorActivity mActivity = this;

	@ViewInject(R.id.top_back)
	private LinearLayout back;
	@ViewInject(R.id.top_back_text)
	private TextView backText;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.set_floor_add_text)
	private TextView addText;
	
	@ViewInject(R.id.set_floor_add_new)
	private LinearLayout addFloor;
	@ViewInject(R.id.set_floor_list)
	private ListView floorShow;
	
	/**
	 * Fixed field widths of the outgoing packet, in bytes; add, edit and room packets all use
	 * perm(1) + op(1) + floor id(2) + floor name(32) + room id(2) + room name(32) = 70 bytes.
	 */
	private int floorNameLen = 32;
	private int roomNameLen = 32;
	private int floorIdLen = 2;
	private int roomIdLen = 2;
	
	private SetFloorAdapter floorAdapter;
	private ArrayList<HR_FloorInfo> floorList = new ArrayList<HR_FloorInfo>();
	/**
	 * Name of the floor last submitted from the add dialog, shown in the add-room prompt that
	 * follows a successful add.
	 */
	private String recentFloor;
	/**
	 * Set by the confirm dialog in cancelAddRoom; delNewFloor deletes the newest floor only while
	 * this is true.
	 */
	private boolean isCancel;
	/**
	 * Holds only the add-room dialog, so delNewFloor can dismiss it; the other dialog methods use
	 * a local variable of the same name that hides this field.
	 */
	private AlertDialog dlg;
	
	private byte perm;
	private int master;
	private MyGifProgress gifProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_set_floor);
		
		// Read once here and read again when a Login broadcast arrives; the adapter and permSet
		// must be updated from the same values.
		perm = AppVariablesAction.get().getPerm();
		master = AppVariablesAction.get().getMaster();
		
		findView();
		permSet();
		viewOnClick(back,addFloor);
	}
	
	private void findView(){
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);
		
		ttf_1st(backText,title);
		ttf_2nd(addText);
		
		// floorList is the adapter's own backing list, so it is refilled in place rather than
		// replaced; refreshNow relies on this so that notifyDataSetChanged shows the new contents.
		floorList.clear();
		floorList.addAll(DevInfoAction.get().getFloorInfoList());
		floorAdapter = new SetFloorAdapter(mActivity, floorList,perm,master);
		floorShow.setAdapter(floorAdapter);
		floorShow.setItemsCanFocus(true);
	}
	
	private void permSet() {
        // Only perm values 2 and 3 show the add entry; permSet runs again on login, so the entry
        // can appear or disappear while the screen is open.
        if (perm == 2 || perm == 3) {
        	addFloor.setVisibility(View.VISIBLE);
        } else {    //其他权限隐藏添加入口
        	addFloor.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void onStart() {
		// These are the four actions the receiver below handles; the receiver only runs between
		// onStart and onStop.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.AddEditFloor");
		filter.addAction("com.telvator.intent.broad.DelFloor");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(floorBroadcast, filter);
		super.onStart();
	}
	
	private BroadcastReceiver floorBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.telvator.intent.broad.Exception".equals(action)) {
				byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Only these four command values stop the progress indicator and show the error
				// frame for the first result byte; an exception for any other command is ignored
				// here, and its progress indicator runs on until its timeout.
				switch (command) {
				case -125:
				case -115:
				case -103:
				case -102:
					gifProgress.stop();
					exceptionFrame(mActivity, recvData[0]);
					break;
				}
			} else if ("com.telvator.intent.broad.AddEditFloor".equals(action)) {
				byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// The progress indicator stops for every result code, including codes the switch
				// below does not handle.
				gifProgress.stop();
				// Codes 1 and 4 both reload the list, and 1 (a new floor) then opens the add-room
				// prompt; 2, 3 and 5 only show a toast and leave the list as is.
				switch (recvData[0]) {
				case 1:
				case 4:
					refresh();
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					// For a new floor the prompt waits 1 s, after the 500 ms refresh has reloaded
					// floorList, so the new floor is already the last entry when addRoom and
					// delNewFloor take floorList.size()-1; isFinishing guards against showing a
					// dialog on a closing activity.
					if (recvData[0] == 1)
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(1 * 1000);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing()) addRoomDialog();
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
					break;
				case 2:
				case 3:
				case 5:
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
					break;
				}
			}else if("com.telvator.intent.broad.DelFloor".equals(action)){
				// Only a true result stops the progress indicator and reloads; on false nothing
				// happens, and the indicator runs until its timeout.
				boolean delResult = intent.getExtras().getBoolean("com.telvator.intent.broad.delResult");
				if(delResult){
					gifProgress.stop();
					refresh();
					MyToast.initBy(mActivity).showFast(R.string.operation_succeeds);
				}
				
			}else if ("com.telvator.intent.broad.Login".equals(action)){
				// A new login can change both values, so they are re-read and pushed into the
				// adapter before the list is redrawn and the add entry is shown or hidden again.
				perm = AppVariablesAction.get().getPerm();
				master = AppVariablesAction.get().getMaster();
				
				floorAdapter.setPerm(perm);
				floorAdapter.setMaster(master);
				floorAdapter.notifyDataSetChanged();
				permSet();
			}
		}
		
		// Waits 500 ms on a background thread and then reloads on the UI thread, because
		// refreshNow touches the adapter and must run on the UI thread.
		private void refresh(){
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(1 * 500);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshNow();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	};
	
	@Override
	protected void onStop() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered, so the call is wrapped to let onStop always reach super.onStop.
			unregisterReceiver(floorBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.set_floor_add_new:
			// Adding is allowed only when master is 0, and only below 20 floors; at 20 or more the
			// limit toast appends the number 20 to its text and no dialog opens.
			if(master == 0){
				if (floorAdapter.getList().size() >= 20) {
					MyToast.initBy(mActivity).showFast(getString(R.string.add_floor_count) + 20);
					return;
				}
				addFloorDialog();
			}else{
				MyToast.initBy(mActivity).showShort(R.string.set_add_floorinfo_warning);
			}
			
			break;
		}
	}
	
	/**
	 * Opens the rename dialog for one floor: the name must pass checkDevname and must not match
	 * any existing floor name, and only then does the dialog close and editFloor send the change.
	 */
	public void editFloorAdapter(HR_FloorInfo fi) {
		final HR_FloorInfo floorInfo = fi;
		AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_set_floor_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is set to 90% of the screen width, rounded; for example a 1080 px screen
		// gives 972 px.
		lp.width = Math.round(((float)getResources().getDisplayMetrics().widthPixels)*0.9f);
		window.setAttributes(lp);
		
		window.setGravity(Gravity.CENTER);
		// AlertDialog windows carry FLAG_ALT_FOCUSABLE_IM by default, which stops the EditText
		// from bringing up the soft keyboard, so the flag is cleared.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		TextView topName = (TextView) window.findViewById(R.id.floor_dialog_top);
		topName.setText(R.string.update_floor_name);
		TextView floorLeft = (TextView) window.findViewById(R.id.floor_dialog_name_left);
		final EditText floorEdit = (EditText) window.findViewById(R.id.floor_dialog_name);
		floorEdit.setText(fi.getDevName());
		Button commit = (Button) window.findViewById(R.id.floor_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String floorName = floorEdit.getText().toString();
				if(CheckInputContent.checkDevname(floorName)){
					// The check also compares against this floor's own current name, so saving the
					// name unchanged is refused as a duplicate.
					if(floorAlready(floorName)){
						MyToast.initBy(mActivity).showShort(R.string.floorname_already_exists);
					}else{
						dlg.dismiss();
						editFloor(floorInfo, floorName);
					}
				}else{
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.floor_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(topName,floorLeft,floorEdit,commit,cancel);
	}
	
	/**
	 * Asks for confirmation and only then sends the delete; cancelling sends nothing.
	 */
	public void delFloorAdapter(HR_FloorInfo fi) {
		AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_commit_cancel_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(((float)getResources().getDisplayMetrics().widthPixels)*0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		
		TextView text = (TextView) window.findViewById(R.id.cc_dialog_text);
		text.setVisibility(View.VISIBLE);
		text.setText(R.string.del_floor_warning);
		TextView title = (TextView) window.findViewById(R.id.cc_dialog_title);
		
		final HR_FloorInfo floorInfo = fi;
		Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				delFloor(floorInfo);
			}
		});
		Button cancel = (Button) window.findViewById(R.id.cc_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(text, title, commit, cancel);
	}
	
	/**
	 * Exact, case-sensitive match against DevInfoAction's current list rather than floorList,
	 * which may lag by the 500 ms refresh delay.
	 */
	private boolean floorAlready(String floorName){
		for (HR_FloorInfo fi : DevInfoAction.get().getFloorInfoList()) {
			if(floorName.equals(fi.getDevName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The progress indicator is started with the operation's timeout code before the thread
	 * starts, so a reply can stop it and a timeout can report which operation failed.
	 */
	private void addFloor(byte[] hostAddr, String floorName) {
		gifProgress.startNomal(TimeoutCodeNum.ADD_FLOOR);//启动超时进度条
		new AddFloorThread(hostAddr,floorName).start();
	}
	
	private void editFloor(HR_FloorInfo floorInfo, String newFloorName){
		gifProgress.startNomal(TimeoutCodeNum.EDIT_FLOOR);//启动超时进度条
		new EditFloorThread(floorInfo, newFloorName).start();
	}
	
	private void delFloor(HR_FloorInfo floorInfo) {
		gifProgress.startNomal(TimeoutCodeNum.DEL_FLOOR);//启动超时进度条
		new DelFloorThread(floorInfo).start();
	}
	
	private class AddFloorThread extends Thread{
		private byte[] hostAddr;
		private String floorName;
		
		public AddFloorThread(byte[] hostAddr, String floorName) {
			this.hostAddr = hostAddr;
			this.floorName = floorName;
		}
		@Override
		public void run() {
			// Add packet: perm, op 1, floor id FF FF (the new floor has no id yet), GBK floor name
			// in 32 bytes, room id FF FF, and a room name left as zeros; 70 bytes in all, sent as
			// command 25.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;
			
			tData[index++] = perm;
			tData[index++] = 1; 
			for(int i = index; i < index + floorIdLen; i++){
				tData[i] = (byte) 0xFF;
			}
			index += floorIdLen;
			
			try {
				byte[] floor = new byte[floorNameLen];
				// If GBK encoding fails, the name field stays zero, and index still advances past
				// it below so that the later fields keep their offsets.
				floor = AppUtils.getByte(floor, floorName.getBytes("GBK"));
				System.arraycopy(floor, 0, tData, index, floorNameLen);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			index += floorNameLen;
			
			//房间ID填充全FF
			for(int i = index; i < index + roomIdLen; i++){
				tData[i] = (byte) 0xFF;
			}
			index += roomIdLen;
			//不用填充房间名称，保持全零（初始是0）
			index += roomNameLen;
			
			// Only the first index (70) bytes of the buffer are passed as the length, and the add
			// goes to the host address stored in AppVariablesAction.
			sentData(hostAddr, (byte)0, (byte)25, tData, index);
		}
	}
	
	private class EditFloorThread extends Thread{
		private HR_FloorInfo floorInfo;
		private String newFloorName;
		public EditFloorThread(HR_FloorInfo floorInfo, String newFloorName) {
			this.floorInfo = floorInfo;
			this.newFloorName = newFloorName;
		}

		@Override
		public void run() {
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;
			
			tData[index++] = perm;
			tData[index++] = 4;
			// Edit packet: same layout as add but with op 4 and the floor's first two devAddr
			// bytes as its id, followed by the new name.
			System.arraycopy(floorInfo.getDevAddr(), 0, tData, index, floorIdLen);
			index += floorIdLen;
			
			try {
				byte[] floor = new byte[floorNameLen];
				floor = AppUtils.getByte(floor, newFloorName.getBytes("GBK"));
				System.arraycopy(floor, 0, tData, index, floorNameLen);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			index += floorNameLen;
			
			//填充房间
			for(int i = index; i < index + roomIdLen; i++){
				tData[i] = (byte) 0xFF;
			}
			index += roomIdLen;
			index += roomNameLen;
			
			// Sent to the host address stored with the floor, unlike add, which uses the host
			// address in AppVariablesAction.
			sentData(floorInfo.getHostAddr(), (byte)0, (byte)25, tData, index);
		}
	}
	
	private class DelFloorThread extends Thread{
		private HR_FloorInfo floorInfo;
		
		public DelFloorThread(HR_FloorInfo floorInfo) {
			this.floorInfo = floorInfo;
		}
		@Override
		public void run() {
			// Delete packet: perm followed by the two-byte floor id, 3 bytes in total, sent as
			// command 26 with no op byte.
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;
			
			tData[index++] = perm;
			System.arraycopy(floorInfo.getDevAddr(), 0, tData, index, floorIdLen);
			index += floorIdLen;
			
			sentData(floorInfo.getHostAddr(), (byte)0, (byte)26, tData, index);
		}	
	}
	
	private void addFloorDialog() {
		AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);

		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_set_floor_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(((float) getResources().getDisplayMetrics().widthPixels) * 0.9f);
		window.setAttributes(lp);

		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView topName = (TextView) window.findViewById(R.id.floor_dialog_top);
		TextView floorLeft = (TextView) window.findViewById(R.id.floor_dialog_name_left);
		final EditText floorEdit = (EditText) window.findViewById(R.id.floor_dialog_name);
		Button commit = (Button) window.findViewById(R.id.floor_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String floorName = floorEdit.getText().toString();
				if(CheckInputContent.checkDevname(floorName)){
					if(floorAlready(floorName)){
						MyToast.initBy(mActivity).showShort(R.string.floorname_already_exists);
					}else{
						dlg.dismiss();
						// recentFloor is set when the request is sent, before any reply, so a
						// later reply with code 1 shows the name from the last submit.
						addFloor(AppVariablesAction.get().getHostAddr(),floorName);
						recentFloor = floorName;
					}
				}else{
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.floor_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_3rd(topName, floorLeft, floorEdit, commit, cancel);
	}
	
	/**
	 * Dismisses the add-room dialog and deletes the last floor in floorList, taken to be the floor
	 * just added; floorList must not be empty here.
	 */
	private void delNewFloor(){
		if(isCancel){
			dlg.dismiss();
			HR_FloorInfo floorInfo = floorList.get(floorList.size()-1);
			delFloor(floorInfo);
		}
	}
	
	/**
	 * Adds the first room with op 2 to the last adapter item, which the 1 s delay in the receiver
	 * makes the newly refreshed floor.
	 */
	private void addRoom(String newRoomName){
		gifProgress.startNomal(TimeoutCodeNum.ADD_ROOM);//启动超时进度条
		//最后一层就是最新楼层，只添加第一个房间
		new UpdataRoomThread(floorAdapter.getItem(floorList.size()-1), newRoomName, (byte) 2).start();
	}
	
	/**
	 * Confirmation shown when the add-room prompt is cancelled: confirming deletes the new floor
	 * through delNewFloor, while declining closes only this dialog and leaves the add-room prompt
	 * open.
	 */
	public void cancelAddRoom(){
		AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_commit_cancel_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(((float)getResources().getDisplayMetrics().widthPixels)*0.9f);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		
		TextView text = (TextView) window.findViewById(R.id.cc_dialog_text);
		text.setText("将会删除刚创建的楼层，确定吗？");
		text.setTextSize(20);
		text.setVisibility(View.VISIBLE);
		TextView title = (TextView) window.findViewById(R.id.cc_dialog_title);
		title.setVisibility(View.GONE);
		Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				isCancel = true;
				delNewFloor();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.cc_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				isCancel = false;
			}
		});
		ttf_3rd(text, title, commit, cancel);
	}
	
	/**
	 * Stored in the field rather than a local, so that delNewFloor can close this prompt from the
	 * cancel-confirmation path.
	 */
	private void addRoomDialog() {
		dlg = new AlertDialog.Builder(mActivity).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);

		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_set_room_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(((float)getResources().getDisplayMetrics().widthPixels)*0.9f);
		window.setAttributes(lp);

		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		TextView topName = (TextView) window.findViewById(R.id.room_dialog_top);
		topName.setTextSize(20);
		topName.setText("请为新楼层\""+recentFloor+"\"添加第一个房间");
		TextView roomLeft = (TextView) window.findViewById(R.id.room_dialog_name_left);
		final EditText roomEdit = (EditText) window.findViewById(R.id.room_dialog_name);
		Button commit = (Button) window.findViewById(R.id.room_dialog_btn_commit);
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newRoomName = roomEdit.getText().toString();
				if(CheckInputContent.checkDevname(newRoomName)){
					// The prompt closes before the request starts, so a later cancel has no open
					// add-room dialog left to dismiss.
					dlg.dismiss();
					addRoom(newRoomName);
				}else{
					MyToast.initBy(mActivity).showShort(R.string.text_input_check);
				}
			}
		});
		Button cancel = (Button) window.findViewById(R.id.room_dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAddRoom();
			}
		});
		ttf_3rd(topName, roomLeft, roomEdit, commit, cancel);
	}
	
	/**
	 * Builds a room packet in the same 70-byte layout as the floor packets, keeping the floor's id
	 * and name and filling the room fields by opType.
	 */
	public class UpdataRoomThread extends Thread {

		private HR_FloorInfo floorInfo;
		private HRCum_RoomInFloor roomInFloor;
		private String newRoomName;
		private byte opType;

		public UpdataRoomThread(HR_FloorInfo floorInfo, String newRoomName, byte opType) {
			this.floorInfo = floorInfo;
			this.newRoomName = newRoomName;
			this.opType = opType;
		}

		@Override
		public void run() {
			byte[] tData = new byte[NetConstant.TCP_DATA_LENGTH];
			int index = 0;

			tData[index++] = perm;
			tData[index++] = opType;
			System.arraycopy(floorInfo.getDevAddr(), 0, tData, index, floorIdLen);
			index += floorIdLen;
			//楼层名称（设备名）
			try {
				byte[] floor = new byte[floorNameLen];
				floor = AppUtils.getByte(floor, floorInfo.getDevName().getBytes("GBK"));
				System.arraycopy(floor, 0, tData, index, floorNameLen);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			index += floorNameLen;
			// Op 2 (new room) sends room id FF FF; ops 3 and 5 take the id from roomInFloor; any
			// other op leaves the two bytes as zeros.
			switch (opType) {
			case 2:
				for (int i = index; i < index + roomIdLen; i++) {
					tData[i] = (byte) 0xFF;
				}
				break;
			case 3:
				System.arraycopy(roomInFloor.getRoomId(), 0, tData, index, roomIdLen);
				break;
			case 5:
				System.arraycopy(roomInFloor.getRoomId(), 0, tData, index, roomIdLen);
				break;
			}
			index += roomIdLen;

			try {
				byte[] room = new byte[roomNameLen];
				// Op 3 sends roomInFloor's current name, while ops 2 and 5 send newRoomName; a
				// failed GBK encoding leaves the field zero.
				switch (opType) {
				case 2:
					room = AppUtils.getByte(room, newRoomName.getBytes("GBK"));
					break;
				case 3:
					room = AppUtils.getByte(room, roomInFloor.getRoomName().getBytes("GBK"));
					break;
				case 5:
					room = AppUtils.getByte(room, newRoomName.getBytes("GBK"));
					break;
				}
				System.arraycopy(room, 0, tData, index, roomNameLen);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			index += roomNameLen;
			// Uses the same command 25 as floor add and edit; only the op byte at offset 1 tells
			// the operations apart.
			sentData(floorInfo.getHostAddr(), (byte) 0, (byte) 25, tData, index);

		}
	}
	
	/**
	 * Clears and refills the adapter's list from DevInfoAction, then redraws; it must run on the
	 * UI thread.
	 */
	private void refreshNow(){
		floorList.clear();
		floorList.addAll(DevInfoAction.get().getFloorInfoList());
		floorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The timeout toast text is looked up by the timeout code the indicator was started with,
		// such as ADD_FLOOR or DEL_FLOOR.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}
}
