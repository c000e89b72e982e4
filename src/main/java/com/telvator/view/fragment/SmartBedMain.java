/*
 * Base for the smart-bed control pages: it holds the bed device and a progress indicator that its
 * subclasses share. Subclasses build byte payloads and pass them to sendData, which starts a short
 * timed progress and then hands the bytes to sentData. Replies come back through hostResult, which
 * subclasses extend. Here it handles only the exception broadcast. The layout id and the bed are
 * read from the arguments in onCreate, and onCreateView creates gifProgress, so it must run before
 * sendData or hostResult.
 */
package com.telvator.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.model.constant.TimeoutCodeNum;
import com.lidroid.xutils.ViewUtils;

public class SmartBedMain extends BaseFragment implements View.OnLongClickListener, MyGifProgress.OnGifProListener{
	
	/**
	 * Argument keys under which each subclass's newInstance stores the layout resource id and the
	 * serialized bed; onCreate reads both back.
	 */
	protected final static String RES_ID = "Res_Id";
	protected final static String SMART_BED = "Smart_Bed";
	protected HR_SmartBed smartBed;
	protected MyGifProgress gifProgress;
	
	private int resId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			resId = getArguments().getInt(RES_ID);
			// A page the fragment manager restores after a rotation gets its bed back from here.
			smartBed = (HR_SmartBed) getArguments().getSerializable(SMART_BED);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout comes from the RES_ID argument, and ViewUtils.inject then fills the
		// subclass's @ViewInject fields from it, so those fields are usable only after this call.
		View view = inflater.inflate(resId, container, false);
		ViewUtils.inject(this, view);
		
		gifProgress = MyGifProgress.from(getActivity());
		gifProgress.setCancelable(true);
		// The fragment itself receives start, timeout and cancel events from the progress.
		gifProgress.setGifProgressListener(this);
		return view;
	}
	
	public void sendData(byte[] hostAddr, byte[] tData, int dataLen) {
		// The progress starts with the bed-control timeout code before the send, so a reply that
		// never arrives ends in onGifProTimeout with that code.
		gifProgress.startShort(TimeoutCodeNum.SMARTBED_CTRL);
		sentData(hostAddr, (byte)0, (byte)48, tData, dataLen);
	}
	
	public void hostResult(Context context, Intent intent) {
		if ("com.telvator.intent.broad.Exception".equals(intent.getAction())) {
			byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
			byte[] recvData = intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
			// Only command 0xB0 is handled: it stops the progress and passes the first received
			// byte to exceptionFrame. Any other command is ignored.
			switch (command) {
			case (byte)0xB0:
				gifProgress.stop();
				exceptionFrame(getActivity(), recvData[0]);
				break;
			}
		}
	}
	
	@Override
	public void onGifProStart(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
	
	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The timeout code is looked up in the TimeoutCodeNum table, and the matching text is
		// shown as a short toast.
		MyToast.initBy(getActivity()).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}
	
	@Override
	public void onGifProCancel(int timeoutCode) {
		MyPrint.out.println("timeoutCode: " + timeoutCode);
	}
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	public void OnClick(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
	
	public void OnLongClick(View... views) {
		for (View view : views) {
			view.setOnLongClickListener(this);
		}
	}
}
