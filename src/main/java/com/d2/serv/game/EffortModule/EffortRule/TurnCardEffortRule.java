/*
 * Awards card-turning achievements by checking every subtype-16 effort against its condition
 * property. Nothing here changes that property; the rule only reads a value kept elsewhere.
 * PlayerLoadFreshEffort and EffortRefresh therefore run the same check, and when an effort is
 * newly finished they send its ID to the player as custom message 233. Running the check on load
 * also finishes any target that the stored value already meets.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class TurnCardEffortRule extends EffortRule
{
    static IKernel m_Kernel = null;
    public static TurnCardEffortRule m_This = null;
    TurnCardEffortRule(IKernel kernel)
    {
        Initialize(kernel);
    }

    public static EffortRule Create(IKernel kernel)
    {
        return new TurnCardEffortRule(kernel);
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


    /**
     * For example, if targets of 10 and 50 are both met by a value of 60, both efforts are
     * finished and the higher of their two IDs is returned; -1 means none.
     */
    private int EffortRefreshProp(FIXEDNESSID player)
    {
        int RetEffortID = -1;
        ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(16);
        for(Effort effort : EffortList)
        {
            if(effort.SubType != 16 ||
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

            // The EffortRec check means a later call finishes nothing that is already recorded, so
            // calling this on every load does not repeat an award.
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

    public int PlayerLoadFreshEffort(FIXEDNESSID player)
    {
        // Goes through m_This, the most recently created instance, which reads the same static
        // state as this one.
        int EffortID = m_This.EffortRefreshProp(player);
        if(EffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(EffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return EffortID;
    }

    @Override
    public int EffortRefresh(FIXEDNESSID player, VarList args)
    {
        // The args are not read; the check relies only on the stored property value.
        int EffortID = EffortRefreshProp(player);
        if(EffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(EffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return EffortID;
    }
}
