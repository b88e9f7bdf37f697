/*
 * Tracks each player's collections of avatar items in three colour series (0 orange, 1 blue, 2
 * gray) and turns them into stat bonuses and titles. LoadResource reads INI tables into static
 * lists at thread start: per-slot avatar stats, count-based bonus tiers kept in count order, and
 * days-per-item extensions. Client custom messages can deposit an avatar into a series record,
 * toggle a series through the AvatarIsStart bit mask, extend a series expiry time, or switch the
 * active series held in NowAvatarFlag. Switching and login copy the active series' rows into
 * NowAvatarRec and its expiry into NowCollectLastTime. Most handlers end by asking the refresh
 * system to recompute, and RefreshProperty rebuilds the AvatarCollect* properties from the active
 * series.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.IAvatarCollectSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Interface.IRoleTitleSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时装收集系统
 */
public class AvatarCollectSystem implements IAvatarCollectSystem{


    /**
     * Kernel captured in Initialize; every static handler goes through it, so Initialize must run
     * before ThreadInitialize and before any callback fires.
     */
    static IKernel m_Kernel;
    static AvatarCollectSystem m_AvatarCollectSystem;
    static IRefreshSystem m_RefreshSystem;
    static IRoleTitleSystem m_RoleTitleSystem;

    /**
     * Series codes; the handlers compare NowAvatarFlag and client arguments against these same
     * values written as the literals 0, 1 and 2.
     */
    static final int AVATARCOLLECT_TYPE_ORANGE = 0; //橙色收集系
    static final int AVATARCOLLECT_TYPE_BULE = 1; //蓝色收集系
    static final int AVATARCOLLECT_TYPE_JREA = 2; //灰色收集系


    /**
     * Stat grant for one avatar config within one slot, parsed from a
     * "config,strength,agility,stamina" value.
     */
    private class AvatarInfo
    {
        String m_Config;
        int m_Strength;
        int m_Agility;
        int m_Stamina;
    };
    /**
     * One collection slot: the avatar configs it accepts, keyed by config name.
     */
    private class StructAvatarID
    {
        public Map<String,AvatarInfo> m_ID = new HashMap<String, AvatarInfo>();
    };
    /**
     * One bonus tier of a series, reached when the series record holds at least m_Count rows and
     * the player is at least level m_Level.
     */
    private class StructProAdd
    {
        /**
         * Default large enough that a tier without a count is never reached by row counts; the
         * loader always overwrites it from the section name.
         */
        int m_Count = 999999; //收集个数
        int m_Strength; //力量
        int m_Agility; //敏捷
        int m_Stamina; //体力
        int m_MaxHP; //最大血量
        int m_MaxMP; //最大内息
        int m_AbsAddAtk; //绝对增加攻击力
        int m_DodgeMul; //闪避比率
        int m_HitMul; //命中比率
        int m_CritMul; //暴击比率
        int m_NeglectDefAttach; //无视防御附加
        int m_Defense; //防御力
        int m_ParryMul; //格挡比率
        int m_Pierce; //穿透率
        int m_Tough; //韧性
        int m_AtkTime; //攻击速度
        int m_MaxHPMul; //最大血量附加
        int m_AbsAddAtkMul; //绝对攻击附加

        int m_Title; //称号
        int m_Level = 50; //等级
    };
    /**
     * Slot counts per series from avatarcollect.ini; LoadResource fills each avatar list with this
     * many null placeholders so 1-based section numbers can be stored with set(index - 1) in any
     * file order.
     */
    static int m_OrangeMax = 0;
    static int m_BuleMax = 0;
    static int m_JreaMax = 0;

    /**
     * Level gate for every custom handler and for the login copy; overwritten by minlevel in
     * avatarcollect.ini, default 25.
     */
    static int m_MinLevel = 25;

    /**
     * Slot tables indexed from 0, the same index stored in column 1 of the series records; an
     * entry stays null when the ini has no section for it.
     */
    static ArrayList<StructAvatarID> m_OrangeAvatar = new ArrayList<StructAvatarID>();
    static ArrayList<StructAvatarID> m_BuleAvatar = new ArrayList<StructAvatarID>();
    static ArrayList<StructAvatarID> m_JreaAvatar = new ArrayList<StructAvatarID>();

    /**
     * Tier lists kept in ascending m_Count order by AddToAvatarAdd, which both RefreshProperty and
     * OnCustomSetAvatar rely on.
     */
    static List<StructProAdd> m_OrangeAvatarProAdd = new ArrayList<StructProAdd>();
    static List<StructProAdd> m_BuleAvatarProAdd = new ArrayList<StructProAdd>();
    static List<StructProAdd> m_JreaAvatarProAdd = new ArrayList<StructProAdd>();

    /**
     * Days of expiry granted per consumed avatar config, one map per series.
     */
    static Map<String,Integer> m_OrangeAvatarAddDays = new HashMap<String,Integer>();
    static Map<String,Integer> m_BuleAvatarAddDays = new HashMap<String,Integer>();
    static Map<String,Integer> m_JreaAvatarAddDays = new HashMap<String,Integer>();


    /**
     * Only resolves the kernel and the two collaborating modules; handler registration and config
     * loading wait for ThreadInitialize.
     */
    @Override
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_AvatarCollectSystem = this;
        //得到刷新系统
        m_RefreshSystem = (IRefreshSystem)m_Kernel.FindModule("RefreshSystem");
        m_RoleTitleSystem = (IRoleTitleSystem)m_Kernel.FindModule("RoleTitleSystem");

        return false;
    }

    /**
     * Registers the login hook and the four client custom handlers, then loads the static tables
     * those handlers read.
     */
    @Override
    public boolean ThreadInitialize(IKernel kernel) {
        m_Kernel.AddCallBack("Player","OnLoadAfter",2,this.getClass(), "OnPlayerLoadAfter");

        m_Kernel.AddCustom(480,3, this.getClass(), "OnCustomSetAvatar");
        m_Kernel.AddCustom(481,3, this.getClass(), "OnCustomStartAvatar");
        m_Kernel.AddCustom(482,3, this.getClass(), "OnCustomAvatarAddDays");
        m_Kernel.AddCustom(483, 3, this.getClass(), "OnCustomSelectCollect");

        LoadResource();
        return false;
    }

    @Override
    public boolean Destroy() {
        return false;
    }

    /**
     * Box admission check: returns 1 to accept only objects of the avatar item class, 0 for
     * anything else.
     */
    @Override
    public int OnAvatarBoxTestAdd(FIXEDNESSID player, VarList args) {
        FIXEDNESSID addItem = args.ObjectValue(0);
        if(!m_Kernel.IsClass(addItem, ClassIndex.CLASS_AVATARITEM))
        {
            return 0;
        }

        return 1;
    }


    /**
     * Recomputes every collection bonus from scratch; returns true only when bonuses were written,
     * false when they were left at zero.
     */
    @Override
    public boolean RefreshProperty(FIXEDNESSID self) {
        // Zeroing first means each early return below leaves the player with no collection bonus
        // rather than stale values from an earlier refresh.
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectStrength,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectAgility,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectStamina,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectMaxHP,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectMaxMP,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectAbsAddAtk,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectDodgeMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectHitMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectCritMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectNDef,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectDefense,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectParryMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectPierce,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectTough,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectAtkMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectHPMul,0);
        m_Kernel.SetInt(self, PropertyIndex.AvatarCollectAtkTime,0);

        int now = m_Kernel.GetGameWorldNow();
        // The active series must still be unexpired: NowCollectLastTime has to be strictly later
        // than the world time.
        if(m_Kernel.QueryInt(self,PropertyIndex.NowCollectLastTime) <= now)
            return false;

        if(m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) == 0)
            return false;

        int type = m_Kernel.QueryInt(self, PropertyIndex.NowAvatarFlag);
        ArrayList<StructAvatarID> avatarlist = null;
        List<StructProAdd> list = null;
        int recindex = -1;
        // Read again as a working copy that the switch masks down to the active series' bit.
        int isstart = m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart);

        // The item in slot 0 of AvatarBox must exist and match the active series colour: series 0
        // needs ItemColor 2, series 1 needs 1, series 2 needs 0.
        int boxindex = m_Kernel.FindBoxIndex(self, "AvatarBox");
        FIXEDNESSID AvatarBox = m_Kernel.GetBox(self, boxindex);
        FIXEDNESSID avataritem = m_Kernel.GetBoxItem(AvatarBox, 0);
        if(!m_Kernel.Exists(avataritem))
            return false;

        int color = m_Kernel.QueryInt(avataritem, PropertyIndex.ItemColor);
        switch(type)
        {
            case 0:
            {
                if(color != 2)
                    return false;

                avatarlist = m_OrangeAvatar;
                recindex = RecordIndex.OrangeAvatarRec;
                list = m_OrangeAvatarProAdd;
                // AvatarIsStart holds one bit per series (1 orange, 2 blue, 4 gray); masking keeps
                // only the active series' bit, so flag 5 with series 1 gives 0 and no bonus.
                isstart &= 1;
            }
            break;
            case 1:
            {
                if(color != 1)
                    return false;
                avatarlist = m_BuleAvatar;
                recindex = RecordIndex.BlueAvatarRec;
                list = m_BuleAvatarProAdd;
                isstart &= 2;
            }
            break;
            case 2:
            {
                if(color != 0)
                    return false;
                avatarlist = m_JreaAvatar;
                recindex = RecordIndex.JreaAvatarRec;
                list = m_JreaAvatarProAdd;
                isstart &= 4;
            }
            break;
            default:
            {
                return false;
            }
        }

        // Zero here means the active series is switched off.
        if(isstart <= 0)
            return false;

        int str = 0;
        int agi = 0;
        int sta = 0;

        // Each row of the series record is one deposited avatar: column 0 its config, column 1 the
        // 0-based slot index it was stored under; per-avatar stats are summed over all rows.
        int allrows = m_Kernel.GetRecordRows(self, recindex);
        for(int i=0; i<allrows; i++)
        {
            int index = m_Kernel.QueryRecordInt(self, recindex, i, 1);
            StructAvatarID said = avatarlist.get(index);
            // Slots without an ini section, or configs no longer listed in the slot, simply
            // contribute nothing.
            if(said == null)
                continue;

            String config = m_Kernel.QueryRecordString(self,recindex,i,0);
            AvatarInfo ainfo = said.m_ID.get(config);
            if(ainfo == null)
                continue;

            str += ainfo.m_Strength;
            agi += ainfo.m_Agility;
            sta += ainfo.m_Stamina;
        }

        int maxhp = 0;
        int maxmp = 0;
        int absaddatk = 0;
        int dodgemul = 0;
        int hitmul = 0;
        int critmul = 0;
        int neglectdefattach = 0;
        int defense = 0;
        int parrymul = 0;
        int prerce = 0;
        int tough = 0;
        int atkmul = 0;
        int hpmul = 0;
        int atktime = 0;

        // Walks tiers from the highest count downward and applies only the first one reached, so
        // tiers do not stack; with tiers at 5, 10 and 20 and 12 rows, the 10 tier applies, or the
        // 5 tier if the player is below the 10 tier's level.
        int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        for(int i = list.size() - 1; i >= 0; i--)
        {
            StructProAdd add = list.get(i);
            if(add == null)
                continue;
            if(allrows < add.m_Count || level < add.m_Level)
                continue;

            str += add.m_Strength;
            agi += add.m_Agility;
            sta += add.m_Stamina;
            maxhp += add.m_MaxHP;
            maxmp += add.m_MaxMP;
            absaddatk += add.m_AbsAddAtk;
            dodgemul += add.m_DodgeMul;
            hitmul += add.m_HitMul;
            critmul += add.m_CritMul;
            neglectdefattach += add.m_NeglectDefAttach;
            defense += add.m_Defense;
            parrymul += add.m_ParryMul;
            prerce += add.m_Pierce;
            tough += add.m_Tough;
            atkmul += add.m_AbsAddAtkMul;
            hpmul += add.m_MaxHPMul;
            atktime += add.m_AtkTime;
            break;
        }

        // Totals are written in one pass, replacing the zeros set at the start.
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectStrength,str);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectAgility,agi);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectStamina,sta);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectMaxHP,maxhp);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectMaxMP,maxmp);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectAbsAddAtk,absaddatk);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectDodgeMul,dodgemul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectHitMul,hitmul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectCritMul,critmul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectNDef,neglectdefattach);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectDefense,defense);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectParryMul,parrymul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectPierce,prerce);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectTough,tough);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectAtkMul,atkmul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectHPMul,hpmul);
        m_Kernel.SetInt(self,PropertyIndex.AvatarCollectAtkTime,atktime);

        return true;
    }

    /**
     * Login hook: makes sure the collection box exists, opens it to the client and, for players at
     * the minimum level, mirrors the active series into NowAvatarRec and its expiry into
     * NowCollectLastTime.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        int boxindex = m_Kernel.FindBoxIndex(self, "AvatarCollectBox");
        if(boxindex == -1)
        {
            // Created with capacity 10 when absent, then looked up again to get its new index.
            m_Kernel.CreateBox(self,"AvatarCollectBox", "AvatarCollectBox",10);
            boxindex = m_Kernel.FindBoxIndex(self, "AvatarCollectBox");
        }

        FIXEDNESSID box = m_Kernel.GetBox(self,boxindex);
        // Registered as a view before the level check, so low-level players still see the box.
        m_Kernel.AddView(self,box,44);

        if(m_Kernel.QueryInt(self,PropertyIndex.Level) < m_MinLevel)
            return 1;

        int type = m_Kernel.QueryInt(self,PropertyIndex.NowAvatarFlag);
        int recindex = -1;
        int proindex = -1;
        switch(type)
        {
            case 0:
            {
                recindex = RecordIndex.OrangeAvatarRec;
                proindex = PropertyIndex.OrangeLastTime;
            }
            break;
            case 1:
            {
                recindex = RecordIndex.BlueAvatarRec;
                proindex = PropertyIndex.BuleLastTime;
            }
            break;
            case 2:
            {
                recindex = RecordIndex.JreaAvatarRec;
                proindex = PropertyIndex.JreaLastTime;
            }
            break;
            default:
            {
                return 1;
            }
        }

        // Row values are copied one row at a time and appended at the end (-1) of NowAvatarRec.
        int rows = m_Kernel.GetRecordRows(self,recindex);
        for(int i=0; i<rows; i++)
        {
            VarList r = new VarList();
            m_Kernel.QueryRecordRowsValue(self,recindex,i,r);
            m_Kernel.AddRecordRows(self, RecordIndex.NowAvatarRec,-1,r);
        }

        // The active series expiry becomes the value RefreshProperty checks against world time.
        m_Kernel.SetInt(self,PropertyIndex.NowCollectLastTime,m_Kernel.QueryInt(self,proindex));

        return 1;
    }

    /**
     * Client request to deposit an avatar item: args are the series type, the item, and the
     * 0-based slot index.
     */
    public static int OnCustomSetAvatar(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if(m_Kernel.QueryInt(self,PropertyIndex.Level) < m_MinLevel)
            return 1;

        int type = args.IntValue(0);
        if(type < 0 || type > 2)
            return 1;

        FIXEDNESSID avatar = args.ObjectValue(1);
        // The item's game-world parent must be the requesting player, so only items the player
        // holds can be deposited.
        FIXEDNESSID gp = m_Kernel.GetGameWorldParent(avatar);
        if(!gp.equals(self))
            return 1;

        ArrayList<StructAvatarID> avataridlist = null;
        int recindex = -1;
        List<StructProAdd> list = null;
        String info = null;
        String bmsg = null;

        switch(type)
        {
            case 0:
            {
                avataridlist = m_OrangeAvatar;
                recindex = RecordIndex.OrangeAvatarRec;
                list = m_OrangeAvatarProAdd;
                info = "lg_AvatarCollectUpgrade_Orange";
                bmsg = "lg_Common_AvatarCollectUpgradeOrange";
            }
            break;
            case 1:
            {
                avataridlist = m_BuleAvatar;
                recindex = RecordIndex.BlueAvatarRec;
                list = m_BuleAvatarProAdd;
                info = "lg_AvatarCollectUpgrade_Blue";
                // The world broadcast text is set only for blue, and only when the record already
                // holds 19 rows before this deposit.
                int allrows = m_Kernel.GetRecordRows(self, recindex);
                if (allrows == 19)
                {
                    bmsg = "lg_Common_AvatarCollectUpgradeBlue";
                }
            }
            break;
            case 2:
            {
                avataridlist = m_JreaAvatar;
                recindex = RecordIndex.JreaAvatarRec;
                list = m_JreaAvatarProAdd;
                info = "lg_AvatarCollectUpgrade_Gray";
            }
            break;
            default:
                return 1;
        }

        int index = args.IntValue(2);
        // The slot must exist in the table and list the item's config; otherwise the request is
        // dropped without a message.
        if(index < 0 || index >= avataridlist.size())
            return 1;

        StructAvatarID said = avataridlist.get(index);
        if(said == null)
            return 1;

        String config = m_Kernel.GetConfig(avatar);
        AvatarInfo ainfo = said.m_ID.get(config);
        if(ainfo == null)
            return 1;

        // Column 1 holds slot indices, so each slot of a series can be filled once; a second
        // deposit into the same slot is refused with a message.
        int fi = m_Kernel.FindRecordInt(self,recindex,1,index);
        if(fi != -1)
        {
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,"Common_MoveCollectExistFail", null, null );
            return 1;
        }

        // Logs are written while the item still exists, since it is destroyed right after the row
        // is added.
        m_Kernel.SavePlayerLog(self,519, m_Kernel.GetConfig( avatar ), "", "", "", "", "" );
        m_Kernel.SaveItemLog(avatar, 519, m_Kernel.QueryString(self, PropertyIndex.Name), "", "" );

        VarList rowsv = new VarList();
        rowsv.AddString(config);
        rowsv.AddInt(index);
        // Row layout matches what RefreshProperty reads: config, then slot index.
        m_Kernel.AddRecordRows(self,recindex,-1,rowsv);

        m_Kernel.ShowMsgBox(self,MsgBoxDefine.MSGBOX_NORMAL,1,"AddAvatar_Success", null, null );
        m_Kernel.DestroySelf(avatar);

        // The row count after this deposit decides titles: a tier fires only when the count equals
        // its m_Count exactly, so each title is granted once, at the deposit that reaches it, and
        // the ascending order lets the loop stop at the first larger tier. With tiers 5 and 10,
        // the 10th deposit skips tier 5 and awards tier number 2.
        int allrows = m_Kernel.GetRecordRows(self,recindex);
        for (int i = 0; i < list.size(); i++)
        {
            StructProAdd add = list.get(i);
            if (add == null)
                continue;

            if(allrows < add.m_Count)
                break;
            else if(allrows == add.m_Count)
            {
                VarList var = new VarList();
                // Tier number shown to the player is 1-based.
                var.AddInt(i + 1);
                var.AddString(m_RoleTitleSystem.GetTitleName(add.m_Title));
                var.AddInt(add.m_Level);
                m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1, info, var, null);
                if (bmsg != null)
                {
                    // Broadcast parameters: player name, tier count, 1-based tier number, title
                    // name; sent only if a tier matched and bmsg was set above.
                    VarList parm = new VarList();
                    parm.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
                    parm.AddInt(add.m_Count);
                    parm.AddInt(i + 1);
                    parm.AddString(m_RoleTitleSystem.GetTitleName(add.m_Title));
                    m_Kernel.SysInfoByWorld(5, bmsg, parm);
                }
                m_RoleTitleSystem.InsertTitle(self, add.m_Title);
                break;
            }
        }

        // Mirrors the new row into NowAvatarRec and recomputes bonuses only when the deposit went
        // to the active series; other series just keep the row in their own record.
        int nowtype = m_Kernel.QueryInt(self,PropertyIndex.NowAvatarFlag);
        if(type == nowtype)
        {
            m_Kernel.AddRecordRows(self, RecordIndex.NowAvatarRec,-1,rowsv);
            m_RefreshSystem.RefreshRoleProperty(self,7);
            return 1;
        }
        return  1;
    }

    /**
     * Toggles the active series' bit in AvatarIsStart; the client must name the current series or
     * nothing changes.
     */
    public static int OnCustomStartAvatar(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if(m_Kernel.QueryInt(self,PropertyIndex.Level) < m_MinLevel)
            return 1;

        int stype = args.IntValue(0);

        int type = m_Kernel.QueryInt(self,PropertyIndex.NowAvatarFlag);
        if(stype != type)
            return 1;

        int oldflag = m_Kernel.QueryInt(self,PropertyIndex.AvatarIsStart);
        int newflag = 0;
        switch(type)
        {
            case 0:
            {
                // If the bit is set it is cleared by masking with the other two bits, else it is
                // set: flag 3 for series 0 becomes 3 & 6 = 2, and flag 2 becomes 2 | 1 = 3.
                newflag = oldflag & 1;
                if(newflag > 0)
                    newflag = oldflag & 6;
                else
                    newflag = oldflag | 1;
            }
            break;
            case 1:
            {
                newflag = oldflag & 2;
                if(newflag > 0)
                    newflag = oldflag & 5;
                else
                    newflag = oldflag | 2;
            }
            break;
            case 2:
            {
                newflag = oldflag & 4;
                if(newflag > 0)
                    newflag = oldflag & 3;
                else
                    newflag = oldflag | 4;
            }
            break;
            default:
                return 1;
        }

        m_Kernel.SetInt(self, PropertyIndex.AvatarIsStart,newflag);

        m_RefreshSystem.RefreshRoleProperty(self,7);

        return 1;
    }

    /**
     * Consumes the avatar in slot 0 of AvatarCollectBox to extend the active series expiry by the
     * days configured for that avatar's config.
     */
    public static int OnCustomAvatarAddDays(FIXEDNESSID self, FIXEDNESSID send, VarList args){
        if(m_Kernel.QueryInt(self,PropertyIndex.Level) < m_MinLevel)
            return 1;

        int stype = args.IntValue(0);
        if(stype < 0 || stype > 2)
            return 1;

        int type = m_Kernel.QueryInt(self,PropertyIndex.NowAvatarFlag);
        if(type != stype)
            return 1;

        int boxindex = m_Kernel.FindBoxIndex(self, "AvatarCollectBox");
        FIXEDNESSID box = m_Kernel.GetBox(self,boxindex);
        FIXEDNESSID avatar = m_Kernel.GetBoxItem(box,0);
        if(!m_Kernel.Exists(avatar))
            return 1;

        Map<String,Integer> adddaysmap = null;
        int proindex = -1;
        String info = null;
        switch(type)
        {
            case 0:
            {
                adddaysmap = m_OrangeAvatarAddDays;
                proindex = PropertyIndex.OrangeLastTime;
                info = "AvatarCollectAddSuccess_Orange";
            }
            break;
            case 1:
            {
                adddaysmap = m_BuleAvatarAddDays;
                proindex = PropertyIndex.BuleLastTime;
                info = "AvatarCollectAddSuccess_Blue";
            }
            break;
            case 2:
            {
                adddaysmap = m_JreaAvatarAddDays;
                proindex = PropertyIndex.JreaLastTime;
                info = "AvatarCollectAddSuccess_Gray";
            }
            break;
            default:
                return 1;
        }

        String config = m_Kernel.GetConfig(avatar);
        // Configs not listed for this series in avataraddday.ini are refused and the item is kept.
        Integer days = adddaysmap.get(config);
        if(days == null)
            return 1;

        int oldnow = m_Kernel.QueryInt(self,proindex);
        int now = LogicTool.GetTaday(m_Kernel);

        int newtime = 0;
        // An expired series restarts from the value of LogicTool.GetTaday, an unexpired one
        // extends from its current expiry; 7 days adds 7*24*60*60 = 604800 seconds.
        if(oldnow < now)
            newtime = now + days*24*60*60;
        else
            newtime = oldnow + days*24*60*60;

        m_Kernel.SetInt(self,proindex,newtime);
        // The series was checked to be the active one, so NowCollectLastTime is updated too,
        // keeping RefreshProperty's expiry check in step.
        m_Kernel.SetInt(self,PropertyIndex.NowCollectLastTime,newtime);

        m_Kernel.SavePlayerLog(self,520, m_Kernel.GetConfig( avatar ), String.valueOf(days), "", "", "", "" );
        m_Kernel.SaveItemLog(avatar, 520, m_Kernel.QueryString(self, PropertyIndex.Name), String.valueOf(days), "" );

        VarList daylist = new VarList();
        daylist.AddInt(days);
        m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,info,daylist, null );

        // Item destroyed only after logging and messaging, which read its config.
        m_Kernel.DestroySelf(avatar);

        m_RefreshSystem.RefreshRoleProperty(self,7);

        return 1;
    }

    /**
     * Switches the active series; selecting the current one does nothing.
     */
    public static int OnCustomSelectCollect(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if(m_Kernel.QueryInt(self,PropertyIndex.Level) < m_MinLevel)
            return 1;

        int stype = args.IntValue(0);
        if(stype < 0 || stype > 2)
            return 1;

        int type = m_Kernel.QueryInt(self,PropertyIndex.NowAvatarFlag);
        if(type == stype)
            return 1;

        m_Kernel.SetInt(self,PropertyIndex.NowAvatarFlag,stype);

        int proindex = -1;
        int recindex = -1;
        switch(stype)
        {
            case 0:
            {
                recindex = RecordIndex.OrangeAvatarRec;
                proindex = PropertyIndex.OrangeLastTime;
            }
            break;
            case 1:
            {
                recindex = RecordIndex.BlueAvatarRec;
                proindex = PropertyIndex.BuleLastTime;
            }
            break;
            case 2:
            {
                recindex = RecordIndex.JreaAvatarRec;
                proindex = PropertyIndex.JreaLastTime;
            }
            break;
            default:
                return 1;
        }

        // NowAvatarRec is cleared before copying so it holds exactly the selected series' rows.
        m_Kernel.ClearRecord(self, RecordIndex.NowAvatarRec);
        int rows = m_Kernel.GetRecordRows(self, recindex);
        for(int i=0; i<rows; i++)
        {
            VarList r = new VarList();
            m_Kernel.QueryRecordRowsValue(self, recindex, i, r);
            m_Kernel.AddRecordRows(self, RecordIndex.NowAvatarRec, -1, r);
        }

        // Expiry mirror follows the switch, so bonuses now depend on the new series' time.
        m_Kernel.SetInt(self, PropertyIndex.NowCollectLastTime, m_Kernel.QueryInt(self, proindex));

        m_RefreshSystem.RefreshRoleProperty(self, 7);

        return 1;
    }

    /**
     * Inserts before the first tier whose count is greater than or equal, keeping the list in
     * ascending count order; a tier equal to an existing count goes in front of it. Counts 5, 20
     * plus a new 10 give 5, 10, 20.
     */
    void AddToAvatarAdd(List<StructProAdd> list, StructProAdd add)
    {
        for(int i = 0; i < list.size(); i++)
        {
            StructProAdd a = list.get(i);
            if(add.m_Count <= a.m_Count)
            {
                list.add(i, add);
                return;
            }
        }
        list.add(add);
    }

    /**
     * Loads every table from Resource/Equip under the work path; a file that fails to load, or a
     * missing avatarcollect section, returns at once so no later file is read.
     */
    void LoadResource()
    {
        String workpath = m_Kernel.GetWorkPath();

        String acpath = workpath + "/Resource/Equip/avatarcollect.ini";
        Ini acini = new Ini(acpath);
        if (!acini.LoadIniFile())
        {
            m_Kernel.Trace("load avatarcollect.ini err!");
            return ;
        }

        int avatarcollectindex = acini.FindSection("avatarcollect");
        if(avatarcollectindex == -1)
        {
            m_Kernel.Trace("not find avatarcollect in avatarcollect.ini");
            return ;
        }

        m_OrangeMax = Integer.valueOf(acini.GetKeyValue(avatarcollectindex,"orangemax","0"));
        for(int i = 0; i < m_OrangeMax; i++)
        {
            m_OrangeAvatar.add(null);
        }
        m_BuleMax = Integer.valueOf(acini.GetKeyValue(avatarcollectindex,"bluemax","0"));
        for(int i = 0; i < m_BuleMax; i++)
        {
            m_BuleAvatar.add(null);
        }
        m_JreaMax = Integer.valueOf(acini.GetKeyValue(avatarcollectindex,"jreamax","0"));
        for(int i = 0; i < m_JreaMax; i++)
        {
            m_JreaAvatar.add(null);
        }
        m_MinLevel = Integer.valueOf(acini.GetKeyValue(avatarcollectindex,"minlevel","25"));

        String ocpath = workpath + "/Resource/Equip/orangecollect.ini";
        Ini ocini = new Ini(ocpath);
        if (!ocini.LoadIniFile())
        {
            m_Kernel.Trace("load orangecollect.ini err!");
            return ;
        }

        int sectioncount = ocini.GetSectionCount();
        for(int i=0; i<sectioncount; i++)
        {
            // Section names are 1-based slot numbers; out-of-range ones are traced and skipped.
            int index = Integer.valueOf(ocini.GetSectionName(i));
            if(index <= 0 || index > m_OrangeMax)
            {
                m_Kernel.Trace("orangecollect.ini section err! " + index);
                continue;
            }

            StructAvatarID said = new StructAvatarID();
            int keycount = ocini.GetKeyCount(i);
            for(int j = 0; j < keycount; j++)
            {
                // Each key's value is "config,strength,agility,stamina"; values with fewer than
                // four fields are skipped, and a repeated config keeps its last line.
                String v = ocini.GetKeyValue(i, j, null);
                if(v == null)
                    continue;
                String[] vv = v.split(",");
                if(vv.length >= 4)
                {
                    AvatarInfo ainfo = new AvatarInfo();
                    ainfo.m_Config = vv[0];
                    ainfo.m_Strength = Integer.valueOf(vv[1]);
                    ainfo.m_Agility = Integer.valueOf(vv[2]);
                    ainfo.m_Stamina = Integer.valueOf(vv[3]);
                    said.m_ID.put(vv[0],ainfo);
                }
            }

            m_OrangeAvatar.set(index - 1,said);
        }

        String bcpath = workpath + "/Resource/Equip/bulecollect.ini";
        Ini bcini = new Ini(bcpath);
        if (!bcini.LoadIniFile())
        {
            m_Kernel.Trace("load bulecollect.ini err!");
            return ;
        }

        sectioncount = bcini.GetSectionCount();
        for(int i=0; i<sectioncount; i++)
        {
            // Same layout and slot rules as the orange table, bounded by m_BuleMax.
            int index = Integer.valueOf(bcini.GetSectionName(i));
            if(index <= 0 || index > m_BuleMax)
            {
                m_Kernel.Trace("bulecollect.ini section err! "+index);
                continue;
            }

            StructAvatarID said = new StructAvatarID();
            int keycount = bcini.GetKeyCount(i);
            for(int j = 0; j < keycount; j++)
            {
                String v = bcini.GetKeyValue(i, j, null);
                if(v == null)
                    continue;

                String[] vv = v.split(",");
                if(vv.length >= 4)
                {
                    AvatarInfo ainfo = new AvatarInfo();
                    ainfo.m_Config = vv[0];
                    ainfo.m_Strength = Integer.valueOf(vv[1]);
                    ainfo.m_Agility = Integer.valueOf(vv[2]);
                    ainfo.m_Stamina = Integer.valueOf(vv[3]);
                    said.m_ID.put(vv[0],ainfo);
                }
            }

            m_BuleAvatar.set(index - 1, said);
        }

        String jcpath = workpath + "/Resource/Equip/jreacollect.ini";
        Ini jcini = new Ini(jcpath);
        if (!jcini.LoadIniFile())
        {
            m_Kernel.Trace("load jreacollect.ini err!");
            return ;
        }

        sectioncount = jcini.GetSectionCount();
        for(int i=0; i<sectioncount; i++)
        {
            // Same layout and slot rules as the orange table, bounded by m_JreaMax.
            int index = Integer.valueOf(jcini.GetSectionName(i));
            if(index <= 0 || index > m_JreaMax)
            {
                m_Kernel.Trace("jreacollect.ini section err! " + index);
                continue;
            }

            StructAvatarID said = new StructAvatarID();
            int keycount = jcini.GetKeyCount(i);
            for(int j = 0; j < keycount; j++)
            {
                String v = jcini.GetKeyValue(i, j, null);
                if(v == null)
                    continue;

                String[] vv = v.split(",");
                if(vv.length >= 4)
                {
                    AvatarInfo ainfo = new AvatarInfo();
                    ainfo.m_Config = vv[0];
                    ainfo.m_Strength = Integer.valueOf(vv[1]);
                    ainfo.m_Agility = Integer.valueOf(vv[2]);
                    ainfo.m_Stamina = Integer.valueOf(vv[3]);
                    said.m_ID.put(vv[0],ainfo);
                }
            }

            m_JreaAvatar.set(index - 1, said);
        }

        String aapath = workpath + "/Resource/Equip/jreacollectadd.ini";
        Ini aaini = new Ini(aapath);
        if (!aaini.LoadIniFile())
        {
            m_Kernel.Trace("load orangecollect.ini err!");
            return ;
        }

        // section name is "<colour>,<count>"
        sectioncount = aaini.GetSectionCount();
        for(int i=0; i<sectioncount; i++)
        {
            String sectionname = aaini.GetSectionName(i);
            String[] s = sectionname.split(",");

            StructProAdd spa = new StructProAdd();
            // Count comes from the second part of the section name; stat keys that are absent
            // default to 0 and level defaults to 50.
            spa.m_Count = Integer.valueOf(s[1]);
            spa.m_Strength = Integer.valueOf(aaini.GetKeyValue(i,"strength","0"));
            spa.m_Agility = Integer.valueOf(aaini.GetKeyValue(i,"agility","0"));
            spa.m_Stamina = Integer.valueOf(aaini.GetKeyValue(i,"stamina","0"));
            spa.m_MaxHP = Integer.valueOf(aaini.GetKeyValue(i,"maxhp","0"));
            spa.m_MaxMP = Integer.valueOf(aaini.GetKeyValue(i,"maxmp","0"));
            spa.m_AbsAddAtk = Integer.valueOf(aaini.GetKeyValue(i,"absaddatk","0"));
            spa.m_DodgeMul = Integer.valueOf(aaini.GetKeyValue(i,"dodgemul","0"));
            spa.m_HitMul = Integer.valueOf(aaini.GetKeyValue(i,"hitmul","0"));
            spa.m_CritMul = Integer.valueOf(aaini.GetKeyValue(i,"critmul","0"));
            spa.m_NeglectDefAttach = Integer.valueOf(aaini.GetKeyValue(i,"neglectdefattach","0"));
            spa.m_Defense = Integer.valueOf(aaini.GetKeyValue(i, "defense", "0"));
            spa.m_ParryMul = Integer.valueOf(aaini.GetKeyValue(i, "parrymul", "0"));
            spa.m_Pierce = Integer.valueOf(aaini.GetKeyValue(i, "pierce", "0"));
            spa.m_Tough = Integer.valueOf(aaini.GetKeyValue(i, "toughe", "0"));

            spa.m_Title = Integer.valueOf(aaini.GetKeyValue(i,"title","0"));
            spa.m_Level = Integer.valueOf(aaini.GetKeyValue(i,"level","50"));

            spa.m_AtkTime = Integer.valueOf(aaini.GetKeyValue(i, "atktime", "0"));
            spa.m_AbsAddAtkMul = Integer.valueOf(aaini.GetKeyValue(i, "absaddatkmul", "0"));
            spa.m_MaxHPMul = Integer.valueOf(aaini.GetKeyValue(i, "maxhpmul", "0"));

            // Tiers whose colour is not orange, bule or jrea are parsed but kept in no list.
            if(s[0].equals("orange"))
            {
                AddToAvatarAdd(m_OrangeAvatarProAdd,spa);
            }
            else if(s[0].equals("bule"))
            {
                AddToAvatarAdd(m_BuleAvatarProAdd,spa);
            }
            else if(s[0].equals("jrea"))
            {
                AddToAvatarAdd(m_JreaAvatarProAdd,spa);
            }
        }

        String aadpath = workpath + "/Resource/Equip/avataraddday.ini";
        Ini aadini = new Ini(aadpath);
        if (!aadini.LoadIniFile())
        {
            m_Kernel.Trace("load avataraddday.ini err!");
            return ;
        }

        sectioncount = aadini.GetSectionCount();
        for(int i=0; i<sectioncount; i++)
        {
            // Each section is named by an avatar config and gives its days, default 0, and its
            // colour; sections without a colour are skipped.
            String config = aadini.GetSectionName(i);

            int days = Integer.valueOf(aadini.GetKeyValue(i,"days","0"));
            String colour = aadini.GetKeyValue(i, "colour", null);
            if(colour == null)
                continue;

            if(colour.equals("orange"))
            {
                m_OrangeAvatarAddDays.put(config,days);
            }
            else if(colour.equals("bule"))
            {
                m_BuleAvatarAddDays.put(config,days);
            }
            else if(colour.equals("jrea"))
            {
                m_JreaAvatarAddDays.put(config,days);
            }
        }
    }
}
