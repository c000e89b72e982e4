/*
 * Fills a management list whose row layout and image and text view ids are given to the
 * constructor, so one adapter can serve different layouts. An add-button item shows the apply
 * image for -1 and its own name. Any other item takes its icon and label from the bean on the
 * GridItem that matches its device type. Relay rows show a lit bulb when their two-bit slot in the
 * effective-relay mask is 1. Scene panels choose an icon by counting the key slots whose two-bit
 * field is 0.
 */
package com.telvator.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.model.action.ImgAction;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.bean.device.HR_Task;

import java.util.ArrayList;

/**
 * 管理列表的适配器
 *
 */
public class ManageAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<GridItem> list;
	/**
	 * Resource ids that must exist in the inflated layout; getView looks them up on each row.
	 */
	private int layoutID;
	private int imageId;
	private int txtId;
	
	public ManageAdapter(Activity activity,ArrayList<GridItem> list,int layoutID,int imageId,int txtId){
		this.activity = activity;
		this.list = list;
		this.layoutID = layoutID;
		this.imageId = imageId;
		this.txtId = txtId;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return ((list != null)? list.size():0);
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
	public View getView(int position, View view, ViewGroup parent) {
		
		/* 初始化ListView的item */
		View linearLayout;
		boolean isNull;

		if(view == null){
			linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					layoutID, parent, false);
			isNull = true;
		}else{
			linearLayout = view;
			isNull = false;
		}
		
		final ViewHolder mViewHolder = ViewHolder.get(linearLayout, isNull);
		ImageView iv = (ImageView) mViewHolder.getView(imageId);
		TextView tv = (TextView) mViewHolder.getView(txtId);
		tv.setSingleLine(true);

		int j;
		GridItem item = list.get(position);
		if(item.isAddBtn()){
			iv.setImageResource(ImgAction.getApplyImg((byte)-1));
			// Clears any background that a reused lit-bulb row left behind; every branch below
			// does the same except the lit-bulb case.
			iv.setBackgroundResource(0);
			tv.setText(item.getAddBtnName());
		}else{
			// Types not listed here leave a reused row's image and text unchanged.
			switch(item.getDevType()){
				case -6:
					HR_ApplyDev ad = item.getApplyDev();
					iv.setImageResource(ImgAction.getApplyImg(ad.getElecType()));
					iv.setBackgroundResource(0);
					tv.setText(ad.getDevName());
					break;
				case 5:
				case 8:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 21:
					HR_BaseInfoDevice bid = item.getBaseInfoDevice();
					iv.setImageResource(ImgAction.getDevImg(bid.getDevType()));
					iv.setBackgroundResource(0);
					tv.setText(bid.getDevName());
					break;
				case 1:
				case 3:
				case 4:
				case 20:
					HR_RelayBase rb = item.getRelayBase();
					HRCum_RelayStatus rs = item.getRelayStatus();
					// Each relay has a two-bit field starting at bit relaySeq*2. Example: relaySeq
					// 2 shifts by 4, and an effRelay of 0x10 gives (0x10 >> 4) & 0x03 = 1, which
					// is the lit-bulb case.
					j = (rb.getEffRelay() >> (rs.getRelaySeq() * 2)) & 0x03;
					switch(j){
					case 1:
						// The image is cleared so only the lit background drawable shows.
						iv.setImageDrawable(null);
						iv.setBackgroundResource(R.drawable.ico_device_bulb_click);
						break;
					default:
						iv.setImageResource(R.drawable.ico_device_bulb);
						iv.setBackgroundResource(0);
						break;
					}
					tv.setText(item.getRelayStatus().getElecName());
					break;
				case 2:
					// Type 2 expects the base info object to be a scene panel; the cast throws
					// otherwise.
					HR_ScenePanel sp = (HR_ScenePanel)item.getBaseInfoDevice();
					byte mEffKey = sp.getEffKey();
					int effectiveKeys = 0;
					// Counts how many of the four two-bit fields equal 0. Example: effKey 0x0C has
					// fields 0, 3, 0, 0 from the low bits up, which gives 3. Masking with 0x03
					// keeps each field correct even when the byte is negative.
					for(int i=0; i<4; i++){
						if(((mEffKey >> (i*2)) & 0x03) == 0){
							effectiveKeys ++;
						}
					}
					iv.setImageResource(ImgAction.getScenePanelImg(effectiveKeys));
					iv.setBackgroundResource(0);
					tv.setText(sp.getDevName());
					// Only this case switches to multi-line text; every row is first reset to
					// single-line above.
					tv.setSingleLine(false);
					break;
				case -3:
					HR_Scene s = item.getScene();
					iv.setImageResource(ImgAction.getSceneImg(s.getImgId()));
					iv.setBackgroundResource(0);
					tv.setText(s.getDevName());
					break;
				case -4:
					HR_Task t = item.getTask();
					iv.setImageResource(ImgAction.getTaskImg(t.getImgId()));
					iv.setBackgroundResource(0);
					tv.setText(t.getDevName());
					break;
			}
		}

		return linearLayout;
	}
	
	public ArrayList<GridItem> getList(){
		return list;
	}

}
