/*
 * Loads buff definitions from three ini files under the work path and keeps them in memory by id.
 * buffadd.ini is read first into ProAdd sets of Player property bonuses. FightBuff.ini and
 * UnFightBuff.ini then each create Buff entries that link to a ProAdd through their buffadd key,
 * so the bonus file must be loaded before the buff files. FindBuff is the lookup used at runtime
 * once LoadResource has run.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;

import java.util.HashMap;
import java.util.Map;

public class BuffInfo {
    IKernel m_Kernel;
    /**
     * Buff definitions by section id. An id already present is skipped, so a FightBuff.ini entry
     * wins over an UnFightBuff.ini entry with the same id.
     */
    Map<Integer, Buff> m_Buff = new HashMap<>();
    /**
     * Property bonus sets by section id, filled before any Buff is created.
     */
    Map<Integer, ProAdd> m_BuffAdd = new HashMap<>();

    BuffInfo(IKernel kernel) {
        m_Kernel = kernel;
    }

    Buff FindBuff(int buffid) {
        return m_Buff.get(buffid);
    }

    void LoadResource() {
        String workpath = m_Kernel.GetWorkPath();
        {
            Ini buffadd = new Ini(workpath + "/Resource/skill/buffadd.ini");
            if (!buffadd.LoadIniFile()) {
                m_Kernel.Trace("not find buffadd.ini");
                // A missing bonus file returns before either buff file is read, leaving m_Buff
                // empty and every FindBuff returning null.
                return;
            }

            int sectioncount = buffadd.GetSectionCount();
            int playerindex = m_Kernel.FindClass("Player");
            for (int i = 0; i < sectioncount; i++) {
                // Section names must be integers; any other name makes Integer.valueOf throw and
                // stops loading.
                int addid = Integer.valueOf(buffadd.GetSectionName(i));
                ProAdd sadd = m_BuffAdd.get(addid);
                // Sections repeating an id add their keys to the same ProAdd instead of replacing
                // it.
                if (sadd == null) {
                    sadd = new ProAdd(addid);
                    m_BuffAdd.put(addid, sadd);
                }

                int keycount = buffadd.GetKeyCount(i);
                for (int j = 0; j < keycount; j++) {
                    String proname = buffadd.GetIndexKeyName(i, j, "");
                    // Key names are Player property names; each resolves to that class's property
                    // index, which later code uses to write the bonus.
                    int proindex = m_Kernel.FindPropertyIndex(playerindex, proname);
                    if (proindex == -1) {
                        m_Kernel.Trace(proname + " not find in class:Player   | buffadd.ini");
                        continue;
                    }
                    String value = buffadd.GetKeyValue(i, j, "");
                    // property type: 1 = int, 2 = float
                    switch (m_Kernel.GetPropertyType(playerindex, proindex)) {
                        case 1:
                            sadd.AddPro(proname, proindex, Integer.valueOf(value));
                            break;
                        case 2:
                            sadd.AddPro(proname, proindex, Float.valueOf(value));
                            // Properties of any other type are not stored, so their value is
                            // dropped without a trace.
                            break;
                    }
                }
            }
        }

        {
            Ini FightBuffini = new Ini(workpath + "/Resource/skill/FightBuff.ini");
            if (!FightBuffini.LoadIniFile()) {
                m_Kernel.Trace("not find FightBuff.ini");
                return;
            }

            int sectioncount = FightBuffini.GetSectionCount();
            for (int i = 0; i < sectioncount; i++) {
                int buffid = Integer.valueOf(FightBuffini.GetSectionName(i));
                if (m_Buff.get(buffid) != null) {
                    m_Kernel.Trace(buffid + " buffid repeatedly!");
                    continue;
                }

                // Missing keys default to "0", and javascript defaults to the empty string, which
                // BuffSystem treats as no script because it only runs names longer than three
                // characters.
                int type = Integer.valueOf(FightBuffini.GetKeyValue(i, "type", "0"));
                int replace = Integer.valueOf(FightBuffini.GetKeyValue(i, "replace", "0"));
                int validity = Integer.valueOf(FightBuffini.GetKeyValue(i, "validity", "0"));
                int cleartype = Integer.valueOf(FightBuffini.GetKeyValue(i, "cleartype", "0"));
                int overlying = Integer.valueOf(FightBuffini.GetKeyValue(i, "overlying", "0"));
                int buffaddid = Integer.valueOf(FightBuffini.GetKeyValue(i, "buffadd", "0"));
                int effecttype = Integer.valueOf(FightBuffini.GetKeyValue(i, "effecttype", "0"));
                int lifttime = Integer.valueOf(FightBuffini.GetKeyValue(i, "lifttime", "0"));
                String javascript = FightBuffini.GetKeyValue(i, "javascript", "");
                // Null when the buffadd id has no section in buffadd.ini, including the default 0
                // unless a section 0 exists; such a buff changes no properties.
                ProAdd badd = m_BuffAdd.get(buffaddid);
                // Fight buffs get deltype 0, equal to BUFFDELTYPE_NOTCAN, so CanDelPlayerBuff
                // refuses to delete them on request.
                Buff buff = new Buff(buffid, type, replace, validity, cleartype, overlying, buffaddid, effecttype, lifttime, javascript, badd, 0);
                m_Buff.put(buffid, buff);
            }
        }

        {
            Ini UnFightBuffini = new Ini(workpath + "/Resource/skill/UnFightBuff.ini");
            if (!UnFightBuffini.LoadIniFile()) {
                m_Kernel.Trace("not find UnFightBuff.ini");
                return;
            }

            int sectioncount = UnFightBuffini.GetSectionCount();
            for (int i = 0; i < sectioncount; i++) {
                int buffid = Integer.valueOf(UnFightBuffini.GetSectionName(i));
                if (m_Buff.get(buffid) != null) {
                    m_Kernel.Trace(buffid + " buffid repeatedly!");
                    continue;
                }

                int type = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "type", "0"));
                int replace = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "replace", "0"));
                int validity = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "validity", "0"));
                int cleartype = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "cleartype", "0"));
                int overlying = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "overlying", "0"));
                int buffaddid = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "buffadd", "0"));
                int effecttype = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "effecttype", "0"));
                int lifttime = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "lifttime", "0"));
                String javascript = UnFightBuffini.GetKeyValue(i, "javascript", "");
                // Only these buffs read deltype; any value other than 0 lets a player remove the
                // buff through the delete request.
                int deltype = Integer.valueOf(UnFightBuffini.GetKeyValue(i, "deltype", "0"));
                ProAdd badd = m_BuffAdd.get(buffaddid);
                Buff buff = new Buff(buffid, type, replace, validity, cleartype, overlying, buffaddid, effecttype, lifttime, javascript, badd, deltype);
                m_Buff.put(buffid, buff);
            }
        }
    }
}
