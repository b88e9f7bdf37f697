/*
 * Runs a native server through JNA that game servers connect to, and keeps a static list of
 * registered game-server ids for outbound sends. main starts four MsgRunThread workers, then
 * initializes, configures, sets the callback and starts the server. On connect, from sends a type
 * 10000 message with this server's type and name. A type 10000 reply registers the sender; other
 * messages are spread round-robin across the workers. On disconnect the id is removed.
 */
package com.d2.serv.interior.server;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.ServerPublic.ServerType;
import com.d2.serv.ServerPublic.TalkID;
import com.d2.serv.interior.Config;
import com.d2.serv.interior.InteriorServer;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.util.ArrayList;

/**
 * java接口
 * 接受来自在线服的消息
 *
 */
public class JavaDmServer {
	
	//c++接口
	public interface DmNetServerLibrary extends Library{
		public DmNetServerLibrary ins = Native.loadLibrary("DmNetServer", DmNetServerLibrary.class);
		boolean Init(int port,int server_count);
		//启动服务
		boolean ServerStart();
		//发送
		boolean Send(int index,int serial,byte[] buf,int size);
		//逻辑处理
		void LogicThread(int[] ids,byte[] buf);
		//设置参数
		void SetConfig( int BuffSize,int UnOnceBuffSize,int SendMaxSize,int RecvMaxSize,
				int Acceptthreads,int runthreads,int sendsize,int recvsize);
		//设置回调
		void SetFunc(FpAdd t);
		//本机关闭服务器
		void ServerShutdown();
	}
	
	//回调函数
	public interface Fp extends Callback{
		public void invoke(int type,int index,int serial,int size,Pointer data);
	}
	
	public static class FpAdd implements Fp{
		public void invoke(int type,int index,int serial,int size,Pointer msg){
			from(type,index,serial,size,msg);
		}
	}

	/**
	 * Kept in a static field so the callback object stays reachable while native code may call it.
	 */
	public static FpAdd fp = new FpAdd();
	//日志
	static JavaLog m_log;
	//定义本实例
	static JavaDmServer m_JavaDmNet;
	//主类
	InteriorServer m_InteriorServer;
	//配置
	Config m_Config;
	
	//消息分类 连接消息
	public static final int MSG_TYPE_USER = 0;	
	public static final int MSG_TYPE_USER_CONNECT = 1;
	public static final int MSG_TYPE_USER_DISCONNECT = 2;
	//多线程消息处理
	ArrayList<MsgRunThread> m_MsgRunThread = new ArrayList<MsgRunThread>();
	//gameserver
	static ArrayList<TalkID> m_GameServerTid = new ArrayList<TalkID>(); 
	
	public JavaDmServer(Config cfg){
		m_Config = cfg;
	}
	
	//入口
	public boolean main(InteriorServer server,int port){
		m_log = InteriorServer.m_log;
		m_JavaDmNet = this;
		m_InteriorServer = server;
		//创建多线程消息处理
		for( int i=0;i<4;i++ ){
			MsgRunThread thread = new MsgRunThread(server);
			m_MsgRunThread.add(thread);
			thread.Start();
		}
		
		DmNetServerLibrary.ins.Init(port,m_Config.GetGameServerCount());
		//设置参数
		DmNetServerLibrary.ins.SetConfig(10*1024*1024, 10*1024*1024, 2*1024*1024, 2*1024*1024, 20*1024, 5, 2*1024, 10*1024);
		//设置回调
		DmNetServerLibrary.ins.SetFunc(fp); 
		DmNetServerLibrary.ins.ServerStart();
		m_log.trace("server start! port"+port);
		return true;
	}
	
	//发送给服务器
	public static void SendToGame(int index,int serial,int type,SendMsg sm){
		//设置类型
		sm.SetType(type);
		if( !DmNetServerLibrary.ins.Send(index, serial, sm.GetData(), sm.GetSize()) ){
			m_log.error("send to game err!");
		}
	}
	//发送给一台服务器
	public static void SendToOneGame(int type,SendMsg sm){
		// With no registered server this returns without sending; otherwise the first registered
		// entry is used.
		if( m_GameServerTid.size() <= 0 ){
			return;
		}
		sm.SetType(type);
		if( !DmNetServerLibrary.ins.Send(m_GameServerTid.get(0).m_Index, m_GameServerTid.get(0).m_Serial, sm.GetData(), sm.GetSize()) ){
			m_log.error("send to game err!");
		}
	}
	
	//发送给所有在线服
	public static void SendToAllGame(int type,SendMsg sm){
		//设置类型
		sm.SetType(type);
		// The type is set once, and the same buffer is sent to each registered server in list
		// order.
		for( int i=0;i<m_GameServerTid.size();i++ ){
			if( !DmNetServerLibrary.ins.Send(m_GameServerTid.get(i).m_Index, m_GameServerTid.get(i).m_Serial, sm.GetData(), sm.GetSize()) ){
				m_log.error("send to game err!");
			}
		}
	}
	
	//回调
	public static void from(int type,int index,int serial,int size,Pointer msg){
		byte[] buf = msg.getByteArray(0,size);
		
		switch(type){
		case JavaDmServer.MSG_TYPE_USER:{
			RecvMsg rm = new RecvMsg(buf,size);
			m_JavaDmNet.MsgRun(index, serial, rm);
		}break;
		case JavaDmServer.MSG_TYPE_USER_CONNECT:
			m_log.trace("GameServer connect success!!");
			// The buffer size is the name length plus 5 for the string and 4 for the server-type
			// int.
			SendMsg sm = new SendMsg( m_JavaDmNet.m_Config.GetServerName().length()+5+4 );
			sm.AddInt(ServerType.SERVER_INTERIOR);
			sm.AddString( m_JavaDmNet.m_Config.GetServerName() );
			sm.SetType(10000);
			DmNetServerLibrary.ins.Send( index, serial, sm.GetData(), sm.GetSize());
			break;
		case JavaDmServer.MSG_TYPE_USER_DISCONNECT:
			m_log.trace("GameServer disconnect!!!");
			// A new TalkID is built for the lookup, so this removes the stored entry only if
			// TalkID compares by index and serial.
			m_GameServerTid.remove( new TalkID(index,serial) );
			break;
		}
	}
	
	int threadindex = 0;
	//消息处理
	void MsgRun(int index,int serial,RecvMsg msg){
		// Registration happens only on this reply, not on connect, so broadcasts skip a server
		// until it has answered. The server type and name it carries are read and discarded.
		if( msg.GetType() == 10000 ){
			//跳过服务器类型和名字
			msg.GetInt();
			msg.GetString();
			
			TalkID sid = new TalkID(index,serial);
			m_GameServerTid.add(sid);
			return;
		}else{
			int i;
			synchronized(this){
				// The counter is taken under the lock so concurrent callers get distinct values.
				// The mask keeps the result non-negative after overflow: once the counter passes
				// Integer.MAX_VALUE it wraps to MIN_VALUE, & 0x7fffffff gives 0, and %4 gives 0.
				// Messages from the same server may go to different workers.
				i = (threadindex++ & 0x7fffffff)%4;
			}
			m_MsgRunThread.get(i).Add(index, serial, msg);
		}
	}
}
