/*
 * Controls changes to an object's State property using a fixed table of allowed moves. ChangeState
 * asks CanChangeState, writes the new state, then sends command 2 to the object with the new state
 * as its only argument. When a Player finishes loading with HP at or below zero, OnLoadAfter moves
 * it to state 2 through the same path. From 0, any different state is allowed. From 1, only 0 or 2
 * are allowed, and from 2, 4 or 5 only 0. Any other current state refuses every change.
 */
package com.d2.serv.game.LiveModule;

import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

public class                StateSystem         implements  IStateSystem {

    static IKernel              m_Kernel;
    /**
     * OnLoadAfter is static and reaches ChangeState through this instance, set in Initialize.
     */
    static StateSystem          m_This;
    
    public  boolean                     Initialize( IKernel pKernel ) {
        m_Kernel = pKernel;
        m_This = this;
        
        return false;
    }
    
    public  boolean                     ThreadInitialize( IKernel pKernel ) {

        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnLoadAfter");
        
        return false;
    }
    
    public  boolean                     Destroy() {
        return  false;
    }
    
    public  static  int                     OnLoadAfter( FIXEDNESSID self, FIXEDNESSID sender, VarList msg )   {
        
        if ( m_Kernel.QueryInt(self, PropertyIndex.HP) <= 0 ) {
            // Example: a player loaded in state 0 with HP 0 moves to 2; one already in state 2 is
            // left unchanged and gets no command.
            m_This.ChangeState(self, 2);
        }
        
        return 1;
    }
    
    public  boolean                     CanChangeState( FIXEDNESSID id, int NewState )  {
        
        int state = m_Kernel.QueryInt(id, PropertyIndex.State);
        
        // A request for the current state is refused, so repeating a change sends no second
        // command.
        if ( state ==  NewState ) {
            return false;
        }
    
        switch ( state ) {
            case 0:
                return  true;
            case 1:
                if ( NewState == 0 ) {
                    return  true;
                }
                if ( NewState == 2 ) {
                    return  true;
                }
                break;
            case 2:
                if ( NewState == 0 ) {
                    return  true;
                }
                break;
            case 4:
                if ( NewState == 0 ) {
                    return  true;
                }
                // Only refusals from state 4 notify the object with a system message; other
                // refusals are silent.
                m_Kernel.SysInfo(id, 2, "FeedBack_Common_051", null);
                break;
            case 5:
                if ( NewState == 0 ) {
                    return  true;
                }
                break;
            default:
                break;
        }

        return  false;
    }
    
    public  boolean                     ChangeState( FIXEDNESSID pLive, int NewState )  {
        
        if ( !CanChangeState(pLive, NewState)) {
            return  false;
        }
        
        m_Kernel.SetInt(pLive, PropertyIndex.State, NewState);
        
        VarList var = new VarList();
        var.AddInt(NewState);
        
        m_Kernel.Command(pLive, 2, var);

        return  true;
    }
}
