/*
 * Feeds a player's ranking values to the "top" domain (SERVER_TOP) and forwards leaderboard page
 * queries. The callbacks registered in ThreadInitialize drive it. Login sends every tracked board,
 * equipment changes and level-ups send the eight stat boards 0 to 7, and property callbacks on
 * compete stats send single boards 12 and 19. Outgoing values are checked against each board's
 * MinValue domain property, whose indices OnDomainAdd caches in m_PropIndex, unless the player's
 * TopValue bitmask (kept by command 210) marks them as already listed. The TopInfoExist flag
 * (command 211) decides whether profile fields go along. All state is static so the static
 * callbacks can share it, and they reach instance methods through m_This, which Initialize must
 * set first.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ISingleGateSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.TopDefine;

import java.util.ArrayList;
import java.util.List;

// 全局排行榜系统
public class TopSystem implements ITopSystem {

    /**
     * Set once by Initialize; static because the registered callbacks are static methods named by
     * string on this class.
     */
    static IKernel m_Kernel;
    /**
     * Instance the static callbacks use to call the non-static refresh methods.
     */
    static TopSystem m_This;
    /**
     * One domain property index per leaderboard, slots 0 to 35 in order, set by OnDomainAdd; a
     * negative entry means that leaderboard has no MinValue property (all are -1 until the "top"
     * domain is added, so nothing is sent before then).
     */
    static List<Integer> m_PropIndex = new ArrayList(java.util.Collections.nCopies(TopDefine.TOP_MAX, -1));

    /**
     * Looked up by module name in Initialize; only RefreshAllTops uses it, to fill board 10.
     */
    static ISingleGateSystem m_SingleGateSystem;

    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;

        m_SingleGateSystem = (ISingleGateSystem) m_Kernel.FindModule("SingleGateSystem");

        return false;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        // Each handler is given as a method name on this class, so renaming one of the static
        // methods below breaks its registration.
        m_Kernel.AddCallBack("GameWorld", "OnDomainAdd", 4, this.getClass(), "OnDomainAdd");
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 5, this.getClass(), "OnPlayerLoadAfter");

        m_Kernel.AddCallBack("EquipBox", "OnAdd", 5, this.getClass(), "OnEquipBoxAdd");
        m_Kernel.AddCallBack("EquipBox", "OnRemove", 5, this.getClass(), "OnEquipBoxRemove");

        // Player command 1 triggers the level-up refresh, and 210 and 211 update the board bitmask
        // and the profile flag; custom message 390 is the client's board query.
        m_Kernel.AddCommand("Player", 1, 5, this.getClass(), "OnCommandLevelUp");

        m_Kernel.AddCommand("Player", 210, 3, this.getClass(), "OnCommandSetStas");
        m_Kernel.AddCommand("Player", 211, 3, this.getClass(), "OnCommandSetInfo");

        m_Kernel.AddCustom(390, 3, this.getClass(), "OnCustomQuery");

        // Declares property callback ids 5 and 6, which OnPlayerLoadAfter then binds per player to
        // CompeteWinMul and CompeteNewLastWin.
        m_Kernel.DeclareProCallBack(5, this.getClass(), "C_PlayerWinMulChange");
        m_Kernel.DeclareProCallBack(6, this.getClass(), "C_PlayerNewLastWinChange");

        return false;
    }

    @Override
    public boolean Destroy() {
        return false;
    }

    // 增加排行榜排位
    @Override
    public void RefrshTopCapital(FIXEDNESSID self, int type, int value) {

        // Only capital types 0 and 2 have boards: type 0 maps to board 8 and type 2 to board 9,
        // the same boards RefreshAllTops fills from CapitalType0 and CapitalType2.
        if (type != 0 && type != 2) {
            return;
        }

        //检查合理性
        int index = 8;
        if (type == 0) {
            index = 8;
        } else if (type == 2) {
            index = 9;
        }

        // 刷新单个属性
        RefreshSingleValue(self, index, value);
    }

    // 刷新全局排名
    @Override
    public void RefrshIncTop(FIXEDNESSID self, int index, int value) {

        // Throws if index is 36 or higher.
        Integer propIndex = m_PropIndex.get(index);
        // A negative index means the MinValue property was not found or the top domain has not
        // been added yet.
        if (propIndex == null || propIndex < 0) {
            return;
        }

        // 排重
        int minV = m_Kernel.QueryDomainInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, propIndex);
        // Unlike RefreshSingleValue, there is no IsOnTop check here, so a value below the board
        // minimum is never sent even for a listed player; with minV 500, a value of 499 returns.
        if (value < minV) {
            return;
        }

        // Layout: name, reason 0, pair count 1, board index, value, then the four profile ints
        // only while TopInfoExist is 0; this method does not set the flag.
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(0);
        vars.AddInt(1);
        vars.AddInt(index);
        vars.AddInt(value);

        if (m_Kernel.QueryInt(self, PropertyIndex.TopInfoExist) == 0) {
            int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
            int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
            int cloth = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
            int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);

            vars.AddInt(Level);
            vars.AddInt(nation);
            vars.AddInt(sex);
            vars.AddInt(cloth);
        }

        // 发送
        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 0, vars);
    }

    // 查在榜位置
    @Override
    public void FindMeInTop(FIXEDNESSID self, int index) {
        if (index < 0 || index >= TopDefine.TOP_MAX) {
            return;
        }

        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        var.AddInt(index);

        // Message 2 asks the top domain for the player's place on the given board.
        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 2, var);
    }

    // 去掉绑定自身榜位
    @Override
    public void DelTopPlayer(String name) {
        // An empty name sends nothing; a null name would throw on length().
        if (name.length() <= 0) {
            return;
        }

        VarList var = new VarList();
        var.AddString(name);

        // Message 3 removes the named player from the top domain's boards.
        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 3, var);
    }

    public static int OnDomainAdd(FIXEDNESSID self, FIXEDNESSID player, VarList args) {
        String domain = args.StringValue(0);

        // Other domains are ignored; for "top", properties MinValue0 to MinValue35 are resolved
        // into the matching m_PropIndex slots.
        if (domain.equals("top")) {
            // 刷新属性索引表
            for (int i = 0; i < TopDefine.TOP_MAX; i++) {
                String propName = "MinValue" + i;
                int propIndex = m_Kernel.FindDomainPropertyIndex(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, propName);
                m_PropIndex.set(i, propIndex);
            }
        }

        return 1;
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        // Binds the ids declared in ThreadInitialize to this player's properties, so later changes
        // call C_PlayerNewLastWinChange and C_PlayerWinMulChange.
        m_Kernel.AddProCallBack(self, PropertyIndex.CompeteNewLastWin, 6);
        m_Kernel.AddProCallBack(self, PropertyIndex.CompeteWinMul, 5);

        // 玩家登录, 自动刷新排行榜数据
        m_This.RefreshAllTops(self);

        return 1;
    }

    public static int C_PlayerNewLastWinChange(FIXEDNESSID self, Object oldvalue) {
        // Players below compete rank 2 are not entered on board 12; the same gate guards board 19
        // below.
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 2) {
            return 1;
        }

        //刷新连胜排行
        int count = m_Kernel.QueryInt(self, PropertyIndex.CompeteNewLastWin);
        m_This.RefreshSingleValue(self, 12, count);

        return 1;
    }

    public static int C_PlayerWinMulChange(FIXEDNESSID self, Object oldvalue) {
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) < 2) {
            return 1;
        }

        //刷新对决最高胜率隔离排行
        int count = m_Kernel.QueryInt(self, PropertyIndex.CompeteWinMul);
        m_This.RefreshSingleValue(self, 19, count);

        return 1;
    }

    public static int OnCustomQuery(FIXEDNESSID self, FIXEDNESSID send, VarList var) {

        // Arguments are board index then page.
        int recIndex = var.IntValue(0);
        int page = var.IntValue(1);

        if (recIndex < 0 || recIndex >= TopDefine.TOP_MAX) {
            return 1;
        }
        VarList v = new VarList();
        v.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        v.AddInt(recIndex);
        v.AddInt(page);

        // 这些榜由对决服提供
        if (recIndex == 26
                || (recIndex >= 14 && recIndex <= 18)) {
            m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 40, v);
            return 1;
        }

        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 1, v);
        return 1;
    }

    public static int OnEquipBoxAdd(FIXEDNESSID box, FIXEDNESSID equip, VarList var) {
        // The equipment box's parent is the player; if it no longer exists there is nothing to
        // refresh.
        FIXEDNESSID self = m_Kernel.Parent(box);
        if (!m_Kernel.Exists(self)) {
            return 1;
        }

        // 刷新角色新的属性
        m_This.RefreshPlayerTop(self, 1);

        return 1;
    }

    public static int OnEquipBoxRemove(FIXEDNESSID box, FIXEDNESSID equip, VarList var) {
        FIXEDNESSID self = m_Kernel.Parent(box);
        if (!m_Kernel.Exists(self)) {
            return 1;
        }

        // 刷新角色新的属性
        m_This.RefreshPlayerTop(self, 1);

        return 1;
    }

    // 升级之后刷新排行
    public static int OnCommandLevelUp(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // 刷新角色新的属性
        m_This.RefreshPlayerTop(self, 2);

        return 1;
    }

    // 刷新排行表
    public void RefreshPlayerTop(FIXEDNESSID self, int reason) {

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int MaxAtk = m_Kernel.QueryInt(self, PropertyIndex.MaxAtk);
        int AtkTime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
        // Negated so that a smaller attack time becomes a larger value under the same "value >=
        // minimum" test; 800 becomes -800, which beats -900.
        AtkTime *= -1;
        int Defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
        int DodgeMul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
        int HitMul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
        int CritMul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
        int NeglectDefMul = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttach);

        // Holds the eight values in board order 0 to 7; infoIndex advances before the skip check
        // so values stay aligned with boards when one is skipped.
        List<Integer> info = new ArrayList();
        int infoIndex = 0;

        VarList vars = new VarList();
        int refCnt = 0;

        info.add(Level);
        info.add(MaxAtk);
        info.add(AtkTime);
        info.add(Defense);
        info.add(DodgeMul);
        info.add(HitMul);
        info.add(CritMul);
        info.add(NeglectDefMul);

        vars.AddString(selfName);
        vars.AddInt(reason);
        // Placeholder pair count at slot 2 (after name and reason), overwritten by SetInt once the
        // loop has counted the pairs.
        vars.AddInt(0);

        for (int i = 0; i <= 7; i++) { // 只更新等级以下8条

            Integer propIndex = m_PropIndex.get(i);
            int roleProp = info.get(infoIndex++);

            if (propIndex == null || propIndex < 0) {
                continue;
            }

            // 去重
            int minV = m_Kernel.QueryDomainInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, propIndex);

            // Board 2 holds negated attack times, which are all zero or below, so a stored minimum
            // of 0 would reject every value; it is widened to -100000000.
            if (i == 2 && minV == 0) {
                minV = -100000000;
            }

            // A listed player is always resent, so a value that dropped below the minimum still
            // replaces their old entry.
            if (roleProp >= minV || IsOnTop(self, i)) { // 记录上次是否在榜上
                vars.AddInt(i);
                vars.AddInt(roleProp);
                refCnt++;
            }
        }

        // With no qualifying board only reasons 2 and 3 still send, carrying a zero count plus the
        // level or avatar.
        if (refCnt <= 0 && reason != 2 && reason != 3) {
            return;
        }

        vars.SetInt(2, refCnt);

        // The first send carries the full profile and sets TopInfoExist so later sends skip it;
        // otherwise reason 2 appends only the level and reason 3 only the avatar.
        if (m_Kernel.QueryInt(self, PropertyIndex.TopInfoExist) == 0) { // 第一次刷新
            int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
            int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
            int cloth = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);

            vars.AddInt(Level);
            vars.AddInt(nation);
            vars.AddInt(sex);
            vars.AddInt(cloth);

            m_Kernel.SetInt(self, PropertyIndex.TopInfoExist, 1);
        } else if (reason == 2) {
            vars.AddInt(Level);
        } else if (reason == 3) {
            int cloth = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
            vars.AddInt(cloth);
        }

        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 0, vars);
    }

    // 刷新所有排行
    void RefreshAllTops(FIXEDNESSID self) {
        // Sends every tracked board with reason 4 and the profile always included, without
        // checking any board minimum.
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
        int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
        int cloth = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
        int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        int MaxAtk = m_Kernel.QueryInt(self, PropertyIndex.MaxAtk);
        int AtkTime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
        AtkTime *= -1;
        int Defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
        int DodgeMul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
        int HitMul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
        int CritMul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
        int NeglectDefMul = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttach);

        VarList info = new VarList();

        // Must equal the number of index/value pairs below: boards 0 to 13 (14), 19 to 23 (5) and
        // 27 to 35 (9) make 28; boards 14 to 18 and 24 to 26 are not sent here.
        final int TOP_PROP_COUNT = 28;

        info.AddString(selfName);
        info.AddInt(4);
        info.AddInt(TOP_PROP_COUNT);

        info.AddInt(Level);
        info.AddInt(nation);
        info.AddInt(sex);
        info.AddInt(cloth);

        info.AddInt(0);
        info.AddInt(Level);
        info.AddInt(1);
        info.AddInt(MaxAtk);
        info.AddInt(2);
        info.AddInt(AtkTime);
        info.AddInt(3);
        info.AddInt(Defense);
        info.AddInt(4);
        info.AddInt(DodgeMul);
        info.AddInt(5);
        info.AddInt(HitMul);
        info.AddInt(6);
        info.AddInt(CritMul);
        info.AddInt(7);
        info.AddInt(NeglectDefMul);

        info.AddInt(8);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CapitalType0));

        info.AddInt(9);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CapitalType2));

        info.AddInt(10);
        info.AddInt(m_SingleGateSystem.getMaxFloor(self));

        info.AddInt(11);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteLotCount));
        info.AddInt(12);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteNewLastWin));
        info.AddInt(13);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.WorldCupScore));

        info.AddInt(19);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteWinMul));
        info.AddInt(20);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalRecharge));
        info.AddInt(21);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalConsume));

        info.AddInt(22);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TCMaxScore));
        info.AddInt(23);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalEffortScore));

        info.AddInt(27);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.OpenSBOxCount));
        info.AddInt(28);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.OpenABOxCount));
        info.AddInt(29);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.OpenBBOxCount));
        info.AddInt(30);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.OpenCBOxCount));

        info.AddInt(31);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Pierce));        // 穿透
        info.AddInt(32);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.ParryMul));  // 格挡率

        info.AddInt(33);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Tough));
        info.AddInt(34);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MaxHP));
        info.AddInt(35);
        info.AddInt(m_Kernel.QueryInt(self, PropertyIndex.MaxMP));

        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 0, info);
    }

    void RefreshSingleValue(FIXEDNESSID self, int index, int value) {

        // No bounds check; callers in this class pass fixed boards 8, 9, 12 and 19.
        Integer propIndex = m_PropIndex.get(index);
        if (propIndex == null || propIndex < 0) {
            return;
        }

        // 去重
        int minV = m_Kernel.QueryDomainInt(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, propIndex);
        // Skips only when the value is below the minimum and the player is not listed; with minV
        // 10 and value 7, a set bit still sends the update.
        if (value < minV && !IsOnTop(self, index)) {
            return;
        }

        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        vars.AddInt(0);
        vars.AddInt(1);
        vars.AddInt(index);
        vars.AddInt(value);

        if (m_Kernel.QueryInt(self, PropertyIndex.TopInfoExist) == 0) {
            int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
            int sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
            int cloth = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
            int Level = m_Kernel.QueryInt(self, PropertyIndex.Level);

            vars.AddInt(Level);
            vars.AddInt(nation);
            vars.AddInt(sex);
            vars.AddInt(cloth);
        }

        // 发送
        m_Kernel.SendToDomain(DomainDefine.SERVER_TOP, 0, vars);
    }

    // 设置排行榜上线记录
    public static int OnCommandSetStas(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // Arguments: a count, then that many (board, status) pairs; for example [2, 3,1, 5,0] sets
        // bit 3 and clears bit 5 if it was set.
        int cnt = args.IntValue(0);
        if (cnt <= 0) {
            return 1;
        }

        int topV = m_Kernel.QueryInt(self, PropertyIndex.TopValue);
        for (int i = 0; i < cnt; i++) {
            int index = args.IntValue(2 * i + 1);
            int value = args.IntValue(2 * i + 2);

            // One bit per board in an int, so only boards 0 to 31 fit; higher boards are not
            // stored.
            if (index >= 32) {
                continue;
            }

            if (value == 1) { // 上榜
                topV = (1 << index) | topV;
            } else if (value == 0 && ((1 << index) & topV) != 0) { // 下榜
                topV -= (1 << index);
            }
        }

        // 保存
        m_Kernel.SetInt(self, PropertyIndex.TopValue, topV);

        return 1;
    }

    // 设置是否上过榜标记
    public static int OnCommandSetInfo(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // Written as received; 0 makes the next refresh append the profile fields again.
        int info = args.IntValue(0);

        // 保存
        m_Kernel.SetInt(self, PropertyIndex.TopInfoExist, info);

        return 1;
    }

    boolean IsOnTop(FIXEDNESSID self, int topRec) {
        int topV = m_Kernel.QueryInt(self, PropertyIndex.TopValue);
        // Reads the bit for topRec from the TopValue mask kept by OnCommandSetStas.
        return ((1 << topRec) & topV) > 0;
    }

    void SetOnTop(FIXEDNESSID self, int topRec) {
        // Sets the board's bit while keeping all the others, then stores the mask at once.
        int topV = m_Kernel.QueryInt(self, PropertyIndex.TopValue);
        int newV = (1 << topRec) | topV;

        // 保存
        m_Kernel.SetInt(self, PropertyIndex.TopValue, newV);
    }
}
