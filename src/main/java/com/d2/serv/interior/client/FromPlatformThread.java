/*
 * Queues text messages handed over by a network thread and processes them on this object's own
 * worker thread. Each message is a set of '|'-separated fields with a numeric type first. Add
 * appends to one of two lists under a lock. run flips the write index under that same lock and
 * then drains the detached list without holding it, so Add is not held up while messages are
 * handled. MsgRun dispatches by type to game-server operations, records the ping time or starts a
 * shutdown countdown. Unknown types are forwarded whole to one game server.
 */
package com.d2.serv.interior.client;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.TalkID;
import com.d2.serv.interior.InteriorServer;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 从平台来的消息处理线程
 *
 */
public class FromPlatformThread implements Runnable{
	//日志
	JavaLog m_log = InteriorServer.m_log;
	//是否开启
	boolean m_Start = false;
	//线程
	Thread m_Thread = null;
	//消息队列
	@SuppressWarnings("unchecked")
	LinkedList<String>[] m_Msg = new LinkedList[2];
	//当前消息下标
	int m_NowIndex = 0;
	//锁
	Lock m_Lock = new ReentrantLock();
	//关服线程
	CloseThread m_CloseThread = null;
	//ping时间
	long m_PingTime = 0;
	
	//构造
	FromPlatformThread(){
		m_Msg[0] = new LinkedList<String>();
		m_Msg[1] = new LinkedList<String>();
		// The ping time starts at construction, so the 30-second staleness check in JavaDmClient's
		// senders does not fire before the first ping arrives.
		m_PingTime = System.currentTimeMillis();
	}
	
	//开启
	void Start(){
		m_Start = true;
		//启动线程
		m_Thread = new Thread(this,"FromPlatformThread");
		m_Thread.start();
	}
	
	//关闭线程
	void CloseThrad() throws InterruptedException{
		// The loop reads m_Start only between passes, so join waits for the current batch and the
		// 1 ms sleep to finish.
		m_Start = false;
		m_Thread.join();
	}
	
	//添加消息 网络线程调用
	void Add(String msg){
		m_Lock.lock();
		// Writes go to whichever list is current; once run flips the index, new messages land in
		// the other list.
		m_Msg[m_NowIndex].add(msg);
		m_Lock.unlock();
	}
	
	@Override
	public void run() {
		while(m_Start){
			LinkedList<String> list = null;
			//获取消息
			m_Lock.lock();
			// The flip happens only when the current list holds messages. A list is always fully
			// drained before the next flip can make it current again, so Add never writes into a
			// list that is being drained.
			if( m_Msg[m_NowIndex].size() > 0 ){
				list = m_Msg[m_NowIndex];
				if( m_NowIndex == 0 ){
					m_NowIndex = 1;
				}
				else{
					m_NowIndex = 0;
				}
			}
			m_Lock.unlock();
			
			//处理消息
			if( list != null ){
				while( list.size() > 0 ){
					try {
						// Each message is caught separately, so one malformed message (for example
						// a NumberFormatException from a bad field) neither ends the loop nor
						// drops the rest of the batch.
						MsgRun( list.remove() );
					} catch (Throwable e) {
						m_log.error(e,e);
					}
				}
			}
			
			//sleep
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				m_log.error(e,e);
			}
		}
	}

	//消息处理
	void MsgRun(String msg) {
		//解析
		String[] parm = msg.split("\\|");
		
		int type = Integer.valueOf( parm[0] );
		String source = null;
		int s_index;
		int s_serial;
		int u_index;
		int u_serial;
		switch(type){
		case 1:{
			// For type 1, the second field has the form "prefix!index-serial". For example,
			// "1|abc!3-7|x" is rebuilt as "1|abc|x" and sent to the game server with index 3 and
			// serial 7.
			String[] p_s = parm[1].split("!");
			String[] ids = p_s[1].split("-");
			int index = Integer.valueOf(ids[0]);
			int serial = Integer.valueOf(ids[1]);
			
			StringBuilder str = new StringBuilder();
			str.append(parm[0]);
			str.append("|");
			str.append(p_s[0]);
			for( int i=2;i<parm.length;i++ ){
				str.append("|");
				str.append(parm[i]);
			}
			
			InteriorServer.m_GameServerFunc.SendToGameServer(index, serial, str.toString());
		}break;
		case 1000:{
			if( parm.length != 2 ){
				break;
			}
			String account = parm[1];
			InteriorServer.m_GameServerFunc.KickPlayer(account);
		}break;
		case 1001:{
			if( parm.length != 5 ){
				break;
			}
			String psw = parm[1];
			String name = parm[2];
			int begintime = Integer.valueOf( parm[3] );
			int endtime = Integer.valueOf( parm[4] );
			// The current time is converted to whole seconds for comparison with begintime and
			// endtime.
			int now = (int) ((System.currentTimeMillis())*0.001f);
			// A window that is empty, reversed or already over is ignored.
			if( endtime <= begintime ){
				break;
			}
			if( now >= endtime ){
				break;
			}
			InteriorServer.m_GameServerFunc.AddGmMasterPsw(psw, name, begintime, endtime);
		}break;
		case 1002:{
			if( parm.length != 2 ){
				break;
			}
			String account = parm[1];
			InteriorServer.m_GameServerFunc.KickDbPlayer(account);
		}break;
		case 9001:{
			if( parm.length < 5 ){
				break;
			}
			source = parm[1];
			// The source field is comma-separated: server index, server serial, user index, user
			// serial, and a fifth element that is passed on as the ip.
			String[] s_a = source.split(",");
			s_index = Integer.valueOf( s_a[0] );
			s_serial = Integer.valueOf( s_a[1] );
			u_index = Integer.valueOf( s_a[2] );
			u_serial = Integer.valueOf( s_a[3] );
			int adult = -1;
			int adultTime = 0;
			// parm has at least 5 fields at this point, so adult always comes from parm[4].
			// adultTime is read only when there are exactly 6 fields; otherwise it stays 0.
			if( parm.length > 4 ){
				adult = Integer.valueOf( parm[4] );
				if( parm.length == 6 ){
					adultTime = Integer.valueOf( parm[5] );
				}
			}
			InteriorServer.m_GameServerFunc.ClientLoginReturn(new TalkID(s_index, s_serial), new TalkID(u_index, u_serial), parm[2], Integer.valueOf( parm[3] ), s_a[4], adult, adultTime);
		}break;
		case 19998:{
			// Refreshes the timestamp that JavaDmClient's senders compare against their 30-second
			// limit.
			m_PingTime = System.currentTimeMillis();
		}break;
		case 19999:{
			int time = Integer.valueOf( parm[1] );
			
			if( time <= 0 ){
				break;
			}
			// Only one countdown is started per instance, and only for 30, 20, 10, 5 or 3.
			if( m_CloseThread != null ){
				break;
			}
			if( time != 30 && time != 20 && time != 10 && time != 5 && time != 3 ){
				break;
			}
			
			m_CloseThread = new CloseThread(time);
			m_CloseThread.Start();
		}break;
		default:{
			//转发给一台在线服务器
			InteriorServer.m_GameServerFunc.SendToOnGameServer(msg);
		}break;
		}
	}
}
