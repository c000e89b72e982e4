/*
 * Keeps an in-memory list of frequently used device entries and counts clicks on them. Each entry
 * is identified by host address, device address, device type and relay sequence. A shared instance
 * is reached through get. initDev appends without checks, addDev and addDevClick update a matching
 * entry or append one, and removeDevValid and delDev drop entries. Validity is checked against
 * DevInfoAction's device list, and the add and remove methods are synchronized.
 */
package com.telvator.model.action;

import com.telvator.control.util.AppUtils;
import com.telvator.model.bean.FrequentItem;
import com.telvator.model.bean.device.HR_Device;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 常用设备动作类
 *
 */
public class FrequentAction {

	private static FrequentAction INSTANCE = new FrequentAction();

	private ArrayList<FrequentItem> devices = new ArrayList<FrequentItem>();

	public static FrequentAction get() {
		return INSTANCE;
	}

	public FrequentAction() {
		this.devices.clear();
	}

	/**
	 * 初始化添加设备
	 * 
	 * @param fi {@link FrequentItem}
	 * @return
	 */
	public synchronized boolean initDev(FrequentItem fi) {
		return this.devices.add(fi);
	}

	/**
	 * 添加设备
	 * 
	 * @param fi
	 * @return
	 */
	public synchronized boolean addDev(FrequentItem fi) {
		// A match on all four identity fields overwrites the stored click count with fi's count
		// rather than adding to it. With no match, fi itself is appended.
		boolean atDB = false;
		for (FrequentItem itFi : this.devices) {
			if (AppUtils.equalBytes(itFi.getHostAddr(), fi.getHostAddr())) {
				if (AppUtils.equalBytes(itFi.getDevAddr(), fi.getDevAddr())) {
					if (itFi.getDevType() == fi.getDevType()) {
						if (itFi.getRelaySeq() == fi.getRelaySeq()) {
							itFi.setAll(fi.getClickCount(), fi.getHostAddr(),
									fi.getDevAddr(), fi.getDevType(), fi
											.getRelaySeq());
							atDB = true;
							break;
						}
					}
				}
			}
		}

		if (!atDB) {
			atDB = initDev(fi);
		}
		return atDB;
	}

	/**
	 * 排序设备列表
	 */
	public void sortDevList() {
		// The order comes from FrequentItem's own compareTo.
		Collections.sort(this.devices);
	}

	/**
	 * 返回设备列表
	 * 
	 * @return {@link ArrayList<FrequentItem>}
	 */
	public ArrayList<FrequentItem> getDevList() {
		// Returns the live list, not a copy, so changes made through it do not go through the
		// synchronized methods.
		return this.devices;
	}

	/**
	 * 判断设备是否在设备表中存在
	 * 
	 * @param fi {@link FrequentItem}
	 * @return
	 */
	public boolean isDevValid(FrequentItem fi) {
		// Ignores relaySeq, so every relay entry of a device still in DevInfoAction's list counts
		// as valid.
		boolean atDB = false;
		for (HR_Device d : DevInfoAction.get().getDeviceList()) {
			if (AppUtils.equalBytes(d.getHostAddr(), fi.getHostAddr())) {
				if (AppUtils.equalBytes(d.getDevAddr(), fi.getDevAddr())) {
					if (d.getDevType() == fi.getDevType()) {
						atDB = true;
						break;
					}
				}
			}
		}
		return atDB;
	}

	/**
	 * 移除设备表中已不存在的设备
	 */
	public synchronized void removeDevValid() {
		for (int i = 0; i < this.devices.size(); i++) {
			FrequentItem fi = this.devices.get(i);
			if (!isDevValid(fi)) {
				this.devices.remove(fi);
				// Stepping i back after a removal keeps the element that shifted into slot i from
				// being skipped.
				i--;
			}
		}
	}

	/**
	 * 增加设备点击次数，不存在则添加
	 * 
	 * @param d       {@link HR_Device}
	 * @param relaySeq 由回路选择
	 * @return
	 */
	public synchronized boolean addDevClick(HR_Device d, byte relaySeq) {
		boolean atDB = false;
		for (FrequentItem fi : this.devices) {
			if (AppUtils.equalBytes(d.getHostAddr(), fi.getHostAddr())) {
				if (AppUtils.equalBytes(d.getDevAddr(), fi.getDevAddr())) {
					if (d.getDevType() == fi.getDevType()) {
						if (relaySeq == fi.getRelaySeq()) {
							fi.setAll(fi.getClickCount() + 1, fi.getHostAddr(),
									fi.getDevAddr(), fi.getDevType(),
									fi.getRelaySeq());
							atDB = true;
							break;
						}
					}
				}
			}
		}

		// An entry created here starts at count 0, and only later clicks on it raise the count:
		// for example, three clicks give a count of 2.
		if (!atDB) {
			atDB = initDev(new FrequentItem(0, d.getHostAddr(), d.getDevAddr(),
					d.getDevType(), relaySeq));
		}
		return atDB;
	}

	/**
	 * 删除设备
	 * 
	 * @param d {@link HR_Device}
	 */
	public synchronized void delDev(HR_Device d) {
		// Removes every entry of the device, whatever its relaySeq, with the same step-back after
		// each removal.
		for (int i = 0; i < this.devices.size(); i++) {
			FrequentItem fi = this.devices.get(i);
			if (AppUtils.equalBytes(d.getHostAddr(), fi.getHostAddr())) {
				if (AppUtils.equalBytes(d.getDevAddr(), fi.getDevAddr())) {
					if (d.getDevType() == fi.getDevType()) {
						this.devices.remove(fi);
						i--;
					}
				}
			}
		}
	}

}
