/*
 * Turns player command actions into progress on accepted sub-tasks of type 8. The kernel calls
 * OnCommandRookieComand with a command ID as the first argument. A per-ID handler checks the
 * argument count and passes the ID to RefreshCommandTask, LotteryTimes or KillMonsterTask, which
 * scan the player's SubTaskAccepted_Rec rows and mark a matching, unfinished sub-task done before
 * asking TaskBaseRule to update the task flag. When a task is accepted, OnAfterTaskAccept runs
 * Update checks that read the player's current properties or records, so a goal already met is
 * credited at once. All of this goes through the static m_Kernel and m_This, which only Initialize
 * sets.
 */
package com.d2.serv.game.TaskModule.TaskRule;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;
import com.d2.serv.game.TaskModule.TaskInfo.SubTask;
import com.d2.serv.game.TaskModule.TaskInfo.Task;
import com.d2.serv.game.TaskModule.TaskSystem;

/**
 * Command-driven task rule; the static handlers reach instance methods through m_This, so the most
 * recently initialized instance serves every command.
 */
public class CommandRule extends TaskRule {
	/**
	 * Shared by the static handlers and the instance methods; it is null until Initialize runs, so
	 * a handler or refresh call before that throws a NullPointerException.
	 */
	static IKernel m_Kernel = null;
	/**
	 * Instance the static handlers call into; assigned in Initialize together with m_Kernel.
	 */
	public static CommandRule m_This;
	
	/**
	 * Runs Initialize right away, so an instance built by Create is already wired into the
	 * statics.
	 */
	CommandRule(IKernel kernel) {
		Initialize(kernel);
	}

	/**
	 * Overwrites both statics, so the last instance initialized is the one every static handler
	 * uses.
	 */
	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;
		m_name = "CommandRule";
		return true;
	}

	/**
	 * Registers OnCommandRookieComand with the kernel by class and method name, so renaming that
	 * method or changing its signature breaks the hookup. The kernel used is the one stored by
	 * Initialize, not the argument. A failed LoadResource is only traced and does not change the
	 * true result.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		m_Kernel.AddCommand("Player",71,3,
				getClass(),"OnCommandRookieComand");
		
		if (!LoadResource()){
			m_Kernel.Trace("CommandRule LoadResource fail");
		}		
		return true;
	}

	/**
	 * Releases nothing and returns false.
	 */
	@Override
	public boolean Destroy() {
		return false;
	}
	
	/**
	 * Factory for the rule; construction already performs Initialize.
	 */
	public static TaskRule Create(IKernel kernel) {
		return new CommandRule(kernel);
	}
	
	/**
	 * Called after a task is accepted. For tasks of base type 5 all five Update checks run on the
	 * same task. Each check looks up the sub-task row found for this task, and only the check
	 * whose fixed condition equals that sub-task's TargetCondition can mark it done; the others
	 * return 0 without writing.
	 */
	@Override
	public boolean OnAfterTaskAccept(FIXEDNESSID player, Task task, VarList res, FIXEDNESSID NPC)
	{
		if (task.TaskBaseType == 5) {
			UpdateSkillUpLevel(player, task);				//技能升级任务
			UpdateAddSkillBoxFull(player, task);			//技能增加任务
			UpdateCompeteLotTenTimes(player, task);			//竞标抽取当日十次任务
			UpdateWorldCupSign(player, task);				//报名世界杯任务
			UpdateActiveSlavePos(player, task);				//佣兵开启一个空位命令任务			
		}
		
		//军衔任务
		if (m_Kernel.QueryInt(player, PropertyIndex.IsCompleteRookieTask) == 0 && task.ID == 40018) {
			// Runs only for task 40018 and only while the player's IsCompleteRookieTask property
			// is 0, independent of the base type test above.
			UpdateMilitaryRankUp(player, task);
		}
		return true;
	}	
	
	/**
	 * Kernel entry point registered in ThreadInitialize. Argument 0 is the command ID that selects
	 * a handler; each handler reads the same value back as the ID to match against sub-task
	 * TargetCondition. IDs without a case are ignored, and the result is 1 whatever the handler
	 * returned.
	 */
	public static int OnCommandRookieComand(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
		int RookieCommandID = args.IntValue(0);
		switch (RookieCommandID) {
		case 2002:
			BuyWeaponCommand(self, args);
			break;

		case 2003:
			EquipWeaponCommand(self, args);
			break;

		case 2004:
			BuyDefenesCommand(self, args);
			break;

		case 2019:
			TaskGuideCommand(self, args);
			break;

		case 2018:
			GetGiftItemCommand(self, args);
			break;
	
		case 2012:
			IdentifyDefenesCommand(self, args);
			break;

		case 2014:
			MilitaryRankUpCommand(self, args);
			break;

		case 2013:
			EquipDefenseCommand(self, args);
			break;

		case 2017:
			BuymedicalItemCommand(self, args);
			break;

		case 2016:
			EquipSkillComand(self, args);
			break;

		case 2007:
			LotteryCommand(self, args);
			break;

		case 2011:
			UsermedicalItemCommand(self, args);
			break;

		case 2010:
			KillMonsterCommand(self, args);
			break;

		case 2105:
			LastAttackCommand(self, args);
			break;

		case 2106:
			AutoTrainCommand(self, args);
			break;

		case 2104:
			EquipPetCommand(self, args);
			break;

		case 2101:
			WorldMapCommand(self, args);
			break;

		case 2108:
			CompleteDayTaskCommand(self, args);
			break;

		case 2109:
			BuyItemInShengMiShopCommand(self, args);
			break;

		case 2110:
			AddFriendCommand(self, args);
			break;

		case 2111:
			CompeteLotTenTimesCommand(self, args);
			break;

		case 2112:
			EquipAddHoleCommand(self, args);
			break;

		case 2113:
			EquipEnchaseCommand(self, args);
			break;

		case 2114:
			EquipIdentifyCommand(self, args);
			break;

		case 2115:
			SkillLevleUpCommand(self, args);
			break;

		case 2116:
			AddSkillBoxFullCommand(self, args);
			break;

		case 2117:
			PetRealizexCommand(self, args);
			break;

		case 2118:
			BuyRoleUseBoxCommand(self, args);
			break;

		case 2119:
			CompleteAutoAttackCommand(self, args);
			break;

		case 2120:
			BugVirualShopItemCommand(self, args);
			break;
			
		case 2121:
			EquipAddMagic(self, args);
			break;
			
		case 2122:
			WorldCupSignCommand(self, args);
			break;
		
		case 2123:
			ComposeJewelCommand(self, args);
			break;
			
		case 2124:	
			ComposeAvatarCommand(self, args);
			break;
			
		case 2125:
			ActiveSlavePosCommand(self, args);
			break;
			
		case 2126:
			EquipConsilateCommand(self, args);
			break;
			
		case 2127:
			UseFoodItemCommand(self, args);
			break;
			
		case 2129:
			SlaveHelpWork(self, args);
			break;		
			
		case 2132:
			ImmCompleteBuild(self, args);
			break;		
			
		case 2133:
			EnterOtherHome(self, args);
			break;	
			
		case 2136:
			SlaveHelpOther(self, args);
			break;
			
		case 2137:
			HomeFight(self, args);
			break;	
			
		case 2139:
			WeatherChange(self, args);
			break;	
			
		case 2145:
			EggInto(self, args);
			break;			
			
		default:
			break;
		}
		
		return 1;
	}
	
	/**
	 * Typical handler: any argument count other than exactly one (the command ID) is rejected
	 * without touching tasks. Otherwise every accepted sub-task whose TargetCondition equals the
	 * ID may complete. The 0 or 1 returned is discarded by OnCommandRookieComand.
	 */
	public static int BuyWeaponCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipWeaponCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int BuyDefenesCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int IdentifyEquipCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int IdentifyDefenesCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * Needs two arguments, the command ID and a gift ID string; the task refresh happens only for
	 * gift "60002", and other gifts are accepted and ignored.
	 */
	public static int GetGiftItemCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 2) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		String GiftID = args.StringValue(1);
		if (GiftID.equals("60002")) {
			m_This.RefreshCommandTask(self, CommandID);
		}
		return 1;
	}
	
	public static int TaskGuideCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int LearnSkillCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipSkillComand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int BuymedicalItemCommand( FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * From here the size check returns 1 rather than 0; the dispatcher ignores the value, so for
	 * dispatched calls both forms behave the same.
	 */
	public static int LotteryCommand( FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int CompeteFightBossCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * Takes the command ID plus a monster config string; a sub-task must match both, see
	 * KillMonsterTask.
	 */
	public static int KillMonsterCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 2) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		String monsterConifg = args.StringValue(1);
		m_This.KillMonsterTask(self, CommandID, monsterConifg);
		return 1;
	}
	
	public static int UsermedicalItemCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipDefenseCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}

	public static int MilitaryRankUpCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * Requires two arguments but uses only the command ID, so a call carrying the ID alone changes
	 * nothing.
	 */
	public static int WorldMapCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 2) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipPetCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}

	public static int LastAttackCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int AutoTrainCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int ArenaLastWinCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 2) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int CompleteDayTaskCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int BuyItemInShengMiShopCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int AddFriendCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * Lot commands go to LotteryTimes, which also writes a progress count, rather than to
	 * RefreshCommandTask.
	 */
	public static int CompeteLotTenTimesCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.LotteryTimes(self, CommandID);
		return 1;
	}
	
	public static int EquipAddHoleCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipEnchaseCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipIdentifyCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 1;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	/**
	 * From here a bad argument count returns 0 again; each handler still relays only its command
	 * ID to RefreshCommandTask.
	 */
	public static int SkillLevleUpCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int AddSkillBoxFullCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	
	public static int PetRealizexCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	
	public static int BuyRoleUseBoxCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	
	public static int CompleteAutoAttackCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	
	public static int BugVirualShopItemCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipAddMagic(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int CompleteNmPrizeCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int WorldCupSignCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int ComposeJewelCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	
	public static int ComposeAvatarCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int ActiveSlavePosCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EquipConsilateCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int UseFoodItemCommand(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int SlaveHelpWork(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int ImmCompleteBuild(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EnterOtherHome(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int SlaveHelpOther(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int HomeFight(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int WeatherChange(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}
	
	public static int EggInto(FIXEDNESSID self, VarList args) {
		if (args.Size() != 1) {
			return 0;
		}
		int CommandID = args.IntValue(0);
		m_This.RefreshCommandTask(self, CommandID);
		return 1;
	}	
	
	/**
	 * Scans every accepted sub-task row of the player: column 0 holds the task ID, column 1 the
	 * state (1 is the value written on completion), and column 3 the sub-task index. A row
	 * completes when its sub-task is type 8, its SubmitSceneID is -1 or the player's LogicSceneID,
	 * CanRefreshTask allows it, its state is not 1, and its TargetCondition equals CommandID. The
	 * loop does not stop on a match, so one command can complete several rows. It returns 0 as
	 * soon as a row has no sub-task definition, leaving later rows unchecked; otherwise it returns
	 * 1.
	 */
	public int RefreshCommandTask(FIXEDNESSID self, int CommandID) {
		// Read once before the loop; a SubmitSceneID of -1 accepts any scene, and any other value
		// must equal this one.
		int SceneID=m_Kernel.QueryInt(self,PropertyIndex.LogicSceneID);
		int SubTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < SubTaskRows; i++) {
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
			int index  = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
			{
				return 0;
			}
			
			if (subTask.SubTaskType == 8 && 
				(subTask.SubmitSceneID == -1 || subTask.SubmitSceneID == SceneID) && 
				CanRefreshTask(m_Kernel, self, taskID)) {
				// Example: command 2003 against a row in state 0 whose sub-task has
				// TargetCondition 2003 sets the state to 1 and updates the flag. The same row
				// already in state 1 is skipped, so repeating a command never rewrites a finished
				// row.
				int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
				if (subTaskState != 1 && subTask.TargetCondition == CommandID) {
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
					
					// The client notice (custom message 10 carrying the task ID and the step
					// sequence) is skipped when the task lookup fails or the task has base type 4;
					// the state change above happens in either case.
					Task task = TaskSystem.m_This.GetTask(subTask.ID);
					if (task != null && task.TaskBaseType != 4) {
						VarList msg = new VarList();
						msg.AddInt(taskID);
						msg.AddInt(subTask.SetpSeq);
						m_Kernel.Custom(self, 10, msg);
					}
				}
			}
		}
		return 1;
	}
	
	/**
	 * Shared shape of the Update checks: find the row whose column 0 equals task.ID, then return 0
	 * if there is none, if the sub-task is missing, not type 8, refused by CanRefreshTask, already
	 * in state 1, or aimed at another condition (here 2116). Unlike RefreshCommandTask there is no
	 * scene check and no message to the client. Past those gates it returns 1 whether or not the
	 * goal was met.
	 */
	int UpdateAddSkillBoxFull(FIXEDNESSID player, Task task)
	{
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2116)
		{
			return 0;
		}
		// The goal is met only when each of the first six UseSkillRec rows holds a positive value
		// in column 0. A single zero or negative slot clears the flag; for example, five filled
		// slots and one 0 leave the sub-task open.
		boolean SkillFull = true;
		for(int i = 0; i< 6; i++)
		{
			if (m_Kernel.QueryRecordInt(player, RecordIndex.UseSkillRec, i, 0) <= 0)
			{
				SkillFull = false;
			}
		}
		
		if (SkillFull) 
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		}
		return 1;
	}

	/**
	 * Same gates as UpdateAddSkillBoxFull, with condition 2115.
	 */
	int UpdateSkillUpLevel(FIXEDNESSID player, Task task) 
	{
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2115)
		{
			return 0;
		}
		
		// Any UpSkillRec row with a level of at least 2 in column 1 completes the sub-task; the
		// loop stops at the first such row, so the flag is updated once.
		int skillRows = m_Kernel.GetRecordRows(player, RecordIndex.UpSkillRec);
		for (int i = 0; i < skillRows; i++) 
		{
			int level = m_Kernel.QueryRecordInt(player, RecordIndex.UpSkillRec, i, 1);
			if (level >= 2) 
			{
				m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
				TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
				break;
			}
		}
		
		return 1;
	}
	
	/**
	 * Same gates, with condition 2014; completes when CompeteRank is 1 or more.
	 */
	int UpdateMilitaryRankUp(FIXEDNESSID player, Task task) 
	{
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2014)
		{
			return 0;
		}
		
		int CompeteRank = m_Kernel.QueryInt(player, PropertyIndex.CompeteRank);
		if (CompeteRank >= 1) 
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		}
		
		return 1;
	}
	
	/**
	 * Same gates, with condition 2111; completes when CompeteLotCount reaches the sub-task's
	 * TargetRequireNum. Unlike LotteryTimes it writes no progress count into column 2.
	 */
	int UpdateCompeteLotTenTimes(FIXEDNESSID player, Task task) 
	{
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2111)
		{
			return 0;
		}
		
		int count = m_Kernel.QueryInt(player, PropertyIndex.CompeteLotCount);
		if (count >= subTask.TargetRequireNum) 
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		}
		
		return 1;
	}
	
	/**
	 * 报名世界杯
	 */
	int UpdateWorldCupSign(FIXEDNESSID player, Task task)
	{
		// Same gates, with condition 2122. Completes only when the stored WorldCupSignUpTime
		// equals the value LogicTool.GetTaday returns now, so a sign-up stored with any other
		// value does not count.
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2122)
		{
			return 0;
		}
		
		int now_z = LogicTool.GetTaday(m_Kernel);
		if (m_Kernel.QueryInt(player, PropertyIndex.WorldCupSignUpTime) == now_z) 
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		}
		
		return 1;
	}
	
	/**
	 * 佣兵开启一个空位命令任务
	 */
	int UpdateActiveSlavePos(FIXEDNESSID player, Task task)
	{
		// Same gates, with condition 2125; completes when SlaveActivePos is above zero.
		int subRow = m_Kernel.FindRecordInt(player, RecordIndex.SubTaskAccepted_Rec, 0, task.ID);
		if (subRow < 0)
		{
			return 0;
		}
		
		int taskID = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 0);
		int subIndex = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 3);
		SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, subIndex);
		if (subTask == null)
		{
			return 0;
		}
		if (subTask.SubTaskType != 8)
		{
			return 0;
		}
		
		if (!CanRefreshTask(m_Kernel, player, taskID))
		{
			return 0;
		}
		
		int subTaskState = m_Kernel.QueryRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1);
		if (subTaskState == 1)
		{
			return 0;
		}
		
		if (subTask.TargetCondition != 2125)
		{
			return 0;
		}
		
		if (m_Kernel.QueryInt(player, PropertyIndex.SlaveActivePos) > 0) 
		{
			m_Kernel.SetRecordInt(player, RecordIndex.SubTaskAccepted_Rec, subRow, 1, 1);
			TaskBaseRule.m_This.UpdateTaskFlag(player, taskID);
		}
		
		return 1;
	}

	/**
	 * Like RefreshCommandTask without the scene test, but it also tracks progress. For a matching
	 * open row it copies CompeteLotCount into column 2. Once the count reaches TargetRequireNum it
	 * sets state 1, stores TargetRequireNum as the capped progress, updates the flag and stops
	 * scanning. Example: with 10 required, a count of 7 stores 7 and leaves the row open, while a
	 * count of 12 stores 10 and completes it.
	 */
	int LotteryTimes(FIXEDNESSID self, int CommandID)
	{
		int SubTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < SubTaskRows; i++) 
		{
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
			int index  = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
			{
				return 0;
			}
			
			if (subTask.SubTaskType == 8 && 
				CanRefreshTask(m_Kernel, self, taskID)) 
			{
				int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
				if (subTaskState != 1 && subTask.TargetCondition == CommandID) 
				{
					// Read for each matching row; rows that do not complete get their progress
					// written and the scan moves on to later rows.
					int LotCount = m_Kernel.QueryInt(self, PropertyIndex.CompeteLotCount);
					if (LotCount >= subTask.TargetRequireNum) 
					{
						m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
						m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, subTask.TargetRequireNum);
						TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
						break;
					}
	
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 2, LotCount);
				}
			}
		}
		
		return 1;
	}
	
	/**
	 * Completes the first open type-8 row whose TargetCondition equals CommandID and whose
	 * TargetConfiger string equals MonsterConfig, then stops, so a kill credits at most one
	 * sub-task per call. There is no scene check. As in RefreshCommandTask, a row without a
	 * sub-task definition ends the scan with 0.
	 */
	int KillMonsterTask(FIXEDNESSID self, int CommandID, String MonsterConfig) 
	{

		int SubTaskRows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
		for (int i = 0; i < SubTaskRows; i++) 
		{
			int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
			int index  = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 3);
			SubTask subTask = TaskSystem.m_This.GetSubTask(taskID, index);
			if (subTask == null)
			{
				return 0;
			}
			
			if (subTask.SubTaskType == 8 && 
				CanRefreshTask(m_Kernel, self, taskID)) 
			{
				int subTaskState = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1);
				if (subTaskState != 1 && subTask.TargetCondition == CommandID && 
						subTask.TargetConfiger.equals(MonsterConfig)) 
				{
					m_Kernel.SetRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 1, 1);
					TaskBaseRule.m_This.UpdateTaskFlag(self, taskID);
					break;
				}
			}
		}
		
		return 1;
	}
	
	/**
	 * Has nothing to load and returns true.
	 */
	public boolean LoadResource() {
		return true;
	}

}
