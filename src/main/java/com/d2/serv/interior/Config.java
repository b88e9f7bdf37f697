/*
 * Loads the interior server's settings from a property file once, in the constructor, into public
 * fields that the getters return unchanged. Integer keys that are missing fall back to the
 * defaults given here. m_Log is static, so the most recently built Config sets it for every
 * reader.
 */
package com.d2.serv.interior;

import com.d2.util.PropsFile;

public class Config 
{
	public String m_ServerName;
	public int m_ServerPort;
	public int m_GameID;
	public int m_ServiceID;
	public int m_GameServerCount;
	public int m_PubDataServerCount;
	public String m_ChargeIP;
	public int m_ChargePort;
	public String m_LoginIP;
	public int m_LoginPort;
	public static boolean m_Log = true;

	public Config(PropsFile props)
	{
		m_ServerName = props.get("interior.NAME");
		m_ServerPort = props.getInt("interior.PORT", 9000);
		m_GameID = props.getInt("gameid", -1);
		m_ServiceID = props.getInt("serviceid", -1);
		m_GameServerCount =  props.getInt("gameservercount", 1);
		// The "pdservercount" value is scaled by the game server count. For example, pdservercount
		// 2 with gameservercount 3 stores 6, and GetGameReadCount returns 6.
		m_PubDataServerCount = props.getInt("pdservercount", 1) * m_GameServerCount;
		m_ChargeIP = props.get("chargeip");
		m_ChargePort = props.getInt("chargeport", 10000);
		m_LoginIP = props.get("loginip");
		m_LoginPort = props.getInt("loginport", 9001);
		// True when "log" is absent or exactly "info". Any other value, such as "debug", makes it
		// false.
		m_Log = props.get("log", "info").equals("info");
	}
	
	public String GetServerName()
	{
		return m_ServerName;
	}
	
	public int GetServerPort()
	{
		return m_ServerPort;
	}
	
	public int GetGameID()
	{
		return m_GameID;
	}
	
	public int GetServiceID()
	{
		return m_ServiceID;
	}
	
	public int GetGameServerCount()
	{
		return m_GameServerCount;
	}
	
	public String GetChargeIP()
	{
		return m_ChargeIP;
	}
	
	public int GetChargePort()
	{
		return m_ChargePort;
	}
	
	public String GetLoginIP()
	{
		return m_LoginIP;
	}
	
	public int GetLoginPort()
	{
		return m_LoginPort;
	}
	
	public int GetGameReadCount()
	{
		return m_PubDataServerCount;
	}
};
