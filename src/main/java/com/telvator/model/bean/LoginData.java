/*
 * Holds one set of login settings: a user name, a password, remember-password and auto-login
 * flags, and an integer permission value, all set together by the constructor.
 */
package com.telvator.model.bean;

public class LoginData {
	private String username;
	/**
	 * Stored as the plain String passed in; this class performs no encoding or hashing.
	 */
	private String password;
	private boolean remindpass;
	private boolean autologin;
	/**
	 * Kept as a raw int with no range check.
	 */
	private int perm;
	public LoginData(String username, String password, boolean remindpass,
			boolean autologin , int perm) {
		this.username = username;
		this.password = password;
		this.remindpass = remindpass;
		this.autologin = autologin;
		this.perm = perm;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isRemindpass() {
		return remindpass;
	}
	public void setRemindpass(boolean remindpass) {
		this.remindpass = remindpass;
	}
	public boolean isAutologin() {
		return autologin;
	}
	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}
	public int getPerm() {
		return perm;
	}
	public void setPerm(int perm) {
		this.perm = perm;
	}
	
}
