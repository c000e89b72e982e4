/*
 * Shared helpers for fragments. sentData packs a frame into a broadcast limited to this app's
 * package, exceptionFrame shows one fixed toast, and the ttf methods apply the shared typefaces.
 * The listener methods do nothing and the long-click ones return false, so subclasses override
 * only the events they use.
 */
package com.telvator.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.TTFUtil;

/**
 * 碎片基类：与BaseActivity相同的帧下发、异常提示与字体设置，以及默认的点击监听
 */
public class BaseFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * recvCode is not read; every error code shows the same message.
	 */
	public void exceptionFrame(Activity activity, byte recvCode) {
		MyToast.initBy(activity).showShort(activity.getString(R.string.host_return_error_code));
	}

	/**
	 * 通用帧下发函数
	 */
	public void sentData(byte[] hostAddr, byte frameSn, byte command, byte[] tData, int dataLen) {
		Intent intentSend = new Intent("com.telvator.intent.broad.SendDataFrame");
		intentSend.putExtra("com.telvator.intent.broad.hostAddr", hostAddr);
		intentSend.putExtra("com.telvator.intent.broad.frameSn", frameSn);
		intentSend.putExtra("com.telvator.intent.broad.command", command);
		intentSend.putExtra("com.telvator.intent.broad.tData", tData);
		intentSend.putExtra("com.telvator.intent.broad.dataLen", dataLen);
		// pType is always 0 for frames sent from a fragment.
		intentSend.putExtra("com.telvator.intent.broad.pType", 0);
		// getActivity() must be non-null here, so the fragment has to be attached when sending.
		intentSend.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(intentSend);
	}

	/**
	 * Each view gets the same typeface object; a null tf_1st resets them to the default.
	 */
	public void ttf_1st(TextView... array) {
		for (TextView v : array)
			v.setTypeface(TTFUtil.tf_1st);
	}

	public void ttf_2nd(TextView... array) {
		for (TextView v : array)
			v.setTypeface(TTFUtil.tf_2nd);
	}

	public void ttf_3rd(TextView... array) {
		for (TextView v : array)
			v.setTypeface(TTFUtil.tf_3rd);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
