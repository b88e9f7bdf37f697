package com.d2.serv.pubdata.Home;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.BuildingBlock;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;
import java.util.HashMap;
import java.util.Map;

/**
 * Server-side handler set for the home/slave system; every per-player record is addressed through
 * the row index kept in m_HomeRoleData, so handlers return quietly when a name has no entry.
 */
public class HomeServer extends BlockBase
{
	//出工记录所在的域索引
	static int					m_FSlaveTimeIndex	=	-1;

	//住户数据名单
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4096);

	static SlaveConfigData		m_SlaveCfg	=	new SlaveConfigData();
	static String				m_SlaveFrom;

	private static BuildingBlock	m_BuildingBlock		= null;
	private static IncubateBlock	m_IncubateBlock		= null;
	
	//暴雨的坐标
	static int					m_WeatherX	=	0;
	static int					m_WeatherY	=	0;

	void OnAddRansomBonus(VarList msg)
    {
		String sHost	= msg.StringValue(0);
		String sSlave	= msg.StringValue(1);
		int nRansom		= msg.IntValue(2);
		
		//向 sHost 奖励一份 nRansom 赎金
        String sHostRansomRec	= sHost + "RansomRec";
        int hostRansomIndex		= m_Domain.FindRecIndex( m_FieldIndex, sHostRansomRec );
		if( hostRansomIndex == -1 )
		{
            int[] iRecData = {1, 1, 3};
			// The table is created on first use and then looked up again, because only the lookup
			// returns the index needed below.
			m_Domain.CreateRecord(m_FieldIndex, sHostRansomRec, 30, true, false, iRecData);
			hostRansomIndex	= m_Domain.FindRecIndex( m_FieldIndex, sHostRansomRec );
		}

		int nTaday = m_Domain.GetGameWorldNow();
		VarList vars	= new VarList();
		vars.AddInt(nTaday);
		vars.AddInt(nRansom);
		vars.AddString(sSlave);
		// Row index -1 appends; each ransom row is (time, amount, slave name), the layout
		// GetRansom reads back by columns 0, 1 and 2.
		m_Domain.AddRecordRows( m_FieldIndex, hostRansomIndex, -1, vars );

		//删除奴隶
		int hostHaveRecIndex = GetTableIndex(sHost);
        if (hostHaveRecIndex == -1)
          return;
        int selfRow = m_Domain.FindRecordString(m_FieldIndex, hostHaveRecIndex, 0, sSlave);
        if (selfRow == -1)
          return;
		
        Integer hostRoleIndex = m_HomeRoleData.get(sHost);
        if (null == hostRoleIndex)
          return;
		
		Integer selfRoleIndex = m_HomeRoleData.get(sSlave);
		if (null == selfRoleIndex)
          return;
		
		//被捕CD时间
		m_Domain.SetRecordInt(m_FieldIndex,m_TableIndex, selfRoleIndex, 8, nTaday + m_SlaveCfg.BeArrestCD * 60);
		
        // SlaveAway runs while the slave's row still exists in the host's table; the row is
        // removed only afterwards.
        SlaveAway(sHost, hostHaveRecIndex, sSlave, 0);
		m_Domain.RemoveRecordRows(m_FieldIndex, hostHaveRecIndex, selfRow);
        m_Domain.CommandByPlayerName(sHost, 302, null);
		//寄出系统消息
		VarList hostVars	= new VarList();
		hostVars.AddString(sSlave);
		hostVars.AddInt(nRansom);
		m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_36", hostVars );

		//---------- 让主人变成自由人 开始 ----------
        int rows = m_Domain.GetRecordRows(m_FieldIndex, hostHaveRecIndex);
        if (rows == 0)
        {
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0 );
          ChangePlayerType(sHost, 0);
          m_Domain.SysInfoByPlayerName(sHost, 1, "SLAVE_SYSINFO_24", null);
        }
		//---------- 让主人变成自由人 结束 ----------

		//---------- 让奴隶变成自由人 开始 ----------
		m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0 );
	  ChangePlayerType(sSlave, 0);
		
      AddToSlavePrepRec(sSlave, sHost, 2);

      //寄出系统消息
		VarList slaveVars = new VarList();
		slaveVars.AddInt( m_SlaveCfg.RansomCapital );
      m_Domain.SysInfoByPlayerName(sSlave, 1, "SLAVE_SYSINFO_35", slaveVars);
		//---------- 让奴隶变成自由人 结束 ----------

        RefreshHaveSlaveRec(sHost);

        m_Domain.CommandByPlayerName(sHost, 87, null);

		//写日志
		m_Domain.SavePlayerLog( sSlave, 700, "Ransom", sHost, "", "", "", "" );
		
		//同步数据
		VarList mVar = new VarList();
		mVar.AddString( sHost );
		mVar.AddString( "SLAVE_SYSINFO_52" );
		mVar.AddString( "SLAVE_SYSINFO_36" );
		mVar.AddInt( 1 );
		mVar.AddString( sSlave );
		mVar.AddInt( 10 );
		mVar.AddInt( nRansom );
		m_Domain.SendMsgToGameServer( m_SlaveFrom, 10, mVar );
    }
	
	void OnAddInterExp(VarList msg)
    {
		String sName	= msg.StringValue(0);
		int nAddCap		= msg.IntValue(1);
		
        Integer selfRoleIndex = m_HomeRoleData.get(sName);
        if (null == selfRoleIndex)
          return;
        int nCap = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 29 );
        m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 29, nCap + nAddCap );
        m_Domain.CommandByPlayerName( sName, 97, null );
    }
	
	void OnGetInterExp(VarList msg)
    {
		String sName	= msg.StringValue(0);
		GetInterExp( sName );
    }
	
	void OnSlaveRefreshMaxPos(VarList msg)
    {
		String sName	= msg.StringValue(0);
		int nMaxPos		= msg.IntValue(1);
		// Empty names and negative limits are ignored; zero is accepted.
		if( sName.length() <= 0 || nMaxPos < 0 )
			return;

        Integer iRole = m_HomeRoleData.get(sName);
        if( null == iRole )
        {
            //找不到住户资料:
            if( CreateHomeData( sName ) == true )
                iRole = m_HomeRoleData.get(sName);
        }

		if(iRole  != null)
		{
			m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, iRole, 30, nMaxPos);
		}
    }
	
	void OnSlaveUpdataInyer(VarList msg)
    {
		String sName	= msg.StringValue(0);
		String sSlave	= msg.StringValue(1);
		int iType		= msg.IntValue(2);
		int count		= msg.IntValue(3);
		int tension		= msg.IntValue(4);
		
		int hostRecIndex = GetTableIndex(sName);
        if (hostRecIndex == -1)
          return;
        int row = m_Domain.FindRecordString(m_FieldIndex, hostRecIndex, 0, sSlave);
        if (row == -1)
          return;
		
		// Each activity type owns a pair of columns starting at 3: type 0 writes columns 3 and 4,
		// type 1 writes 5 and 6, type 2 writes 7 and 8. The type is not range-checked here, so a
		// negative or large type lands on other columns.
		m_Domain.SetRecordInt( m_FieldIndex, hostRecIndex, row, iType * 2 + 3, count );
		m_Domain.SetRecordInt( m_FieldIndex, hostRecIndex, row, iType * 2 + 4, tension );
    }
	
	void OnSlaveStopWork(VarList msg)
    {
		String sSlave	= msg.StringValue(0);
		String sWithWho	= msg.StringValue(1);
		String sName	= msg.StringValue(2);
		
        Integer slaveIndex = m_HomeRoleData.get(sSlave);
        if (slaveIndex == null )
          return;
		
		//记住出工去向:
        m_Domain.SetRecordString( m_FieldIndex,m_TableIndex, slaveIndex, 35, sWithWho );
        String sHost = m_Domain.QueryRecordString(m_FieldIndex,m_TableIndex, slaveIndex, 28 );

		//检测奴隶是否在保护蛋，如果是取消保护
		int nRoomId = -1;
    	// If a slave guards an egg room of the host, that protection is lifted before the slave
    	// leaves. Only the first matching room is handled.
    	int nIncubateTable = m_IncubateBlock.GetTableIndex(sHost);
    	if(-1 != nIncubateTable)
    	{
	    	int nRoomnumber = m_IncubateBlock.GetSelfRecordRows(nIncubateTable);
	    	String sProtect = null;
	    	for(int i = 0; i < nRoomnumber; ++ i)
	    	{
	    		sProtect = m_IncubateBlock.QuerySelfRecordStrByRow(nIncubateTable, i, 4);
	    		if(sSlave.equals(sProtect))
	    		{
	    			nRoomId = m_IncubateBlock.QuerySelfRecordIntByRow(nIncubateTable, i, 0);
	    			break;
	    		}
	    	}
    	}

    	//调用孵蛋取消保护
    	VarList var = new VarList();
    	if(-1 != nRoomId)
    	{
    		var.AddString(sHost);
        	var.AddInt(nRoomId);
        	m_IncubateBlock.OnEggRetireProtect(var);
    	}

		//判断是否建造
        int nRoom = m_BuildingBlock.StopSpeedBuild( sSlave, sHost, sName, true );
        // The work site in column 28 is cleared only if the slave was building or guarding an egg.
        if( -1 != nRoom || -1 != nRoomId)
          m_Domain.SetRecordString(m_FieldIndex,m_TableIndex, slaveIndex, 28, "");

		var = new VarList();
		var.AddString( sSlave );
		m_Domain.CustomByPlayerName( sName, 286, var );
    }

	/**
     * 改变奴隶、状态或资源 GM命令
     *@param	msg.StringValue(0): 角色名
     *		    msg.StringValue(1): 资源类型
     *	      msg.StringValue(2): 资源值 之类的String型
     */
	void OnGMSetProp(VarList msg)
	{
		String role = msg.StringValue(0);
		String prop = msg.StringValue(1);
		String value = msg.StringValue(2);
		
		if( prop.equals("grain") )
		{
			IncHomeProperty( role, 12, Integer.valueOf( value ) );
		}
		else if( prop.equals("boom") )
		{
			IncHomeProperty( role, 10, Integer.valueOf( value ) );
		}
		else if( prop.equals("weather") )
		{
			int i_WeatherType = Integer.valueOf( value );
			// Only weather types 0 to 2 are accepted. A value that is not a number throws from
			// Integer.valueOf, as it does for every branch here.
			if( i_WeatherType < 0 || i_WeatherType > 2 )
				return;
			
			VarList c_Weather = new VarList();
			Integer iRole = m_HomeRoleData.get(role);
			if( null == iRole )
			{
				return;
			}
			//设置刷新时间:
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 16, 
					m_Domain.GetGameWorldNow() + 3600 );
			//设置类型、x. y. 坐标
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 13, i_WeatherType );
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 14, m_WeatherX );
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 15, m_WeatherY );
			
			//获得写入状态:
			int i_WeatherX = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 14 );
			int i_WeatherY = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 15 );
			int i_Weather = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 16 );
			
			c_Weather.AddString( role );
			c_Weather.AddInt( i_WeatherType );
			c_Weather.AddInt( i_WeatherX );
			c_Weather.AddInt( i_WeatherY );
			c_Weather.AddInt( i_Weather );
			m_Domain.CustomByPlayerName( role, 273, c_Weather );
		}
		else if( prop.equals("bagegg") )
		{
			int i_EggRate = Integer.valueOf( value );
			m_IncubateBlock.SetBagEggRate( i_EggRate );
		}
	}

	void OnQuerySlaveState(VarList msg)
    {
		String sl_Name	= msg.StringValue( 0 );
        String sName	= msg.StringValue(1);
        
        msg.Clear();
        msg.AddString( sName );
        
        int i_Work = -1;
        // A reply of -1 means not your slave or no home data, 1 means out working, 0 means idle.
        if(  !IsSlave( sl_Name, sName )  )	//目标不是你的奴隶
		{
        	msg.AddInt( i_Work );
        	m_Domain.CustomByPlayerName( sl_Name, 293, msg );
			return;
		}

		Integer iRole = m_HomeRoleData.get( sName );
		if( null != iRole )
		{
			String s_WorkSite = QueryRecordStr( iRole, 28 );
			if( s_WorkSite.length() > 0 )
			{
				//说明正在出工中:
				i_Work = 1;
			}
			else
			{
				i_Work = 0;
			}
		}
		msg.AddInt( i_Work );
		m_Domain.CustomByPlayerName( sl_Name, 293, msg );
    }
	
	void OnClearLeaveInfo(VarList msg)
    {
		String sName = msg.StringValue( 0 );
		int nCount = msg.IntValue( 1 );
		if( sName.length() <= 0 || nCount <= 0 )
			return;

	    String sTableName = sName + "WorkRec";
	    int nTable = m_Domain.FindRecIndex( m_FSlaveTimeIndex, sTableName );
	    if( nTable == -1 )
	      return;

	    // The site ids follow the count at indexes 2 and up; ids that are not found are skipped.
	    for( int i = 0; i < nCount; ++i )
	    {
	    	int nSite = msg.IntValue( 2 + i );
	    	int nRow = m_Domain.FindRecordInt( m_FSlaveTimeIndex, nTable, 0, nSite );
	    	if( nRow != -1 )
	    		m_Domain.RemoveRecordRows( m_FSlaveTimeIndex, nTable, nRow );
	    }
	}
	
	void OnCheckBeFazeTimes(VarList msg)
    {
		String sName	= msg.StringValue( 0 );
		int nType		= msg.IntValue( 1 );
		String sSlave	= msg.StringValue( 3 );
        
        if( sName.length() <= 0 || sSlave.length() <= 0 )	return;

        int nTaday = LogicTool.GetTaday(m_Domain);
        int nCount = 0;
        
        // The do-while(false) only lets types 0 and 1 break out early; types 2 and 3 fall through
        // to the slave counter below. Any other type breaks with nCount still 0, so experience is
        // granted.
        do
        {
        	//类型 2 和 3 记在奴隶的计数上，其余按 0 和 1 分别处理
        	if(nType != 2 && nType != 3)
        	{
        		Integer iRole = null;
        		if( nType == 0 )
        		{
        			iRole = m_HomeRoleData.get(sSlave);
        			if( null == iRole )
        				return;
        			int nDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 25 );
        			
        			// The counter is reset lazily: it is cleared on the first check of a new day
        			// rather than by a timer, so a stale count from an earlier day never blocks
        			// experience.
        			if( nDate != nTaday )
        			{
        				//清空计数和时间
        				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 22, 0 );
            			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 25, nTaday );
        			}
        			
        			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 22 );
        		}
        		else if( nType == 1 )
        		{
        			iRole = m_HomeRoleData.get( sName );
        			if( null == iRole )
        				return;
        			
        			int nDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 20 );
        			if( nDate != nTaday )
        			{
        				//清空计数和时间
        				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 18, 0 );
            			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 20, nTaday );
        			}
        			
        			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 18 );
        		}
        			
                break;
        	}
        	
        	//奴隶的计数
        	Integer iSlave = m_HomeRoleData.get( sSlave );
			if( null == iSlave )
				return;

			int nSDate = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iSlave, 27 );
			if( nSDate != nTaday )
			{
				//清空计数和时间
				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iSlave, 26, 0 );
    			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iSlave, 27, nTaday );
			}
			
			nCount = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iSlave, 26 );
        }while(false);

        //当天次数达到 10 次则不再给经验
        int nNoExp = 0;
        // From the 10th time in a day, no more experience is given (flag 1).
        if( nCount >= 10 )
        	nNoExp = 1;
        msg.AddInt( nNoExp );
        // The verdict is appended first and the name is then dropped from the front, so the player
        // command receives the remaining request fields followed by the 0/1 flag.
        msg.PopFirst();
        m_Domain.CommandByPlayerName( sName, 76, msg );
    }
	
	void OnSetBeFazeTimes(VarList msg)
    {
		String sName	= msg.StringValue( 0 );
		String sSlave	= msg.StringValue( 1 );
		int nType		= msg.IntValue( 2 );
		
		if( sSlave.length() <= 0 )
			return;

		// Must mirror the type routing in OnCheckBeFazeTimes: type 0 counts on the slave's column
		// 22, type 1 on the host's column 18, types 2 and 3 on the slave's column 26. Other types
		// change nothing.
		if(nType != 2 && nType != 3)
		{
			Integer iRole = null;
			if( nType == 0 )
			{
				iRole = m_HomeRoleData.get( sSlave );
				if( null == iRole )
					return;
				// No date check here; the counter is assumed to have been reset by
				// OnCheckBeFazeTimes earlier the same day.
				int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 22 );
				nTime += 1;
				//修改数值
				m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 22, nTime );
			}
			else if( nType == 1 )
			{
				iRole = m_HomeRoleData.get( sName );
				if( null == iRole )
					return;
				int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 18 );
				nTime += 1;
				//修改数值
				m_Domain.SetRecordInt( m_FieldIndex,m_TableIndex, iRole, 18, nTime );
			}
			
			return;
		}
		
		//奴隶的计数
		Integer iRole = m_HomeRoleData.get( sSlave );
		if( null == iRole )
			return;
		int nTime = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 26 );
		nTime += 1;
		//修改数值
		m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 26, nTime );
    }

	void GetInterExp( String sName )
	{
        Integer iRole = m_HomeRoleData.get( sName );
        if( null == iRole )
          return;
        int nCap = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, iRole, 29 );
        // The stored amount is zeroed before it is handed out, so a repeated request cannot pay it
        // twice.
        if(nCap > 0)
        {
          m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, iRole, 29, 0 );
          VarList v = new VarList();
          v.AddInt( nCap );
          m_Domain.CommandByPlayerName( sName, 98, v );
        }
    }
	
	void OnGetRansom(VarList msg)
    {
		String sName = msg.StringValue( 0 );
		GetRansom(sName);
	}
	
	void GetRansom(String sName)
    {
		//先检查赎金记录
        String sHostRansomRec = sName + "RansomRec";
        int hostRansomIndex = m_Domain.FindRecIndex( m_FieldIndex,sHostRansomRec );
        if(hostRansomIndex == -1)
		{
			return;
		}
		int nRows = m_Domain.GetRecordRows( m_FieldIndex, hostRansomIndex );
		if( nRows <= 0 )
		{
			//尚无赎金记录
			return;
		}
		int nSum = 0;
		// Every row is announced, then the total is paid once and the table is cleared, so each
		// ransom is paid only once.
		for( int i = 0; i < nRows; i++ )
		{
			int nTime = m_Domain.QueryRecordInt( m_FieldIndex, hostRansomIndex, i, 0 );
			int nRansom = m_Domain.QueryRecordInt( m_FieldIndex, hostRansomIndex, i, 1 );
			String sSlave = m_Domain.QueryRecordString( m_FieldIndex, hostRansomIndex, i, 2 );
			nSum += nRansom;
			VarList vars	= new VarList();
			vars.AddString( LogicTool.TimeToString( nTime ) );
			vars.AddString( sSlave );
			vars.AddInt(nRansom);
			m_Domain.SysInfoByPlayerName( sName, 1, "SLAVE_SYSINFO_37", vars ); 
		}
		
		m_Domain.ClearRecord( m_FieldIndex, hostRansomIndex );
		
		VarList vars = new VarList();
		vars.AddInt(nSum);
		m_Domain.CommandByPlayerName( sName, 88, vars );
    }
	
	/**
	 * Index 0 is not read; the player to free is at index 1.
	 */
	void OnDelSlave(VarList msg)
    {
		String sDel		= msg.StringValue(1);
		EndSlave(sDel, 0);
    }

	void OnEndSlave(VarList msg)
    {
      String sName = msg.StringValue(0);
      EndSlave(sName, 0);
    }

	void EndSlave(String sName, int nCD)
    {

        //---------- 让奴隶变成自由人 开始 ----------
        Integer selfRoleIndex = m_HomeRoleData.get(sName);
        if (null == selfRoleIndex)
          return;
        int nType = m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6 );
        // Only players whose column 6 holds 1 are slaves here; anyone else is left unchanged.
        if (nType != 1)
          return;
        String sHost = m_Domain.QueryRecordString( m_FieldIndex, m_TableIndex, selfRoleIndex, 7 );
        m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, selfRoleIndex, 6, 0 );
        m_Domain.SetRecordString( m_FieldIndex, m_TableIndex, selfRoleIndex, 7, "" );
        ChangePlayerType(sName, 0);
        	//寄出系统消息
		VarList slaveVars = new VarList();
		slaveVars.AddString( sHost );
        m_Domain.SysInfoByPlayerName(sName, 1, "SLAVE_SYSINFO_38", slaveVars);
		// An empty host skips the prep record, and the host-side cleanup below then stops at the
		// missing map entry.
		if( sHost.length() > 0 )
		{
			AddToSlavePrepRec( sName, sHost, 2 );
		}
        
        //---------- 让奴隶变成自由人 结束 ----------

        //---------- 进入主人家园范围内删除该奴隶 开始 ----------

        Integer hostRoleIndex = m_HomeRoleData.get(sHost);
        if(null == hostRoleIndex)return;
        int hostHaveRecIndex = GetTableIndex( sHost );
        if (hostHaveRecIndex == -1)
          return;
        int selfRow = m_Domain.FindRecordString( m_FieldIndex, hostHaveRecIndex, 0, sName );
        if (selfRow == -1)
          return;
        SlaveAway(sHost, hostHaveRecIndex, sName, nCD);
        m_Domain.RemoveRecordRows( m_FieldIndex, hostHaveRecIndex, selfRow );
        m_Domain.CommandByPlayerName(sHost, 302, null);
		//寄出系统消息
		VarList hostVars = new VarList();
		hostVars.AddString(sName);
        m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_39", hostVars );

        //---------- 进入主人家园范围内删除该奴隶 结束 ----------

        //---------- 让主人变成自由人 开始 ----------
        int rows = m_Domain.GetRecordRows( m_FieldIndex, hostHaveRecIndex );
        if (rows == 0)
        {
			m_Domain.SetRecordInt( m_FieldIndex, m_TableIndex, hostRoleIndex, 6, 0 );
          ChangePlayerType(sHost, 0);

          	//寄出系统消息
          m_Domain.SysInfoByPlayerName( sHost, 1, "SLAVE_SYSINFO_24", null );
        }
        //广播消息
        VarList mVar = new VarList();
        mVar.AddString( sName );
        mVar.AddString("SLAVE_SYSINFO_52");
        mVar.AddString( "SLAVE_SYSINFO_38");
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, mVar);
        
        VarList nVar = new VarList();        
        nVar.AddString( sHost );
        nVar.AddString("SLAVE_SYSINFO_52");
        nVar.AddString( "SLAVE_SYSINFO_39");
        nVar.AddInt( 1 );
        nVar.AddString( sName );
        m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);
    }
}
