/*
 * Runs an attack when a player selects a normal NPC. Initialize must run first: it stores the
 * kernel and the fight, task, team, pack, state and item modules in static fields.
 * ThreadInitialize then registers the static OnNpcSelect as the callback, and OnNpcSelect reaches
 * the instance through m_This. OnNpcSelect calls CanAttack, which may use up a ticket item. It
 * then builds the attacker and target arrays and chooses a level-scaled fight or a plain one.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Interface.IAttackSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.ItemModule.ItemBaseSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

public class AttackSystem implements IAttackSystem {

	/**
	 * These fields are static so the static callback can use them; Initialize sets them once for
	 * all instances.
	 */
	static IKernel m_Kernel = null;
	static IFightSystem m_FightSystem = null;
	static ITaskSystem m_TaskSystem = null;
	static AttackSystem m_This = null;
	static ITeamSystem m_TeamSystem = null;
	static IPackSystem m_PackSystem = null;
	static IStateSystem m_StateSystem = null;
	static IItemBaseSystem m_ItemBaseSystem = null;

	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;

		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_TaskSystem = (ITaskSystem) m_Kernel.FindModule("TaskSystem");
		m_TeamSystem = (ITeamSystem) m_Kernel.FindModule("TeamSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_StateSystem = (IStateSystem) m_Kernel.FindModule("StateSystem");
		// The cast is to the concrete ItemBaseSystem class, so the module found must be that class
		// or the cast throws.
		m_ItemBaseSystem = (ItemBaseSystem) m_Kernel.FindModule("ItemBaseSystem");
		m_This = this;
		return false;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		// The callback is bound by class and method name, so renaming OnNpcSelect breaks it. It
		// uses m_Kernel from Initialize, not the kernel argument.
		m_Kernel.AddCallBack("NormalNpc", "OnSelect", 3, this
				.getClass(), "OnNpcSelect");
		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	/**
	 * 是否能攻击NPC
	 * @param npc
	 * @param player
	 * @return
	 */
	public boolean CanAttack(FIXEDNESSID npc, FIXEDNESSID player) {
		if (!m_FightSystem.CanFight(player, 1)) {//如果玩家不能进行PK
			return false;
		}
		int npcType = m_Kernel.GetClassIndex(npc);
		if (m_Kernel.IsClass(npc, ClassIndex.CLASS_TASKBOSSNPC)
				&& !m_TaskSystem.CanAttackTaskBossNpc(player, npc)) {
			m_Kernel.SysInfo(player, 2, "FeedBack_Common_124", null);
			return false;
		}

		// Players in a team are refused here with no message, unlike the task-boss refusal above.
		if( m_TeamSystem.IsInTeam(player) )  // 组队中不可打NPC
			return false;
		// 处理特殊
		if (npcType == ClassIndex.CLASS_TICKETBOSSNPC) {
			
			// ////////////特殊处理////////////
			String needItem = m_Kernel.QueryString(npc, PropertyIndex.AttackItemConfig);
			// 判断玩家身上是否有这个门票
			// 弹框
			String strid = "FeedBack_Common_091";
			// One specific ticket item switches the dialog text ID; every other ticket uses the
			// common text.
			if( needItem.equals("i148018") )
			{
				strid = "SpringAttackBossHint";
			}
			int count = m_PackSystem.GetPackItemCount(player, needItem);

			// 门票道具的使用冷却检查
			if(!m_ItemBaseSystem.IsInUseCDTime(player, 
					m_Kernel.QueryConfigInt(needItem, PropertyIndex.UseCDTimeType), 1)) {
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_SustainItem_CD", null, null);
				return false;
			}

			// Each successful attempt uses up exactly one ticket. It is logged before removal only
			// when the item config sets ItemIsAppendLog above zero.
			if (count >= 1) {
				if(m_Kernel.QueryConfigInt(needItem, PropertyIndex.ItemIsAppendLog)>0){
					m_Kernel.SavePlayerLog(player, 104, needItem, String.valueOf(m_Kernel
						.QueryInt(player, PropertyIndex.Level)), "", "", m_Kernel.GetUID(player), "");
				}
				m_PackSystem.RemoveItemCount(player, needItem, 1);
				return true;
			} else {
				String itemName = m_Kernel.QueryConfigString(needItem,
						PropertyIndex.ItemName);
				String npcName = m_Kernel.QueryString(npc, PropertyIndex.Name);
				VarList svar = new VarList();
				svar.AddString(itemName);
				svar.AddString(npcName);
				m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, strid, svar, null);
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns 1 on every path, including when the player is gone or CanAttack refuses; args is
	 * unused.
	 */
	static public int OnNpcSelect(FIXEDNESSID npc, FIXEDNESSID player, VarList args) {
		if (!m_Kernel.Exists(player)) {
			return 1;
		}

		if(!m_This.CanAttack(npc,player))
			return 1;

		FIXEDNESSID[] selfobj = null;
		// A null or empty member list falls back to the player fighting alone.
		VarList member = m_TeamSystem.GetMemberBySeq(player);
		if (member != null && member.Size() > 0) {
			selfobj = new FIXEDNESSID[member.Size()];
			for(int i = 0; i < member.Size(); i ++){
				selfobj[i] = member.ObjectValue(i);
			}
		} else {
			selfobj = new FIXEDNESSID[1];
			selfobj[0] = player;
		}

		// Set to 1 when any target is a BossNpc with at least one LevelAttackRec row; this selects
		// the level-scaled path.
		int levelatkflag = 0;
		FIXEDNESSID[] targetobj = null;
		
		// The targets are the clicked NPC at index 0 plus each BrotherObjRec object; for example,
		// two brother rows give a three-slot array.
		if (m_Kernel.IsClass(npc, ClassIndex.CLASS_NORMALNPC)) {
			// NormalNpc，所有NPC
			int rows = m_Kernel
					.GetRecordRows(npc, RecordIndex.BrotherObjRec);
			if (rows > 0) {
				targetobj = new FIXEDNESSID[rows + 1];
				targetobj[0] = npc;
				if (m_Kernel.IsClass(npc, ClassIndex.CLASS_BOSSNPC)
						&& m_Kernel
								.GetRecordRows(npc, RecordIndex.LevelAttackRec) > 0) {
					levelatkflag = 1;
				}
				for (int i = 0; i < rows; i++) {
					targetobj[i + 1] = m_Kernel.QueryRecordObject(npc,
							RecordIndex.BrotherObjRec, i, 0);
					if (m_Kernel.IsClass(targetobj[i + 1],
							ClassIndex.CLASS_BOSSNPC)
							&& m_Kernel
									.GetRecordRows(targetobj[i + 1],
											RecordIndex.LevelAttackRec) > 0) {
						levelatkflag = 1;
					}
				}
			} else {
				targetobj = new FIXEDNESSID[1];
				targetobj[0] = npc;
				if (m_Kernel.IsClass(npc, ClassIndex.CLASS_BOSSNPC)
						&& m_Kernel
								.GetRecordRows(npc, RecordIndex.LevelAttackRec) > 0) {
					levelatkflag = 1;
				}
			}
		} else {
			targetobj = new FIXEDNESSID[1];
			targetobj[0] = npc;
			if (m_Kernel.IsClass(npc, ClassIndex.CLASS_BOSSNPC)
					&& m_Kernel.GetRecordRows(npc, RecordIndex.LevelAttackRec) > 0) {
				levelatkflag = 1;
			}
		}
		// //////////////////////////////////////////////////
		if (levelatkflag == 1) {
			Fight[] f = new Fight[targetobj.length];
			int level = m_Kernel.QueryInt(player, PropertyIndex.Level);
			// Each such boss gets a Fight from the column 2 string of the first LevelAttackRec row
			// where column 0 or column 1 is at least the player's level. For rows (30,40) and
			// (50,60) at level 45, row 0 fails and row 1 matches on column 0. Targets that match
			// nothing leave a null slot.
			for (int i = 0; i < targetobj.length; i++) {
				int rows = m_Kernel.GetRecordRows(targetobj[i],
						RecordIndex.LevelAttackRec);
				//如果是BossNpc，且等级判定不为0
				if (m_Kernel.IsClass(targetobj[i], ClassIndex.CLASS_BOSSNPC) && rows > 0) {
					//判定LevelAttackRec记录，取判定
					for (int j = 0; j < rows; j++) {
						//取‘LevelAttackRec’表中等级判定配置
						if (level <= m_Kernel.QueryRecordInt(targetobj[i],
								RecordIndex.LevelAttackRec, j, 0)) {
							f[i] = new Fight(m_Kernel, m_Kernel.QueryRecordString(targetobj[i], RecordIndex.LevelAttackRec, j, 2));
							f[i].TaskConfig = m_Kernel.GetConfig(targetobj[i]);
							break;
						} else if (level <= m_Kernel.QueryRecordInt(
								targetobj[i], RecordIndex.LevelAttackRec, j, 1)) {
							f[i] = new Fight(m_Kernel, m_Kernel.QueryRecordString(targetobj[i], RecordIndex.LevelAttackRec, j, 2));
							f[i].TaskConfig = m_Kernel.GetConfig(targetobj[i]);
							break;
						}
					}
				}
			}
			// When Fight returns 0, ChangeState is called with 2 for each attacker whose HP is
			// zero or below.
			int win = m_FightSystem.Fight(selfobj, f, 1, null);
			if (win == 0) {
				for(int i=0; i<selfobj.length; i++) {
					if (m_Kernel.QueryInt(selfobj[i], PropertyIndex.HP) <= 0) {
						m_StateSystem.ChangeState(selfobj[i], 2);
					}
				}
			}
			// The config is read from the first target itself, since f[0] is null when it matched no row.
			m_Kernel.SavePlayerLog(player, 302, m_Kernel.GetConfig(targetobj[0]), String.valueOf(level), String.valueOf(win), "", "", "");
		} else {
			// The plain two-argument Fight result is neither checked nor logged.
			m_FightSystem.Fight(selfobj, targetobj);
		}

		return 1;
	}
}
