/*
 * Handles player chat on the server: a custom client message carries a chat type and text, and the
 * code checks per-player cooldowns, builds a payload and delivers it to a channel, the whole
 * world, team members, a single named player or the sender. Initialize stores the kernel and this
 * instance in static fields, and the static callbacks rely on them, so it must run before
 * ThreadInitialize or any callback. ThreadInitialize registers the handlers and loads the per-type
 * intervals from Chat.ini into m_ChatMap. OnCustomChat sends type 1 to SendWhister and every other
 * type to SendChat. Each sender compares a timestamp property stored on the player with
 * GetGameWorldNow. KillChat writes future timestamps into those same properties to mute a player.
 */
package com.d2.serv.game.ChatModule;

import com.d2.serv.game.Interface.IChatSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Map;

public class ChatSystem implements IChatSystem {
    /**
     * Shared by the static callbacks, which have no instance of their own; set only in Initialize.
     */
    static IKernel m_Kernel;

    /**
     * Lets the static OnCustomChat reach the instance senders and the m_ChatMap they read.
     */
    static ChatSystem m_This;

    /**
     * Per-type intervals filled by LoadResource; senders compare m_TimeSpace against the
     * difference between two GetGameWorldNow values.
     */
    private class Chat {
        int m_TimeSpace;
        int m_VIPTimeSpace;

    }

    /**
     * Keyed by the ini section name parsed as an int. It must hold entries for types 1, 2, 3, 4, 5
     * and 10, because the senders call get on those keys and dereference the result directly.
     */
    Map<Integer, Chat> m_ChatMap = new HashMap<Integer, Chat>();

    /**
     * Stores the kernel statically. ThreadInitialize then uses m_Kernel rather than its own
     * parameter.
     */
    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;

        m_This = this;
        return true;
    }

    public boolean ThreadInitialize(IKernel kernel) {
        // Handlers are registered by method name, so the three static methods must keep these
        // names and signatures. The resource load follows, so intervals are filled during thread
        // setup.
        m_Kernel.AddCustom(40, 3, this.getClass(), "OnCustomChat");
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(),
                "OnPlayerLoadAfter");
        m_Kernel.AddCallBack("Player", "OnOffLine", 3, this.getClass(),
                "OnPlayerOffLine");

        LoadResource();

        return true;
    }

    public boolean Destroy() {
        return false;
    }

    /**
     * Puts the player in a nation channel numbered nation + 1; for example, nation 2 joins channel
     * 3. Nations outside 0–4 join no channel. SendNation and OnPlayerOffLine use the same mapping,
     * so all three must change together.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send,
            VarList args) {
        int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);

        switch (nation) {
            case 0: {
                m_Kernel.CreateChannel(1);
                m_Kernel.AddChannelRole(1, self);
            }
                break;
            case 1: {
                m_Kernel.CreateChannel(2);
                m_Kernel.AddChannelRole(2, self);
            }
                break;
            case 2: {
                m_Kernel.CreateChannel(3);
                m_Kernel.AddChannelRole(3, self);
            }
                break;
            case 3: {
                m_Kernel.CreateChannel(4);
                m_Kernel.AddChannelRole(4, self);
            }
                break;
            case 4: {
                m_Kernel.CreateChannel(5);
                m_Kernel.AddChannelRole(5, self);
            }
                break;
            default:
                break;
        }

        return 1;
    }

    /**
     * Removes the player from the same nation + 1 channel that OnPlayerLoadAfter joined.
     */
    public static int OnPlayerOffLine(FIXEDNESSID self, FIXEDNESSID send,
            VarList args) {
        int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
        switch (nation) {
            case 0: {
                m_Kernel.RemoveChannelRole(1, self);
            }
                break;
            case 1: {
                m_Kernel.RemoveChannelRole(2, self);
            }
                break;
            case 2: {
                m_Kernel.RemoveChannelRole(3, self);
            }
                break;
            case 3: {
                m_Kernel.RemoveChannelRole(4, self);
            }
                break;
            case 4: {
                m_Kernel.RemoveChannelRole(5, self);
            }
                break;
            default:
                break;
        }
        return 1;
    }

    /**
     * Expects the int type at index 0 and the text at index 1. Only type 1 reads a target name at
     * index 2, and an empty name drops the whisper with no feedback. Always returns 1, whatever
     * the sender reports.
     */
    public static int OnCustomChat(FIXEDNESSID self, FIXEDNESSID send,
            VarList args) {
        args.Size();

        int type = args.IntValue(0);

        String chatInfo = args.StringValue(1);

        if (type == 1) {
            String name = args.StringValue(2);
            if (name.length() != 0) {
                m_This.SendWhister(self, chatInfo, name);
            }

        }

        else {

            m_This.SendChat(self, type, chatInfo);
        }

        return 1;

    }

    /**
     * Types 2–6 and 10 carry their own cooldown and delivery. An unrecognised type returns false
     * and sends the player no message.
     */
    public boolean SendChat(FIXEDNESSID self, int type, String chatinfo) {
        switch (type) {
            case 2:
                return SendNation(self, chatinfo);
            case 3:
                return SendWorld(self, chatinfo);
            case 4:
            	// TEAM
                return SendTeam(self, chatinfo);
            case 5:
            	// 场景聊天
                return SendScene(self, chatinfo);
            case 6:
                return SendCompete(self, chatinfo);
            case 10:
                return SendTrain(self, chatinfo);
            case 102:
                return SendSystem(self, chatinfo);
            case 103:
                return SendGM(self, chatinfo);
            default:
                break;
        }
        return false;
    }

    /**
     * If the stored time lies ahead of now, KillChat has muted the player and the
     * FeedBack_Common_162 notice is sent. Otherwise the elapsed time must reach the type-5
     * interval. For example, with an interval of 5 and a stored time of 100, now = 103 gives an
     * elapsed time of 3, which is rejected; now = 105 passes and stores 105.
     */
    private boolean SendScene(FIXEDNESSID self, String chatinfo) {
        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.SceneTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime < m_ChatMap.get(5).m_TimeSpace) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_075", null);
            return false;
        } else {
            m_Kernel.SetInt(self, PropertyIndex.SceneTimeSpace, nowTime);
        }
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        // A non-negative lookup result becomes result + 1 and a negative one becomes 0, so 0 means
        // the name is absent from that top list.
        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfName);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfName);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        // Packs the RICH2 value above the RICH0 value, which fills the low four bits (up to 15).
        // For example, RICH0 row 2 → 3 and RICH2 row 0 → 1, giving 3 | (1 << 4) = 19.
        isRich0 |= (isRich2 << 4);

        VarList arg = new VarList();
        // The first payload int is CompeteIndex when CompeteRank is at least 2, otherwise -1.
        // Every sender builds message 6 in this same order: that int, VIP flag, packed rank, chat
        // type, name, text.
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            arg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            arg.AddInt(-1);
        }

        arg.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        arg.AddInt(isRich0);
        arg.AddInt(5);
        arg.AddString(selfName);
        arg.AddString(chatinfo);
        m_Kernel.CustomByKen(self, 6, arg);

        return true;
    }

    /**
     * Uses the type-2 interval and a NationTimeSpace stamp. While cooling down, it reports the
     * remaining time; for example, an interval of 10 and an elapsed time of 4 gives 6.
     */
    private boolean SendNation(FIXEDNESSID self, String chatinfo) {
        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.NationTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime < m_ChatMap.get(2).m_TimeSpace) {
            VarList svar = new VarList();
            svar.AddInt(m_ChatMap.get(2).m_TimeSpace - (nowTime - oldTime));
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_077", svar);
            return false;
        }

        else {
            m_Kernel.SetInt(self, PropertyIndex.NationTimeSpace, nowTime);
        }
        String name = m_Kernel.QueryString(self, PropertyIndex.Name);
        int nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, name);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, name);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        isRich0 |= (isRich2 << 4);

        VarList args = new VarList();
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            args.AddInt(-1);
        }
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        args.AddInt(isRich0);
        args.AddInt(2);
        args.AddString(name);
        args.AddString(chatinfo);

        // The stamp is already written here, so a nation outside 0–4 uses up the cooldown but
        // receives no broadcast.
        switch (nation) {
            case 0:
                m_Kernel.CustomByChannel(1, 6, args);
                break;
            case 1:
                m_Kernel.CustomByChannel(2, 6, args);
                break;
            case 2:
                m_Kernel.CustomByChannel(3, 6, args);
                break;
            case 3:
                m_Kernel.CustomByChannel(4, 6, args);
                break;
            case 4:
                m_Kernel.CustomByChannel(5, 6, args);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The empty-team check runs before the cooldown, so a player without a team does not consume
     * the team interval.
     */
    private boolean SendTeam(FIXEDNESSID self, String chatinfo) {
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.TeamRec);
        if (rows == 0) {
            VarList arg = new VarList();
            m_Kernel.SysInfo(self, 2, "Common_NoTeam", arg);
            return false;
        }

        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.TeamTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime < m_ChatMap.get(4).m_TimeSpace) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_075", null);
            return false;
        } else {
            m_Kernel.SetInt(self, PropertyIndex.TeamTimeSpace, nowTime);
        }

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfName);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfName);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        // The rank value is computed once, outside the loop, and reused for every member.
        isRich0 |= (isRich2 << 4);

        // Sends a separate copy to the name in column 0 of each TeamRec row.
        for (int i = 0; i < rows; i++) {
            String name = m_Kernel.QueryRecordString(self, RecordIndex.TeamRec,
                    i, 0);
            VarList argt = new VarList();

            if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
                argt.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
            } else {
                argt.AddInt(-1);
            }
            argt.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
            argt.AddInt(isRich0);
            argt.AddInt(4);
            argt.AddString(selfName);
            argt.AddString(chatinfo);
            m_Kernel.CustomByName(name, 6, argt);
        }

        return true;
    }

    /**
     * The level check runs before the cooldown, so players below level 10 never stamp
     * WorldTimeSpace.
     */
    private boolean SendWorld(FIXEDNESSID self, String chatinfo) {
        int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        if (level < 10) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_076", null);
            return false;
        }

        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.WorldTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime < m_ChatMap.get(3).m_TimeSpace) {
            VarList svar = new VarList();
            svar.AddInt(m_ChatMap.get(3).m_TimeSpace - (nowTime - oldTime));
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_077", svar);
            return false;
        }

        else {
            m_Kernel.SetInt(self, PropertyIndex.WorldTimeSpace, nowTime);
        }

        String name = m_Kernel.QueryString(self, PropertyIndex.Name);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, name);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, name);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        isRich0 |= (isRich2 << 4);

        VarList args = new VarList();
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            args.AddInt(-1);
        }
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        args.AddInt(isRich0);
        args.AddInt(3);
        args.AddString(name);
        args.AddString(chatinfo);

        m_Kernel.CustomByWorld(6, args);

        return true;
    }

    private boolean SendSystem(FIXEDNESSID self, String chatinfo) {

        return true;
    }

    private boolean SendGM(FIXEDNESSID self, String chatinfo) {

        return true;
    }

    
    /**
     * Shares SceneTimeSpace and the type-5 interval with SendScene, so a message of either type
     * starts the cooldown for both. It is sent on channel 0 with chat type 6.
     */
    private boolean SendCompete(FIXEDNESSID self, String chatinfo) {
        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.SceneTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime < m_ChatMap.get(5).m_TimeSpace) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_075", null);
            return false;
        }

        else {
            m_Kernel.SetInt(self, PropertyIndex.SceneTimeSpace, nowTime);
        }
        String name = m_Kernel.QueryString(self, PropertyIndex.Name);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, name);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, name);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        isRich0 |= (isRich2 << 4);

        VarList args = new VarList();
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            args.AddInt(-1);
        }
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        args.AddInt(isRich0);
        args.AddInt(6);
        args.AddString(name);
        args.AddString(chatinfo);

        m_Kernel.CustomByChannel(0, 6, args);

        return true;
    }
    /**
     * Uses <= rather than <, so an elapsed time equal to the type-1 interval is still rejected;
     * for example, an interval of 3 and an elapsed time of 3 fails. The stamp is written before
     * delivery, so whispering to an offline target still uses up the cooldown.
     */
    public boolean SendWhister(FIXEDNESSID self, String chatinfo, String target) {
        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.WhisterTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime <= m_ChatMap.get(1).m_TimeSpace) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_075", null);
            return false;
        }

        else {
            m_Kernel.SetInt(self, PropertyIndex.WhisterTimeSpace, nowTime);
        }
        String selfname = m_Kernel.QueryString(self, PropertyIndex.Name);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfname);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfname);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        isRich0 |= (isRich2 << 4);


        VarList argt = new VarList();
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            argt.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            argt.AddInt(-1);
        }
        argt.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        argt.AddInt(isRich0);
        argt.AddInt(1);
        argt.AddString(selfname);
        argt.AddString(chatinfo);
        // When delivery by name succeeds, the sender gets an echo of type 101 with the target's
        // name in place of their own and -1 as the first int. Otherwise the player is told the
        // target is offline, yet the method still returns true.
        if (m_Kernel.CustomByName(target, 6, argt)) {
            VarList args = new VarList();
            args.AddInt(-1);
            args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
            args.AddInt(isRich0);
            args.AddInt(101);
            args.AddString(target);
            args.AddString(chatinfo);
            m_Kernel.Custom(self, 6, args);

        } else {
            VarList arg = new VarList();
            m_Kernel.SysInfo(self, 2, "Common_PlayOutLine", arg);
        }

        return true;
    }

    /**
     * Uses <= against the type-10 interval, like SendWhister, and broadcasts on channel 10.
     */
    public boolean SendTrain(FIXEDNESSID self, String chatinfo) {
        int oldTime = m_Kernel.QueryInt(self, PropertyIndex.TrainTimeSpace);
        int nowTime = m_Kernel.GetGameWorldNow();
        if (oldTime > nowTime) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_162", null);
            return false;
        } else if (nowTime - oldTime <= m_ChatMap.get(10).m_TimeSpace) {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_075", null);
            return false;
        }

        else {
            m_Kernel.SetInt(self, PropertyIndex.TrainTimeSpace, nowTime);
        }
        String selfname = m_Kernel.QueryString(self, PropertyIndex.Name);

        int isRich0 = 0;
        int isRich2 = 0;
        isRich0 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH0, 0, selfname);
        isRich2 = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_TOP, DomainDefine.TOP_FIELD_TOP, DomainRecordDefine.TOP_RICH2, 0, selfname);
        if (isRich0 >= 0)
            isRich0++;
        else
            isRich0 = 0;
        if (isRich2 >= 0)
            isRich2++;
        else
            isRich2 = 0;
        isRich0 |= (isRich2 << 4);

        VarList args = new VarList();
        if (m_Kernel.QueryInt(self, PropertyIndex.CompeteRank) >= 2) {
            args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));
        } else {
            args.AddInt(-1);
        }
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.IsVip));
        args.AddInt(isRich0);
        args.AddInt(10);
        args.AddString(selfname);
        args.AddString(chatinfo);

        m_Kernel.CustomByChannel(10, 6, args);

        return true;
    }

    /**
     * Sets the channel's timestamp to now + time, so the senders take the oldTime > nowTime branch
     * until that moment. For example, now = 1000 and time = 60 blocks until 1060. At 1060 the
     * elapsed time is 0, so the normal interval must still pass. Cases 5 and 6 write the same
     * property. Case 100 sets five properties but not TrainTimeSpace. An unknown channel returns
     * false.
     */
    public boolean KillChat(FIXEDNESSID self, int channel, int time) {
        switch (channel) {
            case 1: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.WhisterTimeSpace, now + time);
            }
                break;

            case 2: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.NationTimeSpace, now + time);
            }
                break;
            case 3: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.WorldTimeSpace, now + time);
            }
                break;
            case 4: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.TeamTimeSpace, now + time);
            }
                break;
            case 5: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.SceneTimeSpace, now + time);
            }
                break;
            case 6: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.SceneTimeSpace, now + time);
            }
                break;
            case 100: {
                int now = m_Kernel.GetGameWorldNow();
                m_Kernel.SetInt(self, PropertyIndex.SceneTimeSpace, now + time);
                m_Kernel.SetInt(self, PropertyIndex.NationTimeSpace, now + time);
                m_Kernel.SetInt(self, PropertyIndex.TeamTimeSpace, now + time);
                m_Kernel.SetInt(self, PropertyIndex.WorldTimeSpace, now + time);
                m_Kernel.SetInt(self, PropertyIndex.WhisterTimeSpace,
                        now + time);
            }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Reads Resource/role/Chat.ini under the work path. Each section name must parse as an int, or
     * Integer.parseInt throws. Missing TimeSpace or VIPTimeSpace keys default to "2". Existing
     * entries are updated in place, so calling this again overwrites the intervals without
     * dropping types that are no longer in the file.
     */
    boolean LoadResource() {
        String workpath = m_Kernel.GetWorkPath();
        String path = workpath + "/" + "Resource/role/Chat.ini";

        Ini ini = new Ini(path);
        if (!ini.LoadIniFile()) {
            m_Kernel.Trace(ini + " load err!!");
            return false;
        }

        for (int i = 0; i < ini.GetSectionCount(); i++) {
            int type = Integer.parseInt(ini.GetSectionName(i));
            if (!m_ChatMap.containsKey(type)) {
                m_ChatMap.put(type, new Chat());
            }
            Chat chat = m_ChatMap.get(type);

            chat.m_TimeSpace = Integer.parseInt(ini.GetKeyValue(i, "TimeSpace",
                    "2"));
            chat.m_VIPTimeSpace = Integer.parseInt(ini.GetKeyValue(i,
                    "VIPTimeSpace", "2"));
        }

        return true;
    }
}
