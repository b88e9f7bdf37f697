/*
 * Runs the training-room service on top of a shared domain store. Each room is a domain record
 * under the "room" field whose rows are seats, one "PlayerInfo" record holds per-player state, and
 * the "prize" field holds one item record per player. DomainMessage sends each message type to a
 * handler. Most handlers first call RefreshPrize, which credits rewards for whole 300-second
 * cycles and clears seats whose end time has passed, and then change seats and broadcast the room
 * to channel 500 plus the room index. InitServer must run first, because every handler depends on
 * the field indexes, the loaded configuration and the static lookup tables it builds.
 */
package com.d2.serv.pubdata.Train;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps only indexes and lookup tables; all persistent state lives in the domain record columns.
 * Seat columns are 0 name, 1 sex, 2 level, 3 cloting, 4 end time, 5 last reward time, 6 shown exp,
 * 7 shown money, 8 last item, 9 item flag, 10 protection end and 11 lock time. PlayerInfo columns
 * are 0 name, 1 room name, 2 pending exp, 3 pending money, 4 protection end, 5 boost end and 6
 * boost value.
 */
public class TrainServer implements IDomainServer {

	/**
	 * Set in InitServer; every record read and write and every client message goes through it.
	 */
	IDomain m_Domain;
	/**
	 * Filled by LoadResource. Room indexes are assigned in load order: normal rooms first, then
	 * the rooms of each privileged group in turn.
	 */
	TrainCfg	m_TrainCfg = new TrainCfg();

	/**
	 * Stays -1 if the field cannot be created, and InitServer then returns before loading
	 * anything.
	 */
	int	m_FRoomIndex = -1;
	int m_FPrizeIndex = -1;
	
    /**
     * Record index of "PlayerInfo" inside the room field, assigned in InitRoom.
     */
    int m_PlayerRec = -1;
    
    /**
     * Key is the config room name, value is the config index; GetTrainRoom uses it to turn the
     * name stored in PlayerInfo column 1 back into a room index.
     */
    static Map<String,Integer> m_NRoomIndex = new HashMap<String,Integer>();	//房间名称对应房间索引
    /**
     * Appended in InitRoom in config order, so a room index also reads back its name when a
     * player's room is recorded.
     */
    static List<String> m_RoomName = new ArrayList<String>();					//房间索引和房间名称对应
    /**
     * Appended together with m_RoomName; GetRoomRecIndex bounds-checks against its size.
     */
    static List<Integer> m_IRoomIndex = new ArrayList<Integer>();				//房间索引对应房间记录索引
    /**
     * Value is the PlayerInfo row index. It is rebuilt from the record at start and extended as
     * rows are appended, so it must stay in step with the record's row order.
     */
    static Map<String,Integer> m_PlayerInfo = new HashMap<String,Integer>();		//玩家和玩家所在记录行索引对应表
    
    /**
     * One entry per privileged group, starting at 0; OnTrainMySearch uses it to refresh a whole
     * group at most once every 5 seconds.
     */
    static List<Integer> m_SpecRefTime = new ArrayList<Integer>();		//特权房间组上次刷新时间
    /**
     * Entry 0 holds one time per page of normal rooms, and entry g+1 holds one time per page of
     * privileged group g.
     */
    static List<ArrayList<Integer>> m_AllRefTime = new ArrayList<ArrayList<Integer>>();		//房间上次刷新时间,普通为0组
    
    /**
     * Overwritten on every message; OnTrainFightResult sends its mail request back to whichever
     * sender delivered the current message.
     */
    static String m_From;

	/**
	 * Order matters: the field indexes must exist before LoadResource and InitRoom run, and
	 * InitRoom reads the room list that LoadResource fills into m_TrainCfg.
	 */
	@Override
	public void InitServer( IDomain domain )
	{
		m_Domain = domain;

		// CreateField only reports success, so the index is looked up again after creating the
		// field.
		if( m_Domain.FindField( "room" ) == -1 )
			if( !m_Domain.CreateField( "room" ) ) return;
		m_FRoomIndex = m_Domain.FindField( "room" );
		
		if( m_Domain.FindField( "prize" ) == -1 )
			if( !m_Domain.CreateField( "prize" ) ) return;
		m_FPrizeIndex = m_Domain.FindField( "prize" );
		
		// If any ini file fails to load, the configuration stays partial, and InitRoom then
		// creates records only for the rooms already added.
		LoadResource();
		/*初始化房间*/
		InitRoom();
	}

	@Override
	public void DomainMessage( IDomain domain, int type, String from, VarList msg )
	{
		// Saved before dispatch so that a handler can reply to the same sender.
		m_From = from;
		
		// Only the listed type numbers are handled; any other value, including 13, is ignored
		// without a reply.
		switch( type )
		{
		   	case 0:
		   		OnTrainPlayerEntry(msg);
		   		break;
		
			case 1:
				OnTrainStart(msg);
				break;
				
			case 2:
				OnTrainPlayerOnLoad(msg);
				break;
				
			case 3:
				OnTrainEnd(msg);
				break;
				
			case 4:
				OnTrainViewPrize(msg);
				break;
				
			case 5:
				OnTrainGetPrizeReq(msg);
				break;
				
			case 6:
				OnTrainGetPrize(msg);
				break;
				
			case 7:
				OnTrainUseProt(msg);
				break;
				
			case 8:
				OnTrainRob(msg);
				break;
				
			case 9:
				OnTrainFightResult(msg);
				break;
				
			case 10:
				OnTrainHall(msg);
				break;
				
			case 11:
				OnTrainMySearch(msg);
				break;
				
			case 12:
				OnTrainTimeOut(msg);
				break;
				
			case 14:
				OnTrainCheckStart(msg);
				break;
				
			case 15:
				OnTrainCheckEnd(msg);
				break;
				
			case 16:
				OnTrainUseAddExp(msg);
				break;

			default:
				break;
		}
	}
	
	/*玩家登录,下发修炼信息*/
	void OnTrainPlayerOnLoad( VarList	msg ){
		
		// Replies to the player with four ints: room number plus one (or 0), protection end, boost
		// end and boost value. Each stays 0 unless it applies.
		String selfName = msg.StringValue(0);
		if( selfName.length() <= 0 ) return;
		
		VarList vars = new VarList();
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		vars.AddInt(0);
		
		//最新房间号
		int trainingRoom = GetTrainRoom(selfName);
		if( trainingRoom >= 0 ) {
			
			//刷新房间
			RefreshPrize(trainingRoom);
			
			//需要重新取一次，防止刷新过程中被踢
			trainingRoom = GetTrainRoom(selfName);
			
			if( trainingRoom >= 0 ) {
				int recIndex = GetRoomRecIndex(trainingRoom);
				if( recIndex != -1 ) {
					// PlayerInfo can still name a room after the seat has been taken away. In that
					// case column 1 is cleared, so later GetTrainRoom calls return -1 for this
					// player.
					int roleRow = m_Domain.FindRecordString(m_FRoomIndex, recIndex, 0, selfName);
					if( roleRow != -1 ) {			
						vars.SetInt(0, (trainingRoom + 1));		//修炼室编号,此处需要+1, 0表示未进修炼室,1-n表示修炼室编号
					}else{
						//登陆时，在修炼室里面已经被踢
						if( m_PlayerInfo.containsKey(selfName) ) {
							Integer index = m_PlayerInfo.get(selfName);
							if( index != null && index >= 0 ) {
								//设置玩家不在修炼
								m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, index, 1, "");
							}
						}
					}
				}
			}
		}

		Integer roleIndex = m_PlayerInfo.get(selfName);
		if( roleIndex != null && roleIndex >=0 ) {
			try{
				int nowTime = m_Domain.GetGameWorldNow();
				int time = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 4);
				// Times are sent only while they still lie in the future, so an expired protection
				// or boost is reported as 0.
				if( time > nowTime ) {						//免战结束时间
					vars.SetInt(1, time);
				}
				
				int expEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 5);
				if( expEndTime > nowTime ) {
					int addMul = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 6);
					vars.SetInt(2, expEndTime);			//经验翻倍结束时间
					vars.SetInt(3, addMul);				//经验翻倍比例
				}
			}catch(Exception e) {
				m_Domain.Trace(e.toString());
			}
		}
		
		m_Domain.CommandByPlayerName(selfName, 232, vars);
		
	}
	
	/*玩家进入修炼室*/
	void OnTrainPlayerEntry( VarList	msg ){
		// The name is not checked here. The handler refreshes the room and then broadcasts the
		// current seat list to the room's channel.
		String selfName = msg.StringValue(0);
		int roomIndex = msg.IntValue(1);
		
		//刷新房间
		RefreshPrize(roomIndex);
		
		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;
		
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		// Seats in use are min(record rows, MaxNum). For example, a room created with 8 rows and
		// MaxNum 6 only ever uses rows 0 to 5.
		if( rows > maxr ) rows = maxr;
		
		int ch = GetChannel(roomIndex);
		if( ch > 0 ){
			int rolecnt = 0;	
			VarList vars = new VarList();
			vars.AddInt(roomIndex);
			vars.AddInt(0);
			// Broadcast layout: room index, occupied count, then for each occupied seat its row
			// index followed by the row values from 0 up to Size()-2, as passed to Unite.
			for( int i=0; i<rows; ++i ){
				String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
				if( roleName.length() > 0 ){
					vars.AddInt(i);
					VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
					vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
					++rolecnt;
				}
			}
			// When the room is empty, the count slot keeps its initial 0 and only the room index
			// follows it.
			if( rolecnt > 0 ) vars.SetInt(1, rolecnt);
			m_Domain.CustomByChannel(ch, 165, vars);
		}
	}
	
	/*修炼验证*/
	void OnTrainCheckStart( VarList msg ){

		// Index 5 of the message is not read here. Pop is applied before the checks, so the
		// message forwarded at the end is the list after that Pop.
		String selfName = msg.StringValue(0);
		int roomIndex = msg.IntValue(1);
		int pos = msg.IntValue(2);
		int sex = msg.IntValue(3);
		int level = msg.IntValue(4);
		int needCap = msg.IntValue(6);
		msg.Pop();
		
		// Requests with an empty name or a negative room or seat are dropped without a message
		// box.
		if( selfName.length() <= 0 || roomIndex < 0 || pos < 0 )	return;

		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;

		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		//当前位置有人
		if( pos >= 0 && pos < rows ) {
			String lastPlayer = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, pos, 0);
			if( lastPlayer.length() > 0 )	return;
			
			//已在修炼
			int selfRoomIndex = GetTrainRoom(selfName);
			// needCap above 0 marks a fresh start. A player who is already seated, or has
			// unclaimed rewards, is refused only in that case.
			if( selfRoomIndex >= 0 && needCap > 0 ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_106", null, null);
				return;
			}
			
			//等级限制
			if( !CheckCondition(roomIndex, pos, sex, level) ) return;
			
			//有未领取奖励
			VarList pVars = GetPlayerPrize(selfName,true);
			// GetPlayerPrize refreshes the player's own room first, so rewards earned up to now
			// count as unclaimed.
			if( (pVars.IntValue(0)>0 || pVars.IntValue(1)>0 || pVars.IntValue(2)>0) && needCap > 0) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_102", null, null);				
				return;
			}
			
			int nowTime = m_Domain.GetGameWorldNow();
			
			//PK锁
			if( selfRoomIndex != -1 ) {
				// Lock on the player's own seat. The request is refused if that seat ends within
				// 10 seconds (for example end 1000, now 995), or if its column 11 was stamped less
				// than 10 seconds ago. Otherwise column 11 is stamped with now.
				int selfRoomRecIndex = GetRoomRecIndex(selfRoomIndex);
				if( selfRoomRecIndex != -1 ) {
					int selfRow = m_Domain.FindRecordString(m_FRoomIndex, selfRoomRecIndex, 0, selfName);
					if( selfRow != -1 ) {
						int selfEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, selfRoomRecIndex, selfRow, 4);
						if( (selfEndTime - nowTime) < 10 ) {
							m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
							return;
						}
					
						int selfWaiteTime = m_Domain.QueryRecordInt(m_FRoomIndex, selfRoomRecIndex, selfRow, 11);
						if( (nowTime - selfWaiteTime) < 10 ) {
							m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
							return;
						}
						m_Domain.SetRecordInt(m_FRoomIndex, selfRoomRecIndex, selfRow, 11, nowTime);
					}
				}
			}
				
			//对手是否失败结束
			int targetWaiteTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 11);
			// Lock on the target seat. A stamp 5 seconds old blocks the request; the 0 written
			// when a seat is filled or cleared always passes.
			if( (nowTime - targetWaiteTime) < 10 ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
				return;
			}
			
			// The target seat is stamped before forwarding, so a second request for the same seat
			// within 10 seconds is refused.
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 11, nowTime);
		}else{
			return;
		}
		m_Domain.CommandByPlayerName(selfName, 239, msg);
		
	}
	
	/*进入修炼*/
	void OnTrainStart( VarList	msg ){
		// The message carries name, room, seat, sex, level, cloting, isNew and endTime at indexes
		// 0 to 7. isNew equal to 1 turns on the already-seated and unclaimed-reward refusals.
		String selfName = msg.StringValue(0);
		int roomIndex = msg.IntValue(1);
		int pos = msg.IntValue(2);
		int sex = msg.IntValue(3);
		int level = msg.IntValue(4);
		int cloting = msg.IntValue(5);
		int isNew = msg.IntValue(6);
		int endTime = msg.IntValue(7);
		
		if( selfName.length() <= 0 || roomIndex < 0 || pos < 0 )	return;

		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;

		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		
		//当前位置有人
		if( pos >= 0 && pos < rows ) {
			String lastPlayer = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, pos, 0);
			if( lastPlayer.length() > 0 )	return;
			
			//已在修炼
			int selfRoomIndex = GetTrainRoom(selfName);
			// With isNew not equal to 1, a seated player is allowed through and is moved out of
			// the old seat below.
			if( selfRoomIndex >= 0 && isNew == 1 ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_106", null, null);
				return;
			}
			
			//等级限制
			if( !CheckCondition(roomIndex, pos, sex, level) ) return;
			
			//有未领取奖励
			VarList pVars = GetPlayerPrize(selfName,true);
			if( (pVars.IntValue(0)>0 || pVars.IntValue(1)>0 || pVars.IntValue(2)>0) && isNew == 1) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_102", null, null);				
				return;
			}
			
			// Defaults for a player who has no current seat. oldExp carries the shown exp of the
			// old seat over to the new one.
			int oldEndTime = 0;
			int oldExp = 0;
			
			//记录已在修炼,之前结束修炼
			if( selfRoomIndex >= 0 ) {
				// Moving seats: the old row is read, fully cleared and re-broadcast before the new
				// seat is written, so the player never appears in two seats at once.
				int selfRecIndex = GetRoomRecIndex(selfRoomIndex);
				if( selfRecIndex >= 0 ) {
					int selfRows = m_Domain.GetRecordRows(m_FRoomIndex, selfRecIndex);
					int smaxr = m_TrainCfg.GetMaxCnt(selfRoomIndex);
					if( selfRows > smaxr ) selfRows = smaxr;
					int selfRow = m_Domain.FindRecordString(m_FRoomIndex, selfRecIndex, 0, selfName);
					if( selfRow != -1 ) {
						oldEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 4);
						oldExp = m_Domain.QueryRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 6);
						
						m_Domain.SetRecordString(m_FRoomIndex, selfRecIndex, selfRow, 0, "");
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 1, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 2, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 3, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 4, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 5, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 6, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 7, 0);
						m_Domain.SetRecordString(m_FRoomIndex, selfRecIndex, selfRow, 8, "");
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 9, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 10, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 11, 0);

						//广播
						int ch = GetChannel(selfRoomIndex);
						if( ch > 0 ){
							int rolecnt = 0;	
							VarList vars = new VarList();
							vars.AddInt(selfRoomIndex);
							vars.AddInt(0);
							for( int i=0; i<selfRows; ++i ){
								String roleName = m_Domain.QueryRecordString(m_FRoomIndex, selfRecIndex, i, 0);
								if( roleName.length() > 0 ){
									vars.AddInt(i);
									VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, selfRecIndex, i);
									vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
									++rolecnt;
								}
							}
							vars.SetInt(1, rolecnt);
							m_Domain.CustomByChannel(ch, 165, vars);
						}
					}
				}
			}

			if( !m_PlayerInfo.containsKey(selfName) ) {
				/*添加一条新数据*/
				VarList vars = new VarList();
				// New PlayerInfo row: name, the target room's name, then zeros for pending exp,
				// money, protection, boost end and boost value.
				vars.AddString(selfName);
				vars.AddString(m_RoomName.get(roomIndex));
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				// The row is appended with position -1 and taken to be the last row, so its index
				// is the row count minus one.
				if( !m_Domain.AddRecordRows(m_FRoomIndex, m_PlayerRec, -1, vars) )
					return;
				int roleRows = m_Domain.GetRecordRows(m_FRoomIndex, m_PlayerRec);
				m_PlayerInfo.put(selfName, (roleRows - 1));
			}else{
				// For a known player only column 1 changes; pending rewards and protection stay as
				// they were.
				int roleIndex = m_PlayerInfo.get(selfName).intValue();
				String roomName = m_RoomName.get(roomIndex);													//记录room名称
				if( roomName == null || roomName.length() <= 0 ) return;
				m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, roleIndex, 1, roomName);
			}
			
			// Client room numbers are one-based, because 0 means the player is not in a room.
			VarList v = new VarList();
			v.AddInt(roomIndex + 1);					//修炼室编号
			m_Domain.CommandByPlayerName(selfName, 233, v);
			
			//刷新奖励
			RefreshPrize(roomIndex);
		
			// The seat's end time becomes the endTime carried in the message, whatever was read
			// from the old seat.
			if( endTime > 0 ) {
				oldEndTime = endTime;
			}else{
				oldEndTime = endTime;
			}
			
			// Column 5 is set to now, so reward cycles for this seat start counting from the
			// moment of seating.
			int nowTime = m_Domain.GetGameWorldNow();
			m_Domain.SetRecordString(m_FRoomIndex, recIndex, pos, 0, selfName);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 1, sex);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 2, level);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 3, cloting);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 4, oldEndTime);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 5, nowTime);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 6, oldExp);						//keep oldexp value
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 7, 0);
			m_Domain.SetRecordString(m_FRoomIndex, recIndex, pos, 8, "");
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 9, 0);
			// The protection end is copied from PlayerInfo column 4 into seat column 10 so that it
			// is broadcast with the seat.
			int pt = GetProtectTime(selfName);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 10, pt);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 11, 0);
			
			//广播
			int ch = GetChannel(roomIndex);
			// The broadcast loop uses the usable row count computed before the seat was written.
			if( ch > 0 ){
				int rolecnt = 0;	
				VarList vars = new VarList();
				vars.AddInt(roomIndex);
				vars.AddInt(0);
				for( int i=0; i<rows; ++i ){
					String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
					if( roleName.length() > 0 ){
						vars.AddInt(i);
						VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
						vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
						++rolecnt;
					}
				}
				vars.SetInt(1, rolecnt);
				m_Domain.CustomByChannel(ch, 165, vars);
			}	
			
		}
		
	}
	
	/*检查修炼是否结束*/
	void OnTrainCheckEnd( VarList msg ){
		
		// Same 10-second end-time and lock checks as a start request, and the same column 11
		// stamp. Success sends only a bare notification.
		String selfName = msg.StringValue(0);
		if( selfName.length() <= 0 )	return;
		
		int selfRoomIndex = GetTrainRoom(selfName);
		if( selfRoomIndex < 0 )	return;

		int recIndex = GetRoomRecIndex(selfRoomIndex);
		if( recIndex < 0 )	return;

		int row = m_Domain.FindRecordString(m_FRoomIndex, recIndex, 0, selfName);
		if( row == -1 )	return;
		
		int nowTime = m_Domain.GetGameWorldNow();
		
		int endTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, row, 4);
		if( (endTime - nowTime) < 10 ) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
			return;
		}
			
		int curTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, row, 11);
		if( (nowTime - curTime) < 10 ) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
			return;
		}
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 11, nowTime);
		
		//通知
		m_Domain.CommandByPlayerName(selfName, 242, null);
		
	}
	
	/*结束修炼*/
	void OnTrainEnd( VarList msg ){
		// The room is refreshed before the seat is looked up, so whole cycles already completed
		// are credited before the row is wiped. If the refresh has already removed the player,
		// FindRecordString returns -1 and nothing more happens.
		String selfName = msg.StringValue(0);
		
		if( selfName.length() <= 0 )	return;
		
		int selfRoomIndex = GetTrainRoom(selfName);
		if( selfRoomIndex < 0 )	return;

		int recIndex = GetRoomRecIndex(selfRoomIndex);
		if( recIndex < 0 )	return;
		
		/*刷新寻找奖励*/
		RefreshPrize(selfRoomIndex);

		int row = m_Domain.FindRecordString(m_FRoomIndex, recIndex, 0, selfName);
		if( row == -1 )	return;
		
		//刷新房间号
		Integer roleIndex = m_PlayerInfo.get(selfName);
		// Clearing column 1 is what makes GetTrainRoom return -1 for this player from now on.
		if( roleIndex != null && roleIndex >=0 ) {
			m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, roleIndex, 1, "");
		}
		
		// All twelve seat columns are reset, including the lock column 11, so the seat passes
		// later lock checks at once.
		m_Domain.SetRecordString(m_FRoomIndex, recIndex, row, 0, "");
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 1, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 2, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 3, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 4, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 5, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 6, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 7, 0);
		m_Domain.SetRecordString(m_FRoomIndex, recIndex, row, 8, "");
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 9, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 10, 0);
		m_Domain.SetRecordInt(m_FRoomIndex, recIndex, row, 11, 0);
		
		// 0 tells the client the player is no longer in any room.
		VarList v = new VarList();
		v.AddInt(0);						//修炼室编号,此处需要+1, 0表示未进修炼室,1-n表示修炼室编号
		m_Domain.CommandByPlayerName(selfName, 233, v);
		
		//通知修炼结束
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(selfRoomIndex);
		if( rows > maxr ) rows = maxr;
		
		int ch = GetChannel(selfRoomIndex);
		if( ch > 0 ){
			int rolecnt = 0;	
			VarList vars = new VarList();
			vars.AddInt(selfRoomIndex);
			vars.AddInt(0);
			for( int i=0; i<rows; ++i ){
				String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
				if( roleName.length() > 0 ){
					vars.AddInt(i);
					VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
					vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
					++rolecnt;
				}
			}
			vars.SetInt(1, rolecnt);
			m_Domain.CustomByChannel(ch, 165, vars);
		}
		
	}
	
	/*刷新可领奖励*/
	void OnTrainViewPrize( VarList	msg ){
		// Type 1 sends the full reward list from GetPlayerPrize. Type 2 shows a message box with
		// only the pending exp as its argument. Any other type is ignored.
		String selfName = msg.StringValue(0);
		int lookType = msg.IntValue(1);						//刷新类型
		
		if( selfName.length() <= 0 )	return;
		
		if( lookType != 1 && lookType != 2 )	return;
		
		//刷新最新剩余时间
		VarList pVars = GetPlayerPrize(selfName, true);
		if( lookType == 1 ) {
			m_Domain.CustomByPlayerName(selfName, 166, pVars);
		}else if( lookType == 2 ) {
	    	
	    	// Only the first int of the reward list, the pending exp, goes into the message box.
	    	VarList eVars = new VarList();
	    	eVars.AddInt(pVars.IntValue(0));
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_116", eVars, null);
		}
	}
	
	/*领取奖励请求*/
	void OnTrainGetPrizeReq( VarList msg ){
		String selfName = msg.StringValue(0);
		
		if( selfName.length() <= 0 )	return;

		VarList pVars = GetPlayerPrize(selfName, true);
		// Nothing is sent when the exp, money and item counts are all zero or less.
		if( pVars.IntValue(0) <= 0 && pVars.IntValue(1) <= 0 && pVars.IntValue(2) <= 0 )
			return;
		
		// Payload: pending exp, pending money, then the item row count and one item id and count
		// pair per row.
		m_Domain.CommandByPlayerName(selfName, 234, pVars);
	}
	
	/*领取奖励完成*/
	void OnTrainGetPrize( VarList msg ){
		// Clears what has been claimed: pending exp and money in PlayerInfo and the player's whole
		// item record. The seat's shown exp and money in columns 6 and 7 are left unchanged.
		String selfName = msg.StringValue(0);
		
		if( selfName.length() <= 0 )	return;
		
		//清除经验，金钱
		Integer roleIndex = m_PlayerInfo.get(selfName);
		if( roleIndex != null && roleIndex >= 0 ) {
			try{
				m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 2, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 3, 0);
			}catch(Exception e) {
				m_Domain.Trace(e.toString());
			}
		}
		
		/*清除掉落*/
		String recName = selfName + "ItemRec";
		// A player who never received an item has no item record, and then only exp and money are
		// cleared.
		int recIndex = m_Domain.FindRecIndex(m_FPrizeIndex, recName);
		if( recIndex != -1 )
			m_Domain.ClearRecord(m_FPrizeIndex, recIndex);
		
		// The player's name is removed with PopFirst, and the rest of the incoming message is
		// echoed back as the completion notice.
		msg.PopFirst();

		//通知领奖完成
		m_Domain.CommandByPlayerName(selfName, 235, msg);
		
	}
	
	/*使用免战time*/
	void OnTrainUseProt( VarList msg ){
		// Protection time adds up. While the current end is still ahead it is extended from that
		// end; otherwise it starts from now. With now 1000 and addtime 600, an end of 1200 becomes
		// 1800 and an end of 900 becomes 1600.
		String selfName = msg.StringValue(0);
		int addtime = msg.IntValue(1);							//免战时间
		
		if( selfName.length() <= 0 || addtime <= 0 )	return;
		
		int now = m_Domain.GetGameWorldNow();
		int curProTime = 0;
		// A player with no row gets one whose only non-zero value is the new protection end, in
		// column 4.
		if( !m_PlayerInfo.containsKey(selfName) ) {
			/*添加一条新数据*/
			curProTime = now + addtime;
			VarList vars = new VarList();
			vars.AddString(selfName);
			vars.AddString("");
			vars.AddInt(0);
			vars.AddInt(0);
			vars.AddInt(curProTime);
			vars.AddInt(0);
			vars.AddInt(0);
			if( !m_Domain.AddRecordRows(m_FRoomIndex, m_PlayerRec, -1, vars) )
				return;
			int roleRows = m_Domain.GetRecordRows(m_FRoomIndex, m_PlayerRec);
			m_PlayerInfo.put(selfName, (roleRows - 1));
		}else{
			int roleIndex = m_PlayerInfo.get(selfName).intValue();
			if( roleIndex >= 0 ) {
				try{
					int lastTime = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 4);
					if( lastTime < now ) {
						curProTime = now + addtime;
						m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 4, curProTime);				
					}else{
						curProTime = lastTime + addtime;
						m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 4, curProTime);
					}
				}catch(Exception e) {
					m_Domain.Trace(e.toString());
				}
			}else{
				return;
			}
		}
		
		if( curProTime > now ) {
			VarList vars = new VarList();
			vars.AddInt(curProTime);
			m_Domain.CommandByPlayerName(selfName, 236, vars);
			
			/*刷新保护时间*/
			int selfTrain = GetTrainRoom(selfName);
			// Outside any room, only the client notification is sent.
			if( selfTrain == -1 ) return;
			
			RefreshPrize(selfTrain);						//刷新房间
			
			// The room is looked up again because RefreshPrize may have just removed an expired
			// seat.
			selfTrain = GetTrainRoom(selfName);
			if( selfTrain >= 0 ) {
				int recIndex = GetRoomRecIndex(selfTrain);
				if( recIndex < 0 )	return;
			
				int selfRow = m_Domain.FindRecordString(m_FRoomIndex, recIndex, 0, selfName);
				if( selfRow == -1 ) return;	
				// The seat copy in column 10 is updated so that the room broadcast and rob checks
				// see the new protection at once.
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, selfRow, 10, curProTime);
			
				int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
				int maxr = m_TrainCfg.GetMaxCnt(selfTrain);
				if( rows > maxr ) rows = maxr;
				//广播
				int ch = GetChannel(selfTrain);
				if( ch > 0 ){
					int rolecnt = 0;	
					VarList cVars = new VarList();
					cVars.AddInt(selfTrain);
					cVars.AddInt(0);
					for( int i=0; i<rows; ++i ){
						String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
						if( roleName.length() > 0 ){
							cVars.AddInt(i);
							VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
							cVars.Unite(roleInfo, 0, (roleInfo.Size()-2));
							++rolecnt;
						}
					}
					cVars.SetInt(1, rolecnt);
					m_Domain.CustomByChannel(ch, 165, cVars);
				}				
			}
		}		

	}
	
	/**
	 * Records an exp boost as an end time and an integer value in PlayerInfo columns 5 and 6. A
	 * new request replaces any earlier boost instead of adding to it. GetAddExpMul reads these
	 * values during reward refreshes, treating the value as extra percent and dropping it once the
	 * end time passes.
	 */
	void OnTrainUseAddExp( VarList msg ){
		String selfName = msg.StringValue(0);
		int endtime = msg.IntValue(1);							//结束时间
		int addMul = msg.IntValue(2);
		
		if( selfName.length() <= 0 || endtime <= 0 || addMul <= 0 )	return;
		
		if( !m_PlayerInfo.containsKey(selfName) ) {
			/*添加一条新数据*/
			VarList vars = new VarList();
			vars.AddString(selfName);
			vars.AddString("");
			vars.AddInt(0);
			vars.AddInt(0);
			vars.AddInt(0);
			vars.AddInt(endtime);
			vars.AddInt(addMul);
			if( !m_Domain.AddRecordRows(m_FRoomIndex, m_PlayerRec, -1, vars) )
				return;
			int roleRows = m_Domain.GetRecordRows(m_FRoomIndex, m_PlayerRec);
			m_PlayerInfo.put(selfName, (roleRows - 1));
		}else{
			int roleIndex = m_PlayerInfo.get(selfName).intValue();
			m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 5, endtime);
			m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 6, addMul);
		}
	}
	
	/*掠夺修炼室*/
	void OnTrainRob( VarList	msg ){
		String selfName = msg.StringValue(0);
		int roomIndex = msg.IntValue(1);						//修炼室编号
		int pos = msg.IntValue(2);
		
		if( selfName.length() <= 0 || roomIndex < 0 || pos < 0 )	return;
		
		// Players with unclaimed rewards are refused before any seat is looked at.
		VarList pVars = GetPlayerPrize(selfName,true);
		if( pVars.IntValue(0)>0 || pVars.IntValue(1)>0 || pVars.IntValue(2)>0 ) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_102", null, null);				
			return;
		}
		
		//先对当前所在修炼室刷一下
		int selfRoom = GetTrainRoom(selfName);
		// The attacker's own room is refreshed first, so an expired seat is cleared before the
		// lock checks below.
		if( selfRoom >= 0 ) {
			RefreshPrize(selfRoom);
		}

		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;
		
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		
		//当前位置有人
		if( pos >= 0 && pos < rows ) {
			// Unlike a start request, the seat must be occupied; an empty seat returns silently.
			String lastPlayer = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, pos, 0);
			if( lastPlayer.length() <= 0 )	return;
			
			//判断当前玩家免战
			int pt = GetProtectTime(lastPlayer);
			// Protection that ends exactly now still blocks the rob, because the comparison is
			// greater-or-equal. A player without a PlayerInfo row has protection 0 and can always
			// be robbed.
			if( pt >= m_Domain.GetGameWorldNow() ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_105", null, null);
				return;
			}
			
			//等级限制
			int selfSex = msg.IntValue(3);
			// The attacker's sex and level are checked against the conditions of the seat being
			// robbed.
			int selfLevel = msg.IntValue(4);
			if( !CheckCondition(roomIndex, pos, selfSex, selfLevel) ) return;
			
			//PK锁
			int nowTime = m_Domain.GetGameWorldNow();
			
			// Looked up again after the refresh, because the attacker may have been removed from
			// the own room.
			selfRoom = GetTrainRoom(selfName);
			if( selfRoom != -1 ) {
				int selfRoomIndex = GetRoomRecIndex(selfRoom);
				if( selfRoomIndex != -1 ) {
					int selfRow = m_Domain.FindRecordString(m_FRoomIndex, selfRoomIndex, 0, selfName);
					if( selfRow != -1 ) {
						int selfEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, selfRoomIndex, selfRow, 4);
						if( (selfEndTime - nowTime) < 10 ) {
							m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
							return;
						}
							
						int selfWaiteTime = m_Domain.QueryRecordInt(m_FRoomIndex, selfRoomIndex, selfRow, 11);
						if( (nowTime - selfWaiteTime) < 10 ) {
							m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
							return;
						}
						m_Domain.SetRecordInt(m_FRoomIndex, selfRoomIndex, selfRow, 11, nowTime);
					}
				}
			}
			
			//对手是否PK中
			int endTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 4);
			// A defender whose time ends within 10 seconds cannot be robbed; the seat is left for
			// the refresh to clear.
			if( (endTime - nowTime) < 10 ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
				return;
			}
			
			int waiteTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 11);
			if( (nowTime - waiteTime) < 10 ) {
				m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "FeedBack_Common_001", null, null);
				return;
			}
			// Both the attacker's seat and the defender's seat now carry the lock stamp for the
			// next 10 seconds.
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 11, nowTime);
			
			// Before forwarding, the attacker's name is removed with PopFirst and the defender's
			// name is added with AddString(0, ...).
			msg.PopFirst();
			msg.AddString(0, lastPlayer);
			m_Domain.CommandByPlayerName(selfName, 237, msg);
		}else{
			return;
		}
	}
	
	/*挑战结果,成功后抢占房间成员位置*/
	void OnTrainFightResult( VarList	msg ){
		
		// The message carries attacker, defender, room, seat, sex, level, cloting and the new end
		// time at indexes 0 to 7.
		String selfName = msg.StringValue(0);
		String targetName = msg.StringValue(1);
		int roomIndex = msg.IntValue(2);
		int pos = msg.IntValue(3);
		int sex = msg.IntValue(4);
		int level = msg.IntValue(5);
		int cloting = msg.IntValue(6);
		int endTime = msg.IntValue(7);
		
		if( selfName.length() <= 0 || targetName.length() <= 0 || roomIndex < 0 
				|| pos < 0 || sex < 0 || level < 0 || cloting < 0 )	return;

		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;
		
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		
		//当前位置有人
		if( pos >= 0 && pos < rows ) {
			String curName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, pos, 0);
			// If the seat no longer holds the defender, for example because it was refreshed away
			// or already taken, the result is dropped.
			if( !curName.equals(targetName) ) return;				//不是同一个人,不处理
			
			//已在修炼,需要退出
			int selfRoomIndex = GetTrainRoom(selfName);
			// The attacker keeps only the shown exp of the old seat. Its end time comes from the
			// message instead.
			int oldExp = 0;
			if( selfRoomIndex >= 0 ) {
				int selfRecIndex = GetRoomRecIndex(selfRoomIndex);
				if( selfRecIndex >= 0 ) {
					int selfRows = m_Domain.GetRecordRows(m_FRoomIndex, selfRecIndex);
					int smaxr = m_TrainCfg.GetMaxCnt(selfRoomIndex);
					if( selfRows > smaxr ) selfRows = smaxr;
					int selfRow = m_Domain.FindRecordString(m_FRoomIndex, selfRecIndex, 0, selfName);
					if( selfRow != -1 ) {
						oldExp = m_Domain.QueryRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 6);
						
						m_Domain.SetRecordString(m_FRoomIndex, selfRecIndex, selfRow, 0, "");
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 1, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 2, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 3, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 4, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 5, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 6, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 7, 0);
						m_Domain.SetRecordString(m_FRoomIndex, selfRecIndex, selfRow, 8, "");
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 9, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 10, 0);
						m_Domain.SetRecordInt(m_FRoomIndex, selfRecIndex, selfRow, 11, 0);
						
						//广播
						int ch = GetChannel(selfRoomIndex);
						if( ch > 0 ){
							int rolecnt = 0;	
							VarList vars = new VarList();
							vars.AddInt(selfRoomIndex);
							vars.AddInt(0);
							for( int i=0; i<selfRows; ++i ){
								String roleName = m_Domain.QueryRecordString(m_FRoomIndex, selfRecIndex, i, 0);
								if( roleName.length() > 0 ){
									vars.AddInt(i);
									VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, selfRecIndex, i);
									vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
									++rolecnt;
								}
							}
							vars.SetInt(1, rolecnt);
							m_Domain.CustomByChannel(ch, 165, vars);
						}
					}
				}
			}
				
			//通知被挑战玩家不在线修炼
			Integer tIndex = m_PlayerInfo.get(targetName);
			// The defender's PlayerInfo room is cleared and the client is told 0, even if a new
			// seat is found for the defender below.
			if( tIndex != null && tIndex >= 0 ) {
				try{
					m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, tIndex, 1, "");			//修炼房间号清零
					VarList v = new VarList();
					v.AddInt(0);						//修炼室编号,此处需要+1, 0表示未进修炼室
					m_Domain.CommandByPlayerName(targetName, 233, v);
				}catch(Exception e) {
					m_Domain.Trace(e.toString());
				}
				
			}
			
			//设置玩家当前修炼室号
			if( !m_PlayerInfo.containsKey(selfName) ) {
				/*添加一条新数据*/
				VarList vars = new VarList();
				// The new PlayerInfo row for the winner records the robbed room's name and zeros
				// for everything else.
				vars.AddString(selfName);
				vars.AddString(m_RoomName.get(roomIndex));			//记录当前房间号
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				vars.AddInt(0);
				if( !m_Domain.AddRecordRows(m_FRoomIndex, m_PlayerRec, -1, vars) )
					return;
				int roleRows = m_Domain.GetRecordRows(m_FRoomIndex, m_PlayerRec);
				m_PlayerInfo.put(selfName, (roleRows - 1));
			}else{
				int roleIndex = m_PlayerInfo.get(selfName).intValue();
				if( roleIndex < 0 ) return;
				String roomName = m_RoomName.get(roomIndex);												//记录当前房间号
				if( roomName == null || roomName.length() <= 0 ) return;
				m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, roleIndex, 1, roomName);
			}
			
			VarList v = new VarList();
			v.AddInt(roomIndex + 1);					//修炼室编号
			m_Domain.CommandByPlayerName(selfName, 233, v);
			
			// The defender's seat values are read before the winner overwrites the row, so they
			// can be written into a new seat unchanged.
			int targetSex = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 1);
			int targetLevel = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 2);
			int targetAvt = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 3);
			int targetEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 4);
			int targetExp = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 6);
			int targetProTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, pos, 10);
						
			int nowTime = m_Domain.GetGameWorldNow();
			
			m_Domain.SetRecordString(m_FRoomIndex, recIndex, pos, 0, selfName);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 1, sex);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 2, level);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 3, cloting);
			// The end time is taken from the message, not from the defender's seat.
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 4, endTime);		//协议中输入新结束时间
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 5, nowTime);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 6, oldExp);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 7, 0);
			m_Domain.SetRecordString(m_FRoomIndex, recIndex, pos, 8, "");
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 9, 0);

			// The winner's current protection end is copied into the seat, the same way as when
			// seating normally.
			int pt = GetProtectTime(selfName);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 10, pt);
			m_Domain.SetRecordInt(m_FRoomIndex, recIndex, pos, 11, 0);
			
			//广播
			int ch = GetChannel(roomIndex);
			if( ch > 0 ){
				int rolecnt = 0;	
				VarList vars = new VarList();
				vars.AddInt(roomIndex);
				vars.AddInt(0);
				for( int i=0; i<rows; ++i ){
					String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
					if( roleName.length() > 0 ){
						vars.AddInt(i);
						VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
						vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
						++rolecnt;
					}
				}
				vars.SetInt(1, rolecnt);
				m_Domain.CustomByChannel(ch, 165, vars);
			}
			
			boolean canFind = false;
			//给被抢玩家找位置	
			int maxcnt = m_TrainCfg.GetNormalCnt();
			// Normal rooms are searched from the highest index down to 0, each being refreshed
			// first. The defender goes into the first empty seat found. For example, with 25
			// normal rooms the order is 24, 23, and so on down to 0.
			for( int i = maxcnt - 1; i >= 0; --i ) {
				RefreshPrize(i);
				int rec = GetRoomRecIndex(i);
				if (rec >= 0) {
					int maxc = m_TrainCfg.GetMaxCnt(i);
					int rs = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
					if ( rs > maxc )	rs = maxc;

					for ( int r = 0; r < rs; ++r ) {
						String name = m_Domain.QueryRecordString(m_FRoomIndex, rec, r, 0);
						if( name.length() <= 0 ) {
							
							try{
								//写入玩家修炼房间
								int roleIndex = m_PlayerInfo.get(targetName).intValue();
								// If the room name is empty, the whole handler returns and the
								// defender gets neither a seat nor the 240 notice.
								String roomName = m_RoomName.get(i);           
								if( roomName == null || roomName.length() <= 0 ) return;
								m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, roleIndex, 1, roomName);
								
								//通知房间号改变
								VarList vv = new VarList();
								vv.AddInt(i+1);					//修炼室编号,此处需要+1, 0表示未进修炼室,1-n表示修炼室编号
								m_Domain.CommandByPlayerName(targetName, 233, vv);
								
								// The defender keeps sex, level, cloting, end time, shown exp and
								// protection. The reward clock in column 5 restarts at now, and
								// column 11 is not written.
								m_Domain.SetRecordString(m_FRoomIndex, rec, r, 0, targetName);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 1, targetSex);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 2, targetLevel);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 3, targetAvt);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 4, targetEndTime);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 5, nowTime);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 6, targetExp);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 7, 0);
								m_Domain.SetRecordString(m_FRoomIndex, rec, r, 8, "");
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 9, 0);
								m_Domain.SetRecordInt(m_FRoomIndex, rec, r, 10, targetProTime);
								
								//广播
								int tch = GetChannel(i);
								if( tch > 0 ){
									int rolecnt = 0;	
									VarList vars = new VarList();
									vars.AddInt(i);
									vars.AddInt(0);
									for( int rr=0; rr < rs; ++rr ){
										String roleName = m_Domain.QueryRecordString(m_FRoomIndex, rec, rr, 0);
										if( roleName.length() > 0 ){
											vars.AddInt(rr);
											VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, rec, rr);
											vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
											++rolecnt;
										}
									}
									vars.SetInt(1, rolecnt);
									m_Domain.CustomByChannel(tch, 165, vars);
								}
								
								//发系统消息和邮件
								VarList mVar = new VarList();
								// Request to the game server at m_From with message type 10:
								// defender, two text keys, the int 1, the winner's name, the int
								// 10 and the new one-based room number.
								mVar.AddString(targetName);
								mVar.AddString("Train_Sysinfo_103");
								mVar.AddString("Train_Sysinfo_104");
								mVar.AddInt(1);
								mVar.AddString(selfName);
								mVar.AddInt(10);
								mVar.AddInt(i+1);
								m_Domain.SendMsgToGameServer(m_From, 10, mVar);			
								
								//通知被抢玩家新的修炼室
								VarList vars = new VarList();
								// The defender is told who took the seat and the new one-based
								// room number.
								vars.AddString(selfName);
								vars.AddInt(i+1);
								m_Domain.CommandByPlayerName(targetName, 241, vars);
								
							}catch(Exception e) {
								m_Domain.Trace(e.toString());
							}
							// Only the first free seat is used; the loops stop here.
							return;
						}
					}
				}
			}
			
			// Reached only when no normal room has an empty seat. The defender is sent 240 with no
			// payload and stays without a room.
			m_Domain.CommandByPlayerName(targetName, 240, null);
			
		}else{
			return;
		}

	}
	
	/*修炼室大厅*/
	void OnTrainHall( VarList	msg ){
		String selfName = msg.StringValue(0);
		if( selfName.length() <= 0 )	return;
		
		// Rooms are listed ten per page. For example, 25 normal rooms give 3 pages, and page 2
		// holds rooms 20 to 24, so its count is 5.
		int type = msg.IntValue(1);       			//0-普通修炼室 1-特权修炼室
		if( type != 0 && type != 1 )	return;
		
		if( type == 0 ) {
			int page = msg.IntValue(2);				//页数
			if( page < 0 ) return;
			int ncnt = m_TrainCfg.GetNormalCnt();
			int maxPages = ncnt/10;
			if( (ncnt%10) > 0 ) ++maxPages;
			if( page >= maxPages ) return;			//越界处理
			
			int count = (ncnt - 10*page);
			if( count > 10 ) count = 10;
			
			//刷新普通房间
			/*普通房间刷新规则: 5秒刷新一次，一次刷新整页数据*/
			boolean needRef = false;
			int nowTime = m_Domain.GetGameWorldNow();
			try{
				// Each page is refreshed at most once every 5 seconds. abs also triggers a refresh
				// if the world clock goes backwards. A missing list entry throws, and the catch
				// then forces a refresh without storing a time.
				if( Math.abs(nowTime-m_AllRefTime.get(0).get(page).intValue()) >= 5 ) {
					needRef = true;
					m_AllRefTime.get(0).set(page, nowTime);
				}
			}catch(Exception e) {
				needRef = true;
			}
			
			if( needRef == true ) {
				for( int i=0; i<count; ++i ) {
					RefreshPrize(10*page + i);
				}
			}
			
			//返回普通房间或者特权房间信息
			VarList cVars = new VarList();
			// Reply for normal rooms: page, type, then one occupied-seat count per room on the
			// page.
			cVars.AddInt(page);
			cVars.AddInt(type);
			for( int i=0; i<count; ++i ) {
				int c = 0;
				int recIndex = GetRoomRecIndex(10*page + i);
				if( recIndex >= 0 ) {
					int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
					int maxr = m_TrainCfg.GetMaxCnt(10*page + i);
					if( rows > maxr ) rows = maxr;
					for( int r=0; r<rows; ++r ) {
						String name = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, r, 0);
						if( name.length() > 0 ) ++c;
					}			
				}
				cVars.AddInt(c);
			}
			
			m_Domain.CustomByPlayerName(selfName, 167, cVars);
		
		}else{
			// Here index 2 is the privileged group and index 3 is the page. The first room on the
			// page is the group's begin index plus 10 times the page; for example, begin 25 and
			// page 1 give room 35.
			int lindex = msg.IntValue(2);
			int page = msg.IntValue(3);

			if( lindex < 0 || page < 0 ) return;
			int scnt = m_TrainCfg.GetSpcGroupCnt(lindex);				//组有几个房间		
			if( scnt <= 0 ) return;
			int maxPages = scnt/10;
			if( (scnt%10) > 0 ) ++maxPages;
			if( page >= maxPages ) return;								//越界处理
			
			int b = m_TrainCfg.GetSpecBeginIndex(lindex);
			if( b < 0 ) return;
			b = b + 10*page;
			
			
			int count = (scnt - 10*page);
			if( count > 10 ) count = 10;
			
			//刷新特权房间
			/*特权房间刷新规则: 5秒刷新一次，一次刷新整页数据*/
			boolean needRef = false;
			int nowTime = m_Domain.GetGameWorldNow();
			try{
				// Entry lindex+1 is used because entry 0 of m_AllRefTime belongs to the normal
				// rooms.
				if( Math.abs(nowTime-m_AllRefTime.get(lindex+1).get(page).intValue()) >= 5 ) {
					needRef = true;
					m_AllRefTime.get(lindex+1).set(page, nowTime);
				}
			}catch(Exception e) {
				needRef = true;
			}

			if( needRef == true ) {
				for( int i=0; i<count; ++i ) {
					RefreshPrize(b+i);
				}
			}
			
			//返回普通房间或者特权房间信息
			VarList cVars = new VarList();
			cVars.AddInt(page);
			cVars.AddInt(type);
			// Two counts per room: all occupied seats, and occupied seats among the first spcCnt
			// privileged seats.
			for( int i=0; i<count; ++i ) {
				int c = 0;
				int s = 0;
				
				int spcCnt = m_TrainCfg.GetSpcCnt(b+i);
				
				int recIndex = GetRoomRecIndex(b+i);
				if( recIndex >= 0 ) {
					int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
					int maxr = m_TrainCfg.GetMaxCnt(b+i);
					if( rows > maxr ) rows = maxr;
					for( int r=0; r<rows; ++r ) {
						String name = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, r, 0);
						if( name.length() > 0 ) {
							 ++c;
							 if( r < spcCnt ) ++s;
						}
					}			
				}
				cVars.AddInt(c);
				cVars.AddInt(s);
			}
			
			m_Domain.CustomByPlayerName(selfName, 167, cVars);
		}
		
	}
	
	/*查看我的搜索*/
	void OnTrainMySearch( VarList msg ){
		// Uses the player's level to pick a privileged group. It refreshes the whole group at most
		// once every 5 seconds and lists up to 5 rooms that have at least one empty seat the
		// player meets the conditions for.
		String selfName = msg.StringValue(0);
		int selfSex = msg.IntValue(1);
		int selfLevel = msg.IntValue(2);
		
		if( selfName.length() <= 0 || selfLevel <= 0 )	return;
		
		// Levels that fall in no group end the request without any reply.
		int lindex = m_TrainCfg.GetLevelIndex(selfLevel);
		if( lindex < 0 )	return;
		
		int b = m_TrainCfg.GetSpecBeginIndex(lindex);
		if( b < 0 ) return;
		
		int scnt = m_TrainCfg.GetSpcGroupCnt(lindex);
		if( scnt <= 0 ) return;
		
		//刷新特权房间
		/* 特权房间刷新规则:  5秒刷新一次 */ 
		boolean needRef = false;
		int nowTime = m_Domain.GetGameWorldNow();
		try{
			if( Math.abs(nowTime-m_SpecRefTime.get(lindex).intValue()) >= 5 ) {
				needRef = true;
				m_SpecRefTime.set(lindex, nowTime);
			}
		}catch(Exception e) {
			needRef = true;
		}

		if( needRef == true ) {	
			for( int i=0; i<scnt; ++i ) {
				RefreshPrize(b+i);
			}
		}
		
		int total = 0;
		VarList cVars = new VarList();
		// Placeholder for the number of listed rooms, filled in at the end.
		cVars.AddInt(0);
		int num = 0;
		for( int i=0; i<scnt && num < 5; ++i ) {
			int c = 0;
			int s = 0;
			
			int spcCnt = m_TrainCfg.GetSpcCnt(b+i);
					
			int recIndex = GetRoomRecIndex(b+i);
			if( recIndex >= 0 ) {
				
				// Becomes false at the first empty seat that passes CheckCondition; the remaining
				// empty seats of that room are only counted, not checked.
				boolean needcheck = true;
				int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
				int maxr = m_TrainCfg.GetMaxCnt(b+i);
				if( rows > maxr ) rows = maxr;
				for( int r=0; r<rows; ++r ) {
					String name = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, r, 0);
					if( name.length() > 0 ) {
						++c;
						if( r < spcCnt ) ++s;
					}else{
						if( needcheck == true ) {
							//检查条件
							if( CheckCondition(b+i, r,  selfSex, selfLevel) == true ){
								needcheck = false;
							}
						}
					}
				}
				
				// Each listed room adds three ints: room index, occupied count and privileged
				// occupied count.
				if( needcheck == false ) {
					cVars.AddInt((b+i));
					cVars.AddInt(c);
					cVars.AddInt(s);
					++num;
				}

			}	
		}
		
		// When no room qualifies, only a message box is shown and no list is sent.
		if( num <= 0 ) {
			m_Domain.ShowMsgBoxByPlayerName(selfName, MsgBoxDefine.MSGBOX_NORMAL, 1, "Train_Sysinfo_107", null, null);
			return;
		}
		
		cVars.SetInt(0, num);		
		m_Domain.CustomByPlayerName(selfName, 168, cVars);
		
		
	}
	
	/*修炼时间结束*/
	void OnTrainTimeOut( VarList msg ){
		// A timeout message only triggers a refresh, which clears the seat if its end time has
		// passed, and then re-broadcasts the room. The broadcast goes out even if the seat is
		// still there.
		String name = msg.StringValue(0);
		if( name.length() <= 0 ) return;
		
		int roomIndex = GetTrainRoom(name);
		if( roomIndex < 0 ) return;
		
		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;
		
		//刷新房间
		RefreshPrize(roomIndex);
		
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		
		int ch = GetChannel(roomIndex);
		if( ch > 0 ){
			int rolecnt = 0;	
			VarList vars = new VarList();
			vars.AddInt(roomIndex);
			vars.AddInt(0);
			for( int i=0; i<rows; ++i ){
				String roleName = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
				if( roleName.length() > 0 ){
					vars.AddInt(i);
					VarList roleInfo = m_Domain.QueryRecordRows(m_FRoomIndex, recIndex, i);
					vars.Unite(roleInfo, 0, (roleInfo.Size()-2));
					++rolecnt;
				}
			}
			vars.SetInt(1, rolecnt);
			m_Domain.CustomByChannel(ch, 165, vars);
		}
							
	}
	
	/*获取奖励*/
	VarList GetPlayerPrize( String roleName, boolean needRefresh ){
		
		//刷新房间
		int selfRoom = GetTrainRoom(roleName);
		// The refresh runs only when the player is seated and needRefresh is true; otherwise the
		// stored values are returned as they are.
		if( selfRoom >= 0 ) {
			if( needRefresh == true )
				RefreshPrize(selfRoom);
		}
		
		int exp = 0;
		int money = 0;
		
		// Pending exp and money come from PlayerInfo columns 2 and 3, which hold what has been
		// credited but not yet claimed.
		Integer roleIndex = m_PlayerInfo.get(roleName);
		if( roleIndex != null && roleIndex >= 0 ) {
			try{
				exp = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 2);
				money = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 3);
			}catch(Exception e) {
				m_Domain.Trace(e.toString());
			}
		}
		
		// Layout is exp, money, then, only if an item record exists, its row count followed by an
		// item id and count pair per row.
		VarList pVars = new VarList();
		pVars.AddInt(exp);
		pVars.AddInt(money);
		
		String recName = roleName + "ItemRec";
		int recIndex = m_Domain.FindRecIndex(m_FPrizeIndex, recName);
		if( recIndex != -1 ) {
			int types = m_Domain.GetRecordRows(m_FPrizeIndex, recIndex);
			pVars.AddInt(types);
			for( int i=0; i < types; ++i ) {
				pVars.AddString(m_Domain.QueryRecordString(m_FPrizeIndex, recIndex, i, 0));
				pVars.AddInt(m_Domain.QueryRecordInt(m_FPrizeIndex, recIndex, i, 1));
			}
		}
		
		return pVars;
	}
	
	/*刷新修炼奖励 间隔5分钟*/
	void RefreshPrize( int roomIndex ) {
		
		// Credits each seated player for every whole 300-second cycle since the seat's last reward
		// time. Rewards go both to the seat's shown columns and to the pending values in
		// PlayerInfo. Any seat whose end time has passed is then cleared.
		int recIndex = GetRoomRecIndex(roomIndex);
		if( recIndex < 0 )	return;
		
		int rows = m_Domain.GetRecordRows(m_FRoomIndex, recIndex);
		int maxr = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxr ) rows = maxr;
		
		int maxPos = m_TrainCfg.GetMaxCnt(roomIndex);
		if( rows > maxPos )	rows = maxPos;
		
		// The first spcCnt rows are privileged seats and use the s values; the remaining rows use
		// the f values.
		int spcCnt = m_TrainCfg.GetSpcCnt(roomIndex);
		
		// The base drop value, plus any bonus, is passed to AddPlayerDrop as the group id for
		// random items.
		int rbasedrop = m_TrainCfg.GetRoomBaseDrop(roomIndex);				 //房间基础掉落(所有人)
		
		int fExp = 0;
		int fMoney = 0;
		int fDrop = rbasedrop;
		
		int sExp = 0;
		int sMoney = 0;
		int sDrop = rbasedrop;
		
		boolean isFull = true;
		boolean isSpcFull = true;
		// The room counts as full only if every usable seat has a name; one empty row stops the
		// scan.
		for( int i=0; i<rows && isFull; ++i ) {
			String name = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
			if( name.length() <= 0 )
				isFull = false;
		}

		// The full-room bonus type picks which value gets the bonus: 0 adds to exp percent, 1 to
		// money percent and 2 to the drop group value. Both seat kinds receive it.
		if( isFull ) {
			int type = m_TrainCfg.GetAddPizeType(roomIndex);
			int value = m_TrainCfg.GetAddPizeValue(roomIndex);
			if( type == 0 ) {				//增加经验
				fExp += value;			
				sExp += value;
			}else if( type == 1 ) {			//增加金钱
				fMoney += value;
				sMoney += value;
			}else if( type == 2 ) {			//物品掉落概率
				fDrop += value;
				sDrop += value;			
			}
		}
		
		// The privileged bonus is added only to the s values, with the same type codes.
		if( isSpcFull ) {
			int type = m_TrainCfg.GetSpecPizeType(roomIndex);
			int value = m_TrainCfg.GetSpecPizeValue(roomIndex);
			
			if( type == 0 ) {				//精英获得经验加成
				sExp += value;			
			}else if( type == 1 ) {			//精英获得金钱加成
				sMoney += value;
			}else if( type == 2 ) {			//精英掉落概率
				sDrop += value;			
			}
		}
		
		int nowTime = m_Domain.GetGameWorldNow();
		
		for( int i=0; i<rows; ++i ) {

			String name = m_Domain.QueryRecordString(m_FRoomIndex, recIndex, i, 0);
			if( name.length() <= 0 )	continue;

			int refTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, i, 5);

			int endTime = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, i, 4);

			// When the end time has passed, cycles are counted only up to the end time, and the
			// seat is cleared after being credited.
			boolean timeout = false;
			int endTrain = nowTime;
			if( nowTime >= endTime ) {
				timeout = true;
				endTrain = endTime;
			}
			
			// Integer division keeps only whole cycles. With a last reward time of 1000 and now
			// 1950, cyc is 3, column 5 moves to 1900, and the remaining 50 seconds count toward
			// the next cycle.
			int cyc = (endTrain - refTime)/300;
			if( cyc > 0 ) {
				int level = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, i, 2);
				int addExp = 0;
				int addMoney = 0;
				int addDrop = 0;
				if( i < spcCnt ) {
					addExp = sExp;
					addMoney = sMoney;
					addDrop = sDrop;
				}else{
					addExp = fExp;
					addMoney = fMoney;
					addDrop = fDrop;
				}
				
				//经验加成道具效果
				int itemAddExpMul = GetAddExpMul(name);
				// The boost value is added to the bonus percent, so a boost of 100 on top of a 20
				// percent room bonus gives 120 percent extra.
				if( itemAddExpMul > 0 ) 
					addExp += itemAddExpMul;
				
				int selfExp = 0;
				// Any room with privileged seats uses the special exp table for all of its seats;
				// the level picks the entry in both tables.
				if( spcCnt > 0 ) selfExp = m_TrainCfg.GetBaseSpecExp(level);
				else selfExp = m_TrainCfg.GetBaseNormalExp(level);
				int selfMoney = m_TrainCfg.GetBaseMoney(level);
				
				// With base exp 100, a 50 percent bonus and 3 cycles, this gives 150 per cycle and
				// 450 in total. The division truncates, so small bases can lose fractions.
				selfExp += ((selfExp*addExp)/100);
				selfMoney += ((selfMoney*addMoney)/100);
				
				selfExp = selfExp * cyc;
				selfMoney = selfMoney * cyc;
				
				// Column 5 advances by whole cycles only, so leftover seconds are kept for the
				// next refresh.
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 5, (refTime + cyc*300));
				
				// Column 6 is only the running total shown for the seat; what can be claimed is
				// tracked in PlayerInfo by AddPlayerExp.
				int lastExp = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, i, 6);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 6, (lastExp + selfExp));
				//暂时在服务器上保存一份
				AddPlayerExp(name, selfExp);
				
				int lastMoney = m_Domain.QueryRecordInt(m_FRoomIndex, recIndex, i, 7);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 7, (lastMoney + selfMoney));
				//暂时在服务器上保存一份
				AddPlayerMoney(name, selfMoney);
					
				String lastItem = AddPlayerDrop(name, addDrop, cyc);
				
				//记录最后获得的物品
				if( lastItem.length() > 0 ) {
					// Column 9 is set to 1 whenever an item was added during this refresh.
					m_Domain.SetRecordString(m_FRoomIndex, recIndex, i, 8, lastItem);
					m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 9, 1);
				}
			}
			
			if( timeout == true ) {
				
				//刷新房间号
				Integer roleIndex = m_PlayerInfo.get(name);
				// A timed-out player loses the PlayerInfo room too, so GetTrainRoom returns -1
				// afterwards.
				if( roleIndex != null && roleIndex >= 0 ) {
					m_Domain.SetRecordString(m_FRoomIndex, m_PlayerRec, roleIndex, 1, "");
				}
				
				// Columns 0 to 10 are reset here; the lock column 11 keeps its value.
				m_Domain.SetRecordString(m_FRoomIndex, recIndex, i, 0, "");
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 1, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 2, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 3, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 4, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 5, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 6, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 7, 0);
				m_Domain.SetRecordString(m_FRoomIndex, recIndex, i, 8, "");
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 9, 0);
				m_Domain.SetRecordInt(m_FRoomIndex, recIndex, i, 10, 0);
			
				// The player is told 0 even when offline; delivery depends on CommandByPlayerName.
				VarList v = new VarList();
				v.AddInt(0);											//设置房间号
				m_Domain.CommandByPlayerName(name, 233, v);
				
			}
		}
		
	}
	
	/**
	 * Adds to pending exp in PlayerInfo column 2. Players without a row are skipped, so their
	 * rewards are only shown on the seat.
	 */
	void AddPlayerExp( String selfName, int addExp ) {
		if( !m_PlayerInfo.containsKey(selfName) ) {
			return;
		}else{
			int roleRow = m_PlayerInfo.get(selfName).intValue();
			if( roleRow >= 0 ) {
				int exp = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 2);
				m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 2, (exp+addExp));		
			}
		}
	}
	
	/**
	 * Same as AddPlayerExp but for pending money in column 3.
	 */
	void AddPlayerMoney( String selfName, int addMoney ) {
		if( !m_PlayerInfo.containsKey(selfName) ) {
			return;
		}else{
			int roleRow = m_PlayerInfo.get(selfName).intValue();
			if( roleRow >= 0 ) {
				int m = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 3);
				m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 3, (m+addMoney));
			}
		}
	}
	
	/* gid 掉落组号,cyc循环次数 */
	String AddPlayerDrop(String selfName, int gid, int cyc) {
		// Draws one random item per cycle from group gid into the player's item record. An item
		// goes onto an existing row of the same id while that row holds fewer than 30; otherwise a
		// new row is added if there are fewer than 24 rows. When neither is possible the item is
		// lost.
		String recName = selfName + "ItemRec";
		//获取玩家掉落数据
		int recIndex = m_Domain.FindRecIndex(m_FPrizeIndex, recName);
		
		if( recIndex == -1 ) {
			//列类型: 3-字符串, 1-整数
			int recclos[] = new int[2];
			// Two columns, item id as a string and count as an int, using the type codes noted in
			// InitRoom.
			recclos[0] = 3;
			recclos[1] = 1;
			m_Domain.CreateRecord(m_FPrizeIndex, recName, 50, true, false, recclos);
			recIndex = m_Domain.FindRecIndex(m_FPrizeIndex, recName);
		}

		// Ends up holding the id of the last item that was actually stored, or stays empty.
		String lastItem = "";
		
		for( int i=0; i<cyc; ++i ) {
			int rows = m_Domain.GetRecordRows( m_FPrizeIndex, recIndex );
			// An empty id from GetRandItem means nothing is added for that cycle.
			String itemid = m_TrainCfg.GetRandItem(gid);
			
			if( itemid.length() > 0 ) {

				// The first row with the same id and a count below 30 is chosen; full rows of that
				// id are skipped.
				int row = -1;
				for( int p=0; p<rows; ++p ) {
					String item = m_Domain.QueryRecordString(m_FPrizeIndex, recIndex, p, 0);
					if( item.equals(itemid) ) {
						int cnt = m_Domain.QueryRecordInt(m_FPrizeIndex, recIndex, p, 1);
						if( cnt < 30 ) {
							row = p;
							break;
						}						
					}
				}
				
				// For example, with 24 rows already present and no open row for this id, the drawn
				// item is discarded.
				if( row == -1 ) {
					if( rows < 24 ) {
						VarList vars = new VarList();
						vars.AddString(itemid);
						vars.AddInt(1);
						m_Domain.AddRecordRows(m_FPrizeIndex, recIndex, -1, vars);
						lastItem = itemid;
					}
				}else{
					int curCnt = m_Domain.QueryRecordInt(m_FPrizeIndex, recIndex, row, 1);
					if( curCnt < 30 ) {
						m_Domain.SetRecordInt(m_FPrizeIndex, recIndex, row, 1, (curCnt+1));
						lastItem = itemid;
					}else{
						if( rows < 24 ) {
							VarList vars = new VarList();
							vars.AddString(itemid);
							vars.AddInt(1);
							m_Domain.AddRecordRows(m_FPrizeIndex, recIndex, -1, vars);
							lastItem = itemid;
						}
					}
				}

			}
		}
		
		return lastItem;
		
	}
	
	//角色修炼位置
	int GetTrainRoom( String roleName ) {
		
		// Follows the chain from name to PlayerInfo row, to room name in column 1, to room index.
		// It returns -1 if any step is missing or the name is empty.
		if( m_PlayerInfo.containsKey(roleName) ) {
			int index = m_PlayerInfo.get(roleName).intValue();
			if( index >= 0 ) {
				String roomName = m_Domain.QueryRecordString(m_FRoomIndex, m_PlayerRec, index, 1);
				if( roomName.length() > 0 ) {
					if( m_NRoomIndex.containsKey(roomName) ) {
						return m_NRoomIndex.get(roomName).intValue();
					}
				}
			}
		}

		return -1;
	}
	
	//条件检测
	boolean CheckCondition( int roomIndex, int pos, int selfSex, int selfLevel ) {
		// Rooms without privileged seats accept anyone at any seat.
		int spcCnt = m_TrainCfg.GetSpcCnt(roomIndex);
		if( spcCnt <= 0 ) return true;					//普通房间无需检测
		
		int maxPos = m_TrainCfg.GetMaxCnt(roomIndex);
		if( pos >= maxPos ) return false;				//位置过多
		
		// Sex 2 accepts both values; any other value must match exactly.
		int needSex = m_TrainCfg.GetNeedSex(roomIndex, pos);
		if( needSex != 2 ) {							//0 - 男, 1 - 女 ,2-无限制 
			if( needSex != selfSex )	return false;
		}
		
		// Both level bounds are inclusive: with min 10 and max 20, levels 10 and 20 pass, and 9
		// and 21 fail.
		int minlev = m_TrainCfg.GetNeedMinLevel(roomIndex, pos);
		if( selfLevel < minlev )	return false;
		
		int maxlev = m_TrainCfg.GetNeedMaxLevel(roomIndex, pos);
		if( selfLevel > maxlev )		return false;
		
		return true;
	}
	
	//获取广播频道
	int GetChannel( int roomIndex ) {
		// Room 3 broadcasts on channel 503; a negative index gives -1, and callers skip
		// broadcasting for values of 0 or less.
		if( roomIndex < 0 ) return -1;
		return (500+roomIndex);
	}
	
	//初始化所有房间记录
	void InitRoom() {
		// Finds or creates one record per configured room, named after the room, and fills the
		// lookup tables. It then loads or creates PlayerInfo and sets up the refresh-time lists.
		int roomcnt = m_TrainCfg.GetRoomCount();
		for( int i=0; i<roomcnt; ++i ) {
			String roomName = m_TrainCfg.GetRoomName(i);
			if(roomName.length() > 0) {
				int recIndex = m_Domain.FindRecIndex(m_FRoomIndex, roomName);
				if( recIndex == -1 ) {
					//列类型: 3-字符串, 1-整数
					int recclos[] = new int[12];
					// Type codes follow the "3 string, 1 int" note above: columns 0 and 8 hold
					// strings, all others ints.
					recclos[0] = 3;
					recclos[1] = 1;
					recclos[2] = 1;
					recclos[3] = 1;
					recclos[4] = 1;
					recclos[5] = 1;
					recclos[6] = 1;
					recclos[7] = 1;
					recclos[8] = 3;
					recclos[9] = 1;
					recclos[10] = 1;
					recclos[11] = 1;
					m_Domain.CreateRecord( m_FRoomIndex, roomName, 10, true, false, recclos);
					recIndex = m_Domain.FindRecIndex(m_FRoomIndex, roomName);
					// A new room gets 8 empty seats. Seat use is min(record rows, MaxNum), so a
					// MaxNum above 8 still gives 8 seats.
					for( int p=0; p < 8; ++p ) {
						VarList vars = new VarList();
						vars.AddString("");
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddString("");
						vars.AddInt(0);
						vars.AddInt(0);
						vars.AddInt(0);
						m_Domain.AddRecordRows(m_FRoomIndex, recIndex, -1, vars);
					}
					recIndex = m_Domain.FindRecIndex(m_FRoomIndex, roomName);	
				}
				
				// Only rooms with a non-empty name are added to the tables.
				m_NRoomIndex.put(roomName, i);	
				m_RoomName.add(roomName);
				m_IRoomIndex.add(recIndex);
			
			}
		}
		
		m_PlayerRec = m_Domain.FindRecIndex(m_FRoomIndex, "PlayerInfo");		//修炼玩家名称集合
		if( m_PlayerRec == -1 ) {
			int recclos[] = new int[7];
			recclos[0] = 3;
			recclos[1] = 3;
			recclos[2] = 1;
			recclos[3] = 1;
			recclos[4] = 1;
			recclos[5] = 1;
			recclos[6] = 1;
			m_Domain.CreateRecord(m_FRoomIndex, "PlayerInfo", 999999, true, false, recclos);
			m_PlayerRec = m_Domain.FindRecIndex(m_FRoomIndex, "PlayerInfo");
		}else{
			// On an existing PlayerInfo record, AddRecordClos is called for columns 5 and 6, the
			// boost end and value read elsewhere, before the name map is rebuilt.
			m_Domain.AddRecordClos(m_FRoomIndex, m_PlayerRec, 5, 1, 6);
			m_Domain.AddRecordClos(m_FRoomIndex, m_PlayerRec, 6, 1, 7);
			
			int rows = m_Domain.GetRecordRows(m_FRoomIndex, m_PlayerRec);
			// Rows with an empty name are skipped. If a name appears twice, the later row wins,
			// because put replaces the earlier entry.
			for( int i=0; i<rows; ++i ) {
				String name = m_Domain.QueryRecordString(m_FRoomIndex, m_PlayerRec, i, 0);
				if( name.length() > 0 ) {
					m_PlayerInfo.put(name, i);
				}
			}
		}
		
		//初始化特权房间时间
		int sgcnt = m_TrainCfg.GetGroupCnt();
		// Starting at 0 means the first hall or search request refreshes its rooms, unless the
		// world time is below 5.
		for( int i=0; i<sgcnt; ++i ) {
			m_SpecRefTime.add(0);
		}
		
		int ncnt = m_TrainCfg.GetNormalCnt();
		int npages = ncnt/10;
		if( (ncnt%10) > 0 ) npages++;
		
		//保存普通房间每页的刷新时间,0表示普通修炼室
		ArrayList<Integer> t = new ArrayList<Integer>();
		// Page count is rounded up; 25 normal rooms give 3 entries.
		for( int i=0; i<npages; ++i ) {
			t.add(0);
		}
		m_AllRefTime.add(t);
		
		for( int i= 0; i<sgcnt; ++i ) {
			ArrayList<Integer> st = new ArrayList<Integer>();
			int s = m_TrainCfg.GetSpcGroupCnt(i);
			// A group with no rooms gets an empty list, and any page lookup on it throws, which
			// callers handle by forcing a refresh.
			if( s > 0 ) {
				//保存特权房间的刷新时间
				int g = s/10;
				if( (s%10) > 0 ) ++g;
				for( int ii=0; ii<g; ++ii ) {
					st.add(0);
				}
			}
			m_AllRefTime.add(st);
		}
		
	}
	
	/**
	 * Maps a room index to its record index; out-of-range indexes, including negative ones, give
	 * -1.
	 */
	int GetRoomRecIndex( int roomIndex ) {
		if( roomIndex >= 0 && roomIndex < m_IRoomIndex.size() ) {
			return (m_IRoomIndex.get(roomIndex).intValue());
		}
		return -1;
	}
	
	/**
	 * Returns PlayerInfo column 4. A player without a row gets 0, which is always earlier than the
	 * world time, so such a player has no protection.
	 */
	int GetProtectTime( String roleName ) {
		Integer roleIndex = m_PlayerInfo.get(roleName);
		if( roleIndex != null && roleIndex >= 0 ) {
			return m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleIndex, 4);
		}
		return 0;
	}
	
	/**
	 * Returns the active exp boost as extra percent. An expired boost is cleared from PlayerInfo
	 * the first time it is read after its end. Values outside 0 to 200 are treated as 0.
	 */
	int GetAddExpMul( String selfName ) {
		
		if( !m_PlayerInfo.containsKey(selfName) ) return 0;
		
		int addExpMul = 0;
		
		int roleRow = m_PlayerInfo.get(selfName).intValue();
		if( roleRow >= 0 ) {
			int expEndTime = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 5);
			if( expEndTime > 0 ) {
				if( m_Domain.GetGameWorldNow() >= expEndTime ) {
					m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 5, 0);
					m_Domain.SetRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 6, 0);
				}else{
					addExpMul = m_Domain.QueryRecordInt(m_FRoomIndex, m_PlayerRec, roleRow, 6);
				}
			}
			if( addExpMul < 0 || addExpMul > 200 )	addExpMul = 0;
		}
		
		return addExpMul;
	}
	
	/**
	 * Loads five ini files in a fixed order: group info, room info, train config, exp table and
	 * item library. Each failure is traced and stops the loading of everything after it.
	 */
	void LoadResource() {
		String workPath = m_Domain.GetWorkPath();
		String path = workPath + "/Resource/interaction/GroupInfo.ini";
		Ini spcIni = new Ini(path);
		if( !spcIni.LoadIniFile() ) {
			m_Domain.Trace("Load /interaction/GroupInfo.ini err!");
			return;
		}
		
		path = workPath + "/Resource/interaction/RoomInfo.ini";
		Ini	roomIni = new Ini(path);
		if( !roomIni.LoadIniFile() ) {
			m_Domain.Trace("Load /interaction/RoomInfo.ini err!");
			return;
		}
		
		path = workPath + "/Resource/interaction/TrainConfig.ini";
		Ini norIni = new Ini(path);
		if( !norIni.LoadIniFile() ) {
			m_Domain.Trace("Load /interaction/TrainConfig.ini err!");
			return;
		}
		
		// Integer.valueOf throws NumberFormatException for a non-numeric value, and nothing here
		// catches it.
		int norCnt = Integer.valueOf(norIni.GetKeyValue("config", "Normal", "0"));
		if( norCnt <= 0 ) {
			m_Domain.Trace(("Load /interaction/TrainConfig.ini  Normal Count <= 0!!!!!!!!!"));
			return;
		}
		
		m_TrainCfg.SetNormalCnt(norCnt);
		m_TrainCfg.SetRobExpMul(0);
		m_TrainCfg.SetRobMoneyMul(0);
		m_TrainCfg.SetRobItemMul(0);
		
		for( int n=0; n < norCnt; ++n ) {
			String secName = "N" + n;
			// Normal rooms are named N0 to N(n-1) and get indexes 0 to n-1. A room missing from
			// RoomInfo.ini keeps its index but is given no settings.
			int index = m_TrainCfg.AddRoom(secName);
			int secIndex = roomIni.FindSection(secName);
			if( secIndex == -1 ) {
				m_Domain.Trace("RoomInfo.ini err! " + secName + " not find!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}else{
				int ntype = Integer.valueOf(roomIni.GetKeyValue(secIndex, "AddPType", "0"));
				int nvalue = Integer.valueOf(roomIni.GetKeyValue(secIndex, "AddPValue", "0"));
				int ndrop = Integer.valueOf(roomIni.GetKeyValue(secIndex, "BaseDrop", "0"));
				m_TrainCfg.SetAddPize(index, ndrop, ntype, nvalue);
				
				// MaxNum defaults to 8, the number of rows InitRoom creates.
				int maxcnt = Integer.valueOf(roomIni.GetKeyValue(secIndex, "MaxNum", "8"));
				m_TrainCfg.SetMaxCnt(index, maxcnt);
				
				m_TrainCfg.SetSpecCnt(index, 0);
			}
		}
		
		int seccnt = spcIni.GetSectionCount();
		if( seccnt <= 0 ) {
			m_Domain.Trace("GroupInfo.ini err! section count <= 0");
			return;
		}
		
		// Group sections are read by the names "0", "1" and so on, up to the section count of
		// GroupInfo.ini.
		for( int i=0; i<seccnt; ++i ) {
			int minlev = Integer.valueOf(spcIni.GetKeyValue(Integer.toString(i), "minlev", "1"));
			int maxlev = Integer.valueOf(spcIni.GetKeyValue(Integer.toString(i), "maxlev", "1"));
			int speccnt = Integer.valueOf(spcIni.GetKeyValue(Integer.toString(i), "spec", "0"));
			// Groups with a spec count of 0 are not added and get no rooms.
			if( speccnt > 0 ) {
				m_TrainCfg.AddGroup(minlev, maxlev, speccnt);
				for( int s=0; s<speccnt; ++s ) {
					// A room name is "S" followed by the group number and then the room number in
					// the group; group 1, room 2 gives "S12".
					String secName = "S" + i + s;
					int index = m_TrainCfg.AddRoom(secName);
					int secIndex = roomIni.FindSection(secName);
					if( secIndex == -1 ) {
						m_Domain.Trace("RoomInfo.ini err! " + secName + " not find!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					}else{
						int atype = Integer.valueOf(roomIni.GetKeyValue(secIndex, "AddPType", "0"));
						int avalue = Integer.valueOf(roomIni.GetKeyValue(secIndex, "AddPValue", "0"));
						int adrop = Integer.valueOf(roomIni.GetKeyValue(secIndex, "BaseDrop", "0"));
						m_TrainCfg.SetAddPize(index, adrop, atype, avalue);
						
						int stype = Integer.valueOf(roomIni.GetKeyValue(secIndex, "SpecPType", "0"));
						int svalue = Integer.valueOf(roomIni.GetKeyValue(secIndex, "SpecPValue", "0"));
						m_TrainCfg.SetSpecPize(index, stype, svalue);
						
						int maxcnt = Integer.valueOf(roomIni.GetKeyValue(secIndex, "MaxNum", "8"));
						m_TrainCfg.SetMaxCnt(index, maxcnt);
						
						int scnt = Integer.valueOf(roomIni.GetKeyValue(secIndex, "Num", "0"));
						m_TrainCfg.SetSpecCnt(index, scnt);
						// Each seat up to MaxNum gets a condition. Privileged seats read Sex,
						// MinLev and MaxLev with the seat number appended, defaulting to no sex
						// limit and the group's level range. Other seats always use those
						// defaults.
						for( int m=0; m<maxcnt; ++m ) {				//每个位置都添加条件,非特权位置使用组默认条件
							if( m < scnt ) {
								int needsex = Integer.valueOf(roomIni.GetKeyValue(secIndex, "Sex"+m, "2"));
								int needminlev = Integer.valueOf(roomIni.GetKeyValue(secIndex, "MinLev"+m, Integer.toString(minlev)));
								int needmaxlev = Integer.valueOf(roomIni.GetKeyValue(secIndex, "MaxLev"+m, Integer.toString(maxlev)));
								m_TrainCfg.AddCondition(index, needsex, needminlev, needmaxlev);
							}else{
								m_TrainCfg.AddCondition(index, 2, minlev, maxlev);
							}
						}
					}			
				}			
			}	
		}
		
		//奖励
		path = workPath + "/Resource/interaction/TrainExp.ini";
		Ini expIni = new Ini(path);
		if( !expIni.LoadIniFile() ) {
			m_Domain.Trace("Load /interaction/TrainExp.ini err!");
			return;
		}
		
		// Section i holds the base values for level i. A missing section adds zeros, so later
		// levels keep their positions in the table.
		int levelcnt = expIni.GetSectionCount();
		for( int i=0; i<levelcnt; ++i ) {
			int normalexp = 0;
			int specexp = 0;
			int money = 0;
			int drop = 0;
			int secIndex = expIni.FindSection(Integer.toString(i));
			if( secIndex != -1 ) {
				normalexp = Integer.valueOf(expIni.GetKeyValue(secIndex, "normalexp", "0"));
				specexp = Integer.valueOf(expIni.GetKeyValue(secIndex, "specialexp", "0"));
				money = Integer.valueOf(expIni.GetKeyValue(secIndex, "money", "0"));
				drop = Integer.valueOf(expIni.GetKeyValue(secIndex, "drop", "0"));
			}else{
				m_Domain.Trace("Load /interaction/TrainExp.ini err! section: " + i + " not find!!!!!!!");
			}
			m_TrainCfg.AddBasePrize(normalexp, specexp, money, drop);	
		}
		
		path = workPath + "/Resource/interaction/TrainItemLib.ini";
		Ini itemIni = new Ini(path);
		if( !itemIni.LoadIniFile() ) {
			m_Domain.Trace("Load /interaction/TrainItemLib.ini err!");
			return;
		}
		
		// Each section name is a drop group id. Every key in it is an item id, and its integer
		// value is passed to AddItemLib together with that id.
		int secnt = itemIni.GetSectionCount();
		for( int s=0; s < secnt; ++s ) {
			String sec = itemIni.GetSectionName(s);
			if( sec.length() > 0 ) {
				Integer gid = Integer.valueOf(sec);
				int keycnt = itemIni.GetKeyCount(s);
				for( int k=0; k<keycnt; ++k ) {
					String itemid = itemIni.GetIndexKeyName(s, k, "");
					if( itemid.length() > 0 ) {
						int mul = Integer.valueOf(itemIni.GetKeyValue(s, k, ""));
						m_TrainCfg.AddItemLib(gid, itemid, mul);
					}
				}							
			}
		}
		
	}
	
	
}
