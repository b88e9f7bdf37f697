/*
 * Keeps each player's mail, the broadcast system mail and a few per-player lists in fields of an
 * IDomain. Nations 0 to 4 each get a field holding one nine-column record per player name. The
 * systemmail field holds a mail counter, a shared record of up to 10 GM mails, and a per-player
 * record of read flags keyed by each mail's sequence number. DomainMessage routes numbered
 * messages to the On... handlers. Those handlers use the field indexes that InitServer resolves,
 * so InitServer must run before any message. Player mail is capped per type by removing the
 * lowest-index matching rows, and rows other than type 0 expire after two days.
 */
package com.d2.serv.pubdata.Mail;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;
import com.d2.serv.pubdata.Mail.MailInfo.MailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MailServer implements IDomainServer
{
	/**
	 * Set in InitServer. Every read and write of mail, list or property data goes through this
	 * domain.
	 */
	IDomain m_Domain;

	public static String SYSTEMSETFIELD="SystemSetField";
	/**
	 * Field indexes are static, so all instances share them. They stay -1 until InitServer or
	 * InitInteractionServer resolves them.
	 */
	static int m_SystemSetFieldIndex =-1;
	
	public static String FRIENDFIELD="FriendField";
	public static String ENEMYFIELD="EnemyField";
	static int m_FriendFieldIndex =-1;
	static int m_EnemyFieldIndex =-1;

	/**
	 * Nations 0 to MaxNation-1 each get a field named "nation<i>mail". For any other nation number
	 * the map lookup returns null, and handlers treat that as failure.
	 */
	final public  static int MaxNation=5;
	ArrayList<String> NationMailList=new ArrayList<String>();
	/**
	 * Maps a nation number to its field index. Handlers that search every nation field iterate its
	 * entries.
	 */
	HashMap<Integer,Integer> m_HashNationField=new HashMap<Integer,Integer>();
	
	public static final String SYSTEMMAIL="systemmail" ;
	/**
	 * The systemmail field holds three things: the counter property, the shared system record
	 * named SYSTEMRECNAME, and one read-flag record per player name.
	 */
	static  int m_MailSystemIndex=-1;
	public static String PROPSYSTEMMAILCOUNT="PropSystemMailCount";
	public static String SYSTEMRECNAME="SystemRecName";

	public static final String LastLoginTimeField="LastLoginTimeField";
	/**
	 * This field holds one int property per player, named by the player, with the player's last
	 * mail-fetch time.
	 */
	static  int m_LastLoginTimeFieldIndex=-1;

	/**
	 * Seed entries for new records. Type 0 entries go into the shared system record and type 1
	 * entries into each newly created player record.
	 */
	ArrayList<MailInfo> m_InitMailInfoList=null;

	/**
	 * Index of the counter property. The counter is raised before each system mail is stored, so
	 * column 8 of the shared record holds increasing sequence numbers that the per-player flag
	 * rows match on.
	 */
	int m_SystemMailCountIndex=-1;
	int m_SystemRecordIndex=-1;

	static int m_SystemHintMailMaxSaveTime = 2; 	//系统邮件和提示邮件保存时间
	static int m_PlayerMailDestroyTime = 15; 		//用户邮件清空时间

    static boolean PrintDebug=true; // true为调试模式   false非调试模式



	/**
	 * Uses a find-or-create pattern: FindField yields -1 for a missing field, so the field is
	 * created and then looked up again to get its index.
	 */
	void InitInteractionServer()
	{
		if(m_Domain.FindField(ENEMYFIELD)==-1){
			m_Domain.CreateField(ENEMYFIELD);
		}
		m_EnemyFieldIndex=m_Domain.FindField(ENEMYFIELD);
		if(m_Domain.FindField(SYSTEMSETFIELD)==-1){
			m_Domain.CreateField(SYSTEMSETFIELD);
		}
		m_SystemSetFieldIndex=m_Domain.FindField(SYSTEMSETFIELD);
	}
	
	@Override
	public void InitServer(IDomain domain)
	{
		// The domain must be stored first, because InitInteractionServer and the Create... helpers
		// reach it through m_Domain.
		m_Domain=domain;

		// Replaces the day counts in the field initializers with seconds: 2 days is 172800 and 15
		// days is 1296000. These are compared with differences of GetGameWorldNow values, the same
		// unit OnDebugMail adds as Days*24*3600.
		m_SystemHintMailMaxSaveTime = 2 * 24 * 3600; 	
		m_PlayerMailDestroyTime = 15 * 24 * 3600; 	
		InitInteractionServer();

		// Nation 0 resolves the field "nation0mail" and nation 4 resolves "nation4mail". Each
		// field is created only if FindField reports it missing.
		for(int i=0;i<MaxNation;++i)
		{
			String nation="nation"+i+ "mail";
			NationMailList.add(nation);
			if(domain.FindField(nation)==-1){
				domain.CreateField(nation);
			}
			m_HashNationField.put(i, domain.FindField(nation));
		}

		if(domain.FindField(SYSTEMMAIL)==-1){
			domain.CreateField(SYSTEMMAIL);
		}
		m_MailSystemIndex=domain.FindField(SYSTEMMAIL);

		if(domain.FindField(LastLoginTimeField)==-1){
			domain.CreateField(LastLoginTimeField);
		}
		m_LastLoginTimeFieldIndex=domain.FindField(LastLoginTimeField);

		// The order matters. InitSysteMailRecord walks this list and raises the counter through
		// m_SystemMailCountIndex, so the list and the counter property must exist before
		// CreateSystemMailRecord. A failed step traces and returns, and later indexes keep their
		// old values.
		m_InitMailInfoList=new ArrayList<MailInfo>();
		if( !CreateSystemProp() )
		{
			m_Domain.Trace("MailServer CreateSystemProp function err!");
			return ;
		}
		if( !LoadResource())
		{
			m_Domain.Trace("MailServer LoadResource function err!");
			return ;
		}
		if(!CreateSystemMailRecord())
		{
			m_Domain.Trace("MailServer CreateSystemMailRecord function err!");
		}	
	}
	
	/**
	 * Re-resolves the systemmail field index, recreating the field if the domain no longer has it.
	 */
	public void OnSave(IDomain domain)
	{
		if(domain.FindField(SYSTEMMAIL)==-1)
		{
			domain.CreateField(SYSTEMMAIL);
		}
		m_MailSystemIndex=domain.FindField(SYSTEMMAIL);
	}
	
	/**
	 * Find-or-create for the one-int counter property, saved and not synced. An existing counter
	 * is kept as is, so sequence numbers keep rising across restarts.
	 */
	public boolean CreateSystemProp( )
	{
		m_SystemMailCountIndex=m_Domain.FindPropertyIndex( m_MailSystemIndex, PROPSYSTEMMAILCOUNT );
		if(m_SystemMailCountIndex>-1)return true;
		int int_size=1;
		boolean bsave=true;
		boolean bsync=false;
		if( !m_Domain.CreateProperty( m_MailSystemIndex, PROPSYSTEMMAILCOUNT, int_size,bsave,bsync ))
		{
			return false;
		}
		m_SystemMailCountIndex=m_Domain.FindPropertyIndex( m_MailSystemIndex, PROPSYSTEMMAILCOUNT );
		return true;
	}
	
	public boolean CreateSystemMailRecord( )
	{
		// An existing shared record is reused without seeding, so saved system mail is not
		// replaced.
		int mailRecIndex=m_Domain.FindRecIndex(m_MailSystemIndex,SYSTEMRECNAME);
		if( mailRecIndex>-1 )
		{
			m_SystemRecordIndex=mailRecIndex;
			return true;
		}
	
		//列类型: 发件人,uid,类型,已读标记,内容,链接,时间,标题,序号
		int mailrecordcols[]={3, 3, 1, 1,
				3, 3, 1 ,3,1};
		// Capacity is 128 rows, but PushSysMail keeps this record at 10 rows at most.
		int MaxRecordCount=128;
		boolean IsSave=true;
		boolean IsSync=false;
		if(!m_Domain.CreateRecord(m_MailSystemIndex, SYSTEMRECNAME, MaxRecordCount,IsSave,IsSync,mailrecordcols))
		{
			return false;	
		}
		
		// Seeding runs only right after the record is first created.
		InitSysteMailRecord();
	
		return true;
	}

	/**
	 * Clears the shared record, then appends each type 0 seed entry with a fresh sequence number.
	 * Each row's time is now plus its list position, so seeded mails get distinct times in list
	 * order.
	 */
	public void InitSysteMailRecord()
	{
		m_SystemRecordIndex=m_Domain.FindRecIndex(m_MailSystemIndex,SYSTEMRECNAME);
		if( m_SystemRecordIndex<0)return ;
		m_Domain.ClearRecord(m_MailSystemIndex,m_SystemRecordIndex);		//清空
		for( int i=0;i<m_InitMailInfoList.size();++i )
		{
			MailInfo mailInfo=m_InitMailInfoList.get(i);
			if( mailInfo.type==0 )
			{
				// The counter is written before the row is built, so column 8 receives the new
				// value. For example, a counter of 3 becomes 4, and the row is stored with
				// sequence 4.
				int SystemCount=m_Domain.QueryInt(m_MailSystemIndex,m_SystemMailCountIndex);
				m_Domain.SetInt(m_MailSystemIndex,m_SystemMailCountIndex,++SystemCount );
	
				VarList var=new VarList();
				var.AddString( "GM" );
				var.AddString( "" );
				var.AddInt( mailInfo.type );
				var.AddInt( 0 );			//flag
				var.AddString( mailInfo.content );
				var.AddString( mailInfo.superLink );
				var.AddInt( m_Domain.GetGameWorldNow() +i);		// _data
				var.AddString(mailInfo.title);
				var.AddInt( m_Domain.QueryInt(m_MailSystemIndex,m_SystemMailCountIndex));
				// Trimming before the append keeps the record at 10 rows. With 10 rows, row 0 is
				// removed and the new row makes 10 again.
				PushSysMail();
				m_Domain.AddRecordRows( m_MailSystemIndex, m_SystemRecordIndex, -1,var );
			}
		}
	}

	/**
	 * Returns true when the player's record already exists, without seeding again. A new record is
	 * seeded with every type 1 entry from m_InitMailInfoList, sent as "SystemHint" with sequence
	 * 0.
	 */
	public boolean CreateUserMailRecord(String receiveName,int nation)
	{
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,receiveName);
		if( mailRecIndex>=0 )
		{
			return true;
		}
		int mailrecordcols[]={3, 3, 1, 1,
				3, 3, 1 ,3,1};
		int MaxRecordCount=128;
		boolean bSave=true;
		boolean bSync=false;
		if( !m_Domain.CreateRecord(nationField,receiveName,MaxRecordCount,bSave,bSync,mailrecordcols))
		{
			return false;	
		}
	
		mailRecIndex=m_Domain.FindRecIndex(nationField,receiveName);
		for(int i=0;i<m_InitMailInfoList.size();++i )
		{
			MailInfo mailInfo=m_InitMailInfoList.get(i);
			if( mailInfo.type!=1)continue;
			VarList var=new VarList();
			var.AddString( "SystemHint");
			var.AddString( "" );
			var.AddInt( mailInfo.type );
			var.AddInt( 0 );	//flag,
			var.AddString( mailInfo.content );
			var.AddString( mailInfo.superLink );
			var.AddInt( m_Domain.GetGameWorldNow() +i );		//_data
			var.AddString(mailInfo.title);
			var.AddInt( 0 );
			m_Domain.AddRecordRows(nationField,mailRecIndex,-1,var);
		}
		return true;
	}

	/**
	 * Builds the player's read-flag record in the systemmail field, named by the player, with two
	 * int columns: sequence and read flag. It starts with one unread row (flag 0) for each mail
	 * now in the shared record.
	 */
	public boolean CreateSystemMailRecord(String receiveName)
	{
		int mailRecIndex=m_Domain.FindRecIndex(m_MailSystemIndex,receiveName);
		if( mailRecIndex>=0 )
		{
			return true;
		}
	
		int mailrecordcols[]={1,1};
		int MaxRecordCount=64;
		boolean bSave=true;
		boolean bSync=false;
		if( !m_Domain.CreateRecord( m_MailSystemIndex, receiveName, MaxRecordCount,bSave,bSync,mailrecordcols) )
		{
			return false;	
		}
	
		mailRecIndex=m_Domain.FindRecIndex(m_MailSystemIndex,receiveName);
		int systemMailCount=m_Domain.GetRecordRows(m_MailSystemIndex,m_SystemRecordIndex);
		for(int i=0;i<systemMailCount;++i)
		{
			// Column 8 of the shared record is the sequence number that flag rows are matched on.
			int totalCount=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i,8 );
			VarList var=new VarList();
			var.AddInt( totalCount );
			var.AddInt( 0 );
	
			m_Domain.AddRecordRows(m_MailSystemIndex,mailRecIndex,-1,var);
		}
		return true;
	}

	/**
	 * Expects exactly [playerName, nation]. It creates both the nation mail record and the
	 * read-flag record. Failures are only traced, and every path returns 1.
	 */
	public int OnCreateMailRecord(VarList msg)
	{
		//msg->	QueryPlayerName,Nation
		if(msg.Size()!=2)return 1;
	
		String QueryPlayerName=msg.StringValue(0);
		int nation=msg.IntValue(1);
	
		if(!CreateUserMailRecord(QueryPlayerName,nation))
		{
			m_Domain.Trace(QueryPlayerName+"  CreateMailRecord fail");
		}
		if( !CreateSystemMailRecord(QueryPlayerName))
		{
			m_Domain.Trace(QueryPlayerName+"  CreateSystemMailRecord fail");
		}
		return 1;
	}
	
	/**
	 * Stamps the current game-world time into the player's login property, creating the property
	 * on first use. OnGetMailRecord calls it on every fetch, and IsNeedDestoryMail reads this
	 * value.
	 */
	private boolean CreateLastLoginTimeProp(String playerName)
	{
		if(m_LastLoginTimeFieldIndex<0) return false;
	
		int LastLoginTimeIndex=m_Domain.FindPropertyIndex(m_LastLoginTimeFieldIndex,playerName);
		if(LastLoginTimeIndex==-1)
		{
			int int_size=1;
			boolean bsave=true;
			boolean bsync=false;
			m_Domain.CreateProperty(m_LastLoginTimeFieldIndex,playerName,int_size,bsave,bsync);
		}
		LastLoginTimeIndex=m_Domain.FindPropertyIndex(m_LastLoginTimeFieldIndex,playerName);
		if(LastLoginTimeIndex<=-1)return false;
		
		int nowTime=m_Domain.GetGameWorldNow();
		m_Domain.SetInt(m_LastLoginTimeFieldIndex,LastLoginTimeIndex,nowTime);
		return true;
	}
	
	/**
	 * Scans from row 0 and returns the first row whose type matches under IsEqualMailType, so for
	 * a hint type any hint-type row qualifies. Returns -1 when nothing matches or the nation is
	 * unknown.
	 */
	public  int GetBottomMail(int mailRecIndex, int SrcMailType, int nation )
	{
		int rows=0;
		int CurMailType=0;
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return -1;
	
		rows=m_Domain.GetRecordRows(nationField,mailRecIndex );
		for(int i=0;i<rows;++i)
		{
			CurMailType=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,2);		//类型列
			if(IsEqualMailType(CurMailType,SrcMailType))
			{
				return i;	
			}
		}
	
		return -1;
	}
	
	/**
	 * Called just before a system mail is appended. At 10 or more rows it drops row 0, the oldest.
	 */
	public void PushSysMail(   )
	{
		int rows=m_Domain.GetRecordRows(m_MailSystemIndex,m_SystemRecordIndex);
		if(rows>=10)
		{
			m_Domain.RemoveRecordRows( m_MailSystemIndex,m_SystemRecordIndex,0);		//记录数是10条，则删除第0条
		}
	}

	/**
	 * Types 1 and 4 to 10 form the hint group. Types 0, 2 and 3 are outside it.
	 */
	boolean IsSystemHintMail(int type)
	{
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
	   	default:
	   		return false;
		}
	}

	/**
	 * Exact equality, used by the read-by-type and delete-by-type paths. IsEqualMailType instead
	 * groups all hint types together.
	 */
	private boolean IsEqualSysHintMailType(int DestType, int SrcType)
	{
		return DestType==SrcType;
	}
	/**
	 * A hint Dest matches any hint Src: 4 against 9 gives true, and 4 against 2 gives false. Other
	 * types need exact equality, so 2 against 2 gives true.
	 */
	boolean IsEqualMailType(int DestType, int SrcType)
	{
		if(IsSystemHintMail(DestType))
		{
			if(IsSystemHintMail(SrcType))return true;
	   		else return false;
		}else
		{
			return DestType==SrcType;
		}
	}
	/**
	 * Removes every row of type other than 0 whose time in column 6 is at least 172800 seconds
	 * old. For example, with now 1000000 and a mail time of 820000, the age is 180000, so the row
	 * is removed.
	 */
	private void AutoDelOverTimeMail( int mailRecIndex, int nation )
	{
		int NowTime=m_Domain.GetGameWorldNow();
		int rows=0;
		int CurMailType=0;
		int MailTime=0;
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return ;
	
		rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
		for(int i=0;i<rows;++i)
		{
			CurMailType=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,2);
			if(CurMailType==0)continue;		//系统邮件不自动删除
			MailTime=m_Domain.QueryRecordInt(nationField, mailRecIndex, i,6 );		//时间列
			if(NowTime-MailTime>=m_SystemHintMailMaxSaveTime)
			{
				// After a removal, later rows shift down one place. Stepping i and rows back makes
				// the row that moved into slot i get checked next.
				m_Domain.RemoveRecordRows( nationField, mailRecIndex, i);
				--i;
				--rows;
			}
		}
	}

	/**
	 * Returns false when the player has no login property or a value of 0 or less. Otherwise it is
	 * true once 1296000 seconds or more have passed since that login.
	 */
	private boolean IsNeedDestoryMail(String playerName)
	{
		int LastLoginTimeIndex=m_Domain.FindPropertyIndex(m_LastLoginTimeFieldIndex,playerName);
		if(LastLoginTimeIndex==-1)return false;
	
		int LastLoginTime=m_Domain.QueryInt(m_LastLoginTimeFieldIndex, LastLoginTimeIndex);
		if(LastLoginTime<=0)return false;
		
		int nowTime=m_Domain.GetGameWorldNow();
		if(nowTime-LastLoginTime>=m_PlayerMailDestroyTime)
		{
			return true;
		}
		return false;
	}
	/**
	 * Finds the first nation field that has a record named playerName and removes that record. The
	 * player's read-flag record and login property are kept.
	 */
	private boolean AutoDestoryMailRecord( String playerName )		//清空玩家邮件
	{
		Integer nationField=-1;
		int mailRecIndex=-1;
	
		for(Map.Entry<Integer, Integer> entry:m_HashNationField.entrySet())
		{
			// After the break, nationField still holds the field where the record was found, and
			// the removal below uses it.
			nationField=entry.getValue();
			if(nationField==-1)continue;
			mailRecIndex=m_Domain.FindRecIndex(nationField,playerName);
			if( mailRecIndex>-1 )break;
		}
	
		if( mailRecIndex<0 ){return false;}
	
		m_Domain.RemoveRecord(nationField,mailRecIndex);
		return true;
	}

	/**
	 * Trims a type's rows down to its cap: 25 for the hint group, 10 for type 2 and 5 for type 3.
	 * It removes count minus cap of the lowest-index matching rows. For example, 28 hint rows lead
	 * to 3 removals. Because of group matching, the cap of 25 covers all hint types together. Any
	 * other type returns false.
	 */
	private boolean RemoveOverMail( int mailRecIndex, int type ,int nation )
	{
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int index=0;
		int count = GetMailCount( mailRecIndex, type ,nation);
		switch( type )
		{
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			if( count>25 )
			{
				int i = 0;
				for( i=0;i<count-25;++i)
				{
					index = GetBottomMail( mailRecIndex, type ,nation);
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		case 2:
			if( count>10 )
			{
				int i = 0;
				for( i=0;i<count-10;++i)
				{
					index = GetBottomMail( mailRecIndex, type,nation );
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		case 3:
			if( count>5 )
			{
				int i = 0;
				for( i=0;i<count-5;++i)
				{
					index = GetBottomMail( mailRecIndex, type ,nation);
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Makes room before one new mail by trimming to the cap minus one. For example, 25 hint rows
	 * lead to 25-25+1 = 1 removal, leaving 24. Types outside 1 to 10 return false, and the caller
	 * then stores nothing.
	 */
	public boolean PushMail( int mailRecIndex, int type ,int nation )
	{
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int index = 0;
		int count = GetMailCount( mailRecIndex, type,nation );
		switch( type )
		{
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			if( count >= 25 )
			{
				int i = 0;
				for( i=0;i<count-25+1;++i)
				{
					index = GetBottomMail( mailRecIndex, type,nation );
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		case 2:
			if( count >= 10 )
			{
				int i = 0;
				for( i=0;i<count-10+1;++i)
				{
					index = GetBottomMail( mailRecIndex, type ,nation);
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		case 3:
			if( count >= 5 )
			{
				int i = 0;
				for( i=0;i<count-5+1;++i)
				{
					index = GetBottomMail( mailRecIndex, type ,nation);
					if( index > -1 )
						m_Domain.RemoveRecordRows( nationField, mailRecIndex, index );
				}
			}
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Reads msg as [title, content, superLink], raises the counter, and appends a GM row of type 0
	 * like the seeded ones, trimming first. When the append succeeds, it raises custom world event
	 * 81 with the new counter value.
	 */
	public boolean AddSystemRecord(VarList msg)
	{
		String title=msg.StringValue( 0 );
		String content=msg.StringValue(1);
		String superLink=msg.StringValue(2);
	
		int SystemCount=m_Domain.QueryInt(m_MailSystemIndex, m_SystemMailCountIndex);
		m_Domain.SetInt(m_MailSystemIndex,m_SystemMailCountIndex,++SystemCount);
	
		VarList var=new VarList();
		var.AddString("GM");		//fromName
		var.AddString("");
		var.AddInt( 0 );		//Type
		var.AddInt( 0 );			//flag
		var.AddString( content );
		var.AddString( superLink );
		var.AddInt(m_Domain.GetGameWorldNow());		// _data
		var.AddString(title);
		var.AddInt( m_Domain.QueryInt(m_MailSystemIndex,m_SystemMailCountIndex));
		PushSysMail();
		if(m_Domain.AddRecordRows( m_MailSystemIndex, m_SystemRecordIndex, -1,var ))
		{
			VarList args=new VarList();
			args.AddInt(SystemCount);
			m_Domain.CustomByWorld(81, args);		//新邮件提示
		}
	
		if(PrintDebug) PrintSystemMailRec("AddSystemRecord");
		return false;
	}
	
	
	/**
	 * Returns the index of the first record named receive in any nation field, or -1 when no
	 * nation has one.
	 */
	int GetMailRecIndex(String receive)
	{
		Integer nationField=-1;
		int mailRecIndex=-1;
	
		for(Map.Entry<Integer, Integer> entry:m_HashNationField.entrySet())
		{ 
			nationField=entry.getValue();
			if(nationField==-1)continue;
			mailRecIndex=m_Domain.FindRecIndex(nationField,receive);
			if(mailRecIndex>-1)break;
		}
	
		return mailRecIndex;
	}

	/**
	 * Only type 2 mail goes through the receiver's block list. Every other type is allowed here.
	 */
	boolean CanAddUserMailRecord(String sendName,String receive,int mailType )
	{
		if(mailType==2)
		{
			if(filtrMail(sendName,receive))return false;
		}
	
		return true;
	}
	/**
	 * True while the stored count of the type, or of the whole hint group, is below its cap. Types
	 * outside 1 to 10 are never allowed.
	 */
	boolean CanAddMail(int mailRecIndex, int type ,int nation)
	{
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int count = GetMailCount( mailRecIndex, type ,nation);
		switch( type )
		{
		case 1:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			if( count < 25 )
				return true;
			break;
		case 2:
			if( count < 10 )
				return true;
			break;
		case 3:
			if( count < 5 )
				return true;
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * The nation comes from whichever nation field holds the receiver's record, so no nation value
	 * from msg is used. The msg layout is 0 receiver, 2 sender, 3 uid, 4 type, 5 flag, 6 content,
	 * 7 link, 8 time, 9 title and 10 sequence. Position 1 is not read.
	 */
	boolean AddUserMailRecord(VarList msg)
	{
		String receive=msg.StringValue( 0 );
		Integer nation=-1;
		Integer nationField=-1;
		int mailRecIndex=-1;
	
		for(Map.Entry<Integer, Integer> entry:m_HashNationField.entrySet())
		{
			nation=entry.getKey();
			nationField=entry.getValue();
			if(nationField==-1)continue;
			mailRecIndex=m_Domain.FindRecIndex(nationField,receive);
			if( mailRecIndex>-1 )break;
		}
	
		if( mailRecIndex<0 )return false;
	
		// PushMail runs before CanAddMail and leaves the count at cap minus one, so the cap check
		// below passes for types 1 to 10.
		if( !PushMail( mailRecIndex, msg.IntValue(4) ,nation))
			return false;
	
		int i=1;
		VarList var=new VarList();
		var.AddString( msg.StringValue(i+1) );		//fromName
		var.AddString( msg.StringValue(i+2) );		//fromUid
		var.AddInt( msg.IntValue(i+3) );		//Type
		var.AddInt( msg.IntValue(i+4) );		//flag
		var.AddString( msg.StringValue(i+5) );		//Content
		var.AddString( msg.StringValue(i+6) );		//SuperLink
		var.AddInt(  msg.IntValue(i+7) );		// _data
		var.AddString(msg.StringValue(i+8));	//Title
		var.AddInt( msg.IntValue(i+9) );
	
		if( !CanAddMail(mailRecIndex, msg.IntValue(4) ,nation))return false;
	
		if( !m_Domain.AddRecordRows(nationField,mailRecIndex,-1,var ))
		{
			return false;
		}
	
		// Command 41 pushes the stored row to the receiver by name.
		m_Domain.CommandByPlayerName(receive,41,var);
	
		if(PrintDebug) PrintMailRec("AddUserMailRecord",nationField, mailRecIndex);
		return true;
	}
	
	/**
	 * Requires the 11-value layout that AddUserMailRecord reads. The sender gets command 43 in
	 * three cases: "SendMailPlayerNameNotExist" for an unknown receiver, the same text when the
	 * receiver's mailbox is removed for inactivity, and "SendMailSuccess" otherwise. The success
	 * reply goes out before the block-list check, so a blocked sender gets it too.
	 */
	public boolean OnAddMailRecord(VarList msg)
	{
		if(msg.Size()!= 11 )return false;
	
		String receive=msg.StringValue( 0 );
	
		String sendName=msg.StringValue( 2 );
		int mailType=msg.IntValue( 4 );
	
		if( GetMailRecIndex(receive)==-1)
		{
			VarList var=new VarList();
			var.AddString(receive);
			var.AddString("SendMailPlayerNameNotExist");
			m_Domain.CommandByPlayerName(sendName,43,var);
			return false;
		}
	
		if( IsNeedDestoryMail(receive))
		{
			AutoDestoryMailRecord(receive);		//清空邮件
			//发送邮件失败
			VarList var=new VarList();
			var.AddString(receive);
			var.AddString("SendMailPlayerNameNotExist");
			m_Domain.CommandByPlayerName(sendName,43,var);
			return false;
		}
	
		//发送邮件成功,执行邮件的过滤功能
		VarList var=new VarList();
		var.AddString(receive);
		var.AddString("SendMailSuccess");
		m_Domain.CommandByPlayerName(sendName,43,var);
	
		if( !CanAddUserMailRecord( sendName, receive, mailType ))return false;
	
		AddUserMailRecord(msg);
			
		return true;
	}

	/**
	 * Finds the player's flag row whose column 0 equals totalCount and returns its column 1.
	 * Returns 0, the unread value, when the record or the row is missing.
	 */
	public int GetSystemMailReadFlag( String playeName, int totalCount )
	{
		int row = -1;
		int mailRecIndex = -1;
		mailRecIndex = m_Domain.FindRecIndex( m_MailSystemIndex, playeName );

		if(mailRecIndex<0)return 0;
		row = m_Domain.FindRecordInt( m_MailSystemIndex, mailRecIndex, 0, totalCount );
		if( row < 0 ){ return 0;}
		return m_Domain.QueryRecordInt( m_MailSystemIndex, mailRecIndex, row, 1 );
	}

	/**
	 * Runs the cap trim for each type from 1 to 10. Type 0 rows are never trimmed here. The hint
	 * group is checked eight times, but only the first pass can remove rows.
	 */
	private void RefreshPlayerMailRecord(int nation,int mailRecIndex)
	{
		int type=0;
		for(type=1;type<=10;++type)
		{
		   RemoveOverMail(mailRecIndex,type,nation);
		}
	}
	
	//更新玩家得系统邮件存储
	public void RefreshPlayerSystemMailRecord( String playeName )
	{
		int mailRecIndex=m_Domain.FindRecIndex(m_MailSystemIndex,playeName);
		if( mailRecIndex<0 )return;
		int systemMailCount=m_Domain.GetRecordRows(m_MailSystemIndex,m_SystemRecordIndex);
		if(systemMailCount<=0)return;
		int userRows=m_Domain.GetRecordRows(m_MailSystemIndex,mailRecIndex);
		for(int j=0;j<userRows;++j){
			int userTotalCount=m_Domain.QueryRecordInt(m_MailSystemIndex,mailRecIndex,j,0);
			// This looks up column 8 of the shared record, while the player's flag record keeps
			// the sequence in column 0.
			if(m_Domain.FindRecordInt(m_MailSystemIndex,m_SystemRecordIndex,8,userTotalCount)<0)
			{
				m_Domain.RemoveRecordRows(m_MailSystemIndex,mailRecIndex,j);
				--j;
				--userRows;
			}
		}
		for(int i=0;i<systemMailCount;++i){
			int systemTotalCount=m_Domain.QueryRecordInt( m_MailSystemIndex, m_SystemRecordIndex,i, 8 );
			int FindRow=m_Domain.FindRecordInt(m_MailSystemIndex,mailRecIndex,0,systemTotalCount);
			if(FindRow<0)
			{
				VarList var=new VarList();
				var.AddInt( systemTotalCount );
				var.AddInt( 0 );
				m_Domain.AddRecordRows(m_MailSystemIndex,mailRecIndex,-1,var);
			}
		}
	}

	/**
	 * msg is [playerName, nation], the layout OnCreateMailRecord also expects. Missing records are
	 * created first. The method then stamps the login time, applies caps and expiry, and sends
	 * command 40 with nine values per mail: the player's own rows, then every shared system mail
	 * with this player's read flag.
	 */
	public boolean OnGetMailRecord(VarList msg)
	{	
		String QueryPlayerName=msg.StringValue(0);
		int nation=msg.IntValue(1);	
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,QueryPlayerName);
		if(mailRecIndex<0)
		{
			OnCreateMailRecord(msg);
			// The index has to be looked up again, because creating the record left mailRecIndex
			// at its earlier negative value.
			mailRecIndex=m_Domain.FindRecIndex(nationField,QueryPlayerName);
		}
	
		if( !CreateLastLoginTimeProp(QueryPlayerName) )
		{
			m_Domain.Trace(QueryPlayerName+"  CreateLastLoginTimeProp fail");
		}
	
		RefreshPlayerMailRecord(nation, mailRecIndex);
	
		AutoDelOverTimeMail(mailRecIndex,nation);

		VarList MailVarList=new VarList();

		int rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
		// Output positions 0 to 8 follow the record columns. The system part below fills position
		// 3 from the player's flag record, not from the shared row.
		for(int i=0;i<rows;++i)
		{
		  String sendName=m_Domain.QueryRecordString( nationField, mailRecIndex, i, 0 );
		  String uid=m_Domain.QueryRecordString( nationField, mailRecIndex, i, 1 );
		  int type=m_Domain.QueryRecordInt( nationField, mailRecIndex, i, 2 );
		  int flag=m_Domain.QueryRecordInt( nationField, mailRecIndex, i, 3 );
		  String content=m_Domain.QueryRecordString( nationField, mailRecIndex, i, 4 );
		  String superLink=m_Domain.QueryRecordString( nationField, mailRecIndex, i, 5 );
		  int data=m_Domain.QueryRecordInt( nationField, mailRecIndex, i, 6 );
		  String title=m_Domain.QueryRecordString( nationField, mailRecIndex, i, 7 );
		  int totalCount=m_Domain.QueryRecordInt( nationField, mailRecIndex, i, 8 );
	
		  MailVarList.AddString( sendName );	//0
		  MailVarList.AddString( uid );			//1
		  MailVarList.AddInt( type );			//2
		  MailVarList.AddInt( flag );			//3
		  MailVarList.AddString( content );		//4
		  MailVarList.AddString( superLink );	//5
		  MailVarList.AddInt( data );			//6
		  MailVarList.AddString( title );		//7
		  MailVarList.AddInt( totalCount );		//8
		}

		//刷新系统邮件
		RefreshPlayerSystemMailRecord( QueryPlayerName );
	
		int systemMailCount=m_Domain.GetRecordRows(m_MailSystemIndex,m_SystemRecordIndex);
		for(int i=0;i<systemMailCount;++i)
		{
			String sendName=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 0 );
			String uid=m_Domain.QueryRecordString(m_MailSystemIndex,m_SystemRecordIndex, i, 1);
			int type=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i, 2);
			String content=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 4 );
			String superLink=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 5 );
			int data=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i, 6);
			String title=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 7 );
			int totalCount=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i,8 );
			int flag=GetSystemMailReadFlag( QueryPlayerName, totalCount );
	
			MailVarList.AddString(sendName);	//0
			MailVarList.AddString(uid);			//1
			MailVarList.AddInt(type);			//2
			MailVarList.AddInt(flag);			//3
			MailVarList.AddString(content);		//4
			MailVarList.AddString(superLink);	//5
			MailVarList.AddInt(data);			//6
			MailVarList.AddString(title);	 	//7
			MailVarList.AddInt(totalCount);	 	//8
		}
		
		m_Domain.CommandByPlayerName(QueryPlayerName,40,MailVarList);
		
		if(PrintDebug) PrintUserSystemMailRec("OnGetMailRecord",QueryPlayerName);
		return true;
	}
	
	/**
	 * Marks one row read by setting column 3 to 1. The index must lie within the player's current
	 * row count.
	 */
	public boolean ReadUserMailRecord(VarList msg)
	{
		//msg->	QueryPlayerName,Nation,MailType,Index
		if( msg.Size()!=4)
		    return false;
	
		String QueryPlayerName=msg.StringValue(0);
		int nation=msg.IntValue(1);
		int index=msg.IntValue(3);
	
		Integer nationField=m_HashNationField.get(nation);
		if( nationField==null )return false;
		int mailRecIndex=m_Domain.FindRecIndex(nationField,QueryPlayerName);
		if( mailRecIndex<0 ) return false;
		int rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
		if( index<0 || index>=rows )return false;
		m_Domain.SetRecordInt( nationField, mailRecIndex, index,3,1);
	
		if(PrintDebug)  PrintMailRec("ReadUserMailRecord",nationField,mailRecIndex);		    
		return true;
	}
	
	public boolean ReadSystemMailRecord(VarList msg)
	{
		//msg->	QueryPlayerName,Nation,MailType,Index
		if( msg.Size()!=4)
		    return false;
	
		String QueryPlayerName=msg.StringValue(0);
		// index is a row in the shared system record. The player's flag row is found by that mail's
		// sequence number (column 8), as in GetSystemMailReadFlag.
		int index=msg.IntValue(3);
	
		int mailRecIndex=m_Domain.FindRecIndex(m_MailSystemIndex,QueryPlayerName);
		if( mailRecIndex<0 )return false;
		int rows=m_Domain.GetRecordRows( m_MailSystemIndex, m_SystemRecordIndex );
		if( index<0 || index>=rows )return false;
		// Flag rows are added by CreateSystemMailRecord(String) and RefreshPlayerSystemMailRecord,
		// with one row per shared sequence.
		int row=m_Domain.FindRecordInt( m_MailSystemIndex, mailRecIndex, 0, m_Domain.QueryRecordInt( m_MailSystemIndex, m_SystemRecordIndex, index, 8 ) );
		m_Domain.SetRecordInt( m_MailSystemIndex, mailRecIndex, row,1,1);
	
		if(PrintDebug) PrintUserSystemMailRec("ReadSystemMailRecord",QueryPlayerName);
		return true;
	}

	/**
	 * Mail type 2 goes to the player record and type 0 to the shared system flags. Other types are
	 * ignored. It returns true whatever the inner call returns.
	 */
	public boolean OnReadMailRecord(VarList msg)
	{
		//msg->	QueryPlayerName,Nation,MailType,Index
		if( msg.Size()!=4){
		   return false;
		}
	
		int mailType=msg.IntValue(2);
	
		if(mailType==2)
		{
			ReadUserMailRecord(msg);
		}else if(mailType == 0)
		{
			ReadSystemMailRecord(msg);
		}
		return true;
	}

	/**
	 * msg is [receiver, index, nation]. It removes a single row after a bounds check.
	 */
	public boolean OnDelMailRecord(VarList msg)		//删除邮件
	{
		//msg->	receive,index,Nation
		String receive=msg.StringValue(0);
		int index=msg.IntValue(1);
	
		int nation=msg.IntValue(2);
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,receive);
		if(mailRecIndex<0)return false;
		int Rows=m_Domain.GetRecordRows(nationField,mailRecIndex);
	
		if( index<0 || index>=Rows)return false;
		m_Domain.RemoveRecordRows(nationField,mailRecIndex,index);
	
		if(PrintDebug) PrintMailRec("OnDelMailRecord",nationField, mailRecIndex);
		return true;
	}
	
	/**
	 * Empties the player's record but keeps it, so new mail can still be stored without
	 * re-creating it.
	 */
	public boolean OnClearMailRecord(VarList msg)
	{
		//msg->	receive,Nation
		String receive=msg.StringValue( 0 );
	
		int nation=msg.IntValue(1);
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,receive);
		if( mailRecIndex<0 )return false;
		m_Domain.ClearRecord(nationField,mailRecIndex);
	
		return true;
	}

	public boolean OnAddBroadCastSysMail(VarList msg)
	{
		//msg-> title,content,superlink
		if( !AddSystemRecord(msg) )return false;
		return true;
	}

	/**
	 * The shared row count is read before the refresh. That is fine because
	 * RefreshPlayerSystemMailRecord changes only the player's flag rows. When no shared mail
	 * exists, nothing is sent and it returns false. Otherwise command 44 carries nine values per
	 * mail.
	 */
	public boolean GetSystemMail(VarList msg)
	{
		String playerName=msg.StringValue(0);	//在线玩家姓名
		msg.IntValue(1);				//所在国家
	
		int SystemCount=m_Domain.GetRecordRows(m_MailSystemIndex,m_SystemRecordIndex);
	
		RefreshPlayerSystemMailRecord(playerName);
	
		VarList MailVarList=new VarList();
	
		for(int i=0;i<SystemCount;++i)
		{
			String sendName=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 0 );
			String uid=m_Domain.QueryRecordString(m_MailSystemIndex,m_SystemRecordIndex, i, 1);
			int type=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i, 2);
			String content=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 4 );
			String superLink=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 5 );
			int data=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i, 6);
			String title=m_Domain.QueryRecordString(m_MailSystemIndex, m_SystemRecordIndex, i, 7 );
			int totalCount=m_Domain.QueryRecordInt(m_MailSystemIndex, m_SystemRecordIndex, i,8 );
			int flag=GetSystemMailReadFlag( playerName, totalCount );
	
			MailVarList.AddString(sendName);	//0
			MailVarList.AddString(uid);			//1
			MailVarList.AddInt(type);			//2
			MailVarList.AddInt(flag);			//3
			MailVarList.AddString(content);		//4
			MailVarList.AddString(superLink);	//5
			MailVarList.AddInt(data);			//6
			MailVarList.AddString(title);	 	//7
			MailVarList.AddInt(totalCount);	 	//8
		}
		if(MailVarList.Size()==0)return false;
		m_Domain.CommandByPlayerName(playerName,44,MailVarList);
	
		if(PrintDebug)  PrintSystemMailRec("GetSystemMail");
		
		if(PrintDebug) PrintUserSystemMailRec("GetSystemMail",playerName);
	
		return true;
	}
	
	public boolean OnGetBroadCastSysMail(VarList msg)
	{
		//msg->	playerName,nation
		if(!GetSystemMail(msg))return false;
		return true;
	}
	
	/**
	 * msg is [receiver, type, nation]. Unread rows whose type equals the given type exactly get
	 * flag 1. Reading type 4 leaves type 5 rows unread, even though both are hint types.
	 */
	boolean ReadTypeMailRecord(VarList msg)
	{
		String receive=msg.StringValue( 0 );	//玩家名字
		int ReadMailType=msg.IntValue( 1 );		//读邮件类型
		int nation=msg.IntValue( 2 );			//所在国家
	
		Integer nationField=m_HashNationField.get(nation);			//获取所在国家列表
		if( nationField==null )return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,receive);	//玩家所在的国家记录
		if( mailRecIndex<0 )return false;
	
		int Rows=m_Domain.GetRecordRows(nationField,mailRecIndex);
	
		for(int i=0;i<Rows;++i)
		{
			int CurMailType=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,2);	//判断邮件类型
			int CurMailReadFlag=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,3);		//标记
			
			//是否读过
			if(CurMailReadFlag!=0)continue;
			
			//判断每一框的提示邮件
			if( !IsEqualSysHintMailType(CurMailType,ReadMailType))continue;
			
			//读取
			m_Domain.SetRecordInt(nationField,mailRecIndex,i,3,1);
		}
		return true;
	}

	public boolean OnReadTypeMailRecord(VarList msg)
	{
		//msg->	receive,type,nation
		ReadTypeMailRecord(msg);
		return true;
	}
	
	/**
	 * Deletes every row whose type equals the given type exactly, stepping the index back after
	 * each removal so the shifted row is checked.
	 */
	boolean   DelTypeMailRecord(VarList msg)
	{
		//msg->	receive,type,nation
		String receive=msg.StringValue(0);
		int DelMailType=msg.IntValue(1);
		int nation=msg.IntValue(2);
		
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return false;
	
		int mailRecIndex=m_Domain.FindRecIndex(nationField,receive);
		if(mailRecIndex<0)return false;
		int Rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
	
		for( int i = 0;i<Rows;++i)
		{
			int CurMailType=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,2);
			if( !IsEqualSysHintMailType(CurMailType,DelMailType))continue;
			m_Domain.RemoveRecordRows(nationField,mailRecIndex,i);
			--i;
			--Rows;
		}
		
		return true;
	}

	public boolean OnDelTypeMailRecord(VarList msg)
	{
		//msg->	receive,type,nation
		DelTypeMailRecord(msg);
		return true;
	}

	/**
	 * Marks every player row and every system flag row read. If the player has no flag record, it
	 * returns false after the player's own rows were already marked.
	 */
	public boolean ReadAllMailRecord(VarList msg)
	{
		String QueryPlayerName=msg.StringValue( 0 );
		int nation=msg.IntValue(1);
	
		Integer nationField=m_HashNationField.get(nation);
		if( nationField==null )return false;
		int mailRecIndex=m_Domain.FindRecIndex(nationField,QueryPlayerName);
		if( mailRecIndex<0 )return false;
		int Rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
		int i=0;
		for(i=0;i<Rows;++i)
		{
			int CurMailReadFlag=m_Domain.QueryRecordInt(nationField,mailRecIndex,i, 3 );		//标记
	
			if(CurMailReadFlag!=0)continue;					//是否读过
			m_Domain.SetRecordInt(nationField,mailRecIndex,i,3,1);
		}
		int mailSystemRecIndex=m_Domain.FindRecIndex( m_MailSystemIndex, QueryPlayerName );
		if(mailSystemRecIndex<0) return false;
		int SystemRows=m_Domain.GetRecordRows( m_MailSystemIndex, mailSystemRecIndex );
	
		for( i = 0;i<SystemRows;++i)
		{
			m_Domain.SetRecordInt(m_MailSystemIndex,mailSystemRecIndex,i, 1,1);
		}
	
		return true;
	}
	
	public boolean OnReadAllMailRecord(VarList msg)
	{
		//msg->	receive,nation
		ReadAllMailRecord(msg);
		return true;
	}

	/**
	 * Stores one setting row in a new record with capacity 4, created with the save and sync flags
	 * off. An existing record is left unchanged, and the call returns false.
	 */
	public boolean CreateSystemSetRecord(String player,int MailSet)
	{
		int SystemSetIndex=m_Domain.FindRecIndex(m_SystemSetFieldIndex,player);
		if(SystemSetIndex>-1)return false;
		int systemsetrecordcols[]={1};			//set
		if(!m_Domain.CreateRecord(m_SystemSetFieldIndex,player,4,false,false,systemsetrecordcols))
		{
			return false;	
		}
		SystemSetIndex=m_Domain.FindRecIndex(m_SystemSetFieldIndex,player);
		VarList var=new VarList();
		var.AddInt(MailSet);
		m_Domain.AddRecordRows(m_SystemSetFieldIndex,SystemSetIndex,-1,var);
		return true;
	}

	public boolean OnCreateSystemSetRecord(VarList msg)
	{
		if(msg.Size()!=2)return false;
		String player=msg.StringValue(0);
		int MailSet=msg.IntValue(1);
		CreateSystemSetRecord(player,MailSet);
		return true;
	}

	/**
	 * The setting lives in row 0, column 0, the same cell that GetMailSetType reads.
	 */
	public boolean SetSystemSetRecord(String player,int MailSet)
	{
		int SystemSetIndex=m_Domain.FindRecIndex(m_SystemSetFieldIndex,player);
		if(SystemSetIndex<0)return false;
		m_Domain.SetRecordInt(m_SystemSetFieldIndex,SystemSetIndex,0,0,MailSet);
		return true;
	}

	public  boolean OnSetSystemSetRecord(VarList msg)
	{
		if(msg.Size()!=2)return false;
		String player=msg.StringValue(0);
		int mailSet=msg.IntValue(1);
		SetSystemSetRecord(player,mailSet);
		return true;
	}

	
	/**
	 * One string column for target names, up to 128 rows. Returns false when the record already
	 * exists.
	 */
	public boolean CreateFriendRecord(String player)
	{
		int FriendIndex=m_Domain.FindRecIndex(m_FriendFieldIndex,player);
		if(FriendIndex>-1)return false;
		int friendrecordcols[]={3};
		if(!m_Domain.CreateRecord(m_FriendFieldIndex,player,128,true,false,friendrecordcols))
		{
			m_Domain.Trace(player+"CreateFriendRecord fail");
			return false;
		}
		return true;
	}

	public boolean OnCreateFriendRecord(VarList msg)
	{
		if(msg.Size()!=1)return false;
		String player=msg.StringValue(0);
		CreateFriendRecord(player);
		return true;
	}

	public boolean AddFriendRecord(String player,String target)
	{
		int FriendIndex=m_Domain.FindRecIndex(m_FriendFieldIndex,player);
		if(FriendIndex<0)return false;
		VarList var=new VarList();
		var.AddString(target);
		if(!m_Domain.AddRecordRows(m_FriendFieldIndex,FriendIndex,-1,var))
		{
			m_Domain.Trace(player+"AddFriendRecord"+":target   "+"fail");
			return false;
		}
		return true;
	}

	public boolean OnAddFriendRecord(VarList msg)
	{
		if(msg.Size()!=2){
			return false;
		}
		return true;
	}
	
	/**
	 * Removes the first row whose column 0 equals target, and reports whether one was found.
	 */
	public boolean DelFriendRecord(String player,String target)
	{
		int FriendIndex=m_Domain.FindRecIndex(m_FriendFieldIndex,player);
		if(FriendIndex<0)return false;

		int row=m_Domain.FindRecordString(m_FriendFieldIndex,FriendIndex,0,target);
		if(row>-1)
		{
			m_Domain.RemoveRecordRows(m_FriendFieldIndex,FriendIndex,row);
			return true;
		}
		return false;
	}

	public boolean OnDelFriendRecord(VarList msg)
	{
		if(msg.Size()!=2)return false;
		String player=msg.StringValue(0);
		String addTarget=msg.StringValue(1);
		DelFriendRecord(player,addTarget);
		return true;
	}

	/**
	 * Two columns: the target name and an int cover flag that IsCoverEnemyMail checks.
	 */
	public boolean CreateEnemyRecord( String player)
	{
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,player);
		if(EnemyIndex>-1)return false;
		int enemyrecordcols[]={3,1};
		if(!m_Domain.CreateRecord(m_EnemyFieldIndex,player,128,true,false,enemyrecordcols))
		{
			return false;
		}
		return true;
	}

	public boolean OnCreateEnemyRecord(VarList msg)
	{
		if(msg.Size()!=1)return false;
		String player=msg.StringValue(0);
	
		CreateEnemyRecord( player);
		return true;
	}

	/**
	 * Appends without checking for duplicates. If a target is added twice, lookups by name see
	 * only the first row.
	 */
	public boolean AddEnemyRecord( String player,String target,int IsCoverMail)
	{
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,player);
		if(EnemyIndex<0)return false;
		VarList var=new VarList();
		var.AddString(target);
		var.AddInt(IsCoverMail);
		m_Domain.AddRecordRows(m_EnemyFieldIndex,EnemyIndex,-1,var);
		return true;
	}

	public boolean OnAddEnemyRecord(VarList msg)
	{
		if(msg.Size()!=3)return false;
		String player=msg.StringValue(0);
		String addTarget=msg.StringValue(1);
		int IsCoverMail=msg.IntValue(2);
		AddEnemyRecord(player,addTarget,IsCoverMail);
		return true;
	}

	/**
	 * Updates the cover flag in the first row naming target. Returns true even when the target is
	 * absent, as long as the player's record exists.
	 */
	public boolean SetEnemyRecord(String player,String target,int IsCoverMail)
	{
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,player);
		if(EnemyIndex<0)return false;
		int row=m_Domain.FindRecordString(m_EnemyFieldIndex,EnemyIndex,0,target);
		if(row>-1)
		{
			m_Domain.SetRecordInt(m_EnemyFieldIndex,EnemyIndex,row,1,IsCoverMail);
		}
		return true;
	}

	public boolean OnSetEnemyRecord(VarList msg)
	{
		if(msg.Size()!=3)return false;
		String player=msg.StringValue(0);
		String addTarget=msg.StringValue(1);
		
		int IsCoverMail=msg.IntValue(2);
		SetEnemyRecord(player,addTarget,IsCoverMail);
		return true;
	}

	public boolean  DelEnemyRecord(String player,String target)
	{
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,player);
		if(EnemyIndex<0)return false;
		int row=m_Domain.FindRecordString(m_EnemyFieldIndex,EnemyIndex,0,target);
		if(row>-1)
		{
			m_Domain.RemoveRecordRows(m_EnemyFieldIndex,EnemyIndex,row);
		}
		return true;
	}

	public boolean OnDelEnemyRecord(VarList msg)
	{
		if(msg.Size()!=2)return false;
		String player=msg.StringValue(0);
		String addTarget=msg.StringValue(1);
		DelEnemyRecord(player,addTarget);
		return true;
	}

	/**
	 * Returns -1 when the player has no setting record.
	 */
	int GetMailSetType(String playerName)
	{
		int SystemSetIndex=m_Domain.FindRecIndex(m_SystemSetFieldIndex,playerName);
		if(SystemSetIndex<0)return -1;
		return m_Domain.QueryRecordInt(m_SystemSetFieldIndex,SystemSetIndex,0,0);
	}
	boolean IsInEnemyRec(String selfName,String targetName)
	{
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,selfName);
		if(EnemyIndex<0)return false;
		int row=m_Domain.FindRecordString(m_EnemyFieldIndex,EnemyIndex,0,targetName);
		if(row<0)return false;
		return true;
	}

	/**
	 * True only when selfName's list contains targetName with a nonzero cover flag in column 1.
	 */
	boolean IsCoverEnemyMail(String selfName,String targetName)
	{
		//屏蔽黑名单和陌生人
		int EnemyIndex=m_Domain.FindRecIndex(m_EnemyFieldIndex,selfName);
		if(EnemyIndex<0)return false;
		int row=m_Domain.FindRecordString(m_EnemyFieldIndex,EnemyIndex,0,targetName);
		if(row<0)return false;
		int coverType=m_Domain.QueryRecordInt(m_EnemyFieldIndex,EnemyIndex,row,1);
		if(coverType==0)return false;
		return true;
	}

	/**
	 * The arguments are swapped on purpose: the receiver's list is searched for the sender's name.
	 */
	public boolean filtrMail(String sendName,String receiveName)
	{
		if( !IsCoverEnemyMail(receiveName,sendName ))
			return false;
		return true;
	}


	/**
	 * Message numbers map to handlers. Numbers with no case, such as 6, 9 and 12 to 14, are
	 * ignored. Handler results are dropped, and domain and from are not used.
	 */
	@Override
	public void DomainMessage(IDomain domain,int type,String from,VarList msg)
	{
		switch(type)
		{
		case 0:
			OnCreateMailRecord(msg);
			break;
		case 1:
			OnAddMailRecord(msg);
			break;
		case 2:
			OnGetMailRecord(msg);
			break;
		case 3:
			OnReadMailRecord(msg);
			break;
		case 4:
			OnDelMailRecord(msg);
			break;
		case 5:
			OnClearMailRecord(msg);
			break;
		case 7:
			OnAddBroadCastSysMail(msg);
			break;
		case 8:
			OnGetBroadCastSysMail(msg);
			break;
		case 10:
			OnCreateSystemSetRecord(msg);
			break;
		case 11:
			OnSetSystemSetRecord(msg);
			break;

		case 15:
			OnCreateEnemyRecord(msg);
			break;
		case 16:
			OnAddEnemyRecord(msg);
			break;
		case 17:
			OnSetEnemyRecord(msg);
			break;
		case 18:
			OnDelEnemyRecord(msg);
			break;

		case 19:
			OnReadTypeMailRecord(msg);
			break;

		case 20:
			OnDelTypeMailRecord(msg);
			break;

		case 21:
			OnReadAllMailRecord(msg);
			break;
		
		case 22:
			OnDebugMail(msg);
			break;
		}
	}

	/**
	 * Counts rows under group matching, so a hint type counts every hint row. For example, rows of
	 * types [1,4,2,9] give 3 for type 5 and 1 for type 2. Returns 0 for an unknown nation.
	 */
	public int GetMailCount( int mailRecIndex, int SrcMailType ,int nation)
	{
		Integer nationField=m_HashNationField.get(nation);
		if(nationField==null)return 0;
	
		int i=0;
		int count=0;
		int CurMailType=0;
		int Rows=m_Domain.GetRecordRows(nationField,mailRecIndex);
		for(i=0;i<Rows;++i)
		{
			CurMailType=m_Domain.QueryRecordInt(nationField,mailRecIndex,i,2);
			if( IsEqualMailType(CurMailType,SrcMailType))
			{
				++count ;
			}
		}
	
		return count;
	}
	
	/**
	 * Returns true without adding any entries to m_InitMailInfoList, so InitServer goes on to
	 * create the system record.
	 */
	public boolean LoadResource( )
	{
		return true;
	}
	
	public void PrintSystemMailRec(String ActionType)
	{

		
	}

	public void PrintMailRec(String ActionType,int nationField, int mailRecIndex)
	{
		
	}

	public void PrintUserSystemMailRec(String ActionType,String PlayerName)
	{
		
	}
	/**
	 * msg[0] selects the action. 1 reports the login time of player msg[2] to msg[1]. 2 shifts
	 * that login time by msg[3] days. 3 shifts all mail times of player msg[1] in nation msg[2]. 4
	 * removes the mailbox of msg[2]. 5 runs expiry for msg[1].
	 */
	public void OnDebugMail(VarList msg)
	{
		int Type=msg.IntValue(0);

		if(Type==1)			//查询登录的时间
		{
			String QueryName=msg.StringValue(1);
			String playerName=msg.StringValue(2);

			int LastLoginTimeIndex=m_Domain.FindPropertyIndex(m_LastLoginTimeFieldIndex,playerName);
			if(LastLoginTimeIndex<=-1) return ;

			int LastLoginTime=m_Domain.QueryInt(m_LastLoginTimeFieldIndex,LastLoginTimeIndex);
			String FTime=LogicTool.TimeToString(LastLoginTime);
			
			m_Domain.SysInfoByPlayerName(QueryName,10,"LastLoginTime:"+FTime,null);
		}else if(Type==2)		//设置登录时间
		{
			String QueryName=msg.StringValue(1);
			String playerName=msg.StringValue(2);
			int Days=msg.IntValue(3);

			int LastLoginTimeIndex=m_Domain.FindPropertyIndex(m_LastLoginTimeFieldIndex,playerName);
			if(LastLoginTimeIndex<=-1) return ;

			int LastLoginTime=m_Domain.QueryInt(m_LastLoginTimeFieldIndex,LastLoginTimeIndex);
			// Days may be negative. For example, -16 moves the login back 1382400 seconds, past
			// the 1296000 threshold of IsNeedDestoryMail.
			int SetFTime=LastLoginTime+Days*24*3600;
			m_Domain.SetInt(m_LastLoginTimeFieldIndex,LastLoginTimeIndex,SetFTime);
			String FTime=LogicTool.TimeToString(SetFTime);
			m_Domain.SysInfoByPlayerName(QueryName,10,"Set "+playerName+"  LastLoginTime:"+FTime,null);
		}else if(Type == 3)		//玩家邮件时间调整 xxx天
		{
			String QueryPlayerName=msg.StringValue(1);
			int nation=msg.IntValue(2);
			int Days=msg.IntValue(3);

			Integer nationField=m_HashNationField.get(nation);
			if( nationField==null )return ;
			int mailRecIndex=m_Domain.FindRecIndex(nationField,QueryPlayerName);
			int rows=m_Domain.GetRecordRows( nationField, mailRecIndex );
			for(int i=0;i<rows;++i)
			{
				int dataTime=m_Domain.QueryRecordInt( nationField, mailRecIndex, i,6);
				// For example, -3 days subtracts 259200 seconds, which makes these rows older than
				// the 172800-second expiry in AutoDelOverTimeMail.
				int SetFTime=dataTime+Days*24*3600;
				m_Domain.SetRecordInt(nationField, mailRecIndex, i,6,SetFTime);
			}

			m_Domain.SysInfoByPlayerName(QueryPlayerName,10,"设置玩家邮件时间 成功",null);
		}else if(Type == 4)		//15天极少登录清除邮件功能
		{
			String DelPlayerName=msg.StringValue(2);
			AutoDestoryMailRecord(DelPlayerName);
			m_Domain.SysInfoByPlayerName(msg.StringValue(1),10,DelPlayerName +" 15天自动删除邮件",null);
		
		}else if(Type == 5)		//过期邮件删除功能
		{
			String QueryPlayerName=msg.StringValue(1);
			int nation=msg.IntValue(2);
			
			Integer nationField=m_HashNationField.get(nation);
			if( nationField==null )return ;
			
			int mailRecIndex=m_Domain.FindRecIndex( nationField,QueryPlayerName);
			AutoDelOverTimeMail(mailRecIndex, nation );
			
			m_Domain.SysInfoByPlayerName(QueryPlayerName,10,"5天自动删除",null);
		}

		
	}
}
