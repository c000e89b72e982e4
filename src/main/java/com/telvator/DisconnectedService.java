/*
 * Runs a background loop that checks the active network about every 50 ms, sets isConnected and
 * broadcasts either "there is no network" or "network re-link" on each pass. Every 20 passes it
 * broadcasts a SendDataFrame request with command 0x18 to the current host and counts the rounds
 * that no HeartBeat broadcast answered. HeartBeat replies arrive through the receiver, which
 * broadcasts Disconnected=false and resets the count; six unanswered rounds make the handler
 * broadcast Disconnected=true on the main thread.
 */
package com.telvator;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telvator.model.action.AppVariablesAction;

/**
 * 用于处理心跳以及检测网络情况的服务类
 * 
 */
@SuppressLint("HandlerLeak")
public class DisconnectedService extends Service {
	protected static final int TIMEOUT = 0;
	// 默认设为连接状态
	public static boolean isConnected = true;
	// 连接管理器,用于管理网络连接状态.
	private ConnectivityManager connectivityManager;
	// 网络信息类
	private NetworkInfo networkInfo;
	// 用于判断主机是否有回应
	private volatile boolean isAccepted = false;
	/**
	 * Consecutive heartbeat rounds with no reply; only a HeartBeat broadcast resets it, a timeout
	 * does not.
	 */
	private int count = 0;
	// 用于判断服务是否运行
	private volatile boolean isRunning = true;
	// 用于判断轮询线程是否已启动
	private boolean isPolling = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 提醒用户
	 */
	private Handler handler = new Handler() {

		// The handler is created on the main thread along with the service, so the polling thread
		// posts TIMEOUT here to have the broadcast sent from that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMEOUT:

				Intent i = new Intent(
						"com.telvator.intent.broad.Disconnected");
				i.putExtra("com.telvator.intent.broad.Disconnected", true);
				i.setPackage(getPackageName());
				sendBroadcast(i);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvator.intent.broad.HeartBeat");
		// The service's own polling thread sends this action, so the receiver also sees every
		// no-network pass.
		filter.addAction("there is no network");
		registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telvator.intent.broad.HeartBeat")) {

				Intent i = new Intent(
						"com.telvator.intent.broad.Disconnected");
				i.putExtra("com.telvator.intent.broad.Disconnected", false);
				i.setPackage(getPackageName());
				sendBroadcast(i);
				isAccepted = true;
				count = 0;
			} else if ("there is no network".equals(action)) {
				isConnected = false;
			}
		}
	};

	/**
	 * Loop pass counter; starting at 1 puts the first heartbeat on the 19th pass, about 950 ms in.
	 */
	private int netCount = 1;

	/**
	 * 连接管理器 getSystemService()是一个通用方法
	 * ,里面的参数可以通过Manifest.Context里的参数来确定具体获取哪个系统服务。这里是获取网络的连接管理器
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		byte[] buffer = new byte[5];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = -1;
		}

		// Only the first start command launches the polling thread. It stops only when
		// onDestroy clears isRunning.
		if (isPolling) {
			return START_NOT_STICKY;
		}
		isPolling = true;
		new Thread() {
			public void run() {
				synchronized (this) {
					while (isRunning) {
						networkInfo = connectivityManager
								.getActiveNetworkInfo();
						if (networkInfo == null) {
							isConnected = false;

							Intent intent = new Intent("there is no network");
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
						} else {
							isConnected = true;
							Intent intent2 = new Intent("network re-link");
							intent2.setPackage(getPackageName());
							sendBroadcast(intent2);

						}
						try {
							Thread.sleep(50);
							netCount++;
						} catch (InterruptedException e) {

						}
						// heartbeat every 20 loops; after 6 unanswered ones report disconnection
						if (netCount % 20 == 0) {
							if (isAccepted == false) {
								count++;
								if (count >= 6) {
									// Resetting netCount delays the next heartbeat by 20 passes;
									// count stays at 6 or more, so every further unanswered round
									// reports the timeout again.
									netCount = 0;
									Message msg = new Message();
									msg.what = TIMEOUT;
									handler.sendMessage(msg);

								}
							}
							// Cleared before each send, so only a HeartBeat received between this
							// send and the next check counts as a reply.
							isAccepted = false;
							sentData(AppVariablesAction.get().getHostAddr(),
									(byte) 0, (byte) 0x18, null, 0);
						}

					}
				}

			};
		}.start();

		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * 通过广播发送数据帧
	 */

	public void sentData(byte[] hostAddr, byte frameSn, byte command,
			byte[] tData, int dataLen) {
		Intent intentSend = new Intent(
				"com.telvator.intent.broad.SendDataFrame");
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
	 * 服务结束后，心跳的定时器取消,结束广播接收器
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop reads this volatile flag at the end of its current pass and then exits.
		isRunning = false;
		unregisterReceiver(broadcastReceiver);
	}
}
