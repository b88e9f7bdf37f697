/*
 * Manages buffs in two places: a player's persistent BuffRecord, and the in-memory buff list of a
 * FightObject during combat. Each BuffRecord row holds the buff id in column 0 and an expiry time
 * or -1 in column 1. Initialize must run before ThreadInitialize, which registers heartbeat 14,
 * the player load callback and custom message 410, then loads definitions through BuffInfo. Record
 * changes call RefreshRoleProperty, and RefreshBuffProperty rebuilds the summed buff properties
 * from the record. Fight buff changes are reported into a FightValue and can run the buff's script
 * functions OnAdd, OnRemove and OnActivation, while static fields let the static kernel callbacks
 * reach shared state and m_This reaches instance methods.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Interface.IBuffSystem;
import com.d2.serv.game.Interface.IRefreshSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BuffSystem implements IBuffSystem {
    static IKernel m_Kernel;
    static IRefreshSystem m_RefreshSystem;
    static FightSystem m_FightSystem;
    static BuffInfo m_BuffInfo;
    static BuffSystem m_This;
    /**
     * Holds one argument array per thread, reused by every script call on that thread instead of
     * allocating a new one; each call overwrites all five slots before running.
     */
    static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<>();

    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_BuffInfo = new BuffInfo(kernel);
        m_RefreshSystem = (IRefreshSystem) m_Kernel.FindModule("RefreshSystem");
        m_FightSystem = (FightSystem) m_Kernel.FindModule("FightSystem");
        m_This = this;
        return false;
    }

    public boolean ThreadInitialize(IKernel kernel) {
        m_Kernel.DeclareHeart(14, this.getClass(), "H_BuffHeart");
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(410, 3, this.getClass(), "OnCustomDelBuff");
        // Definitions are loaded here, so FindBuff returns null for every id until
        // ThreadInitialize has run.
        m_BuffInfo.LoadResource();
        return false;
    }

    public boolean Destroy() {
        return false;
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        int now = m_Kernel.GetGameWorldNow();
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord);
        int flag = 0;
        // Rows are walked from last to first so deleting row i does not shift the rows still to be
        // visited.
        for (int i = rows - 1; i >= 0; i--) {
            int buffid = m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 0);
            // Stored buff ids no longer defined are skipped here.
            Buff bf = m_BuffInfo.FindBuff(buffid);
            if (bf == null) {
                continue;
            }
            // Only rows of no-fight-timed buffs with a stored time are checked. A row is dropped
            // when more than the buff's lifetime has passed since its column-1 time, e.g. stored
            // 1000, lifetime 600 and now 1700 gives 700 > 600, so the row goes.
            if (bf.GetValidity() == BuffTypeDefine.BUFFTIMER_NOFIGHT && m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 1) != -1
                    && now - m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 1) > bf.m_LifeTime) {
                flag = 1;
                m_Kernel.DelRecordRows(self, RecordIndex.BuffRecord, i);
            }
        }
        if (flag == 1) {
            // Refreshes once after the loop rather than once per deleted row.
            m_RefreshSystem.RefreshRoleProperty(self, 4);
        }
        if (m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord) > 0) {
            // The heartbeat only runs while the record has rows; H_BuffHeart removes it again once
            // the record is empty.
            m_Kernel.AddHeartBeat(self, 14, 60000);
        }
        return 1;
    }

    /**
     * Refuses an index outside 0..rows-1 and any buff whose del type is BUFFDELTYPE_NOTCAN; a row
     * whose id has no definition can be deleted.
     */
    boolean CanDelPlayerBuff(FIXEDNESSID self, int DelBuffIndex) {
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord);
        if (DelBuffIndex < 0 || DelBuffIndex >= rows) {
            return false;
        }

        int buffid = m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, DelBuffIndex, 0);
        Buff buff = m_BuffInfo.FindBuff(buffid);
        if (buff != null && buff.GetDelType() == BuffTypeDefine.BUFFDELTYPE_NOTCAN) {
            return false;
        }
        return true;
    }

    public static int OnCustomDelBuff(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        // The request must carry exactly one value, the record row index; anything else is
        // ignored.
        if (args.Size() != 1) {
            return 1;
        }

        int DelBuffIndex = args.IntValue(0);
        if (!m_This.CanDelPlayerBuff(self, DelBuffIndex)) {
            return 1;
        }

        // Refreshes only when the kernel reports that the row was deleted.
        if (m_Kernel.DelRecordRows(self, RecordIndex.BuffRecord, DelBuffIndex)) {
            m_RefreshSystem.RefreshRoleProperty(self, 4);
        }
        return 1;
    }

    /**
     * Heartbeat 14 drops no-fight-timed rows whose column-1 time has been reached. For example, a
     * buff added at 1000 with time 500 stores 1500 and is removed on the first beat with now at or
     * past 1500. Rows holding -1 and buffs of any other validity are never removed here.
     */
    public static void H_BuffHeart(FIXEDNESSID self, Long time, Integer count) {
        int now = m_Kernel.GetGameWorldNow();
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord);
        int flag = 0;
        for (int i = rows - 1; i >= 0; i--) {
            int buffid = m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 0);
            Buff bf = m_BuffInfo.FindBuff(buffid);
            if (bf == null) {
                continue;
            }
            if (bf.GetValidity() == BuffTypeDefine.BUFFTIMER_NOFIGHT && m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 1) != -1
                    && now >= m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 1)) {
                flag = 1;
                m_Kernel.DelRecordRows(self, RecordIndex.BuffRecord, i);
            }
        }

        // Stops the heartbeat once no rows remain; AddBuff and OnPlayerLoadAfter start it again.
        if (m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord) <= 0) {
            m_Kernel.RemoveHeartBeat(self, 14);
        }

        if (flag == 1) {
            m_RefreshSystem.RefreshRoleProperty(self, 4);
        }
    }

    /**
     * Adds a buff to the persistent record. time -1 means no expiry. Any existing buff with the
     * same replace group is removed first, unless the group is 0.
     */
    public boolean AddBuff(FIXEDNESSID obj, int buffid, int time) {
        // Unknown ids add nothing and return false without touching the record.
        Buff addbuff = m_BuffInfo.FindBuff(buffid);
        if (addbuff == null) {
            return false;
        }

        {
            int nowTime = m_Kernel.GetGameWorldNow();

            int rows = m_Kernel.GetRecordRows(obj, RecordIndex.BuffRecord);
            for (int i = rows - 1; i >= 0; i--) {
                int bi = m_Kernel.QueryRecordInt(obj, RecordIndex.BuffRecord, i, 0);
                Buff bf = m_BuffInfo.FindBuff(bi);
                // Rows whose id no longer has a definition are purged during the scan.
                if (bf == null) {
                    m_Kernel.DelRecordRows(obj, RecordIndex.BuffRecord, i);
                    continue;
                }
                // Group 0 replaces nothing, as in AddFightBuff.
                if (addbuff.GetReplace() != 0 && bf.GetReplace() == addbuff.GetReplace()) {
                    m_Kernel.DelRecordRows(obj, RecordIndex.BuffRecord, i);
                }
            }

            VarList var = new VarList();
            var.AddInt(buffid);
            if (time == -1) {
                var.AddInt(-1);
            } else {
                // Stores an absolute expiry: time 300 at world time 1000 gives 1300, which
                // H_BuffHeart compares with now.
                var.AddInt(nowTime + time);
            }
            m_Kernel.AddRecordRows(obj, RecordIndex.BuffRecord, -1, var);
        }

        m_RefreshSystem.RefreshRoleProperty(obj, 4);

        // Checking first keeps a second AddBuff from registering the heartbeat twice.
        if (!m_Kernel.FindHeartBeat(obj, 14)) {
            m_Kernel.AddHeartBeat(obj, 14, 60000);
        }
        return true;
    }

    public boolean RefreshBuffProperty(FIXEDNESSID self) {
        // Every buff property is reset to 0 first, so a buff that has left the record stops
        // contributing; afterwards only properties that some current buff adds are written back.
        m_Kernel.SetInt(self, PropertyIndex.StrengthBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AgilityBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.StaminaBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxHPBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxMPBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AtkTimeBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxHPMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxMPMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AbsAddAtkBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AbsAddAtkMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MinAtkBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxAtkBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MinAtkMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.MaxAtkMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DodgeMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DodgeMulMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.HitMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.HitMulMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CritMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CritMulMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CritAttachBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.NeglectDefMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.NeglectDefAttachBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ParryMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ParryMulMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.PierceBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.PierceMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DefenseBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DefenseMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AtkTimeMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CounterBombMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.VampiricHPBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.VampiricMPBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DecDamageBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.AbsorptionDamageBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ReboundAttachBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.PriorityMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CounterMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ToughBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ToughMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.LuckBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.ExpMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.CapMulBuff, 0);

        m_Kernel.SetInt(self, PropertyIndex.DropMulBuff, 0);

        int rows = m_Kernel.GetRecordRows(self, RecordIndex.BuffRecord);
        Map<Integer, Object> refreshmap = new HashMap<>();
        for (int i = 0; i < rows; i++) {
            Buff buff = m_BuffInfo.FindBuff(m_Kernel.QueryRecordInt(self, RecordIndex.BuffRecord, i, 0));
            if (buff == null) {
                continue;
            }
            // The type is tested as a bit mask, so any type with bit 1 set passes, including
            // EFFECT_SHIELD_BUFF (3 & 1 = 1), while EFFECT_BEGIN_ATTACK (2) is skipped.
            if ((buff.GetType() & BuffTypeDefine.EFFECT_CHANGE_PROPERTY) == 0) {
                continue;
            }
            ProAdd buffadd = buff.GetBuffAdd();
            if (buffadd == null) {
                continue;
            }
            // Bonuses for one property index are summed over all rows, e.g. two rows adding 10 and
            // 5 to StrengthBuff give 15; two rows of the same buff add twice.
            for (int j = 0; j < buffadd.GetProCount(); j++) {
                // property type: 1 = int, 2 = float
                switch (m_Kernel.GetPropertyType(self, buffadd.GetProIndex(j))) {
                    case 1: {
                        Object value = refreshmap.get(buffadd.GetProIndex(j));
                        if (value == null) {
                            value = 0;
                        }
                        // The casts rely on ProAdd holding an Integer for int properties and a
                        // Float for float ones, as LoadResource stores them.
                        value = (Integer) value + (Integer) buffadd.GetProValue(j);
                        refreshmap.put(buffadd.GetProIndex(j), value);
                    }
                    break;
                    case 2: {
                        Object value = refreshmap.get(buffadd.GetProIndex(j));
                        if (value == null) {
                            value = 0f;
                        }
                        value = (Float) value + (Float) buffadd.GetProValue(j);
                        refreshmap.put(buffadd.GetProIndex(j), value);
                    }
                    break;
                }
            }
        }

        Iterator<Map.Entry<Integer, Object>> iter = refreshmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Object> entry = iter.next();
            Integer key = entry.getKey();
            Object value = entry.getValue();
            // Properties of other types are neither summed nor written.
            switch (m_Kernel.GetPropertyType(self, key)) {
                case 1:
                    m_Kernel.SetInt(self, key, (Integer) value);
                    break;
                case 2:
                    m_Kernel.SetFloat(self, key, (Float) value);
                    break;
            }
        }

        return true;
    }

    void CopyFightBuff(FightObject object) {
    }

    /**
     * Only buffs valid in fight or valid all the time are accepted; any other validity returns
     * without changes.
     */
    void AddFightBuff(FightObject object, int buffid, int timer, FightValue fv, int savedata, int savedata1) {
        {
            Buff buff = m_BuffInfo.FindBuff(buffid);
            if (buff == null) {
                return;
            }
            if (buff.GetValidity() != BuffTypeDefine.BUFFTIMER_FIGHT && buff.GetValidity() != BuffTypeDefine.BUFFTIMER_ALLTIME) {
                return;
            }

            List<FightBuff> fb = object.GetBuff();
            // Replace group 0 removes nothing. Any other group first removes every existing fight
            // buff of that group, running its OnRemove, before the new one is added.
            if (buff.GetReplace() != 0 && fb != null) {
                for (int i = fb.size() - 1; i >= 0; i--) {
                    if (fb.get(i).GetReplace() == buff.GetReplace()) {
                        RemoveFightBuffIndex(object, i, timer, fv);
                    }
                }
            }
            // The add is recorded in fv before OnAdd runs, so the script sees fv already holding
            // it.
            fv.AddBuff(object.Index, buff.GetBuffId());
            FightBuff fightbuff = new FightBuff();
            fightbuff.SetBuff(buff);
            fightbuff.SaveData = savedata;
            fightbuff.SaveData1 = savedata1;

            object.AddBuff(fightbuff, timer);

            String javascript = buff.GetJavaScript();
            // Script names of three characters or fewer, including the empty default, mean no
            // script.
            if (javascript.length() > 3) {
                Object[] param = m_LocalParameters.get();
                if (param == null) {
                    param = new Object[5];
                    m_LocalParameters.set(param);
                }
                // Scripts receive FightSystem, target, buff, result and timer in slots 0 to 4.
                param[0] = m_FightSystem;
                param[1] = object;
                param[2] = fightbuff;
                param[3] = fv;
                param[4] = timer;
                m_Kernel.JsRunFun(javascript, "OnAdd", param);
            }
        }
    }

    void RemoveFightBuffIndex(FightObject object, int index, int timer, FightValue fv) {
        // The index must be valid in the object's buff list; callers pass indexes from a backward
        // scan or from FindBuff.
        FightBuff fightbuff = object.GetBuff(index);

        fv.DelBuff(object.Index, fightbuff.GetBuffId());
        object.RemoveBuff(index);

        // A shield buff also clears the object's ShieldBuff reference, so the object no longer
        // points at the removed shield.
        if (fightbuff.GetType() == BuffTypeDefine.EFFECT_SHIELD_BUFF) {//清除能量盾
            object.ShieldBuff = null;
        }

        String javascript = fightbuff.GetJavaScript();
        if (javascript.length() > 3) {
            Object[] param = m_LocalParameters.get();
            if (param == null) {
                param = new Object[5];
                m_LocalParameters.set(param);
            }
            param[0] = m_FightSystem;
            param[1] = object;
            param[2] = fightbuff;
            param[3] = fv;
            param[4] = timer;
            // OnRemove runs after the buff is gone from the list, with the removed FightBuff still
            // passed in.
            m_Kernel.JsRunFun(javascript, "OnRemove", param);
        }
    }

    void RemoveFightBuff(FightObject object, int buffid, int timer, FightValue fv) {
        Buff buff = m_BuffInfo.FindBuff(buffid);
        if (buff == null) {
            return;
        }
        // FindBuff matches by definition and gives -1 when the object does not carry the buff, in
        // which case nothing happens.
        int index = object.FindBuff(buff);
        if (index == -1) {
            return;
        }
        RemoveFightBuffIndex(object, index, timer, fv);
    }

    /**
     * Only begin-attack buffs create a FightValue of kind 9 with SkillId set to the buff id and
     * run OnActivation. Any buff whose CanDel(timer) holds is then removed, creating the
     * FightValue if needed. Returns null when neither happens.
     */
    FightValue ActivationBuffBeginFight(FightObject object, FightBuff fightbuff, int timer, int index) {
        FightValue fv = null;
        if (fightbuff.GetBuff().GetType() == BuffTypeDefine.EFFECT_BEGIN_ATTACK) {
            fv = new FightValue(object.Index, 9);
            fv.SkillId = fightbuff.GetBuff().GetBuffId();
            String javascript = fightbuff.GetBuff().GetJavaScript();
            if (javascript.length() > 3) {
                Object[] param = m_LocalParameters.get();
                if (param == null) {
                    param = new Object[5];
                    m_LocalParameters.set(param);
                }
                param[0] = m_FightSystem;
                param[1] = object;
                param[2] = fightbuff;
                param[3] = fv;
                param[4] = timer;
                m_Kernel.JsRunFun(javascript, "OnActivation", param);
            }
        }
        if (fightbuff.CanDel(timer)) {
            if (fv == null) {
                fv = new FightValue(object.Index, 9);
            }
            RemoveFightBuff(object, fightbuff.GetBuffId(), timer, fv);
            return fv;
        }
        return fv;
    }

    /**
     * Removes every fight buff whose clear type equals type, such as CLEAR_ATTACK or CLEAR_ISHIT,
     * scanning backwards. Always returns true, including when the object has no buff list.
     */
    boolean ClearTypeBuff(FightObject object, FightValue fv, int type, int timer) {
        List<FightBuff> allbuff = object.GetBuff();
        if (allbuff == null) {
            return true;
        }
        for (int i = allbuff.size() - 1; i >= 0; i--) {
            if (allbuff.get(i).GetBuff().GetClearType() == type) {
                RemoveFightBuffIndex(object, i, timer, fv);
            }
        }

        return true;
    }
}
