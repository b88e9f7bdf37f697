/*
 * Simulates turn-based fights between two teams and records every action into a per-thread
 * FightSave, which is saved as a fight report file in most entry points. Entry points accept live
 * kernel objects, prebuilt Fight snapshots, or role names. Name-based overloads put players into
 * async wait, ask the compete system for the opponent's data, and finish the fight in the command
 * callback that receives the reply. Each team fields one member at a time: the front members duel
 * through Fight(FightObject, FightObject) until one falls or the bout limit passes, the fallen
 * side advances to its next member, and the side that runs out loses. Afterwards results are
 * written back to live players, reported to the drop log, and the fight state is held by a
 * heartbeat whose length grows with the number of recorded actions. Module references, the
 * thread-local FightSave, the buff-id scratch list and the world cup scene object are static, so
 * the static kernel callbacks share them with the instance methods.
 */
package com.d2.serv.game.FightModule;

import com.d2.serv.game.CapitalModule.CapitalSystem;
import com.d2.serv.game.Interface.IAsynSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICompeteSystem;
import com.d2.serv.game.Interface.IDropLogSystem;
import com.d2.serv.game.Interface.IEquipSystem;
import com.d2.serv.game.Interface.IFightSystem;
import com.d2.serv.game.Interface.ILevelSystem;
import com.d2.serv.game.Interface.IStateSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.Fight;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Kernel module whose callbacks are registered by class and method name, so every collaborator is
 * a static field; m_This lets those static callbacks reach instance methods such as ObjFight and
 * GetMyFightObj.
 */
public class FightSystem implements IFightSystem
{
    /**
     * Set once in Initialize and then read by every method, including the static callbacks;
     * anything that runs before Initialize sees these as null.
     */
    static IKernel m_Kernel;
    static FightSystem m_This;
    static IStateSystem m_StateSystem;
    static SkillSystem m_SkillSystem;
    static BuffSystem m_BuffSystem;
    static IAsynSystem m_AsynSystem;
    static ILevelSystem m_LevelSystem;
    static ICompeteSystem m_CompeteSystem;
    static IDropLogSystem m_DropLogSystem;
    static IEquipSystem m_EquipSystem;
    static ICapitalSystem m_CapitalSystem;
    /**
     * Does all hit, crit, reduction, shield-free damage and vampiric math used by Attack, Counter
     * and the skill helpers; built with this instance at initialisation.
     */
    static Damage m_Damage;

    // 用于记录战斗回合过程
    static ThreadLocal<FightSave> m_FightSave = new ThreadLocal<FightSave>();
    // 用于临时存放本次要激活的buff id
    static ThreadLocal<ArrayList<Integer>> m_DelBuffList = new ThreadLocal<ArrayList<Integer>>();

    /**
     * Captured in OnWorldSceneLoad and used as the receiver when compete-domain results are
     * forwarded; it stays null until that scene has loaded.
     */
    static FIXEDNESSID m_WorldCupScene;

    /**
     * Looks up sibling modules by name. SkillSystem and BuffSystem are cast to their concrete
     * classes because the fight code calls fight-specific methods on them, such as CopyFightSkill,
     * RemoveFightBuffIndex and UserSkill.
     */
    public boolean Initialize(IKernel kernel)
    {
        m_Kernel = kernel;
        m_This = this;

        m_StateSystem = (IStateSystem)m_Kernel.FindModule("StateSystem");
        m_SkillSystem = (SkillSystem)m_Kernel.FindModule("SkillSystem");
        m_BuffSystem = (BuffSystem)m_Kernel.FindModule("BuffSystem");
        m_AsynSystem = (IAsynSystem)m_Kernel.FindModule("AsynSystem");
        m_LevelSystem = (ILevelSystem)m_Kernel.FindModule("LevelSystem");
        m_CompeteSystem = (ICompeteSystem)m_Kernel.FindModule("CompeteSystem");
        m_DropLogSystem = (IDropLogSystem)m_Kernel.FindModule("DropLogSystem");
        m_EquipSystem = (IEquipSystem)m_Kernel.FindModule("EquipSystem");
        m_CapitalSystem = (CapitalSystem)m_Kernel.FindModule("CapitalSystem");

        m_Damage = new Damage(kernel, this);

        return false;
    }

    /**
     * Registers handlers with the kernel by method name, so each named method must stay static
     * with the signature the kernel expects. The handlers cover heartbeat 1, domain messages,
     * world cup scene load, several commands, and custom messages for saving, deleting, clearing
     * and closing fights.
     */
    public boolean ThreadInitialize(IKernel kernel)
    {
        // Heartbeat 1 is the one that AddHeartBeatCount arms after a fight; when it fires,
        // H_EndFight takes the object out of fight state.
        m_Kernel.DeclareHeart(1, getClass(), "H_EndFight");

        m_Kernel.AddCallBack("GameWorld", "OnDomainMessage", 3, getClass(), "OnDomainMessage");
        m_Kernel.AddCallBack("WorldCupScene", "OnLoad", 3, getClass(), "OnWorldSceneLoad");

        m_Kernel.AddCommand("WorldCupScene", 7, 3, getClass(), "OnCommandWorldCupFight");
        m_Kernel.AddCommand("Player", 26, 3, getClass(), "OnCommandLookRoleDataReturn");
        m_Kernel.AddCommand("Player", 49, 3, getClass(), "OnCommandLookMultiRoleReturn");
        m_Kernel.AddCommand("Player", 6, 3, getClass(), "OnCommandFileName");
        m_Kernel.AddCommand("Player", 1023, 3, getClass(), "testpubdatatime");

        m_Kernel.AddCustom(357, 3, getClass(), "OnPlayerLoadAfter");
        m_Kernel.AddCustom(35, 3, getClass(), "OnCustomSaveFight");
        m_Kernel.AddCustom(36, 3, getClass(), "OnCustomDelFight");
        m_Kernel.AddCustom(37, 3, getClass(), "OnCustomClearFight");
        m_Kernel.AddCustom(652, 3, getClass(), "OnCustomCloseFight");

        // Configuration is read after registration. A failed load is only traced, and the
        // FightConfig fields that were not reached keep whatever values they already had.
        LoadResource();

        return false;
    }

    public boolean Destroy()
    {
        return false;
    }

    /**
     * Charges FightConfig.CostCap of capital type 2 with reason code 115, then replies with custom
     * message 301 carrying 1 on success and 0 otherwise. The charge happens only when
     * CanDecCapital reports that the full amount can be taken. If only part can be taken, nothing
     * is deducted but the player still receives the 0 reply.
     */
    public static int OnCustomCloseFight(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if (m_Kernel.Exists(self) == false)
        {
            return 0;
        }

        // CostCap is loaded from the costcap key of fight.ini in LoadResource.
        int costCap = FightConfig.CostCap;
        int isSuccess = 0;

        if (m_CapitalSystem.CanDecCapital(self, 2, costCap, 115) == costCap)
        {
            m_CapitalSystem.DecCapital(self, 2, costCap, 115, "");
            isSuccess = 1;
        }

        VarList var = new VarList();
        var.AddInt(isSuccess);

        m_Kernel.Custom(self, 301, var);

        return 1;
    }
    
    /**
     * Debug command that shows the sender two timestamps as system info: the game world's current
     * time and the time passed in args[0]. Each is given both as formatted text and as the raw
     * integer.
     */
    public static int testpubdatatime(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        int time = args.IntValue(0);
        int secTime = m_Kernel.GetGameWorldNow();
        String str = LogicTool.TimeToString(secTime);
        m_Kernel.SysInfo(self, 10, "servertime: " + str + "  (" + secTime + ")", null);
        String str1 = LogicTool.TimeToString(time);
        m_Kernel.SysInfo(self, 10, "pub data servertime: " + str1 + "  (" + time + ")", null);
        
        return 1;
    }

    /**
     * Stores the loaded world cup scene object so that OnDomainMessage can forward compete-domain
     * fight data to it as command 7.
     */
    public static int OnWorldSceneLoad(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_WorldCupScene = self;
        return 1;
    }

    /**
     * After a player loads, sends it custom message 13 with the fightserver value read from
     * FightServer.ini; nothing is sent when that value is empty.
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        if (FightConfig.FightServer.length() > 0)
        {
            VarList var = new VarList();

            var.AddString(FightConfig.FightServer);
            m_Kernel.Custom(self, 13, var);
        }

        return 1;
    }

    /**
     * A participant may fight only if it is not already waiting on an async request and the state
     * system allows a change to state 1. The second failure also shows the state_fight notice. The
     * reason argument is not consulted.
     */
    public boolean CanFight(FIXEDNESSID self, int reason)
    {
        if (m_AsynSystem.IsWait(self) == true)
        {
            return false;
        }

        if (m_StateSystem.CanChangeState(self, 1) == false)
        {
            m_Kernel.SysInfo(self, 2, "state_fight", null);

            return false;
        }

        return true;
    }

    /**战斗计算过程.
     * @param self 发起者
     * @param target 目标
     * @return 1:发起方胜 0:目标方胜 2:双方全灭 -1:无法战斗**/
    public int Fight(FIXEDNESSID[] self, FIXEDNESSID[] target)
    {
        // The whole fight runs inside one try block. Any throwable is traced frame by frame, the
        // first initiator's async wait is ended, and -1 is returned.
        try
        {
            // Each thread keeps one FightSave and reuses it. Clear empties it so that the saved
            // report holds only this fight.
            FightSave fightsave = m_FightSave.get();

            if (fightsave == null)
            {
                fightsave = new FightSave(m_Kernel);
                m_FightSave.set(fightsave);
            }

            fightsave.Clear();

            int selfcount = self.length;
            int targetcount = target.length;

            VarList playername = new VarList();
            boolean flag = false;

            // playername starts with the initiator count and then lists the names of type-2
            // members from both sides. allfightname lists every member, initiators first.
            playername.AddInt(selfcount);

            VarList allfightname = new VarList();

            // Every member of both sides is checked before any wait begins, so a refusal returns
            // -1 without leaving anyone in async wait.
            for (int i = 0; i < selfcount; i++)
            {
                if (CanFight(self[i], 1) == false)
                {
                    return -1;
                }
            }

            for (int i = 0; i < targetcount; i++)
            {
                if (CanFight(target[i], 1) == false)
                {
                    return -1;
                }
            }

            // Type-2 members enter async wait and have their drop log reset. flag records whether
            // at least one such member took part.
            for (int i = 0; i < selfcount; i++)
            {
                if (m_Kernel.Type(self[i]) == 2)
                {
                    m_AsynSystem.BeginWait(self[i]);
                    m_DropLogSystem.ClearDropLog(self[i]);    // 打架前清一次
                    playername.AddString(m_Kernel.QueryString(self[i], PropertyIndex.Name));
                    flag = true;
                }

                allfightname.AddString(m_Kernel.QueryString(self[i], PropertyIndex.Name));
            }

            for (int i = 0; i < targetcount; i++)
            {
                if (m_Kernel.Type(target[i]) == 2)
                {
                    m_AsynSystem.BeginWait(target[i]);
                    m_DropLogSystem.ClearDropLog(target[i]);    // 打架前清一次
                    playername.AddString(m_Kernel.QueryString(target[i], PropertyIndex.Name));
                    flag = true;
                }

                allfightname.AddString(m_Kernel.QueryString(target[i], PropertyIndex.Name));
            }

            // When neither side has a type-2 member, no wait was started above, so returning here
            // leaves no state to undo.
            if (flag == false)
            {
                return -1;    // 双方都没有玩家 不必产生战报
            }

            // FightObjects get team-wide indexes: initiators take 0 to n-1, and targets continue
            // from n because count is carried over. For example, 2 against 3 gives indexes 0 and 1
            // for the initiators and 2, 3 and 4 for the targets. Buffs and skills are copied from
            // the live objects.
            FightObject[] selffight = new FightObject[self.length];
            FightObject[] targetfight = new FightObject[target.length];
            int count;

            for (count = 0; count < self.length; count++)
            {
                selffight[count] = new FightObject();
                selffight[count].Set(m_Kernel, self[count], count);
                m_BuffSystem.CopyFightBuff(selffight[count]);
                m_SkillSystem.CopyFightSkill(selffight[count]);
            }

            for (int j = 0; j < target.length; j++, count++)
            {
                targetfight[j] = new FightObject();
                targetfight[j].Set(m_Kernel, target[j], count);
                m_BuffSystem.CopyFightBuff(targetfight[j]);
                m_SkillSystem.CopyFightSkill(targetfight[j]);
            }

            // Both teams are registered in the record before any bout; the boolean marks the
            // initiator side (true) and the target side (false).
            fightsave.AddRole(selffight, true);
            fightsave.AddRole(targetfight, false);

            // Each death count doubles as the array index of its side's current front member. The
            // loop runs while both sides still have someone standing.
            int selfdiecount = 0;
            int targetdiecount = 0;

            while (selfdiecount < selfcount && targetdiecount < targetcount)
            {
            	
            	 //清除buff (针对有影响属性的buff,每次重开启buff,都要清除上一次生效的buff)
                if (selffight[selfdiecount].m_Buff != null)
                {
                    // Every buff on the front member is removed, walking from the last index down
                    // so that removing by index cannot shift entries not yet visited. All removals
                    // are collected into one code-9 FightValue that goes into the record.
                    FightValue fv = new FightValue(selffight[selfdiecount].Index, 9);

                    for (int i = selffight[selfdiecount].m_Buff.size() - 1; i >= 0; i--)
                    {
                        m_BuffSystem.RemoveFightBuffIndex(selffight[selfdiecount], i, 0, fv);
                    }

                    fightsave.AddValue(fv);
                }
                
              //清除buff (针对有影响属性的buff,每次重开启buff,都要清除上一次生效的buff)
                if (targetfight[targetdiecount].m_Buff != null)
                {
                    FightValue fv = new FightValue(targetfight[targetdiecount].Index, 9);

                    for (int i = targetfight[targetdiecount].m_Buff.size() - 1; i >= 0; i--)
                    {
                        m_BuffSystem.RemoveFightBuffIndex(targetfight[targetdiecount], i, 0, fv);
                    }

                    fightsave.AddValue(fv);
                }
                
                // One duel between the two front members. It ends when one of them falls or after
                // FightConfig.MaxBout actions.
                Fight(selffight[selfdiecount], targetfight[targetdiecount]);
                
                // 到时间还都没决出胜负,血多的活
                if (selffight[selfdiecount].HP > 0 && targetfight[targetdiecount].HP > 0)
                {
                    // Timeout tie-break on remaining HP percentage, using integer division and
                    // then times 100. For example, HP 450 of 1000 gives 45, then 4500. Equal
                    // values knock out the target, so the initiator wins ties. A MaxHP of 0 throws
                    // ArithmeticException, which the outer catch turns into -1.
                    int selfmul = (selffight[selfdiecount].HP * 100 / selffight[selfdiecount].MaxHP) * 100;
                    int targetmul = (targetfight[targetdiecount].HP * 100 / targetfight[targetdiecount].MaxHP) * 100;

                    if (selfmul < targetmul)
                    {
                        selffight[selfdiecount].HP = 0;
                    }
                    else
                    {
                        targetfight[targetdiecount].HP = 0;
                    }
                }

                int dieflag = 0;

                // 人物死
                if (dieflag == 0 && targetfight[targetdiecount].HP <= 0)
                {
                    // A fallen target is logged as code 20. If another target remains, the next
                    // one is logged as code 21 with SkillId 1; the initiator side uses SkillId 0
                    // below.
                    FightValue fv = new FightValue(targetfight[targetdiecount].Index, 20);
                    fightsave.AddValue(fv);
                    targetdiecount++;

                    if (targetdiecount < targetcount)
                    {
                        FightValue fv1 = new FightValue(targetfight[targetdiecount].Index, 21);
                        fv1.SkillId = 1;
                        fightsave.AddValue(fv1);
                    }
                }

                // An initiator is counted dead only while targets remain. If both front members
                // fall in the same duel and that was the last target, the loop ends with the
                // initiators as winners.
                if (dieflag == 0 && targetdiecount != targetcount && selffight[selfdiecount].HP <= 0)
                {
                    FightValue fv = new FightValue(selffight[selfdiecount].Index, 20);
                    fightsave.AddValue(fv);
                    selfdiecount++;

                    if (selfdiecount < selfcount)
                    {
                        FightValue fv1 = new FightValue(selffight[selfdiecount].Index, 21);
                        fv1.SkillId = 0;
                        fightsave.AddValue(fv1);
                    }
                }
            }

            // Writes the simulated HP and MP back to type-2 members after sending them custom
            // message 14. Index i lines up because the FightObject arrays follow the input order.
            for (int i = 0; i < selfcount; i++)
            {
                if (m_Kernel.Type(self[i]) == 2)
                {
                    m_Kernel.Custom(self[i], 14, null);
                    m_Kernel.SetInt(self[i], PropertyIndex.HP, selffight[i].HP);
                    m_Kernel.SetInt(self[i], PropertyIndex.MP, selffight[i].MP);
                }
            }

            for (int i = 0; i < targetcount; i++)
            {
                if (m_Kernel.Type(target[i]) == 2)
                {
                    m_Kernel.Custom(target[i], 14, null);
                    m_Kernel.SetInt(target[i], PropertyIndex.HP, targetfight[i].HP);
                    m_Kernel.SetInt(target[i], PropertyIndex.MP, targetfight[i].MP);
                }
            }

            // Result codes follow the Javadoc: 1 means the initiators won, 0 the targets won, 2
            // both sides were wiped. The side that still has members when the loop ends decides
            // the result.
            int win = 1;

            if (selfdiecount == selfcount && targetdiecount == targetcount)
            {
                for (int i = 0; i < selfcount; i++)
                {
                    if (m_Kernel.Type(self[i]) == 2)
                    {
                        m_DropLogSystem.UpDataFightWin(self[i], 2, target.length);
                    }
                }

                win = 2;
            }
            else if (selfdiecount == selfcount)
            {
                // On a loss, every initiator, type 2 or not, gets command 9 naming target[0] with
                // flag 1 and is moved to state 2.
                win = 0;

                for (int i = 0; i < selfcount; i++)
                {
                    VarList var = new VarList();

                    var.AddObject(target[0]);    // 未必是目标,可能是战斗超时已经部分杀死
                    var.AddInt(1);
                    m_Kernel.Command(self[i], 9, var);
                    m_StateSystem.ChangeState(self[i], 2);
                }
            }
            else
            {
                // On a win, every initiator receives command 10 once per target, carrying that
                // target, two 1s and the target count. Type-2 targets also get command 9 naming
                // self[0] and are moved to state 2.
                for (int i = 0; i < targetcount; i++)
                {
                    VarList var = new VarList();

                    var.AddObject(target[i]);
                    var.AddInt(1);
                    var.AddInt(1);
                    var.AddInt(target.length);

                    for (int j = 0; j < selfcount; j++)
                    {
                        m_Kernel.Command(self[j], 10, var);
                    }

                    if (m_Kernel.Type(target[i]) == 2)
                    {
                        VarList bekill = new VarList();

                        bekill.AddObject(self[0]);
                        bekill.AddInt(1);
                        m_Kernel.Command(target[i], 9, bekill);
                        m_StateSystem.ChangeState(target[i], 2);
                    }
                }
            }

            // Each type-2 participant gets command 11 and a drop-log result. Targets record 1 -
            // win, so a result of 1 becomes 0 for them and 0 becomes 1.
            for (int i = 0; i < selfcount; i++)
            {
                if (m_Kernel.Type(self[i]) == 2)
                {
                    VarList var = new VarList();

                    var.AddInt(1);    // 完成战斗
                    m_Kernel.Command(self[i], 11, var);
                    m_DropLogSystem.UpDataFightWin(self[i], win, target.length);
                }
            }

            for (int i = 0; i < targetcount; i++)
            {
                if (m_Kernel.Type(target[i]) == 2)
                {
                    VarList var = new VarList();

                    var.AddInt(1);    // 完成战斗
                    m_Kernel.Command(target[i], 11, var);
                    m_DropLogSystem.UpDataFightWin(target[i], 1 - win, self.length);
                }
            }

            // Members whose switch to state 1 succeeds are held there by heartbeat 1 for 800 per
            // recorded FightValue plus 5000. For example, 40 entries give 37000. H_EndFight then
            // returns them to state 0.
            for (int i = 0; i < self.length; i++)
            {
                if (m_StateSystem.ChangeState(self[i], 1) == true)
                {
                    m_Kernel.AddHeartBeatCount(self[i], 1, fightsave.GetFvCount() * 800 + 5000, 1);
                }
            }

            // The report is tagged with the first initiator's logic scene and saved with reason 1.
            fightsave.SetFightScene(m_Kernel.QueryInt(self[0], PropertyIndex.LogicSceneID));
            fightsave.SaveFile(playername, 1, win, allfightname, null);

            return win;
        }
        catch (Throwable e)
        {
            // Only self[0] has its async wait ended here.
            m_Kernel.Trace(e.toString());

            StackTraceElement[] et = e.getStackTrace();

            for (int i = 0; i < et.length; i++)
            {
                m_Kernel.Trace(et[i].toString() + "/n");
            }

            m_AsynSystem.EndWait(self[0]);

            return -1;
        }
    }

    /**
     * Pass-through to the report-less simulation, which updates only the initiators' HP and MP and
     * returns 1 or 0.
     */
    public int FightNoFile(Fight[] self, Fight[] target, int reason)
    {
        return ObjectFightNoFile(self, target, reason);
    }

    /**
     * Uses scene -1 and no extra report parameters; only element 0 of ObjFight's result, the win
     * flag, is returned.
     */
    public int Fight(Fight[] self, Fight[] target, int reason)
    {
        return ObjFight(self, target, reason, -1, null).IntValue(0);
    }

    public int Fight(Fight[] self, Fight[] target, int reason, VarList parm)
    {
        return ObjFight(self, target, reason, -1, parm).IntValue(0);
    }

    /**纯计算用，不产生战报文件
     * **/
    int ObjectFightNoFile(Fight[] self, Fight[] target, int reason)
    {
        // Makes sure the thread has a FightSave, because the duel helpers write into it even
        // though this variant saves no report. Unlike ObjFight, it does not call Clear.
        FightSave fightsave = m_FightSave.get();

        if (fightsave == null)
        {
            fightsave = new FightSave(m_Kernel);
            m_FightSave.set(fightsave);
        }

        int selfcount = self.length;
        int targetcount = target.length;

        FightObject[] selffight = new FightObject[self.length];
        FightObject[] targetfight = new FightObject[target.length];

        int count;

        // Indexes are assigned as in the other overloads. Skills are copied from the Fight
        // snapshots, but no buffs are copied.
        for (count = 0; count < self.length; count++)
        {
            selffight[count] = new FightObject();
            selffight[count].Set(self[count], count);
            m_SkillSystem.CopyFightSkill(selffight[count], self[count]);
        }

        for (int j = 0; j < target.length; j++, count++)
        {
            targetfight[j] = new FightObject();
            targetfight[j].Set(target[j], count);
            m_SkillSystem.CopyFightSkill(targetfight[j], target[j]);
        }

        int selfdiecount = 0;
        int targetdiecount = 0;

        // Same front-member loop as the other overloads, including the buff reset and the
        // tie-break, but without the code 20 and 21 death entries.
        while (selfdiecount < selfcount && targetdiecount < targetcount)
        {
            if (selffight[selfdiecount].m_Buff != null)
            {
                FightValue fv = new FightValue(selffight[selfdiecount].Index, 9);

                for (int i = selffight[selfdiecount].m_Buff.size() - 1; i >= 0; i--)
                {
                    m_BuffSystem.RemoveFightBuffIndex(selffight[selfdiecount], i, 0, fv);
                }

                fightsave.AddValue(fv);
            }

            if (targetfight[targetdiecount].m_Buff != null)
            {
                FightValue fv = new FightValue(targetfight[targetdiecount].Index, 9);

                for (int i = targetfight[targetdiecount].m_Buff.size() - 1; i >= 0; i--)
                {
                    m_BuffSystem.RemoveFightBuffIndex(targetfight[targetdiecount], i, 0, fv);
                }

                fightsave.AddValue(fv);
            }

            Fight(selffight[selfdiecount], targetfight[targetdiecount]);

            // 到时间还都没决出胜负,血多的活
            if (selffight[selfdiecount].HP > 0 && targetfight[targetdiecount].HP > 0)
            {
                // Same percentage tie-break as in the object-based overload, where an equal value
                // knocks out the target.
                int selfmul = (selffight[selfdiecount].HP * 100 / selffight[selfdiecount].MaxHP) * 100;
                int targetmul = (targetfight[targetdiecount].HP * 100 / targetfight[targetdiecount].MaxHP) * 100;

                if (selfmul < targetmul)
                {
                    selffight[selfdiecount].HP = 0;
                }
                else
                {
                    targetfight[targetdiecount].HP = 0;
                }
            }

            if (targetfight[targetdiecount].HP <= 0)
            {
                targetdiecount++;
            }

            // As elsewhere, an initiator falling in the same duel as the last target is not
            // counted, which makes the result a win.
            if (targetdiecount != targetcount && selffight[selfdiecount].HP <= 0)
            {
                selfdiecount++;
            }
        }

        // Results go back into the caller's Fight objects. Only the initiators' HP and MP are
        // updated; the targets' values are left as they were passed in.
        for (int i = 0; i < self.length; i++)
        {
            self[i].HP = selffight[i].HP;
            self[i].MP = selffight[i].MP;
        }

        // Returns 0 when every initiator fell and 1 otherwise. The reason argument plays no part
        // in this variant.
        int win = 1;

        if (selfdiecount == selfcount)
        {
            win = 0;
        }

        return win;
    }

    /**战斗计算过程.
     * self 自己
     * target 目标
     * reason 原因**/
    VarList ObjFight(Fight[] self,
            Fight[] target,
            int reason, int sceneid, VarList parm)
    {
       
        // Core of the snapshot-based overloads. It clears the thread's FightSave, simulates the
        // fight, copies HP and MP back into self[] and saves the report. It returns a VarList of
        // [win flag, FightValue count], and callers use the count to size the fight-state
        // heartbeat.
        FightSave fightsave = m_FightSave.get();

        if (fightsave == null)
        {
            fightsave = new FightSave(m_Kernel);
            m_FightSave.set(fightsave);
        }

        fightsave.Clear();

        int selfcount = self.length;
        // Counts the initiators that appear by name in playername.
        int selfplayercount = 0;
        int targetcount = target.length;

        boolean flag = false;
        VarList playername = new VarList();

        playername.AddInt(selfcount);

        VarList allfightname = new VarList();

        for (int i = 0; i < selfcount; i++)
        {
            // Only members with a null or empty ResourceID and Look equal to 1 are listed in
            // playername; every member is listed in allfightname.
            if (self[i].ResourceID == null || self[i].ResourceID.length() <= 0)
            {
                if (self[i].Look == 1)
                {
                    playername.AddString(self[i].Name);
                    selfplayercount++;
                    flag = true;
                }
            }

            allfightname.AddString(self[i].Name);
        }

        // Slot 0 was filled with the full team size and is corrected here to the number actually
        // listed. For example, 3 initiators of which one is listed gives 1. Target names follow
        // without a count of their own, so this number marks where the initiators' names end.
        playername.SetInt(0, selfplayercount);    // 修正数量

        for (int i = 0; i < targetcount; i++)
        {
            if (target[i].ResourceID == null || target[i].ResourceID.length() <= 0)
            {
                if (target[i].Look == 1)
                {
                    playername.AddString(target[i].Name);
                    flag = true;
                }
            }

            allfightname.AddString(target[i].Name);
        }

        // Snapshots are wrapped with team-wide indexes 0 to n+m-1, and skills are copied from each
        // snapshot.
        FightObject[] selffight = new FightObject[self.length];
        FightObject[] targetfight = new FightObject[target.length];

        int count;

        for (count = 0; count < self.length; count++)
        {
            selffight[count] = new FightObject();
            selffight[count].Set(self[count], count);
            m_SkillSystem.CopyFightSkill(selffight[count], self[count]);
        }

        for (int j = 0; j < target.length; j++, count++)
        {
            targetfight[j] = new FightObject();
            targetfight[j].Set(target[j], count);
            m_SkillSystem.CopyFightSkill(targetfight[j], target[j]);
        }

        fightsave.AddRole(selffight, true);
        fightsave.AddRole(targetfight, false);

        int selfdiecount = 0;
        int targetdiecount = 0;

        // Same duel loop as the object-based Fight: buff reset, duel, HP-percentage tie-break,
        // then code 20 and 21 entries as members fall and are replaced.
        while (selfdiecount < selfcount && targetdiecount < targetcount)
        {
            if (selffight[selfdiecount].m_Buff != null)
            {
                FightValue fv = new FightValue(selffight[selfdiecount].Index, 9);

                for (int i = selffight[selfdiecount].m_Buff.size() - 1; i >= 0; i--)
                {
                    m_BuffSystem.RemoveFightBuffIndex(selffight[selfdiecount], i, 0, fv);
                }

                fightsave.AddValue(fv);
            }

            if (targetfight[targetdiecount].m_Buff != null)
            {
                FightValue fv = new FightValue(targetfight[targetdiecount].Index, 9);

                for (int i = targetfight[targetdiecount].m_Buff.size() - 1; i >= 0; i--)
                {
                    m_BuffSystem.RemoveFightBuffIndex(targetfight[targetdiecount], i, 0, fv);
                }

                fightsave.AddValue(fv);
            }

            Fight(selffight[selfdiecount], targetfight[targetdiecount]);

            // 到时间还都没决出胜负,血多的活
            if (selffight[selfdiecount].HP > 0 && targetfight[targetdiecount].HP > 0)
            {
                int selfmul = (selffight[selfdiecount].HP * 100 / selffight[selfdiecount].MaxHP) * 100;
                int targetmul = (targetfight[targetdiecount].HP * 100 / targetfight[targetdiecount].MaxHP) * 100;

                if (selfmul < targetmul)
                {
                    selffight[selfdiecount].HP = 0;
                }
                else
                {
                    targetfight[targetdiecount].HP = 0;
                }
            }

            int dieflag = 0;

            // 人物死
            if (dieflag == 0 && targetfight[targetdiecount].HP <= 0)
            {
                FightValue fv = new FightValue(targetfight[targetdiecount].Index, 20);
                fightsave.AddValue(fv);
                targetdiecount++;

                if (targetdiecount < targetcount)
                {
                    FightValue fv1 = new FightValue(targetfight[targetdiecount].Index, 21);
                    fv1.SkillId = 1;
                    fightsave.AddValue(fv1);
                }
            }

            if (dieflag == 0 && targetdiecount != targetcount && selffight[selfdiecount].HP <= 0)
            {
                FightValue fv = new FightValue(selffight[selfdiecount].Index, 20);
                fightsave.AddValue(fv);
                selfdiecount++;

                if (selfdiecount < selfcount)
                {
                    FightValue fv1 = new FightValue(selffight[selfdiecount].Index, 21);
                    fv1.SkillId = 0;
                    fightsave.AddValue(fv1);
                }
            }
        }

        // Only the initiators' HP and MP are copied back; callers that started from live players
        // write these values onto them.
        for (int i = 0; i < self.length; i++)
        {
            self[i].HP = selffight[i].HP;
            self[i].MP = selffight[i].MP;
        }

        int win = 1;

        if (selfdiecount == selfcount)
        {
            win = 0;
        }

        // The count is read before SetFightScene and SaveFile, so it is the number of FightValues
        // this fight recorded.
        VarList res = new VarList();
        res.AddInt(win);
        res.AddInt(fightsave.GetFvCount());
        // Callers pass -1 when they have no scene and 0 for world cup fights. The player-based
        // overloads pass the player's logic scene.
        fightsave.SetFightScene(sceneid);
        fightsave.SaveFile(playername, reason, win, allfightname, parm);

        return res;
    }

    /**战斗计算过程.
     * player 玩家
     * targert 目标
     * reason 原因**/
    public int Fight(FIXEDNESSID[] player, Fight[] targert, int reason, VarList parm)
    {
        // Every player must pass CanFight and be type 2. The first failure returns -1 before any
        // snapshot is made or any state changes.
        for (int i = 0; i < player.length; i++)
        {
            if (m_This.CanFight(player[i], reason) == false)
            {
                return -1;
            }

            if (m_Kernel.Type(player[i]) != 2)
            {
                return -1;    // 非玩家不能执行该命令
            }
        }

        // GetMyFightObj starts a snapshot at full HP and MP, so the players' current HP and MP are
        // loaded over it and the fight continues from their present condition. Drop logs are reset
        // before the fight.
        Fight[] myfightf = new Fight[player.length];

        for (int i = 0; i < player.length; i++)
        {
            myfightf[i] = m_This.GetMyFightObj(player[i]);
            myfightf[i].HP = m_Kernel.QueryInt(player[i], PropertyIndex.HP);
            myfightf[i].MP = m_Kernel.QueryInt(player[i], PropertyIndex.MP);
            m_DropLogSystem.ClearDropLog(player[i]);    // 打架前清一次
        }

        // The report is placed in the first player's logic scene.
        VarList res =
            m_This.ObjFight(myfightf, targert, reason,
            m_Kernel.QueryInt(player[0], PropertyIndex.LogicSceneID), parm);

        // The heartbeat uses res[1], the FightValue count; for example, 25 entries give
        // 25*800+5000 = 25000. Each player then receives custom message 14, its post-fight HP and
        // MP, and the win flag in its drop log.
        for (int i = 0; i < player.length; i++)
        {
            if (m_StateSystem.ChangeState(player[i], 1) == true)
            {
                // 按战斗回合数延长战斗状态
                m_Kernel.AddHeartBeatCount(player[i], 1, res.IntValue(1) * 800 + 5000, 1);
            }

            m_Kernel.Custom(player[i], 14, null);
            m_Kernel.SetInt(player[i], PropertyIndex.HP, myfightf[i].HP);
            m_Kernel.SetInt(player[i], PropertyIndex.MP, myfightf[i].MP);
            m_DropLogSystem.UpDataFightWin(player[i], res.IntValue(0), targert.length);
        }

        // On a win, when the last target has both a ResourceID and a Config, every player receives
        // command 12 with that Config, a kill count of 1, DecEnergy and TaskConfig. Only the last
        // target is examined. Its ResourceID and Config must not be null, since their lengths are
        // read.
        if (res.IntValue(0) == 1)
        {
            if (targert[targert.length - 1].ResourceID.length() > 0
                && targert[targert.length - 1].Config.length() > 0)
            {
                VarList var = new VarList();

                var.AddString(targert[targert.length - 1].Config);
                var.AddInt(1);    // 杀几个
                var.AddInt(targert[targert.length - 1].DecEnergy);
                var.AddString(targert[targert.length - 1].TaskConfig);

                for (int j = 0; j < player.length; j++)
                {
                    m_Kernel.Command(player[j], 12, var);
                }
            }
        }

        return res.IntValue(0);
    }

    /**战斗计算过程
     * ****/
    public int Fight(FIXEDNESSID[] player, Fight[] self, int[] fightindex, Fight[] target, int reason, VarList parm)
    {
        // Builds one initiator team from live players and prebuilt snapshots, after the same
        // per-player checks as the overload above.
        for (int i = 0; i < player.length; i++)
        {
            if (m_This.CanFight(player[i], reason) == false)
            {
                return -1;
            }

            if (m_Kernel.Type(player[i]) != 2)
            {
                return -1;    // 非玩家不能执行该命令
            }
        }

        // The team size is players plus snapshots. fightindex[k] gives the team slot of self[k];
        // it must be ascending, because f advances only when slot i equals fightindex[f].
        // Unclaimed slots take players in order. Example: 2 players, one snapshot with fightindex
        // {1}: slot 0 gets player[0], slot 1 gets self[0], slot 2 gets player[1], so playerindex
        // is {0, 2}.
        int s_l = player.length;

        if (self != null)
        {
            s_l += self.length;
        }

        int playerindex[] = new int[player.length];
        Fight[] myfightf = new Fight[s_l];

        int f = 0;
        int p_t = 0;

        for (int i = 0; i < s_l; i++)
        {
            int flag = 0;

            if (self != null && f < self.length && fightindex[f] == i)
            {
                myfightf[i] = self[f++];
                flag = 1;
            }

            if (flag == 0)
            {
                m_DropLogSystem.ClearDropLog(player[p_t]);
                playerindex[p_t] = i;
                myfightf[i] = m_This.GetMyFightObj(player[p_t]);
                myfightf[i].HP = m_Kernel.QueryInt(player[p_t], PropertyIndex.HP);
                myfightf[i].MP = m_Kernel.QueryInt(player[p_t++], PropertyIndex.MP);
            }
        }

        VarList res =
            m_This.ObjFight(myfightf, target, reason,
            m_Kernel.QueryInt(player[0], PropertyIndex.LogicSceneID), parm);

        // playerindex maps each player back to its team slot, so each one receives the HP and MP
        // from the slot it actually fought in.
        for (int i = 0; i < playerindex.length; i++)
        {
            if (m_StateSystem.ChangeState(player[i], 1) == true)
            {
                // 按战斗回合数延长战斗状态
                m_Kernel.AddHeartBeatCount(player[i], 1, res.IntValue(1) * 800 + 5000, 1);
            }

            m_Kernel.Custom(player[i], 14, null);
            m_Kernel.SetInt(player[i], PropertyIndex.HP, myfightf[playerindex[i]].HP);
            m_Kernel.SetInt(player[i], PropertyIndex.MP, myfightf[playerindex[i]].MP);
            m_DropLogSystem.UpDataFightWin(player[i], res.IntValue(0), target.length);
        }

        // Same kill report as the all-player overload, based only on the last target.
        if (res.IntValue(0) == 1)
        {
            if (target[target.length - 1].ResourceID.length() > 0
                && target[target.length - 1].Config.length() > 0)
            {
                VarList var = new VarList();

                var.AddString(target[target.length - 1].Config);
                var.AddInt(1);    // 杀几个
                var.AddInt(target[target.length - 1].DecEnergy);
                var.AddString(target[target.length - 1].TaskConfig);

                for (int j = 0; j < player.length; j++)
                {
                    m_Kernel.Command(player[j], 12, var);
                }
            }
        }

        return res.IntValue(0);
    }

    /**
     * A single player fights one snapshot. The first reply here is custom message 14, sent before
     * the fight rather than after.
     */
    public int Fight(FIXEDNESSID player, Fight target, int reason)
    {
        if (m_This.CanFight(player, reason) == false)
        {
            return -1;
        }

        if (m_Kernel.Type(player) != 2)
        {
            return -1;    // 非玩家不能执行该命令
        }

        Fight[] targerf = new Fight[1];

        targerf[0] = target;

        Fight[] myfightf = new Fight[1];

        myfightf[0] = m_This.GetMyFightObj(player);
        m_DropLogSystem.ClearDropLog(player);

        // The player's current HP and MP are used only when the target has a Config. Otherwise the
        // player fights at the full values from GetMyFightObj, and its live HP and MP are also
        // left untouched afterwards.
        if (target.Config.length() > 0)
        {
            myfightf[0].HP = m_Kernel.QueryInt(player, PropertyIndex.HP);
            myfightf[0].MP = m_Kernel.QueryInt(player, PropertyIndex.MP);
        }

        m_Kernel.Custom(player, 14, null);

        // A target SceneID of -1 falls back to the player's own logic scene for the report.
        int logicsceneid = target.SceneID;

        if (logicsceneid == -1)
        {
            logicsceneid = m_Kernel.QueryInt(player, PropertyIndex.LogicSceneID);
        }

        VarList res = m_This.ObjFight(myfightf, targerf, reason, logicsceneid, null);

        if (res.IntValue(0) == 1)
        {
            if (target.ResourceID.length() > 0
                && target.Config.length() > 0)
            {
                VarList var = new VarList();

                var.AddString(target.Config);
                var.AddInt(1);    // 杀几个
                var.AddInt(target.DecEnergy);
                var.AddString(target.TaskConfig);
                m_Kernel.Command(player, 12, var);
            }
        }

        // The drop-log result and the HP/MP write-back happen only for targets that have both a
        // ResourceID and a Config.
        if (target.ResourceID.length() > 0 && target.Config.length() > 0)
        {
            m_DropLogSystem.UpDataFightWin(player, res.IntValue(0), 1);
            m_Kernel.SetInt(player, PropertyIndex.HP, myfightf[0].HP);
            m_Kernel.SetInt(player, PropertyIndex.MP, myfightf[0].MP);
        }
        // Reasons 2 and 3 skip fight state and its heartbeat; every other reason holds state 1 for
        // res[1]*800+5000.
        if (reason != 3 && reason != 2)
        {
        	if (m_StateSystem.ChangeState(player, 1) == true)
            {
        		m_Kernel.AddHeartBeatCount(player, 1, res.IntValue(1) * 800 + 5000, 1);
            }
        }
        

        return res.IntValue(0);
    }

    /**
     * Does not fight immediately. It puts the player into async wait and asks the compete system
     * for the named role's data with request type 2. OnCommandLookRoleDataReturn accepts that
     * reply type, ends the wait and runs the fight. The payload [reason, 0] ends with the
     * extra-parameter count that the handler reads from the end. true means the request was sent,
     * not that a fight happened.
     */
    public boolean Fight(FIXEDNESSID player, String targername, int reason)
    {
        if (m_This.CanFight(player, reason) == false)
        {
            return false;
        }

        if (m_Kernel.Type(player) != 2)
        {
            return false;    // 非玩家不能执行该命令
        }

        if (m_StateSystem.CanChangeState(player, 1) == false)
        {
            m_Kernel.SysInfo(player, 2, "state_fight", null);

            return false;
        }

        m_AsynSystem.BeginWait(player);

        VarList var = new VarList();

        var.AddInt(reason);
        var.AddInt(0);    // 附加参数个数
        m_CompeteSystem.LookRoleData(player, targername, 2, var);

        return true;
    }

    /**
     * Same request with extra parameters. The payload is [reason, parm values, parm size]; for
     * example, parm {5, 7} gives [reason, 5, 7, 2]. The reply handler uses the trailing size to
     * find the reason and the parameters. parm must not be null.
     */
    public boolean Fight(FIXEDNESSID player, String targetname, int reason, VarList parm)
    {
        if (m_This.CanFight(player, reason) == false)
        {
            return false;
        }

        if (m_Kernel.Type(player) != 2)
        {
            return false;    // 非玩家不能执行该命令
        }

        if (m_StateSystem.CanChangeState(player, 1) == false)
        {
            m_Kernel.SysInfo(player, 2, "state_fight", null);

            return false;
        }

        m_AsynSystem.BeginWait(player);

        VarList var = new VarList();

        var.AddInt(reason);
        var.Unite(parm, 0, parm.Size() - 1);
        var.AddInt(parm.Size());
        m_CompeteSystem.LookRoleData(player, targetname, 2, var);

        return true;
    }

    /**
     * Rebuilds two Fight snapshots from one flat message, which OnDomainMessage forwards from the
     * compete domain, and runs them in scene 0. Player 1's fields start at slot 2, and both
     * players start at full HP and MP. Everything after player 2's last slot and the reason
     * becomes the report parameters.
     */
    public static int OnCommandWorldCupFight(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        Fight player1 = new Fight();

        player1.Name = args.StringValue(2);
        player1.MaxHP = args.IntValue(3);
        player1.HP = player1.MaxHP;
        player1.MaxMP = args.IntValue(4);
        player1.MP = player1.MaxMP;
        player1.MinAtk = args.IntValue(5);
        player1.MaxAtk = args.IntValue(6);
        player1.HitMul = args.IntValue(7);
        player1.DodgeMul = args.IntValue(8);
        player1.CritMul = args.IntValue(9);
        player1.CritAttach = args.IntValue(10);
        player1.NeglectDefMul = args.IntValue(11);
        player1.NeglectDefAttach = args.IntValue(12);
        player1.Defense = args.IntValue(13);
        player1.AtkTime = args.IntValue(14);
        player1.CounterBombMul = args.IntValue(15);
        player1.VampiricHP = args.IntValue(16);
        player1.VampiricMP = args.IntValue(17);
        player1.DecDamage = args.IntValue(18);
        player1.AbsorptionDamage = args.IntValue(19);
        player1.ReboundAttach = args.IntValue(20);
        player1.PriorityMul = args.IntValue(21);
        player1.CounterMul = args.IntValue(22);
        player1.Luck = args.IntValue(23);
        player1.ResourceID = "";
        player1.Nation = args.IntValue(24);
        player1.Sex = args.IntValue(25);
        player1.PlayerAvatarID = args.IntValue(26);
        player1.Level = args.IntValue(27);
        player1.Popsinger = args.IntValue(28);
        player1.WinString = args.StringValue(29);
        player1.LostString = args.StringValue(30);
        player1.AvatarType = args.IntValue(31);
        // Slots 32 to 35 and 40 to 42 lie between the fields read here and are skipped. Player 2
        // skips the matching slots one position lower relative to index.
        player1.PetResourceID = args.StringValue(36);
        player1.PetConfig = args.StringValue(37);
        player1.PetGrowth = args.IntValue(38);
        player1.PetLevel = args.IntValue(39);
        player1.Weapon = args.StringValue(43);
        player1.SkillAdd0 = args.IntValue(44);
        player1.SkillAdd1 = args.IntValue(45);
        player1.SkillAdd2 = args.IntValue(46);
        player1.SkillAdd3 = args.IntValue(47);
        player1.SkillAdd4 = args.IntValue(48);
        player1.SkillAdd5 = args.IntValue(49);
        player1.SkillAdd6 = args.IntValue(50);
        player1.SkillAdd7 = args.IntValue(51);
        player1.SkillAdd8 = args.IntValue(52);
        player1.SkillAdd9 = args.IntValue(53);
        player1.ParryMul = args.IntValue(54);
        player1.Pierce = args.IntValue(55);
        player1.Tough = args.IntValue(56);

        // The attack-skill count is at 57, with ids from 58. The trigger count follows directly,
        // then its ids. For example, 2 attack skills at 58 and 59 put the trigger count at 60 and
        // its ids from 61.
        int atkskillcount = args.IntValue(57);

        for (int i = 0; i < atkskillcount; i++)
        {
            if (player1.m_AttackSkill == null)
            {
                player1.m_AttackSkill = new ArrayList<Integer>();
            }

            player1.m_AttackSkill.add(args.IntValue(58 + i));
        }

        int triskillcount = args.IntValue(58 + atkskillcount);

        for (int i = 0; i < triskillcount; i++)
        {
            if (player1.m_TriggerSkill == null)
            {
                player1.m_TriggerSkill = new ArrayList<Integer>();
            }

            player1.m_TriggerSkill.add(args.IntValue(58 + atkskillcount + 1 + i));
        }

        // 第二个角色的数据紧接在第一个角色之后
        int index = 58 + atkskillcount + triskillcount;

        // index is player 1's last used slot: with 2 attack skills and 1 trigger skill it is
        // 58+2+1 = 61, the single trigger id. Player 2's fields are therefore read at index plus
        // offsets one lower than player 1's, starting with the name at 62.
        Fight player2 = new Fight();

        player2.Name = args.StringValue(index + 1);
        player2.MaxHP = args.IntValue(index + 2);
        player2.HP = player2.MaxHP;
        player2.MaxMP = args.IntValue(index + 3);
        player2.MP = player2.MaxMP;
        player2.MinAtk = args.IntValue(index + 4);
        player2.MaxAtk = args.IntValue(index + 5);
        player2.HitMul = args.IntValue(index + 6);
        player2.DodgeMul = args.IntValue(index + 7);
        player2.CritMul = args.IntValue(index + 8);
        player2.CritAttach = args.IntValue(index + 9);
        player2.NeglectDefMul = args.IntValue(index + 10);
        player2.NeglectDefAttach = args.IntValue(index + 11);
        player2.Defense = args.IntValue(index + 12);
        player2.AtkTime = args.IntValue(index + 13);
        player2.CounterBombMul = args.IntValue(index + 14);
        player2.VampiricHP = args.IntValue(index + 15);
        player2.VampiricMP = args.IntValue(index + 16);
        player2.DecDamage = args.IntValue(index + 17);
        player2.AbsorptionDamage = args.IntValue(index + 18);
        player2.ReboundAttach = args.IntValue(index + 19);
        player2.PriorityMul = args.IntValue(index + 20);
        player2.CounterMul = args.IntValue(index + 21);
        player2.Luck = args.IntValue(index + 22);
        player2.ResourceID = "";
        player2.Nation = args.IntValue(index + 23);
        player2.Sex = args.IntValue(index + 24);
        player2.PlayerAvatarID = args.IntValue(index + 25);
        player2.Level = args.IntValue(index + 26);
        player2.Popsinger = args.IntValue(index + 27);
        player2.WinString = args.StringValue(index + 28);
        player2.LostString = args.StringValue(index + 29);
        player2.AvatarType = args.IntValue(index + 30);
        player2.PetResourceID = args.StringValue(index + 35);
        player2.PetConfig = args.StringValue(index + 36);
        player2.PetGrowth = args.IntValue(index + 37);
        player2.PetLevel = args.IntValue(index + 38);
        player2.Weapon = args.StringValue(index + 42);
        player2.SkillAdd0 = args.IntValue(index + 43);
        player2.SkillAdd1 = args.IntValue(index + 44);
        player2.SkillAdd2 = args.IntValue(index + 45);
        player2.SkillAdd3 = args.IntValue(index + 46);
        player2.SkillAdd4 = args.IntValue(index + 47);
        player2.SkillAdd5 = args.IntValue(index + 48);
        player2.SkillAdd6 = args.IntValue(index + 49);
        player2.SkillAdd7 = args.IntValue(index + 50);
        player2.SkillAdd8 = args.IntValue(index + 51);
        player2.SkillAdd9 = args.IntValue(index + 52);
        player2.ParryMul = args.IntValue(index + 53);
        player2.Pierce = args.IntValue(index + 54);
        player2.Tough = args.IntValue(index + 55);

        // Player 2's skill lists use the same layout: the attack count at index+56 and the trigger
        // count at index+57 plus the number of attack skills.
        atkskillcount = args.IntValue(index + 56);

        for (int i = 0; i < atkskillcount; i++)
        {
            if (player2.m_AttackSkill == null)
            {
                player2.m_AttackSkill = new ArrayList<Integer>();
            }

            player2.m_AttackSkill.add(args.IntValue(index + 57 + i));
        }

        triskillcount = args.IntValue(index + 57 + atkskillcount);

        for (int i = 0; i < triskillcount; i++)
        {
            if (player2.m_TriggerSkill == null)
            {
                player2.m_TriggerSkill = new ArrayList<Integer>();
            }

            player2.m_TriggerSkill.add(args.IntValue(index + 57 + atkskillcount + 1 + i));
        }

        // index moves to player 2's last used slot. The reason follows at index+1, and everything
        // after it is copied into parm for the report.
        index = index + 57 + atkskillcount + triskillcount;

        int reason = args.IntValue(index + 1);
        VarList parm = new VarList();

        parm.Unite(args, index + 2, args.Size() - 1);

        Fight[] fight1 = new Fight[1];

        fight1[0] = player1;

        Fight[] fight2 = new Fight[1];

        fight2[0] = player2;

        // The result is ignored. Neither player is a live object, so only the saved report records
        // the outcome.
        m_This.ObjFight(fight1, fight2, reason, 0, parm);

        return 1;
    }

    /**
     * Hands a fight between two role names to the compete domain as message 8, with [selfname,
     * targetname, reason, parm values]. There is no local check, and the method returns true.
     */
    public boolean Fight(String selfname, String targername, int reason, VarList parm)
    {
        VarList var = new VarList();

        var.AddString(selfname);
        var.AddString(targername);
        var.AddInt(reason);
        var.Unite(parm, 0, parm.Size() - 1);
        m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE,
            8, var);

        return true;
    }

    /**
     * Only replies whose first value is 2, the request type used by the single-target name
     * overloads, are handled. Other values return without ending the async wait.
     */
    public static int OnCommandLookRoleDataReturn(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        int fight = args.IntValue(0);

        if (fight != 2)
        {
            return 1;
        }

        m_AsynSystem.EndWait(self);

        // The tail of the reply is [reason, parm values, parm size]. With size s at the end, the
        // reason is at Size()-s-2 and parm spans Size()-s-1 to Size()-2. For example, Size 20 and
        // s 2 put the reason at 16, parm at 17 and 18, and the size at 19.
        Fight targetfight = m_CompeteSystem.GetCompeteMsgFight(args);
        int parmsize = args.IntValue(args.Size() - 1);
        int fightreason = args.IntValue(args.Size() - parmsize - 2);
        VarList parm = null;

        if (parmsize > 0)
        {
            parm = new VarList();
            parm.Unite(args, args.Size() - parmsize - 1, args.Size() - 2);
        }

        Fight[] targerf = new Fight[1];

        targerf[0] = targetfight;

        Fight[] myfightf = new Fight[1];

        // The player fights at the full HP and MP from GetMyFightObj. Its live HP, MP and fight
        // state are not changed afterwards; only custom message 14 and the drop log are updated.
        myfightf[0] = m_This.GetMyFightObj(self);

        m_Kernel.Custom(self, 14, null);

        VarList res =
            m_This.ObjFight(myfightf, targerf, fightreason, -1, parm);

        m_DropLogSystem.UpDataFightWin(self, res.IntValue(0), 1);

        // Reason 27 also sends command 261 with [6, win flag].
        if (fightreason == 27)
        {
            VarList EffortMsg = new VarList();

            EffortMsg.AddInt(6);
            EffortMsg.AddInt(res.IntValue(0)); // 战斗结果
            m_Kernel.Command(self, 261, EffortMsg);
        }

        return 1;
    }

    /**
     * Reply to the multi-target request. Layout: [request type, n, n player names, m, m property
     * counts, m property blocks, then reason, parm values, parm size]. Only request type 2 is
     * handled, matching Fight(FIXEDNESSID[], String[], ...).
     */
    public static int OnCommandLookMultiRoleReturn(FIXEDNESSID self, FIXEDNESSID send,
                                                   VarList args)
    {
        int fightReason = args.IntValue(0);
        int selfCount = args.IntValue(1);
        int INDEX = 2; // 跳过前两个整数
        if (fightReason != 2)
        {
            return 1;
        }

        Fight[] selfFight = new Fight[selfCount];

        // 设置玩家战斗信息
        for (int i = 0; i < selfCount; i++)
        {
            // Each listed player is looked up by name, snapshotted at full HP and MP, and released
            // from async wait.
            String selfMember = args.StringValue(INDEX + i);
            FIXEDNESSID selfP = m_Kernel.GetPlayer(selfMember);
            selfFight[i] = m_This.GetMyFightObj(selfP);
            m_AsynSystem.EndWait(selfP);
        }
        INDEX += selfCount;

        int targetCount = args.IntValue(INDEX);
        INDEX++;

        Fight[] targetFight = new Fight[targetCount];
        VarList temp = null;
        // The m property counts come first and the blocks follow back to back; nextObjIdx walks
        // along the blocks. For example, with 3 names, m sits at 5, the counts at 6 and 7, and the
        // blocks start at 8; a first count of 30 starts the second block at 38.
        int nextObjIdx = INDEX + targetCount;

        for (int i = 0; i < targetCount; i++)
        {
            int propCount = args.IntValue(INDEX + i);
            temp = new VarList();
            // Each block is copied after a leading 0 and then parsed with GetCompeteMsgFight, the
            // same parser used for single-role replies.
            temp.AddInt(0, 0);
            temp.Unite(args, nextObjIdx, nextObjIdx + propCount);
            targetFight[i] = m_CompeteSystem.GetCompeteMsgFight(temp);
            nextObjIdx += propCount;
        }

        int parmsize = args.IntValue(args.Size() - 1);
        int fightreason = args.IntValue(args.Size() - parmsize - 2);
        VarList parm = null;

        if (parmsize > 0) {
            parm = new VarList();
            parm.Unite(args, args.Size() - parmsize - 1, args.Size() - 2);
        }
        // Only self, the receiver of this reply, gets custom message 14 and the drop-log result.
        // No player's live HP or MP is changed.
        m_Kernel.Custom(self, 14, null);

        VarList res = m_This.ObjFight(selfFight, targetFight, fightreason, -1, parm);

        m_DropLogSystem.UpDataFightWin(self, res.IntValue(0), 1);
        args.Clear();

        return 1;
    }

	/**
	 * Checks players in order and starts each one's wait as it passes. On the first failure, the
	 * waits already started for earlier players are ended before returning false. Then reason,
	 * parm values and parm size go to LookMultiRoleData with request type 2.
	 */
	public boolean Fight(FIXEDNESSID[] player, String[] target, int reason, VarList parm)
    {
        for (int i = 0; i < player.length; i++)
        {
            if (m_This.CanFight(player[i], reason) == false)
            {
                for (int j = 0; j < i; j++)
                {
                    m_AsynSystem.EndWait(player[j]);
                }

                return false;
            }

            if (m_Kernel.Type(player[i]) != 2)
            {
                for (int j = 0; j < i; j++)
                {
                    m_AsynSystem.EndWait(player[j]);
                }

                return false;    // 非玩家不能执行该命令
            }

            m_AsynSystem.BeginWait(player[i]);
        }

        VarList var = new VarList();

        var.AddInt(reason);
        var.Unite(parm, 0, parm.Size() - 1);
        var.AddInt(parm.Size());
        m_CompeteSystem.LookMultiRoleData(player, target, 2, var);

        return true;
    }

    /**
     * Snapshot of a live object's combat attributes for the snapshot-based fights. HP and MP are
     * set to their maxima, so callers that want the current values overwrite them afterwards.
     */
    public Fight GetMyFightObj(FIXEDNESSID self)
    {
        Fight myfight = new Fight();

        myfight.Name = m_Kernel.QueryString(self, PropertyIndex.Name);
        myfight.Level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        myfight.Sex = m_Kernel.QueryInt(self, PropertyIndex.Sex);
        myfight.Popsinger = m_Kernel.QueryInt(self, PropertyIndex.Popsinger);
        myfight.Nation = m_Kernel.QueryInt(self, PropertyIndex.Nation);
        myfight.PlayerAvatarID = m_Kernel.QueryInt(self, PropertyIndex.PlayerAvatarID);
        myfight.WinString = m_Kernel.QueryString(self, PropertyIndex.WinString);
        myfight.LostString = m_Kernel.QueryString(self, PropertyIndex.LostString);
        myfight.HP = m_Kernel.QueryInt(self, PropertyIndex.MaxHP);
        myfight.MaxHP = myfight.HP;
        myfight.MP = m_Kernel.QueryInt(self, PropertyIndex.MaxMP);
        myfight.MaxMP = myfight.MP;
        myfight.MinAtk = m_Kernel.QueryInt(self, PropertyIndex.MinAtk);
        myfight.MaxAtk = m_Kernel.QueryInt(self, PropertyIndex.MaxAtk);
        myfight.HitMul = m_Kernel.QueryInt(self, PropertyIndex.HitMul);
        myfight.DodgeMul = m_Kernel.QueryInt(self, PropertyIndex.DodgeMul);
        myfight.CritMul = m_Kernel.QueryInt(self, PropertyIndex.CritMul);
        myfight.CritAttach = m_Kernel.QueryInt(self, PropertyIndex.CritAttach);
        myfight.NeglectDefMul = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefMul);
        myfight.NeglectDefAttach = m_Kernel.QueryInt(self, PropertyIndex.NeglectDefAttach);
        myfight.ParryMul = m_Kernel.QueryInt(self, PropertyIndex.ParryMul);
        myfight.Pierce = m_Kernel.QueryInt(self, PropertyIndex.Pierce);
        myfight.Defense = m_Kernel.QueryInt(self, PropertyIndex.Defense);
        myfight.AtkTime = m_Kernel.QueryInt(self, PropertyIndex.AtkTime);
        myfight.CounterBombMul = m_Kernel.QueryInt(self, PropertyIndex.CounterBombMul);
        myfight.VampiricHP = m_Kernel.QueryInt(self, PropertyIndex.VampiricHP);
        myfight.VampiricMP = m_Kernel.QueryInt(self, PropertyIndex.VampiricMP);
        myfight.DecDamage = m_Kernel.QueryInt(self, PropertyIndex.DecDamage);
        myfight.AbsorptionDamage = m_Kernel.QueryInt(self, PropertyIndex.AbsorptionDamage);
        myfight.ReboundAttach = m_Kernel.QueryInt(self, PropertyIndex.ReboundAttach);
        myfight.PriorityMul = m_Kernel.QueryInt(self, PropertyIndex.PriorityMul);
        myfight.CounterMul = m_Kernel.QueryInt(self, PropertyIndex.CounterMul);
        myfight.Tough = m_Kernel.QueryInt(self, PropertyIndex.Tough);
        myfight.Luck = m_Kernel.QueryInt(self, PropertyIndex.Luck);
        myfight.ResourceID = "";
        myfight.AvatarType = 0;

        // AvatarType packs three values: AvatarIsStart*100000000 + NowAvatarFlag*10000 + the
        // avatar row count. For example, 1, 3 and 2 rows give 100030002. It stays 0 unless an
        // avatar is started and the record has rows.
        int avatarcount = m_Kernel.GetRecordRows(self, RecordIndex.NowAvatarRec);

        if (m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) > 0 && avatarcount > 0)
        {
            myfight.AvatarType =
                m_Kernel.QueryInt(self, PropertyIndex.NowAvatarFlag) * 10000 +
                avatarcount + m_Kernel.QueryInt(self, PropertyIndex.AvatarIsStart) * 100000000;
        }

        myfight.SkillAdd0 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd0);
        myfight.SkillAdd1 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd1);
        myfight.SkillAdd2 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd2);
        myfight.SkillAdd3 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd3);
        myfight.SkillAdd4 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd4);
        myfight.SkillAdd5 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd5);
        myfight.SkillAdd6 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd6);
        myfight.SkillAdd7 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd7);
        myfight.SkillAdd8 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd8);
        myfight.SkillAdd9 = m_Kernel.QueryInt(self, PropertyIndex.SkillAdd9);

        // Pet fields come from item 0 of the PetBox container when both the box and the item
        // exist; otherwise they keep the Fight defaults.
        int petBoxIndex = m_Kernel.FindBoxIndex(self, "PetBox");

        if (-1 != petBoxIndex)
        {
            FIXEDNESSID petBox = m_Kernel.GetBox(self, petBoxIndex);

            if (m_Kernel.Exists(petBox))
            {
                FIXEDNESSID pet = m_Kernel.GetBoxItem(petBox, 0);

                if (m_Kernel.Exists(pet))
                {
                    myfight.PetResourceID = m_Kernel.QueryString(pet, PropertyIndex.ItemResourceID);
                    myfight.PetConfig = m_Kernel.GetConfig(pet);
                    myfight.PetGrowth = m_Kernel.QueryInt(pet, PropertyIndex.PetGrowth);
                    myfight.PetLevel = m_Kernel.QueryInt(pet, PropertyIndex.PetLevel);
                }
            }
        }

        FIXEDNESSID weapon = m_EquipSystem.GetWeapon(self);

        if (m_Kernel.Exists(weapon) == true)
        {
            myfight.Weapon = m_Kernel.QueryString(weapon, PropertyIndex.ItemResourceID);
        }

        // skill
        for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.AttackSkill); i++)
        {
            if (myfight.m_AttackSkill == null)
            {
                myfight.m_AttackSkill = new ArrayList<Integer>();
            }

            myfight.m_AttackSkill.add(m_Kernel.QueryRecordInt(self, RecordIndex.AttackSkill, i, 0));
        }

        for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.TriggerSkill); i++)
        {
            if (myfight.m_TriggerSkill == null)
            {
                myfight.m_TriggerSkill = new ArrayList<Integer>();
            }

            myfight.m_TriggerSkill.add(m_Kernel.QueryRecordInt(self, RecordIndex.TriggerSkill, i, 0));
        }

        // Passive skill ids are appended to the same trigger list as trigger skills, so the
        // snapshot does not tell them apart. Each list stays null when its record has no rows.
        for (int i = 0; i < m_Kernel.GetRecordRows(self, RecordIndex.PassiveSkill); i++)
        {
            if (myfight.m_TriggerSkill == null)
            {
                myfight.m_TriggerSkill = new ArrayList<Integer>();
            }

            myfight.m_TriggerSkill.add(m_Kernel.QueryRecordInt(self, RecordIndex.PassiveSkill, i, 0));
        }

        return myfight;
    }

    /**
     * Handles two domains. From the fight domain, type 0 with fight type 1, 4, 40 or 45 announces
     * a report file, and each listed role gets command 6 (OnCommandFileName). From the compete
     * domain, type 1 is forwarded unchanged to the world cup scene as command 7, which
     * OnCommandWorldCupFight handles.
     */
    public static int OnDomainMessage(FIXEDNESSID self, FIXEDNESSID player,
                                      VarList args)
    {
        int domainindex = args.IntValue(0);

        if (domainindex == DomainDefine.SERVER_FIGHT)
        {
            int type = args.IntValue(1);

            if (type != 0)
            {
                return 1;
            }

            int fighttype = args.IntValue(3);

            if (fighttype != 1 &&
                    fighttype != 4 &&
                    fighttype != 40 &&
                    fighttype != 45)
            {
                return 1;
            }
            
            // The last value is a send time compared with the game world's clock; a difference of
            // 3 or more is traced.
            int time = args.IntValue(args.Size() - 1);
            int traceTime = m_Kernel.GetGameWorldNow() - time;
            
            if (traceTime >= 3)
            {
            	m_Kernel.Trace("pubdata to game fightime:" + traceTime);
            }

            String filename = args.StringValue(2);
            args.IntValue(4);
            // The filename is at 2, the role count at 5, the attacker count at 6, and role names
            // start at 7. Each role receives [filename, count, fighttype, text]. The first
            // atkrolecount roles get args[8] minus atkrolecount and the string at 9+atkrolecount;
            // the others get atkrolecount and the string at 9.
            int rolecount = args.IntValue(5);
            int atkrolecount = args.IntValue(6);

            for (int i = 0; i < rolecount; i++)
            {
                VarList var = new VarList();

                var.AddString(filename);

                if (i < atkrolecount)
                {
                    var.AddInt(args.IntValue(8) - atkrolecount);
                    var.AddInt(fighttype);
                    var.AddString(args.StringValue(9 + atkrolecount));
                }
                else
                {
                    var.AddInt(atkrolecount);
                    var.AddInt(fighttype);
                    var.AddString(args.StringValue(9));
                }

                String rolename = args.StringValue(i + 7);

                m_Kernel.CommandByName(rolename, 6, var);
            }

            return 0;
        }
        else if (domainindex == DomainDefine.SERVER_COMPETE)
        {
            int type = args.IntValue(1);

            if (type != 1)
            {
                return 1;
            }

            m_Kernel.Command(m_WorldCupScene, 7, args);
        }

        return 1;
    }

    /**
     * Keeps a personal copy of a report. When SaveFightRec already holds FightMaxRecord rows, the
     * player gets a notice instead. Otherwise the method appends [reason, fightname, new path,
     * time] and sends the source and the new path fight/private/<uid>/<uid><time>.fight to the
     * fight domain as message 2.
     */
    public static int OnCustomSaveFight(FIXEDNESSID self, FIXEDNESSID player,
                                      VarList args)
    {
        if (m_Kernel.GetRecordRows(self, RecordIndex.SaveFightRec) >= FightConfig.FightMaxRecord)
        {
            m_Kernel.SysInfo(self, 2, "FeedBack_Common_110", null);

            return 1;
        }

        int reason = args.IntValue(0);
        String fightname = args.StringValue(1);
        String filename = args.StringValue(2);

        String uid = m_Kernel.GetUID(self);
        Integer now = m_Kernel.GetGameWorldNow();
        String newfilename = "fight/private/" + uid + "/" + uid + now.toString() + ".fight";

        VarList rows = new VarList();

        rows.AddInt(reason);
        rows.AddString(fightname);
        rows.AddString(newfilename);
        rows.AddInt(now);
        m_Kernel.AddRecordRows(self, RecordIndex.SaveFightRec, -1, rows);
        
        VarList send = new VarList();
        
        send.AddString(filename);
        send.AddString(newfilename);
        m_Kernel.SendToDomain(DomainDefine.SERVER_FIGHT, 2, send);

        return 1;
    }

    /**
     * Deletes one saved row by index; empty records and out-of-range indexes are ignored. The
     * stored path in column 2 is read before the row is removed and is then sent to the fight
     * domain as message 3.
     */
    public static int OnCustomDelFight(FIXEDNESSID self, FIXEDNESSID player,
                                      VarList args)
    {
        int row = m_Kernel.GetRecordRows(self, RecordIndex.SaveFightRec);

        if (row <= 0)
        {
            return 1;
        }

        int index = args.IntValue(0);

        if (index < 0 || index >= row)
        {
            return 1;
        }

        String filename = m_Kernel.QueryRecordString(self, RecordIndex.SaveFightRec, index, 2);

        m_Kernel.DelRecordRows(self, RecordIndex.SaveFightRec, index);
        
        VarList var = new VarList();
        
        var.AddString(filename);
        m_Kernel.SendToDomain(DomainDefine.SERVER_FIGHT, 3, var);

        return 1;
    }

    /**
     * Clears every saved row and sends message 3 with the per-player prefix private/<uid> instead
     * of the individual paths. Nothing is sent when there are no rows.
     */
    public static int OnCustomClearFight(FIXEDNESSID self, FIXEDNESSID player,
                                      VarList args)
    {
        int row = m_Kernel.GetRecordRows(self, RecordIndex.SaveFightRec);

        if (row <= 0)
        {
            return 1;
        }

        String uid = m_Kernel.GetUID(self);
        String newfilename = "private/" + uid;

        m_Kernel.ClearRecord(self, RecordIndex.SaveFightRec);
        
        VarList var = new VarList();
        
        var.AddString(newfilename);
        m_Kernel.SendToDomain(DomainDefine.SERVER_FIGHT, 3, var);

        return 1;
    }

    /**
     * Command 6 sent by OnDomainMessage. It ends the player's async wait and passes the report
     * filename to it as custom message 3; the other payload entries are read but not used.
     */
    public static int OnCommandFileName(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        String filename = args.StringValue(0);
        args.IntValue(1);
        args.IntValue(2);
        args.StringValue(3);

        m_AsynSystem.EndWait(self);

        VarList file = new VarList();

        file.AddString(filename);
        m_Kernel.Custom(self, 3, file);

        return 1;
    }

//----------------------------------------------------------
//以下为同步函数
//诸如计算攻击力之类的
//----------------------------------------------------------
    public int Fight(FightObject self, FightObject target)
    {
        // Action-time duel. A shared clock i jumps to the smaller NextAtkTime; whoever is due
        // acts, then advances its NextAtkTime by its AtkTime, so a smaller AtkTime acts more
        // often. Example, AtkTime 3 against 5: self acts at 3, target at 5, self at 6 and 9,
        // target at 10. The method returns 1 when an opening skill ends the fight and 0 otherwise,
        // since rally is never changed.
        self.Target = target;
        target.Target = self;

        int minatktime = LogicTool.Min(self.AtkTime, target.AtkTime);

        self.NextAtkTime = self.AtkTime;
        target.NextAtkTime = target.AtkTime;

        int rally = 0;
        int i;
        int j;

        boolean selfisattack = false;
        boolean targetisattack = false;

        // 战斗开始时的技能
        if (UserSkillBeginFight(self, target, 0) == 2)
        {
            return 1;
        }

        if (UserSkillBeginFight(target, self, 0) == 2)
        {
            return 1;
        }

        // The clock starts at the smaller attack interval, the first moment at which either side
        // can act.
        i = minatktime;

        // 最多打 MaxBout 回合
        for (j = 0; j < FightConfig.MaxBout; j++)
        {
            if (i == self.NextAtkTime)
            {
                selfisattack = true;
            }

            if (i == target.NextAtkTime)
            {
                targetisattack = true;
            }

            // 双方同时轮到时随机决定谁先动
            if (selfisattack && targetisattack)
            {
                // When both are due, each side draws 0 to 100. Self acts only if its draw is
                // strictly lower, so ties go to the target. The one that yields keeps its
                // NextAtkTime, and the clock stays there, so it acts on the next step.
                if (LogicTool.RandInt(0, 100) >= LogicTool.RandInt(0, 100))
                {
                    selfisattack = false;
                }
                else
                {
                    targetisattack = false;
                }
            }

            boolean flag = false;

            //我是进攻方
            if (selfisattack)
            {
                // i is always the smaller NextAtkTime, so at least one flag is set, and the else
                // branch is the target's turn.
                flag = AttackTarget(self, target, i);
                self.NextAtkTime += self.AtkTime;    //行动度推进
                selfisattack = false;
            }
            else
            {
                flag = AttackTarget(target, self, i);
                target.NextAtkTime += target.AtkTime;
                targetisattack = false;
            }

            i = LogicTool.Min(self.NextAtkTime, target.NextAtkTime);

            //停止战斗
            if (!flag)
            {
                // AttackTarget returns false once either fighter is down, or when a start-of-turn
                // buff kills the actor, which stops the duel before MaxBout.
                break;
            }
        }

        return rally;
    }

    // 战斗心跳结束后，清除战斗状态
    public static void H_EndFight(FIXEDNESSID self, Long time, Integer count)
    {
        // Heartbeat 1 callback. It changes the object to state 0 only if it is still in state 1,
        // so a state set in the meantime is kept.
        if (m_Kernel.QueryInt(self, PropertyIndex.State) == 1)
        {
            m_StateSystem.ChangeState(self, 0);
        }
    }

    // 战斗里推迟下次行动时间
    public boolean ChangeNextAtkTime(FightObject self, int incvalue)
    {
        // Pushes the fighter's next action later. Zero or negative delays are rejected with false.
        if (incvalue <= 0)
        {
            return false;
        }

        self.NextAtkTime += incvalue;

        return true;
    }

    //基本属性修改
    public boolean ChangeAtkTime(FightObject self, int atktimemul, int atktimeadd)
    {
        // The interval is recomputed from InitAtkTime, so repeated calls replace rather than
        // compound. For example, InitAtkTime 100, mul 25 and add 10 give 100*100/125 - 10 = 70. A
        // result of 0 or less is rejected and leaves every field unchanged.
        int newtime = (int)(self.InitAtkTime * 100.0f / (100 + atktimemul)) - atktimeadd;

        if (newtime <= 0)
        {
            return false;
        }

        self.AtkTime = newtime;
        self.AtkTimeMul = atktimemul;
        self.AtkTimeAdd = atktimeadd;

        return true;
    }

    public boolean ChangeHit(FightObject self, int hitmul, int hitmuladd)
    {
        // Base-plus-percent from the initial value: InitHitMul 80, hitmul 50 and add 5 give
        // (int)(80*150*0.01) + 5 = 125. The result is applied without any bound, and the mul and
        // add are stored for later reference.
        int hit = (int)(self.InitHitMul * (100 + hitmul) * 0.01) + hitmuladd;

        self.HitMul = hit;
        self.HitMulMul = hitmul;
        self.HitMulAdd = hitmuladd;

        return true;
    }

    public boolean ChangeDodge(FightObject self, int dodgemul, int dodgeadd)
    {
        // Same formula as ChangeHit, applied to dodge, with no lower bound.
        int dodge = (int)(self.InitDodgeMul * (100 + dodgemul) * 0.01) + dodgeadd;

        self.DodgeMul = dodge;
        self.DodgeMulMul = dodgemul;
        self.DodgeMulAdd = dodgeadd;

        return true;
    }

    public boolean ChangeDefense(FightObject self, int defensemul, int defenseadd)
    {
        // Same formula again, for defense; the value is always applied and true is returned.
        int defense = (int)(self.InitDefense * (100 + defensemul) * 0.01) + defenseadd;

        self.Defense = defense;
        self.DefenseMul = defensemul;
        self.DefenseAdd = defenseadd;

        return true;
    }

    public boolean ChangeAtk(FightObject self, int minatkmul, int minatkadd, int maxatkmul, int maxatkadd)
    {
        // Both attack bounds use their own Init values and percentages. If either result is
        // negative, nothing changes and false is returned.
        int minatk = (int)(self.InitMinAtk * (100 + minatkmul) * 0.01) + minatkadd;
        int maxatk = (int)(self.InitMaxAtk * (100 + maxatkmul) * 0.01) + maxatkadd;

        if (minatk < 0 || maxatk < 0)
        {
            return false;
        }

        self.MinAtk = minatk;
        self.MaxAtk = maxatk;
        self.MinAtkMul = minatkmul;
        self.MinAtkAdd = minatkadd;
        self.MaxAtkMul = maxatkmul;
        self.MaxAtkAdd = maxatkadd;

        return true;
    }

    public boolean ChangeMaxHP(FightObject self, int maxhpmul, int maxhpadd)
    {
        // Here the mul is the whole percentage rather than an increase: 100 keeps InitMaxHP, and
        // 120 with InitMaxHP 500 and add 0 gives 600. Current HP is not adjusted, and a negative
        // result is rejected.
        int maxhp = (int)(self.InitMaxHP * maxhpmul * 0.01) + maxhpadd;

        if (maxhp < 0)
        {
            return false;
        }

        self.MaxHP = maxhp;
        self.MaxHPMul = maxhpmul;
        self.MaxHPAdd = maxhpadd;

        return true;
    }

    public boolean ChangeMaxMP(FightObject self, int maxmpmul, int maxmpadd)
    {
        // Same whole-percentage rule as ChangeMaxHP, for MaxMP; current MP is left as it is.
        int maxmp = (int)(self.InitMaxMP * maxmpmul * 0.01) + maxmpadd;

        if (maxmp < 0)
        {
            return false;
        }

        self.MaxMP = maxmp;
        self.MaxMPMul = maxmpmul;
        self.MaxMPAdd = maxmpadd;

        return true;
    }

    public boolean AddBuff(FightObject self, int buffid, int timer, FightValue fv)
    {
        // Delegates with both save values 0. The return is true whatever BuffSystem does.
        m_BuffSystem.AddFightBuff(self, buffid, timer, fv, 0, 0);

        return true;
    }

    public boolean AddBuff(FightObject self, int buffid, int timer, FightValue fv, int savedata, int savedata1)
    {
        m_BuffSystem.AddFightBuff(self, buffid, timer, fv, savedata, savedata1);

        return true;
    }

    public boolean RemoveBuff(FightObject self, int buffid, int timer, FightValue fv)
    {
        m_BuffSystem.RemoveFightBuff(self, buffid, timer, fv);

        return true;
    }

    /**
     * Linear search by buff id; a null buff list counts as not found.
     */
    public boolean FindBuff(FightObject self, int buffid)
    {
        if (self.m_Buff == null)
        {
            return false;
        }

        boolean res = false;

        for (int i = 0; i < self.m_Buff.size(); i++)
        {
            if (self.m_Buff.get(i).GetBuffId() == buffid)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first buff with that id, or null when there is none or the list is null.
     */
    public FightBuff GetBuff(FightObject self, int buffid)
    {
        if (self.m_Buff == null)
        {
            return null;
        }

        for (int i = 0; i < self.m_Buff.size(); i++)
        {
            if (self.m_Buff.get(i).GetBuffId() == buffid)
            {
                return self.m_Buff.get(i);
            }
        }

        return null;
    }

    // 随机取一个BUFF，没有BUFF则返回NULL
    public FightBuff GetRollBuff(FightObject self)
    {
        // Picks index RandInt(0, size-1) from the current buffs; null or empty lists give null.
        if (self.m_Buff == null || self.m_Buff.size() <= 0)
        {
            return null;
        }

        int size = self.m_Buff.size();
        int index = LogicTool.RandInt(0, size - 1);

        return self.m_Buff.get(index);
    }

    //找不到该技能则返回NULL
    public Skill GetAttackSkill(FightObject self, int secondid)
    {
        // Matches on the skill's secondary id and returns the first match.
        if (self.m_AttackSkill == null)
        {
            return null;
        }

        for (int i = 0; i < self.m_AttackSkill.size(); i++)
        {
            if (self.m_AttackSkill.get(i).GetSecondId() == secondid)
            {
                return self.m_AttackSkill.get(i);
            }
        }

        return null;
    }

    //找不到该技能则返回NULL
    public Skill GetTriggerSkill(FightObject self, int secondid)
    {
        if (self.m_TriggerSkill == null)
        {
            return null;
        }

        for (int i = 0; i < self.m_TriggerSkill.size(); i++)
        {
            if (self.m_TriggerSkill.get(i).GetSecondId() == secondid)
            {
                return self.m_TriggerSkill.get(i);
            }
        }

        return null;
    }

    /**
     * Skill id 1 switches to the basic attack skill. Any other id is looked up, and if it is
     * unknown the original skill is returned and fv stays unmarked. IsChange is set only when a
     * replacement is returned.
     */
    public Skill ChangeSkill(Skill skill, int skillid, FightValue fv)
    {
        if (skillid == 1)
        {
            fv.IsChange = 1;
            return m_SkillSystem.GetAttackSkill();
        }

        Skill newskill = m_SkillSystem.FindSkill(skillid);

        if (newskill == null)
        {
            return skill;
        }

        fv.IsChange = 1;

        return newskill;
    }

    /**
     * Base damage roll for a fighter; the same roll is passed into every skill use below.
     */
    public int GetDamage(FightObject self)
    {
        return m_Damage.GetDamage(self);
    }

//----------------------------------------------------------
//以下为计算函数
//----------------------------------------------------------
    boolean BeginAttack(FightObject self, int timer)
    {
        // Record markers: code 1 opens an action, code 2 closes it (EndAttack), and code 3 marks a
        // fighter that could not move. The timer is not stored in them.
        FightValue fv = new FightValue(self.Index, 1);

        m_FightSave.get().AddValue(fv);

        return true;
    }

    boolean EndAttack(FightObject self, int timer)
    {
        FightValue fv = new FightValue(self.Index, 2);

        m_FightSave.get().AddValue(fv);

        return true;
    }

    boolean CantMove(FightObject self, int timer)
    {
        FightValue fv = new FightValue(self.Index, 3);

        m_FightSave.get().AddValue(fv);

        return true;
    }

    /**返回是否继续战斗
     * **/
    boolean AttackTarget(FightObject self, FightObject target, int timer)
    {
        // 正常行动前buff
        if (!ActivationBuffBeginFight(self, timer))
        {
            return false;
        }

        // Start-of-turn buffs can take away CanMove. A fighter that cannot move loses its turn,
        // but the duel continues.
        if (self.CanMove <= 0)
        {
            CantMove(self, timer);

            return true;
        }

        // Order of one action: the defender's priority strike, the defender's
        // before-being-attacked skills, the attacker's before-attack skills, then the attack. A
        // death check follows each step. A priority strike replaces the attacker's whole action.
        BeginAttack(self, timer);

        // The arguments are swapped: the defender tries to strike first.
        if (UserPriority(target, self, timer) == true)
        {
            if (IsBreak(self, target))
            {
                return false;
            }

            EndAttack(self, timer);

            return true;
        }

        UserBeAttackBeforeSkill(target, self, timer);    // 被攻击前

        if (IsBreak(self, target))
        {
            return false;
        }

        UserSkillBeforeAttack(self, target, timer);    // 攻击前

        if (IsBreak(self, target))
        {
            return false;
        }

        UserAttackSkill(self, target, timer);

        if (IsBreak(self, target))
        {
            return false;
        }

        EndAttack(self, timer);

        return true;
    }

    /**
     * True once either fighter is at 0 HP or below.
     */
    boolean IsBreak(FightObject self, FightObject target)
    {
        if (self.HP > 0 && target.HP > 0)
        {
            return false;
        }

        return true;
    }

    /**
     * First gives death skills to anyone already down. Then, with CounterMul percent chance, self
     * hits back with the basic attack, logged as code 7. Returns false when no counter happens;
     * for example, CounterMul 30 and a draw of 45.
     */
    boolean Counter(FightObject self, FightObject target, int timer)
    {
        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        if (IsBreak(self, target))
        {
            return false;
        }

        if (LogicTool.RandInt(1, 100) > self.CounterMul)
        {
            return false;
        }

        Skill counterskill = m_SkillSystem.GetAttackSkill();

        // The entry is added before UserSkill fills it, so the counter appears ahead of any
        // entries the skill itself logs.
        FightValue fv = new FightValue(self.Index, 7);

        int damage = m_Damage.GetDamage(self);

        m_FightSave.get().AddValue(fv);
        m_SkillSystem.UserSkill(self, target, counterskill, damage, timer, fv, false);
        //A反击B 完了，B得判断HP ,然后A也必须再次判断HP
        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    // 计算 伤害
    public boolean Attack(FightObject self, FightObject target, int damage, int selfdamage, FightValue fv, int timer)
    {
        // Applies one hit in this order: hit roll, crit, reflected damage, the target's HP-absorb
        // share, damage modifiers, parry, defense, then the target's shield. The reflected and
        // self damage pass through the attacker's own reductions and shield. Returns false for an
        // already dead target, zero damage on both sides, or a miss.
        if (target.HP <= 0)
        {
            return false;
        }

        // 伤害为0不继续判定
        if (damage == 0 && selfdamage == 0)
        {
            return false;
        }

        // 命中评分
        int hit = m_Damage.GetHit(self, target);

        // Misses when the 1 to 100 draw exceeds the hit score; a hit score of 85 misses on 86 to
        // 100 and sets IsHit to 0.
        if (LogicTool.RandInt(1, 100) > hit)
        {
            fv.IsHit = 0;

            return false;
        }

        if (m_Damage.IsCrit(self, target) == true)
        {
            // 暴击
            damage = m_Damage.Crit(self, target, damage);
            fv.IsCrit = 1;
        }

        int backdamage = m_Damage.BackDamage(self, target, damage);    // 反弹伤害要先算

        // targethp is the part of the damage the target turns into HP. It is subtracted from the
        // damage that lands and from the amount used for vampiric gains.
        int targethp = m_Damage.DamageAddHP(target, self, damage);

        damage = m_Damage.DamageDec(self, target, damage);    // 伤害修正
        damage = m_Damage.ParryDamage(self, target, damage, fv);    // 格挡伤害计算
        damage = m_Damage.DefenseDamage(self, target, damage);    // 降低伤害
        damage = ShieldDamage(target, damage, timer, fv, 0);

        //反馈的计算
        backdamage = m_Damage.DamageDec(target, self, backdamage);    // 反弹的伤害也要减
        backdamage = m_Damage.DefenseDamage(target, self, backdamage);
        fv.BackDamage = backdamage;

        int selfhp = m_Damage.DamageAddHP(self, target, selfdamage);

        ShieldDamage(target, selfhp, timer, fv, 1);
        selfhp = m_Damage.DamageDec(self, target, selfhp);
        selfhp = m_Damage.DefenseDamage(self, target, selfhp);
        backdamage = ShieldDamage(self, backdamage, timer, fv, 1);

        fv.Damage = damage;

        int inchp = m_Damage.UserVampiricHP(self, target, damage - targethp);

        fv.IncHP += inchp;

        int incmp = m_Damage.UserVampiricMP(self, target, damage - targethp);

        fv.IncMP += incmp;

        // Net losses: the target loses damage - targethp, and the attacker loses reflected plus
        // self damage minus its own absorb and vampiric HP. Example: damage 100, targethp 10,
        // backdamage 20, selfdamage 0, selfhp 0, inchp 9 gives 90 for the target and 11 for the
        // attacker.
        int lasttargetdamage = damage - targethp;
        int lastselfdamage = backdamage + selfdamage - selfhp - inchp;

        self.MP += incmp;

        // The target's loss goes through DamageUnSkill with self as the source. The attacker's
        // loss goes through Damage with the target as the source and the timer passed on.
        m_Damage.DamageUnSkill(self, target, 0, lasttargetdamage);
        m_Damage.Damage(target, self, 0, lastselfdamage, timer);

        // Type-2 buffs on the target are cleared on every hit that reaches this point. Type-1
        // buffs are cleared from the target only when damage got through, and from the attacker
        // when it took reflected or self damage.
        m_BuffSystem.ClearTypeBuff(target, fv, 2, timer);

        if (damage > 0)
        {
            m_BuffSystem.ClearTypeBuff(target, fv, 1, timer);
        }

        if (backdamage + selfdamage > 0)
        {
            m_BuffSystem.ClearTypeBuff(self, fv, 1, timer);
        }

        // The target's on-damaged skills fire only when both fighters are alive and the hit was
        // not self-inflicted.
        if (damage > 0 && target.HP > 0 && self.HP > 0 && self != target)
        {
            UserBeDamageSkill(target, self, timer);
        }

        //最终的计算
        fv.SelfLastDamage = lastselfdamage + inchp;
        // SelfLastDamage adds inchp back, so the record shows self damage before vampiric healing;
        // in the example above, 11 + 9 = 20.
        fv.TargetLastDamage = lasttargetdamage;

        return true;
    }

    /**
     * Absorbs damage with the fighter's shield buff. If the damage reaches the remaining capacity,
     * the shield is used up, its buff is removed and the rest passes; capacity 50 against 80 lets
     * 30 through. Otherwise all of it is absorbed, and ShieldCount, unless it is -1, counts hits:
     * the buff is removed when the count is already 0, and the count is decremented in both cases.
     * isself selects which shield total in fv is credited.
     */
    int ShieldDamage(FightObject self, int damage, int timer, FightValue fv, int isself)
    {
        if (self.ShieldBuff != null)
        {
            if (damage >= self.ShieldDamage)
            {
                damage -= self.ShieldDamage;

                if (isself == 1)
                {
                    fv.SelfShield += self.ShieldDamage;
                }
                else
                {
                    fv.TargetShield += self.ShieldDamage;
                }

                self.ShieldDamage = 0;
                m_BuffSystem.RemoveFightBuff(self, self.ShieldBuff.GetBuffId(), timer, fv);
            }
            else
            {
                self.ShieldDamage -= damage;

                if (isself == 1)
                {
                    fv.SelfShield += damage;
                }
                else
                {
                    fv.TargetShield += damage;
                }

                damage = 0;

                if (self.ShieldCount != -1)
                {
                    if (self.ShieldCount == 0)
                    {
                        m_BuffSystem.RemoveFightBuff(self, self.ShieldBuff.GetBuffId(), timer, fv);
                    }
                    self.ShieldCount--;
                }
            }
        }
        return damage;
    }

    /**
     * Direct damage from the fighter's current opponent (self.Target), with timer 0 and no buff
     * clearing.
     */
    public boolean Damage(FightObject self, int damage)
    {
        m_Damage.Damage(self.Target, self, 0, damage, 0);

        return true;
    }

    /**
     * Same as above with the timer passed on; type-1 buffs on the victim are cleared whether or
     * not the damage was positive.
     */
    public boolean Damage(FightObject self, int damage, FightValue fv, int timer)
    {
        m_Damage.Damage(self.Target, self, 0, damage, timer);
        m_BuffSystem.ClearTypeBuff(self, fv, 1, timer);

        return true;
    }

    /**
     * Applies the shield first; only the remainder is dealt, and only then are type-1 buffs
     * cleared. Returns what got through, which is 0 when the shield took everything.
     */
    public int DamageByShield(FightObject self, int damage, FightValue fv, int timer)
    {
        damage = ShieldDamage(self, damage, timer, fv, 1);

        if (damage > 0)
        {
            m_Damage.Damage(self.Target, self, 0, damage, timer);
            m_BuffSystem.ClearTypeBuff(self, fv, 1, timer);
        }

        return damage;
    }

    /**
     * Priority strike by self, which is the defender when called from AttackTarget. It goes ahead
     * when a 1 to 100 draw plus the opponent's PriorityMul does not exceed self's PriorityMul; 40
     * against 10 succeeds on draws 1 to 30. Returns true whenever the strike was attempted, even
     * if the skill reported failure, and that attempt ends the attacker's action.
     */
    public boolean UserPriority(FightObject self, FightObject target, int timer)
    {
        // 不能行动就不要乱动
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        // 先手判定
        if (LogicTool.RandInt(1, 100) + target.PriorityMul > self.PriorityMul)
        {
            return false;
        }

        // Code 5 entry for the priority strike; it is inserted at the position recorded before the
        // skill ran, so it comes before anything the skill logged.
        FightValue fv = new FightValue(self.Index, 5);
        Skill skill = m_SkillSystem.GetAttackSkill();

        FightSave fightsvae = m_FightSave.get();

        int size = fightsvae.GetFvCount();

        if (m_SkillSystem.UserSkill(self, target, skill, m_Damage.GetDamage(self), timer, fv, false) == 0)
        {
            fightsvae.AddValue(size, fv);
        }

        // 死亡判定
        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Activates every buff at the start of the fighter's turn. Buff ids are first copied into the
     * thread-local scratch list because activation can add or remove buffs. Each id is then looked
     * up again and skipped if it is gone.
     */
    boolean ActivationBuffBeginFight(FightObject self, int timer)
    {
        List<FightBuff> bufflist = self.GetBuff();

        if (bufflist != null)
        {
            ArrayList<Integer> buffidlist = m_DelBuffList.get();

            if (buffidlist == null)
            {
                buffidlist = new ArrayList<Integer>();
                m_DelBuffList.set(buffidlist);
            }

            buffidlist.clear();

            for (int i = 0; i < bufflist.size(); i++)
            {
                buffidlist.add(bufflist.get(i).GetBuffId());
            }

            for (int i = buffidlist.size() - 1; i >= 0; i--)
            {
                int buffid = buffidlist.get(i);
                //查找BuffId
                FightBuff fb = null;

                // The search keeps the last match, so with duplicate ids the later buff is the one
                // activated.
                for (int j = 0; j < self.m_Buff.size(); j++)
                {
                    if (self.m_Buff.get(j).GetBuffId() == buffid)
                    {
                        fb = self.m_Buff.get(j);
                    }
                }

                if (fb != null)
                {
                    FightSave fs = m_FightSave.get();
                    int size = fs.GetFvCount();

                    FightValue fv = m_BuffSystem.ActivationBuffBeginFight(self, fb, timer, i);

                    if (fv != null)
                    {
                        // The entry is inserted where the record ended before activation. If the
                        // buff drops HP to 0, death skills get a chance, and the turn ends the
                        // duel only if HP is still at 0 or below after them.
                        fs.AddValue(size, fv);

                        if (self.HP <= 0)
                        {
                            UserDieSkill(self, self, timer);

                            if (self.HP <= 0)
                            {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Casts every start-of-fight skill found for self, logging each successful cast as code 14.
     * Returns 0 when there are none, 2 as soon as either fighter is down, and 1 otherwise. Only 2
     * ends the duel early.
     */
    private int UserSkillBeginFight(FightObject self, FightObject target, int timer)
    {
        List<Skill> skill = m_SkillSystem.FindBeginFightSkill(self, target);

        if (skill == null)
        {
            return 0;
        }

        FightSave fightsvae = m_FightSave.get();

        for (int i = 0; i < skill.size(); i++)
        {
            FightValue fv = new FightValue(self.Index, 14);
            int damage = m_Damage.GetDamage(self);

            if (m_SkillSystem.UserSkill(self, target, skill.get(i), damage, timer, fv, true) == 0)
            {
                fightsvae.AddValue(fv);
            }

            if (IsBreak(self, target))
            {
                return 2;
            }
        }

        return 1;
    }

    /**
     * Trigger type 2, used before attacking. The trigger helpers share one pattern. Forced skills
     * in mustskill are tried in order, and the first one that UserSkill accepts (returns 0) is
     * used. Only if none is accepted is the regular pick tried. One FightValue collects the whole
     * cast and is logged only on success, after which both fighters are checked for death.
     */
    boolean UserSkillBeforeAttack(FightObject self, FightObject target, int timer)
    {
        // 不能行动就不要乱动
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 2, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return false;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        m_FightSave.get().AddValue(fv);

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Returns false only when the skill type is not 1 and the quomodo is not 2; either condition
     * alone gives true.
     */
    boolean BeUserSkill(FightObject self, FightObject target, Skill skill)
    {
        if (skill.GetType() != 1 && skill.GetQuomodo() != 2)
        {
            return false;
        }

        return true;
    }

    /**
     * Trigger type 5, on death. A fighter that cannot move or use skills returns before anything
     * changes. Otherwise HP is clamped to 0 and a death skill may raise it again, which callers
     * detect by re-checking HP.
     */
    boolean UserDieSkill(FightObject self, FightObject target, int timer)
    {
        // 不能行动就不要乱动
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        // Clamps negative HP to exactly 0 before the death skills are looked up.
        self.HP = 0;
        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 5, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return false;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        m_FightSave.get().AddValue(fv);

        return true;
    }

    /**
     * Trigger type 4, cast by the fighter that was just damaged against its attacker, using the
     * shared forced-then-regular pattern.
     */
    boolean UserBeDamageSkill(FightObject self, FightObject target, int timer)
    {
        // 不能行动就不要乱动
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 4, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return false;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        m_FightSave.get().AddValue(fv);

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Trigger type 3, cast by the defender before it is attacked; both fighters are checked for
     * death afterwards.
     */
    boolean UserBeAttackBeforeSkill(FightObject self, FightObject target, int timer)
    {
        if (self.CanUseSkill <= 0 || self.CanMove <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 3, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return false;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        m_FightSave.get().AddValue(fv);

        // 释放后双方都要做死亡判定
        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Main action. Forced skills come first, skipping the basic attack when CanAttack is off. Then
     * the regular pick is tried, with the basic attack as a fallback when a different skill fails.
     * Entries are inserted at the position recorded before casting.
     */
    boolean UserAttackSkill(FightObject self, FightObject target, int timer)
    {
        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindAttackSkill(self, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return false;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;
        Skill userskill;

        FightSave fs = m_FightSave.get();
        int size = fs.GetFvCount();

        for (int i = 0; i < mustskill.size(); i++)
        {
            userskill = mustskill.get(i);

            // 平A需要能攻击
            if (userskill == m_SkillSystem.GetAttackSkill() && self.CanAttack <= 0)
            {
                continue;
            }

            if (m_SkillSystem.UserSkill(self, target, userskill, damage, timer, fv, true) == 0)
            {
                fs.AddValue(size, fv);
                flag = true;
                break;
            }
        }

        // Reaching here means no forced skill was accepted, so the regular pick decides the
        // action.
        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            // 使用平A但不能攻击 不准放
            if (skill == m_SkillSystem.GetAttackSkill() && self.CanAttack <= 0)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) == 0)
            {
                fs.AddValue(size, fv);
            }
            // 技能放不出来则改用平A
            else if (skill != m_SkillSystem.GetAttackSkill())
            {
                skill = m_SkillSystem.GetAttackSkill();

                if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
                {
                    return false;
                }

                fs.AddValue(size, fv);
            }
        }

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        // 双方有一方死亡直接返回
        if (IsBreak(self, target) == true)
        {
            return true;
        }

        // Follow-up triggers run only after a landed hit by a skill with effect 1.
        if (skill.GetEffect() != 1)
        {
            return true;
        }

        // 未命中则不触发后续技能
        if (fv.IsHit == 0)
        {
            return true;
        }

        // Trigger types 7 and 9 run only for quomodo 2; type 8 runs for any qualifying hit. Each
        // step stops once someone is down.
        if (skill.GetQuomodo() == 2)
        {
            UserAttackSkillHitNoBeyond(self, target, timer);
        }

        if (IsBreak(self, target) == true)
        {
            return true;
        }

        UserAttackSkillHitNoBeyondPet(self, target, timer);

        if (IsBreak(self, target) == true)
        {
            return true;
        }

        if (skill.GetQuomodo() == 2)
        {
            UserBeAttackSkillHitNoBeyond(target, self, timer);
        }

        return true;
    }

    /**
     * Trigger type 7 for the attacker after a quomodo-2 hit. Having no skill at all returns true,
     * while a failed cast returns false; the caller ignores both.
     */
    boolean UserAttackSkillHitNoBeyond(FightObject self, FightObject target, int timer)
    {
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 7, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return true;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        FightSave fs = m_FightSave.get();
        int size = fs.GetFvCount();

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        fs.AddValue(size, fv);

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Trigger type 8 for the attacker, run after any landed effect-1 attack.
     */
    boolean UserAttackSkillHitNoBeyondPet(FightObject self, FightObject target, int timer)
    {
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 8, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return true;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        FightSave fs = m_FightSave.get();
        int size = fs.GetFvCount();

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }
        fs.AddValue(size, fv);

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    /**
     * Trigger type 9, cast by the defender after being hit by a quomodo-2 skill.
     */
    boolean UserBeAttackSkillHitNoBeyond(FightObject self, FightObject target, int timer)
    {
        if (self.CanMove <= 0 || self.CanUseSkill <= 0)
        {
            return false;
        }

        List<Skill> mustskill = new ArrayList<Skill>();
        Skill skill = m_SkillSystem.FindTypeTriggerSkill(self, 9, mustskill);

        if (skill == null && mustskill.size() <= 0)
        {
            return true;
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // 优先使用强制放的技能
        boolean flag = false;

        FightSave fs = m_FightSave.get();
        int size = fs.GetFvCount();

        for (int i = 0; i < mustskill.size(); i++)
        {
            if (m_SkillSystem.UserSkill(self, target, mustskill.get(i), damage, timer, fv, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            if (skill == null)
            {
                return false;
            }

            if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) != 0)
            {
                return false;
            }
        }

        fs.AddValue(size, fv);

        if (self.HP <= 0)
        {
            UserDieSkill(self, target, timer);
        }

        if (target.HP <= 0)
        {
            UserDieSkill(target, self, timer);
        }

        return true;
    }

    // 记住,行动力不一定够!!!!
    public int UserSkill(FightObject self, FightObject target, Skill skill, int timer, FightValue fv)
    {
        // 技能不能使用
        if (skill.GetType() != 1)
        {
            // 2 is the refusal code returned by each of the four checks: wrong skill type, cannot
            // move, a quomodo-2 skill while CanAttack is off, or a non-basic skill while
            // CanUseSkill is off.
            return 2;
        }

        // 不能行动
        if (self.CanMove <= 0)
        {
            return 2;
        }

        // 不能攻击
        if (skill.GetQuomodo() == 2 && self.CanAttack <= 0)
        {
            return 2;
        }

        // 不能使用技能
        if (skill != m_SkillSystem.GetAttackSkill() && self.CanUseSkill <= 0)
        {
            return 2;
        }

        // Damage is rolled only after every check passes. SkillSystem's result is returned
        // unchanged, and callers in this class treat 0 as success.
        int damage = m_Damage.GetDamage(self);

        return m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true);
    }

    // 记住,行动力不一定够!!!!
    boolean UserSkill(FightObject self, FightObject target, int timer, int skillid)
    {
        // Casts trigger skill skillid only when the live object's TriggerSkill record (column 0)
        // lists it and the fight copy holds a skill with that id.
        if (m_Kernel.FindRecordInt(self.objid, RecordIndex.TriggerSkill, 0, skillid) == -1)
        {
            return false;
        }

        if (self.m_TriggerSkill == null)
        {
            return false;    // 必定不会成功
        }

        Skill skill = null;

        for (int i = 0; i < self.m_TriggerSkill.size(); i++)
        {
            if (self.m_TriggerSkill.get(i).GetSkillId() == skillid)
            {
                skill = self.m_TriggerSkill.get(i);

                break;
            }
        }

        if (skill == null)
        {
            return false;    // 必定不会成功
        }

        FightValue fv = new FightValue(self.Index, 14);
        int damage = m_Damage.GetDamage(self);

        // Returns true once the skill is found, whether or not the cast succeeds; the code-14
        // entry is logged only on success.
        if (m_SkillSystem.UserSkill(self, target, skill, damage, timer, fv, true) == 0)
        {
            m_FightSave.get().AddValue(fv);
        }

        return true;
    }

    /**
     * Reads the fight section of fight.ini into FightConfig: maxtime, minhpmul, fightmaxrecord,
     * maxbout and costcap. A missing key is traced and leaves that field unchanged. A value that
     * is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    boolean LoadResource()
    {
        String workpath = m_Kernel.GetWorkPath();
        String fightpath = workpath + "/Resource/fight/fight.ini";
        Ini fightini = new Ini(fightpath);

        if (fightini.LoadIniFile() == false)
        {
            m_Kernel.Trace("load fight.ini err!");

            return false;
        }

        int fightindex = fightini.FindSection("fight");

        if (fightindex == -1)
        {
            m_Kernel.Trace("not find section:fight!");

            return false;
        }

        int maxtime = fightini.FindKey(fightindex, "maxtime");

        if (maxtime == -1)
        {
            m_Kernel.Trace("not find maxtime in fight.ini!");
        }
        else
        {
            // The string passed to GetKeyValue is its fallback value for this key.
            FightConfig.MaxFightTime =
                Integer.valueOf(fightini.GetKeyValue(fightindex, maxtime, "360"));
        }

        int minhpmul = fightini.FindKey(fightindex, "minhpmul");

        if (minhpmul == -1)
        {
            m_Kernel.Trace("not find minhpmul in fight.ini");
        }
        else
        {
            FightConfig.MinHpMul =
                Integer.valueOf(fightini.GetKeyValue(fightindex, minhpmul, "10"));
        }

        int fightmaxrecord = fightini.FindKey(fightindex, "fightmaxrecord");

        if (fightmaxrecord == -1)
        {
            m_Kernel.Trace("not find fightmaxrecord in fight.ini");
        }
        else
        {
            FightConfig.FightMaxRecord =
                Integer.valueOf(fightini.GetKeyValue(fightindex, fightmaxrecord, "10"));
        }
        
        int maxboutindex = fightini.FindKey(fightindex, "maxbout");

        if (maxboutindex == -1)
        {
            m_Kernel.Trace("not find maxbout in fight.ini");
        }
        else
        {
        	FightConfig.MaxBout =
                Integer.valueOf(fightini.GetKeyValue(fightindex, maxboutindex, "60"));
        }
        
        int costCap = fightini.FindKey(fightindex, "costcap");

        if (costCap == -1)
        {
            m_Kernel.Trace("not find costcap in fight.ini");
        }
        else
        {
            FightConfig.CostCap = Integer.valueOf(fightini.GetKeyValue(fightindex, costCap, "1"));
        }

        // FightServer.ini is read last, so if it fails to load, the fight.ini values are already
        // applied when false is returned. An empty fightserver value means OnPlayerLoadAfter sends
        // nothing.
        String fightserverpath = workpath + "/Resource/FightServer.ini";
        Ini fightserverini = new Ini(fightserverpath);

        if (fightserverini.LoadIniFile() == false)
        {
            m_Kernel.Trace("load fightserver.ini err!");

            return false;
        }

        FightConfig.FightServer = fightserverini.GetKeyValue("fightserver", "fightserver", "");

        return true;
    }
}
