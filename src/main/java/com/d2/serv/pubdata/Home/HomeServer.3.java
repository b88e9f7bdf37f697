package com.d2.serv.pubdata.Home;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**********************************************************************************
 * 描  述 : 家园服务器区域
 **********************************************************************************/
public class HomeServer extends BlockBase{
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4096); 	// 角色名 -> 角色数据表中的行索引
	static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
	static String m_SlaveFrom = null;
	
	// 奴隶反抗的战斗结果
	void FightSlaveRevoit(VarList msg)
	{
		int win = msg.IntValue(1);		// 1=反抗成功
		String selfName = msg.StringValue(3);
		String hostName = msg.StringValue(4);
		
		// 角色信息
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}
		
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}
				
		int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, selfName);
		if ( selfRow == -1 )
		{
			return;
		}
		
		m_Domain.SavePlayerLog(selfName, 700, "Revoit", String.valueOf(win), hostName,
				"", "", "");
		
		// On success the slave row is removed after SlaveAway has been called with the index still
		// present, and the host falls back to state 0 once no slaves remain.
		if ( win == 1 )
		{
			m_Domain.QueryRecordInt(m_FieldIndex, hostHaveRecIndex, selfRow, 2);
			SlaveAway(hostName, hostHaveRecIndex, selfName, 0);
			m_Domain.RemoveRecordRows(m_FieldIndex, hostHaveRecIndex, selfRow);
			
			m_Domain.CommandByPlayerName(hostName, 302, null);
			
			// 检查拥有的奴隶是否清空
			if ( m_Domain.GetRecordRows(m_FieldIndex, hostHaveRecIndex) == 0 )
			{
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0);				
				// 修改角色原状态
				ChangePlayerType(hostName, 0);
				// 系统消息
				m_Domain.SysInfoByPlayerName(hostName, 1, "SLAVE_SYSINFO_24", null);
			}

			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0);	// 改变自己状态
			m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7, "");

			// CD 
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 8, m_Domain.GetGameWorldNow() + m_SlaveCfg.DefySuccessCD * 60);			
			ChangePlayerType(selfName, 0);
			// The freed slave gets the former host as a candidate with type 2, the same as after a
			// release.
			AddToSlavePrepRec(selfName, hostName, 2);

			VarList mVar = new VarList();
			mVar.AddString(hostName);
			mVar.AddString("SLAVE_SYSINFO_52");
			mVar.AddString("SLAVE_SYSINFO_32");
			mVar.AddInt(1);
			mVar.AddString(selfName);
			m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);			

		}
		else
		{
			VarList nVar = new VarList();
			nVar.AddString(hostName);
			nVar.AddString("SLAVE_SYSINFO_52");
			nVar.AddString("SLAVE_SYSINFO_34");
			nVar.AddInt(1);
			nVar.AddString(selfName);
			m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// 奴役操作相关
	/////////////////////////////////////////////////////////////////////////////////////////
	void OnArrestSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String targetName = msg.StringValue(1);
		int arrestType = msg.IntValue(3);
		int selfLevel = msg.IntValue(4);

		// 判断是否在被奴役冷却期间
		String beArrestProp = "beArrestCD_" + targetName;
		int beArrestCD = m_Domain.FindPropertyIndex(m_FieldIndex, beArrestProp);
		if ( beArrestCD == -1 )
		{
			m_Domain.CreateProperty(m_FieldIndex, beArrestProp, 1, false, false);
			beArrestCD = m_Domain.FindPropertyIndex(m_FieldIndex, beArrestProp);
		}
		
		int arrestTime = m_Domain.QueryInt(m_FieldIndex, beArrestCD);
		int now=m_Domain.GetGameWorldNow();
		// A target arrested within the last 6 seconds is refused; an arrestTime of 0 means never
		// arrested and always passes.
		if ( (now-arrestTime) <=6&&0!=arrestTime )
		{
			VarList var = new VarList();
			var.AddString(targetName);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, "Lang_Home_023", var, null);
			return;
		}
		
		// The timestamp is written before the later checks, so even an attempt that is refused
		// further down still starts the 6 second window for this target.
		m_Domain.SetInt(m_FieldIndex, beArrestCD, now);
		
		if ( arrestType == 0 )	// 检查待选奴隶名单中的记录是否已过期
		{
			int  selfRecIndex = GetSlavePrepRecIndex(selfName);
			if ( selfRecIndex != -1 )
			{
				int row = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
				if ( row != -1 )
				{
					int time = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, row, 1);
					int now1 = m_Domain.GetGameWorldNow();
					// PreSlaveLastTime is in hours; 0.5 gives 1800 seconds, after which the
					// candidate entry is dropped and the list is refreshed instead of arresting.
					if ( now1 - time >= (int)(m_SlaveCfg.PreSlaveLastTime * 3600.0f) )
					{
						m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, row);
						m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_43", null);
						RefreshPrepSlaveRec(selfName);
						return;
					}
				}
			}
		}

		// 检查奴隶里不能有此角色
		int selfHaveRecIndex = GetTableIndex(selfName);
		if ( selfHaveRecIndex != -1 )
		{
			int targetIndex = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, targetName);
			if ( targetIndex >= 0 )
			{
				m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_30", null);
				return;
			}
		}

		// 角色信息 判断是否能奴役并且读取信息
		Integer roleDataRowIndex = m_HomeRoleData.get(targetName);
		if ( roleDataRowIndex == null )
		{
			return;
		}
		
		int targetLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleDataRowIndex, 1);
		
		int targetType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleDataRowIndex, 6);	// 家园状态

		// 对主人的处理
		if ( targetType == 2 )
		{
			int targetHaveRecIndex = GetTableIndex(targetName);
			if ( targetHaveRecIndex == -1 )
			{
				return;
			}
			
			int rows = m_Domain.GetRecordRows(m_FieldIndex, targetHaveRecIndex);
			ArrayList<Integer> forbidTimeList = new ArrayList<Integer>(rows);
			ArrayList<Integer> forbidLevelList = new ArrayList<Integer>(rows);
			int ptime = 0;

			for ( int i = 0; i < rows; ++i )
			{
				// 统计处于保护期的奴隶和与自己等级相差超过10级的奴隶
				String name = m_Domain.QueryRecordString(m_FieldIndex, targetHaveRecIndex, i, 0);
				int t = InProtecedTime(name);
				if ( t > 0 )
				{
					// ptime starts at 0 meaning none found yet, so the first positive value is
					// taken and later ones only lower it.
					if ( ptime == 0 )
					{
						ptime = t;
					}
					else if ( t < ptime )
					{
						ptime = t;
					}

					forbidTimeList.add(i);
				}

				Integer roleindex = m_HomeRoleData.get(name);
				if ( roleindex != null )
				{
					int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 1);

					if ( selfLevel > (slaveLevel + 10) || selfLevel < (slaveLevel - 10) )
					{
						forbidLevelList.add(i);
					}
				}
			}
			
			// The protection check wins over the level check, so a host whose slaves are all
			// protected gets the protection message even if all are also out of level range.
			if ( forbidTimeList.size() == rows )	// 全部处于保护期
			{
 				// ptime is the shortest remaining protection among the host's slaves, split into
 				// minutes and seconds; for example 125 gives 2 minutes 5 seconds.
 				int min = ptime/60;
 				int sec = ptime%60;

 				VarList vars = new VarList();
				vars.AddInt(min);
				vars.AddInt(sec);
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_29", vars, null);
				
				return;
			}
			else if ( forbidLevelList.size() == rows )
			{
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_73", null, null);
				return;
			}
		}
		else	// 对自由人和奴隶的处理
		{
			int ptime = InProtecedTime(targetName);
			if ( ptime > 0 )	// 保护期处理
			{
				int min = ptime/60;
				int sec = ptime%60;
				VarList vars = new VarList();
				vars.AddInt(min);
				vars.AddInt(sec);
				m_Domain.ShowMsgBoxByPlayerName(selfName,
						MsgBoxDefine.MSGBOX_NORMAL, 1, "SLAVE_SYSINFO_40", vars, null);

				return;
			}
		}

		// The first value sent with command 81 is the arrest kind: 10 for arrestType 1, otherwise
		// the target's home state plus 6, so 6, 7 or 8 for states 0, 1 and 2.
		VarList msgs = new VarList();
		if(arrestType==1)
		{
			msgs.AddInt(10);
		}else{
			msgs.AddInt(targetType+6);
		}
				
		// For a slave target the level check uses the host's level, and both host and slave names
		// are sent, host first.
		if ( targetType == 1 )	// 奴役对象是奴隶，就取出他的主人
		{
			String targetHostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleDataRowIndex, 7);
			if ( targetHostName.length() <= 0 )
			{
				return;
			}
			Integer tDataRowIndex = m_HomeRoleData.get(targetHostName);
			if ( tDataRowIndex == null )
			{
				return;
			}
			targetLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, tDataRowIndex, 1);
			msgs.AddString(targetHostName);		// 传主人
			msgs.AddString(targetName);				// 传奴隶
		}
		else
		{
			msgs.AddString(targetName);				// 传目标
		}		

		// 等级差检查
		if ( (selfLevel - targetLevel) >= 10 )
		{
			String stringInfo = "SLAVE_SYSINFO_70";
			if ( targetType == 1 )
			{
				stringInfo = "SLAVE_SYSINFO_71";
			}

			VarList vars = new VarList();
			vars.AddInt(10);
			m_Domain.ShowMsgBoxByPlayerName(selfName,
					MsgBoxDefine.MSGBOX_NORMAL, 1, stringInfo, vars, null);
			return;
		}

		m_Domain.CommandByPlayerName(selfName, 81, msgs);
	}
	
	// 从待选奴隶名单中删除目标，删除成功返回true
	private final boolean DelExistsPreSlave( final String selfName, final String targetName )
	{
		// 当前没有待选名单
		int selfRecIndex = GetSlavePrepRecIndex(selfName);
		if( -1 == selfRecIndex )
		{
			return false;
		}
		
		int row = m_Domain.FindRecordString(m_FieldIndex, selfRecIndex, 0, targetName);
		
		if( -1 != row )	// 存在于待选名单
		{
			m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, row);
			return true;
		}
		
		return false;
	}

	void OnShowPreSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
		RefreshPrepSlaveRec(selfName);
	}

	void OnShowHaveSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
 		RefreshHaveSlaveRec(selfName);
	}
	
	/**
	 * Lists friends who are slaves with rank of at least 2 and level of at least 20, skipping any
	 * already owned by the caller. Friend names start at message index 2.
	 */
	void OnShowFriendSlave(VarList msg){
		VarList vars=new VarList();
		int Count=0;
		String selfName=msg.StringValue(0);
		int friendCnt=msg.IntValue(1);
		vars.AddInt(friendCnt);
		int recIndex = GetTableIndex(selfName);
		for(int i=0;i<friendCnt;i++){
			String friendName=msg.StringValue(i+2);
			Integer rowIndex=m_HomeRoleData.get(friendName);
			if ( rowIndex == null )
			{
				continue;
			}
			int rank=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 4);
			if(rank<2){
				continue;
			}
			int level=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 1);
			if(level<20){
				continue;
			}
			int slaveType=m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 6);
			if ( slaveType != 1)
			{					
				continue;
			}
			
			if(recIndex!=-1){
				int roleIndex=m_Domain.FindRecordString(m_FieldIndex, recIndex, 0, friendName);
				if(roleIndex!=-1){
					continue;
				}
			}
			
			vars.AddString(friendName);
			vars.AddInt(level);
			vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 5));
			vars.AddString(m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, rowIndex, 7));
			vars.AddString(GetPlayerResId(friendName));
			Count++;
		}
		// The leading count is first written as the requested count and corrected afterwards to
		// the number of entries actually added.
		if(Count!=friendCnt){
			vars.SetInt(0, Count);
		}
		m_Domain.CommandByPlayerName(selfName, 85, vars);
	}

	// 释放奴隶
	void OnReleaseSlave(VarList msg)
	{
		String selfName = msg.StringValue(0);
		String slaveName = msg.StringValue(1);

		// 角色信息 自己状态只能是主人 对象状态只能是奴隶
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		Integer slaveRoleIndex = m_HomeRoleData.get(slaveName);

		if ( selfRoleIndex == null
			|| slaveRoleIndex == null)
		{
			return;
		}

		int selfType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6);
		int slaveType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6);

		if ( selfType != 2 || slaveType != 1 )
		{
			return;
		}

		// 检查奴隶列表是否有这个角色 有就把他删掉，同时把他设置成普通角色
		int selfHaveRecIndex = GetTableIndex(selfName);
		if ( selfHaveRecIndex == -1 )
		{
			return;
		}
				
		int slaveRow = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, slaveName);
		if ( slaveRow == -1 )
		{
			return;
		}

		m_Domain.QueryRecordInt(m_FieldIndex, selfHaveRecIndex, slaveRow, 2);

		SlaveAway(selfName, selfHaveRecIndex, slaveName, 0);
		m_Domain.RemoveRecordRows(m_FieldIndex, selfHaveRecIndex, slaveRow);

		// 检查主人的奴役表是否为空
		if ( m_Domain.GetRecordRows(m_FieldIndex, selfHaveRecIndex) == 0 )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0);
			ChangePlayerType(selfName, 0);
			m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_24", null);
		}
		
		m_Domain.CommandByPlayerName(selfName, 302, null);

		// 设置奴隶信息
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6, 0);	// 改变放走奴隶的状态
		m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveRoleIndex, 7, "");
		// ReleaseCD is in minutes, converted to seconds and added to the current world time.
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 8,
			m_Domain.GetGameWorldNow() + m_SlaveCfg.ReleaseCD * 60);
		
		ChangePlayerType(slaveName, 0);

		// 为被释放的奴隶加入待选奴隶名单
		AddToSlavePrepRec(slaveName, selfName, 2);
		RefreshHaveSlaveRec(selfName);//刷新拥有奴隶名单
		
		VarList selfVar = new VarList();
		selfVar.AddString(slaveName);
		m_Domain.SysInfoByPlayerName(selfName, 1, "SLAVE_SYSINFO_53", selfVar);

		VarList targetVar = new VarList();
		targetVar.AddString(selfName);
		m_Domain.SysInfoByPlayerName(slaveName, 1, "SLAVE_SYSINFO_54", targetVar);

		VarList nVar = new VarList();
		nVar.AddString(slaveName);
		nVar.AddString("SLAVE_SYSINFO_52");
		nVar.AddString("SLAVE_SYSINFO_54");
		nVar.AddInt(1);
		nVar.AddString(selfName);
		m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
	}

	// 奴隶自由请求
	void OnSlaveRansom(VarList msg)
	{
		String selfName = msg.StringValue(0);

		// 角色信息 必须存在主人
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}

		String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7);
		if ( hostName.length() <= 0 )
		{
			return;
		}

		// 查询主人数据
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}
				
		int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, selfName);
		if ( selfRow == -1 )
		{
			return;
		}

		VarList vars = new VarList();
		vars.AddString(hostName);
		m_Domain.CommandByPlayerName(selfName, 86, vars);
	}

	// 奴隶反抗
	void OnSlaveRevoit(VarList msg)
	{
		String selfName = msg.StringValue(0);

		// 角色信息 必须存在主人
		Integer selfRoleIndex = m_HomeRoleData.get(selfName);
		if ( selfRoleIndex == null )
		{
			return;
		}

		String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfRoleIndex, 7);
		if ( hostName.length() <= 0 )
		{
			return;
		}

		// 查询主人数据
		Integer hostRoleIndex = m_HomeRoleData.get(hostName);
		if ( hostRoleIndex == null )
		{
			return;
		}
		
		// 拥有的奴隶
		int hostHaveRecIndex = GetTableIndex(hostName);
		if ( hostHaveRecIndex == -1 )
		{
			return;
		}

		VarList msgs = new VarList();
		msgs.AddInt(9);
		msgs.AddString(hostName);
		m_Domain.CommandByPlayerName(selfName, 81, msgs);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// 家园服务器内部数据管理
	////////////////////////////////////////////////////////////////////////////////////////
	void OnUpdataLevel(VarList msg)		// 更新角色级别
	{
		// All update messages must carry exactly 7 values because an unknown role is created from
		// the full message by UpdateRoleBaseInfo.
		if( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 1, msg.IntValue(2));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	void OnUpdataRank(VarList msg)
	{
		if(msg.Size() != 7)
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 4, msg.IntValue(1));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	void OnUpdataCompIdx(VarList msg)		// 更新角色组件信息
	{
		if( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 37, msg.IntValue(6));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}		
	}
	
	void OnUpdataAvatar(VarList msg)	// 更新角色形象
	{
		if ( msg.Size() != 7 )
		{
			return;
		}
		
		// 角色信息
		String name = msg.StringValue(0);
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex != null )
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 3, msg.IntValue(4));
		}
		else
		{
			UpdateRoleBaseInfo(msg);
		}
	}
	
	/**
	 * Fills a newly created role row from a 7 value message: rank from 1, level from 2, then
	 * values 3 to 6 into columns 2, 3, 33 and 37. An existing role is left untouched.
	 */
	private final void UpdateRoleBaseInfo(VarList msg)
	{
		// 角色信息
		String name = msg.StringValue(0);	
		Integer roleDataIndex = m_HomeRoleData.get(name);
		if ( roleDataIndex == null )
		{
			// The lookup is repeated because only CreateHomeData adds the name to m_HomeRoleData.
			if ( CreateHomeData(name) )	// 有可能预先没有进行数据初始化
			{
				roleDataIndex = m_HomeRoleData.get(name);
			}			

			if ( roleDataIndex != null )
			{
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 4, msg.IntValue(1));
				
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 1, msg.IntValue(2));

				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 2, msg.IntValue(3));

				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 3, msg.IntValue(4));
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 33, msg.IntValue(5));
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleDataIndex, 37, msg.IntValue(6));
			}
		}
	}
	void OnSetHelp(VarList msg)
	{

	}
}
