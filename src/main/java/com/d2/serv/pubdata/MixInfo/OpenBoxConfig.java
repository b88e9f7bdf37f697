/*
 * Keeps capped per-item counters as int properties of the "openboxconfig" field. At Init,
 * LoadResource reads TreasureScore.ini under the work path, creates one property per configured
 * item, and stores each item's cap and property index in static maps. Event 171 then adds one to
 * the named item's counter unless that would exceed its cap.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

import java.util.HashMap;
import java.util.Map;

public class OpenBoxConfig {
	IDomain m_Domain = null;
	private static int m_OpenBoxIndex = -1;
	/**
	 * Static, so the maps and the field index are shared by every instance, and entries filled by
	 * an earlier Init remain.
	 */
	private static Map<String,Integer> m_PropIndex = new HashMap<String, Integer>();
	private static Map<String,Integer> m_TreasureScore = new HashMap<String, Integer>();

	public void Init(IDomain domain){
		m_Domain = domain;
		String field = "openboxconfig";
		m_OpenBoxIndex = m_Domain.FindField(field);
		if(m_OpenBoxIndex == -1){
			m_Domain.CreateField(field);
			m_OpenBoxIndex = m_Domain.FindField(field);
		}
		LoadResource();
	}
	
	public void ProcessMessage(int event,String player,VarList msg){
		switch(event){
		case 171:{
			// msg index 0 is the item id; ids not loaded from the ini are ignored.
			if(msg == null || msg.Size() == 0)
				return ;
			String itemId = msg.StringValue(0);
			// count the item up to its configured limit
			if(m_PropIndex.containsKey(itemId) && m_TreasureScore.containsKey(itemId)){
				int proIndex = m_PropIndex.get(itemId);
				int count = m_Domain.QueryInt(m_OpenBoxIndex, proIndex);
				int maxCount = m_TreasureScore.get(itemId);
				// E.g. with a cap of 5, counts 0 to 4 go up by one and a count of 5 stays at 5.
				if(count+1<=maxCount)
				    m_Domain.SetInt(m_OpenBoxIndex, proIndex, count+1);
			}
		}break;
		default: break;
		}
	}
	
	private void LoadResource(){
		String workpath = m_Domain.GetWorkPath();

		String treasureScorePath = workpath + "/Resource/active/TreasureScore.ini";
		Ini treasureScoreIni = new Ini(treasureScorePath);
		// If loading fails the maps stay empty and event 171 does nothing.
		if(false == treasureScoreIni.LoadIniFile()){
			m_Domain.Trace("TreasureScore.ini load err!");
			return;
		}
		int treasureScoreCount = treasureScoreIni.GetSectionCount();
		for(int i=0;i<treasureScoreCount;++i){
			String ID = treasureScoreIni.GetSectionName(i);
			int keycount = treasureScoreIni.GetKeyCount(i);
			// Empty sections are only traced; the key loop below then runs zero times for them.
			if(keycount==0){
				m_Domain.Trace("limit rward items:"+ID+ "is null!");
			}
			for(int k=0;k<keycount;++k){
				String itemConfig = treasureScoreIni.GetIndexKeyName(i, k, "");
			    // Integer.valueOf throws NumberFormatException on a non-numeric value, which stops
			    // loading.
			    int count = Integer.valueOf(treasureScoreIni.GetKeyValue(i, k, "0"));
			    
			    // Entries with no key name or a cap of 0 are skipped.
			    if(itemConfig.length() == 0 || count == 0)
			    	continue;
			    // each configured item gets an int counter property
			    int propIndex = m_Domain.FindPropertyIndex(m_OpenBoxIndex, itemConfig);
			    // New counters start at 0; existing properties keep their stored count.
			    if(propIndex == -1){
					m_Domain.CreateProperty(m_OpenBoxIndex, itemConfig, 1, true, true);
					propIndex = m_Domain.FindPropertyIndex(m_OpenBoxIndex, itemConfig);
					m_Domain.SetInt(m_OpenBoxIndex, propIndex, 0);
				}
				// An item name repeated across sections is overwritten, so the last cap read wins.
				m_TreasureScore.put(itemConfig, count);
				m_PropIndex.put(itemConfig,propIndex );
			}
		}
	}
}
