/*
 * Holds per-session values: a permission byte, a master number, a 48-byte password buffer, the
 * current user name, and a host address kept both as text and as 4 bytes. The setters are
 * synchronized. The two byte arrays keep their fixed length because their setters copy into the
 * existing arrays instead of replacing them.
 */
package com.telvator.model;

public class AppVariables {

	/**
	 * 科大讯飞ID号
	 */
	public static final String XUNFEI_APPID = "YOUR_XUNFEI_APPID";

	private byte perm;
	private int master;
	private byte[] userPass;
	private String currentUsername;
	private String ipAddr;
	private byte[] hostAddr;

	public AppVariables() {
		this.perm = 1;
		this.master = 1;
		this.userPass = new byte[48];
		this.currentUsername = "";
		this.ipAddr = "255.255.255.255";
		this.hostAddr = new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff,
				(byte) 0xff };
	}

	public byte getPerm() {
		return perm;
	}

	public synchronized void setPerm(byte perm) {
		this.perm = perm;
	}

	public int getMaster() {
		return master;
	}

	public synchronized void setMaster(int master) {
		this.master = master;
	}

	/**
	 * Returns the internal array itself, so a caller that writes into it changes the stored
	 * password.
	 */
	public byte[] getUserPass() {
		return userPass;
	}

	/**
	 * Copies at most 48 bytes. A shorter input overwrites only its own length: for example, 10
	 * bytes replace indices 0–9, and indices 10–47 keep their earlier contents. A null input is
	 * ignored.
	 */
	public synchronized void setUserPass(byte[] userPass) {
		if (userPass != null) {
			if (userPass.length > 48) {
				for (int i = 0; i < this.userPass.length; i++) {
					this.userPass[i] = userPass[i];
				}
			} else {
				for (int i = 0; i < userPass.length; i++) {
					this.userPass[i] = userPass[i];
				}
			}
		}
	}

	public String getCurrentUsername() {
		return currentUsername;
	}

	public synchronized void setCurrentUsername(String currentUsername) {
		this.currentUsername = currentUsername;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public synchronized void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public byte[] getHostAddr() {
		return hostAddr;
	}

	/**
	 * 最多拷贝四个字节
	 * 
	 * @param hostAddr
	 *            {@link byte[]}
	 */
	public synchronized void setHostAddr(byte[] hostAddr) {
		// A 2-byte input changes only the first two bytes, and the other two keep their old
		// values. A null input is ignored.
		if (hostAddr != null) {
			if (hostAddr.length > 4) {
				for (int i = 0; i < this.hostAddr.length; i++) {
					this.hostAddr[i] = hostAddr[i];
				}
			} else {
				for (int i = 0; i < hostAddr.length; i++) {
					this.hostAddr[i] = hostAddr[i];
				}
			}
		}
	}
}
