/*
 * Finishes an achievement directly when an item grants it, with no property check. EffortRefresh
 * reads an item type from args index 1. Type 1 takes the effort ID from index 2, type 2 uses a
 * fixed effort ID, and any other type returns -1. AddEffortIDByItem finishes the effort through
 * EffortBaseRule unless it is unknown or already in EffortRec, and a finished ID is sent to the
 * player as custom message 233.
 */
package com.d2.serv.game.EffortModule.EffortRule;

import com.d2.serv.game.EffortModule.EffortInfo.Effort;
import com.d2.serv.game.EffortModule.EffortSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.RecordIndex;

public class UseItemEffortRule extends EffortRule
{
    static IKernel m_Kernel = null;
    public static UseItemEffortRule m_This = null;
    UseItemEffortRule(IKernel kernel)
    {
        Initialize(kernel);
    }

    public static EffortRule Create(IKernel kernel)
    {
        return new UseItemEffortRule(kernel);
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
     * Nothing is checked on load; efforts here come only from item use.
     */
    public int PlayerLoadFreshEffort(FIXEDNESSID player)
    {
        return -1;
    }

    /**
     * Returns -1 for an unknown ID or an effort that is already held, so a second use of the same
     * item sends nothing. Otherwise it returns the ID it was given.
     */
    private int AddEffortIDByItem(FIXEDNESSID player , int EffortID)
    {
        Effort effort = EffortSystem.GetEffortByID(EffortID);
        if(effort == null)
        {
            return -1;
        }

        boolean FindKey = m_Kernel.FindRecordKey(player, RecordIndex.EffortRec , effort.ID);
        if(FindKey)
        {
            return -1;
        }

        EffortBaseRule.m_This.FinishEffort(player,effort);

        return EffortID;
    }

    @Override
    public int EffortRefresh(FIXEDNESSID player, VarList args)
    {
        int UseItemType = args.IntValue(1);
        if(UseItemType == 1)
        {
            // The ID taken from args is not range-checked here; the lookup in AddEffortIDByItem
            // rejects any ID that has no effort.
            int AddEffortID = args.IntValue(2);

            int retEffortID = AddEffortIDByItem(player , AddEffortID);
            if(retEffortID > -1)
            {
                VarList msg = new VarList();
                msg.AddInt(retEffortID);
                m_Kernel.Custom(player, 233, msg);
            }
            return retEffortID;
        }
        else if(UseItemType == 2)
        {
            int retEffortID = AddEffortIDByItem(player , 5000741);
            if(retEffortID > -1)
            {
                VarList msg = new VarList();
                msg.AddInt(retEffortID);
                m_Kernel.Custom(player, 233, msg);
            }
            return retEffortID;
        }

        return -1;
    }
}
