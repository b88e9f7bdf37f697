/*
 * Loads world cup settings from Resource/compete/worldcup.ini under the domain's work path into
 * package-private int fields. Construct the object with a domain, then call LoadResource; until
 * then, or when the file fails to load, every setting stays 0. Each key has a default string that
 * is used when the key is missing, and time keys are turned from hours and minutes into seconds
 * since midnight.
 */
package com.d2.serv.pubdata.WorldCup;

import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.pubdata.Domain.IDomain;

public class WorldCupConfig {
    IDomain m_Domain;
    int m_Group;
    int m_FringePrize;
    
    //比赛时间
    int m_16GamingBegin;
    int m_16time;
    int m_8time;
    int m_4time;
    int m_2time;
    
    //胜一场加的分
    int m_Score128;
    int m_Score64;
    int m_Score32;
    int m_Score16;
    int m_Score8;
    int m_Score4;
    int m_Score2;
    int m_Score1;
    
    //奖励
    int m_Prize16;
    int m_Prize8;
    int m_Prize4;
    int m_Prize2;
    
    
    /**
     * The domain supplies the work path and the Trace log that LoadResource uses.
     */
    WorldCupConfig(IDomain domain){
        m_Domain = domain;
    }
    
    void LoadResource(){
        String workpath = m_Domain.GetWorkPath();
        String worldcuppath=workpath+"/Resource/compete/worldcup.ini";
        Ini worldcupini = new Ini(worldcuppath);
        //加载worldcup.ini
        if(!worldcupini.LoadIniFile()){
            // Returning here leaves every field as it was, which is 0 on a first load.
            m_Domain.Trace("load worldcup.ini err!");
            return;
        }
        // Integer.valueOf throws NumberFormatException on a non-numeric value, which stops the
        // load with the fields above already set.
        m_Group = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "group", "128"));
        m_FringePrize = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "fringeprize", "25"));
        // Default scores double per round, from 1 for 128score up to 128 for 1score.
        m_Score128 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "128score", "1"));
        m_Score64 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "64score", "2"));
        m_Score32 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "32score", "4"));
        m_Score16 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "16score", "8"));
        m_Score8 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "8score", "16"));
        m_Score4 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "4score", "32"));
        m_Score2 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "2score", "64"));
        m_Score1 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "1score", "128"));
        // "HH:MM" to seconds of the day
        String[] gb16 = worldcupini.GetKeyValue("worldcup", "16gamingbegin", "9:05").split(":");
        // The default 9:05 gives 9*3600 + 5*60 = 32700 seconds. A value with no colon has no
        // second part, so gb16[1] throws ArrayIndexOutOfBoundsException, and any part after a
        // second colon is ignored.
        m_16GamingBegin = Integer.valueOf(gb16[0]) * 60*60 + Integer.valueOf(gb16[1]) * 60;
        String[] time16= worldcupini.GetKeyValue("worldcup", "16time", "10:00").split(":");
        // The default 10:00 gives 36000 seconds, and 20:00 for m_2time gives 72000.
        m_16time = Integer.valueOf(time16[0]) * 60*60 + Integer.valueOf(time16[1]) * 60;
        String[] time8= worldcupini.GetKeyValue("worldcup", "8time", "11:00").split(":");
        m_8time = Integer.valueOf(time8[0]) * 60*60 + Integer.valueOf(time8[1]) * 60;
        String[] time4= worldcupini.GetKeyValue("worldcup", "4time", "14:00").split(":");
        m_4time = Integer.valueOf(time4[0]) * 60*60 + Integer.valueOf(time4[1]) * 60;
        String[] time2= worldcupini.GetKeyValue("worldcup", "2time", "20:00").split(":");
        m_2time = Integer.valueOf(time2[0]) * 60*60 + Integer.valueOf(time2[1]) * 60;
        
        
        // Prize defaults are 400, 400, 1200 and 2000 for the 16, 8, 4 and 2 keys.
        m_Prize16 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "16prize", "400"));
        m_Prize8 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "8prize", "400"));
        m_Prize4 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "4prize", "1200"));
        m_Prize2 = Integer.valueOf(worldcupini.GetKeyValue("worldcup", "2prize", "2000"));

    }
}
