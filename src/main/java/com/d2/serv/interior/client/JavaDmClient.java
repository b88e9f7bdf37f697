/*
 * Drives a native network client through JNA with two platform connections selected by Type: 0 for
 * the platform service and 1 for the login service. Init starts one FromPlatformThread per
 * connection and the ping thread, registers the callback, then configures and starts both
 * connections. If a start fails, that connection is handed to a reconnect thread. Native events
 * arrive in from, which queues text messages, refreshes the ping time on connect and schedules
 * reconnection on disconnect. All this state is static, so Init must run before any send or
 * callback.
 */
package com.d2.serv.interior.client;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.Config;
import com.d2.serv.interior.InteriorServer;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * java接口
 *
 */
public class JavaDmClient {
	//c++接口
	public interface DmNetClientLibrary extends Library{
		public DmNetClientLibrary ins = Native.loadLibrary("DmNetClient", DmNetClientLibrary.class);
		//初始化
		void Init(int Type,FpAdd t);
		//设置
		public void SetConfig(int Type,int ubsize,int urbSize,int psize,int purbSize,int artsize,int ns,int srs);
		//连接平台
		boolean ClientStart(int Type,String ip,int port);
		//平台disconnect后 尝试重连
		boolean ClientConnect(int Type,String ip,int port);
		//发送函数
		boolean SendData(int Type,byte[] data,int size);
		//关闭连接
		void ClientEnd(int Type);
	}
	
	//回调函数
	public interface Fp extends Callback{
		public void invoke(int Type,int type,int size,Pointer data);
	}
	
	public static class FpAdd implements Fp{
		public void invoke(int Type,int type,int size,Pointer data){
			from(Type,type,size,data);
		}
	}
	
	/**
	 * Held in a static field so the callback object stays reachable for as long as native code may
	 * call it.
	 */
	public static FpAdd fp = new FpAdd();
	
	//日志
	static JavaLog m_log;
	//配置
	static Config m_Config;
	//本实例
	static JavaDmClient m_JavaDmClient;
	//从平台来的消息线程
	static FromPlatformThread m_FromPlatformThread;
	//登陆
	static FromPlatformThread m_FromPlatformLoginThread;
	//发送ping线程
	static PingThread m_PingThread;
	//连接线程
	ConnectThread[] m_ConnectThread = new ConnectThread[2];
	
	//消息分类
	public static final int CLIENT_MSG_TYPE_USER = 0;		//接收到平台消息
	public static final int CLIENT_MSG_TYPE_CONNECT = 1;	//连接上平台
	public static final int CLIENT_MSG_TYPE_DISCONNECT = 2;	//和平台断开连接
	
	//初始化
	public void Init(Config cof,InteriorServer server){
		m_log = InteriorServer.m_log;
		//绑定本实例
		m_JavaDmClient = this;
		m_Config = cof;
		//线程初始化
		m_FromPlatformThread = new FromPlatformThread();
		m_FromPlatformThread.Start();
		
		m_FromPlatformLoginThread = new FromPlatformThread();
		m_FromPlatformLoginThread.Start();
		
		m_PingThread = new PingThread();
		
		// The callback is registered before either ClientStart, so connect events from both
		// connections reach from.
		DmNetClientLibrary.ins.Init(2,fp);
		DmNetClientLibrary.ins.SetConfig(0, 20*1024*1024, 20*1024*1024, 5*1024*1024, 5*1024*1024, 20*1024, 2*1024, 20*1024);
		// A failed start is only logged and handed to a reconnect thread; Init goes on to start
		// the login connection either way.
		if( !DmNetClientLibrary.ins.ClientStart(0,cof.GetChargeIP(),cof.GetChargePort()) ){
			m_log.error("cant connect platform!");
			AuToConnect(0);
		}
		DmNetClientLibrary.ins.SetConfig(1, 10*1024*1024, 10*1024*1024, 5*1024*1024, 5*1024*1024, 20*1024, 2*1024, 20*1024);
		if( !DmNetClientLibrary.ins.ClientStart(1,cof.GetLoginIP(),cof.GetLoginPort()) ){
			m_log.error("cant connect platform login service!");
			AuToConnect(1);
		}
	}
	
	//发送
	public static void SendToPlatform(String msg){
		long now = System.currentTimeMillis();
		//判断ping
		if( (now - m_FromPlatformThread.m_PingTime) > 30000 ){
			//连接平台服务 和平台服务没有连接
			DmNetClientLibrary.ins.ClientEnd(0);
			m_FromPlatformThread.m_PingTime = now;
			m_log.info("platform auto disconnect!");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				m_log.error(e,e);
			}
			return ;
		}
		m_log.info("send:"+msg);
		byte[] msgbyte = msg.getBytes();
		// A failed send is logged with the full text and not retried.
		if( !DmNetClientLibrary.ins.SendData(0,msgbyte,msgbyte.length) ){
			m_log.error("send to platform err! "+msg);
		}
	}
	//发送给登陆服务
	public static void SendToPlatformLogin(String msg){
		long now = System.currentTimeMillis();
		if( (now - m_FromPlatformLoginThread.m_PingTime) > 30000 ){
			//连接登陆服务 和登陆服务没有连接
			DmNetClientLibrary.ins.ClientEnd(1);
			m_FromPlatformLoginThread.m_PingTime = now;
			m_log.info("platform login auto disconnect!");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				m_log.error(e,e);
			}
			return ;
		}
		// Only the length is logged for login messages, not their text.
		m_log.info("login send:"+msg.length());
		byte[] msgbyte = msg.getBytes();
		if( !DmNetClientLibrary.ins.SendData(1,msgbyte,msgbyte.length) ){
			m_log.error("send to platform login service err! "+msg.length());
		}
	}
	
	//回调
	public static void from(int Type,int type,int size,Pointer msg){
		// size bytes are copied out of native memory before dispatch; text messages are then
		// decoded with the platform default charset.
		byte[] temp = msg.getByteArray(0, size);
		
		switch(type){
		//消息
		case CLIENT_MSG_TYPE_USER:{
			String msds = new String(temp);
			m_JavaDmClient.MsgRun(Type,msds);
		}break;
		//连接到平台
		case CLIENT_MSG_TYPE_CONNECT:{
			if( Type == 0 ){
				m_log.trace("platform connect success!");
				// Connecting counts as a ping, so the 30-second window starts at connect time.
				m_FromPlatformThread.m_PingTime = System.currentTimeMillis();
			}else{
				m_log.trace("platform login service connect success!");
				m_FromPlatformLoginThread.m_PingTime = System.currentTimeMillis();
			}
		}break;
		//断开连接
		case CLIENT_MSG_TYPE_DISCONNECT:{
			if( Type == 0 ){
				m_log.trace("platform disconnect");
			}else{
				m_log.trace("platform login service disconnect");
			}
			// Each disconnect starts a new ConnectThread for the same Type.
			m_JavaDmClient.AuToConnect(Type);
		}break;
		}
	}
	//自动尝试重连
	void AuToConnect(int Type){
		if( Type == 0 ){
			m_FromPlatformThread.m_PingTime = System.currentTimeMillis();
		}else{
			m_FromPlatformLoginThread.m_PingTime = System.currentTimeMillis();
		}
		// The ping time is reset first so the senders do not end the connection again while the
		// reconnect is under way. Any earlier ConnectThread reference for this Type is replaced.
		m_ConnectThread[Type] = new ConnectThread(this,Type);
	}
	//消息处理
	void MsgRun(int Type,String msg){
		m_log.info(msg);
		if( Type == 0 ){
			m_FromPlatformThread.Add(msg);
		}else{
			m_FromPlatformLoginThread.Add(msg);
		}
	}
	
}
