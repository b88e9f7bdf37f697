/*
 * Runs a timed shutdown schedule on its own thread. The constructor fills three parallel lists
 * (time, type, parameter) for a lead time of 30, 20, 10, 5 or 3 minutes. After Start, run polls
 * about every millisecond and, as each entry falls due, passes its type and parameter to
 * InteriorServer.m_GameServerFunc.CloseServerTimer in list order. After the last entry, or once
 * m_Start is cleared, the process exits with status 1.
 */
package com.d2.serv.interior.client;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.InteriorServer;

import java.util.ArrayList;

public class CloseThread implements Runnable
{
	/**
	 * Copied from InteriorServer.m_log when this object is built, so it holds whatever log
	 * InteriorServer's constructor set up before that point.
	 */
	JavaLog m_log;
	Thread m_Thread = null;
	boolean m_Start = false;
	/**
	 * Index of the next schedule entry to fire; run only moves it forward.
	 */
	int m_ReadPos = 0;
	/**
	 * Entry i is the triple m_MsgTime[i], m_MsgType[i], m_MsgParm[i], so all three lists must stay
	 * the same length and be in ascending time order.
	 */
	ArrayList<Long> m_MsgTime = new ArrayList<Long>();
	ArrayList<Integer> m_MsgType = new ArrayList<Integer>();
	ArrayList<Integer> m_MsgParm = new ArrayList<Integer>();
	
	/**
	 * time selects one of five fixed schedules; any other value adds no entries.
	 */
	public CloseThread(int time)
	{
		m_log = InteriorServer.m_log;
		// Every offset is measured from this single timestamp, so delays count from construction,
		// not from Start.
		long now = System.currentTimeMillis(); 
		if (time == 30)
		{
			// Type 1 entries fall at 0, 10, 20, 25, 27 and 29 minutes. Each parameter is the
			// minutes left until the type 3 entry at 1800000 ms (30 min); for example, 1200000 ms
			// is 20 min, leaving 10.
			m_MsgTime.add(now);	m_MsgType.add(1); m_MsgParm.add(30);
			m_MsgTime.add(now+600000); m_MsgType.add(1); m_MsgParm.add(20);
			m_MsgTime.add(now+1200000); m_MsgType.add(1); m_MsgParm.add(10);
			m_MsgTime.add(now+1500000); m_MsgType.add(1); m_MsgParm.add(5);
			m_MsgTime.add(now+1620000); m_MsgType.add(1); m_MsgParm.add(3);
			m_MsgTime.add(now+1740000); m_MsgType.add(1); m_MsgParm.add(1);
			// Type 2 entries count the final 30 seconds: 30 at 29:30, 10 at 29:50, then 9 down to
			// 1 once a second. Each parameter is the seconds left until 30:00.
			m_MsgTime.add(now+1740000+30000); m_MsgType.add(2); m_MsgParm.add(30);
			m_MsgTime.add(now+1740000+50000); m_MsgType.add(2); m_MsgParm.add(10);
			m_MsgTime.add(now+1740000+51000); m_MsgType.add(2); m_MsgParm.add(9);
			m_MsgTime.add(now+1740000+52000); m_MsgType.add(2); m_MsgParm.add(8);
			m_MsgTime.add(now+1740000+53000); m_MsgType.add(2); m_MsgParm.add(7);
			m_MsgTime.add(now+1740000+54000); m_MsgType.add(2); m_MsgParm.add(6);
			m_MsgTime.add(now+1740000+55000); m_MsgType.add(2); m_MsgParm.add(5);
			m_MsgTime.add(now+1740000+56000); m_MsgType.add(2); m_MsgParm.add(4);
			m_MsgTime.add(now+1740000+57000); m_MsgType.add(2); m_MsgParm.add(3);
			m_MsgTime.add(now+1740000+58000); m_MsgType.add(2); m_MsgParm.add(2);
			m_MsgTime.add(now+1740000+59000); m_MsgType.add(2); m_MsgParm.add(1);
			// Type 3 fires at the 30-minute mark; type 4 follows at 2100000 ms, 35 minutes, five
			// minutes later.
			m_MsgTime.add(now+1800000); m_MsgType.add(3); m_MsgParm.add(0);
			m_MsgTime.add(now+2100000); m_MsgType.add(4); m_MsgParm.add(0);
		}
		else if (time == 20)
		{
			// Same pattern over 20 minutes: type 1 entries count 20, 10, 5, 3 and 1 minutes, type
			// 3 comes at 1200000 ms and type 4 at 1500000 ms (25 min).
			m_MsgTime.add(now);	m_MsgType.add(1); m_MsgParm.add(20);
			m_MsgTime.add(now+600000); m_MsgType.add(1); m_MsgParm.add(10);
			m_MsgTime.add(now+900000); m_MsgType.add(1); m_MsgParm.add(5);
			m_MsgTime.add(now+1020000); m_MsgType.add(1); m_MsgParm.add(3);
			m_MsgTime.add(now+1140000); m_MsgType.add(1); m_MsgParm.add(1);
			m_MsgTime.add(now+1140000+30000); m_MsgType.add(2); m_MsgParm.add(30);
			m_MsgTime.add(now+1140000+50000); m_MsgType.add(2); m_MsgParm.add(10);
			m_MsgTime.add(now+1140000+51000); m_MsgType.add(2); m_MsgParm.add(9);
			m_MsgTime.add(now+1140000+52000); m_MsgType.add(2); m_MsgParm.add(8);
			m_MsgTime.add(now+1140000+53000); m_MsgType.add(2); m_MsgParm.add(7);
			m_MsgTime.add(now+1140000+54000); m_MsgType.add(2); m_MsgParm.add(6);
			m_MsgTime.add(now+1140000+55000); m_MsgType.add(2); m_MsgParm.add(5);
			m_MsgTime.add(now+1140000+56000); m_MsgType.add(2); m_MsgParm.add(4);
			m_MsgTime.add(now+1140000+57000); m_MsgType.add(2); m_MsgParm.add(3);
			m_MsgTime.add(now+1140000+58000); m_MsgType.add(2); m_MsgParm.add(2);
			m_MsgTime.add(now+1140000+59000); m_MsgType.add(2); m_MsgParm.add(1);
			m_MsgTime.add(now+1200000); m_MsgType.add(3); m_MsgParm.add(0);
			m_MsgTime.add(now+1500000); m_MsgType.add(4); m_MsgParm.add(0);
		}
		else if (time == 10)
		{
			// Over 10 minutes: type 3 at 600000 ms and type 4 at 900000 ms (15 min).
			m_MsgTime.add(now);	m_MsgType.add(1); m_MsgParm.add(10);
			m_MsgTime.add(now+300000); m_MsgType.add(1); m_MsgParm.add(5);
			m_MsgTime.add(now+420000); m_MsgType.add(1); m_MsgParm.add(3);
			m_MsgTime.add(now+540000); m_MsgType.add(1); m_MsgParm.add(1);
			m_MsgTime.add(now+540000+30000); m_MsgType.add(2); m_MsgParm.add(30);
			m_MsgTime.add(now+540000+50000); m_MsgType.add(2); m_MsgParm.add(10);
			m_MsgTime.add(now+540000+51000); m_MsgType.add(2); m_MsgParm.add(9);
			m_MsgTime.add(now+540000+52000); m_MsgType.add(2); m_MsgParm.add(8);
			m_MsgTime.add(now+540000+53000); m_MsgType.add(2); m_MsgParm.add(7);
			m_MsgTime.add(now+540000+54000); m_MsgType.add(2); m_MsgParm.add(6);
			m_MsgTime.add(now+540000+55000); m_MsgType.add(2); m_MsgParm.add(5);
			m_MsgTime.add(now+540000+56000); m_MsgType.add(2); m_MsgParm.add(4);
			m_MsgTime.add(now+540000+57000); m_MsgType.add(2); m_MsgParm.add(3);
			m_MsgTime.add(now+540000+58000); m_MsgType.add(2); m_MsgParm.add(2);
			m_MsgTime.add(now+540000+59000); m_MsgType.add(2); m_MsgParm.add(1);
			m_MsgTime.add(now+600000); m_MsgType.add(3); m_MsgParm.add(0);
			m_MsgTime.add(now+900000); m_MsgType.add(4); m_MsgParm.add(0);
		}
		else if (time == 5)
		{
			// Over 5 minutes: 120000 ms is 2 minutes in, leaving 3. Type 3 is at 300000 ms and
			// type 4 at 600000 ms (10 min).
			m_MsgTime.add(now);	m_MsgType.add(1); m_MsgParm.add(5);
			m_MsgTime.add(now+120000); m_MsgType.add(1); m_MsgParm.add(3);
			m_MsgTime.add(now+240000); m_MsgType.add(1); m_MsgParm.add(1);
			m_MsgTime.add(now+240000+30000); m_MsgType.add(2); m_MsgParm.add(30);
			m_MsgTime.add(now+240000+50000); m_MsgType.add(2); m_MsgParm.add(10);
			m_MsgTime.add(now+240000+51000); m_MsgType.add(2); m_MsgParm.add(9);
			m_MsgTime.add(now+240000+52000); m_MsgType.add(2); m_MsgParm.add(8);
			m_MsgTime.add(now+240000+53000); m_MsgType.add(2); m_MsgParm.add(7);
			m_MsgTime.add(now+240000+54000); m_MsgType.add(2); m_MsgParm.add(6);
			m_MsgTime.add(now+240000+55000); m_MsgType.add(2); m_MsgParm.add(5);
			m_MsgTime.add(now+240000+56000); m_MsgType.add(2); m_MsgParm.add(4);
			m_MsgTime.add(now+240000+57000); m_MsgType.add(2); m_MsgParm.add(3);
			m_MsgTime.add(now+240000+58000); m_MsgType.add(2); m_MsgParm.add(2);
			m_MsgTime.add(now+240000+59000); m_MsgType.add(2); m_MsgParm.add(1);
			m_MsgTime.add(now+300000); m_MsgType.add(3); m_MsgParm.add(0);
			m_MsgTime.add(now+600000); m_MsgType.add(4); m_MsgParm.add(0);
		}
		else if (time == 3)
		{
			// Over 3 minutes: 120000 ms leaves 1 minute. Type 3 is at 180000 ms and type 4 at
			// 480000 ms (8 min).
			m_MsgTime.add(now);	m_MsgType.add(1); m_MsgParm.add(3);
			m_MsgTime.add(now+120000); m_MsgType.add(1); m_MsgParm.add(1);
			m_MsgTime.add(now+120000+30000); m_MsgType.add(2); m_MsgParm.add(30);
			m_MsgTime.add(now+120000+50000); m_MsgType.add(2); m_MsgParm.add(10);
			m_MsgTime.add(now+120000+51000); m_MsgType.add(2); m_MsgParm.add(9);
			m_MsgTime.add(now+120000+52000); m_MsgType.add(2); m_MsgParm.add(8);
			m_MsgTime.add(now+120000+53000); m_MsgType.add(2); m_MsgParm.add(7);
			m_MsgTime.add(now+120000+54000); m_MsgType.add(2); m_MsgParm.add(6);
			m_MsgTime.add(now+120000+55000); m_MsgType.add(2); m_MsgParm.add(5);
			m_MsgTime.add(now+120000+56000); m_MsgType.add(2); m_MsgParm.add(4);
			m_MsgTime.add(now+120000+57000); m_MsgType.add(2); m_MsgParm.add(3);
			m_MsgTime.add(now+120000+58000); m_MsgType.add(2); m_MsgParm.add(2);
			m_MsgTime.add(now+120000+59000); m_MsgType.add(2); m_MsgParm.add(1);
			m_MsgTime.add(now+180000); m_MsgType.add(3); m_MsgParm.add(0);
			m_MsgTime.add(now+480000); m_MsgType.add(4); m_MsgParm.add(0);
		}
	}

	public void Start()
	{
		// Set before the thread starts so run's loop is entered on its first check.
		m_Start = true;
		m_Thread = new Thread(this,"CloseThread");
		m_Thread.start();
	}
	
	/**
	 * Clears the flag so run leaves its loop, then waits for that thread to finish. It needs Start
	 * to have run first, since m_Thread is null until then.
	 */
	void CloseThrad() throws InterruptedException
	{
		m_Start = false;
		m_Thread.join();
	}
	
	@Override
	public void run() 
	{
		while (m_Start)
		{
			long now = System.currentTimeMillis();
			// Only the entry at m_ReadPos is checked on each pass. If several are already due,
			// they fire on successive passes about 1 ms apart.
			if (now >= m_MsgTime.get(m_ReadPos))
			{
				InteriorServer.m_GameServerFunc.CloseServerTimer(m_MsgType.get(m_ReadPos), 
					m_MsgParm.get(m_ReadPos));
				m_ReadPos++;
				// Stops after the last entry has been sent, then falls through to the exit below.
				if (m_ReadPos >= m_MsgTime.size())
					break;
			}
			try 
			{
				// Sets the polling step, so an entry fires at most a few milliseconds late.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				m_log.error(e, e);
			}
		}
		// Reached both when the schedule finishes and when m_Start is cleared; either way the
		// process ends with status 1.
		System.exit(1);
	}
}
