/*
 * Tracks whether an object is in a wait by storing the start time, in whole seconds, in its
 * WaitTime property; zero means no wait. BeginWait records the current time unless a wait is
 * already active, and EndWait clears it. IsWait reports an active wait and expires any wait at
 * least 30 seconds old by resetting the property and logging the object's name. Commands 50 and 51
 * on Player objects reach the static handlers, which call back through the instance saved in
 * m_This, so Initialize must run before ThreadInitialize and before any command arrives.
 */
package com.d2.serv.game.LiveModule;

import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

public class                    AsynSystem              implements  IAsynSystem {

    static IKernel              m_Kernel;
    /**
     * Static command handlers have no instance of their own, so they reach BeginWait and EndWait
     * through this reference.
     */
    static AsynSystem           m_This;

    public  boolean                     Initialize( IKernel pKernel )    {
        m_Kernel = pKernel;
        m_This = this;

        return false;
    }

    public  boolean                     ThreadInitialize( IKernel pKernel )    {

        m_Kernel.AddCommand("Player", 50, 3, this.getClass(), "OnCommandBeginWait");
        m_Kernel.AddCommand("Player", 51, 3, this.getClass(), "OnCommandEndWait");
        
        return false;
    }

    public  boolean                     Destroy()   {
        return  false;
    }

    public  boolean                     IsWait( FIXEDNESSID id )    {
        
        int waittime = m_Kernel.QueryInt(id, PropertyIndex.WaitTime);
        if ( waittime <= 0 ) return false;
        
        int time = (int)(System.currentTimeMillis() / 1000L);
        // Example: a wait begun at 1000 is still active when queried at 1029 (29 seconds), but at
        // 1030 the 30-second difference clears it and returns false.
        if ( time - waittime >= 30 ) {
            m_Kernel.SetInt(id , PropertyIndex.WaitTime, 0);
            m_Kernel.Trace("+++++++++++++++++++++++++++++wait time out!!! : " + m_Kernel.QueryString(id, PropertyIndex.Name));
            return false;
        }
        
        return true;
    }
    
    public  boolean                     BeginWait( FIXEDNESSID id )    {
        // An expired wait counts as not waiting here, so a stale wait is simply restarted with a
        // fresh timestamp.
        if ( IsWait(id) ) {
            return false;
        }
        m_Kernel.SetInt(id, PropertyIndex.WaitTime, (int)(System.currentTimeMillis() / 1000));
        return true;
    }
    
    public  boolean                     EndWait( FIXEDNESSID id )   {
        m_Kernel.SetInt(id, PropertyIndex.WaitTime, 0);
        return true;
    }
    
    public  static  int                     OnCommandBeginWait( FIXEDNESSID self, FIXEDNESSID sender, VarList msg )    {
        m_This.BeginWait(self);
        return  1;
    }
    
    public  static  int                     OnCommandEndWait( FIXEDNESSID self, FIXEDNESSID sender, VarList msg )   {
        m_This.EndWait(self);
        return 1;
    }
}
