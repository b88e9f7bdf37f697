/*
 * Manages small player teams of up to three rows, where each player holds a full copy of the team
 * in their own TeamRec record. Every change is repeated row by row on the record of each online
 * member. Client custom messages and player commands registered in ThreadInitialize reach static
 * handlers. Those handlers check preconditions with the Can* methods and then act through m_This,
 * while invite and join confirmations come back through the two message-box callbacks. Rows whose
 * column 11 is 1 are slave entries hosted by the player named in column 12, and most loops skip
 * them when looking up players. The scene records SceneReadyTeamRec and SceneRequestTeamRec list
 * two-row teams and teamless players for scenes accepted by IsPubSenenFightMonster.
 */
package com.d2.serv.game.TeamModule;

import com.d2.serv.game.Interface.ICompeteSystem;
import com.d2.serv.game.Interface.IPubMonsterFightSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Interface.ITollGateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.Public.SceneInfo;

import java.util.ArrayList;

/**
 * TeamRec columns as written by CreateTeam, SelfJoinTeam and SlaveJoinTeam: 0 name, 1 captain flag
 * (1 captain, 2 member), 2 fight sequence, 3 to 10 current and max HP, current and max MP, current
 * and max energy, level (column 9) and avatar, 11 host type (1 for a slave row, 0 otherwise), 12
 * host name for slave rows. Most code here addresses these columns by literal number, so a column
 * change must be made everywhere.
 */
public class TeamSystem implements ITeamSystem
{
		/**
		 * Shared by every static handler, so it must be set before any callback can fire;
		 * Initialize assigns it.
		 */
		static IKernel m_Kernel = null;
		/**
		 * Lets the static kernel callbacks reach instance methods; it stays null until Initialize
		 * has run.
		 */
		static TeamSystem m_This = null;
		
		/**
		 * Peer modules resolved by name in Initialize; the cast assumes FindModule returns an
		 * object of that interface for each name.
		 */
		static ISceneSystem m_SceneSystem = null;
		static ITollGateSystem m_TollGateSystem = null;
		static ICompeteSystem m_CompeteSystem = null;
		static IPubMonsterFightSystem m_PubMonsterFightSystem = null;
		
		/**
		 * These values line up with the literals used elsewhere: column 1 of TeamRec holds 1 for
		 * the captain and 2 for a member, and the InTeam property takes 0, 1 or 2.
		 */
		public final static int NoInTeamFlag = 0;
		public final static int CatpainFlag = 1;
		public final static int MemberFlag = 2;
	
		/**
		 * Upper bound on SceneReadyTeamRec rows checked by CanJoinSceneReadyTaem before it allows
		 * a new listing.
		 */
		public final static int MaxSceneReadyTeamCount = 100;
		/**
		 * Not referenced anywhere. The request list is capped by a literal 100 and the
		 * ready-list read by a literal 200.
		 */
		public final static int MaxSceneRequestTeamCount = 200;
		
		// Module Initial
		public boolean Initialize(IKernel kernel)
		{
			// Sets the static fields before anything else so that later static callbacks, and
			// ThreadInitialize which uses m_Kernel, can rely on them. The message-box handlers are
			// named by string, so these strings must match the method names exactly.
			m_Kernel = kernel;
			m_This = this;
			
			m_SceneSystem = (ISceneSystem)m_Kernel.FindModule("SceneSystem");
			m_TollGateSystem = (ITollGateSystem)m_Kernel.FindModule("TollGateSystem");
			m_CompeteSystem = (ICompeteSystem)m_Kernel.FindModule("CompeteSystem");
			m_PubMonsterFightSystem = (IPubMonsterFightSystem)m_Kernel.FindModule("PubMonsterFightSystem");
			
			m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_REQUEST_TEAM, this.getClass(), "OnMessageBoxBeRquest");
			m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_ASKJOIN_TEAM, this.getClass(), "OnMessageBoxAskJoin");
			
			return false;
		}
		
		/**
		 * Registers the player load and offline callbacks, the level-up, role-data and slave-leave
		 * commands, one custom message id per client request handler, and the record callback. It
		 * reads m_Kernel, so Initialize must already have run.
		 */
		public boolean ThreadInitialize(IKernel kernel)
		{
			m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
			m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOffLine");
			
			m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandPlayerLevelUp");
			
			m_Kernel.AddCustom(260, 3, this.getClass(), "OnCustomTeamRequst");
			m_Kernel.AddCustom(262, 3, this.getClass(), "OnCustomTeamKickMember");
			m_Kernel.AddCustom(270, 3, this.getClass(), "OnCustomQuitTeam");
			m_Kernel.AddCustom(263, 3, this.getClass(), "OnCustomHandOverCatpain");

			m_Kernel.AddCustom(264, 3, this.getClass(), "OnCustomSetFightOrder");
			m_Kernel.AddCustom(272, 3, this.getClass(), "OnCustomAddSlave");
			
			m_Kernel.AddCommand("Player", 26, 3, this.getClass(), "OnCommandLookRoleDataReturn");
			m_Kernel.AddCommand("Player", 78, 3, this.getClass(), "OnCommandSlaveLeave");
			
			m_Kernel.AddCustom(273, 3, this.getClass(), "OnCustomGetSenenReadyTeamInfo");
			m_Kernel.AddCustom(274, 3, this.getClass(), "OnCustomGetSceneRequestTeamInfo");
			m_Kernel.AddCustom(275, 3, this.getClass(), "OnCustomJoinSceneReadyTeam");
			m_Kernel.AddCustom(276, 3, this.getClass(), "OnCustomJoinSceneRequestTeam");
			
			m_Kernel.AddCustom(265, 3, this.getClass(), "OnCustomTeamStoneRequest");
			m_Kernel.AddCustom(266, 3, this.getClass(), "OnCustomTeamStoneJoin");
			
			// Only declares TeamRecordChange; each player attaches it to their own TeamRec in
			// OnPlayerLoadAfter using the same value 3.
			m_Kernel.DeclareRecordCallBack(3, this.getClass(), "TeamRecordChange");
			
			return false;
		}
		
		// Module Destory
		public boolean Destroy()
		{
			// Holds no resources, so there is nothing to release here.
			return false;
		}

		/**
		 * Runs on the captain (self) who answered the box opened by TeamBeJoin, and args[0] is the
		 * joiner name that TeamBeJoin placed in its Info list. A refusal (0) tells the joiner. An
		 * acceptance (1) rechecks CanAnswerJoinTeam because team state may have changed while the
		 * box was open, then calls TeamJoinAnswer with the roles swapped so the joiner is self and
		 * the captain is the target.
		 */
		public static int OnMessageBoxAskJoin(FIXEDNESSID self, Integer msgType,  Integer result, VarList args)
		{
			if (msgType != MsgBoxDefine.MSGBOX_ASKJOIN_TEAM)
			{
				return 1;
			}
			
			String SrcName = args.StringValue(0);
			FIXEDNESSID SrcPlayer = m_Kernel.GetPlayer(SrcName);
			if (!m_Kernel.Exists(SrcPlayer))
			{
				return 1;
			}
			
			if (result == 0)
			{
				m_Kernel.ShowMsgBox(SrcPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Msg_RefuseAskJoin", null, null);	
				return 1;
			}
			else if (result == 1 && 
					 m_This.CanAnswerJoinTeam(self, SrcPlayer))
			{
				// TeamJoinAnswer ignores any args list whose size is not exactly 1, so the answer
				// is wrapped as a one-element list.
				VarList msg = new VarList();
				msg.AddInt(result);
				
				TeamJoinAnswer(SrcPlayer, self, msg);
			}
			
			return 1;
		}
		
		/**
		 * Runs on the invited player (self) who answered the box opened by TeamBeRequest; args[0]
		 * is the requester name. A refusal shows the requester a box carrying self's name. An
		 * acceptance rechecks CanBeRequest and calls TeamRequestAnswer with the requester as self,
		 * so the requester's team is the one that grows.
		 */
		public static int OnMessageBoxBeRquest(FIXEDNESSID self, Integer msgType,  Integer result, VarList args)
		{
			if (msgType != MsgBoxDefine.MSGBOX_REQUEST_TEAM)
			{
				return 1;
			}
			
			String SrcName = args.StringValue(0);
			FIXEDNESSID SrcPlayer = m_Kernel.GetPlayer(SrcName);
			if (!m_Kernel.Exists(SrcPlayer))
			{
				return 1;
			}
			
			if (result == 0)
			{
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
				
				m_Kernel.ShowMsgBox(SrcPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Msg_RefuseTeam", var, null);
				return 1;
			}
			else if (result == 1 && m_This.CanBeRequest(self, SrcPlayer))
			{
				VarList msg = new VarList();
				msg.AddInt(result);
				
				TeamRequestAnswer(SrcPlayer, self, msg);
			}
			
			return 1;
		}
		
		/**
		 * Derives the InTeam property from the player's own TeamRec. No rows gives 0, a member
		 * gives 2, and a captain gives 1 while rows are below 3 and 2 once full. For example, a
		 * captain with two rows gets 1 and the same captain with three rows gets 2.
		 */
		void SetPlayerInTeamFlag(FIXEDNESSID self)
		{
			if (m_This.IsInTeam(self))
			{
				if (m_This.IsCatpain(self))
				{
					if (m_This.IsTeamFull(self))
					{
						m_Kernel.SetInt(self, PropertyIndex.InTeam, 2);
					}
					else
					{
						m_Kernel.SetInt(self, PropertyIndex.InTeam, 1);
					}
				}
				else
				{
					m_Kernel.SetInt(self, PropertyIndex.InTeam, 2);
				}
			}
			else
			{
				m_Kernel.SetInt(self, PropertyIndex.InTeam, 0);
			}
		}
		
		/**
		 * Reacts to changes in a player's own TeamRec. For op_type 1 it acts only when column 1
		 * changed: it refreshes InTeam and drops the scene ready listing if the player is no
		 * longer captain. Op_type 3 only refreshes InTeam. Op_type 4 zeroes InTeam and drops the
		 * ready listing unconditionally. Op_type 5 leaves the request list, drops the ready
		 * listing when the captain now has three rows, then refreshes InTeam. Returns 1 in every
		 * case.
		 */
		public static int TeamRecordChange(FIXEDNESSID self, Integer op_type, Integer row, Integer col)
		{
			switch (op_type)
			{
				case 1:
				{
					// Column 1 is the captain flag, so op_type 1 changes to other columns, such as
					// HP or level, fall through without any work.
					if (col == 1)
					{
						m_This.SetPlayerInTeamFlag(self);
						m_This.QuitSceneReadyTeam(self, 1);
					}
				}
				break;
				case 3:
				{
					m_This.SetPlayerInTeamFlag(self);
				}
				break;
				case 4:
				{
					m_Kernel.SetInt(self, PropertyIndex.InTeam ,0);
					m_This.QuitSceneReadyTeam(self, 4);
				}
				break;
				case 5:
				{
					m_This.QuitSceneRequestTeam(self);
					m_This.QuitSceneReadyTeam(self, 5);
					m_This.SetPlayerInTeamFlag(self);
				}
				break;
				default:
					break;
			}
			
			return 1;
		}
	
		/**
		 * Binds TeamRecordChange to this player's TeamRec; without it none of the InTeam or
		 * scene-list upkeep runs for this player.
		 */
		public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			m_Kernel.AddRecordCallBack(self, RecordIndex.TeamRec, 3);
			
			return 1;
		}
		
		/**
		 * Removes a disconnecting player from their team and repairs every other copy of the
		 * record. Offline type 2 returns at once and leaves the team untouched. Otherwise the
		 * player leaves the scene request list and InTeam is zeroed. A two-row team led by the
		 * captain is disbanded outright. In the remaining cases the captaincy may pass on, the
		 * player's row is deleted from each member, their slaves are removed, and finally their
		 * own record is cleared. Returns 0 only when that clear fails.
		 */
		public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			int OffLineType = args.IntValue(0);
			if (OffLineType == 2)
			{
				return 1;
			}
			m_This.QuitSceneRequestTeam(self);
			m_Kernel.SetInt(self, PropertyIndex.InTeam, 0);
			
			if (!m_This.IsInTeam(self))
			{			
				// A teamless player still goes through the toll gate force-home check, using their
				// own level.
				if (m_TollGateSystem.CheckFroceGoGome(self))
				{
					m_TollGateSystem.OfflineFroceGoHome(self, m_Kernel.QueryInt(self, PropertyIndex.Level));
				}
				return 1;
			}
			
			FIXEDNESSID Catpain = m_This.GetCatpain(self);
			
			// 检查下小队和从属是否可以直接解散
			if (m_This.CanAutoDisbandTeam(Catpain))
			{
				// The average must be taken before AutoDisbandTeam clears the records; after that
				// GetTeamPlayerAvargeLevel would find no rows and return only the player's own
				// level.
				int PlayerAvargeLevel = m_This.GetTeamPlayerAvargeLevel(self);
				if (m_This.AutoDisbandTeam(Catpain))
				{
					// team close
					if (m_TollGateSystem.CheckFroceGoGome(self))
					{
						m_TollGateSystem.OfflineFroceGoHome(self, PlayerAvargeLevel);
					}
				}
				return 1;
			}
			
			// 离队切换队长
			if (m_This.IsCatpain(self) &&
				m_This.GetMembers(self) > 2)
			{
				// A hand-over is needed only above two rows, because a two-row team led by this
				// player was already disbanded above. For example, with three rows the member with
				// the lowest fight sequence becomes captain.
				m_This.HandOverCatpain(self);
			}
			
			// 通知队友退队
			m_This.NotifyMemberOffline(self);
			
			// The loop still reads the leaver's own record, which the notify step left intact, so
			// slave rows hosted by the leaver can still be found here.
			String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				// 检查从属
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1 &&
					m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 12).equals(selfName))
				{
					// Re-evaluated after the member deletions. Suppose captain A, leaving member B
					// and B's slave S: A's record now holds A and S, two rows with A as captain,
					// so the whole team is disbanded instead of leaving A with only a slave.
					if (m_This.CanAutoDisbandTeam(Catpain))
					{
						m_This.AutoDisbandTeam(Catpain);
					}
					else
					{
						// 是从属,绕过team表里的队长删除其他人
						String slaveName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
						// Strips the slave row from each other non-slave member's record; the
						// leaver's own record is skipped because it is cleared in full just below.
						for (int p = 0; p < rows; ++p)
						{
							if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, p, 11) == 0)
							{
								String playerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, p, 0);
								if (!playerName.equals(selfName))
								{
									FIXEDNESSID player = m_Kernel.GetPlayer(playerName);
									if (m_Kernel.Exists(player))
									{
										m_This.DelTeamMemeber(player, slaveName);
									}
								}
							}
						}
					}
				}
			}
			
			// 清除自己team表
			if (!m_Kernel.ClearRecord(self, RecordIndex.TeamRec))
			{
				// On a failed clear the handler stops here, so the toll gate force-home step is
				// skipped.
				return 0;
			}
			
			if (m_TollGateSystem.CheckFroceGoGome(self))
			{
				// The record was cleared just above, so this yields the player's own Level.
				int PlayerAvargeLevel = m_This.GetTeamPlayerAvargeLevel(self);
				m_TollGateSystem.OfflineFroceGoHome(self, PlayerAvargeLevel);
			}
			
			return 1;
		}
		
		/**
		 * Voluntary leave with the same sequence as OnPlayerOffLine. The difference is that
		 * Catpain is reassigned to the new captain after a hand-over, so the later disband check
		 * examines the new captain's record. Returns true after a disband, otherwise the result of
		 * clearing the leaver's own record.
		 */
		public boolean QuitTeam(FIXEDNESSID self)
		{	
			// InTeam is zeroed first; the record changes that follow also reach TeamRecordChange
			// for players whose callback is attached.
			m_Kernel.SetInt(self, PropertyIndex.InTeam, 0);
			
			FIXEDNESSID Catpain = GetCatpain(self);
			
			// 检查下小队和从属是否可以直接解散
			if (CanAutoDisbandTeam(Catpain))
			{
				AutoDisbandTeam(Catpain);
				return true;
			}
			
			// 离队切换队长
			if (m_This.IsCatpain(self)&&
				GetMembers(self) > 2)
			{
				// HandOverCatpain returns the initial id when no other online non-slave member
				// exists; CanAutoDisbandTeam then returns false for it because Exists fails.
				Catpain = m_This.HandOverCatpain(self);
			}
			
			// 通知队友退队
			NotifyMemeberQuitTeam(self);
			
			String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				// 检查从属
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1 &&
					m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 12).equals(selfName))
				{
					if (CanAutoDisbandTeam(Catpain))
					{
						AutoDisbandTeam(Catpain);
					}
					else
					{
						// 是从属,绕过team表里的队长删除其他人
						String slaveName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
						for (int p = 0; p < rows; ++p)
						{
							if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, p, 11) == 0)
							{
								String playerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, p, 0);
								if (!playerName.equals(selfName))
								{
									FIXEDNESSID player = m_Kernel.GetPlayer(playerName);
									if (m_Kernel.Exists(player))
									{
										m_This.DelTeamMemeber(player, slaveName);
									}
								}
							}
						}
					}
				}
			}
			
			// 清除自己team表
			return m_Kernel.ClearRecord(self, RecordIndex.TeamRec);
		}
		
		/**
		 * For each non-slave row naming an existing player other than self, deletes self's row
		 * from that player's record. That deletion renumbers fight sequences there, and the player
		 * then sees a box naming self. Returns 1 whatever happens.
		 */
		public int NotifyMemeberQuitTeam(FIXEDNESSID self)
		{
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String otherMemberName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType != 1) // 从属不用通知
				{
					FIXEDNESSID otherPlayer = m_Kernel.GetPlayer(otherMemberName);
					if (m_Kernel.Exists(otherPlayer) &&
						!self.equals(otherPlayer))
					{
						if (DelTeamMemeber(otherPlayer, SelfName))
						{
							VarList var = new VarList();
							var.AddString(SelfName);
							m_Kernel.ShowMsgBox(otherPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Msg_OtherMemeberQuitTeam", var, null);
						}
					}	
				}
			}
			
			return 1;
		}
		
		/**
		 * Same propagation as NotifyMemeberQuitTeam but used on disconnect; it returns 1 whatever
		 * happens.
		 */
		public int NotifyMemberOffline(FIXEDNESSID self)
		{
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String otherMemberName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID otherPlayer = m_Kernel.GetPlayer(otherMemberName);
				if (m_Kernel.Exists(otherPlayer) &&
					!self.equals(otherPlayer))
				{
					if (DelTeamMemeber(otherPlayer, SelfName))
					{
						VarList var = new VarList();
						var.AddString(SelfName);
						m_Kernel.ShowMsgBox(otherPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Msg_OtherMemeberQuitTeam", var, null);
					}
				}
			}
			
			return 1;
		}
		
		/**
		 * Edits a single player's copy of the record. It demotes the current captain row (column 1
		 * from 1 to 2), then promotes the named row. Returns false when there is no captain row,
		 * or when the name is missing; in the second case the old captain has already been
		 * demoted.
		 */
		public boolean CatpainChange(FIXEDNESSID self, final String NewCatpainName)
		{
			int oldRow = m_Kernel.FindRecordInt(self, RecordIndex.TeamRec, 1, 1);
			if (oldRow < 0)
			{
				return false;
			}
			m_Kernel.SetRecordInt(self, RecordIndex.TeamRec, oldRow, 1, 2);
			
			int newRow = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, NewCatpainName);
			if (newRow < 0)
			{
				return false;
			}
			
			return m_Kernel.SetRecordInt(self, RecordIndex.TeamRec, newRow, 1, 1);							
		}
		
		/**
		 * Renumbers column 2 for every row except the one whose sequence equals delPlayerSeq.
		 * DelTeamMemeber calls it before deleting that row, so the remaining sequences close the
		 * gap.
		 */
		public void RefreshFightSeq(FIXEDNESSID self, int delPlayerSeq)
		{
			int teamRows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < teamRows; ++i)
			{
				int fightSeq = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 2);
				// 如果是删除队员则不修改顺序 
				if (delPlayerSeq != fightSeq)
				{
					int newSeq = ReCalculate(fightSeq, delPlayerSeq);
					m_Kernel.SetRecordInt(self, RecordIndex.TeamRec, i, 2, newSeq);	
				}
			}
		}
		
		/**
		 * Maps a fight sequence to its value after the member at delPlayerSeq is removed, assuming
		 * sequences 0 to 2. Removing 0 lowers every other sequence by one (1 becomes 0, 2 becomes
		 * 1). Removing 1 moves 2 to 1 and keeps 0. Removing 2 changes nothing. Any other
		 * delPlayerSeq returns -1 for every row.
		 */
		int ReCalculate(int selfFightSeq, int delPlayerSeq)
		{
			int retSeq = -1;
			
			switch (delPlayerSeq)
			{
				case 0:
				{
					retSeq = selfFightSeq - 1;
				}
				break;
				case 1:
				{
					if (selfFightSeq > delPlayerSeq)
					{
						retSeq = selfFightSeq - 1;
					}
					else
					{
						retSeq = selfFightSeq;
					}
				}
				break;
				case 2:
				{
					retSeq = selfFightSeq;
				}
				break;
				default:
					break;
			}
			
			return retSeq;
		}
		
		/**
		 * Opens the invite box on the invited player (self) with the requester's name and level as
		 * text parameters. The Info list carries the requester name, which OnMessageBoxBeRquest
		 * reads back as args[0]. CanBeRequest is checked from the invited side before the box is
		 * shown.
		 */
		public static int TeamBeRequest(FIXEDNESSID self, FIXEDNESSID SrcPlayer)
		{
			if (!m_Kernel.Exists(SrcPlayer))
			{
				return 1;
			}
			
			String SrcName = m_Kernel.QueryString(SrcPlayer, PropertyIndex.Name);
			if (!(m_This.CanBeRequest(self, SrcPlayer)))
			{
				return 1;
			}
			
			VarList Param = new VarList();
			Param.AddString(SrcName);
			Param.AddInt(m_Kernel.QueryInt(SrcPlayer, PropertyIndex.Level));
			
			VarList Info = new VarList();
			Info.AddString(SrcName);
			
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_REQUEST_TEAM, 259, "Team_Msg_RequestJoin", Param, Info);
			
			return 1;
		}
		
		// 答复被请求的确认
		public static int TeamRequestAnswer(FIXEDNESSID self, FIXEDNESSID TargetPlayer, VarList args)
		{
			// Self is the requester and TargetPlayer the invited player who accepted. Only a
			// single argument equal to 1 continues to RequestJoinTeamSuccess.
			if (!m_Kernel.Exists(TargetPlayer))
			{
				return 1;
			}
			
			if (args.Size() != 1)
			{
				return 1;
			}
			
			int result = args.IntValue(0);
			if (result != 1)
			{
				return 1;
			}
			
			m_This.RequestJoinTeamSuccess(self, TargetPlayer);
			return 1;
		}
		
		// 请求者创建队伍
		public boolean RequestJoinTeamSuccess(FIXEDNESSID self, FIXEDNESSID target)
		{
			// A requester with no team first gets a one-row team with themselves as captain at
			// sequence 0. The captain is then resolved by name, so the same path works whether the
			// team was just created or already existed.
			if (!m_This.IsCatpain(self) &&
				!m_This.IsInTeam(self))
			{
				m_This.CreateTeam(self, 1);
			}
			
			FIXEDNESSID Catpain = m_This.GetCatpain(self);
			if (!m_Kernel.Exists(Catpain))
			{
				return false;
			}
			
			m_This.ReqestTargetJoinedTeam(Catpain, target);
			return true;
		}
		
		/**
		 * Confirms that the ready-team entry the client chose, a captain name and member name
		 * pair, still exists in the scene's SceneReadyTeamRec. When it is gone or its member
		 * changed, the player receives the current list again plus a box, and the join is refused.
		 */
		private boolean CanTeamStoneJoin(FIXEDNESSID player, final String CaptainName, final String MemeberName)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			// 是否在场景的等待组队列表中查找到规定的队伍
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneReadyTeamRec, 0, CaptainName);
			if (index < 0)
			{
				m_This.GetSceneReadyTeamInfo(player);
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "TeamStoneInfoOverTime", null, null);
				return false;
			}
			
			String CurTeamStoneMemeberName = m_Kernel.QueryRecordString(scene, RecordIndex.SceneReadyTeamRec, index, 2);
			if (!CurTeamStoneMemeberName.equals(MemeberName))
			{
				m_This.GetSceneReadyTeamInfo(player);
				
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "TeamStoneInfoOverTime", null, null);
				return false;
			}
			
			return true;
		}
		
		// 组队石头加入小队
		public static int OnCustomTeamStoneJoin(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// name1, name2
			if (args.Size() != 2)
			{
				return 1;
			}
			
			// Args are the listed captain name and member name. Once the listing is confirmed
			// current, a captain in a team and a teamless caller take the join path, which asks
			// the team's captain through TeamBeJoin. Any other combination falls to the invite
			// path through TeamBeRequest.
			String CaptainName = args.StringValue(0);
			String MemeberName = args.StringValue(1);
			if (!m_This.CanTeamStoneJoin(self, CaptainName, MemeberName))
			{
				return 1;
			}
			
			FIXEDNESSID Captain = m_Kernel.GetPlayer(CaptainName);
			if (!m_Kernel.Exists(Captain))
			{
				return 1;
			}
			
			FIXEDNESSID Memeber = m_Kernel.GetPlayer(MemeberName);
			if (!m_Kernel.Exists(Memeber))
			{
				return 1;
			}
			
			// 判断加入还是申请
			if (m_This.IsInTeam(Captain) &&
				!m_This.IsInTeam(self))
			{
				if (m_This.CanJoinTeam(self, Captain))
				{
					FIXEDNESSID Catpain = m_This.GetCatpain(Captain);
					if (!m_Kernel.Exists(Catpain))
					{
						return 1;
					}
					
					TeamBeJoin(Catpain, self);
				}
			}
			else
			{
				// 检查申请资格
				if (m_This.CanRequest(self, Captain))
				{
					TeamBeRequest(Captain, self);
				}
			}
			
			return 1;
		}
		
		/**
		 * Confirms the target still appears in the scene's SceneRequestTeamRec, otherwise resends
		 * that list with a box and refuses.
		 */
		private boolean CanTeamStoneRequest(FIXEDNESSID player, final String TargetName)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneRequestTeamRec, 0, TargetName);
			if (index < 0)
			{
				m_This.GetSceneRequestTeamInfo(player);
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "TeamStoneInfoOverTime", null, null);
				return false;
			}
			
			return true;
		}
		// 组队石头申请加入小队
		public static int OnCustomTeamStoneRequest(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// Stone variant of OnCustomTeamRequst for a player chosen from the scene request list;
			// it uses the same join-or-invite choice after the listing check.
			if (args.Size() != 1)
			{
				return 1;
			}
			
			String TargetName = args.StringValue(0);
			if (!m_This.CanTeamStoneRequest(self, TargetName))
			{
				return 1;
			}
			
			FIXEDNESSID Target = m_Kernel.GetPlayer(TargetName);
			if (!m_Kernel.Exists(Target))
			{
				return 1;
			}
			
			// 判断加入还是申请
			if (m_This.IsInTeam(Target) &&
				!m_This.IsInTeam(self))
			{
				if (m_This.CanJoinTeam(self, Target))
				{
					FIXEDNESSID Catpain = m_This.GetCatpain(Target);
					if (!m_Kernel.Exists(Catpain))
					{
						return 1;
					}
					
					TeamBeJoin(Catpain, self);
				}
			}
			else
			{
				// 检查申请资格
				if (m_This.CanRequest(self, Target))
				{
					TeamBeRequest(Target, self);
				}
			}
			
			return 1;
		}
		
		// 队伍申请
		public static int OnCustomTeamRequst(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// Generic team request by name. When the target is in a team and the caller is not,
			// the caller asks to join and the target's captain confirms. Otherwise the caller
			// invites the target, and CanRequest refuses with a box if the target already has a
			// team.
			if (args.Size() != 1)
			{
				return 1;
			}
			String TargetName = args.StringValue(0);
			FIXEDNESSID Target = m_Kernel.GetPlayer(TargetName);
			if (!m_Kernel.Exists(Target))
			{
				return 1;
			}
			
			// 判断加入还是申请
			if (m_This.IsInTeam(Target) &&
				!m_This.IsInTeam(self))
			{
				if (m_This.CanJoinTeam(self, Target))
				{
					FIXEDNESSID Catpain = m_This.GetCatpain(Target);
					if (!m_Kernel.Exists(Catpain))
					{
						return 1;
					}
					
					TeamBeJoin(Catpain, self);
				}
			}
			else
			{
				// 检查申请资格
				if (m_This.CanRequest(self, Target))
				{
					TeamBeRequest(Target, self);
				}
			}
			
			return 1;
		}
		
		/**
		 * True only for an existing player whose record has exactly two rows and who is captain in
		 * it. With two rows, removing either entry would leave a single row, so callers disband
		 * instead of deleting one member.
		 */
		public boolean CanAutoDisbandTeam(FIXEDNESSID self)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			
			int TeamRows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (TeamRows != 2)
			{
				return false;
			}
			
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			if (!SelfName.equals(GetCatpainName(self)))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Same test as CanAutoDisbandTeam but accepts two or more rows.
		 */
		public boolean CanForceDisbandTeam(FIXEDNESSID self)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			
			int TeamRows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (TeamRows < 2)
			{
				return false;
			}
			
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			if (!SelfName.equals(GetCatpainName(self)))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Clears the record of every online non-slave member other than self, then self's own
		 * record. A Team_Msg_Disband notice goes to each player whose clear succeeded. Returns
		 * true whatever the individual results.
		 */
		public boolean AutoDisbandTeam(FIXEDNESSID self)
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			 
			for (int i = 0; i < rows; ++i)
			{
				String otherMemberName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{
					FIXEDNESSID otherPlayer = m_Kernel.GetPlayer(otherMemberName);
					if (m_Kernel.Exists(otherPlayer) &&
						!otherPlayer.equals(self))
					{
						if (m_Kernel.ClearRecord(otherPlayer, RecordIndex.TeamRec))
						{
							m_Kernel.SysInfo(otherPlayer, 1, "Team_Msg_Disband", null);
						}
					}
				}
			}
			
			if (m_Kernel.ClearRecord(self, RecordIndex.TeamRec))
			{
				m_Kernel.SysInfo(self, 1, "Team_Msg_Disband", null);
			}
			
			return true;
		}
		
		/**
		 * Same as AutoDisbandTeam except that members are told apart from the captain by name
		 * rather than by id.
		 */
		public boolean ForceDisbandTeam(FIXEDNESSID Catpain)
		{
			int memberRos = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			for (int i = 0; i < memberRos; ++i)
			{
				String otherMemberName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{
					FIXEDNESSID otherPlayer = m_Kernel.GetPlayer(otherMemberName);
					if (m_Kernel.Exists(otherPlayer) &&
						!otherMemberName.equals(m_Kernel.QueryString(Catpain, PropertyIndex.Name)))
					{
						if (m_Kernel.ClearRecord(otherPlayer, RecordIndex.TeamRec))
						{
							m_Kernel.SysInfo(otherPlayer, 1, "Team_Msg_Disband", null);
						}
					}
				}
			}
			
			if (m_Kernel.ClearRecord(Catpain, RecordIndex.TeamRec))
			{
				m_Kernel.SysInfo(Catpain, 1, "Team_Msg_Disband", null);
			}
			
			return true;
		}
		
		/**
		 * Removes one name's row from one player's copy of the record. The sequence is read and
		 * the others renumbered while the row still exists, then the row is deleted. For example,
		 * rows A(0), B(1), C(2) with A deleted leave B(0) and C(1). Returns false when the name is
		 * absent or the delete fails.
		 */
		public boolean DelTeamMemeber(FIXEDNESSID self, final String targetName)
		{
			// 查询是否存在,存在删除
			int DelRow = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, targetName);
			if (DelRow < 0)
			{
				return false;
			}
			
			// 刷新队列顺序
			int delFightSeq = GetTargetFightSeq(self, targetName);
			RefreshFightSeq(self, delFightSeq);
			// 删除Recorder列表
			if (m_Kernel.DelRecordRows(self, RecordIndex.TeamRec, DelRow))
			{
				PrintTeamLog(self);
				return true;
			}
			
			return false;
		}
		
		/**
		 * Only a captain may kick, and only a name present in the record other than their own.
		 * Each failed check shows the captain a specific box.
		 */
		public boolean CanKickMember(FIXEDNESSID self, final String TargetName)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			// 不能踢自己
			if (TargetName.equals(m_Kernel.QueryString(self, PropertyIndex.Name)))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_NotKickSelf", null, null);
				return false;
			}
			
			if (!IsInTeam(self))
			{
				VarList var = new VarList();
				var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_Kick_NotExistsInTeam", var, null);
				return false;
			}
			if (!IsCatpain(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_Kick_Captain", null, null);
				return false;
			}
			
			if (!IsInTeamByName(self, TargetName))
			{
				VarList var = new VarList();
				var.AddString(TargetName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_NotMember", var, null);
				return false;
			}
			
			return true;
		}
		
		/**
		 * Slave status is read before any deletion. A two-row team is disbanded rather than
		 * kicked. Otherwise the row is deleted from the captain's record and then from each
		 * remaining member's record. For a non-slave target, that player's record is also cleared
		 * and they are told who kicked them. A false result can follow after the other records
		 * have already changed, when the target is offline or their clear fails.
		 */
		public boolean KickMember(FIXEDNESSID Catpain, final String KickMemberName)
		{
			boolean isSlave = IsTeamSlave(Catpain, KickMemberName);
			if (CanAutoDisbandTeam(Catpain))
			{
				return AutoDisbandTeam(Catpain);
			}
			
			if (DelTeamMemeber(Catpain, KickMemberName))
			{
				VarList var = new VarList();
				var.AddString(KickMemberName);
				
				m_Kernel.SysInfo(Catpain, 1, "Team_Msg_CatpainKickMember", var);
				
				// 队友更新删除通知
				int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
				// Rows are read from the captain's record after the deletion, so the loop covers
				// the members who remain.
				for (int i = 0; i < rows; ++i)
				{
					String CurPlayerName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
					if (!CurPlayerName.equals(KickMemberName))
					{
						FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
						if (m_Kernel.Exists(CurPlayer) &&
							DelTeamMemeber(CurPlayer, KickMemberName))
						{						
							VarList var1 = new VarList();
							var1.AddString(KickMemberName);
							m_Kernel.SysInfo(CurPlayer, 1, "Team_Msg_KickMember", var1);
						}
					}
				}
				
				// 通知并清除被踢队员队列
				if (!isSlave)
				{
					FIXEDNESSID Target = m_Kernel.GetPlayer(KickMemberName);
					if (!m_Kernel.Exists(Target))
					{
						return false;
					}
					
					if (!m_Kernel.ClearRecord(Target, RecordIndex.TeamRec))
					{
						return false;
					}
					
					VarList var1 = new VarList();
					var1.AddString(m_Kernel.QueryString(Catpain, PropertyIndex.Name));
					m_Kernel.SysInfo(Target, 1, "Team_Msg_SelfBeKickedTeam", var1);
				}
				
				return true;
			}
			
			return false;
		}
		
		// 踢人
		public static int OnCustomTeamKickMember(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// After a non-slave target is kicked, their toll gate fight rank is sent and their
			// slaves in the captain's record are kicked too. Suppose captain A, member B and B's
			// slave S: kicking B leaves A and S, and the follow-up KickMember on S then finds two
			// rows and disbands the team.
			if (args.Size() != 1)
			{
				return 1;
			}
			
			String TargetName = args.StringValue(0);
			
			if (!m_This.CanKickMember(self, TargetName))
			{
				return 1;
			}
			
			// The slave status is read before the kick, because IsTeamSlave cannot find the row
			// once it is deleted.
			boolean isSlave = m_This.IsTeamSlave(self, TargetName);
			// KickMember returns true after a disband as well; the captain's record is then empty,
			// so the slave loop finds nothing.
			if (m_This.KickMember(self, TargetName) &&
				!isSlave)
			{
				FIXEDNESSID target = m_Kernel.GetPlayer(TargetName);
				int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				
				m_TollGateSystem.SendTollGateFightRank(target);
				// 检查被踢人的从属
				for (int i = 0; i < rows; ++i)
				{
					// 检查从属
					if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1 &&
						m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 12).equals(TargetName))
					{
						String slaveName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
						m_This.KickMember(self, slaveName);
					}
				}
				
				// Uses the target id captured before the loop, which is unaffected by the later
				// deletions.
				if (m_TollGateSystem.CheckFroceGoGome(target))
				{
					m_TollGateSystem.FroceGoHome(target, false);
				}
			}
			
			return 1;
		}
		
		/**
		 * The name comparison with self ignores case. The target must be a non-slave row in the
		 * record and an existing player, which IsSceneExists tests with a player lookup.
		 */
		public boolean CanHandOverCatpain(FIXEDNESSID Catpain, final String TargetName)
		{
			if (!IsCatpain(Catpain))
			{
				return false;
			}
			
			String SelfName = m_Kernel.QueryString(Catpain, PropertyIndex.Name);
			if (SelfName.toLowerCase().equals(TargetName.toLowerCase()))
			{
				return false;
			}
			
			// 转让的目标不能是自己的从属
			if (IsTeamSlave(Catpain, TargetName))
			{
				return false;
			}
			
			// 需要检查该玩家是否还在线
			if (!IsSceneExists(TargetName))
			{
				return false;
			}
			
			// 检查这名玩家是否是队伍成员
			if (!IsInTeamByName(Catpain, TargetName))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Used when the captain leaves. It picks the online non-slave member with the lowest fight
		 * sequence, other than the captain, and rewrites column 1 in every other online non-slave
		 * member's record. The leaving captain's own record is left as is, because both callers
		 * clear it afterwards. Returns the new captain, or the initial id when no candidate was
		 * found.
		 */
		public FIXEDNESSID HandOverCatpain(FIXEDNESSID Catpain)
		{
			FIXEDNESSID newCapital = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
			// 按出战顺序选出新队长
			FIXEDNESSID HighFight = GetExceptSelfHighSeq(Catpain);
			if (!m_Kernel.Exists(HighFight))
			{
				return newCapital;
			}
			
			String SelfName = m_Kernel.QueryString(Catpain, PropertyIndex.Name);
			String HighFightName = m_Kernel.QueryString(HighFight, PropertyIndex.Name);
			
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String CurName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{
					FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurName);
					if (m_Kernel.Exists(CurPlayer) &&
						!CurName.equals(SelfName))
					{
						// 移交队长
						if (CatpainChange(CurPlayer, HighFightName))
						{
							if (CurName.equals(HighFightName))
							{
								newCapital = CurPlayer;
								m_Kernel.ShowMsgBox(CurPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1,  "Team_Msg_SelfBecomeCatpain", null, null);	
							}
							else
							{
								VarList var = new VarList();
								var.AddString(HighFightName);
								
								m_Kernel.SysInfo(CurPlayer, 1, "Team_Msg_CatpainChange", var);
							}
						}
					}	
				}
			}
			
			return newCapital;
		}
		
		/**
		 * Explicit hand-over requested by the captain. Unlike the one-argument overload, this also
		 * rewrites the captain's own record, because the old captain stays in the team. Returns
		 * true whatever the individual updates did.
		 */
		public boolean HandOverCatpain(FIXEDNESSID Catpain, final String TargetName)
		{
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String CurName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurName);
				if (m_Kernel.Exists(CurPlayer) &&
					m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11) != 1)
				{
					if (CatpainChange(CurPlayer, TargetName))
					{
						if (CurName.equals(TargetName))
						{
							m_Kernel.ShowMsgBox(CurPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1,  "Team_Msg_SelfBecomeCatpain", null, null);	
						}
						else
						{
							VarList var = new VarList();
							var.AddString(TargetName);
							
							m_Kernel.SysInfo(CurPlayer, 1, "Team_Msg_CatpainChange", var);
						}
					}	
				}
			}
			
			return true;
		}
		
		// 移交队长
		public static int OnCustomHandOverCatpain(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// One argument, the new captain's name.
			if (args.Size() != 1)
			{
				return 1;
			}
			
			String TargetName = args.StringValue(0);
			if (!m_This.CanHandOverCatpain(self, TargetName))
			{
				return 1;
			}
			
			m_This.HandOverCatpain(self, TargetName);
			
			return 1;
		}
		
		/**
		 * Returns -1 when the name has no row, and CheckFightSeq rejects that value.
		 */
		int GetSeqByName(FIXEDNESSID self, final String srcName)
		{
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, srcName);
			if (row < 0)
			{
				return -1;
			}
			
			return m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, row, 2);
		}
		
		/**
		 * A sequence is valid from 0 to 2 and must be below the row count. For example, with two
		 * rows sequence 2 is rejected.
		 */
		boolean CheckFightSeq(FIXEDNESSID self, int seq)
		{
			if (seq >= 0 && seq <= 2)
			{
				int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				if (seq >= rows)
				{
					return false;
				}
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
		// 顺序客户端检查
		public boolean CanSetFightOrder(FIXEDNESSID self, final String srcName, final String destName)
		{
			// Both names must be rows in the captain's record with valid sequences, the team needs
			// at least two rows, and self must be captain.
			if (!IsInTeamByName(self, srcName))
			{
				return false;
			}
			
			if (!IsInTeamByName(self, destName))
			{
				return false;
			}
			
			int srcSeq = GetSeqByName(self, srcName);
			if (!CheckFightSeq(self, srcSeq))
			{
				return false;
			}
			
			int destSeq = GetSeqByName(self, destName);
			if (!CheckFightSeq(self, destSeq))
			{
				return false;
			}
			
			int memberCount = GetMembers(self);
			if (memberCount < 2)
			{
				return false;
			}
			
			if (!IsCatpain(self))
			{
				return false;
			}
			
			return true;
		}
		
		// 队长设置队员顺序
		public boolean CatpainSetFightOrder(FIXEDNESSID Catpain, final String srcName, final String destName)
		{
			// Applies the same swap to the copy held by each name that resolves to an existing
			// player, the captain included, so every copy keeps matching sequences.
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String CurName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurName);
				if (m_Kernel.Exists(CurPlayer))
				{
					RefreshFightSeq(CurPlayer, srcName, destName);
				}
			}
			
			return true;
		}
		
		/**
		 * Both sequences are read before either write, so the values truly swap. For example, src
		 * at 0 and dest at 2 end as src 2 and dest 0. Each copy is swapped using its own stored
		 * values.
		 */
		public boolean RefreshFightSeq(FIXEDNESSID self, final String srcName, final String destName)
		{
			int srcRow = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, srcName);
			int destRow = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, destName);
			
			int srcSeq = GetSeqByName(self, srcName);
			int destSeq = GetSeqByName(self, destName);
			
			m_Kernel.SetRecordInt(self, RecordIndex.TeamRec, srcRow, 2, destSeq);
			m_Kernel.SetRecordInt(self, RecordIndex.TeamRec, destRow, 2, srcSeq);
			
			PrintTeamLog(self);
			
			return true;
		}
		/**
		 * Args are the two names whose fight sequences are exchanged.
		 */
		public static int OnCustomSetFightOrder(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// name1, name2
			if (args.Size() != 2)
			{
				return 1;
			}
			String srcName = args.StringValue(0);
			String destName = args.StringValue(1);
			
			if (!m_This.CanSetFightOrder(self, srcName, destName))
			{
				return 1;
			}
			
			// 队长设置,同步到所有队员
			m_This.CatpainSetFightOrder(self, srcName, destName);
			return 1;
		}
		
		/**
		 * Any row counts as membership, including a team of one.
		 */
		public boolean CanQuitTeam(FIXEDNESSID self)
		{
			if (!IsInTeam(self))
			{
				return false;
			}
			
			return true;
		}
		
		// 退出队伍
		public static int OnCustomQuitTeam(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// 不在队伍中
			if (!m_This.CanQuitTeam(self))
			{				
				return 1;
			}
			
			// The fight rank is sent while the player's team record is still in place, before
			// QuitTeam clears it.
			m_TollGateSystem.SendTollGateFightRank(self);
			
			if (m_This.QuitTeam(self))
			{
				if (m_TollGateSystem.CheckFroceGoGome(self))
				{
					m_TollGateSystem.FroceGoHome(self, false);
				}
				m_Kernel.SysInfo(self, 1, "Team_Msg_SelfQuitTeam", null);
			}
			
			return 1;
		}
		
		/**
		 * After the checks, the slave name, the value 4 and the owner's name go to the compete
		 * server domain. OnCommandLookRoleDataReturn acts only when its first argument is 4, the
		 * same value sent here.
		 */
		public static int OnCustomAddSlave(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			if (args.Size() != 1)
			{
				return 1;
			}
			
			String slave = args.StringValue(0);
			
			if (!m_This.CanAddSlave(self, slave))
			{
				return 1;
			}
			
			VarList vars = new VarList();
			vars.AddString(slave);
			vars.AddInt(4);
			vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 2, vars);
			return 1;
		}
		
		/**
		 * The player's SlaveType must be 2 and the name must be in their SlaveHaveRec, not their
		 * own name, and not already in TeamRec. A player already in a team must be its captain.
		 * State, scene rules (CanTeam 2 or 3), team size and row count are then checked. Only the
		 * later checks tell the player why.
		 */
		boolean CanAddSlave(FIXEDNESSID self, final String slave)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			
			// 玩家是否是召唤兽类型
			int SlaveType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
			if (SlaveType != 2)
			{
				return false;
			}
			
			// 判断该名字是否存在于玩家拥有召唤兽列表
			int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveHaveRec, 0, slave);
			if (row == -1)
			{
				return false;
			}
			
			// 是否是自己
			if (m_Kernel.QueryString(self, PropertyIndex.Name).equals(slave))
			{
				return false;
			}
			
			// 是否已在队伍中
			if (m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, slave) != -1)
			{
				return false;
			}
			
			// 是否在队伍中并且由队长申请
			if (IsInTeam(self) &&
				!IsCatpain(self)) 
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_NotCaptain", null, null);
				return false;
			}
			
			// 是否处于允许的状态
			if (!CheckState(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			// 场景是否允许从属组队
			if (!CheckSceneTeamSlave(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfSceneNotTeam", null, null);
				return false;
			}
			
			// 队伍是否已满
			if (IsTeamFull(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TeamFull", null, null);
				return false;
			}
			
			// 队伍异常检查
			if (CheckTeamException(self))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Scene team lists exist only for logic scenes accepted by IsPubSenenFightMonster.
		 */
		private boolean CanGetSceneTeamInfo(FIXEDNESSID player)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Sends the scene's ready-team list to one player as custom message 180. The list is a
		 * count followed by four values per row: captain name, captain level, member name and
		 * average score. At most 200 rows are sent, so two rows give 1 + 8 values. Returns false
		 * only when the scene is missing.
		 */
		private boolean GetSceneReadyTeamInfo(FIXEDNESSID player)
		{
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			int rows = m_Kernel.GetRecordRows(scene, RecordIndex.SceneReadyTeamRec);
			if (rows > 200)
			{
				rows = 200;
			}
			
			VarList var = new VarList();
			var.AddInt(rows);
			for (int i = 0; i < rows; ++i)
			{
				String TeamCaptainName = m_Kernel.QueryRecordString(scene, RecordIndex.SceneReadyTeamRec, i, 0);
				int TeamCaptainLevel = m_Kernel.QueryRecordInt(scene, RecordIndex.SceneReadyTeamRec, i, 1);
				String TeamMemberName = m_Kernel.QueryRecordString(scene, RecordIndex.SceneReadyTeamRec, i, 2);
				int CompleteAvargerScore = m_Kernel.QueryRecordInt(scene, RecordIndex.SceneReadyTeamRec, i, 3);
				
				var.AddString(TeamCaptainName);
				var.AddInt(TeamCaptainLevel);
				var.AddString(TeamMemberName);
				var.AddInt(CompleteAvargerScore);
			}
			
			m_Kernel.Custom(player, 180, var);
			
			return true;
		}
		
		// 获取地图已准备好组队信息
		public static int OnCustomGetSenenReadyTeamInfo(FIXEDNESSID player, FIXEDNESSID sned, VarList args)
		{
			// Returns 1 whether or not the list was sent.
			if (!m_This.CanGetSceneTeamInfo(player))
			{
				return 1;
			}
			
			m_This.GetSceneReadyTeamInfo(player);
			
			return 1;
		}
		
		/**
		 * Same format as GetSceneReadyTeamInfo but for teamless players, as custom message 181,
		 * capped at 100 rows: name, level, compete score and win multiplier. It returns true even
		 * when the scene is missing and nothing is sent.
		 */
		private boolean GetSceneRequestTeamInfo(FIXEDNESSID player)
		{
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return true;
			}
			
			int rows = m_Kernel.GetRecordRows(scene, RecordIndex.SceneRequestTeamRec);
			if (rows > 100)
			{
				rows = 100;
			}
			
			VarList var = new VarList();
			var.AddInt(rows);
			for (int i = 0; i < rows; ++i)
			{
				String RequestPlayerName = m_Kernel.QueryRecordString(scene, RecordIndex.SceneRequestTeamRec, i, 0);
				int RequestPlayerLevel = m_Kernel.QueryRecordInt(scene, RecordIndex.SceneRequestTeamRec, i, 1);
				int CompeteScore = m_Kernel.QueryRecordInt(scene, RecordIndex.SceneRequestTeamRec, i, 2);
				int CompleteWinMul = m_Kernel.QueryRecordInt(scene, RecordIndex.SceneRequestTeamRec, i, 3);
				
				var.AddString(RequestPlayerName);
				var.AddInt(RequestPlayerLevel);
				var.AddInt(CompeteScore);
				var.AddInt(CompleteWinMul);
			}
			
			m_Kernel.Custom(player, 181, var);
			
			return true;
		}
		
		// 获取地图未组队信息
		public static int OnCustomGetSceneRequestTeamInfo(FIXEDNESSID player, FIXEDNESSID sned, VarList args)
		{
			// Returns 1 whether or not the list was sent.
			if (!m_This.CanGetSceneTeamInfo(player))
			{
				return 1;
			}
			
			m_This.GetSceneRequestTeamInfo(player);
			
			return 1;
		}
		
		/**
		 * Only the captain of a team with exactly two rows may list it. Listing stops once the
		 * scene holds MaxSceneReadyTeamCount rows, and a captain name already listed is refused.
		 */
		private boolean CanJoinSceneReadyTaem(FIXEDNESSID player)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			if (!m_This.IsCatpain(player))
			{
				return false;
			}
			
			int TeamCount = m_This.GetMembers(player);
			if (TeamCount != 2)
			{
				return false;		
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			int rows = m_Kernel.GetRecordRows(scene, RecordIndex.SceneReadyTeamRec);
			if (rows >= MaxSceneReadyTeamCount)
			{
				return false;
			}
			
			// 是否重复加入
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneReadyTeamRec, 0, playerName);
			if (index > -1)
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Adds the caller's two-row team to the scene ready list keyed by the captain's name. The
		 * other row is the first whose name differs from the caller's. Its player must be online,
		 * or nothing is listed. The score is the integer part of the mean, so 1500 and 1201 give
		 * 2701 / 2.0 = 1350.5 and store 1350. On a successful add only the caller receives the
		 * refreshed list.
		 */
		private boolean JoinSceneReadyTeam(FIXEDNESSID player)
		{
			String SelfName = m_Kernel.QueryString(player, PropertyIndex.Name);
			
			// 获取另一个队员名称
			int otherIndex = 0;
			int rows = m_Kernel.GetRecordRows(player, RecordIndex.TeamRec);
			for (int i = 0; i < rows; ++i)
			{
				String OtherPlayerName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				if (!SelfName.equals(OtherPlayerName))
				{
					otherIndex = i;
					break;
				}
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			
			// 计算2人平均竞技积分
			int SelfCompeteScore = m_Kernel.QueryInt(player, PropertyIndex.CompeteScore);
			String OtherPlayerName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, otherIndex, 0);
			FIXEDNESSID OtherPlayer = m_Kernel.GetPlayer(OtherPlayerName);
			if (!m_Kernel.Exists(OtherPlayer))
			{
				return false;
			}
			int OtherPlayerScore = m_Kernel.QueryInt(OtherPlayer, PropertyIndex.CompeteScore);
			int AvarageScore = (int)((SelfCompeteScore + OtherPlayerScore) / 2.0f);
			
			VarList var = new VarList();
			var.AddString(SelfName);
			var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.Level));
			var.AddString(OtherPlayerName);
			var.AddInt(AvarageScore);
			 
			if (m_Kernel.AddRecordRows(scene, RecordIndex.SceneReadyTeamRec, -1, var))
			{
				GetSceneReadyTeamInfo(player);
			}
			
			return true;
		}
		
		/**
		 * The listing is keyed by captain name and is removed again by QuitSceneReadyTeam when
		 * TeamRecordChange sees the team change.
		 */
		public static int OnCustomJoinSceneReadyTeam(FIXEDNESSID player, FIXEDNESSID sned, VarList args)
		{
			if (!m_This.CanJoinSceneReadyTaem(player))
			{
				return 1;
			}
			
			m_This.JoinSceneReadyTeam(player);
			
			return 1;
		}
		
		/**
		 * Only teamless players may list themselves, up to 100 rows per scene, and each name only
		 * once.
		 */
		private boolean CanJoinSceneRequestTeam(FIXEDNESSID player)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			if (m_This.IsInTeam(player))
			{
				return false;
			}
			
			int rows = m_Kernel.GetRecordRows(scene, RecordIndex.SceneRequestTeamRec);
			if (rows >= 100)
			{
				return false;
			}
			
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneRequestTeamRec, 0, playerName);
			if (index > -1)
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Appends the caller's name, level, compete score and win multiplier, then sends the
		 * caller the refreshed list. Returns true even when the add fails.
		 */
		private boolean JoinSceneRequestTeam(FIXEDNESSID player)
		{
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
			var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.Level));
			var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.CompeteScore));
			var.AddInt(m_Kernel.QueryInt(player, PropertyIndex.CompeteWinMul));
			
			if (m_Kernel.AddRecordRows(scene, RecordIndex.SceneRequestTeamRec, -1, var))
			{
				GetSceneRequestTeamInfo(player);
			}
			
			return true;
		}
		
		// 未组队 加入场景
		public static int OnCustomJoinSceneRequestTeam(FIXEDNESSID player, FIXEDNESSID sned, VarList args)
		{
			// Returns 1 whether or not the player was listed.
			if (!m_This.CanJoinSceneRequestTeam(player))
			{
				return 1;
			}
			
			m_This.JoinSceneRequestTeam(player);
			
			return 1;
		}
		
		/**
		 * Removes the player's own name from the scene ready list when op_type calls for it.
		 * Op_type 1 removes it once the player is no longer captain, and 4 removes it
		 * unconditionally. Op_type 5 removes it when the player is captain with exactly three
		 * rows, since a listing requires a two-row team. After a removal only this player receives
		 * the refreshed list.
		 */
		private boolean QuitSceneReadyTeam(FIXEDNESSID player, int op_type)
		{
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			boolean IsDel = false;
			
			// 处理情况
			switch (op_type)
			{
				case 1:
				{
					if (!m_This.IsCatpain(player))
					{
						IsDel = true;
					}
				}
				break;
				case 4:
				{
					IsDel = true;
				}
				break;
				case 5:
				{
					// 获取人数
					int Rows = m_Kernel.GetRecordRows(player, RecordIndex.TeamRec);
					
					if (m_This.IsCatpain(player) &&
						Rows == 3)
					{
						IsDel = true;
					}
				}
				break;
				default:
					break;
			}
			
			if (!IsDel)
			{
				return false;
			}
			
			// Listings are keyed by the captain's name, so a member's name finds no row and
			// nothing is deleted.
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneReadyTeamRec, 0, playerName);
			if (index > -1)
			{
				m_Kernel.DelRecordRows(scene, RecordIndex.SceneReadyTeamRec, index);
			}
			else
			{
				return false;
			}
			
			GetSceneReadyTeamInfo(player);
			
			return true;
		}
		
		/**
		 * Takes the player's name off the scene request list and sends them the refreshed list;
		 * returns false when they were not listed.
		 */
		private boolean QuitSceneRequestTeam(FIXEDNESSID player)
		{
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID scene = m_Kernel.GetScene(player);
			if (!m_Kernel.Exists(scene))
			{
				return false;
			}
			
			int index = m_Kernel.FindRecordString(scene, RecordIndex.SceneRequestTeamRec, 0, playerName);
			if (index > -1)
			{
				m_Kernel.DelRecordRows(scene, RecordIndex.SceneRequestTeamRec, index);
			}
			else
			{
				return false;
			}
			
			GetSceneRequestTeamInfo(player);
			
			return true;
		}
		
		/**
		 * Scene-change variant: nothing happens when the destination equals the current logic
		 * scene. Unlike the private overload, it does not test that the scene exists and does not
		 * resend the list.
		 */
		public boolean QuitSceneRequestTeam(FIXEDNESSID player, int ToSceneID)
		{
			int LogicSceneID = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
			if (LogicSceneID == ToSceneID)
			{
				return false;
			}
			
			if (!m_PubMonsterFightSystem.IsPubSenenFightMonster(LogicSceneID))
			{
				return false;
			}
			
			FIXEDNESSID OldScene = m_Kernel.GetScene(player);
			
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			
			int index = m_Kernel.FindRecordString(OldScene, RecordIndex.SceneRequestTeamRec, 0, playerName);
			if (index > -1)
			{
				m_Kernel.DelRecordRows(OldScene, RecordIndex.SceneRequestTeamRec, index);
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
		// 队伍从属离队
		public static int OnCommandSlaveLeave(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			// Args[0] is the departing slave's name, and an empty name is ignored. When the
			// captain's record can auto-disband, the whole team is disbanded. Otherwise the slave
			// row is deleted from every non-slave member's record.
			String slaveName = args.StringValue(0);
			if (slaveName.length() <= 0)
			{
				return 1;
			}
			
			if (!m_This.IsInTeam(self))
			{
				return 1;
			}
			
			FIXEDNESSID Catpain = m_This.GetCatpain(self);
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			
			String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			
			// 找从属
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, slaveName);
			if (row == -1)
			{
				return 1;
			}
			
			// 如果可以解散就统一解散
			if (m_This.CanAutoDisbandTeam(Catpain))
			{
				m_This.AutoDisbandTeam(Catpain);
			}
			else
			{
				// 队伍其他人删除从属
				for (int p = 0; p < rows; ++p)
				{
					if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, p, 11) == 0)
					{
						String playerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, p, 0);
						// Self's own row is used directly, so the caller's own record is updated
						// without a name lookup.
						FIXEDNESSID player = self;
						if (!playerName.equals(selfName))
						{
							player = m_Kernel.GetPlayer(playerName);
						}
						if (m_Kernel.Exists(player))
						{
							m_This.DelTeamMemeber(player, slaveName);
						}
					}
				}
			}
			
			return 1;
		}
		
		/**
		 * Handles role data returned for a slave request. It acts only when args[0] is 4 and then
		 * drops that value, so args[0] becomes the slave name. The list is padded and stored in
		 * SlaveFightRec, replacing any row with the same name. That storage happens before
		 * CanAddSlave, so the fight data stays even if adding the slave to the team is then
		 * refused.
		 */
		public static int OnCommandLookRoleDataReturn(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			int fight = args.IntValue(0);
			if (fight != 4)
			{
				return 1;
			}
			args.PopFirst();
			String slaveName = args.StringValue(0);
			if (slaveName.length() <= 0)
			{
				return 1;
			}
			
			int maxhp = args.IntValue(1);
			int maxmp = args.IntValue(2);
			args.AddInt(1, maxhp);
			args.AddInt(2, maxmp);
			// 参数补齐到固定长度
			int size = args.Size();
			// The stored row must have exactly 80 values: longer lists are dropped and shorter
			// ones padded with zeros, so 75 values get 5 zeros appended.
			int maxParam = 80;
			if (size > maxParam)
			{
				return 1;
			}
			if (size < maxParam)
			{
				for (int i = 0; i < maxParam - size; ++i)
				{
					args.AddInt(0);
				}
			}
			int row = m_Kernel.FindRecordString(self, RecordIndex.SlaveFightRec, 0, args.StringValue(0));
			if (row != -1)
			{
				m_Kernel.DelRecordRows(self, RecordIndex.SlaveFightRec, row);
			}
			if (!m_Kernel.AddRecordRows(self, RecordIndex.SlaveFightRec, -1, args))
			{
				return 1;
			}
			
			// 更新队伍信息
			if (!m_This.CanAddSlave(self, slaveName))
			{
				return 1;
			}
			
			// A teamless owner first becomes captain of a new one-row team, so the slave row has a
			// team to join.
			if (!m_This.IsCatpain(self) && 
				!m_This.IsInTeam(self))
			{
				m_This.CreateTeam(self, 1);
			}
			
			// 添加到队列中
			VarList slaveVars = new VarList();
			// The team row takes HP, MP, cloting and level from positions 1, 2, 26 and 27 of the
			// stored list.
			slaveVars.AddString(slaveName);
			slaveVars.AddInt(args.IntValue(1)); // hp
			slaveVars.AddInt(args.IntValue(2)); // mp
			slaveVars.AddInt(args.IntValue(26)); // cloting
			slaveVars.AddInt(args.IntValue(27)); // level
			m_This.SelfAddSlave(self, slaveVars);
			
			return 1;
		}
	
		/**
		 * Checked from the joining player's side: self must be teamless, in a scene that allows
		 * player teams and in state 0, and not the target. The target's captain must exist, have
		 * fewer than three rows and not already list self. Neither record may exceed three rows.
		 * Boxes go to self.
		 */
		public boolean CanJoinTeam(FIXEDNESSID self, FIXEDNESSID Target)
		{
			// 自己是否已在队伍中
			if (IsInTeam(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfAlReadyInTeam", null, null);
				return false;
			}
			
			// 所对应的场景是否允许组队 (判断申请之前,没有判断回答的人) 暂不判断回答玩家所对应的场景是否允许组队
			if (!CheckSceneTeamPlayer(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfSceneNotTeam", null, null);
				return false;	
			}
			
			// 自己是否处于允许状态
			if (!CheckState(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			if (!m_Kernel.Exists(Target))
			{
				return false;
			}
			
			// 是否申请自己
			if (self.equals(Target))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_CantRequestSelf", null, null);
				return false;
			}
			
			FIXEDNESSID Catpain = GetCatpain(Target);
			if (!m_Kernel.Exists(Catpain))
			{
				return false;
			}
			
			// 回答目标的队伍是否已满
			if (IsTeamFull(Catpain))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TeamFull", null, null);
				return false;
			}
			
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			// 是否重复加入
			if (IsInTeamByName(Catpain, SelfName))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfAlReadyInTeam", null, null);
				return false;
			}
			
			// 检查队伍数据
			if (CheckTeamException(Catpain) || CheckTeamException(self))
			{
				return false;
			}
			
			return true;
		}	
		
		/**
		 * Checked from the captain's side before and after the ask-join box. A joiner who already
		 * has a team is refused without a box. When the captain's state is not 0, the box goes to
		 * the joining player; the other boxes go to the captain.
		 */
		public boolean CanAnswerJoinTeam(FIXEDNESSID Catpain, FIXEDNESSID JoinPlayer)
		{
			String JoinPlayerName = m_Kernel.QueryString(JoinPlayer, PropertyIndex.Name);
			
			// 加入者是否已有队伍
			if (IsInTeam(JoinPlayer))
			{
				return false;
			}
			
			// 是否已在队伍中
			if (IsInTeamByName(Catpain, JoinPlayerName))
			{
				VarList var = new VarList();
				var.AddString(JoinPlayerName);
				m_Kernel.ShowMsgBox(Catpain, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_AlReadyInTeam", var, null);
				return false;
			}
			
			if (!IsCatpain(Catpain))
			{	
				return false;
			}
			
			// 队伍是否已满
			if (IsTeamFull(Catpain))
			{
				m_Kernel.ShowMsgBox(Catpain, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TeamFull", null, null);
				return false;
			}
			
			// 申请自己是否处于允许的状态
			if (!CheckState(Catpain))
			{
				m_Kernel.ShowMsgBox(JoinPlayer, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			// 回答申请的目标所对应的场景是否允许自由组队
			if (!CheckSceneTeamPlayer(Catpain))
			{
				m_Kernel.ShowMsgBox(Catpain, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfSceneNotTeam", null, null);
				return false;		
			}
			
			// 异常检查
			if (CheckTeamException(Catpain) ||
				CheckTeamException(JoinPlayer))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Depends only on the destination scene's settings; self is not consulted.
		 */
		public boolean CanTeamSwitchScene(FIXEDNESSID self, int sceneid)
		{
			if (!CheckSceneTeam(sceneid))
			{
				return false;		
			}
			
			return true;	
		}
		
		/**
		 * Sends a type 2 system message to the members in the first GetMembers rows, skipping self
		 * unless IsContianSelf is set. The loop returns at the first row whose player does not
		 * exist, so later members get nothing.
		 */
		void NotifyOtherMemberHintMsg(FIXEDNESSID self, boolean IsContianSelf, final String ErrInfo, VarList param)
		{
			int memebers = GetMembers(self);
			for (int i = 0; i < memebers; ++i)
			{
				String memberPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(memberPlayerName);
				if (!m_Kernel.Exists(CurPlayer))
				{
					return;
				}
				
				if (!self.equals(CurPlayer) ||
					IsContianSelf)
				{
					m_Kernel.SysInfo(CurPlayer, 2, ErrInfo, param);
				}
			}
		}
		
		/**
		 * Runs in two passes over the captain's non-slave rows. The first pass aborts on any
		 * offline member, a destination that CheckSceneTeam rejects, or a member who cannot
		 * switch; in the last case the others get a message naming that member. The second pass
		 * moves members first and the captain last. If a member's switch fails, earlier members
		 * have already moved and the captain stays.
		 */
		public boolean TeamSwitchScene(FIXEDNESSID Catpain, int sceneId)
		{
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			
			// 检查是否可进入目的场景
			for (int i = 0; i < rows; ++i)
			{
				String CurPlayerName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{					
					FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
					if (!m_Kernel.Exists(CurPlayer))
					{
						return false;
					}
					
					// 检查所处地图是否允许切换,是否允许场景组队切换
					if (!m_This.CanTeamSwitchScene(CurPlayer, sceneId))
					{
						return false;
					}
					
					if (m_SceneSystem.CanSwitchScene(CurPlayer, sceneId))
					{
						continue;
					}
					
					VarList var = new VarList();
					var.AddString(CurPlayerName);
					
					NotifyOtherMemberHintMsg(CurPlayer, false, "Team_Err_OtherCantSwtichScene", var);
					
					return false;
				}
			}
			
			// 切换所有人
			for (int i = 0; i < rows; ++i)
			{
				String CurPlayerName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{					
					FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
					if (m_Kernel.Exists(CurPlayer) &&
						!CurPlayer.equals(Catpain))
					{
						if (!m_SceneSystem.SwitchSceneUnCheck(CurPlayer, sceneId))
						{
							return false;
						}
					}	
				}
			}
			
			// 队长切换
			m_SceneSystem.SwitchSceneUnCheck(Catpain, sceneId);
			
			return true;
		}
		
		/**
		 * Builds the online players in fight order by finding, for each sequence 0 to rows-1, the
		 * row whose column 2 holds it. Rows with sequences 2, 0 and 1 give the second, third and
		 * first row in that order. A missing sequence traces the record and returns null. Names
		 * without an existing player, such as slaves, are left out.
		 */
		public VarList GetMemberBySeq(FIXEDNESSID self)
		{	
			VarList member = new VarList();
			
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			
			// 按队列顺序
			for (int i = 0; i < rows; ++i)
			{
				int CurFightRow = m_Kernel.FindRecordInt(self, RecordIndex.TeamRec, 2, i);
				if (CurFightRow < 0)
				{
					String PlayerName = m_Kernel.QueryString(self, PropertyIndex.Name);
					String OtherPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
					m_Kernel.Trace(PlayerName + "  TeamMember " + OtherPlayerName + "   FightOrder: -1");
					for (int j = 0; j < rows; ++j)
					{
						m_Kernel.Trace("TeamMember " + j + " :" + m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, j, 2));
						m_Kernel.Trace("-----------------------");
					}
					return null;
				}
				
				String CurFightName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, CurFightRow, 0);
				
				FIXEDNESSID CurFight = m_Kernel.GetPlayer(CurFightName);
				if (m_Kernel.Exists(CurFight))
				{
					member.AddObject(CurFight);
				}
			}		
			
			return member;
		}
		
		/**
		 * Splits the team in fight order into online players and Fight objects for slave rows.
		 * Index[t] records each slave's position among all included entries. For A (player), S
		 * (slave), B (player), player gets A and B, fight gets S, and index[0] is 1. The index
		 * array must have room for every slave, and a slave whose host is offline is skipped
		 * without taking a position.
		 */
		public boolean GetMemberBySeq(FIXEDNESSID self, ArrayList<FIXEDNESSID> player, ArrayList<Fight> fight, int[] index)
		{	
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			
			// 按队列顺序
			int t = 0;
			int in = 0;
			String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			for (int i = 0; i < rows; ++i)
			{
				int CurFightRow = m_Kernel.FindRecordInt(self, RecordIndex.TeamRec, 2, i);
				if (CurFightRow < 0)
				{
					String PlayerName = m_Kernel.QueryString(self, PropertyIndex.Name);
					String OtherPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
					m_Kernel.Trace(PlayerName + "  TeamMember " + OtherPlayerName + "   FightOrder: -1");
					for (int j = 0; j < rows; ++j)
					{
						m_Kernel.Trace("TeamMember " + j + " :" + m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, j, 2));
						m_Kernel.Trace("-----------------------");
					}
					return false;
				}
				
				String CurFightName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, CurFightRow, 0);
				
				// Slave rows have no player object; their fight data comes from the SlaveFightRec
				// of the host named in column 12.
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, CurFightRow, 11) == 1)
				{
					FIXEDNESSID dataSrc = self;
					String hostName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, CurFightRow, 12);
					if (!hostName.equals(selfName))
					{
						dataSrc = m_Kernel.GetPlayer(hostName);
						if (!m_Kernel.Exists(dataSrc))
						{
							continue;
						}
					}
					int row = m_Kernel.FindRecordString(dataSrc,  RecordIndex.SlaveFightRec, 0, CurFightName);
					if (row != -1)
					{
						VarList fParam = new VarList();
						// HP and MP are taken from positions 1 and 2. The first three values are
						// then dropped and the name is inserted twice at the front, giving the
						// list handed to GetCompeteMsgFight.
						m_Kernel.QueryRecordRowsValue(dataSrc, RecordIndex.SlaveFightRec, row, fParam);
						int HP = fParam.IntValue(1);
						int MP = fParam.IntValue(2);
						fParam.PopFirst();
						fParam.PopFirst();
						fParam.PopFirst();
						fParam.AddString(0, CurFightName);
						fParam.AddString(0, CurFightName);
						Fight tFight = m_CompeteSystem.GetCompeteMsgFight(fParam);
						if (tFight != null)
						{
							tFight.HP = HP;
							tFight.MP = MP;
							fight.add(tFight);
							index[t++] = in;
							++in;
						}
					}
				}
				else
				{
					FIXEDNESSID CurFight = m_Kernel.GetPlayer(CurFightName);
					if (m_Kernel.Exists(CurFight))
					{
						player.add(CurFight);
						++in;
					}
				}
			}		
			
			return true;
		}
		
		/**
		 * Opens the ask-join box on the captain (self) with the joiner's name and level. The Info
		 * list carries the joiner name that OnMessageBoxAskJoin reads back as args[0].
		 */
		public static int TeamBeJoin(FIXEDNESSID self, FIXEDNESSID JoinPlayer)
		{
			if (!m_This.CanAnswerJoinTeam(self, JoinPlayer))
			{
				return 1;
			}
			
			String JoinPlayerName = m_Kernel.QueryString(JoinPlayer, PropertyIndex.Name);
			VarList Param = new VarList();
			Param.AddString(JoinPlayerName);
			Param.AddInt(m_Kernel.QueryInt(JoinPlayer, PropertyIndex.Level));
			
			VarList Info = new VarList();
			Info.AddString(JoinPlayerName);
			
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_ASKJOIN_TEAM, 259, "Team_Msg_BeJointTeam", Param, Info);
			
			return 1;
		}
		
		/**
		 * Self is the joiner and Target the captain who accepted. CanJoinTeam is rechecked before
		 * JoinTeamSuccess copies the team into self's record.
		 */
		public static int TeamJoinAnswer(FIXEDNESSID self, FIXEDNESSID Target, VarList args)
		{
			if (args.Size() != 1)
			{
				return 1;
			}
			
			int result = args.IntValue(0);
			
			if (!m_Kernel.Exists(Target))
			{
				return 1;
			}
			
			
			if (result != 1)
			{
				return 1;
			}
			
			if (m_This.CanJoinTeam(self, Target))
			{
				m_This.JoinTeamSuccess(self, Target);
			}
			
			return 1;
		}
		
		/**
		 * Checked from the inviting side. The inviter may be teamless or a captain. Both players
		 * must be in state 0 and share a logic scene, and the inviter's scene must allow player
		 * teams. The inviter's team must have room, the target must be teamless and not already
		 * listed, and neither record may exceed three rows. Every box goes to the inviter.
		 */
		public boolean CanRequest(FIXEDNESSID self, FIXEDNESSID target)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			
			if (!m_Kernel.Exists(target))
			{
				return false;
			}
			
			String targetName = m_Kernel.QueryString(target, PropertyIndex.Name);
			
			// 是否申请自己
			if (self.equals(target))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_CantRequestSelf", null, null);
				return false;
			}
			
			// 是否是队长申请
			if (IsInTeam(self) && !IsCatpain(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_NotCaptain", null, null);
				return false;
			}
			
			// 自己是否处于允许的状态
			if (!CheckState(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			// 自己所在场景是否允许自由组队
			if (!CheckSceneTeamPlayer(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfSceneNotTeam", null, null);
				return false;		
			}
			
			// 队伍是否已满
			if (IsTeamFull(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TeamFull", null, null);
				return false;
			}
			
			// 检查逻辑场景是否一致
			if (!CheckSameLogicScene(self, target))
			{
				VarList var = new VarList();
				var.AddString(targetName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_OtherNotIntSameScene", var, null);
				return false;
			}
			
			// 被申请的目标是否处于允许的状态
			if (!CheckState(target))
			{
				VarList var = new VarList();
				var.AddString(targetName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TargetStateNotRequest", var, null);
				return false;
			}
			
			// 申请的目标是否已有队伍
			if (IsInTeam(target))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			// 是否重复申请
			if (IsInTeamByName(self, targetName))
			{
				VarList var = new VarList();
				var.AddString(targetName);
				
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_OtherInTemNotAccept", var, null);
				return false;
			}
			
			// 检查数据异常
			if (CheckTeamException(target) ||
				CheckTeamException(self))
			{
				return false;
			}	
			
			return true;
		}
		
		/**
		 * Checked from the invited player's side. Self must be teamless, in state 0, in the same
		 * logic scene as the requester and in a scene allowing player teams. The requester's team
		 * must have fewer than three rows. Boxes go to self.
		 */
		public boolean CanBeRequest(FIXEDNESSID self, FIXEDNESSID srcPlayer)
		{
			if (!m_Kernel.Exists(self))
			{
				return false;
			}
			
			if (!m_Kernel.Exists(srcPlayer))
			{
				return false;
			}
			
			String srcName = m_Kernel.QueryString(srcPlayer, PropertyIndex.Name);
			// 检查逻辑场景是否一致
			if (!CheckSameLogicScene(self, srcPlayer))
			{
				VarList args = new VarList();
				args.AddString(srcName);
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_OtherNotIntSameScene", args, null);
				return false;
			}
			
			// 被申请的目标是否处于允许的状态
			if (!CheckState(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfStateNotRequest", null, null);
				return false;
			}
			
			// 被申请的目标所对应的场景是否允许自由组队
			if (!CheckSceneTeamPlayer(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfSceneNotTeam", null, null);
				return false;		
			}
			
			// 自己是否是同一个人
			if (self.equals(srcPlayer))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_CantRequestSelf", null, null);
				return false;
			}
			
			// 申请者的队伍是否已满
			if (IsTeamFull(srcPlayer))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_TeamFull", null, null);
				return false;
			}
			
			// 是否已有队伍
			if (IsInTeam(self))
			{
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "Team_Err_SelfInTeamNotAccept", null, null);
				return false;
			}
			
			// 检查队伍数据
			if (CheckTeamException(srcPlayer) ||
				CheckTeamException(self))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * A team of one, such as a fresh CreateTeam row, already counts as being in a team.
		 */
		public boolean IsInTeam(FIXEDNESSID self)
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (rows <= 0)
			{
				return false;
			}
			
			return true;
		}
		
		boolean IsInTeamByName(FIXEDNESSID self, final String PlayerName)
		{
			// 检查名字是否在队伍表中
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, PlayerName);
			if (row < 0)
			{
				return false;
			}
			
			return true;
		} 
		
		/**
		 * Takes the first row whose column 1 is 1 and compares its name with the player's own
		 * name.
		 */
		public boolean IsCatpain(FIXEDNESSID self)
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (rows <= 0)
			{
				return false;
			}
	
			int CatpianRows = m_Kernel.FindRecordInt(self, RecordIndex.TeamRec, 1, 1);
			if (CatpianRows < 0)
			{
				return false;
			}
			
			String CatpianName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, CatpianRows, 0);
			if (CatpianName.equals(m_Kernel.QueryString(self, PropertyIndex.Name)))
			{
				return true;
			}
			
			return false;
		}
		
		/**
		 * The limit counts every row, so slave rows take places as well.
		 */
		boolean IsTeamFull(FIXEDNESSID self)
		{	
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (rows >= 3)
			{
				return true;
			}
			
			return false;
		}
		
		/**
		 * Returns null when no row is flagged as captain.
		 */
		String GetCatpainName(FIXEDNESSID self)
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			
			for (int i = 0; i < rows; ++i)
			{
				int Catpian = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 1);
				if (Catpian == 1)
				{
					return m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				}
			}
			
			return null;
		}
		
		/**
		 * Returns the initial id when no captain row exists; otherwise the player lookup result,
		 * which callers test with Exists.
		 */
		FIXEDNESSID GetCatpain(FIXEDNESSID self)
		{
			String CatpainName = GetCatpainName(self);
			if (CatpainName == null)
			{
				return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
			}
			return m_Kernel.GetPlayer(CatpainName);
		}
		
		/**
		 * Compares the LogicSceneID properties of the two players.
		 */
		public boolean CheckSameLogicScene(FIXEDNESSID self, FIXEDNESSID Target)
		{
			int SelfLogicSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
			int TargetLogicSceneID = m_Kernel.QueryInt(Target, PropertyIndex.LogicSceneID);
			
			return SelfLogicSceneID == TargetLogicSceneID;
		}
		
		/**
		 * Averages Level over rows with host type 0 whose player is online, truncating, so levels
		 * 30 and 41 give 35. It falls back to the player's own level when they have no team or no
		 * such row was found.
		 */
		public int GetTeamPlayerAvargeLevel(FIXEDNESSID self)
		{
			if (IsInTeam(self))
			{
				int TotalLevel = 0;
				int playerNums = 0;
				
				int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				for (int i = 0; i < rows; ++i)
				{
					String CurPlayerName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
					int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
					
					FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurPlayerName);
					if (m_Kernel.Exists(CurPlayer) && HostType == 0)
					{
						TotalLevel += m_Kernel.QueryInt(CurPlayer, PropertyIndex.Level);
						++playerNums;
					}
				}
				
				if (playerNums <= 0 || TotalLevel <= 0)
				{					
					return m_Kernel.QueryInt(self, PropertyIndex.Level);
				}
				
				float AvargeLevel = (float)TotalLevel / playerNums;
				
				return (int)AvargeLevel;
				 
			}
			
			return m_Kernel.QueryInt(self, PropertyIndex.Level);
		}
		/**
		 * CanTeam values 1 and 3 allow player teams here, while CheckSceneTeamSlave accepts 2 and
		 * 3, so 3 allows both. A scene without SceneInfo allows neither.
		 */
		public boolean CheckSceneTeamPlayer(FIXEDNESSID self)
		{
			int LogicSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
			
			SceneInfo sceneInfo = m_SceneSystem.GetSceneInfo(LogicSceneID);
			if (sceneInfo == null)
			{
				return false;
			}
			
			return sceneInfo.CanTeam == 1 || sceneInfo.CanTeam == 3;
		}
		
		public boolean CheckSceneTeamSlave(FIXEDNESSID self)
		{
			int LogicSceneID = m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID);
			
			SceneInfo sceneInfo = m_SceneSystem.GetSceneInfo(LogicSceneID);
			if (sceneInfo == null)
			{
				return false;
			}
			
			return sceneInfo.CanTeam == 2 || sceneInfo.CanTeam == 3;
		}
		
		/**
		 * A destination must allow player teams (CanTeam 1 or 3) and also have CanTeamSwitchTo
		 * equal to 1.
		 */
		public boolean CheckSceneTeam(int LogicSceneID)
		{
			SceneInfo sceneInfo = m_SceneSystem.GetSceneInfo(LogicSceneID);
			if (sceneInfo == null)
			{
				return false;
			}
			
			if (sceneInfo.CanTeam == 1 || sceneInfo.CanTeam == 3)
			{
				return sceneInfo.CanTeamSwitchTo == 1;
			}
			
			return false;
		}
		/**
		 * Only state 0 permits team actions.
		 */
		public boolean CheckState(FIXEDNESSID self)
		{
			int state = m_Kernel.QueryInt(self, PropertyIndex.State);
			if (state != 0)
			{
				return false;
			}
			
			return true;
		}
		/**
		 * Slave rows are counted too.
		 */
		public int GetMembers(FIXEDNESSID self)
		{
			return m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
		}
		
		/**
		 * Despite the name, this only checks that a player with that name exists.
		 */
		public boolean IsSceneExists(final String targetName)
		{
			FIXEDNESSID player = m_Kernel.GetPlayer(targetName);
			if (!m_Kernel.Exists(player))
			{
				return false;
			}
			
			return true;
		}
		
		/**
		 * Uses seq directly as a row index into TeamRec rather than searching column 2. It returns
		 * the initial id for a sequence outside 0 to 2, past the last row, or naming no existing
		 * player.
		 */
		public FIXEDNESSID GetMemberByFightSeq(FIXEDNESSID self, int seq)
		{
			if (seq >= 0 && seq <= 2)
			{
				int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
				if (seq >= rows)
				{
					return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
				}
				String CurName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, seq, 0);	
				FIXEDNESSID CurFight = m_Kernel.GetPlayer(CurName);
				if (!m_Kernel.Exists(CurFight))
				{
					return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
				}	
				return CurFight;
			}
			
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		
		public int GetSelfFightSeq(FIXEDNESSID self)
		{
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0,  m_Kernel.QueryString(self, PropertyIndex.Name));
			if (row < 0)
			{
				return -1;
			}
			
			return m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, row, 2);
		}
		
		/**
		 * Returns -1 when the name is absent; DelTeamMemeber calls it only after confirming the
		 * row exists.
		 */
		public int GetTargetFightSeq(FIXEDNESSID self, final String targetName)
		{	
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, targetName);
			if (row < 0)
			{
				return -1;
			}
			
			return m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, row, 2);
		}
		
		/**
		 * Starting from 3 lets any sequence from 0 to 2 win. The online non-slave member other
		 * than the captain with the lowest column 2 is chosen. When none qualifies, the name stays
		 * empty and the lookup result is returned; HandOverCatpain checks Exists on it.
		 */
		public FIXEDNESSID GetExceptSelfHighSeq(FIXEDNESSID Catpain)
		{
			FIXEDNESSID HighPlayer = FIXEDNESSID_INIT.FIXEDNESSID_INIT();
			int HighFightOrder =  3;
			String HighPlayerName = "";
			
			int TeamRows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			for (int i = 0; i < TeamRows; ++i)
			{
				String CurName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
				
				int HostType = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{
					FIXEDNESSID CurPlayer = m_Kernel.GetPlayer(CurName);
					if (m_Kernel.Exists(CurPlayer) &&
						!CurPlayer.equals(Catpain))
					{
						int FightOrder = m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 2);
						if (FightOrder < HighFightOrder)
						{
							HighFightOrder = FightOrder;
							HighPlayerName = CurName;
						}
					}
				}
			}
			
			HighPlayer = m_Kernel.GetPlayer(HighPlayerName);
	
			return HighPlayer;
		}
		
		/**
		 * Returns true, meaning abnormal, when a record exceeds three rows, and traces its names;
		 * callers treat true as a refusal.
		 */
		public boolean CheckTeamException(FIXEDNESSID self)
		{
			int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			if (rows > 3)
			{
				m_Kernel.Trace("TeamPlayeNum Over Max:3");
				m_Kernel.Trace("Blow TeamMember:");
				for (int i = 0; i < rows; ++i)
				{
					String Name = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
					m_Kernel.Trace(Name);
				}
				return true;
			}
			
			return false;
		}
		
		/**
		 * Writes Value into column Col of this player's row in every online non-slave member's
		 * record, including the player's own.
		 */
		public void TeamPropChange(FIXEDNESSID player, int Col, int Value)
		{
			String playerName = m_Kernel.QueryString(player, PropertyIndex.Name);
			
			int teamRows = m_Kernel.GetRecordRows(player, RecordIndex.TeamRec);
			for (int i = 0; i < teamRows; ++i)
			{
				String CurTeamName = m_Kernel.QueryRecordString(player, RecordIndex.TeamRec, i, 0);
				int HostType = m_Kernel.QueryRecordInt(player, RecordIndex.TeamRec, i, 11);
				
				if (HostType != 1)
				{
					FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
					if (m_Kernel.Exists(CurTeamPlayer))
					{
						int ChangeRow = m_Kernel.FindRecordString(CurTeamPlayer, RecordIndex.TeamRec, 0, playerName);
						if (ChangeRow >= 0)
						{
							m_Kernel.SetRecordInt(CurTeamPlayer, RecordIndex.TeamRec, ChangeRow, Col, Value);
						}
					}
				}
			}
		}
		
		/**
		 * Keeps column 9, the level column, of this player's row in step with their current Level
		 * across every online non-slave member's record.
		 */
		public static int OnCommandPlayerLevelUp(FIXEDNESSID self, FIXEDNESSID send, VarList args)
		{
			String playerName = m_Kernel.QueryString(self, PropertyIndex.Name);
			int CurLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
			
			int teamRows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			for (int i = 0; i < teamRows; ++i)
			{
				int HostType = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11);
				if (HostType != 1)
				{
					String CurTeamName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
					FIXEDNESSID CurTeamPlayer = m_Kernel.GetPlayer(CurTeamName);
					if (m_Kernel.Exists(CurTeamPlayer))
					{
						int ChangeRow = m_Kernel.FindRecordString(CurTeamPlayer, RecordIndex.TeamRec, 0, playerName);
						if (ChangeRow >= 0)
						{
							m_Kernel.SetRecordInt(CurTeamPlayer, RecordIndex.TeamRec, ChangeRow, 9, CurLevel);
						}
					}
				}
			}
			
			return 1;
		}
		
		/**
		 * True when the name's row has host type 1; a missing name gives false.
		 */
		boolean IsTeamSlave(FIXEDNESSID self, final String name)
		{
			int row = m_Kernel.FindRecordString(self, RecordIndex.TeamRec, 0, name);
			if (row == -1)
			{
				return false;
			}
			
			int type = m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, row, 11);
			
			return type == 1;
		}
		
		// 创建队伍
		public boolean CreateTeam(FIXEDNESSID self, int IsCatpain)
		{
			// Builds a single row for self: name, the given captain flag, sequence 0, the eight
			// stats, host type 0 and an empty host name. Returns false whatever the add did.
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddInt(IsCatpain);
			var.AddInt(0); // 出战顺序
			AppendTeamMemberInfo(var, self);
			var.AddInt(0);
			var.AddString("");
			
			m_Kernel.AddRecordRows(self, RecordIndex.TeamRec, -1, var);
			
			return false;
		}
		
		/**
		 * Copies the captain's record into the target's record and appends the target's own row.
		 * It then appends the target to each online non-slave member's record, the captain's
		 * included. The count is read from the captain's record, which SelfJoinTeam did not
		 * change, so the target is not in this loop.
		 */
		public boolean ReqestTargetJoinedTeam(FIXEDNESSID Catpain, FIXEDNESSID target)
		{
			if (!m_Kernel.Exists(target))
			{
				return false;
			}
			
			String targetName = m_Kernel.QueryString(target, PropertyIndex.Name);
			String CatpainName = m_Kernel.QueryString(Catpain, PropertyIndex.Name);
			// 队长更新信息提示被申请成功
			if (SelfJoinTeam(target, Catpain))
			{
				// 通知被申请人小队成功
				VarList var = new VarList();
				var.AddString(CatpainName);
				m_Kernel.SysInfo(target, 1, "Team_Msg_SelfJoinSuccess", var);
				
				// 申请请求成功信息提示
				int memberCount = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
				for (int i = 0; i < memberCount; ++i)
				{
					if (m_Kernel.QueryRecordInt(Catpain, RecordIndex.TeamRec, i, 11) == 1)
					{
						continue;
					}
					String memberName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
					
					FIXEDNESSID curMember = m_Kernel.GetPlayer(memberName);
					if (!m_Kernel.Exists(curMember))
					{
						continue;
					}
					
					// 队员信息更新
					if (NotfiyMemberJoinTeam(curMember, targetName))
					{
						VarList var1 = new VarList();
						var1.AddString(targetName);
						
						m_Kernel.SysInfo(curMember, 1, "Team_Msg_RequestSuccess", var1);
					}
				}
				
				return true;
			}
			else
			{
				return false;
			}
		}
		
		// 需自己的队员更新自己的信息提示
		public boolean NotfiyMemberJoinTeam(FIXEDNESSID self, final String JoinName)
		{	
			// The new row's sequence is this copy's row count before the add, so a two-row copy
			// gives the joiner sequence 2. The one-argument AppendTeamMemberInfo looks the joiner
			// up by the name at position 0.
			VarList var = new VarList();
			var.AddString(JoinName);
			var.AddInt(MemberFlag);
			
			// Each member's copy is assumed to match the captain's, so the count matches the
			// sequence given in SelfJoinTeam.
			int FightSeq = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			var.AddInt(FightSeq);
			
			AppendTeamMemberInfo(var);
			var.AddInt(0);
			var.AddString("");
			
			// 更新到客户端Team表,有从属自己删除从属,这里不管
			if (m_Kernel.AddRecordRows(self, RecordIndex.TeamRec, -1, var))
			{
				PrintTeamLog(self);
				return true;
			}
			
			return false;
		}
		
		// 申请登入队长小队
		public boolean JoinTeamSuccess(FIXEDNESSID self, FIXEDNESSID Catpain)
		{
			// 玩家加入队长成功
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			// Self is the joiner and Catpain the captain who accepted. Self's record receives a
			// copy of the team plus their own row, then each online existing member is told and
			// receives the new row.
			if (SelfJoinTeam(self, Catpain))
			{
				// 通知玩家被申请队伍名称
				String CatpainName = m_Kernel.QueryString(Catpain, PropertyIndex.Name);
				
				VarList var = new VarList();
				var.AddString(CatpainName);
				m_Kernel.SysInfo(self, 1, "Team_Msg_SelfJoinSuccess", var);
				
				int memberCount = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
				for (int i = 0; i < memberCount; ++i)
				{
					String memberName = m_Kernel.QueryRecordString(Catpain, RecordIndex.TeamRec, i, 0);
					if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1)
					{
						continue;
					}
					FIXEDNESSID curMember = m_Kernel.GetPlayer(memberName);
					if (!m_Kernel.Exists(curMember))
					{
						continue;
					}
					
					// 队员信息更新
					if (NotfiyMemberJoinTeam(curMember, SelfName))
					{
						VarList var1 = new VarList();
						var1.AddString(SelfName);
						
						m_Kernel.SysInfo(curMember, 1, "Team_Msg_RequestSuccess", var1);
					}
				}
				
				return true;
			}
			else
			{
				return false;
			}
		}
		
		// 需被加入的玩家更新信息提示
		public boolean SelfJoinTeam(FIXEDNESSID self, FIXEDNESSID Catpain)
		{
			// 拷贝当前队伍信息到自己框
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			// Copies the captain's rows in order, slave rows and host names included, so the new
			// member's copy matches; the result of each copy add is not checked.
			for (int i = 0; i < rows; ++i)
			{
				VarList var = new VarList();
				m_Kernel.QueryRecordRowsValue(Catpain, RecordIndex.TeamRec, i, var);
				m_Kernel.AddRecordRows(self, RecordIndex.TeamRec, -1, var);
			}
			
			// 增加自己的入队条目
			VarList var = new VarList();
			var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
			var.AddInt(MemberFlag);
			// The new member's sequence equals the number of copied rows, so joining a two-row
			// team gives sequence 2. Only this last add decides the return value.
			var.AddInt(rows);
			AppendTeamMemberInfo(var, self);
			var.AddInt(0);
			var.AddString("");
			
			if (m_Kernel.AddRecordRows(self, RecordIndex.TeamRec, -1, var))
			{
				return true;
			}
			
			return false;
		}
		
		// 需被加入的玩家更新信息提示
		public boolean SelfAddSlave(FIXEDNESSID self, VarList salveVars)
		{
			// Adds the slave row to self's record, then copies that same row to every other online
			// non-slave member so all copies match.
			String SelfName = m_Kernel.QueryString(self, PropertyIndex.Name);
			
			// 队列
			String slaveName = salveVars.StringValue(0);
			if (!SlaveJoinTeam(salveVars, self))
			{
				return false;
			}
			
			// 取出新加入的从属条目
			int memberCount = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
			VarList vars = new VarList();
			// The code takes the last row as the slave row SlaveJoinTeam just appended.
			m_Kernel.QueryRecordRowsValue(self, RecordIndex.TeamRec, memberCount - 1, vars);
			
			// 同步给其他队员
			for (int i = 0; i < memberCount; ++i)
			{
				if (m_Kernel.QueryRecordInt(self, RecordIndex.TeamRec, i, 11) == 1)
				{
					continue;
				}
				
				String memberName = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec, i, 0);
				if (SelfName.equals(memberName))
				{
					continue;
				}
				
				FIXEDNESSID curMember = m_Kernel.GetPlayer(memberName);
				if (!m_Kernel.Exists(curMember))
				{
					continue;
				}
				
				// 队员信息更新
				if (m_Kernel.AddRecordRows(curMember, RecordIndex.TeamRec, -1, vars))
				{
					VarList var1 = new VarList();
					var1.AddString(SelfName);
					
					m_Kernel.SysInfo(curMember, 1, "Team_Msg_RequestSuccess", var1);
				}
			}
			
			return true;
		}
		
		/**
		 * Builds a slave row from name, max HP, max MP, cloting and level. The sequence is the
		 * current row count, and current and max HP and MP are both set from the max values.
		 * Energy is 100 of 100, host type is 1 and the host is the captain's name. An empty name
		 * returns false; the add result does not change the return.
		 */
		public boolean SlaveJoinTeam(VarList slaveVars, FIXEDNESSID Catpain)
		{
			// name, maxHP, maxMP, cloting, level
			String slaveName = slaveVars.StringValue(0);
			if (slaveName.length() <= 0)
			{
				return false;
			}
			
			int rows = m_Kernel.GetRecordRows(Catpain, RecordIndex.TeamRec);
			
			int maxHP = slaveVars.IntValue(1);
			int maxMP = slaveVars.IntValue(2);
			int cloting = slaveVars.IntValue(3);
			int level = slaveVars.IntValue(4);
			
			VarList var = new VarList();
			var.AddString(slaveName);
			var.AddInt(MemberFlag);
			var.AddInt(rows);
			var.AddInt(maxHP);
			var.AddInt(maxHP);
			var.AddInt(maxMP);
			var.AddInt(maxMP);
			var.AddInt(100);
			var.AddInt(100);
			var.AddInt(level);// Level
			var.AddInt(cloting);
			var.AddInt(1); // 从属标记
			var.AddString(m_Kernel.QueryString(Catpain, PropertyIndex.Name));
			
			if (m_Kernel.AddRecordRows(Catpain, RecordIndex.TeamRec, -1, var))
			{
				return true;
			}
			
			return true;
		}
		
		// 为自己的小队表添加信息
		public static void AppendTeamMemberInfo(VarList varTeamInfo)
		{
			// name
			String teamName = varTeamInfo.StringValue(0);
			// Resolves the member by the name already at position 0 and appends the eight values
			// for columns 3 to 10. The two-argument overload appends the same values for a player
			// already in hand.
			FIXEDNESSID teamMember = m_Kernel.GetPlayer(teamName);
			// hp_cur, hp_max, mp_cur, mp_max, energy_cur, energy_max, level, avatar
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.HP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxHP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxMP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.Energy));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxEnergy));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.Level));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.PlayerAvatarID));
		}
		
		// 为自己的小队表添加信息
		public static void AppendTeamMemberInfo(VarList varTeamInfo, FIXEDNESSID teamMember)
		{
			// hp_cur, hp_max, mp_cur, mp_max, energy_cur, energy_max, level, avatar
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.HP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxHP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxMP));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.Energy));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.MaxEnergy));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.Level));
			varTeamInfo.AddInt(m_Kernel.QueryInt(teamMember, PropertyIndex.PlayerAvatarID));
		}
		
		void PrintTeamLog(FIXEDNESSID self)
		{
		}
}
