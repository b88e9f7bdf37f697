/*
 * Queues messages handed in by Add and turns each one into a pipe-delimited string that a single
 * worker thread sends through JavaDmClient. Two lists act as a double buffer. Add appends to the
 * current list under m_Lock, and run swaps the index under the same lock, then drains the taken
 * list without holding it. Call Start before Add traffic is expected and CloseThrad to stop. The
 * type 4 counter is static, so every instance shares it.
 */
package com.d2.serv.interior.server;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.interior.InteriorServer;
import com.d2.serv.interior.xsocket.JavaDmClient;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MsgRunThread implements Runnable 
{
	/**
	 * One queued message, plus the index and serial given to Add; MsgRun writes these two into the
	 * outgoing string.
	 */
	private class MsgNode
	{
		int index;
		int serial;
		RecvMsg msg;
	}
	
	
	
	JavaLog m_log = InteriorServer.m_log;
	
	boolean m_Start;
	Thread m_Thread;
	
	/**
	 * Add writes only to m_Msg[m_NowIndex], and run owns the other list while draining it.
	 */
	@SuppressWarnings("unchecked")
	LinkedList<MsgNode>[] m_Msg;
	int m_NowIndex;
	Lock m_Lock;
	
	InteriorServer m_InteriorServer;
	//所有消息线程共用的计数
	static int m_RCount;

	
    MsgRunThread(InteriorServer server)
    {
    	m_Start = false;
    	m_Thread = null;
    	m_Msg = new LinkedList[2];
    	m_Msg[0] = new LinkedList<MsgNode>();
    	m_Msg[1] = new LinkedList<MsgNode>();
    	m_NowIndex = 0;
    	m_Lock = new ReentrantLock();  
    	m_InteriorServer = server;
    }
    
    //开启线程
    void Start()
    {        	
    	m_Start = true;

    	m_Thread = new Thread(this, "MsgRunThread");
    	m_Thread.start();	
    }
    
    
    
    //关闭线程
    void CloseThrad() throws InterruptedException
    {
    	// Start must have run first, because join uses the thread Start created; nodes still
    	// queued when the loop sees the flag are not processed.
    	this.m_Start = false;
        	
    	m_Thread.join();
    }
    
    
    void Add(int index, int serial, RecvMsg msg)
    {
    	MsgNode m = new MsgNode();
    	m.index = index;
    	m.serial = serial;
    	m.msg = msg;	
    	
    	this.m_Lock.lock();
    	
    	// m_NowIndex is read under the lock, so a node goes either into the list run is about to
    	// take or into the next one, never into a list being drained.
    	this.m_Msg[m_NowIndex].add(m);
    	
    	this.m_Lock.unlock();
    }
    

	public void run() 
	{

		while(this.m_Start)//线程开始
		{
			
			LinkedList<MsgNode> list = null;
			
			this.m_Lock.lock();
            	
			int nSize = this.m_Msg[m_NowIndex].size();
				
			//取出数据
			if( nSize > 0 )
			{
			    // Flipping the index gives this list to the worker alone. It is empty again before
			    // its next turn, since the drain removes every node and catches each node's
			    // exception separately.
			    list = this.m_Msg[m_NowIndex];
				
				if( m_NowIndex == 0 )
					m_NowIndex = 1;
				else 
					m_NowIndex = 0;
			}

			this.m_Lock.unlock();
			
			//处理消息
			if(list != null)
			{
				while( list.size() > 0 )
				{
					try {
						MsgNode m = list.remove();	
						MsgRun(m.index, m.serial, m.msg);
						
						} catch (Exception e) {
		                // 打印到log里方便调试
		                m_log.error(e, e);
		                }
				}
			}
			
		    try {
				// The loop sleeps 1 ms on every pass, drained or not, so an idle queue is polled
				// rather than waited on.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				m_log.error(e, e);
			}	
		}
	}
	
	void MsgRun(int index, int serial, RecvMsg msg)
	{
		switch(msg.GetType())
		{		
		case 0:
		{
			//系统消息给服务器
			String m = msg.GetString();	
			// Example: "a|b|c" with index 3 and serial 7 becomes "a|b!3-7|c". A string with no '|'
			// has no m_arr[1], and run logs the resulting exception.
			String[] m_arr = m.split("\\|");
			
			m_arr[1] += "!";
			
			m_arr[1] += index;
			
			m_arr[1] += "-";
			
			m_arr[1] += serial;
 
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < m_arr.length; i++) 
			{
				if (i != 0) 
				{
					str.append("|");
				}
				str.append(m_arr[i]);
			}
			
			//发给平台
			JavaDmClient.SendToPlatform(str.toString());	
			break;
		}
		case 1:
		{		
			//登录消息
			
			String account = msg.GetString();
			String psw = msg.GetString();
			int user_index = msg.GetInt();
			int user_serial = msg.GetInt();
			String ip = msg.GetString();
				
			// The reads must follow the sender's order: account, psw, two ints, ip. The result is
			// 9002|index,serial,user_index,user_serial,ip|game id|service id|account|psw|ip.
			StringBuilder str = new StringBuilder(21);
			str.append("9002");
			str.append("|");
			str.append(String.valueOf(index));
			str.append(","); 
			str.append(String.valueOf(serial));
			str.append(",");
			str.append(String.valueOf(user_index));
			str.append(",");
			str.append(String.valueOf(user_serial));
			str.append(",");
			str.append(ip);
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetGameID());
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetServiceID());
			str.append("|");
			str.append(account);
			str.append("|");
			str.append(psw);		
			str.append("|");	
			str.append(ip);								
			//发给平台
			JavaDmClient.SendToPlatformLogin(str.toString());
			break;
		}
		case 2:
		{
			//登录消息
			String key = msg.GetString();
			int user_index = msg.GetInt();
			int user_serial = msg.GetInt();
			String ip = msg.GetString();
				
			// Same shape as type 1, with key in place of account and psw and a 9001 prefix.
			StringBuilder str = new StringBuilder(19);
			str.append("9001");
			str.append("|");
			str.append(String.valueOf(index));
			str.append(","); 
			str.append(String.valueOf(serial));
			str.append(",");
			str.append(String.valueOf(user_index));
			str.append(",");
			str.append(String.valueOf(user_serial));
			str.append(",");
			str.append(ip);
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetGameID());
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetServiceID());
			str.append("|");
			str.append(key);		
			str.append("|");	
			str.append(ip);								
				
			//发给平台
			JavaDmClient.SendToPlatformLogin(str.toString());
			break;
		}
		case 3:
		{
			String account = msg.GetString();
			String ip = msg.GetString();
			StringBuilder str = new StringBuilder(10);
			// The two separators back to back leave the second field empty: 9003||game id|service
			// id|account|ip.
			str.append("9003");
			str.append("|"); 
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetGameID());
			str.append("|");
			str.append(m_InteriorServer.m_Config.GetServiceID());
			str.append("|");
			str.append(account);		
			str.append("|");	
			str.append(ip);				
								
			//发给平台
			JavaDmClient.SendToPlatformLogin(str.toString());
			break;
		}
		case 4:
		{
			//计数达到配置值后通知平台
			int count;
			// The class lock makes the increment atomic across all instances sharing the static
			// counter.
			synchronized (MsgRunThread.class)
			{
				count = ++m_RCount;
			}
			// The counter is never reset here. With a configured value of 3, the third type 4
			// message and every later one each send.
			if(count >= m_InteriorServer.m_Config.GetGameReadCount())
			{
				//发给平台
				String str = "19997";

				JavaDmClient.SendToPlatform(str);
			}
			break;
		}
		// Any other type is ignored.
		default:
			break;
			
		}
	}
}
