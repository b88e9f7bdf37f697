/*
 * Runs the workshop features for a player: upgrading the workshop level, selling a stored crop for
 * silver, and turning stored crop seeds into packed items placed in the backpack. Initialize
 * caches the kernel and the other systems and loads WorkShopCfg.ini into the static maps.
 * ThreadInitialize then registers a player-load callback and custom events 205, 206 and 207, which
 * the static handlers serve. The player-load callback initialises the level and the GainCropRec
 * record that the sale and transform handlers read. The handlers take a crop's count from column 1
 * of its GainCropRec row and use m_TransCrop to find the item used for pricing and packing.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.Capital;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PlaceItemInfo;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//----------------------------------------------------
//作坊功能相关 建、改、扩建
//----------------------------------------------------
public class WorkShopSystem implements IModule{
    // Kernel
    static IKernel m_Kernel;
    //key=升级的级别 value=需要消耗的货币
    static Map<Integer,Capital> m_UpgradeCapital = new HashMap<Integer,Capital>();
    //key=升级的级别 value=加成值
    static Map<Integer,Integer> m_SaleAdd = new HashMap<Integer,Integer>();
    /**
     * Maps a crop id as stored in GainCropRec column 0 to an item config id. The sale reads that
     * item's price, and the transform places that item in the pack.
     */
    static Map<String,String> m_TransCrop	=	new HashMap<String,String>();
    /**
     * Set only from the MaxLevel section. If LoadResource returns before reaching it, the value
     * stays 0 and every upgrade request with a non-negative level gets the max-level message.
     */
    static int	m_MaxLevel	=	0;
    static ICapitalSystem    m_CapitalSystem;
    static IAsynSystem       m_AsynSystem;
    static IContainerSystem  m_ContainerSystem;
    static IPackSystem	   m_PackSystem;	
    /**
     * Each packed item that OnCustomTransCrop produces costs this many seeds from the record.
     */
    static int m_GroupCount	=	500;			// 换包种子 一组种子的个数

    public  boolean Initialize(IKernel kernel)
    {
        // The handlers are static and read m_Kernel. ThreadInitialize also uses m_Kernel instead
        // of its own parameter, so Initialize must run first.
        m_Kernel = kernel;
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        m_AsynSystem	=	(IAsynSystem)m_Kernel.FindModule("AsynSystem");	
        m_ContainerSystem	=	(IContainerSystem)m_Kernel.FindModule("ContainerSystem");	
        m_PackSystem	=	(IPackSystem)m_Kernel.FindModule("PackSystem");	
        //加载配置文件
        LoadResource();
        return false;
    }

    public boolean ThreadInitialize(IKernel kernel)
    {
        // Handlers are bound by method name on this class, so renaming any of the registered
        // static methods breaks its event.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        ///注册升级作坊的自定义事件
        m_Kernel.AddCustom(205, 3, getClass(), "OnCustomUpgrade");
        //出售所有种子的自定义事件
        m_Kernel.AddCustom(206, 3, getClass(), "OnCustomSaleAll");
        // 换包种子的自定义事件
        m_Kernel.AddCustom(207, 3, getClass(), "OnCustomTransCrop");
        return false;
    }
    public  boolean Destroy(){return false;} 


    /**
     * 升级作坊
     * @param self
     * @param send
     * @param var
     * @return
     */
    public static int OnCustomUpgrade(FIXEDNESSID self, FIXEDNESSID send, VarList var)
    {
        //作坊等级大于等于最大等级时
        int curLevel = m_Kernel.QueryInt(self, PropertyIndex.WorkShopLevel);
        // The checks run in a fixed order: max level, home level, configured cost, then
        // affordability. Only when all four pass are money and level changed.
        if(curLevel >= m_MaxLevel)
        {
            m_Kernel.SysInfo(self, 1, "WorkShop_Sysinfo_001", null);
            return 1;
        }

        // The workshop level must stay below the home level. For example, with home level 3, a
        // workshop at level 2 may go to 3, but a workshop at level 3 is refused.
        if(m_Kernel.QueryInt(self, PropertyIndex.HomeLevel) <= curLevel)
        {
            m_Kernel.SysInfo(self, 1, "WorkShop_Sysinfo_002", null);
            return 1;
        }

        //没有配置等级
        Capital needCapital	=	m_UpgradeCapital.get(curLevel);
        if(needCapital	==	null)
        {
            return 1;
        }
        int needType = needCapital.type;
        int needValue = needCapital.value;

        //升级需要消耗的货币不足
        VarList vars = new VarList();
        // The same list serves both the shortfall message and the success message: a money-name
        // key built from the currency type, followed by the amount.
        vars.AddString("Common_Money" + needType);
        vars.AddInt(needValue);
        // CanDecCapital returns how much could be deducted, and anything below the full cost
        // counts as unaffordable. The same code 19 is passed to DecCapital below.
        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 19) < needValue){
             m_Kernel.SysInfo(self, 1, "WorkShop_Sysinfo_003", vars);
             return 1;
        }

        // For example, going from level 2 records the note "up level: 2==>3".
        String note	=	"up level: " + curLevel + "==>" + (curLevel + 1);

        //升级需要消耗货币
        m_CapitalSystem.DecCapital(self, needType, needValue, 19, note);

        //升级作坊
        m_Kernel.IncInt(self, PropertyIndex.WorkShopLevel, 1);

        //通知客户端升级成功
        m_Kernel.SysInfo(self, 1, "WorkShop_Sysinfo_004", vars);
        return 1;
    }
    /**
     *一次性出售玩家所有的某一种种子
     * @param self
     * @param send
     * @param var
     * @return
     */
    public static int OnCustomSaleAll(FIXEDNESSID self, FIXEDNESSID send, VarList var)
    {
        // The event arguments are a crop id (string at 0) and the number to sell (int at 1).
        String crop = var.StringValue(0);
        int count	=	var.IntValue(1);
        if(count	<=	0)
        {
            return 1;
        }
        // Column 0 of GainCropRec holds the crop id and column 1 holds the stored count.
        int row	=	m_Kernel.FindRecordString(self, RecordIndex.GainCropRec, 0, crop);
        if(row	==	-1)
        {
            return 1;
        }
        int curCount	=	m_Kernel.QueryRecordInt(self, RecordIndex.GainCropRec, row, 1);
        if(curCount	<	count)
        {
            return 1;
        }
        // The price comes from the mapped item's config, not from the raw crop id.
        String adCrop	=	m_TransCrop.get(crop);
        if(adCrop.length()	<=	0)
        {
            return 1;
        }

        int curLevel = m_Kernel.QueryInt(self, PropertyIndex.WorkShopLevel);//作坊等级
        int cropPrice	=	m_Kernel.QueryConfigInt(adCrop, PropertyIndex.ItemPrice);//该种子的价格
        // Widened to long so that price times count cannot overflow int. For example, a price of
        // 20 with count 1000 and a 15 percent bonus gives a base of 20000 and a total of 23000.
        long baseCapital = (long)cropPrice * count;//获得的总银币数量
        //作坊等级对应的额外加价百分比
        Integer addMul	=	m_SaleAdd.get(curLevel);
        if(addMul == null)
        {
            addMul = 0;
        }
        double total = baseCapital * (1.0 + addMul / 100.0f);
        // A total outside the int range ends the request before any money or seeds change.
        if(total < 0 || total > Integer.MAX_VALUE)
        {
            return 1;
        }
        int totalCapital = (int)total;

        // The sale goes ahead only when the capital system allows the full total to be added.
        int canInc = m_CapitalSystem.CanIncCapital(self, 0, totalCapital, 20);
        if(canInc < totalCapital)
        {
            return 1;
        }
        // Money is credited before the seeds are deducted. With a total of 0 (a price of 0)
        // nothing is credited, yet the seeds are still removed.
        if(canInc > 0)
        {
            m_CapitalSystem.IncCapital(self, 0, canInc, 20, "");
        }

        //扣除已出售的种子数量
        m_Kernel.SetRecordInt(self, RecordIndex.GainCropRec, row, 1, curCount - count);

        //提示给客户端系统消息
        VarList vars = new VarList();
        vars.AddString("Common_Money0");
        vars.AddInt(totalCapital);
        m_Kernel.SysInfo(self, 1, "WorkShop_Sysinfo_005", vars);
        return 1;
    }
    /**
     * 换包种子
     * @param self
     * @param send
     * @param var
     * @return
     */
    public static int OnCustomTransCrop(FIXEDNESSID self, FIXEDNESSID send, VarList var)
    {
        // The event arguments are a crop id (string at 0) and the number of groups to transform
        // (int at 1).
        String crop = var.StringValue(0);
        //换包组数
        int		group	=	var.IntValue(1);
        if(group	<=	0)
        {
            return 1;
        }
        int row	=	m_Kernel.FindRecordString(self, RecordIndex.GainCropRec, 0, crop);
        if(row	==	-1)
        {
            return 1;
        }
        int curCount	=	m_Kernel.QueryRecordInt(self, RecordIndex.GainCropRec, row, 1);
        // Widened to long so that group times m_GroupCount cannot overflow. For example, 3 groups
        // need at least 1500 seeds.
        if(curCount	<	(long)group * m_GroupCount)
        {
            return 1;
        }

        String adCrop	=	m_TransCrop.get(crop);
        if(adCrop.length()	<=	0)
        {
            return 1;
        }
        //放自家背包
        PlaceItemInfo placeItemInfo =new PlaceItemInfo(adCrop, group);
        ArrayList<PlaceItemInfo> placeItemList  = new ArrayList<PlaceItemInfo>();
        placeItemList.add(placeItemInfo);
        //背包空间不足
        if(!m_PackSystem.CheckItemListPlacePack(self, placeItemList)){
            m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_033", null);
            return 1;
        }

        // Seeds are deducted only when placement reports success.
        if(m_PackSystem.PlacePackItemList(self, placeItemList)){
            m_Kernel.SetRecordInt(self, RecordIndex.GainCropRec, row, 1, curCount - group * m_GroupCount);
            if((placeItemList.size()	>	0)){
                VarList sVars = new VarList();

                sVars.AddString(m_Kernel.QueryConfigString(adCrop, PropertyIndex.ItemName));
                sVars.AddInt(group);
                m_Kernel.SysInfo(self, 1, "Garden_Sysinfo_034", sVars);
            }
        }
        return 1;
    }
    /**
     *玩家加载完毕之后调用 获得玩家作坊等级对应的加成值
     * @param self
     * @param send
     * @param args
     * @return
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // A level of 0 is treated as a new player and set to 1, so later lookups by level use key
        // 1.
        int workShopLev = m_Kernel.QueryInt(self, PropertyIndex.WorkShopLevel);
        if(workShopLev == 0){
            m_Kernel.SetInt(self, PropertyIndex.WorkShopLevel, 1);
            workShopLev = 1;
        }
        //作坊等级对应的额外加价百分比
        Integer add	=	m_SaleAdd.get(workShopLev);
            if(add	==	null)
            {
                add = 0;
            }
        //保存加成百分比值
        m_Kernel.SetInt(self, PropertyIndex.WorkShopAdd, add);

        // Runs only when the record is empty, adding one zero-count row per TransCrop key so that
        // the sale and transform handlers can find each crop. The row order follows HashMap
        // iteration order.
        if(m_Kernel.GetRecordRows(self, RecordIndex.GainCropRec)	<= 0){
            Iterator<Map.Entry<String, String>> iter=m_TransCrop.entrySet().iterator();
            while(iter.hasNext())
            {
                Map.Entry<String, String> entry=iter.next();
                String key=entry.getKey();
                VarList vars = new VarList();
                vars.AddString(key);
                vars.AddInt(0);

                m_Kernel.AddRecordRows(self, RecordIndex.GainCropRec, -1, vars);
            }
        }
        return 1;
    }


    /**
     * 测试函数
     * @param player
     * @param args
     * @return
     */
    public  int OnTestAdd(FIXEDNESSID player,VarList args)
    {
           // Returns 1 only when the object exists and is of the crop item class; otherwise it
           // returns 0.
           FIXEDNESSID addItem = args.ObjectValue(0);
        if ( !m_Kernel.Exists(addItem))
        {
         return 0;
        }
        int itemType = m_Kernel.GetClassIndex(addItem);
        if(itemType != ClassIndex.CLASS_CROPITEM)
        {
         return 0;
        }
        return 1;
    }
    //----------------------------------------------------------------
    //函数:    LoadResource
    //作用:    读取配置文件资源
    //----------------------------------------------------------------
    void LoadResource()
    {
        String path;
        int  capitalIndex, addIndex,maxIndex,cropIndex;
        // The sections are read in the order UpgradeCapital, SaleAdd, MaxLevel, TransCrop. A
        // missing section logs a trace and returns, so every later section stays unloaded.
        String workPath = m_Kernel.GetWorkPath();
        path	=	workPath + "/Resource/home/WorkShopCfg.ini";

        Ini ini = new Ini(path);

        if(!ini.LoadIniFile())
        {
            m_Kernel.Trace("WorkShopCfg.ini load err!");
            return;
        }
        capitalIndex = ini.FindSection("UpgradeCapital");
        if(capitalIndex	==	-1)
        {
            m_Kernel.Trace("can not find UpgradeCapital");
            return;
        }
        //返回等级数量
        int levelCount = ini.GetKeyCount(capitalIndex);
        int level;
        int add;
        for(int i = 0;i<levelCount;i++)
        {
            //获得等级
            level =	Integer.valueOf(ini.GetIndexKeyName(capitalIndex, i, "0"));//项名
            //获得货币类型和数量
            String capital0 = ini.GetKeyValue(capitalIndex, i, "3_10000");//键值
            String[] capitalArry = capital0.split("_");
            // An entry without an underscore is logged and skipped, so that level has no cost and
            // its upgrade request returns without a message.
            if(capitalArry.length <2 )
            {
                m_Kernel.Trace("pos:" + level + " err in " + path);
                continue;
            }

            Capital tmpCapital =	new	Capital();
            tmpCapital.type =	Integer.valueOf(capitalArry[0]);
            tmpCapital.value =	Integer.valueOf(capitalArry[1]);
            m_UpgradeCapital.put(level,tmpCapital);
        }


        addIndex	=	ini.FindSection("SaleAdd");
        if(addIndex	==	-1)
        {
            m_Kernel.Trace("can not find SaleAdd");
            return;
        }
        int addCount	=	ini.GetKeyCount(addIndex);
        for(int i	=	0;i < addCount;i++)
        {
            //作坊等级
            level = Integer.valueOf(ini.GetIndexKeyName(addIndex, i, "0"));
            //加成百分比
            add = Integer.valueOf(ini.GetKeyValue(addIndex, i, "0"));
            m_SaleAdd.put(level, add);	
        }
        //获取作坊最大级别
        maxIndex = ini.FindSection("MaxLevel");
        if(maxIndex	==	-1)
        {
            m_Kernel.Trace("can not find MaxLevel");
            return;
        }
        // Falls back to 8 when the section exists but has no MaxLevel key.
        m_MaxLevel = Integer.valueOf(ini.GetKeyValue(maxIndex, "MaxLevel", "8"));

        //换包种子
        cropIndex = ini.FindSection("TransCrop");
        if(cropIndex	==	-1)
        {
            m_Kernel.Trace("can not find TransCrop");
            return;
        }
        int cropCount = ini.GetKeyCount(cropIndex);

        for(int i =0;i< cropCount;i++)
        {
            // The key is the stored crop id and the value is the packed item id; both default to
            // an empty string.
            String crop	= ini.GetIndexKeyName(cropIndex, i, "");
            String adCrop = ini.GetKeyValue(cropIndex, i, "");

            m_TransCrop.put(crop, adCrop);
        }
    }

}
