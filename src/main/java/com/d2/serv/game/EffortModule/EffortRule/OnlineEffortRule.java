/*
 * Awards online-time achievements by comparing a player's accumulated online seconds with the hour
 * threshold of each qualifying effort. A logout callback adds the session's length to
 * TotalOnlineTime for good. EffortRefresh adds the same length only for the duration of the check
 * and then takes it back out, so the session is not stored twice. EffortRefreshProp finishes every
 * newly met effort through EffortBaseRule and returns the highest finished ID, which the public
 * entry points send to the player as custom message 233. All state lives in static fields set by
 * the constructor, so the static callback only works once an instance exists.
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

public class OnlineEffortRule extends EffortRule
{
    /**
     * Shared with the static callback and helper; set through Initialize when the constructor
     * runs.
     */
    static IKernel m_Kernel = null;
    public static OnlineEffortRule m_This = null;
    OnlineEffortRule(IKernel kernel)
    {
        Initialize(kernel);
    }

    public static EffortRule Create(IKernel kernel)
    {
        return new OnlineEffortRule(kernel);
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
        // The handler is named by a string, so renaming OnPlayerOffLine breaks this registration.
        m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(), "OnPlayerOffLine");

        return false;
    }

    @Override
    public boolean Destroy()
    {
        return false;
    }

    public static int OnPlayerOffLine(final FIXEDNESSID player, final FIXEDNESSID send, final VarList args)
    {
        IncPlayerOnLineTime(player);
        return 1;
    }


    /**
     * Returns -1 when nothing new is finished. If one pass finishes several efforts, for example
     * IDs 100 and 105, both are finished but only 105 is returned.
     */
    private int EffortRefreshProp(FIXEDNESSID player)
    {
        int RetEffortID = -1;
        ArrayList<Effort> EffortList = EffortSystem.GetEffortListBySubType(11);
        for(Effort effort : EffortList)
        {
            if(effort.SubType != 11 ||
                    effort.ConditionType != 1 )
            {
                continue;
            }

            int ConditionPropIndex = m_Kernel.FindPropertyIndex(player, effort.ConditionPropName);
            if(ConditionPropIndex <= -1)
            {
                continue;
            }

            // the required value is given in hours, the property holds seconds
            int ConditionPropValue = m_Kernel.QueryInt(player, ConditionPropIndex);
            if(ConditionPropValue < (effort.ConditionPropMaxValue*3600))
            {
                continue;
            }

            // Efforts already present in EffortRec are skipped, so each effort is finished at most
            // once however often this runs.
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
        int EffortID = EffortRefreshProp(player);
        if(EffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(EffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return EffortID;
    }

    public int EffortRefresh(FIXEDNESSID player ,VarList args)
    {
        // For example, with a session start of 1000 and a world time of 1600, the total grows by
        // 600 so the check below sees the current session.
        int OnlineTime = IncPlayerOnLineTime(player);

        int EffortID = EffortRefreshProp(player);
        // the session's time is added for good when the player goes offline
        m_Kernel.IncInt(player,PropertyIndex.TotalOnlineTime, -OnlineTime);
        if(EffortID > -1)
        {
            VarList msg = new VarList();
            msg.AddInt(EffortID);
            m_Kernel.Custom(player, 233, msg);
        }

        return EffortID;
    }

    public static int IncPlayerOnLineTime(final FIXEDNESSID player)
    {
        // Zero or less means no session start is recorded, so nothing is added and 0 is returned;
        // EffortRefresh then subtracts nothing.
        int NowLoginTime = m_Kernel.QueryInt(player,PropertyIndex.NowLoginTime);
        if(NowLoginTime <= 0)
        {
            return 0;
        }

        int now = m_Kernel.GetGameWorldNow();
        int OnlineTime = now-NowLoginTime;

        m_Kernel.IncInt(player,PropertyIndex.TotalOnlineTime, OnlineTime);
        return OnlineTime;
    }
}
