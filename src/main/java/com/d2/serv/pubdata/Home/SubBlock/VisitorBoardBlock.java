/*
 * Keeps a visitor board for each player: a table named from the player name plus a suffix, holding
 * up to 99 rows with the newest at row 0. InitServer binds the domain and field, and
 * AddDependBlock fetches the home server and building modules that the add paths read through.
 * DomainMessage routes code 222 to the egg-event logger, 223 to the deleter and 224 to the row
 * writer. Each Trace method builds one eight-value row (visitor, world time, result, extra text,
 * egg room level, category, operation type, clothing) and sends it to the board owner as command
 * 268. Deletions report back to the owner with custom message 227.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomeServer;

/**
 *访客板板块对象类( 世界板块: Block)
 */

public class VisitorBoardBlock extends BlockBase
{
	/**
	 * Building whose level AddVisitMsg checks; a host with level zero or less gets no rows stored.
	 */
	private static final int m_VisitBoardRoomID = 1002;  //访客板建筑ID
	/**
	 * Row limit, passed to CreateRecord and checked by AddVisitMsg before each insert.
	 */
	private static final int m_MsgMaxCount = 99;    	 //默认消息最大存储数量
	/**
	 * Static, so shared by every instance; set by AddDependBlock, which must run before any 222 or
	 * 224 message, since AddMsg and AddVisitMsg call through it without a null check.
	 */
	private static HomeServer m_HomeServer;		//家园服务器
	private static BuildingBlock m_BuildingBlock = null;

	public VisitorBoardBlock()//构造函数接口
	{
	}
	public void InitServer(IDomain domain)//数据库初始化接口
	{
		m_Domain = domain;
		//获取字段列表索引值，此处必须与字段列表中名称相同
		String field = "VisitorBoard";
		// -1 means the field does not exist yet.
		m_FieldIndex = m_Domain.FindField(field);

		//没找到就创建表
		if(-1 == m_FieldIndex)
		{
			// If creation fails, m_FieldIndex stays -1.
			if(m_Domain.CreateField(field))//创建表
			{
				m_FieldIndex = m_Domain.FindField(field);
			}
		}

		//存储数据用固定字段名：一般采用如下定义
		m_TableSuffix = "_VisitorBoard";  //数据字段的后缀，它与表名一起组成唯一标识
		m_PrimaryKeyIndex = 0;	  //表主键的索引值
	}
	public void AddDependBlock()
	{
		m_HomeServer = (HomeServer)BlocksMapping.m_HomeModules.get(1);
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(2);

		// Both fetches are assigned before either check, so a null HomeServer returns early with
		// the building block already assigned.
		if(null == m_HomeServer)
		{
			m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}

		if(null == m_BuildingBlock)
		{
			m_Domain.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
	}

	/**
		各server 间数据交互接口
	*/
	public void DomainMessage(IDomain domain, int encodeid, String _ident,VarList msg)
	{
		// Unknown codes are ignored.
		switch(encodeid)
		{
			case 222: //添加一条消息
				AddMsg(msg);
				break;
			case 223: //删除一条或多条消息
				DelMsg(msg);
				break;
			case 224: //添加访客消息，最后一个参数为主人名
				{
					// Nine values are the eight row values plus the host name; Pop drops the
					// ninth, leaving the eight that AddVisitMsg requires. Any other size is
					// dropped silently.
					if(msg.Size() != 9)
						break;
					String hostName = msg.StringValue(8);
					msg.Pop();
					AddVisitMsg(hostName,msg);
				}
				break;
			default:
				break;
		}
	}

	private int CreateRecord(String player)
	{
		// For example, player "abc" gives the record name "abc_VisitorBoard".
		String record = player + m_TableSuffix;
		int recIndex = m_Domain.FindRecIndex(m_FieldIndex,record);

		if(-1 == recIndex)
		{
			// One type code per stored column; columns 1 and 4 get the strings of the ten-value
			// row AddVisitMsg stores, the others ints.
			int[] clos = new int[10];
			clos[0] 	= 1;
			clos[1] 	= 3;
			clos[2] 	= 1;
			clos[3] 	= 1;
			clos[4] 	= 3;
			clos[5] 	= 1;
			clos[6] 	= 1;
			clos[7] 	= 1;
			clos[8] 	= 1;
			clos[9] 	= 1;
			if(m_Domain.CreateRecord(m_FieldIndex,record,m_MsgMaxCount,true,true,clos))
			{
				// CreateRecord reports only success, so the index is looked up again; on failure
				// -1 is returned.
				recIndex = m_Domain.FindRecIndex(m_FieldIndex,record);
			}
		}

		return recIndex;
	}

	/**
	* 添加一条消息
	* 参数：msg[0] = 消息类型（7：偷蛋 8：扔坏蛋）
	* 		msg[1] = 主人名
	* 		msg[2] = 操作者名
	* 		msg[3] = 房间ID
	* 		msg[4] = 是否成功
	*/
	private void AddMsg(VarList msg)
	{
		// Only types 7 and 8 do anything.
		int describeId = msg.IntValue(0); //type
		switch(describeId)
		{
			case 7: //偷蛋
				{
					String targetName    = msg.StringValue(1);
					String selfName = msg.StringValue(2);
					int roomId 			= msg.IntValue(3);
					int result 			= msg.IntValue(4);

					// Clothing is the acting player's; the egg room level is column 1 of the
					// target's building record for that room.
					int clothing = m_HomeServer.GetRoleClothing(selfName);
					int eggRoomLev = m_BuildingBlock.QuerySelfRecordInt(targetName,roomId,1);
					TraceRobEgg(targetName,selfName,eggRoomLev,result,clothing);
				}
				break;
			case 8: //扔坏蛋
				{
					String targetName    = msg.StringValue(1);
					String selfName = msg.StringValue(2);
					int roomId 			= msg.IntValue(3);
					int result 			= msg.IntValue(4);

					int clothing = m_HomeServer.GetRoleClothing(selfName);
					int eggRoomLev = m_BuildingBlock.QuerySelfRecordInt(targetName,roomId,1);
					TraceThrowBadEgg(targetName,selfName,eggRoomLev,result,clothing);
				}
				break;
			default:
				break;
		}
	}

	/**
	* 删除一条或多条消息
	* 参数：msg[0] = 玩家名
	* 		msg[1] = 操作范围
	*			   1 -- 删除指定的一条
	*  			   2 -- 删除一类
	*  			   3 -- 删除全部
	*		msg[2] = 主键（操作范围1时表示消息主键） 或 消息类型（操作范围2时表示消息类型）
	*/
	private boolean DelMsg(VarList msg)
	{
		String hostName = msg.StringValue(0);
		int deleteOpe = msg.IntValue(1);	//操作范围
		// The reply starts with the range code so the receiver knows which case ran.
		VarList delMsg = new VarList();
		delMsg.AddInt(deleteOpe);

		int recIndex = GetTableIndex(hostName);
		// No table: returns false and sends no reply.
		if(-1 == recIndex) return false;

		switch(deleteOpe)
		{
			case 1: //删除一条
			{
				int msgPK = msg.IntValue(2);
				// Column 0 holds the key AddVisitMsg prepended.
				int rowIndex = m_Domain.FindRecordInt(m_FieldIndex,recIndex,0,msgPK);
				if(rowIndex < 0 || rowIndex >= m_Domain.GetRecordRows(m_FieldIndex,recIndex)) return false;
				// The prepended key shifts the incoming values right by one, so column 6 is the
				// sixth incoming value, the category in the Trace layout.
				int msgType = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,rowIndex,6);
				m_Domain.RemoveRecordRows(m_FieldIndex,recIndex,rowIndex);
				delMsg.AddInt(1);
				delMsg.AddInt(msgPK);
				delMsg.AddInt(msgType);

			}
			break;

			case 2: //删除一类
			{
				int delMsgType = msg.IntValue(2);
				// Only types 1 to 3 are accepted; otherwise the reply is [2, 0] and nothing is
				// removed.
				if(delMsgType < 1 || delMsgType > 3)
				{
					delMsg.AddInt(0);
					m_Domain.CustomByPlayerName(hostName,227,delMsg);
					return false;
				}

				int rows = m_Domain.GetRecordRows(m_FieldIndex,recIndex);
				int rows2 = rows;

				// Removing row i shifts later rows up, so i-- rechecks the same index and rows--
				// shrinks the bound. Example: types [1,1,2], delete 1: row 0 removed twice, then
				// type 2 is checked and the loop ends with rows 1.
				for(int i = 0; i < rows; i++)
				{
					int msgType = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,i,6);

					if(delMsgType == msgType)
					{
						m_Domain.RemoveRecordRows(m_FieldIndex,recIndex,i);
						rows--;
						i--;
					}

				}

				// 1 if any row was removed, else 0; the reply is [2, flag, type].
				delMsg.AddInt((rows2 == rows) ? 0 : 1);
				delMsg.AddInt(delMsgType);
			}
			break;
			case 3: //全部删除
			{
				m_Domain.ClearRecord(m_FieldIndex,recIndex);
				delMsg.AddInt(1);
			}
			break;
			default:
			// Unknown range: returns true with no reply and no change.
			return true;
		}

		m_Domain.CustomByPlayerName(hostName,227,delMsg);
		return true;
	}

	 /**
	 *  建筑操作
	 */
	public void TraceSlaveBuild(String hostName,String selfName,int buildId,int clothing)
	{
		// Layout shared by every Trace method; here the extra text is the building ID as a string
		// and the operation type is 2.
		VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString(String.valueOf(buildId));	// 附加内容：建筑ID
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(2);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	 /**
	  * Same layout with empty extra text, category 0 and operation type 3.
	  */
	 public void TraceSweepWeed(String hostName,String selfName,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString("");	// 附加内容
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(3);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	 /**
	  * Same layout, operation type 4.
	  */
	 public void TraceGainGrain(String hostName,String selfName,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString("");	// 附加内容
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(4);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }
	 /**
	  * Same layout, operation type 5.
	  */
	 public void TracePickBoxItem(String hostName,String selfName,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString("");	// 附加内容
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(5);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	/**--------------------------------------------------------------------
		蛋房：
	 --------------------------------------------------------------------*/

	 public void TraceProtectEgg(String hostName,String selfName,int eggRoomLev,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString("");	// 附加内容
		rowData.AddInt(eggRoomLev);	// 蛋房等级
		rowData.AddInt(1);	// 消息类别
		rowData.AddInt(6);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }
	 /**
	  * Called by AddMsg for type 7; result comes from the caller.
	  */
	 public void TraceRobEgg(String hostName,String selfName,int eggRoomLev,int result,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(result);	// 结果
		rowData.AddString("");	// 附加内容
		rowData.AddInt(eggRoomLev);	// 蛋房等级
		rowData.AddInt(1);	// 消息类别
		rowData.AddInt(7);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	  /**
	   * Called by AddMsg for type 8; operation type 8.
	   */
	  public void TraceThrowBadEgg(String hostName,String selfName,int eggRoomLev,int result,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(result);	// 结果
		rowData.AddString("");	// 附加内容
		rowData.AddInt(eggRoomLev);	// 蛋房等级
		rowData.AddInt(1);	// 消息类别
		rowData.AddInt(8);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	/**--------------------------------------------------------------------
		任务：
	 --------------------------------------------------------------------*/
	public void TraceAcceptTask(String hostName,String selfName,String taskName,int clothing)
	 {
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString(taskName);	// 附加内容：任务名
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(9);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }
	 public void TraceGiveupTask(String hostName,String selfName,String taskName,int clothing)
	{
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString(taskName);	// 附加内容：任务名
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(10);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }
	 public void TraceFinishTask(String hostName,String selfName,String taskName,int clothing)
	{
	  	VarList rowData = new VarList();
		rowData.AddString(selfName);	//Role的名字
		rowData.AddInt(m_Domain.GetGameWorldNow());	//当前世界的时间
		rowData.AddInt(-1);	// 结果（-1 表示无）
		rowData.AddString(taskName);	// 附加内容：任务名
		rowData.AddInt(-1);	// 蛋房等级（-1 表示无）
		rowData.AddInt(0);	// 消息类别
		rowData.AddInt(11);	// 操作类型
		rowData.AddInt(clothing);	// 外观显示
		m_Domain.CommandByPlayerName(hostName,268,rowData);
	 }

	/**
	* 添加一条消息到指定用户的访客板
	* 参数：hostName -- 访客板主人名字
	* 		rowData -- 消息内容，第一个值为访客名字
	*/
	private final boolean AddVisitMsg(String hostName,VarList rowData)
	{
		//参数：8
		 if(rowData.Size() != 8) return false;
		// An empty host name is rejected.
		if("".equals(hostName)) return false;

		//判断该用户是否开通了访客板权限
		int boardLevel = m_BuildingBlock.GetBuildLevel(hostName,m_VisitBoardRoomID);
		if(boardLevel <= 0) return false;

		//如果表不存在，则创建表
		int recIndex = GetTableIndex(hostName);
		// The table is created on the first message for this host.
		if(-1 == recIndex)
		{
			recIndex = CreateRecord(hostName);
			if(-1 == recIndex) return false;
		}

		//如果消息数到达最大值，删除最后一条
		int rows = m_Domain.GetRecordRows(m_FieldIndex,recIndex);

		// New rows go in at row 0, so row rows-1 is the oldest; removing it keeps the count at the
		// limit after the insert. Example: 99 rows, index 98 removed, insert brings it back to 99.
		if(rows >= m_MsgMaxCount)
		{
			m_Domain.RemoveRecordRows(m_FieldIndex,recIndex,rows - 1);
		}

		//备注：此处的时间为世界时间 WorldTime，而非OS时间
		String visitor = rowData.StringValue(0);	//访客名

		// A visitor with no home role data gets nothing stored.
		Integer visitorIdx =HomeServer.m_HomeRoleData.get(visitor);//访客索引值
		if(null == visitorIdx) return false;
		// Column 1 of the visitor's role record.
		int visitorLev = m_HomeServer.QueryRecordInt(visitorIdx,1);	//访客等级
		rowData.AddInt(visitorLev);// 追加到消息末尾
		int vbidentify = GenerateVBIdentify(hostName);//消息识别码，插入到首位作为主键
		// The prepended key makes ten values, matching the ten columns CreateRecord declares.
		rowData.AddInt(0,vbidentify);
		// Inserted at row 0 so the newest row stays first.
		return m_Domain.AddRecordRows(m_FieldIndex,recIndex,0,rowData);
	}

	/**
	* 生成消息识别码
	*/
	private final int GenerateVBIdentify(String player)
	{
		// Expects the table to exist; AddVisitMsg creates it before calling.
		int recIndex = GetTableIndex(player);
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex,recIndex);
		if(rowCount <= 0) return 1;

		// Row 0 is the newest row, so its key plus one is used. Example: newest key 41 gives 42;
		// an empty table gives 1.
		int lastPK = m_Domain.QueryRecordInt(m_FieldIndex,recIndex,0,0);
		lastPK++;
		return lastPK;
	}

	//加载资源文件
	private boolean LoadResource()
	{
		String workPath =m_Domain.GetWorkPath();

		String intVisitorBoardPath = workPath + "/Resource/home/VisitorBoard.ini";
		Ini visitBoardIni = new Ini(intVisitorBoardPath);

		if(!visitBoardIni.LoadIniFile())
		{
			m_Domain.Trace("VisitorBoardBlock.ini not find!");
		    return false;
		}

		//获取章节个数
		int sectionCount = visitBoardIni.GetSectionCount();
		// -1 means no sections were found.
		if( sectionCount == -1 )
		{
			//没有找到这个section
			m_Domain.Trace("don't find section!");
			return false;
		}

		//读取文件
		for(int i = 0;i < sectionCount;i++)
		{
			// Section names are parsed as integers; a non-numeric name makes Integer.valueOf throw
			// NumberFormatException.
			int VisitorLev = Integer.valueOf(visitBoardIni.GetSectionName(i)).intValue();
			String DescConfig  = visitBoardIni.GetKeyValue(i, "DescConfig", "");
		}
		 return true;
	}
}
