/*
 * Keeps a player's mailbox records in step with a separate mail domain and handles the mailbox
 * actions the client sends. ThreadInitialize registers kernel callbacks, commands and custom
 * messages that route into static handlers. Those handlers reach instance logic through m_This and
 * the kernel through m_Kernel, both set in Initialize, so Initialize must run before any handler
 * fires. Incoming mail arrives as flat lists of nine entries per mail and is copied into Mail_Rec
 * or SystemMail_Rec, after PushMail trims the oldest mail of the same kind to hold a per-kind cap.
 * Player actions change the local record first, then send the mail domain a request carrying the
 * player's name and usually the nation. The length limits used by the send checks come from an ini
 * file read in LoadResource.
 */
package com.d2.serv.game.MailModule;

import com.d2.serv.game.Interface.IMailSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class MailSystem implements IMailSystem{

	/**
	 * Set by Initialize; every static handler calls instance methods through it, so a handler
	 * running before Initialize would hit a null reference.
	 */
	public static MailSystem m_This = null;
	static IKernel m_Kernel = null;
	/**
	 * The three limits stay at -1 until LoadResource stores them; while they are -1, every length
	 * check using them rejects, since any length, even 0, is greater than -1.
	 */
	static int m_PlayerMailMaxTextWord = -1;				// 邮件内容
	static int m_PlayerMailMaxTitleWord = -1;				// 邮件标题
	static int m_SystemHintMailMaxTextWord = -1;			// 系统提示邮件内容
	/**
	 * Filled from the first entry the InitPropMailWord script leaves in its list; appended to the
	 * sender's name to make the arena mail title.
	 */
	public static String m_AreanLevelWord = "";		// 竞技场邮件标题后缀
	
	/**
	 * A one-slot array per thread, reused to pass the result list to the script run in
	 * LoadResource, so each thread allocates it once.
	 */
	static ThreadLocal<Object[]>		m_LocalParameters	= new ThreadLocal<Object[]>();		
	@Override
	public boolean Initialize(IKernel kernel) {
		
		m_Kernel = kernel;
		m_This = this;
		
		return false;
	}
	/**
	 * Registers every kernel entry point of the module, then loads the mail limits; it uses
	 * m_Kernel rather than its argument, so Initialize must already have run. The numeric command
	 * and custom ids are the keys the kernel routes on and must match what the mail domain and the
	 * client send.
	 */
	@Override
	public boolean ThreadInitialize(IKernel kernel) {
	
		//场景回调
		m_Kernel.AddCallBack("GameWorld",	"OnDomainMessage",					3, this.getClass(), "OnDomainMessage");
		m_Kernel.AddCallBack("Player",		"OnLoadAfter",	            3, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCallBack("Player",		"OnFirstLogin",					3, this.getClass(), "OnPlayerFirstLogin");
		
		
		/** 服务端命令 */
		m_Kernel.AddCommand("Player",   	40,           3, this.getClass(), "OnCommandGetAllMailRecord");
		// Command 41 appends mails to the existing records, while commands 40 and 44 clear records
		// first and so replace them.
		m_Kernel.AddCommand("Player",   	41,              3, this.getClass(), "OnCommandAddMailRecord");
		m_Kernel.AddCommand("Player",   	43,       3, this.getClass(), "OnCommandSendMailReslut");
		m_Kernel.AddCommand("Player",   	44,    3, this.getClass(), "OnCommandRefreshSystemMailRecord");
		
		//客户自定义
		m_Kernel.AddCustom(137, 					3, this.getClass(), "OnCustomReadAllMail");
		m_Kernel.AddCustom(138, 					3, this.getClass(), "OnCustomOpenDlg");
		m_Kernel.AddCustom(139,					3, this.getClass(), "OnCustomCloseDlg");
		m_Kernel.AddCustom(141,		3, this.getClass(), "OnCustomReadTypeMail");
		m_Kernel.AddCustom(142,	3, this.getClass(), "OnCustomRemoveTypeMail");
		m_Kernel.AddCustom(143,			3, this.getClass(), "OnCustomRemoveMail");
		m_Kernel.AddCustom(144,		3, this.getClass(), "OnCustomClearAllMail");
		m_Kernel.AddCustom(145,		3, this.getClass(), "OnCustomSendUserMail");
		m_Kernel.AddCustom(140,	3, this.getClass(), "OnCustomSendAreanMail");
		m_Kernel.AddCustom(146,				3, this.getClass(), "OnCustomReadMail");
		m_Kernel.AddCustom(147,3, this.getClass(), "OnCustomGetSystemBroadCastMail");

		// 加载资源文件
		if (!LoadResource())
			return false;

		return false;
	}
	@Override
	public boolean Destroy() {
		return false;
	}
	
	/** 玩家登陆时触发 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) 
	{
		// Asks the mail domain, with message 2, for this player's mail, keyed by name and nation.
		VarList var = new VarList();
		String playerName = m_Kernel.QueryString(self, PropertyIndex.Name);
		var.AddString(playerName);
		var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 2, var);
		return 1;
	}

	/**
	 * The mail domain is told about the player, with message 0, only when the callback's first
	 * argument is 2; any other value sends nothing.
	 */
	public static int OnPlayerFirstLogin(FIXEDNESSID self, FIXEDNESSID send, VarList args) 
	{
		if ( args.IntValue(0) == 2 )
		{
			VarList var = new VarList();
			var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
			var.AddInt( m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
			m_Kernel.SendToDomain( DomainDefine.SERVER_MIAL, 0, var);
		}
		return 1;
	}

	// 判断是否是系统提示信件
	boolean IsSystemHintMail(int type)
	{
		// Types 1 and 4 to 10 form the system hint group; 0, 2, 3 and every other value fall
		// outside it. PushMail's case list repeats these values, so both must change together.
		switch(type)
		{
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			return true;
		}

		return false;
	}

	// 判断邮件类型是否完全相等
	private boolean IsEqualSysHintMailType(int DestType, int SrcType)
	{
		// Exact match, used by the per-type read and delete handlers, so one hint type never
		// stands for the whole group there.
		return DestType == SrcType;
	}

	// 判断类型是否相等
	boolean IsEqualMailType(int DestType, int SrcType)
	{
		// Any two hint types count as equal, so 4 matches 9 and a hint type never matches 2;
		// outside the group only identical values match. GetMailCount and GetBottomMail rely on
		// this to treat the hint group as one kind.
		if (IsSystemHintMail(DestType))
		{
			if (IsSystemHintMail(SrcType))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		return DestType == SrcType;
	}

	// 寻找Mail_Rec中第一封同类邮件
	// 有则返回该邮件在Rec中的行号，没有则返回-1
	public int GetBottomMail(FIXEDNESSID self, int SrcMailType)
	{	
		// Scans from row 0 and reads the type from column 2; returns -1 when the record is empty
		// or no row matches.
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
		for (int i = 0; i < rows; i++)
		{
			int CurMailType = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 2);
			if (IsEqualMailType(CurMailType, SrcMailType))
			{
				return i;
			}
		}

		return -1;
	}

	// 邮件入队
	public void PushMail(FIXEDNESSID self, int type)
	{
		// Makes room before one mail of the given type is added: when that kind is at its cap, the
		// first matching row is deleted. The caps are 10 total rows of SystemMail_Rec for type 0,
		// 25 for the hint group, 10 for type 2 and 5 for type 3; any other type is never trimmed.
		// The count comes from Mail_Rec and plays no part in the type 0 case.
		int count = GetMailCount(self, type);
		switch(type)
		{
		case 0:
			// The type 0 test uses the whole size of SystemMail_Rec, but only the first row whose
			// type column holds 0 is removed; if no row holds 0, nothing is deleted.
			if (m_Kernel.GetRecordRows(self, RecordIndex.SystemMail_Rec) >= 10)
			{
				// 删除最旧的同类邮件
				int index = m_Kernel.FindRecordInt(self, RecordIndex.SystemMail_Rec, 2, 0);
				if (index > -1)
				{
					m_Kernel.DelRecordRows(self, RecordIndex.SystemMail_Rec, index);
				}
			}
			break;

		case 1:	//收件箱提示邮件限制 25封
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			{
				// Example: with 25 hint mails of types 1 and 7, adding a type 4 mail deletes the
				// first row of any hint type, leaving 24 before the new row goes in.
				if (count >= 25)
				{
					int Rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
					int index = -1;
					for (int i = 0; i < Rows; i++)
					{
						int SysMailType = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 2);
						if (IsSystemHintMail(SysMailType))
						{
							index = i;
							break;
						}
					}
					
					// 删除最旧的系统邮件
					if (index > -1)
					{
						m_Kernel.DelRecordRows(self, RecordIndex.Mail_Rec, index);
					}
				}
			}
			break;

		case 2:
			// The lookup finds the first row whose type column holds 2, the oldest player mail
			// when rows are added at the end.
			if (count >= 10)
			{
				// 删除最旧的玩家邮件
				int index = m_Kernel.FindRecordInt(self, RecordIndex.Mail_Rec, 2, 2);
				if (index > -1)
				{
					m_Kernel.DelRecordRows(self, RecordIndex.Mail_Rec, index);
				}
			}
			break;

		case 3:
			{
				// Same pattern with a cap of 5 for type 3; a sixth mail first pushes out the
				// earliest type 3 row.
				if (count >= 5)
				{
					// 删除最旧的战报邮件
					int index = m_Kernel.FindRecordInt(self, RecordIndex.Mail_Rec, 2, 3);
					if (index > -1)
					{
						m_Kernel.DelRecordRows(self, RecordIndex.Mail_Rec, index);
					}
				}
			}
			break;
		}
	}

	// 客户端获得从服务端加载的邮件
	public boolean RefreshSystemMailRecord(FIXEDNESSID self, VarList args)
	{
		// Each mail occupies nine consecutive entries (sender, uid, type, state, content, link,
		// data, title, count); integer division drops a trailing partial group, so 20 entries give
		// 2 mails. Only type 0 mails are stored here.
		int MailRows = args.Size() / 9;
		for (int i = 0; i < MailRows; i++)
		{
			int begin = i * 9;
			String sendName = args.StringValue(begin + 0);
			String uid = args.StringValue(begin + 1);
			int type = args.IntValue(begin + 2);
			int state = args.IntValue(begin + 3);
			String content = args.StringValue(begin + 4);
			String superLink = args.StringValue(begin + 5);
			int data = args.IntValue(begin + 6);
			String title = args.StringValue(begin + 7);
			int totalCount = args.IntValue(begin + 8);
			VarList var = new VarList();
			var.AddString(sendName);
			var.AddString(uid);
			var.AddInt(type);
			var.AddInt(state);
			var.AddString(content);
			var.AddString(superLink);
			var.AddInt(data);
			var.AddString(title);
			var.AddInt(totalCount);

			// PushMail runs before the add, so the kind sits one below its cap and the new row
			// fits within it.
			PushMail(self, type);
			if (type == 0)
			{
				m_Kernel.AddRecordRows(self, RecordIndex.SystemMail_Rec, -1, var);
			}
		}

		return true;
	}

	/**
	 * Same nine-entry layout as RefreshSystemMailRecord, but every mail is kept: type 0 goes to
	 * SystemMail_Rec and all other types to Mail_Rec, each after PushMail trims its kind.
	 */
	public boolean AddMailRecord(FIXEDNESSID self, VarList args)
	{
		int MailRows = args.Size() / 9;
		for (int i = 0; i < MailRows; i++)
		{
			int begin = i * 9;
			String sendName = args.StringValue(begin + 0);
			String uid = args.StringValue(begin + 1);
			int type = args.IntValue(begin + 2);
			int state = args.IntValue(begin + 3);
			String content = args.StringValue(begin + 4);
			String superLink = args.StringValue(begin + 5);
			int data = args.IntValue(begin + 6);
			String title = args.StringValue(begin + 7);
			int totalCount = args.IntValue(begin + 8);
			VarList var = new VarList();
			var.AddString(sendName);
			var.AddString(uid);
			var.AddInt(type);
			var.AddInt(state);
			var.AddString(content);
			var.AddString(superLink);
			var.AddInt(data);
			var.AddString(title);
			var.AddInt(totalCount);

			PushMail(self, type);

			if (type == 0)
			{
				m_Kernel.AddRecordRows(self, RecordIndex.SystemMail_Rec, -1, var);
			}
			else
			{
				m_Kernel.AddRecordRows(self, RecordIndex.Mail_Rec, -1, var);
			}
		}

		return true;
	}

	/** 客户端获得从服务端加载的邮件 */
	public static int OnCommandAddMailRecord(FIXEDNESSID self, FIXEDNESSID send, VarList args) 
	{
		// Appends without clearing, so existing rows stay and the caps decide what is dropped.
		m_This.AddMailRecord(self, args);
		return 1;
	}

	// 服务端发消息发信结果
	public static int OnCommandSendMailReslut(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Needs exactly two entries: slot 1 becomes the message box text and the receiver name in
		// slot 0 its only parameter; any other size is ignored.
		if (args.Size() != 2)
			return 1;

		VarList var = new VarList();
		String receive = args.StringValue(0);
		var.AddString(receive);
		m_Kernel.ShowMsgBox(self, 
			MsgBoxDefine.MSGBOX_NORMAL,
			1,
			args.StringValue(1), var, null);
		return 1;
	}

	public static int OnCommandRefreshSystemMailRecord(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Clearing first makes the refresh a full replacement of SystemMail_Rec, while Mail_Rec is
		// left as it is.
		m_Kernel.ClearRecord(self, RecordIndex.SystemMail_Rec);
		m_This.RefreshSystemMailRecord(self, args);
		return 1;
	}

	/** 客户端获得从服务端加载的邮件 */
	public static int OnCommandGetAllMailRecord(FIXEDNESSID self, FIXEDNESSID send, VarList args) 
	{
		// Both records are cleared before the payload is added, so the received list fully
		// replaces the local mailbox.
		m_Kernel.ClearRecord(self, RecordIndex.Mail_Rec);
		m_Kernel.ClearRecord(self, RecordIndex.SystemMail_Rec);
		m_This.AddMailRecord(self, args);
		return 1;
	}

	/** 客户自定义 */
	//点击全部阅读按钮
	public static int OnCustomReadAllMail( FIXEDNESSID self, FIXEDNESSID send, VarList args )
	{
		///客户端一键阅读全部未读邮件
		int MailRows = m_Kernel.GetRecordRows( self, RecordIndex.Mail_Rec );
		// Sets column 3 to 1 wherever it holds 0, in both records; rows that already hold a
		// nonzero flag are left unchanged.
		for (int i=0; i<MailRows; i++)
		{
			int CurMailReadFlag = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 3 );
			if ( CurMailReadFlag == 0 )
			{
				m_Kernel.SetRecordInt(self, RecordIndex.Mail_Rec, i, 3, 1);
			}
		}

		int SystemMailRows = m_Kernel.GetRecordRows( self, RecordIndex.SystemMail_Rec );
		for (int i=0; i<SystemMailRows; i++)
		{
			int CurSysMailReadFlag = m_Kernel.QueryRecordInt(self, RecordIndex.SystemMail_Rec, i, 3 );
			if ( CurSysMailReadFlag == 0 )
			{
				m_Kernel.SetRecordInt(self, RecordIndex.SystemMail_Rec, i, 3, 1);
			}
		}

		///改变所服务端的阅读状态, 发送到Mail服务器	
		VarList var = new VarList();
		// One message 21 covers the whole action, rather than one message per mail.
		var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
		var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 21, var);
		return 1;
	}


	/** 打开邮箱界面 */
	public static int OnCustomOpenDlg(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Sends the type last saved by OnCustomCloseDlg back to the client as custom message 82.
		int LastOpenMailType = m_Kernel.QueryInt( self, PropertyIndex.LastOpenMailType );

		VarList var = new VarList();
		var.AddInt(LastOpenMailType);
		m_Kernel.Custom(self, 82, var);

		return 1;
	}

	/** 关闭邮箱界面 */
	public static int OnCustomCloseDlg(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Needs exactly one argument and stores it without any range check.
		if (args.Size() != 1)
			return 1;

		int LastOpenMailType = args.IntValue(0);
		m_Kernel.SetInt(self, PropertyIndex.LastOpenMailType, LastOpenMailType);

		return 1;
	}

	/** 阅读特定类型的邮件 */
	public static int OnCustomReadTypeMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if (args.Size() != 1)
			return 1;

		int ReadMailType = args.IntValue(0);
		// Types outside 0 to 10 are refused before any change. Matching here is exact, so reading
		// type 4 leaves unread type 7 hint mails untouched, unlike the grouped counting in
		// GetMailCount.
		if ( ReadMailType < 0 || ReadMailType > 10)
			return 1;

		// 在Mail_Rec中设置阅读标记
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);

		for (int i = 0; i < rows; i++)
		{
			int CurMailType = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 2);
			int CurMailReadFlag = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 3);
			if (CurMailReadFlag == 0)
			{
				if ( m_This.IsEqualSysHintMailType(CurMailType, ReadMailType) )
					m_Kernel.SetRecordInt(self, RecordIndex.Mail_Rec, i, 3, 1);
			}
		}

		//请求 mail server阅读特定邮件
		{
			// Message 19 goes out with name, type and nation even when no local row changed.
			VarList var = new VarList();
			var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
			var.AddInt(ReadMailType);
			var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
			m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 19, var);
		}
		return 1;
	}

	/** 删除特定类型的邮件 */
	public static int OnCustomRemoveTypeMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if (args.Size() != 1)
			return 1;

		int DelMailType = args.IntValue(0);
		if ( DelMailType < 0 || DelMailType > 10)
			return 1;

		// 在record中寻找相应类型的Mail	并删除掉
		int rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
		// After row i is deleted, both i and rows step back so the row that moved up into slot i
		// is checked next. Example: with types [2, 2, 3] and type 2 removed, row 0 is deleted
		// twice, leaving only the type 3 row.
		for (int i = 0; i < rows; i++)
		{
			int CurMailType = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 2);
			if ( m_This.IsEqualSysHintMailType(CurMailType, DelMailType) )
			{
				if ( m_This.IsEqualSysHintMailType(CurMailType, DelMailType) )
				{
					m_Kernel.DelRecordRows(self, RecordIndex.Mail_Rec, i);
					i--;
					rows--;
				}
			}
		}
		//删除 mail server特定类型的邮件
		{
			VarList var = new VarList();
			var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
			var.AddInt(DelMailType);
			var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
			m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 20, var);
		}
		return 1;
	}

	// 是否可以删除邮件
	public boolean CanRemvoeMail(FIXEDNESSID self, int index)
	{
		// Valid indexes run from 0 to rows minus 1 of Mail_Rec; an empty record rejects every
		// index.
		int Rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
		if ( index < 0 || index >= Rows )
			return false;
		return true;
	}

	// 删除邮件
	public static boolean RemoveMail(FIXEDNESSID self, int index)
	{
		if ( !m_This.CanRemvoeMail(self, index) )
			return false;

		// The local row is deleted first, then message 4 carries the row index that was removed.
		m_Kernel.DelRecordRows( self, RecordIndex.Mail_Rec, index );
		VarList var = new VarList();
		var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
		var.AddInt(index);
		var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 4, var);

		return true;
	}

	/** 删除邮件 */
	public static int OnCustomRemoveMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// The bounds test runs here and again inside RemoveMail, whose result is not used.
		int index = args.IntValue(0);
		if ( !m_This.CanRemvoeMail(self, index) )
			return 1;	

		RemoveMail(self, index);
		return 1;
	}
	
	// 是否可以清空所有邮件
	boolean CanClearAllMail(FIXEDNESSID self)
	{
        // Always allows clearing.
        return true;
	}

	/** 清空所有邮件 */
	public boolean ClearAllMail(FIXEDNESSID self)
	{
		//删除客户端的记录
		m_Kernel.ClearRecord( self, RecordIndex.Mail_Rec );

		//删除服务端的全部邮件
		VarList var = new VarList();
		// Only Mail_Rec was cleared above; SystemMail_Rec keeps its rows. Message 5 carries just
		// name and nation.
		var.AddString( m_Kernel.QueryString(self, PropertyIndex.Name) );
		var.AddInt(m_Kernel.QueryInt(self,  PropertyIndex.Nation) );
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 5, var);
		return true;
	}

	/** 清空所有邮件 */
	public static int OnCustomClearAllMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if ( !m_This.CanClearAllMail(self) )
			return 1;

		m_This.ClearAllMail(self);
		return 1;
	}


	/** 是否可以发送竞技场邮件 */
	public boolean CanSendAreanMail(FIXEDNESSID self, VarList args)
	{
		//0.名字  2.内容
		String SendName = args.StringValue(0);
		// Content in slot 2 may be at most PlayerMailMaxTextWord long and may hold no backspace.
		// SetAreanMailContent uses that character as its separator and returns null when the text
		// splits into anything other than two parts. The receiver in slot 0 may not be the sender.
		String content = args.StringValue(2);
		if (content.length() > m_PlayerMailMaxTextWord)
			return false;
		if (content.contains("\b"))
			return false;

		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		if (SendName.equals(selfName))
			return false;

		return true;
	}

	/**
	 * Builds strid, a backspace, then key,value; for each pair in param. For example, id S with
	 * (1, A, 3, 2) gives S, a backspace, then 1,A;3,2;.
	 */
	String SetAreanMailContent(String strid, VarList param)
	{
		if (param == null)
			return "";
		// A null param gives an empty string and an odd count gives null, because the loop
		// consumes two values per pass by advancing i inside the body.
		if (param.Size() % 2 != 0)
			return null;
		String content = strid + "\b";
		for (int i = 0; i < param.Size(); i++)
		{
			content += param.GetValue(i).toString();
			content += ",";
			content += param.GetValue(++i).toString();
			content += ";";
		}
		// split drops trailing empty parts, so an empty param list, giving the id plus a
		// backspace, yields one part and returns null; a value holding another backspace also
		// yields null.
		if (content.split("\b").length != 2)
			return null;
		return content;
	}

	/** 发送竞技场邮件Area */
	public boolean SendAreanMail(FIXEDNESSID self, VarList args)
	{
		// Slot 2 text is wrapped as three pairs, (1, sender), (3, FightResult) and (10, text);
		// slots 1 and 3 of args are not read. CanSendAreanMail's backspace check keeps
		// finalContent from being null here.
		String sendName = m_Kernel.QueryString(self, PropertyIndex.Name);
		String receiveName = args.StringValue(0); // 收件人
		String title = sendName + m_AreanLevelWord; // 标题
		String content = args.StringValue(2); // 内容
		int FightResult = args.IntValue(4);

		VarList mailvar = new VarList();
		mailvar.AddInt(1);
		mailvar.AddString(sendName);
		mailvar.AddInt(3);
		mailvar.AddInt(FightResult);
		mailvar.AddInt(10);
		mailvar.AddString(content);
		String finalContent = SetAreanMailContent("Mail_AreanContent", mailvar);

		// Send layout shared with other mail: receiver, 0, sender, sender uid, type, state 0,
		// content, link, game world time, title and extra count 0. Type 3 puts it in the battle
		// report kind that PushMail caps at 5.
		VarList var = new VarList();
		var.AddString(receiveName);
		var.AddInt(0);
		var.AddString(sendName);
		var.AddString(m_Kernel.GetUID(self));
		var.AddInt(3);
		var.AddInt(0);
		var.AddString(finalContent);
		var.AddString("");	// 超级链接
		var.AddInt(m_Kernel.GetGameWorldNow());
		var.AddString(title);
		var.AddInt(0);	// 附加数量

		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 1, var);

		return true;
	}

	/** 发送竞技场邮件Area */
	public static int OnCustomSendAreanMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Arena sends need exactly five entries; slot 4 is read as the fight result.
		if (args.Size() != 5)
			return 1;

		if (m_This.CanSendAreanMail(self, args))
		{
			m_This.SendAreanMail(self, args);
		}

		return 1;
	}

	/** 发送邮件 */
	public boolean CanSendUserMail(FIXEDNESSID self, VarList args)
	{
		//0.名字 1.标题 2.内容
		String SendName = args.StringValue(0);
		// Title length must be from 1 to PlayerMailMaxTitleWord and content length at most
		// PlayerMailMaxTextWord. With a title limit of 20, a 20-character title passes and 21
		// fails. Mailing oneself is refused.
		String title = args.StringValue(1);
		String content = args.StringValue(2);
		if (title.length() > m_PlayerMailMaxTitleWord)		//标题内容的长度
			return false;
		if (title.length() <= 0)
			return false;
		if (content.length() > m_PlayerMailMaxTextWord)
			return false;

		String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
		if (SendName.equals(selfName))
			return false;

		return true;
	}

	/** 发送邮件 */
	public boolean SendUserMail(FIXEDNESSID self, VarList args)
	{
		// Same eleven-entry layout as arena mail, with type 2, the player mail kind that PushMail
		// caps at 10.
		String receiveName = args.StringValue(0); //收件人
		String title = args.StringValue(1);
		String content = args.StringValue(2);
		String sendName = m_Kernel.QueryString(self, PropertyIndex.Name);
		int now = m_Kernel.GetGameWorldNow();

		VarList var = new VarList();
		var.AddString(receiveName);
		var.AddInt(0);
		var.AddString(sendName);
		var.AddString(m_Kernel.GetUID(self));
		var.AddInt(2);
		var.AddInt(0);
		var.AddString(content);
		var.AddString("");	//SuperLink
		var.AddInt(now);
		var.AddString(title);
		var.AddInt(0);

		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 1, var);

		return true;
	}

	/** 发送邮件 */
	public static int OnCustomSendUserMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Needs exactly four entries, though only slots 0 to 2 are read.
		if (args.Size() != 4)
			return 1;

		if (m_This.CanSendUserMail(self, args))
		{
			m_This.SendUserMail(self, args);
		}

		return 1;
	}

	boolean CanSendBroadCastMail(FIXEDNESSID self, VarList args)
	{
		// Uses >=, so the content must be strictly shorter than SystemHintMailMaxTextWord, while
		// the player checks also accept a length equal to their limit.
		String content = args.StringValue(1);
		if (content.length() >= m_SystemHintMailMaxTextWord)
			return false;

		return true;
	}

	/** 发系统广播邮件 */
	public boolean SendBroadCastMail(FIXEDNESSID self, VarList args)
	{
		//检查参数
		if (args.Size() != 3)
			return false;

		// Repacks title, content and link into a new list so slot 1 holds the content
		// CanSendBroadCastMail checks. Returns false for a size other than 3, a failed check, or a
		// failed SendToDomain.
		String title = args.StringValue(0);
		String content = args.StringValue(1);
		String superLink = args.StringValue(2);
		VarList var = new VarList();
		var.AddString(title);
		var.AddString(content);
		var.AddString(superLink);
		if (!m_This.CanSendBroadCastMail(self, var))
			return false;

		if (!m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 7, var))
			return false;

		return true;
	}

	/** 发送系统邮件，比如提示类邮件 */
	public boolean CanSendSystemHintMail(FIXEDNESSID self, VarList args)
	{
		// Always allows.
		return true;
	}

	/**
	 * Same encoding and null rules as SetAreanMailContent.
	 */
	String SetHintMailContent(String strid, VarList param)
	{
		if (param == null)
			return "";
		if (param.Size() % 2 != 0)
			return null;

		String content = strid + "\b";
		for (int i = 0; i < param.Size(); i++)
		{
			content += param.GetValue(i).toString();
			content += ",";
			content += param.GetValue(++i).toString();
			content += ";";
		}
		if (content.split("\b").length != 2)
			return null;
		return content;
	}

	/** 发送系统邮件，比如提示类邮件 */
	public boolean SendSystemHintMail(String receiveName, String title, String contentID, VarList param,
			int SysMailHintType)
	{
		// Null content (odd pair count, empty pair list or an extra backspace) stops the send; a
		// null param gives empty content and the mail is still sent.
		String content = SetHintMailContent(contentID, param);
		if (content == null)
			return false;

		int now = m_Kernel.GetGameWorldNow();

		// Sender is the fixed name SystemHint with an empty uid. The type passed in decides which
		// PushMail cap applies when such a mail is added to a record.
		VarList var = new VarList();
		var.AddString(receiveName);
		var.AddInt(0);
		var.AddString("SystemHint");
		var.AddString("");
		var.AddInt(SysMailHintType);
		var.AddInt(0);
		var.AddString(content);
		var.AddString("");
		var.AddInt(now);
		var.AddString(title);
		var.AddInt(0);

		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 1, var);

		return true;
	}

	/** 是否可以读邮件 */
	boolean CanReadMail(FIXEDNESSID self, int index)
	{
		// Only negative indexes are rejected here; the upper bound is checked against the chosen
		// record in ReadUserMail or ReadSystemMail.
		if (index < 0)
			return false;

		return true;
	}

	public void ReadUserMail(FIXEDNESSID self, int index)
	{
		// Marks the row read and sends message 3 with name, nation, a marker and the index; the
		// marker is 2 here and 0 in ReadSystemMail, which tells the two records apart.
		int ReadRow = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
		if (index >= ReadRow)
			return;

		m_Kernel.SetRecordInt(self, RecordIndex.Mail_Rec, index, 3, 1); // 标签
		/* 改变所服务端的阅读状态, 发送到Mail服务器	*/
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		var.AddInt(2);
		var.AddInt(index);
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 3, var);
	}

	public void ReadSystemMail(FIXEDNESSID self, int index)
	{
		int ReadRow = m_Kernel.GetRecordRows(self, RecordIndex.SystemMail_Rec);
		if (index >= ReadRow)
			return;

		m_Kernel.SetRecordInt(self, RecordIndex.SystemMail_Rec, index, 3, 1);
		/* 改变所服务端的阅读状态, 发送到Mail服务器	*/
		VarList var = new VarList();
		var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		var.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
		var.AddInt(0);
		var.AddInt(index);
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 3, var);
	}

	/** 阅读邮件 */
	public static int OnCustomReadMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		if (args.Size() != 2)
			return 1;

		int mailType = args.IntValue(0);
		int index = args.IntValue(1);
		if (!m_This.CanReadMail(self, index))
			return 1;

		// A slot 0 value of 0 selects SystemMail_Rec; any other value selects Mail_Rec.
		if (mailType == 0)
			m_This.ReadSystemMail(self, index);
		else
			m_This.ReadUserMail(self, index);
		return 1;
	}

	public static int OnCustomGetSystemBroadCastMail(FIXEDNESSID self, FIXEDNESSID send, VarList args)
	{
		// Asks the mail domain for broadcast mail with message 8, sending only the player name.
		VarList msg = new VarList();
		msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
		m_Kernel.SendToDomain(DomainDefine.SERVER_MIAL, 8, msg);
		return 1;
	}

	/*------------------------------杂项---------------------*/
	/** Mail record里面mail的邮件数量 */
	public int GetMailCount(FIXEDNESSID self, int SrcType)
	{
		// Counts through IsEqualMailType, so a hint type counts the whole group: with rows of
		// types 1, 4 and 2, asking for 9 gives 2. Asking for type 0 gives 0, since AddMailRecord
		// stores type 0 only in SystemMail_Rec.
		int count = 0;

		int Rows = m_Kernel.GetRecordRows(self, RecordIndex.Mail_Rec);
		for ( int i = 0; i < Rows; i++)
		{
			int CurMailType = m_Kernel.QueryRecordInt(self, RecordIndex.Mail_Rec, i, 2);
			if (IsEqualMailType(CurMailType, SrcType))
			{
				count++;
			}
		}

		return count;
	}
	public static int OnDomainMessage( FIXEDNESSID self, FIXEDNESSID player, VarList args )
	{
		// Turns type 10 messages from the home, mart, train or compete domains into hint mail. It
		// strips the domain index, type, receiver, title and content id, and what remains of args
		// becomes the pair list for SendSystemHintMail.
		int domainindex = args.IntValue( 0 );	//domain index
		if ( domainindex == DomainDefine.SERVER_HOME	||
				domainindex == DomainDefine.SERVER_MART	||
				domainindex == DomainDefine.SERVER_TRAIN	||
				domainindex == DomainDefine.SERVER_COMPETE	)
		{
			//send info
			int type = args.IntValue(1);
			if ( type == 10 )
			{
				// args itself is changed. Each PopFirst shifts the list, so after these two the
				// receiver sits in slot 0, and the three values are read before they are popped.
				args.PopFirst();	// 移走  domain index 0
				args.PopFirst();	// 移走  type 10

				String recName = args.StringValue(0);
				String title = args.StringValue(1);
				String content = args.StringValue(2);
				args.PopFirst();	// 移走  收件人姓名
				args.PopFirst();	// 移走  title
				args.PopFirst();	// 移走  内容ID
				// The starting 0 is always replaced, since the outer test admits only these four
				// domains: home gives 5, mart 10, compete 7 and train 4, all hint group types.
				int MailType = 0;

				if ( domainindex == DomainDefine.SERVER_HOME )
					MailType = 5;
				else if ( domainindex == DomainDefine.SERVER_MART )
					MailType = 10;
				else if ( domainindex == DomainDefine.SERVER_COMPETE )
					MailType = 7;
				else if ( domainindex == DomainDefine.SERVER_TRAIN )
					MailType = 4;

				m_This.SendSystemHintMail( recName , title, content, args, MailType );
			}
		}
		return 1;
	}

	boolean LoadResource()
	{
		// Runs the InitPropMailWord script with the shared array holding an empty list, then reads
		// the list's first entry into m_AreanLevelWord; get(0) throws if the list is still empty.
		String workPath = m_Kernel.GetWorkPath();

		ArrayList<String> tempListStr = new ArrayList<String>();
		Object[] obj = m_LocalParameters.get();
		if ( obj == null )
		{
			obj = new Object[1];
			m_LocalParameters.set(obj);
		}
		obj[0] = tempListStr;
		m_Kernel.JsRunFun("mail/InitProp.js", "InitPropMailWord",  obj);
		// 解析返回值
		m_AreanLevelWord = tempListStr.get(0);

		// Next reads the three word limits from the MailPropConfig section of this ini under the
		// work path. A missing file, section or key traces a message and returns false, and
		// Integer.valueOf throws on a non-numeric value.
		String mailPropConfigRoute = "/Resource/Mail/MailPropConfig.ini";
		String MailPropConfigPath	= workPath + mailPropConfigRoute;
		Ini MailPropConfigIni	= new Ini( MailPropConfigPath );

		if ( !MailPropConfigIni.LoadIniFile() )
		{
			m_Kernel.Trace(MailPropConfigPath + "  load err!!");
			return false;
		}

		int MailPropConfigIndex = MailPropConfigIni.FindSection("MailPropConfig");
		if ( -1 == MailPropConfigIndex )
		{
			m_Kernel.Trace("can't find MailPropConfigIndex Section fail");
			return false;
		}

		int PlayerMailMaxTextWord = MailPropConfigIni.FindKey(  MailPropConfigIndex, "PlayerMailMaxTextWord");
		if (     PlayerMailMaxTextWord == -1 ) {
			m_Kernel.Trace("not find PlayerMailMaxTextWord in MailPropConfig.ini!");
			return false;
		} else {
			// Each limit is stored as soon as it is read, so a failure on a later key leaves the
			// earlier limits set.
			m_PlayerMailMaxTextWord = Integer.valueOf(MailPropConfigIni.GetKeyValue( MailPropConfigIndex,  PlayerMailMaxTextWord,  "0" ));
		}

		int SystemHintMailMaxTextWord =  MailPropConfigIni.FindKey(  MailPropConfigIndex, "SystemHintMailMaxTextWord");
		if (     SystemHintMailMaxTextWord == -1 ) {
			m_Kernel.Trace("not find SystemHintMailMaxTextWord in MailPropConfig.ini!");
			return false;
		} else {
			m_SystemHintMailMaxTextWord = Integer.valueOf(MailPropConfigIni.GetKeyValue( MailPropConfigIndex,  SystemHintMailMaxTextWord,  "0" ));
		}

		int PlayerMailMaxTitleWord = MailPropConfigIni.FindKey(  MailPropConfigIndex, "PlayerMailMaxTitleWord");
		if (     PlayerMailMaxTitleWord == -1 ) {
			m_Kernel.Trace("not find PlayerMailMaxTitleWord in MailPropConfig.ini!");
			return false;
		} else {
			m_PlayerMailMaxTitleWord = Integer.valueOf(MailPropConfigIni.GetKeyValue( MailPropConfigIndex,  PlayerMailMaxTitleWord,  "0" ));
		}

		return true;
	}
}
