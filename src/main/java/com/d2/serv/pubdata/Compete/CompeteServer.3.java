package com.d2.serv.pubdata.Compete;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

public class CompeteServer implements IDomainServer
{
	RoleDataMaster	m_RoleDataMaster = new RoleDataMaster();

	static IDomain	m_Domain;

	int				m_CompeteIndex;

	static int		m_NMatchIndex;

	int				m_CompeteRecordIndex;

	int				m_NMTeamNORecIndex;

	int[] m_SaveCompeteClos = new int[9];

	int[] m_SaveCompeteFightFriendClos = new int[5];

	int[] m_AttackSkill = new int[1];

	int[] m_TriggerSkill = new int[1];

	void UpdataRole(VarList msg)
	{
		String name = msg.StringValue(0);
		int nation = msg.IntValue(1);
		int sex = msg.IntValue(2);
		int clothing = msg.IntValue(3);
		int level = msg.IntValue(4);
		int popsinge = msg.IntValue(5);
		int competerank = msg.IntValue(6);
		int competescore = msg.IntValue(7);
		String selfstring = msg.StringValue(8);
		int maxhp = msg.IntValue(9);
		int maxmp = msg.IntValue(10);
		int minatk = msg.IntValue(11);
		int maxatk = msg.IntValue(12);
		int hitmul = msg.IntValue(13);
		int dodgemul = msg.IntValue(14);
		int critmul = msg.IntValue(15);
		int critattach = msg.IntValue(16);
		int neglectdefmul = msg.IntValue(17);
		int neglectdefattach = msg.IntValue(18);
		int defense = msg.IntValue(19);
		int atktime = msg.IntValue(20);
		int counterbombmul = msg.IntValue(21);
		int vampirichp = msg.IntValue(22);
		int vampiricmp = msg.IntValue(23);
		int decdamage = msg.IntValue(24);
		int reboundattach = msg.IntValue(25);
		int absorptiondamage = msg.IntValue(26);
		int prioritymul = msg.IntValue(27);
		int countermul = msg.IntValue(28);
		int luck = msg.IntValue(29);
		String winstring = msg.StringValue(30);
		String loststring = msg.StringValue(31);
		int avatartype = msg.IntValue(32);
		int radardef = msg.IntValue(33);
		int radarpet = msg.IntValue(34);
		int radarluck = msg.IntValue(35);
		int radarskill = msg.IntValue(36);
		String petresourceid = msg.StringValue(37);
		String petconfig = msg.StringValue(38);
		int petgrowth = msg.IntValue(39);
		int petlevel = msg.IntValue(40);
		int petdisturb = msg.IntValue(41);
		int petactive = msg.IntValue(42);
		int petsavvy = msg.IntValue(43);
		String weapon = msg.StringValue(44);
		int skilladd0 = msg.IntValue(45);
		int skilladd1 = msg.IntValue(46);
		int skilladd2 = msg.IntValue(47);
		int skilladd3 = msg.IntValue(48);
		int skilladd4 = msg.IntValue(49);
		int skilladd5 = msg.IntValue(50);
		int skilladd6 = msg.IntValue(51);
		int skilladd7 = msg.IntValue(52);
		int skilladd8 = msg.IntValue(53);
		int skilladd9 = msg.IntValue(54);
		int parrymul = msg.IntValue(55);
		int pierce = msg.IntValue(56);
		int tough = msg.IntValue(57);

		RoleData roledata = m_RoleDataMaster.FindRoleData(name);
		// First sighting of this name: pick a storage shard, create the role's four per-role
		// records and append its row to the shared fight record before the common column updates
		// below.
		if(roledata == null)
		{
			int index = 0;
			// Scans shards 1..9 in order and takes the first whose fight record holds fewer than
			// 40000 rows. If every shard is at or over that count, index stays 0 and GetField(0)
			// and GetCompeteFightRecordIndex(0) are used.
			for(int i = 1; i <= 9; i++)
			{
				int f = GetField(i);
				int recindex = GetCompeteFightRecordIndex(i);
				if(m_Domain.GetRecordRows(f, recindex) < 40000)
				{
					index = i;
					break;
				}
			}
			int field = GetField(index);
			int recordindex = GetCompeteFightRecordIndex(index);

			roledata = new RoleData();
			roledata.m_CompeteField = field;
			roledata.m_CompeteFightRecord = recordindex;
			roledata.m_Name = name;
			// The role is registered in the master before its records are created, so a later call
			// with the same name takes the else branch even if a step below has not completed.
			m_RoleDataMaster.AddRoleData(roledata);
			m_Domain.CreateRecord(field, name + "CompeteFight",
					100, true, false, m_SaveCompeteClos);
			roledata.m_CompeteFightRecIndex = m_Domain.FindRecIndex(field,
					name + "CompeteFight");

			m_Domain.CreateRecord(field, name + "CompeteFightFriend",
					100, true, false, m_SaveCompeteFightFriendClos);
			roledata.m_CompeteFightFriendRecIndex = m_Domain.FindRecIndex(field,
					name + "CompeteFightFriend");

			m_Domain.CreateRecord(field, name + "AttackSkill",
					100, true, false, m_AttackSkill);
			roledata.m_AttackSkillRecIndex = m_Domain.FindRecIndex(field,
					name + "AttackSkill");

			m_Domain.CreateRecord(field, name + "TriggerSkill",
					100, true, false, m_TriggerSkill);
			roledata.m_TriggerSkillRecIndex = m_Domain.FindRecIndex(field,
					name + "TriggerSkill");

			roledata.m_CompeteRank = competerank;
			roledata.m_CompeteScore = competescore;

			VarList rows = new VarList();
			rows.AddString(name);
			rows.AddInt(maxhp);
			rows.AddInt(maxmp);
			rows.AddInt(minatk);
			rows.AddInt(maxatk);
			rows.AddInt(hitmul);
			rows.AddInt(dodgemul);
			rows.AddInt(critmul);
			rows.AddInt(critattach);
			rows.AddInt(neglectdefmul);
			rows.AddInt(neglectdefattach);
			rows.AddInt(defense);
			rows.AddInt(atktime);
			rows.AddInt(counterbombmul);
			rows.AddInt(vampirichp);
			rows.AddInt(vampiricmp);
			rows.AddInt(decdamage);
			rows.AddInt(reboundattach);
			rows.AddInt(absorptiondamage);
			rows.AddInt(prioritymul);
			rows.AddInt(countermul);
			rows.AddInt(luck);
			rows.AddString(winstring);
			rows.AddString(loststring);
			// Columns 24 and 25 start at zero here and are never written by the update block
			// below, so they keep whatever other code sets in them.
			rows.AddInt(0);
			rows.AddInt(0);
			rows.AddInt(avatartype);
			rows.AddInt(radardef);
			rows.AddInt(radarpet);
			rows.AddInt(radarluck);
			rows.AddInt(radarskill);
			rows.AddString(petresourceid);
			rows.AddString(petconfig);
			rows.AddInt(petgrowth);
			rows.AddInt(petlevel);
			rows.AddInt(petdisturb);
			rows.AddInt(petactive);
			rows.AddInt(petsavvy);
			rows.AddString(weapon);
			rows.AddInt(skilladd0);
			rows.AddInt(skilladd1);
			rows.AddInt(skilladd2);
			rows.AddInt(skilladd3);
			rows.AddInt(skilladd4);
			rows.AddInt(skilladd5);
			rows.AddInt(skilladd6);
			rows.AddInt(skilladd7);
			rows.AddInt(skilladd8);
			rows.AddInt(skilladd9);
			rows.AddInt(parrymul);
			rows.AddInt(pierce);
			rows.AddInt(tough);
			m_Domain.AddRecordRows(field, recordindex, -1, rows);
			// The new row was appended at the end (row -1), so its index is the row count minus
			// one; with 12 rows after the append the role's row is 11. This index is only valid
			// while no earlier row in that record is removed.
			roledata.m_CompeteFightInfoIndex = m_Domain.GetRecordRows(field, recordindex) - 1;

			VarList norows = new VarList();
			norows.AddString(name);
			norows.AddInt(0);
			// Each new role also gets a row in the match record holding the name and a zero.
			m_Domain.AddRecordRows(m_NMatchIndex, m_NMTeamNORecIndex, -1, norows);
		}
		else
		{
			// Known role: the cached row index in the compete record may have moved, so it is
			// resynchronised before the updates.
			RefurbishIndex(roledata);
		}

		// Rewrites the role's stats into its fight row by column number. These numbers follow the
		// layout built above: column 0 is the name, 1 to 17 and 19 to 21 are the combat ints, 22
		// and 23 the win and loss strings, and 26 onward the avatar, radar, pet, weapon, skill and
		// parry, pierce and tough values. Column 18 and columns 24 and 25 are not touched here.
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 0, name);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 1, maxhp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 2, maxmp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 3, minatk);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 4, maxatk);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 5, hitmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 6, dodgemul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 7, critmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 8, critattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 9, neglectdefmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 10, neglectdefattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 11, defense);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 12, atktime);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 13, counterbombmul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 14, vampirichp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 15, vampiricmp);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 16, decdamage);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 17, reboundattach);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 19, prioritymul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 20, countermul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 21, luck);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 22, winstring);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 23, loststring);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 26, avatartype);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 27, radardef);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 28, radarpet);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 29, radarluck);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 30, radarskill);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 31, petresourceid);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 32, petconfig);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 33, petgrowth);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 34, petlevel);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 35, petdisturb);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 36, petactive);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 37, petsavvy);
		m_Domain.SetRecordString(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 38, weapon);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 39, skilladd0);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 40, skilladd1);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 41, skilladd2);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 42, skilladd3);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 43, skilladd4);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 44, skilladd5);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 45, skilladd6);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 46, skilladd7);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 47, skilladd8);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 48, skilladd9);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 49, parrymul);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 50, pierce);
		m_Domain.SetRecordInt(roledata.m_CompeteField, roledata.m_CompeteFightRecord, roledata.m_CompeteFightInfoIndex, 51, tough);

		// The attack-skill list is replaced, not merged. Field 58 holds the count, clamped to
		// 0..100 to match the record's 100-row capacity, and the skill ids follow from field 59.
		m_Domain.ClearRecord(roledata.m_CompeteField, roledata.m_AttackSkillRecIndex);
		int atkskillcount = Math.max(0, Math.min(msg.IntValue(58), 100));
		for(int i = 0; i < atkskillcount; i++)
		{
			VarList var = new VarList();
			var.AddInt(msg.IntValue(59 + i));
			m_Domain.AddRecordRows(roledata.m_CompeteField, roledata.m_AttackSkillRecIndex, -1, var);
		}

		m_Domain.ClearRecord(roledata.m_CompeteField, roledata.m_TriggerSkillRecIndex);
		// The trigger-skill count sits right after the attack skills, so its position depends on
		// the clamped attack count. With 3 attack skills the count is at field 62 and the ids
		// start at 63. A sender count above 100 would shift this position relative to the sender's
		// layout.
		int triskillcount = Math.max(0, Math.min(msg.IntValue(59 + atkskillcount), 100));
		for(int i = 0; i < triskillcount; i++)
		{
			VarList var = new VarList();
			var.AddInt(msg.IntValue(59 + atkskillcount + 1 + i));
			m_Domain.AddRecordRows(roledata.m_CompeteField, roledata.m_TriggerSkillRecIndex, -1, var);
		}

		// Runs last, after every per-role record has been filled.
		AddPlayerToRecord(roledata, nation, sex, clothing, level, popsinge, selfstring);
	}

	/**
	 * Keeps roledata.m_CompeteIndex pointing at this role's row in the compete record, which can
	 * be reordered by rank (column 6) and score (column 7). The cached row is used as long as it
	 * still holds the role's name.
	 */
	void RefurbishIndex(RoleData roledata)
	{
		int oldrows = roledata.m_CompeteIndex;
		String name = m_Domain.QueryRecordString(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 0);
		if(!name.equals(roledata.m_Name))
		{
			int newindex = -1;
			int pre = oldrows;
			int bef = oldrows;
			// If the role's rank and score still equal those of the row at the cached position,
			// the role is searched for within the run of rows that share the same rank and score.
			// The search goes upward first and then downward.
			if(roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 6)
				&& roledata.m_CompeteScore == m_Domain.QueryRecordInt(m_CompeteIndex,
								m_CompeteRecordIndex, oldrows, 7))
			{
				// Walks upward while rows share the role's rank and score. pre records the first
				// row above that differs, so it marks the edge of the tie group for the fallback
				// search.
				for(int i = oldrows - 1; i >= 0; i--)
				{
					if(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
						|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
							&& roledata.m_CompeteScore != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7)))
					{
						pre = i;
						break;
					}
					if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0).equals(roledata.m_Name))
					{
						newindex = i;
						break;
					}
				}
				if(newindex == -1)
				{
					// Same walk downward; bef records the first row below that differs.
					for(int i = oldrows + 1; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
					{
						if(roledata.m_CompeteRank != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
							|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 6)
								&& roledata.m_CompeteScore != m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, i, 7)))
						{
							bef = i;
							break;
						}
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex, i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
			}
			// Not found in the tie group, or the cached row holds a different rank or score. The
			// role's rank and score are compared with row pre, which is the cached row itself when
			// no upward walk ran. A higher rank, or an equal rank with a higher score, means the
			// role moved toward the top, so the search goes upward from pre; otherwise it goes
			// downward from bef.
			if(newindex == -1)
			{
				if(roledata.m_CompeteRank > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 6)
					|| (roledata.m_CompeteRank == m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 6)
						&& roledata.m_CompeteScore > m_Domain.QueryRecordInt(m_CompeteIndex, m_CompeteRecordIndex, pre, 7)))
				{
					for(int i = pre; i >= 0; i--)
					{
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex,
										i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
				else
				{
					for(int i = bef; i < m_Domain.GetRecordRows(m_CompeteIndex, m_CompeteRecordIndex); i++)
					{
						if(m_Domain.QueryRecordString(m_CompeteIndex, m_CompeteRecordIndex,
										i, 0).equals(roledata.m_Name))
						{
							newindex = i;
							break;
						}
					}
				}
			}
			// If the name is found nowhere, the stale index is kept unchanged.
			if(newindex != -1)
			{
				roledata.m_CompeteIndex = newindex;
			}
		}
	}

}
