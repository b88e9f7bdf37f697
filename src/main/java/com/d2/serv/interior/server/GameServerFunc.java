/*
 * Packs game-server operations into SendMsg buffers and passes them to JavaDmServer with a type
 * code. Type 1 goes to one addressed server or to the first registered one. Types 2 and 6 are
 * kicks, 3 adds a GM password and 4 is the close timer; these go to every registered server. Type
 * 5 returns a login result to one server.
 */
package com.d2.serv.interior.server;

import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.ServerPublic.TalkID;

/*
 * 对游戏服操作实现
 */
public class GameServerFunc {
	//给指定服务器发送消息
	public void SendToGameServer(int index,int serial,String msg){
		byte[] msgbyte = msg.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(msgbyte.length+5);
		sm.AddString(msgbyte);
		
		JavaDmServer.SendToGame(index,serial,1,sm);
	}
	
	//发送给一台在线的game进程
	public void SendToOnGameServer(String msg){
		byte[] msgbyte = msg.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(msgbyte.length+5);
		sm.AddString(msgbyte);
		
		// Goes only to the first registered game server, and is silently dropped if none is
		// registered.
		JavaDmServer.SendToOneGame(1,sm);
	}
	
	//关闭服务器定时器
	public void CloseServerTimer(int type,int parm){
		SendMsg sm = new SendMsg(8);
		sm.AddInt(type);
		sm.AddInt(parm);
		JavaDmServer.SendToAllGame(4, sm);
	}
	
	//踢人
	public void KickPlayer(String account){
		byte[] accountbyte = account.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(accountbyte.length+5);
		sm.AddString(accountbyte);
		
		JavaDmServer.SendToAllGame(2,sm);
	}
	//db踢人
	public void KickDbPlayer(String account){
		byte[] accountbyte = account.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(accountbyte.length+5);
		sm.AddString(accountbyte);
		
		JavaDmServer.SendToAllGame(6,sm);
	}
	//添加gm密码
	public void AddGmMasterPsw(String psw,String name,int begintime,int endtime){
		byte[] pswbyte = psw.getBytes();
		byte[] namebyte = name.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(pswbyte.length+5+namebyte.length+5+4+4);
		sm.AddString(pswbyte);
		sm.AddString(namebyte);
		sm.AddInt(begintime);
		sm.AddInt(endtime);
		
		JavaDmServer.SendToAllGame(3,sm);
	}
	
	//向游戏服返回登陆验证
	public void ClientLoginReturn(TalkID stid,TalkID tid,String account,int res,String ip,int adult,int adultTime){
		byte[] accountbyte = account.getBytes();
		byte[] ipbyte = ip.getBytes();
		
		//短消息
		SendMsg sm = new SendMsg(8+accountbyte.length+5+4+ipbyte.length+5+4+4);
		sm.AddInt(tid.m_Index);
		sm.AddInt(tid.m_Serial);
		sm.AddString(accountbyte);
		sm.AddInt(res);
		sm.AddString(ip);
		sm.AddInt(adult);
		sm.AddInt(adultTime);
		
		JavaDmServer.SendToGame(stid.m_Index,stid.m_Serial,5,sm);
	}
	
}
