/*
 * Manages player titles. Title definitions are read from Title.ini into a shared map from title id
 * to buff, name and lifetime in days. Each player keeps two row-aligned records: RoleTitleList
 * holds held ids in ascending order, and RoleTitleDuration holds start time, remaining days and
 * id. The item command, the custom equip/unequip messages and the load hook feed InsertTitle,
 * LoadTitle and UnloadTitle, which add or drop rows and swap the equipped title's buff.
 * RefreshOverdueTitle deletes expired titles and, while any timed title remains, re-arms heartbeat
 * 22 for one minute past the next day boundary.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IBuffSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.IRoleTitleSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Map;

public class RoleTitleSystem implements IRoleTitleSystem
{
	private static final int m_SHOW_TIP_TYPE_BOX = 1;
	private static final int m_SHOW_TIP_TYPE_SYSINFO = 2;
	/**
	 * Marks a title that never expires; it is stored both as TitleInfo.effectDuration and in the
	 * remaining-days column of RoleTitleDuration.
	 */
	private static final int m_TITLE_DURATION_LIMITLESS = -1;
	private static final int m_TITLE_DURATION_STARTTIME_NULL = -1;// -1表示时间没开始计算，0有可能是服务器时间.
	private static final String m_TIPS_TITLE_EXISTS_ERR = "TitleItem_Exists";

	/**
	 * One Title.ini section; an effectDuration of -1 means the title never expires.
	 */
	class TitleInfo
	{
		int buffId;
		String titleName;
		int effectDuration;// 天为单位.
	}

	/**
	 * Shared by every instance and by the static handlers; it is filled once by LoadResource and
	 * only read afterwards.
	 */
	private static Map<Integer, TitleInfo> m_TitleBuffMap = new HashMap<Integer, TitleInfo>(64);
	private static IKernel m_Kernel = null;
	private static IRefreshSystem m_RefreshSystem = null;
	private static IBuffSystem m_BuffSystem = null;
	/**
	 * Set by Initialize so the static kernel callbacks can reach the instance methods.
	 */
	private static RoleTitleSystem m_Instance = null;
	private static final int m_SECONDS_PEER_DAY = 86400;

	public boolean Initialize(IKernel kernel)
	{
		m_Instance = this;
		m_Kernel = kernel;
		m_BuffSystem = (IBuffSystem) m_Kernel.FindModule("BuffSystem");
		m_RefreshSystem = (IRefreshSystem) m_Kernel.FindModule("RefreshSystem");
		return false;
	}

	public boolean ThreadInitialize(IKernel kernel)
	{
		if (!LoadResource())
		{
			m_Kernel.Trace("RoleTitleSystem LoadResource function error!");
			return false;
		}

		// Handlers are bound by class and method name, so renaming one of the static methods below
		// breaks its registration.
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.DeclareHeart(22, this.getClass(), "H_RefreshTitleDuration");
		m_Kernel.AddCustom(118, 3, this.getClass(), "OnCustomLoadTitle");
		m_Kernel.AddCustom(119, 3, this.getClass(), "OnCustomUnloadTitle");
		m_Kernel.AddCommand("Player", 229, 3, this.getClass(), "OnCommandAddTitleByItem");
		return true;
	}

	public boolean Destroy()
	{
		return false;
	}

	public static int OnPlayerLoadAfter(final FIXEDNESSID self, final FIXEDNESSID sendTo, final VarList args)
	{
		// The id 0 row is a placeholder added on the first load, at index 0 of both records, with
		// a never-expiring duration row so the two records stay aligned. InsertTitle, RemoveTitle
		// and LoadTitle all refuse id 0.
		if (-1 == m_Kernel.FindRecordInt(self, RecordIndex.RoleTitleList, 0, 0))
		{
			VarList rowVars = new VarList();
			rowVars.AddInt(0);// TitleID;
			m_Kernel.AddRecordRows(self, RecordIndex.RoleTitleList, 0, rowVars);

			rowVars.Clear();
			rowVars.AddInt(m_TITLE_DURATION_STARTTIME_NULL);// 开始时间
			rowVars.AddInt(m_TITLE_DURATION_LIMITLESS);// 剩余时间
			rowVars.AddInt(0);
			m_Kernel.AddRecordRows(self, RecordIndex.RoleTitleDuration, 0, rowVars);
		}

		final int titleCount = m_Kernel.GetRecordRows(self, RecordIndex.RoleTitleList);
		final int durationCount = m_Kernel.GetRecordRows(self, RecordIndex.RoleTitleDuration);
		TitleInfo title = null;
		// Rebuilds RoleTitleDuration only when it is completely empty while titles exist, giving
		// each held title a row at the same index. Timed titles get today as their new start time.
		if (titleCount != durationCount && durationCount == 0)
		{
			for (int i = 0; i < titleCount; ++i)
			{
				int titleId = m_Kernel.QueryRecordInt(self, RecordIndex.RoleTitleList, i, 0);
				title = m_TitleBuffMap.get(titleId);
				// An unknown id is traced and gets a row that never expires, so both records stay
				// aligned.
				if (null == title)
				{
					m_Kernel.Trace("Invalid TitleID:" + titleId + "Player:"
							+ m_Kernel.QueryString(self, PropertyIndex.Name));
				}
				int effectDuration = (null == title) ? m_TITLE_DURATION_LIMITLESS : title.effectDuration;
				int startTime = (effectDuration == m_TITLE_DURATION_LIMITLESS) ? m_TITLE_DURATION_STARTTIME_NULL
						: LogicTool.GetTaday(m_Kernel);
				VarList rowVars = new VarList();
				rowVars.AddInt(startTime);// 开始时间
				rowVars.AddInt(effectDuration);// 剩余时间
				rowVars.AddInt(titleId);
				m_Kernel.AddRecordRows(self, RecordIndex.RoleTitleDuration, i, rowVars);
			}
		}
		// Runs last so rebuilt rows are checked at once and heartbeat 22 is re-armed or removed
		// for this load.
		m_Instance.RefreshOverdueTitle(self);// 最后执行一次.
		return 1;
	}

	// 心跳回调：刷新过期称号
	public static void H_RefreshTitleDuration(final FIXEDNESSID self, final Long time, final Integer count)
	{
		m_Instance.RefreshOverdueTitle(self);
	}

	public static int OnCustomLoadTitle(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args)
	{
		// LoadTitle returns false without changes for ids the player does not hold.
		final int titleId = args.IntValue(0);
		m_Instance.LoadTitle(self, titleId);

		return 1;
	}

	public static int OnCustomUnloadTitle(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args)
	{
		m_Instance.UnloadTitle(self);
		return 1;
	}

	public static int OnCommandAddTitleByItem(final FIXEDNESSID self, final FIXEDNESSID sendTo, final VarList args)
	{
		// Expects exactly one argument, the used item; any other argument count is ignored.
		if (1 != args.Size())
		{
			return 1;
		}
		final FIXEDNESSID item = args.ObjectValue(0);
		final int titleId = m_Kernel.QueryInt(item, PropertyIndex.ItemAddTitleID);
		// The item loses one from its stack only when the title is newly added. Tip type 1 shows a
		// message box, type 2 a system line, and any other value shows nothing.
		if (m_Instance.InsertTitle(self, titleId))
		{
			int showTipType = m_Kernel.QueryInt(item, PropertyIndex.ItemShowTipType);
			String tipsContentId = m_Kernel.QueryString(item, PropertyIndex.ItemTipsContent);
			if (m_SHOW_TIP_TYPE_BOX == showTipType)
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, tipsContentId, null, null);
			}
			else if (m_SHOW_TIP_TYPE_SYSINFO == showTipType)
			{
				m_Kernel.SysInfo(self, 1, tipsContentId, null);
			}

			m_Kernel.IncInt(item, PropertyIndex.ItemFoldNum, -1);
		}
		else
		{
			// Also shown when the item's title id is unknown or 0, since InsertTitle returns false
			// for those too.
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, m_TIPS_TITLE_EXISTS_ERR, null, null);
		}
		return 1;
	}

	// 获得玩家当前使用的头衔ID
	public int GetTitle(final FIXEDNESSID player)
	{
		return m_Kernel.QueryInt(player, PropertyIndex.RoleTitle);
	}

	// 获得头衔名字.
	public String GetTitleName(final int titleId)
	{
		final TitleInfo title = m_TitleBuffMap.get(titleId);
		if (null == title)
		{
			return null;
		}
		return title.titleName;
	}

	// 插入一个头衔到持有列表，如果已经持有返回false，插入成功返回true
	public boolean InsertTitle(final FIXEDNESSID self, final int titleId)
	{
		// Expired titles are purged first, so an expired copy does not block re-adding the same
		// id.
		m_Instance.RefreshOverdueTitle(self);
		final TitleInfo info = m_TitleBuffMap.get(titleId);
		if (null == info)
		{
			return false;
		}
		if (0 != titleId && -1 == m_Kernel.FindRecordInt(self, RecordIndex.RoleTitleList, 0, titleId))
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.RoleTitleList);
			int index = 0;
			// Finds the slot that keeps ids ascending: scanning from the end, the first row with a
			// smaller id gives index i + 1. Example: for the list [0, 3, 9], inserting 5 stops at
			// 3 (row 1) and inserts at 2, giving [0, 3, 5, 9]; if no row is smaller, index stays
			// 0.
			for (int i = rows - 1; i >= 0; --i)
			{
				if (titleId > m_Kernel.QueryRecordInt(self, RecordIndex.RoleTitleList, i, 0))
				{
					index = i + 1;
					break;
				}
			}

			VarList rowVars = new VarList();
			rowVars.AddInt(titleId);
			m_Kernel.AddRecordRows(self, RecordIndex.RoleTitleList, index, rowVars);

			rowVars.Clear();
			rowVars.AddInt(info.effectDuration == m_TITLE_DURATION_LIMITLESS ? m_TITLE_DURATION_STARTTIME_NULL : LogicTool
					.GetTaday(m_Kernel));// 开始时间
			rowVars.AddInt(info.effectDuration);// 剩余时间
			rowVars.AddInt(titleId);
			// The duration row goes at the same index, so row i of both records describes the same
			// title.
			m_Kernel.AddRecordRows(self, RecordIndex.RoleTitleDuration, index, rowVars);

			if (m_TITLE_DURATION_LIMITLESS != info.effectDuration)
			{
				// The delay is in milliseconds and reaches one minute past the next day boundary.
				// If GetTaday gives 0 and the world clock reads 82800, it is (86400 - 82800 + 60)
				// * 1000 = 3,660,000.
				m_Kernel.AddHeartBeatCount(self, 22,
						(LogicTool.GetTaday(m_Kernel) + m_SECONDS_PEER_DAY - m_Kernel.GetGameWorldNow() + 60) * 1000,
						1);// 对准零点后一分钟刷新.
			}
			return true;
		}
		return false;
	}

	// 删除一个头衔到持有列表，没持有此头衔返回false删除成功返回true
	public boolean RemoveTitle(final FIXEDNESSID player, final int titleId)
	{
		// Unknown ids, id 0 and titles not held return false without touching either record.
		// Otherwise the same row index is deleted from both, which relies on the records being
		// aligned.
		if (!m_TitleBuffMap.containsKey(titleId))
		{
			return false;
		}
		// 确保持有此头衔
		int rowIdx = m_Kernel.FindRecordInt(player, RecordIndex.RoleTitleList, 0, titleId);
		if (-1 != rowIdx && 0 != titleId)
		{
			m_Kernel.DelRecordRows(player, RecordIndex.RoleTitleList, rowIdx);
			m_Kernel.DelRecordRows(player, RecordIndex.RoleTitleDuration, rowIdx);
		}
		else
		{
			return false;
		}

		return true;
	}

	// 获得当前装备称号的BuffID
	public int GetBuffIDByTitle(final FIXEDNESSID player)
	{
		final int titleId = m_Kernel.QueryInt(player, PropertyIndex.RoleTitle);
		// Returns -1 both when nothing is equipped and when the equipped id has no configuration.
		if (0 == titleId)
		{
			return -1;// 表示没装备称号
		}
		final TitleInfo title = m_TitleBuffMap.get(titleId);
		if (null == title)
		{
			return -1;
		}
		return title.buffId;
	}

	public void UnloadTitle(final FIXEDNESSID player)
	{
		// Must run before RoleTitle is cleared, because GetBuffIndexByRole reads the equipped
		// title from that property.
		final int buffIndex = GetBuffIndexByRole(player);
		m_Kernel.SetInt(player, PropertyIndex.RoleTitle, 0);
		if (-1 == buffIndex)
		{
			return;// 没有任何称号.
		}
		// Player properties are recomputed only when a buff row was actually removed.
		if (m_Kernel.DelRecordRows(player, RecordIndex.BuffRecord, buffIndex))
		{
			m_RefreshSystem.RefreshRoleProperty(player, 4);
		}
	}

	// 装备称号,切换称号时先卸载原有称号，再装上新称号.
	public boolean LoadTitle(final FIXEDNESSID player, final int titleId)
	{
		if (!m_TitleBuffMap.containsKey(titleId))
		{
			return false;
		}

		// 确保持有此称号.
		if (0 == titleId
				|| -1 == m_Kernel.FindRecordInt(player, RecordIndex.RoleTitleList, 0, titleId))
		{
			return false;
		}
		// The previous title's buff row is removed before the new id is stored, so the old buff is
		// not left beside the new one.
		UnloadTitle(player);

		m_Kernel.SetInt(player, PropertyIndex.RoleTitle, titleId);
		final TitleInfo title = m_TitleBuffMap.get(titleId);
		// With BuffID 0 the title is still marked equipped, but no buff is added and false is
		// returned.
		if (null != title && 0 != title.buffId)
		{
			m_BuffSystem.AddBuff(player, title.buffId, -1);
			return true;
		}
		else
		{
			return false;
		}
	}

	private int GetBuffIndexByRole(final FIXEDNESSID player)
	{
		final int buffId = GetBuffIDByTitle(player);
		// A title configured with BuffID 0 counts as no buff. Otherwise the result is that buff's
		// row in BuffRecord column 0, or -1 when absent.
		if (0 == buffId)
		{
			return -1;// 没装备称号.
		}

		return m_Kernel.FindRecordInt(player, RecordIndex.BuffRecord, 0, buffId);
	}

	private void RefreshOverdueTitle(final FIXEDNESSID self)
	{
		final int titleCount = m_Kernel.GetRecordRows(self, RecordIndex.RoleTitleList);
		int durationCount = m_Kernel.GetRecordRows(self, RecordIndex.RoleTitleDuration);
		// A count mismatch is only traced; the loop below walks the duration record alone.
		if (titleCount != durationCount)
		{
			m_Kernel.Trace("Title count isn't equal duration count! "
					+ "Player:" + m_Kernel.QueryString(self, PropertyIndex.Name));
		}
		boolean removeHeart = true;
		for (int i = 0; i < durationCount; ++i)
		{
			int startTime = m_Kernel.QueryRecordInt(self, RecordIndex.RoleTitleDuration, i, 0);
			// Rows with start time -1 never expire and do not keep the heartbeat alive.
			if (m_TITLE_DURATION_STARTTIME_NULL != startTime)
			{
				int titleId = m_Kernel.QueryRecordInt(self, RecordIndex.RoleTitleDuration, i, 2);
				final TitleInfo title = m_TitleBuffMap.get(titleId);
				if (null == title)
				{
					continue;
				}
				int now = LogicTool.GetTaday(m_Kernel);

				// Remaining days are the lifetime minus whole days elapsed: a lifetime of 7 that
				// started 3 days ago gives 4.
				m_Kernel.SetRecordInt(self, RecordIndex.RoleTitleDuration, i, 1, title.effectDuration
						- (now - startTime) / m_SECONDS_PEER_DAY);// 剩余天数.
				// The title expires once its lifetime in days has passed; with a lifetime of 7,
				// the row goes 7 days after the start. RemoveTitle deletes row i from both
				// records, so the count and i step back to examine the row that slid into place.
				if (startTime + title.effectDuration * m_SECONDS_PEER_DAY <= now)
				{
					m_Instance.RemoveTitle(self, titleId);
					--durationCount;
					--i;
					// An expired title that is equipped also loses its buff, and RoleTitle is
					// cleared.
					if (m_Kernel.QueryInt(self, PropertyIndex.RoleTitle) == titleId)
					{
						m_Instance.UnloadTitle(self);
					}
				}
				else
				{
					removeHeart = false;
				}
			}
		}
		// The old heartbeat is always removed. It is re-armed only while some timed title remains,
		// again for one minute past the next day boundary.
		if (removeHeart)
		{
			m_Kernel.RemoveHeartBeat(self, 22);
		}
		else
		{
			m_Kernel.RemoveHeartBeat(self, 22);
			m_Kernel.AddHeartBeatCount(self, 22,
					(LogicTool.GetTaday(m_Kernel) + m_SECONDS_PEER_DAY - m_Kernel.GetGameWorldNow() + 60) * 1000,
					1);// 对准零点后一分钟刷新.
		}
	}

	// 资源载入
	private boolean LoadResource()
	{
		final String iniPath = m_Kernel.GetWorkPath() + "/Resource/role/Title.ini";
		final Ini titleIni = new Ini(iniPath);

		if (!titleIni.LoadIniFile())
		{
			m_Kernel.Trace("Title.ini not find!");
			return false;
		}

		int sectionCount = titleIni.GetSectionCount();
		TitleInfo info = null;
		for (int i = 0; i < sectionCount; ++i)
		{
			info = new TitleInfo();

			// Each section name is a title id. A missing BuffID or EffectDuration defaults to 0
			// and TitleName to empty, and a non-numeric section name or value throws
			// NumberFormatException. A repeated id overwrites the earlier section.
			int titleId = Integer.valueOf(titleIni.GetSectionName(i));

			info.buffId = Integer.valueOf(titleIni.GetKeyValue(i, "BuffID", "0"));
			info.titleName = titleIni.GetKeyValue(i, "TitleName", "");
			info.effectDuration = Integer.valueOf(titleIni.GetKeyValue(i, "EffectDuration", "0"));

			m_TitleBuffMap.put(titleId, info);
		}
		return true;
	}
}
