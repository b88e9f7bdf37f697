/*
 * Runs a home task board on the domain's record tables: players publish tasks, other players take,
 * abandon or finish them, and each change is pushed back to clients as paged lists. A shared table
 * (TaskBoardCanRece) holds one row per listed task, keyed by the string "PK|publisher". Each
 * publisher also gets a table of their own, made on first publish, holding the same task keyed by
 * the integer PK, so most state changes update a row in both tables. DomainMessage is the single
 * entry point: it first expires stale rows, then dispatches by message code. InitServer must run
 * first, and AddDependBlock must resolve the sibling blocks that supply building levels, clothing
 * and the visitor board.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.HomeModule.HomeDefine.TaskBoardCfg;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Home.HomeServer;

public class TaskBoardBlock extends BlockBase{
	/**
	 * Building config ID passed to GetBuildLevel to read the player's task board level; a level of
	 * 0 or less is treated as not built.
	 */
	private static final int m_TaskBoardID = 1003;
	/**
	 * These sibling references are static, so every instance shares them, and they are set only by
	 * AddDependBlock; until then they stay null.
	 */
	private static HomeServer m_HomeServer = null;
	private static BuildingBlock m_BuildingBlock = null;
	private static VisitorBoardBlock m_VisitorBoardBlock = null;
	private static IncubateBlock m_IncubateBlock = null;
	
	/**
	 * Finds or creates the TaskBoard field, then finds or creates the shared task record inside
	 * it. An index is left at -1 only if creation fails. Per-player tables are not made here;
	 * CreateDistriRecord makes them on first publish.
	 */
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		//任务板域
		String field = "TaskBoard";
		m_FieldIndex = m_Domain.FindField(field);
		if (-1 == m_FieldIndex)
		{
			if (m_Domain.CreateField(field))
			{
				m_FieldIndex = m_Domain.FindField(field);
			}
		}

		//玩家的可领取任务表,存储所有的任务的发布信息
		String record = "TaskBoardCanRece";
		m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, record);
		if (-1 == m_TableIndex)
		{
			// The 3 entries sit where the code reads strings (columns 0 and 2, key and task name)
			// and the 1 entries where it reads ints. The columns are key, taskId, name, publish
			// moment, publish duration, take moment, take duration, required count and state.
			int[] clos = new int[]{3, 1, 3, 1, 1, 1, 1, 1, 1};
			if (m_Domain.CreateRecord(m_FieldIndex, record, 200, true, true, clos))
			{
				m_TableIndex = m_Domain.FindRecIndex(m_FieldIndex, record);
			}
		}
		//玩家自己发布的任务存储表
		m_PrimaryKeyIndex = 0;
		// A publisher's table is named after the player plus this suffix; key index 0 matches
		// column 0, the integer task PK that FindRecordInt searches.
		m_TableSuffix = "_DistributeRecord";
	}
	
	@Override
	public void AddDependBlock ()
	{
		// All four siblings are fetched by fixed module slot before any check. The checks only
		// trace the first null one found and return; they do not clear the others.
		m_BuildingBlock = (BuildingBlock)BlocksMapping.m_HomeModules.get(2);
		m_VisitorBoardBlock = (VisitorBoardBlock)BlocksMapping.m_HomeModules.get(8);
		m_IncubateBlock = (IncubateBlock)BlocksMapping.m_HomeModules.get(3);
		m_HomeServer = (HomeServer)BlocksMapping.m_HomeModules.get(1);
		
		if (null == m_BuildingBlock)
		{
			m_Domain.Trace("add depend block failed:BuildingBlock is null!");
			return;
		}
		
		if (null == m_VisitorBoardBlock)
		{
			m_Domain.Trace("add depend block failed:m_VisitorBoardBlock is null!");
			return;
		}
		
		if (null == m_HomeServer)
		{
			m_Domain.Trace("add depend block failed:HomeServer is null!");
			return;
		}
		if (null == m_IncubateBlock)
		{
			m_Domain.Trace("add depend block failed:ncubateBlock is null!");
			return;
		}
	}
	
	@Override
	public void DomainMessage(IDomain domain, int info, String fromname, VarList msg)
	{
		// Housekeeping runs on every message before dispatch, so the lists sent below leave out
		// expired rows. It reads msg[0] as the requesting player for every code.
		RefreshOverdueCanRece();
		String requirePlayer = msg.StringValue(0);
		DelSelfOverDistTask(requirePlayer);
		// Codes: 211 task state change, 212 open-task page, 213 own-task page, 214 delete own
		// task, 215 board level echo. Any other code only runs the housekeeping.
		switch (info)
		{
		case 211:
			UpdateGlobalReceTask(msg);
			break;
		case 212:
			SendCanReceRecord(msg);
			break;
		case 213:
			SendSelfDistriRecord(msg);
			break;
		case 214:
			DeleteSelfDistTask(msg);
			break;
		case 215:
			GetLevelAndBack(msg);
			break;	
		default:
			break;
		}
	}
	
	private void GetLevelAndBack(VarList msg)
	{
		// Input is [player, commandID, ...payload]. Both header values are popped, so only the
		// payload is sent back, with the board level appended, under the caller's own command ID.
		if (msg.Size() < 2)
			return;
		String requirePlayer = msg.StringValue(0);
		int commandID = msg.IntValue(1);
		msg.PopFirst();
		msg.PopFirst();
		int boardLevel = m_BuildingBlock.GetBuildLevel(requirePlayer, m_TaskBoardID);
		// If the board is not built, the player gets a message box and no command is sent.
		if(boardLevel <= 0)
		{
			m_Domain.ShowMsgBoxByPlayerName(requirePlayer, MsgBoxDefine.MSGBOX_NORMAL, 1,
					"Title_Home_TB_002", null, null);
			return;
		}
		msg.AddInt(boardLevel);
		m_Domain.CommandByPlayerName(requirePlayer, commandID, msg);
		
	}

	/**
	 * 向客户端发送所有可领取的任务列表
	 * @param msg
	 * [player, pageIndex]
	 */
	private void SendCanReceRecord(VarList msg)
	{
		// Expects exactly [player, pageIndex]; any other size sends nothing.
		if (msg.Size() != 2)
			return;
		String requirePlayer = msg.StringValue(0);
		int pageIndex = msg.IntValue(1);
		
		VarList taskList = new VarList();
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		// An empty table still gets a reply: the three-int header [pageSize, total, pageIndex] as
		// zeros, so the client can clear its list.
		if (0 == rowCount)
		{
			taskList.AddInt(0);
			taskList.AddInt(0);
			taskList.AddInt(0);
			m_Domain.CustomByPlayerName(requirePlayer, 223, taskList);
			return;
		}
		// Only rows in state 1 (open) are listed, and tasks the requester published are skipped. A
		// key that does not split into two parts gives a null publisher, so equals is false and
		// that row is shown.
		for (int i = 0; i < rowCount; ++i)
		{
			int state = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 8);
			if (1 == state)
			{
				String taskKey = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, i, 0);
				String distPlayer = GetDistPlayer(taskKey);
				if (requirePlayer.equals(distPlayer))  //跳过自己发布的任务
					continue;
				
				int taskId = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 1);
				String taskName = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, i, 2);
				int distMoment = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 3);
				int distDuration = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 4);
				int receDuration = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 6);
				int requireCount = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 7);
				// Each row adds eight values in this order; colsCount below must equal this count,
				// or the paging arithmetic will cut rows apart.
				taskList.AddString(taskKey);
				taskList.AddInt(taskId);
				taskList.AddString(taskName);
				taskList.AddInt(distMoment);
				taskList.AddInt(distDuration);
				taskList.AddInt(receDuration);
				taskList.AddInt(requireCount);
				taskList.AddInt(state);
			}
		}
		int colsCount = 8;
		//判断非空
		int selfSeeCount = taskList.Size() / colsCount;
		if (0 == selfSeeCount)
		{
			taskList.AddInt(0);
			taskList.AddInt(0);
			taskList.AddInt(0);
			m_Domain.CustomByPlayerName(requirePlayer, 223, taskList);
			return;
		}
		// Ceiling division gives the page count. An out-of-range page index sends no reply at all,
		// not even the empty header.
		int pageCount = (int)Math.ceil(((double)selfSeeCount /(double)TaskBoardCfg.TASK_LIST_PAGE_COUNT));
		if (pageIndex < 0 || pageIndex >= pageCount)
			return;

		//分页处理
		int startIndex = pageIndex * TaskBoardCfg.TASK_LIST_PAGE_COUNT;
		//一页要显示的信息数（返回给前端）
		int endIndex = (pageIndex + 1) * TaskBoardCfg.TASK_LIST_PAGE_COUNT - 1;
		// Worked example with a page size of 5 and 12 visible rows: there are 3 pages. Page 2
		// gives startIndex 10 and endIndex 14, clamped to 11, so the page holds 2 rows.
		endIndex = (endIndex >= selfSeeCount) ? (selfSeeCount - 1) : endIndex; 

		// Trims the flat list to one page. In the example, 80 leading values are popped. The tail
		// loop then pops (12 - 11 - 1) * 8 = 0 values; it uses its bounds only as a count, so it
		// still works after the head removal has shifted the list.
		int end = startIndex * colsCount;	
		//将起始页之前的数据清除
		for (int i = 0; i < end; ++i)
		{
			taskList.PopFirst();
		}
		//将最后页之后的数据清除
		end = selfSeeCount * colsCount;
		for (int i = (endIndex + 1) * colsCount; i < end; ++i)
		{
			taskList.Pop();
		}
		int pageSize = endIndex - startIndex + 1;
		// The header goes at positions 0 to 2, matching the three zeros of the empty replies, so
		// the client always finds pageSize, total and pageIndex first.
		taskList.AddInt(0, pageSize);
		taskList.AddInt(1, selfSeeCount);
		taskList.AddInt(2, pageIndex);
		
		m_Domain.CustomByPlayerName(requirePlayer, 223, taskList);
	}
	
	/**
	 * 向客户端发送所有自己发布的任务列表
	 * @param msg
	 * [player, pageIndex]
	 */
	private void SendSelfDistriRecord(VarList msg)
	{
		// Same request shape and paging as the open list, but it reads the publisher's own table
		// directly and replies with command 224.
		if (msg.Size() != 2)
			return;
		String distPlayer = msg.StringValue(0);
		// A publisher with no table yet gets the same empty header as a publisher with an empty
		// table.
		int tabIndex = GetTableIndex(distPlayer);
		if (-1 == tabIndex)
		{
			VarList taskList = new VarList();
			taskList.AddInt(0);
			taskList.AddInt(0);
			taskList.AddInt(0);
			m_Domain.CustomByPlayerName(distPlayer, 224, taskList);
			return;
		}
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex, tabIndex);
		if (0 == rowCount)
		{
			VarList taskList = new VarList();
			taskList.AddInt(0);
			taskList.AddInt(0);
			taskList.AddInt(0);
			m_Domain.CustomByPlayerName(distPlayer, 224, taskList);
			return;
		}
		
		// No rows are filtered here, so the page bounds index the table rows directly, with no
		// flat-list trimming.
		int pageCount = (int)Math.ceil((double)rowCount/(double)(TaskBoardCfg.TASK_LIST_PAGE_COUNT));
		int pageIndex = msg.IntValue(1);
		if (pageIndex < 0 || pageIndex >= pageCount)
			return;

		//分页处理
		int startIndex = pageIndex * TaskBoardCfg.TASK_LIST_PAGE_COUNT;
		int endIndex = (pageIndex + 1) * TaskBoardCfg.TASK_LIST_PAGE_COUNT - 1;
		//最后一页显示的条目数
		endIndex = (endIndex >= rowCount) ? (rowCount - 1) : endIndex; 
		int pageSize = endIndex - startIndex + 1;
		VarList taskList = new VarList();
		taskList.AddInt(pageSize);
		taskList.AddInt(rowCount);
		taskList.AddInt(pageIndex);
		
		// Each row sends ten values. The take moment (column 5) is sent last, after the receiver,
		// not in column order.
		for (int i = startIndex; i <= endIndex; ++i)
		{
			int PK = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 0);
			int id = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 1);
			String taskName = m_Domain.QueryRecordString(m_FieldIndex, tabIndex, i, 2);
			int distMoment = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 3);
			int distDuration = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 4);
			int receDuration = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 6);
			int requireCount = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 7);
			int state = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 8);
			String receiver = m_Domain.QueryRecordString(m_FieldIndex, tabIndex, i, 9);
			int receMoment = m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, i, 5);
			
			taskList.AddInt(PK);
			taskList.AddInt(id);
			taskList.AddString(taskName);
			taskList.AddInt(distMoment);
			taskList.AddInt(distDuration);
			taskList.AddInt(receDuration);
			taskList.AddInt(requireCount);
			taskList.AddInt(state);
			taskList.AddString(receiver);
			taskList.AddInt(receMoment);
		}
		m_Domain.CustomByPlayerName(distPlayer, 224, taskList);
	}

	/************************************************************************************
	 * --------------------------------更新全局任务列表流程---------------------------------
	 ************************************************************************************ 
	 * @param msg
	 * [顾客，操作类型，任务key]
	 */
	private void UpdateGlobalReceTask(VarList msg)
	{
		// Message layout is [player, handle, ...]. Handles 1, 2, 3 and 5 are dispatched and any
		// other is ignored. Each handler reads its own fields by position from index 2.
		String requirePlayer = msg.StringValue(0);
		int handle = msg.IntValue(1);
		switch (handle)
		{
		case 1:
			TaskReceive(msg, requirePlayer);  
			break;
		case 2:
			TaskGiveup(msg, requirePlayer);
			break;
		case 3:
			TaskDistribute(msg, requirePlayer);
			break;
		case 5:
			TaskFinish(msg, requirePlayer);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 任务完成: 会删除表中的记录
	 * @param msg
	 */
	private void TaskFinish(VarList msg, String requirePlayer)
	{
		// Finishing needs the publisher row in state 7 (taken) and the shared row in state 3
		// (taken). The publisher row moves to 8 and stays in its table; the shared row is removed.
		String taskKey = msg.StringValue(2);
		//查询发起者发出的任务状态
		if (7 != QueryDistriRecState(taskKey))
			return;
		//查询接受者接收的任务状态
		if (3 != QueryReceiveRecState(taskKey))
			return;
		//发起者状态：结束
		if (!SetDistriRecordState(taskKey, 8))
			return;
		//删除接受者的接受任务记录：
		if (!DeleteReceiveRecord(taskKey))
			return;
		// Command 263 sends the finisher the task key and their own board level.
		VarList var = new VarList();
		var.AddString(taskKey);
		var.AddInt(m_BuildingBlock.GetBuildLevel(requirePlayer, m_TaskBoardID));
		m_Domain.CommandByPlayerName(requirePlayer, 263, var);
		
		// The publisher's own list and the finisher's open list are both resent from page 0.
		String distPlayer = GetDistPlayer(taskKey);
		VarList args = new VarList();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendSelfDistriRecord(args);
		
		args.Clear();
		args.AddString(requirePlayer);
		args.AddInt(0);
		SendCanReceRecord(args);
		//留言板
		AddVisitorBoardMsg(distPlayer, requirePlayer, taskKey, 11);
	}
	
	/**
	 * 取消任务: 发起人取消自己发布且尚未被领取的任务
	 * @param msg
	 */
	private void TaskCancel(VarList msg)
	{
		// Cancelling needs the shared row still open (state 1) and the publisher row still
		// published (state 6). The shared row is removed before the publisher row's state is
		// checked.
		String taskKey = msg.StringValue(2);
		if (1 != QueryReceiveRecState(taskKey))
			return;
		
		if (!DeleteReceiveRecord(taskKey))
			return;
		
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return;
		}
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		if (6 != QueryDistriRecState(distriName,taskPK))
			return;
		
		if (!DeleteDistributeRecord(distriName, taskPK))
			return;
		
		VarList args = new VarList();
		args.AddString(distriName);
		args.AddInt(0);
		SendSelfDistriRecord(args);  //更新发布人任务列表
		
		args.Clear();
		args.AddString(distriName);
		args.AddInt(0);
		SendCanReceRecord(args);  //更新全局任务列表
		
		int tabIdx = GetTableIndex(distriName);
		if (-1 == tabIdx)
			return;
		
		int rowIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIdx)
			return;
		
		int taskID = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, rowIdx, 1);
		VarList var = new VarList();
		var.AddInt(taskID);
		m_Domain.CommandByPlayerName(distriName, 267, var);//刷新按钮的命令
	}
	
	/**
	 * 发布任务请求
	 * @param msg
	 * [顾客，操作类型，任务id, 任务名, 发布持续时长, 领取持续时长, 人数]
	 */
	private void TaskDistribute(VarList msg, String requirePlayer)
	{
		// Reads [player, handle, taskId, taskName, publish duration, take duration, required
		// count]. The expiry checks multiply both durations by 60 before comparing them with the
		// world clock.
		int taskId = msg.IntValue(2);
		String taskName = msg.StringValue(3);
		int distDuration = msg.IntValue(4);
		int receDuration = msg.IntValue(5);
		int requireCount = msg.IntValue(6);
		/*
		 * 记录发起人的信息 
		 */
		//初始化发起人的发布记录表
		String distriName = requirePlayer;
		// The publisher's table is made on first publish. If that fails, the index stays -1,
		// GenerateDistIdentify returns -1 and the request ends.
		int tabIdx = GetTableIndex(distriName);
		if (-1 == tabIdx) 
		{
			tabIdx = CreateDistriRecord(distriName);
		}	
		//获取一个任务标识id
		int identify = GenerateDistIdentify(distriName);
		if (-1 == identify)
			return;
		// The key is the PK and the publisher's name joined by '|'; for example, PK 4 for playerA
		// gives "4|playerA". A name containing '|' would later split into more than two parts and
		// be rejected by every key helper.
		String taskKey = new StringBuilder().append(identify).append('|')
			.append(distriName).toString();
		int now = m_Domain.GetGameWorldNow();
		//写入可领取任务表
		VarList taskMsg = new VarList();
		// Shared row: a take moment of -1 marks it as not yet taken, and state 1 marks it as open.
		taskMsg.AddString(taskKey);
		taskMsg.AddInt(taskId);
		taskMsg.AddString(taskName);
		taskMsg.AddInt(now);
		taskMsg.AddInt(distDuration);
		taskMsg.AddInt(-1);
		taskMsg.AddInt(receDuration);
		taskMsg.AddInt(requireCount);
		taskMsg.AddInt(1);
		// Both inserts go at row 0, so the newest task is always the first row of each table.
		// GenerateDistIdentify relies on this.
		if (!m_Domain.AddRecordRows(m_FieldIndex, m_TableIndex, 0, taskMsg))
		{
			return;
		}
		
		/*
		* 记录发布者的信息
		*/
		taskMsg.Clear();
		// The publisher row mirrors the shared row but is keyed by the integer PK. It starts in
		// state 6 with an empty receiver in column 9.
		taskMsg.AddInt(identify);
		taskMsg.AddInt(taskId);
		taskMsg.AddString(taskName);
		taskMsg.AddInt(now);
		taskMsg.AddInt(distDuration);
		taskMsg.AddInt(-1);
		taskMsg.AddInt(receDuration);
		taskMsg.AddInt(requireCount);
		taskMsg.AddInt(6);
		taskMsg.AddString("");
		if (!InsertDistriRecord(distriName, taskMsg))
		{
			return;
		}
		//显示发布成功
		m_Domain.ShowMsgBoxByPlayerName(distriName, MsgBoxDefine.MSGBOX_NORMAL,
				1, "Title_Home_TB_001", 
				null, null);
		//向前端发送所有自己发布的任务列表
		VarList args = new VarList();
		args.AddString(distriName);
		args.AddInt(0);
		SendSelfDistriRecord(args);
		//向前端发送所有可领取的任务列表
		args.Clear();
		args.AddString(distriName);
		args.AddInt(0);
		SendCanReceRecord(args);
	}
	
	/**
	 * 放弃任务请求: ----> CanAccept
	 * @param msg
	 * [顾客，操作类型，taskKey]
	 */
	private void TaskGiveup(VarList msg, String requirePlayer)
	{
		// Giving up moves the shared row from 3 to 1 and the publisher row from 7 to 6, restores
		// the remaining publish time and clears the receiver. The steps run in order and stop at
		// the first failure.
		String taskKey = msg.StringValue(2);
		//===请求的接受者状态
		if (3 != QueryReceiveRecState(taskKey))
			return;
		//更新自己的接收任务中的任务状态
		if (!SetReceiveRecordState(taskKey, 1))
			return;
		//===调用发起者的状态
		if (7 != QueryDistriRecState(taskKey))
			return;
		
		//更新发起者的可领取任务中的状态:
		if(!SetDistriRecordState(taskKey, 6))
		{
			m_Domain.Trace("ERROR:RefreshOverdueCanRece(), receive_overdue|state taskKey=" + taskKey);
			return;
		}
		
		//还原发布时持续时长
		if (!ResetTaskDuration(taskKey))
		{
			return;	
		}
		
		//置空发起者可待领取任务的领取者
		if (!SetDistRecordStrVal(taskKey, 9, ""))
			return;	
		
		// The giver and the publisher each get a fresh open-task page, since each player's list
		// hides that player's own tasks.
		String distPlayer = GetDistPlayer(taskKey);
		//更新前台自己发布任务列表
		VarList args = new VarList();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendSelfDistriRecord(args);
		//更新前台可领取任务列表
		args.Clear();
		args.AddString(requirePlayer);
		args.AddInt(0);
		SendCanReceRecord(args);
		
		args.Clear();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendCanReceRecord(args);
		
		//更新领取列表状态
		m_Domain.CommandByPlayerName(requirePlayer, 262, null);//刷新按钮的命令
		//添加留言板
		AddVisitorBoardMsg(distPlayer, requirePlayer, taskKey, 10);
	}
	
	
	/**
	 * 领取任务请求
	 * @param msg
	 * [顾客，操作类型，taskKey]
	 */
	private void TaskReceive(VarList msg, String requirePlayer)
	{
		// Taking needs shared state 1 and publisher state 6, which become 3 and 7. The same take
		// moment goes into column 5 of both rows for the take expiry and ResetTaskDuration to
		// read.
		String taskKey = msg.StringValue(2);
		String receiverName = requirePlayer;
		//请求的接受者状态
		if (1 != QueryReceiveRecState(taskKey))
			return;
		//更新自己的接收任务中的任务状态
		if (!SetReceiveRecordState(taskKey, 3))
			return;
		//调用发起者的状态
		if (6 != QueryDistriRecState(taskKey)) 
			return;
		if (!SetDistriRecordState(taskKey, 7))
			return;
		
		int receMoment = m_Domain.GetGameWorldNow();
		//记录领取时刻: RECEIVEALBE
		if (!SetCanReceRecordValue(taskKey, 5, receMoment))
			return;
		//记录领取时刻: DISTRIBUTE
		if (!SetDistRecordIntVal(taskKey, 5, receMoment))
			return;
		
		//通知前端领取时刻
		VarList taskMsg = new VarList();
		taskMsg.AddString(taskKey);
		taskMsg.AddInt(receMoment);
		// Command 259 sends the taker the key and the take moment.
		m_Domain.CommandByPlayerName(receiverName, 259, taskMsg);
		//显示领取提示
		m_Domain.ShowMsgBoxByPlayerName(receiverName, MsgBoxDefine.MSGBOX_NORMAL,
				1, "lg_HomeTask_Receive", 
				null, null);
		//置入领取者
		if (!SetDistRecordStrVal(taskKey, 9, receiverName))
			return;

		// The publisher's own list, the taker's open list and the publisher's open list are all
		// resent from page 0.
		String distPlayer = GetDistPlayer(taskKey);
		
		VarList args = new VarList();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendSelfDistriRecord(args);  //更新发布者的任务列表
		
		args.Clear();
		args.AddString(receiverName);
		args.AddInt(0);
		SendCanReceRecord(args);  //更新领取者的任务列表
		
		args.Clear();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendCanReceRecord(args);  //更新发布者的任务列表
		
		//添加留言板
		AddVisitorBoardMsg(distPlayer, receiverName, taskKey, 9);
		
		//添加到任务栏面板
		VarList taskArgs = new VarList();
		// Command 266 passes the task key to the taker.
		taskArgs.AddString(taskKey);
		m_Domain.CommandByPlayerName(receiverName, 266, taskArgs);
	}

	/**
	 * 删除自己发布的任务记录，并通知前端
	 * @param msg
	 * [player, taskPK, itemCfg, count]
	 */
	private void DeleteSelfDistTask(VarList msg)
	{
		// Expects exactly [player, taskPK, itemCfg, count]. The row is removed by PK whatever its
		// state, and itemCfg and count are sent back in command 303.
		if (msg.Size() != 4)
			return;
		String distPlayer = msg.StringValue(0);
		int taskPK = msg.IntValue(1);
		String itemCfg = msg.StringValue(2);
		// The food bag item needs a built depot; without one the player sees a message and nothing
		// is deleted.
		if(m_HomeServer.GetFoodBagID().equals(itemCfg)&&  //食物袋需要已建仓库
				!m_BuildingBlock.IsDepotBuilt(distPlayer))
		{
			m_Domain.ShowMsgBoxByPlayerName(distPlayer, MsgBoxDefine.MSGBOX_NORMAL,
					1, "Lang_Home_007",
					null, null);
			return ;
		}
		
		int tabIndex = GetTableIndex(distPlayer);
		if (-1 == tabIndex)
			return;
		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, 0, taskPK);
		if (-1 == rowIndex)
			return;
		m_Domain.RemoveRecordRows(m_FieldIndex, tabIndex, rowIndex);
		//向前端发送所有自己发布的任务列表
		VarList args = new VarList();
		args.AddString(distPlayer);
		args.AddInt(0);
		SendSelfDistriRecord(args);
		VarList var = new VarList();
		var.AddString(msg.StringValue(2));
		var.AddInt(msg.IntValue(3));
		
		m_Domain.CommandByPlayerName(distPlayer, 303, var);
	}

	/************************************************************************************
	 * --------------------------------更新全局任务列表结束---------------------------------
	 ************************************************************************************ 
	 */	
	
	/**
	 * 创建发布任务存储表
	 * @param name 发布者名字
	 * @return 发布者记录索引
	 */
	private int CreateDistriRecord(String name)
	{
		// A blank name returns -1 without touching the domain. Otherwise the index comes from a
		// fresh lookup after any creation, so it is -1 if creation failed.
		if(name.trim().length()==0)
			return -1;
		String tablename = name + m_TableSuffix;
		int recIndex = GetTableIndex(name);
		if (-1 == recIndex)
		{
			int[] clos = new int[]{1, 1, 3, 1, 1, 1, 1, 1, 1, 3};
			m_Domain.CreateRecord(m_FieldIndex, tablename, 99, true, true, clos);
		}
		return m_Domain.FindRecIndex(m_FieldIndex, tablename);
	}
	
	/**
	 * 设置 可领取目录表 指定值
	 * @param key
	 * @param col	1为任务ID，2为任务名称，3为发布刻，4为持续时长
	 * 5为领取刻，6为领取持续时长，7为需求人数，8为有效状态
	 * @param value
	 */
	private boolean SetCanReceRecordValue(String taskKey, int col, int value)
	{
		// Finds the shared row by its string key in column 0 and writes one int column. Returns
		// false if the key is absent.
		int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rowIndex)
			return false;
		return m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, col, value);
	}
	
	/**
	 * 任务ID递增，作为主键
	 * @return 
	 */
	private int GenerateDistIdentify(String player)
	{
		//查询表中主键的最大值
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return -1;
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex, tabIdx);
		if (rowCount <= 0)  //空表
			return 1; //标识ID从1开始
		// New rows are inserted at index 0, so row 0 holds the latest PK and the next PK is that
		// plus one. For example, a top row with PK 7 yields 8; an empty table starts at 1.
		int lastPK = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, 0, 0);				
	    lastPK++;
	    return lastPK;
	}
	
	
	/**
	 * 查询接受者的状态
	 * @param taskKey
	 * @return
	 */
	private final int QueryReceiveRecState(String taskKey)
	{
		// Returns -1 for a missing key, so checks against state 1 or 3 fail for a task whose
		// shared row is gone.
		int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rowIndex)
			return -1;
		return m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 8);
	}

	/**
	 * 设置接受者的状态
	 * @param taskKey
	 * @param state
	 * @return
	 */
	private final boolean SetReceiveRecordState(String taskKey, int state)
	{
		int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rowIndex)
			return false;
		return m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 8, state);
	}
	
	/**
	 * 查询发起者的状态
	 * @param player
	 * @param taskPK
	 * @return
	 */
	private final int QueryDistriRecState(String player, int taskPK)
	{
		// Returns column 8 of the publisher row, where the handlers use 6 for published, 7 for
		// taken and 8 for finished. Returns -1 when the table or the row is missing.
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return -1;
		int rowIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIdx)
			return -1;
		
		return m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, rowIdx, 8);
	}
	
	/**
	 * 查询发起者的状态
	 * @param taskKey
	 * @return
	 */
	private int QueryDistriRecState(String taskKey)
	{
		// Splits the key into PK and publisher. Integer.valueOf throws NumberFormatException if
		// the first part is not a number, and it is not caught here.
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return -1;
		}
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		return QueryDistriRecState(distriName, taskPK);
	}
	
	/**
	 * 添加发布任务，写入到存储表中
	 * @param player 发布者
	 * @param taskMsg 
	 * @return
	 */
	private boolean InsertDistriRecord(String player, VarList taskMsg)
	{
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return false;
		// Inserts at row 0 of the player's table, keeping the newest-first order that PK
		// generation reads.
		return m_Domain.AddRecordRows(m_FieldIndex, tabIdx, 0, taskMsg);
	}
	
	/**
	 * 修改发布任务状态
	 * @param player 
	 * @param taskPK
	 * @param state
	 * @return
	 */
	private boolean SetDistriRecordState(String player, int taskPK, int state)
	{
		// Finds the publisher row by integer PK in column 0 and writes its state column. Returns
		// false when the table or the row is missing.
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return false;
		int rowIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIdx)
			return false;
		return m_Domain.SetRecordInt(m_FieldIndex, tabIdx, rowIdx, 8, state);
	}
	
	/**
	 * 设置发起者的任务状态
	 * @param taskKey
	 * @param state
	 * @return
	 */
	private boolean SetDistriRecordState(String taskKey, int state)
	{
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return false;
		}
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		return SetDistriRecordState(distriName, taskPK, state);
	}

	/**
	 * 删除接受列表的taskKey 项
	 * @param taskKey
	 * @return
	 */
	private boolean DeleteReceiveRecord(String taskKey)
	{
		// Removes the shared row for the key and reports true once a row was found; the
		// publisher's row is left alone.
		int rownum = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rownum)
			return false;
		m_Domain.RemoveRecordRows(m_FieldIndex, m_TableIndex, rownum);
		return true;
	}
	
	/**
	 * 删除发布列表的记录项
	 * @param taskKey
	 * @return
	 */
	private boolean DeleteDistributeRecord(String taskKey)
	{
		// Key-based form: splits "PK|publisher" and deletes by name and PK.
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return false;
		}
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		return DeleteDistributeRecord(distriName, taskPK);
	}
	
	/**
	 * 删除发布列表的记录项
	 * @param player
	 * @param taskPK
	 * @return
	 */
	private boolean DeleteDistributeRecord(String player, int taskPK)
	{
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return false;
		int rowIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIdx)
			return false;
		m_Domain.RemoveRecordRows(m_FieldIndex, tabIdx, rowIdx);
		return true;
	}
	/**
	 * 设置 接受记录表 指定值
	 * @param key
	 * @param col	
	 * 0: taskKey,1: taskId,2: taskName,3: distributeMoment,4: distributeDuration
	 * 5:	receiveMoment,6:	receiveDuration,7: requireCount, 8: state
	 * @param value
	 * @return
	 */
	private boolean SetReceRecordValue(String taskKey, int col, int value)
	{
		int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rowIndex)
			return false;
		return m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, col, value);
	}
	
	/**
	 * 设置 任务发布者记录 指定值
	 * @param key
	 * @param col	
	 * 0: taskPK,1: taskId,2: taskName,3: distributeMoment,4: distributeDuration
	 * 5:	receiveMoment,6:	receiveDuration,7: requireCount, 8: state, 9: receiver
	 * @param value
	 * @return
	 */
	private boolean SetDistRecordIntVal(String taskKey, int col, int value)
	{
		// Same key split and PK lookup as the state setters, but writes any int column of the
		// publisher row, such as the take moment in column 5.
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return false;
		}
		
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		int tabIdx = GetTableIndex(distriName);
		if (-1 == tabIdx)
			return false;
		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIndex)
			return false;
		return m_Domain.SetRecordInt(m_FieldIndex, tabIdx, rowIndex, col, value);
	}
	
	/**
	 * 设置 任务发布者记录 指定字符串值
	 * @param taskKey
	 * @param col
	 * @param value
	 * @return
	 */
	private boolean SetDistRecordStrVal(String taskKey, int col, String value)
	{
		// String counterpart, used for the receiver name in column 9.
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return false;
		}
		
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		int tabIdx = GetTableIndex(distriName);
		if (-1 == tabIdx)
			return false;
		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex, tabIdx, 0, taskPK);
		if (-1 == rowIndex)
			return false;
		return m_Domain.SetRecordString(m_FieldIndex, tabIdx, rowIndex, col, value);
	}
	
	/**
	 * 刷新可领取任务列表：删除发布过期的任务，领取过期的任务还原成可领取状态
	 */
	private void RefreshOverdueCanRece()
	{
		// Walks the whole shared table on every message. Open rows past their publish window are
		// deleted, and taken rows past their take window are reopened.
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex, m_TableIndex);
		int now = m_Domain.GetGameWorldNow();
		for (int i = 0; i < rowCount; ++i)
		{
			String taskKey = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, i, 0);
			int oldDistMoment = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 3);
			int oldDistDuration = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 4);
			int state = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 8);
			if (1 == state)
			{	
				// A task published at moment 1000 for duration 10 expires once now reaches 1000 +
				// 10 * 60 = 1600.
				if (oldDistMoment + oldDistDuration * 60 <= now)
				{
					//删除可领取任务
					m_Domain.RemoveRecordRows(m_FieldIndex, m_TableIndex, i);
					// Removing row i shifts the later rows down one place, so i and rowCount step
					// back to look at the same index again.
					--i;
					--rowCount;
				}
			} else if(3 == state) 
			{
					int receMoment = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 5);
					int receDuration = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, i, 6);
					// Same rule for the take window: taken at 2000 with take duration 5, the row
					// reopens once now reaches 2300.
					if (receMoment + receDuration * 60 <= now)
					{
						// The shared row is reopened first. The publisher row goes back to 6 and
						// loses its receiver only if it is still 7, and ResetTaskDuration then
						// restarts both rows' publish clocks.
						if(!SetReceiveRecordState(taskKey, 1))
						{
							m_Domain.Trace("ERROR:RefreshOverdueCanRece(), receive_overdue|state taskKey=" + taskKey);
							continue;
						}
						if (7 == QueryDistriRecState(taskKey))
						{	
							//更新发布条目的状态：新设状态，新的持续时间, 领取者置空
							SetDistriRecordState(taskKey, 6);
							
							//置空可领取任务的领取者
							SetDistRecordStrVal(taskKey, 9, "");
							
							if (!ResetTaskDuration(taskKey))
							{
								m_Domain.Trace("ERROR:RefreshOverdueCanRece(), receive_overdue|duration taskKey=" + taskKey);
								continue;
							}
						}
					}
			}
		}
	}
	
	/**
	 *  删除自己发布的过期任务:
	 *  a. 发布期间过期: 从自己的发布列表中删除
	 *  b. 已被领取但可领取列表中已无此任务: 从自己的发布列表中删除
	 */
	private void DelSelfOverDistTask(String player)
	{
		// Only the requesting player's own table is swept; other players' rows are cleaned when
		// those players send a message.
		int tabIdx = GetTableIndex(player);
		if (-1 == tabIdx)
			return ;
		int now = m_Domain.GetGameWorldNow();
		int rowCount = m_Domain.GetRecordRows(m_FieldIndex, tabIdx);
		int taskPK = -1;
		for (int i = 0; i < rowCount; ++i)
		{
			taskPK = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, i, 0);
			//发布的起始时刻和持续时长可以计算结束时刻:未被及时领取而过期
			int oldDistMoment = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, i, 3);
			int oldDistDuration = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, i, 4);
			int state = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, i, 8);
			
			VarList var = new VarList();
			int taskID = m_Domain.QueryRecordInt(m_FieldIndex, tabIdx, i, 1);
			var.AddInt(taskID);
			// A published row past its window first sends command 267 with its task ID, then is
			// deleted. The loop steps back only if the delete succeeded.
			if (6 == state)
			{
				//发布期间过期
				if (oldDistMoment + oldDistDuration * 60 <= now)
				{
					m_Domain.CommandByPlayerName(player, 267, var);//刷新按钮的命令
				
					if (DeleteDistributeRecord(player, taskPK))
					{
						--rowCount;
						--i;
					}
				}
			} else if (7 == state)
			{
				// A taken row whose shared row no longer exists is dropped from the publisher's
				// table, after the same 267 command.
				String taskKey = new StringBuilder().append(taskPK).append('|')
				    .append(player).toString();
				int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
				if (-1 == rowIndex)
				{	
					//可领取列表中已无此任务
					m_Domain.CommandByPlayerName(player, 267, var);//刷新按钮的命令
					
					if (DeleteDistributeRecord(player, taskPK))
					{
						--rowCount;
						--i;
					}
				}
			} 
		}
	}
	
	
	/**
	 * 过期或者被放弃后，还原任务的发布持续时长
	 * @param taskKey
	 * @return
	 */
	private boolean ResetTaskDuration(String taskKey)
	{
		// Restarts the publish clock after a take ends, keeping only the publish time that was
		// left when the task was taken.
		int rowIndex = m_Domain.FindRecordString(m_FieldIndex, m_TableIndex, 0, taskKey);
		if (-1 == rowIndex)
		{
			return false;
		}
		int distMoment = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 3);
		int distDuration = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 4);
		int receMoment = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 5);
		int now = m_Domain.GetGameWorldNow();
		// Example: published at 1000 for 30 and taken at 1600 gives 30 - 600 / 60 = 20, and the
		// moment restarts at now. Integer division drops any part-unit.
		int newDistDuration = distDuration - (receMoment - distMoment) / 60;
		
		//获得发布者标识
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return false;
		}
		int taskPK = Integer.valueOf(array[0]);
		String distriName = array[1];
		
		int tabIndex = GetTableIndex(distriName);
		if (-1 == tabIndex)
			return false;
		int distRecIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, 0, taskPK);
		if (-1 == distRecIdx)
			return false;

		//置初始状态：新的持续时长，领取刻
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 3, now);
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 4, newDistDuration);
		m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, 5, -1);
		
		m_Domain.SetRecordInt(m_FieldIndex, tabIndex, distRecIdx, 3, now);
		m_Domain.SetRecordInt(m_FieldIndex, tabIndex, distRecIdx, 4, newDistDuration);
		m_Domain.SetRecordInt(m_FieldIndex, tabIndex, distRecIdx, 5, -1);
		return true;
	}
	
	/**
	 * 获得发布者的名字
	 * @param taskKey
	 * @return
	 */
	private final String GetDistPlayer(String taskKey)
	{
		// Returns the publisher part of "PK|publisher", or null for a key that does not split into
		// exactly two parts.
		String[] array = taskKey.split("\\|");
		if (2 != array.length)
		{
			return null;
		}
		return array[1];
	}

	
	/**
	 * 向别人的留言板中添加相关消息：
	 * @param distPlayer
	 * @param receiverName
	 * @param taskKey
	 * @param descConfigId
	 * @return
	 */
	private boolean AddVisitorBoardMsg(String distPlayer,String receiverName,String taskKey,int descConfigId)
	{
		// Reads the task name from the publisher's row and the receiver's clothing, then records
		// an accept (9), finish (11) or give-up (10) entry on the publisher's board. Other codes
		// record nothing, yet still return true.
		if(null==distPlayer||distPlayer.trim().length()==0)
			return false;

		if (null==receiverName||receiverName.trim().length()==0)
			return false;
        int tabIndex = GetTableIndex(distPlayer);
        if(-1 == tabIndex)
        	return false;
        String[] array = taskKey.split("\\|");
		if (2 != array.length)
			return false;
		int taskPK = Integer.valueOf(array[0]);
		int rowIndex = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, 0, taskPK);
		if (-1 == rowIndex)
			return false;
        String taskName = m_Domain.QueryRecordString(m_FieldIndex, tabIndex, rowIndex, 2);
        //请求的接受者的装扮信息
        int clothing = m_HomeServer.GetRoleClothing(receiverName);
		switch(descConfigId)
		{
			case 9:
			{
				//接取任务，向被谁领取添加消息
				m_VisitorBoardBlock.TraceAcceptTask(distPlayer, receiverName, taskName,clothing);
			}
				break;
			case 11:
			{
				//完成任务，向谁完成添加消息
				m_VisitorBoardBlock.TraceFinishTask(distPlayer, receiverName, taskName,clothing);
			}
				break;
			 case 10:
			{
				//放弃任务，向谁放弃添加消息
				m_VisitorBoardBlock.TraceGiveupTask(distPlayer, receiverName, taskName,clothing);
			}
				break;
			default:
			break;
		}

		return true;
	}

}
