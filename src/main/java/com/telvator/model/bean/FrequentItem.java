/*
 * Records how often one device relay was clicked, identified by host address, device address,
 * device type and relay sequence, and orders items by that count. Sorting a list of these puts the
 * most-clicked item first.
 */
package com.telvator.model.bean;

public class FrequentItem implements Comparable<FrequentItem>{
	private Integer clickCount;
	private byte[] hostAddr;
	private byte[] devAddr;
	private byte devType;
	private byte relaySeq;
	public FrequentItem(Integer clickCount, byte[] hostAddr,
			byte[] devAddr, byte devType, byte relaySeq) {
		this.clickCount = clickCount;
		this.hostAddr = hostAddr;
		this.devAddr = devAddr;
		this.devType = devType;
		this.relaySeq = relaySeq;
	}

	public Integer getClickCount() {
		return clickCount;
	}

	public void setClickCount(Integer clickCount) {
		this.clickCount = clickCount;
	}
	public byte[] getHostAddr() {
		return hostAddr;
	}
	public void setHostAddr(byte[] hostAddr) {
		this.hostAddr = hostAddr;
	}
	public byte[] getDevAddr() {
		return devAddr;
	}
	public void setDevAddr(byte[] devAddr) {
		this.devAddr = devAddr;
	}

	public byte getDevType() {
		return devType;
	}

	public void setDevType(byte devType) {
		this.devType = devType;
	}
	public byte getRelaySeq() {
		return relaySeq;
	}
	public void setRelaySeq(byte relaySeq) {
		this.relaySeq = relaySeq;
	}
	public void setAll(Integer clickCount, byte[] hostAddr, byte[] devAddr,
			byte devType, byte relaySeq) {
		this.clickCount = clickCount;
		this.hostAddr = hostAddr;
		this.devAddr = devAddr;
		this.devType = devType;
		this.relaySeq = relaySeq;	
	}

	@Override
	public int compareTo(FrequentItem arg0) {
		// Calls compareTo on the argument's count with this item's count, which reverses the
		// natural order. For counts 5 and 2, the 5-item computes 2.compareTo(5) and gets a
		// negative result, so it sorts ahead of the 2-item. Both counts must be non-null.
		return arg0.getClickCount().compareTo(clickCount);//按降序排列  
	}
	
	
}
