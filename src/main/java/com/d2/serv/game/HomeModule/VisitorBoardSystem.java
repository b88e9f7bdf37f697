/*
 * Runs the visitor board for a player's home, using the SERVER_HOME domain. Initialize stores the
 * kernel in a static field that every static handler reads, so it must run before ThreadInitialize
 * and before any callback fires. ThreadInitialize binds two custom messages and one Player command
 * to handlers by method name. The delete handler and the command handler both forward data to
 * SERVER_HOME, as messages 223 and 224. The get handler reads the player's visitor-board domain
 * table and returns all its rows to the player in a single custom message, 228.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.IVisitorBoardSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Map;

public class VisitorBoardSystem implements IVisitorBoardSystem {
	
	//------核心服务----------------------------------------------------
	private static IKernel m_Kernel;
	private static IVisitorBoardSystem m_This;
	
	//------<类型ID, 类型>----------------------------------------------------
	private static Map<Integer, String> m_VisitDescMap = new HashMap<Integer, String>();
	
	//------<方法>----------------------------------------------------
	public boolean Initialize(IKernel pKernel)
	{
		m_Kernel = pKernel;
		m_This = this;
		
		return true;
	}

	public boolean Destroy()
	{
		return false;
	}
	
	public boolean ThreadInitialize(IKernel pKernel)
	{
		//物件被删除埋信
		m_Kernel.AddCustom(334, 3, this.getClass(),"OnCustomDeleteMsg"); 
		//自定义访客公告
		m_Kernel.AddCustom(335, 3, this.getClass(),"OnCustomGetMsg");
		//取得玩家名字
		m_Kernel.AddCommand("Player", 268, 3, this.getClass(),"OnCommandGetFriendRs"); 
		return true;
	}
	
	//------<自定义消息>----------------------------------------------------
	//玩家操作插入DeleteMsg(通过服务器回传玩家名字)
	public static int OnCustomDeleteMsg(FIXEDNESSID self, FIXEDNESSID player, VarList args)
	{
		// Expects exactly two ints, type and baseKey; any other size drops the request silently,
		// and 1 is returned either way.
		if (args.Size() != 2) return 1;
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));  //自己名字
		msg.AddInt(args.IntValue(0));  //type
		msg.AddInt(args.IntValue(1));  //baseKey
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 223, msg);
		
		return 1;
	}

	//取得访客板讯息
	public static int OnCustomGetMsg(FIXEDNESSID self, FIXEDNESSID player, VarList args)
	{
		//------<取得自己建筑的相关讯息设置>----------------------------------------------------
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		// The table key is the player's name plus a suffix, so a player named Ann looks up
		// "Ann_VisitorBoard"; if that table is missing, nothing is sent back.
		String tabName = selfName + "_VisitorBoard";
		// domain 索引
		int tabIndex = m_Kernel.FindDomainRecordIndex(DomainDefine.SERVER_HOME,
			DomainDefine.HOME_FIELD_VISITORBOARD, tabName);
		if (-1 == tabIndex) return 1;

		// domain 行
		int rows = m_Kernel.GetDomainRecordRows(DomainDefine.SERVER_HOME,
			DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex);

		//------<使用Domain内容开始判断>----------------------------------------------------
		//宣告msg(一封信放所有讯息)
		VarList msgList = new VarList();
		// The row count comes first so the reader of message 228 knows how many ten-field groups
		// follow; with zero rows the message holds only the count.
		msgList.AddInt(rows);
		
		for (int i = 0; i < rows; ++i)
		{
			// Columns 0 through 9 are read in order and appended in the same order below, so any
			// change to the column layout must match how message 228 is parsed.
			int msgPK		= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 0); //唯一ID
			String visitor 	= m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 1);
			int occurTime	= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 2); 
			int isSuccess	= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 3);
			String objectName 	= m_Kernel.QueryDomainRecordString(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 4);
			int buildLev	= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 5);
			int msgType		= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 6);
			int descConfigID		= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 7);
			int clothing	= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 8); //衣服光效
			int roleLev		= m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_VISITORBOARD, tabIndex, i, 9);
			
			//加入VisitorBox VarList
			msgList.AddInt(msgPK);
			msgList.AddString(visitor);
			msgList.AddInt(occurTime);
			msgList.AddInt(isSuccess);
			msgList.AddString(objectName);
			msgList.AddInt(buildLev);
			msgList.AddInt(msgType);
			msgList.AddInt(descConfigID);
			msgList.AddInt(clothing);
			msgList.AddInt(roleLev);
		}//rows
		
		m_Kernel.Custom(self,228, msgList);		

		return 1;
	}
	//------<命令消息>----------------------------------------------------
	//抓玩家访客板 + 自己名字
	public static int OnCommandGetFriendRs(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Eight arguments are expected; index 0 is the visitor's role name, and index 5 holds a
		// main type that is overwritten below.
		if (args.Size() != 8) return 1;
		String roleName = args.StringValue(0);
		int row = m_Kernel.FindRecordString(self, RecordIndex.FriendRecord, 0, roleName);
		// Counts as a friend only when the name is found in column 0 of FriendRecord and column 7
		// of that row equals 1.
		boolean isFriend = row != -1 && 1 == m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, row, 7);
		int mainType = args.IntValue(5);
		int type = 0;
		// Alliance wins over friendship: mainType 1 gives type 2 even for a friend; any other
		// mainType gives 1 for a friend and 3 otherwise.
		if(1 == mainType) //同盟
			type = 2;
		else if(isFriend) //好友
			type = 1;
		else //陌生人
			type = 3;
		args.SetInt(5, type);
		// Args is changed in place and gains this player's name as a ninth element before being
		// sent on as message 224.
		args.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 224, args);
		return 1;
	}
}
