/*
 * Keeps one score ranking for the card-flip game in its own "TurnCardGame" field, ordered by
 * descending score with one row per name. InitServer must run first to find or create the field
 * and its record. DomainMessage then replaces a player's row with the new score at its sorted
 * position.
 */
package com.d2.serv.pubdata.Top;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

public class TurnCardGame {
	//全局的域对象
	IDomain m_Domain;
	//翻牌游戏所在的field ID
	int m_TurnCardGameIndex = -1;
	//翻牌积分排行表的record ID
	int m_TurnCardScoreRank = -1 ;
	/**
	* 创建翻牌游戏排行榜。
	* 
	* @param domain
	*/
	public void InitServer(IDomain domain){
		m_Domain = domain;
		String field = "TurnCardGame";
		m_TurnCardGameIndex = m_Domain.FindField(field) ;
		if(m_TurnCardGameIndex == -1){
			m_Domain.CreateField(field);
			m_TurnCardGameIndex = m_Domain.FindField(field) ;
		}
		String record = "TurnCardScoreRank";
		m_TurnCardScoreRank = m_Domain.FindRecIndex(m_TurnCardGameIndex , record);
		if(m_TurnCardScoreRank == -1){
			int [] clos = new int [4];
			clos[0] = 3;
			clos[1] = 1;
			// Columns 0 and 1 are the name string and the int score. The other two column types
			// are left at 0.
			m_Domain.CreateRecord(m_TurnCardGameIndex,record,999,true,true,clos);
			m_TurnCardScoreRank = m_Domain.FindRecIndex(m_TurnCardGameIndex , record);
		}
	}
	
	/**
	* 刷新姓名对应的分数
	* 
	* @param domain
	*/
	public void DomainMessage(IDomain domain, int type, String from,VarList message){
		String name =  message.StringValue(0);
		int score = message.IntValue(1);
		//查找该玩家已有记录的行号
		int oldName = m_Domain.FindRecordString(m_TurnCardGameIndex , m_TurnCardScoreRank,0,name);
		if(oldName!=-1){
		     m_Domain.RemoveRecordRows(m_TurnCardGameIndex, m_TurnCardScoreRank,oldName);
		}
		 int rows =  m_Domain.GetRecordRows(m_TurnCardGameIndex, m_TurnCardScoreRank);
		 VarList var = new VarList();
		 //加入表记录
	     var.AddString(name);
	     var.AddInt(score);
	     //排序。score越大 m_TurnCardScoreRank 里排的越前
	     int oldScore =  0;
	     int index = 0;
	     // The new row goes just before the first row with a strictly lower score, so ties rank
	     // after older entries. For example, with scores [90, 70, 70], a new 70 gets index 3, and
	     // a new 80 gets index 1.
	     for(int i=0;i<rows;i++){
	    	 oldScore = m_Domain.QueryRecordInt(m_TurnCardGameIndex, m_TurnCardScoreRank, i, 1);
	    	 if(score > oldScore){
	    		 break;
	    	 }
	    	 index = i + 1;
	     }
	     m_Domain.AddRecordRows(m_TurnCardGameIndex, m_TurnCardScoreRank, index,var);
		
	}
	
}
