package com.d2.serv.pubdata.Home;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.SlaveConfigData;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.BuildingBlock;
import com.d2.serv.pubdata.Home.SubBlock.IncubateBlock;
import com.d2.serv.pubdata.Home.SubBlock.PetBlock;
import java.util.HashMap;
import java.util.Map;

public class HomeServer extends BlockBase {

    static int m_FSlaveTimeIndex = -1;//奴隶时间fids 放置记录

    public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4 * 1024);

    static SlaveConfigData m_SlaveCfg = new SlaveConfigData();//这个为单实例，获取配置数据

    static HashMap<Integer, Integer> m_ExpLevelMul = new HashMap<Integer, Integer>();

    static String  m_SlaveFrom;

    static int m_FWeedIndex = -1;

    private static BuildingBlock m_BuildingBlock = null;
    private static IncubateBlock m_IncubateBlock = null;
    private static PetBlock m_PetBlock = null;

    static int m_WeatherX = 0;
    static int m_WeatherY = 0;

    void LoadSlaveResource() {
        String workPath = m_Domain.GetWorkPath();
        String path = workPath + "/Resource/home/SlaveCfg.ini";
        Ini iniFile = new Ini(path);
        // Each failed load returns early, leaving later settings (slave counts, exp multipliers)
        // unset.
        if(false == iniFile.LoadIniFile()){
            m_Domain.Trace("Load SlaveCfg.ini err!");
            return;
        }
        int sec_ = iniFile.FindSection("SlaveConfig");
        if( -1 == sec_ ){
            m_Domain.Trace("err: Not Find SlaveConfig!");
            return;
        }
        m_SlaveCfg.ActiveCount = Integer.valueOf( iniFile.GetKeyValue( sec_, "ActiveCount", "0" ) );
        m_SlaveCfg.BeArrestCD = Integer.valueOf( iniFile.GetKeyValue( sec_, "BeArrestCD", "0" ) );
        m_SlaveCfg.DefyCount = Integer.valueOf( iniFile.GetKeyValue( sec_, "DefyCount", "0" ) );
        m_SlaveCfg.DefySuccessCD = Integer.valueOf( iniFile.GetKeyValue( sec_, "DefySuccessCD", "0" ) );
        // The time limits are floats in hours; defaults are 72.0 and 24.0.
        m_SlaveCfg.PreSlaveLastTime = Float.valueOf( iniFile.GetKeyValue( sec_, "PreSlaveLastTime", "72.0" ));
        m_SlaveCfg.RansomCapital = Integer.valueOf( iniFile.GetKeyValue( sec_, "RansomCapital", "0" ));
        m_SlaveCfg.ReleaseCD =  Integer.valueOf( iniFile.GetKeyValue( sec_, "ReleaseCD", "0" ));
        m_SlaveCfg.RescueCD =  Integer.valueOf( iniFile.GetKeyValue( sec_, "RescueCD", "0" ));
        m_SlaveCfg.SlaveLastTime = Float.valueOf( iniFile.GetKeyValue( sec_, "SlaveLastTime", "24.0" ) );

        path = workPath + "/Resource/home/SlaveCount.ini";
        iniFile = new Ini(path);
        if(false == iniFile.LoadIniFile()){
            m_Domain.Trace("[Domain]Load SlaveCount.ini err!");
            return;
        }
        // Section names in SlaveCount.ini are read as "0", "1", … up to the section count, so
        // sections must be numbered without gaps; a missing key falls back to 2.
        for( int i = 0; i <  iniFile.GetSectionCount(); ++i) {
            int cnt = Integer.valueOf( iniFile.GetKeyValue( Integer.toString(i), "SlaveCount", "2" ) );
            m_SlaveCfg.AddSlaveCnt(cnt);
        }

        String ExpLevelMulPath = workPath + "/Resource/Role/explevelmul.ini";
        Ini ExpLevelMulIni = new Ini(ExpLevelMulPath);
        if(false == ExpLevelMulIni.LoadIniFile()){
            m_Domain.Trace(ExpLevelMulPath + "load err!");
            return;
        }
        int SecCt = ExpLevelMulIni.GetSectionCount();
        for(int i = 0; i < SecCt; i++) {
            String Sect = ExpLevelMulIni.GetSectionName(i);
            // Every section name in explevelmul.ini must be an integer level, or Integer.valueOf
            // throws.
            int ID = Integer.valueOf(Sect);
            Integer ExpLevelMul = 0;
            int ExpMul = ExpLevelMulIni.FindKey(i, "ExpMul");
            // A section without ExpMul stops loading there, so levels after it get no multiplier.
            if( ExpMul == -1) {
                m_Domain.Trace("not find ExpMul in explevelmul.ini!");
                return;
            }
            ExpLevelMul = Integer.valueOf(ExpLevelMulIni.GetKeyValue(i, "ExpMul", "0"));
            m_ExpLevelMul.put(ID, ExpLevelMul);
        }
    }

    //生活
    void DealLaborMsg(int type, VarList msg) {
        switch (type) {
            case 131:
                OnLaborActWork(msg);
                break;
            case 132:
                OnLaborDelAct(msg);
                break;
            case 133:
                OnLaborDelSlave(msg);
                break;
        }
    }

    void OnLaborActWork(VarList msg) {
        String workHost = msg.StringValue(0);
        String selfName = msg.StringValue(1);
        int site = msg.IntValue(2);
        int time = msg.IntValue(3);
        AddActWorkRec(workHost, selfName, site, time);
    }

    void OnLaborDelAct(VarList msg) {

    }

    /** 只能结束自己记录中的worker */
    void OnLaborDelSlave(VarList msg) {
        String selfName = msg.StringValue(0);
        String worker = msg.StringValue(1);

        // The worker must appear in column 0 of the caller's own slave table; otherwise nothing is
        // ended, so one player cannot end another player's slave.
        String selfHaveRec = selfName + m_TableSuffix;
        int selfHaveRecIndex = m_Domain.FindRecIndex(m_FieldIndex, selfHaveRec);
        if (selfHaveRecIndex == -1)return;
        int row = m_Domain.FindRecordString(m_FieldIndex, selfHaveRecIndex, 0, worker);
        if (row == -1)return;

        //主动结束被安排职位的worker
        EndSlave(worker, 0);
        RefreshHaveSlaveRec(selfName);
    }

    /** 奴隶离开主人时结算收益  */
    void SlaveAway(String hostName, int hostRecIndex, String slaveName, int endTime) {
        // An empty host name or a host with no loaded home data ends settlement before any notice
        // is sent.
        if (hostName.length() <= 0)return;
        Integer hindex = m_HomeRoleData.get(hostName);
        if (hindex == null)return;

        //通知host
        VarList var = new VarList();
        var.AddString(slaveName);
        m_Domain.CommandByPlayerName(hostName, 78, var);

        int site = 0;
        // Settlement and the stop-work notices only run when the caller passes a host record index
        // above zero; otherwise site stays 0 and no leave time is recorded below.
        if (hostRecIndex > 0  ) {
            Integer sindex = m_HomeRoleData.get(slaveName);
            if (sindex != null && sindex >= 0) {
                int row = m_Domain.FindRecordString(m_FieldIndex, hostRecIndex, 0, slaveName);
                if (row != -1) {
                    site = m_Domain.QueryRecordInt(m_FieldIndex, hostRecIndex, row, 2);
                    int btime = m_Domain.QueryRecordInt(m_FieldIndex, hostRecIndex, row, 1);

                    // An endTime of zero or less means "settle now" and uses the current
                    // game-world time.
                    if (endTime <= 0)endTime = m_Domain.GetGameWorldNow();
                    // One cycle is 900 seconds (15 minutes), so a slave that worked 1 hour earns 4
                    // cycles; any remainder under 15 minutes is dropped.
                    int cyc = (endTime - btime) / 900;// 15*60
                    if (cyc > 0) {
                        //判定一下是否超过最大上限
                        Float maxCyc = m_SlaveCfg.SlaveLastTime * 60 / 15;
                        if (cyc > maxCyc.intValue())cyc = maxCyc.intValue();

                        int slaveLevel = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, sindex, 1);
                        // ExpMul is read as a percentage per cycle: 96 cycles at ExpMul 50 gives
                        // 96*50*0.01 = 48. The map must hold the slave's level, or unboxing the
                        // missing value throws.
                        Float addExp = cyc * m_ExpLevelMul.get(slaveLevel) * 0.01f;
                        int iAddExp = addExp.intValue();

                        if (iAddExp > 0) {
                            
                            // Column 29 of the host's row accumulates the settled reward; it is a
                            // read-then-write, so two settlements for the same host must not
                            // interleave.
                            int curCap = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, hindex, 29);
                            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, hindex, 29, curCap + iAddExp);

                            //刷新大牢
                            m_Domain.CommandByPlayerName(hostName, 97, null);

                            VarList nVar = new VarList();
                            nVar.AddString(hostName);
                            nVar.AddString("SLAVE_SYSINFO_52");
                            nVar.AddString("SLAVE_SYSINFO_66");
                            nVar.AddInt(1);
                            nVar.AddString(slaveName);
                            nVar.AddInt(10);
                            nVar.AddInt(iAddExp);
                            m_Domain.SendMsgToGameServer(m_SlaveFrom, 10, nVar);

                        }
                    }
                }
            }

            //通知游戏服务器 完成工作   后面的服务端什么都不作 客户端 职位0
            var = new VarList();
            var.AddString(slaveName);
            var.AddString("");
            var.AddString(hostName);
            OnSlaveStopWork(var);

            //游戏服 让奴隶结束工作
            var = new VarList();
            var.AddString(slaveName);
            m_Domain.CustomByPlayerName(hostName, 292, var);
        }

        // 职位在 [100,200) 时记录奴隶离开的时间
        if (site >= 100 && site < 200) {
            String recName = hostName + "WorkRec";
            int recIndex = m_Domain.FindRecIndex(m_FSlaveTimeIndex, recName);
            // The "WorkRec" table is created lazily with 20 rows and three columns on the first
            // leave for this host, then looked up again to get its index.
            if (recIndex == -1) {
                int[] clos = new int[3];
                clos[0] = 1;
                clos[1] = 3;
                clos[2] = 1;
                m_Domain.CreateRecord(m_FSlaveTimeIndex, recName, 20, true, false, clos);
                recIndex = m_Domain.FindRecIndex(m_FSlaveTimeIndex, recName);
            }
            // At most one row is kept per site: an older entry for the same site is removed before
            // the new one is appended.
            int oldRow = m_Domain.FindRecordInt(m_FSlaveTimeIndex, recIndex, 0, site);
            if (oldRow != -1) {
                m_Domain.RemoveRecordRows(m_FSlaveTimeIndex, recIndex, oldRow);
            }
            VarList vars = new VarList();
            vars.AddInt(site);
            vars.AddString(slaveName);
            vars.AddInt(m_Domain.GetGameWorldNow());
            m_Domain.AddRecordRows(m_FSlaveTimeIndex, recIndex, -1, vars);
            VarList gVars = new VarList();
            gVars.AddInt(site);
            m_Domain.CommandByPlayerName(hostName, 125, gVars);
        }
    }


    void RefreshPetWorker(String selfName, String host) {

    }

    void AddActWorkRec(String workHost, String selfName, int site, int time) {

    }



    void DealHomeMsg(int type, VarList msg) {
        switch (type) {

            case 81:
                OnHomeViewInfo(msg);
                break;
            case 85:
                OnHomeUpLev(msg);
                break;
            case 87:
                OnSetBoard(msg);
                break;
            case 91:
                OnRefWeather(msg);
                break;
            case 92:
                OnOptSun(msg);
                break;
            case 93:
                OnOptRain(msg);
                break;
            case 94:
                OnWeedProduce(msg);
                break;
            case 95:
                OnPickOutput(msg);
                break;
            case 96:
                OnShowFriendsList(msg);
                break;
            case 97:
                OnOptSunCheck(msg);
                break;
            case 98:
                OnOptRainCheck(msg);
                break;
            case 99:
                OnUseGrainItem(msg);
                break;
            case 100:
                OnShowSlaveList(msg);
                break;
            case 101:
                OnShowCompeteList(msg);
                break;
            case 102:
                DelOutputItem(msg);
                break;
            case 103:
                OnAddGrain(msg);
                break;
            case 104:
                OnGMSetProp(msg);
                break;
            case 105:
                OnQuerySlaveState(msg);
                break;
        }
    }



    void OnHomeViewInfo(VarList msg) {
        String tName = msg.StringValue(0);//目标的家 和自己的名字
        String selfName = msg.StringValue(1);
        int selfEffort = msg.IntValue(2);
        if (tName.length() <= 0)return;
        if (selfName.length() <= 0)return;
        VarList gVars = new VarList();
        Integer roleIndex = m_HomeRoleData.get(tName);
        // A target with no home data: the owner is sent to request a home, while a visitor gets a
        // generated placeholder home instead of real data.
        if (roleIndex == null) {
            if( selfName.equals(tName) ) {
                //如果是第一次进入自己家，通知游戏服去申请住的地方
                m_Domain.CommandByPlayerName( selfName ,24 , gVars);
                return ;
            }
            // 加入虚假小屋
            VarList var = new VarList();
            CreateVirtualHomeInfo(tName, var);
            m_BuildingBlock.CreateVirtualBuild(var);
            // 别人的家，通知游戏 服务器
            m_Domain.CustomByPlayerName( selfName , 260 , var );
            return;
        }

        m_BuildingBlock.InitHomeBuild(selfName, selfEffort);
        // A visitor's view also initialises the target's buildings, using the effort required for
        // level 1.
        if (!selfName.equals(tName)) {
            int effort = m_BuildingBlock.GetReqEffortByLev(1);
            m_BuildingBlock.InitHomeBuild(tName, effort);
        }

        RefreshHomeWeather(tName);

        // 刷新小屋建筑
        m_BuildingBlock.RefreshHomeBuild(tName,0);

        RefreshHomeOutput(tName);
        m_IncubateBlock.RefreshEggRoom(tName, 0);


        int width =  m_Domain.QueryRecordInt( m_FieldIndex ,m_TableIndex, roleIndex, 11 );
        int boom  =  m_Domain.QueryRecordInt( m_FieldIndex ,m_TableIndex, roleIndex, 10 );
        int grain = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12);
        int weatherType = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 13);
        int weatherX = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 14);
        int weatherY = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 15);
        int weatherRefTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16);

        gVars.AddString(tName);
        gVars.AddInt(width);
        gVars.AddInt(boom);
        gVars.AddInt(grain);
        gVars.AddInt(weatherType);
        gVars.AddInt(weatherX);
        gVars.AddInt(weatherY);
        gVars.AddInt(weatherRefTime);

        //如果这里Home模块要增加其他子模块, 则系统指定的数量必须+1, 并且对新的子模块组织数据
        gVars.AddInt(7);
        // 开始申明值的位置
        int POS = 8;
        gVars.AddInt(0);

        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);
        gVars.AddInt(0);

        // The slot at index 8 is skipped before the building rows are counted, so buildings fill
        // slot 9.
        POS++;
        int recIndex = m_BuildingBlock.GetTableIndex( tName );
        if (recIndex != -1) {
            m_Domain.GetGameWorldNow();

            int rows = m_BuildingBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                // A slot stays 0 when its table is missing or empty; otherwise it holds the row
                // count and the rows are appended in order after all slots.
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_BuildingBlock.QueryRecordRows( recIndex , i );
                    gVars.Unite( vars ,0 ,vars.Size()-1 );
                }
            }
        }

        POS++;

        recIndex =  m_BuildingBlock.GetAdornRecIndex( tName );
        if (recIndex != -1) {
            int rows = m_BuildingBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars = m_BuildingBlock.QueryRecordRows( recIndex , i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        POS++;
        recIndex = m_IncubateBlock.GetTableIndex(tName);
        if (recIndex != -1) {
            int rows = m_IncubateBlock.GetSelfRecordRows( recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_IncubateBlock.QueryRecordRows( recIndex , i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        // 奴隶信息
        POS++;
        // The slave slot is advanced past but left at 0 here; no slave rows are appended to this
        // message.
        RefreshHaveSlaveRec(tName);

        POS++;
        recIndex = m_PetBlock.GetTableIndex( tName );
        if (recIndex != -1) {
            // Only the pet row whose key is 0 is sent, so this slot is either 0 or 1.
            int rowIndex = m_PetBlock.FindRecordRowByPK( recIndex , 0 );
            if( -1 != rowIndex ) {
                VarList vars =  m_PetBlock.QueryRecordRows( recIndex , rowIndex );
                gVars.Unite( vars , 0 , vars.Size() - 1 );
                gVars.SetInt( POS , 1 );
            }
        }

        // 增加和除草相关的数据
        POS++;
        recIndex = GetWeedRecIndex(tName);
        if (recIndex != -1) {
            int rows = m_Domain.GetRecordRows( m_FWeedIndex , recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_Domain.QueryRecordRows( m_FWeedIndex , recIndex ,i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }

        POS++;
        recIndex = GetOutputRecIndex(tName);
        if (recIndex != -1) {
            // Output rows come from the same field index as weed rows, just a different table.
            int rows = m_Domain.GetRecordRows( m_FWeedIndex , recIndex );
            if( rows > 0 ) {
                gVars.SetInt( POS , rows );
                for ( int i = 0 ;  i < rows ; i++ ) {
                    VarList vars =  m_Domain.QueryRecordRows( m_FWeedIndex , recIndex ,i );
                    gVars.Unite( vars ,0,vars.Size()-1 );
                }
            }
        }
        m_Domain.CommandByPlayerName(selfName, 270, gVars);
    }
    
    /** @brief 进入一个Home的时候，登录服务器的角色和该家的主人，现在有哪些奴隶*/
    private void GetSlaveOnEnterHome ( String tName, String selfName, VarList gVars , int POS){
        
        int recIndex = GetTableIndex(tName);
        if (recIndex != -1)
        {
            int rows =  m_Domain.GetRecordRows(m_FieldIndex, recIndex);
            int tempCount = rows;
            // Only the owner viewing their own home gets the list; slaves staying at another home
            // or assigned work are subtracted from the row count so the count matches the names
            // appended.
            if (rows > 0 && selfName.equals(tName))
            {
                Integer roleIdx = null;
                for (int i = 0; i < rows; i++)
                {
                    String slaveName = m_Domain.QueryRecordString(m_FieldIndex, recIndex, i, 0);
                    roleIdx = m_HomeRoleData.get(slaveName);
                    if (null != roleIdx)
                    {
                        String stayHome = m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, roleIdx, 35);
                        if (!stayHome.equals( selfName ) && stayHome.length() > 0){
                            tempCount--;
                        }
                        else{
                            String workFor = m_Domain.QueryRecordString(m_FieldIndex,
                                                                        m_TableIndex, roleIdx, 28);
                            if( !"".equals(workFor) ) {
                                tempCount--;
                                continue;
                            }
                            
                            gVars.AddString( slaveName );
                            if( roleIdx != null ) {
                                gVars.AddInt( m_Domain.QueryRecordInt( m_FieldIndex, m_TableIndex
                                                                       ,roleIdx.intValue() ,3 ) );
                            } else {
                                gVars.AddInt( 0 );
                            }
                        }
                    }
                }

                gVars.SetInt(POS,tempCount);
            }
        }

        // A visitor sees only their own slaves whose stay location (column 35) is the home being
        // visited.
        if (!selfName.equals(tName))
        {
            Map<String, String> visitorSlaveList = new HashMap<String, String>();
            int tempCount = 0;
            int vistorSlaveIdx = GetTableIndex(selfName);
            int sRows = m_Domain.GetRecordRows(m_FieldIndex, vistorSlaveIdx) ;
            for (int i = 0 ; i < sRows ; i++ ) {
                String tempSlave = m_Domain.QueryRecordString(m_FieldIndex,  vistorSlaveIdx, i, 0);
                Integer visitorSlaveIdx = m_HomeRoleData.get(tempSlave);
                if (null != visitorSlaveIdx)
                {
                    String visitStay = QueryRecordStr(visitorSlaveIdx, 35);
                    visitorSlaveList.put(tempSlave, visitStay);
                }
            }
            
            if (visitorSlaveList.size() > 0)
            {
                for (String   slave :  visitorSlaveList.keySet() ) {
                    String stay = visitorSlaveList.get(slave);
                    
                    if (stay.equals(tName)) {
                        int clothing = GetRoleClothing(slave);

                        gVars.AddString(slave);
                        gVars.AddInt(clothing);
                        tempCount++;
                    }
                }
            }
            
            gVars.SetInt(POS,tempCount);
        }
    }


    public boolean RefreshHomeWeather(String roleName) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if ( roleIndex == null ) return false;

        int nowTime = m_Domain.GetGameWorldNow();
        int refTime = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16);
        // Weather is rerolled at most once per call however long it has been, but the refresh time
        // advances by whole hours: 2.5 hours elapsed moves it forward 2 hours, keeping the hourly
        // grid.
        if (nowTime - refTime >= 3600) {//刷新
            // Weather type is drawn from the 0..2 range given to RandInt.
            int weatherType = LogicTool.RandInt(0, 2);
            int cyc = (nowTime - refTime) / 3600;
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 16, refTime + cyc * 3600);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 13, weatherType);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 14, m_WeatherX);
            m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 15, m_WeatherY);
            return true;
        }
        return false;
    }


    void RefreshHomeOutput(String roleName) {
        int recIndex = GetOutputRecIndex(roleName);
        if (recIndex == -1)return;

        int nowTime = m_Domain.GetGameWorldNow();
        int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
        // Expired output rows are removed in place; r and rows step back so the row that shifts
        // into slot r is still checked.
        for (int r = 0; r < rows; r++) {
            int time = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, r, 2);
            if (time <= nowTime) {
                m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, r);
                r--;
                rows--;
            }
        }
    }

    void OnHomeUpLev(VarList msg) {

    }


    void OnSetBoard(VarList msg) {
        String name = msg.StringValue(0);
        String board = msg.StringValue(1);

        Integer selfIndex = m_HomeRoleData.get(name);
        if (selfIndex == null)return;
        // The board text is stored as given in column 34; unknown names are ignored.
        m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, selfIndex, 34, board);
    }
}
