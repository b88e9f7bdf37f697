/*
 * Keeps the server's map of logical scenes. At thread start it loads scene, scene-link, nation and
 * show settings from INI files into maps keyed by scene id and by spawn position. It also
 * registers kernel callbacks, custom messages and player commands that lead back into it. Entry
 * callbacks look up a scene id from the object's exact position and store it as LogicSceneID,
 * which the go-home, go-out and linked-switch handlers later read back. A switch runs
 * CanSwitchScene's checks and then SwitchSceneUnCheck, which notifies the team system, records the
 * scene in the player's entered-scenes string and moves the object. Initialize must run before
 * ThreadInitialize, because the latter uses the kernel and modules that Initialize stores in
 * static fields.
 */
package com.d2.serv.game.SceneModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.IRookieTaskSystem;
import com.d2.serv.game.Interface.ISceneSwitchRuleSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Interface.ISingleGateSystem;
import com.d2.serv.game.Interface.ITaskSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Interface.ITrainSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.Pos;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.SceneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSystem implements ISceneSystem
{
	/**
	 * Scene ids for one nation, read from the castle, field and login keys of nationscene.ini; a
	 * missing key becomes -1.
	 */
	private class NationScene
	{
		int castle;
		int field;
		int login;
	};
	
	/**
	 * Ordered scene ids reachable from one scene, indexed by the position number a client sends to
	 * OnCustomSwitchScene.
	 */
	private class SceneQueue
	{
		ArrayList<Integer> linkscene = new ArrayList<Integer>();
	};
	
	/**
	 * The static kernel and module references are set in Initialize and shared by the static
	 * callbacks; m_This lets those callbacks reach the instance maps.
	 */
	static IKernel m_Kernel = null;
	static SceneSystem m_This;
	static IJsScriptSystem m_JsScriptSystem;
	static IAsynSystem m_AsynSystem;
	static ISceneSwitchRuleSystem m_SceneSwitchRuleSystem;
	static ITeamSystem m_TeamSystem;
	
	static ITaskSystem m_TaskSystem = null;
	static IRookieTaskSystem m_RookieTaskSystem = null;
	static ISingleGateSystem m_SingleGateSystem = null;
	static ITrainSystem m_TrainSystem = null;

	/**
	 * m_Scene maps a scene id to its settings; m_ScenePos is the reverse map from a scene's
	 * configured point to its id, so a position finds a scene only when it equals that point under
	 * Pos's own equality.
	 */
	Map<Integer, SceneInfo> m_Scene = new HashMap<Integer, SceneInfo>();
	Map<Pos, Integer> m_ScenePos = new HashMap<Pos, Integer>();
	Map<Integer, SceneQueue> m_SceneQueue = new HashMap<Integer, SceneQueue>();
	/**
	 * Indexed by nation number; LoadResource first fills five null slots, so a nation without a
	 * section stays null and a section numbered 5 or above makes ArrayList.set throw.
	 */
	List<NationScene> m_NationScene = new ArrayList<NationScene>();
	/**
	 * Loaded from show.ini: 0 makes OnEntry hide players with mode 2 in ordinary scenes, and any
	 * other value shows them.
	 */
	static int m_Show = 0;
	
	/**
	 * Only caches the kernel and the looked-up modules; registrations and file loading wait for
	 * ThreadInitialize.
	 */
	public boolean Initialize(IKernel kernel) 
	{
		m_Kernel = kernel;
		m_This = this;
		m_JsScriptSystem = ((IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem"));
		m_AsynSystem = ((IAsynSystem)m_Kernel.FindModule("AsynSystem"));
		m_SceneSwitchRuleSystem = ((ISceneSwitchRuleSystem)m_Kernel.FindModule("SceneSwitchRuleSystem"));
		m_TeamSystem = ((ITeamSystem)m_Kernel.FindModule("TeamSystem"));
		m_TaskSystem = ((ITaskSystem)m_Kernel.FindModule("TaskSystem"));
		m_RookieTaskSystem = ((IRookieTaskSystem)m_Kernel.FindModule("RookieTaskSystem"));
		m_SingleGateSystem = ((ISingleGateSystem)m_Kernel.FindModule("SingleGateSystem"));
		m_TrainSystem = ((ITrainSystem)m_Kernel.FindModule("TrainSystem"));
		return true;
	}

	/**
	 * Handlers are named by string on this class, so renaming a listed static method breaks its
	 * registration; LoadResource's result is not checked.
	 */
	public boolean ThreadInitialize(IKernel kernel) 
	{
		m_Kernel.AddCallBack("MoveObject", "OnLoadAfter", 3, this.getClass(), "OnMoveObjectEntry");
		m_Kernel.AddCallBack("Player", "OnEntry", 3, this.getClass(), "OnEntry");
		m_Kernel.AddCallBack("Player", "OnFirstLogin", 3, this.getClass(), "OnPlayerFirstLogin");
		
		m_Kernel.AddCustom(50, 3, this.getClass(), "OnCustomGoCastle");
		m_Kernel.AddCustom(51, 3, this.getClass(), "OnCustomGoOut");
		m_Kernel.AddCustom(52, 3, this.getClass(), "OnCustomSwitchScene");
	    m_Kernel.AddCustom(54, 3, this.getClass(), "OnCustomShow");
		m_Kernel.AddCommand("Player", 24, 3, this.getClass(), "OnCommandGoHome");
		m_Kernel.AddCommand("Player", 308, 3, this.getClass(), "OnCommandSwitchScene");

		LoadResource();
		
		return true;
	}

	public boolean Destroy()
	{
		return true;
	}
	
	/**
	 * Only hide mode 2, the mode OnEntry sets for ordinary scenes, is lifted; mode 1, set for
	 * scene types 2 and 3 and by OfflineGoHome, stays.
	 */
	public static int OnCustomShow(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
	{
		// 当前隐藏状态为纯粹隐藏，就显示
		if( m_Kernel.GetHide(self) == 2 )
		{
			m_Kernel.Show(self);
		}
		
		return 1;
	}
	
	// 回城
	public static int OnCommandGoHome(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
	{
		m_This.GoHome(self);

		return 1;
	}
	
	// 通过序号切换到已经开启的跳转点
	public static int OnCommandSwitchScene(final FIXEDNESSID self, final FIXEDNESSID target, final VarList args)
	{
		// The argument is used directly as the target scene id; team members are refused silently
		// before CanSwitchScene runs.
		int sceneID = args.IntValue( 0 );
		m_Kernel.QueryString(self, PropertyIndex.Name);
		
		if( m_TeamSystem.IsInTeam( self ) )
		{
			return 1;
		}
		
		if( !m_This.CanSwitchScene( self, sceneID ) )
		{
			return 1;
		}
		
		// 切换根据序号传递过来的sceneID,在ini文件已经配置好最终到达点
		m_This.SwitchScene( self, sceneID );

		return 1;
	}
	
	public static int OnPlayerFirstLogin( final FIXEDNESSID self, final FIXEDNESSID target, final VarList args )
	{
		// Placement runs only when the first argument is 1.
		if( args.IntValue(0) == 1 )
		{
			
			
			
			
			int nation = m_Kernel.QueryInt( self, PropertyIndex.Nation );
			//找到两个城堡进行对比
			int maxnation = m_Kernel.QueryDomainInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_MAXNATION );
			int minnation = m_Kernel.QueryDomainInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_MINNATION );
			
			//找到应该传到的国家
			int maxcount = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_ROLECOUNT, maxnation, 0 );
			int mincount = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_ROLECOUNT, minnation, 0 );
			int nowcount = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_ROLECOUNT, nation, 0 );
			
			// Balancing moves a new player to the smallest nation only when the largest has over
			// 800 roles and the player's nation has at least twice the smallest's count; e.g. max
			// 900, min 300, own 600 moves the player, own 599 does not.
			if (maxcount > 800 && nowcount >= (mincount * 2))
			{
				nation = minnation;
				m_Kernel.SetInt( self, PropertyIndex.Nation, minnation );
			}
			
			
			
			//找到登陆地图
			NationScene ns = m_This.m_NationScene.get(nation);
			Pos pos = m_This.FindScenePos( ns.login );
			// The position is written directly rather than through MoveTo, and the login scene is
			// then recorded as entered.
			m_Kernel.SetX( self, pos.m_x );
			m_Kernel.SetZ( self, pos.m_z );
			m_This.SetScenePass( self, ns.login );
		}
		
		return 1;
	}

	// 进入场景时按场景类型设置隐藏状态
	public static int OnEntry(final FIXEDNESSID self,final FIXEDNESSID target,final VarList args)
	{
		float x = m_Kernel.PosX(self);
		float z = m_Kernel.PosZ(self);

		// FindPosScene gives -1 when the position is not a configured scene point; that -1 is
		// still stored, and the missing SceneInfo then skips the visibility step.
		int sceneid = m_This.FindPosScene(x, z);
		
		m_Kernel.SetInt(self, PropertyIndex.LogicSceneID, sceneid);
		
		SceneInfo si = m_This.m_Scene.get(sceneid);
		if( si == null )
		{
			return 1;
		}
		
		// Scene types 2 and 3 always use hide mode 1; other types follow m_Show.
		if(si.Type != 3 && si.Type != 2) {
			if( m_Show == 0 ){
				m_Kernel.Hide( self, 2 );
			} else {
				m_Kernel.Show( self );
			}
		} else {
			m_Kernel.Hide( self, 1 );
		}
		
		return 1;
	}
	
	//修改地图逻辑ID
	public static int OnMoveObjectEntry(final FIXEDNESSID self,final FIXEDNESSID target,final VarList args)
	{
		// The same scene-id lookup as OnEntry, applied to moving objects after load, with no
		// visibility change.
		float x = m_Kernel.PosX(self);
		float z = m_Kernel.PosZ(self);

		int sceneid = m_This.FindPosScene(x, z);
		
		m_Kernel.SetInt(self, PropertyIndex.LogicSceneID, sceneid);
		return 1;
	}
	
	// 当前场景能否传家园
	public boolean CanGoCastle( FIXEDNESSID self, int sceneId )
	{
		// The target scene is not consulted; only team membership blocks, with a message box.
		if( m_TeamSystem.IsInTeam( self ) )
		{
			m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL,1,"Team_Err_ForceEntryTollGateScene",null,null);
			return false;
		}
		return true;
	}
	
	/**
	 * 离线挂机 传送回家园
	 */
	public boolean OfflineGoHome( FIXEDNESSID player)
	{
		// Skips every switch check and sets hide mode 1 before placing the player at the home
		// scene's point.
		int nation = m_Kernel.QueryInt(player, PropertyIndex.Nation);
		int homeSceneId = GetHomeSceneId(nation);
		m_Kernel.Hide( player, 1 ); //离线幻影化处理
		return OfflineSaveScene(player, homeSceneId);
	}
	/**
	 * 取得国家的家园
	 */
	public int GetHomeSceneId( int nation)
	{
		// Returns -1 for a nation slot left null, which OfflineSaveScene then rejects.
		NationScene nationscene = m_This.m_NationScene.get(nation);
		if(nationscene==null){
			return -1;
		}
		return nationscene.castle;
	}
	
	
	/**
	 * 智能离线挂机
	 *  
	 */
	public boolean OfflineSaveScene(final FIXEDNESSID player,final int sceneid)
	{
		
		// A negative id is refused; a non-negative id must exist in m_Scene.
		if(sceneid < 0){
			return false;
		}
		
		Pos pos = m_Scene.get(sceneid).pos;
		if(pos==null){
			return false;
		}
		// Sets the scene id and position directly, with no MoveTo, entered-scenes record or team
		// notification.
		m_Kernel.SetInt(player,PropertyIndex.LogicSceneID,sceneid);
		m_Kernel.SetX(player,pos.m_x);
		m_Kernel.SetZ(player,pos.m_z);	
		return true;
	}
	
	public boolean GoHome( FIXEDNESSID player )
	{
		// Relies on the stored LogicSceneID, so a player whose position matched no scene (-1) gets
		// false.
		int oldscene = m_Kernel.QueryInt( player, PropertyIndex.LogicSceneID );
		
		int targetScene = 0;

		SceneInfo sInfo = m_This.m_Scene.get(oldscene);
		if( sInfo == null )
		{
			return false;
		}
		
		//当所在场景有设优先跳转点
		if( sInfo.ToScene > 0 )
		{
			targetScene = sInfo.ToScene;
		}
		//否则传到自己城市
		else
		{
			
			int nation = m_Kernel.QueryInt( player, PropertyIndex.Nation );
			NationScene nationscene = m_This.m_NationScene.get(nation);
		
			targetScene = nationscene.castle;
		}
		
		// Only 0 is refused here; the -1 default for a missing castle key goes on to the checks,
		// where CanSwitchScene refuses ids absent from m_Scene.
		if( targetScene == 0 )
		{
			return false;
		}
		
		// The return value covers only the checks up to here; SwitchScene runs the full checks,
		// and its outcome is not returned.
		if( !m_This.CanGoCastle( player, targetScene ) )
		{
			return false;
		}
		
		m_This.SwitchScene( player, targetScene );
		return true;
		
	}

	public static int OnCustomGoCastle( final FIXEDNESSID self, final FIXEDNESSID send, final VarList args )
	{
		m_This.GoHome( self );
		return 1;
	}
	
	public static int OnCustomGoOut( final FIXEDNESSID self, final FIXEDNESSID send, final VarList args )
	{
		// Resolves the target like GoHome but falls back to the nation's field scene, and has no
		// team check.
		int oldscene = m_Kernel.QueryInt( self, PropertyIndex.LogicSceneID );
		
		int targetScene = 0;

		SceneInfo sInfo = m_This.m_Scene.get(oldscene);
		
		//当所在场景有设优先跳转点
		if( sInfo.ToScene > 0 )
		{
			targetScene = sInfo.ToScene;
		}
		//否则传到野外
		else
		{
			
			int nation = m_Kernel.QueryInt( self, PropertyIndex.Nation );
			NationScene nationscene = m_This.m_NationScene.get(nation);
		
			targetScene = nationscene.field;
		}
		
		if( targetScene == 0 )
		{
			return 1;
		}

		m_This.SwitchScene( self, targetScene );
		return 1;
	}

	public static int OnCustomSwitchScene( final FIXEDNESSID self, final FIXEDNESSID send, final VarList args )
	{
		int oldsceneid = m_Kernel.QueryInt( self, PropertyIndex.LogicSceneID );
		SceneQueue sq = m_This.m_SceneQueue.get(oldsceneid);
		if(sq==null){
			return 1;
		}
		
		// count is a zero-based index into the current scene's linked list; e.g. r=3,7 gives
		// [3,7], and count 1 targets scene 7.
		int count = args.IntValue(0);
		if(count<0 || count>=sq.linkscene.size()){
			return 1;
		}
		
		//组队时由队长带队切换
		if(m_TeamSystem.IsInTeam(self))
		{
			// In a team only the captain acts, moving the whole team through TeamSwitchScene;
			// other members' requests are dropped.
			if( m_TeamSystem.IsCatpain( self ) )
			{
				m_TeamSystem.TeamSwitchScene( self, sq.linkscene.get(count));
			}
			return 1;
		}
		m_This.SwitchScene( self, sq.linkscene.get(count) );
		return 1;
	}

	/**
	 * @see com.d2.serv.game.Interface.ISceneSystem#CanSwitchScene(com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID, int)
	 */
	public boolean CanSwitchScene(final FIXEDNESSID object,final int sceneid)
	{
		// The checks run in order and stop at the first failure; only some failures send the
		// object a message.
		if( !m_Kernel.Exists(object) )
		{
			return false;
		}
		
		if( !m_SingleGateSystem.CanSwitchScene( object,sceneid ) )
		{
			return false;
		}
		if( !m_TrainSystem.CanSwitchScene( object ) )
		{
			return false;
		}
		
		if( m_AsynSystem.IsWait( object ))
		{
			return false;

		}

		// The purse and auto-action checks apply only to objects of kernel type 2.
		int type = m_Kernel.Type(object);
		if( type == 2 )
		{
			//是否在站街
			if(m_Kernel.QueryInt(object,PropertyIndex.IsWaitPurse) == 1)
			{
				m_Kernel.Trace("player wait for purse, don't move scene player="+m_Kernel.QueryString(object,PropertyIndex.Name));
			}
			
			//挂卖中。
			if( m_Kernel.QueryInt( object, PropertyIndex.AutoActionStartTime ) != 0 )
			{
				m_Kernel.SysInfo( object, 2, "FeedBack_Common_001", null );
				return false;
			}
		}
		
		//状态不为0时不能换场景
		if( m_Kernel.QueryInt(object,PropertyIndex.State) != 0 )
		{
			m_Kernel.SysInfo( object, 2, "FeedBack_Common_001", null );
			return false;
		}
		
		SceneInfo si = m_Scene.get(sceneid);
		if( si == null )
		{
			return false;
		}
		if( si.IsStart == 0 )
		{
			//系统信息
			m_Kernel.SysInfo( object, 2, "FeedBack_Common_161", null );
			return false;
		}
		// Level -1 means no limit; e.g. Level 30 blocks a level-29 object and passes 30 as the
		// message argument.
		if( si.Level != -1 )
		{
			if( m_Kernel.QueryInt( object, PropertyIndex.Level ) < si.Level )
			{
				VarList arg = new VarList();
				arg.AddInt( si.Level );

				//系统信息
				m_Kernel.SysInfo( object, 2, "FeedBack_Common_005", arg );
				return false;
			}
		}
		// Nation -1 means any nation may enter; otherwise an object of another nation passes only
		// when the task system allows this scene.
		if( si.SceneNation != -1
			&& m_Kernel.QueryInt(object, PropertyIndex.Nation) != si.SceneNation )
		{
			if( !m_TaskSystem.CanSwtichTaskExceptScene( object, sceneid ))
			{
				m_Kernel.SysInfo( object, 2, "FeedBack_Common_004", null );
				return false;
			}
		}

		//寻路中不可换图
		if( m_Kernel.QueryInt( object, PropertyIndex.OutSearching ) == 1 )
		{

			return false;
		}


		return true;
	}
	
	/**
	 * @see com.d2.serv.game.Interface.ISceneSystem#SwitchSceneUnCheck(com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID, int)
	 */
	public boolean SwitchSceneUnCheck(final FIXEDNESSID object,final int sceneid)
	{
		// Runs no checks; the caller must make sure sceneid exists in m_Scene.
		Pos pos = m_Scene.get(sceneid).pos;
		if(pos==null){
			return false;
		}
		
		int obj_type = m_Kernel.Type( object );
		
		SceneInfo si = m_Scene.get( sceneid );
		
		if( obj_type == 2 )
		{
			// The team system is told of the destination before LogicSceneID changes.
			OnLeaveSceneBefer( object, sceneid );
		}
		
		m_Kernel.QueryInt(object,PropertyIndex.LogicSceneID);
		
		m_Kernel.SetInt(object,PropertyIndex.LogicSceneID,sceneid);
		if( obj_type == 2 )
		{
			// The entered-scenes record is kept only for type 2 objects.
			m_This.SetScenePass( object, sceneid );
		}
		
		// The scene id is already stored when MoveTo runs.
		m_Kernel.MoveTo( object, pos.m_x, pos.m_z );
		
		return true;
	}

	// 离开场景前的处理
	public boolean OnLeaveSceneBefer( FIXEDNESSID player, int ToSceneID  )
	{
		{
			//组队退出副本请求
			m_TeamSystem.QuitSceneRequestTeam( player, ToSceneID );
		}
		
		return true;
	}

	/**
	 * @see com.d2.serv.game.Interface.ISceneSystem#SwitchScene(com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID, int)
	 */
	public boolean SwitchScene(final FIXEDNESSID object,final int sceneid)
	{
		
		// CanSwitchScene has already required the scene to exist, so SwitchSceneUnCheck's result
		// is not checked.
		if( !CanSwitchScene(object,sceneid) )
		{
			return false;
		}
		SwitchSceneUnCheck( object, sceneid );
		return true;
	}

	/**
	 * @see com.d2.serv.game.Interface.ISceneSystem#FindScenePos(int)
	 */
	public Pos FindScenePos(final int sceneid)
	{
		// The caller must pass an id present in m_Scene.
		return m_Scene.get(sceneid).pos;
	}

	/**
	 * @see com.d2.serv.game.Interface.ISceneSystem#FindPosScene(float, float)
	 */
	public int FindPosScene(final float x,final float z)
	{
		
		// Builds a key from the raw coordinates; any point that is not a configured scene point
		// returns -1 after a trace.
		Pos pos= new Pos(x,z);

		Integer retVal = m_ScenePos.get(pos);
		if( retVal == null)
		{
			m_Kernel.Trace(x+","+z+"--------------");
			return -1;
		}
		 
		return retVal.intValue();
		
	}


	public boolean SetScenePass(final FIXEDNESSID object,final int sceneid)
	{
		// ScenesEntered is a comma-separated id list; each entry must parse as an int. Returns
		// false if the id is already listed, otherwise appends it; e.g. "3,7" plus 9 gives
		// "3,7,9", and an empty string becomes "9".
		String strscenes = m_Kernel.QueryString(object,PropertyIndex.ScenesEntered);
		String[] scenes = strscenes.split(",");
		if(strscenes.length()!=0)
		{
			
			for(int i=0;i<scenes.length;++i){
				if(sceneid == Integer.parseInt(scenes[i])){
					return false;
				}
			}
			strscenes+=",";
			strscenes+=sceneid;
		}
		else
		{
			strscenes+=sceneid;
		}
		m_Kernel.SetString(object,PropertyIndex.ScenesEntered,strscenes);
		return true;
		
	}
	
	public SceneInfo GetSceneInfo(final int LogicSceneID)
	{
		return m_Scene.get(LogicSceneID);
	}

	/**
	 * Reads four files under Resource/scene in the work path; a file that fails to load stops
	 * loading and returns false, leaving the tables loaded before it filled.
	 */
	boolean LoadResource()
	{
		String workpath = m_Kernel.GetWorkPath();
		String scenepath = workpath + "/Resource/scene/logicscene.ini";
		Ini sceneini = new Ini(scenepath);
		if(!sceneini.LoadIniFile())
		{
			m_Kernel.Trace(scenepath + " load err!!");
			return false;
		}
		
		for(int i=0; i < sceneini.GetSectionCount(); ++i)
		{
			String sctionname  = sceneini.GetSectionName(i);
			// Section names must be integers; a repeated id is traced, and the first one is kept.
			if(m_Scene.containsKey(Integer.valueOf(sctionname )))
			{
				m_Kernel.Trace(sctionname + " logic scene repeat in logicscene.ini");
				continue;
			}

			// x and z have an empty default, so each scene section must give both.
			float x = Float.parseFloat( sceneini.GetKeyValue(i,"x","") );
			float z = Float.parseFloat( sceneini.GetKeyValue(i, "z", "") );
			int CanTeam = Integer.valueOf( sceneini.GetKeyValue(i, "CanTeam", "0") );
			int nation = Integer.valueOf( sceneini.GetKeyValue(i, "Nation", "-1") );
			int type = Integer.valueOf( sceneini.GetKeyValue(i, "Type", "1") );
			int toScene = Integer.valueOf( sceneini.GetKeyValue(i, "ToScene", "-1") );
			int tolevel = Integer.valueOf( sceneini.GetKeyValue(i, "Level", "-1") );
			int canrelive = Integer.valueOf( sceneini.GetKeyValue(i, "CanRelive", "0") );
			int isstart = Integer.valueOf( sceneini.GetKeyValue(i, "IsStart", "0") );
			int CanEnemy = Integer.valueOf( sceneini.GetKeyValue(i, "CanEnemy", "0") );
			int CanTeamSwitchTo = Integer.valueOf( sceneini.GetKeyValue(i, "CanTeamSwitchTo", "0") );
			
			Pos pos= new Pos(x,z);
			SceneInfo sceneInfo = new SceneInfo();
			sceneInfo.pos = pos;
			sceneInfo.CanTeam = CanTeam;
			sceneInfo.SceneNation = nation;
			sceneInfo.Type = type;
			sceneInfo.ToScene = toScene;
			sceneInfo.Level = tolevel;
			sceneInfo.CanRelive = canrelive;
			sceneInfo.IsStart = isstart;
			sceneInfo.CanEnemy = CanEnemy;
			sceneInfo.CanTeamSwitchTo = CanTeamSwitchTo;
			m_Scene.put( Integer.parseInt(sctionname ), sceneInfo);
			// If two scenes share a point, the later one owns it in the position map.
			m_ScenePos.put(pos, Integer.parseInt(sctionname ));
		}
		
		String scenequeuepath = workpath + "/Resource/scene/scenequeue.ini";
		Ini scenequeueini = new Ini(scenequeuepath);
		if(!scenequeueini.LoadIniFile())
		{
			m_Kernel.Trace(scenequeuepath + " load err!!");
			return false;
		}
		
		for(int i=0; i < scenequeueini.GetSectionCount(); ++i)
		{
			int sceneid = Integer.parseInt( scenequeueini.GetSectionName(i) );
			if( m_SceneQueue.containsKey( sceneid ) )
			{
				m_Kernel.Trace( sceneid + " logic scene repeat in scenequeue.ini" );
				continue;
			}

			// Key r lists linked ids and -1 entries are skipped, so a missing key gives an empty
			// list, which OnCustomSwitchScene's range check refuses.
			String strlink = scenequeueini.GetKeyValue(i,"r","-1");
			String[] aryvalue = strlink.split( "," );
			SceneQueue newsq = new SceneQueue();
			for( int j = 0; j < aryvalue.length; ++j)
			{
				if( !aryvalue[j].equals( "-1" ) )
				{
					newsq.linkscene.add( Integer.parseInt(aryvalue[j]) );
				}
			}
			
			m_SceneQueue.put( sceneid, newsq );
		}
		
		String nationscenepath = workpath + "/Resource/scene/nationscene.ini";
		Ini nationsceneini = new Ini(nationscenepath);
		if(!nationsceneini.LoadIniFile())
		{
			m_Kernel.Trace( nationscenepath + " load err!!" );
			return false;
		}
		
		// Nation numbers 0 to 4 are supported.
		for( int i = 0; i < 5; ++i )
		{
			m_NationScene.add( null );	
		}
		
		for(int i=0; i < nationsceneini.GetSectionCount(); ++i)
		{
			int nation = Integer.parseInt(nationsceneini.GetSectionName(i));
			int castle = Integer.parseInt( nationsceneini.GetKeyValue(i,"castle","-1") );
			int field = Integer.parseInt( nationsceneini.GetKeyValue(i,"field","-1") );
			int login = Integer.parseInt( nationsceneini.GetKeyValue(i,"login","-1") );
			NationScene ns = new NationScene();
			ns.castle = castle;
			ns.field = field;
			ns.login = login;
			m_NationScene.set(nation, ns);
		}

		String testinipath = workpath + "/Resource/scene/show.ini";
		Ini testini = new Ini(testinipath);
		if(!testini.LoadIniFile())
		{
			// A missing show.ini returns false after the other tables are loaded, and m_Show keeps
			// its 0 default.
			return false;
		}
		
		// Reads the entry at index 0,0 of show.ini, with "1" as the default.
		m_Show = Integer.parseInt(testini.GetKeyValue(0,0,"1"));
		
		return true;
	}
}
