/*
 * Holds single-gate settings, each set and read through plain accessors: scene ids, gate and entry
 * limits, relive and money amounts, two float entry parameters, and item and capital needs. Gate
 * entries keep call order, so an index maps to one npc id and exp. Fight objects are looked up by
 * npc id in a map shared by all instances, and replay money is read by a one-based count.
 */
package com.d2.serv.game.CloneSceneModule;

import com.d2.serv.game.Public.Capital;
import com.d2.serv.game.Public.Fight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class SingleGateConfig
{
	public class NeedItem
	{
		String item;
		int count;
	}
	int m_GateSceneId;
	int m_EntrySceneId;
	int m_MaxGate;
	int m_NewMaxGate;
	int m_MaxEntryCnt;
	int m_MaxBuyReliveCnt;
	int m_ReliveMoney;
	float m_EntryParam0;
	float m_EntryParam1;
	int m_AddMoney;
	public class GateInfo
	{
		String npcid;
		int exp;
	}
	List<NeedItem> m_NeedItem = new ArrayList<SingleGateConfig.NeedItem>();
	Map<Integer,Capital> m_NeedCapital = new HashMap<Integer, Capital>();
	List<GateInfo> m_GateInfo = new ArrayList<SingleGateConfig.GateInfo>();
	/**
	 * This map is static, so every SingleGateConfig reads and writes the same map, and adding a
	 * fight for an npc id already present replaces it for all instances.
	 */
	static Map<String,Fight> m_FightObj = new HashMap<String,Fight>();
	List<Integer> m_ReplayMoney = new ArrayList<Integer>();
	public void SetGateSceneId(int GateSceneId)
	{
		this.m_GateSceneId = GateSceneId;
	}
	public int GetGateSceneId()
	{
		return this.m_GateSceneId;
	}
	public void SetEntrySceneId(int EntrySceneId)
	{
		this.m_EntrySceneId = EntrySceneId;
	}
	public int GetEntrySceneId()
	{
		return this.m_EntrySceneId;
	}
	public void SetMaxGate(int MaxGate)
	{
		this.m_MaxGate = MaxGate;
	}
	public int GetMaxGate()
	{
		return this.m_MaxGate;
	}
	public void SetNewMaxGate(int MaxGate)
	{
		this.m_NewMaxGate = MaxGate;
	}
	public int GetNewMaxGate()
	{
		return this.m_NewMaxGate;
	}
	public void SetMaxEntryCnt(int cnt)
	{
		this.m_MaxEntryCnt = cnt;
	}
	public int GetMaxEntryCnt()
	{
		return this.m_MaxEntryCnt;
	}
	public void SetMaxBuyReliveCnt(int cnt)
	{
		this.m_MaxBuyReliveCnt = cnt;
	}
	public int GetMaxBuyReliveCnt()
	{
		return this.m_MaxBuyReliveCnt;
	}
	public void SetReliveMoneyCnt(int cnt)
	{
		this.m_ReliveMoney = cnt;
	}
	public int GetReliveMoney()
	{
		return this.m_ReliveMoney;
	}
	public void SetEntryParam0(float param)
	{
		this.m_EntryParam0 = param;
	}
	public float GetEntryParam0()
	{
		return this.m_EntryParam0;
	}
	public void SetEntryParam1(float param)
	{
		this.m_EntryParam1 = param;
	}
	public float GetEntryParam1()
	{
		return this.m_EntryParam1;
	}
	public void SetAddMoney(int money)
	{
		this.m_AddMoney = money;
	}
	public int GetAddMoney()
	{
		return this.m_AddMoney;
	}
	public boolean AddGateInfo(String npcid,int exp)
	{
		GateInfo Info = new GateInfo();
		Info.npcid = npcid;
		Info.exp = exp;
		// Gates are indexed in the order they are added, so the first call defines gate 0.
		return this.m_GateInfo.add(Info);
	}
	
	public String GetGateNpc(int index)
	{
		// An index out of range returns an empty string instead of throwing.
		if (index < 0 || index >= this.m_GateInfo.size())
			return "";
		return this.m_GateInfo.get(index).npcid;
	}
	
	public int GetGateExp(int index)
	{
		// This uses the same bounds check as GetGateNpc, so an index out of range gives 0 exp.
		if (index < 0 || index >= this.m_GateInfo.size())
			return 0;
		return this.m_GateInfo.get(index).exp;
	}
	
	public void AddFightObj(String npcId,Fight fightObj)
	{
		m_FightObj.put(npcId, fightObj);
	}
	
	public Fight GetFightObj(String npcId)
	{
		// Returns null when no fight was added for this npc id.
		return m_FightObj.get(npcId);
	}
	
	public void AddReplayMoney(int value)
	{
		m_ReplayMoney.add(value);
	}
	
	Integer GetReplayMoney(int cnt)
	{
		// The count is one-based, so cnt 1 reads the first value added; cnt 0 or a cnt above the
		// list size throws IndexOutOfBoundsException.
		return m_ReplayMoney.get(cnt-1);
	}
	
}
