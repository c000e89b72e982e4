/*
 * Supplies rows for the login screen's autocomplete list of saved logins. Each row shows a
 * permission label, the username and an icon that opens a confirm dialog. Confirming removes that
 * entry from the list the adapter was built with, then calls notifyDataSetChanged so the list
 * redraws. The list is held by reference, so getAllItems and getSaveList hand back that same list,
 * including any deletions.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.bean.LoginData;

import java.util.ArrayList;

/**
 * 用于登录界面Edit输入框自动补全的列表适配器
 *
 */

public class LoginDataAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Same list instance the caller passed in; deletions made from the dialog change it for every
	 * holder of the reference.
	 */
	private ArrayList<LoginData> AutoCompleteList;
	
	public LoginDataAdapter(Activity activity,ArrayList<LoginData> AutoCompleteList) {
		this.activity = activity;
		this.AutoCompleteList = AutoCompleteList;
	}

	@Override
	public int getCount() {
		return AutoCompleteList.size();
	}

	@Override
	public LoginData getItem(int position) {
		return AutoCompleteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		
		/* 初始化ListView的item */
		View linearLayout;
		// True only when the row was inflated in this call; it is passed to ViewHolder.get
		// together with the row.
		boolean isNull;

		if(view == null){
			linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.hr_my_autocomplete_item, parent, false);
			isNull = true;
		}else{
			linearLayout = view;
			isNull = false;
		}
		
		final ViewHolder mViewHolder = ViewHolder.get(linearLayout, isNull);
		
		TextView perm =  (TextView) mViewHolder.getView(R.id.my_autocomplete_perm);
		TextView tv = (TextView)mViewHolder.getView(R.id.my_autocomplete_txt);
		ImageView iv = (ImageView)mViewHolder.getView(R.id.my_autocomplete_img);

		// Perm values other than 1, 2 or 3 leave the label as it was, so a reused row can keep the
		// previous row's text.
		switch(AutoCompleteList.get(position).getPerm()){
		case 1:perm.setText(R.string.ico_ordinary);break;
		case 2:perm.setText(R.string.ico_admin);break;
		case 3:perm.setText(R.string.ico_super);break;
		}
		tv.setText(AutoCompleteList.get(position).getUsername());
		// A new listener is set on every bind, and position is final, so the dialog deletes the
		// row that was bound here.
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/* 初始化AlertDialog */
				final AlertDialog dlg = new AlertDialog.Builder(activity).create();
				dlg.show();
				dlg.setCanceledOnTouchOutside(false);
				Window window = dlg.getWindow();
				window.setContentView(R.layout.hr_commit_cancel_dialog);
				WindowManager.LayoutParams lp =  window.getAttributes();	    //获取对话框当前的参数值
				// For example, a screen 1080 pixels wide gives Math.round(972.0f) = 972 pixels.
				lp.width = Math.round( activity.getResources().getDisplayMetrics().widthPixels * 0.9f); 	//宽度为屏幕宽度的90%
				window.setAttributes(lp);
				window.setGravity( Gravity.CENTER);
				
				/* 确定按钮监听 */
				Button commit = (Button) window.findViewById(R.id.cc_dialog_btn_commit);
				commit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						/* 移除数据并更新列表 */
						dlg.dismiss();
						// The dialog is dismissed first, then the entry is removed by the captured
						// index; notifyDataSetChanged rebinds the rows so later entries move up
						// one position.
						AutoCompleteList.remove(position);
						notifyDataSetChanged();
						
					}
				});
				
				/* 取消监听 */
				Button cancel = (Button) window.findViewById(R.id.cc_dialog_btn_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						dlg.dismiss();
					
					}
				});
				
				
			}
		});

		
		return linearLayout;
		
	}

	
	/**
	 * 返回adapter的数据
	 * @return
	 */
	public ArrayList<LoginData> getAllItems() {
		return AutoCompleteList;
	}

	/**
	 * 返回当前展示的条数
	 * @return
	 */
	public int getShowNum(){
		// Unlike getCount, this method accepts a null list and counts it as zero.
		if(AutoCompleteList == null){
			return 0;
		}else{
			return AutoCompleteList.size();
		}
	}
	/**
	 * 返回保存列表
	 * @return
	 */
	public ArrayList<LoginData> getSaveList() {
		return AutoCompleteList;
	}

}
