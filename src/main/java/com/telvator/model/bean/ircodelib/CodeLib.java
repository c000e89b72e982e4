/*
 * Base record for an infrared code-library entry: a brand ID, a brand name and a list of model
 * strings. setAll replaces all three together, and instances sort by brand ID.
 */
package com.telvator.model.bean.ircodelib;

import java.util.ArrayList;

public class CodeLib implements Comparable<CodeLib> {
	private Integer brandId; // 品牌ID
	private String brandName; // 品牌名称
	private ArrayList<String> brandType; // 品牌型号
	
	public CodeLib(Integer brandId, String brandName,
			ArrayList<String> brandType) {
		super();
		this.brandId = brandId;
		this.brandName = brandName;
		this.brandType = brandType;
	}

	public Integer getBrandId() {
		return brandId;
	}

	public void setBrandId(Integer brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public ArrayList<String> getBrandType() {
		return brandType;
	}

	public void setBrandType(ArrayList<String> brandType) {
		this.brandType = brandType;
	}
	
	public void setAll(Integer brandId, String brandName,
			ArrayList<String> brandType){
		this.brandId = brandId;
		this.brandName = brandName;
		this.brandType = brandType;
	}

	/**
	 * Delegates to Integer.compareTo, so brand 3 sorts before brand 12. A null brandId on either
	 * side throws NullPointerException, and a TreeSet keeps only one entry per brand ID.
	 */
	@Override
	public int compareTo(CodeLib another) {
		return this.getBrandId().compareTo(another.getBrandId());
	}
}
