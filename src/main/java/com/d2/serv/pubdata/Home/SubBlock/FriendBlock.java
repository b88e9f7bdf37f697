/*
 * Keeps, for each role, a table in the shared friend field that lists other roles' names. Message
 * 232 adds the first name to the table of the second named role, creating that table on demand.
 * Message 233 removes the second name from the first role's table. InitServer must run first,
 * because it finds or creates the field and sets the suffix and key column that every lookup uses.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

public class FriendBlock extends BlockBase {
	
	@Override
	public void InitServer(IDomain domain) 
	{	
		m_Domain = domain;
		String F_Friend = "friend";

		// Creates the field only when it is absent; if creation fails, the method returns and
		// m_FieldIndex stays at -1.
		if((m_Domain.FindField(F_Friend) == -1))
		{
			if(false == m_Domain.CreateField(F_Friend))
			{
				return;
			}
		}
		
		m_FieldIndex = m_Domain.FindField(F_Friend);
		m_TableSuffix = "delFriends";			//好友表	
		m_PrimaryKeyIndex = 0;					//主键位置
	}
	
	@Override
	public void DomainMessage(IDomain domain, int type, String from, VarList message)
	{
		switch(type)
		{
			case 232:
			{
				String selfName = message.StringValue(0);
				String beDelName = message.StringValue(1);
				int tabIndex = GetTableIndex(beDelName);
				if(-1 == tabIndex)
				{
					if(!CreateRecord(beDelName))
					{
						return;
					}
					tabIndex = GetTableIndex(beDelName);
				}
				// Searches column 0, so a name already listed makes the add a no-op.
				int rowIndex = m_Domain.FindRecordString(m_FieldIndex, tabIndex, 0, selfName);
				if(-1 != rowIndex)
				{
					return;	//不能重复添加
				}
					
				// 添加
				VarList var = new VarList();
				var.AddString(selfName);
				m_Domain.AddRecordRows(m_FieldIndex, tabIndex, -1, var);
				break;
			}
			case 233:
			{
				String selfName = message.StringValue(0);
				String delName = message.StringValue(1);
				int tabIndex = GetTableIndex(selfName);

				if(-1 == tabIndex)
				{
					return;
				}
				
				int rowIndex = m_Domain.FindRecordString(m_FieldIndex, tabIndex, 0, delName);
				if(-1 == rowIndex)
				{
					return;	//没找到，不能删除
				}
					
				// 删除
				m_Domain.RemoveRecordRows(m_FieldIndex, tabIndex, rowIndex);
				break;
			}
		}
	}
	
	@Override
	public void AddDependBlock() 
	{
	}
	
	private final boolean CreateRecord(String roleName)
	{
		// Builds the name as role name plus suffix, matching GetTableIndex, so the lookup right
		// after creation finds the new table.
		String tabName = roleName + m_TableSuffix;
		int clos[] ={3};
		return m_Domain.CreateRecord(m_FieldIndex, tabName, 99999, true, true, clos);
	}

}
