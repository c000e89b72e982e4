/*
 * Builds a flat list of bindable items from the device lists held by DevInfoAction, with the kind
 * of device chosen by a BindType. Relay bases expand into one item per relay status, while every
 * other kind yields one item per device. The class is used through its single shared instance.
 */
package com.telvator.model.action;

import com.telvator.model.bean.BindDevItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_RGBLight;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;

import java.util.ArrayList;

public class GetBindDevList
{
	private static GetBindDevList INSTANCE = new GetBindDevList();
	
	public static GetBindDevList get()
	{
		return INSTANCE;
	}
	
	/**
	 * Builds a new list on every call from the current DevInfoAction lists, so an empty device
	 * list gives an empty result. For example, a relay base with three relay statuses adds three
	 * items that all carry the same device. A null bindType throws NullPointerException at the
	 * switch.
	 */
	public ArrayList<BindDevItem> getRightList(BindType bindType)
	{
		ArrayList<BindDevItem> rightList = new ArrayList<BindDevItem>();
		
		switch (bindType)
		{
		case RELAY_BASE:
			for (HR_RelayBase relayBase : DevInfoAction.get().getRelayBaseList())
			{
				for (HRCum_RelayStatus relayStatu : relayBase.getRelayStates())
				{
					rightList.add(new BindDevItem(relayBase.getDevType(), relayBase, relayStatu));
				}
			}
			break;
		case ELECTRICAL_BASE:
			for (HR_ElectricalBase electricalBase : DevInfoAction.get().getElectricalBaseList())
			{
				rightList.add(new BindDevItem(electricalBase.getDevType(), electricalBase));
			}
			break;
		case RGB_LIGHT:
			for (HR_RGBLight rgbLight : DevInfoAction.get().getRGBLightList())
			{
				rightList.add(new BindDevItem(rgbLight.getDevType(), rgbLight));
			}
			break;
		case APPLY:
			for (HR_ApplyDev applyDev : DevInfoAction.get().getApplyDevList())
			{
				rightList.add(new BindDevItem(applyDev.getDevType(), applyDev));
			}
			break;
		case SCENE:
			for (HR_Scene scene : DevInfoAction.get().getSceneList())
			{
				rightList.add(new BindDevItem(scene.getDevType(), scene));
			}
			break;
		}
		
		return rightList;
	}
	
    public enum BindType
    {
    	RELAY_BASE, ELECTRICAL_BASE, RGB_LIGHT, APPLY, SCENE;
    }
}
