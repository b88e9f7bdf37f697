package com.d2.serv.pubdata.Home;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.pubdata.Home.SubBlock.BlockBase;
import com.d2.serv.pubdata.Home.SubBlock.BuildingBlock;
import com.d2.serv.pubdata.Home.SubBlock.DepotBlock;
import com.d2.serv.pubdata.Home.SubBlock.VisitorBoardBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeServer extends BlockBase {
    private class OutputInfo {
        int wide; //物品占用宽度
        int addtype; //属性类型
        String addvalue; //获得属性值
        int mul; //权重
    }

	static int m_FSlaveTimeIndex = -1;
	public static Map<String, Integer> m_HomeRoleData = new HashMap<String, Integer>(4096);

    static int m_FWeedIndex = -1;
    static ArrayList< Integer > m_AllWeed = new ArrayList< Integer >(); //所有杂草, 道具配置ID
    static Map<Integer, Integer> m_WeedInfo = new HashMap<Integer, Integer>(); //杂草信息{配置ID, 宽度}
    static Map<Integer, OutputInfo> m_OutputInfo = new HashMap<Integer, OutputInfo>(); //产出信息

    private static BuildingBlock m_BuildingBlock = null;
  	private static DepotBlock m_DepotBlock = null;
    private static VisitorBoardBlock  m_VisitorBoardBlock = null;
  
    static int m_WeatherX = 0;
    static int m_WeatherY = 0;
    static int m_HomeInitWide = 0;
    static int m_SceneFirstID = 0;
    static int m_SceneCount = 0;
    static int m_RainMoveLength = 0;
    static int m_ExtendScencWidth = 0;
    static int m_ExtendScencCount = 0;
    static String m_FoodBagID = null;
  	static String m_EsteemBoxID = null;
    
  	int GetOutputRecIndex(String myName) {
        String recname = myName + "OutputRec";
        return m_Domain.FindRecIndex(m_FWeedIndex, recname);
    }
  	
    void DelOutputItem(VarList msg) {
        if (msg.Size() != 7) {
            return;
        }

        String boxCfg = msg.StringValue(4);
        String tName = msg.StringValue(1);
        String selfName = msg.StringValue(6);
        int outItemIdx = msg.IntValue(5);
        int clothing = GetRoleClothing(selfName);
        int recIndex = GetOutputRecIndex(tName);
        if (recIndex == -1) {
            return;
        }

        String lang = null;
        if(!selfName.equals(tName)) {
        	if (m_EsteemBoxID.equals(boxCfg)) {
        		m_VisitorBoardBlock.TracePickBoxItem(tName, selfName, clothing);	
        	}       	
        }
        
        if (m_EsteemBoxID.equals(boxCfg)) {
        	lang = "Lang_Home_009";
        } else if (m_FoodBagID.equals(boxCfg)) {
        	lang = "Lang_Home_010";
        }

        m_Domain.RemoveRecordRows(m_FWeedIndex, recIndex, outItemIdx);

        //给道具
        VarList var = new VarList();
        var.AddString(boxCfg);
        m_Domain.CommandByPlayerName(selfName, 301, var);

        m_Domain.SysInfoByPlayerName(selfName, 1, lang, null);

        //通知玩家拾取了土地中的宝箱
        msg.Pop();
        msg.Pop();
        msg.Pop();
        m_Domain.CustomByPlayerName(selfName, 283, msg);
    }
    
    void OnUseGrainItem(VarList msg) {
	    String roleName = msg.StringValue(0);
	    int addGrain = msg.IntValue(1);
	
	    AddPlayerGrain(roleName, addGrain, true);
	
	    VarList var = new VarList();
	    var.AddInt(addGrain);
	    m_Domain.SysInfoByPlayerName(roleName, 1, "Home_Add_Grain", var);//使用道具，增加粮食
	}
  	
    public boolean IsInCompIndexRange(int selfHomeIdx, int targetHomeIdx) {
        final int m_COMPETEINDEX_DIFF_MAX = 14;
        int selfCompIdx = this.QueryRecordInt(selfHomeIdx, 37);
        int targetCompIdx = this.QueryRecordInt(targetHomeIdx, 37);
        if (selfCompIdx <= m_COMPETEINDEX_DIFF_MAX && targetCompIdx <= m_COMPETEINDEX_DIFF_MAX) {
            return true;
        }

        int diff = selfCompIdx - targetCompIdx;
        if (diff > m_COMPETEINDEX_DIFF_MAX || diff <= 0) {
            return false;
        }
        return true;
    }

    void OnAddGrain(VarList msg) {
        String roleName = msg.StringValue(0);
        int grain = msg.IntValue(1);
        AddPlayerGrain(roleName, grain, true);
    }
  	
    public final void IncWorkState(String roleName, int count) {
        Integer roleIdx = m_HomeRoleData.get(roleName);
        if (null == roleIdx)
            return;
		
    	int buildState = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, 36);
        if (buildState < 0) {
            m_Domain.Trace("IncWorkState() method Error! player:" + roleName);
        }
    	buildState += count;
    	m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, 36, buildState);

    }

    void AddWeed(String selfName, int left, int right) {
        String recName = selfName + "WeedRec";
        int recIndex = m_Domain.FindRecIndex(m_FWeedIndex, recName);
        if (recIndex == -1) {
            int[] clos = {1, 1};
            m_Domain.CreateRecord(m_FWeedIndex, recName, 50, true, false, clos);
            recIndex = m_Domain.FindRecIndex(m_FWeedIndex, recName);
        }

        int maxWide = GetHomeMaxWide(selfName);
        ArrayList<Integer> pos = new ArrayList<Integer>();
        for(int i=0; i< maxWide; i++) {
        	pos.add(0);
        }

        int rows = m_Domain.GetRecordRows(m_FWeedIndex, recIndex);
        for(int i=0; i< rows; i++) {
        	int id = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 0);
        	int posX = m_Domain.QueryRecordInt(m_FWeedIndex, recIndex, i, 1);
        	int wide = m_WeedInfo.get(id);
        	for(int p =0; p<wide; p++) {
        		pos.set(posX + p, 1);
        	}
        }

        VarList cVars = new VarList();
        cVars.AddInt(0);

        int count = 0;
        int widthSize = pos.size();
        for (int pX = left; pX < right; pX++) {
            int addweed = GetRandWeed();
            int wide = m_WeedInfo.get(addweed);

            boolean canIn = true;
            for(int p =0; p<wide; p++) {
            	int index = pX + p;
            	if(index>= widthSize || pos.get(index) == 1) {
            		canIn = false;
            		break;
            	}
            }

            if(canIn) {
            	VarList weedVars = new VarList();
                weedVars.AddInt(addweed);
                weedVars.AddInt(pX);
                if (m_Domain.AddRecordRows(m_FWeedIndex, recIndex, -1, weedVars)) {
                	cVars.AddInt(addweed);
                	cVars.AddInt(pX);
                    count++;
                    pX += wide;
                }
            }
        }

        if (count > 0) {
        	cVars.SetInt(0, count);
        }
        
        IncWorkState(selfName, count);

        m_Domain.CustomByPlayerName(selfName, 274, cVars);
    }

    /**
     * 随机杂草
     *
     * @return 杂草配置ID
     */
    int GetRandWeed() {
        int size = m_AllWeed.size();
        if (size <= 0) {
            return 0;
        }
        return m_AllWeed.get(LogicTool.RandInt(0, size - 1));
    }

    int GetRandOutput() {
    	int total = 0;
	    for(OutputInfo value:m_OutputInfo.values()) {
	    	total+=value.mul;
	    }

	    final int rand = LogicTool.RandInt(1, total);
	    total = 0;
	    for(Map.Entry<Integer, OutputInfo> entry:m_OutputInfo.entrySet()) {
		    total+=entry.getValue().mul;
		    if(total>= rand) {
			    return entry.getKey();
		    }
	    }

	    return -1;
    }

    int GetHomeMaxWide(String roleName) {
	    int recIndex = m_BuildingBlock.GetTableIndex(roleName);
	    if (recIndex == -1) {
		    return m_HomeInitWide;
	    }

		int wideCount = 0;
		Integer roleindex = m_HomeRoleData.get(roleName);
        if (roleindex != null) {
        	//扩建的额外场景个数（1=一倍，2=二倍，3=三倍...）
        	wideCount = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleindex, 11);	
        }
		if ( wideCount > 0 && wideCount <= m_ExtendScencCount) {
			return m_HomeInitWide + wideCount * m_ExtendScencWidth;
		} else {
			return m_HomeInitWide;
		}
    }

    int GetWeedRecIndex(String roleName) {
        String recName = roleName + "WeedRec";
        return m_Domain.FindRecIndex(m_FWeedIndex, recName);
    }
    
    public String GetFoodBagID() {
        return m_FoodBagID;
    }
  	
    void LoadHomeResource() {
        //读取home配置
        final String workPath = m_Domain.GetWorkPath();
        String path = workPath + "/Resource/home/HomeAllCfg.ini";
        Ini homeIni = new Ini(path);
        if (!homeIni.LoadIniFile()) {
            m_Domain.Trace("Load HomeAllCfg.ini err!");
            return;
        }

        m_WeatherX = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "WeatherX", "0"));
        m_WeatherY = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "WeatherY", "0"));
        m_HomeInitWide = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "HomeInitWide", "0"));
        m_SceneFirstID = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SceneFirstID", "0"));
        m_SceneCount = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "SceneCount", "0"));
        m_RainMoveLength = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "RainMoveLength", "0"));
        m_ExtendScencWidth = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "ExtendScencWidth", "0"));
        m_ExtendScencCount = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "ExtendScencCount", "0"));
        m_EsteemBoxID = homeIni.GetKeyValue("HomeAllCfg","EsteemBoxID","0");
        m_FoodBagID = homeIni.GetKeyValue("HomeAllCfg","FoodBagID","0");

        //读取杂草信息
        path = workPath + "/Resource/home/WeedInfo.ini";
        Ini infoIni = new Ini(path);
        if (!infoIni.LoadIniFile()) {
            m_Domain.Trace("WeedInfo.ini load err!");
            return;
        }

        int secCnt = infoIni.GetSectionCount();
        if (secCnt <= 0) {
            m_Domain.Trace("WeedInfo.ini load err!");
            return;
        }

        for (int i = 0; i < secCnt; i++) {
            int adornId = Integer.valueOf(infoIni.GetSectionName(i));
			int wide = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "3"));
            if (adornId > 0) {
				m_AllWeed.add(adornId);
				m_WeedInfo.put(adornId, wide);
            }
        }

	    //读取产出信息
	    path = workPath + "/Resource/home/OutputInfo.ini";
	    infoIni = new Ini(path);
	    if (!infoIni.LoadIniFile()) {
		    m_Domain.Trace("OutputInfo.ini load err!");
		    return;
	    }

	    secCnt = infoIni.GetSectionCount();
	    if (secCnt <= 0) {
		    m_Domain.Trace("OutputInfo.ini load err!");
		    return;
	    }

	    for (int i = 0; i < secCnt; i++) {
		    int adornId = Integer.valueOf(infoIni.GetSectionName(i));
		    int wide = Integer.valueOf(infoIni.GetKeyValue(i, "Width", "3"));
		    int type = Integer.valueOf(infoIni.GetKeyValue(i, "AddType", "3"));
		    String value = infoIni.GetKeyValue(i, "AddValue", "");
		    int mul = Integer.valueOf(infoIni.GetKeyValue(i, "Mul", "10"));
		    if (adornId > 0) {
			    OutputInfo info = new OutputInfo();
			    info.wide = wide;
			    info.addtype = type;
			    info.addvalue = value;
			    info.mul = mul;
			    m_OutputInfo.put(adornId, info);
		    }
	    }
    }

    public int AddHomeBoom(String name, int value, boolean isNotify) {
        Integer roleIndex = m_HomeRoleData.get(name);
        if (roleIndex == null) {
            return 0;
        }

        int curBoom = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 10);//获取当前光辉度
        curBoom += value;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 10, curBoom);

        if (isNotify) {
            VarList cVars = new VarList();
            cVars.AddInt(curBoom);
            m_Domain.CustomByPlayerName(name, 282, cVars);
        }

        return curBoom;
    }

    public final boolean DecHomeProperty(String selfName, int col, int decVal, boolean canBelow0) {
        Integer roleIdx = m_HomeRoleData.get(selfName);
        if (null == roleIdx)
            return false;

        int val = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col);

        // 属性是不允许小于0的，如果参数要求属性不能小于0，则减
        if (!canBelow0 && val < decVal)
            return false;

        val -= decVal;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col, val);

        VarList cVars = new VarList();
        cVars.AddInt(val);

        switch (col) {
            case 12: {
                m_Domain.CustomByPlayerName(selfName, 278, cVars);
                break;
            }
            case 10: {
                m_Domain.CustomByPlayerName(selfName, 282, cVars);
                break;
            }
        }

        return true;
    }

    private final boolean IncHomeProperty(String selfName, int col, int incVal) {
    	Integer roleIdx = m_HomeRoleData.get(selfName);
        if (null == roleIdx)
            return true;

        int val = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col);
        val += incVal;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIdx, col, val);

        VarList cVars = new VarList();
        cVars.AddInt(val);
        switch (col) {
            case 12: {
                m_Domain.CustomByPlayerName(selfName, 278, cVars);
                break;
            }
            case 10: {
            	m_Domain.CustomByPlayerName(selfName, 282, cVars);
                break;
            }
        }

        return true;
    }
    
    public final int AddPlayerGrain(String roleName, int addGrain, boolean isNotify) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if (roleIndex == null) {
            return 0;
        }

        int grain = m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12);//获取当前粮食
        if (addGrain < 0) {
        	return grain;
        }

        grain += addGrain;

		int maxGrain = m_DepotBlock.GetDepotMaxGrain(roleName);//获取仓库粮食最大值
        if (-1 == maxGrain)
            return 0;
            
        grain = (grain < maxGrain) ? grain : maxGrain;
        m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 12, grain);

        if (isNotify) {
            VarList cVars = new VarList();
            cVars.AddInt(grain);
            m_Domain.CustomByPlayerName(roleName, 278, cVars);
        }

        return grain;
    }

    private void CreateVirtualHomeInfo(String roleName, VarList msg) {
        msg.AddString(roleName);
        msg.AddInt(0);
        msg.AddInt(70);
        msg.AddInt(0);
        msg.AddInt(0);
        msg.AddInt(m_WeatherX);
        msg.AddInt(m_WeatherY);
        msg.AddInt(3600);
    }
    
    public final int GetRoleClothing(String roleName) {
        Integer roleIndex = m_HomeRoleData.get(roleName);
        if (null == roleIndex) {
            return -1;
        } else {
            return m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, roleIndex, 3);
        }
    }
    
  	public void CleanHaveSlaveSite(int tabIndex, int site) {
        int oldRow = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, 2, site);
        if (oldRow != -1) {
            m_Domain.SetRecordInt(m_FieldIndex, tabIndex, oldRow, 2, 0);
        }
    }
    
  	public int FindSlaveTimeRow(int tabIndex, int col, int val) {
        return m_Domain.FindRecordInt(m_FSlaveTimeIndex, tabIndex, col, val);
    }
  	
	public int QuerySlaveTimeInt(int tabIndex, int row, int col) {
		if (-1 == row)
			return -1;
		
		return m_Domain.QueryRecordInt(m_FSlaveTimeIndex, tabIndex, row, col);
	}
	
	public boolean RemoveSlaveTimeRow(int tabIndex, int site) {
        int row = m_Domain.FindRecordInt(m_FSlaveTimeIndex, tabIndex, 0, site);
        if (-1 == row)
            return false;
        
        m_Domain.RemoveRecordRows(m_FSlaveTimeIndex, tabIndex, row);
        return true;
    }
    
    public final boolean IsSlave(String myName, String slaveName) {
        int slaveRecIndex = GetTableIndex(myName);
        if (slaveRecIndex == -1) {
            return false;
        }

        if (-1 == m_Domain.FindRecordString(m_FieldIndex, slaveRecIndex, 0, slaveName)) {
            return false;
        } else {
            return true;
        }
    }
    
    public int GetSlaveWTimeRecIdx(String myName) {
        String recname = myName + "WorkRec";
        return m_Domain.FindRecIndex(m_FSlaveTimeIndex, recname);
    }
  	
}
