/*
 * Lets the user pick a code-library brand and model for an appliance, send trial key presses with
 * that model, and then commit it. onCreate loads one category of code libraries and its brand
 * list, and preselects a brand and model, either from the appliance's first stored IR-study status
 * or at index 0. The popups and the previous/next arrows change matchTypeSelectId (brand) and
 * matchTypeSelectId1 (model within matchTypeList). The test and commit buttons start a progress
 * dialog and a background thread that builds a frame and hands it to sentData. Replies arrive as
 * broadcasts to IRStudyBroadcast, which is registered in onStart and unregistered in onStop; it
 * stops the progress and shows the outcome.
 */
package com.telvator.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.MyGifProgress;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevName;
import com.telvator.model.action.IRCodeLibAction;
import com.telvator.model.bean.IRCodeLibMatchItem;
import com.telvator.model.bean.device.HRCum_IRStudyStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.ircodelib.CodeLib;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.adapter.IRCodeLibMatchLeftAdapter;
import com.telvator.view.adapter.IRCodeLibMatchRightAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;

public class AirSetActivity extends BaseActivity implements MyGifProgress.OnGifProListener {
	private AirSetActivity mActivity = this;
	@ViewInject(R.id.top_back) private LinearLayout back;//返回按键背景
	@ViewInject(R.id.top_back_text) private TextView backText;
	@ViewInject(R.id.top_title) private TextView title;
	@ViewInject(R.id.irset_match_codelib_type_spinner) private RelativeLayout typeLayout;//类别选择
	@ViewInject(R.id.irset_match_codelib_type_left) private TextView typeLeft;
	@ViewInject(R.id.irset_match_codelib_type_spinner_text) private TextView typeTxt;
	@ViewInject(R.id.irset_match_codelib_type_spinner_img) private ImageView typeImg;
	private LinearLayout typeSpinnerLayout;
	private ListView typeListView;
	private PopupWindow typePopWin;
	@ViewInject(R.id.irset_match_codelib_brand_spinner) private RelativeLayout brandLayout;//品牌选择
	@ViewInject(R.id.irset_match_codelib_brand_left) private TextView brandLeft;
	@ViewInject(R.id.irset_match_codelib_brand_spinner_text) private TextView brandTxt;
	@ViewInject(R.id.irset_match_codelib_brand_spinner_img) private ImageView brandImg;
	private LinearLayout brandSpinnerLayout;
	private ListView brandListView;
	private PopupWindow brandPopWin;
	@ViewInject(R.id.irset_match_codelib_match_left) private TextView matchLeft;
	@ViewInject(R.id.irset_match_codelib_match_type) private TextView matchTypeTxt;
	@ViewInject(R.id.irset_match_codelib_last) private ImageView lastImg;//上一个（匹配类型）
	@ViewInject(R.id.irset_match_codelib_next) private ImageView nextImg;//下一个（匹配类型）
	@ViewInject(R.id.irset_match_codelib_test_title) private TextView testtitle;
	@ViewInject(R.id.irset_match_codelib_test_on) private ImageView testOnImg;//测试开
	@ViewInject(R.id.irset_match_codelib_test_cooling) private Button testCool;//测试制冷
	@ViewInject(R.id.irset_match_codelib_test_tempnum) private Button testTempnum;//温度加
	@ViewInject(R.id.irset_match_codelib_commit) private Button commit;//匹配完成
	@ViewInject(R.id.irset_match_codelib_cancel) private Button cannel;//取消
	private MyGifProgress gifProgress;
	private HR_ApplyDev applyDev;//设备属性
	private byte perm;//权限
	/**
	 * Number of device-address bytes copied from getDevAddr into every outgoing frame.
	 */
	private int applyIdLen = 2;
	/**
	 * Width in bytes of an encoded model number; findSelectedId and both frame builders use it to
	 * write the number big-endian, so their byte arrays can be compared with the stored study
	 * status.
	 */
	private int libDevModelLen = 2;
	private ArrayList<IRCodeLibMatchItem> typeList = new ArrayList<IRCodeLibMatchItem>();
	private IRCodeLibMatchLeftAdapter typeAdapter;
	private ArrayList<CodeLib> brandList = new ArrayList<CodeLib>();
	private IRCodeLibMatchRightAdapter brandAdapter;
	/**
	 * Index into brandList of the brand whose models are currently loaded in matchTypeList.
	 */
	private int matchTypeSelectId = 0;
	/**
	 * Index into matchTypeList of the current model; the arrows keep it within 0..size-1, and the
	 * test and commit threads encode the entry at this index.
	 */
	private int matchTypeSelectId1;
	private ArrayList<String> matchTypeList = new ArrayList<String>();//匹配大类
	private int[] isSelectedId;
	private String s;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_activity_air_set);
		perm = AppVariablesAction.get().getPerm();
		Intent getIntent = getIntent();
		// The launching activity must put the HR_ApplyDev under this key; with no extras at all,
		// getExtras() returns null and onCreate fails here.
		applyDev = (HR_ApplyDev)getIntent.getExtras().getSerializable("com.telvator.intent.activity.HR_ApplyDev");//接收上一个Acitvity的ApplyDev对象
		findView();
		ttf_1st(backText,title);
		ttf_2nd(typeLeft,typeTxt,brandLeft,brandTxt,matchLeft,matchTypeTxt,testtitle,testCool,testTempnum,commit,cannel);
		
		//类别选择
		typeList.clear();
		typeList.addAll(getAirCodeLibMatchList());
		typeAdapter = new IRCodeLibMatchLeftAdapter(mActivity,typeList,R.layout.hr_myspinner_dropdown_items,R.id.myspinner_dropdown_items_txt);
		// Index 0 always exists because getAirCodeLibMatchList returns exactly one category.
		typeTxt.setText(typeAdapter.getItem(0).getElecName());
		//品牌选择
		brandList.clear();
		// The brand list comes from that single category, so it must hold at least one code
		// library for the index lookups below.
		brandList.addAll(typeAdapter.getList().get(0).getCodeLibs());
		brandAdapter = new IRCodeLibMatchRightAdapter(mActivity,brandList,R.layout.hr_myspinner_dropdown_items,R.id.myspinner_dropdown_items_txt);
		viewOnClick(back,typeLayout,brandLayout,matchTypeTxt,lastImg,nextImg,testCool,testOnImg,testTempnum,commit,cannel);
		//根据匹配结果 来获取品牌和类型的ID
		if(applyDev.getIrStudyStatus().size() == 0){
			isSelectedId = new int[2];//int[0] = brandID ; int[1] = matchID
		}else{
			byte[] mbyte = applyDev.getIrStudyStatus().get(0).getLibDevModel();
			// Only the first study status is consulted; its two-byte model is searched for among
			// all brands' model lists.
			isSelectedId = findSelectedId(mbyte);
		}
		matchTypeSelectId = isSelectedId[0];
		matchTypeSelectId1 = isSelectedId[1];
		matchTypeList.clear();
		// matchTypeList must be refilled from the chosen brand before the label is built, because
		// the arrows and the test threads index into it.
		matchTypeList.addAll(brandAdapter.getList().get(matchTypeSelectId).getBrandType());
		brandTxt.setText(brandAdapter.getItem(matchTypeSelectId).getBrandName());
		matchTypeTxt.setText(brandTxt.getText().toString()+"  "+brandList.get(matchTypeSelectId).getBrandType().get(matchTypeSelectId1));
	}
	
	/** 找到匹配结果匹配的品牌和类型，并在控件上显示  */
	private int[] findSelectedId(byte[] matchNum){
		// One buffer is reused for every candidate model; it is overwritten in full before each
		// comparison.
		byte[] mlibDevModel = new byte[libDevModelLen];
		int temp;
		for(int position = 0 ; position < brandList.size() ; position++){
			for(int position1 = 0 ; position1 < brandList.get(position).getBrandType().size() ; position1++){
				// Each model entry is parsed as a decimal integer; a non-numeric entry throws
				// NumberFormatException and aborts onCreate.
				int typeLib = Integer.parseInt(brandList.get(position).getBrandType().get(position1));
				for(int k = 0 ; k < libDevModelLen ; k++){
					// Worked example: 300 is 0x012C; k=0 puts 0x2C at index 1 and k=1 puts 0x01 at
					// index 0, giving {0x01,0x2C}. Bits above the low 16 are dropped, so 65836
					// (0x1012C) encodes the same as 300 and the first such entry wins.
					temp = (typeLib>>k*8) & 0xff;
					mlibDevModel[libDevModelLen-1-k] = (byte)temp;
				}
				if(Arrays.equals(matchNum, mlibDevModel)){
					Log.i("test",position+" "+position1);
					return new int[]{position,position1};
				}
			}
		}
		// When nothing matches, the result is {0,0}, the same as having no stored status.
		return new int[2];
	}
	
	/** 初始化空调控件 */
	private void findView(){
		ViewUtils.inject(mActivity);
		
		gifProgress = MyGifProgress.from(mActivity);
		gifProgress.setCancelable(true);//设置按返回键取消Dialog的显示
		gifProgress.setGifProgressListener(this);
		
		// Each dropdown gets its own inflated layout and ListView, so the type and brand popups
		// never share a list or its listeners.
		typeSpinnerLayout=(LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.hr_myspinner_dropdown,(LinearLayout)findViewById(R.id.single_list_root));
		typeListView=(ListView)typeSpinnerLayout.findViewById(R.id.single_list_view);
		
		brandSpinnerLayout=(LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.hr_myspinner_dropdown,(LinearLayout)findViewById(R.id.single_list_root));
		brandListView = (ListView)brandSpinnerLayout.findViewById(R.id.single_list_view);
	}
	
	/**
	 * 获取空调的码库大类，每个大类持有的品牌列表，可以直接显示在下拉框
	 * @return 空调码库大类
	 */
	public ArrayList<IRCodeLibMatchItem> getAirCodeLibMatchList(){
		ArrayList<CodeLib> air = new ArrayList<CodeLib>();
		air.addAll(IRCodeLibAction.getInstance().getAirCodeLibList());
		ArrayList<IRCodeLibMatchItem> mlist = new ArrayList<IRCodeLibMatchItem>();
		// Builds exactly one category, tagged with code 3 and its display name and holding every
		// air code library; callers rely on this single entry at index 0.
		mlist.add(new IRCodeLibMatchItem((byte)3,getString(DevName.getElecName((byte)3)),air));
		return mlist;
	}
	
	/** 单击事件 */
	@Override
	public void onClick(View v) {
		IRMatchTestThread irMatchTestThread;
		switch (v.getId()) {
		// Back and cancel both close the screen without sending anything to the device.
		case R.id.top_back: case R.id.irset_match_codelib_cancel:
			finish();
			break;
		case R.id.irset_match_codelib_type_spinner:
			//弹出并调用函数popwindow到控件下面
			typeImg.setSelected(true);
			typePopWin(typeSpinnerLayout,typeListView,typeLayout,typeTxt,typeImg,typeAdapter,mActivity,brandTxt,matchTypeTxt);
			break;
		case R.id.irset_match_codelib_brand_spinner:
			brandImg.setSelected(true);
			brandPopWin(brandSpinnerLayout,brandListView,brandLayout,brandTxt,brandImg,brandAdapter,mActivity,matchTypeTxt);
			break;
		case R.id.irset_match_codelib_match_type:
			// Shows the raw model entry at the current index as a short toast.
			MyToast.initBy(mActivity).showFast(matchTypeList.get(matchTypeSelectId1));
			break;
		case R.id.irset_match_codelib_last:
			// Stops at the first model with a toast instead of wrapping around; the next arrow
			// does the same at size-1.
			if(matchTypeSelectId1==0){
				MyToast.initBy(mActivity).showFast(R.string.irset_first_type);
				break;
			}
			matchTypeSelectId1--;
			matchTypeTxt.setText(brandTxt.getText().toString()+"  "+matchTypeList.get(matchTypeSelectId1));
			break;
		case R.id.irset_match_codelib_next:
			if(matchTypeSelectId1==matchTypeList.size()-1){
				MyToast.initBy(mActivity).showFast(R.string.irset_last_type);
				break;
			}
			matchTypeSelectId1++;
			matchTypeTxt.setText(brandTxt.getText().toString()+"  "+matchTypeList.get(matchTypeSelectId1));
			break;
		case R.id.irset_match_codelib_test_cooling:
			// The short progress is ended either by the IRSend reply broadcast or by its timeout,
			// which leads to onGifProTimeout.
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_CODELIB_MATCH);
			// Each test press passes the current list and model index; the thread parses the entry
			// on its own thread, and the three buttons differ only in the key code they send.
			irMatchTestThread = new IRMatchTestThread((byte)3/*制冷*/,matchTypeList,matchTypeSelectId1);
			irMatchTestThread.start();
			break;
		case R.id.irset_match_codelib_test_on:
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_CODELIB_MATCH);
			irMatchTestThread = new IRMatchTestThread((byte)1/*开关*/,matchTypeList,matchTypeSelectId1);
			irMatchTestThread.start();
			break;
		case R.id.irset_match_codelib_test_tempnum:
			gifProgress.startShort(TimeoutCodeNum.SEND_IR_CODELIB_MATCH);
			irMatchTestThread = new IRMatchTestThread((byte)26/*温度加*/,matchTypeList,matchTypeSelectId1);
			irMatchTestThread.start();
			break;
		case R.id.irset_match_codelib_commit:
			// Commit uses the normal-length progress with its own timeout code; a success reply on
			// the IRStudy broadcast closes the activity.
			gifProgress.startNomal(TimeoutCodeNum.IR_STUDY_MATCH_END);
			new IRMatchCompleteThread(matchTypeList,matchTypeSelectId1).start();
			break;
		default:
			break;
		}
	}
	
	/** 测试发送匹配线程  */
	private class IRMatchTestThread extends Thread{
		private byte keyCode;
		private ArrayList<String> matchTypeList;
		private int matchTypeSelectId;
		public IRMatchTestThread(byte keyCode,ArrayList<String> matchTypeList,int matchTypeSelectId){
			this.keyCode = keyCode;
			this.matchTypeList = matchTypeList;
			this.matchTypeSelectId = matchTypeSelectId;
		}
		@Override
		public void run(){
			// Frame of 2+3+2+2+1 = 10 bytes: two header bytes, the appliance type, two address
			// bytes, the key code, a constant 3, two model bytes, and the key code again.
			byte[] tData=new byte[applyIdLen+3+2+libDevModelLen+1];
			int i=0;
			tData[i++]=0;
			tData[i++]=1;
			tData[i++]=applyDev.getElecType();
			System.arraycopy(applyDev.getDevAddr(),0,tData,i,applyIdLen);//地址
			i+=applyIdLen;
			tData[i++]=keyCode/*按键类型*/;
			tData[i++]=3;
			
			
			byte[] libDevModel=new byte[libDevModelLen];
			int ni;
			// The model is the entry at the index captured when the button was pressed, encoded
			// the same way as in findSelectedId.
			int typeNum=Integer.parseInt(matchTypeList.get(matchTypeSelectId));
			// 码库型号按大端序写入
			for(int k=0;k<libDevModelLen;k++){
				ni=(typeNum>>k*8)&0xff;
				libDevModel[libDevModelLen-1-k]=(byte)ni;
			}
			System.arraycopy(libDevModel,0,tData,i,libDevModelLen);
			i+=libDevModelLen;
			tData[i++]=keyCode/*按键类型*/;
			
			// The frame goes to the appliance's host address with command byte 36; the reply comes
			// back as an IRSend broadcast.
			sentData(applyDev.getHostAddr(),(byte)0,(byte)36,tData,tData.length);
		}
	}
	
	/** 匹配完成线程  */
	private class IRMatchCompleteThread extends Thread{
		private ArrayList<String> matchTypeList;
		private int matchTypeSelectId;
		public IRMatchCompleteThread(ArrayList<String> matchTypeList,int matchTypeSelectId){
			this.matchTypeList = matchTypeList;
			this.matchTypeSelectId = matchTypeSelectId;
		}
		@Override
		public void run(){
			// Same 10-byte layout as the test frame, but the first byte carries the current
			// permission, the second is 4, and both key-code slots hold -1 (0xFF).
			byte[] tData=new byte[applyIdLen+3+2+libDevModelLen+1];
			int i=0;
			tData[i++]=perm;
			tData[i++]=4;
			tData[i++]=applyDev.getElecType();
			System.arraycopy(applyDev.getDevAddr(),0,tData,i,applyIdLen);//地址
			i+=applyIdLen;
			tData[i++]=-1;
			tData[i++]=3;
			
			
			byte[] libDevModel=new byte[libDevModelLen];
			int ni;
			int typeNum=Integer.parseInt(matchTypeList.get(matchTypeSelectId));
			Log.i("typeNum",typeNum+"");
			// 码库型号按大端序写入
			for(int k=0;k<libDevModelLen;k++){
				ni=(typeNum>>k*8)&0xff;
				libDevModel[libDevModelLen-1-k]=(byte)ni;
			}
			Log.i("libDevModel[0]",libDevModel[0]+"");
			Log.i("libDevModel[1]",libDevModel[1]+"");
			System.arraycopy(libDevModel,0,tData,i,libDevModelLen);
			i+=libDevModelLen;
			tData[i++]=-1;
			// Sent with command byte 0x14; the activity finishes only when an IRStudy reply with
			// first byte 4, second byte 3 and last byte 0 arrives.
			sentData(applyDev.getHostAddr(),(byte)0,(byte)0x14,tData,tData.length);
		}
	}
	
	/** 设备类型点击弹出下拉式菜单实现函数  */
	private void typePopWin(final LinearLayout showLayout, final ListView showList, final RelativeLayout parent, final TextView text, final ImageView img, final IRCodeLibMatchLeftAdapter myadapter, final Activity activity, final TextView brandtxt/*控制品牌的来自种类文本框*/, final TextView matchTypeTxt/*匹配大类的来自品牌文本框*/) {
		// A new PopupWindow is built on every click; the previous one was dismissed and nulled by
		// its item handler.
		showList.setAdapter(myadapter);
		typePopWin = new PopupWindow(parent);
		typePopWin.setWidth(parent.getWidth());
		// The cast applies to (dimension + 1) before multiplying, so the popup is four rows tall;
		// for example, 30.4 px gives (int)31.4 = 31, and 31*4 = 124 px.
		int height=(int)(getResources().getDimension(R.dimen.height_15_200)+1)*4;
		typePopWin.setHeight(height);
		// An empty bitmap background, together with the outside-touchable and focusable settings,
		// lets a tap outside the popup or Back dismiss it.
		typePopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		typePopWin.setOutsideTouchable(true);//点击PopupWindow外部区域是否使PopupWindow消失
		typePopWin.setFocusable(true);//设置PopupWindow可获得焦点
		typePopWin.setContentView(showLayout);
		typePopWin.showAsDropDown(parent,0,1);
		// Clears the arrow's selected state that onClick set before opening the popup, however the
		// popup is closed.
		typePopWin.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss(){
				img.setSelected(false);
			}
		});
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//单击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Choosing a category replaces the brand list with that category's libraries and
            	// resets the selection to its first brand and first model.
            	brandList.clear();
    			brandList.addAll(myadapter.getItem(position).getCodeLibs());
    			matchTypeSelectId = position;
    			matchTypeSelectId1 = 0;
    			matchTypeList.clear();
    			matchTypeList.addAll(brandList.get(0).getBrandType());
            	text.setText(myadapter.getItem(position).getElecName());
            	brandtxt.setText(brandList.get(0).getBrandName());
            	matchTypeTxt.setText(brandList.get(0).getBrandName()+"  "+matchTypeList.get(matchTypeSelectId));
            	typePopWin.dismiss();
                // Nulled after dismissal; the next click on the spinner creates a fresh window.
                typePopWin = null;
            }
        });
		// A long press shows the full category name in a toast; returning true consumes the press
		// so it does not also select the item.
		showList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MyToast.initBy(activity).showFast(myadapter.getItem(position).getElecName());
				return true;
			}
		});
	}
	
	/** 品牌点击弹出下拉式菜单实现函数 */
	private void brandPopWin(LinearLayout showLayout, ListView showList, RelativeLayout parent, final TextView text, final ImageView img, final IRCodeLibMatchRightAdapter myadapter, final Activity activity, final TextView matchTypeTxt/*匹配大类的来自品牌文本框*/) {
		showList.setAdapter(myadapter);
		brandPopWin = new PopupWindow(parent);
		brandPopWin.setWidth(parent.getWidth());
		int height=(int)(getResources().getDimension(R.dimen.height_15_200)+1)*4;
		brandPopWin.setHeight(height);
		brandPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		brandPopWin.setOutsideTouchable(true);// 点击PopupWindow外部区域是否使PopupWindow消失
		brandPopWin.setFocusable(true);// 设置PopupWindow可获得焦点
		brandPopWin.setContentView(showLayout);
		brandPopWin.showAsDropDown(parent,0,1);
		brandPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss(){
				img.setSelected(false);
			}
		});
		// Choosing a brand reloads matchTypeList with that brand's models and resets the model
		// index to 0, so the arrows and test buttons start from its first model.
		showList.setOnItemClickListener(new AdapterView.OnItemClickListener(){// 单击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            	matchTypeList.clear();
            	matchTypeList.addAll(myadapter.getItem(position).getBrandType());
            	matchTypeSelectId = position;
            	matchTypeSelectId1 = 0;
            	text.setText(myadapter.getItem(position).getBrandName());
            	matchTypeTxt.setText(myadapter.getItem(position).getBrandName()+"  "+matchTypeList.get(0));
            	brandPopWin.dismiss();
                brandPopWin = null;
            }
        });
		showList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press shows the full brand name in a toast without changing the
				// selection.
				MyToast.initBy(activity).showFast(myadapter.getItem(position).getBrandName());
				return true;
			}
		});
	}

	
	private BroadcastReceiver IRStudyBroadcast=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context,Intent intent){
			// Each reply is dispatched by action; the four actions match the filter registered in
			// onStart.
			String action=intent.getAction();
			if("com.telvator.intent.broad.Exception".equals(action)){
				byte command=intent.getExtras().getByte("com.telvator.intent.broad.command");
				byte [] recvData=intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				switch(command){
				// Only these four command codes stop the progress and pass the first data byte to
				// exceptionFrame; any other command is ignored here.
				case -125: case -115: case -108: case -92:
					gifProgress.stop();
					exceptionFrame(mActivity,recvData[0]);
					break;
				}
			}
			else if("com.telvator.intent.broad.IRSend".equals(action)){
				byte[] recvData=intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// The progress stops on any IRSend reply, but a toast appears only when the first
				// two bytes are 1 and 3 and the last byte is 0 or 1.
				gifProgress.stop();
				if (recvData[0] == 1) {
					if (recvData[1] == 3) {
						switch (recvData[recvData.length - 1]) {
						case 0:
							MyToast.initBy(mActivity).showShort(
									getString(R.string.operation_succeeds)
											+ getString(R.string.irset_device_responding));
							break;
						case 1:
							MyToast.initBy(mActivity).showShort(
									getString(R.string.operation_succeeds)
											+ getString(R.string.irset_device_not_responding));
							break;
						default:
							break;
						}
					}
				}
			}
			else if("com.telvator.intent.broad.IRStudy".equals(action)){
				byte[] recvData=intent.getExtras().getByteArray("com.telvator.intent.broad.recvData");
				// Only a reply with first byte 4 and second byte 3 stops the progress; then last
				// byte 0 closes the screen and 1 reports failure.
				switch(recvData[0]){
				case 4:
					if(recvData[1]==3){
						gifProgress.stop();
						switch(recvData[recvData.length-1]){
						case 0:
							finish();
							break;
						case 1:
							MyToast.initBy(mActivity).showFast(R.string.operation_failure);
							break;
						default:break;
						}
					}
					break;
				}
			}	
			else if("com.telvator.intent.broad.Login".equals(action)){
				// The refreshed permission is also what the next commit frame puts in its first
				// byte; any value other than 2 or 3 closes the screen.
				perm = AppVariablesAction.get().getPerm();
				if(perm!=2&&perm!=3){
					MyToast.initBy(mActivity).showShort(R.string.wifi_not_connect);
					finish();
				}
			}
		}
	};
	
	@Override
	protected void onStart(){
		// Registering here and unregistering in onStop means replies are handled only while the
		// activity is started.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.telvator.intent.broad.Exception");
		filter.addAction("com.telvator.intent.broad.IRSend");
		filter.addAction("com.telvator.intent.broad.IRStudy");
		filter.addAction("com.telvator.intent.broad.Login");
		registerReceiver(IRStudyBroadcast,filter);
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		// unregisterReceiver throws if the receiver is not registered; the exception is logged so
		// onStop still reaches super.onStop().
		try{
			unregisterReceiver(IRStudyBroadcast);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onGifProStart(int timeoutCode) {
		// Only logs the timeout code when a progress starts.
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}

	@Override
	public void onGifProTimeout(int timeoutCode) {
		// The timeout code picks the message from the shared TimeoutCodeNum table, so each waiting
		// operation reports its own timeout text.
		MyToast.initBy(mActivity).showShort(TimeoutCodeNum.get().hashtable.get(timeoutCode));
	}

	@Override
	public void onGifProCancel(int timeoutCode) {
		// Cancelling the progress with Back only logs the code; a thread that has already started
		// still sends its frame.
		MyPrint.out.println("timeoutCode: "+timeoutCode);
	}
}
