/*
 * Counts public scene fights and awards the matching achievements. Each command 252 from a player
 * adds one to PubSceneFightCnt. EffortRefreshProp then checks every subtype-5 effort whose
 * condition property has reached its target, finishes the new ones through EffortBaseRule and
 * returns the highest finished ID, which is sent to the player as custom message 233. The load and
 * generic refresh entry points do nothing here and return -1, so progress moves only through the
 * command.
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

public class PubSceneEffortRule extends EffortRule
{
    static IKernel m_Kernel = null;
    public static PubSceneEffortRule m_This = null;
    PubSceneEffortRule(IKernel kernel)
    {
        Initialize(kernel);
    }

    public static EffortRule Create(IKernel kernel)
    {
        return new PubSceneEffortRule(kernel);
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
        // The static handler is registered by name and relies on m_Kernel and m_This, which the
        // constructor has already set.
        m_Kernel.AddCommand("Player", 252, 3, this.getClass(), "OnCommandRefreshPubScene");

        return false;
    }

    @Override
    public boolean Destroy()
    {
        return false;
    }

    public int PlayerLoadFreshEffort(FIXEDNESSID player)
    {
        return -1;
    }

    public int EffortRefresh(FIXEDNESSID player ,VarList args)
    {
        return -1;
    }

    public static int OnCommandRefreshPubScene(final FIXEDNESSID player, final FIXEDNESSID send, final VarList args)
    {
        // The count is raised before the check, so the fight that reaches a target finishes the
        // effort in the same call: with a target of 10, a count of 9 becomes 10 and passes.
        m_Kernel.IncInt(player, PropertyIndex.PubSceneFightCnt, 1);

        int EffortID = m_This.EffortRefreshProp(player);
        if(EffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(EffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return 1;
    }


    /**
     * Returns -1 when nothing new is finished; otherwise it returns the highest ID among the
     * efforts finished in this pass.
     */
    private int EffortRefreshProp(FIXEDNESSID player)
    {
        int RetEffortID = -1;
        ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(5);
        for(Effort effort : EffortList)
        {
            if(effort.SubType != 5 ||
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
            // The target is compared with the raw property value, with no unit conversion.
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
}
