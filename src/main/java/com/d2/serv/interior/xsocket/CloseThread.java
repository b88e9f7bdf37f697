/*
 * Runs a fixed shutdown countdown. The constructor fills three parallel lists with timed entries
 * of type and parameter, chosen by the countdown length in minutes. run polls every millisecond
 * and passes each entry's type and parameter to CloseServerTimer once its time has come, in list
 * order. After the last entry, or once the stop flag clears, it exits the JVM with status 1.
 */
package com.d2.serv.interior.xsocket;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.InteriorServer;

import java.util.ArrayList;

public class CloseThread implements Runnable 
{
	JavaLog m_log;
	Thread m_Thread = null;
	
	boolean m_Start = false;
	
	/**
	 * Index of the next entry to fire; entries are never removed, only passed.
	 */
	int m_ReadPos = 0;
	
	/**
	 * Entry i is (m_MsgTime i, m_MsgType i, m_MsgParm i), so all three lists must grow together.
	 * Times must ascend, because run checks only the entry at m_ReadPos.
	 */
	ArrayList<Long> m_MsgTime = new ArrayList<Long>();
	ArrayList<Integer> m_MsgType = new ArrayList<Integer>();
	ArrayList<Integer> m_MsgParm = new ArrayList<Integer>();
	
	/**
	 * Only 30, 20, 10, 5 and 3 add entries; any other value leaves the lists empty, and run
	 * expects at least one entry.
	 */
	public CloseThread(int time)
	{
		m_log = InteriorServer.m_log;
		
		// Times count from construction, not from Start. Any entries already due when the thread
		// starts fire back to back, one per loop pass.
		long now = System.currentTimeMillis();
		
		if(time == 30)
		{
			//发送系统公告
			m_MsgTime.add(now);
			// For type 1 entries, param is the minutes left before the type 3 entry; at +10 min it
			// is 30 - 10 = 20.
			m_MsgType.add(1);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 10 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(20);
			m_MsgTime.add(now + 20 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 25 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 27 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 29 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(1);
			
			//发越狱消息
			m_MsgTime.add(now + 29 * 60 * 1000 + 30 * 1000);
			// Type 2 entries fill the last 30 seconds, and param is the seconds left: +29:30 gives
			// 30, +29:50 gives 10, and +29:59 gives 1.
			m_MsgType.add(2);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 29 * 60 * 1000 + 50 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 29 * 60 * 1000 + 51 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(9);
			m_MsgTime.add(now + 29 * 60 * 1000 + 52 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(8);
			m_MsgTime.add(now + 29 * 60 * 1000 + 53 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(7);
			m_MsgTime.add(now + 29 * 60 * 1000 + 54 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(6);
			m_MsgTime.add(now + 29 * 60 * 1000 + 55 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 29 * 60 * 1000 + 56 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(4);
			m_MsgTime.add(now + 29 * 60 * 1000 + 57 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 29 * 60 * 1000 + 58 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(2);
			m_MsgTime.add(now + 29 * 60 * 1000 + 59 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(1);
			
			//关服
			m_MsgTime.add(now + 30 * 60 * 1000);
			// Type 3 falls at exactly the countdown length with param 0. Type 4 follows five
			// minutes later and is the final entry.
			m_MsgType.add(3);
			m_MsgParm.add(0);
			
			//kill 自身
			m_MsgTime.add(now + 35 * 60 * 1000);
			m_MsgType.add(4);
			m_MsgParm.add(0);		
		}		
		else if(time == 20)
		{
			//发送系统公告
			m_MsgTime.add(now);
			// Same layout for 20 minutes: type 1 at 0, 10, 15, 17 and 19 min with 20, 10, 5, 3 and
			// 1 left, then the seconds entries, type 3 and type 4.
			m_MsgType.add(1);
			m_MsgParm.add(20);	
			m_MsgTime.add(now + 10 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 15 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 17 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 19 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(1);
			
			//发越狱消息
			m_MsgTime.add(now + 19 * 60 * 1000 + 30 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 19 * 60 * 1000 + 50 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 19 * 60 * 1000 + 51 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(9);
			m_MsgTime.add(now + 19 * 60 * 1000 + 52 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(8);
			m_MsgTime.add(now + 19 * 60 * 1000 + 53 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(7);
			m_MsgTime.add(now + 19 * 60 * 1000 + 54 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(6);
			m_MsgTime.add(now + 19 * 60 * 1000 + 55 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 19 * 60 * 1000 + 56 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(4);
			m_MsgTime.add(now + 19 * 60 * 1000 + 57 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 19 * 60 * 1000 + 58 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(2);
			m_MsgTime.add(now + 19 * 60 * 1000 + 59 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(1);
			
			//关服
			m_MsgTime.add(now + 20 * 60 * 1000);
			m_MsgType.add(3);
			m_MsgParm.add(0);
			
			//kill 自身
			m_MsgTime.add(now + 25 * 60 * 1000);
			m_MsgType.add(4);
			m_MsgParm.add(0);		
		}
		else if(time == 10)
		{
			//发送系统公告
			m_MsgTime.add(now);
			// For 10 minutes, type 1 entries fall at 0, 5, 7 and 9 min.
			m_MsgType.add(1);
			m_MsgParm.add(10);	
			m_MsgTime.add(now + 5 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 7 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 9 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(1);
			
			//发越狱消息
			m_MsgTime.add(now + 9 * 60 * 1000 + 30 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 9 * 60 * 1000 + 50 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 9 * 60 * 1000 + 51 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(9);
			m_MsgTime.add(now + 9 * 60 * 1000 + 52 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(8);
			m_MsgTime.add(now + 9 * 60 * 1000 + 53 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(7);
			m_MsgTime.add(now + 9 * 60 * 1000 + 54 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(6);
			m_MsgTime.add(now + 9 * 60 * 1000 + 55 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 9 * 60 * 1000 + 56 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(4);
			m_MsgTime.add(now + 9 * 60 * 1000 + 57 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 9 * 60 * 1000 + 58 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(2);
			m_MsgTime.add(now + 9 * 60 * 1000 + 59 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(1);
			
			//关服
			m_MsgTime.add(now + 10 * 60 * 1000);
			m_MsgType.add(3);
			m_MsgParm.add(0);
			
			//kill 自身
			m_MsgTime.add(now + 15 * 60 * 1000);
			m_MsgType.add(4);
			m_MsgParm.add(0);		
		}
		else if(time == 5)
		{
			//发送系统公告
			m_MsgTime.add(now);
			// For 5 minutes, type 1 entries fall at 0, 2 and 4 min.
			m_MsgType.add(1);
			m_MsgParm.add(5);	
			m_MsgTime.add(now + 2 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 4 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(1);
			
			//发越狱消息
			m_MsgTime.add(now + 4 * 60 * 1000 + 30 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 4 * 60 * 1000 + 50 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 4 * 60 * 1000 + 51 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(9);
			m_MsgTime.add(now + 4 * 60 * 1000 + 52 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(8);
			m_MsgTime.add(now + 4 * 60 * 1000 + 53 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(7);
			m_MsgTime.add(now + 4 * 60 * 1000 + 54 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(6);
			m_MsgTime.add(now + 4 * 60 * 1000 + 55 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 4 * 60 * 1000 + 56 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(4);
			m_MsgTime.add(now + 4 * 60 * 1000 + 57 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 4 * 60 * 1000 + 58 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(2);
			m_MsgTime.add(now + 4 * 60 * 1000 + 59 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(1);
			
			//关服
			m_MsgTime.add(now + 5 * 60 * 1000);
			m_MsgType.add(3);
			m_MsgParm.add(0);
			
			//kill 自身
			m_MsgTime.add(now + 10 * 60 * 1000);
			m_MsgType.add(4);
			m_MsgParm.add(0);		
		}
		else if(time == 3)
		{
			//发送系统公告
			m_MsgTime.add(now);
			// For 3 minutes, type 1 entries fall at 0 and 2 min.
			m_MsgType.add(1);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 2 * 60 * 1000);
			m_MsgType.add(1);
			m_MsgParm.add(1);
			
			//发越狱消息
			m_MsgTime.add(now + 2 * 60 * 1000 + 30 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(30);
			m_MsgTime.add(now + 2 * 60 * 1000 + 50 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(10);
			m_MsgTime.add(now + 2 * 60 * 1000 + 51 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(9);
			m_MsgTime.add(now + 2 * 60 * 1000 + 52 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(8);
			m_MsgTime.add(now + 2 * 60 * 1000 + 53 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(7);
			m_MsgTime.add(now + 2 * 60 * 1000 + 54 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(6);
			m_MsgTime.add(now + 2 * 60 * 1000 + 55 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(5);
			m_MsgTime.add(now + 2 * 60 * 1000 + 56 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(4);
			m_MsgTime.add(now + 2 * 60 * 1000 + 57 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(3);
			m_MsgTime.add(now + 2 * 60 * 1000 + 58 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(2);
			m_MsgTime.add(now + 2 * 60 * 1000 + 59 * 1000);
			m_MsgType.add(2);
			m_MsgParm.add(1);
			
			//关服
			m_MsgTime.add(now + 3 * 60 * 1000);
			m_MsgType.add(3);
			m_MsgParm.add(0);
			
			//kill 自身
			m_MsgTime.add(now + 8 * 60 * 1000);
			m_MsgType.add(4);
			m_MsgParm.add(0);		
		}
	}
	
	public void Start() 
	{
    	m_Start = true;

    	m_Thread = new Thread(this, "CloseThread");
    	m_Thread.start();	
	}

    //关闭线程
    void CloseThrad() throws InterruptedException
    {
    	// The loop ends, but run still reaches System.exit(1), so stopping also ends the process;
    	// Start must have been called first.
    	this.m_Start = false;
        	
    	m_Thread.join();
    }
	
	public void run() 
	{
		while(this.m_Start)
		{
			long now = System.currentTimeMillis();
			
			// Only the entry at m_ReadPos is compared, so at most one entry fires per pass.
			if(now >= m_MsgTime.get(m_ReadPos))
			{
				InteriorServer.m_GameServerFunc.CloseServerTimer(m_MsgType.get(m_ReadPos), m_MsgParm.get(m_ReadPos));
				
				m_ReadPos++;
				
				// The break is the if's body: after the last entry fires, the loop ends at once.
				if(m_ReadPos >= m_MsgTime.size())
				break;
			}
			
			try {
				Thread.sleep(1);
				} catch (InterruptedException e) {
				m_log.error(e, e);
				}
	        }
			
			// This is reached both after the final entry and after the stop flag clears.
			System.exit(1);
	}
	
}
