package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

public class CompeteServer implements IDomainServer
{
	/**
	 * This holds every player that has entered the ranking, looked up by name in LookRoleData.
	 */
	RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
	/**
	 * This is static, so every CompeteServer instance shares the same domain.
	 */
	static IDomain m_Domain;
	int m_CompeteIndex;
	int m_CompeteRecordIndex;
	
	void AddPlayerToRecord(RoleData roledata, int nation, int sex, int clothing, int level, int popsinger, String selfstring)
	{
		VarList var = new VarList();
		var.AddString(roledata.m_Name);
		var.AddInt(nation);
		var.AddInt(sex);
		var.AddInt(clothing);
		var.AddInt(level);
		var.AddInt(popsinger);
		var.AddInt(roledata.m_CompeteRank);
		var.AddInt(roledata.m_CompeteScore);
		var.AddInt(roledata.m_WinMul);
		var.AddInt(roledata.m_RollLastWin);		
		var.AddInt(roledata.m_LastWin);		
		// The order here must match the ranking columns: 0 name, 1 nation, 2 sex, 3 clothing, 4
		// level, 5 popsinger, 6 rank, 7 score, 8 WinMul, 9 RollLastWin, 10 LastWin, 11 selfstring.
		var.AddString(selfstring);

		//排行榜增加记录
		int oldcompete = roledata.m_CompeteIndex;	//用来判断此次更新
		if(roledata.m_CompeteIndex==-1)				//第一次参加比武，新加记录
		{
			// Rows are kept ordered by column 6 (rank) descending, then column 7 (score)
			// descending. The scan runs from the bottom up and inserts just below the first row
			// that ranks higher or ties, so a newcomer lands after every existing entry it ties
			// with.
			int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
			int i;
			for(i=rows-1; i>=0; i--)
			{
				if(roledata.m_CompeteRank < m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
					roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
					roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
				{
					// m_CompeteIndex caches the row number. Any insert or remove above a row
					// shifts it without updating other players' cached values.
					m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i+1, var);
					roledata.m_CompeteIndex = i+1;
					break;
				}
			}
			// The loop ended without a match, so the player outranks every row, or the table is
			// empty (rows 0). Either way they go to the top.
			if(i<0)
			{
				m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, 0, var);
				roledata.m_CompeteIndex=0;
			}
			m_RoleDataMaster.AddRoleData(roledata);	
			SendNewIndex(roledata, 0);	
		}
		else 
		{
			int oldrows = roledata.m_CompeteIndex;
			int oldcompeterank = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6);
			int oldscore       = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7);
			String oldname   = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 0);
			
			// The name check catches a cached index that now points at another player's row after
			// shifts. Only when rank, score and name all match is the row edited in place.
			if(oldcompeterank == roledata.m_CompeteRank && 
				oldscore == roledata.m_CompeteScore&&
				oldname.equals(roledata.m_Name))//非第一次参加比武，但名次没改变
			{
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 3, clothing);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 2, sex);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 4, level);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6, roledata.m_CompeteRank);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7, roledata.m_CompeteScore);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 8, roledata.m_WinMul);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 9, roledata.m_RollLastWin);
				m_Domain.SetRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 10, roledata.m_LastWin);
				m_Domain.SetRecordString(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 11, selfstring);
				// This early return skips both announcements below, since the position did not
				// change.
				return;
			}
			else//非第一次参加比武，但名次或姓名改变
			{
				// After removal, oldrows points at the row that was just below the player, or one
				// past the end if the player was last.
				m_Domain.RemoveRecordRows(m_CompeteIndex, m_CompeteRecordIndex, roledata.m_CompeteIndex);//删除原信息，并重新插入
				int nowallrows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);
				if(nowallrows<=0)//第一个参加比武的
				{
					// Index -1 appends. This path returns before m_CompeteIndex is set and before
					// any announcement.
					m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, -1, var);//插入
					return;
				}
				// This clamps to the last row when the removed row was the bottom one. For
				// example, with 5 rows and oldrows 5, it becomes 4.
				oldrows = oldrows<m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex) ? oldrows : nowallrows-1;
				// The new values do not beat the row now at oldrows, so the insertion point lies
				// at or below it and the scan goes downward. Otherwise it goes upward.
				if(roledata.m_CompeteRank <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6) &&
					(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 6) ||
					roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, oldrows, 7)))
				{
					int i;
					for(i=oldrows+1; i<nowallrows; i++)//从oldrows+1向下遍历，求i的值【插入点】
					{
						// Going downward, the player is inserted before the first row they beat or
						// tie. Ties therefore put them ahead of equals, unlike the upward scan.
						if(roledata.m_CompeteRank > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
							roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
							roledata.m_CompeteScore >= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
						{
							m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i, var);
							roledata.m_CompeteIndex = i;
							break;
						}
					}
					if(i>=nowallrows)
					{
						m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, -1, var);
						// nowallrows is the count before the append, so it equals the new last
						// row. For example, with 7 rows the player becomes row 7.
						roledata.m_CompeteIndex = nowallrows;
					}
				}
				else
				{
					int i;
					for(i=oldrows-1; i>=0; i--)//从oldrows-1向上遍历，求i的值【插入点】
					{
						if(roledata.m_CompeteRank < m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) ||
							roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6) && 
							roledata.m_CompeteScore <= m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7))
						{
							// Going upward, the player is inserted below the first row that still
							// ranks higher or ties.
							m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, i+1, var);
							roledata.m_CompeteIndex = i+1;
							break;
						}				
					}
					if(i<0)
					{
						m_Domain.AddRecordRows(m_CompeteIndex, m_CompeteRecordIndex, 0, var);
						roledata.m_CompeteIndex = 0;
					}
				}
			}
		}
		// This fires on every reinsertion that lands in rows 0 to 9, not only on a first entry
		// into the top ten. Channel 0, message 25 carries the name, row and score.
		if(roledata.m_CompeteIndex<10)//新进10强发公告
		{
			VarList v = new VarList();
			v.AddString(roledata.m_Name);
			v.AddInt(roledata.m_CompeteIndex);
			v.AddInt(roledata.m_CompeteScore);
			m_Domain.CustomByChannel(0, 25, v);
			if(roledata.m_CompeteIndex==0)
			{				
			}
		}	
		// A player already at row 0 who stays there does not trigger a rebroadcast. A first-time
		// entry straight to row 0 does, since oldcompete is -1.
		if(roledata.m_CompeteIndex==0 && oldcompete!=0)//公布新霸王
		{
			BroadcastNewFirst();
		}
	}

	/**
	 * msg holds: 0 is the looked-up name, 1 is the fight flag, 2 is the requester's name, and 3
	 * onward are extra values echoed back. An unknown name gets no reply.
	 */
	void LookRoleData(VarList msg)
	{
		String name = msg.StringValue(0);
		int fight = msg.IntValue(1);
		RoleData rd = m_RoleDataMaster.FindRoleData(name);
		if(rd == null)
			return;
		// This is called before m_CompeteIndex is read below, because the cached row can be stale
		// after other players move.
		RefurbishIndex(rd);
		VarList var = new VarList();
		var.AddInt(fight);
		var.AddString(name);
		// Flag 0 sends the short profile: rank, score, row, WinMul, a constant 0, then
		// fight-record columns 27 to 30. Any other value sends the full record.
		if(fight==0)
		{
			//人物信息
			var.AddInt(rd.m_CompeteRank);
			var.AddInt(rd.m_CompeteScore);
			var.AddInt(rd.m_CompeteIndex);
			var.AddInt(rd.m_WinMul);
			var.AddInt(0);
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
		}
		else
		{
			//人物信息
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 1));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 2));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 3));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 4));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 5));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 6));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 7));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 8));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 9));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 10));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 11));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 12));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 13));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 14));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 15));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 16));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 17));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 18));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 19));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 20));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 21));
			
			//排名
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 1));	//国家
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 2));	//性别
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 3));	//服装
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 4));	//等级
			var.AddInt(m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, rd.m_CompeteIndex, 5));	//popsinger
			
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 22));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 23));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 26));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 27));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 28));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 29));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 30));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 31));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 32));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 33));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 34));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 35));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 36));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 37));
			var.AddString(m_Domain.QueryRecordString(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 38));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 39));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 40));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 41));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 42));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 43));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 44));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 45));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 46));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 47));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 48));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 49));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 50));
			var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_CompeteFightRecord, rd.m_CompeteFightInfoIndex, 51));
			
			//技能信息：攻击技能与触发技能，各自先写数量再写技能
			var.AddInt(m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex));
			for(int i=0; i<m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_AttackSkillRecIndex); i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_AttackSkillRecIndex, i, 0));
			}
			var.AddInt(m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex));
			for(int i=0; i<m_Domain.GetRecordRows(rd.m_CompeteField, rd.m_TriggerSkillRecIndex); i++)
			{
				var.AddInt(m_Domain.QueryRecordInt(rd.m_CompeteField, rd.m_TriggerSkillRecIndex, i, 0));
			}
		}
		// The reply goes to the requester named in msg item 2, not to the looked-up player.
		String myname = msg.StringValue(2);
		// The caller's trailing items from index 3 onward are appended so the reply carries them
		// back unchanged.
		var.Unite(msg, 3, msg.Size()-1);
		m_Domain.CommandByPlayerName(myname, 26, var);
	}
}
