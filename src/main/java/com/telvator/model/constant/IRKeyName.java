/*
 * Int name IDs for the infrared keys in IRKeyCode. Every IRKeyCode name except ChSelect has a
 * same-named ID here, while ChannelSelection and NOUSEBUTTON have no same-named key code.
 */
package com.telvator.model.constant;

public class IRKeyName {

	/**
	 * AllTV's ID sits after the TV key IDs rather than before NumZero, so it falls outside the
	 * offset pattern below.
	 */
	public static final int AllTV = 2131362286; 	

	// 数字操作 
	public static final int NumZero =2131362260;
	/**
	 * For TV codes 0 to 24, the ID is NumZero's ID plus the code; for VolumeAdd, 2131362260 + 17 =
	 * 2131362277. ChannelSelection (2131362285) breaks the pattern for ChSelect's code 39.
	 */
	public static final int NumOne =2131362261;
	public static final int NumTwo =2131362262;
	public static final int NumThree =2131362263;
	public static final int NumFour =2131362264;
	public static final int NumFive =2131362265;
	public static final int NumSix =2131362266;
	public static final int NumSeven =2131362267;
	public static final int NumEight =2131362268;
	public static final int NumNine =2131362269;
	
	public static final int StandBy =2131362270;
	public static final int Menu =2131362271;
	public static final int Return =2131362272;
	public static final int DpadOk =2131362273;
	public static final int Set =2131362274;
	public static final int Mute =2131362275;
	public static final int HomePage =2131362276;
	
	public static final int VolumeAdd =2131362277;
	public static final int VolumeSub =2131362278;
	public static final int ChannelAdd =2131362279;
	public static final int ChannelSub =2131362280;
	public static final int DpadLeft =2131362281;
	public static final int DpadRight =2131362282;
	public static final int DpadUp =2131362283;
	public static final int DpadDown =2131362284;

	public static final int ChannelSelection =2131362285;
		
	public static final int NOUSEBUTTON= 2131362287;
	
	/**
	 * AllAir's ID comes after ThreetyCelsius's, outside both air offset runs.
	 */
	public static final int AllAir= 2131362316;
	
	/**
	 * Air codes 0 to 12 map to AirOff's ID plus the code; for SwingHand, 2131362288 + 12 =
	 * 2131362300.
	 */
	public static final int AirOff= 2131362288;
	
	public static final int AirOn= 2131362289;
	
	public static final int ModeAuto= 2131362290;
	
	public static final int ModeCooling= 2131362291;
	
	public static final int ModeDrying= 2131362292;
	
	public static final int ModeVenting= 2131362293;
	
	public static final int ModeHeating= 2131362294;
	
	public static final int SpeedAuto= 2131362295;
	
	public static final int SpeedLow= 2131362296;
	
	public static final int SpeedMiddle= 2131362297;
	
	public static final int SpeedHigh= 2131362298;
	
	public static final int SwingAuto= 2131362299;
	
	public static final int SwingHand= 2131362300;
	
	/**
	 * After the unused codes 13 to 15, the offset drops by 3: SixteenCelsius is 2131362285 + 16 =
	 * 2131362301. One formula therefore cannot cover all the air keys.
	 */
	public static final int SixteenCelsius= 2131362301;
	
	public static final int SeventeenCelsius= 2131362302;
	
	public static final int EighteenCelsius= 2131362303;
	
	public static final int NineteenCelsius= 2131362304;
	
	public static final int TwentyCelsius= 2131362305;
	
	public static final int TwentyOneCelsius= 2131362306;
	
	public static final int TwentyTwoCelsius= 2131362307;
	
	public static final int TwentyThreeCelsius= 2131362308;
	
	public static final int TwentyFourCelsius= 2131362309;
	
	public static final int TwentyFiveCelsius= 2131362310;
	
	public static final int TwentySixCelsius= 2131362311;
	
	public static final int TwentySevenCelsius= 2131362312;
	
	public static final int TwentyEightCelsius= 2131362313;
	
	public static final int TwentyNineCelsius= 2131362314;
	
	public static final int ThreetyCelsius= 2131362315;
	
}
