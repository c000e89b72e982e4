/*
 * Int name IDs for appliance types. Each equals None's ID plus the same-named ElecTypes code; for
 * TV, that is 2131362221 + 2.
 */
package com.telvator.model.constant;

public class ElecNames {

	public static final int None = 2131362221; 
	
	public static final int Light = 2131362222; 
	
	public static final int TV = 2131362223; 
	
	public static final int AIR = 2131362224; 
	
	public static final int STB = 2131362225; 
	
	public static final int Curtain = 2131362226; 

	
}
