/*
 * Keeps the process-wide application object: it stores itself in a static field, records open
 * activities and sensor push screens so they can be finished together, and posts a running
 * notification and a download-progress notification when the user's show-notify preference allows.
 * A receiver registered in onCreate starts the P2P layer and MainService on P2PINIT, and starts
 * DisconnectedService on the disservice action. closeAll is the shutdown path: it saves the
 * frequent-device list on a background thread, asks the binder service to stop, stops MainService
 * and the check service, and finishes every tracked activity.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.telvator.DisconnectedService;
import com.telvator.R;
import com.telvator.control.MyPrint;
import com.telvator.control.util.SharedPreferencesUtil;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.FrequentAction;
import com.telvator.model.bean.FrequentItem;
import com.telvator.view.activity.SensorPushActivity;
import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.activity.ForwardActivity;
import com.jwkj.activity.ForwardDownActivity;
import com.jwkj.data.SharedPreferencesManager;
import com.jwkj.global.FList;
import com.jwkj.global.MainService;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application {

	public static final int NOTIFICATION_DOWN_ID = 1394959714;
	/**
	 * Set true in onCreate; nothing in this class sets it back to false.
	 */
	public static boolean isActive = false;
	public static final String P2PINIT = "com.safesmart.P2PInit";
	/**
	 * Activities registered by addActivity; duplicates are kept, and entries leave only through
	 * removeActivity or the clear in closeAll.
	 */
	public List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Sensor push screens, finished and emptied together by removeAllPush.
	 */
	public List<SensorPushActivity> sensorList = new LinkedList<SensorPushActivity>();

	private boolean editSelf; // 是否需要编辑自身，设备编辑
 

	
	public boolean isEditSelf() {
		return editSelf;
	}


	public void setEditSelf(boolean editSelf) {
		this.editSelf = editSelf;
	}


	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private RemoteViews cur_down_view;
	/**
	 * Non-null from the moment startCheckService starts DisconnectedService until closeAll stops
	 * it.
	 */
	private Intent serviceIntent;

	/**
	 * getInstance returns the platform's Application object, stored in app by onCreate.
	 */
	public static MyApp getInstance() {
		return app;
	}

	public void addActivity(Activity activity) {
		MyPrint.out.println("addActivity--->"
				+ activity.getLocalClassName().trim());
		activityList.add(activity);
	}

	/**
	 * FrequentThread is started first and runs concurrently with the rest of the shutdown, reading
	 * the current user name and host address itself.
	 */
	public void closeAll(Context context) {
		new FrequentThread(context).start();
		Intent broadService = new Intent(
				"com.telvator.intent.broad.StopBinderService");
		// Limiting the broadcast to this package keeps it from reaching receivers in other apps.
		broadService.setPackage(context.getPackageName());
		context.sendBroadcast(broadService);
		Intent i2 = new Intent(app, MainService.class);
		context.stopService(i2);
		for (Activity ac : activityList) {
			if (null != ac) {
				MyPrint.out.println("closeAll--->"
						+ ac.getLocalClassName().trim());
				ac.finish();
			}
		}
		activityList.clear();
		// serviceIntent is cleared, so a later startCheckService call starts the check service again.
		if (null != serviceIntent) {
			stopService(serviceIntent);
			serviceIntent = null;
		}
	}

	/**
	 * Finishes every tracked activity except any whose local class name is exactly
	 * view.activity.LoginActivity; the list itself is not cleared here.
	 */
	public void back2login() {
		for (Activity ac : activityList) {
			if (null != ac) {
				String acName = ac.getLocalClassName().trim();
				MyPrint.out.println("back2login--->" + acName);
				if ("view.activity.LoginActivity".equals(acName)) {
					continue;
				}
				ac.finish();
			}
		}
	}

	public void removeActivity(Activity ac) {
		for (Activity ac2 : activityList) {
			if (ac2.equals(ac)) {
				MyPrint.out.println("removeActivity--->"
						+ ac.getLocalClassName().trim());
				// The break is required: continuing the for-each loop after removing from the
				// LinkedList would throw ConcurrentModificationException. Only the first equal
				// entry is removed.
				activityList.remove(ac2);
				break;
			}
		}
	}

	public void addSensor(SensorPushActivity ac) {
		MyPrint.out.println("addSensor--->" + ac.getLocalClassName().trim());
		sensorList.add(ac);
	}

	/**
	 * Same first-match removal as removeActivity, applied to sensorList.
	 */
	public void removeSensor(SensorPushActivity ac) {
		for (SensorPushActivity ac2 : sensorList) {
			if (ac2.equals(ac)) {
				MyPrint.out.println("removeSensor--->"
						+ ac.getLocalClassName().trim());
				sensorList.remove(ac2);
				break;
			}
		}
	}

	public void removeAllPush() {
		for (SensorPushActivity ac : sensorList) {
			if (null != ac) {
				MyPrint.out.println("closeAllSensor--->"
						+ ac.getLocalClassName().trim());
				ac.finish();
			}
		}
		sensorList.clear();
	}

	/**
	 * Starts DisconnectedService at most once; repeated disservice broadcasts are ignored until
	 * closeAll clears serviceIntent.
	 */
	public void startCheckService() {
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, DisconnectedService.class);
			startService(serviceIntent);
		}
	}

	public static MyApp app;

	@Override
	public void onCreate() {
		// app is assigned before anything else, so getInstance and the receiver, which passes app
		// to P2PHandler and to its Intent, see this instance.
		app = this;
		super.onCreate();
		isActive = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyApp.P2PINIT);
		filter.addAction("com.telvator.intent.broad.disservice");
		// Nothing in this class unregisters the receiver, so it stays registered while the process
		// lives.
		this.registerReceiver(P2PInitReceiver, filter);
	}

	private BroadcastReceiver P2PInitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// P2PHandler is initialised before MainService is started.
			if (P2PINIT.equals(action)) {
				new FList();
				P2PHandler.getInstance().p2pInit(app, new P2PListener(),
						new SettingListener());
				Intent i = new Intent(app, MainService.class);
				startService(i);
			} else if (action
					.equals("com.telvator.intent.broad.disservice")) {
				startCheckService();
			}
		}
	};

	/**
	 * Fetches the system service once and caches it; every show and hide method goes through here.
	 */
	public NotificationManager getNotificationManager() {
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		return mNotificationManager;
	}

	/**
	 * Posts or replaces the running notification under the id R.string.app_name, the same id
	 * hideNotification cancels; FLAG_ONGOING_EVENT keeps the user from swiping it away. Nothing is
	 * posted while the show-notify preference is off.
	 */
	public void showNotification() {
		boolean isShowNotify = SharedPreferencesManager.getInstance()
				.getIsShowNotify(this);
		if (isShowNotify) {
			mNotificationManager = getNotificationManager();
			mNotification = new Notification();
			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.ic_launcher,
					getResources().getString(R.string.app_name), when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_status_bar);
			contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
			contentView.setTextViewText(R.id.title, getResources().getString(
					R.string.app_name)
					+ " "
					+ getResources().getString(R.string.running_in_the_background));
			mNotification.contentView = contentView;
			Intent intent = new Intent(this, ForwardActivity.class);
			// An Application context has no task of its own, so starting an activity from it
			// requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mNotification.contentIntent = contentIntent;
			mNotificationManager.notify(R.string.app_name, mNotification);
		}

	}

	public void hideNotification() {
		mNotificationManager = getNotificationManager();
		mNotificationManager.cancel(R.string.app_name);
	}

	/**
	 * Posts the download notification under NOTIFICATION_DOWN_ID, separate from the running
	 * notification so both can show at once; each call replaces the previous one. Example: way 17
	 * with progress 42 shows 42% and a bar at 42 of 100, and the tap intent carries state 17. An
	 * unknown way posts the layout with only the icon set and no state extra.
	 */
	public void showDownNotification(int way, int progress) {
		boolean isShowNotify = SharedPreferencesManager.getInstance()
				.getIsShowNotify(this);
		if (isShowNotify) {
			mNotificationManager = getNotificationManager();
			mNotification = new Notification();

			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.ic_launcher,
					getResources().getString(R.string.app_name), when);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_down_bar);
			cur_down_view = contentView;
			contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);

			Intent intent = new Intent(this, ForwardDownActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 17: downloading, 18: download complete, 19: download failed
			switch (way) {
			case 17:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources()
								.getString(R.string.down_londing_click));
				cur_down_view.setTextViewText(R.id.progress_value, progress
						+ "%");
				contentView.setProgressBar(R.id.progress_bar, 100, progress,
						false);
				intent.putExtra("state", 17);

				break;
			case 18:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources().getString(
								R.string.down_complete_click));
				cur_down_view.setTextViewText(R.id.progress_value, "100%");

				// Completion always shows a full bar, whatever progress was passed.
				contentView.setProgressBar(R.id.progress_bar, 100, 100, false);
				intent.putExtra("state", 18);
				break;
			case 19:
				cur_down_view.setTextViewText(R.id.down_complete_text,
						getResources().getString(
								R.string.down_fault_click));
				cur_down_view.setTextViewText(R.id.progress_value, progress
						+ "%");
				contentView.setProgressBar(R.id.progress_bar, 100, progress,
						false);
				intent.putExtra("state", 19);
				break;
			default:
				break;
			}

			mNotification.contentView = contentView;

			// Uses the same request code 0 as showNotification, but the target activity differs,
			// so the two PendingIntents stay distinct; FLAG_UPDATE_CURRENT lets the newest state
			// extra replace the old one.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mNotification.contentIntent = contentIntent;
			mNotificationManager.notify(NOTIFICATION_DOWN_ID, mNotification);
		}

	}

	public void hideDownNotification() {
		mNotificationManager = getNotificationManager();
		mNotificationManager.cancel(NOTIFICATION_DOWN_ID);
	}

	/**
	 * Serialises the frequent-device list to JSON off the main thread and saves it keyed by the
	 * current user name and host address.
	 */
	private class FrequentThread extends Thread {

		private Context context;

		public FrequentThread(Context context) {
			this.context = context;
		}

		public void run() {
			FrequentAction action = FrequentAction.get();
			action.removeDevValid();

			ArrayList<FrequentItem> list = action.getDevList();
			String currUserName = AppVariablesAction.get().getCurrentUsername();
			byte[] hostAddr = AppVariablesAction.get().getHostAddr();

			JSONArray array = new JSONArray();
			try {
				for (int i = 0; i < list.size(); i++) {
					JSONObject json = new JSONObject();

					FrequentItem item = list.get(i);
					byte[] dataHost = item.getHostAddr();
					byte[] dataDev = item.getDevAddr();
					byte dataType = item.getDevType();
					byte dataSeq = item.getRelaySeq();
					int count = item.getClickCount();

					int value1 = 0;
					int value2 = 0;
					int value3 = 0;
					int value4 = 0;

					// little-endian 4-byte addresses to int
					for (int j = 0; j < 4; j++) {
						// Example: bytes 01 02 03 04 give 0x04030201 = 67305985; a last byte of
						// 0x80 or more gives a negative int. Each address array must hold at least
						// four bytes, or this indexing throws.
						int value = ((dataHost[j] & 0xff) << (8 * j));
						value1 = value1 | value;
					}
					for (int j = 0; j < 4; j++) {
						int value = ((dataDev[j] & 0xff) << (8 * j));
						value2 = value2 | value;
					}

					// & 0xff turns the signed byte into 0..255, so a byte of -1 is saved as 255.
					value3 = (dataType & 0xff);
					value4 = (dataSeq & 0xff);

					json.put("clickCount", count);
					json.put("hostAddr", value1);
					json.put("devAddr", value2);
					json.put("devType", value3);
					json.put("relaySeq", value4);

					array.put(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String str = array.toString();
			SharedPreferencesUtil.saveFrequent(context, currUserName, hostAddr,
					str);
		}
	}

}
