/*
 * Runs the game-server side of sit-in training: it checks client requests, keeps per-player
 * training properties and passes work to the training domain server. Initialize finds the capital,
 * pack, level, fight and mail modules and loads the ini settings into static fields.
 * ThreadInitialize must run after it, because it uses the stored kernel to register the static
 * handlers. Client custom messages are checked and forwarded with the player's name. Player
 * commands set properties, charge or pay money and give out items. A rob goes from the rob
 * request, through the optional pay prompt, to the fight system, then back through the
 * fight-server domain message to the fight-result command.
 */
package com.d2.serv.game.InteractionModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ITrainSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All handlers are static, so every piece of shared state is a static field that Initialize and
 * LoadResource fill in for the whole server.
 */
public class TrainSystem implements ITrainSystem {
	static IKernel m_Kernel;
	/**
	 * Lets the static handlers reach the instance helpers GetRoomChannel, IsSpecRoom and
	 * GetStartTrainCapital.
	 */
	static TrainSystem m_This;

	/**
	 * Set to false in Initialize and set once by the first player load, so the channels are
	 * created one time per start-up.
	 */
	static boolean m_IsCreate; // 是否已创建频道

	/**
	 * Normal rooms plus the spec rooms of every GroupInfo.ini section; it sets how many room
	 * channels are created.
	 */
	static int m_RoomCount = 0; // 打坐地图总数
	/**
	 * Room indexes below this value are normal rooms; indexes at or above it count as luxury rooms
	 * in IsSpecRoom.
	 */
	static int m_NormalRoomCount = 0; // 普通打坐地图数
	static int m_UseProtMaxCnt = 0; // 最大保护次数
	/**
	 * Daily free rob count; once TrainRobCnt reaches it, every further rob costs m_RobNeedMoney of
	 * capital type 2.
	 */
	static int m_RobMaxCnt = 0; // 抢夺免次数
	static int m_RobNeedMoney = 0; // 超过抢夺次数需要的银币
	/**
	 * Indexed by character level, with one entry per TrainExp.ini section in section order; a
	 * missing section stores 0.
	 */
	static ArrayList<Integer> m_TrainMoney = new ArrayList<Integer>(); // 不同级别角色打坐需要的金钱数

	static ICapitalSystem m_CapitalSystem = null;
	static IPackSystem m_PackSystem = null;
	static ILevelSystem m_LevelSystem = null;
	static IFightSystem m_FightSystem = null;
	static IMailSystem m_MailSystem = null;

	// 初始化
	public boolean Initialize(IKernel kernel) {
		// Kept before the module lookups and LoadResource, because both go through m_Kernel.
		m_Kernel = kernel;
		m_IsCreate = false;
		m_This = this;

		m_CapitalSystem = (ICapitalSystem) m_Kernel
				.FindModule("CapitalSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_LevelSystem = (ILevelSystem) m_Kernel.FindModule("LevelSystem");
		m_FightSystem = (IFightSystem) m_Kernel.FindModule("FightSystem");
		m_MailSystem = (IMailSystem) m_Kernel.FindModule("MailSystem");

		// If a config file fails to load, LoadResource returns early and the later settings keep
		// their defaults of 0 or empty.
		LoadResource();
		return false;
	}

	// 线程初始化
	public boolean ThreadInitialize(IKernel kernel) {
		// Domain messages are watched only for fight-server results, which drive the rob flow.
		m_Kernel.AddCallBack("GameWorld",
				"OnDomainMessage", 3, getClass(),
				"OnDomainMessage");

		m_Kernel.AddCallBack("Player", "OnLoadAfter",
				3, getClass(), "OnPlayerLoadAfter");

		m_Kernel.AddCallBack("Player", "OnOffLine", 3,
				getClass(), "OnPlayerOffLine");

		m_Kernel.AddCustom(440, 3, getClass(), "OnCustomEntry");
		m_Kernel.AddCustom(441, 3, getClass(), "OnCustomLeave");
		m_Kernel.AddCustom(442, 3, getClass(), "OnCustomStart");
		m_Kernel.AddCustom(443, 3, getClass(), "OnCustomEnd");
		m_Kernel.AddCustom(444, 3, getClass(),
				"OnCustomViewPrize");
		m_Kernel.AddCustom(445, 3, getClass(),
				"OnCustomGetPrize");
		m_Kernel.AddCustom(446, 3, getClass(), "OnCustomRob");
		m_Kernel.AddCustom(447, 3, getClass(), "OnCustomHall");
		m_Kernel.AddCustom(448, 3, getClass(),
				"OnCustomMySearch");
		m_Kernel.AddCustom(449, 3, getClass(),
				"OnCustomTimeOut");

		// Commands 232 to 242 are run on the player object; the fight-result command 238 is also
		// fired by name from OnDomainMessage.
		m_Kernel.AddCommand("Player", 232, 3,
				getClass(), "OnCommandPlayerLoad");
		m_Kernel.AddCommand("Player", 233, 3, getClass(),
				"OnCommandSetRoom");
		m_Kernel.AddCommand("Player", 234, 3,
				getClass(), "OnCommandCheckPrize");
		m_Kernel.AddCommand("Player", 235, 3, getClass(),
				"OnCommandGetPrize");
		m_Kernel.AddCommand("Player", 236, 3, getClass(),
				"OnCommandSetProtTime");
		m_Kernel.AddCommand("Player", 237, 3, getClass(),
				"OnCommandBeginFight");
		m_Kernel.AddCommand("Player", 238, 3,
				getClass(), "OnCommandFightResult");
		m_Kernel.AddCommand("Player", 239, 3, getClass(),
				"OnCommandStart");
		m_Kernel.AddCommand("Player", 240, 3, getClass(),
				"OnCommandEndTrain");
		m_Kernel.AddCommand("Player", 241, 3, getClass(),
				"OnCommandSysInfoRob");
		m_Kernel.AddCommand("Player",
				242, 3, getClass(),
				"OnCommandCheckEndBack");
		// The rob pay prompt shown by OnCustomRob answers through this callback.
		m_Kernel.AddMsgBoxCallBack(MsgBoxDefine.MSGBOX_TRAIN_ROB, getClass(),
				"OnMessageBoxTrainRob");
		return false;
	}

	// 销毁
	public boolean Destroy() {
		return false;
	}

	// 打坐保护道具
	public boolean UseProtItem(FIXEDNESSID self, int time) {
		// A missing player or a non-positive duration is refused before any property is read.
		if (!m_Kernel.Exists(self) || time <= 0) {
			return false;
		}

		// 检测打坐保护时间
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainProtTime) >= m_Kernel
				.GetGameWorldNow()) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
					"Train_Sysinfo_109", null, null);
			return false;
		}

		// 检测间隔
		int nowTime = m_Kernel.GetGameWorldNow();
		int lastUseTime = m_Kernel.QueryInt(self, PropertyIndex.TrainUseProtTime);
		if (lastUseTime > 0) {
			// The cooldown is 28800 seconds (8 hours) from the last use; zero means it was never
			// used, so that check is skipped.
			int leaveTime = 28800 - (nowTime - lastUseTime);
			if (leaveTime > 0) {
				// 时间未到
				int h = 0; // 小时
				int m = 0; // 分钟
				int s = 0; // 秒
				// The remaining time is split into h:m:s for the message. For example, leaveTime
				// 3725 gives h=1, m=62-60=2, s=5, so Train_Sysinfo_302 is shown with 1, 2, 5;
				// leaveTime 125 gives h=0, m=2, so Train_Sysinfo_301 is shown with 2, 5.
				h = leaveTime / 3600;
				m = leaveTime / 60 - h * 60;
				s = leaveTime % 60;

				VarList infoVars = new VarList();
				String infoStr = "";
				if (h == 0 && m == 0) {
					infoStr = "Train_Sysinfo_300";
					infoVars.AddInt(s);
				} else if (h == 0) {
					infoStr = "Train_Sysinfo_301";
					infoVars.AddInt(m);
					infoVars.AddInt(s);
				} else {
					infoStr = "Train_Sysinfo_302";
					infoVars.AddInt(h);
					infoVars.AddInt(m);
					infoVars.AddInt(s);
				}

				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, infoStr,
						infoVars, null);
				return false;
			}
		}

		// The use time is stamped before the domain request is sent, so the cooldown starts even
		// if SendToDomain returns false.
		m_Kernel.SetInt(self, PropertyIndex.TrainUseProtTime, nowTime);

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(time);
		return m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 7,
				vars);
	}

	// 打坐额外经验道具
	public boolean UseExpItem(FIXEDNESSID self, int addTime, int addMul) {
		if (!m_Kernel.Exists(self) || addTime <= 0 || addMul <= 0) {
			return false;
		}

		// Both the multiplier and the absolute end time are stored locally and sent to the domain.
		// A new use overwrites any earlier multiplier rather than adding to it.
		int endTime = m_Kernel.GetGameWorldNow() + addTime;
		m_Kernel.SetInt(self, PropertyIndex.TrainExpAddMul, addMul);
		m_Kernel.SetInt(self, PropertyIndex.TrainExpEndTime, endTime);

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(endTime);
		vars.AddInt(addMul);
		return m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 16,
				vars);
	}

	// 给场景系统来判断是否可以自由传送的
	public boolean CanSwitchScene(FIXEDNESSID self) {
		// 检测是否在打坐中
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainFreeTime) > m_Kernel
				.GetGameWorldNow()) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
					"Train_Sysinfo_115", null, null);
			return false;
		}

		return true;
	}

	// 域消息
	public static int OnDomainMessage(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		int domainindex = args.IntValue(0);

		// 来自战斗服务器的
		if (domainindex == DomainDefine.SERVER_FIGHT) {
			int type = args.IntValue(1);
			if (type != 0) {
				return 1;
			}

			int reason = args.IntValue(3);
			if (reason == 50) {
				String atkrolename = args.StringValue(7);
				// The attacker's name at index 7 routes the whole result to that player's command
				// 238, OnCommandFightResult; an empty name is dropped.
				if (atkrolename.length() > 0) {
					m_Kernel.CommandByName(atkrolename,
							238, args);
				}
			}
		}

		return 1;
	}

	// 玩家加载后
	public static int OnPlayerLoadAfter(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		// Channels are created lazily on the first player load, after LoadResource has set
		// m_RoomCount. Channel 10 is shared, and rooms use 500 to 500+m_RoomCount-1, which matches
		// GetRoomChannel.
		if (!m_IsCreate) {
			m_Kernel.CreateChannel(10); // 总频道
			for (int i = 0; i < m_RoomCount; i++) // 单个房间频道
			{
				m_Kernel.CreateChannel(500 + i);
			}

			m_IsCreate = true;
		}

		// On every load the domain gets the player's name, so it can send back saved training
		// state through OnCommandPlayerLoad.
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 2,
				vars);

		return 1;
	}

	// 玩家下线
	public static int OnPlayerOffLine(FIXEDNESSID self,
			FIXEDNESSID sender, VarList args) {
		m_Kernel.RemoveChannelRole(10, self);

		// LastTrainChannel is written by OnCustomEntry; zero means the player never entered a room
		// channel.
		int lastCh = m_Kernel.QueryInt(self, PropertyIndex.LastTrainChannel);
		if (lastCh > 0) {
			m_Kernel.RemoveChannelRole(lastCh, self);
		}
		return 1;
	}

	// 进入
	public static int OnCustomEntry(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int roomIndex = var.IntValue(0);
		if (roomIndex < 0) {
			return 1;
		}

		// 先进入总频道
		m_Kernel.AddChannelRole(10, self);

		// 进入房间对应频道
		int ch = m_This.GetRoomChannel(roomIndex);
		if (ch < 0) {
			return 1;
		}

		m_Kernel.AddChannelRole(ch, self);
		// The room channel is remembered so OnPlayerOffLine can remove the player from it later.
		m_Kernel.SetInt(self, PropertyIndex.LastTrainChannel, ch);

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(roomIndex);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 0, vars);
		return 1;
	}

	// 离开
	public static int OnCustomLeave(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int roomIndex = var.IntValue(0);
		if (roomIndex < 0) {
			return 1;
		}

		// 从总频道里面删除
		m_Kernel.RemoveChannelRole(10, self);

		// 从房间对应频道里删除
		int ch = m_This.GetRoomChannel(roomIndex);
		if (ch < 0) {
			return 1;
		}

		// LastTrainChannel is not cleared here; if it is still set, OnPlayerOffLine simply removes
		// the player again.
		m_Kernel.RemoveChannelRole(ch, self);
		return 1;
	}

	// 房间开始打坐
	public static int OnCustomStart(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int roomIndex = var.IntValue(0);
		int pos = var.IntValue(1);
		if (roomIndex < 0 || pos < 0) {
			return 1;
		}

		// 检测角色能否进入豪华房
		if (m_This.IsSpecRoom(roomIndex)) {
			if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 2) {
				// 不满足豪华房条件
				return 1;
			}
		}

		// 获取开始打坐需要银币
		int needCap = m_This.GetStartTrainCapital(self);
		if (needCap > 0) {
			// 判断银币是否足够
			if (m_CapitalSystem.CanDecCapital(self,
					0, needCap,
					95) < needCap) {
				return 1;
			}
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(roomIndex);
		vars.AddInt(pos);
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		// The field order here (name, room, pos, sex, level, avatar, fee) is the layout the domain
		// receives for message 14.
		vars.AddInt(needCap);

		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 14, vars);
		return 1;
	}

	// 结束打坐
	public static int OnCustomEnd(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		// 必须是在打坐才能点击
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainRoom) <= 0) {
			return 1;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 15, vars);
		return 1;
	}

	// 查看打坐奖励
	public static int OnCustomViewPrize(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int lookType = var.IntValue(0);
		// Only view types 1 and 2 are forwarded; any other value is dropped.
		if (lookType != 1 && lookType != 2) {
			return 1;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(lookType);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 4, vars);
		return 1;
	}

	// 领取打坐奖励
	public static int OnCustomGetPrize(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 5, vars);
		return 1;
	}

	// 抢夺
	public static int OnCustomRob(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int roomIndex = var.IntValue(0);
		int pos = var.IntValue(1);
		if (roomIndex < 0 || pos < 0) {
			return 1;
		}

		// 是否是豪华地图
		if (!m_This.IsSpecRoom(roomIndex)) {
			// 不是豪华地图
			return 1;
		}

		// 检测角色能否进入豪华房
		if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 2) {
			// 不满足豪华房条件
			return 1;
		}

		// 跨天重置抢夺次数
		int zeroTime = LogicTool.GetTaday(m_Kernel);
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainRobTime) != zeroTime) {
			m_Kernel.SetInt(self, PropertyIndex.TrainRobCnt, 0);
			m_Kernel.SetInt(self, PropertyIndex.TrainRobTime, zeroTime);
		}

		// 获取开始打坐需要银币
		int needCap = m_This.GetStartTrainCapital(self);
		if (needCap > 0) {
			// 判断银币是否足够
			if (m_CapitalSystem.CanDecCapital(self,
					0, needCap,
					95) < needCap) {
				return 1;
			}
		}

		// 是否有免费抢夺次数
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainRobCnt) >= m_RobMaxCnt) {
			VarList param = new VarList();
			param.AddInt(m_RobNeedMoney);
			param.AddString("Common_Money2");
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_TRAIN_ROB,
					259, "Train_Sysinfo_111",
					param, var);
			return 1;
		}

		// The rob counter is not raised here; OnCommandBeginFight raises it only after the fight
		// really starts.
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(roomIndex);
		vars.AddInt(pos);
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 8, vars);
		return 1;
	}

	// 好友打坐大厅数据获取
	public static int OnCustomHall(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		int type = var.IntValue(0);
		// Type 0 needs one non-negative argument and type 1 needs two; any other type is dropped.
		// The whole client list is then appended after the name.
		if (type == 0) {
			if (var.IntValue(1) < 0) {
				return 1;
			}
		} else if (type == 1) {
			if (var.IntValue(1) < 0 || var.IntValue(2) < 0) {
				return 1;
			}
		} else {
			return 1;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.Unite(var, 0, var.Size()-1);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 10, vars);
		return 1;
	}

	// 熟人
	public static int OnCustomMySearch(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 11,
				vars);
		return 1;
	}

	// 打坐超时
	public static int OnCustomTimeOut(FIXEDNESSID self,
			FIXEDNESSID sender, VarList var) {
		String roleName = var.StringValue(0);
		// The role name comes from the request, not from self, and only an empty name is rejected.
		if (roleName.length() <= 0) {
			return 1;
		}

		VarList vars = new VarList();
		vars.AddString(roleName);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 12,
				vars);
		return 1;
	}

	// 加载时处理日后结束的打坐/使用中数据
	public static int OnCommandPlayerLoad(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int roomIndex = args.IntValue(0);
		// A positive room restores the sitting state. Otherwise the end time is cleared, so
		// CanSwitchScene and GetStartTrainCapital no longer treat the player as training.
		if (roomIndex > 0) {
			m_Kernel.SetInt(self, PropertyIndex.TrainRoom, roomIndex);
		} else {
			// 重置结束打坐时间
			m_Kernel.SetInt(self, PropertyIndex.TrainFreeTime, 0);
		}

		int proTime = args.IntValue(1);
		// Zero is accepted and clears the protection time; negative values leave the property
		// unchanged.
		if (proTime >= 0) {
			m_Kernel.SetInt(self, PropertyIndex.TrainProtTime, proTime);
		}

		int expEndTime = args.IntValue(2);
		// The multiplier is applied only together with a positive end time.
		if (expEndTime > 0) {
			m_Kernel.SetInt(self, PropertyIndex.TrainExpEndTime, expEndTime);

			int addMul = args.IntValue(3);
			if (addMul > 0) {
				m_Kernel.SetInt(self, PropertyIndex.TrainExpAddMul, addMul);
			}
		}

		return 1;
	}

	// 开始打坐
	public static int OnCommandStart(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int endTime = 0;

		// 获取开始打坐需要银币
		int needCap = m_This.GetStartTrainCapital(self);
		int isNew = 0;
		if (needCap > 0) {
			// 判断银币是否足够
			if (m_CapitalSystem.CanDecCapital(self,
					0, needCap,
					95) < needCap) {
				return 1;
			}

			int roomIndex = args.IntValue(1);
			m_CapitalSystem.DecCapital(self, 0,
					needCap, 95, Integer.toString(roomIndex), "");

			VarList vars = new VarList();
			vars.AddInt(needCap);
			vars.AddString("Common_Money0");
			m_Kernel.SysInfo(self, 1, "Train_Sysinfo_114", vars);

			// A fresh paid period lasts 28800 seconds (8 hours) from now.
			endTime = m_Kernel.GetGameWorldNow() + 28800;
			m_Kernel.SetInt(self, PropertyIndex.TrainFreeTime, endTime);

			isNew = 1;
		}

		// isNew and the current end time are appended to the incoming args, so the domain gets the
		// original fields followed by these two.
		args.AddInt(isNew);
		args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TrainFreeTime));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 1, args);

		// 通知任务系统
		VarList TaskMsg = new VarList();
		TaskMsg.AddInt(2106);
		m_Kernel.Command(self, 71,
				TaskMsg);

		return 1;
	}

	// 结束打坐
	public static int OnCommandEndTrain(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// Clearing the end time makes the player count as not training, so the next start charges
		// the fee again.
		m_Kernel.SetInt(self, PropertyIndex.TrainFreeTime, 0);
		return 1;
	}

	// 检测结束打坐是否已正常返回
	public static int OnCommandCheckEndBack(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// 重置结束打坐时间
		m_Kernel.SetInt(self, PropertyIndex.TrainFreeTime, 0);

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));

		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 3,
				vars);

		return 1;
	}

	// 提示有玩家抢夺了你
	public static int OnCommandSysInfoRob(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		String robName = args.StringValue(0);
		int robRoom = args.IntValue(1);
		if (robName.length() <= 0 || robRoom <= 0) {
			return 1;
		}

		// 只有在打坐频道里，才有提示
		if (m_Kernel.ChannelRoleExists(10, self)) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
					"Train_Sysinfo_117", args, null);
		}

		return 1;
	}

	// 设置房间号
	public static int OnCommandSetRoom(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int roomIndex = args.IntValue(0);
		// Zero is allowed here and clears the room; only negative values are ignored.
		if (roomIndex >= 0) {
			m_Kernel.SetInt(self, PropertyIndex.TrainRoom, roomIndex);
		}
		return 1;
	}

	// 设置保护时间
	public static int OnCommandSetProtTime(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int time = args.IntValue(0);
		if (time > 0) {
			m_Kernel.SetInt(self, PropertyIndex.TrainProtTime, time);
		}
		return 1;
	}

	// 验证打坐奖励是否可以领取
	public static int OnCommandCheckPrize(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int exp = args.IntValue(0);
		int money = args.IntValue(1);
		int types = args.IntValue(2);
		// The layout is exp, money, a count of item types, then pairs of item id and count
		// starting at index 3. For example, types=2 reads ids at 3 and 5 and counts at 4 and 6.
		if (exp < 0 || money < 0) {
			return 1;
		}

		// 验证金钱
		if (m_CapitalSystem.CanIncCapital(self, 0,
				money, 93) < money) {
			return 1;
		}

		ArrayList<PlaceItemInfo> items = new ArrayList<PlaceItemInfo>();

		// 根据奖励数据刷分，再判断物品是否能能放得下
		String itemid;
		int cnt;
		Map<String, Integer> tP = new HashMap<String, Integer>();

		// 读取参数数据
		for (int i = 0; i < types; i++) {
			itemid = args.StringValue(3 + i * 2);
			cnt = args.IntValue(4 + i * 2);
			if (itemid.length() > 0 && cnt > 0) {
				// Repeated ids are merged, so a prize of 3 and then 4 of the same item is checked
				// as 7.
				if (tP.containsKey(itemid)) {
					int c = tP.get(itemid);
					tP.put(itemid, cnt + c);
				} else {
					tP.put(itemid, cnt);
				}
			}
		}

		// 生成物品结构数据
		for (String o : tP.keySet()) {
			itemid = o.toString();
			cnt = tP.get(o);
			if (itemid.length() <= 0 && cnt <= 0) {
				continue;
			}

			int maxF = m_Kernel.QueryConfigInt(itemid,
					PropertyIndex.ItemMaxFoldNum);
			if (maxF <= 0) {
				maxF = 1;
			}

			// 一组放入几组，剩余为一组
			int g = cnt / maxF;
			// 打坐礼包是够整份发
			if (cnt % maxF != 0) {
				// 若有剩余，添加
				g++;
			}

			for (int i = 0; i < g; i++) {
				PlaceItemInfo info = new PlaceItemInfo();
				info.config = itemid;
				info.count = maxF;
				items.add(info);
			}
		}

		if (items.size() > 0) {
			// 给物品设置绑定
			for (PlaceItemInfo item : items) {
				// The items are marked bound before the check, the same way they are before
				// placing in OnCommandGetPrize.
				item.SetIntProp(PropertyIndex.ItemBindingStatus, 1);
			}

			// 检测打坐物品是否能全部放下
			if (!m_PackSystem.CheckItemListPlacePack(self, items)) {
				m_Kernel.SysInfo(self, 1, "Mart_Sysinfo_023", null);
				return 1;
			}
		}

		// 插入角色名
		args.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));

		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 6,
				args);
		return 1;
	}

	// 实际奖励发放
	public static int OnCommandGetPrize(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		int exp = args.IntValue(0);
		int money = args.IntValue(1);
		int types = args.IntValue(2);

		// 增加经验
		if (exp > 0) {
			// The exp that AddExp returns is what gets logged and shown in the message, in place
			// of the requested amount.
			exp = m_LevelSystem.AddExp(self, exp);
			m_Kernel.SavePlayerLog(self, 411, exp+"", "", 
					"", "", "", "");
		}

		// 增加金钱
		if (money > 0) {
			m_CapitalSystem.IncCapital(self, 0,
					money, 93, "");

			VarList sysVars = new VarList();
			sysVars.AddString("Common_Money0");
			sysVars.AddInt(money);
			m_Kernel.SysInfo(self, 1, "Train_Sysinfo_100", sysVars);
		}

		ArrayList<PlaceItemInfo> items = new ArrayList<PlaceItemInfo>();

		// 根据奖励数据生成物品
		String itemid;
		int cnt;
		Map<String, Integer> tP = new HashMap<String, Integer>();

		// 读取参数数据
		for (int i = 0; i < types; i++) {
			itemid = args.StringValue(3 + i * 2);
			cnt = args.IntValue(4 + i * 2);
			if (!(itemid.length() > 0 && cnt > 0))
				continue;

			if (tP.containsKey(itemid)) {
				int c = tP.get(itemid);
				tP.put(itemid, cnt + c);
			} else {
				tP.put(itemid, cnt);
			}
		}

		// 生成物品结构数据
		for (String o : tP.keySet()) {
			itemid = o.toString();
			cnt = tP.get(o);

			if (!(itemid.length() > 0 || cnt > 0)) {
				continue;
			}

			int maxF = m_Kernel.QueryConfigInt(itemid,
					PropertyIndex.ItemMaxFoldNum);
			if (maxF <= 0) {
				maxF = 1;
			}

			// 一组放入几组，剩余为一组
			int g = cnt / maxF;
			int r = cnt % maxF;

			for (int i = 0; i < g; i++) {
				PlaceItemInfo info = new PlaceItemInfo();
				info.config = itemid;
				info.count = maxF;
				items.add(info);
			}

			if (r > 0) {
				PlaceItemInfo info = new PlaceItemInfo();
				info.config = itemid;
				info.count = r;
				items.add(info);
			}
		}

		VarList iVars = new VarList();
		iVars.AddInt(exp);
		// 默认只有经验提示
		String infoStr = "Train_Sysinfo_210";
		if (items.size() > 0) {
			// 给物品设置绑定
			for (PlaceItemInfo item : items) {
				item.SetIntProp(PropertyIndex.ItemBindingStatus, 1);
			}

			// Only the stacks that AutoPlacePackItemList returns are reported and logged.
			ArrayList<PlaceItemInfo> inItems = m_PackSystem
					.AutoPlacePackItemList(self, items);
			// 组提示
			infoStr = "Train_Sysinfo_2" + (10 + inItems.size());
			for (PlaceItemInfo item : inItems) {

				if (m_Kernel.QueryConfigInt(item.config,
						PropertyIndex.ItemIsAppendLog) > 0) {
					m_Kernel.SavePlayerLog(self, 511, item.config, item.count+"",
							"", "", "", "");
				}

				iVars.AddInt(item.count);
				iVars.AddString(m_Kernel.QueryConfigString(item.config,
						PropertyIndex.ItemName));
			}
		}

		// 提示
		m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, infoStr, iVars, null);

		return 1;
	}

	// 开始抢夺打斗
	public static int OnCommandBeginFight(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		String targetName = args.StringValue(0);
		// The target name is removed so that the rest of args can go straight to Fight as extra
		// data.
		args.PopFirst(); // remove targetname

		// 如果免次数用完了，得收费
		boolean needPay = m_Kernel.QueryInt(self, PropertyIndex.TrainRobCnt) >= m_RobMaxCnt;
		if (needPay) {
			// 验证钱是否足够
			if (m_CapitalSystem.CanDecCapital(self, 2,
					m_RobNeedMoney, 94) < m_RobNeedMoney) {

				return 1;
			}
		}

		// Money is taken or the free count is raised only after Fight returns true, so a rob that
		// does not start costs nothing.
		if (!m_FightSystem.Fight(self, targetName,
				50, args)) {
			return 1;
		}

		if (needPay) {
			m_CapitalSystem.DecCapital(self, 2,
					m_RobNeedMoney, 94, "");

			VarList cVars = new VarList();
			cVars.AddInt(m_RobNeedMoney);
			cVars.AddString("Common_Money2");
			m_Kernel.SysInfo(self, 1, "Train_Sysinfo_113",
					cVars);
		} else {
			// 增加抢夺次数
			m_Kernel.IncInt(self, PropertyIndex.TrainRobCnt, 1);
		}

		return 1;
	}

	// 战斗结果(抢夺结果)
	public static int OnCommandFightResult(FIXEDNESSID self,
			FIXEDNESSID target, VarList args) {
		// 读取索引信息
		String filename = args.StringValue(2);
		// The result list holds the file name at 2, the win flag at 4, the defender count at 5 and
		// the attacker count at 6. The defender name sits at 6+rolecount+3, after the defender
		// block.
		int win = args.IntValue(4); // 0 负 1 胜 2 平
		int rolecount = args.IntValue(5);
		int atkrolecount = args.IntValue(6);
		// 攻击方名字、国家、血、怒气 只需一个，取对方
		args.StringValue(7);
		// 防守方名字
		String bearkrolename = args.StringValue(6 + rolecount + 3);

		// 生成录像
		VarList file = new VarList();
		file.AddString(filename);
		// The replay is produced for every outcome, before the win check.
		m_Kernel.Custom(self, 3, file);

		// 获取战斗结果
		if (win == 0 || win == 2) {
			return 1;
		}

		int endTime = 0;

		// 获取开始打坐需要银币
		int needCap = m_This.GetStartTrainCapital(self);
		// The winner pays the start fee and gets a new 8-hour period only if not already training;
		// otherwise the existing end time is reused.
		if (needCap > 0) {
			// 判断银币是否足够
			if (m_CapitalSystem.CanDecCapital(self,
					0, needCap,
					95) < needCap) {
				return 1;
			}

			m_CapitalSystem.DecCapital(self, 0,
					needCap, 95, "rob");

			VarList sVars = new VarList();
			sVars.AddInt(needCap);
			sVars.AddString("Common_Money0");
			m_Kernel.SysInfo(self, 1, "Train_Sysinfo_114", sVars);

			// 打坐8小时后打坐结束
			endTime = m_Kernel.GetGameWorldNow() + 28800;
			m_Kernel.SetInt(self, PropertyIndex.TrainFreeTime, endTime);
		} else {
			endTime = m_Kernel.QueryInt(self, PropertyIndex.TrainFreeTime);
		}

		// 通知打坐服务器
		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddString(bearkrolename);
		// After the two names, the data from the index past both role blocks up to Size()-2 is
		// copied, and then the end time is added.
		vars.Unite(args, 6 + rolecount + 3 + atkrolecount, args.Size()-2);
		vars.AddInt(endTime);
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 9,
				vars);
		return 1;
	}

	// 抢夺提示点是或不是
	public static int OnMessageBoxTrainRob(FIXEDNESSID self,
			Integer msgType, Integer result, VarList args) {
		if (msgType != MsgBoxDefine.MSGBOX_TRAIN_ROB) {
			return 1;
		}

		// 防误
		if (result == 0) {
			return 1;
		}

		int roomIndex = args.IntValue(0);
		int pos = args.IntValue(1);
		if (roomIndex < 0 || pos < 0) {
			return 1;
		}

		// 是否是豪华地图
		if (!m_This.IsSpecRoom(roomIndex)) {
			// 不是豪华地图
			return 1;
		}

		// 收费(2)
		int needType = 2;
		int needValue = m_RobNeedMoney;

		VarList cVars = new VarList();
		cVars.AddInt(needValue);
		cVars.AddString("Common_Money" + needType);

		// 验证钱是否足够
		if (m_CapitalSystem.CanDecCapital(self, needType,
				needValue, 94) < needValue) {

			// 提示钱不够
			m_Kernel.SysInfo(self, 1, "Train_Sysinfo_112",
					cVars);
			return 1;
		}

		VarList vars = new VarList();
		vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		vars.AddInt(roomIndex);
		vars.AddInt(pos);
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));
		vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID));
		m_Kernel.SendToDomain(DomainDefine.SERVER_TRAIN, 8, vars);
		return 1;
	}

	/**
	 * Room i maps to channel 500+i, the same range OnPlayerLoadAfter creates; negative indexes
	 * give -1, which callers use to stop.
	 */
	int GetRoomChannel(int roomIndex) {
		if (roomIndex < 0) {
			return -1;
		}

		return 500 + roomIndex;
	}

	/**
	 * For example, with Normal=5, rooms 0 to 4 are normal and rooms 5 and up are luxury.
	 */
	boolean IsSpecRoom(int roomIndex) {
		if (roomIndex < 0) {
			return false;
		}

		return roomIndex >= m_NormalRoomCount;
	}

	// 获取开始打坐需要的银币数
	int GetStartTrainCapital(FIXEDNESSID self) {
		// 检测是否在打坐状态中了
		if (m_Kernel.QueryInt(self, PropertyIndex.TrainFreeTime) > m_Kernel
				.GetGameWorldNow()) {
			return 0;
		}

		int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
		if (selfLevel <= 0 || selfLevel >= m_TrainMoney.size())
			return 0;

		return m_TrainMoney.get(selfLevel);
	}

	// 加载资源
	void LoadResource() {
		// The files load in order (TrainConfig.ini, then GroupInfo.ini, then TrainExp.ini); a
		// failure returns at once, so the later settings stay unset.
		String workPath = m_Kernel.GetWorkPath();
		String path = workPath + "/Resource/interaction/TrainConfig.ini";
		Ini norIni = new Ini(path);
		if (!norIni.LoadIniFile()) {
			m_Kernel.Trace("Load /interaction/TrainConfig.ini err!");
			return;
		}
		// 普通房间数
		int norCnt = Integer.valueOf(norIni.GetKeyValue("config", "Normal", "0"));
		if (norCnt <= 0) {
			m_Kernel.Trace("Load /interaction/TrainConfig.ini  Normal Count <= 0!!!!!!!!!");
			return;
		}
		m_NormalRoomCount = norCnt;
		// m_RoomCount is added to rather than assigned, so the normal and spec counts add up.
		m_RoomCount += norCnt;

		// 读取打坐配置文件GroupInfo.ini
		path = workPath + "/Resource/interaction/GroupInfo.ini";
		Ini spcIni = new Ini(path);
		if (!spcIni.LoadIniFile()) {
			m_Kernel.Trace("Load /interaction/GroupInfo.ini err!");
			return;
		}

		// 遍历组
		int seccnt = spcIni.GetSectionCount();
		if (seccnt <= 0) {
			m_Kernel.Trace("GroupInfo.ini err! section count <= 0");
			return;
		}

		for (int i = 0; i < seccnt; i++) {
			// 读取组条目
			int speccnt = Integer.valueOf(spcIni.GetKeyValue(Integer.toString(i), "spec", "0"));
			if (speccnt > 0) {
				m_RoomCount += speccnt;
			}
		}

		// TrainConfig.ini部分
		m_UseProtMaxCnt = Integer.valueOf(norIni.GetKeyValue("config", "UseProtMaxCnt", "0"));
		m_RobMaxCnt = Integer.valueOf(norIni.GetKeyValue("config", "RobMaxCnt", "0"));
		m_RobNeedMoney = Integer.valueOf(norIni.GetKeyValue("config", "RobNeedMoney", "0"));

		// TrainExp.ini部分
		path = workPath + "/Resource/interaction/TrainExp.ini";
		Ini expIni = new Ini(path);
		if (!expIni.LoadIniFile()) {
			m_Kernel.Trace("Load /interaction/TrainExp.ini err!");
			return;
		}

		int levelcnt = expIni.GetSectionCount();
		for (int i = 0; i < levelcnt; i++) {
			int NeedMoney = 0;
			// Table index i comes from section "i", so the list stays aligned with levels even
			// when a section is missing, because 0 is stored in its place.
			int secIndex = expIni.FindSection(Integer.toString(i));
			if (secIndex != -1) {
				NeedMoney = Integer.valueOf(expIni.GetKeyValue(secIndex, "cost", "0"));
			}
			m_TrainMoney.add(Integer.valueOf(NeedMoney));
		}
	}
}
