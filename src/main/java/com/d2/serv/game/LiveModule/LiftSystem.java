/*
 * Keeps HPRatio and MPRatio as whole-number percentages of current over maximum HP and MP for
 * MoveObject objects. After an object loads, OnLiveLoadAfter computes both ratios once and
 * registers property watches. From then on, changes to HP or MaxHP run C_HPChange and changes to
 * MP or MaxMP run C_MPChange, through callback indices 0 and 1 declared in ThreadInitialize. Each
 * change handler recomputes its ratio and, when the object is in a team, passes the raw current
 * value to the team system, which Initialize looks up by name.
 */
package com.d2.serv.game.LiveModule;

import com.d2.serv.game.Interface.ILiftSystem;
import com.d2.serv.game.Interface.ITeamSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

public class                LiftSystem          implements  ILiftSystem    {

    static  IKernel                     m_Kernel;
    static  ITeamSystem                 m_TeamSystem;
    
    public  boolean                     Initialize( IKernel pKernel )   {
        m_Kernel = pKernel;
        m_TeamSystem = (ITeamSystem)m_Kernel.FindModule("TeamSystem");
        
        return false;
    }
    
    public  boolean                     ThreadInitialize( IKernel pKernel ) {
        // Indices 0 and 1 must match the last argument given to AddProCallBack in OnLiveLoadAfter.
        m_Kernel.DeclareProCallBack(0, this.getClass(),  "C_HPChange");
        m_Kernel.DeclareProCallBack(1, this.getClass(),  "C_MPChange");
        m_Kernel.AddCallBack("MoveObject", "OnLoadAfter", 3, this.getClass(), "OnLiveLoadAfter");
        
        return false;
    }
    
    public  boolean                     Destroy() {
        return  false;
    }
    
    public  static  int                     OnLiveLoadAfter( FIXEDNESSID selfID, FIXEDNESSID exeID, VarList var )   {
        // When the maximum is zero or negative, that value itself is stored as the ratio, which
        // avoids division by zero. Example: HP 45 of MaxHP 60 gives 4500 / 60 = 75, and integer
        // division turns 59 of 60 into 98.
        int hpratio = m_Kernel.QueryInt(selfID, PropertyIndex.MaxHP);
        if ( hpratio > 0 ) {
            hpratio = m_Kernel.QueryInt(selfID, PropertyIndex.HP) * 100 / m_Kernel.QueryInt(selfID, PropertyIndex.MaxHP);
        }
        
        m_Kernel.SetInt(selfID, PropertyIndex.HPRatio, hpratio);
        
        int mpratio = m_Kernel.QueryInt(selfID, PropertyIndex.MaxMP);
        if ( mpratio > 0 ) {
            mpratio = m_Kernel.QueryInt(selfID, PropertyIndex.MP) * 100 / m_Kernel.QueryInt(selfID, PropertyIndex.MaxMP);
        }
        
        m_Kernel.SetInt(selfID, PropertyIndex.MPRatio, mpratio);
        
        // Both current and maximum are watched, so raising MaxHP alone also refreshes the ratio.
        m_Kernel.AddProCallBack(selfID, PropertyIndex.HP, 0);
        m_Kernel.AddProCallBack(selfID, PropertyIndex.MaxHP, 0);
        
        m_Kernel.AddProCallBack(selfID, PropertyIndex.MP, 1);
        m_Kernel.AddProCallBack(selfID, PropertyIndex.MaxMP, 1);
        
        return  1;
    }
    
    public  static  int                     C_HPChange( FIXEDNESSID id, Object oldValue )   {
        
        int hpratio = m_Kernel.QueryInt(id, PropertyIndex.MaxHP);
        if ( hpratio > 0 ) {
            hpratio = m_Kernel.QueryInt(id, PropertyIndex.HP) * 100 / hpratio;
        }
        m_Kernel.SetInt(id, PropertyIndex.HPRatio, hpratio);
        
        // The team receives HP itself under code 3, not the ratio; the MP handler uses code 5.
        if ( m_TeamSystem.IsInTeam(id) ) {
            m_TeamSystem.TeamPropChange(id, 3, m_Kernel.QueryInt(id, PropertyIndex.HP));
        }
        return 1;
    }
    
    public  static  int                     C_MPChange( FIXEDNESSID id, Object oldValue )   {
        
        int mpratio = m_Kernel.QueryInt(id, PropertyIndex.MaxMP);
        if ( mpratio > 0 ) {
            mpratio = m_Kernel.QueryInt(id, PropertyIndex.MP) * 100 / mpratio;
        }
        m_Kernel.SetInt(id, PropertyIndex.MPRatio, mpratio);
        
        if ( m_TeamSystem.IsInTeam(id) ) {
            m_TeamSystem.TeamPropChange(id, 5, m_Kernel.QueryInt(id, PropertyIndex.MP));
        }
        
        return 1;
    }
}
