/*
 * Keeps a player's personal settings (the fight and mail options, the fight phrases, a bit set of
 * client toggles and a password) and keeps the mail domain informed of the mail option. Initialize
 * stores the kernel and script module in static fields, and ThreadInitialize then registers the
 * player callbacks and custom-message handlers through that stored kernel, so Initialize must run
 * first. Every handler returns 1 on every path.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Interface.ISetSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

public class SetSystem implements ISetSystem
{
	static IKernel m_Kernel;

	static IJsScriptSystem m_JsScriptSystem;

	static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();

	public boolean Initialize( IKernel kernel )
	{
		m_Kernel = kernel;

		m_JsScriptSystem = ( IJsScriptSystem )m_Kernel.FindModule( "JsScriptSystem" );

		return true;
	}

	/**
	 * Uses the static m_Kernel set by Initialize rather than the kernel argument, so calling this
	 * before Initialize would fail.
	 */
	public boolean ThreadInitialize( IKernel kernel )
	{
		// 注册回调函数
		m_Kernel.AddCallBack( "Player", "OnFirstLogin", 3, getClass(), "OnPlayerFirstLogin" );

		m_Kernel.AddCallBack( "Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter" );

		m_Kernel.AddCustom( 31, 3, getClass(), "OnCustomSet" );

		m_Kernel.AddCustom( 20, 3, getClass(), "OnCustomSetFightSays" );
		m_Kernel.AddCustom( 21, 3, getClass(), "OnCustomSetClientSet" );
		m_Kernel.AddCustom( 22, 3, getClass(), "OnCustomSetPsw" );

		return true;
	}

	public boolean Destroy()
	{
		return true;
	}

	// 角色消息
	public static int OnPlayerFirstLogin( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		if ( args.IntValue( 0 ) == 2 )
		{
			// Each thread reuses one two-slot argument array for script calls instead of
			// allocating one per login; both slots are overwritten before every use.
			Object[] obj = m_LocalParameters.get();
			if ( obj == null )
			{
				obj = new Object[2];
				m_LocalParameters.set( obj );
			}

			obj[0] = m_JsScriptSystem;
			obj[1] = self;
			m_Kernel.JsRunFun( "player/firstset.js", "firstset", obj );

			int nation = m_Kernel.QueryInt( self, PropertyIndex.Nation );
			int maxnation = m_Kernel.QueryDomainInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_MAXNATION );
			int minnation = m_Kernel.QueryDomainInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_MINNATION );
			int maxcount = m_Kernel.QueryDomainRecordInt( DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_NATIONDATA, DomainRecordDefine.NATIONDATA_ROLECOUNT, maxnation, 0 );
			// The role count comes from column 0 of the nation-data row whose index is the max
			// nation; the extra script runs only when that count exceeds 800 and this player's
			// nation equals the min nation.
			if ( maxcount > 800 && minnation == nation )
			{
				m_Kernel.JsRunFun( "player/firstset.js", "minnation", obj );
			}

		}
		return 1;
	}

	public static int OnPlayerLoadAfter( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		// SetPsw is only ever raised to 1 here, never cleared, when a non-empty password is
		// stored.
		if ( m_Kernel.QueryString( self, PropertyIndex.Psw ).length() > 0 )
			m_Kernel.SetInt( self, PropertyIndex.SetPsw, 1 );

		// 邮件服务器的系统设置记录不存盘, 登录时按 MailSet 建
		VarList var = new VarList();
		var.AddString( m_Kernel.QueryString( self, PropertyIndex.Name ) );
		var.AddInt( m_Kernel.QueryInt( self, PropertyIndex.MailSet ) );
		// Message 10 carries the name then MailSet, so the mail domain can rebuild the setting it
		// does not persist.
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIAL, 10, var );
		return 1;
	}

	// 系统设置: args[0] 战斗设置, args[1] 邮件设置
	public static int OnCustomSet( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		m_Kernel.SetInt( self, PropertyIndex.FightSet, args.IntValue( 0 ) );
		m_Kernel.SetInt( self, PropertyIndex.MailSet, args.IntValue( 1 ) );

		// 告诉邮件服务器
		VarList var = new VarList();
		var.AddString( m_Kernel.QueryString( self, PropertyIndex.Name ) );
		var.AddInt( args.IntValue( 1 ) );
		// Message 11 uses the same name-then-value layout as the login message 10, sending the new
		// mail value directly from the arguments.
		m_Kernel.SendToDomain( DomainDefine.SERVER_MIAL, 11, var );
		return 1;
	}

	public static int OnCustomSetFightSays( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		// Fields change only when both the first and second strings are non-empty; the third
		// string may be empty and is still stored.
		if ( args.StringValue( 0 ).length() > 0 && args.StringValue( 1 ).length() > 0 )
		{
			m_Kernel.SetString( self, PropertyIndex.WinString, args.StringValue( 0 ) );
			m_Kernel.SetString( self, PropertyIndex.LostString, args.StringValue( 1 ) );
			m_Kernel.SetString( self, PropertyIndex.SelfString, args.StringValue( 2 ) );
			return 1;
		}
		return 1;
	}

	public static int OnCustomSetClientSet( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		int pos = args.IntValue( 0 );
		// Positions outside 0 to 31 are ignored, because the toggles live as bits of a single int.
		if ( pos < 0 || pos >= 32 )
			return 1;

		// Ensures row 0 exists, starting at 0, before it is read.
		if ( m_Kernel.GetRecordRows( self, RecordIndex.ClientSet ) <= 0 )
		{
			VarList rows = new VarList();
			rows.AddInt( 0 );
			m_Kernel.AddRecordRows( self, RecordIndex.ClientSet, -1, rows );
		}
		int rv = m_Kernel.QueryRecordInt( self, RecordIndex.ClientSet, 0, 0 );
		int value;
		int newv;

		value = ( rv >> pos ) & 1;
		newv = 1 << pos;
		int v = 0;
		// Toggles the bit: with rv = 5 (binary 101), pos = 1 is clear so v = 5 | 2 = 7, while pos
		// = 2 is set so v = 5 - 4 = 1. Subtraction only clears the bit because the branch has
		// confirmed it is set.
		if ( value == 0 ) 
			v = rv | newv;
		else 
			v = rv - newv;

		m_Kernel.SetRecordInt( self, RecordIndex.ClientSet, 0, 0, v );

		return 1;
	}

	public static int OnCustomSetPsw( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		String oldpsw = args.StringValue( 0 );
		String newpsw = args.StringValue( 1 );

		String mypsw = m_Kernel.QueryString( self, PropertyIndex.Psw );
		// The stored password must match the supplied old one exactly; the result is reported to
		// the player only through a message box key.
		if ( mypsw.equals( oldpsw ) )
		{
			m_Kernel.SetString( self, PropertyIndex.Psw, newpsw );
			m_Kernel.SetInt( self, PropertyIndex.SetPsw, 1 );
			m_Kernel.ShowMsgBox( self, MsgBoxDefine.MSGBOX_NORMAL, 1, "PassWord_Message_0002", null, null );
		}
		else
			m_Kernel.ShowMsgBox( self, MsgBoxDefine.MSGBOX_NORMAL, 1, "PassWord_Message_0001", null, null );

		return 1;
	}

}
