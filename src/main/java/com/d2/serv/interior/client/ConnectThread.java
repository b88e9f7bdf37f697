/*
 * Starts a thread that keeps calling ClientConnect until it returns true. Index 0 uses the charge
 * address and any other index uses the login address. The thread starts inside the constructor, so
 * JavaDmClient.m_Config must already be set. A failed attempt waits about 11 s before the next
 * one, and the thread ends after the first success.
 */
package com.d2.serv.interior.client;

public class ConnectThread implements Runnable
{
	JavaDmClient m_JavaDmClient;
	Thread m_Thread = null;
	int m_Index;
	String m_IP;
	int m_Port;
	
	ConnectThread(JavaDmClient pDmClient, int Index)
	{
		m_JavaDmClient = pDmClient;
		m_Index = Index;
		if (Index == 0)
		{
			m_IP = JavaDmClient.m_Config.GetChargeIP();
			m_Port = JavaDmClient.m_Config.GetChargePort();
		}
		else
		{
			m_IP = JavaDmClient.m_Config.GetLoginIP();
			m_Port = JavaDmClient.m_Config.GetLoginPort();
		}
		
		m_Thread = new Thread(this);
		m_Thread.start();
	}
	
	public void run() 
	{
		while (true)
		{
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			
			// A true result ends the loop.
			boolean ret = JavaDmClient.DmNetClientLibrary.ins.ClientConnect(m_Index, m_IP, m_Port);
			if (ret)
				break;
			else
			{
				if (m_Index == 0)
					JavaDmClient.m_log.trace("cant connect platform!");
				else
					JavaDmClient.m_log.trace("cant connect platform login service!");
			}
			
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
};
