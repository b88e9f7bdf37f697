/*
 * Runs GM commands. A custom message carries a command name, and the sender's GM level is checked
 * against the level gm.ini sets for that command. An allowed command is logged and then run as the
 * same-named function in the gm/gm.js script. Initialize must run first to set the kernel and the
 * script system; ThreadInitialize then registers the handler and loads gm.ini. All state is static
 * and shared by every instance.
 */
package com.d2.serv.game.GmModule;

import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;

import java.util.HashMap;
import java.util.Map;

public class GmSystem implements IModule
{
    static IKernel m_Kernel;
    static IJsScriptSystem m_JsScriptSystem;
    static String m_GmScript = "gm/gm.js";
    /**
     * Holds one reusable argument array per thread, so handler calls avoid a new allocation and
     * threads do not overwrite each other's arguments.
     */
    static ThreadLocal<Object[]> m_LocalParameters = new ThreadLocal<Object[]>();
    /**
     * Maps each command name to its required GM level, read from the first section of gm.ini.
     */
    static Map<String, Integer> m_GmCom = new HashMap<String, Integer>();

	@Override
	public boolean Initialize(IKernel kernel) 
    {
        m_Kernel = kernel;
        m_JsScriptSystem = (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
        return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) 
    {
        m_Kernel.AddCustom(1000, 3, this.getClass(), "OnCustomGM");
        LoadReasource();
		return false;
    }

	@Override
	public boolean Destroy() 
    {
		return false;
	}

    public static int OnCustomGM(final FIXEDNESSID self, final FIXEDNESSID send, VarList args)
    {
        String gmcom = args.StringValue(0);
        Integer comgmlevel = m_GmCom.get(gmcom);

        int mygmlevel = m_Kernel.GetGmLevel(self);
        if(mygmlevel <= 0)
        {
            m_Kernel.SysInfo(self, 10, "gmlevel low!", null);
            return 1;
        }

        // Commands absent from gm.ini are refused for everyone; a player passes when their level
        // is at least the command's, so level 3 may run a level-3 command but not a level-4 one.
        if(comgmlevel == null || mygmlevel < comgmlevel)
        {
            m_Kernel.SysInfo(self, 10, "gmlevel low!", null);
            return 1;
        }

        // 每个线程复用一个参数数组
        Object[] obj = m_LocalParameters.get();
        if(obj == null || obj.length == 0)
        {
            obj = new Object[3];
            m_LocalParameters.set(obj);
        }

        m_Kernel.SaveGmLog(m_Kernel.GetAccount(self), gmcom, "");

        obj[0] = m_JsScriptSystem;
        obj[1] = self;
        obj[2] = args;
        // The script function receives the script system, the sender and the full argument list,
        // whose first entry is the command name.
        m_Kernel.JsRunFun(m_GmScript, gmcom, obj);
        

        return 1;
    }

    void LoadReasource()
    {
        String workpath = m_Kernel.GetWorkPath();
        String gmpath = workpath + "/Resource/gm/gm.ini";
        Ini gmini = new Ini(gmpath);
        if(!gmini.LoadIniFile()) {
            m_Kernel.Trace("load gm.ini err!");
            return;
        }

        // Only the first section is read: each key is a command and its value the level,
        // defaulting to 100 when the value is absent.
        if(gmini.GetSectionCount() <= 0)
            return;

        for(int i = 0; i < gmini.GetKeyCount(0); i++)
        {
            String cmd = gmini.GetIndexKeyName(0, i, null);
            int level = Integer.valueOf(gmini.GetKeyValue(0, i, "100"));
            if(cmd != null)
            {
                m_GmCom.put(cmd, level);
            }
        }
    }
}
