/*
 * Keeps 36 score leaderboards in the domain's "top" field and answers player and GM messages
 * against them. InitServer creates or finds the records, then AddTopRec rebuilds the in-memory
 * name-to-row map from the RoleInfo record. DomainMessage sends refreshes to RefreshPlayerInfo,
 * and from there to SortRec. SortRec keeps each board sorted by descending value and at most 100
 * rows long. It also copies the top 10 of boards 8 and 9 into the RichPlayerRec records. Queries
 * read the boards page by page and join each name to its RoleInfo row for level, nation, sex and
 * cloth.
 */
package com.d2.serv.pubdata.Top;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;
import com.d2.serv.pubdata.Domain.IDomainServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//////////////////////////////
//该类为排行榜类 实现了排行榜的主要功能
/////////////////////////////
public class TopServer implements IDomainServer
{
	   
	IDomain m_Domain;
	
	/**
	 * AddTopRec gives each list 36 entries, and position i in both belongs to board type i.
	 * SortRec, QueryTop, FindMe and DelPlayer all index the lists by the board type that arrives
	 * in a message.
	 */
	List<Integer> m_RecIndex = new ArrayList<Integer>();  // 各排行榜表（TopRoleRec 开头）的record ID
	List<Integer>m_PropIndex = new ArrayList<Integer>();  // 各排行榜最低值属性（MinValue 开头）的属性ID
	
	//每日目标类
	DayGoal m_DayGoal = new DayGoal();
	//翻牌游戏排行榜
	TurnCardGame m_TurnCardGame = new TurnCardGame();
	
	int m_FTopIndex;                   // 排行榜表所在的field ID
	int m_RoleInfoIndex;               // 排行榜玩家属性表(RoleInfo record 对应角色名称 等级 国籍 性别 衣服)
	//////
	Map<String,Integer>m_RoleInfo = new TreeMap<String,Integer >(); // 角色名对应在RoleInfo表中的Row
	int m_RichRec0 = -1;                // 存放8号排行榜前10名角色的表(RichPlayerRec0) 的record ID
	int m_RichRec2 = -1;                // 存放9号排行榜前10名角色的表 (RichPlayerRec2) 的record ID

	@Override
	public void InitServer(IDomain domain)
	{
		m_Domain = domain;
		
		// If the field cannot be created, InitServer returns here, so m_FTopIndex, the boards,
		// m_DayGoal and m_TurnCardGame are all left uninitialised.
		if(m_Domain.FindField("top") == -1)
		{
			if(!m_Domain.CreateField("top")){
				return;
			}
		}
		
		m_FTopIndex = m_Domain.FindField("top");
		
		AddTopRec();//把各排行榜表的record ID放 m_RecIndex 里面, 把 角色名对应行row放进 m_RoleInfo 里面。
		
		// The sub-servers start only after AddTopRec has set up this class's own records.
		m_DayGoal.InitServer(domain);
		m_TurnCardGame.InitServer(domain);
		
		
	}

	@Override
	public void DomainMessage(IDomain domain, int type, String from,VarList msg)
	{
		switch(type){
		case 0:
			//刷新玩家消息
			RefreshPlayerInfo(msg);
			break;
		case 1:
			//请求排行榜
			QueryTop(msg);
			break;
		case 2:
			//查找自己所在的排行
			FindMe(msg);
			break;
		case 3:
			//删除指定玩家所有排行
			DelPlayer(msg);
			break;
		default:
			// Type 9998 is inside this range but matches no case, so it is dropped. Every type
			// outside 0–3 and 9996–9999 is passed to m_DayGoal.
			if(type>=9996 && type<=9999)
			{
				//总管命令
				switch(type)
				{
				case 9999:
					//设置指定属性的值
					OnSetProp(msg);
					break;
				case 9997:
					//设置指定表的值
					OnSetRecValue(msg);
					break;
				case 9996:
					//清空指定的rec的值
					OnClearRecord(msg);
					break;
				}
				return;
			}
			m_DayGoal.DomainMessage(domain, type, from, msg);
			break;
		}
	}
	
	void OnSetProp(VarList msg)
	{
		String fild = msg.StringValue(0);
		String prop = msg.StringValue(1);
		String value = msg.StringValue(2);
		int filedIndex = m_Domain.FindField(fild);
		
		if(filedIndex == -1){
			return;
		}
		
		int propIndex = m_Domain.FindPropertyIndex(filedIndex, prop);
		
		if(propIndex == -1){
			return;
		}
		
		// The type codes match the record column codes used elsewhere: 3 is a string, 1 an int and
		// 2 a float. Any other type is ignored. Integer.valueOf and Float.valueOf throw
		// NumberFormatException when the text is not a number.
		int type = m_Domain.GetPropertyType(filedIndex, propIndex);
		
		if(type == 3){
			//value为字符串
			m_Domain.SetString(filedIndex, propIndex, value);
		}else if(type == 1){
			//value为整形
			m_Domain.SetInt(filedIndex, propIndex, Integer.valueOf(value));
		}else if(type == 2){
			//value为浮点型
			m_Domain.SetFloat(filedIndex, propIndex, Float.valueOf(value));
		}
	}
	
	//清空指定的表
	private void OnClearRecord(VarList msg) {
		// The message must hold exactly 3 entries: the GM name, the field name and the record
		// name. The GM gets a system message back whether the clear fails or succeeds.
		if(msg == null || msg.Size() != 3)
		{
			return;
		}
		String gmName = msg.StringValue(0);
		String fieldName = msg.StringValue(1);
		String recName = msg.StringValue(2);
		
		int fieldIndex = m_Domain.FindField(fieldName);
		if(fieldIndex == -1)
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: fieldIndex == -1", null);
			return;
		}
		
		int recIndex = m_Domain.FindRecIndex(fieldIndex, recName);
		if(recIndex == -1)
		{
			m_Domain.SysInfoByPlayerName(gmName, 10, "--!!!error: recIndex == -1", null);
			return;
		}
		
		m_Domain.ClearRecord(fieldIndex, recIndex);
		
		m_Domain.SysInfoByPlayerName(gmName, 10, "|topServer|"+fieldName+"|"+recName+"| clear success!!!", null);
	}


	//设置某个字段
	void OnSetRecValue(VarList msg)
	{
		String field = msg.StringValue(0);
		String rec = msg.StringValue(1);
		int row = msg.IntValue(2);
		int clo = msg.IntValue(3);
		String value = msg.StringValue(4);
		int fieldindex = m_Domain.FindField(field);
		if(fieldindex == -1){
			return;
		}
		int recindex = m_Domain.FindRecIndex(fieldindex,rec);
		if(recindex == -1){
			return;
		}
		// Row and column must both lie inside the record's current size. No rows are added here,
		// so the target cell must already exist.
		int rows = m_Domain.GetRecordRows(fieldindex, recindex);
		if(rows <= row){
			return;
		}
		int clos = m_Domain.GetRecordClos(fieldindex, recindex);
		if(clos<= clo){
			return;
		}
		int type = m_Domain.GetRecordCloType(fieldindex, recindex, clo);
		
		switch(type)
		{
		case 1:
			m_Domain.SetRecordInt(fieldindex, recindex, row, clo, Integer.valueOf(value));
			break;
		case 2:
			m_Domain.SetRecordFloat(fieldindex, recindex, row, clo, Float.valueOf(value));
			break;
		case 3:
			m_Domain.SetRecordString(fieldindex, recindex, row, clo, value);
			break;
		}
	}
	
	//在服务器的 RoleInfo 表里记住玩家的等级 国籍 性别 衣服 ， 在 m_RoleInfo map 里登记玩家所在RoleInfo表的行号
	void RefreshPlayerInfo(VarList msg) {

		String name = msg.StringValue(0);
		int reason = msg.IntValue(1);
		int cnt = msg.IntValue(2);
		// When cnt is 0 or less, only reasons 2 (level) and 3 (cloth) go on. Those two can still
		// update RoleInfo with no board entries.
		if(cnt <= 0 && reason != 2 && reason != 3){
			return;
		}
		
		// For reason 4, the profile comes before the pairs instead of after them. Removing the
		// three header entries lets RefAllTops index from 0.
		if(reason==4){
			msg.PopFirst();//name
			msg.PopFirst();//reason
			msg.PopFirst();//cnt
			
			RefAllTops(name,cnt,msg);
			return;
		}
		//首先判断是否已经有记录此人
		if(!m_RoleInfo.containsKey(name)){
			// The layout is [name, reason, cnt, (index, value) × cnt, level, nation, sex, cloth].
			// For example, cnt = 2 puts the pairs at 3–6 and level at 7, so 2*2+7 = 11 entries are
			// needed. Reply 211 with 0 tells the player the profile was incomplete.
			if(msg.Size() < 2 * cnt+5+2){
				//玩家消息不全
				VarList v = new VarList();
				v.AddInt(0);
				m_Domain.CommandByPlayerName(name, 211, v);
				return;
			}
			int level = msg.IntValue(2*cnt+3);
			int nation = msg.IntValue(2*cnt+4);
			int sex = msg.IntValue(2*cnt+5);
			int cloth = msg.IntValue(2*cnt+6);
			
			VarList v = new VarList();
			v.AddString(name);//名字
			v.AddInt(level);//等级
			v.AddInt(nation);//国籍
			v.AddInt(sex);//性别
			v.AddInt(cloth);//衣服
			
			if(!m_Domain.AddRecordRows(m_FTopIndex, m_RoleInfoIndex, -1, v)){
				return;
			}
			
			int rows =  m_Domain.GetRecordRows(m_FTopIndex, m_RoleInfoIndex);
			// RoleInfo rows are only ever appended here and in RefAllTops. That is why the last
			// row index, rows-1, belongs to the name just added.
			m_RoleInfo.put(name,rows-1);//新加的行在表尾
			
			
			//返回已经接受消息
			VarList var = new VarList();
			var.AddInt(1);
			m_Domain.CommandByPlayerName(name, 211, var);
			
		}else if(reason==2){//改变等级
			Integer row = m_RoleInfo.get(name);
			if(row != null && row>=0){
				int level = msg.IntValue(2*cnt+3);
				m_Domain.SetRecordInt(m_FTopIndex, m_RoleInfoIndex, row, 1, level);
			}
		}else if(reason==3){//改变衣服
			Integer row = m_RoleInfo.get(name);
			if(row != null && row>=0){
				int cloth = msg.IntValue(2*cnt+3);
				m_Domain.SetRecordInt(m_FTopIndex, m_RoleInfoIndex, row, 4, cloth);
			}
		}
		int topV = 0;
		VarList tVars = new VarList();
		tVars.AddInt(cnt);
		//先查看是否在某个榜上  排行榜上的Index跟传上来的index同一个含义
		for(int p=0; p < cnt;p++){
			int index = msg.IntValue(2*p+3);//得到上榜类型
			int value = msg.IntValue(2*p+4);//得到上榜数值
			//执行排行 返回0表示不在前100 返回1表示在前100
			int onTop = SortRec(name,index,value);
			tVars.AddInt(index);
			tVars.AddInt(onTop);
		}
		
		m_Domain.CommandByPlayerName(name, 210, tVars);//返回角色在各排行榜的上榜结果
	}
	
	
	//刷新所有的排行榜
	void RefAllTops(String name,int cnt,VarList msg)
	{
		//首先判断是否已经有记录此人
		if(!m_RoleInfo.containsKey(name)){
			// After the pops, the layout is [level, nation, sex, cloth, (index, value) × cnt].
			if(msg.Size() < 3){
				//玩家消息不全
				VarList v = new VarList();
				v.AddInt(0);
				m_Domain.CommandByPlayerName(name, 211, v);
				return;
			}
			int level = msg.IntValue(0);
			int nation = msg.IntValue(1);
			int sex = msg.IntValue(2);
			int cloth = msg.IntValue(3);
			
			VarList v = new VarList();
			v.AddString(name);//名字
			v.AddInt(level);//等级
			v.AddInt(nation);//国籍
			v.AddInt(sex);//性别
			v.AddInt(cloth);//衣服
			
			if(!m_Domain.AddRecordRows(m_FTopIndex, m_RoleInfoIndex, -1, v)){
				return;
			}
			
			int rows =  m_Domain.GetRecordRows(m_FTopIndex, m_RoleInfoIndex);
			m_RoleInfo.put(name,rows-1);
			//返回已经接受消息
			VarList var = new VarList();
			var.AddInt(1);
			m_Domain.CommandByPlayerName(name, 211, var);
		}
		
		VarList tVars = new VarList();
		tVars.AddInt(cnt);
		//先查看是否在某个榜上  排行榜上的Index跟传上来的index同一个含义
		for(int p=0; p < cnt;p++){
			// The pairs start after the four profile ints. For example, with cnt = 2 they are read
			// at 4,5 and 6,7.
			int index = msg.IntValue(2*p+4);//得到上榜类型
			int value = msg.IntValue(2*p+5);//得到上榜数值
			//执行排行 返回0表示不在前100 返回1表示在前100
			int onTop = SortRec(name,index,value);
			tVars.AddInt(index);
			tVars.AddInt(onTop);
		}
		//返回角色在各排行榜的上榜结果
		m_Domain.CommandByPlayerName(name, 210, tVars);
	}
	
	
	//执行排行  上榜返回1 否则返回0
	int SortRec(String name, int index, int value) {
		// Board types outside the 36 slots are not ranked and return 0. A record ID of 0 or less
		// is also rejected.
		if(index < 0 || index >= m_RecIndex.size() || index >= m_PropIndex.size()){
			return 0;
		}
		Integer recIndex = m_RecIndex.get(index);//得到该排行类型所在Rec的Index (对应TopRoleRec表)
		if(recIndex == null || recIndex <= 0){
			return 0;
		}
		
		boolean isNote = false;
		//查看是否存在，同时删除现有的记录
		int row = m_Domain.FindRecordString(m_FTopIndex, recIndex, 0, name);
		if(row != -1){
			m_Domain.RemoveRecordRows(m_FTopIndex, recIndex, row);
		}
		if(row < 10){
			isNote = true;
		}
		int onTop = 0;
		boolean needRefresh = true;
		
		//查看是否100条记录
		int rows = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
		// The board keeps at most 100 rows. A value has to beat row 99 strictly to push it out.
		// Otherwise nothing is inserted and onTop stays 0.
		if(rows >= 100){
			//比较最后一条与现在的值
			if(m_Domain.QueryRecordInt(m_FTopIndex, recIndex, 99, 1) < value){
				m_Domain.RemoveRecordRows(m_FTopIndex, recIndex, 99);
			}else{
				needRefresh = false;
			}
		}
		if(needRefresh){
			rows = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
			if(rows == 0){
				VarList v = new VarList();
				v.AddString(name);
				v.AddInt(value);
				m_Domain.AddRecordRows(m_FTopIndex, recIndex, -1, v);
				
				onTop = 1;
				isNote = true;
			}else{
				// The scan goes up from the bottom to the first row whose value is greater than or
				// equal to the new one, and inserts just below it. Ties therefore rank after older
				// entries. For example, with values [50, 30, 30] a new 30 goes in at row 3.
				for(int p = rows-1; p >= 0; p--){
					if(m_Domain.QueryRecordInt(m_FTopIndex, recIndex, p, 1) >= value){
						VarList v = new VarList();
						v.AddString(name);
						v.AddInt(value);
						m_Domain.AddRecordRows(m_FTopIndex, recIndex, p+1, v);
						
						onTop = 1;
						
						if(p+1 < 10){
							isNote = true;
						}
						break;
					}
					// If row 0 is also smaller, the new value becomes the top entry.
					if(p == 0){
						VarList v = new VarList();
						v.AddString(name);
						v.AddInt(value);
						m_Domain.AddRecordRows(m_FTopIndex, recIndex, p, v);
						
						isNote = true;
						onTop = 1;
						break;
					}
				}
			}
		}
		
		// The RichPlayerRec copies only change when the top 10 may have changed, which is an entry
		// or removal within rows 0–9.
		if(isNote){
			FilterTopRec(index);
		}
		//更新最低值得数据
		if(m_Domain.GetRecordRows(m_FTopIndex, recIndex) >= 100){
			int min = m_Domain.QueryRecordInt(m_FTopIndex, recIndex, 99, 1);
			m_Domain.SetInt(m_FTopIndex,m_PropIndex.get(index),min);
		}
		return onTop;
	}

	//8号排行榜的前10名放入rec0，9号排行榜的前10名放入rec2
	void FilterTopRec(int index)
	{
		// Only boards 8 and 9 are mirrored. Each mirror is cleared and refilled with up to the
		// first 10 names in board order.
		if(index==8 || index==9)
		{
			Integer recIndex = m_RecIndex.get(index);
			if(recIndex == null || recIndex < 0)
			{
				return;
			}
			
			// 查询结果未被使用
			String role = m_Domain.QueryRecordString(m_FTopIndex, recIndex, 0, 0);
			
			int roleCnt = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
			
			if(roleCnt > 0)
			{
				if(roleCnt > 10){
					roleCnt = 10;
				}
				if (index==8)
				{m_Domain.ClearRecord(m_FTopIndex, m_RichRec0);}//清掉 RichRec0 里所有
				else
				{m_Domain.ClearRecord(m_FTopIndex, m_RichRec2);}//清掉 RichRec2 里所有
				//把前十名角色放入对应的表，只放角色名
				for(int p=0;p<roleCnt;p++)
				{
					role = m_Domain.QueryRecordString(m_FTopIndex, recIndex, p, 0);
					VarList v = new VarList();
					v.AddString(role);
					if (index==8)
					{m_Domain.AddRecordRows(m_FTopIndex, m_RichRec0, -1, v);}
						else
					{m_Domain.AddRecordRows(m_FTopIndex, m_RichRec2, -1, v);}				
				}
			}
		}
	}
	
	//查询排行榜
	void QueryTop(VarList msg)
	{
		//获取请求方的名字
		String name = msg.StringValue(0);
		//获取保存的索引值
		int rec = msg.IntValue(1);
		//获取页数
		int page = msg.IntValue(2);
		
		// An unknown board type or a negative page gives no reply at all.
		if(rec < 0 || rec >= m_RecIndex.size() || page < 0){
			return;
		}
		// index <-- rec 取到对应 record ID
		Integer recIndex = m_RecIndex.get(rec);//得到该排行类型所在Rec的Index
		if(recIndex == null || recIndex < 0){
			return;
		}
		//获取当前榜上数量
		int rows = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
		
		//获取本页返回的记录数
		int cnt = rows - page*10;
		cnt = cnt>10?10:cnt;
		
		VarList vars = new VarList();
		vars.AddInt((rows-1)/10 + 1);//返回总页数
		vars.AddInt(rec);//返回类型
		
		if(cnt <= 0){
			vars.AddInt(0);//记录总数
			m_Domain.CustomByPlayerName(name, 135, vars);
			return;
		}
		vars.AddInt(cnt);//返回记录总数
		
		// Each row is sent as value, name, cloth, level, sex, nation. A name with no RoleInfo row
		// is sent with the defaults cloth 0, level 1, sex 0 and nation 0.
		if(rec >= 0 && rec <= 35){
			for(int p=0;p<cnt;p++){
				String tname = m_Domain.QueryRecordString(m_FTopIndex, recIndex, page*10+p, 0);
				int value = m_Domain.QueryRecordInt(m_FTopIndex, recIndex, page*10+p, 1);
				int cloth = 0;
				int level = 1;
				int sex = 0;
				int nation = 0;
				
				Integer roleIndex = m_RoleInfo.get(tname);
				if(roleIndex != null){
					cloth = m_Domain.QueryRecordInt(m_FTopIndex, m_RoleInfoIndex, roleIndex, 4);
					level = m_Domain.QueryRecordInt(m_FTopIndex, m_RoleInfoIndex, roleIndex, 1);
					sex = m_Domain.QueryRecordInt(m_FTopIndex, m_RoleInfoIndex, roleIndex, 3);
					nation = m_Domain.QueryRecordInt(m_FTopIndex, m_RoleInfoIndex, roleIndex, 2);
				}
				
				vars.AddInt(value);//排行数值
				vars.AddString(tname);//名字
				vars.AddInt(cloth);//衣服
				vars.AddInt(level);//等级
				vars.AddInt(sex);//性别
				vars.AddInt(nation);//国家
			}
		}
		m_Domain.CustomByPlayerName(name, 135, vars);
	}
	
	//找自己的排行
	void FindMe(VarList msg)
	{
		String name = msg.StringValue(0);//得到名字
		// Players with no RoleInfo row get no reply.
		if(!m_RoleInfo.containsKey(name)){
			return;
		}
		int reason = msg.IntValue(1);//得到排行类型
		if(reason < 0 || reason >= m_RecIndex.size()){
			return;
		}
		// Reply 136 carries the board type and the player's zero-based row on it. The other
		// lookups in this class treat -1 from FindRecordString as "not on the board".
		int r = m_RecIndex.get(reason);
		//根据榜的类型查找玩家的排行
		int index = m_Domain.FindRecordString(m_FTopIndex, r, 0, name);
		VarList var = new VarList();
		var.AddInt(reason);
		var.AddInt(index);
		
		m_Domain.CustomByPlayerName(name, 136, var);
	}
	//删除角色
	void DelPlayer(VarList msg)
	{
		String name = msg.StringValue(0);
		int row;
		if(name.length() <= 0){
			return;
		}
		int trec;
		Integer recIndex;
		// The name is removed from all 36 boards. Its RoleInfo row and its m_RoleInfo entry are
		// left in place.
		for(trec = 0;trec<36;trec++){
			recIndex = m_RecIndex.get(trec);
			if(recIndex == null || recIndex < 0){
				continue;
			}
			row = m_Domain.FindRecordString(m_FTopIndex, recIndex, 0, name);
			if(row != -1){
				m_Domain.RemoveRecordRows(m_FTopIndex, recIndex, row);
			}
		}
	}
	//添加TopRec初始排行榜
	void AddTopRec()
	{
		// RoleInfo has one string column (name) and four int columns. QueryTop reads the ints as 1
		// level, 2 nation, 3 sex and 4 cloth.
		m_RoleInfoIndex = m_Domain.FindRecIndex(m_FTopIndex, "RoleInfo");
		if(m_RoleInfoIndex == -1){
			int[] recclos = new int[5];
			recclos[0] = 3;
			recclos[1] = 1;
			recclos[2] = 1;
			recclos[3] = 1;
			recclos[4] = 1;
			
			m_Domain.CreateRecord(m_FTopIndex, "RoleInfo", 999999, true, false, recclos);
			m_RoleInfoIndex = m_Domain.FindRecIndex(m_FTopIndex, "RoleInfo");
		}else{
			m_Domain.SetRecordMaxRows(m_FTopIndex, m_RoleInfoIndex, 999999);
		}
		
		int rows =  m_Domain.GetRecordRows(m_FTopIndex, m_RoleInfoIndex);
		// Rebuilds the name-to-row map from the stored RoleInfo rows. If a name appears twice, the
		// later row wins.
		for(int p=0;p<rows;p++){
			String name = m_Domain.QueryRecordString(m_FTopIndex, m_RoleInfoIndex, p, 0);
			m_RoleInfo.put(name, p);
		}
		
		
		// m_RecIndex is filled with -1 first so the next loop can set each position. Each board
		// also gets an int property MinValue<p>, which holds its 100th score.
		for(int p = 0; p< 36; p++){
			m_RecIndex.add(-1);
			String prop = "MinValue" + p;
			int propIndex = m_Domain.FindPropertyIndex(m_FTopIndex, prop);
			if(propIndex == -1){
				m_Domain.CreateProperty(m_FTopIndex, prop, 1, true, true);
				propIndex = m_Domain.FindPropertyIndex(m_FTopIndex, prop);
			}
			m_PropIndex.add(propIndex);
		}
		
		
		
		
		// Each board TopRoleRec<p> has two columns, name (string) and value (int).
		for(int p=0;p<=35;p++){
			String recName = "TopRoleRec"+p;
			int index = m_Domain.FindRecIndex(m_FTopIndex, recName);
			if(index == -1){
				int[] recclos = new int[2];
				recclos[0] = 3;
				recclos[1] = 1;
				
				m_Domain.CreateRecord(m_FTopIndex, recName, 500, true, false, recclos);
				index = m_Domain.FindRecIndex(m_FTopIndex, recName);
			}
			
			m_RecIndex.set(p, index);
		}
		
		
		// The two mirror records hold only a name column.
		m_RichRec0 = m_Domain.FindRecIndex(m_FTopIndex, "RichPlayerRec0");
		if(m_RichRec0 == -1){
			int[] recclos = new int[1];
			recclos[0] = 3;
			
			m_Domain.CreateRecord(m_FTopIndex, "RichPlayerRec0", 50, false, true, recclos);
			m_RichRec0 = m_Domain.FindRecIndex(m_FTopIndex, "RichPlayerRec0");
		}
		m_RichRec2 = m_Domain.FindRecIndex(m_FTopIndex, "RichPlayerRec2");
		if(m_RichRec2 == -1){
			int[] recclos = new int[1];
			recclos[0] = 3;
			
			m_Domain.CreateRecord(m_FTopIndex, "RichPlayerRec2", 50, false, true, recclos);
			m_RichRec2 = m_Domain.FindRecIndex(m_FTopIndex, "RichPlayerRec2");
		}
		
		
		
		
		// Seeds the mirrors from the stored boards at startup, the same way FilterTopRec does
		// later.
		int recIndex=m_RecIndex.get(8); // 8号排行榜对应的record ID
		int roleCnt = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
		if(roleCnt >0){
			if(roleCnt > 10){
				roleCnt = 10;
			}
			m_Domain.ClearRecord(m_FTopIndex, m_RichRec0);//清掉 RichRec0 里所有
			//把前十名角色放 rec0里面 
			for(int p=0;p<roleCnt;p++){
				String roleName = m_Domain.QueryRecordString(m_FTopIndex, recIndex, p,0);
				VarList v  = new VarList();
				v.AddString(roleName);
				
				m_Domain.AddRecordRows(m_FTopIndex, m_RichRec0, -1, v);
			}
		}
		recIndex = m_RecIndex.get(9); // 9号排行榜对应的record ID
		roleCnt = m_Domain.GetRecordRows(m_FTopIndex, recIndex);
		if(roleCnt >0){
			if(roleCnt > 10){
				roleCnt = 10;
			}
			m_Domain.ClearRecord(m_FTopIndex, m_RichRec2);//清掉 RichRec2 里所有
			//把前十名角色放 rec2里面 
			for(int p=0;p<roleCnt;p++){
				String roleName = m_Domain.QueryRecordString(m_FTopIndex, recIndex,p,0);
				VarList v  = new VarList();
				v.AddString(roleName);
				m_Domain.AddRecordRows(m_FTopIndex, m_RichRec2, -1, v);
			}
		}
	}
}
