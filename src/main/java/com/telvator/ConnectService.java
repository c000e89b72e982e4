/*
 * Keeps one TCP link to a host, builds outgoing command frames and turns incoming frames into app
 * broadcasts. A single connection thread polls once a second and, while no socket is open, picks a
 * route from the network type and loginStatus: a UDP exchange that discovers the local host, or a
 * direct TCP connect to a remote host. Once a socket opens, a receive thread starts, the connect
 * code waits for its recvThdFlag handshake, and a login frame follows. The receive thread cuts the
 * byte stream into frames and hands each to a worker thread that checks it and dispatches on the
 * command byte. Every outgoing frame goes through sendDataFrame, which sends it on a thread of its
 * own. AppRecvSocket, loginStatus, connecting and initHostAddr are shared by all these threads,
 * and loginInit resets them after socket failures.
 */
package com.telvator;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.telvator.R;
import com.telvator.control.MyLog;
import com.telvator.control.MyPrint;
import com.telvator.control.MyToast;
import com.telvator.model.action.AppVariablesAction;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.action.DevInfoAdd;
import com.telvator.model.constant.NetConstant;
import com.telvator.model.constant.TimeoutCodeNum;
import com.telvator.view.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Clients reach the service through MyConnectBinder from onBind, and other components reach it by
 * broadcasts handled in broadcastReceiver.
 */
public class ConnectService extends Service {
	
	//是否成功连接service的标志位
	public static boolean isServiceConnected = true;
	/**
	 * Counts remote TCP connects made while netStatus() reports mobile. sendNetThread resets the
	 * link once the count reaches 3, and the mobile path with loginStatus 6 sets it back to 0.
	 */
	private int index;
	/**
	 * The single live TCP socket. The connect loop treats null as not connected, and several
	 * threads write it.
	 */
	private Socket AppRecvSocket = null;
	/**
	 * True while a receive loop should run. The receive thread sets it on start, and sendNetThread
	 * polls it as the sign that a reader is running before it sends the login frame.
	 */
	private volatile boolean recvThdFlag = false;
	/**
	 * Keeps the connect loop alive and stops startHostConnect from starting a second connect
	 * thread.
	 */
	private volatile boolean connThdFlag = false;
	/**
	 * True while an attempt is in flight, so the once-a-second loop does not start another. It is
	 * cleared by sendNetThread's success and failure branches, by a UDP timeout or I/O failure,
	 * and by loginInit.
	 */
	private volatile boolean connecting = false;
	/**
	 * Running sequence number for frames sent with frameSn 0. It goes 1, 2 … 127, then 0, and
	 * closeHostConnect resets it.
	 */
	private byte snCount = 0;
	//主机地址起始标识为0xFF
	private byte[] initHostAddr = {(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF};
	/**
	 * When true, netStatus reports mobile without asking the system, so only the remote-host route
	 * is tried.
	 */
	public static boolean isUseNet = false;
	private int netState = 0;			//当前网络类型：0无网络，1 WIFI，2 移动网络
	/**
	 * onDestroy clears this. The UDP loop tests it only between receives, so discovery ends after
	 * the current receive returns or times out.
	 */
	private boolean isRunning = true;				//UDP Thread 是否运行
	
	//登陆状态
	private int loginStatus = 0;
	
	/**
	 * Byte count of the username part of the login payload. With passwordLen, a login frame
	 * carries the first 32 + 16 = 48 bytes of getUserPass().
	 */
	private int usernameLen = 32;
	private int passwordLen = 16;
		
	//定义发送数据长度
	private int allDevAddrLen = 4;
	/**
	 * These lengths size the pieces copied out of received data for follow-up queries and
	 * deletions. Ids shorter than allDevAddrLen leave zero bytes after them.
	 */
	private int rgbValueLen = 3;
	private int sceneIdLen = 1;
	private int userIdLen = 1;
	private int applyIdLen = 2;
	private int floorIdLen = 2;
	private int taskIdLen = 1;
	
	/**
	 * Returned by onBind, so a bound client can call startHostConnect, closeHostConnect or
	 * sendDataFrame directly.
	 */
	private MyConnectBinder binder = new MyConnectBinder();
	public class MyConnectBinder extends Binder {
		public ConnectService getConnectService(){
			return ConnectService.this;
		}
	}
	
	//初次连接启动线程
	private Runnable StartThread = new Runnable() {
		// Runs on its own thread once the receive thread is up. frameSn 0 makes sendDataFrame
		// assign the next sequence number, and pType 0 sends over TCP.
		@Override
		public void run() {
			// Each stage (UDP, NET, SOCKET, LOGIN) overwrites LoginActivity.TimeOutCode as it
			// starts, so the value names the last stage reached.
			LoginActivity.TimeOutCode = TimeoutCodeNum.LOGIN;
			//发送用户名和原始密码进行登录
			sendDataFrame(initHostAddr, (byte)0, (byte)0x0D, AppVariablesAction.get().getUserPass(), usernameLen+passwordLen, 0);
		}
	};
	
	//开启连接线程
	public void startHostConnect() {
		// A new thread starts only when none is marked as running. closeHostConnect clears the
		// flag, so a later call can start a fresh loop.
		if(!connThdFlag) {
			connThdFlag = true;
			//方法：连接线程
			new hostConnectThread().start();
		}
	}

	//关闭连接
	public void closeHostConnect() {
		// Closing the socket makes a blocked read in the receive thread throw, and that thread
		// then runs loginInit.
		if (AppRecvSocket != null) {
			try {
				AppRecvSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Clearing these flags ends the receive loop and the connect loop after their current
		// pass. The next startHostConnect begins a new cycle, with sequence numbers starting again
		// from 1.
		recvThdFlag = false;
		connThdFlag = false;
		connecting = false;
		snCount = 0;
		MyPrint.out.println("closeConnect()被调用!");
	}
	
	//连接线程
	private class hostConnectThread extends Thread{
		/**
		 * Polls once a second until connThdFlag is cleared. loginStatus selects the route: 0 tries
		 * the local host by UDP discovery, a UDP timeout sets 2 so the next pass tries NET_HOST
		 * over Wi-Fi, and a failed remote connect on Wi-Fi sets 4 so a later pass tries ALI_HOST.
		 * Success states are 1 (local), 3 (Wi-Fi remote), 5 (mobile remote) and 7. State 6 records
		 * a failed mobile attempt.
		 */
		@Override
		public void run() {
			MyPrint.out.println("To initiate a connection thread...");
			connecting = false;
			loginStatus = 0;
			while(connThdFlag) {
				// A new attempt starts only when no socket is open and none is in progress;
				// otherwise the loop just sleeps.
				if ((AppRecvSocket == null) && (!connecting)) {
					MyPrint.out.println("Connecting to host...");
					//正在连接
					connecting = true;
					// netStatus also updates netState, which sendNetThread reads later to pick its
					// success or failure status.
					switch (netStatus()) {		//通过netStatus()方法可以确定网络状态和netState是否使用网络
					case 0://无网络
						// 网络状态切换时需要重置连接标志
						connecting = false;
						// Clearing connecting lets the next pass retry at once. Status 0 restarts
						// from local discovery when a network returns.
						loginStatus = 0;
						MyPrint.out.println("No network connection!!!");
						break;
						
					case 1://WIFI
						
						// On Wi-Fi, loginStatus values other than 0, 2 and 4 start no attempt on
						// this pass.
						if (loginStatus == 2) {
							MyPrint.out.println("WI-FI network connecting to the remote host ... ");
							//WIFI远程登录
							new sendNetThread(NetConstant.NET_HOST_IP, NetConstant.NET_HOST_PORT).start();
						}else if(loginStatus == 4){
							MyPrint.out.println("ALI network connecting to the remote host ... ");
							new sendNetThread(NetConstant.ALI_HOST_IP, NetConstant.ALI_HOST_PORT).start();
						}
						else if (loginStatus == 0) {
							// pType 1 makes sendDataFrame hand the frame to sendUdpThread instead
							// of TCP. initHostAddr holds whatever the last discovery stored, or
							// all 0xFF before any discovery.
							MyPrint.out.println("WI-FI connecting to the local host ... ");
							//WIFI本地
							sendDataFrame(initHostAddr,(byte)0, (byte)0x5A, AppVariablesAction.get().getUserPass(), usernameLen+passwordLen, 1);
						}
						break;

					case 2:	//MOBILE
						
						// On mobile, every pass tries NET_HOST. After a failed mobile attempt
						// (status 6), the only difference is that the mobile connect counter is
						// reset.
						if (loginStatus == 6) {
							//MOBILE远程登录
							new sendNetThread(NetConstant.NET_HOST_IP, NetConstant.NET_HOST_PORT).start();
							index = 0;
						}else {
							MyPrint.out.println("Mobile network connecting to the remote host ... ");
							//MOBILE远程登录
							new sendNetThread(NetConstant.NET_HOST_IP, NetConstant.NET_HOST_PORT).start();
						}
						break;

					default:
						connecting = false;
						loginStatus = 0;
						MyPrint.out.println("No network connection!!!");
						break;
					}
					// This sleep sets the retry pace. Attempts run on their own threads, so this
					// loop never blocks on a connect.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//判断网络状态
	private int netStatus(){
		// Returns 0 for none, 1 for Wi-Fi and 2 for mobile, and stores the same value in netState.
		// Wi-Fi wins when both are connected.
		int status = 0;
		// isUseNet skips the system query entirely.
		if(ConnectService.isUseNet){
			status = 2;
			netState = 2;
		}else{
			try{
				ConnectivityManager connectivityManager = (ConnectivityManager) 
						getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State wiFiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if (NetworkInfo.State.CONNECTED == wiFiState) {
					status = 1;
					netState = 1;
				}else {
					NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
					if (NetworkInfo.State.CONNECTED == mobileState) {
						status = 2;
						netState = 2;
					}else {
						status = 0;
						netState = 0;
					}
				}
			}catch (Exception e) {
				// Any failure while querying ConnectivityManager, such as a null network info,
				// counts as no network, so the connect loop retries a second later.
				e.printStackTrace();
				status = 0;
				netState = 0;
			}
		}
		return status;
	}
	
	//发送数据线程
	private class sendUdpThread extends Thread {
		/**
		 * Each receive waits at most 3000 ms, and a timeout ends discovery instead of retrying.
		 */
		private static final int TIMEOUT = 3000;
		byte[] sendBuffer;
		byte[] recvBuff;
		InetAddress addr;
		int port;
		DatagramSocket udpSocket;
		
		/**
		 * Copies only the first getLen bytes, because sendDataFrame passes a full-size buffer
		 * whose tail past the frame is unused.
		 */
		public sendUdpThread(byte[] getSendData, int getLen) {
			MyPrint.out.formatByteBuff(getSendData, getLen, "UDP---SendBuffer");
			sendBuffer = new byte[getLen];
			System.arraycopy(getSendData, 0, sendBuffer, 0, getLen);
		}
		
		@Override
		public void run() {
			LoginActivity.TimeOutCode = TimeoutCodeNum.UDP;
			//UDP 广播获得HOST IP
			try {
				// Replies are awaited from any sender. The destination only sets where the single
				// request goes.
				addr = InetAddress.getByName(NetConstant.UDP_HOST_IP);
				port = NetConstant.UDP_HOST_PORT;
				
				// An unbound socket on an ephemeral local port; replies must come back to that
				// port.
				udpSocket = new DatagramSocket();
				udpSocket.setSoTimeout(TIMEOUT);
				DatagramPacket dataPacket = new DatagramPacket(sendBuffer, sendBuffer.length, addr, port);
				// One receive buffer is reused for every reply, so the byte checks below read
				// whatever the latest reply left there.
				recvBuff = new byte[NetConstant.UDP_DATA_LENGTH];
				DatagramPacket recvPacket = new DatagramPacket(recvBuff, NetConstant.UDP_DATA_LENGTH);
				// The request is sent once. The loop below only listens, skipping replies that do
				// not match, until a match or a timeout.
				udpSocket.send(dataPacket);
				while (isRunning) {
					try {
						
						udpSocket.receive(recvPacket);
						MyPrint.out.formatByteBuff(recvBuff, NetConstant.UDP_DATA_LENGTH, "UDP---RecvBuff");
						// A reply is accepted when byte 12, the sequence byte, has its top bit set
						// and byte 13, the command byte, equals 0x5A, the command the discovery
						// frame was sent with.
						if ((((recvBuff[12] & 0x00ff) >> 7) == 1) 
								&& ((recvBuff[13] & 0x00ff) == (byte) 0x5A)) {
							//UDP获得IP地址
							String ip = getRealBuff(recvBuff[17])+"."+getRealBuff(recvBuff[16])+"."
									+getRealBuff(recvBuff[15])+"."+getRealBuff(recvBuff[14]);
							MyPrint.out.println("ip-->"+ip);
							AppVariablesAction.get().setIpAddr(ip);
							
							// Bytes 56–59 become the shared initHostAddr, used as the destination
							// of every later frame built from it, including the login frame.
							initHostAddr[0] = recvBuff[56];
							initHostAddr[1] = recvBuff[57];
							initHostAddr[2] = recvBuff[58];
							initHostAddr[3] = recvBuff[59];
							MyPrint.out.println("hostAddr-->"+MyPrint.out.to0xHexString(recvBuff[56] & 0x00ff)
									+":"+MyPrint.out.to0xHexString(recvBuff[57] & 0x00ff)
									+":"+MyPrint.out.to0xHexString(recvBuff[58] & 0x00ff)
									+":"+MyPrint.out.to0xHexString(recvBuff[59] & 0x00ff));
							// Discovery is finished. The socket is closed before the TCP connect
							// starts on its own thread, and return skips the timeout handling.
							udpSocket.close();
							new sendNetThread(ip,NetConstant.WIFI_HOST_PORT).start();
							return;
						}
					} catch (InterruptedIOException e) {
						MyPrint.out.println("WI-FI connecting to the local host failed.");
						MyPrint.out.println("UDP Receive timed out: " + TIMEOUT + " ms");
						MyPrint.out.println("Access to the host IP fails!!!");
						connecting = false;
						AppRecvSocket = null;
						udpSocket.close();
						// Status 2 steers the next connect-loop pass to the remote host over
						// Wi-Fi, and clearing connecting lets that pass begin.
						loginStatus = 2;
						return;
					}
				}
			} catch (IOException e) {
				// An I/O failure before or during the send only clears connecting. loginStatus
				// stays 0, so local discovery is tried again.
				e.printStackTrace();
				connecting = false;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}finally{
				if (udpSocket != null) {
					udpSocket.close();
				}
			}
		}
	}
	
	//发送数据线程
		private class sendNetThread extends Thread {
			/**
			 * destPort also decides which loginStatus is written after the attempt, so callers
			 * pass one of the NetConstant port values.
			 */
			String destAddr;
			int destPort;
			//该方法在后边用于将getDestAddr和getDestPort的值赋给destAddr和destPort的值
			public sendNetThread(String getDestAddr, int getDestPort) {
				destAddr = getDestAddr;
				destPort = getDestPort;
			}

	//TCP----------------------------------------------------------------------------------		
			@Override
			public void run() {
				//判断超时类型
				LoginActivity.TimeOutCode = TimeoutCodeNum.NET;
				AppRecvSocket = null;
				try {
					// Blocks this thread until the TCP connect succeeds or throws.
					AppRecvSocket = new Socket(destAddr, destPort);
					// Counts only connects made while on mobile. From the third one on, loginInit
					// closes the new socket and nulls AppRecvSocket, so the code below takes the
					// failure branch.
					if(netStatus() == 2){
						index++;
					}
					if(index >= 3){
						loginInit();
					}
				} catch (IOException e) {
					// A failed connect leaves AppRecvSocket null. After the reset, the failure
					// branch below records which route failed.
					loginInit();
					e.printStackTrace();
				}
				
				//如果链接上远程主机
				if (AppRecvSocket != null) {
					connecting = false;
					snCount = 0;
					// isConnected is false only after a Disconnected broadcast carrying true. The
					// first reconnect sets it back, broadcasts Disconnected with false (the
					// service's own receiver acts only on true), and queries all devices with five
					// 0xFF bytes.
					if( isConnected == false){
						isConnected = true;
						isServiceConnected = true;
						Intent broadcast = new Intent("com.telvator.intent.broad.Disconnected");
						broadcast.putExtra("com.telvator.intent.broad.Disconnected", false);
						sendBroadcast(broadcast);
						byte[] allDevQuery = new byte[]{(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xFF};
						sendDataFrame(initHostAddr, (byte)0, (byte)0x03, allDevQuery, 5, 0);
					}
					// The local-host route starts its receive thread and login here, then returns,
					// so it never reaches the shared start code below.
					if (destPort == NetConstant.WIFI_HOST_PORT){
						MyPrint.out.println("WI-FI connecting to the local host success.");
						loginStatus = 1;
						
						//开启 tcp 接收线程
						new tcpRecvThread(AppRecvSocket).start();
						
						// Waits in 100 ms steps until the receive thread sets recvThdFlag, so a
						// reader is running before the login frame goes out.
						while(!recvThdFlag){
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								MyPrint.out.println("Waitting receive thread startup ...");
								e.printStackTrace();
							}
						}
						
						MyPrint.out.println("Receive thread startup success");
						//发送第一帧数据进行登录
						new Thread(StartThread).start();
						return;
					
					}else if (destPort == NetConstant.NET_HOST_PORT && loginStatus != 4) {
						// Remote success is recorded as 3 on Wi-Fi or 5 on mobile, using netState
						// from the latest netStatus call.
						if (netState == 1) {
							loginStatus = 3;
							MyPrint.out.println("WI-FI network connecting to the remote host to success.");
						}else if (netState == 2) {
							loginStatus = 5;
							MyPrint.out.println("Mobile network connecting to the remote host to success.");
						}
						
					} else if(destPort == NetConstant.NET_HOST_PORT){
						// Status 7 is written only when the port equals NET_HOST_PORT while
						// loginStatus is 4.
						loginStatus = 7;
						MyPrint.out.println("ALI network connecting to the remote host to success.");
					}
					
					//开启 tcp 接收线程
					new tcpRecvThread(AppRecvSocket).start();
					
					// The same startup handshake as the local route.
					while(!recvThdFlag){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							MyPrint.out.println("Waitting receive thread startup ...");
							e.printStackTrace();
						}
					}
					
					MyPrint.out.println("Receive thread startup success");
					//发送第一帧数据进行登录
					new Thread(StartThread).start();
					
					
				}else {
					// On failure, loginStatus picks the next route: 2 after the local host, or 4
					// or 6 after the remote host, depending on network type. Other ports leave it
					// unchanged.
					if (destPort == NetConstant.WIFI_HOST_PORT) {
						MyPrint.out.println("WI-FI connecting to the local host failed.");
						loginStatus = 2;
						
					}else if (destPort == NetConstant.NET_HOST_PORT) {
						if (netState == 1) {
							loginStatus = 4;
							MyPrint.out.println("WI-FI network connecting to the remote host to failed.");
						}else if (netState == 2) {
							loginStatus = 6;
							MyPrint.out.println("Mobile network connecting to the remote host to failed.");
						}
					}
					connecting = false;
					AppRecvSocket = null;
				}
				
			}

		}
		
	//发送TCP数据
		private class sendTcpThread extends Thread {
			private OutputStream outStream;
			byte[] sendBuffer;

			/**
			 * Copies the frame, so only the first getLen bytes of the caller's buffer are written.
			 */
			public sendTcpThread(byte[] getSendData, int getLen) {
				MyPrint.out.formatByteBuff(getSendData, getLen, "sendBuffer");
				sendBuffer = new byte[getLen];
				System.arraycopy(getSendData, 0, sendBuffer, 0, getLen);
			}

			@Override
			public void run() {
				MyPrint.out.println("New a sendThread...");
				try {
					// Reads AppRecvSocket when the thread runs, not when it was created, so it
					// writes to whichever socket is current at that moment.
					outStream = AppRecvSocket.getOutputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					outStream.write(sendBuffer);
				} catch (Exception e) {
					// Any write failure, including a null stream from the step above, resets the
					// connection through loginInit.
					loginInit();
					e.printStackTrace();
				}
			}
		}

		
	//构造发送桢数据格式
		public int sendDataFrame(byte[] hostAddr, byte frameSn, byte command,
				byte[] tData, int dataLen, int pType) {
			// Builds one frame: 0xAA, a 2-byte little-endian length, 4-byte host address, client
			// address FF FF 00 00, byte 0x03, sequence byte, command, data, checksum, 0x55. The
			// length field counts the 11 bytes from host address to command plus the data, and the
			// whole frame is that plus 5. Returns -1 when the frame is too long, -2 when TCP is
			// chosen but no socket is open, and 0 otherwise. A pType other than 0 or 1 builds the
			// frame and sends nothing.
			MyPrint.out.println("Execution sendDataFrame");
			// Local write position; it hides the field of the same name.
			int index = 0;
			// The sum is 3 header bytes, 11 address-to-command bytes, the checksum and the end
			// byte. A 48-byte login payload needs 64 bytes.
			if ((dataLen + 3 + 11 + 1 + 1) <= NetConstant.TCP_DATA_LENGTH) {
				byte[] sendBuffer = new byte[NetConstant.TCP_DATA_LENGTH];
				sendBuffer[index++] = (byte) 0xAA;
				// Low byte first: dataLen 5 gives 16, written as 0x10 then 0x00.
				sendBuffer[index++] = (byte) (dataLen + 11);
				sendBuffer[index++] = (byte) ((dataLen + 11) >> 8);
				// The layout expects a 4-byte hostAddr; any other length shifts every later field.
				System.arraycopy(hostAddr, 0, sendBuffer, index, hostAddr.length);
				index += hostAddr.length;
				byte[] clientAddr = new byte[] {(byte) 0xFF,(byte) 0xFF,(byte) 0x00,(byte) 0x00};
				System.arraycopy(clientAddr, 0, sendBuffer, index, clientAddr.length);
				index += clientAddr.length;
				sendBuffer[index++] = 0x03;
				// frameSn 0 asks for the next automatic number. A value with its top bit set is
				// copied as given, which is how answers to host-started frames echo the host's
				// number. Any other value leaves the byte 0.
				if (frameSn == 0) {
					if (snCount < 127) {
						snCount++;
					}else {
						snCount = 0;
					}
					sendBuffer[index++] = snCount;
				}else if ((frameSn & 0x80) == 0x80) {
					sendBuffer[index++] = frameSn;
				}else {
					//帧序号字节保留为0
					index++;
				}
				sendBuffer[index++] = command;
				// With null tData the data bytes stay zero, but dataLen still counts them in the
				// length and the checksum.
				if (tData != null) {
					System.arraycopy(tData, 0, sendBuffer, index, dataLen);
					index += dataLen;
				}

				// The checksum is the byte-wrapped sum of everything from the host address to the
				// last data byte; the header and end byte are not included.
				byte ccb = 0;
				for (int i = 0; i < (dataLen + 11); i++) {
					ccb += sendBuffer[i + 3];
				}
				// index now points just past the data, at 3 + 11 + dataLen.
				sendBuffer[index++] = (byte) (ccb & 0x0FF);
				sendBuffer[index++] = (byte) 0x55;

				if (pType == 0) {
					if (AppRecvSocket == null) {
						MyPrint.out.println("socket connetc falied!!!");
						return -2;
					}else {
						new sendTcpThread(sendBuffer, index).start();
					}
				}else if (pType == 1) {
					new sendUdpThread(sendBuffer, index).start();		//UDP广播查找本地主机
				}

			} else {
				//数据过长
				MyPrint.out.println("Data too long, maximum 1440 bytes!!!");
				return -1;
			}
			return 0;

		}

		

	//TCP接收线程
		private class tcpRecvThread extends Thread {
			private InputStream inStream = null;
			private byte[] recvBuffer;
			int recvLength = 0;
			/**
			 * Counts consecutive reads that return -1 (end of stream); any read of 0 or more bytes
			 * resets it.
			 */
			int sockRecvErr = 0;
			/**
			 * Holds the carried-over bytes followed by the newest read. When both together would
			 * exceed 5760 bytes, the carried-over part is dropped.
			 */
			private byte[] buffCache = new byte[5760];
			/**
			 * Carries an incomplete frame from the end of one read to the start of the next.
			 */
			private byte[] buffSurplus = new byte[5760];
			private int surplusLen = 0;

			/**
			 * The stream comes from the socket passed in, so this thread keeps reading that socket
			 * even if AppRecvSocket changes later.
			 */
			tcpRecvThread(Socket socket) {
				try {
					inStream = socket.getInputStream();
				} catch (IOException e) {
					loginInit();
					e.printStackTrace();
				}
			}

			public void run() {
				
				// If a disconnect was reported and sendNetThread has not cleared it, this thread
				// marks the link up and sends the all-device query itself.
				if(ConnectService.this.isConnected == false && ConnectService.isServiceConnected == false){
					ConnectService.this.isConnected = true;
					ConnectService.isServiceConnected = true;
					byte[] allDevQuery = new byte[]{(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xFF};
					sendDataFrame(initHostAddr, (byte)0, (byte)0x03, allDevQuery, 5, 0);
				}
				LoginActivity.TimeOutCode = TimeoutCodeNum.SOCKET;
				// Setting this releases sendNetThread from its wait before the login step.
				recvThdFlag = true;
				while (recvThdFlag) {
					// A fresh buffer for each read; its bytes are copied into buffCache before the
					// next read.
					recvBuffer = new byte[NetConstant.TCP_DATA_LENGTH];
					try {
						// Blocks until data arrives, the stream ends (-1) or an error is thrown.
						recvLength = inStream.read(recvBuffer);
						MyPrint.out.println("→→→recvLength: "+recvLength+"←←←");
					} catch (Exception e) {
						loginInit();
						e.printStackTrace();
					}
					if (recvLength >= 0) {
						sockRecvErr = 0;
						
						if (surplusLen + recvLength > buffCache.length) {
							surplusLen = 0;
						}
						if (surplusLen > 0) {
							System.arraycopy(buffSurplus, 0, buffCache, 0, surplusLen);
						}
						System.arraycopy(recvBuffer, 0, buffCache, surplusLen, recvLength);
						int cacheLen = surplusLen + recvLength;
						surplusLen = 0;
						
						// Scans for 0xAA start bytes. Bytes before a start byte, and a start byte
						// whose end byte does not match, are skipped one at a time.
						for (int i = 0; i < cacheLen; i++) {
							if ((buffCache[i] & 0x0ff) == 0xaa) {
								// Example: len 16 means the frame spans 21 bytes, so 21 bytes are
								// needed from i and the 0x55 must sit at i + 20.
								int len = (buffCache[i+1] & 0x0ff) | (buffCache[i+2] & 0x0ff) << 8;
								// An incomplete frame stops the scan and is saved whole for the
								// next read.
								if ((len + 5) > (cacheLen - i)) {
									surplusLen = cacheLen - i;
									System.arraycopy(buffCache, i, buffSurplus, 0, surplusLen);
									break;
								}

								// The end byte is the only framing check here; workDataThread
								// verifies the checksum.
								if ((buffCache[i + len + 5 - 1] & 0x0ff) == 0x55) {
									byte[] recvData = new byte[len + 5];
									System.arraycopy(buffCache, i,recvData, 0, len + 5);
									new workDataThread(recvData, len	+ 5).start();
									// Jumps to the frame's last byte, so the loop's increment
									// lands on the byte after it.
									i = i + len + 5 - 1;
								}
							}
						}
					}else {
						sockRecvErr++;
						// On the 11th end-of-stream read in a row, the link is reset and this
						// thread stops.
						if (sockRecvErr > 10) {
							loginInit();
							break;
						}
					}
					
				}
			}
		}

	//工作线程
		private class workDataThread extends Thread {
			byte[] recvBuffer;
			int recvLen = 0;

			public workDataThread(byte[] getRecvData, int getLen) {
				MyPrint.out.formatByteBuff(getRecvData, getLen, "getRecvData");
				recvLen = getLen;
				recvBuffer = new byte[getLen];
				System.arraycopy(getRecvData, 0, recvBuffer, 0, getLen);
			}

			@Override
			public void run() {
				// Same checksum as sendDataFrame: the sum of the recvLen - 5 bytes starting at
				// index 3, compared with the byte before the 0x55.
				byte ccb = 0;
				for (int i = 0; i < (recvLen - 5); i++) {
					ccb += recvBuffer[i + 3];
				}
				if ((ccb & 0xff) != (recvBuffer[recvLen - 2] & 0xff)) {
					MyPrint.out.println("Checksum error!!!");
					return;
				}

				// Byte 11 is the slot where sendDataFrame writes 0x03. Received frames must carry
				// 1 or 2 there, or they are dropped.
				byte initiator = recvBuffer[11];
				if (initiator > 2 || initiator < 1) {
					MyPrint.out.println("initiator error!!!");
					return;
				}
				
				// Bytes 7–10 are taken as the host address, 11 is the byte checked above, 12 the
				// frame byte, 13 the command, and the data runs up to the checksum.
				int index = 7;
				byte[] hostAddr = new byte[4];
				System.arraycopy(recvBuffer, index, hostAddr, 0, 4);
				index = index+4;
				index++;
				byte frameRecv = recvBuffer[index++];
				byte command = recvBuffer[index++];
				// The data length is recvLen - 16, so a 21-byte frame carries 5 data bytes.
				byte[] recvData = new byte[recvLen - index - 2];
				System.arraycopy(recvBuffer, index, recvData, 0, recvData.length);
				String str = null;
				// The UTF-8 text is only logged.
				try {
					str = new String(recvData,"utf-8");
					MyLog.e("recvData 去an不", str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				//判断是否是非请求反馈帧，帧标识最高位为0表示非请求帧，为1表示请求反馈帧
				int replyBit = ((frameRecv >>> 7) & 0x01);
				
				// Top bit 0 means the host started this exchange, and several cases below answer
				// it.
				if (replyBit == 0) {
					// Setting the top bit makes sendDataFrame copy this number unchanged, so
					// answers carry the host's own sequence number.
					byte frameSn = (byte) (frameRecv | 0x80);
					switch (command) {
					
					case (byte) 0x02:
						// recvData[0] selects the handler; values 1, 3, 4 and 20 share the relay
						// update.
						switch (recvData[0]) {
						case 0x01:		//SwitchPanel
						case 0x03:		//SocketPanel
						case 0x04:		//RelayCtrlBox
						case 0x14:		//SingleFireSwitch
							refreshRelayBaseState(recvData, hostAddr, ((frameRecv>>>7) & 0x01));
							break;
							
						case (byte)0x05://RGBLight
							refreshRGBLightState(recvData, hostAddr, ((frameRecv>>>7) & 0x01));
							break;
							
						case (byte)0x0B://DoorLock，之后同样发送Manipulator广播
							// Answers with command 0x01 and data FE 00 00 FF FF under the host's
							// sequence number, then broadcasts.
							byte[]tDatas=new byte[5];
							tDatas[0]=(byte)0xFE;
							tDatas[3] = (byte)0xff;
							tDatas[4] = (byte)0xff;
							sendDataFrame(hostAddr, frameSn, (byte)0x01, tDatas, tDatas.length, 0);
							Intent intentDoorLock = new Intent("com.telvator.intent.broad.DoorLock");
							intentDoorLock.putExtra("com.telvator.intent.broad.command", command);
							intentDoorLock.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentDoorLock);
							
						case (byte)0x11://Manipulator
							Intent intentManipulator = new Intent("com.telvator.intent.broad.Manipulator");
							intentManipulator.putExtra("com.telvator.intent.broad.command", command);
							intentManipulator.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentManipulator);
							break;
							
						case (byte)0x13:
							Intent intentDimmingLightManipulate = new Intent("com.telvator.intent.broad.DimmingCtrl");
							intentDimmingLightManipulate.putExtra("com.telvator.intent.broad.command", command);
							intentDimmingLightManipulate.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentDimmingLightManipulate);
							break;
						default:
							break;
						}
						break;
					// Broadcasts the registration and echoes the data back with the app's
					// permission byte in front, so the answer is one byte longer than what
					// arrived.
					case (byte)0x04://DevRegist
						Intent intentAddDevice = new Intent("com.telvator.intent.broad.DevRegist");
						intentAddDevice.putExtra("com.telvator.intent.broad.recvData", recvData);
						
						sendBroadcast(intentAddDevice);
						byte[] tDatass = new byte[recvData.length+1];
						int index1 = 0; 
						tDatass[index1++] = AppVariablesAction.get().getPerm();
						System.arraycopy(recvData, 0, tDatass, index1, recvData.length);
						index1 = index1 + recvData.length;
						sendDataFrame(hostAddr, frameSn, command, tDatass, index1, 0);
					
						break;
					case (byte)0x29://DoorBell
						Intent intentDoorBellManipulate = new Intent("com.telvator.intent.broad.DoorBell");
						intentDoorBellManipulate.putExtra("com.telvator.intent.broad.command", command);
						intentDoorBellManipulate.putExtra("com.telvator.intent.broad.recvBuffer", recvBuffer);
						sendBroadcast(intentDoorBellManipulate);
						
						break;
					case (byte)0x2A:
						Intent intentSensor = new Intent("com.telvator.intent.broad.Sensor");
						intentSensor.putExtra("com.telvator.intent.broad.hostAddr", hostAddr);
						intentSensor.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSensor);
						
						// Copies exactly the first 5 data bytes back under the same command, so
						// this case expects at least 5 data bytes.
						byte[] tDatas2 = new byte[5];
						int index2 = 0;
						System.arraycopy(recvData, index2, tDatas2, index2, tDatas2.length);
						
						sendDataFrame(hostAddr, frameSn, command, tDatas2, tDatas2.length, 0);
						break;
					case (byte)0x30://SmartBedManipulate
						Intent intentSmartBedManipulate = new Intent("com.telvator.intent.broad.SmartBedCtrl");
						intentSmartBedManipulate.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSmartBedManipulate);
						break;

					
					default:
						break;
					}
				}else {
					
					// Answers to the app's own requests; the text form is only logged.
					String result = null ;
					try {
						result = new String(recvData, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MyLog.e("recvData", result);
					switch (command) {
					case (byte) 0x01:
						MyPrint.out.println("主机确认帧");
						break;
						
					case (byte) 0x03: {
						// DevInfoAdd parses the query result. Its boolean goes into the
						// QueryDevInfo broadcast, and a second broadcast asks views to refresh.
						boolean result2 = DevInfoAdd.getInstance().resolution(recvData, hostAddr, recvLen);
						Intent intentOther = new Intent("com.telvator.intent.broad.QueryDevInfo");
						intentOther.putExtra("com.telvator.intent.broad.result", result2);
						intentOther.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentOther);
						
						Intent intentRefreshDataIntent = new Intent("refresh gridview data");
						sendBroadcast(intentRefreshDataIntent);
					}
						break;
						
					case (byte) 0x04: 
						// When recvData[0] is 3, values 1, 3, 4 and 20 in recvData[1] skip the
						// follow-up query and any other value runs refreshInfo. DevRegist is
						// broadcast in both branches.
						if (recvData[0] == (byte) 0x03) {
							switch (recvData[1]) {
							case 1:
							case 3:
							case 4:
							case 20:
								break;
							default:
								refreshInfo(recvData, command, hostAddr);
								break;
							}

							Intent intentAddDevice = new Intent("com.telvator.intent.broad.DevRegist");
							intentAddDevice.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentAddDevice);
						}else {
							Intent intentAddDevice = new Intent("com.telvator.intent.broad.DevRegist");
							intentAddDevice.putExtra("com.telvator.intent.broad.recvData", recvData);
						
							sendBroadcast(intentAddDevice);
						}
						break;
						
					case (byte) 0x05: {
						boolean result2 = delDevInfo(recvData, command, hostAddr);
						Intent intentDevDel = new Intent("com.telvator.intent.broad.DevDel");
						intentDevDel.putExtra("com.telvator.intent.broad.delResult", result2);
						intentDevDel.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentDevDel);		
												
					}
						break;
						
					case (byte) 0x06: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentScenePanelBind = new Intent("com.telvator.intent.broad.ScenePanelBind");
						intentScenePanelBind.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentScenePanelBind);
						
						break;
						
					case (byte) 0x08: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentAddUpdateScene = new Intent("com.telvator.intent.broad.AddUpdateScene");
						intentAddUpdateScene.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentAddUpdateScene);
						break;
						
					case (byte) 0x09: {
						boolean result2 = delDevInfo(recvData, command, hostAddr);
						Intent intentSceneDel = new Intent("com.telvator.intent.broad.SceneDel");
						intentSceneDel.putExtra("com.telvator.intent.broad.delResult", result2);
						intentSceneDel.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSceneDel);				
						
					}
						//删除场景后同样发送SetSysParam广播
					case (byte) 0x0A:
						Intent intentSetSysParam = new Intent("com.telvator.intent.broad.SetSysParam");
						intentSetSysParam.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSetSysParam);
						break;
						
					case (byte) 0x0B: 
						Intent intentQuerySysParam = new Intent("com.telvator.intent.broad.QuerySysParam");
						intentQuerySysParam.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentQuerySysParam);
						break;
						
					case (byte) 0x0D: 
						// Login fields are read from the end. With 54 data bytes, byte 48 is the
						// permission, 49–52 the host address, and 53 a flag byte whose bit 1
						// becomes the master value (0x02 gives 1, 0x01 gives 0).
						int index4 = recvData.length - 6;
						AppVariablesAction.get().setPerm(recvData[index4++]);
						
						byte [] loginHostAddr = new byte[4];
						System.arraycopy(recvData, index4, loginHostAddr, 0, 4);
						AppVariablesAction.get().setHostAddr(loginHostAddr);
						index4 = index4+4;
						
						int binding = (recvData[index4]>>1)&0x0001;
						AppVariablesAction.get().setMaster(binding);
						
						Intent intentLogin = new Intent("com.telvator.intent.broad.Login");
						intentLogin.putExtra("com.telvator.intent.broad.recvData", recvData);
						intentLogin.putExtra("com.telvator.intent.broad.loginHostAddr", loginHostAddr);
						sendBroadcast(intentLogin);		
						
						break;
						
					case (byte) 0x10: 
						// recvData[0] equal to 3 routes to deletion; any other value routes to a
						// refresh. Both broadcast UserInfoMana.
						switch (recvData[0]) {
						case 3: {
							boolean result2 = delDevInfo(recvData, command, hostAddr);
							Intent intentDelUser = new Intent("com.telvator.intent.broad.UserInfoMana");
							intentDelUser.putExtra("com.telvator.intent.broad.delResult", result2);
							intentDelUser.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentDelUser);				
							
						}
							break;
						default:
							refreshInfo(recvData, command, hostAddr);
							Intent intentUserInfo = new Intent("com.telvator.intent.broad.UserInfoMana");
							intentUserInfo.putExtra("com.telvator.intent.broad.recvData", recvData);
							sendBroadcast(intentUserInfo);
							break;
						}
						break;
						
					case (byte) 0x11: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentRelayBindElec = new Intent("com.telvator.intent.broad.RelayBindElec");
						intentRelayBindElec.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentRelayBindElec);
						break;
						
					case (byte) 0x12: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentAddEditApply = new Intent("com.telvator.intent.broad.AddEditApply");
						intentAddEditApply.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentAddEditApply);
						break;
						
					case (byte) 0x13: {
						boolean result2 = delDevInfo(recvData, command, hostAddr);
						Intent intentApplyDel = new Intent("com.telvator.intent.broad.ApplyDel");
						intentApplyDel.putExtra("com.telvator.intent.broad.delResult", result2);
						intentApplyDel.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentApplyDel);				
						
					}
						break;
						
					case (byte)0x14:
						switch (recvData[0]) {
						case 3:
						case 4:
							refreshInfo(recvData, command, hostAddr);
							break;
							
						default:
							break;
						}
						
						Intent intentIRStudy = new Intent("com.telvator.intent.broad.IRStudy");
						intentIRStudy.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentIRStudy);
						break;
						
					case (byte)0x15 : {
						Intent intentUpdateDoorpass = new Intent("com.telvator.intent.broad.UpdateDoorpass");
						intentUpdateDoorpass.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentUpdateDoorpass);
					}
						break;
					
					case (byte) 0x18: 
						Intent intentHeartBeat = new Intent("com.telvator.intent.broad.HeartBeat");
						intentHeartBeat.putExtra("com.telvator.intent.broad.command", command);
						intentHeartBeat.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentHeartBeat);
						break;
					
					case (byte) 0x19: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentAddEditFloor = new Intent("com.telvator.intent.broad.AddEditFloor");
						intentAddEditFloor.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentAddEditFloor);
						break;
						
					case (byte) 0x1A: {
						boolean result2 = delDevInfo(recvData, command, hostAddr);
						Intent intentDelFloor = new Intent("com.telvator.intent.broad.DelFloor");
						intentDelFloor.putExtra("com.telvator.intent.broad.delResult", result2);
						sendBroadcast(intentDelFloor);
				
					}
						break;	
					// These commands only update relay state. refreshRelayBaseState broadcasts
					// only when the stored update succeeds.
					case (byte)0x1E:
					case (byte)0x20:
					case (byte)0x21:
					case (byte)0x32:
						
						refreshRelayBaseState(recvData, hostAddr, ((frameRecv>>>7) & 0x01));
						break;
					
					case (byte) 0x1F: 
						Intent intentSceneCtrl = new Intent("com.telvator.intent.broad.SceneCtrl");
						intentSceneCtrl.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSceneCtrl);
						break;
						
					case (byte)0x22://RGBCtrl
						refreshRGBLightState(recvData, hostAddr, ((frameRecv>>>7) & 0x01));
						break;
						
					case (byte) 0x24: 
						Intent intentIRSend = new Intent("com.telvator.intent.broad.IRSend");
						intentIRSend.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentIRSend);
						break;
						
					case (byte) 0x25: 
						Intent intentCurtainCtrl = new Intent("com.telvator.intent.broad.CurtainCtrl");
						intentCurtainCtrl.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentCurtainCtrl);
						break;
					
					case (byte)0x28:
						Intent intentdoorlock = new Intent("com.telvator.intent.broad.DoorLock");
						intentdoorlock.putExtra("com.telvator.intent.broad.command", command);
						intentdoorlock.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentdoorlock);
						break;
					case (byte)0x0C: {
						refreshInfo(recvData, command, hostAddr);
						Intent intentEditDevInfo = new Intent("com.telvator.intent.broad.EditDevInfo");
						intentEditDevInfo.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentEditDevInfo);	
					}
						break;
						
					case (byte) 0x2A:
						Intent intentSensor = new Intent("com.telvator.intent.broad.Sensor");
						intentSensor.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSensor);
						break;
						
					case (byte) 0x2C: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentSensorAction = new Intent("com.telvator.intent.broad.SensorAction");
						intentSensorAction.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSensorAction);
						break;
						
					case (byte) 0x2D: 
						refreshInfo(recvData, command, hostAddr);
						Intent intentSensorBind = new Intent("com.telvator.intent.broad.SensorBind");
						intentSensorBind.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSensorBind);
						break;
						
					case (byte) 0x2E:
						Intent intentManipulator = new Intent("com.telvator.intent.broad.Manipulator");
						intentManipulator.putExtra("com.telvator.intent.broad.command", command);
						intentManipulator.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentManipulator);
						break;
						
					case (byte) 0x30://SmartBedManipulate
						Intent intentSmartBedManipulate = new Intent("com.telvator.intent.broad.SmartBedCtrl");
						intentSmartBedManipulate.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentSmartBedManipulate);
						break;

					case (byte)0x31://DimmingCtrl
						Intent intentDimmingLightManipulate = new Intent("com.telvator.intent.broad.DimmingCtrl");
						intentDimmingLightManipulate.putExtra("com.telvator.intent.broad.command", command);
						intentDimmingLightManipulate.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentDimmingLightManipulate);
						break;
						
					case (byte)0x33:
						Intent intentUpdateHost = new Intent("com.telvator.intent.broad.update host");
						intentUpdateHost.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentUpdateHost);
						break;
					case (byte)0x34:
						Intent intentSmartLock = new Intent("com.telvator.intent.broad.SmartLock");
						intentSmartLock.putExtra("com.telvator.intent.broad.command", command);
						intentSmartLock.putExtra("com.telvator.intent.broad.recvData", recvData);
						MyLog.e("智能门锁信息", Arrays.toString(recvData));
						sendBroadcast(intentSmartLock);
						break;
					case (byte)0x5E:  {
						refreshInfo(recvData, command, hostAddr);
						Intent intentAddUpdateTask = new Intent("com.telvator.intent.broad.AddUpdateTask");
						intentAddUpdateTask.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentAddUpdateTask);
					}
						break;
					case (byte)0x5F:{
						boolean result2 = delDevInfo(recvData, command, hostAddr);
						Intent intentDelTask = new Intent("com.telvator.intent.broad.DelTask");
						intentDelTask.putExtra("com.telvator.intent.broad.delResult", result2);
						intentDelTask.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentDelTask);
					}
						break;
						
					//异常反馈帧
					case (byte) 0x83: 
					// All listed commands broadcast Exception together with the command byte, so
					// receivers can tell them apart. Unlisted reply commands are ignored.
					case (byte) 0x84: 
					case (byte) 0x85: 
					case (byte) 0x86: 
					case (byte) 0x88: 
					case (byte) 0x89: 
					case (byte) 0x8A: 
					case (byte) 0x8B: 
					case (byte) 0x8C: 
					case (byte) 0x8D: 
					case (byte) 0x90: 
					case (byte) 0x91: 
					case (byte) 0x92: 
					case (byte) 0x93: 
					case (byte) 0x94: 
					case (byte) 0x95: 
					case (byte) 0x99: 
					case (byte) 0x9A: 
					case (byte) 0x9E: 
					case (byte) 0x9F: 
					case (byte) 0xA0: 
					case (byte) 0xA1: 
					case (byte) 0xA2: 
					case (byte) 0xA4: 
					case (byte) 0xA5: 
					case (byte) 0xA8: 
					case (byte) 0xAA: 
					case (byte) 0xAC: 
					case (byte) 0xAD: 
					case (byte) 0xAE: 
					case (byte) 0xB0: 
					case (byte) 0xB1: 
					case (byte) 0xDE: 
					case (byte) 0xDF: 
					case (byte) 0xE0: 
						Intent intentException = new Intent("com.telvator.intent.broad.Exception");
						intentException.putExtra("com.telvator.intent.broad.command", command);
						intentException.putExtra("com.telvator.intent.broad.recvData", recvData);
						sendBroadcast(intentException);
						break;
					default:
						break;
					}
				}
			}
		}
		
	//收到信息后查询最新的设备信息
		private void refreshInfo(byte[] recvData, byte command, byte[] hostAddr){
			// The payload is always 5 bytes and, when a case matches, is sent as a 0x03 query on
			// its own thread. Cases fill it either with a type plus a 4-byte address, or with a
			// tag byte followed by a 1- or 2-byte id and zero padding.
			byte[] tData = new byte[allDevAddrLen + 1];
			int index = 0;
			switch (command) {
			// recvData[0..4] already holds the type followed by the address.
			case (byte)0x02:
			case (byte)0x11:
				System.arraycopy(recvData, 0, tData, index, allDevAddrLen+1);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
				
			case (byte)0x04:
				// Applies the same filter as the 0x04 reply case; the five bytes start at
				// recvData[1].
				if (recvData[0] == (byte)0x03) {
					switch (recvData[1]) {
					case 1:
					case 3:
					case 4:
					case 20:
						break;

					default:
						System.arraycopy(recvData, 1, tData, index, allDevAddrLen+1);
						new SurchDevInfoThread(tData, hostAddr).start();
						break;
					}
				}
				break;
				
			case (byte)0x06:
				// The type byte is fixed at 0x02, and the 4-byte address follows it.
				tData[index++] = (byte)0x02;
				System.arraycopy(recvData, 0, tData, index, allDevAddrLen);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
				
			case (byte)0x08: 
				// Scene id 7 gives FD 07 00 00 00.
				tData[index++] = (byte)0xFD;
				System.arraycopy(recvData, 0, tData, index, sceneIdLen);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
				
			case (byte)0x0C:
				System.arraycopy(recvData, 1, tData, index, allDevAddrLen+1);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
				
			case (byte)0x10:
				// Queries only when the last data byte is 0; the user id is byte 1.
				if (recvData[recvData.length-1] == 0) {
					tData[index++] = (byte)0xF8;
					System.arraycopy(recvData, 1, tData, index, userIdLen);
					new SurchDevInfoThread(tData, hostAddr).start();
				}
				break;
				
			case (byte)0x12:
				// recvData 00 xx 12 34 gives FA 12 34 00 00.
				if (recvData[0] == 0) {
					tData[index++] = (byte)0xFA;
					System.arraycopy(recvData, 2, tData, index, applyIdLen);
					new SurchDevInfoThread(tData, hostAddr).start();
				}
				break;
			case (byte)0x14:
				if (recvData[0] == (byte)0x03 || recvData[0] == (byte)0x04) {
					// Same tag and offsets as 0x12, used when recvData[0] is 3 or 4.
					tData[index++] = (byte)0xFA;
					System.arraycopy(recvData, 2, tData, index, applyIdLen);
					new SurchDevInfoThread(tData, hostAddr).start();
				}
				break;
				
			case (byte)0x19:
				// The floor id is bytes 1–2.
				tData[index++] = (byte)0xF9;
				System.arraycopy(recvData, 1, tData, index, floorIdLen);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
				
			case (byte)0x2C:
					System.arraycopy(recvData, 0, tData, index, allDevAddrLen+1);
					new SurchDevInfoThread(tData, hostAddr).start();

				break;
				
			case (byte)0x2D:
				System.arraycopy(recvData, 0, tData, index, allDevAddrLen+1);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
			case (byte)0x5E:
				tData[index++] = (byte)0xFC;
				System.arraycopy(recvData, 0, tData, index, taskIdLen);
				new SurchDevInfoThread(tData, hostAddr).start();
				break;
			default:
				break;
			}
		}
		
	//删除设备、场景、用户、申请书、楼层、任务
		private boolean delDevInfo(byte[] recvData, byte command, byte[] hostAddr){

			// Stays false when no command or sub-type case matches or its condition fails.
			boolean result2 = false;
			// For scene, user, apply, floor and task ids only the first 1 or 2 bytes are filled;
			// the rest stay zero.
			byte[] devAddr = new byte[allDevAddrLen];
			switch (command) {
			case (byte) 0x05:
				// For 0x05 the address is bytes 1–4 and recvData[0] picks the device kind; 9, 10
				// and values above 21 delete nothing.
				System.arraycopy(recvData, 1, devAddr, 0, allDevAddrLen);
				switch (recvData[0]) {
				case 1:
					result2 = DevInfoAction.get().delSwitchPanel(devAddr, hostAddr);
					break;
				case 2:
					result2 = DevInfoAction.get().delScenePanel(devAddr, hostAddr);
					break;
				case 3:
					result2 = DevInfoAction.get().delSocketPanel(devAddr, hostAddr);
					break;
				case 4:
					result2 = DevInfoAction.get().delRelayCtrlBox(devAddr, hostAddr);
					break;
				case 5:
					result2 = DevInfoAction.get().delRGBLight(devAddr, hostAddr);
					break;
				case 6:
					result2 = DevInfoAction.get().delBTR(devAddr, hostAddr);
					break;
				case 7:
					result2 = DevInfoAction.get().delIR(devAddr, hostAddr);
					break;
				case 8:
					result2 = DevInfoAction.get().delCurtainCtrlDev(devAddr, hostAddr);
					break;
				case 11:
					result2 = DevInfoAction.get().delDoorLock(devAddr, hostAddr);
					break;
				case 12:
					result2 = DevInfoAction.get().delDoorbell(devAddr, hostAddr);
					break;
				case 13:
					result2 = DevInfoAction.get().delSolarSensor(devAddr, hostAddr);
					break;
				case 14:
					result2 = DevInfoAction.get().delGasSensor(devAddr, hostAddr);
					break;
				case 15:
					result2 = DevInfoAction.get().delTempdampSensor(devAddr, hostAddr);
					break;
				case 16:
					result2 = DevInfoAction.get().delHumiditySensor(devAddr, hostAddr);
					break;
				case 17:
					result2 = DevInfoAction.get().delManipulator(devAddr, hostAddr);
					break;
				case 18:
					result2 = DevInfoAction.get().delSmartBed(devAddr, hostAddr);
					break;
				case 19:
					result2 = DevInfoAction.get().delDimmingLight(devAddr, hostAddr);
					break;
				case 20:
					result2 = DevInfoAction.get().delSingleFireSwitch(devAddr, hostAddr);
					break;
				case 21:
					result2 = DevInfoAction.get().delSmartLock(devAddr, hostAddr);
					break;
				default:
					break;
				}
				break;
			case (byte) 0x09:
				System.arraycopy(recvData, 0, devAddr, 0, sceneIdLen);
				result2 = DevInfoAction.get().delScene(devAddr, hostAddr);
				break;
			case (byte) 0x10:
				// User deletion needs recvData[0] equal to 3 and a last byte of 0.
				if (recvData[0] == (byte)0x03 && recvData[recvData.length-1] == (byte)0x00) {
					System.arraycopy(recvData, 1, devAddr, 0, userIdLen);
					result2 = DevInfoAction.get().delUserInfo(devAddr, hostAddr);
				}
				break;
			case (byte) 0x13:
				if (recvData[0] == (byte)0x00) {
					// The apply id comes from bytes 2–3, and only when recvData[0] is 0.
					System.arraycopy(recvData, 2, devAddr, 0, applyIdLen);
					result2 = DevInfoAction.get().delApplyDev(devAddr, hostAddr);
				}
				break;
			case (byte) 0x1A:
				// The floor id is bytes 0–1, used only when the last byte is 0.
				if (recvData[recvData.length-1] == (byte)0x00) {
					System.arraycopy(recvData, 0, devAddr, 0, floorIdLen);
					result2 = DevInfoAction.get().delFloorInfo(devAddr, hostAddr);
				}
				break;
			case (byte) 0x5F:
				System.arraycopy(recvData, 0, devAddr, 0, taskIdLen);
				result2 = DevInfoAction.get().delTask(devAddr, hostAddr);
				break;
			default:
				break;
			}
			return result2;
		}
		
	//刷新继电器基本信息
		private void refreshRelayBaseState(byte[] recvData,byte[]hostAddr,int frameSnD7){
			int index = 0;
			// Layout: type byte, 4-byte address at 1–4, state byte at index 5. Other types are
			// ignored.
			switch (recvData[index++]) {
			case 1:
			case 3:
			case 4:
			case 20:
				byte[] devAddr = new byte[allDevAddrLen];
				System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
				byte devState = recvData[index+allDevAddrLen];
				// RefreshState is broadcast only when updateRelayBase returns true. It carries the
				// frame's top bit, so receivers can tell host-started updates from answers.
				if (DevInfoAction.get().updateRelayBase(devAddr, hostAddr, devState)) {
					Intent intentSend = new Intent("com.telvator.intent.broad.RefreshState");
					intentSend.putExtra("com.telvator.intent.broad.frameSnD7", frameSnD7);
					sendBroadcast(intentSend);
				}
				break;

			default:
				break;
			}
		}
		
	//刷新RGBLight基本信息
		private void refreshRGBLightState(byte[] recvData,byte[] hostAddr, int frameSnD7){
			byte[] devAddr;
			byte[] rgbValue;
			byte model;
			int index = 0;
			// For type 5: address at bytes 1–4, model at byte 5, RGB at bytes 6–8.
			switch (recvData[index++]) {
			case 5:
				devAddr = new byte[allDevAddrLen];
				System.arraycopy(recvData, index, devAddr, 0, allDevAddrLen);
				index = index+allDevAddrLen;
				model = recvData[index++];
				rgbValue = new byte[rgbValueLen];
				System.arraycopy(recvData, index, rgbValue, 0, rgbValueLen);
				// RGBCtrl is broadcast only when the stored light changed successfully, and it
				// carries the raw data.
				if(DevInfoAction.get().updateRGBLight(devAddr, hostAddr, model, rgbValue)){
					Intent intentRGBCtrl = new Intent("com.telvator.intent.broad.RGBCtrl");
					intentRGBCtrl.putExtra("com.telvator.intent.broad.frameSnD7", frameSnD7);
					intentRGBCtrl.putExtra("com.telvator.intent.broad.recvData", recvData);
					sendBroadcast(intentRGBCtrl);
				}
				break;

			default:
				break;
			}
		}

		
		/**
		 * Registers for the three actions when the service is created. On API 33 and later the
		 * receiver is not exported; on older versions senders must hold the package's
		 * INTERNAL_BROADCAST permission.
		 */
		@Override
		public void onCreate() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.telvator.intent.broad.SendDataFrame");
			filter.addAction("com.telvator.intent.broad.LoginInit");
			filter.addAction("com.telvator.intent.broad.Disconnected");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
			}
			isRunning = true;
			super.onCreate();
		}
		
		/**
		 * Closes the link and stops both loops first. isRunning false then ends a pending UDP
		 * discovery after its current receive. unregisterReceiver throws if the receiver is not
		 * registered, hence the try.
		 */
		@Override
		public void onDestroy() {
			closeHostConnect();
			isRunning = false;
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyPrint.out.println("ConnectService onDestroy()!!!");
			super.onDestroy();
		}
		/**
		 * Handles requests from other components. onReceive runs on the main thread, so the
		 * LoginInit path sleeps 50 ms there.
		 */
		private BroadcastReceiver broadcastReceiver =  new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.telvator.intent.broad.SendDataFrame".equals(action)) {
					// Extras map one to one onto sendDataFrame's parameters. A missing byte or int
					// extra reads as 0, which for frameSn means an automatic sequence number and
					// for pType means TCP.
					byte[] hostAddr = intent.getExtras().getByteArray("com.telvator.intent.broad.hostAddr");
					byte frameSn = intent.getExtras().getByte("com.telvator.intent.broad.frameSn");
					byte command = intent.getExtras().getByte("com.telvator.intent.broad.command");
					byte[] tData = intent.getExtras().getByteArray("com.telvator.intent.broad.tData");
					int dataLen = intent.getExtras().getInt("com.telvator.intent.broad.dataLen");
					int pType = intent.getExtras().getInt("com.telvator.intent.broad.pType");
					sendDataFrame(hostAddr, frameSn, command, tData, dataLen, pType);
				}else if ("com.telvator.intent.broad.LoginInit".equals(action)) {
					// reNum 0 re-arms the disconnect toast.
					reNum = 0;
					loginInit();
				}else if ("com.telvator.intent.broad.Disconnected".equals(action)
						&& intent.getBooleanExtra("com.telvator.intent.broad.Disconnected", false)) {
					// Shows the toast only for the first disconnect report while still marked
					// connected. reNum then stays 1, so repeats are silent until a LoginInit
					// broadcast.
					if(reNum == 0 && ConnectService.this.isConnected == true)
					{
						MyToast.initBy(getApplicationContext()).showFast(R.string.disconnected);
					}
					// With both flags false, the next successful connect, or the next receive
					// thread, sends the all-device query again.
					isServiceConnected = false;
					isConnected = false;
					reNum = 1;
				}
				
			}
		};
		/**
		 * A Disconnected broadcast clears it and a reconnect sets it again. Together with
		 * isServiceConnected, it decides when the all-device query is resent.
		 */
		private boolean isConnected = true;
		/**
		 * Either 0 or 1; 1 suppresses further disconnect toasts.
		 */
		private int reNum = 0;
		
		//重置所有变量
		public void loginInit(){
			// Called on connect, read and write failures and by broadcast. Closing the socket ends
			// a blocked read, and with a null socket and connecting false the connect loop starts
			// over from local discovery on its next pass. connThdFlag is left as it is, so the
			// loop keeps running.
			MyPrint.out.println("loginInit()!!!");
			if (AppRecvSocket != null) {
				try {
					AppRecvSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The short pause gives the receive thread time to leave its blocked read before the
			// flags are reset.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//非连接状态
			recvThdFlag = false;
			connecting = false;
			AppRecvSocket = null;
			loginStatus = 0;
			
		}
		
		/**
		 * Only the default start behaviour; all setup happens in onCreate and through the binder.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			return super.onStartCommand(intent, flags, startId);
		}
		@Override
		public IBinder onBind(Intent intent) {
			return binder;
		}
		//得到真实数值
		private int getRealBuff(byte buff){
			// Turns a signed byte into 0–255: -64 becomes 192, and 10 stays 10.
			if(buff < 0){
				return buff & 0x00ff;
			}else{
				return buff;
			}
		}
		
		/**
		 * Sends the 5-byte payload built by refreshInfo as a 0x03 query on its own thread.
		 */
		private class SurchDevInfoThread extends Thread {
			private byte[] tData;
			private byte[] hostAddr;
			
			public SurchDevInfoThread(byte[] tData, byte[] hostAddr) {
				this.tData = tData;
				this.hostAddr = hostAddr;
			}

			@Override
			public void run() {
				// frameSn 0 gives the query the next automatic sequence number, and pType 0 needs
				// an open socket or the frame is dropped with -2.
				sendDataFrame(hostAddr,(byte)0, (byte)0x03, tData, tData.length, 0);
			}
		}
}
