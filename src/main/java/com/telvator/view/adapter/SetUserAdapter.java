/*
 * Lists users with their name and a role label, and offers edit and delete icons depending on the
 * viewing user's perm byte. For an admin viewer (0x02 or 0x03) every row shows edit, and delete is
 * hidden on the row whose name matches the logged-in username. For any other viewer both icons are
 * hidden and that user's own row is drawn bold. The delete and edit handlers check master when
 * tapped, and delete also refuses a user whose two-byte address is zero.
 */
package com.telvator.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.bean.device.HR_UserInfo;
import com.telvator.view.activity.SetUserActivity;

import java.util.ArrayList;

public class SetUserAdapter extends BaseAdapter {
	private SetUserActivity activity;
	private ArrayList<HR_UserInfo> list;
	/**
	 * Role code of the viewing user, which chooses between the admin layout of icons and the
	 * read-only one.
	 */
	private byte perm;
	/**
	 * Read at tap time: 0x00 lets edit and delete go ahead, any other value shows the user-info
	 * warning toast.
	 */
	private int master;
	
	public SetUserAdapter(SetUserActivity activity,
							ArrayList<HR_UserInfo> list, byte perm, int master) {
		super();
		this.activity = activity;
		this.list = list;
		this.perm = perm;
		this.master = master;
	}


	public void setPerm(byte perm) {
		this.perm = perm;
	}
	
	public void setMaster(int master) {
		this.master = master;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isNull ;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.hr_my_list_items_set_user, parent, false);
			isNull = true;
		} else {
			isNull = false;
		}
		
		final int i = position;
		
		ViewHolder mViewHolder = ViewHolder.get(convertView, isNull);
		final TextView txt = mViewHolder.getView(R.id.my_set_user_list_txt);
		final TextView perm_name = mViewHolder.getView(R.id.my_set_user_list_perm);
		ImageView img1 = mViewHolder.getView(R.id.my_set_user_list_img_edit);
		ImageView img2 = mViewHolder.getView(R.id.my_set_user_list_img_del);
		
		//按钮效果
		img1.setImageResource(R.drawable.set_edit_selector);
		img2.setImageResource(R.drawable.set_del_selector);

		txt.setText(list.get(position).getDevName());
		
		//焦点处理
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txt.setSelected(true);
			}
		});

		perm_name.setVisibility(View.VISIBLE);
		// The row user's role picks the label: 0x01 ordinary, 0x02 admin, 0x03 super admin; any
		// other value leaves the label text as it was.
		switch (list.get(i).getUserPerm()) {
		case 0x01:
			perm_name.setText(R.string.perm_name_ordinary);
			break;
		case 0x02:
			perm_name.setText(R.string.perm_name_admin);
			break;
		case 0x03:
			perm_name.setText(R.string.perm_name_super_admin);
			break;
		default:
			break;
		}
		//判断只读模式
		switch (perm) {
		case 0x03:
		case 0x02://管理/主用户
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			// Rows are matched to the logged-in user by name, so two users with the same name
			// would both count as the current user.
			if(AppVariablesAction.get().getCurrentUsername().equals(list.get(position).getDevName())){
				//自己
				img2.setVisibility(View.GONE);
			}else{
				// The delete handler is set only on rows of other users, because the current
				// user's own delete icon is hidden.
				delUser(img2, i);
			}
			editUser(img1,i);
			break;
		default:
			// Read-only viewers never get edit or delete, and bold text only marks which row is
			// their own.
			if(AppVariablesAction.get().getCurrentUsername().equals(list.get(position).getDevName())){
				//自己
				img1.setVisibility(View.GONE);
				txt.getPaint().setFakeBoldText(true);
				perm_name.getPaint().setFakeBoldText(true);
			}else{
				img1.setVisibility(View.GONE);
				txt.getPaint().setFakeBoldText(false);
				perm_name.getPaint().setFakeBoldText(false);
			}
			
			img2.setVisibility(View.GONE);
			break;
		}
		
		return convertView;
	}
	
	private void delUser(ImageView del,final int i){
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (master) {
				case 0x00:
					byte[] devAddr = list.get(i).getDevAddr();
					// The address is read low byte first, for example bytes {0x05, 0x01} give 5 |
					// 256 = 261. The result is zero only when both bytes are zero, and devAddr
					// must hold at least two bytes.
					int addr = devAddr[0] | (devAddr[1] << 8);
					if(addr == 0){
						// A zero address is refused with a toast; the break leaves the switch, so
						// the activity is not called.
						MyToast.initBy(activity).showFast(R.string.hostuser_del_not_allow);
						break;
					}
					activity.delUserAdapter(list.get(i));
					break;
				default:
					MyToast.initBy(activity).showShort(R.string.set_add_userinfo_warning);
					break;
				}
			}
		});
	}

	/**
	 * Wires the edit icon; at tap time master 0x00 passes the user to the activity, and any other
	 * value only shows the warning toast.
	 */
	private void editUser(ImageView edit,final int i){
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (master) {
				case 0x00:
					activity.editUserAdapter(list.get(i));
					break;
					default:
						MyToast.initBy(activity).showShort(R.string.set_add_userinfo_warning);
						break;
				}
			}
		});
	}

}
