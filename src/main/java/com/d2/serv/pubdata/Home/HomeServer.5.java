package com.d2.serv.pubdata.Home;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;
import java.util.HashMap;
import java.util.Map;

public class HomeServer extends BlockBase {
	/**
	 * This is a name-to-row index over the role table, filled by CreateHomeData. A name missing
	 * from it is treated as a departed player.
	 */
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4096);
	static SlaveConfigData m_SlaveCfg = new SlaveConfigData();
	private static IncubateBlock m_IncubateBlock = null;
	// 刷新待选奴隶列表(用于客户端显示)
	void RefreshPrepSlaveRec(String selfName) {
		int selfRecIndex = GetSlavePrepRecIndex(selfName);
		if (-1 == selfRecIndex) {
			return;
		}		
		int rows = m_Domain.GetRecordRows(m_FieldIndex, selfRecIndex);
		int curRows = 0;
		int nowTime = m_Domain.GetGameWorldNow();
		VarList v = new VarList();
		// This is a placeholder for the row count. It is overwritten at the end with only the rows
		// whose name is still in m_HomeRoleData.
		v.AddInt(0);
		for(int i = 0; i < rows; i++) {
			int beTime = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1);
			// The configured time is in hours and is compared in seconds. For example, a value of
			// 2 expires entries at least 7200 seconds old.
			if (nowTime - beTime >= m_SlaveCfg.PreSlaveLastTime*3600.0F) {
				// 时间到了, 清除掉
				m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, i);
				// Removing row i shifts the later rows up, so the index steps back and the bound
				// shrinks. This keeps every remaining row visited exactly once.
				i--;
				rows--;
			} else {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				Integer roleIndex = m_HomeRoleData.get(name);
				if (roleIndex != null) {
					v.AddString(name);
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 2));
					v.AddString(GetPlayerResId(name));
					curRows++;
				}
			}
		}
		v.SetInt(0, curRows);
		m_Domain.CommandByPlayerName(selfName, 83, v);
	}
	// 刷新已有奴隶列表(用于客户端显示)
	public void RefreshHaveSlaveRec(String selfName) {
		int selfRecIndex = GetTableIndex(selfName);
		if (-1 == selfRecIndex) {
			return;
		}
		int incubateRecIndex = m_IncubateBlock.GetTableIndex(selfName);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, selfRecIndex);
		VarList v = new VarList();		
		// The count written here is provisional. It is replaced once expired rows and unknown
		// names have been skipped.
		v.AddInt(rows);
		int curRows = 0;
		int nowTime = m_Domain.GetGameWorldNow();
		for(int i = 0; i < rows; i++) {
			int beTime = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1);
			// The comparison is strictly greater than here, while the prep list uses greater or
			// equal, so an entry exactly at the limit survives one more refresh.
			if (nowTime - beTime > m_SlaveCfg.SlaveLastTime*3600.0F) {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				if (name.length() > 0) {
					Integer index = m_HomeRoleData.get(name);
					if (index != null) {
						// The freed role's columns 6 and 7 are reset to 0 and "" before the row is
						// removed. This is the same pair CheckSlaveInfo clears when a host
						// disappears.
						m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, index, 6, 0);
						m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, index, 7, "");
					}					
				}
				// 解除关系并删除记录
				int site = m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 2);
				SlaveAway(selfName, selfRecIndex, name, site);
				// 时间到了, 清除掉
				m_Domain.RemoveRecordRows(m_FieldIndex, selfRecIndex, i);
				i--;
				rows--;
				// 移除护蛋者
				m_IncubateBlock.DelEggProtector(incubateRecIndex, name);
			} else {
				String name = m_Domain.QueryRecordString(m_FieldIndex, selfRecIndex, i, 0);
				Integer roleIndex = m_HomeRoleData.get(name);
				if (roleIndex != null) {
					v.AddString(name);
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 1));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 2));
					v.AddString(GetPlayerResId(name));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 3));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 4));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 5));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, selfRecIndex, i, 6));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 33));
					v.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 4));
					curRows++;
				}				
			}			
		}
		v.SetInt(0, curRows);
		m_Domain.CommandByPlayerName(selfName, 84, v);
	}
	// 刷新奴役好友列表(用于客户端显示)
	void RefreshFriendSlaveRec(String playerName) {
		m_Domain.CommandByPlayerName(playerName, 94, null);
	}
	// 修改身份
	public void ChangePlayerType(String playerName, int type) {
		VarList changeType = new VarList();
		changeType.AddInt(type);
		m_Domain.CommandByPlayerName(playerName, 82, changeType);
		Integer selfIndex = m_HomeRoleData.get(playerName);
		if (type == 1) {
			// Timer length in seconds, taken from the hours setting.
			AddEndSlaveHeart(playerName, (int)(m_SlaveCfg.SlaveLastTime*3600.0F));
			// 被俘
			if (selfIndex != null) {
				int curBeArrestCnt = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 9);
				// Column 9 counts captures. It is raised once per change to type 1, and the client
				// is sent the new total.
				m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 9, curBeArrestCnt+1);
				VarList stat = new VarList();
				stat.AddInt(curBeArrestCnt+1);
				m_Domain.CommandByPlayerName(playerName, 92, stat);
				
				String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, selfIndex, 7);
				if (hostName.length() > 0) {
					SetSlaveHost(playerName, hostName);
				}
			}
			VarList tV = new VarList();
			tV.AddInt(m_Domain.GetGameWorldNow());
			m_Domain.CommandByPlayerName(playerName, 99, tV);
		} else {
			RemoveEndSlaveHeart(playerName);
		}
		// 清除保护时间
		if (type == 2 && selfIndex != null) {			
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, selfIndex, 8, 0);
		}
	}
	// 添加心跳
	void AddEndSlaveHeart(String playerName, int secs) {
		VarList v = new VarList();
		v.AddInt(secs);
		m_Domain.CommandByPlayerName(playerName, 89, v);
	}
	// 移除心跳
	void RemoveEndSlaveHeart(String playerName) {
		m_Domain.CommandByPlayerName(playerName, 90, null);
	}
	// 判断保护时间
	int InProtecedTime(String playerName) {
		Integer selfRoleIndex = m_HomeRoleData.get(playerName);
		if (selfRoleIndex == null) {
			return 0;
		}
		int proTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, selfRoleIndex, 8);
		// A positive result means protection still has that many seconds left, and zero or less
		// means it has run out. An unknown player also gives 0.
		return (proTime - m_Domain.GetGameWorldNow());
	}
	// 设定奴隶的主人
	void SetSlaveHost(String playerName, String hostName) {
		Integer index = m_HomeRoleData.get(hostName);
		if (index == null) {
			return;
		}
		String resid = GetPlayerResId(hostName);
		int popu = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 5);
		int pos = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 30);
		int curCnt = GetSlaveCount(hostName);
		VarList nameVars = new VarList();
		nameVars.AddString(hostName);
		nameVars.AddString(resid);
		nameVars.AddInt(popu);
		nameVars.AddInt(pos);
		nameVars.AddInt(curCnt);

		m_Domain.CommandByPlayerName(playerName, 93, nameVars);
	}
	/**
	 * This looks the record up directly rather than through GetTableIndex, so counting never
	 * converts an old-layout table.
	 */
	int GetSlaveCount(String name) {
		String rec = name+m_TableSuffix;
		int haveRecIndex = m_Domain.FindRecIndex(m_FieldIndex, rec);
		if (haveRecIndex != -1) {
			return m_Domain.GetRecordRows(m_FieldIndex, haveRecIndex);
		}
		return 0;
	}
	// 查验奴隶信息
	void CheckSlaveInfo(String roleName) {
		if (roleName.length() <= 0) {
			return;
		}
		Integer roleIndex = m_HomeRoleData.get(roleName);
		if (roleIndex == null) {
			return;
		}
		int domainType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6);
		if (domainType == 1) {
			String hostName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleIndex, 7);
			// The host is gone from the role map. Its prep and have tables are cleaned up, and
			// each slave still known is set free.
			if (!m_HomeRoleData.containsKey(hostName)) {
				// 主人消失
				int preRec = GetSlavePrepRecIndex(hostName);
				if (preRec != -1) {
					// 移除待选表
					m_Domain.RemoveRecord(m_FieldIndex, preRec);
				}
				int haveRec = GetTableIndex(hostName);
				if (haveRec != -1) {
					int rows = m_Domain.GetRecordRows(m_FieldIndex, haveRec);
					for(int j = 0; j < rows; j++) {							
						String slaveName = m_Domain.QueryRecordString(m_FieldIndex, haveRec, j, 0);
						if (slaveName.length() > 0) {
							// A slave that is also gone loses its own prep and have records
							// entirely.
							if (!m_HomeRoleData.containsKey(slaveName)) {
								int p = GetSlavePrepRecIndex(slaveName);
								if (p != -1) {
									// 移除待选表
									m_Domain.RemoveRecord(m_FieldIndex, p);
								}
								int h = GetTableIndex(slaveName);
								if (h != -1) {									
									// 移除奴隶并删除所有记录
									m_Domain.RemoveRecord(m_FieldIndex, h);
								}
							} else {
								Integer slaveRoleIndex = m_HomeRoleData.get(slaveName);
								if (null != slaveRoleIndex) {
									m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, slaveRoleIndex, 6, 0);
									m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, slaveRoleIndex, 7, "");
								}
							}
						}						
					}
				}
			}
		} else if (domainType == 2) {
			// 检查自己的奴隶是否还存在
			int haveRec = GetTableIndex(roleName);
			if (haveRec != -1) {
				int rows = m_Domain.GetRecordRows(m_FieldIndex, haveRec);
				int i;
				for (i = 0; i < rows; i++) {
					String slaveName = m_Domain.QueryRecordString(m_FieldIndex, haveRec, i, 0);
					if (slaveName.length() > 0) {
						int endTime = m_Domain.QueryRecordInt(m_FieldIndex, haveRec, i, 1);
						if (!m_HomeRoleData.containsKey(slaveName)) {
							// 奴隶消失
							SlaveAway(roleName, haveRec, slaveName, endTime);
							// 移除记录
							m_Domain.RemoveRecordRows(m_FieldIndex, haveRec, i);
							i--;
							rows--;
							// 移除待选表
							int p = GetSlavePrepRecIndex(slaveName);
							if (p != -1) {
								m_Domain.RemoveRecord(m_FieldIndex, p);
							}
							int h = GetTableIndex(slaveName);
							if (h != -1) {
								m_Domain.RemoveRecord(m_FieldIndex, h);
							}
						}
					}
				}			
				if (i == 0) {
					// 没有了, 变回自由人
					m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 6, 0);
					m_Domain.SysInfoByPlayerName(roleName, 1, "SLAVE_SYSINFO_24", null);
				}
			}
		}
	}
	String GetPlayerResId(String name) {
		Integer index = m_HomeRoleData.get(name);
		if (index == null) {
			return "";
		}
		int sex = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 2);
		int clothing = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, index, 3);
		// The id is the two ints joined as text. For example, sex 1 and clothing 12 give "112". It
		// is "" for an unknown name.
		return Integer.toString(sex)+Integer.toString(clothing);
	}
	// 创建待选表
	boolean CreateSlavePrepRec(String name) {
		String rec = name+"PrepSlaveRec";
		// Column types for name, time and reason. A single record holds at most 20 rows.
		int[] clos = {3,1,1};
		return m_Domain.CreateRecord(m_FieldIndex, rec, 20, true, false, clos);
	}
	int GetSlavePrepRecIndex(String name)
	{
		String rec = name+"PrepSlaveRec";
		return m_Domain.FindRecIndex(m_FieldIndex, rec);
	}
	public final boolean CreateSlaveHaveRec(String name) {
		String rec = name+m_TableSuffix;
		// Name followed by six int columns, which is the layout GetTableIndex converts older
		// tables into.
		int[] clos = {3,1,1,1,1,1,1};
		return m_Domain.CreateRecord(m_FieldIndex, rec, 20, true, false, clos);
	}

	// 旧格式(3列)的表会被转换为7列的新格式
	@Override
	public int GetTableIndex(String name) {
		String rec = name + m_TableSuffix;
		int index = m_Domain.FindRecIndex(m_FieldIndex, rec);
		if (index != -1) {
			// A record with three or fewer columns uses the older layout of name, start time and
			// site. It is copied out, dropped and recreated with seven columns, and the extra four
			// columns of each row start at 0.
			if (m_Domain.GetRecordClos(m_FieldIndex, index) <= 3) {
				int rows = m_Domain.GetRecordRows(m_FieldIndex, index);
				VarList vars = new VarList();
				for (int i = 0; i < rows; i++) {
					vars.AddString(m_Domain.QueryRecordString(m_FieldIndex, index, i, 0));
					vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, index, i, 1));
					vars.AddInt(m_Domain.QueryRecordInt(m_FieldIndex, index, i, 2));
				}
				m_Domain.RemoveRecord(m_FieldIndex, index);
				CreateSlaveHaveRec(name);
				index = m_Domain.FindRecIndex(m_FieldIndex, rec);
				// If the record can't be recreated, the caller gets -1 as if the table never
				// existed, and the buffered rows are not restored.
				if (index == -1) {
					return -1;
				}
				// The buffered values are read back three per row, so row i's name sits at 3*i and
				// its two ints at 3*i+1 and 3*i+2. For example, row 2 reads positions 6, 7 and 8.
				for (int i = 0; i < rows; i++) {
					VarList v = new VarList();
					v.AddString(vars.StringValue(3*i));
					v.AddInt(vars.IntValue(3*i+1));
					v.AddInt(vars.IntValue(3*i+2));
					v.AddInt(0);
					v.AddInt(0);
					v.AddInt(0);
					v.AddInt(0);
					m_Domain.AddRecordRows(m_FieldIndex, index, -1, v);
				}

			}
		}
		return index;
	}
	// 添加到可以俘虏的表中
	boolean AddToSlavePrepRec(String playerName, String addName, int reason) {
		int prepRecIndex = GetSlavePrepRecIndex(playerName);
		if (prepRecIndex == -1) {
			if (!CreateSlavePrepRec(playerName)) {
				return false;
			}
			prepRecIndex = GetSlavePrepRecIndex(playerName);
		}
		int rows = m_Domain.GetRecordRows(m_FieldIndex, prepRecIndex);
		// The list is trimmed from the oldest end so that, after the append, at most 15 rows
		// remain. For example, 17 rows drop 3 to leave 14 before the new one.
		if (rows >= 15)
		{
			for(int i = 0; i < rows-15+1; i++) {
				m_Domain.RemoveRecordRows(m_FieldIndex, prepRecIndex, 0);
			}
		}
		// An existing entry for the same name is removed so the re-added one moves to the end with
		// a fresh time.
		int row = m_Domain.FindRecordString(m_FieldIndex, prepRecIndex, 0, addName);
		if (row != -1) {
			// 删除原有的
			m_Domain.RemoveRecordRows(m_FieldIndex, prepRecIndex, row);
		}
		VarList selfPrepVars = new VarList();
		selfPrepVars.AddString(addName);
		selfPrepVars.AddInt(m_Domain.GetGameWorldNow());
		selfPrepVars.AddInt(reason);
		return m_Domain.AddRecordRows(m_FieldIndex, prepRecIndex, -1, selfPrepVars);
	}
	public boolean AddToSlaveHaveRec(String selfName, String slaveName) {
		Integer roleIndex = m_HomeRoleData.get(selfName);
		if (roleIndex == null) {
			return false;
		}
		int recIndex = GetTableIndex(selfName);
		if (recIndex == -1) {
			if (!CreateSlaveHaveRec(selfName)) {
				return false;
			}
			recIndex = GetTableIndex(selfName);
		}
		int pos = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 30);
		// The maximum depends on the owner's column 30 value. When the record is full, the surplus
		// slaves, counted from the front, are ended first.
		int maxSlave = m_SlaveCfg.GetSlaveCnt(pos);
		int rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
		if (rows >= maxSlave)
		{
			for(int i = 0; i < rows-maxSlave+1; i++) {
				m_Domain.QueryRecordInt(m_FieldIndex, recIndex, i, 2);
				String sName = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
				EndSlave(sName, 0);
			}
		}
		// 加入目标
		VarList vars = new VarList();
		vars.AddString(slaveName);
		// Column 1 is the start time that the expiry check in RefreshHaveSlaveRec measures
		// against.
		vars.AddInt(m_Domain.GetGameWorldNow());// 奴役开始时间
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		// The method reports true even when the append fails. Only a successful append sends the
		// new row count to the client.
		if (m_Domain.AddRecordRows(m_FieldIndex, recIndex, -1, vars)) {
			rows = m_Domain.GetRecordRows(m_FieldIndex, recIndex);
			VarList var = new VarList();
			var.AddInt(rows);
			m_Domain.CommandByPlayerName(selfName, 77, var);
		}
		return true;
	}
	// 创建家园角色数据
	boolean CreateHomeData(String name) {
		VarList vars = new VarList();
		vars.AddString(name);//0:
		vars.AddInt(1);//1:
		vars.AddInt(0);//2:
		vars.AddInt(0);//3:
		vars.AddInt(0);//4:
		vars.AddInt(0);//5:
		vars.AddInt(0);//6:
		vars.AddString("");//7:
		vars.AddInt(0);//8:
		vars.AddInt(0);// 被俘次数//9:
		vars.AddInt(0);//10:
		vars.AddInt(0);//11:
		vars.AddInt(0);//12:
		vars.AddInt(1);//13:
		vars.AddInt(0);//14:
		vars.AddInt(0);//15:
		vars.AddInt(1);//16:
		vars.AddInt(0);//17:
		vars.AddInt(0);//18:
		vars.AddString("");//19:
		vars.AddInt(0);//20:
		vars.AddString("");//21:
		vars.AddInt(0);//22:
		vars.AddString("");//23:
		vars.AddString("");//24:
		vars.AddInt(0);//25:
		vars.AddInt(0);//26:
		vars.AddInt(0);//27:
		vars.AddString("");//28:
		vars.AddInt(0);//29:
		vars.AddInt(0);//30:
		vars.AddInt(0);//31:
		vars.AddInt(0);//32:
		vars.AddInt(0);//33:
		vars.AddString("");//34:
		vars.AddString("");//35:
		vars.AddInt(0);//36:
		vars.AddInt(0);//37:
		// The row count is read before the append, because the new row lands at that index. For
		// example, a table of 10 rows stores this name at 10.
		int rows = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		if (m_Domain.AddRecordRows(m_FieldIndex, m_TableIndex, -1, vars)) {
			// m_HomeRoleData maps a name to its row in the shared role table. Every lookup by role
			// index in this class relies on it.
			m_HomeRoleData.put(name, rows);
			return true;
		}
		return false;
	}
}
