/*
 * Handles selection of a FunNpc. OnNpcSelect reads the NPC's JavaScriptNpc string. If it is longer
 * than three characters, that script's OnSelect function runs with the script system, the NPC, the
 * sender and the selection code. If it is empty, code 1 shows a menu with the NpcSay text and a
 * close entry, and code 2 closes the sender's menu. Strings of one to three characters do nothing.
 * OnFuncNpcSelect works like the empty-script branch without the title, and ThreadInitialize does
 * not register it.
 */
package com.d2.serv.game.NpcModule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

public class                NpcBaseSystem implements  IModule{

    static IKernel              m_Kernel;
    static IJsScriptSystem      m_JsScriptSystem;
    
    /**
     * Each thread reuses its own four-slot argument array, so concurrent selections never
     * overwrite each other's script arguments.
     */
    static ThreadLocal<Object[]>    m_LocalParameters = new ThreadLocal<Object[]>();
    
    public  boolean             Initialize( IKernel pKernel )   {
        m_Kernel = pKernel;
        
        m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
        
        return false;
    }
    
    public  boolean             ThreadInitialize( IKernel pKernel ) {
        m_Kernel.AddCallBack("FunNpc", "OnSelect", 3, this.getClass(), "OnNpcSelect");
        
        return false;
    }
    
    public  boolean             Destroy()   {
        return  false;
    }
    
    public  static  int         OnNpcSelect( FIXEDNESSID self, FIXEDNESSID sender, VarList msg ) {
        
        String javascript = m_Kernel.QueryString(self, PropertyIndex.JavaScriptNpc);
        
        if ( javascript.length() > 3 ) {
            Object[] obj = m_LocalParameters.get();
            // The array is created on a thread's first script call and kept for later ones.
            if ( obj == null || obj.length == 0 ) {
                obj = new Object[4];
                m_LocalParameters.set(obj);
            }
            
            obj[0] = m_JsScriptSystem;
            obj[1] = self;
            obj[2] = sender;
            // The selection code is the first integer of the message and decides which menu action
            // follows.
            obj[3] = msg.IntValue(0);
            m_Kernel.JsRunFun(javascript, "OnSelect", obj);
        } else if ( javascript.length() <= 0 ) {
            if ( msg.IntValue(0) == 1 ) {
                m_Kernel.BeginMenu(self);
                m_Kernel.AddTitle(self, m_Kernel.QueryString(self, PropertyIndex.NpcSay), null);
                // The close entry carries 2, the same code the branch below handles by closing the
                // sender's menu.
                m_Kernel.AddMenu(self, "close", 2, null);
                m_Kernel.EndMenu(self, sender);
            } else if ( msg.IntValue(0) == 2 ){
                m_Kernel.CloseMenu(sender);
            }
        }
        
        return 1;
    }
    
    public  static  int         OnFuncNpcSelect( FIXEDNESSID self, FIXEDNESSID sender, VarList msg ) {
        String javascript = m_Kernel.QueryString(self, PropertyIndex.JavaScriptNpc);
        
        if ( javascript.length() <= 0 ) {
            if ( msg.IntValue(0) == 1 ) {
                m_Kernel.BeginMenu(self);
                m_Kernel.AddMenu(self, "close", 2, null);
                m_Kernel.EndMenu(self, sender);
            } else if ( msg.IntValue(0) == 2 ){
                m_Kernel.CloseMenu(sender);
            }
        }
        
        return  1;
    }
}
