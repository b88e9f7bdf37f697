/*
 * Grants gift packages to players from three sources: gifts configured in gift.ini with item
 * libraries and capital amounts, platform gift strings whose rewards are encoded in the ID itself,
 * and server-wide gifts held in a shared domain record. Initialize looks up peer modules and sets
 * the static m_This. ThreadInitialize then registers heartbeat, callback, command and custom
 * handlers and loads the ini files into the static gift and card maps. A player's claimable gifts
 * live in GiftRecord rows of (id, begin, end), filled at login, on level-up, from command 220
 * payloads and from test requests. OnCustomGetGift checks a claim with CanGetGift, pays it with
 * GetGift or GetPlatformPropertyGift, and moves the ID to PastGiftRecord.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.EquipModule.IdentifySystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IGiftSystem;
import com.d2.serv.game.Interface.IIdentifySystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.IPlatformSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All state is static so that the kernel's callbacks, which are registered by class and method
 * name and are static, can reach it; m_This lets them call the instance helpers.
 */
public class GiftSystem implements IGiftSystem
{
	/**
	 * Set in Initialize; ThreadInitialize uses this field rather than its own parameter, so
	 * Initialize must run first.
	 */
	static IKernel m_Kernel;
	static GiftSystem m_This;
	static IJsScriptSystem m_JsScriptSystem;
	static IPackSystem m_PackSystem;
	static IContainerSystem m_ContainerSystem;
	static IPlatformSystem m_PlatformSystem;
	static ICapitalSystem m_CapitalSystem;
	static ILevelSystem m_LevelSystem;
	static IIdentifySystem m_IdentifySystem;

	/**
	 * One configured gift, built by LoadResource from a gift.ini section whose name becomes
	 * GiftID.
	 */
	class GiftNode
	{
		String GiftID;				//	礼包ID
		int Repeat;					//	是否重复
		/**
		 * Type 0 gifts need a GiftRecord row for the player and can be claimed again whenever a
		 * new row appears; any other type is claimable once, blocked by a PastGiftRecord row.
		 */
		int Type;
		/**
		 * 0 means unset; CanGetGift enforces the configured window only when both ends are nonzero
		 * and BeginTime is the earlier one.
		 */
		int BeginTime;
		int EndTime;
		/**
		 * Script path; it is empty when the ini has no JavaScript key, and it is used only when
		 * longer than two characters.
		 */
		String JavaScript;
		/**
		 * Several gifts that name the same library section share this object; it is null when the
		 * gift pays capital only.
		 */
		ItemLib ItemLib;
		/**
		 * Money0, Money2 and Money3 are the amounts of capital types 0, 2 and 3 that GetGift pays.
		 */
		int Money0;
		int Money2;
		int Money3;
	}
	
	class UpLevelRewardItem
	{
		public int PopSinger;
		public String RewardItem;
		
		public UpLevelRewardItem( int PopSinger , String RewardItem ) {
			this.PopSinger = PopSinger;
			this.RewardItem = RewardItem;
		}		
	}

	/**
	 * Wraps the item list of one giftitem.ini section.
	 */
	class ItemLib
	{
		ArrayList<PlaceItemInfo> m_Item;
		
		ItemLib( )
		{
			m_Item = new ArrayList<PlaceItemInfo>();
		}
	}
	
	/**
	 * Maps gift ID to node and is filled by LoadResource; IDs not found here are treated as
	 * platform gift strings.
	 */
	static Map<String, GiftNode> m_AllGift = new HashMap<String, GiftNode>();
	/**
	 * Maps the integer card type from card.ini to the gift that the card grants.
	 */
	static Map<Integer, GiftNode> m_AllCard = new HashMap<Integer, GiftNode>();
	/**
	 * Per-thread argument arrays are reused across script calls so that handler threads do not
	 * overwrite each other's parameters. The first has two slots for LevelUp, the second four for
	 * the gift scripts.
	 */
	static ThreadLocal<Object []> m_LocalParameters = new ThreadLocal<Object []>();
	static ThreadLocal<Object []> m_LocalParameters1 = new ThreadLocal<Object []>();
	
	/**
	 * Resolves peer modules by name. It returns false in every case, as do ThreadInitialize and
	 * Destroy.
	 */
	public boolean Initialize(IKernel kernel)
	{
		m_Kernel = kernel;
		m_This = this;
		m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
		m_PlatformSystem = (IPlatformSystem)m_Kernel.FindModule("PlatformSystem");
		m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
		m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
		m_IdentifySystem = (IdentifySystem)m_Kernel.FindModule("IdentifySystem");
		
		return false;
	}
	
	public boolean ThreadInitialize(IKernel kernel)
	{
		// Heartbeat 19 calls H_GetGift; OnPlayerLoadAfter and OnCommandNewGift start it for each
		// player.
		m_Kernel.DeclareHeart(19, this.getClass(), "H_GetGift");
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
		
		//----命令
		m_Kernel.AddCommand("Player", 220, 3, this.getClass(), "OnCommandGetGift");
		m_Kernel.AddCommand("Player", 222, 3, this.getClass(), "OnCommandNewGift");
		m_Kernel.AddCommand("Player", 1, 3, this.getClass(), "OnCommandLevelUp");
		
		//----自定义
		m_Kernel.AddCustom(380, 3, this.getClass(), "OnCustomGetGift");
		m_Kernel.AddCustom(381, 3, this.getClass(), "OnCustomGetExchangeCard");
		m_Kernel.AddCustom(382, 3, this.getClass(), "OnCustomTestGift");
		
		
		// Runs after registration; a failed ini load stops the later files from loading and leaves
		// the maps partly filled.
		LoadResource();
		return false;
	}
	
	public boolean Destroy()
	{
		return false;
	}
	
	/**
	 * Reports the gift bound to a card type with marker 0, the player name and an open -1, -1
	 * window. An unknown type sends nothing.
	 */
	public void AddPlayerGift( String name , int type )
	{
		GiftNode gn = m_AllCard.get( type );
		if ( gn == null ) {
			return;
		}
		VarList var = new VarList();
		var.AddInt( 0 );
		var.AddString( name );
		var.AddString( gn.GiftID );
		var.AddInt( -1 );
		var.AddInt( -1 );
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO, 53 , var );
	}
	
	/**
	 * Accepts giftid if it is a loaded gift or a platform string, then sends message 54 unless the
	 * window has already ended or is inverted. Unlike the account overload, -1 has no special
	 * meaning here, so an end time of -1 is rejected whenever the world clock is positive.
	 */
	public void AddAllGift( String giftid , String giftno , int begintime , int endtime )
	{
		GiftNode gn = m_AllGift.get( giftid );
		if ( gn == null ) {
			// An ID missing from m_AllGift is accepted only in platform form: "1%50%4%10" splits
			// into four tokens and passes, while "abc" gives one token and is dropped.
			String []gift_str = giftid.split( "%" );
			if ( gift_str.length < 4 ) {
				return;
			}
		}
		
		int now = m_Kernel.GetGameWorldNow();
		if ( now > endtime ) {
			return;
		}
		
		if ( begintime > endtime ) {
			return;
		}
		
		VarList var = new VarList();
		var.AddString( giftid );
		var.AddString( giftno );
		var.AddInt( begintime );
		var.AddInt( endtime );
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO, 54 , var );
	}
	
	/**
	 * Appends a GiftRecord row for an online player directly, after the same ID check, and logs
	 * code 703 first. No window check is made here; CanGetGift and GetPlatformPropertyGift delete
	 * expired rows when they look at them.
	 */
	public void AddGift( FIXEDNESSID player , String giftno , int begintime , int endtime )
	{
		GiftNode gn = m_AllGift.get( giftno );
		if ( gn == null ) {
			String []gift_str = giftno.split( "%" );
			if ( gift_str.length < 4 ) {
				m_Kernel.Trace( "giftstr err! " + giftno );
				return;
			}
		}
		
		m_Kernel.SavePlayerLog( player , 703, giftno , "" , "" , "" , "" , "" );
		VarList addrows = new VarList();
		addrows.AddString( giftno );
		addrows.AddInt( begintime );
		addrows.AddInt( endtime );
		
		m_Kernel.AddRecordRows( player , RecordIndex.GiftRecord , -1 ,addrows );
		StringBuilder strLog = new StringBuilder("[GiftSystem][Method:OnCommandGiftReturn()] name=");
		strLog.append( m_Kernel.QueryString( player , PropertyIndex.Name) );
		strLog.append( ", GiftNO=" );
		strLog.append( giftno );
		strLog.append( ", begintime=" );
		strLog.append( String.valueOf(begintime) );
		strLog.append( ", endtime=" );
		strLog.append( String.valueOf(endtime) );
		m_Kernel.Trace( strLog.toString() );
	}
	
	/**
	 * Uses the same ID check as AddAllGift, but an end of -1 means open-ended and skips both the
	 * expiry and the ordering tests. Sends message 53 with marker 1 and the account, the marker
	 * that OnCommandGetGift's second loop also uses.
	 */
	public void AddPlayerGift( String account , String giftid , int begintime , int endtime )
	{
		GiftNode gn = m_AllGift.get( giftid );
		if ( gn == null ) {
			String []gift_str = giftid.split( "%" );
			if ( gift_str.length < 4 ) {
				return;
			}
		}
		
		if ( endtime != -1 ) {
			int now = m_Kernel.GetGameWorldNow();
			if ( now > endtime ) {
				return;
			}
		}
		
		if ( endtime != -1 && begintime > endtime ) {
			return;
		}
		
		VarList var = new VarList();
		var.AddInt( 1 );
		var.AddString( account );
		var.AddString( giftid );
		var.AddInt( begintime );
		var.AddInt( endtime );
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO, 53 , var );
	}
	
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Starts the poll only if it is not already running, so a reload does not add a second
		// heartbeat.
		if ( !m_Kernel.FindHeartBeat( self , 19 ) ){
			m_Kernel.AddHeartBeatCount( self , 19 , 5000 , 1 );
		}
		
		int now = m_Kernel.GetGameWorldNow();
		
		// Server-wide gifts: column 0 holds the ID that is granted, column 1 the key checked per
		// player, columns 2 and 3 the window. This is the order in which AddAllGift sends its
		// values.
		int allgiftrows = m_Kernel.GetDomainRecordRows( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD);
		for ( int i = 0 ; i < allgiftrows ; i++ ) {
			String giftno = m_Kernel.QueryDomainRecordString( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD , i , 1);
			int begintime = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD , i , 2 );
			int endtime = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD , i , 3 );
			// The window is inclusive. With begin 100 and end 200, now 100 and now 200 both pass,
			// and now 201 is skipped.
			if ( now < begintime || now > endtime ) {
				continue;
			}
			
			// PastAllGift records each server-wide key already handled, so a player gets each one
			// at most once across logins.
			if ( m_Kernel.FindRecordKey( self , RecordIndex.PastAllGift , giftno ) ) {
				continue;
			}
			
			VarList addrows = new VarList();
			addrows.AddString( giftno );
			m_Kernel.AddRecordRows( self , RecordIndex.PastAllGift , -1 , addrows );
			
			String id = m_Kernel.QueryDomainRecordString( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD , i , 0 );
			
			// The granted row gets an open -1, -1 window rather than the server window, so the
			// player keeps it after the server gift ends.
			addrows = new VarList();
			addrows.AddString( id );
			addrows.AddInt( -1 );
			addrows.AddInt( -1 );
			m_Kernel.AddRecordRows( self , RecordIndex.GiftRecord , -1 ,addrows );
			StringBuilder strLog = new StringBuilder("[GiftSystem][Method:OnPlayerLoadAfter()] name=");
			strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
			strLog.append( ", GiftID=" );
			strLog.append( giftno );
			strLog.append( ", begintime=" );
			strLog.append( String.valueOf(begintime) );
			strLog.append( ", endtime=" );
			strLog.append( String.valueOf(endtime) );
			m_Kernel.Trace( strLog.toString() );
		}
		
		return 1;
	}
	
	/**
	 * args[0] is taken as the level gain: at level 12 with args[0] equal to 3, the script receives
	 * 12 and 9. gift.js LevelUp returns gift IDs. Each loaded gift that passes CanGetGift as a
	 * non-claim and is not yet in GiftRecord is added with an open window.
	 */
	public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID send, VarList args) 
	{
		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		// The values in the thread's array are overwritten on every call, so nothing carries over
		// between level-ups.
		Object []parm = m_LocalParameters.get();
		if ( parm == null ) {
			parm = new Object[2];
			m_LocalParameters.set( parm );
		}
		parm[0] = level;
		parm[1] = level - args.IntValue( 0 );	
		VarList g = (VarList)m_Kernel.JsRunFun( "gift/gift.js" , "LevelUp", parm );
		// The script result is cast to VarList, so a null or any other return type throws here.
		for ( int i = 0 ; i < g.Size() ; i++ ) {
			String s = g.StringValue( i );
			GiftNode giftnode = m_AllGift.get( s );
			if ( giftnode == null ) {
				continue;
			}
			if ( !m_This.CanGetGift( self , giftnode , 0 ) ) {
				continue;
			}
			
			if ( m_Kernel.FindRecordString( self , RecordIndex.GiftRecord , 0 , s ) == -1 ) {
				VarList var = new VarList();
				var.AddString( s );
				var.AddInt( -1 );
				var.AddInt( -1 );
				m_Kernel.AddRecordRows( self , RecordIndex.GiftRecord , -1 , var );
			}
		}
	    return 1;

	}

	/**
	 * Only restarts the poll heartbeat when it is missing.
	 */
	public static int OnCommandNewGift(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if ( !m_Kernel.FindHeartBeat( self , 19 ) ){
			m_Kernel.AddHeartBeatCount( self , 19 , 5000 , 1 );
		}
		return 1;
	}
	
	/**
	 * Sends the player's name and account to the domain as message 51; the heartbeat calls this.
	 */
	void LookMyGift( FIXEDNESSID self )
	{
		String name = m_Kernel.QueryString( self , PropertyIndex.Name );
		VarList var = new VarList();
		var.AddString( name );
		var.AddString( m_Kernel.GetAccount( self ) );
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO, 51 , var );
	}
	
	/**
	 * Callback for heartbeat 19; time and count are ignored.
	 */
	public static void H_GetGift(FIXEDNESSID self, Long time, Integer count)
	{
		m_This.LookMyGift( self );
	}
	
	/**
	 * The payload is args[0] = name_count, followed by triples of gift ID, begin and end. The
	 * first name_count triples are acknowledged with marker 0, the rest with marker 1, the same
	 * markers the two AddPlayerGift overloads use. For example, 7 values give size (7-1)/3 = 2;
	 * with name_count 1 the first triple is sent with 0 and the second with 1.
	 */
	public static int OnCommandGetGift(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Integer division drops any trailing partial triple.
		int size = ( args.Size() - 1 ) / 3;
		int name_count = args.IntValue( 0 );
		
		for ( int i = 0 ; i < name_count ; i++ ) {
			VarList rows = new VarList();
			rows.AddString( args.StringValue( i * 3 + 1 ) );
			rows.AddInt( args.IntValue( i * 3 + 2 ) );
			rows.AddInt( args.IntValue( i * 3 + 3 ) );
			// Each triple becomes a GiftRecord row as given, with no check against existing rows.
			m_Kernel.AddRecordRows( self, RecordIndex.GiftRecord , -1 , rows );
			StringBuilder strLog = new StringBuilder("[GiftSystem][Method:OnCommandGetGift()] name=");
			strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
			strLog.append( ", GiftID=" );
			strLog.append( args.StringValue( i * 3 + 1 ) );
			strLog.append( ", begintime=" );
			strLog.append( String.valueOf(args.IntValue( i * 3 + 2 )) );
			strLog.append( ", endtime=" );
			strLog.append( String.valueOf(args.IntValue( i * 3 + 3 )) );
			m_Kernel.Trace( strLog.toString() );
			//返回礼包给Mixinfo
			VarList var = new VarList();
			var.AddInt( 0 );
			var.AddString( m_Kernel.QueryString( self , PropertyIndex.Name) );
			var.AddString( m_Kernel.GetAccount( self ) );
			var.AddString( args.StringValue( i * 3 + 1 ) );
			m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO , 52 , var );
		}
		
		for ( int i = name_count ; i < size ; i++ ) {
			VarList rows = new VarList();
			rows.AddString( args.StringValue( i * 3 + 1 ) );
			rows.AddInt( args.IntValue( i * 3 + 2 ) );
			rows.AddInt( args.IntValue( i * 3 + 3 ) );
			m_Kernel.AddRecordRows( self , RecordIndex.GiftRecord , -1 , rows );
			StringBuilder strLog = new StringBuilder("[GiftSystem][Method:OnCommandGetGift()2] name=");
			strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
			strLog.append( ", GiftID=" );
			strLog.append( args.StringValue( i * 3 + 1 ) );
			strLog.append( ", begintime=" );
			strLog.append( String.valueOf(args.IntValue( i * 3 + 2 )) );
			strLog.append( ", endtime=" );
			strLog.append( String.valueOf(args.IntValue( i * 3 + 3 )) );
			m_Kernel.Trace( strLog.toString() );
			
			//返回礼包给Mixinfo
			VarList var = new VarList();
			var.AddInt( 1 );
			var.AddString( m_Kernel.QueryString( self , PropertyIndex.Name) );
			var.AddString( m_Kernel.GetAccount( self ) );
			var.AddString( args.StringValue( i * 3 + 1 ) );
			m_Kernel.SendToDomain( DomainDefine.SERVER_MIXINFO , 52 , var );
		}
		
		return 1;
	}
	
	/**
	 * 领取礼包
	 */
	public static int OnCustomGetGift( FIXEDNESSID self, FIXEDNESSID sender, VarList args )
	{
		// args[0] is the gift ID the client asks to claim.
		String giftid = args.StringValue( 0 );
		GiftNode giftnode = m_AllGift.get( giftid );
		
		// For an unconfigured ID, tries it as a platform string, then removes PastAllGift keys
		// that no longer appear in column 1 of the server-wide record.
		if ( giftnode == null ) {
			//---看看是不是平台属性礼包
			if ( !m_This.GetPlatformPropertyGift( self , giftid ) ) {
				String name = m_Kernel.QueryString( self , PropertyIndex.Name);
				m_Kernel.Trace( "gift err! name:" + name + " giftid:" + giftid );
			}
			int rows = m_Kernel.GetRecordRows( self , RecordIndex.PastAllGift );
			// Walks backwards so that deleting row i leaves the lower rows, not yet visited, at
			// their indexes.
			for ( int i = rows - 1 ; i >= 0 ; i-- ) {
				String giftno = m_Kernel.QueryRecordString( self , RecordIndex.PastAllGift , i , 0 );
				if ( m_Kernel.FindDomainRecordString( DomainDefine.SERVER_MIXINFO , DomainDefine.MINXINFO_FIELD_GIFT , DomainRecordDefine.GIFT_ALLGIFTRECORD , 1 , giftno ) == -1 ) { 
					m_Kernel.DelRecordRows( self , RecordIndex.PastAllGift , i );
				}
			}
			return 1;
		}
		
		// isget 1 tells the CanUse script that this is a real claim.
		if ( !m_This.CanGetGift( self , giftnode , 1 ) ) {
			return 1;
		}
		
		// Read before paying and stored as the claim time in PastGiftRecord.
		int now = m_Kernel.GetGameWorldNow();
		// The bookkeeping runs only when payment succeeded. On refusal GiftRecord is untouched and
		// the player can try again.
		if ( m_This.GetGift( self , giftnode ) ) {
			VarList rows = new VarList();
			rows.AddString( giftnode.GiftID );
			rows.AddInt( now );
			m_Kernel.AddRecordRows( self , RecordIndex.PastGiftRecord , -1 , rows );
			
			// Removing the GiftRecord row means a Type 0 gift needs a new row before it can be
			// claimed again.
			int row = m_Kernel.FindRecordString( self , RecordIndex.GiftRecord , 0 , giftnode.GiftID );
			if ( row != -1 ) {
				m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , row );
			}
			if ( m_Kernel.QueryInt( self, PropertyIndex.IsCompleteRookieTask ) == 0 ) {//未完成新手指引任务时发送通知
				VarList msg = new VarList();
				msg.AddInt( 2018 );
				msg.AddString( giftnode.GiftID );
				m_Kernel.Command( self , 71, msg );
			}
			
			VarList var = new VarList();
			var.AddString( giftnode.GiftID );
			m_Kernel.Command( self , 218 , var );
			
			int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
			m_Kernel.SavePlayerLog( self, 702, String.valueOf(giftnode. GiftID) , String.valueOf(level) , "" , "" , "" , "" );
		}

		return 1;
	}
	
	/**
	 * 领取平台属性礼包
	 */
	boolean GetPlatformPropertyGift( FIXEDNESSID self , String giftstr )
	{
		// A platform string is honoured only if the player has a GiftRecord row holding it; every
		// later delete uses this index.
		int index = m_Kernel.FindRecordString( self , RecordIndex.GiftRecord , 0 , giftstr );
		if ( index == -1 ) {
			return false;
		}
		
		int begintime = m_Kernel.QueryRecordInt( self , RecordIndex.GiftRecord , index , 1 );
		int endtime = m_Kernel.QueryRecordInt( self , RecordIndex.GiftRecord , index , 2 );
		
		// Same window rule as CanGetGift: -1 at either end leaves that side open. An expired row
		// is deleted; a row whose window has not opened yet is kept.
		if ( begintime != -1 || endtime != -1 ) {
			int now = m_Kernel.GetGameWorldNow();
			if ( begintime != -1 && now < begintime ) {
				return false;
			}
			
			if ( endtime != -1 && now > endtime ) {
				m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , index );
				return false;
			}
		}

		int level = m_Kernel.QueryInt( self, PropertyIndex.Level );
		
		// At least four tokens are needed. A shorter string is deleted and logged with code 702,
		// so it cannot be tried again.
		String []gift_str = giftstr.split( "%" );
		if ( gift_str.length < 4 ) {
			m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , index );
			m_Kernel.SavePlayerLog( self, 702, "del platform" , String.valueOf(level) , "" , "" , "" , giftstr );
			return false;
		}
		
		int capital0 = 0;
		int capital2 = 0;
		int capital3 = 0;
		int exp = 0;
		ArrayList<PlaceItemInfo> itemslist = null;
		// Tokens are read as kind/value pairs, but the last two tokens are never read. For
		// "1%100%4%20%x%y" (six tokens), i takes 0 and 2, giving capital0 100 and exp 20. A
		// non-numeric value throws from Integer.valueOf.
		for ( int i = 0 ; i < gift_str.length - 2 ; i+=2 ) {
			if ( gift_str[i].equals( "1" ) ) {
				capital0 += Integer.valueOf( gift_str[i+1] );
			} else if ( gift_str[i].equals( "2" ) ) {
				capital2 += Integer.valueOf( gift_str[i+1] );
			} else if ( gift_str[i].equals( "3" ) ) {
				capital3 += Integer.valueOf( gift_str[i+1] );
			} else if ( gift_str[i].equals( "4" ) ) {
				exp += Integer.valueOf( gift_str[i+1] );
			} else if ( gift_str[i].equals( "5" ) ) {	//道具
				// Kind 5 holds items as config#count#bind triples. A count of "0" in the first
				// triple deletes the whole gift row and refuses the claim.
				String []items = gift_str[i+1].split( "#" );
				if ( items.length < 2 ) {
					continue;
				}
				if ( items[1].equals( "0" ) ) {
					m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , index );
					m_Kernel.SavePlayerLog( self, 702, "del platform" , String.valueOf(level) , "" , "" , "" , giftstr );
					return false;
				}
				if ( itemslist == null ) {
					itemslist = new ArrayList<PlaceItemInfo>();
				}
				
				// For "a#2#1#b#1#0" this yields a bound item a x2 and an unbound item b x1. An
				// empty config slot is skipped.
				for ( int j = 0 ; j < items.length ; j+=3 ) {
					if ( items[j].length() <= 0 ) {
						continue;
					}
					PlaceItemInfo pi = new PlaceItemInfo( items[j] , Integer.valueOf( items[j+1] ) );
					int bind = (int)Integer.valueOf( items[j+2] );
					if ( bind > 0 ) {
						pi.SetIntProp( PropertyIndex.ItemBindingStatus , 1 );
					}
					itemslist.add( pi );
				}
			}
		}
		
		//---看看背包允许放下吗
		if ( itemslist != null && itemslist.size() > 0 && !m_PackSystem.CheckItemListPlacePack( self , itemslist ) ) {
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_141" , null );
			return false;
		}
		
		// Any CanIncCapital result below the requested amount refuses the whole gift, not just
		// that capital.
		if ( capital0 > 0 && m_CapitalSystem.CanIncCapital( self , 0 , capital0 , 53 ) < capital0 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 0 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		if ( capital2 > 0 && m_CapitalSystem.CanIncCapital( self , 2 , capital2 , 53 ) < capital2 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 2 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		if ( capital3 > 0 && m_CapitalSystem.CanIncCapital( self , 3 , capital3 , 53 ) < capital3 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 3 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		//---删除
		m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , index );
		
		// Items are logged, then placed as the list whose room was checked above.
		if ( itemslist != null && itemslist.size() > 0 ) {
			StringBuilder strLog = new StringBuilder("[GiftSystem][Method:GetPlatformPropertyGift()] name=");
			strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
			strLog.append(" GiftList:");
			for( PlaceItemInfo item : itemslist) {
				strLog.append( "config=" );
				strLog.append( item.config );
				strLog.append( ", count=" );
				strLog.append( item.count );
			}
			strLog.append( ", begintime=" );
			strLog.append( String.valueOf(begintime) );
			strLog.append( ", endtime=" );
			strLog.append( String.valueOf(endtime) );
			m_Kernel.Trace( strLog.toString() );
			m_PackSystem.PlacePackItemList( self , itemslist );
		}
		// IncCapital and AddExp are called even when an amount is zero.
		m_CapitalSystem.IncCapital( self , 0 , capital0 , 53 , giftstr );
		m_CapitalSystem.IncCapital( self , 2 , capital2 , 53 , giftstr );
		m_CapitalSystem.IncCapital( self , 3 , capital3 , 53 , giftstr );
		m_LevelSystem.AddExp( self, exp );
		StringBuilder strLog = new StringBuilder("[GiftSystem][Method:GetPlatformPropertyGift()AddProp] name=");
		strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
		strLog.append(" CAPITALTYPE_0=");
		strLog.append(capital0);
		strLog.append(" CAPITALTYPE_2=");
		strLog.append(capital2);
		strLog.append(" CAPITALTYPE_3=");
		strLog.append(capital3);
		strLog.append(" Exp=");
		strLog.append(exp);
		m_Kernel.Trace( strLog.toString() );
		
		m_Kernel.SavePlayerLog( self, 702, "platform" , String.valueOf(level) , "" , "" , "" , giftstr );
		m_Kernel.SysInfo( self , 2 , "FeedBack_Common_142" , null );
				
		return true;
		
	}
	
	/**
	 * Decides whether the player may have or claim a gift. isget is passed to the script so it can
	 * tell a real claim (1) from an eligibility check (0). For Repeat 1 gifts, the script's Repeat
	 * function runs first, before any test, and its result is ignored.
	 */
	boolean CanGetGift( FIXEDNESSID self, GiftNode giftnode , int isget )
	{
		//---重复才运行
		if ( giftnode.Repeat == 1 ) {
			if ( giftnode.JavaScript.length() > 2 ) {
				Object []parm = m_LocalParameters1.get();
				if ( parm == null ) {
					parm = new Object[4];
					m_LocalParameters1.set( parm );
				}
				parm[0] = m_JsScriptSystem;
				parm[1] = self;
				parm[2] = giftnode.GiftID;
				m_Kernel.JsRunFun( giftnode.JavaScript , "Repeat", parm );
			}
		}
		
		// Type 0 requires the player's GiftRecord row and must satisfy both the gift's configured
		// window and the row's own window.
		if ( giftnode.Type == 0 ) {
			int row = m_Kernel.FindRecordString( self , RecordIndex.GiftRecord , 0 , giftnode.GiftID );
			if ( row == -1 ) {
				return false;
			}
			
			// The configured window applies only when both ends are set and ordered; BeginTime 500
			// with EndTime 0 means no limit.
			if ( giftnode.BeginTime != 0 && giftnode.EndTime != 0 && giftnode.BeginTime < giftnode.EndTime ) {
				int now = m_Kernel.GetGameWorldNow();
				if ( now < giftnode.BeginTime || now > giftnode.EndTime ) {
					return false;
				}
			}
			int begintime = m_Kernel.QueryRecordInt( self , RecordIndex.GiftRecord , row , 1 );
			int endtime = m_Kernel.QueryRecordInt( self , RecordIndex.GiftRecord , row , 2 );
			
			if ( begintime != -1 || endtime != -1 ) {
				int now = m_Kernel.GetGameWorldNow();
				if ( begintime != -1 && now < begintime ) {
					return false;
				}
				
				// An expired row is deleted during the check, so even an isget 0 check removes it.
				if ( endtime != -1 && now > endtime ) {
					m_Kernel.DelRecordRows( self , RecordIndex.GiftRecord , row );
					return false;
				}
			}
		} else {
			if ( giftnode.BeginTime != 0 && giftnode.EndTime != 0 && giftnode.BeginTime < giftnode.EndTime ) {
				int now = m_Kernel.GetGameWorldNow();
				if ( now < giftnode.BeginTime || now > giftnode.EndTime ) {
					return false;
				}
			}
			
			// Other types are one-time: an entry in PastGiftRecord refuses them.
			int row = m_Kernel.FindRecordString( self , RecordIndex.PastGiftRecord , 0 , giftnode.GiftID );
			if ( row != -1 ) {
				return false;
			}
		}
		
		// CanUse can veto: a return of 0 refuses. The cast expects the kernel to hand the number
		// back as a Double.
		if ( giftnode.JavaScript.length() > 2 ) {
			Object []parm = m_LocalParameters1.get();
			if ( parm == null ) {
				parm = new Object[4];
				m_LocalParameters1.set( parm );
			}
			parm[0] = m_JsScriptSystem;
			parm[1] = self;
			parm[2] = giftnode.GiftID;
			parm[3] = isget;
			Double res = (Double)m_Kernel.JsRunFun( giftnode.JavaScript , "CanUse", parm );
			if ( res.intValue() == 0 ) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Pays a configured gift. Pack room and every capital limit are checked before any capital is
	 * added, so a refusal changes nothing.
	 */
	boolean GetGift( FIXEDNESSID self, GiftNode giftnode )
	{
		if ( giftnode.ItemLib != null && giftnode.ItemLib.m_Item.size() > 0 ) {
			if ( !m_PackSystem.CheckItemListPlacePack( self , giftnode.ItemLib.m_Item ) ) {
				m_Kernel.SysInfo( self , 2 , "FeedBack_Common_141" , null );
				return false;
			}
		}
		
		if ( giftnode.Money0 > 0 && m_CapitalSystem.CanIncCapital( self , 0 , giftnode.Money0 , 53 ) < giftnode.Money0 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 0 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		if (giftnode.Money2 > 0 && m_CapitalSystem.CanIncCapital( self , 2 , giftnode.Money2 , 53 ) < giftnode.Money2 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 2 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		if (giftnode.Money3 > 0 && m_CapitalSystem.CanIncCapital( self , 3 , giftnode.Money3 , 53 ) < giftnode.Money3 ) {
			VarList v = new VarList();
			v.AddString( LogicTool.GetCapitalName( 3 ) );
			m_Kernel.SysInfo( self , 2 , "FeedBack_Common_163" , v );
			return false;
		}
		
		String note = "giftid:" + giftnode.GiftID;
		// Capital is added before any item is created.
		m_CapitalSystem.IncCapital( self , 0 , giftnode.Money0 , 53 , note );
		m_CapitalSystem.IncCapital( self , 2 , giftnode.Money2 , 53 , note );
		m_CapitalSystem.IncCapital( self , 3 , giftnode.Money3 , 53 , note );
		
		if ( giftnode.ItemLib != null && giftnode.ItemLib.m_Item.size() > 0 ) {
			for ( int i3 = 0 ; i3 < giftnode.ItemLib.m_Item.size() ; i3++ ) {
				// Each PlaceItemInfo becomes a new item object; equipment has its identify
				// properties refreshed before it is placed.
				FIXEDNESSID item = m_ContainerSystem.CreatePlaceItemInfo( giftnode.ItemLib.m_Item.get( i3 ) );
				if ( m_Kernel.Exists( item ) && m_Kernel.IsClass( item , ClassIndex.CLASS_EQUIPITEM )  ) {	//--装备给洗练值
					m_IdentifySystem.FlushEquipIdentifyProp( item );
				}
				if ( m_PackSystem.AutoPlaceItemToBox( self , item ) < 0 ) {
					m_Kernel.DestroySelf( item );	//放不下直接删除
				}
			}
		}
		m_Kernel.SysInfo( self , 2 , "FeedBack_Common_142" , null );
		return true;

	}
	
	/**
	 * 兑换礼包卡
	 */
	public static int OnCustomGetExchangeCard( FIXEDNESSID self, FIXEDNESSID sender, VarList args )
	{
		// args[0] is the card code and args[1] its type. Type 0 skips the card table check and
		// goes straight to the platform system.
		String cardno = args.StringValue( 0 );
		int type = args.IntValue( 1 );
		if ( type != 0 ) {
			GiftNode gn = m_AllCard.get( type );
			if ( gn == null ) {
				return 1;
			}
		}
		
		m_PlatformSystem.ExChangeCard( self , cardno , type );

		return 1;
	}
	
	/**
	 * 按礼包ID直接加入礼包记录
	 */
	public static int OnCustomTestGift( FIXEDNESSID self, FIXEDNESSID sender, VarList args )
	{
		// Every argument is a gift ID. Unknown IDs and those CanGetGift refuses are skipped; the
		// rest are added once with an open window.
		int count = args.Size();
		for ( int i = 0 ; i < count ; i++ ) {
			String giftid = args.StringValue( i );
			GiftNode giftnode = m_AllGift.get( giftid ); 
			if ( giftnode == null ) {		
				continue;
			}
			if ( !m_This.CanGetGift( self , giftnode , 0 ) ) {
				continue;
			}
			
			if ( m_Kernel.FindRecordString( self , RecordIndex.GiftRecord , 0 , giftnode.GiftID ) == -1 ) {
				VarList var = new VarList();
				var.AddString( giftid );
				var.AddInt( -1 );
				var.AddInt( -1 );
				m_Kernel.AddRecordRows( self , RecordIndex.GiftRecord , -1 , var );
				StringBuilder strLog = new StringBuilder("[GiftSystem][Method:OnCustomTestGift()] name=");
				strLog.append( m_Kernel.QueryString( self , PropertyIndex.Name) );
				strLog.append( ", GiftID=" );
				strLog.append( giftid );
				strLog.append( ", begintime=" );
				strLog.append( String.valueOf(-1) );
				strLog.append( ", endtime=" );
				strLog.append( String.valueOf(-1) );
				m_Kernel.Trace( strLog.toString() );
			}
		}
		return 1;
	}
	
	/**
	 * "0" means no reward and returns null; otherwise the input is "cfg,count;cfg,count". For
	 * "a,2;b" the result holds one item, a x2, because "b" does not split into two parts.
	 */
	ArrayList<PlaceItemInfo> SplitRewardItem( String RewardInfo ) {
		if (RewardInfo.equals("0"))
			return null;
		String[] value;
		ArrayList<PlaceItemInfo> rewardItemList = new ArrayList<PlaceItemInfo>();
		value = RewardInfo.split(";");
		for (int i = 0; i < value.length; i++) {
			String[] item = value[i].split(",");
			if (item.length != 2)
				continue;
			rewardItemList.add( new PlaceItemInfo( item[0] , Integer.valueOf( item[1] )));
		}
		return rewardItemList;
	}
	
	/**
	 * 读取礼包资源
	 */
	void LoadResource()
	{
		// Loads three files in order: item libraries, then gifts that refer to them, then cards
		// that refer to gifts. Each stage reads the map built by the one before.
		String workpath = m_Kernel.GetWorkPath();
		//---读取礼包道具
		String giftitempath = workpath + "/Resource/role/giftitem.ini";
		Ini giftitemini = new Ini( giftitempath );
		if ( !giftitemini.LoadIniFile() ) {
			m_Kernel.Trace( "load giftitem.ini err!" );
			return;
		}
		
		Map<String, ItemLib> allitemlib = new HashMap<String, ItemLib>();
		int sectioncount = giftitemini.GetSectionCount();
		for ( int i = 0 ; i < sectioncount ; i++ ) {
			ItemLib itemlib = new ItemLib();
			String itemlibid = giftitemini.GetSectionName( i );
			int keycount = giftitemini.GetKeyCount( i );
			for ( int j = 0 ; j < keycount ; j++ ) {
				String value = giftitemini.GetKeyValue( i , j , null );
				if ( value == null ) {
					continue;
				}
				// Layout is config,count,bind followed by optional property name/value pairs.
				// "cfg,1,1,P,3" sets binding 1 and also sets P if the config's class has that
				// property. Fewer than three fields throws.
				String []v = value.split( "," );
				PlaceItemInfo item = new PlaceItemInfo();
				item.config = v[0];
				item.count = Integer.valueOf( v[1] );
				int bind = (int)Integer.valueOf( v[2] );
				item.SetProp( PropertyIndex.ItemBindingStatus , bind );
				int classindex = m_Kernel.GetConfigClassIndex( item.config );
				// Items whose config has no known class are left out of the library.
				if ( classindex != -1 ) {
					for ( int k = 3 ; k < v.length ; k += 2 ) {
						int index = m_Kernel.FindPropertyIndex( classindex , v[k] );
						if ( index != -1 ) {
							int protype = m_Kernel.GetPropertyType( classindex , index );
							switch( protype ) {
							case 1:		//整数
								item.SetProp( index , Integer.valueOf( v[k+1] ) );
								break;
							case 2:		//浮点
								item.SetProp( index , Float.valueOf( v[k+1] ) );
								break;
							case 3:		//字符串
								item.SetProp( index , v[k+1] );
								break;
							default:
								break;
							}
						}
					}
					itemlib.m_Item.add( item );
				}
			}
			allitemlib.put( itemlibid , itemlib );
		}
		
		//---读入礼包库
		String giftpath = workpath + "/Resource/role/gift.ini";
		Ini giftini = new Ini( giftpath );
		if ( !giftini.LoadIniFile() ) {
			m_Kernel.Trace( "load gift.ini err!" );
			return;
		}
		
		sectioncount = giftini.GetSectionCount();
		for ( int i = 0 ; i < sectioncount ; i++ ) {
			GiftNode giftnode = new GiftNode();
			giftnode.GiftID = giftini.GetSectionName( i );
			giftnode.Repeat = Integer.valueOf( giftini.GetKeyValue( i , "repeat" , "0" ) );
			giftnode.Type = Integer.valueOf( giftini.GetKeyValue( i , "type" , "0" ) );
			// Times are written as date|time and joined with a space for StringToTime; a value
			// without "|" throws on t[1].
			String btstr = giftini.GetKeyValue( i , "begintime" , "" );
			if ( btstr.length() > 0 ) {
				String []t = btstr.split("\\|");
				String newbtstr = t[0] + " " + t[1];
				giftnode.BeginTime = LogicTool.StringToTime(newbtstr);
			} else {
				giftnode.BeginTime = 0;
			}
			
			String etstr = giftini.GetKeyValue( i , "endtime" , "" );
			if ( etstr.length() > 0 ) {
				String []t = etstr.split("\\|");
				String newetstr = t[0] + " " + t[1];
				giftnode.EndTime = LogicTool.StringToTime(newetstr);
			} else {
				giftnode.EndTime = 0;
			}
			
			giftnode.Money0 = Integer.valueOf( giftini.GetKeyValue( i , "money0" , "0" ) );
			giftnode.Money2 = Integer.valueOf( giftini.GetKeyValue( i , "money2" , "0" ) );
			giftnode.Money3 = Integer.valueOf( giftini.GetKeyValue( i , "money3" , "0" ) );
			giftnode.JavaScript = giftini.GetKeyValue( i , "JavaScript" , "" );
			String itemlib = giftini.GetKeyValue( i , "itemlib" , "" );
			
			// A gift is registered only if it names an item library or pays some capital. If the
			// named library is missing, the gift is skipped entirely.
			if ( itemlib.length() > 0 || giftnode.Money0 > 0 || giftnode.Money2 > 0 || giftnode.Money3 > 0 ) {
				if ( itemlib.length() > 0 ) {
					ItemLib il = allitemlib.get( itemlib );
					if ( il == null ) {
						m_Kernel.Trace( "gift id:" + giftnode.GiftID + " not have itemlib in allitemlib!" );
						continue;
					}
					giftnode.ItemLib = il;
				}
				m_AllGift.put( giftnode.GiftID , giftnode );
			} else {
				m_Kernel.Trace( "gift id:" + giftnode.GiftID + " not have itemlib!" );
			}
		}
		
		//---读入礼包卡
		String cardpath = workpath + "/Resource/role/card.ini";
		Ini cardini = new Ini( cardpath );
		if ( !cardini.LoadIniFile() ) {
			m_Kernel.Trace( "load card.ini err!" );
			return;
		}
		sectioncount = cardini.GetSectionCount();
		for ( int i = 0 ; i < sectioncount ; i++ ) {
			// Section names must be integers; Integer.valueOf throws otherwise and the load stops.
			int cardtype = Integer.valueOf( cardini.GetSectionName( i ) );
			String giftid = cardini.GetKeyValue( i , "giftid" , null );
			if ( giftid == null ) {
				continue;
			}
			// Cards that name gifts absent from m_AllGift are dropped.
			GiftNode gn = m_AllGift.get( giftid );
			if ( gn == null ) {
				continue;
			}
			m_AllCard.put( cardtype , gn );
		}
		
	}
}
