/*
 * Runs a player task board where players publish tasks with a gold reward, browse and accept them,
 * give them up, cancel them and claim rewards. Task definitions, per-board-level limits and
 * display settings come from three INI files, and `Initialize` loads them into static maps.
 * `Initialize` must also run before `ThreadInitialize`, which uses the kernel it stores to
 * register the static command and custom handlers. Handlers check per-player properties (daily
 * accept and publish counts, level) and rows held on the home domain server. They then change the
 * player's own `HomeTaskAccepted` record or send the change to the domain with message ids 211 to
 * 215. Tasks are identified by keys of the form "publishId|publisherName", and most handlers first
 * expire old accepted rows and reset daily counters when the day has changed.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.HomeModule.HomeDefine.HomeTaskInfo;
import com.d2.serv.game.HomeModule.HomeDefine.TaskBoardCfg;
import com.d2.serv.game.HomeModule.TaskBoardRule.RulesManager;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ITaskBoardSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.DomainRecordDefine;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * ClassName   : TaskBoardSystem
 * Description : 任务看板系统
 */
public class TaskBoardSystem implements ITaskBoardSystem
{
    /**
     * Limits for one board level, read from one section of BoardLevel.ini and keyed by level in
     * m_BoardLevelMap.
     */
    class BoardLevelInfo
    {
        int level; //等级
        /**
         * Publish cap: OnCommandTaskDist refuses once HomeTaskDistrCount reaches this value, and
         * FlushTaskCountLimit resets that count each day.
         */
        int distriCount;
        /**
         * Accept cap, compared against HomeTaskAcceptCount in OnCommandTaskAccept.
         */
        int receCount;
        /**
         * Fraction withheld from a receiver's reward: the paid amount is RewardReceiver * (1 -
         * rate).
         */
        float rate; //佣金比率
    }

    /**
     * All state is static because the kernel invokes the handlers as static methods; they reach
     * the private instance helpers through m_This.
     */
    private static IKernel 		 m_Kernel         = null;
    private static TaskBoardSystem m_This           = null;
    private static ICapitalSystem  m_CapitalSystem  = null;
    /**
     * Created once at class load; ThreadInitialize sets up its task rules, and the handlers pass
     * completion and reward requests to it.
     */
    private static RulesManager    m_RulesManager   = new RulesManager();
    /**
     * Default upper bound on trimmed task-name length; LoadResource replaces it with
     * TaskNameLengthMax from TaskBoardProp.ini, which also defaults to 6.
     */
    private static int             m_TaskNameLengthMax = 6;
    /**
     * Task definitions keyed by the numeric INI section name. A duplicate section number
     * overwrites the earlier entry.
     */
    protected static Map<Integer, HomeTaskInfo> m_TasksMap     = new HashMap<>();
    /**
     * Board-level limits keyed by level; a client-supplied level with no entry makes the accept,
     * publish and reward handlers return without acting.
     */
    protected static Map<Integer, BoardLevelInfo> m_BoardLevelMap = new HashMap<>();

    @Override
    public boolean Destroy()
    {
        return false;
    }

    /**
     * 函数名 : Initialize
     * 描述   : 初始化
     *
     * @param kernel : 系统内核指针.
     *
     * @return boolean : 初始化成功标志.初始化成功返回true,失败false
     */
    @Override
    public boolean Initialize(IKernel kernel)
    {
        // Both kernel and instance must be stored before any handler runs, because every static
        // handler and helper dereferences them.
        m_Kernel = kernel;
        m_This   = this;
        //取得资金系统模块指针
        m_CapitalSystem = (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
        //加载资源
        return LoadResource();
    }

    /**
     * 函数名 : ThreadInitialize
     * 描述   : 各线程初始化,除了读取存档,其他业务逻辑
     * @param kernel : 系统内核指针.
     *
     * @return boolean : 初始化成功标志.初始化成功返回true,失败false
     */
    @Override
    public boolean ThreadInitialize(IKernel kernel)
    {

        //初始化规则管理器
        m_RulesManager.InitializeTaskRules(kernel);
        //注册玩家读档后事件
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3,
                ((Object)this).getClass(), "OnPlayerLoadAfter");
        //客户端测试任务完成请求脚本命令
        m_Kernel.AddCommand("Player", 266, 3,
                ((Object)this).getClass(), "OnCommandAfterReceive");
        //注册领取任务命令
        m_Kernel.AddCommand("Player", 259, 1,
                ((Object)this).getClass(), "OnCommandAddReceTask");
        //发布任务时,扣除赏金
        m_Kernel.AddCommand("Player", 260, 3,
                ((Object)this).getClass(), "OnCommandDecDistMoney");
        //注册取消任务命令
        m_Kernel.AddCommand("Player", 267, 3,
                ((Object)this).getClass(), "OnCommandPayBackDist");
        //注册接受任务命令
        m_Kernel.AddCommand("Player", 265, 3,
                ((Object)this).getClass(), "OnCommandTaskAccept");
        //注册在任务看板上发布任务命令
        m_Kernel.AddCommand("Player", 264, 3,
                ((Object)this).getClass(), "OnCommandTaskDist");
        //完成任务为领取者领取赏金命令
        m_Kernel.AddCommand("Player", 263, 3,
                ((Object)this).getClass(), "OnCommandReceReward");
        //注册将要离开村庄的可接受任务数量限制时的处理命令
        m_Kernel.AddCommand("Player", 262, 3,
                ((Object)this).getClass(), "OnCommandDecReceCount");
        //浏览任务看板信息
        m_Kernel.AddCustom(345, 3,
                ((Object)this).getClass(), "OnCustomPagingReceTask");
        //得到一个给定可接取任务的发布者列表的记录
        m_Kernel.AddCustom(344, 3,
                ((Object)this).getClass(), "OnCustomGetDistriRec");
        //接取任务
        m_Kernel.AddCustom(346, 3,
                ((Object)this).getClass(), "OnCustomReceiveTask");
        //放弃任务
        m_Kernel.AddCustom(347, 3,
                ((Object)this).getClass(), "OnCustomGiveupTask");
        //发布任务
        m_Kernel.AddCustom(348, 3,
                ((Object)this).getClass(), "OnCustomDistribTask");
        //发布者收回某项任务命令
        m_Kernel.AddCustom(343, 3,
                ((Object)this).getClass(), "OnCustomCancelTask");
        //领取赏金
        m_Kernel.AddCustom(349, 3,
                ((Object)this).getClass(), "OnCustomRewardTask");

        return false;
    }

    /**
     * 函数名 : OnPlayerLoadAfter
     * 描述   : 玩家读档后刷新可接受任务时间到期记录.
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // The daily reset runs before expiry, so accept-count decrements from expired rows apply
        // to the already-reset count.
        m_This.FlushTaskCountLimit(self);
        m_This.RefreshReceivedTaskRec(self);
        return 1;
    }

    /**
     * 函数名 : OnCommandAfterReceive
     * 描述   : 测试接取任务以后的任务完成条件检测
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCommandAfterReceive(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // Expects exactly one argument, the task key; anything else is ignored.
        if (args.Size() != 1)
        {
            return 1;
        }

        String taskKey = args.StringValue(0);
        VarList taskMsg = new VarList();

        taskMsg.AddString(taskKey);

        // The completion check is left to the rules manager, which receives the key wrapped in a
        // fresh list.
        m_RulesManager.TryFinishTask(self, taskMsg);

        return 1;
    }

    /**
     * 函数名 : OnCommandAddReceTask
     * 描述   : 领取任务操作
     *
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     */
    public static int OnCommandAddReceTask(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        //格式: DistributeID|DistributorName, ReceiveMoment
        if (2 != args.Size())
        {
            return 1;
        }

        //分类键
        String taskKey = args.StringValue(0);
        // Stored as the start of the accept period; RefreshReceivedTaskRec measures expiry from
        // it.
        int receiveMoment = args.IntValue(1);
        //获取描述文件信息
        HomeTaskInfo task = m_This.GetTaskInDistRec(taskKey);

        if (null == task)
        {
            return 1;
        }

        //增加自身接受任务数目计数
        m_Kernel.IncInt(self, PropertyIndex.HomeTaskAcceptCount, 1);
        // Finds the board row by key in column 0; name, required count and duration are then read
        // from columns 2, 7 and 6 of that row.
        int rowIndex = m_Kernel.FindDomainRecordString(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, 0, taskKey);
        String taskName = m_Kernel.QueryDomainRecordString(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, rowIndex, 2);
        int requireCount = m_Kernel.QueryDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, rowIndex, 7);
        int receiveDuration = m_Kernel.QueryDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, rowIndex, 6);
        //添加任务到任务已接受表中
        VarList taskMsg = new VarList();
        // Row layout reused by the other methods: 0 key, 1 name, 2 state (3 = accepted), 3
        // required count, 4 progress, 5 accept moment, 6 duration in minutes, 7 task definition
        // ID.
        taskMsg.AddString(taskKey);
        taskMsg.AddString(taskName);
        // State 3 is the only state OnCustomGiveupTask allows to be abandoned; FinishTask later
        // changes it to 4.
        taskMsg.AddInt(3);
        taskMsg.AddInt(requireCount);
        taskMsg.AddInt(0);
        taskMsg.AddInt(receiveMoment);
        taskMsg.AddInt(receiveDuration);
        // OnCommandReceReward reads this ID back to find the reward amount.
        taskMsg.AddInt(task.ID);
        m_Kernel.AddRecordRows(self, RecordIndex.HomeTaskAccepted, 0, taskMsg);
        return 1;
    }

    /**
     * 函数名 : OnCommandDecDistMoney
     * 描述   : 直接扣除玩家赏金
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCommandDecDistMoney(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
    	return 1;
    }

    /**
     * 函数名 : OnCommandPayBackDist
     * 描述   : 返还赏金
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCommandPayBackDist(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // The argument is the task definition ID, so the refund is the configured reward and not a
        // per-publication amount.
        int taskId = args.IntValue(0);
        HomeTaskInfo task = m_TasksMap.get(taskId);

        if (null == task)
        {
            return 1;
        }

        // Only the gold reward is returned here; the stone publishing fee charged in
        // OnCommandTaskDist is not part of this amount.
        int rewardGold = task.RewardReceiver;

        // Credits capital type 2 only when CanIncCapital reports that the full amount fits;
        // otherwise nothing is refunded and no message is shown.
        if (rewardGold == m_CapitalSystem.CanIncCapital(self, 2, rewardGold, 121))
        {
            m_CapitalSystem.IncCapital(self, 2, rewardGold, 121, "Home TaskBoard distribute payback.");

            VarList msg = new VarList();

            msg.AddInt(task.RewardReceiver);

            //XX任务撤回，收回您支付的酬金XX灵兽币
            m_Kernel.SysInfo(self, 1, "Title_Home_TB_004", msg);
        }

        return 1;
    }

    /**
     * 函数名 : OnCommandTaskAccept
     * 描述   : 接受任务看板上的任务摘录记录
     *
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     */
    public static int OnCommandTaskAccept(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if (2 != args.Size())
        {
            return 1;
        }

        String taskKey = args.StringValue(0);
        // The board level comes from the client and selects which accept cap applies.
        int boardLevel = args.IntValue(1);
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        BoardLevelInfo boardInfo = m_BoardLevelMap.get(boardLevel);

        if (null == boardInfo)
        {
            return 1;
        }

        //如果已经不能再接受任务
        if (m_Kernel.QueryInt(self, PropertyIndex.HomeTaskAcceptCount) >= boardInfo.receCount)
        {
            //今天您已接受太多的任务,明天再来吧
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
            		"Title_Home_TB_005", null, null);
            return 1;
        }

        //获取发布者信息
        String[] array = taskKey.split("\\|");

        if (array.length != 2)
        {
            return 1;
        }

        String distPlayer = array[1];

        // Compares the publisher name taken from the key with this player's name, so players
        // cannot take their own tasks.
        if (selfName.equals(distPlayer))
        {
            //您不能接受自己发布的任务
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
            		"Title_Home_TB_006", null, null);
            return 1;
        }

        HomeTaskInfo task = m_This.GetTaskInDistRec(taskKey);

        if (null == task)
        {
            return 1;
        }

        //检测域服务器记录条件是否可以接取
        int domainState = m_This.QueryDomainReceiveRecState(taskKey);

        if (1 != domainState)
        {
            //此任务已经被接取,因此你晚了一步
        	m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
        			"Title_Home_TB_007", null, null);
            return 1;
        }

        //等级不够不能接受
        if (m_Kernel.QueryInt(self, PropertyIndex.Level) < task.RequireLevel)
        {
            return 1;
        }

        // Domain message 211 carries the player name, operation 1 and the key; the domain decides
        // the final state change.
        VarList msg = new VarList();

        msg.AddString(selfName);
        msg.AddInt(1);
        msg.AddString(taskKey);
        //到栖息地区域服务器改变任务的状态和该标志
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 211, msg);
        return 1;
    }

    /**
     * 函数名 : OnCommandTaskDist
     * 描述   : 在任务看板上发布任务命令
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCommandTaskDist(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if (6 != args.Size())
        {
            return 1;
        }

        int taskId = args.IntValue(0);
        String taskName = args.StringValue(1);
        int distDuration = args.IntValue(2);
        int finishDuration = args.IntValue(3);
        int requireCount = args.IntValue(4);
        int boardLevel = args.IntValue(5);
        // Only the trimmed length is checked; the untrimmed name is what goes to the domain.
        int len = taskName.trim().length();

        // With the default limit 6, "abcdefg" (length 7) and a name made only of spaces (length 0
        // after trim) are both rejected.
        if (len > m_TaskNameLengthMax || 0 == len)
        {
            //任务名为空或超出长度上限
            return 1;
        }

        BoardLevelInfo boardInfo = m_BoardLevelMap.get(boardLevel);

        if (null == boardInfo)
        {
            return 1;
        }

        //发布数量不能超过看板等级的上限
        if (m_Kernel.QueryInt(self, PropertyIndex.HomeTaskDistrCount) >= boardInfo.distriCount)
        {
            //今天您已发布太多的任务了，明天再来吧
        	m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
        			"Title_Home_TB_008", null, null);
            return 1;
        }

        HomeTaskInfo task = m_TasksMap.get(taskId);

        if (null == task)
        {
            return 1;
        }

        //等级不够不能发布
        if (task.RequireLevel > m_Kernel.QueryInt(self, PropertyIndex.Level))
        {
            return 1;
        }

        //是否有足够的金钱支付赏金
        int distGold = task.RewardReceiver;

        // Capital type 2 holds the reward gold; the request is refused if the capital system says
        // it can deduct less than the full reward.
        if (distGold > m_CapitalSystem.CanDecCapital(self, 2, distGold, 120))
        {
            //任务的赏金不足
            m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
            		"Title_Home_TB_009", null, null);
            return 1;
        }

        //需要扣除灵兽石数目
        int distStone = ((distDuration + finishDuration) / task.DistUnitTime) * task.DistUnitCost;

        //是否有足够的灵兽石做发布费用
        if (distStone > m_CapitalSystem.CanDecCapital(self, 0, distStone, 119))
        {
            //您的灵兽石不足以支付改定的驯兽周期
        	m_Kernel.ShowMsgBox(self, MsgBoxDefine.MSGBOX_NORMAL, 1,
        			"NHome_Sysinfo_101", null, null);
            return 1;
        }

        //检测当前域
        int domainRows = m_Kernel.GetDomainRecordRows(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE);

        //如果可接取任务表装不下了
        if (domainRows >= 200)
        {
            return 1;
        }

        //增加玩家发布任务的数量
        m_Kernel.IncInt(self, PropertyIndex.HomeTaskDistrCount, 1);
        int rewardGold = task.RewardReceiver;
        //扣除赏金
        m_CapitalSystem.DecCapital(self, 2, rewardGold, 120, "");
        //扣除发布费用
        m_CapitalSystem.DecCapital(self, 0, distStone, 119, "");

        VarList msg = new VarList();

        msg.AddInt(rewardGold);
        msg.AddInt(distStone);
        m_Kernel.SysInfo(self, 1, "Title_Home_TB_003", msg);
        // The domain message carries publisher name, operation 3, task ID, name, both durations
        // and the required count; the board level is not sent.
        msg = new VarList();
        msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        msg.AddInt(3);
        msg.AddInt(taskId);
        msg.AddString(taskName);
        msg.AddInt(distDuration);
        msg.AddInt(finishDuration);
        msg.AddInt(requireCount);
        //到栖息地区域服务器增加一条记录
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 211, msg);
        return 1;
    }

    /**
     * 函数名 : OnCommandReceReward
     * 描述   : 完成任务为领取者领取赏金命令
     *
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     */
    public static int OnCommandReceReward(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        if (args.Size() != 2)
        {
            return 1;
        }

        String taskKey = args.StringValue(0);
        int boardLevel = args.IntValue(1);
        // Finds the player's accepted row by key in column 0; -1 means the player does not hold
        // this task.
        int rowIndex = m_Kernel.FindRecordString(
        		self, RecordIndex.HomeTaskAccepted, 0, taskKey);

        if (rowIndex == -1)
        {
            return 1;
        }

        // Column 7 is the definition ID written by OnCommandAddReceTask.
        int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, rowIndex, 7);
        HomeTaskInfo task = m_TasksMap.get(taskID);

        if (null == task)
        {
            return 1;
        }

        BoardLevelInfo board = m_BoardLevelMap.get(boardLevel);

        if (null == board)
        {
            return 1;
        }

        //计算酬金捐献提成
        int rewardGold = (int)((float)task.RewardReceiver * (1.0f - board.rate));

        // The row is removed only when the full amount can be credited; otherwise it stays and the
        // claim can be made again.
        if (rewardGold == m_CapitalSystem.CanIncCapital(self, 2, rewardGold, 118))
        {
            // The accepted row is deleted before the credit, so the same row cannot pay twice.
            m_Kernel.DelRecordRows(self, RecordIndex.HomeTaskAccepted, rowIndex);
            m_CapitalSystem.IncCapital(self, 2, rewardGold, 118, "Home TaskBoard Reward.");

            VarList msg = new VarList();

            msg.AddInt(rewardGold);
            // The message gets both the paid and the full amount, so the player sees how much was
            // withheld.
            msg.AddInt(task.RewardReceiver);
            //X任务的酬金的XX%上缴王国，您实际得到X灵兽币
            m_Kernel.SysInfo(self, 1, "Title_Home_TB_010", msg);
        }

        return 1;
    }

    /**
     * 函数名 : OnCommandDecReceCount
     * 描述   : 将要离开村庄的可接受任务数量限制时的处理命令,可接受任务数量自减计数
     *
     * @param self : 对象
     * @param send : 对象
     * @param args : 参数列表
     */
    public static int OnCommandDecReceCount(FIXEDNESSID self, FIXEDNESSID send, VarList args)
    {
        // The guard keeps the accept count from going below zero.
        if (0 < m_Kernel.QueryInt(self, PropertyIndex.HomeTaskAcceptCount))
        {
            m_Kernel.IncInt(self, PropertyIndex.HomeTaskAcceptCount, -1);
        }

        return 1;
    }

    /**
     * 函数名 : OnCustomPagingReceTask
     * 描述   : 浏览任务看板信息
     * @param self   : 对象
     * @param player : 客户端对象
     * @param args   : 参数列表
     *
     * @return : int
     */
    public static int OnCustomPagingReceTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        // Expiry and the daily reset run before argument validation, so even a malformed request
        // updates the player's counters and records.
        m_This.RefreshReceivedTaskRec(self);
        m_This.FlushTaskCountLimit(self);

        if (args.Size() != 1)
        {
            return 1;
        }

        VarList msg = new VarList();

        // Domain message 212 carries the player name and the single client integer; the domain
        // supplies the page contents.
        msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        msg.AddInt(args.IntValue(0));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 212, msg);
        return 1;
    }

    /**
     * 函数名 : OnCustomGetDistriRec
     * 描述   : 得到一个给定可接取任务的发布者列表的记录
     * @param self   : 对象
     * @param player : 客户端对象
     * @param args   : 参数列表
     *
     * @return : int
     */
    public static int OnCustomGetDistriRec(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);
        m_This.FlushTaskCountLimit(self);

        if (args.Size() != 1)
        {
            return 1;
        }

        VarList msg = new VarList();

        // Same refresh-then-forward pattern as paging, but sent as domain message 213.
        msg.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        msg.AddInt(args.IntValue(0));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 213, msg);
        return 1;
    }

    /**
     * 函数名 : OnCustomReceiveTask
     * 描述   : 接取任务
     *
     * @param self : 对象
     * @param player : 对象
     * @param args : 参数列表
     */
    public static int OnCustomReceiveTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);
        m_This.FlushTaskCountLimit(self);

        if (args.Size() != 1)
        {
            return 1;
        }

        //格式: DistributeID|DistributorName
        String taskKey = args.StringValue(0);
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        VarList msg = new VarList();

        msg.AddString(selfName);
        // Carries 265, the id OnCommandTaskAccept is registered under, and is sent as domain
        // message 215.
        msg.AddInt(265);
        msg.AddString(taskKey);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 215, msg);
        return 1;
    }

    /**
     * 函数名 : OnCustomGiveupTask
     * 描述   : 放弃任务
     * @param self : 对象
     * @param player : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCustomGiveupTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);

        if (1 != args.Size())
        {
            return 1;
        }

        String taskKey = args.StringValue(0);
        // A key the player does not hold gives -1 and is ignored.
        int rowIndex = m_Kernel.FindRecordString(self, RecordIndex.HomeTaskAccepted, 0, taskKey);

        //是否为客户端发来的错误信息
        if (-1 == rowIndex)
        {
            return 1;
        }

        // Column 2 holds the state; a finished task (state 4, set by FinishTask) cannot be given
        // up.
        int state = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, rowIndex, 2);

        //只有已接取状态的任务才能放弃
        if (3 != state)
        {
            return 1;
        }

        //删除任务
        m_Kernel.DelRecordRows(self, RecordIndex.HomeTaskAccepted, rowIndex);

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        VarList msg = new VarList();

        msg.AddString(selfName);
        msg.AddInt(2);
        msg.AddString(taskKey);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 211, msg);
        return 1;
    }

    /**
     * 函数名 : OnCustomDistribTask
     * 描述   : 发布任务
     * @param self : 对象
     * @param player : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCustomDistribTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);
        m_This.FlushTaskCountLimit(self);

        if (args.Size() != 5)
        {
            return 1;
        }

        int taskId = args.IntValue(0);
        String taskName = args.StringValue(1);
        int distDuration = args.IntValue(2);
        int finishDuration = args.IntValue(3);
        int requireCount = args.IntValue(4);
        // An unknown task ID falls through to the final return without any message.
        HomeTaskInfo home = m_TasksMap.get(taskId);

        if (null != home)
        {
            // The publish duration must equal one of the three values in DistTimeLimit, which
            // LoadResource fills from the ReceiveTimeLimit key.
            if (-1 == home.DistTimeLimit.indexOf(Integer.valueOf(distDuration)))
            {
                return 1;
            }

            // The finish duration must match one of the three values in ReceTimeLimit, filled from
            // the FinishTimeLimit key.
            if (-1 == home.ReceTimeLimit.indexOf(Integer.valueOf(finishDuration)))
            {
                return 1;
            }

            if (requireCount <= 0)
            {
                return 1;
            }

            String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
            VarList msg = new VarList();

            msg.AddString(selfName);
            // Carries 264, the id OnCommandTaskDist is registered under; name length, funds and
            // caps are checked there, not here.
            msg.AddInt(264);
            msg.AddInt(taskId);
            msg.AddString(taskName);
            msg.AddInt(distDuration);
            msg.AddInt(finishDuration);
            msg.AddInt(requireCount);
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 215, msg);
            return 1;
        }

        return 1;
    }

    /**
     * 函数名 : OnCustomCancelTask
     * 描述   : 发布者收回某项任务命令
     * @param self : 对象
     * @param player : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCustomCancelTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);

        if (1 != args.Size())
        {
            return 1;
        }

        // The publish ID of one of this player's own tasks; the key is rebuilt with the caller's
        // name, so only the publisher can cancel.
        int taskPK = args.IntValue(0);
        int distriState = m_This.QueryDomainDistriRecState(
        		m_Kernel.QueryString(self, PropertyIndex.Name), taskPK);

        // Column 8 of the publisher's distribution row must be 6, and a missing table or row (-1)
        // stops the cancel.
        if (6 != distriState)
        {
            return 1;
        }

        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        String taskKey = taskPK + "|" + selfName;
        int domainState = m_This.QueryDomainReceiveRecState(taskKey);

        // The board row must still be in state 1; a task already taken cannot be cancelled.
        if (1 != domainState)
        {
            return 1;
        }

        VarList msg = new VarList();

        msg.AddString(selfName);
        // Operation 4 asks the domain to withdraw the task; any refund is left to other code.
        msg.AddInt(4);
        msg.AddString(taskKey);
        //到栖息地区域服务器改变任务的状态和该标志
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 211, msg);
        return 1;
    }

    /**
     * 函数名 : OnCustomRewardTask
     * 描述   : 领取赏金
     * @param self : 对象
     * @param player : 对象
     * @param args : 参数列表
     *
     * @return : int
     */
    public static int OnCustomRewardTask(FIXEDNESSID self, FIXEDNESSID player, VarList args)
    {
        m_This.RefreshReceivedTaskRec(self);

        if (args.Size() != 2)
        {
            return 1;
        }

        // 1 means the publisher is claiming and 2 means the completer is claiming; any other value
        // does nothing.
        int rewardType = args.IntValue(0);
        String taskKey = null;
        int taskPK = -1;
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);

        if (1 == rewardType) //发布者领取赏金
        {
            String taskPKStr = args.StringValue(1);
            // The second argument is a publish ID here, and a non-numeric value throws
            // NumberFormatException.
            taskPK = Integer.valueOf(taskPKStr);
            // The key is rebuilt with the caller's own name, so a publisher can only claim for
            // their own tasks.
            taskKey = taskPKStr + '|' + selfName;
        }
        else if (2 == rewardType) //完成者
        {
            // For a completer the second argument is already a full "publishId|publisherName" key.
            taskKey = args.StringValue(1);
        }

        if (1 == rewardType)
        {
            m_RulesManager.TaskRewardDist(self, taskPK, taskKey);
        }
        else if (2 == rewardType)
        {
            m_RulesManager.TaskRewardRece(self, taskKey);
        }

        return 1;
    }

    /**
     * 函数名 : RefreshReceivedTaskRec
     * 描述   : 刷新过期任务
     *
     * @param self : 对象
     */
    private void RefreshReceivedTaskRec(FIXEDNESSID self)
    {
        // Compared against the accept moment plus the duration converted to seconds.
        int now = m_Kernel.GetGameWorldNow();
        int rowsCount = m_Kernel.GetRecordRows(self, RecordIndex.HomeTaskAccepted);

        //删除所有过期任务记录
        for (int i = 0; i < rowsCount; i++)
        {
            // An accept moment of 1000 with a duration of 30 expires once now reaches 1000 + 30*60
            // = 2800.
            int receMoment = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, i, 5);
            int receDuration = m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, i, 6);
            m_Kernel.QueryRecordInt(self, RecordIndex.HomeTaskAccepted, i, 2);

            //如果超时了，则删除该记录
            if (receMoment + receDuration * 60 <= now)
            {
                // After a delete the later rows shift down, so i and rowsCount are both decreased
                // to check the row now at index i.
                m_Kernel.DelRecordRows(self, RecordIndex.HomeTaskAccepted, i);
                rowsCount--;
                i--;

                // Each expired row frees one accept slot, floored at zero.
                if (m_Kernel.QueryInt(self, PropertyIndex.HomeTaskAcceptCount) > 0)
                {
                    m_Kernel.IncInt(self, PropertyIndex.HomeTaskAcceptCount, -1);
                }
            }
        }
    }

    /**
     * 函数名 : QueryDomainDistriRecState
     * 描述   : 到域表上查询发表者的条件和状态
     * @param taskKey : 发布Id和发布者名字
     *
     * @return : int
     */
    public int QueryDomainDistriRecState(String taskKey)
    {
        // Returns -1 for a null key, a key without exactly one '|', a missing table or a missing
        // row.
        if (null == taskKey)
        {
            return -1;
        }

        //获得任务ID与发布者姓名
        String[] array = taskKey.split("\\|");

        if (2 != array.length)
        {
            return -1;
        }

        // A non-numeric publish ID throws NumberFormatException instead of returning -1.
        int taskPK = Integer.valueOf(array[0]);
        String distriPlayer = array[1];

        return QueryDomainDistriRecState(distriPlayer, taskPK);
    }

    /**
     * 函数名 : QueryDomainDistriRecState
     * 描述   : 查询发表者的条件和状态
     * @param player : 对象
     * @param taskPK : 任务Id
     *
     * @return : int
     */
    public int QueryDomainDistriRecState(String player, int taskPK)
    {
        // Each publisher has their own domain table named "<name>_DistributeRecord"; its column 0
        // holds publish IDs and column 8 their state.
        String distriRecName = player + "_DistributeRecord";
        int tabIdx = m_Kernel.FindDomainRecordIndex(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, distriRecName);

        if (-1 == tabIdx)
        {
            return -1;
        }

        int rowIdx = m_Kernel.FindDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, tabIdx, 0, taskPK);

        if (-1 == rowIdx)
        {
            return -1;
        }

        return m_Kernel.QueryDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, tabIdx, rowIdx, 8);
    }

    /**
     * 函数名 : QueryDomainReceiveRecState
     * 描述   : 查询接取任务的条件和状态
     * @param self : 对象
     * @param taskId : 任务Id
     *
     * @return : int
     */
    private int QueryDomainReceiveRecState(FIXEDNESSID self, int taskId)
    {
        String selfName = m_Kernel.QueryString(self, PropertyIndex.Name);
        // Builds the key with the caller as publisher, for example ID 12 and name "Bob" give
        // "12|Bob".
        String taskKey = taskId + "|" + selfName;

        return QueryDomainReceiveRecState(taskKey);
    }

    /**
     * 函数名 : QueryDomainReceiveRecState
     * 描述   : 查询接取任务的条件和状态
     * @param taskKey : 发布Id和发布者名字
     *
     * @return : int
     */
    private int QueryDomainReceiveRecState(String taskKey)
    {
        // Looks up the shared receivable-task record by key in column 0 and returns its column 8
        // state, or -1 when the key is absent.
        int rowIdx = m_Kernel.FindDomainRecordString(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, 0, taskKey);

        if (-1 == rowIdx)
        {
            return -1;
        }

        int state = m_Kernel.QueryDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD,
        		DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, rowIdx, 8);

        return state;
    }

    /**
     * 函数名 : QueryDistRecordIntVal
     * 描述   : 查询发布任务记录数值
     * @param taskKey : 发布Id和发布者名字
     * @param col : 对象
     *
     * @return : int
     */
    public int QueryDistRecordIntVal(String taskKey, int col)
    {
        if (null == taskKey)
        {
            return -1;
        }

        // Parses the key the same way as QueryDomainDistriRecState, but returns any column of the
        // publisher's row.
        String[] array = taskKey.split("\\|");

        if (2 != array.length)
        {
            return -1;
        }

        int taskPK = Integer.valueOf(array[0]);
        String distriPlayer = array[1];
        String tabName = distriPlayer + "_DistributeRecord";
        int tabIdx = m_Kernel.FindDomainRecordIndex(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, tabName);

        if (-1 == tabIdx)
        {
            return -1;
        }

        int rowIdx = m_Kernel.FindDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, tabIdx, 0, taskPK);

        if (-1 == rowIdx)
        {
            return -1;
        }

        int val = m_Kernel.QueryDomainRecordInt(
        		DomainDefine.SERVER_HOME, DomainDefine.HOME_FIELD_TASKBOARD, tabIdx, rowIdx, col);

        return val;
    }

    /**
     * 函数名 : GetTaskInDistRec
     * 描述   : 根据发布者的发布Id与发布者姓名,得到该任务的描述信息
     * @param taskKey : 发布Id和发布者名字
     *
     * @return : HomeTaskInfo
     */
    public final HomeTaskInfo GetTaskInDistRec(String taskKey)
    {
        // Column 1 of the distribution row holds the definition ID; a failed lookup gives -1,
        // which yields null unless a task with ID -1 is configured.
        int taskId = QueryDistRecordIntVal(taskKey, 1);

        return m_TasksMap.get(taskId);
    }

    /**
     * 函数名 : FinishTask
     * 描述   : 当任务完成时，设置任务为已经完成状态
     *
     * @param self : 对象
     * @param taskKey : 发布Id和发布者名字
     */
    public void FinishTask(FIXEDNESSID self, String taskKey)
    {
        HomeTaskInfo taskInfo = m_This.GetTaskInDistRec(taskKey);

        if (null == taskInfo)
        {
            return;
        }

        // The required count comes from the shared board row and is -1 if that row is gone.
        int requireCount = m_This.QueryReqItemCount(taskKey);
        int rowIndex = m_Kernel.FindRecordString(self, RecordIndex.HomeTaskAccepted, 0, taskKey);

        if (-1 == rowIndex)
        {
            return;
        }

        // State 4 marks the task as finished, which blocks giving it up.
        m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted, rowIndex, 2, 4);

        //任务需求物品的数量,目的在于方便客户端显示
        m_Kernel.SetRecordInt(self, RecordIndex.HomeTaskAccepted, rowIndex, 4, requireCount);
    }

    /**
     * 函数名 : FlushTaskCountLimit
     * 描述   : 更新玩家任务限制条件
     * @param self : 对象
     */
    private void FlushTaskCountLimit(FIXEDNESSID self)
    {
        // A day number; a stored day earlier than today means the counters belong to a past day.
        int now = LogicTool.GetTaday(m_Kernel);
        int lastTime = m_Kernel.QueryInt(self, PropertyIndex.HomeTaskTime);

        // A player whose stored day is 0 is reset on the first call; later calls on the same day
        // change nothing.
        if (lastTime < now)
        {
            m_Kernel.SetInt(self, PropertyIndex.HomeTaskAcceptCount, 0);
            m_Kernel.SetInt(self, PropertyIndex.HomeTaskDistrCount, 0);
            m_Kernel.SetInt(self, PropertyIndex.HomeTaskTime, now);
        }
    }

    /**
     * 函数名 : QueryReqItemCount
     * 描述   : 获取任务的物品需求数量
     * @param taskKey : 发布Id和发布者名字
     *
     * @return : int
     */
    protected int QueryReqItemCount(String taskKey)
    {
        // Column 7 of the board row is the required count, the same column OnCommandAddReceTask
        // copies into the accepted row.
        int rowIndex = m_Kernel.FindDomainRecordString(DomainDefine.SERVER_HOME,
        		DomainDefine.HOME_FIELD_TASKBOARD, DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE, 0,
        		taskKey);

        if (-1 == rowIndex)
        {
            return -1;
        }

        int reqCount = m_Kernel.QueryDomainRecordInt(DomainDefine.SERVER_HOME,
        		DomainDefine.HOME_FIELD_TASKBOARD, DomainRecordDefine.HOME_TASK_BOARD_CAN_RECE,
        		rowIndex, 7);
        return reqCount;
    }

    /**
     * 函数名 : LoadResource
     * 描述   : 加载资源文件
     *
     * @return : boolean
     */
    private boolean LoadResource()
    {
        String workPath = m_Kernel.GetWorkPath();
        String intTaskBoardPath = workPath + "/Resource/home/TaskBoard.ini";
        Ini taskBoardIni = new Ini(intTaskBoardPath);

        // Any failure below returns false, which Initialize passes on as its own result; maps
        // filled before the failure keep their entries.
        if (false == taskBoardIni.LoadIniFile())
        {
            m_Kernel.Trace("TaskBoard.ini not find!");
            return false;
        }

        int sectionCount = taskBoardIni.GetSectionCount();

        // -1 means the section count could not be read; zero sections load no tasks and continue.
        if (sectionCount == -1)
        {
            m_Kernel.Trace("don't find section!");
            return false;
        }

        HomeTaskInfo task = null;

        for (int i = 0; i < sectionCount; i++)
        {
            task = new HomeTaskInfo();
            // Section names must be integers, or Integer.valueOf throws NumberFormatException.
            task.ID = Integer.valueOf(taskBoardIni.GetSectionName(i));
            task.TaskScript = taskBoardIni.GetKeyValue(i, "TaskScript", "");
            task.TaskDescription = taskBoardIni.GetKeyValue(i, "TaskDescription", "");
            task.TaskType = Integer.valueOf(taskBoardIni.GetKeyValue(i, "TaskType", "0"));
            task.TargetItem = taskBoardIni.GetKeyValue(i, "TargetItem", "");
            task.TargetConfiger = taskBoardIni.GetKeyValue(i, "TargetConfiger", "");
            task.RequireLevel = Integer.valueOf(taskBoardIni.GetKeyValue(i, "RequireLevel", "0"));
            task.RewardReceiver = Integer.valueOf(taskBoardIni.GetKeyValue(i, "RewardReceiver", "0"));

            // Expects "unitTime,unitCost", for example "30,5"; the default "0" splits into one
            // element and fails the check.
            String distributeCost = taskBoardIni.GetKeyValue(i, "DistributeCost", "0");
            String[] costArray = distributeCost.split(",");

            if (2 != costArray.length)
            {
                m_Kernel.Trace("DistributeCost don't contain 1 comma!");
                return false;
            }

            task.DistUnitTime = Integer.valueOf(costArray[0]);
            task.DistUnitCost = Integer.valueOf(costArray[1]);

            // Needs exactly three comma-separated integers, and the default "0" fails the count
            // check.
            String receiveTimeLimit = taskBoardIni.GetKeyValue(i, "ReceiveTimeLimit", "0");
            String[] receiveTimeArray = receiveTimeLimit.split(",");

            if (3 != receiveTimeArray.length)
            {
                m_Kernel.Trace("ReceiveTimeLimit don't contain 3 comma!");
                return false;
            }

            // The three ReceiveTimeLimit values become the allowed publish durations checked in
            // OnCustomDistribTask.
            task.DistTimeLimit = new Vector<Integer>(3);

            for (String time : receiveTimeArray)
            {
                task.DistTimeLimit.add(Integer.valueOf(time));
            }

            String finishTimeLimit = taskBoardIni.GetKeyValue(i, "FinishTimeLimit", "0");
            String[] finishTimeArr = finishTimeLimit.split(",");

            if (3 != finishTimeArr.length)
            {
                m_Kernel.Trace("ReceiveTimeLimit don't contain 3 comma!");
                return false;
            }

            // The three FinishTimeLimit values become the allowed finish durations.
            task.ReceTimeLimit = new Vector<Integer>(3);

            for (String time : finishTimeArr)
            {
                task.ReceTimeLimit.add(Integer.valueOf(time));
            }

            m_TasksMap.put(task.ID, task);
        }

        String intBoardLevelPath = workPath + "/Resource/home/BoardLevel.ini";
        Ini boardLevelIni = new Ini(intBoardLevelPath);

        if (false == boardLevelIni.LoadIniFile())
        {
            m_Kernel.Trace("BoardLevel.ini not find!");
            return false;
        }

        sectionCount = boardLevelIni.GetSectionCount();

        if (sectionCount == -1)
        {
            m_Kernel.Trace("don't find section!");
            return false;
        }

        BoardLevelInfo levelInfo = null;

        for (int i = 0; i < sectionCount; i++)
        {
            levelInfo = new BoardLevelInfo();
            // The section name is the board level that clients send; a missing key defaults to 0,
            // which blocks all publishes or accepts at that level.
            levelInfo.level = Integer.valueOf(boardLevelIni.GetSectionName(i));
            levelInfo.distriCount = Integer.valueOf(boardLevelIni.GetKeyValue(i, "DistributeCount", "0"));
            levelInfo.receCount = Integer.valueOf(boardLevelIni.GetKeyValue(i, "ReceiveCount", "0"));
            // Parsed as a float fraction, for example 0.25 keeps a quarter of each reward.
            levelInfo.rate = Float.valueOf(boardLevelIni.GetKeyValue(i, "Rate", "0"));
            m_BoardLevelMap.put(levelInfo.level, levelInfo);
        }

        String intBoardPropPath = workPath + "/Resource/home/TaskBoardProp.ini";
        Ini boardPropIni = new Ini(intBoardPropPath);

        if (false == boardPropIni.LoadIniFile())
        {
            m_Kernel.Trace("BoardLevel.ini not find!");
            return false;
        }

        // Only the section named TaskBoardProp is read from this file.
        int secIndex = boardPropIni.FindSection("TaskBoardProp");

        if (-1 == secIndex)
        {
            m_Kernel.Trace("Section 'TaskBoardProp' doesn't found");
            return false;
        }

        //读取控制数据
        TaskBoardCfg.TASK_LIST_PAGE_COUNT = Integer.valueOf(boardPropIni.GetKeyValue(secIndex, "ReceiveTaskPageCount", "6"));
        m_TaskNameLengthMax = Integer.valueOf(boardPropIni.GetKeyValue(secIndex, "TaskNameLengthMax", "6"));
        return true;
    }
}
