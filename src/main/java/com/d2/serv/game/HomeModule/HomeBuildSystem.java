/*
 * Forwards a player's home building and decoration requests to the home server domain, and charges
 * their costs on the player's side. The custom handlers registered in ThreadInitialize check the
 * client's arguments and forward them with the player's name. The command handlers check unlock
 * conditions and costs from the per-id tables that LoadResource builds from BuildInfo.ini and
 * AdornInfo.ini. When every check passes they deduct honor and capitals and then forward the
 * request. All handlers are static and reach the kernel, the two helper modules and the tables
 * through static fields. Initialize must therefore run before ThreadInitialize, which loads the
 * tables.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IIncubateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeBuildSystem implements IModule {

	/**
	 * Static so that the static handlers the kernel calls can reach the module; both are set in
	 * Initialize, and m_This is used to call the instance method OnBuildNew.
	 */
	static IKernel m_Kernel = null;
	static HomeBuildSystem m_This = null;

	/**
	 * Per-level requirements read from one LevN key: LoadResource fills time, rewardBoom, reqBoom,
	 * value and exactly one of stone or gold; the other fields keep 0.
	 */
	private class UpCondi {
		int value;
		int time;
		int honor;
		int stone;
		int gold;
		int rewardBoom;
		int reqBoom;
	};

	private class BuildCostInfo {
		int friendCount;
		int reqLevel;
		int prepBuild;
		int prepBoom;
		int effort;

		int gold;
		int stone;

		int time;
		int boom;
	};

	/**
	 * One prerequisite as a build id and level, parsed from an "id_lev" token.
	 */
	private class HomeBuild {
		int buildid;
		int buildlev;
	}

	/**
	 * The Unlock key holds a single "type:value" pair, so at most one of these fields is set and
	 * the rest stay 0 or null; a threshold of 0 lets the matching check pass.
	 */
	private class UnlockCondi {
		int friendcnt;
		int level;
		int effortID;
		ArrayList<HomeBuild> preBuilds;
	}

	/**
	 * condi holds one entry per non-empty LevN key, in level order; an empty key adds nothing, so
	 * a position matches its level only if every lower level has an entry. Entry 0 is the cost of
	 * placing a new build.
	 */
	private class BuildInfo {
		int width;
		int height;
		int type;
		int maxlev;
		UnlockCondi unlockc;
		ArrayList<UpCondi> condi;
	};
	
	/**
	 * capital0 and capital2 come from cost types 7 and 6 in the Condition key; LoadResource never
	 * sets honor, so it stays 0.
	 */
	private class AdornConsume {
		int honor;
		int capital0;
		int capital2;
	}
	
	private class AdornInfo {
		int width;
		int height;
		int canmulti;
		int layer;
		int boom;
		UnlockCondi unlockc;
		AdornConsume consume;
	};

	static ICapitalSystem m_CapitalSystem = null;
	static IIncubateSystem m_IncubateSystem = null;
	/**
	 * Both tables are keyed by the ini section name parsed as an int, and are filled once by
	 * LoadResource.
	 */
	static Map<Integer /* buildid */, BuildInfo> m_BuildInfo = new HashMap<Integer, BuildInfo>();
	static Map<Integer /* adornid */, AdornInfo> m_AdornInfo = new HashMap<Integer,AdornInfo>();

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;

		// The helper modules are looked up by name and cast to their interfaces; the command
		// handlers need both when they charge costs.
		m_CapitalSystem = (ICapitalSystem) m_Kernel
				.FindModule("CapitalSystem");
		m_IncubateSystem = (IIncubateSystem) m_Kernel
				.FindModule("IncubateSystem");

		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {

		// Handlers are bound by class and method name string, so renaming any of the static
		// methods below breaks its binding without a compile error.
		m_Kernel.AddCustom(601, 3, this.getClass(),
				"OnCustomBuildNew");

		m_Kernel.AddCustom(602, 3, this.getClass(),
				"OnCustomBuildUpLev");

		m_Kernel.AddCustom(603, 3, this.getClass(),
				"OnCustomBuildMove");
		
		m_Kernel.AddCustom(604, 3, this.getClass(),
				"OnCustomBuildDel");

		
		m_Kernel.AddCustom(605, 3, this.getClass(), 
				"OnCustomAdornNew");
		
		m_Kernel.AddCustom(606, 3, this.getClass(),
				"OnCustomAdornMove");
		
		m_Kernel.AddCustom(607, 3, this.getClass(),
				"OnCustomAdornDel");
		
		m_Kernel.AddCustom(626, 3, this.getClass(),
				"OnCustomBuildCanUp");
				
		m_Kernel.AddCustom(632, 3, this.getClass(),
				"OnCustomBuildTimeDec");						

		
		// Command handlers on Player objects; unlike the custom handlers these check unlock
		// conditions and costs and charge the player.
		m_Kernel.AddCommand("Player",
				272, 3, this.getClass(),
				"OnCommandBuildNewCheck");

		m_Kernel.AddCommand("Player",
				271, 3, this.getClass(),
				"OnCommandBuildUplevCheck");

		m_Kernel.AddCommand("Player",
				273, 3, this.getClass(),
				"OnCommandAdornNewCheck");
		
		m_Kernel.AddCommand("Player",
				39, 3, this.getClass(),
				"OnCommandEffortChange");
		
		m_Kernel.AddCommand("Player",
				289, 3, this.getClass(),
				"OnCommandBuildTimeDecCost");
		
		// Runs after registration in the same call; the tables must be filled before the first
		// command arrives, or the lookups find nothing.
		LoadResource();

		return false;
	}

	@Override
	public boolean Destroy() {

		return false;

	}


	/**
	 * No range checks here; the forwarded list is name, buildid, x, y, the layout that
	 * OnCommandBuildNewCheck later reads back as name at 0 and buildid at 1.
	 */
	public static int OnCustomBuildNew(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int buildid = var.IntValue(0);
		final int x = var.IntValue(1);
		final int y = var.IntValue(2);

		/*
		 * 0 string self name 1 int buildid 2 int x 3 int y
		 */
		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(buildid);
		dVars.AddInt(x);
		dVars.AddInt(y);

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				169, dVars);

		return 1;
	}

	public static int OnCustomBuildUpLev(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int buildid = var.IntValue(0);
		// Non-positive ids are dropped silently; every handler returns 1 whether it forwards or
		// not.
		if (buildid <= 0)
			return 1;


		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(buildid);

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				168, dVars);

		return 1;
	}

	public static int OnCustomBuildMove(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int buildid = var.IntValue(0);
		final int newX = var.IntValue(1);
		final int newY = var.IntValue(2);

		// Only negative values are rejected; there is no upper bound on the coordinates here,
		// unlike decoration placement.
		if (buildid <= 0 || newX < 0 || newY < 0)
			return 1;


		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(buildid);
		dVars.AddInt(newX);
		dVars.AddInt(newY);

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				163, dVars);

		return 1;
	}

	
	public static int OnCustomBuildDel(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int buildid = var.IntValue(0);
		if (buildid <= 0)
			return 1;

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(buildid);

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				164, dVars);

		return 1;
	}

	public static int OnCustomAdornNew(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int adornid = var.IntValue(0);
		final int x = var.IntValue(1);
		final int y = var.IntValue(2);

		// Accepts x in 0..179 (9 * 20 = 180) and y in 0..59; for example x = 180 is dropped and x
		// = 179 passes.
		if (adornid <= 0 || x < 0 || x >= 9 * 20 || y < 0 || y >= 60)
			return 1;

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(adornid);
		dVars.AddInt(x);
		dVars.AddInt(y);

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				170, dVars);

		return 1;
	}
	
	public static int OnCustomAdornMove(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		// The client sends the new position before the old one; the forwarded list swaps them.
		final int adornid = var.IntValue(0);
		final int newX = var.IntValue(1);
		final int newY = var.IntValue(2);
		final int oldX = var.IntValue(3);
		final int oldY = var.IntValue(4);

		// sent as: name, adornid, old x, old y, new x, new y
		if (adornid <= 0 || oldX < 0 || oldY < 0 || newX < 0 || newY < 0)
			return 1;

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(adornid);
		dVars.AddInt(oldX);
		dVars.AddInt(oldY);
		dVars.AddInt(newX);
		dVars.AddInt(newY);
		

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				166, dVars);

		return 1;
	}
	
	public static int OnCustomAdornDel(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {

		final int adornid = var.IntValue(0);
		final int x = var.IntValue(1);
		final int y = var.IntValue(2);

		// Removal needs the current position as well as the id; negative coordinates are dropped.
		if (adornid <= 0 || x < 0 || y < 0 )
			return 1;

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(adornid);
		dVars.AddInt(x);
		dVars.AddInt(y);

		

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				167, dVars);

		return 1;
	}
	
	
	public static int OnCustomBuildCanUp(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {
		
		// Position 0 carries a target player's name and position 1 a build id; an empty name or a
		// non-positive id is dropped.
		final String tName = var.StringValue(0);
		final int buildid = var.IntValue(1);
		
		if (tName.length() <= 0 || buildid <= 0)
			return 1;
		
		// Puts the caller's name at position 0 of the received list, which is then forwarded as is
		// rather than copied into a new list.
		var.AddString(0,m_Kernel.QueryString(self, PropertyIndex.Name));
		

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				171, var);

		return 1;
	}
	
	public static int OnCustomBuildTimeDec(final FIXEDNESSID self,
			final FIXEDNESSID send, final VarList var) {
		
		// Exactly three values are required; any other count is dropped before the caller's name
		// is added.
		if (var.Size() != 3)
			return 1;
		
		var.AddString(0,m_Kernel.QueryString(self, PropertyIndex.Name));
		

		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				174, var);

		return 1;
	}
	
	/**
	 * Arguments are buildid and lev, and lev indexes the build's condi list. Honor, capital 0
	 * (stone) and capital 2 (gold) are checked in that order, and the first shortfall shows a
	 * message and returns before anything is deducted.
	 */
	public static int OnCommandBuildUplevCheck(final FIXEDNESSID self,
			final FIXEDNESSID target, final VarList args) {

		final int buildid = args.IntValue(0);
		final int lev = args.IntValue(1);
		
		//check honor
		int needHonor = m_BuildInfo.get(buildid).condi.get(lev).honor;
		// A required honor of 0 or less skips this check.
		if (needHonor > 0) {
			// honor enough?
			if (m_Kernel.QueryInt(self, PropertyIndex.Honor) < needHonor) {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
						1,"NHome_Sysinfo_100", null, null);
				return 1;
			}
		}
		
		int needCapital0 = m_BuildInfo.get(buildid).condi.get(lev).stone;
		// Passes only when CanDecCapital reports at least the needed amount; for example a need of
		// 500 with 300 reported shows the message and charges nothing.
		if (m_CapitalSystem.CanDecCapital(self, 0,
				needCapital0, 116) < needCapital0)
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_101", null, null);
			return 1;
		}
		
		int needCapital2 = m_BuildInfo.get(buildid).condi.get(lev).gold;
		if (m_CapitalSystem.CanDecCapital(self, 2,
				needCapital2, 116) < needCapital2) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_116", null, null);
			return 1;
		}

		// cost capitals
		m_CapitalSystem.DecCapital(self, 2, needCapital2,
				116, "");
		m_CapitalSystem.DecCapital(self, 0, needCapital0,
				116, "");
		// cost honor
		m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * needHonor);

		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(buildid);

		// Only the name and buildid are forwarded; the level that was charged is not sent on.
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				162, dVars);

		return 1;
	}

	public static int OnCommandBuildNewCheck(final FIXEDNESSID self,
			final FIXEDNESSID target, final VarList args) {
		
		// The name at position 0 must equal the caller's own name, so a request naming another
		// player is dropped.
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		//检测身份
		if (!selfName.equals(args.StringValue(0)))
			return 1;

		final int buildid = args.IntValue(1);
		
		//exist
		if (!m_BuildInfo.containsKey(buildid))
				return 1;

		// Unknown ids and entries without unlock conditions are dropped; then friend-record row
		// count, level and a required achievement row are checked, with no message on failure.
		UnlockCondi conds = m_BuildInfo.get(buildid).unlockc;
		if (conds == null)
			return 1;
		
		//检测好友
		if (m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord) < conds.friendcnt )
			return 1;
		
		//检测等级
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < conds.level)
			return 1;
		
		//检测成就id
		if ( conds.effortID > 0 && -1 == m_Kernel.FindRecordInt(self, RecordIndex.EffortRec, 0, conds.effortID))
			return 1;
		
		// check honor
		int needHonor = m_BuildInfo.get(buildid).condi.get(0).honor;
		// A new build is charged the first entry of its level list. From here the honor and
		// capital checks and the deduction order match the upgrade handler.
		if (needHonor > 0) {
			// honor enough?
			if (m_Kernel.QueryInt(self, PropertyIndex.Honor) < needHonor) {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
						1,"NHome_Sysinfo_100", null, null);
				return 1;
			}
		}
		
		int needCapital0 = m_BuildInfo.get(buildid).condi.get(0).stone;
		if (m_CapitalSystem.CanDecCapital(self, 0,
				needCapital0, 127) < needCapital0)
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_101", null, null);
			return 1;
		}
		
		int needCapital2 = m_BuildInfo.get(buildid).condi.get(0).gold;
		if (m_CapitalSystem.CanDecCapital(self, 2,
				needCapital2, 128) < needCapital2) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_116", null, null);
			return 1;
		}

		// cost capitals
		m_CapitalSystem.DecCapital(self, 2, needCapital2,
				128, "");
		m_CapitalSystem.DecCapital(self, 0, needCapital0,
				127, "");
		// cost honor
		m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * needHonor);
		
		
		// Runs after the charge and before forwarding; for type 1 builds it refreshes the player's
		// incubating eggs.
		m_This.OnBuildNew(self, buildid);

		// The arguments are forwarded unchanged, so the name and buildid stay at positions 0 and
		// 1.
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				161, args);

		return 1;
	}
	
	
	public static int OnCommandAdornNewCheck(final FIXEDNESSID self,
			final FIXEDNESSID target, final VarList args) {
		
		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		
		//检测身份
		if (!selfName.equals(args.StringValue(0)))
			return 1;

		final int adornid = args.IntValue(1);
		
		//exist
		if (!m_AdornInfo.containsKey(adornid))
				return 1;

		// Same unlock and identity checks as new builds, but costs come from the decoration's
		// consume record instead of a level list.
		UnlockCondi conds = m_AdornInfo.get(adornid).unlockc;
		if (conds == null)
			return 1;
		
		//检测好友
		if (m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord) < conds.friendcnt )
			return 1;
		
		//检测等级
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < conds.level)
			return 1;
		
		//检测成就id
		if ( conds.effortID > 0 && -1 == m_Kernel.FindRecordInt(self, RecordIndex.EffortRec, 0, conds.effortID))
			return 1;
		
		// check honor
		int needHonor = m_AdornInfo.get(adornid).consume.honor;
		if (needHonor > 0) {
			// honor enough?
			if (m_Kernel.QueryInt(self, PropertyIndex.Honor) < needHonor) {
				m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
						1,"NHome_Sysinfo_100", null, null);
				return 1;
			}
		}
		
		int needCapital0 = m_AdornInfo.get(adornid).consume.capital0;
		// Capital 0 is charged from capital0 (ini cost type 7) and capital 2 from capital2 (type
		// 6); an entry fills only one of them, so the other check passes with a need of 0.
		if (m_CapitalSystem.CanDecCapital(self, 0,
				needCapital0, 125) < needCapital0)
		{
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_101", null, null);
			return 1;
		}
		
		int needCapital2 = m_AdornInfo.get(adornid).consume.capital2;
		if (m_CapitalSystem.CanDecCapital(self, 2,
				needCapital2, 126) < needCapital2) {
			m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL,
					1,"NHome_Sysinfo_116", null, null);
			return 1;
		}

		// cost capitals
		m_CapitalSystem.DecCapital(self, 2, needCapital2,
				126, "");
		m_CapitalSystem.DecCapital(self, 0, needCapital0,
				125, "");
		// cost honor
		m_Kernel.IncInt(self, PropertyIndex.Honor, -1 * needHonor);

		// Forwards the original arguments after charging the player.
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				165, args);

		return 1;
	}
	
	
	/*
	 * 成就系统改变
	 */
	public static int OnCommandEffortChange(final FIXEDNESSID self,
			final FIXEDNESSID target, final VarList args) {
		
		// Sends the player's total achievement score with the name whenever this command fires;
		// the incoming args are not read.
		int selfEffort = m_Kernel.QueryInt(self,PropertyIndex.TotalEffortScore);
		
		VarList dVars = new VarList();
		dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		dVars.AddInt(selfEffort);
		
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				 172, dVars);
		return 1;
	}
	
	
	/*
	 * Spend capital to shorten a build's time
	 */
	public static int OnCommandBuildTimeDecCost(final FIXEDNESSID self,
			final FIXEDNESSID target, final VarList args) {
		
		// Expects exactly capitalType, cost, buildId and decType; any other count is dropped.
		if (args.Size() != 4)
			return 1;
		
		int capitalType = args.IntValue(0);
		int cost = args.IntValue(1);
		int buildId = args.IntValue(2);
		int decType = args.IntValue(3);
		
		// Only capital types 2 and 3 are accepted, and each has its own message key below.
		if (2 != capitalType && 3 != capitalType )
			return 1;
		
		// A cost of 0 passes and later deducts nothing.
		if (cost < 0)
			return 1;
		
		String langType = "";
		switch(capitalType) {
		
		case 2:
			langType = "Lang_Home_001";
			break;
			
		case 3:
			langType = "Lang_Home_005";
			break;
		}
		
		// Requires CanDecCapital to report exactly the cost, stricter than the at-least test in
		// the other handlers; for example a cost of 50 with 40 reported sends the info message
		// with the capital type as its argument and charges nothing.
		if (cost != m_CapitalSystem.CanDecCapital(self, capitalType,
				cost, 123)) {
			VarList var = new VarList();
			var.AddInt(capitalType);
			m_Kernel.SysInfo(self, 1, langType,var);			
			return 1;
		}	
			
		m_CapitalSystem.DecCapital(self, capitalType, cost,
					123, "");
		
		
		// The cost is not forwarded, only the name, buildId and decType.
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(buildId);
		var.AddInt(decType);
		m_Kernel.SendToDomain(DomainDefine.SERVER_HOME,
				175, var);
		
		return 1;
	}
	

	void OnBuildNew(final FIXEDNESSID self, int buildid) {

		// Unknown ids do nothing; type 1 is the only type with a side effect.
		if (!m_BuildInfo.containsKey(buildid))
			return;

		int type = m_BuildInfo.get(buildid).type;
		if (type == 1) {
			// 刷新孵化中的蛋
			m_IncubateSystem.RefreshHomeEgg(self);
		}
	}

	/**
	 * Reads both ini files from the work path. Any load or format error traces and returns at
	 * once, so the tables keep whatever entries were stored before it.
	 */
	void LoadResource() {

		// construct dir path
		final String workPath = m_Kernel.GetWorkPath();
		String path = workPath;
		path += "/Resource/home/BuildInfo.ini";
		Ini infoIni = new Ini(path);
		// If BuildInfo.ini fails, AdornInfo.ini is never read either, and both tables stay empty.
		if (!infoIni.LoadIniFile()) {
			m_Kernel.Trace("BuildInfo.ini load err!");
			return;
		}

		int secCnt = infoIni.GetSectionCount();
		if (secCnt <= 0) {
			m_Kernel.Trace("BuildInfo.ini load err!");
			return;
		}

		// These names match the type numbers tested below: 4 sets reqBoom, 5 sets value, 8 tags
		// the time part, 7 and 6 the stone and gold costs, and 9 the boom reward.
		int COND_FRIEND_COUNT = 0;
		int COND_SELF_LEVEL = 1;
		int COND_PREP_BUILD = 2;
		int COND_RESERVE = 3;
		int COND_PREP_BOOM = 4;
		int COND_EFFORT = 5;
		int COND_GOLD = 6;
		int COND_STONE = 7;
		int COND_TIME = 8;
		int COND_BOOM = 9;

		for (int i = 0; i < secCnt; ++i) {
			// Section names must parse as integers; Integer.valueOf throws NumberFormatException
			// otherwise, and that ends the whole load. Ids of 0 or less are skipped.
			int buildId = Integer.valueOf(infoIni.GetSectionName(i)).intValue();
			if (buildId <= 0)
				continue;

			// Missing keys default to width 1, height 1, type 0 and max level 1.
			int width = Integer.valueOf(infoIni
					.GetKeyValue(i, "Width", "1")).intValue();
			
			int height = Integer.valueOf(infoIni.GetKeyValue(i,
					"Height", "1")).intValue();
			
			int Type = Integer
					.valueOf(infoIni.GetKeyValue(i, "Type", "0"))
					.intValue();
			
			int maxlev = Integer.valueOf(
					infoIni.GetKeyValue(i, "MaxLevel", "1")).intValue();

			ArrayList<UpCondi> condis = new ArrayList<UpCondi>();
			// Reads keys Lev0 through Lev(maxlev-1); a missing key returns the empty default and
			// is skipped.
			for (int lev = 0; lev < maxlev; lev++) {

				String path1 = "Lev" + Integer.toString(lev);
				String info = infoIni.GetKeyValue(i, path1, "");

				// Format is "8:time;cond,cond;7or6:amount;9:boom". For example
				// "8:60;4:100,5:3;7:500;9:20" gives time 60, reqBoom 100, value 3, stone 500 and
				// rewardBoom 20.
				if (info.length() > 0) {

					String arr[] = info.split(";");
					// A malformed level stops the whole load, so later builds and all decorations
					// are not loaded.
					if (arr.length != 4) {
						m_Kernel.Trace("BuildInfo.ini: arr[] length must 4!");
						return;
					}
					String timeStr = arr[0];
					String condStr = arr[1];
					String costStr = arr[2];
					String rewardStr = arr[3];

					String[] timeArr = timeStr.split(":");
					String[] condArr = condStr.split(",");
					String[] costArr = costStr.split(":");
					String[] rewardBoomArr = rewardStr.split(":");

					if (8 != Integer.valueOf(timeArr[0]).intValue()) {
						m_Kernel.Trace("BuildInfo.ini: invalid not time type!");
						return;
					}

					int capitalType = Integer.valueOf(costArr[0]).intValue();
					if (7 != capitalType && 6 != capitalType) {
						m_Kernel.Trace("BuildInfo.ini: invalid not Capital type!");
						return;
					}
					if (9 != Integer.valueOf(rewardBoomArr[0]).intValue()) {
						m_Kernel.Trace("BuildInfo.ini: invalid not rewardArr type!");
						return;
					}

					int len = condArr.length;
					UpCondi condi = new UpCondi();
					// Each condition is "type:value"; type 2 and unknown types are ignored without
					// error.
					for (int j = 0; j < len; ++j) {

						String[] condStrArr = condArr[j].split(":");

						int condType = Integer.valueOf(condStrArr[0])
								.intValue();
						switch (condType) {
						case 2:
							break;

						case 4:
							condi.reqBoom = Integer.valueOf(condStrArr[1])
									.intValue();
							break;

						case 5:
							condi.value = Integer.valueOf(condStrArr[1])
									.intValue();
							break;
						}
					}

					condi.time = Integer.valueOf(timeArr[1]).intValue();
					condi.rewardBoom = Integer.valueOf(rewardBoomArr[1])
							.intValue();

					if (7 == capitalType)
						condi.stone = Integer.valueOf(costArr[1]).intValue();
					if (6 == capitalType)
						condi.gold = Integer.valueOf(costArr[1]).intValue();

					condis.add(condi);
				}

			}

			UnlockCondi unlockCondi = new UnlockCondi();
			String unlockStr = infoIni
					.GetKeyValue(i, "Unlock", "");
			// An empty Unlock value splits into one element, so length > 1 fails and the
			// conditions keep their zero defaults.
			String[] tUnlock = unlockStr.split(":");
			if (tUnlock.length > 1) {
				int type = Integer.valueOf(tUnlock[0]).intValue();
				String value = tUnlock[1];
				switch (type) {
				case 0:
					unlockCondi.friendcnt = Integer.valueOf(value).intValue();
					break;
				case 1:
					unlockCondi.level = Integer.valueOf(value).intValue();
					break;

				// Prerequisites are "id_lev" tokens separated by ';'; empty tokens from a trailing
				// separator are skipped.
				case 2: {
					ArrayList<HomeBuild> preBuilds = new ArrayList<HomeBuild>();
					String sPreBuilds[] = value.split(";");
					for (String aPreBuild : sPreBuilds) {
						if (aPreBuild.length() > 0) {
							String pb[] = aPreBuild.split("_");
							HomeBuild hbuild = new HomeBuild();
							hbuild.buildid = Integer.valueOf(pb[0]).intValue();
							hbuild.buildlev = Integer.valueOf(pb[1]).intValue();
							preBuilds.add(hbuild);
						}
					}
					unlockCondi.preBuilds = preBuilds;
					break;
				}

				case 3:
					unlockCondi.effortID = Integer.valueOf(value).intValue();
					break;
				}

			}

			BuildInfo binfo = new BuildInfo();
			binfo.width = width;
			binfo.height = height;
			binfo.type = Type;
			binfo.maxlev = maxlev;
			binfo.condi = condis;
			binfo.unlockc = unlockCondi;

			// A repeated section id replaces the earlier entry, since HashMap.put keeps the last
			// value.
			m_BuildInfo.put(buildId, binfo);

		}

		path = workPath;
		path += "/Resource/home/AdornInfo.ini";
		infoIni = new Ini(path);
		if (!infoIni.LoadIniFile()) {
			m_Kernel.Trace("AdornInfo.ini load err!");
			return;
		}

		secCnt = infoIni.GetSectionCount();
		if (secCnt <= 0) {
			m_Kernel.Trace("AdornInfo.ini load err!");
			return;
		}

		// Unlock type numbers match the switch cases below, which handle 0 through 3.
		int UNLOCK_FRIEND_COUNT = 0;
		int UNLOCK_SELF_LEVEL = 1;
		int UNLOCK_PREP_BUILD = 2;
		int UNLOCK_EFFORT = 3;
		int UNLOCK_BOOM = 4;

		for (int i = 0; i < secCnt; ++i) {

			int adornId = Integer.valueOf(infoIni.GetSectionName(i)).intValue();
			if (adornId <= 0)
				continue;

			int width = Integer.valueOf(infoIni
					.GetKeyValue(i, "Width", "1")).intValue();
			int height = Integer.valueOf(infoIni
					.GetKeyValue(i, "Height", "1")).intValue();
			
			int CanMulti = Integer
					.valueOf(infoIni.GetKeyValue(i, "CanMulti", "0"))
					.intValue();
			int layer = Integer.valueOf(
					infoIni.GetKeyValue(i, "Layer", "0")).intValue();
			int Boom = Integer
					.valueOf(infoIni.GetKeyValue(i, "Boom", "0"))
					.intValue();

			UnlockCondi unlockCondi = new UnlockCondi();
			String unlockStr = infoIni
					.GetKeyValue(i, "Unlock", "");
			String[] tUnlock = unlockStr.split(":");
			if (tUnlock.length > 1) {
				int type = Integer.valueOf(tUnlock[0]).intValue();
				String value = tUnlock[1];
				// Created before the switch and assigned after it, so any parsed unlock gets a
				// non-null list, which stays empty unless the type is 2.
				ArrayList<HomeBuild> preBuilds = new ArrayList<HomeBuild>();
				switch (type) {
				case 0:
					unlockCondi.friendcnt = Integer.valueOf(value).intValue();
					break;

				case 1:
					unlockCondi.level = Integer.valueOf(value).intValue();
					break;

				case 2: {

					String sPreBuilds[] = value.split(";");
					for (String aPreBuild : sPreBuilds) {
						if (aPreBuild.length() > 0) {
							String pb[] = aPreBuild.split("_");
							HomeBuild hbuild = new HomeBuild();
							hbuild.buildid = Integer.valueOf(pb[0]).intValue();
							hbuild.buildlev = Integer.valueOf(pb[1]).intValue();
							preBuilds.add(hbuild);
						}
					}
					break;
				}

				case 3:
					unlockCondi.effortID = Integer.valueOf(value).intValue();
					break;

				}
				
				unlockCondi.preBuilds = preBuilds;
			}
			
			
			// Uses the same four-part format as build levels, but only the cost part is read; the
			// time, condition and reward parts are split out and left unused.
			String condi = infoIni.GetKeyValue(i,
					"Condition", "");
			

			AdornConsume ac = new AdornConsume();
			String arr[] = condi.split(";");
			if (arr.length != 4) {
				m_Kernel.Trace("AdornInfo.ini: arr[] length must 4!");
				return;
			}
			String timeStr = arr[0];
			String condStr = arr[1];
			String costStr = arr[2];
			String rewardStr = arr[3];

			String[] costArr = costStr.split(":");
			
			int capitalType = Integer.valueOf(costArr[0]).intValue();
			// Cost type 7 fills capital0 and 6 fills capital2. Any other type only traces, and the
			// decoration is still stored with no capital cost.
			if (7 == capitalType) {
				ac.capital0 = Integer.valueOf(costArr[1]).intValue();
			}
			else if (6 == capitalType) {
				ac.capital2 = Integer.valueOf(costArr[1]).intValue();
			}
			else
			{
				m_Kernel.Trace("AdornInfo.ini: invalid not Capital type!");
			}

			AdornInfo binfo = new AdornInfo();
			binfo.width = width;
			binfo.height = height;
			binfo.canmulti = CanMulti;
			binfo.layer = layer;
			binfo.boom = Boom;
			binfo.unlockc = unlockCondi;
			binfo.consume = ac;

			m_AdornInfo.put(adornId, binfo);
			
		};

	}
}
