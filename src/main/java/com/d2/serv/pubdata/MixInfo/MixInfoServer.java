/*
 * Implements IDomainServer by creating six data handlers, initialising each against the same
 * domain in InitServer, and routing each DomainMessage event by numeric range to the handler that
 * owns it. Events 9996 to 9999 are generic admin operations handled here: setting a property,
 * setting a record cell, or clearing a record, each located by field and name strings. InitServer
 * must run before any message, because the handlers depend on the domain and indexes it sets up.
 */
package com.d2.serv.pubdata.MixInfo;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

public class MixInfoServer implements IDomainServer
{
	IDomain m_Domain;
	/**
	 * Each handler is created once with the server and keeps its own indexes into the shared
	 * domain.
	 */
	GiftData m_GiftData = new GiftData();
	NationData m_NationData = new NationData();
	VirtualShopData m_VirtualShopData = new VirtualShopData();
	GameWorldConfig m_GameWorldConfig = new GameWorldConfig();
	SaveItemInfo m_PullRocker = new SaveItemInfo();
	OpenBoxConfig m_OpenBoxConfig = new OpenBoxConfig();

	@Override
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		m_GiftData.Init(domain);
		m_NationData.Init(domain);
		m_VirtualShopData.Init(domain);
		m_GameWorldConfig.Init(domain);
		m_PullRocker.Init(domain);
		m_OpenBoxConfig.Init(domain);
	}
	/**
	 * The handler range bounds are exclusive, so ids such as 0, 10, 50, 100, 101, 120, 121, 130,
	 * 150 and 160 reach no handler and are dropped silently; only 9996 to 9999 is inclusive.
	 */
	@Override
	public void DomainMessage(IDomain domain, int event, String player, VarList msg)
	{
		// route the message to the handler owning its id range
		if(event > 0 && event < 10)	m_VirtualShopData.ProcessMessage(event, player, msg);
		else if(event > 50 && event < 100) m_GiftData.ProcessMessage(event, player, msg);
		else if(event > 101 && event < 120) m_NationData.ProcessMessage(event, player, msg);
		else if(event > 121 && event < 130) m_GameWorldConfig.ProcessMessage(event, player, msg);
		else if(event > 150 && event < 160) m_PullRocker.ProcessMessage(event, player, msg);
		else if(event > 170 && event < 180) m_OpenBoxConfig.ProcessMessage(event, player, msg);
		else if(event >= 9996 && event <= 9999)
		{
			switch(event)
			{
			case 9999 : OnSetProp(msg); break;
			// 9998 is accepted but does nothing.
			case 9998 : break;
			case 9997 : OnSetRecValue(msg); break;
			case 9996 : OnClearRecord(msg); break;
			
			}
		}
	}
	
	/**
	 * msg holds field name, record name, row, column and value as text; a failed lookup or an
	 * index at or beyond the record's size returns with nothing changed.
	 */
	void OnSetRecValue(VarList msg)
	{
		String field = msg.StringValue(0);
		String rec = msg.StringValue(1);
		int row = msg.IntValue(2);
		int clo = msg.IntValue(3);
		String value = msg.StringValue(4);
		
		int fieldindex = m_Domain.FindField(field);
		if(fieldindex == -1) return;
		int recindex = m_Domain.FindRecIndex(fieldindex, rec);
		if(recindex == -1) return;
		int rows = m_Domain.GetRecordRows(fieldindex, recindex);
		// The row must be below the row count, e.g. with 3 rows, row 3 is rejected.
		if(rows <= row) return;
		int clos = m_Domain.GetRecordClos(fieldindex, recindex);
		if(clos <= clo) return;
		// convert the value to the column's type: 1 = int, 2 = float, 3 = string
		int type = m_Domain.GetRecordCloType(fieldindex, recindex, clo);
		switch(type)
		{
		case 1: 
			// Integer.valueOf throws NumberFormatException when the text is not a whole number,
			// which aborts the handler; Float.valueOf below behaves the same way.
			m_Domain.SetRecordInt(fieldindex, recindex, row, clo, Integer.valueOf(value));
			break;
		case 2: 
			m_Domain.SetRecordFloat(fieldindex, recindex, row, clo, Float.valueOf(value));
			break;
		case 3: 
			m_Domain.SetRecordString(fieldindex, recindex, row, clo, value);
			break;
		// Columns of any other type are left unchanged.
		default: break;
		}
	}
	
	/**
	 * msg holds field name, property name and value text; the same type conversion as
	 * OnSetRecValue applies, and a property of any other type is left as it is.
	 */
	void OnSetProp(VarList msg)
	{
		String fild = msg.StringValue(0);
		String prop = msg.StringValue(1);
		String value = msg.StringValue(2);
		
		int filedIndex = m_Domain.FindField(fild);
		if(filedIndex == -1) return;
		int propIndex = m_Domain.FindPropertyIndex(filedIndex, prop);
		
		if(propIndex == -1) return;
		// convert the value to the property's type: 1 = int, 2 = float, 3 = string
		int type = m_Domain.GetPropertyType(filedIndex, propIndex);
		if(type == 3)
		{
			m_Domain.SetString(filedIndex, propIndex, value);
		}
		else if(type == 1)
		{
			m_Domain.SetInt(filedIndex, propIndex, Integer.valueOf(value));
		}
		else if(type == 2)
		{
			m_Domain.SetFloat(filedIndex, propIndex, Float.valueOf(value));
		}
		
	}
	
	/**
	 * msg holds the GM name at 0, then field and record names; the GM gets a system message
	 * reporting the outcome whether the clear succeeds or fails.
	 */
	void OnClearRecord(VarList msg)
	{
		String gmName = msg.StringValue(0);
		String fieldName = msg.StringValue(1);
		String recName = msg.StringValue(2);
		
		int fieldIndex = m_Domain.FindField(fieldName);
		if(fieldIndex == -1)
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: fieldIndex == -1", null);
			return;
		}
		
		int recIndex = m_Domain.FindRecIndex(fieldIndex, recName);
		if(recIndex == -1)
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: recIndex == -1", null);
			return;
		}
		
		m_Domain.ClearRecord(fieldIndex, recIndex);
		m_Domain.SysInfoByPlayerName(gmName, 10, "|mixinfo|"+fieldName+"|"+recName+"| clear success!!!", null);
	}
}
