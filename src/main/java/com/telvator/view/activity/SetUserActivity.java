/*
 * Shows the account list from DevInfoAction and lets the logged-in account add, edit or delete
 * accounts by sending packets to a host. onCreate reads the login's perm and master values, fills
 * the list, and shows the add button only for perm 2 or 3. Each dialog resets the shared floorId
 * and roomId, which roomPopup updates, and reads them when the user commits. addUser, editUser and
 * delUser start the progress view with a timeout code and then run a UserInfoThread that packs and
 * sends the payload. Replies come back as broadcasts, received only between onStart and onStop,
 * which stop the progress and close the page or show a failure.
 */
package com.telvator.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.control.util.AppUtils;
import com.telvator.control.util.CheckInputContent;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.model.constant.NetConstant;
import com.telvator.view.adapter.FloorInfoLeftListAdapter;
import com.telvator.view.adapter.FloorInfoRightListAdapter;
import com.telvator.view.adapter.SetUserAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implements OnGifProListener so the progress started in addUser, editUser and delUser reports
 * start, timeout and cancel back to the callbacks at the end of the class.
 */
public class SetUserActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	/**
	 * Gives anonymous listeners and the receiver the activity as context, since inside them this
	 * refers to the listener object.
	 */
	private SetUserActivity mActivity = this;
	@ViewInject(R.id.top_back) private LinearLayout back;
	@ViewInject(R.id.top_back_text) private TextView backText;
	@ViewInject(R.id.top_title) private TextView title;
	
	@ViewInject(R.id.set_user_add_text) private TextView addText;
	@ViewInject(R.id.set_user_add_new) private LinearLayout addUser;
	@ViewInject(R.id.set_user_list) private ListView userShow;
	
	

	private SetUserAdapter userAdapter;
	
	/**
	 * Floor and room chosen in the open dialog, shared between roomPopup's list listeners and the
	 * commit handlers. (byte) 0xff equals -1, the same value the synthetic "all" entries carry in
	 * their first address byte, so an untouched picker and an explicit "all" pick send the same
	 * id.
	 */
	private byte roomId,floorId;
	
	private MyGifProgress gifProgress;
	
	/**
	 * Fixed field widths of the packet, in bytes. A create packet takes 2 + 1 + 32 + 16 + 3 = 54
	 * bytes, an edit takes 2 + 1 + 32 + 16 + 1 + 32 + 16 + 1 + 2 = 103, and a delete takes 2 + 1 +
	 * 32 = 35.
	 */
	private int usernameLen = 32,passwordLen = 16,userIdLen = 1;
	
	/**
	 * leftSelect and rightSelect are list positions in the floor and room pickers. The add dialog
	 * only opens when master is 0, and master is also passed to the list adapter.
	 */
	private int leftSelect, rightSelect, master;
	
	/**
	 * Permission of the logged-in account. It is the first byte of every packet, 2 or 3 shows the
	 * add button, and 3 also allows renaming in the edit dialog. It is refreshed on the Login
	 * broadcast.
	 */
	private byte perm;
	
	/**
	 * Backing list of the adapter, copied once in onCreate. accountAlready reads DevInfoAction's
	 * list directly, not this copy.
	 */
	private ArrayList< HR_UserInfo > userInfos = new ArrayList<HR_UserInfo>();
	
	
	/**
	 * perm and master must be read before permSet and the adapter use them, and injection must run
	 * before any injected view is touched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_set_user);
		
		perm = AppVariablesAction.get().getPerm();
		master = AppVariablesAction.get().getMaster();
		
		// Fills the @ViewInject fields. ttf_1st, viewOnClick and permSet all use those fields, so
		// this call has to come first.
		ViewUtils.inject(mActivity);
		gifProgress = MyGifProgress.from(mActivity);
		// Lets the user dismiss the progress by cancelling. That reaches onGifProCancel, and the
		// request thread is not stopped.
		gifProgress.setCancelable(true);
		gifProgress.setGifProgressListener(this);

		ttf_1st(backText,title);
		ttf_2nd(addText);
		
		// Clicks on these two views are handled by onClick below, which switches on their ids.
		viewOnClick( back,addUser );
		
		//按不同权限显示添加用户按钮
		permSet();
		
		
		userInfos.clear();
		// Copies the device's current account list into the adapter's own list, so later changes
		// to the source list do not reach the adapter until it is refilled.
		userInfos.addAll( DevInfoAction.get().getUserInfoList() );
		
		userAdapter = new SetUserAdapter( mActivity, userInfos, perm, master );
		userShow.setAdapter( userAdapter );
		// Lets focusable views inside each row take focus and clicks instead of the row absorbing
		// them.
		userShow.setItemsCanFocus(true);
	}

	/**
	 * Builds the edit dialog for one account. Room selection is offered only for targets whose
	 * perm is not 2 or 3, and a new username only when the login has perm 3. Commit validates the
	 * fields and then calls editUser with the current floorId and roomId.
	 */
	private void editBroad( final HR_UserInfo userInfo ) {
		final AlertDialog dlg = new AlertDialog.Builder( mActivity ).create();
		// show() comes before setContentView because the dialog installs its own layout when first
		// shown, which would replace a content view set earlier.
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		final Window window = dlg.getWindow();
		window.setContentView( R.layout.hr_set_user_dialog );
		WindowManager.LayoutParams lp = window.getAttributes(); 
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		// Dialog width is 90% of the screen, so a 1080 px wide display gives Math.round(972.0) =
		// 972 px.
		lp.width = Math.round(windowWidth * 0.9f);
		window.setAttributes(lp); 
		window.setGravity( Gravity.CENTER );
		// The dialog sets this flag when its default content has no focusable view, which keeps
		// the soft keyboard away. Clearing it lets the EditTexts open the keyboard.
		window.clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
		
		TextView topName = (TextView) window.findViewById( R.id.user_dialog_top );
		topName.setText( R.string.update_userinfo );
		
		// Targets with perm 2 or 3 get floor and room forced to 0xff in the packet, so for them
		// the new-room picker is hidden.
		if ( userInfo.getUserPerm() != 2 && userInfo.getUserPerm() != 3 ) {
			LinearLayout roomLayout = (LinearLayout) window.findViewById( R.id.dialog_user_room_layout );
			roomLayout.setVisibility( View.VISIBLE );
		} else {
			LinearLayout newroomLayout = (LinearLayout) window.findViewById( R.id.dialog_user_new_room_layout );
			newroomLayout.setVisibility( View.GONE );
		}
		
		LinearLayout userLayout = (LinearLayout) window.findViewById( R.id.dialog_user_name_layout );
		userLayout.setVisibility( View.VISIBLE );
		LinearLayout newuserLayout = (LinearLayout) window.findViewById( R.id.dialog_user_new_name_layout );
		// Only a perm 3 login may give the account a new name. For other logins the current name
		// is sent as the new one.
		if ( perm == 3 ) {
			newuserLayout.setVisibility( View.VISIBLE );
		} else {
			newuserLayout.setVisibility( View.GONE );
		}
		LinearLayout passLayout = (LinearLayout) window.findViewById( R.id.dialog_user_pass_layout );
		passLayout.setVisibility( View.VISIBLE );
		TextView oldRoomLeft = (TextView) window.findViewById( R.id.dialog_user_room_left );
		TextView oldRoomText = (TextView) window.findViewById( R.id.dialog_user_room_text );
		TextView oldUserLeft = (TextView) window.findViewById( R.id.dialog_user_name_left );
		TextView oldUserText = (TextView) window.findViewById( R.id.dialog_user_name );
		TextView newUserText = (TextView) window.findViewById( R.id.dialog_user_new_name_left );
		final EditText newUserEdit = (EditText) window.findViewById( R.id.dialog_user_new_name );
		newUserEdit.setHint( R.string.set_user_text_new_user );
		TextView oldPassLeft = (TextView) window.findViewById( R.id.dialog_user_pass_left );
		final EditText oldPassEdit = (EditText) window.findViewById( R.id.dialog_user_pass );
		TextView newPassLeft = (TextView) window.findViewById( R.id.dialog_user_new_pass_left );
		final EditText newPassEdit = (EditText) window.findViewById( R.id.dialog_user_new_pass );
		TextView rePassLeft = (TextView) window.findViewById( R.id.dialog_user_re_pass_left );
		final EditText rePassEdit = (EditText) window.findViewById( R.id.dialog_user_re_pass );
		
		String oldFloor = String.valueOf(InstallInfo.getUserFloor( window.getContext(), userInfo.getCtrlFloorId() ));
		// The current location label is the floor name and room name joined by a separator, looked
		// up from the target's stored floor and room ids.
		oldRoomText.setText( new StringBuilder().append(oldFloor).append( "  \u250a  " ).append( InstallInfo.getUserRoom( window.getContext(), userInfo.getCtrlFloorId(), userInfo.getCtrlRoomId() ) ).toString() );
		
		oldUserText.setText( userInfo.getDevName() );
		TextView newRoomLeft = (TextView) window.findViewById( R.id.dialog_user_new_room_left );
		final RelativeLayout newRoomLayout = (RelativeLayout) window.findViewById( R.id.dialog_user_new_room_spinner );
		final ImageView newRoomImg = (ImageView) window.findViewById( R.id.dialog_user_new_room_spinner_img );
		final TextView newRoomText = (TextView) window.findViewById( R.id.dialog_user_new_room_spinner_text );

		// Both selections restart at the "all" entries for each dialog, and floorId and roomId
		// restart at 0xff to match them until the user chooses again.
		leftSelect = 0;
		rightSelect = 0;
		floorId = (byte) 0xff;
		roomId = (byte) 0xff;
		// This dropdown layout and its two lists are built once per dialog and reused as the popup
		// content each time the picker opens, so adapters and item listeners persist across
		// openings.
		final LinearLayout roomLayoutInflater = (LinearLayout) LayoutInflater.from( window.getContext() ).inflate( R.layout.hr_install_spinner_dropdown, (LinearLayout) findViewById( R.id.install_spinner_root ) );
		final ListView leftListView = (ListView) roomLayoutInflater.findViewById( R.id.install_spinner_left );
		final ListView rightListView = (ListView) roomLayoutInflater.findViewById( R.id.install_spinner_right );
		
		
	    //获取楼层列表数据
		ArrayList<HR_FloorInfo> floorList = new ArrayList<HR_FloorInfo>();
		// Synthetic "all floors" entry placed at position 0. Its first address byte is -1, so
		// choosing it sets floorId to 0xff, and its room list is empty.
		byte[] devAddr = new byte[4]; 
    	devAddr[0] = -1;
    	String allFloorName = getString( R.string.set_user_new_room_all_floor );
    	ArrayList< HRCum_RoomInFloor > list = new ArrayList<HRCum_RoomInFloor>();
    	floorList.add( new HR_FloorInfo( devAddr, (byte) -7, devAddr, allFloorName, 0, list ) );
	    floorList.addAll( DevInfoAction.get().getFloorInfoList() );
	    final FloorInfoLeftListAdapter leftAdapter = new FloorInfoLeftListAdapter( mActivity, floorList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt );
	    
	    leftListView.setAdapter( leftAdapter );
	    
	    //获取房间列表数据
	    final ArrayList< HRCum_RoomInFloor > roomList = new ArrayList<HRCum_RoomInFloor>();
	    byte[] roomAddr = new byte[ 2 ];
	    roomAddr[0] = -1;
	    String allRoomName = getString( R.string.set_user_new_room_all_room );
	    roomList.add( new HRCum_RoomInFloor( roomAddr, allRoomName ) );
	    // Position 0 is the synthetic floor with an empty room list, so at first roomList holds
	    // only the "all rooms" entry.
	    roomList.addAll( floorList.get( 0 ).getRoomInFloors() );
	    
	    final FloorInfoRightListAdapter rightAdapter = new FloorInfoRightListAdapter( mActivity, roomList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt );
	    rightListView.setAdapter( rightAdapter );
	    
        // With both selections at 0, the label starts as the all-floors name, the separator, then
        // the all-rooms name.
        String floorName = String.valueOf( leftAdapter.getFloorName( leftSelect ) );
        newRoomText.setText( new StringBuilder().append( floorName ).append( "  \u250a  " ).append( rightAdapter.getRoomName( rightSelect ) ).toString() );
		
		newRoomLayout.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the arrow as open. roomPopup's dismiss listener clears it again.
				newRoomImg.setSelected( true );
				roomPopup( newRoomLayout, newRoomText, newRoomImg, roomLayoutInflater,
						   leftListView, rightListView, leftAdapter, rightAdapter, roomList);
			}
		} );
		
		Button commit = (Button) window.findViewById( R.id.dialog_user_btn_commit );
		commit.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and each failure returns early with the dialog still
				// open: new name (perm 3 only), duplicate name, old equal to new password, old
				// password format, new and repeat password format, then match.
				String oldPassWord = oldPassEdit.getText().toString();
				String newPassWord = newPassEdit.getText().toString();
				String newUserName = newUserEdit.getText().toString();
				String rePassWord = rePassEdit.getText().toString();

				
				//用户名,密码检测
				boolean isSuperAdmin = false;
				if ( perm == 3 ) {
					if ( !CheckInputContent.checkUsername( newUserName ) ) {
						newUserEdit.setError( getString( R.string.username_input_check ) );
						MyToast.initBy( mActivity ).showShort( R.string.username_input_check );
						return ;
					}
					
					// Compares against every account on the device by exact, case-sensitive name.
					if ( accountAlready( newUserName ) ) {
						MyToast.initBy( mActivity ).showShort( R.string.username_already_exists );
						return ;
					}
					isSuperAdmin = true;
				}
				//检测用户密码
				if ( oldPassWord.equals( newPassWord ) ) {
					newPassEdit.setError( "与原密码一样，无须修改" );
					return ;
				}
				
				if ( !CheckInputContent.checkPassword( oldPassWord ) ) {
					oldPassEdit.setError( getString( R.string.password_input_check ) );
					MyToast.initBy( mActivity ).showShort( R.string.password_input_check );
					return ;
				}
				
				if ( !CheckInputContent.checkPassword( newPassWord ) || !CheckInputContent.checkPassword( rePassWord )) {
					newPassEdit.setError( getString( R.string.password_input_check ) );
					MyToast.initBy( mActivity ).showShort( R.string.password_input_check );
					return ;
				}
				
				// A mismatch clears both new password fields so the user retypes them, and nothing
				// is sent.
				if ( !newPassWord.equals( rePassWord ) ) {
					rePassEdit.setError( "前后密码不一致，请重新输入" );
					
					newPassEdit.setText( "" );
					rePassEdit.setText( "" );
					
				} else {
					// isSuperAdmin is only true when perm is 3 and the new name passed both
					// checks. The typed name is then sent and the dialog stays open. Otherwise the
					// stored name is resent and the dialog closes.
					if( isSuperAdmin ) {
						//发送报文修改用户信息
						editUser( userInfo, oldPassWord, newUserName, newPassWord, floorId, roomId );
					} else {
						editUser( userInfo, oldPassWord, userInfo.getDevName(), newPassWord, floorId, roomId );
						dlg.dismiss();
					}
				}
			}
		} );
		Button cancel = (Button) window.findViewById( R.id.dialog_user_btn_cancel );
		cancel.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		} );
		ttf_3rd( topName, newUserText, newUserEdit, oldRoomLeft, oldRoomText, oldUserLeft, oldUserText, oldPassLeft,oldPassEdit, newPassLeft, newPassEdit, newRoomLeft, commit, cancel, rePassEdit, rePassLeft );
	}

	public void editUserAdapter( final HR_UserInfo userInfo ) {
		// Editing the account that is currently logged in first asks for confirmation. The
		// receiver later reads the editSelf flag to keep the page open after success.
		if ( AppVariablesAction.get().getCurrentUsername().equals( userInfo.getDevName() ) ) {
			//检测到修改的是当前登录用户,弹出弹窗提示
			final AlertDialog dlg = new AlertDialog.Builder( mActivity ).create();
			dlg.show();
			dlg.setCanceledOnTouchOutside(false);
			Window window = dlg.getWindow();
			window.setContentView( R.layout.hr_commit_cancel_dialog );
			WindowManager.LayoutParams lp = window.getAttributes(); 
			int windowWidth = getResources().getDisplayMetrics().widthPixels;
			lp.width = Math.round(windowWidth * 0.9f);
			window.setAttributes(lp); 
			window.setGravity( Gravity.CENTER );
			TextView text = (TextView) window.findViewById( R.id.cc_dialog_text );
			TextView title = (TextView) window.findViewById( R.id.cc_dialog_title );
			text.setVisibility( View.VISIBLE );
			text.setText( R.string.set_user_message_part1 );
			title.setText( R.string.set_user_message_part2 );
			Button commit = (Button) window.findViewById( R.id.cc_dialog_btn_commit );
			commit.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					editBroad( userInfo );
					// Set after the edit dialog opens but before any packet can be sent, because
					// sending waits for the commit click on the same UI thread.
					MyApp.getInstance().setEditSelf( true );
				}
			} );
			Button cancel = (Button) window.findViewById( R.id.cc_dialog_btn_cancel );
			cancel.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			} );
			ttf_3rd( text, title, commit, cancel );
		} else {
			editBroad( userInfo );
		}
	}
	/**
	 * Asks for confirmation, and only the commit button leads to delUser. Cancel and back send
	 * nothing.
	 */
	public void delUserAdapter( final HR_UserInfo userInfo ) {
		final AlertDialog dlg = new AlertDialog.Builder( mActivity ).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView( R.layout.hr_commit_cancel_dialog );
		WindowManager.LayoutParams lp = window.getAttributes(); 
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		lp.width = Math.round(windowWidth * 0.9f);
		window.setAttributes(lp); 
		window.setGravity( Gravity.CENTER );
		
		TextView title = (TextView) window.findViewById( R.id.cc_dialog_title );
		Button commit = (Button) window.findViewById( R.id.cc_dialog_btn_commit );
		commit.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				delUser( userInfo );
			}
		} );
		Button cancel = (Button) window.findViewById( R.id.cc_dialog_btn_cancel );
		cancel.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		} );
		
		ttf_3rd( title, commit, cancel );
	}
	/************************************************************
   	 * FunctionDesc:添加用户，包括：用户名，密码和房间地址 *
   	 ************************************************************/
	private void addUser( String newUserName, String newPassWord, byte floorId, byte roomId ) {
		// Progress starts before the thread so the reply broadcast always finds it running to
		// stop. If no reply arrives, the CREAT_USERINFO code selects the timeout message. opType 1
		// means create.
		gifProgress.startNomal( TimeoutCodeNum.CREAT_USERINFO );
    	
    	UserInfoThread userInfoThread = new UserInfoThread( newUserName, newPassWord, (byte) 1,floorId,roomId );
    	userInfoThread.start();
	}
	
	/************************************************************
   	 * FunctionDesc:编辑用户信息，包括：用户名，密码和房间地址 *
   	 ************************************************************/
	private void editUser( HR_UserInfo userInfo, String oldPassWord, String newUserName, String newPassWord , byte floorId, byte roomId) {
		// The timeout code depends on the target's perm: 2 or 3 use the host-info code and 1 uses
		// the user-info code. Any other perm starts no progress, but the packet is still sent.
		switch ( userInfo.getUserPerm() ) {
			case 2:
			case 3:
				gifProgress.startNomal( TimeoutCodeNum.UPDATE_HOSTINFO );
				break;
				
			case 1:
				gifProgress.startNomal( TimeoutCodeNum.UPDATE_USERINFO );
				break;

			default:
				break;
		}
    	
    	// opType 2 means edit. floorId and roomId are passed as chosen and may later be overridden
    	// with 0xff for perm 2 or 3 targets.
    	UserInfoThread userInfoThread = new UserInfoThread( userInfo, (byte) 2, oldPassWord, newUserName, newPassWord, floorId, roomId );
    	userInfoThread.start();
	}
	/************************************************************
   	 * FunctionDesc:删除用户 *
   	 ************************************************************/
	private void delUser( HR_UserInfo userInfo ) {
		gifProgress.startNomal( TimeoutCodeNum.DEL_USERINFO );
    	
    	// opType 3 means delete. Only the account's index and name go into the packet.
    	UserInfoThread userInfoThread = new UserInfoThread( userInfo, (byte) 3 );
    	userInfoThread.start();
	}
	/**
	 * Packs one request payload off the UI thread and hands it to sentData. Each constructor fills
	 * just the fields its opType reads, and the rest stay null or 0. perm is read from the
	 * activity when run executes, not when the thread is built.
	 */
	private class UserInfoThread extends Thread {
		private byte opType;
		private HR_UserInfo userInfo;
		private String oldPassWord, newUserName, newPassWord;
		private byte newFloorId, newRoomId;
		
		public UserInfoThread( String newUserName, String newPassWord, byte opType, byte newFloorId, byte newRoomId ) {
			this.newUserName = newUserName;
			this.newPassWord = newPassWord;
			this.opType = opType;
			this.newFloorId = newFloorId;
			this.newRoomId = newRoomId;
		}
		
		public UserInfoThread( HR_UserInfo userInfo, byte opType, String oldPassWord, String newUserName, String newPassWord, byte newFloorId, byte newRoomId ) {
			this.userInfo = userInfo;
			this.opType = opType;
			this.oldPassWord = oldPassWord;
			this.newUserName = newUserName;
			this.newPassWord = newPassWord;
			this.newFloorId = newFloorId;
			this.newRoomId = newRoomId;
		}
		
		public UserInfoThread( HR_UserInfo userInfo, byte opType ) {
			this.userInfo = userInfo;
			this.opType = opType;
		}
		
		@Override
		public void run() {
			int index = 0;
			// Buffer is the full TCP data size, and index counts the bytes filled so far. Only the
			// first index bytes are passed to sentData, for example 54 for a create.
			byte[] tData = new byte[ NetConstant.TCP_DATA_LENGTH ];
			switch ( opType ) {
				case 1:
					// Create layout: login perm, opType, user index 0xff, 32-byte name, 16-byte
					// password, 0x01, floor, room.
					tData[ index++ ] = perm;
					tData[ index++ ] = opType;
					//此时操作的是创建用户，要把用户索引置为ｆｆ
					byte[] userId = new byte[userIdLen];
					for ( int i = 0; i < userIdLen; i++ ) {
						userId[ i ] = (byte) 0xff; 
					}
					System.arraycopy( userId, 0, tData, index, userIdLen );
					index += userIdLen;
					
					//用户名和密码
					try {
						byte[] user = new byte[usernameLen];
						byte[] pass = new byte[passwordLen];
						// Names and passwords are encoded as GBK and fitted into the fixed field
						// by AppUtils.getByte. Exactly usernameLen or passwordLen bytes are then
						// copied, so later fields keep their fixed offsets.
						user = AppUtils.getByte( user, newUserName.getBytes( "GBK" ) );
						pass = AppUtils.getByte( pass, newPassWord.getBytes( "GBK" ) );
						System.arraycopy( user, 0, tData, index, usernameLen );
						index += usernameLen;
						System.arraycopy( pass, 0, tData, index, passwordLen );
						index += passwordLen;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					tData[ index++ ] = 0x01;
					tData[ index++ ] = newFloorId;
					tData[ index++ ] = newRoomId;
					// A create goes to the login's host address from AppVariablesAction, while
					// edit and delete use the target account's own host address.
					sentData( AppVariablesAction.get().getHostAddr(), (byte) 0, (byte) 0x10, tData, index );
					break;
				case 2:
				// opType 4 is packed with the same layout as an edit.
				case 4:
					tData[ index++ ] = perm;
					tData[ index++ ] = opType;
					
					// The account index is the first userIdLen bytes of the account's device
					// address.
					System.arraycopy( userInfo.getDevAddr(), 0, tData, index, userIdLen );
					index += userIdLen;
					
					//用户名，密码和房间地址
					try {
						//老用户名和密码
						byte[] user = new byte[usernameLen];
						byte[] pass = new byte[passwordLen];
						// The old name and old password identify the account to change, followed
						// by its current perm.
						user = AppUtils.getByte( user, userInfo.getDevName().getBytes( "GBK" ) );
						pass = AppUtils.getByte( pass, oldPassWord.getBytes( "GBK" ) );
						System.arraycopy( user, 0, tData, index, usernameLen );
						index += usernameLen;
						System.arraycopy( pass, 0, tData, index, passwordLen );
						index += passwordLen;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					tData[ index++ ] = userInfo.getUserPerm();
					try {
						//新用户名和密码
						byte[] newUser = new byte[usernameLen];
						byte[] newPass = new byte[passwordLen];
						newUser = AppUtils.getByte( newUser, newUserName.getBytes( "GBK" ) );
						newPass = AppUtils.getByte( newPass, newPassWord.getBytes( "GBK" ) );
						System.arraycopy( newUser, 0, tData, index, usernameLen );
						index += usernameLen;
						System.arraycopy( newPass, 0, tData, index, passwordLen );
						index += passwordLen;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// After the new name and password come the login's perm and then the floor and
					// room bytes.
					tData[ index++ ] = perm;
					// Accounts with perm 3 or 2 always get floor and room 0xff, whatever the
					// picker holds, which matches the hidden picker in the edit dialog.
					if ( userInfo.getUserPerm() == 3 || userInfo.getUserPerm() == 2 ) {
						tData[ index++ ] = (byte) 0xff;
						tData[ index++ ] = (byte) 0xff;
					} else {
						tData[ index++ ] = newFloorId;
						tData[ index++ ] = newRoomId;
					}
					
					sentData( userInfo.getHostAddr(), (byte) 0, (byte) 0x10, tData, index );
					
					break;
					//delete
				case 3:
					// Delete layout: login perm, opType, account index, 32-byte name, 35 bytes in
					// all. index advances past the name field outside the try.
					tData[ index++ ] = perm;
					tData[ index++ ] = opType;

					System.arraycopy( userInfo.getDevAddr(), 0, tData, index, userIdLen );
					index += userIdLen;
					
					//用户名
					try {
						byte[] user = new byte[usernameLen];
						user = AppUtils.getByte( user, userInfo.getDevName().getBytes( "GBK" ) );
						System.arraycopy( user, 0, tData, index, usernameLen );
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					index += usernameLen;					
					sentData( userInfo.getHostAddr(), (byte) 0, (byte) 0x10, tData, index );
					
					break;
				default:
					break;
			}
		}
	}
	
	
	//按不同权限显示添加用户按钮
	private void permSet() {
		// Called from onCreate and again on each Login broadcast, so the add button follows perm
		// changes while the page is open.
		if ( perm == 3 || perm == 2 ) {
			addUser.setVisibility( View.VISIBLE );
		} else {
			addUser.setVisibility( View.GONE );
		}
	}
	

	/**
	 * Registering here and unregistering in onStop means replies are handled only while the
	 * activity is started.
	 */
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.telvator.intent.broad.Exception" );
		filter.addAction( "com.telvator.intent.broad.UserInfoMana" );
		filter.addAction( "com.telvator.intent.broad.Login" );
		registerReceiver( UserInfoBroadcast, filter );
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// unregisterReceiver throws when the receiver is not registered, and catching it keeps
		// onStop from failing.
		try {
			unregisterReceiver( UserInfoBroadcast );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	/**
	 * Routes three broadcasts. Exception stops the progress for commands -125, -115 and -112 and
	 * shows recvData[0] through exceptionFrame. UserInfoMana reports request results. Login
	 * refreshes perm, master and the add button.
	 */
	private BroadcastReceiver UserInfoBroadcast = new BroadcastReceiver() {
		
		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();
			if ( "com.telvator.intent.broad.Exception".equals( action ) ) {
				byte command = intent.getExtras().getByte( "com.telvator.intent.broad.command" );
				byte[] recvData = intent.getExtras().getByteArray( "com.telvator.intent.broad.recvData" );
				switch ( command ) {
					case -125:
					case -115:
					case -112:
						gifProgress.stop();
						exceptionFrame( mActivity, recvData[0] );
						break;
						
					default:
						break;
				}
			} else if ( "com.telvator.intent.broad.UserInfoMana".equals( action ) ) {
				byte[] recvData = intent.getExtras().getByteArray( "com.telvator.intent.broad.recvData" );
				gifProgress.stop();
				// recvData must hold at least one byte. The last byte is the result (0 success, 1
				// failure) and the first byte is the opType that was sent. For example, {3, ...,
				// 0} is a delete that succeeded.
				switch ( recvData[ recvData.length - 1 ] ) {
					case 0:
						switch ( recvData[ 0 ] ) {
							case 1:
								finish();
								break;
							case 2:
							case 4:
								//修改的不是当前登录用户时才关闭页面
								if ( !MyApp.getInstance().isEditSelf() ) {
									finish();
								}
								break;
							case 3:
								// Bundle.getBoolean gives false when the extra is missing, so
								// without delResult the page stays open.
								boolean delResult = intent.getExtras().getBoolean( "com.telvator.intent.broad.delResult" );
								if ( delResult ) {
									finish();
								}
								break;
		
							default:
								break;
						}
						break;
						
					case 1:
						// A failure only shows a toast. The page and any open dialog stay as they
						// were.
						MyToast.initBy( mActivity ).showFast( R.string.operation_failure );
						break;
						
					default:
						break;
				}
			} else if ( "com.telvator.intent.broad.Login".equals( action ) ) {
				perm = AppVariablesAction.get().getPerm();
				master = AppVariablesAction.get().getMaster();
				// The adapter gets the new perm and master before redrawing, so row controls
				// follow the new login.
				userAdapter.setPerm( perm );
				userAdapter.setMaster( master );
				userAdapter.notifyDataSetChanged();
				permSet();
			}
		}
	};

	/**
	 * Linear scan with exact, case-sensitive equality. It returns true on the first match, and
	 * false for an empty list.
	 */
	private boolean accountAlready( String account ) {
		for ( HR_UserInfo ui : DevInfoAction.get().getUserInfoList() ) {
			if ( account.equals( ui.getDevName() ) ) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
				
			case R.id.set_user_add_new:
				
				// Adding is refused with a warning unless master is 0.
				if ( master == 0 ) {
					final AlertDialog dlg = new AlertDialog.Builder( mActivity ).create();
					dlg.show();
					dlg.setCanceledOnTouchOutside(false);
					Window window = dlg.getWindow();
					window.setContentView( R.layout.hr_set_user_dialog );
					WindowManager.LayoutParams lp = window.getAttributes(); 
					int windowWidth = getResources().getDisplayMetrics().widthPixels;
					lp.width = Math.round(windowWidth * 0.9f);
					window.setAttributes(lp); 
					window.setGravity( Gravity.CENTER );
					window.clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
					
					TextView topName = (TextView) window.findViewById( R.id.user_dialog_top );
					TextView newUserLeft = (TextView) window.findViewById( R.id.dialog_user_new_name_left );
					final EditText newUserEdit = (EditText) window.findViewById( R.id.dialog_user_new_name );
					TextView newPassLeft = (TextView) window.findViewById( R.id.dialog_user_new_pass_left );
					final EditText newPassEdit = (EditText) window.findViewById( R.id.dialog_user_new_pass );
					newUserEdit.setHint( R.string.set_user_text_new_user );
					TextView newRoomLeft = (TextView) window.findViewById( R.id.dialog_user_new_room_left );
					final RelativeLayout newRoomLayout = (RelativeLayout) window.findViewById( R.id.dialog_user_new_room_spinner );
					final ImageView newRoomImg = (ImageView) window.findViewById( R.id.dialog_user_new_room_spinner_img );
					final TextView newRoomText = (TextView) window.findViewById( R.id.dialog_user_new_room_spinner_text );

					// Same reset as the edit dialog: both pickers at "all" and both ids at 0xff,
					// so a previous dialog's choice never carries over.
					leftSelect = 0;
					rightSelect = 0;
					floorId = (byte) 0xff;
					roomId = (byte) 0xff;
					final LinearLayout layoutInflater = (LinearLayout) LayoutInflater.from( window.getContext() ).inflate( R.layout.hr_install_spinner_dropdown, (LinearLayout) findViewById( R.id.install_spinner_root ) );
					final ListView leftListView = (ListView) layoutInflater.findViewById( R.id.install_spinner_left );
					final ListView rightListView = (ListView) layoutInflater.findViewById( R.id.install_spinner_right );
					
					
				    //获取楼层列表数据
					ArrayList<HR_FloorInfo> floorList = new ArrayList<HR_FloorInfo>();
					byte[] devAddr = new byte[4]; 
			    	devAddr[0] = -1;
			    	String allFloorName = getString( R.string.set_user_new_room_all_floor );
			    	ArrayList< HRCum_RoomInFloor > list = new ArrayList<HRCum_RoomInFloor>();
			    	// Same synthetic "all floors" entry as in the edit dialog. Its first address
			    	// byte is -1, giving floorId 0xff.
			    	floorList.add( new HR_FloorInfo( devAddr, (byte) -7, devAddr, allFloorName, 0, list ) );
				    floorList.addAll( DevInfoAction.get().getFloorInfoList() );
				    final FloorInfoLeftListAdapter leftAdapter = new FloorInfoLeftListAdapter( mActivity, floorList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt );
				    
				    leftListView.setAdapter( leftAdapter );
				    
				    //获取房间列表数据
				    final ArrayList< HRCum_RoomInFloor > roomList = new ArrayList<HRCum_RoomInFloor>();
				    byte[] roomAddr = new byte[ 2 ];
				    roomAddr[0] = -1;
				    String allRoomName = getString( R.string.set_user_new_room_all_room );
				    roomList.add( new HRCum_RoomInFloor( roomAddr, allRoomName ) );
				    roomList.addAll( floorList.get( 0 ).getRoomInFloors() );
				    
				    final FloorInfoRightListAdapter rightAdapter = new FloorInfoRightListAdapter( mActivity, roomList, R.layout.hr_install_spinner_items, R.id.install_spinner_items_txt );
				    rightListView.setAdapter( rightAdapter );
				    
			        String floorName = String.valueOf( leftAdapter.getFloorName( leftSelect ) );
			        newRoomText.setText( new StringBuilder().append( floorName ).append( "  \u250a  " ).append( rightAdapter.getRoomName( rightSelect ) ).toString() );
					
					newRoomLayout.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							newRoomImg.setSelected( true );
							
							roomPopup( newRoomLayout, newRoomText, newRoomImg, layoutInflater,
									   leftListView, rightListView, leftAdapter, rightAdapter, roomList);

						}
					} );
					Button commit = (Button) window.findViewById( R.id.dialog_user_btn_commit );
					commit.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String newUserName = newUserEdit.getText().toString();
							String newPassWord = newPassEdit.getText().toString();
							// Checks run in order: username format, password format, then
							// duplicate name. The dialog closes only when all pass, just before
							// addUser sends the current floorId and roomId.
							if ( CheckInputContent.checkUsername( newUserName ) ) {
								if ( CheckInputContent.checkPassword( newPassWord ) ) {
									if ( accountAlready( newUserName ) ) {
										MyToast.initBy( mActivity ).showShort( R.string.username_already_exists );
									} else {
										dlg.dismiss();
										addUser( newUserName, newPassWord, floorId, roomId );
									}
								} else {
									MyToast.initBy( mActivity ).showShort( R.string.password_input_check );
								}
							} else {
								MyToast.initBy( mActivity ).showShort( R.string.username_input_check );
							}
						}
					} );
					Button cancel = (Button) window.findViewById( R.id.dialog_user_btn_cancel );
					cancel.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					} );
					
					ttf_3rd( topName, newUserLeft, newUserEdit, newPassLeft, newPassEdit, newRoomLeft, newRoomText, commit, cancel );
					
				} else {
					MyToast.initBy( mActivity ).showShort( R.string.set_add_userinfo_warning );
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a new PopupWindow on every opening around the reused content layout. It re-sets both
	 * lists' item listeners so they close this popup rather than an earlier one. Floor picks
	 * update floorId and reset the room, and room picks update roomId and close.
	 */
	private void roomPopup(final RelativeLayout spinnerLayout, final TextView spinnerText, final ImageView spinnerImg,
						   final LinearLayout layoutInflater, final ListView leftListView, final ListView rightListView,
						   final FloorInfoLeftListAdapter leftAdapter, final FloorInfoRightListAdapter rightAdapter,
						   final ArrayList< HRCum_RoomInFloor > roomList) {
		
		
		final PopupWindow roomInsPopupWindow = new PopupWindow( spinnerLayout );
		roomInsPopupWindow.setWidth( spinnerLayout.getWidth() );
		int maxCount = 4;
		// Room for four rows: the dimension plus one, truncated, times four. A 40.5 px dimension
		// gives (int) 41.5 = 41, so the popup is 164 px tall.
		roomInsPopupWindow.setHeight( ( (int) ( getResources().getDimension( R.dimen.height_15_200 ) + 1 ) ) * maxCount );
		// A background drawable, even one with no bitmap, is what lets outside touches dismiss the
		// popup. Focusable also lets the back key close it.
		roomInsPopupWindow.setBackgroundDrawable( new BitmapDrawable( getResources(), (Bitmap)null ) );
		roomInsPopupWindow.setOutsideTouchable( true );
		roomInsPopupWindow.setFocusable( true );
		roomInsPopupWindow.setContentView( layoutInflater );
		roomInsPopupWindow.showAsDropDown( spinnerLayout, 0, 1 );
		roomInsPopupWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				spinnerImg.setSelected( false );
			}
		} );
		
		leftListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
				
				leftSelect = arg2;
				
				// The first address byte becomes floorId. Position 0, the "all floors" entry,
				// gives -1, which is 0xff.
				floorId = leftAdapter.getItem( arg2 ).getDevAddr()[ 0 ];
				// roomList is the same object the right adapter holds, so refilling it in place
				// and notifying shows the new floor's rooms without a new adapter.
				roomList.clear();
				byte[] roomAddr = new byte[ 2 ];
				roomAddr[ 0 ] = -1;
				String allRoomName = getString( R.string.set_user_new_room_all_room );
				roomList.add( new HRCum_RoomInFloor( roomAddr, allRoomName ) );
				roomList.addAll( leftAdapter.getList().get( arg2 ).getRoomInFloors() );
				
				rightAdapter.notifyDataSetChanged();
				
				// A floor change resets the room to the "all rooms" entry and 0xff, and the popup
				// stays open for a room pick.
				rightSelect = 0;
				roomId = (byte) 0xff;
				spinnerText.setText( new StringBuilder().append( String.valueOf( leftAdapter.getFloorName( leftSelect ) ) ).append( "  \u250a  " ).append( rightAdapter.getRoomName( rightSelect ) ).toString() );
			}
		} );
		
		rightListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
				
				rightSelect = arg2;
				
				// The "all rooms" entry's first id byte is -1, so picking it sets roomId to 0xff.
				roomId = rightAdapter.getItem( arg2 ).getRoomId()[ 0 ];
				
				// The label changes when a room is picked. Picking a floor alone shows that floor
				// with all rooms.
				spinnerText.setText( new StringBuilder().append( String.valueOf( leftAdapter.getFloorName( leftSelect ) ) ).append( "  \u250a  " ).append( rightAdapter.getRoomName( arg2 ) ).toString() );
				
				roomInsPopupWindow.dismiss();
			}
		} );
	}

	@Override
	public void onGifProStart( int timeoutCode ) {
		MyPrint.out.println( "timeoutCode: " + timeoutCode );
	}

	/**
	 * Looks up the message for the code given to startNomal in TimeoutCodeNum's table and shows it
	 * as a toast.
	 */
	@Override
	public void onGifProTimeout( int timeoutCode ) {
		MyToast.initBy( mActivity ).showShort( TimeoutCodeNum.get().hashtable.get( Integer.valueOf( timeoutCode ) ) );
	}
	@Override
	public void onGifProCancel( int timeoutCode ) {
		MyPrint.out.println( "timeoutCode: " + timeoutCode );
	}
}
