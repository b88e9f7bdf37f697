/*
 * Counts characters per nation in a five-row record of the "nation" field and keeps two int
 * properties naming the nations with the most and the fewest characters. Init finds or creates the
 * field, record and properties, and seeds five zero rows only when the record is new. Event 102
 * then adds one to a nation's row and updates the two properties. Nations are row indexes 0 to 4.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

public class NationData 
{
	IDomain m_Domain;
	/**
	 * Field index; the other three are record or property indexes inside it, and all stay -1 if
	 * the field cannot be created.
	 */
	int m_NationData = -1;
	int m_NationRoleCountIndex = -1;
	int m_MinRoleNation = -1;
	int m_MaxRoleNation = -1;

	void Init(IDomain domain)
	{
		m_Domain = domain;
		if (m_Domain.FindField("nation") == -1)
		{
			if (m_Domain.CreateField("nation") == false)
			{
				return;
			}
		}
		m_NationData = m_Domain.FindField("nation");
		
		if(m_Domain.FindRecIndex(m_NationData, "NationRoleCount") == -1)
		{
			// A single int column (type 1) holding the count.
			int[] clos = new int[1];
			clos[0] = 1;
			m_Domain.CreateRecord(m_NationData, "NationRoleCount", 10, true, true, clos);
			
			// one zeroed row per nation
			m_NationRoleCountIndex = m_Domain.FindRecIndex(m_NationData, "NationRoleCount");
			VarList v = new VarList();
			v.AddInt(0);
			// Rows are added only when the record is created, so an existing record keeps its
			// counts.
			for(int i=0; i < 5; i++)
				m_Domain.AddRecordRows(m_NationData, m_NationRoleCountIndex, -1, v);
		}
		m_NationRoleCountIndex = m_Domain.FindRecIndex(m_NationData, "NationRoleCount");
		if(m_Domain.FindPropertyIndex(m_NationData, "MinRoleNation") == -1)
		{
			m_Domain.CreateProperty(m_NationData, "MinRoleNation", 1, true, true);
		}
		m_MinRoleNation = m_Domain.FindPropertyIndex(m_NationData, "MinRoleNation");
		if(m_Domain.FindPropertyIndex(m_NationData, "MaxRoleNation") == -1)
		{
			m_Domain.CreateProperty(m_NationData, "MaxRoleNation", 1, true, true);
		}
		m_MaxRoleNation = m_Domain.FindPropertyIndex(m_NationData, "MaxRoleNation");
	}

	void ProcessMessage(int event, String player, VarList msg)
	{
		switch(event)
		{
		case 102: 
		{
			// nation is used directly as a row index and must lie in 0 to 4.
			int nation = msg.IntValue(0);
			int oldcount = m_Domain.QueryRecordInt(m_NationData, m_NationRoleCountIndex, nation, 0);
			oldcount += 1;
			
			m_Domain.SetRecordInt(m_NationData, m_NationRoleCountIndex, nation, 0, oldcount);
			
			int minnation = m_Domain.QueryInt(m_NationData, m_MinRoleNation);
			int maxnation = m_Domain.QueryInt(m_NationData, m_MaxRoleNation);
			int maxcount = m_Domain.QueryRecordInt(m_NationData, m_NationRoleCountIndex, maxnation, 0);
			
			// Strictly greater, so a tie keeps the old leader; e.g. a leader at 7 and a new count
			// of 7 leave MaxRoleNation unchanged.
			if(oldcount > maxcount)
				m_Domain.SetInt(m_NationData, m_MaxRoleNation, nation);
			
			// the smallest nation grew, so search for the new smallest one
			if(nation == minnation)
			{
				// Linear scan from row 0 in which ties keep the lower index, e.g. counts
				// [3,2,2,5,4] give nation 1.
				minnation = 0;
				int minnationcount = m_Domain.QueryRecordInt(m_NationData, m_NationRoleCountIndex, 0, 0);
				for(int i=1; i < 5; i++)
				{
					int nowcount = m_Domain.QueryRecordInt(m_NationData, m_NationRoleCountIndex, i, 0);
					if(nowcount < minnationcount)
					{
						minnation = i;
						minnationcount = nowcount;
					}
				}
				// If the incremented nation is still the smallest, the property already names it
				// and is not rewritten.
				if(nation != minnation)
				{
					m_Domain.SetInt(m_NationData, m_MinRoleNation, minnation);
				}
			}
			
		}
		break;
		default:break;
		}
	}
}
