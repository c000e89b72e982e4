/*
 * Adds nothing to CodeLib; only the subclass type sets these entries apart.
 */
package com.telvator.model.bean.ircodelib;

import java.util.ArrayList;

/**
 * 功能：机顶盒红外码库实体
 */
public class STBCodeLib extends CodeLib {

	public STBCodeLib(Integer brandId, String brandName,
			ArrayList<String> brandType) {
		super(brandId, brandName, brandType);
	}
}
