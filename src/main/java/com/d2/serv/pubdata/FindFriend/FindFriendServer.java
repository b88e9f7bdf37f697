/*
 * Keeps a friend list and a set of counters for each role inside an IDomain. Each role's list is a
 * record named name+"FindFriendRec", and its counters are name-prefixed properties spread across
 * six fields, with a base field searched first. InitServer must run before any message: it
 * resolves the field indices, sets the thirteen column types and loads the ini settings.
 * DomainMessage then hands each message type to one handler, which finds the role's field through
 * GetNameField, reads or changes record columns and properties, and replies through the domain's
 * Command or Custom calls. Other roles add themselves to a list and build up money and six kinds
 * of friendliness on their row, and LookFriend later folds those row values into the owner's
 * totals.
 */
package com.d2.serv.pubdata.FindFriend;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

/**
 * Holds no per-role data itself: everything lives in m_Domain, and only field indices, the
 * round-robin cursor and the ini settings are kept in memory.
 */
public class FindFriendServer implements IDomainServer{

	IDomain	m_Domain;				// domain组件指针
	
	/**
	 * GetNameField searches this field before the six spread fields, and Leave searches only this
	 * one.
	 */
	int m_FindFriendField = -1;//基准字段
	/**
	 * The six fields CreateFriend spreads new roles over, reached by position 0 to 5 through
	 * GetFiled.
	 */
	int m_FindFriendField1 = -1;//字段1
	int m_FindFriendField2 = -1;//字段2
	int m_FindFriendField3 = -1;//字段3
	int m_FindFriendField4 = -1;//字段4
	int m_FindFriendField5 = -1;//字段5
	int m_FindFriendField6 = -1;//字段6
    /**
     * Column types passed to CreateRecord. Column 0 is read as a string elsewhere and columns 1 to
     * 12 as ints, matching the thirteen values BeFriend appends per row.
     */
    int m_FindFriendRecClos[] = new int[13];//表结构
    
    /**
     * Monthly cap on how many roles BeFriend may add to one list. It is 10 when the ini key is
     * absent and stays 0 if LoadResource stops early.
     */
    int m_MoonMaxFriend = 0;
    /**
     * Multiplier AddMoney applies to column 5; with the default 0, column 5 never grows.
     */
    int m_MoneyMul = 0;
    
    /**
     * Day counts for ClearFriend: rows older than m_ClearTime days are removed, and rows older
     * than m_MailTime days get one reminder.
     */
    int m_ClearTime = 0;
    int m_MailTime = 0;
    
    /**
     * Level thresholds for gift indexes 1 to 6 in CanGetMyGift; all default to 0.
     */
    int m_ExpLevel1;
    int m_ExpLevel2;
    int m_ExpLevel3;
    int m_ExpLevel4;
    int m_ExpLevel5;
    int m_ExpLevel6;
    
    /**
     * Round-robin cursor for CreateFriend, cycling 0 to 5. It is held only in memory, so each new
     * instance starts again at 0.
     */
    int m_FieldIndex = 0;
    
    /**
     * A nonzero value makes LookFriend, Del and GetFindFriendLevel deliver by account instead of
     * by player name.
     */
    int m_IsAccount;
	
	public FindFriendServer()
	{
	}
	
	/**
	 * Must be called once before DomainMessage, since every handler depends on the field indices
	 * and settings set here.
	 */
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		
		// Created only when missing, so a restart reuses the stored data.
		if(m_Domain.FindField("findfriend")==-1)
			 m_Domain.CreateField("findfriend");
		m_FindFriendField = m_Domain.FindField("findfriend");
		
		//得到1-6号字段
		if(m_Domain.FindField("findfriend1")==-1)
		{
			 m_Domain.CreateField("findfriend1");
			 m_Domain.CreateField("findfriend2");
			 m_Domain.CreateField("findfriend3");
			 m_Domain.CreateField("findfriend4");
			 m_Domain.CreateField("findfriend5");
			 m_Domain.CreateField("findfriend6");
		}
		m_FindFriendField1 = m_Domain.FindField("findfriend1");
		m_FindFriendField2 = m_Domain.FindField("findfriend2");
		m_FindFriendField3 = m_Domain.FindField("findfriend3");
		m_FindFriendField4 = m_Domain.FindField("findfriend4");
		m_FindFriendField5 = m_Domain.FindField("findfriend5");
		m_FindFriendField6 = m_Domain.FindField("findfriend6");
		
		
		//rec各列类型
        m_FindFriendRecClos[0] = 3;
        m_FindFriendRecClos[1] = 1;
        m_FindFriendRecClos[2] = 1;
        m_FindFriendRecClos[3] = 1;
        m_FindFriendRecClos[4] = 1;
        m_FindFriendRecClos[5] = 1;
        m_FindFriendRecClos[6] = 1;
        m_FindFriendRecClos[7] = 1;
        m_FindFriendRecClos[8] = 1;
        m_FindFriendRecClos[9] = 1;
        m_FindFriendRecClos[10] = 1;
        m_FindFriendRecClos[11] = 1;
        m_FindFriendRecClos[12] = 1;
		
        // Loaded last; if loading fails, the settings keep their initial values.
        LoadResource();
	}
	/**
	 * Dispatches by message type, and types with no case are ignored. Each handler reads its
	 * arguments from msg by fixed position.
	 */
	public void DomainMessage(IDomain domain, int type, String from, VarList msg)
	{

		switch(type)
		{
			// The order matters: CreateFriend makes the role's record when it is missing, so
			// ClearFriend and UpData, which return early when GetNameField finds nothing, can act
			// on it in the same message.
			case 1:
				 CreateFriend(msg);
				 ClearFriend(msg);
				 UpData(msg);
				 break;
			 
			case 2:
				 BeFriend(msg);
				 break;
				
			case 4:
				 AddExp(msg);
				 break;
				 
			case 5:
				 AddMoney(msg);
				 break;
				 
			case 6:
				 LookFriend(msg);
				 break;
				 
			case 7:
				 GetFriend(msg);
				 break;
				 
			case 8:
				 Del(msg);
				 break;
				 
			case 9:
				 CanGetMyGift(msg);
				 break;

			// Types 9 and 10 answer another player, whose name is carried in msg, about the role
			// named at msg 0.
			case 10:
				 GetFindFriendLevel(msg);
				 break;
				 
			case 11://role删除角色时，调用这个方法，删除全部记录
				 RoleBeDel(msg);
				 break;
		}
	}
	
	/**
	 * Maps 0 to 5 onto the six spread fields; any other value, negatives included, yields the
	 * sixth field.
	 */
	int GetFiled(int i)
	{
		switch(i)
		{
			case 0:
				 return m_FindFriendField1;
				 
			case 1:
				 return m_FindFriendField2;
				 
			case 2:
				 return m_FindFriendField3;
				 
			case 3:
				 return m_FindFriendField4;
				 
			case 4:
				 return m_FindFriendField5;
			
			case 5:
				 return m_FindFriendField6;
		}
		
		return m_FindFriendField6;
	}
	
	/**
	 * Returns the first field holding name+"FindFriendRec", checking the base field and then
	 * fields 1 to 6, or -1 when none has it. A role's field is never stored, so every handler
	 * repeats this search of up to seven lookups.
	 */
	int GetNameField(String name)//获取记录所在field
	{
		String recname = name+"FindFriendRec";
		int recindex = m_Domain.FindRecIndex(m_FindFriendField,recname);//先在基准field中找
		if(recindex!=-1)
			return m_FindFriendField;
		
		for(int i = 0;i < 6;i ++)
		{
			int field = GetFiled(i);//在其余6个中一个个找
			recindex = m_Domain.FindRecIndex(field,recname);
			if(recindex!=-1)
				return field;
		}
		
		return -1;
	}
	/**
	 * Creates the role's record and properties once, in the next field of the round-robin. msg
	 * holds the name at 0 and a flag at 4; a zero flag skips creation.
	 */
	void CreateFriend(VarList msg)
	{
		int flag = msg.IntValue(4);
		if(flag==0) return;
		
		String name = msg.StringValue(0);
		// Checked across all seven fields, so a role that already has a record is not given a
		// second one in another field.
		int f = GetNameField(name);//先用一个角色名字当关键字，在rec中检查角色是否已经存在
		if(f!=-1) return;
		
		// Post-increment, then wrap: with m_FieldIndex at 5, in becomes 5 and the cursor goes to 6
		// and then back to 0, so new roles land in fields 1, 2, ..., 6, 1, and so on.
		int in = m_FieldIndex ++;
		if(m_FieldIndex > 5) 
			m_FieldIndex = 0;
		int fieldindex = GetFiled(in);//顺次分散角色到6个field中
		
		String recname = name+"FindFriendRec";
		int recindex = m_Domain.FindRecIndex(fieldindex,recname);//在角色将分配到的field中检查是否已经有角色记录，有就返回
		if(recindex!=-1)
			return;
		
		
		//创建FindFriendRec
		m_Domain.CreateRecord(fieldindex, recname,999, true, false, m_FindFriendRecClos);
		
		// Properties are made in a fixed sequence, each only if its lookup misses. A hit ends the
		// method and leaves the later properties uncreated.
		String proname = name+"Level";
		int proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"Moon";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		
		proname = name+"MoonFriendCount";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp1Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp2Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp3Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp4Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp5Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"NowExp6Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
			return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);

		proname = name+"CapitalType3";
		int ctpronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(ctpronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	
		proname = name+"Exp1";
		int exp1pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp1pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	
		proname = name+"Exp2";
		int exp2pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp2pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
		
		proname = name+"Exp3";
		int exp3pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp3pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	
		proname = name+"Exp4";
		int exp4pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp4pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	
		proname = name+"Exp5";
		int exp5pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp5pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	
		proname = name+"Exp6";
		int exp6pronameindex = m_Domain.FindPropertyIndex(m_FindFriendField, proname);
		if(exp6pronameindex!=-1) return;
		m_Domain.CreateProperty(fieldindex, proname, 1, true, false);
	}
	
	/**
	 * Ages each row of the role's list by the time in column 3. The thresholds are 86400 times the
	 * configured counts: with the defaults 15 and 10 they are 1,296,000 and 864,000. A row aged
	 * 1,036,800 therefore gets a reminder, and one aged past 1,296,000 is removed.
	 */
	void ClearFriend(VarList msg)//定期清空好友列表
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1) return;
		
		String recname = name+"FindFriendRec";
		int recindex = m_Domain.FindRecIndex(fieldindex,recname);
		if(recindex==-1) return;
		
		int rows = m_Domain.GetRecordRows(fieldindex,recindex);//rec中有多少记录，就是有几个好友
		int now = m_Domain.GetGameWorldNow();//现在时间
		// Walks from the last row down, so removing row i leaves the indices of the rows still to
		// visit unchanged.
		for(int i = rows - 1 ; i >= 0 ; i --)
		{
			int oldnow = m_Domain.QueryRecordInt(fieldindex,recindex,i,3);//第3列存的是该好友最后更新的时间
			// Removal is tested first, so a row past both limits is removed without a reminder. If
			// m_MailTime is not below m_ClearTime, no reminder is ever sent.
			if(now - oldnow > 86400 * m_ClearTime)//超过配置的清除天数未更新，删除该好友资料
			{	
				VarList mailvar = new VarList();
				mailvar.AddString(m_Domain.QueryRecordString(fieldindex,recindex,i,0));//第0列是好友的name
				// 1 marks a removal notice; the reminder branch sends 0 through the same command
				// 53.
				mailvar.AddInt(1);
				m_Domain.CommandByPlayerName(name,53,mailvar);//发送已经删除的邮件
				
				m_Domain.RemoveRecordRows(fieldindex,recindex,i);//从好友列表中删除该角色
				
			}
			else if(now - oldnow > 86400 * m_MailTime)//超过配置的邮件提醒天数未更新
			{
				int recvalue = m_Domain.QueryRecordInt(fieldindex,recindex,i,6);
				// Column 6 is set to 1 below and no handler in this class resets it, so each row
				// gets at most one reminder.
				if(recvalue > 0) //已发过提醒邮件的跳过
				{
					continue;
				}
				m_Domain.SetRecordInt(fieldindex,recindex,i,6,1);//第6列为是否发邮件的开关，1为已发
				
				VarList mailvar = new VarList();//发提醒邮件
				mailvar.AddString(m_Domain.QueryRecordString(fieldindex,recindex,i,0));
				mailvar.AddInt(0);
				m_Domain.CommandByPlayerName(name,53,mailvar);
			}
		}
	}
	
	/**
	 * msg holds the sender's name at 0, level at 1, avatar id at 2 and one friend's name at 3. The
	 * sender's own Level property is updated first. Then the sender's row in that friend's list
	 * gets the new avatar, the level and a fresh column 3 time, which restarts ClearFriend's aging
	 * for that row.
	 */
	void UpData(VarList msg)//更新自身和好友的资料，如原来好友也可以知道现在你的等级
	{
		//更新自身等级
		String name = msg.StringValue(0);
		int level = msg.IntValue(1);
		int fieldindex = GetNameField(name);
		if(fieldindex!=-1)
		{
			int proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Level");
			m_Domain.SetInt(fieldindex,proindex,level);
		}
		
		//更新自身在好友表中的信息
		int avatarid = msg.IntValue(2);//形象id
		String targetname = msg.StringValue(3);//好友name
		int targetfieldindex = GetNameField(targetname);
		if(targetfieldindex==-1) 	
			return;
		// An empty friend name returns here, after the lookup has already run.
		if(targetname.length()<=0) return;
		
		int recindex = m_Domain.FindRecIndex(targetfieldindex,targetname+"FindFriendRec");
		// Nothing is written unless the sender already has a row in the friend's list; in this
		// class only BeFriend adds rows.
		int r = m_Domain.FindRecordString(targetfieldindex,recindex,0,name);//找我对应好友的那条列表
		if(r==-1) return;
		m_Domain.SetRecordInt(targetfieldindex,recindex,r,2,level);
		m_Domain.SetRecordInt(targetfieldindex,recindex,r,1,avatarid);
		m_Domain.SetRecordInt(targetfieldindex,recindex,r,3,m_Domain.GetGameWorldNow());
	}
	
	/**
	 * Adds the sender (msg 1) to the target's list (msg 0) with avatar msg 2 and level msg 3,
	 * subject to a monthly cap on the target. Example with cap 10: a count of 9 passes, the row is
	 * added and the count becomes 10; the next request that month returns at the cap check.
	 */
	void BeFriend(VarList msg)//点别人头像，启动添加好友，别人好友列表增加了我，没有我主动添加好友
	{
		//检查对方好友表同一个月份内是否已经到上限
		String targetname = msg.StringValue(0);
		int targetfieldindex = GetNameField(targetname);
		if(targetfieldindex==-1) return;
		
		String myname = msg.StringValue(1);
		int now = m_Domain.GetGameWorldNow();
		
		int oldmoonindex = m_Domain.FindPropertyIndex(targetfieldindex,targetname+"Moon");
		int oldmoon = m_Domain.QueryInt(targetfieldindex,oldmoonindex);
		
		// When the month GetMonth returns differs from the stored one, the count resets: stored 3
		// and now 4 sets the month to 4 and the count to 0.
		int nowmoon = LogicTool.GetMonth(now);
		
		int mooncountindex = m_Domain.FindPropertyIndex(targetfieldindex,targetname+"MoonFriendCount");
		if(mooncountindex==-1) return;
		
		if(nowmoon!=oldmoon)//次月第一次开始记数
		{
			m_Domain.SetInt(targetfieldindex,oldmoonindex,nowmoon);//把记录月份设成现在月份
			m_Domain.SetInt(targetfieldindex,mooncountindex,0);	//重新开始计数
		}
		
		int mooncount = m_Domain.QueryInt(targetfieldindex,mooncountindex);
		if(mooncount >= m_MoonMaxFriend) return;//每月可被添加上限
		
		String recname = targetname+"FindFriendRec";
		int recindex = m_Domain.FindRecIndex(targetfieldindex,recname);
		if(recindex==-1) 
			return;
		//判断是否已经是好友
		int r = m_Domain.FindRecordString(targetfieldindex,recindex,0,myname);
		// Duplicates are rejected before the count changes, so re-adding an existing friend uses
		// no quota.
		if(r!=-1) return;
		
		int avatarid = msg.IntValue(2);
		int level = msg.IntValue(3);
		
		// The thirteen values must keep the order and types of m_FindFriendRecClos.
		VarList rowvar = new VarList();//添加rec记录
		rowvar.AddString(myname);//第0列 自己name
		rowvar.AddInt(avatarid);//第1列 自己的头像形象
		rowvar.AddInt(level);//第2列 自己的level
		rowvar.AddInt(now);//第3列 现在的时间
		rowvar.AddInt(0);//第4列 对方给自己的偷钱类的总数
		rowvar.AddInt(0);//第5列 对方给自己的赚钱类的总数
		rowvar.AddInt(0);//第6列 邮件标记开关
		rowvar.AddInt(0);//第7列 一类友善值
		rowvar.AddInt(0);//第8列 二类友善值
		rowvar.AddInt(0);//第9列 三类友善值
		rowvar.AddInt(0);//第10列 四类友善值
		rowvar.AddInt(0);//第11列 五类友善值
		rowvar.AddInt(0);//第12列 六类友善值
		m_Domain.AddRecordRows(targetfieldindex,recindex,-1,rowvar);
		
		// Raised only after the row is added. mooncount holds the value read after any month
		// reset.
		m_Domain.SetInt(targetfieldindex,mooncountindex,mooncount + 1);//本月被添加数
	}
	
	//好友ID表中删除自己
	void Leave(VarList msg)
	{
		String targetname = msg.StringValue(0);
		String myname = msg.StringValue(1);//自己在表中的name
		String recname = targetname+"FindFriendRec";//定位好友表
		// Only the base field is searched, unlike the handlers that go through GetNameField, so a
		// list kept in one of the six spread fields is not found here.
		int recindex = m_Domain.FindRecIndex(m_FindFriendField,recname);
		if(recindex==-1) return;
		
		int rindex = m_Domain.FindRecordString(m_FindFriendField,recindex,0,myname);//好友表中自己对应的行索引
		if(rindex==-1) return;
		
		m_Domain.RemoveRecordRows(m_FindFriendField,recindex,rindex);
	}
	
	/**
	 * msg holds the target at 0, the sender at 1, the kind at 2 and a delta at 3. The kind is
	 * offset by 7, so kinds 0 to 5 land on columns 7 to 12. Kind 2 with delta 5 turns a column-9
	 * value of 10 into 15.
	 */
	void AddExp(VarList msg) //添加/更新友善值
	{
		String targetname = msg.StringValue(0);
		int targetfieldindex = GetNameField(targetname);
		if(targetfieldindex==-1) return;
		
		String myname = msg.StringValue(1);
		
		int expindex = msg.IntValue(2);//哪种类型
		int exp = msg.IntValue(3); //变化值
		
		String recname = targetname+"FindFriendRec";//定位
		int recindex = m_Domain.FindRecIndex(targetfieldindex,recname);
		if(recindex==-1) return;
		
		int rindex = m_Domain.FindRecordString(targetfieldindex,recindex,0,myname);
		if(rindex==-1) return;
		
		int nowexp = m_Domain.QueryRecordInt(targetfieldindex,recindex,rindex,7 + expindex);
		m_Domain.SetRecordInt(targetfieldindex,recindex,rindex,7 + expindex,nowexp + exp);
	}
	
	/**
	 * Adds msg 2 to column 4, and m_MoneyMul times msg 2 to column 5, of the sender's row in the
	 * target's list. With moneymul 3 and a msg 2 of 20, column 4 grows by 20 and column 5 by 60.
	 * It also applies the month rollover, resetting the target's monthly add count, though it
	 * never reads that count.
	 */
	void AddMoney(VarList msg)//添加/更新偷赚钱值
	{
		String targetname = msg.StringValue(0);
		int targetfieldindex = GetNameField(targetname);
		if(targetfieldindex==-1) return;
		
		String myname = msg.StringValue(1);
		
		int dec = msg.IntValue(2);
		
		int oldmoonindex = m_Domain.FindPropertyIndex(targetfieldindex,targetname+"Moon");
		int oldmoon = m_Domain.QueryInt(targetfieldindex,oldmoonindex);
		
		int nowmoon = LogicTool.GetMonth(m_Domain.GetGameWorldNow());
		if(nowmoon!=oldmoon)
		{			
			int mooncountindex = m_Domain.FindPropertyIndex(targetfieldindex,targetname+"MoonFriendCount");
			if(mooncountindex==-1) return;
			
			m_Domain.SetInt(targetfieldindex,oldmoonindex,nowmoon);
			m_Domain.SetInt(targetfieldindex,mooncountindex,0);//次月第一次修改，从零开始
		}
		
		String recname = targetname+"FindFriendRec";//rec中找到自己
		int recindex = m_Domain.FindRecIndex(targetfieldindex,recname);
		if(recindex==-1) return;
		
		int rindex = m_Domain.FindRecordString(targetfieldindex,recindex,0,myname);
		if(rindex==-1) return;
		
		int nowct2 = m_Domain.QueryRecordInt(targetfieldindex,recindex,rindex,4);
		int nowct3 = m_Domain.QueryRecordInt(targetfieldindex,recindex,rindex,5);
		
		nowct2 += dec;
		nowct3 += m_MoneyMul * dec;
		m_Domain.SetRecordInt(targetfieldindex,recindex,rindex,4,nowct2);
		m_Domain.SetRecordInt(targetfieldindex,recindex,rindex,5,nowct3);
	}
	
	/**
	 * Builds the owner's view of the list and folds pending row values into the owner's totals.
	 * Each row appends its name, avatar, level and column 4, and adds column 5 to the money sum.
	 * For each of columns 7 to 12, a positive value is added to that kind's sum and raises its
	 * count by one. Columns 5 and 7 to 12 are then zeroed, so a later call adds only what arrived
	 * since; column 4 is reported but kept.
	 */
	void LookFriend(VarList msg)//查看好友所有友善度，好友上的钱
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1)	return;
		
		int level = msg.IntValue(1);
		
		int oldmoonindex = m_Domain.FindPropertyIndex(fieldindex,name+"Moon");
		int oldmoon = m_Domain.QueryInt(fieldindex,oldmoonindex);
		int nowmoon = LogicTool.GetMonth(m_Domain.GetGameWorldNow());
		
		int levelindex = m_Domain.FindPropertyIndex(fieldindex,name+"Level");
		if(levelindex==-1) return;
		
		// msg 1 is the owner's current level, stored so that CanGetMyGift and GetFindFriendLevel
		// see it.
		m_Domain.SetInt(fieldindex,levelindex,level);
		
		int mooncountindex = m_Domain.FindPropertyIndex(fieldindex,name+"MoonFriendCount");
		if(mooncountindex==-1) return;
		
		// Same monthly reset as BeFriend, so the count sent below is for the current month.
		if(nowmoon!=oldmoon)
		{
			m_Domain.SetInt(fieldindex,oldmoonindex,nowmoon);
			m_Domain.SetInt(fieldindex,mooncountindex,0);
		}
		
		String recname = name+"FindFriendRec";//rec中找好友，汇总数据
		int recindex = m_Domain.FindRecIndex(fieldindex,recname);
		if(recindex==-1) 
			return;
		
		int rows = m_Domain.GetRecordRows(fieldindex,recindex);
		
		int ct3 = 0;
		int exp1 =0;
		int exp2 = 0;
		int exp3 = 0;
		int exp4 = 0;
		int exp5 = 0;
		int exp6 = 0;
		
		int nowexp1countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp1Count");
		int nowexp2countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp2Count");
		int nowexp3countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp3Count");
		int nowexp4countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp4Count");
		int nowexp5countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp5Count");
		int nowexp6countindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp6Count");
		
		int nowexp1count = m_Domain.QueryInt(fieldindex,nowexp1countindex);
		int nowexp2count = m_Domain.QueryInt(fieldindex,nowexp2countindex);
		int nowexp3count = m_Domain.QueryInt(fieldindex,nowexp3countindex);
		int nowexp4count = m_Domain.QueryInt(fieldindex,nowexp4countindex);
		int nowexp5count = m_Domain.QueryInt(fieldindex,nowexp5countindex);
		int nowexp6count = m_Domain.QueryInt(fieldindex,nowexp6countindex);

		VarList var = new VarList();//对所有好友的属性修改，和自己的属性汇总
		for(int i = 0  ; i < rows ; i ++)
		{
			var.AddString(m_Domain.QueryRecordString(fieldindex,recindex,i,0));//name
			var.AddInt(m_Domain.QueryRecordInt(fieldindex,recindex,i,1));//头像
			var.AddInt(m_Domain.QueryRecordInt(fieldindex,recindex,i,2));//等级
			var.AddInt(m_Domain.QueryRecordInt(fieldindex,recindex,i,4));//给自己偷钱类
			
			ct3 += m_Domain.QueryRecordInt(fieldindex,recindex,i,5);//给自己赚钱类
			
			int ne1 = m_Domain.QueryRecordInt(fieldindex,recindex,i,7);//6个友善度
			// Only positive values count: a zero or negative value neither adds nor raises the
			// count, yet it is still zeroed below.
			if(ne1 > 0) 
			{
				exp1 += ne1;//经验汇总
				nowexp1count ++;
			}

			int ne2 = m_Domain.QueryRecordInt(fieldindex,recindex,i,8);
			if(ne2 > 0)
			{
				exp2 += ne2;
				nowexp2count ++;
			}
			
			int ne3 = m_Domain.QueryRecordInt(fieldindex,recindex,i,9);
			if(ne3 > 0)
			{
				exp3 += ne3;
				nowexp3count ++;
			}
			
			int ne4 = m_Domain.QueryRecordInt(fieldindex,recindex,i,10);
			if(ne4 > 0)
			{
				exp4 += ne4;
				nowexp4count ++;
			}
			
			int ne5 = m_Domain.QueryRecordInt(fieldindex,recindex,i,11);
			if(ne5 > 0)
			{
				exp5 += ne5;
				nowexp5count ++;
			}
			
			int ne6 = m_Domain.QueryRecordInt(fieldindex,recindex,i,12);
			if(ne6 > 0)
			{
				exp6 += ne6;
				nowexp6count ++;
			}
			
			m_Domain.SetRecordInt(fieldindex,recindex,i,5,0);//赚钱类好友间总的已经加到了自己的属性里，全部置为0
			
			m_Domain.SetRecordInt(fieldindex,recindex,i,7,0);
			m_Domain.SetRecordInt(fieldindex,recindex,i,8,0);
			m_Domain.SetRecordInt(fieldindex,recindex,i,9,0);
			m_Domain.SetRecordInt(fieldindex,recindex,i,10,0);
			m_Domain.SetRecordInt(fieldindex,recindex,i,11,0);
			m_Domain.SetRecordInt(fieldindex,recindex,i,12,0);
			
			// Rewritten on every row, so the values after the last row are the ones that remain.
			// With no rows, the stored counts are left as they were read.
			m_Domain.SetInt( fieldindex, nowexp1countindex, nowexp1count );
			m_Domain.SetInt( fieldindex, nowexp2countindex, nowexp2count );
			m_Domain.SetInt( fieldindex, nowexp3countindex, nowexp3count );
			m_Domain.SetInt( fieldindex, nowexp4countindex, nowexp4count );
			m_Domain.SetInt( fieldindex, nowexp5countindex, nowexp5count );
			m_Domain.SetInt( fieldindex, nowexp6countindex, nowexp6count );
		}
		// After the four values per row come this month's add count, one money value and six
		// counts, eight ints in total, so the row count is (size - 8) / 4.
		var.AddInt(m_Domain.QueryInt(fieldindex,mooncountindex));
		
		String ctproname = name+"CapitalType3";
		
		String exp1proname = name+"Exp1";
		
		String exp2proname = name+"Exp2";
		
		String exp3proname = name+"Exp3";
		
		String exp4proname = name+"Exp4";
		
		String exp5proname = name+"Exp5";
		
		String exp6proname = name+"Exp6";
		
		int ctpronameindex = m_Domain.FindPropertyIndex(fieldindex, ctproname);//实际是经济类的财富值
	
		int exp1pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp1proname);//好友经验值（等级）等
	
		int exp2pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp2proname);
	
		int exp3pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp3proname);
		
		int exp4pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp4proname);
	
		int exp5pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp5proname);
	
		int exp6pronameindex = m_Domain.FindPropertyIndex(fieldindex, exp6proname);
		
		// Example: a stored capital of 800 plus rows with column 5 values of 50 and 150 gives
		// 1000, which is stored back in full.
		int nowct3 = m_Domain.QueryInt(fieldindex, ctpronameindex) + ct3;
		
		int nowexp1 = m_Domain.QueryInt(fieldindex, exp1pronameindex) + exp1;
		int nowexp2 = m_Domain.QueryInt(fieldindex, exp2pronameindex) + exp2;
		int nowexp3 = m_Domain.QueryInt(fieldindex, exp3pronameindex) + exp3;
		int nowexp4 = m_Domain.QueryInt(fieldindex, exp4pronameindex) + exp4;
		int nowexp5 = m_Domain.QueryInt(fieldindex, exp5pronameindex) + exp5;
		int nowexp6 = m_Domain.QueryInt(fieldindex, exp6pronameindex) + exp6;
		
		m_Domain.SetInt(fieldindex, ctpronameindex, nowct3);//更新自身属性
		m_Domain.SetInt(fieldindex, exp1pronameindex, nowexp1);
		m_Domain.SetInt(fieldindex, exp2pronameindex, nowexp2);
		m_Domain.SetInt(fieldindex, exp3pronameindex, nowexp3);
		m_Domain.SetInt(fieldindex, exp4pronameindex, nowexp4);
		m_Domain.SetInt(fieldindex, exp5pronameindex, nowexp5);
		m_Domain.SetInt(fieldindex, exp6pronameindex, nowexp6);
		//取总和的1%发给客户端
		var.AddInt((int)(nowct3*0.01f));
		
		var.AddInt(nowexp1count);
		var.AddInt(nowexp2count);
		var.AddInt(nowexp3count);
		var.AddInt(nowexp4count);
		var.AddInt(nowexp5count);
		var.AddInt(nowexp6count);
		
		// Decides whether name is used as a player name or as an account for delivery.
		if (m_IsAccount==0)
			m_Domain.CustomByPlayerName(name, 49, var);//发客户端更新资料
		else
			m_Domain.CustomByPlayerAccount(name, 49, var);//发客户端更新资料
	}
	
	/**
	 * Reports one stored total by type: 0 is CapitalType3 with a count of 0, and 1 to 6 are Exp1
	 * to Exp6 with their NowExpCount. The reply goes by command 52 with type, value and count; any
	 * other type returns without a reply.
	 */
	void GetFriend(VarList msg)//查询某类汇总值
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1) return;

		int type = msg.IntValue(1);
		
		int proindex = -1;
		int nowcountindex = -1;
		switch(type)
		{
			case 0://钱，非友善度
				 {
					 String proname = name+"CapitalType3";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 break;
				 }
			case 1:
				{
					 String proname = name+"Exp1";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp1Count");
					 break;
				}
			case 2:
				{
					 String proname = name+"Exp2";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp2Count");
					 break;
				}
			case 3:
				{
					 String proname = name+"Exp3";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp3Count");
					 break;
				}
			case 4:
				{
					 String proname = name+"Exp4";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp4Count");
					 break;
				}
			case 5:
				{
					 String proname = name+"Exp5";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp5Count");
					 break;
				}
			case 6:
				{
					 String proname = name+"Exp6";
					 proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
					 nowcountindex = m_Domain.FindPropertyIndex(fieldindex,name+"NowExp6Count");
					 break;
				}
			default:
				return;
		}
		
		int nowcount = 0;
		if (nowcountindex!=-1)
		{
			nowcount = m_Domain.QueryInt(fieldindex,nowcountindex);
		}
		
		// Unlike LookFriend and Del, this sends the full stored value, not one hundredth of it.
		int value = m_Domain.QueryInt(fieldindex,proindex);
		
		VarList var = new VarList();
		var.AddInt(type);//类型
		var.AddInt(value);//我得到的值
		var.AddInt(nowcount);
		m_Domain.CommandByPlayerName(name,52,var);
	}
	
	/**
	 * Subtracts msg 2 from the chosen total and msg 3 from its count, using the same type mapping
	 * as GetFriend. Example: type 0 with a stored capital of 1000 and a value of 300 leaves 700
	 * and replies 7 through custom 51. For types 1 to 6 the reply is the new count.
	 */
	void Del(VarList msg)//扣除某类汇总值
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1) return;
		
		int type = msg.IntValue(1);
		
		int value = msg.IntValue(2);
		
		int deccount = msg.IntValue(3);
		
		int proindex = -1;
		int nowcountindex = -1;
		switch(type)
		{
			case 0:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"CapitalType3");
				break;
			case 1:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp1");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp1Count");
				break;
			case 2:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp2");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp2Count");
				break;
			case 3:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp3");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp3Count");
				break;
			case 4:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp4");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp4Count");
				break;
			case 5:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp5");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp5Count");
				break;
			case 6:
				proindex = m_Domain.FindPropertyIndex(fieldindex,name+"Exp6");
				nowcountindex = m_Domain.FindPropertyIndex(fieldindex, name+"NowExp6Count");
				break;
			default:
				return;
		}
		
		// A missing total stops the call before any count is changed.
		if(proindex==-1) return;
		
		if(nowcountindex!=-1)
		{
			int nowcount = m_Domain.QueryInt(fieldindex, nowcountindex);
			m_Domain.SetInt(fieldindex, nowcountindex, nowcount - deccount);
		}
		
		int nowvalue = m_Domain.QueryInt(fieldindex,proindex);
		m_Domain.SetInt(fieldindex,proindex,nowvalue - value);
		
		VarList var = new VarList();
		
		var.AddInt(type);
		if(type == 0)
			var.AddInt((int)((nowvalue - value) * 0.01f));
		else
			var.AddInt(m_Domain.QueryInt(fieldindex, nowcountindex));
		if (m_IsAccount==0)
			m_Domain.CustomByPlayerName(name, 51, var);
		else
			m_Domain.CustomByPlayerAccount(name, 51, var);
	}
	
	/**
	 * Tells myname (msg 2) whether role name (msg 0) has reached the level threshold for gift
	 * index msg 1, via command 54 with the index and flag 1 or 0. The level compared is the one
	 * last stored by UpData or LookFriend. A missing Level property sends flag 0, while an index
	 * outside 1 to 6 sends nothing.
	 */
	void CanGetMyGift(VarList msg)
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1) return;
		
		int index = msg.IntValue(1);
		
		String myname = msg.StringValue(2);
		
		int levelindex = m_Domain.FindPropertyIndex(fieldindex,name+"Level");
		if(levelindex==-1)
		{
			VarList var = new VarList();
			var.AddInt(index);
			var.AddInt(0);
			
			m_Domain.CommandByPlayerName(myname,54,var);
			return;
		}
		
		int level = m_Domain.QueryInt(fieldindex,levelindex);
		
		int flag = 0;
		
		switch(index)
		{
			case 1:
				// With the default threshold of 0, any stored level of 0 or more passes.
				if(level >= m_ExpLevel1)
					flag = 1;
				break;
				
			case 2:
				if(level >= m_ExpLevel2) flag = 1;
				break;
				
			case 3:
				if(level >= m_ExpLevel3) flag = 1;
				break;
			
			case 4:
				if(level >= m_ExpLevel4) flag = 1;
				break;
				
			case 5:
				if(level >= m_ExpLevel5) flag = 1;
				break;
				
			case 6:
				if(level >= m_ExpLevel6) flag = 1;
				break;
				
			default:
				return;
		}
		
		VarList var = new VarList();
		var.AddInt(index);
		var.AddInt(flag);
		
		m_Domain.CommandByPlayerName(myname,54,var);
	}
	
	/**
	 * Sends role name's stored Level to myname (msg 1) through custom 54; nothing is sent when the
	 * role or its Level property is missing.
	 */
	void GetFindFriendLevel(VarList msg)
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1) return;

		int levelindex = m_Domain.FindPropertyIndex(fieldindex,name+"Level");
		if(levelindex==-1) return;
		String myname = msg.StringValue(1);

		int level = m_Domain.QueryInt(fieldindex,levelindex);
		
		VarList send = new VarList();
		send.AddInt(level);
		if (m_IsAccount==0)
			m_Domain.CustomByPlayerName(myname, 54, send);
		else
			m_Domain.CustomByPlayerAccount(myname, 54, send);
	}
	/**
	 * Removes the role's record and the sixteen properties CreateFriend makes, each only if found,
	 * from the one field GetNameField returns. Rows naming this role in other roles' lists stay in
	 * place and are left to ClearFriend's aging.
	 */
	void RoleBeDel(VarList msg)//role删除角色时调用,删除全部记录
	{
		String name = msg.StringValue(0);
		int fieldindex = GetNameField(name);
		if(fieldindex==-1)	return;
		
		String recname = name+"FindFriendRec";
		int recindex = m_Domain.FindRecIndex(fieldindex,recname);
		// Once RemoveRecord runs, GetNameField no longer finds this role, so the removals below
		// must use the fieldindex already held.
		if(recindex!=-1)
		{
			//删除记录
			m_Domain.RemoveRecord(fieldindex,recindex);
		}
		
		String proname = name+"Level";
		int proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"Moon";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		
		proname = name+"MoonFriendCount";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp1Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp2Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp3Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp4Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp5Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"NowExp6Count";
		proindex = m_Domain.FindPropertyIndex(fieldindex,proname);
		if(proindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,proindex);
		}
		
		proname = name+"CapitalType3";
		int ctpronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(ctpronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,ctpronameindex);
		}
	
		proname = name+"Exp1";
		int exp1pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp1pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp1pronameindex);
		}
	
		proname = name+"Exp2";
		int exp2pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp2pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp2pronameindex);
		}
	
		proname = name+"Exp3";
		int exp3pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp3pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp3pronameindex);
		}
	
		proname = name+"Exp4";
		int exp4pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp4pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp4pronameindex);
		}
	
		proname = name+"Exp5";
		int exp5pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp5pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp5pronameindex);
		}
	
		proname = name+"Exp6";
		int exp6pronameindex = m_Domain.FindPropertyIndex(fieldindex, proname);
		if(exp6pronameindex!=-1)
		{
			//删除属性
			m_Domain.RemoveProperty(fieldindex,exp6pronameindex);
		}
	}

	/**
	 * Reads findfriendaccount from the system section of System.ini, then the findfriend section
	 * of findfriend.ini. Each failure is traced and returns at once. A failure in System.ini
	 * leaves every setting at its initial value, and one in findfriend.ini leaves all but
	 * m_IsAccount; m_MoonMaxFriend then stays 0 and BeFriend rejects every request.
	 */
	void LoadResource()
	{
		String workpath = m_Domain.GetWorkPath();
		String syteminipath = workpath + "/Resource/System.ini";
		Ini systemIni = new Ini(syteminipath);
		
		if(!systemIni.LoadIniFile())
		{
			m_Domain.Trace("System.ini load err!");
			return;
		}
		
		int sectionindex = systemIni.FindSection("system");
		if(sectionindex==-1)
		{
			m_Domain.Trace("System.ini not find section:system!");
			return;
		}
		
		// Integer.valueOf throws NumberFormatException on a value that is not a decimal integer,
		// and the exception propagates out of InitServer.
		m_IsAccount = Integer.valueOf(systemIni.GetKeyValue(sectionindex, "findfriendaccount", "0"));
		
		
		
		String inipath = workpath + "/Resource/interaction/findfriend.ini";
		Ini interactionIni = new Ini(inipath);
		
		if(!interactionIni.LoadIniFile())
		{
			m_Domain.Trace("findfriend.ini load err!");
			return;
		}
		
		sectionindex = interactionIni.FindSection("findfriend");
		if( sectionindex == -1 )
		{
			m_Domain.Trace("findfriend.ini not find section:findfriend!");
			return;
		}
		
		// Defaults apply when a key is absent: 10 adds a month, a multiplier of 0, 15 days to
		// remove a row and 10 days to send a reminder.
		m_MoonMaxFriend = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "moonmaxfriend", "10"));
		m_MoneyMul = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "moneymul", "0"));
		
		m_ClearTime = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "cleartime", "15"));
		m_MailTime = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "clearmailtime", "10"));
		
		// A default of 0 lets every non-negative level pass the matching CanGetMyGift check.
		m_ExpLevel1 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel1", "0"));
		m_ExpLevel2 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel2", "0"));
		m_ExpLevel3 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel3", "0"));
		m_ExpLevel4 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel4", "0"));
		m_ExpLevel5 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel5", "0"));
		m_ExpLevel6 = Integer.valueOf(interactionIni.GetKeyValue(sectionindex, "explevel6", "0"));
		
		
	}
	
}
