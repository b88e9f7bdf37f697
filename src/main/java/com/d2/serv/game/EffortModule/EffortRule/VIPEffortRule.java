/*
 * Awards VIP-day achievements from the VIP days a player has accumulated. EffortRefresh adds the
 * day count from args index 1 to TotalVIPDays. EffortRefreshProp then checks every subtype-9
 * effort whose condition property has reached its target, finishes the new ones through
 * EffortBaseRule and returns the highest finished ID. On load the same check runs only for players
 * whose IsVip is 1. Any finished ID is sent to the player as custom message 233.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class VIPEffortRule extends EffortRule
{
    static IKernel m_Kernel = null;
    public static VIPEffortRule m_This = null;
    VIPEffortRule(IKernel kernel)
    {
        Initialize(kernel);
    }

    public static EffortRule Create(IKernel kernel)
    {
        return new VIPEffortRule(kernel);
    }

    @Override
    public boolean Initialize(IKernel kernel)
    {
        m_Kernel = kernel;
        m_This = this;

        return false;
    }

    @Override
    public boolean ThreadInitialize(IKernel kernel)
    {
        return false;
    }

    @Override
    public boolean Destroy()
    {
        return false;
    }

    public int PlayerLoadFreshEffort(FIXEDNESSID player)
    {
        // Players whose IsVip is not 1 get -1 with no check, even if their stored values would
        // meet a target.
        if(m_Kernel.QueryInt(player, PropertyIndex.IsVip) == 1)
        {
            int VipDaysEffortID = EffortRefreshProp(player);
            if(VipDaysEffortID > -1)
            {
                VarList msg = new VarList();
                msg.AddInt(VipDaysEffortID);
                m_Kernel.Custom(player, 233, msg);
            }

            return VipDaysEffortID;
        }

        return -1;
    }

    /**
     * Efforts already present in EffortRec are skipped, and -1 means nothing was newly finished.
     */
    private int EffortRefreshProp(FIXEDNESSID player)
    {
        int RetEffortID = -1;
        ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(9);
        for(Effort effort : EffortList)
        {
            if(effort.SubType != 9 ||
                    effort.ConditionType != 1 )
            {
                continue;
            }

            int ConditionPropIndex = m_Kernel.FindPropertyIndex(player, effort.ConditionPropName);
            if(ConditionPropIndex <= -1)
            {
                continue;
            }

            int ConditionPropValue = m_Kernel.QueryInt(player, ConditionPropIndex);
            if(ConditionPropValue < effort.ConditionPropMaxValue)
            {
                continue;
            }

            boolean FindKey = m_Kernel.FindRecordKey(player, RecordIndex.EffortRec , effort.ID);
            if(FindKey)
            {
                continue;
            }

            EffortBaseRule.m_This.FinishEffort(player, effort);

            if(effort.ID > RetEffortID)
                RetEffortID = effort.ID;
        }

        return RetEffortID;
    }

    public int EffortRefresh(FIXEDNESSID player ,VarList args)
    {
        int AddVipDays = args.IntValue(1);

        // Days are added before the check. For example, if an effort's condition property is
        // TotalVIPDays with a target of 30, a stored 28 plus 3 gives 31 and finishes it in this
        // same call.
        IncPlayerVipDays(player , AddVipDays);

        int VipDaysEffortID = EffortRefreshProp(player);
        if(VipDaysEffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(VipDaysEffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return VipDaysEffortID;
    }

    /**
     * Reads the total and writes back the sum, so a negative AddVipDays lowers it. The new total
     * is returned, but EffortRefresh does not use it.
     */
    private int IncPlayerVipDays(FIXEDNESSID player , int AddVipDays)
    {
        int CurVipDays = m_Kernel.QueryInt(player, PropertyIndex.TotalVIPDays);

        m_Kernel.SetInt(player, PropertyIndex.TotalVIPDays, CurVipDays + AddVipDays);

        return CurVipDays + AddVipDays;
    }
}
