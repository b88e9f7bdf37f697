/*
 * Manages a player's role progression: new-character setup, attribute point allocation, the random
 * skill-learning system and the skill quick bar. Initialize caches the kernel and the other
 * modules. ThreadInitialize then registers the kernel callbacks, client custom messages and
 * command, and loads the INI tables, so it must run after Initialize. Every handler is static and
 * reaches instance state through m_This. Player data lives in kernel properties and three records:
 * UpSkillRec (learned skills), UseSkillRec (quick bar slots) and UsedSkillRec (skills already
 * seen).
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.IRoleBaseSystem;
import com.d2.serv.game.Interface.ISkillSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static handlers share one instance, so the skill lists and configuration are process-wide, not
 * per player.
 */
public class RoleBaseSystem implements IRoleBaseSystem
{
	/**
	 * Set in Initialize and used by every handler; ThreadInitialize ignores its own argument and
	 * relies on this field.
	 */
	static IKernel m_Kernel;
	/**
	 * Lets the static kernel callbacks call the instance methods that read m_PrimarySkill and
	 * m_SecondarySkill.
	 */
	static RoleBaseSystem m_This;

	/**
	 * One row of the LevelPoint.ini table, indexed by level; OnCommandLevelUp reads levelpoint as
	 * the attribute points to grant.
	 */
	private class LevelPoint
	{
		int levelpoint;
		int skillpoint;
	}

	/**
	 * All skill ids known to the skill configuration, split by LoadResource into the two lists
	 * below by their Precursor value.
	 */
	ArrayList<Integer> m_SkillLab = new ArrayList<Integer>();
	ArrayList<Integer> m_PrimarySkill = new ArrayList<Integer>();
	ArrayList<Integer> m_SecondarySkill = new ArrayList<Integer>();

	static UpSkillConfig m_UpSkillConfig = new UpSkillConfig();
	/**
	 * Index i holds the entry whose key is i in the levelpoint section; LoadResource clears it if
	 * the keys are not 0, 1, 2… in order.
	 */
	static List<LevelPoint> m_LevelPoint = new ArrayList<LevelPoint>();

	private static final int ADD_STRENGTH = 0; 	// 加力量
	private static final int ADD_AGILITY = 1; 	// 加敏捷
	private static final int ADD_STAMINA = 2; 	// 加耐力
	private static final int RESET_SKILL_CAPITAL = 8;
	/**
	 * Capital type and per-point price charged by OnCustomClearPoint; the optional pointconfig
	 * section can override both defaults.
	 */
	private static int m_RestCapitalType = 0;
	private static int m_RestCapitalValue = 100;
	static IRefreshSystem m_RefreshSystem;
	static IJsScriptSystem m_JsScriptSystem;
	static ICapitalSystem m_CapitalSystem;
	static ISkillSystem m_SkillSystem;

	// Modle Initial Interface
	public boolean Initialize( IKernel initKernel )
	{
		m_Kernel = initKernel;
		m_This = this;

		m_RefreshSystem = (IRefreshSystem) m_Kernel.FindModule( "RefreshSystem" );
		m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule( "JsScriptSystem" );
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule( "CapitalSystem" );
		m_SkillSystem = (ISkillSystem) m_Kernel.FindModule( "SkillSystem" );

		return false;
	}

	public boolean ThreadInitialize( IKernel initKernel )
	{
		// Priority 3 is passed for every registration here; the method names must match the public
		// static handlers below, since they are bound by name.
		m_Kernel.AddCallBack( "Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter" );
		m_Kernel.AddCallBack( "Player", "OnFirstLogin", 3, this.getClass(), "OnPlayerFirstLogin" );
		m_Kernel.AddCommand( "Player", 1, 3, this.getClass(), "OnCommandLevelUp" );
		m_Kernel.AddCustom( 0, 3, this.getClass(), "OnCustomAddPoint" ); // 加属性点
		m_Kernel.AddCustom( 1, 3, this.getClass(), "OnCustomDelPoint" ); // 减属性点
		m_Kernel.AddCustom( 2, 3, this.getClass(), "OnCustomClearPoint" ); // 洗属性点
		m_Kernel.AddCustom( 150, 3, this.getClass(),
				"OnCustomCloseSkillTree" ); // 关闭技能树界面
		m_Kernel.AddCustom( 151, 3, this.getClass(),
				"OnCustomResetSkill" ); // 重置技能
		m_Kernel.AddCustom( 152, 3, this.getClass(),
				"OnCustomAddSkill" );// 添加技能到快捷列表
		m_Kernel.AddCustom( 153, 3, this.getClass(),
				"OnCustomRemoveSkill" ); // 从快捷列表去除技能
		m_Kernel.AddCustom( 154, 3, this.getClass(),
				"OnCustomRemoveAllSkill" ); // 清除快捷列表
		m_Kernel.AddCustom( 149, 3,
				this.getClass(), "OnCustomRemoveSetLevel" ); // 快捷列表调整技能等级

		// Loaded here rather than in Initialize, so the tables are empty until the
		// thread-initialize phase has run.
		LoadResource();

		return false;
	}

	// Modle UnInitial Interface
	public boolean Destroy()
	{
		return false;
	}

	/**
	 * Only when args[0] is 2 does it set starting stats, write the creation log and build the
	 * quick bar. Each of the 10 UseSkillRec rows holds skill id, learned level and level in use,
	 * which is the column layout the other quick-bar handlers rely on.
	 */
	public static int OnPlayerFirstLogin( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		// 新人注册初始Property信息
		int pLogin = args.IntValue( 0 );
		if( pLogin == 2 )
		{
			m_Kernel.SetInt( self, PropertyIndex.Level, 1 );
			m_Kernel.SetInt( self, PropertyIndex.HP, 99999 );
			m_Kernel.SetInt( self, PropertyIndex.MP, 99999 );
			m_Kernel.SetInt( self, PropertyIndex.Energy, 99999 );

			m_Kernel.SavePlayerLog( self, 200, m_Kernel.GetAccount( self ), m_Kernel.GetIP( self ),
					"", "", "", "" ); // 创建角色写入日志

			for( int i = 0; i < 10; i++ )
			{
				VarList vars = new VarList();
				vars.AddInt( 0 );// skillid
				vars.AddInt( 0 );// skill level
				vars.AddInt( 0 );// player level
				m_Kernel.AddRecordRows( self, RecordIndex.UseSkillRec, -1, vars );
			}
		}
		return 1;
	}

	/**
	 * Logs the login with the current level and asks the refresh module to recompute properties,
	 * using mode 0 (the attribute handlers use 2, the skill handlers 3).
	 */
	public static int OnPlayerLoadAfter( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		m_Kernel.SavePlayerLog( self, 201, m_Kernel.GetAccount( self ), m_Kernel.GetIP( self ),
				String.valueOf( level ), "", "", "" ); // 角色上线写入日志

		m_RefreshSystem.RefreshRoleProperty( self, 0 );

		return 1;
	}

	/**
	 * Learns skills for the added levels, then grants levelpoint from the table once per added
	 * level. It starts at the Level read on entry and walks down: Level 5 with addlevel 3 adds
	 * entries 5, 4 and 3. Indices past the end of the table are skipped.
	 */
	public static int OnCommandLevelUp( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int addlevel = args.IntValue( 0 );
		if( addlevel <= 0 )
		{
			return 1;
		}
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		m_This.AutoAddPlayerSkill( self, addlevel, true );
		for( int i = 0; i < addlevel; ++i )
		{
			if( level < m_LevelPoint.size() )
			{
				m_Kernel
						.IncInt( self, PropertyIndex.PropertyPoint,
								m_This.m_LevelPoint.get( level ).levelpoint );
			}
			level--;
		}

		return 1;
	}

	// 给角色加属性点数。
	public static int OnCustomAddPoint( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int point0 = args.IntValue( 0 );
		int point1 = args.IntValue( 1 );
		int point2 = args.IntValue( 2 );
		int mypoint = m_Kernel.QueryInt( self, PropertyIndex.PropertyPoint );

		int allPoint = point0 + point1 + point2;
		// The inputs are checked to be non-negative. Comparing allPoint with the long sum also
		// catches an int overflow of their sum.
		if( ( point0 < 0 ) || ( point1 < 0 ) || ( point2 < 0 ) || ( allPoint < 0 )
				|| ( allPoint != (long) point0 + point1 + point2 ) )
		{
			return 1;
		}

		// A request that exceeds the free points does nothing and sends no message.
		if( allPoint <= mypoint )
		{
			m_Kernel.IncInt( self, PropertyIndex.PropertyPoint, -1 * allPoint ); // 剩余属性点总量
			m_Kernel.IncInt( self, PropertyIndex.StrengthAdd, point0 * 100 );
			m_Kernel.IncInt( self, PropertyIndex.AgilityAdd, point1 * 100 );
			m_Kernel.IncInt( self, PropertyIndex.StaminaAdd, point2 * 100 );

			m_RefreshSystem.RefreshRoleProperty( self, 2 );

			VarList var = new VarList(); // 对脚本透传参数
			var.AddInt( point0 );
			var.AddInt( point1 );
			var.AddInt( point2 );
			var.AddInt( 0 ); // 0:加点

			m_Kernel.Command( self, 62, var );

		}
		return 1;
	}

	/**
	 * Type 0, 1 or 2 selects strength, agility or stamina. Only whole stored points can be
	 * returned: with StrengthAdd 250, integer division allows at most 2. The removed points go
	 * back to PropertyPoint.
	 */
	public static int OnCustomDelPoint( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int type = args.IntValue( 0 );
		if( ( type < 0 ) || ( type > 2 ) )
		{
			return 1;
		}

		int pointcount = args.IntValue( 1 );
		if( pointcount <= 0 )
		{
			return 1;
		}
		// 属性加成按点数的100倍存储
		switch( type )
		{
			case ADD_STRENGTH:
			{
				if( pointcount > m_Kernel.QueryInt( self, PropertyIndex.StrengthAdd ) / 100 )
				{
					return 1;
				}

				m_Kernel.IncInt( self, PropertyIndex.StrengthAdd, -1 * pointcount * 100 );
				break;
			}
			case ADD_AGILITY:
			{
				if( pointcount > m_Kernel.QueryInt( self, PropertyIndex.AgilityAdd ) / 100 )
				{
					return 1;
				}
				m_Kernel.IncInt( self, PropertyIndex.AgilityAdd, -1 * pointcount * 100 );
				break;
			}
			case ADD_STAMINA:
			{
				if( pointcount > m_Kernel.QueryInt( self, PropertyIndex.StaminaAdd ) / 100 )
				{
					return 1;
				}
				m_Kernel.IncInt( self, PropertyIndex.StaminaAdd, -1 * pointcount * 100 );
				break;
			}
			default:
				break;
		}

		m_Kernel.IncInt( self, PropertyIndex.PropertyPoint, pointcount );

		m_RefreshSystem.RefreshRoleProperty( self, 2 );

		VarList var = new VarList(); // 对脚本透传参数
		var.AddInt( type );
		var.AddInt( 1 ); // 1:减点

		m_Kernel.Command( self, 62, var );

		return 1;
	}

	/**
	 * The refund is the sum of the three bonuses divided by 100, truncated. For example, 300 + 200
	 * + 500 gives 10 points, which at the default price costs 10 × 100 = 1000 of capital type
	 * m_RestCapitalType. If the check fails, a message is sent and nothing changes.
	 */
	public static int OnCustomClearPoint( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int allpoint = (int) ( ( m_Kernel.QueryInt( self, PropertyIndex.AgilityAdd )
				+ m_Kernel.QueryInt( self, PropertyIndex.StaminaAdd ) + m_Kernel.QueryInt( self,
				PropertyIndex.StrengthAdd ) ) * 0.01 );
		int capvalue = allpoint * m_RestCapitalValue;

		// The 50 passed to both calls is the same reason code for the check and the deduction, so
		// the amount checked is the amount taken.
		if( m_CapitalSystem.CanDecCapital( self, m_RestCapitalType, capvalue,
				50 ) < capvalue )
		{
			VarList vars = new VarList();
			vars.AddString( "Common_Money0" );
			vars.AddInt( allpoint );
			m_Kernel.SysInfo( self, 1, "Skill_Sysinfo_100", vars );
			return 1;
		}
		m_CapitalSystem.DecCapital( self, m_RestCapitalType, capvalue,
				50, "clear point" );

		// Bonuses are zeroed only after payment succeeds, and command 62 is then sent once per
		// attribute with the 1 (remove) flag.
		m_Kernel.SetInt( self, PropertyIndex.AgilityAdd, 0 );
		m_Kernel.SetInt( self, PropertyIndex.StaminaAdd, 0 );
		m_Kernel.SetInt( self, PropertyIndex.StrengthAdd, 0 );
		m_Kernel.IncInt( self, PropertyIndex.PropertyPoint, allpoint );

		m_RefreshSystem.RefreshRoleProperty( self, 2 );

		VarList var = new VarList();// 对脚本透传参数
		var.AddInt( ADD_AGILITY ); // ADD_AGILITY
		var.AddInt( 1 ); // 1:减点
		m_Kernel.Command( self, 62, var );
		VarList var1 = new VarList();// 对脚本透传参数
		var1.AddInt( ADD_STAMINA ); // ADD_STAMINA
		var1.AddInt( 1 ); // 1:减点
		m_Kernel.Command( self, 62, var1 );
		VarList var2 = new VarList();// 对脚本透传参数
		var2.AddInt( ADD_STRENGTH ); // ADD_STRENGTH
		var2.AddInt( 1 ); // 1:减点
		m_Kernel.Command( self, 62, var2 );
		return 1;
	}

	// 重置技能
	public static int OnCustomResetSkill( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		boolean isFree = false;
		if( m_Kernel.QueryInt( self, PropertyIndex.SkillFreeResetCnt ) > 0 )
		{
			isFree = true;
		}
		if( !isFree )
		{
			int needType = args.IntValue( 0 );
			if( ( needType != 2 ) && ( needType != 3 ) )
			{
				return 1;
			}
			int needValue = RESET_SKILL_CAPITAL;
			VarList vars = new VarList();
			vars.AddString( "Common_Money" + needType ); // key
			vars.AddInt( needValue );// value
			if( m_CapitalSystem.CanDecCapital( self, needType, needValue,
					37 ) < needValue )
			{
				m_Kernel.SysInfo( self, 1, "Skill_Sysinfo_100", vars );
				return 1;
			}
			m_CapitalSystem.DecCapital( self, needType, needValue,
					37, "" );
			m_Kernel.SysInfo( self, 1, "Skill_Sysinfo_101", vars );
		}

		// The primary point total must be read before UpSkillRec is cleared, because
		// GetPrimarySkillCount sums levels from that record.
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		int pcount = m_This.GetPrimarySkillCount( self );

		m_Kernel.ClearRecord( self, RecordIndex.UpSkillRec );
		int rows = m_Kernel.GetRecordRows( self, RecordIndex.UseSkillRec );
		// Quick-bar rows are zeroed but kept, so the slot count stays the same for later handlers.
		for( int i = 0; i < rows; ++i )
		{
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, i, 0, 0 );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, i, 1, 0 );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, i, 2, 0 );
		}
		// Rebuilds by re-rolling the same number of primary points and one secondary point for
		// each level above 1. Level 25 with 2 primary points re-rolls 2 primary and 24 secondary;
		// the result is random, not a copy of the old skills.
		for( int i = 0; i < pcount; ++i )
		{
			m_This.LearnPrimarySkill( self, false );
		}
		for( int i = 0; i < level - 1; ++i )
		{
			m_This.LearnSecondarySkill( self, false );
		}
		// The free counter is decremented only after the rebuild, and only on the free path.
		if( isFree )
		{
			m_Kernel.IncInt( self, PropertyIndex.SkillFreeResetCnt, -1 );
		}
		m_SkillSystem.RefreshPlayerSkill( self );
		m_RefreshSystem.RefreshRoleProperty( self, 3 );

		return 1;
	}

	// 调整快捷列表位置
	public static int OnCustomAddSkill( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int skillid = args.IntValue( 0 );
		int pos = args.IntValue( 1 );
		int srcpos = args.IntValue( 2 );
		if( skillid <= 0 || pos < 0 || pos > 5 || srcpos == pos )
		{
			return 1;
		}
		if( m_UpSkillConfig.GetSkillPrecursor( skillid ) == 1 )
		{
			return 1; // 不允许主系技能移动
		}
		int uprow = m_Kernel.FindRecordInt( self, RecordIndex.UpSkillRec, 0, skillid );
		if( uprow == -1 )
		{
			return 1;
		}
		int level = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, uprow, 1 );
		if( level <= 0 )
		{
			return 1;
		}
		int userow = m_Kernel.FindRecordInt( self, RecordIndex.UseSkillRec, 0, skillid );
		if( userow >= 0 )
		{
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, userow, 0, 0 );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, userow, 1, 0 );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, userow, 2, 0 );
		}

		int curskill = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 0 );
		// If the target slot is occupied and srcpos is a valid row, the occupant moves to srcpos
		// with its levels, which is a swap. Otherwise the occupant is overwritten.
		if( curskill > 0 && srcpos >= 0
				&& srcpos < m_Kernel.GetRecordRows( self, RecordIndex.UseSkillRec ) )
		{
			int curlevel = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 1 );
			int uselevel = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 2 );

			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, srcpos, 0, curskill );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, srcpos, 1, curlevel );
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, srcpos, 2, uselevel );

		}
		// A newly placed skill uses its full learned level as both the learned level and the level
		// in use.
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 0, skillid );
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 1, level );
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 2, level );
		m_SkillSystem.RefreshPlayerSkill( self );
		m_RefreshSystem.RefreshRoleProperty( self, 3 );

		// Command 71 sends hint id 2016 while the rookie task is incomplete, and 2116 once the
		// first six slots are all filled.
		if( ( m_Kernel.QueryInt( self, PropertyIndex.IsCompleteRookieTask ) == 0 ) )
		{
			VarList msg = new VarList();
			msg.AddInt( 2016 );
			m_Kernel.Command( self, 71, msg );
		}
		if( ( IsUseSkillRecFull( self ) ) )
		{
			VarList msg = new VarList();
			msg.AddInt( 2116 );
			m_Kernel.Command( self, 71, msg );
		}

		return 1;
	}

	// 当前技能列是否镶嵌满
	static boolean IsUseSkillRecFull( FIXEDNESSID self )
	{
		for( int i = 0; i < 6; ++i )
		{
			if( m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, i, 0 ) <= 0 ) // 找到一个空位
			{
				return false;
			}
		}
		return true;
	}

	// 卸载技能
	public static int OnCustomRemoveSkill( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int pos = args.IntValue( 0 );
		if( pos < 0 || pos > 9 )
		{
			return 1;
		}
		int curskill = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 0 );
		if( curskill <= 0 )
		{
			return 1;
		}
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 0, 0 );
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 1, 0 );
		m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 2, 0 );

		m_SkillSystem.RefreshPlayerSkill( self );
		m_RefreshSystem.RefreshRoleProperty( self, 3 );

		return 1;
	}

	// 卸载全部技能
	public static int OnCustomRemoveAllSkill( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		boolean ref = false;
		for( int i = 0; i < m_Kernel.GetRecordRows( self, RecordIndex.UseSkillRec ); i++ )
		{
			int sid = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, i, 0 );
			if( sid > 0 )
			{
				m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, i, 0, 0 );
				m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, i, 1, 0 );
				ref = true;
			}
		}
		if( ref )
		{
			m_SkillSystem.RefreshPlayerSkill( self );
			m_RefreshSystem.RefreshRoleProperty( self, 3 );
		}
		return 1;
	}

	// 调整快捷列表技能的使用等级
	public static int OnCustomRemoveSetLevel( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		int pos = args.IntValue( 0 ); // 在卡的第几列
		int level = args.IntValue( 1 ); // 要使用的技能等级
		if( pos < 0 || pos > 9 || level <= 0 )
		{
			return 1;
		}
		int skillId = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 0 );
		if( skillId <= 0 )
		{
			return 1;
		}

		int maxLevel = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 1 ); // 学习等级
		int curLevel = m_Kernel.QueryRecordInt( self, RecordIndex.UseSkillRec, pos, 2 ); // 使用等级

		if( level <= maxLevel && level != curLevel )
		{
			m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, pos, 2, level );
			m_SkillSystem.RefreshPlayerSkill( self );
			m_RefreshSystem.RefreshRoleProperty( self, 3 );
		}
		return 1;
	}

	/**
	 * Column 2 of UpSkillRec is the "new" flag that the Learn methods set to 1 for skills not yet
	 * in UsedSkillRec. Closing the tree records each flagged skill in UsedSkillRec once and clears
	 * its flag, so later learns of that skill add rows with flag 0.
	 */
	public static int OnCustomCloseSkillTree( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		for( int i = 0; i < m_Kernel.GetRecordRows( self, RecordIndex.UpSkillRec ); ++i )
		{
			if( m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, i, 2 ) == 1 )
			{
				int skillid = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, i, 0 );
				if( !m_This.IsUsedSkill( self, skillid ) )
				{
					VarList var = new VarList();
					var.AddInt( skillid );
					m_Kernel.AddRecordRows( self, RecordIndex.UsedSkillRec, -1, var );
				}
				m_Kernel.SetRecordInt( self, RecordIndex.UpSkillRec, i, 2, 0 );
			}
		}
		return 1;
	}

	/**
	 * Learns one secondary point per added level. It also learns one primary point for each
	 * multiple of 10 in the range (Level − addlevel, Level]: Level 21 with addlevel 3 checks 19,
	 * 20 and 21, so it learns one primary point at 20. The range is taken from the Level value
	 * when this runs.
	 */
	boolean AutoAddPlayerSkill( FIXEDNESSID self, int addlevel, boolean sysinfo )
	{
		for( int i = 0; i < addlevel; ++i )
		{
			LearnSecondarySkill( self, sysinfo );
		}

		int selflevel = m_Kernel.QueryInt( self, PropertyIndex.Level );
		for( int i = selflevel - addlevel + 1; i <= selflevel; ++i )
		{
			if( i > 0 && i % 10 == 0 )
			{
				LearnPrimarySkill( self, sysinfo );
			}
		}
		return true;
	}

	boolean IsUsedSkill( FIXEDNESSID self, int skillid )
	{
		int row = m_Kernel.FindRecordInt( self, RecordIndex.UsedSkillRec, 0, skillid );
		return row != -1;
	}

	/**
	 * A primary skill is a candidate while it is below its max level and the player's Level meets
	 * the requirement that UpSkillLimit sets for its next level.
	 */
	ArrayList<Integer> GetPrimarySkill( FIXEDNESSID self )
	{
		int selfLevel = m_Kernel.QueryInt( self, PropertyIndex.Level );

		ArrayList<Integer> canskill = new ArrayList<Integer>();

		int count = m_PrimarySkill.size();
		HashMap<Integer, Integer> selfskill = GetSelfSkill( self );
		for( int i = 0; i < count; ++i )
		{
			int skillid = m_PrimarySkill.get( i );

			int curskilllev = 0;
			if( selfskill.containsKey( skillid ) )
			{
				curskilllev = selfskill.get( skillid );
			}
			Integer addSkillMaxLev = m_UpSkillConfig.GetSkillMaxLev( skillid );
			if( curskilllev >= addSkillMaxLev )
			{
				continue;
			}
			int needLevel = m_UpSkillConfig.GetUpSkillLimit( skillid, curskilllev );
			if( selfLevel >= needLevel )
			{
				canskill.add( skillid );
			}

		}

		return canskill;
	}

	/**
	 * Secondary candidates are limited only by max level; there is no player-level requirement.
	 */
	ArrayList<Integer> GetSecondarySkill( FIXEDNESSID self )
	{
		ArrayList<Integer> canskill = new ArrayList<Integer>();
		int count = m_SecondarySkill.size();
		HashMap<Integer, Integer> selfskill = GetSelfSkill( self );
		for( int i = 0; i < count; ++i )
		{
			int skillid = m_SecondarySkill.get( i );

			int curskilllev = 0;
			if( selfskill.containsKey( skillid ) )
			{
				curskilllev = selfskill.get( skillid );
			}
			Integer addSkillMaxLev = m_UpSkillConfig.GetSkillMaxLev( skillid );
			if( curskilllev < addSkillMaxLev )
			{
				canskill.add( skillid );
			}
		}
		return canskill;
	}

	// 主系已学点数
	int GetPrimarySkillCount( FIXEDNESSID self )
	{
		int count = m_PrimarySkill.size();
		HashMap<Integer, Integer> selfskill = GetSelfSkill( self );
		int cnt = 0;
		for( int i = 0; i < count; ++i )
		{
			int skillid = m_PrimarySkill.get( i );
			if( skillid <= 0 )
			{
				continue;
			}
			if( selfskill.containsKey( skillid ) )
			{
				cnt += selfskill.get( skillid );
			}
		}
		return cnt;
	}

	/**
	 * Maps skill id to learned level from UpSkillRec; if an id appears twice, the later row wins.
	 */
	HashMap<Integer, Integer> GetSelfSkill( FIXEDNESSID self )
	{
		HashMap<Integer, Integer> selfskill = new HashMap<Integer, Integer>();
		int count = m_Kernel.GetRecordRows( self, RecordIndex.UpSkillRec );
		for( int i = 0; i < count; ++i )
		{
			int skillid = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, i, 0 );
			int skilllev = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, i, 1 );
			selfskill.put( skillid, skilllev );
		}
		return selfskill;
	}

	// 随机 主修学习点数
	public boolean LearnPrimarySkill( FIXEDNESSID self, boolean sysinfo )
	{
		ArrayList<Integer> canlearn = GetPrimarySkill( self );
		int count = canlearn.size();
		if( count <= 0 )
		{
			return false;
		}
		int addskill = canlearn.get( LogicTool.RandInt( 0, count - 1 ) );
		if( addskill > 0 )
		{
			int upRow = m_Kernel.FindRecordInt( self, RecordIndex.UpSkillRec, 0, addskill );
			if( upRow == -1 )
			{
				VarList var = new VarList();
				var.AddInt( addskill );
				var.AddInt( 1 );
				if( IsUsedSkill( self, addskill ) )
				{
					var.AddInt( 0 );
				}
				else
				{
					var.AddInt( 1 );
				}
				if( !m_Kernel.AddRecordRows( self, RecordIndex.UpSkillRec, -1, var ) )
				{
					return false;
				}
				if( sysinfo )
				{
					VarList v = new VarList();
					v.AddString( "Skill_" + addskill );
					m_Kernel.SysInfo( self, 1, "Skill_Sysinfo_102", v );
				}
			}
			else
			{
				int addSkillLev = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, upRow, 1 );
				if( !m_Kernel.SetRecordInt( self, RecordIndex.UpSkillRec, upRow, 1,
						addSkillLev + 1 ) )
				{
					return false;
				}
				if( sysinfo )
				{
					VarList v = new VarList();
					v.AddString( "Skill_" + addskill );
					m_Kernel.SysInfo( self, 1, "Skill_Sysinfo_103", v );
				}
			}
		}
		return true;
	}

	// 随机 副修 学习点数
	boolean LearnSecondarySkill( FIXEDNESSID self, boolean sysinfo )
	{
		ArrayList<Integer> canlearn = GetSecondarySkill( self );
		int count = canlearn.size();
		boolean isLearn = false;
		if( count > 0 )
		{
			int addskill = canlearn.get( LogicTool.RandInt( 0, count - 1 ) );
			if( addskill > 0 )
			{
				int upRow = m_Kernel.FindRecordInt( self, RecordIndex.UpSkillRec, 0, addskill );
				if( upRow == -1 )
				{
					VarList var = new VarList();
					var.AddInt( addskill );
					var.AddInt( 1 );
					if( IsUsedSkill( self, addskill ) )
					{
						var.AddInt( 0 );
					}
					else
					{
						var.AddInt( 1 );
					}
					if( !m_Kernel.AddRecordRows( self, RecordIndex.UpSkillRec, -1, var ) )
					{
						return false;
					}
					isLearn = true;
					if( sysinfo )
					{
						VarList sV = new VarList();
						sV.AddInt( addskill );
						sV.AddInt( 1 );
						m_Kernel.Custom( self, 130, sV );
					}
				}
				else
				{
					int addSkillLev = m_Kernel.QueryRecordInt( self, RecordIndex.UpSkillRec, upRow, 1 );
					if( !m_Kernel.SetRecordInt( self, RecordIndex.UpSkillRec, upRow, 1,
							addSkillLev + 1 ) )
					{
						return false;
					}

					int uesRow = m_Kernel.FindRecordInt( self, RecordIndex.UseSkillRec, 0, addskill );
					if( uesRow >= 0 )
					{
						m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, uesRow, 1,
								addSkillLev + 1 );
						m_Kernel.SetRecordInt( self, RecordIndex.UseSkillRec, uesRow, 2,
								addSkillLev + 1 );
					}

					isLearn = true;
					if( sysinfo )
					{
						VarList sV = new VarList();
						sV.AddInt( addskill );
						sV.AddInt( addSkillLev + 1 );
						m_Kernel.Custom( self, 130, sV );
					}
				}
			}
		}
		if( !isLearn && sysinfo )
		{
			VarList sV = new VarList();
			sV.AddInt( 0 );
			m_Kernel.Custom( self, 130, sV );
		}

		return true;
	}

	/**
	 * Each step's failure traces and returns, so every table after the failing file stays at its
	 * previous contents, which starts out empty.
	 */
	void LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String pointpath = workpath + "/Resource/role/LevelPoint.ini";
		Ini pointini = new Ini( pointpath );
		if( !pointini.LoadIniFile() )
		{
			m_Kernel.Trace( "LevelPoint.ini not find!" );
			return;
		}
		int levelpointindex = pointini.FindSection( "levelpoint" );
		if( levelpointindex == -1 )
		{
			m_Kernel.Trace( "not find levelpoint!" );
			return;
		}
		int skillpointindex = pointini.FindSection( "skillpoint" );
		if( skillpointindex == -1 )
		{
			m_Kernel.Trace( "not find skillpoint!" );
			return;
		}

		// The skillpoint value is read by position i in its own section, so the two sections must
		// list their keys in the same order.
		for( int i = 0; i < pointini.GetKeyCount( levelpointindex ); ++i )
		{
			int key = Integer.valueOf( pointini.GetIndexKeyName( levelpointindex, i, "" ) );
			if( key != i )
			{
				m_Kernel.Trace( "levelpoint " + key + " err!" );
				m_LevelPoint.clear();
				return;
			}
			LevelPoint lp = new LevelPoint();
			lp.levelpoint = Integer.valueOf( pointini.GetKeyValue( levelpointindex, i, "0" ) ); // 人物属性分配
			lp.skillpoint = Integer.valueOf( pointini.GetKeyValue( skillpointindex, i, "0" ) ); // 技能分配
			m_LevelPoint.add( lp );
		}

		// The section is optional; its missing keys fall back to 0 and 100.
		int pointconfigindex = pointini.FindSection( "pointconfig" );
		if( pointconfigindex != -1 )
		{
			m_RestCapitalType = Integer.valueOf( pointini.GetKeyValue( pointconfigindex,
					"clearpointcapitaltype", "0" ) );
			m_RestCapitalValue = Integer.valueOf( pointini.GetKeyValue( pointconfigindex,
					"clearpointcapitalvalue", "100" ) );
		}

		String path = workpath + "/Resource/skill/UpSkilCfg.ini";
		Ini ini = new Ini( path );
		if( !ini.LoadIniFile() )
		{
			m_Kernel.Trace( "Load UpSkilCfg.ini err!" );
			return;
		}
		
		path = workpath + "/Resource/skill/UpSkillLimit.ini";
		Ini upIni = new Ini( path );
		if( !upIni.LoadIniFile() )
		{
			m_Kernel.Trace( "Load UpSkillLimit.ini err!" );
			return;
		}

		// Every section name must be an integer skill id. Missing keys take the defaults below,
		// for example UpMaxLevel 5 and Precursor 0.
		for( int i = 0; i < ini.GetSectionCount(); ++i )
		{
			String section = ini.GetSectionName( i );
			if( section == null )
			{
				m_Kernel.Trace( "UpSkilCfg.ini no fin section: " + i );
				return;
			}

			String pops = ini.GetKeyValue( section, "Pops", "" );
			int preSkill = Integer.valueOf( ini.GetKeyValue( section, "PreSkill", "-1" ) );
			int preLev = Integer.valueOf( ini.GetKeyValue( section, "PreLevel", "10" ) );
			int maxLevel = Integer.valueOf( ini.GetKeyValue( section, "MaxLevel", "-1" ) );
			int needPoint = Integer.valueOf( ini.GetKeyValue( section, "NeedPoint", "1" ) );
			int group = Integer.valueOf( ini.GetKeyValue( section, "Group", "0" ) );
			int upmaxlev = Integer.valueOf( ini.GetKeyValue( section, "UpMaxLevel", "5" ) );
			int Precursor = Integer.valueOf( ini.GetKeyValue( section, "Precursor", "0" ) );

			Integer skillId = Integer.valueOf( section );
			m_UpSkillConfig.SetSkillCfg( skillId, pops, preSkill, preLev, maxLevel, needPoint, group, upmaxlev, Precursor );
			// 解析等级
			int secIndex = upIni.FindSection( section );
			if( secIndex >= 0 )
			{
				int keyCnt = upIni.GetKeyCount( secIndex );
				ArrayList<Integer> levL = new ArrayList<Integer>();
				for( int n = 0; n < keyCnt; n++ )
				{
					int lev = Integer.valueOf( upIni.GetKeyValue( secIndex, Integer.toString( n ), "60" ) );
					levL.add( lev );
				}
				m_UpSkillConfig.AddUpSkillLimit( skillId, levL );
			}
		}
		// Precursor 1 marks a primary skill, which is learned only through LearnPrimarySkill and
		// cannot be moved on the quick bar. Ids of 0 or less go into neither list.
		m_SkillLab = m_UpSkillConfig.GetSkillLab();
		int count = m_SkillLab.size();
		for( int i = 0; i < count; ++i )
		{
			Integer skillid = m_SkillLab.get( i );
			if( skillid > 0 )
			{
				if( m_UpSkillConfig.GetSkillPrecursor( skillid ) == 1 )
				{
					m_PrimarySkill.add( skillid );
				}else
				{
					m_SecondarySkill.add( skillid );
				}
			}
		}
		
	}
}
