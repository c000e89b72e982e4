/*
 * Holds three in-memory lists of IR code libraries (TVCodeLib, AirCodeLib, STBCodeLib) behind one
 * shared instance. Adding entries is synchronized, but clearing, sorting and reading are not. The
 * getters return the live lists, so callers see later additions, clears and sorts.
 */
package com.telvator.model.action;

import com.telvator.model.bean.ircodelib.AirCodeLib;
import com.telvator.model.bean.ircodelib.STBCodeLib;
import com.telvator.model.bean.ircodelib.TVCodeLib;

import java.util.ArrayList;
import java.util.Collections;

public class IRCodeLibAction
{
	private static IRCodeLibAction INSTANCE = new IRCodeLibAction();
	
	private ArrayList<TVCodeLib> tvCodeLibs;
	private ArrayList<AirCodeLib> airCodeLibs;
	private ArrayList<STBCodeLib> stbCodeLibs;
	
	public IRCodeLibAction()
	{
		tvCodeLibs = new ArrayList<TVCodeLib>();
		airCodeLibs = new ArrayList<AirCodeLib>();
		stbCodeLibs = new ArrayList<STBCodeLib>();
	}
	
	public static IRCodeLibAction getInstance()
	{
		return INSTANCE;
	}

	public void clear()
	{
		this.tvCodeLibs.clear();
		this.airCodeLibs.clear();
		this.stbCodeLibs.clear();
	}
	
	/**
	 * Returns the result of ArrayList.add, which is always true. initAirCodeLib below does the
	 * same work but returns nothing.
	 */
	public synchronized boolean initTVCodeLib(TVCodeLib tcl)
	{
		return this.tvCodeLibs.add(tcl);
	}
	
	/**
	 * Sorts in place by the element type's natural ordering. This is not synchronized against
	 * concurrent init calls.
	 */
	public void sortTVCodeLibList()
	{
		Collections.sort(this.tvCodeLibs);
	}
	
	public ArrayList<TVCodeLib> getTVCodeLibList()
	{
		return this.tvCodeLibs;
	}
	
	public synchronized void initAirCodeLib(AirCodeLib icl)
	{
		this.airCodeLibs.add(icl);
	}
	
	public void sortAirCodeLibList()
	{
		Collections.sort(this.airCodeLibs);
	}
	
	public ArrayList<AirCodeLib> getAirCodeLibList()
	{
		return this.airCodeLibs;
	}
	
	public synchronized boolean initSTBCodeLib(STBCodeLib scl)
	{
		return this.stbCodeLibs.add(scl);
	}
	
	public void sortSTBCodeLibList()
	{
		Collections.sort(this.stbCodeLibs);
	}
	
	public ArrayList<STBCodeLib> getSTBCodeLibList()
	{
		return this.stbCodeLibs;
	}
}
