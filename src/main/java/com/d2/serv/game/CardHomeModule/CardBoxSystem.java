/*
 * Keeps each player's card box: it creates the box on load, checks client requests, and changes
 * the cards in it. Requests to put cards into a three-slot swap box (indices 0 to 2), take them
 * out, or trade them are checked here and then sent to the card-home domain server. The card box
 * only changes when the domain's replies arrive at the command handlers. Selling cards, unlocking
 * slots, redeeming a full set for prizes and redrawing the prize list are handled locally. Shared
 * player state includes OwnCardCount (the number of unlocked slots), SwapCardStartTime (the trade
 * cooldown), the CardMenu record (distinct configs per type), and a counter and prize record for
 * each card type. Initialize must run before ThreadInitialize, which registers the handlers and
 * loads CardHomeConfig.
 */
package com.d2.serv.game.CardHomeModule;

import com.d2.serv.ServerPublic.PlatObject;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.Card;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.CardHomeCache;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.CardHomeConfig;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.CardType;
import com.d2.serv.game.CardHomeModule.CardHomeDefine.PrizeItem;
import com.d2.serv.game.DropModule.DropInfo.ItemDropProbabilityRound;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICardBoxSystem;
import com.d2.serv.game.Interface.ICardHomeSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IItemBaseSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class CardBoxSystem implements ICardBoxSystem{
    /**
     * Every collaborator is static because the handlers registered with the kernel are static
     * methods; each stays null until Initialize assigns it.
     */
    private static IKernel m_Kernel = null;
    private static IContainerSystem m_ContainerSystem = null;
    /**
     * Holds the instance so the static handlers can call the private instance helpers below.
     */
    private static CardBoxSystem m_This = null;
    private static ICardHomeSystem m_CardHomeSystem = null;
    private static ICapitalSystem m_CapitalSystem = null;
    private static IPackSystem m_PackSystem = null;
    private static IItemBaseSystem m_ItemBaseSystem = null;
    
    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;
        // Each module is found by name and cast to its interface; the results are not checked
        // before use.
        m_CardHomeSystem = (ICardHomeSystem)m_Kernel.FindModule("CardHomeSystem");
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        m_PackSystem = (IPackSystem)m_Kernel.FindModule("PackSystem");
        m_ContainerSystem = (IContainerSystem)m_Kernel.FindModule("ContainerSystem");
        m_ItemBaseSystem = (IItemBaseSystem)m_Kernel.FindModule("ItemBaseSystem");
        return true;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        // Handlers are named only by string together with getClass(), so renaming any handler
        // method requires changing its string here as well.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(663, 3, getClass(), "OnCustomPutCartInSwapBox");
        m_Kernel.AddCustom(664, 3, getClass(), "OnCustomPutCardInCardBox");
        m_Kernel.AddCustom(665, 3, getClass(), "OnCustomSwapCard");
        m_Kernel.AddCustom(666, 3, getClass(), "OnCustomSellCard");
        m_Kernel.AddCustom(667, 3, getClass(), "OnCustomActPos");
        m_Kernel.AddCustom(668, 3, getClass(), "OnCustomActAllPos");
        m_Kernel.AddCustom(669, 3, getClass(), "OnCustomRefreshCardBox");
        m_Kernel.AddCustom(674, 3, getClass(), "OnCustomReqPrize");
        m_Kernel.AddCustom(675, 3, getClass(), "OnCustomResetPrize");
        m_Kernel.AddCustom(677, 3, getClass(), "OnCustomReqCardInfo");
        m_Kernel.AddCustom(678, 3, getClass(), "OnCustomRefreshSwapTimeSpace");
        m_Kernel.AddCommand("Player", 320, 3, getClass(), "OnCommandPutCardInSwapBoxReturn");
        m_Kernel.AddCommand("Player", 321, 3, getClass(), "OnCommandPutCardInCardBoxReturn");
        m_Kernel.AddCommand("Player", 322, 3, getClass(), "OnCommandSwapCardReturn");
        // The boolean result is ignored, so thread initialization still reports success when the
        // ini file fails to load, and CardHomeConfig keeps whatever values it already had.
        LoadResource();
        return true;
    }

    @Override
    public boolean Destroy() {
        return true;
    }
    
    //玩家数据加载完成
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // “CardBox” （卡牌盒子【存放卡牌】）
        int cardBoxIndex = m_Kernel.FindBoxIndex(self, "CardBox");
        // The box is created only when the player has none, with MAX_CAPACITY slots, while
        // OwnCardCount starts at INIT_CAPACITY. With the defaults of 40 and 20, slots 0 to 19 are
        // usable and requests for slots 20 to 39 are rejected until they are unlocked. A player
        // whose box already exists is not resized when MAX_CAPACITY later changes.
        if(-1 == cardBoxIndex){
            m_Kernel.CreateBox(self, "CardBox", "CardBox", CardHomeConfig.MAX_CAPACITY);
            m_Kernel.SetInt(self, PropertyIndex.OwnCardCount, CardHomeConfig.INIT_CAPACITY);
        }
        // The box view is added only when it is missing and the box entity exists, so repeated
        // loads do not add it twice.
        if (!m_Kernel.FindView(self, 66)) {
            FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
            if(m_Kernel.Exists(cardBox)){
                m_Kernel.AddView(self, cardBox, 66);
            }
        }
        return 1;
    }
    
    //请求交换卡牌
    public static int OnCustomSwapCard(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        //check
        if(!m_This.checkCanSwap(self, args)){
            return 0;
        }
        // The player's name is appended after the six checked values, so the domain receives
        // seven. This handler changes nothing in the card box itself.
        args.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 4, args);
        return 1;
    }
    
    private boolean checkCanSwap(FIXEDNESSID self, VarList args){
        // The expected layout is swapType, otherIndex, otherConfig, otherName, myIndex, myConfig.
        if(null == args || args.Size() != 6){
            return false;
        }
        // This is the cooldown check. With REFRESH_TIME 300, a start time of 1000 and a current
        // time of 1100, passtime is 100, so the player is told 200 remains. After
        // OnCustomRefreshSwapTimeSpace sets the start time to 0, passtime equals the current
        // game-world time, so the check passes whenever that time is at least REFRESH_TIME.
        int lasttime = m_Kernel.QueryInt(self,PropertyIndex.SwapCardStartTime);
        int passtime = m_Kernel.GetGameWorldNow() - lasttime;
        if(passtime < CardHomeConfig.REFRESH_TIME){
            int needtime = CardHomeConfig.REFRESH_TIME - passtime;
            VarList arg = new VarList();
            arg.AddInt(needtime);
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ExCard_Time02", arg, null);
            return false;
        }
        /*其他玩家的信息*/
        int swapType = args.IntValue(0);            int otherIndex = args.IntValue(1);
        String otherConfig = args.StringValue(2);   String otherName = args.StringValue(3);
        /*自身的信息*/
        int myIndex = args.IntValue(4);             String myConfig = args.StringValue(5);
        //swrtype(1:自己换卡，0:别人换卡)
        if(swapType != 1 && swapType != 0){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
            return false;
        }
        //对方名字为空
        if(otherName.length() <= 0){
            return false;
        }
        //swrtype(1:自己换卡，0:别人换卡)
        if(swapType == 1){
            //swrpos（自己卡在卡牌盒子的index）
            if(myIndex < 0 || myIndex >= m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount)){
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
                return false;
            }
            //swalotid(自己的卡牌的ID)，
            FIXEDNESSID cardItem = m_This.getCardItemByPos(self, myIndex);
            if(!m_Kernel.Exists(cardItem)){
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardOld", null, null);
                return false;
            }
            if(!myConfig.equals(m_Kernel.GetConfig(cardItem))){
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug01", null, null);
                return false;
            }
        }else{
            /*别人换卡，findindex  自己空余的某个格子*/
            //swrpos（自己卡在交换盒子的index）
            if(myIndex < 0 || myIndex > 2){
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
                return false;
            }
        }
        //swatpos（对方的卡在交换盒子的index）
        if(otherIndex < 0 || otherIndex > 2){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
            return false;
        }
        //反馈是否是卡牌（别人给自己或自己给别人）
        if(!m_This.isCardItem(myConfig)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug01", null, null);
            return false;
        }
        if(!m_This.isCardItem(otherConfig)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ExCardFail02", null, null);
            return false;
        }
        //check 是否可以进行换卡，类型是否相同
        if(!m_This.sameCardType(myConfig, otherConfig)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ExCardFail", null, null);
            return false;
        }
        return true;
    }
    
    //请求返回卡牌信息
    public static int OnCustomReqCardInfo(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        //check
        if(args == null || args.Size() != 1){
            return 0;
        }
        int type = args.IntValue(0);
        if(!m_This.existCardType(type)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug02", null, null);
            return 0;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return 0;
        }
        // Sends the count of each card in the type, the type's redemption counter and its current
        // prize list.
        m_This.sendCardInfoToClient(self, cardBox, type);
        return 1;
    }
    
    //请求兑换奖励
    public static int OnCustomReqPrize(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        //check
        if(args == null || args.Size() != 1){
            return 0;
        }
        int type = args.IntValue(0);
        if(!m_This.existCardType(type)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug02", null, null);
            return 0;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return 0;
        }
        // canReqPrize also removes one copy of every card in the set once all are present, so
        // after it returns true the cards are already gone.
        if(!m_This.canReqPrize(self, cardBox, type)){
            return 0;
        }
        //兑换次数++，随机一个奖励，卡牌删除
        int propertyIndex = m_CardHomeSystem.getPropertyIndex(type);
        m_Kernel.IncInt(self, propertyIndex, 1);
        VarList EffortVar = new VarList();
        EffortVar.AddInt(17);
        m_Kernel.Command(self, 261, EffortVar);
        // The prize is drawn from the current prize record before resetPrize replaces it with a
        // new draw, and the client is refreshed last so it sees the removed cards, the new counter
        // and the new list.
        m_This.prizeItem(self, type);
        m_This.resetPrize(self, type);
        m_This.sendCardInfoToClient(self, cardBox, type);
        return 1;
    }
    
    private boolean canReqPrize(FIXEDNESSID self, FIXEDNESSID cardBox, int type){
        // A negative result from the pack check stops the redemption before any card is touched.
        int pos = m_PackSystem.CheckItemAutoToBox(self, 6);
        if(-1 >= pos){
            m_Kernel.SysInfo(self, 1, "Task_Err_Clean_PackBox", null);
            return false;
        }
        // The caller has already confirmed with existCardType that this type exists, so the result
        // is used without a null check.
        CardType cardType = CardHomeCache.getCardType(type);
        int count = 0;
        // The first loop only checks that each card in the set has at least one copy. Removal
        // happens in a separate loop afterwards, so a missing card leaves the box unchanged.
        for(Card c : cardType.getCardList()){
            count = m_ContainerSystem.GetItemCount(cardBox, c.getConfig());
            if(count < 1){
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ExReward_Fail", null, null);
                return false;
            }
        }
        // removeCardByConfig takes one copy per config and lowers the CardMenu count when that was
        // the last copy.
        for(Card c : cardType.getCardList()){
            m_This.removeCardByConfig(self, cardBox, c.getConfig());
        }
        return true;
    }
    
    //请求立即重置奖励，消耗元宝
    public static int OnCustomResetPrize(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        //check
        if(args == null || args.Size() != 1){
            return 0;
        }
        int type = args.IntValue(0);
        if(!m_This.existCardType(type)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug02", null, null);
            return 0;
        }
        int needType = 2;
        int needValue = CardHomeConfig.RESET_PRIZE_GOLD;
        // The value CanDecCapital returns is compared with the full cost; anything lower means the
        // player cannot pay, and nothing is deducted.
        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 140) < needValue){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_NoGold", null, null);
            return 0;
        }
        String note = "reset cardhome prize :" + type;
        // The charge is taken before the prize list is redrawn.
        m_CapitalSystem.DecCapital(self, needType, needValue, 140, "reset cardhome prize", note);
        m_This.resetPrize(self, type);
        int prizeIndex = m_CardHomeSystem.getRecordIndex(type);
        VarList var = new VarList();
        // The new list is sent as custom 314, the same message sendCardInfoToClient uses for the
        // prize list.
        for(int i = 0; i < m_Kernel.GetRecordRows(self, prizeIndex); i++){
            var.AddString(m_Kernel.QueryRecordString(self, prizeIndex, i, 0));
        }
        m_Kernel.Custom(self, 314, var);
        VarList vars = new VarList();
        vars.AddInt(needValue);
        m_Kernel.SysInfo(self,  1,  "lg_Card_Reward_Break01",  vars);
        return 1;
    }
    
    //出售卡牌
    public static int OnCustomSellCard(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        //check
        if(args == null || args.Size() != 2){
            return 0;
        }
        int pos = args.IntValue(0);
        String config = args.StringValue(1);
        // The position must be an unlocked slot, from 0 up to OwnCardCount - 1.
        if(pos < 0 || pos >= m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
            return 0;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return 0;
        }
        // The item is read straight from the slot, and its config must match the one the client
        // named.
        FIXEDNESSID cardItem = m_Kernel.GetBoxItem(cardBox, pos);
        if(!m_Kernel.Exists(cardItem)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardOld", null, null);
            return 0;
        }
        if(!config.equals(m_Kernel.GetConfig(cardItem))){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug01", null, null);
            return 0;
        }
        if(!m_This.isCardItem(config)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug01", null, null);
            return 0;
        }
        // An item that cannot be sold is rejected without a message.
        if(!m_ItemBaseSystem.CanSell(cardItem)){
            return 0;
        }
        // Price and name are read before removal, because the item leaves the box in the next
        // step.
        int cost = m_Kernel.QueryInt(cardItem, PropertyIndex.ItemPrice);
        String itemName = m_Kernel.QueryString(cardItem, PropertyIndex.ItemName);
        if(!m_This.removeCardByPos(self, cardBox, pos)){
            return 0;
        }
        VarList arg = new VarList();
        arg.AddString(itemName);
        arg.AddInt(cost);
        m_Kernel.SysInfo(self, 2, "FeedBack_Common_008", arg);
        String note = "sell to shop:";
        note += itemName;
        note += "::";
        note += 1;
        // The player receives ItemPrice once, matching the single unit that removeCardByPos took
        // from the slot.
        m_CapitalSystem.IncCapital(self, 0, cost, 60, note);
        return 1;
    }
    
    //激活单个位置
    public static int OnCustomActPos(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if(args == null || args.Size() != 1){
            return 0;
        }
        int pos = args.IntValue(0);
        int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount);
        // Only the next locked slot can be unlocked: pos must equal OwnCardCount, and the new
        // count must not exceed MAX_CAPACITY. For example, with OwnCardCount 20 only pos 20 is
        // accepted. At 40 of 40, every request fails.
        if(pos < 0 || (curPos + 1) > CardHomeConfig.MAX_CAPACITY || pos != curPos){
            m_Kernel.SysInfo(self, 1, "lg_Card_OpenFail01", null);
            return 0;
        }
        int needType = 2;
        int needValue = CardHomeConfig.ACT_SINGLE_GOLD;
        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 139) < needValue){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_NoGold", null, null);
            return 0;
        }
        String note = "act single pos :" + pos;
        m_CapitalSystem.DecCapital(self, needType, needValue, 139, "act single pos", note);
        // The count is raised only after the charge succeeds, so slot pos becomes the highest
        // usable index.
        m_Kernel.IncInt(self, PropertyIndex.OwnCardCount, 1);
        VarList vars = new VarList();
        vars.AddInt(needValue);
        m_Kernel.SysInfo(self,  1,  "lg_CardBox_OneOpenOk",  vars);
        return 1;
    }
    
    //激活全部位置
    public static int OnCustomActAllPos(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // A box that is already fully unlocked is rejected before any charge.
        if(m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount) >= CardHomeConfig.MAX_CAPACITY){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_BoxFull", null, null);
            return 0;
        }
        int needType = 2;
        // The full ACT_ALL_GOLD cost applies however many slots are still locked.
        int needValue = CardHomeConfig.ACT_ALL_GOLD;
        if(m_CapitalSystem.CanDecCapital(self, needType, needValue, 139) < needValue){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_NoGold", null, null);
            return 0;
        }
        String note = "act all pos";
        m_CapitalSystem.DecCapital(self, needType, needValue, 139, "act all pos", note);
        // Every slot is unlocked at once by setting the count straight to the maximum.
        m_Kernel.SetInt(self, PropertyIndex.OwnCardCount, CardHomeConfig.MAX_CAPACITY);
        VarList vars = new VarList();
        vars.AddInt(needValue);
        m_Kernel.SysInfo(self,  1,  "lg_CardBox_AllOpenOk",  vars);
        return 1;
    }
    
    //重新整理卡牌盒子
    public static int OnCustomRefreshCardBox(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // Packs the cards in the unlocked slots into the lowest free slots.
        m_This.arrangeCarBox(self);
        return 1;
    }
    
    //把卡牌放入交换盒子
    public static int OnCustomPutCartInSwapBox(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if(args == null || args.Size() != 2){
            return 0;
        }
        int index = args.IntValue(0);
        String config = args.StringValue(1);
        // Index, config and card checks mirror those in OnCustomSellCard, so only a card actually
        // held at that unlocked slot can be offered.
        if(index < 0 || index >= m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
            return 0;
        }
        FIXEDNESSID cardItem = m_This.getCardItemByPos(self, index);
        if(!m_Kernel.Exists(cardItem)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardOld", null, null);
            return 0;
        }
        if(!config.equals(m_Kernel.GetConfig(cardItem))){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug01", null, null);
            return 0;
        }
        if(!m_This.isCardItem(config)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug01", null, null);
            return 0;
        }
        // Only name, slot and config go to the domain. The card stays in the box until
        // OnCommandPutCardInSwapBoxReturn removes it.
        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        var.AddInt(index);
        var.AddString(config);
        m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 2, var);
        return 1;
    }
    
    //请求放在交换的卡牌放入卡牌盒子
    public static int OnCustomPutCardInCardBox(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if(args == null || args.Size() != 2){
            return 0;
        }
        // A free unlocked slot is required before the request is forwarded. When the box is full,
        // checkPutInCardBox has already shown lg_Card_CardFull02, and this adds a message box as
        // well.
        if(!m_This.checkPutInCardBox(self)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardFull01", null, null);
            return 0;
        }
        int swapIndex = args.IntValue(0);
        String config = args.StringValue(1);
        // The swap-box slot must be 0 to 2, and the config must be a known card.
        if(swapIndex < 0 || swapIndex > 2){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_CardBug02", null, null);
            return 0;
        }
        if(!m_This.isCardItem(config)){
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, "lg_Card_ItemBug01", null, null);
            return 0;
        }
        // Message 3 carries name, swap slot and config; the card box is changed only by
        // OnCommandPutCardInCardBoxReturn.
        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        var.AddInt(swapIndex);
        var.AddString(config);
        m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 3, var);
        return 1;
    }
    
    //domain返回，放在卡牌盒子
    public static int OnCommandPutCardInCardBoxReturn(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        if(args == null || args.Size() != 1){
            return 0;
        }
        String config = args.StringValue(0);
        // Space is checked again when the reply arrives. If no unlocked slot is free, no card is
        // created.
        if(!m_This.checkPutInCardBox(self)){
            return 0;
        }
        // The config overload creates a new item from the config and places it.
        m_This.putInCardBox(self, config);
        return 1;
    }
    
    //domain返回，把卡牌放到交换盒子
    public static int OnCommandPutCardInSwapBoxReturn(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        if(args == null || args.Size() != 2){
            return 0;
        }
        // The domain reply names the slot and the card that moved to the swap box; that card is
        // removed here, from another slot when the slot no longer holds it.
        int index = args.IntValue(0);
        String config = args.StringValue(1);
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if(!m_Kernel.Exists(cardBox)){
            return 0;
        }
        // removeSentCard prefers the named slot and falls back to any copy of the config.
        m_This.removeSentCard(self, cardBox, index, config);
        return 1;
    }
    
    //请求交换卡牌给自己的卡牌盒子
    public static int OnCommandSwapCardReturn(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        // The cooldown start and the success message are set before the reply is checked, so any
        // reply starts the cooldown. A reply without three values then returns 1 and leaves this
        // player's box unchanged.
        m_Kernel.SetInt(self,PropertyIndex.SwapCardStartTime,m_Kernel.GetGameWorldNow());
        m_Kernel.SysInfo(self, 1, "lg_Card_ExCardOk", null);
        if(null == args || args.Size() != 3){
            return 1;
        }
        // Value 0 is the slot of the outgoing card, value 1 is the incoming card's config, and
        // value 2 is the outgoing card's config.
        int index = args.IntValue(0);
        String config = args.StringValue(1);
        if(index < 0 || index >= m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount)){
            return 0;
        }
        if(!m_This.isCardItem(config)){
            return 0;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if(!m_Kernel.Exists(cardBox)){
            return 0;
        }
        // The outgoing card is removed first, which frees a slot. In a box with 20 of 20 unlocked
        // slots full, this is what lets the space check below pass and the incoming card be
        // placed.
        m_This.removeSentCard(self, cardBox, index, args.StringValue(2));
        if(!m_This.checkPutInCardBox(self)){
            return 0;
        }
        m_This.putInCardBox(self, config);
        return 1;
    }
    
    //刷新交换卡牌的时间间隔
    public static int OnCustomRefreshSwapTimeSpace(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        int lasttime = m_Kernel.QueryInt(self,PropertyIndex.SwapCardStartTime);
        int passtime = m_Kernel.GetGameWorldNow() - lasttime;
        // The charge applies only while the cooldown is running. Otherwise the handler returns 1
        // without doing anything.
        if(passtime < CardHomeConfig.REFRESH_TIME){
            //consume
            if(m_CapitalSystem.CanDecCapital(self, 2, CardHomeConfig.REFRESH_GOLD, 141) < CardHomeConfig.REFRESH_GOLD){
                m_Kernel.SysInfo(self,1,"lg_Card_NoGold",null);
                return 0;
            }
            String note = "refresh swap time";
            m_CapitalSystem.DecCapital(self, 2, CardHomeConfig.REFRESH_GOLD, 141, "swap time refresh", note);
            // Setting the start time to 0 ends the cooldown for the next checkCanSwap.
            m_Kernel.SetInt(self, PropertyIndex.SwapCardStartTime, 0);
            VarList var = new VarList();
            var.AddInt(CardHomeConfig.REFRESH_GOLD);
            m_Kernel.SysInfo(self, 1, "lg_Card_ExCard_Break01", var);
        }
        return 1;
    }
    
    /**
     * Places an existing item. Only card-class items are placed. CheckItemAutoToBox gives the free
     * slot to use, and a slot at or beyond curPos is locked: with curPos 20, a free slot of 25
     * gives -1. On failure the item is left as it is and not destroyed.
     */
    private int autoPlaceItemToBox(FIXEDNESSID cardBox, FIXEDNESSID item, int curPos){
        int pos = -1;
        if (m_Kernel.GetClassIndex(item) != ClassIndex.CLASS_CARDITEM){
            return pos;
        } 
        pos = m_ContainerSystem.CheckItemAutoToBox(cardBox, 1);
        if (pos <= -1 || pos >= curPos) {
            return -1;
        }
        pos = m_ContainerSystem.PlaceItemToPos(cardBox, item, pos, false);
        return pos;
    }
    
    /**
     * Creates a new item from the config and places it with the same rules as the entity overload.
     * When no usable slot exists or placement fails, the item just created is destroyed.
     */
    private int autoPlaceItemToBox(FIXEDNESSID cardBox,String config, int curPos) {
        int pos = -1;
        FIXEDNESSID item = m_Kernel.Create(config);
        if (!m_Kernel.Exists(item)){
            return pos;
        }
        if (m_Kernel.GetClassIndex(item) != ClassIndex.CLASS_CARDITEM){
            return pos;
        }
        pos = m_ContainerSystem.CheckItemAutoToBox(cardBox, 1);
        if (pos <= -1 || pos >= curPos) {
            m_Kernel.DestroySelf(item);
            return -1;
        }
        pos = m_ContainerSystem.PlaceItemToPos(cardBox, item, pos, false);
        if (pos <= -1){
            m_Kernel.DestroySelf(item);
        } 
        return pos;
    }
    
    /**
     * Returns FIXEDNESSID_INIT for an empty slot, so callers test the result with Exists.
     */
    private FIXEDNESSID getCardItemByPos(FIXEDNESSID self, int pos){
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        FIXEDNESSID cardItem = m_Kernel.GetBoxItem(cardBox, pos);
        if(!m_Kernel.Exists(cardItem)){
            return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
        }
        return cardItem;
    }

    /**
     * CardMenu rows are keyed by type in column 0, with a count in column 1; a type without a row
     * is ignored. Callers adjust the count only when a config goes from 0 to 1 copy or from 1 to
     * 0. For example, holding two A and one B of type 3 gives a count of 2, and removing the last
     * B makes it 1.
     */
    private void refreshMenuRecord(FIXEDNESSID self, int type, boolean isAdd) {
        int row = m_Kernel.FindRecordInt(self, RecordIndex.CardMenu, 0, type);
        if(row == -1){
            return;
        }
        if(isAdd){
            int count = m_Kernel.QueryRecordInt(self, RecordIndex.CardMenu, row, 1);
            m_Kernel.SetRecordInt(self, RecordIndex.CardMenu, row, 1, count + 1);
        }else{
            int count = m_Kernel.QueryRecordInt(self, RecordIndex.CardMenu, row, 1);
            m_Kernel.SetRecordInt(self, RecordIndex.CardMenu, row, 1, count - 1);
        }
    }

    /**
     * Each item is placed in the first free unlocked slot in list order, and the placement results
     * are not checked.
     */
    private void autoPlaceCardItems(int curPos, FIXEDNESSID cardBox, List<FIXEDNESSID> PlaceItemList) {
        if (PlaceItemList == null || PlaceItemList.size() == 0) {
            return;
        }
        for (FIXEDNESSID Item : PlaceItemList) {
            m_This.autoPlaceItemToBox(cardBox, Item, curPos);
        }
    }

    /**
     * A config is a card when CardHomeCache knows it.
     */
    public boolean isCardItem(String config) {
        return CardHomeCache.isCardItem(config);
    }
    
    @Override
    public boolean isCardItem(FIXEDNESSID cardItem){
        if(!m_Kernel.Exists(cardItem)){
            return false;
        }
        return CardHomeCache.isCardItem(m_Kernel.GetConfig(cardItem));
    }

    /**
     * A card fits only if the first free slot lies below OwnCardCount. A missing box fails
     * silently, while a full box shows lg_Card_CardFull02.
     */
    public boolean checkPutInCardBox(FIXEDNESSID self){
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return false;
        }
        int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount);
        int pos = m_ContainerSystem.CheckItemAutoToBox(cardBox,1);
        if (pos <= -1 || pos >= curPos) {
            m_Kernel.SysInfo(self, 1, "lg_Card_CardFull02", null);
            return false;
        }
        return true;
    }
    @Override
    public int putInCardBox(FIXEDNESSID self, FIXEDNESSID item) {
        int pos = -1;
        if(!m_Kernel.Exists(item)){
            return pos;
        }
        if(!m_This.isCardItem(item)){
            return pos;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return pos;
        }
        String config = m_Kernel.GetConfig(item);
        int count = m_ContainerSystem.GetItemCount(cardBox, config);
        int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount);
        pos = m_This.autoPlaceItemToBox(cardBox, item, curPos);
        if(pos > -1){
            if(count == 0){
                Card card = CardHomeCache.getCard(config);
                m_This.refreshMenuRecord(self, card.getType(),true);
            }
        }
        return pos;
    }
    
    /**
     * The config overload uses the same counting rule as the entity overload, but creates the item
     * through autoPlaceItemToBox.
     */
    public int putInCardBox(FIXEDNESSID self, String config){
        int pos = -1;
        if(!m_This.isCardItem(config)){
            return pos;
        }
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return pos;
        }
        int count = m_ContainerSystem.GetItemCount(cardBox, config);
        int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount);
        pos = m_This.autoPlaceItemToBox(cardBox, config, curPos);
        if(pos > -1){
            if(count == 0){
                Card card = CardHomeCache.getCard(config);
                m_This.refreshMenuRecord(self, card.getType(), true);
            }
        }
        return pos;
    }
    
    /**
     * The count is read before removal, so a count of 1 means the last copy of that config just
     * left, and the type's CardMenu entry is lowered.
     */
    private boolean removeCardByPos(FIXEDNESSID self, FIXEDNESSID cardBox, int pos){
        FIXEDNESSID cardItem = m_Kernel.GetBoxItem(cardBox, pos);
        if(!m_Kernel.Exists(cardItem)){
            return false;
        }
        String config = m_Kernel.GetConfig(cardItem);
        int count = m_ContainerSystem.GetItemCount(cardBox, config);
        if(!m_ContainerSystem.RemoveItemByPos(cardBox, pos, 1)){
            return false;
        }
        if(count == 1){
            Card card = CardHomeCache.getCard(config);
            m_This.refreshMenuRecord(self, card.getType(), false);
        }
        return true;
    }
    
    /**
     * When the named slot still holds the config, exactly that slot is emptied. Otherwise one copy
     * is taken from wherever it lies, since cards may have moved after the request was sent.
     */
    private boolean removeSentCard(FIXEDNESSID self, FIXEDNESSID cardBox, int pos, String config){
        if(config.equals(m_Kernel.GetConfig(m_Kernel.GetBoxItem(cardBox, pos)))){
            return m_This.removeCardByPos(self, cardBox, pos);
        }
        return m_This.removeCardByConfig(self, cardBox, config);
    }
    
    /**
     * Takes one copy of the config from anywhere in the box. A removal count of zero or less fails
     * without changing CardMenu.
     */
    private boolean removeCardByConfig(FIXEDNESSID self, FIXEDNESSID cardBox, String config){
        int count = m_ContainerSystem.GetItemCount(cardBox, config);
        if(m_ContainerSystem.RemoveItemCount(cardBox, config, 1) <= 0){
            return false;
        }
        if(count == 1){
            Card card = CardHomeCache.getCard(config);
            m_This.refreshMenuRecord(self, card.getType(), false);
        }
        return true;
    }
    
    /**
     * Every return path gives false, and the only caller ignores the result.
     */
    private boolean arrangeCarBox(FIXEDNESSID self){
        FIXEDNESSID cardBox = m_ContainerSystem.GetBox(self, "CardBox");
        if (!m_Kernel.Exists(cardBox)) {
            return false;
        }
        int curPos = m_Kernel.QueryInt(self, PropertyIndex.OwnCardCount);
        // All items in unlocked slots are taken out first, so the placement pass then fills slots
        // from the lowest free index upwards, closing any gaps.
        List<FIXEDNESSID> items = m_This.getAllCardItems(cardBox,curPos);
        if(items.size() == 0){
            return false;
        }
        m_This.autoPlaceCardItems(curPos,cardBox,items);
        m_Kernel.SysInfo(self,  1,  "lg_CardBox_ArrOk",  null);
        return false;
    }
    
    /**
     * Each item found below curPos is detached from its slot with RemoveChild and collected in
     * slot order. Items in locked slots are not touched.
     */
    private List<FIXEDNESSID> getAllCardItems(FIXEDNESSID cardBox, int curPos){
        List<FIXEDNESSID> items = new ArrayList<>();
        for (int i = 0; i < curPos; i++) {
            FIXEDNESSID destItem = m_Kernel.GetBoxItem(cardBox,i);
            if (m_Kernel.Exists(destItem)){
                m_Kernel.RemoveChild(cardBox, i);
                items.add(destItem);
            }
        }
        return items;
    }

    private void prizeItem(FIXEDNESSID self, int type) {
        CardType cardType = CardHomeCache.getCardType(type);
        String specialPrize = "";
        // The special prize is granted only when the type defines a positive special count and the
        // redemption counter is a positive multiple of it.
        if(cardType.getSpecialCount() > 0){
            int propertyIndex = m_CardHomeSystem.getPropertyIndex(type);
            int value = m_Kernel.QueryInt(self, propertyIndex);
            if(value > 0 && value % cardType.getSpecialCount() == 0){
                specialPrize = m_This.getItem(self, cardType.getSpecialPrize());
            }
        }

        int prizeIndex = m_CardHomeSystem.getRecordIndex(type);
        if(prizeIndex < 0){
            return;
        }
        int prizeRows = m_Kernel.GetRecordRows(self, prizeIndex);
        if(prizeRows < 0){
            return;
        }
        // With several prize rows, one row is picked at random from 0 to prizeRows - 1; with one
        // row, row 0 is used.
        int row = 0;
        if (prizeRows > 1){
            row = LogicTool.RandInt(0, prizeRows - 1);
        }
        // getItem returns an empty string when the prize could not be created or placed in the
        // pack, so commonPrize may be empty.
        String commonPrize = m_This.getItem(self, m_Kernel.QueryRecordString(self, prizeIndex, row, 0));
        // The longer message is used only when a special prize was actually placed, meaning
        // getItem returned its name.
        if(specialPrize.length() > 0){
            VarList svar = new VarList();
            svar.AddString(cardType.getName());
            svar.AddString(commonPrize);
            svar.AddString(specialPrize);
            m_Kernel.SysInfo(self, 1, "lg_Card_Log_Exchange02", svar);
        }else{
            VarList svar = new VarList();
            svar.AddString(cardType.getName());
            svar.AddString(commonPrize);
            m_Kernel.SysInfo(self, 1, "lg_Card_Log_Exchange01", svar);
        }    
        // The domain receives the player's name, type, type name, common prize and special prize,
        // which may be empty.
        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        var.AddInt(type);
        var.AddString(cardType.getName());
        var.AddString(commonPrize);
        var.AddString(specialPrize);
        m_Kernel.SendToDomain(DomainDefine.SERVER_CARDHOME, 9, var);
    }
    
    /**
     * Creates one unit of the config and places it in the player's pack. The name and broadcast
     * flag are read before placement. If placement fails, the new item is destroyed and an empty
     * string is returned. Only a placed item with broadcast flag 1 triggers the world message.
     */
    private String getItem(FIXEDNESSID self, String config){
        if(config.length() <= 0){
            return "";
        }
        FIXEDNESSID newitem = m_Kernel.Create(config);
        if(!m_Kernel.Exists(newitem)){
            return "";
        }
        m_Kernel.SetInt(newitem, PropertyIndex.ItemFoldNum, 1);
        String itemname = m_Kernel.QueryString(newitem, PropertyIndex.ItemName);
        int isBroadCast = m_Kernel.QueryInt(newitem, PropertyIndex.ItemIsBroadcast);
        if(m_PackSystem.AutoPlaceItemToBox(self, newitem) < 0){
            m_Kernel.DestroySelf(newitem);
            return "";
        }
        if(isBroadCast == 1){
            VarList var = new VarList();
            var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            var.AddString(itemname);
            m_Kernel.SysInfoByWorld(5, "lg_Card_Log_Exchange03", var);
        }
        return itemname;
    }
    
    @Override
    public void resetPrize(FIXEDNESSID self, int type) {
        int prizeIndex = m_CardHomeSystem.getRecordIndex(type);
        m_Kernel.ClearRecord(self, prizeIndex);
        CardType cardType = CardHomeCache.getCardType(type);
        int maxCount = cardType.getPrizeCount();
        if(maxCount <= 0){
            return;
        }
        List<String> prizeList = new ArrayList<String>();
        // The working list is a copy, so removing drawn entries leaves the cached CardType's list
        // intact.
        List<PrizeItem> tempList = new ArrayList<PrizeItem>(cardType.getPrizeItemList());
        for (int i = 0; i < maxCount; i++) {
            int itemCount = tempList.size();
            ArrayList<ItemDropProbabilityRound> prizeItemRoundList = new ArrayList<ItemDropProbabilityRound>();
            int TotalRand = 0;
            // Each entry gets the half-open range [begin, end), and together the ranges cover 0 to
            // TotalRand - 1 with no overlap, so any draw in that span matches exactly one entry.
            for (int j = 0; j < itemCount; j++) {
                ItemDropProbabilityRound tempRound = new ItemDropProbabilityRound();
                PrizeItem rewardItem = tempList.get(j);
                tempRound.begin = TotalRand;
                TotalRand += rewardItem.getPro();
                tempRound.end = TotalRand;
                tempRound.ItemConfig = rewardItem.getConfig();
                prizeItemRoundList.add(tempRound);
            }
            int random = LogicTool.RandInt(0, TotalRand - 1);

            for (int j = 0; j < prizeItemRoundList.size(); j++) {
                ItemDropProbabilityRound tempRound = prizeItemRoundList.get(j);
                if (random >= tempRound.begin && random < tempRound.end){
                    prizeList.add(tempRound.ItemConfig);
                    tempList.remove(j);
                    break;
                }
            }
            prizeItemRoundList.clear();
        }
        tempList.clear();
        VarList var = null;
        // One record row is appended per drawn config, in draw order.
        for(int i = 0; i < prizeList.size(); i++){
            var = new VarList();
            var.AddString(prizeList.get(i));
            m_Kernel.AddRecordRows(self, prizeIndex, -1, var);
        }
        prizeList.clear();
    }

    /**
     * Sends three custom messages in order. Message 311 carries the type, then one string per card
     * in the set holding its config and current count. Message 312 carries the type's redemption
     * counter. Message 314 carries the prize list in record order. An unknown type sends nothing.
     */
    private void sendCardInfoToClient(FIXEDNESSID self, FIXEDNESSID cardBox, int type){
        VarList sendToClient = new VarList();
        CardType cardType = CardHomeCache.getCardType(type);
        if(cardType == null){
            return;
        }
        sendToClient.AddInt(type);
        for(Card c : cardType.getCardList()){
            VarList var = new VarList();
            var.AddString(c.getConfig());
            var.AddInt(m_ContainerSystem.GetItemCount(cardBox, c.getConfig()));
            sendToClient.AddString(var.varToString());
        }
        m_Kernel.Custom(self, 311, sendToClient);
        int propertyIndex = m_CardHomeSystem.getPropertyIndex(type);
        VarList var = new VarList();
        var.AddInt(m_Kernel.QueryInt(self, propertyIndex));
        m_Kernel.Custom(self, 312, var);
        int prizeIndex = m_CardHomeSystem.getRecordIndex(type);
        var = new VarList();
        for(int i = 0; i < m_Kernel.GetRecordRows(self, prizeIndex); i++){
            var.AddString(m_Kernel.QueryRecordString(self, prizeIndex, i, 0));
        }
        m_Kernel.Custom(self, 314, var);
    }
    
    /**
     * A type exists when CardHomeCache returns a CardType for it.
     */
    private boolean existCardType(int type){
        return CardHomeCache.getCardType(type) != null;
    }
    
    /**
     * Both configs must be known cards, since getCard's result is dereferenced directly.
     */
    private boolean sameCardType(String config1, String config2){
        return CardHomeCache.getCard(config1).getType() == CardHomeCache.getCard(config2).getType();
    }

    /**
     * Writes the custom id and each argument, keyed by its index, to the kernel trace as one
     * PlatObject string.
     */
    private void print(int custom, VarList args){
        PlatObject po = new PlatObject();
        po.put("customid", custom);
        PlatObject propertyjs = new PlatObject();
        if(args != null){
            for(int i = 0 ; i < args.Size(); i++){
                propertyjs.put(i, args.GetValue(i));
            }
        }       
        po.put("parm", propertyjs.toString());        
        m_Kernel.Trace("= test data = " + po.toString());
        po.clear();
        po = null;
    }
    
    /**
     * Each key falls back to its default when absent, for example maxCapacity 40 and initCapacity
     * 20. A value that is not numeric makes Integer.valueOf throw NumberFormatException, so the
     * fields after it are not set.
     */
    private boolean LoadResource(){
        String workpath = m_Kernel.GetWorkPath();
        String cardConfigPath = workpath + "/Resource/cardhome/cardConfig.ini";
        Ini cardConfigIni = new Ini(cardConfigPath);
        if (!cardConfigIni.LoadIniFile()) {
            m_Kernel.Trace("com.d2.serv.game.CardHomeModule.CardBoxSystem.LoadResource:" + cardConfigPath + " load err!!");
            return false;
        }

        CardHomeConfig.MAX_CAPACITY = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","maxCapacity","40"));
        CardHomeConfig.INIT_CAPACITY = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","initCapacity","20"));
        CardHomeConfig.ACT_SINGLE_GOLD = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","actSingleGold","30"));
        CardHomeConfig.ACT_ALL_GOLD = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","actAllGold","600"));
        CardHomeConfig.REFRESH_TIME = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","refreshTime","300"));
        CardHomeConfig.REFRESH_GOLD = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","refreshGold","10"));
        CardHomeConfig.RESET_PRIZE_GOLD = Integer.valueOf(cardConfigIni.GetKeyValue("CardConfig","resetPrizeGold","1"));
        return true;
    }
}
