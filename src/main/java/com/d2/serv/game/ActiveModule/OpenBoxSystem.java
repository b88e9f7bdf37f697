/*
 * Runs a five-card treasure-box game for each player. Using a box pays for it, draws five reward
 * items and shows them face up; the player may give up cards for a fee, then flip the set so the
 * rest are hidden and shuffled, and finally claim one hidden card, which is created and put in the
 * pack. Each player's progress lives in their OpenBoxRec record, one row per card (box config,
 * item, flag, position), together with m_UseBox, which maps the player to the box in play; the
 * give-up, open and claim handlers each require both to agree. The expected order is UseBox, any
 * give-ups, one open, then one claim. The reward tables are static, shared by all players, and
 * filled by LoadResource from three ini files.
 */
package com.d2.serv.game.ActiveModule;

import com.d2.serv.game.DropModule.DropInfo.ItemDropProbabilityRound;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ILookSystem;
import com.d2.serv.game.Interface.IOpenBoxSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Initialize must run before ThreadInitialize, because ThreadInitialize registers callbacks
 * through m_Kernel, which only Initialize sets.
 */
public class OpenBoxSystem implements  IOpenBoxSystem
{


    public static IKernel		m_Kernel = null;
    public  static OpenBoxSystem m_This = null;
    
 

    /**
     * Looked up by module name in Initialize; used to broadcast a claimed item whose
     * ItemIsBroadcast is 1.
     */
    static ILookSystem		    m_LookSystem = null; // 观察模块接口指针
	/**
	 * Checks and deducts the capital cost of opening a box without enough keys and of giving up
	 * cards; a deduction is made only when CanDecCapital reports the full amount.
	 */
	public static ICapitalSystem         m_CapitalSystem ; // 资金模块接口指针
	/**
	 * Counts and removes the key items (OPENED_BOX_ID) and receives the created reward item.
	 */
	public static IPackSystem         m_PackSystem ; // 包裹模块接口指针

    /**
     * Receives the per-grade open count after each successful open, under rank index 27 to 30 for
     * grades S, A, B and C.
     */
    public static ITopSystem m_TopSystem; // 排行榜模块接口指针

    /**
     * LoadResource overwrites the three values below from TreasureProp.ini. When a key is missing,
     * the loader's own default applies, so DropCard2Gold falls back to 10 and MaxCount to 10, not
     * to the 50 and 2 set here.
     */
    public static int DROP_CARD1_GOLD = 10;//放弃翻牌的金钱
    public static int DROP_CARD2_GOLD = 50;//第二次放弃翻牌的金钱
    public static int MAX_DROP_COUNT = 2;//最大放弃翻牌的次数
    /**
     * Config id of the key item that is counted and consumed on each open; a box needs
     * requiredOpenSign of them.
     */
    public static String OPENED_BOX_ID = "";//开启宝箱王的苹果id

    /**
     * Number of cards dealt per box; UseBox rejects a draw that does not fill exactly this many.
     */
    public static final int  MAXROWS = 5;//宝箱的格子数

    //翻牌结果表中的标志
    public static final int  NORMAL = 0;//正常
    /**
     * Flag life cycle of a card row: UseBox writes NORMAL, OnCustomGiveUp sets GIVEUP, and
     * OnCustomOpen turns every card not given up into HIDEN. The claim sets BONUS on the chosen
     * row, while setStatus returns the other hidden rows to NORMAL; given-up rows keep GIVEUP
     * throughout.
     */
    public static final int  GIVEUP = 1;//放弃
    public static final int  HIDEN = 2;//隐藏
    public static final int  BONUS = 3;//已领取奖励

    //开启宝箱结果表各列的含义
    public static final int  Record_OpenBox_Col_BoxConfig  = 0 ;//宝箱的id
    /**
     * Column positions of OpenBoxRec. UseBox and OnCustomOpen append rows with values in exactly
     * this column order, so these four constants must stay in step with those VarList builds.
     */
    public static final int  Record_OpenBox_Col_ItemConfig  = 1; //物品ID

    public static final int  Record_OpenBox_Col_Flag = 2;//是否翻牌
    /**
     * Holds the card's position at the time the row was written; the handlers address cards by row
     * number, not by this column.
     */
    public static final int  Record_OpenBox_Col_Index= 3;//序号

    //=====================================奖励物品属性================================================================
    private static class RewardItem
    {
        /**
         * One row of TreasureRole.ini. odds is the item's weight in the ordinary draw and, for a
         * guaranteed item, the width of its band in the guaranteed roll; odds1 is the upper bound
         * of the roll made when a limited item is claimed.
         */
        String boxId;//宝箱ID
        String level;//宝箱的等级:S,A,B,C
        String itemId;//奖励物品的Config

        int odds;//奖励物品掉落几率
        int odds1;//概率的最大值


        int count; //物品数量
        /**
         * For a limited item (value above 0) this is the cap compared with the server-wide count
         * kept in the SERVER_MIXINFO domain; 0 means the claim is granted with no roll.
         */
        int value;//0为无限制物品  >0为相应的限制（个数）-------为隐藏奖励
        /**
         * A value of 1 puts the row in m_OpenBoxItemAbsolute as well as m_OpenBoxItemReward, and
         * UseBox leaves it out of the ordinary draw.
         */
        int config;//1:保底物品 0:无保底要求


        int bindingStatus;//是否拾取即绑定
    }

    //=====================================翻牌结果表==================================================================
    private static class OpenBoxRec
    {
        /**
         * Snapshot of one card row, used by OnCustomOpen while it rebuilds the record in shuffled
         * order.
         */
        String boxId;   //宝箱名称
        String itemId;   //物品名称
        int flag;//0：正常  1：点击放弃  2：隐藏奖励   3：已领取奖励
    }
    //=====================================玩家翻牌的宝箱信息==================================================================
    private static class BoxInfo
    {
        /**
         * Per-box cost from TreasureType.ini, keyed by section name. It holds the keys needed, the
         * capital charged instead when keys are short, and the grade that selects which open
         * counter and rank are updated.
         */
        String boxId;   //宝箱名称
        int requiredOpenSign;   //所需开启王数量
	    int requiredGold;   //开启所需金币
        String boxLevel; //"S", "A", "B", "C"
    }

    //=====================================所有宝箱的奖励物品信息========================
    public static Map<String,List<RewardItem> > m_OpenBoxItemReward = new HashMap<String, List<RewardItem>>();
    /**
     * m_OpenBoxItemReward holds every TreasureRole row per box, guaranteed ones included. This map
     * holds only the rows with config 1, and a box with none has no key here.
     */
    public static Map<String,List<RewardItem> > m_OpenBoxItemAbsolute = new HashMap<String, List<RewardItem>>();
    public static Map<String,BoxInfo> m_OpenBoxInfo = new HashMap<String, BoxInfo>();//所有宝箱的获取信息

    /**
     * The box config each player has in play. It is set at the end of UseBox and removed after a
     * claim, on closing the panel, at login and on going offline.
     */
    public static Map<FIXEDNESSID,String> m_UseBox = new HashMap<FIXEDNESSID, String>();//玩家正在使用的宝箱




    /**
     * Stores the kernel and looks up four collaborating modules by name, in static fields so that
     * the static handlers below can reach them.
     */
    public boolean Initialize(IKernel pKernel)
    {
        m_Kernel = pKernel;
        m_This = this;

        m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        m_TopSystem = (ITopSystem)m_Kernel.FindModule("TopSystem");
        m_LookSystem = (ILookSystem)m_Kernel.FindModule("LookSystem");

        return true;

    }

    /**
     * Registers the player load and offline callbacks and client messages 653 to 656, passing each
     * handler by method name, so the static methods below must keep these names. A failed config
     * load makes initialisation fail.
     */
    public boolean ThreadInitialize(IKernel pKernel)
    {
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCallBack("Player","OnOffLine", 4, this.getClass(), "OnPlayerOffLine");

        m_Kernel.AddCustom(653, 3, this.getClass(), "OnCustomCloseBoxUi");//关闭宝箱面板

        m_Kernel.AddCustom(654, 3, this.getClass(), "OnCustomGiveUp");//放弃翻牌
        m_Kernel.AddCustom(655, 3, this.getClass(), "OnCustomOpen");//打开宝箱
        m_Kernel.AddCustom(656, 3, this.getClass(), "OnCustomGetBonus");//领取奖励

        if(!LoadResource())
        {
        	return false;
        }

        return true;
    }

    /**
     * Drops any unfinished box session at login: with both the session entry and the record
     * cleared, the give-up, open and claim handlers reject every request until a new box is used.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        m_UseBox.remove(self);
        m_Kernel.ClearRecord(self, RecordIndex.OpenBoxRec);
        return 1;
    }
    public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        m_UseBox.remove(self);
        m_Kernel.ClearRecord(self, RecordIndex.OpenBoxRec);
        return 1;
    }
    /**
     * Closing the panel abandons the deal. Any card not yet claimed is lost, because the box and
     * its cost were already taken in UseBox.
     */
    public static int OnCustomCloseBoxUi(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        m_UseBox.remove(self);
        m_Kernel.ClearRecord(self, RecordIndex.OpenBoxRec);
        return 1;
    }

    public boolean Destroy()
    {
        return false;
    }

    /***
     * 向玩家发放开启宝箱的5种物品
     * @param self 玩家
     * @param box 宝箱
     */
    public boolean UseBox(FIXEDNESSID self, FIXEDNESSID box,int capitalType)
    {

        // Pays for the box through isCanUseBox, then builds the cards: at most one guaranteed
        // item, topped up to MAXROWS by weighted draws without replacement from the ordinary
        // items. The cards are shuffled, written to OpenBoxRec and sent to the client as message
        // 302.
        String boxConfig = m_Kernel.GetConfig(box);

        //判断是否宝箱可以使用
        if(!isCanUseBox(self, box, capitalType))
        {
            // isCanUseBox returns false only before it has taken keys, capital or the box itself.
            return false;
        }

        // Clearing the old record and session here means a player who uses a second box abandons
        // an unfinished first one.
        m_Kernel.ClearRecord(self, RecordIndex.OpenBoxRec);
        m_UseBox.remove(self);

        List<String> itemList = new ArrayList<String>();

        // 处理保底奖励物品产地
        List<RewardItem> mustList = m_OpenBoxItemAbsolute.get(boxConfig);
        if(mustList != null && !mustList.isEmpty())
        {
            // Guaranteed pick: each guaranteed entry takes a band of width odds, starting where
            // the previous band ended. With odds 30 and 70, rolls 0..29 pick the first and 30..99
            // the second. A roll past the last band leaves config empty, and then all five cards
            // come from the ordinary draw.
            int random = LogicTool.RandInt(0, 100);
            int begin = 0;
            int end = 0;
            String config = "";
            for(RewardItem e : mustList)
            {
                end += e.odds;
                if(random >= begin && random <end )
                {
                    config = e.itemId;
                    break;
                }
                begin = end;
            }
            if(!config.equals(""))
            {
                itemList.add(config);
            }
        }


        //获取临时普通物品的奖励列表
        List<RewardItem> tempList = new ArrayList<RewardItem>();

        // isCanUseBox checked that this config is a key of m_OpenBoxItemReward, so this list is
        // present. Each entry without config 1 becomes a candidate for the ordinary draw.
        List<RewardItem> allItemList = m_OpenBoxItemReward.get(boxConfig);
        for (RewardItem e : allItemList)
        {
            if (e.config != 1)  //非保底物品
            {
                if (e.itemId.length() >= 0)
                {
                    tempList.add(e);
                }
            }
        }

        // size is fixed before the loop, so the draw adds MAXROWS minus the guaranteed count: five
        // cards with no guaranteed item, four with one.
        int size = itemList.size();
        //从非保底的物品列表中随机获取剩余格子数的物品
        for (int i = 0; i < MAXROWS - size; i++)
        {
            // Each pass rebuilds cumulative bands from the remaining candidates. With weights 10,
            // 20 and 30 the bands are [0,10), [10,30) and [30,60), and a roll of 25 picks the
            // second. Its position j matches tempList, so removing j keeps the same item from
            // being dealt twice.
            int itemCount = tempList.size();
            ArrayList<ItemDropProbabilityRound> rewardItemRoundList = new ArrayList<ItemDropProbabilityRound>();
            int TotalRand = 0;
            //按照掉落的几率算出每种装备的掉率范围
            for(int j=0;j <itemCount;j++){
                ItemDropProbabilityRound tempRound = new ItemDropProbabilityRound();
                RewardItem rewardItem=tempList.get(j);
                tempRound.begin=TotalRand;
                TotalRand+=rewardItem.odds;
                tempRound.end=TotalRand;
                tempRound.ItemConfig=rewardItem.itemId;
                rewardItemRoundList.add(tempRound);
            }

            int random =LogicTool.RandInt(0,TotalRand-1);
            for(int j=0;j<rewardItemRoundList.size();j++){
                ItemDropProbabilityRound tempRound=rewardItemRoundList.get(j);
                //随机出在掉落范围内的物品
                if(random>=tempRound.begin && random <tempRound.end ){
                    itemList.add(tempRound.ItemConfig);
                    tempList.remove(j);
                    break;
                }
            }
            rewardItemRoundList.clear();
        }

        tempList.clear();
        // If any pass found no band for its roll, fewer than MAXROWS items were picked and the
        // deal is abandoned.
        if (itemList.size() != MAXROWS) //限制为5个格子
        {
            itemList.clear();
            return false;
        }

        List<String> tem = new ArrayList<String>();
        //交换物品顺序
        while (itemList != null && itemList.size() != 0)
        {
            // Moving a randomly chosen remaining element into tem on each pass yields a random
            // order, so the guaranteed item is not always first.
            int rand = LogicTool.RandInt(0, itemList.size() - 1);
            tem.add(itemList.remove(rand));
        }
        itemList.clear();

        VarList sendClient = new VarList();
        // Each card goes into message 302 and into OpenBoxRec with flag NORMAL and its position.
        // The later handlers read the record, not anything the client sends back about items.
        for (int i = 0; i < tem.size(); i++)
        {
            VarList var = new VarList();
            var.AddString(boxConfig);
            var.AddString(tem.get(i));
            var.AddInt(0);
            var.AddInt(i);
            sendClient.AddOther(var.toArrayList());
            //用来记录玩家领取的物品
            m_Kernel.AddRecordRows(self, RecordIndex.OpenBoxRec, -1, var);
        }

        tem.clear();

        // Set last, so a session exists only once all of its rows are written; the other handlers
        // compare it with the box config in row 0.
        m_UseBox.put(self,boxConfig);

        m_Kernel.Custom(self, 302, sendClient);

        return true;
    }

    /**
     * Besides checking, this pays for the open. It takes requiredOpenSign keys if the player has
     * them, otherwise charges requiredGold of the capital type; it then removes one box from the
     * stack and bumps the grade's open counter and rank. It returns false only before anything has
     * been taken.
     */
    private static boolean isCanUseBox(FIXEDNESSID self, FIXEDNESSID box,int capitalType)
    {
        String boxConfig = m_Kernel.GetConfig(box);// 获取物品配置号
        // 查询m_OpenBoxItemReward结构中是否存在该箱子配置
        if(!m_OpenBoxItemReward.containsKey(boxConfig))
        {
            return false;
        }
        // 根据标识符获取宝箱信息
        BoxInfo boxInfo = m_OpenBoxInfo.get(boxConfig);
        if(boxInfo == null)
        {
            return false;
        }

        // capitalType 0, 1 and 2 all charge type 2; anything above 2 charges type 3.
        int type = 2;
        if(capitalType > 2)
        {
            type = 3;
        }

        //钥匙不够-->购买钥匙
        //如果钥匙不够则有机会消耗金钱或者金币来开启宝箱
        if(!isCanDecOpenSign(self,boxInfo.requiredOpenSign))
        {
            //处理金币或钱不够，使用钱或者钻石来购买
            if(type == 2 || type == 3)
            {
                // The charge goes through only when CanDecCapital reports the whole requiredGold
                // as deductible. With requiredGold 10 and a reply of 7, the open is refused with
                // the gold-shortage tip.
                int decMoney = m_CapitalSystem.CanDecCapital(self,type, boxInfo.requiredGold,  131);
                if (decMoney == boxInfo.requiredGold) {
                    // 可以扣费，通知钱包模块执行扣除
                    m_CapitalSystem.DecCapital(self, type, decMoney,
                             131, "OpenBox_Open", "OpenBox_Open");

                    VarList var = new VarList();
                    var.AddInt(decMoney);
                    m_Kernel.SysInfo(self,1,"lg_Treasure_tips_05",var);
                }
                else
                {
                    m_Kernel.SysInfo(self,1,"lg_Common_GoldNotEnough", null);
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        //钥匙或者开启钱足够-->开启宝箱
        m_Kernel.IncInt(box, PropertyIndex.ItemFoldNum, -1);
        // The grade picks the counter and rank index. A grade other than S, A, B or C updates no
        // counter and passes rank index 0 and value 0 to the top system.
        String boxLevel = boxInfo.boxLevel; //"S", "A", "B", "C"
        int rIndex = 0;
        int value = 0;
        if (boxLevel.equals("S"))
        {
            m_Kernel.IncInt(self,PropertyIndex.OpenSBOxCount, 1);//开启次数增加
            value =  m_Kernel.QueryInt(self,PropertyIndex.OpenSBOxCount);
            rIndex =  27;
        }
        else if (boxLevel.equals("A"))
        {
            m_Kernel.IncInt(self,PropertyIndex.OpenABOxCount, 1);//开启次数增加
            value =  m_Kernel.QueryInt(self,PropertyIndex.OpenABOxCount);
            rIndex =  28;
        }
        else if (boxLevel.equals("B"))
        {
            m_Kernel.IncInt(self,PropertyIndex.OpenBBOxCount, 1);//开启次数增加
            value =  m_Kernel.QueryInt(self,PropertyIndex.OpenBBOxCount);
            rIndex = 29;
        }
        else if (boxLevel.equals("C"))
        {
            m_Kernel.IncInt(self,PropertyIndex.OpenCBOxCount, 1);//开启次数增加
            value =  m_Kernel.QueryInt(self,PropertyIndex.OpenCBOxCount);
            rIndex = 30;
        }

        m_TopSystem.RefrshIncTop(self,rIndex,value);

        return true;
    }

    /**
     * Returns a new list holding the same elements in random order. The given list is emptied, and
     * a null list yields an empty result.
     */
    private static List<OpenBoxRec> sort(List<OpenBoxRec> list)
    {
        List<OpenBoxRec> tem = new ArrayList<OpenBoxRec>();
        //交换物品顺序
        while (list != null && list.size() != 0)
        {
            int rand = LogicTool.RandInt(0, list.size() - 1);
            tem.add(list.remove(rand));
        }
        return tem;
    }

    /**
     * Client message 654. The args are the card position and an optional capital type (default 2;
     * only 2 or 3 is accepted). It marks one face-up card as given up, for a fee that depends on
     * how many cards were already given up, then sends 303 with that card. It returns 1 on success
     * and 0 when any check fails.
     */
    public static int OnCustomGiveUp(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        if (!m_Kernel.Exists(self))
        {
            return 0;
        }
        if (args == null || args.Size() == 0)
        {
            return 0;
        }

        int index = args.IntValue(0); //放弃的序号
        int type = 2;

        if (args.Size() > 1)
        {
            type = args.IntValue(1);
        }

        int rows = m_Kernel.GetRecordRows(self, RecordIndex.OpenBoxRec); //获取用来存储宝箱信息的表格行数
        if (index < 0 || rows <= 0 || index >= rows)
        {
            return 0;
        }

        // The session must exist and name the same box as row 0 of the record, so rows left from
        // another box can't be acted on.
        String boxConfig = m_UseBox.get(self); //获取当前用户正在使用的箱子的信息
        if (boxConfig == null || boxConfig.length() < 0)
        {
            return 0;
        }

        if (!boxConfig.equals(m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, 0, Record_OpenBox_Col_BoxConfig)))
        {
            return 0;
        }

        String itemConfig = m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_ItemConfig);
        if(itemConfig.length()<0){
            return 0;
        }
        if (type != 2 && type != 3)
        {
            return 0;
        }

        // Only a NORMAL card can be given up; a card already given up is rejected here.
        int flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_Flag);
        if (flag != 0)
        {
            return 0;
        }

        //每个宝箱增加最大放弃条数
        int dropCount = 0;
        // Any HIDEN or BONUS row means the box has been opened, so give-ups are allowed only
        // before OnCustomOpen; otherwise the loop counts the earlier give-ups.
        for (int i = 0; i < rows; i++)
        {
            flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag);
            if (flag > 1)
            {
                return 0;
            }

            if (flag == 1)
            {
                dropCount++;
            }
        }

        // With MAX_DROP_COUNT 2 and two cards already given up, the request is refused.
        if (dropCount >= MAX_DROP_COUNT)
        {
            VarList var = new VarList();
            var.AddInt(dropCount);
            m_Kernel.SysInfo(self, 1, "lg_Treasure_tips_02", null);
            return 0;
        }

        // The first give-up costs DROP_CARD1_GOLD and the second DROP_CARD2_GOLD. A third or later
        // give-up, reachable when MAX_DROP_COUNT is above 2, matches neither branch and is not
        // charged.
        if(dropCount == 0)
        {
            int decMoney = m_CapitalSystem.CanDecCapital(self,type, DROP_CARD1_GOLD,  129);
            if(decMoney == DROP_CARD1_GOLD)
            {
                // 可以扣费，通知钱包模块执行扣除
                m_CapitalSystem.DecCapital(self, type, decMoney,
                        129, "OpenBox_DropCard1", "OpenBox_DropCard1");

                VarList var = new VarList();
                var.AddInt(decMoney);
                m_Kernel.SysInfo(self, 1, "lg_Treasure_tips_01", var);
            }
            else
            {
                m_Kernel.SysInfo(self,1,"lg_Common_GoldNotEnough", null);
                return 0;
            }
        }
        else if(dropCount == 1)
        {
            int decMoney = m_CapitalSystem.CanDecCapital(self, type, DROP_CARD2_GOLD, 130);
            if(decMoney == DROP_CARD2_GOLD)
            {
                // 可以扣费，通知钱包模块执行扣除
                m_CapitalSystem.DecCapital(self, type, decMoney,
                        130, "OpenBox_DropCard1", "OpenBox_DropCard2");
                VarList var = new VarList();
                var.AddInt(decMoney);
                m_Kernel.SysInfo(self, 1, "lg_Treasure_tips_01", var);
            }
            else
            {
                m_Kernel.SysInfo(self,1,"lg_Common_GoldNotEnough", null);
                return 0;
            }

        }

        // The flag is set only after the charge succeeded, so a failed payment leaves the card
        // face up.
        m_Kernel.SetRecordInt(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_Flag, 1);

        VarList sendClient = new VarList();
        sendClient.AddString(boxConfig);
        sendClient.AddString(itemConfig);
        sendClient.AddInt(1);
        sendClient.AddInt(index);

        m_Kernel.Custom(self, 303, sendClient);

        return 1;
    }
    /**
     * Client message 655 flips the box. Rows are read, then the record is cleared and rewritten in
     * a new random order; given-up cards keep GIVEUP and all others become HIDEN. Message 304 then
     * tells the client the layout, revealing only the given-up items.
     */
    public static int OnCustomOpen(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        if (!m_Kernel.Exists(self))
        {
            return 0;
        }
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.OpenBoxRec);
        if (rows <= 0)
        {
            return 0;
        }

        String boxConfig = m_UseBox.get(self);
        if (boxConfig == null || boxConfig.length() < 0)
        {
            return 0;
        }

        if (!boxConfig.equals(m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, 0, Record_OpenBox_Col_BoxConfig)))
        {
            return 0;
        }

        BoxInfo boxInfo = m_OpenBoxInfo.get(boxConfig); //获得宝箱信息
        if(boxInfo == null)
        {
            return 0;
        }

        List<OpenBoxRec> temList = new ArrayList<OpenBoxRec>();

        OpenBoxRec openBoxRec = null;
        for (int i = 0; i < rows; i++)       //遍历
        {
            // A HIDEN or BONUS row means this deal was already opened, so opening works once per
            // deal.
            int flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag);
            if (flag == 2 || flag == 3)
            {
                return 0;
            }
            // 如果没有放弃翻牌，则把标志位设置为隐藏行
            openBoxRec = new OpenBoxRec();
            openBoxRec.boxId = boxConfig;
            openBoxRec.itemId = m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_ItemConfig);
            openBoxRec.flag = flag;
            temList.add(openBoxRec);
        }

        // Clearing and re-adding the rows is how the new order is stored, and the position column
        // is rewritten to match.
        m_Kernel.ClearRecord(self, RecordIndex.OpenBoxRec);

        temList = sort(temList);


        for (int i = 0; i < temList.size(); i++)   //遍历
        {
            VarList var = new VarList();

            var.AddString(boxConfig);

            var.AddString(temList.get(i).itemId); //隐藏奖励 客服端也不知道

            if (temList.get(i).flag != 1)
            {
                var.AddInt(2);
            }
            else
            {
                var.AddInt(1);
            }

            var.AddInt(i);

            m_Kernel.AddRecordRows(self, RecordIndex.OpenBoxRec, -1, var);
        }

        VarList sendClient = new VarList();

        // rows was read before the rewrite and equals temList's size. Row i of the rebuilt record
        // came from temList entry i, so the two are read in step.
        for (int i = 0; i < rows; i++)
        {
            VarList var = new VarList();

            var.AddString(boxConfig);
            if (m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag) == 1)//被放弃的
            {
                var.AddString(temList.get(i).itemId);
                var.AddInt(1);
            }
            else
            {
                // Hidden cards reach the client with an empty item id, so the client cannot tell
                // which hidden card holds which item.
                var.AddString(""); //不是放弃的
                var.AddInt(2);
            }
            var.AddInt(i);

            sendClient.AddOther(var.toArrayList());
        }
        m_Kernel.Custom(self, 304, sendClient);
        return 1;
    }

    /***
     * 消耗玩家的开启王
     * @param self
     * @param requiredOpenSign
     */
    private static boolean isCanDecOpenSign(FIXEDNESSID self, int requiredOpenSign)
    {
        // Takes the key items only when the pack holds at least requiredOpenSign of them; on a
        // shortfall nothing is removed and false is returned.
        int itemCount = 0;

        itemCount = m_PackSystem.GetPackItemCount(self, OPENED_BOX_ID);
        //如果消耗的钥匙少于所需，则返回false
        if (itemCount < requiredOpenSign)
        {
            return false;
        }

        m_PackSystem.RemoveItemCount(self,OPENED_BOX_ID,requiredOpenSign);

        VarList var = new VarList();
        var.AddInt(requiredOpenSign);

        // 发送提示消息
        m_Kernel.SysInfo(self, 1, "lg_Treasure_tips_04", var);

        return true;
    }

    /**
     * Linear search of the box's reward list for the first entry with this item id, returning null
     * when none matches. The box id must be a key of m_OpenBoxItemReward; callers pass the config
     * stored by UseBox, which isCanUseBox had checked. If an item id appears twice for one box,
     * the first row's settings are used.
     */
    private static RewardItem getRewardItem(String boxId, String itemId)
    {
        RewardItem rewardItem = null;
        //带遍历的表格
        List<RewardItem> list = m_OpenBoxItemReward.get(boxId);

        for (RewardItem e : list)
        {
            if (e.itemId.equals(itemId))
            {
                return e;
            }
        }

        return rewardItem;
    }

    /**
     * Client message 656: the player claims one hidden card. Depending on its limit, the item
     * under the card is kept or swapped for another card's item. setStatus then marks the claim,
     * message 305 reveals every card, the session ends and getItem grants the final item.
     */
    public static int OnCustomGetBonus(FIXEDNESSID self, FIXEDNESSID sender, VarList args)
    {
        if (!m_Kernel.Exists(self))
        {
            return 0;
        }
        if (args == null || args.Size() == 0)
        {
            return 0;
        }

        int index = args.IntValue(0); //领取奖励的序号


        int rows = m_Kernel.GetRecordRows(self, RecordIndex.OpenBoxRec);
        if (index < 0 || rows <= 0 || index >= rows)
        {
            return 0;
        }

        String boxConfig = m_UseBox.get(self);
        if (boxConfig == null || boxConfig.length() < 0)
        {
            return 0;
        }

        if (!boxConfig.equals(m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, 0, Record_OpenBox_Col_BoxConfig)))
        {
            return 0;
        }

        // One claim per deal: any BONUS row refuses the request. The chosen card must also be
        // HIDEN, so a claim is possible only after OnCustomOpen.
        for (int i = 0; i < rows; i++)
        {
            int flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag);
            if (flag == 3) //已领取奖励行
            {
                return 0;
            }
        }

        //只能领取已打乱顺序的隐藏行
        if (m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_Flag) != HIDEN)
        {
            return 0;
        }

        String itemConfig = m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_ItemConfig); //钦定好的那一个
        RewardItem rewardItem = null;
        rewardItem = getRewardItem(boxConfig, itemConfig);//钦定好的物品
        if (rewardItem == null)
        {
            return 0;
        }

        // value 0 means unlimited, and the item is granted as is. For a limited item, rand comes
        // from RandInt(0, odds1), and the item is kept only when rand equals odds exactly; with
        // odds1 100 and odds 5, only a roll of 5 wins.
        if (rewardItem.value == 0)
        {
            //无限制物品
            setStatus(self, index, rows);
        }
        else
        {
            //有限制物品 -->真正的隐藏奖励
            int rand = LogicTool.RandInt(0,rewardItem.odds1);

            // On a failed roll, the limited item is swapped with the first other card that is
            // still hidden, and the player gets that card's item in its place. If no other card is
            // hidden, the first given-up card is swapped instead, and the player gets that card's
            // item.
            if (rand != rewardItem.odds)
            {
                int swapIndex = 0; //需要交互的位置
                String swapItemId = ""; //交换物品的ID

                for (int i = 0; i < rows; i++)
                {
                    if (i == index)
                    {
                        continue;
                    }

                    int flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag);
                    if (flag == 2 || (flag == 1 && swapItemId.length() == 0))
                    {
                        swapIndex = i;
                        swapItemId = m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_ItemConfig);
                        if (flag == 2)
                        {
                            break;
                        }
                    }
                }
                m_Kernel.SetRecordString(self, RecordIndex.OpenBoxRec, swapIndex, Record_OpenBox_Col_ItemConfig, itemConfig);
                m_Kernel.SetRecordString(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_ItemConfig, swapItemId);
                setStatus(self, index, rows);

                // The player now receives the swapped-in item, and the limited item shows up in
                // the other row when 305 reveals the cards.
                itemConfig = swapItemId;//换上来的普通物品
            }
            else //抽到了真正的隐藏奖励
            {
                // A winning roll still checks the server-wide count kept in the SERVER_MIXINFO
                // domain under this item id. With no entry yet, the item is granted without
                // sending any domain message.
                int proIndex = m_Kernel.FindDomainPropertyIndex(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_OPENBOXCONFIG, itemConfig);
                if(proIndex < 0) //隐藏奖励没出过，可以出
                {
                    setStatus(self, index, rows);
                }
                else //隐藏奖励出过一次
                {
                    // 检测现在隐藏奖励次数是否达到设定值
                    int count = m_Kernel.QueryDomainInt(DomainDefine.SERVER_MIXINFO, DomainDefine.MINXINFO_FIELD_OPENBOXCONFIG, proIndex);
                    // Once the domain count reaches value, for example 3 of 3, the same swap as
                    // for a failed roll hands the player another card's item instead.
                    if(count >= rewardItem.value) //已经到了限制
                    {
                        //无法获得真的的隐藏奖励 是会掉落普通物品
                        int swapIndex = 0; //需要交互的位置
                        String swapItemId = ""; //交换物品的ID

                        for (int i = 0; i < rows; i++)
                        {
                            if (i == index)
                            {
                                continue;
                            }

                            int flag = m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag);
                            if (flag == 2 || (flag == 1 && swapItemId.length() == 0))
                            {
                                swapIndex = i;
                                swapItemId = m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_ItemConfig);
                                if (flag == 2)
                                {
                                    break;
                                }
                            }
                        }
                        m_Kernel.SetRecordString(self, RecordIndex.OpenBoxRec, swapIndex, Record_OpenBox_Col_ItemConfig, itemConfig);
                        m_Kernel.SetRecordString(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_ItemConfig, swapItemId);
                        setStatus(self, index, rows);
                        itemConfig = swapItemId;//换上来的普通物品
                    }
                    else
                    {
                        //隐藏奖励
                        setStatus(self, index, rows);

                        VarList vars = new VarList();

                        vars.AddString(itemConfig);
                        // Message 171 to the SERVER_MIXINFO domain carries the item id. It is sent
                        // only for a win on an item that already has a domain entry below its
                        // limit.
                        m_Kernel.SendToDomain(DomainDefine.SERVER_MIXINFO, 171,vars);
                    }
                }
            }
        }


        // Reads the rows after any swap and after setStatus, so the client sees each card's final
        // item and flag, with the claimed card as BONUS.
        VarList sendClient = new VarList();

        for (int i = 0; i < rows; i++)
        {
            VarList var = new VarList();
            var.AddString(boxConfig);
            var.AddString(m_Kernel.QueryRecordString(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_ItemConfig));
            var.AddInt(m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag));
            var.AddInt(i);

            sendClient.AddOther(var.toArrayList());
        }

        // The session is removed before granting, so a second claim is refused even when getItem
        // fails to place the item.
        m_UseBox.remove(self);

        m_Kernel.Custom(self, 305, sendClient);

        // Returns 1 only when the item was created and placed in the pack.
        return getItem(self, boxConfig, itemConfig);
    }

    /***
     * 确定物品
     * @param self
     * @param index
     * @param rows
     */
    private static void setStatus(FIXEDNESSID self, int index, int rows)
    {
        //设置隐藏奖励的位置状态 为NORMAL
        for (int i = 0; i < rows; i++)
        {
            // Every other HIDEN row goes back to NORMAL, and the chosen row becomes BONUS; GIVEUP
            // rows are left as they are. For example, flags 1,2,2,1,2 with index 2 become
            // 1,0,3,1,0.
            if (i == index)
            {
                continue;
            }
            if (m_Kernel.QueryRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag) == 2)
            {
                m_Kernel.SetRecordInt(self, RecordIndex.OpenBoxRec, i, Record_OpenBox_Col_Flag, NORMAL);
            }
        }

        //设置隐藏奖励的位置状态 为BONUS
        m_Kernel.SetRecordInt(self, RecordIndex.OpenBoxRec, index, Record_OpenBox_Col_Flag, BONUS);
    }

    /**
     * Creates one stack of the claimed item with the reward row's binding status and count, capped
     * at the item's max fold number (count 30 with a max of 20 gives 20), then places it in the
     * pack. Returns 0 when the item id has no reward row for the box, the object can't be created,
     * or the pack rejects it.
     */
    private static int getItem(FIXEDNESSID self, String boxConfig, String itemConfig)
    {
        RewardItem rewardItem = getRewardItem(boxConfig, itemConfig);
        if (rewardItem == null)
        {
            return 0;
        }

        // 创建物品
        FIXEDNESSID newitem = m_Kernel.Create(itemConfig);
        if (!m_Kernel.Exists(newitem))
        {
            return 0;
        }

        // 设置绑定状态
        m_Kernel.SetInt(newitem, PropertyIndex.ItemBindingStatus, rewardItem.bindingStatus);

        // 获取物品名称
        String itemname = m_Kernel.QueryString(newitem, PropertyIndex.ItemName);

        // 获取物品的最大叠加数量
        int maxcount = m_Kernel.QueryInt(newitem, PropertyIndex.ItemMaxFoldNum);
        // 设置生成物品的数量
        int count = rewardItem.count > maxcount ? maxcount : rewardItem.count;
        // 设置物品数量
        m_Kernel.SetInt(newitem, PropertyIndex.ItemFoldNum, count);

        // 向包裹放入物品
        if (m_PackSystem.AutoPlaceItemToBox(self, newitem) < 0)
        {
            // 放置失败 删除物品
            m_Kernel.DestroySelf(newitem);
            // A rejected placement destroys the new object, so nothing is left outside the pack.
            return 0;
        }

        VarList svar = new VarList();
        svar.AddString(itemname);

        // 发送提示消息
        m_Kernel.SysInfo(self, 1, "lg_Treasure_tips_03", svar);

        // 全服广播
        if (m_Kernel.QueryInt(newitem, PropertyIndex.ItemIsBroadcast) == 1)
        {
            // Only items whose ItemIsBroadcast is 1 are shown to the whole server.
            m_LookSystem.ShowItems(self, 102, newitem, null, false);
        }

        // 记录日志
        m_Kernel.SavePlayerLog(self, 536, boxConfig, itemConfig, String.valueOf(m_Kernel.QueryInt(self, PropertyIndex.Level)),"", "", "OpenBox_GetItem");

        return 1;
    }


    /**
     * 加载开宝箱所需资源
     */
    private boolean LoadResource()
    {

        // Reads three ini files under the work path and fails on the first one that can't be
        // loaded. Numbers are parsed with Integer.valueOf, which throws NumberFormatException on
        // text that is not an integer.
        String workPath = m_Kernel.GetWorkPath();

        //==================  TreasureRole.ini    开宝箱奖励列表信息 ====================
        String treasureRolePath = workPath + "/Resource/active/TreasureRole.ini";
        Ini treasureRoleIni = new Ini(treasureRolePath);

        if(!treasureRoleIni.LoadIniFile()){
            m_Kernel.Trace("com.d2.serv.game.ActiveModule.OpenBoxSystem.LoadResource:" + treasureRolePath + "load err!!");
            return false;
        }
        int treasureRoleCount  = treasureRoleIni.GetSectionCount();

        // Each section of TreasureRole.ini is one reward row, grouped by its BoxId key rather than
        // by section name.
        for (int i = 0; i < treasureRoleCount ;i++){
            String boxId            = treasureRoleIni.GetKeyValue(i,"BoxId","0");//宝箱的ID
            String level            = treasureRoleIni.GetKeyValue(i,"Level","0");//宝箱的等级:S,A,B,C
            String itemId           = treasureRoleIni.GetKeyValue(i,"ItemId","0");//奖励物品的ItemId


            int odds                = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"Odds","0"));//奖励物品的掉落几率
            int odds1                = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"Odds1","100"));//奖励物品的掉落几率的最大值


            int config              = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"Config","0"));//1:保底物品 0:无保底要求

            int value               = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"Value","0"));//保存要求的物品个数 隐藏奖励

            int bindingStatus       = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"BindingStatus","0"));//1:是
            int count               = Integer.valueOf(treasureRoleIni.GetKeyValue(i,"Count","0")); //物品数量

            RewardItem rewardItem           =   new RewardItem();

            rewardItem.boxId                =   boxId ;
            rewardItem.level                =   level;
            rewardItem.itemId               =   itemId;

            rewardItem.odds                 =   odds;
            rewardItem.odds1                =   odds1;
            rewardItem.value                =   value;
            rewardItem.config               =   config;
            rewardItem.count                =   count;
            rewardItem.bindingStatus        =   bindingStatus;

            // 将奖励信息存储到m_OpenBoxItemReward结构中
            if(!m_OpenBoxItemReward.containsKey(boxId))
            {
                List<RewardItem> rewardItemList = new ArrayList<RewardItem>();
                rewardItemList.add(rewardItem);
                m_OpenBoxItemReward.put(boxId, rewardItemList);
            }else
            {
                List<RewardItem> rewardItemList = m_OpenBoxItemReward.get(boxId);
                rewardItemList.add(rewardItem);
                m_OpenBoxItemReward.put(boxId, rewardItemList);
            }

            // 如果配置初始数据为保底物品则存储到m_OpenBoxItemAbsolute结构中
            if(!m_OpenBoxItemAbsolute.containsKey(boxId))
            {
                // A guaranteed row goes into both maps, which is why UseBox filters config 1 out
                // of the full list before the ordinary draw.
                if(config == 1)	//保底物品
                {
                    List<RewardItem> rewardItemList = new ArrayList<RewardItem>();
                    rewardItemList.add(rewardItem);
                    m_OpenBoxItemAbsolute.put(boxId, rewardItemList);
                }
            }else
            {
                if(config == 1)	//保底物品
                {
                    List<RewardItem> rewardItemList = m_OpenBoxItemAbsolute.get(boxId);
                    rewardItemList.add(rewardItem);
                    m_OpenBoxItemAbsolute.put(boxId, rewardItemList);
                }
            }
        }
        //==================  TreasureType.ini    开宝箱的基本信息 ====================
        String treasureTypePath = workPath + "/Resource/active/TreasureType.ini";
        Ini treasureTypeIni = new Ini(treasureTypePath);
        if(!treasureTypeIni.LoadIniFile())
        {
            m_Kernel.Trace("com.d2.serv.game.ActiveModule.OpenBoxSystem.LoadResource:" + treasureTypePath + " load err!!");
            return false;
        }

        int treasureTypeCount = treasureTypeIni.GetSectionCount();
        for(int i = 0; i <treasureTypeCount ;i++){
            BoxInfo boxInfo = new BoxInfo();

            // TreasureType.ini uses the section name as the box id. Sections with an empty name
            // are skipped, and a later section with the same name replaces the earlier one.
            String boxId = treasureTypeIni.GetSectionName(i);//宝箱ID
            if(boxId.length() > 0)
            {
                // Missing keys default to 10 capital, no grade and one key. An empty grade makes
                // isCanUseBox update no open counter.
                int requiredGold        = Integer.valueOf(treasureTypeIni.GetKeyValue(i, "Gold", "10"));//开宝箱所花钱
                String boxLevel         = treasureTypeIni.GetKeyValue(i, "Level", "");
                int requiredOpenSign    = Integer.valueOf(treasureTypeIni.GetKeyValue(i, "OpenNum", "1"));//开宝箱需要的钥匙数量

                boxInfo.boxId = boxId;
                boxInfo.requiredGold = requiredGold;
                boxInfo.boxLevel     = boxLevel;
                boxInfo.requiredOpenSign = requiredOpenSign;

                m_OpenBoxInfo.put(boxId,boxInfo);
            }
        }

        //==================  TreasureProp.ini    开宝箱的公共配置 ====================
        String treasurePropPath = workPath + "/Resource/active/TreasureProp.ini";

        Ini treasurePropIni = new Ini(treasurePropPath);

        if(!treasurePropIni.LoadIniFile()){
            m_Kernel.Trace("com.d2.serv.game.ActiveModule.OpenBoxSystem.LoadResource:" + treasurePropPath + " load err!!");
            return false;
        }
        //如果文件中未配置信息，就加载默认值
        DROP_CARD1_GOLD         = Integer.valueOf(treasurePropIni.GetKeyValue("TreasureProp","DropCard1Gold","10"));//放弃翻牌的金钱
        DROP_CARD2_GOLD         = Integer.valueOf(treasurePropIni.GetKeyValue("TreasureProp","DropCard2Gold","10"));//第二次放弃翻牌的金钱
        OPENED_BOX_ID           = treasurePropIni.GetKeyValue("TreasureProp","ItemID","");//开启宝箱王的apple的ID
        // MaxCount caps give-ups per deal, but only the first two give-ups have a fee branch in
        // OnCustomGiveUp.
        MAX_DROP_COUNT          = Integer.valueOf(treasurePropIni.GetKeyValue("TreasureProp","MaxCount","10"));//最大放弃翻牌的次数

        //加载完毕
        return true;
    }

}
