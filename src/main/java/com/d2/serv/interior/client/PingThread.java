/*
 * Runs a thread, started by the constructor, that every 15 s sends the same string on both
 * platform connections; Close stops it once the current sleep and sends finish.
 */
package com.d2.serv.interior.client;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.InteriorServer;

/**
 * 定期发送ping
 *
 */
public class PingThread implements Runnable{
	JavaLog m_Log = InteriorServer.m_log;
	Thread m_Thread = null;
	boolean m_Start = false;
	
	PingThread(){
		m_Start = true;
		m_Thread = new Thread(this,"PingThread");
		m_Thread.start();
	}
	
	void Close(){
		m_Start = false;
		try {
			m_Thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	String m_SendStr = "10001";
	
	@Override
	public void run() {
		while( m_Start ){
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				m_Log.error(e,e);
			}
			// The 15 s interval is half of the senders' 30-second staleness limit.
			JavaDmClient.SendToPlatform(m_SendStr);
			JavaDmClient.SendToPlatformLogin(m_SendStr);
		}
	}

}
