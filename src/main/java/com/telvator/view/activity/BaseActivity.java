/*
 * Base activity that each screen extends to register with the app object, react to account-change
 * and host-upgrade broadcasts, and share helpers for sending frames, fonts, click wiring and
 * dialogs. onCreate adds the activity to mApp and registers the shared receiver, and onDestroy
 * undoes both, so the two calls must stay paired. When the receiver sees a matching notice, it
 * shows a dialog whose only button returns to login. Analytics are told of every resume and pause.
 */
package com.telvator.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.MyApp;
import com.telvator.R;
import com.telvator.control.MyToast;
import com.telvator.control.util.TTFUtil;
import com.telvator.control.util.TextSpeaker;
import com.nineoldandroids.animation.Animator;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	public MyApp mApp = MyApp.getInstance();

	/**
	 * Shows one fixed host-error toast; the text is the same whatever recvCode holds.
	 */
	public void exceptionFrame(Activity activity, byte recvCode) {
		MyToast.initBy(activity).showShort(
				getString(R.string.host_return_error_code));
	}

	/**
	 * 通用帧下发函数
	 */
	public void sentData(byte[] hostAddr, byte frameSn, byte command,
			byte[] tData, int dataLen) {
		// Each frame field travels as its own extra, pType is always 0 here, and setPackage limits
		// delivery to receivers inside this app.
		Intent intentSend = new Intent("com.telvator.intent.broad.SendDataFrame");
		intentSend.putExtra("com.telvator.intent.broad.hostAddr", hostAddr);
		intentSend.putExtra("com.telvator.intent.broad.frameSn", frameSn);
		intentSend.putExtra("com.telvator.intent.broad.command", command);
		intentSend.putExtra("com.telvator.intent.broad.tData", tData);
		intentSend.putExtra("com.telvator.intent.broad.dataLen", dataLen);
		intentSend.putExtra("com.telvator.intent.broad.pType", 0);
		intentSend.setPackage(getPackageName());
		sendBroadcast(intentSend);
	}

	/**
	 * 设置第一字体
	 */
	public void ttf_1st(TextView... array) {
		// Applies the shared TTFUtil typeface to each given view; calling with no views changes
		// nothing.
		for (TextView v : array) {
			v.setTypeface(TTFUtil.tf_1st);
		}
	}

	/**
	 * 设置第二字体
	 */
	public void ttf_2nd(TextView... array) {
		for (TextView v : array) {
			v.setTypeface(TTFUtil.tf_2nd);
		}
	}

	/**
	 * 设置第三字体
	 */
	public void ttf_3rd(TextView... array) {
		for (TextView v : array) {
			v.setTypeface(TTFUtil.tf_3rd);
		}
	}

	/**
	 * Stays registered from onCreate to onDestroy, so it reacts even while the activity is in the
	 * background.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telvator.intent.broad.UserInfoMana".equals(action)) {
				byte[] recvData = intent
						.getByteArrayExtra("com.telvator.intent.broad.recvData");
				if (recvData == null || recvData.length == 0) {
					return;
				}
				// The last byte acts as a status and only 0 is handled; the first byte then picks
				// the change. Example: {0x02, 0x11, 0x00} shows the dialog, while {0x02, 0x11,
				// 0x01} is ignored.
				switch (recvData[recvData.length - 1]) {
				case 0:
					switch (recvData[0]) {
					case (byte) 0x04:
					case (byte) 0x02:
						// On LoginActivity no dialog is shown; every other subclass gets it.
						if (!(BaseActivity.this instanceof LoginActivity)) {
							editBroad(BaseActivity.this, "帐号信息已变更，点击确定返回登录");
						}
						break;
					}
					break;
				}
			} else if ("com.telvator.intent.broad.update host".equals(action)) {
				byte[] recvData = intent
						.getByteArrayExtra("com.telvator.intent.broad.recvData");
				// Two bytes are needed because indexes 0 and 1 are read; the && short-circuit
				// means index 1 is read only when byte 0 is 0x03.
				if (recvData == null || recvData.length < 2) {
					return;
				}
				int byteIndex = 0;
				if (recvData[byteIndex++] == (byte) 0x03
						&& recvData[byteIndex++] == (byte) 0x01) {
					editBroad(BaseActivity.this, "主机即将升级，点击确定返回登录");
				}
			}
		}
	};

	/**
	 * Shows a notice that an outside tap cannot dismiss. The dialog is shown first, so the custom
	 * layout is put onto its already created window. Width is 90% of the screen, e.g. 1080 px
	 * gives 972 px.
	 */
	public void editBroad(Context context, String msg) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_edit_user_info_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9F);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		// Clearing this flag lets the input method be shown for this dialog window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView topName = (TextView) window
				.findViewById(R.id.user_dialog_top);
		topName.setText(msg);

		Button commit = (Button) window.findViewById(R.id.dialog_user_btn_commit);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The button dismisses the dialog before handing control to back2login.
				MyApp.getInstance().back2login();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp.addActivity(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.UserInfoMana");
		filter.addAction("com.telvator.intent.broad.update host");
		// The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Routes clicks of all given views to this activity's onClick, which subclasses override and
	 * switch on view id.
	 */
	public void viewOnClick(View... array) {
		for (View v : array) {
			v.setOnClickListener(this);
		}
	}

	public void viewOnLongClick(View... array) {
		for (View v : array) {
			v.setOnLongClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes both steps of onCreate; unregisterReceiver throws IllegalArgumentException if the
		// receiver was never registered, so this relies on onCreate having completed.
		mApp.removeActivity(this);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 用来统计Activity中运行时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so each visible period is closed for the analytics timing.
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty default so subclasses override only the handlers they wire up.
	 */
	public void onClick(View v) {
	}

	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * 空的动画监听器
	 */
	public class EmptyAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	};

	/**
	 * 添加应用快捷方式
	 */
	protected boolean addShortCut(Context context, String title,
			int iconResId, String packageName) {
		// Looks for the first launcher activity belonging to packageName and broadcasts the
		// launcher install-shortcut intent for it. Returns false only when no launcher activity
		// matches; otherwise true, whether or not a launcher acts on it.
		PackageManager pkManager = context.getPackageManager();
		String className = null;
		List<ResolveInfo> list;
		Intent intent;
		intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		list = pkManager.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		for (ResolveInfo info : list) {
			if (TextUtils.equals(info.activityInfo.packageName, packageName)) {
				className = info.activityInfo.name;
				break;
			}
		}
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		Intent addShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Asks the launcher not to add a second copy of the same shortcut.
		addShortcutIntent.putExtra("duplicate", false);

		ComponentName comp = new ComponentName(packageName, className);
		Intent lanchIntent = new Intent(Intent.ACTION_MAIN)
				.setComponent(comp);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, lanchIntent);

		Context con = null;
		// The own context can load its icon directly; another package needs its own context for
		// iconResId to resolve. If that package is not found, con stays null and the shortcut is
		// sent without an icon.
		if (TextUtils.equals(packageName, context.getPackageName())) {
			con = context;
		} else {
			try {
				con = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY
								| Context.CONTEXT_INCLUDE_CODE);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (con != null) {
			Parcelable icon = ShortcutIconResource.fromContext(con, iconResId);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		context.sendBroadcast(addShortcutIntent);
		return true;
	}

	public void myExitDialog(final Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.hr_my_exit_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9F);
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);

		TextView text = (TextView) window.findViewById(R.id.exit_dialog_txt);
		ttf_3rd(text);

		Button ok = (Button) window.findViewById(R.id.exit_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm closes every activity through mApp and tears down the TextSpeaker before
				// dismissing; cancel only dismisses.
				mApp.closeAll(context);
				TextSpeaker.get().destorySpeaker();
				dlg.dismiss();
			}
		});

		Button cancel = (Button) window.findViewById(R.id.exit_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ttf_1st(ok, cancel);
	}
}
