/*
 * Holds level, rank, duration and cost settings as public fields, plus a per-rank count list that
 * AddSlaveCnt fills in index order.
 */
package com.d2.serv.game.Public;

import java.util.ArrayList;
import java.util.List;

public class SlaveConfigData {

	public int LevelLimit;//奴隶等级限制	
	public int RankLimit;//奴隶段位限制
	public float PreSlaveLastTime;//预奴隶时长
	public float SlaveLastTime;//奴隶时长
	public int BeArrestCD;//被抓捕后锁定时间	
	public int ReleaseCD;//主动放生后锁定时间	
	public int DefyCount;//抗争次数
	public int DefySuccessCD;//抗争解放cd
	public int RescueCD;//救援cd
	public int ActiveCount;//再入地狱每日可入次数
	public int RansomCapital;//出狱罚金
	public int RevoltCapital;//谋反所需花费
	/**
	 * Static, so every instance appends to and reads one shared list.
	 */
	static List<Integer> m_SlaveCntCfg = new ArrayList<Integer>();//不同段位可拥有的奴隶数 
	
	public void AddSlaveCnt(int cnt)
	{
		m_SlaveCntCfg.add(cnt);
	}
	
	public int GetSlaveCnt(int rankLv)
	{
		// Ranks outside 0 to size-1 get entry 0, and an empty list throws.
		if(rankLv < 0 || rankLv >= m_SlaveCntCfg.size())
			return m_SlaveCntCfg.get(0);
		
		return m_SlaveCntCfg.get(rankLv);
	}
}
