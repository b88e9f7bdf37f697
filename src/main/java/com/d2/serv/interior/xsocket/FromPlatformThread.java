/*
 * Queues text messages from the platform and handles them on a thread of its own. Add appends to
 * whichever of two lists m_NowIndex selects. Under the same lock, run takes that list when it is
 * non-empty and flips the index, so producers fill the other list while the taken one is drained
 * without holding the lock. Each message is a "|"-separated string whose first field picks a
 * branch in MsgRun. Start must be called before anything is dispatched, and CloseThrad ends the
 * loop and waits for the thread.
 */
package com.d2.serv.interior.xsocket;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.TalkID;
import com.d2.serv.interior.InteriorServer;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FromPlatformThread implements Runnable
{
	JavaLog				m_log		= InteriorServer.m_log;

	boolean				m_Start		= false;

	Thread				m_Thread	= null;

	/**
	 * Two lists that run swaps; m_NowIndex, always 0 or 1, marks the one Add writes to.
	 */
	LinkedList<String>	m_Msg[]		= new LinkedList[2];

	int					m_NowIndex	= 0;

	Lock				m_Lock		= new ReentrantLock();

	CloseThread			m_CloseThread	= null;
	
	/**
	 * Set at construction, on each 19998 message, and on connect events passed through
	 * JavaDmClient.from.
	 */
	long				m_PingTime	= 0;
	
	FromPlatformThread()
	{
		m_Msg[0] = new LinkedList<String>();
		m_Msg[1] = new LinkedList<String>();
		m_PingTime = System.currentTimeMillis();
	}

	void Start()
	{
		m_Start = true;
		m_Thread = new Thread(this, "FromPlatformThread");
		m_Thread.start();
	}

	void CloseThrad() throws InterruptedException
	{
		// The loop checks the flag only at the top of a pass, so join also waits for the batch
		// being drained.
		m_Start = false;
		m_Thread.join();
	}

	void Add(String msg)
	{
		m_Lock.lock();
		m_Msg[m_NowIndex].add(msg);
		m_Lock.unlock();
	}

	public void run()
	{
		while (m_Start)
		{
			LinkedList<String> list = null;
			m_Lock.lock();
			if (m_Msg[m_NowIndex].size() > 0)
			{
				list = m_Msg[m_NowIndex];
				if (m_NowIndex == 0)
				{
					m_NowIndex = 1;
				}
				else
				{
					m_NowIndex = 0;
				}
			}
			m_Lock.unlock();

			if (list != null)
			{
				while (list.size() > 0)
				{
					try
					{
						// Each message is caught on its own, so a failing one does not stop the
						// rest of the batch.
						MsgRun(list.remove());
					}
					catch (Throwable e)
					{
						m_log.error(e, e);
					}
				}
			}
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				m_log.error(e, e);
			}
		}
	}

	void MsgRun(String msg)
	{
		String[] parm = msg.split("\\|");
		int type = Integer.valueOf(parm[0]);
		switch (type)
		{
			case 1:
				// cs msg
			{
				// Example: "1|abc!3-7|x|y" gives index 3 and serial 7, and forwards "1|abc|x|y"
				// without the "!3-7" part.
				String[] p_s = parm[1].split("!");
				String[] ids = p_s[1].split("-");
				int index = Integer.valueOf(ids[0]);
				int serial = Integer.valueOf(ids[1]);

				StringBuilder str = new StringBuilder();
				str.append(parm[0]);
				str.append("|");
				str.append(p_s[0]);
				for (int i = 2; i < parm.length; ++i)
				{
					str.append("|");
					str.append(parm[i]);
				}

				InteriorServer.m_GameServerFunc.SendToGameServer(index, serial, str.toString());
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// send msg to on gameserver
			{
				InteriorServer.m_GameServerFunc.SendToOnGameServer(msg);
				break;
			}

			case 1000:
				// kick player
			{
				if (parm.length == 2)
				{
					String account = parm[1];

					InteriorServer.m_GameServerFunc.KickPlayer(account);
				}
				break;
			}
			case 1001:
				// add gm master psw
			{
				if (parm.length != 5)
				{
					break;
				}

				String psw = parm[1];
				String name = parm[2];
				int begintime = Integer.valueOf(parm[3]);
				int endtime = Integer.valueOf(parm[4]);
				// now is the current time in seconds; the entry is passed on only if its range is
				// non-empty and has not yet ended.
				int now = (int) (System.currentTimeMillis() * 0.001f);

				if (endtime > begintime && now < endtime)
				{
					InteriorServer.m_GameServerFunc.AddGmMasterPsw(psw, name, begintime, endtime);
				}
				break;
			}
			case 1002:// 踢用户(db进程的)
			{
				if (parm.length == 2)
				{
					String account = parm[1];

					InteriorServer.m_GameServerFunc.KickDbPlayer(account);
				}
				break;
			}
			case 9001:
			{
				if (parm.length < 5)
				{
					break;
				}

				// parm[1] holds five comma-separated parts: four integers that form two TalkIDs,
				// and a string passed as the fifth argument.
				String source = parm[1];
				String[] s_a = source.split(",");
				int s_index = Integer.valueOf(s_a[0]);
				int s_serial = Integer.valueOf(s_a[1]);

				int u_index = Integer.valueOf(s_a[2]);
				int u_serial = Integer.valueOf(s_a[3]);

				// adult defaults to -1 and adultTime to 0; adultTime is read only when there are
				// exactly six fields.
				int adult = -1;
				int adultTime = 0;
				if (parm.length > 4)
				{
					adult = Integer.valueOf(parm[4]);
					if (parm.length == 6)
					{
						adultTime = Integer.valueOf(parm[5]);
					}
				}

				InteriorServer.m_GameServerFunc.ClientLoginReturn(new TalkID(s_index, s_serial), new TalkID(u_index, u_serial), parm[2], Integer.valueOf(parm[3]), s_a[4], adult, adultTime);
				break;
			}
			case 19998:
			{
				m_PingTime = System.currentTimeMillis();
				break;
			}
			case 19999:
			{
				// Only 30, 20, 10, 5 or 3 are accepted, and only the first valid request starts a
				// CloseThread; once m_CloseThread is set, later requests are ignored.
				int time = Integer.valueOf(parm[1]);
				if (time <= 0)
				{
					break;
				}
				if (m_CloseThread != null)
				{
					break;
				}
				if (time != 30 && time != 20 && time != 10 && time != 5 && time != 3)
				{
					break;
				}
				m_CloseThread = new CloseThread(time);
				m_CloseThread.Start();
				break;
			}
			// Unlisted types are forwarded unchanged, as types 2 to 8 are.
			default:
				// send msg to on gameserver
			{
				InteriorServer.m_GameServerFunc.SendToOnGameServer(msg);
				break;
			}
		}
	}
}
