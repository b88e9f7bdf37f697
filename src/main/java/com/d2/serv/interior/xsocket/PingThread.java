/*
 * Timer task that sends "10001" through SendToPlatform and SendToPlatformLogin each time it fires;
 * JavaDmClient runs it every 60 seconds.
 */
package com.d2.serv.interior.xsocket;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.InteriorServer;

import java.util.TimerTask;

public class PingThread extends TimerTask
{
	JavaLog		m_Log = InteriorServer.m_log;
	String m_SendStr = "10001";
	
	@Override
	public void run()
	{
		JavaDmClient.SendToPlatform(m_SendStr);
		JavaDmClient.SendToPlatformLogin(m_SendStr);
	}
}
