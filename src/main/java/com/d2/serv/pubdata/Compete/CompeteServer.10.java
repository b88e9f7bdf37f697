package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompeteServer implements IDomainServer {
	RoleDataMaster m_RoleDataMaster = new RoleDataMaster();
	static IDomain m_Domain;
	int			m_CompeteIndex;
	int			m_CompeteRecordIndex;

	static int			m_NMatchIndex;
	int         m_NMPrizeRecIndex;
	int         m_NMWeekInit;
	static int  m_NMHaveFight;
	int         m_NMDayStep;
    // 每一玩家排名数据
	class NMInfo {
		int		sRecIndex; // 当前分组Record Index
		int		group;     // 当前分组编号, 0,1,2,3,4 C,B,A,S,W
		int		teamno;    // 联盟号, <=0 为待定
	};
	static int							m_NMPrizeOrder = 0; // 本周第几次奖励
    static ArrayList<ArrayList<NMVs>>	m_NMVsOrder = new ArrayList<ArrayList<NMVs>>();
	static Map<Integer, Integer>		m_NMScoreRecIndex = new HashMap<Integer, Integer>(); // 排名记录索引
	List<NMPrize>						m_NMPrize = new ArrayList<NMPrize>(); // 本周奖励队列
	static ArrayList<ArrayList<String>>	m_ScoreList = new ArrayList<ArrayList<String>>();
	static Map<String, NMInfo>		m_NMPlayerList = new HashMap<String, NMInfo>(); // 参与玩家队列

	void PublicScore(int recIndex, int group, NMVs vs, int weekday, int fOrder) {
		// 公布各小组比赛结果
		if (group < 0 || group >= m_NMPrize.size()) {
			return;
		}
		if (m_Domain.GetRecordRows(m_NMatchIndex, recIndex) <= 0) {
			return;
		}
		// 找到排名记录
		Integer sRecIndex = m_NMScoreRecIndex.get(recIndex);
		if (sRecIndex == null) {
			return;
		}
		// 周日按第7天计
		if (weekday == 0) {
			weekday = 7;
		}
		if (vs.host >= m_Domain.GetRecordRows(m_NMatchIndex, recIndex)
			|| vs.guest >= m_Domain.GetRecordRows(m_NMatchIndex, recIndex)) {
			return;
		}
		String host = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.host, 0);
		String guest = m_Domain.QueryRecordString(m_NMatchIndex, recIndex, vs.guest, 0);
		// 查找积分纪录
		int hostRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, host);
		int guestRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, guest);
		int hostM = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, hostRow, 2);
		int guestM = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, guestRow, 2);
		// Both players' match count (column 2) goes up before the result is checked, even when the
		// result value is none of 0, 1 or 2.
		m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 2, hostM + 1);
		m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 2, guestM + 1);
		int hostScore = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1);
		int guestScore = m_Domain.QueryRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1);
		// The result column depends on the day: Monday (1) reads column 1, Tuesday column 3,
		// Sunday (7) column 13, so each day owns one pair of columns.
		int win = m_Domain.QueryRecordInt(m_NMatchIndex, recIndex, fOrder, 1+2*(weekday-1));
		// A value of 1 means the host won, 0 the guest, and 2 a draw; a win adds 3 points and a
		// draw adds 1 to each player.
		if (win == 1) {
			GiveNMPrize(host, group, 0);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1, hostScore+3);
			NMScoreSort(sRecIndex, hostRow);
		} else if (win == 0) {
			GiveNMPrize(guest, group, 0);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1, guestScore+3);
			NMScoreSort(sRecIndex, guestRow);
		} else if (win == 2) {
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, hostRow, 1, hostScore+1);
			NMScoreSort(sRecIndex, hostRow);
			m_Domain.SetRecordInt(m_NMatchIndex, sRecIndex, guestRow, 1, guestScore+1);
			// NMScoreSort can reorder rows, so the guest row is looked up again by name before
			// sorting it.
			guestRow = m_Domain.FindRecordString(m_NMatchIndex, sRecIndex, 0, guest);
			NMScoreSort(sRecIndex, guestRow);
		}
	}

	void OnNMPublicScore(VarList msg) {
		int fOrder = msg.IntValue(0);  //对阵表的分组序号
		// The day step and the fight flag are updated before fOrder is checked, so an out-of-range
		// fOrder still changes them.
		m_Domain.SetInt(m_NMatchIndex, m_NMDayStep, fOrder + 1);
		m_Domain.SetInt(m_NMatchIndex, m_NMHaveFight, 0);
        // 清除本周初始化标记
		if (m_Domain.QueryInt(m_NMatchIndex, m_NMWeekInit) != 0) {
			m_Domain.SetInt(m_NMatchIndex, m_NMWeekInit, 0);
		}
        int weekDay = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
        ArrayList<NMVs> vsL = m_NMVsOrder.get(weekDay);
        if (fOrder < 0 || fOrder >= vsL.size()) {
            return;
        }
		NMVs vs = vsL.get(fOrder);
        // W组对阵
		if (fOrder == 0 || fOrder == 2 || fOrder == 4) {
			// W results live in rows 8 to 10: fOrder 0 maps to 8, 2 to 9 and 4 to 10, and fOrder /
			// 2 gives the W result row 0, 1 or 2.
			int f = 8 + fOrder / 2;
			if (f > 0 && f < vsL.size()) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecW");
				if (fIndex != -1) {
					PublicScore(fIndex, 4, vsL.get(f), weekDay, fOrder / 2);
				}
			}
		}
        // S, A, B, C 组成绩公布
		for (int nation = 0; nation < 5; nation++) {
			// S has a single group per nation, so this loop runs once.
			for (int g = 0; g < 1; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecS" + nation);
				if (fIndex != -1) {
					PublicScore(fIndex, 3, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 5; g++) {
				// The group name has the nation and the group number joined with no separator, for
				// example nation 2 and group 13 give "NMRecB213".
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecA" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 2, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 20; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecB" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 1, vs, weekDay, fOrder);
				}
			}
			for (int g = 0; g < 80; g++) {
				int fIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMRecC" + nation + g);
				if (fIndex != -1) {
					PublicScore(fIndex, 0, vs, weekDay, fOrder);
				}
			}
		}
		// 系统消息
		VarList vars = new VarList();
		vars.AddInt(fOrder + 1);
		m_Domain.SysInfoByWorld(1, "NatMatch_Sysinfo_100", vars);
		m_Domain.CustomByWorld(112, null);
		// 周日, 最后一场结束，公布排名, 奖励
		if (weekDay == 0 && fOrder == 7) {
			m_ScoreList.clear();
			for (int nation = 0; nation < 5; nation++) {
				// C组第一名奖励
				for (int g = 0; g < 80; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecC" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							// The first row of a ranking record is treated as the group winner; an
							// empty group gives no prize.
							GiveNMPrize(groupList.get(0), 0, 1);
						}
					}
				}
				// B组第一名奖励
				for (int g = 0; g < 20; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecB" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							GiveNMPrize(groupList.get(0), 1, 1);
						}
					}
				}
				// A组第一名奖励
				for (int g = 0; g < 5; g++) {
					int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecA" + nation + g);
					if (recIndex != -1) {
						ArrayList<String> groupList = new ArrayList<String>();
						for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
							groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
						}
						m_ScoreList.add(groupList);
						if (groupList.size() > 0) {
							GiveNMPrize(groupList.get(0), 2, 1);
						}
					}
				}
				// S组第一名奖励
				int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecS" + nation);
				if (recIndex != -1) {
					ArrayList<String> groupList = new ArrayList<String>();
					for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
						groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
					}
					m_ScoreList.add(groupList);
					if (groupList.size() > 0) {
						GiveNMPrize(groupList.get(0), 3, 1);
					}
				}
			}
			// W组冠军奖励
			int recIndex = m_Domain.FindRecIndex(m_NMatchIndex, "NMSRecW");
			if (recIndex != -1) {
				ArrayList<String> groupList = new ArrayList<String>();
				for (int i = 0; i < m_Domain.GetRecordRows(m_NMatchIndex, recIndex); i++) {
					groupList.add(m_Domain.QueryRecordString(m_NMatchIndex, recIndex, i, 0));
				}
				m_ScoreList.add(groupList);
				if (groupList.size() > 0) {
					GiveNMPrize(groupList.get(0), 4, 1);
				}
			}
			// 重置奖励序号
			m_NMPrizeOrder = 0;
			// 重启国家赛心跳 (12)
			if (m_Domain.FindHeart(m_NMatchIndex, 12)) {
				m_Domain.RemoveHeart(m_NMatchIndex, 12);
			}
			if (m_Domain.AddHeartBeat(m_NMatchIndex, 12, 1000 * 20)) {
			}
		}
	}

	void OnNMReqSelfAllInfo(VarList msg) {
		String selfName = msg.StringValue(0);
		if (selfName.length() <= 0) {
			return;
		}
		int selfNation = msg.IntValue(1);
		if (selfNation < 0) {
			return;
		}
		int teamNo = 0;
		if (m_NMPlayerList.containsKey(selfName) == true) {
			teamNo = m_NMPlayerList.get(selfName).teamno;
		}
		// A player who is not listed, or whose team number is 0 or below, gets the pending view
		// (type 1, weekday -1).
		if (teamNo <=0) {
			RefreshNMView(selfName, selfNation, 1, -1); // 待定
		} else {
			GetGroupTeamNo(teamNo);
			int group = GetGroupNo(teamNo);
			int weekday = LogicTool.GetWeekDay(m_Domain.GetGameWorldNow());
			int type = 0;
			// Group 4 (W) shows view type 2, group 3 (S) shows type 1, and all other groups show
			// type 0.
			if (group == 4) {
				type = 2;
			} else if (group == 3) {
				type = 1;
			}
			RefreshNMView(selfName, selfNation, type, weekday);
		}
	}

	void OnNMReqViewMatch(VarList msg) {
		String selfName = msg.StringValue(0);
		int nation = msg.IntValue(1);
		int type = msg.IntValue(2);
		int weekday = msg.IntValue(3);
		RefreshNMView(selfName, nation, type, weekday);
	}

	void OnNMPlayerLoad(VarList msg) {
		String selfName = msg.StringValue(0);
		// 发送奖励信息
		RoleData rd = m_RoleDataMaster.FindRoleData(selfName); // NMPrizeIndex status
		if (rd != null && rd.m_NMPrizeIndex >= 0) {
			// 主动更新索引
			RefurbishIndex(rd);
			int curScore = m_Domain.QueryRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
			String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
			String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
			// 没有可领取的奖励
			if (curScore <= 0 && cup0.length() <= 0 && cup1.length() <= 0) {
				return;
			}
			VarList v = new VarList();
			// The leading 2 comes first in the payload of command 33, ahead of the score and both
			// cups.
			v.AddInt(2);
			v.AddInt(curScore);
			v.AddString(cup0);
			v.AddString(cup1);
			m_Domain.CommandByPlayerName(selfName, 33, v);
		}
	}

	void OnNMReqPrize(VarList msg) {
		String selfName = msg.StringValue(0);
		int type = msg.IntValue(1);
		RoleData rd = m_RoleDataMaster.FindRoleData(selfName); // NMPrizeIndex status
		if (rd != null && rd.m_NMPrizeIndex >= 0) {
			RefurbishIndex(rd);
			// 发送奖励信息
			VarList pV = new VarList();
			pV.AddInt(type);
			if (type == 0) {
				int curScore = m_Domain.QueryRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1);
				if (curScore <= 0) {
					return;
				}
				// The field is cleared before the reply goes out, so a repeated request finds it
				// empty and returns without sending.
				m_Domain.SetRecordInt(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 1, 0);
				pV.AddInt(curScore);
			} else if (type == 1) {
				String cup0 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2);
				if (cup0.length() <= 0) {
					return;
				}
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 2, "");
				pV.AddString(cup0);
			} else if (type == 2) {
				String cup1 = m_Domain.QueryRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3);
				if (cup1.length() <= 0) {
					return;
				}
				m_Domain.SetRecordString(m_NMatchIndex, m_NMPrizeRecIndex, rd.m_NMPrizeIndex, 3, "");
				pV.AddString(cup1);
			}
			// Any type other than 0, 1 or 2 sends a reply that holds only the type.
			m_Domain.CommandByPlayerName(selfName, 34, pV);
		}
	}

	void OnNMShowFriendsInfo(VarList msg) {
		int count = msg.Size();
		// Slot 0 is the asker and slot 1 is the page, so names are only present from slot 2
		// onward.
		if (count <= 2) {
			return;
		}
		String selfName = msg.StringValue(0); // 查询者
		int page = msg.IntValue(1);
		VarList vars = new VarList();
		vars.AddInt(0);
		vars.AddInt(page);
		vars.AddInt(0); // 当前页实际显示人数
		int allcount = 0; // 总排名人数
		int pageCount = 0;
		for (int i = 2; i <= count - 1; i++) {
			String name = msg.StringValue(i);
			NMInfo info = m_NMPlayerList.get(name);
			if (info != null && info.sRecIndex >= 0) {
				allcount += 1;
				// allcount is already 1 for the first match, so page 0 holds entries 1 to 9 and
				// page 1 holds entries 10 to 19.
				if (allcount >= 10 * page && allcount < 10 * (page+1)) {
					int row = m_Domain.FindRecordString(m_NMatchIndex, info.sRecIndex, 0, name);
					if (row != -1) {
						// 积分排名，积分，比赛
						int score = m_Domain.QueryRecordInt(m_NMatchIndex, info.sRecIndex, row, 1);
						int match = m_Domain.QueryRecordInt(m_NMatchIndex, info.sRecIndex, row, 2);
						vars.AddString(name);
						vars.AddInt(info.group); // 当前分组编号
						// The rank sent is the zero-based row in the ranking record.
						vars.AddInt(row); // 排名
						vars.AddInt(score);
						vars.AddInt(match);
						pageCount++;
					}
				}
			}
		}
		if (allcount <= 0) {
			// 自己或朋友未发现
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL,
				1, "Mail_NatMatch_220", null, null);
			return;
		}
		// Total pages is allcount / 10 + 1, so 10 friends give 2 pages.
		vars.SetInt(0, allcount / 10 + 1); // 总页码数
		vars.SetInt(2, pageCount); // 当前页实际显示人数
		m_Domain.CustomByPlayerName(selfName, 114, vars);
	}

    void OnQueryTop(VarList msg) {
        String name = msg.StringValue(0);
        int recindex = msg.IntValue(1);
        int page = msg.IntValue(2);
        int rows = m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex);

        if (recindex == 26) {
            // For example, with 25 rows, page 2 gives 5 entries; page 3 is past 25 / 10 = 2, so it
            // gives 0.
            int cnt = (page < 0 || page > rows / 10) ? 0 : rows - page * 10;

            cnt = (cnt > 10)? 10: cnt;
            VarList vars = new VarList();
            // With 0 rows this is (-1) / 10 + 1 = 1, because Java division truncates toward zero;
            // the page count is capped at 50.
            int maxpage = (rows - 1) / 10 + 1;
            if (maxpage > 50) {
                maxpage = 50;
            }
            vars.AddInt(maxpage); //总页码数
            vars.AddInt(26);

            // An empty or out-of-range page still replies, with the page count, the type and a
            // count of 0.
            if (cnt <= 0) {
                vars.AddInt(0);
                m_Domain.CustomByPlayerName(name, 135, vars);
                return;
            }

            vars.AddInt(cnt);

            for (int i = 0; i < cnt; i++) {
                //查找纪录
                String tname = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 0);
                int rank = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 6);
                int score = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 7);

                int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 1);
                int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 2);
                int cloth = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 3);
                int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, page*10+i, 4);
                //封装消息包

                vars.AddInt(rank);
                vars.AddInt(score);
                vars.AddString(tname);
                vars.AddInt(level);
                vars.AddInt(cloth);
                vars.AddInt(sex);
                vars.AddInt(nation);
            }
            m_Domain.CustomByPlayerName(name, 135, vars);
        } else if (recindex >= 14 && recindex <= 18) {
            int shownation = recindex - 14;
            // Only the first 200 rows are scanned for the nation filter.
            if (rows > 200) {
                rows = 200;
            }
            ArrayList<Integer> players = new ArrayList<Integer>();
            for (int i = 0; i < rows; i++) {
                if (m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 1) == shownation) {
                    players.add(i);
                }
            }
            rows = players.size();
            int cnt = (page < 0 || page > rows / 10) ? 0 : rows - page * 10;

            cnt = (cnt > 10)? 10: cnt;
            VarList vars = new VarList();
            vars.AddInt((rows - 1) / 10 + 1); //总页码数
            vars.AddInt(recindex);
            if (cnt <= 0) {
                vars.AddInt(0);
                m_Domain.CustomByPlayerName(name, 135, vars);
                return;
            }
            vars.AddInt(cnt);

            for (int i = 0; i < cnt; i++) {
                //查找纪录
                int roleindex = players.get(page*10+i);

                String tname = m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 0);
                m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 6);
                m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 7);

                int nation = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 1 );
                int sex = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 2);
                int cloth = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 3);
                int level = m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, roleindex, 4);
                //封装消息包, 名次以负的记录行号表示

                vars.AddInt(-1*roleindex);
                vars.AddString(tname);
                vars.AddInt(level);
                vars.AddInt(cloth);
                vars.AddInt(sex);
                vars.AddInt(nation);
            }
            m_Domain.CustomByPlayerName(name, 135, vars);
        }
    }

}
