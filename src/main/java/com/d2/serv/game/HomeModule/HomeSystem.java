/*
 * Forwards a player's home-city actions to the home and compete domains and answers a few of them
 * directly to the client. Initialize stores the kernel and looks up two modules; ThreadInitialize
 * then registers a login callback and the custom and command handlers, and loads the weather
 * cooldown from configuration. Most handlers read the player's properties, check the client's
 * arguments, insert the player's name, and send the list to a domain under a fixed message number.
 * All state is static and shared, so Initialize must run before ThreadInitialize and before any
 * handler. Sun and rain share one cooldown: custom handlers check WeatherUseTime, and the matching
 * commands set it.
 */
package com.d2.serv.game.HomeModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IHomeSystem;
import com.d2.serv.game.Interface.ISceneSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.DomainDefine;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.List;

public class HomeSystem implements IHomeSystem {

    /**
     * Set by Initialize; every static handler and ThreadInitialize use this field rather than
     * their own kernel argument.
     */
    static IKernel m_Kernel;
    static ICapitalSystem m_CapitalSystem = null;
    static ISceneSystem m_SceneSystem = null;
    /**
     * Lets the static handlers call the private instance helpers QuerySelfFriendList and
     * ShowSlaveList.
     */
    static HomeSystem m_This;

    /**
     * Target of SwitchScene on home entry, and compared with LogicSceneID to allow the friend and
     * slave list commands only inside the home city.
     */
    static int m_HomeSceneId = 4101; //主城的场景ID

    static List<Integer> m_UplevCapital = new ArrayList<Integer>(); //升级主城的信息

    /**
     * Kept when the config file fails to load. OnCommandOptSun and OnCommandOptRain add it to the
     * current game time, so with now 1000 the next weather use opens at 4600.
     */
    static int m_WeatherOpeTime = 3600; //天气操作冷却时间（秒） 默认1小时

    // 初始化
    public boolean Initialize(IKernel kernel) {
        m_This = this;
        m_Kernel = kernel;
        m_CapitalSystem = (ICapitalSystem) kernel.FindModule("CapitalSystem");
        m_SceneSystem = (ISceneSystem) kernel.FindModule("SceneSystem");

        return false;
    }

    /**
     * Handlers are bound by class and method-name string, so renaming a handler method needs the
     * same change in its string here.
     */
    public boolean ThreadInitialize(IKernel kernel) {
        //已登陆人物的回调函数OnLoadAfter()
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(), "OnLoadAfter");

        // Custom ids map client custom messages to handlers; for example, 625 leads to the friend
        // list and 620 to the sun check.
        m_Kernel.AddCustom(600, 3, this.getClass(), "OnCustomHomeEntry");
        m_Kernel.AddCustom(625, 3, this.getClass(), "OnCustomShowFriendsList");
        m_Kernel.AddCustom(629, 3, this.getClass(), "OnCustomShowSlaveList");
        m_Kernel.AddCustom(630, 3, this.getClass(), "OnCustomShowCompeteList");
        m_Kernel.AddCustom(619, 3, this.getClass(), "OnCustomRefWeather");
        m_Kernel.AddCustom(620, 3, this.getClass(), "OnCustomOptSun");
        m_Kernel.AddCustom(621, 3, this.getClass(), "OnCustomOptRain");
        m_Kernel.AddCustom(622, 3, this.getClass(), "OnCustomWeedProduce");
        m_Kernel.AddCustom(624, 3, this.getClass(), "OnCustomOutputGain");
        m_Kernel.AddCustom(612, 3, this.getClass(), "OnCustomSlaveSpeedBuild");
        m_Kernel.AddCustom(635, 3, this.getClass(), "OnCustomQuerySlaveState");


        // Command ids bound on the "Player" entity; 285 and 286 set the weather cooldown that the
        // custom handlers for 620 and 621 check.
        m_Kernel.AddCommand("Player", 270, 3, this.getClass(), "OnCommandViewInfo");

        m_Kernel.AddCommand("Player", 288, 3, this.getClass(), "OnCommandCompeteList");
        m_Kernel.AddCommand("Player", 285, 3, this.getClass(), "OnCommandOptSun");
        m_Kernel.AddCommand("Player", 286, 3, this.getClass(), "OnCommandOptRain");


        m_Kernel.AddCommand("Player", 287, 3, this.getClass(), "OnCommandSendProperty");
        m_Kernel.AddCommand("Player", 290, 3, this.getClass(), "OnCommandUpdateFriendPD");
        m_Kernel.AddCommand("Player", 300, 3, this.getClass(), "OnCommandViewSelfFriend");

        m_Kernel.AddCommand("Player", 302, 3, this.getClass(), "OnCommandShowSlaveList");
        m_Kernel.AddCommand("Player", 307, 3, this.getClass(), "OnCommandGetHomeInit");

        m_Kernel.AddCommand("Player", 309, 3, this.getClass(), "OnCommandGMUnlockHomeTask");

        //装载配置
        LoadResource();

        return false;
    }

    public boolean Destroy() {
        return false;
    }

    //已登陆人物的回调函数
    public static int OnLoadAfter(FIXEDNESSID self, FIXEDNESSID target, VarList args) {

        // 获取该角色当前的排名
        int competeRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
        int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
        // Same threshold as the self-entry case of OnCustomHomeEntry; the two checks must change
        // together.
        if (selfLevel < 18 || competeRank < 4) {
            return 1;
        }
        VarList vars = new VarList();
        vars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));//玩家名字
        vars.AddInt(competeRank); //玩家排名
        vars.AddInt(selfLevel);           // 玩家当前等级
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
        vars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));  // 玩家当前格位置

        /**************************************转发******************************************/
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 17, vars);

        return 1;
    }

    /**
     * Reads the other player's name from index 0 and the operation type from index 1. An operation
     * type other than 1, 2 or 3 matches no case and does nothing.
     */
    public static int OnCustomHomeEntry(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        String otherName = var.StringValue(0);
        int opType = var.IntValue(1);
        switch (opType) {
            case 1: //自己进入主城
                //未完成主城新手任务且已接任务过多时不能进入
                int rows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
                // With the home rookie task incomplete, 21 accepted task rows blocks entry, while
                // 20 still lets the player through.
                if (0 == m_Kernel.QueryInt(self, PropertyIndex.IsCompleteHomeRookieTask) && rows > 20)
                    return 1;

                int selfLevel = m_Kernel.QueryInt(self, PropertyIndex.Level);
                int competeRank = m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);
                if (selfLevel < 18 || competeRank < 4) {//等级或排名不够
                    return 1;
                }
                // 开始切换场景
                m_SceneSystem.SwitchScene(self, m_HomeSceneId);
                break;
            case 2: //去友方主城
            case 3: //自己离开主城
                // Cases 2 and 3 share message 81, whose first string is the owner of the city
                // being entered or left: the friend for type 2 and the player for type 3. The
                // player's own name and total effort score follow.
                VarList dVars = new VarList();
                if (2 == opType) {
                    String friendName = otherName;
                    if (friendName.length() <= 0)
                        return 1;
                    dVars.AddString(friendName);
                } else if (3 == opType) {
                    dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
                }

                dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
                dVars.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalEffortScore));
                m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 81, dVars);
                break;
        }
        return 1;
    }

    /**
     * The page must not be negative. Type 0 sends nothing. Type 1 goes to home message 90 only for
     * slave type 2, carrying name, type and page. Type 2 goes to compete message 45 with name and
     * page.
     */
    public static int OnCustomShowPlayerList(FIXEDNESSID self, FIXEDNESSID send, VarList var) {

        int type = var.IntValue(0); //请求列表的类型 0：好友列表 1：奴隶列表 2：荣誉榜列表
        int page = var.IntValue(1); //请求的页码 默认从0开始
        if (page < 0)
            return 1;
        int counts = 6; //每页返回列表数量

        VarList dVars = new VarList();
        dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));

        //请求类型
        switch (type) {
            case 0:
                break;
            case 1:
                //检查是否是奴隶
                int slaveType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
                if (slaveType != 2)
                    return 1;

                dVars.AddInt(type);
                dVars.AddInt(page);
                m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 90, dVars);
                break;
            case 2:
                dVars.AddInt(page);
                m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 45, dVars);
                break;
        }
        return 1;
    }

    public  static  int OnCustomShowFriendsList(FIXEDNESSID self, FIXEDNESSID send, VarList var)
    {
        m_This.QuerySelfFriendList(self);
        return 1;
    }

    /****************************请求自己的好友列表************************************/
    private void QuerySelfFriendList(FIXEDNESSID self) {

        //读取玩家的关系列表
        int rows = m_Kernel.GetRecordRows(self, RecordIndex.FriendRecord);

        VarList dVars = new VarList();

        if (rows <= 0) {

            dVars.AddInt(0);
            m_Kernel.Custom(self, 277, dVars);
            return;

        }

        dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));//自己的名字
        // Slot 1 holds a placeholder count that is overwritten once the loop knows how many
        // friends qualify.
        dVars.AddInt(rows);//好友个数，下面替换为主城好友个数

        int homeFriendCount = 0;
        for (int index = 0; index < rows; index++) {
            if (1 == m_Kernel.QueryRecordInt(self, RecordIndex.FriendRecord, index, 7)) {
                dVars.AddString(m_Kernel.QueryRecordString(self, RecordIndex.FriendRecord, index, 0));
                ++homeFriendCount;
            }
        }
        // Example: 5 friend rows, 2 of them flagged, gives [name, 2, friendA, friendB]. The list
        // is still sent when the count ends at 0.
        dVars.SetInt(1, homeFriendCount);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 96, dVars);

    }

    public  static  int OnCustomShowSlaveList(FIXEDNESSID self, FIXEDNESSID send, VarList var)
    {
        m_This.ShowSlaveList(self);
        return 1;
    }

    //显示奴隶列表
    private void ShowSlaveList(FIXEDNESSID self)
    {
        VarList dVars = new VarList();
        //检查是否是奴隶
        int nSlaveType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (nSlaveType != 2) {
            dVars.AddInt(0);
            m_Kernel.Custom(self, 288, dVars);
            return;
        }
        dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 100, dVars);
        return;
    }

    /**
     * Carries only the player's name, with no page number, to compete message 45.
     */
    public static int OnCustomShowCompeteList(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        VarList dVars = new VarList();
        dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_COMPETE, 45, dVars);
        return 1;
    }

    public static int OnCustomRefWeather(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        VarList dVars = new VarList();
        dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 91, dVars);
        return 1;
    }

    /**
     * Accepts x of 0 or more and y from 0 to 30. The request is rejected while WeatherUseTime is
     * still in the future; for example, a use time of 4600 at now 4000 is refused. The cooldown is
     * not set here but by OnCommandOptSun.
     */
    public static int OnCustomOptSun(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int x = var.IntValue(0);
        int y = var.IntValue(1);
        if (x < 0 || y < 0 || y > 30)
            return 1;

        //CD检测
        int sun_time = m_Kernel.QueryInt(self, PropertyIndex.WeatherUseTime);
        if (sun_time > m_Kernel.GetGameWorldNow())
            return 1;

        // Inserting the name at index 0 shifts the client values, so the domain receives [name, x,
        // y, ...].
        var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 97, var);
        return 1;
    }

    /**
     * Unlike OnCommandOptRain, y has no upper bound here; the command then rejects any y outside
     * 10 to 30.
     */
    public static int OnCustomOptRain(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        int x = var.IntValue(0);
        int y = var.IntValue(1);
        if (x < 0 || y < 0)
            return 1;

        //CD检测
        int rain_time = m_Kernel.QueryInt(self, PropertyIndex.WeatherUseTime);
        if (rain_time > m_Kernel.GetGameWorldNow())
            return 1;

        var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 98, var);
        return 1;
    }

    /**
     * Rejects empty strings at indexes 0 or 1, or a negative int read at index 1, and allows only
     * slave type 2. It then prepends the name and sends to home message 94.
     */
    public static int OnCustomWeedProduce(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        String tName = var.StringValue(0);
        String slaveName = var.StringValue(1);
        int posX = var.IntValue(1);
        if (tName.length() <= 0 || slaveName.length() <= 0 || posX < 0)
            return 1;

        //检查是否是奴隶
        int nSlaveType = m_Kernel.QueryInt(self, PropertyIndex.SlaveType);
        if (nSlaveType != 2) {
            return 1;
        }

        var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 94, var);
        return 1;
    }

    /**
     * The output id must be positive, so 0 is refused, and the value at index 2 must not be
     * negative. The player's name is prepended and the list goes to home message 95.
     */
    public static int OnCustomOutputGain(FIXEDNESSID self, FIXEDNESSID send, VarList var) {
        String tName = var.StringValue(0);
        int outputid = var.IntValue(1);
        int posX = var.IntValue(2);
        if (outputid <= 0 || posX < 0)
            return 1;

        var.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 95, var);
        return 1;
    }

    /**
     * Needs exactly four client values. The owner's name is appended, not prepended, so the domain
     * receives it as the fifth element of message 173.
     */
    public static int OnCustomSlaveSpeedBuild(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if (args.Size() != 4)
            return 1;
        String slaveOwner = m_Kernel.QueryString(self, PropertyIndex.Name);
        args.AddString(slaveOwner);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 173, args);
        return 1;
    }

    /**
     * The single client value is the slave name; after the insert, home message 105 carries
     * [owner, slave].
     */
    public static int OnCustomQuerySlaveState(FIXEDNESSID self, FIXEDNESSID send, VarList args) {
        if (args.Size() != 1) //args=slave_name
            return 1;
        args.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 105, args);
        return 1;
    }

    public static int OnCommandSwitchHomeScene(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        return 1;
    }

    //@客户端发来的命令
    public static int OnCommandViewInfo(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (args.Size() > 0) {
            m_Kernel.Custom(self, 260, args);
            m_Kernel.Command(self, 127, null);
        }

        return 1;
    }

    /**
     * Two inserts at index 0 leave [name, 2, page, ...], the same layout that
     * OnCustomShowPlayerList builds for home message 90.
     */
    public static int OnCommandCompetePlayerList(FIXEDNESSID self, FIXEDNESSID target, VarList args)
    {
        if(args.IntValue(0) < 0)
            return 1;
        args.AddInt(0,2);//列表类型 0：好友列表 1：奴隶列表 2：荣誉榜列表
        args.AddString(0 ,m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 90, args);
        return 1;
    }

    /**
     * The page at index 0 must not be negative; the player's name is prepended for home message
     * 101.
     */
    public static int OnCommandCompeteList(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        if (args.IntValue(0) < 0)
            return 1;

        args.AddString(0,m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 101, args);

        return 1;
    }

    /**
     * Same coordinate check as OnCustomOptSun. It then starts the shared cooldown, for example now
     * 1000 plus 3600 gives 4600, and forwards to home message 92.
     */
    public static int OnCommandOptSun(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int x = args.IntValue(0);
        int y = args.IntValue(1);
        if (x < 0 || y < 0 || y > 30)
            return 1;

        //更新光照操作时间
        m_Kernel.SetInt(self, PropertyIndex.WeatherUseTime, (m_Kernel.GetGameWorldNow() + m_WeatherOpeTime));

        args.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 92, args);

        return 1;
    }

    public static int OnCommandOptRain(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int x = args.IntValue(0);
        int y = args.IntValue(1);
        // Here y must lie between 10 and 30.
        if (x < 0 || y < 10 || y > 30)
            return 1;

        //更新降雨操作时间
        m_Kernel.SetInt(self, PropertyIndex.WeatherUseTime, (m_Kernel.GetGameWorldNow() + m_WeatherOpeTime));

        args.AddString(0, m_Kernel.QueryString(self, PropertyIndex.Name));
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 93, args);
        return 1;
    }

    public static int OnCommandSendProperty(FIXEDNESSID self, FIXEDNESSID target, VarList args) {


        return 1;
    }

    /**
     * Sends name, rank, level, sex, clothing, nation, compete index and total effort score to home
     * message 26. A friend name is appended only when the client sent exactly one value.
     */
    public static int OnCommandUpdateFriendPD(FIXEDNESSID self, FIXEDNESSID target, VarList args) {

        VarList varList = new VarList();

        varList.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));//玩家名字

        // 玩家当前等级
        int level = m_Kernel.QueryInt(self, PropertyIndex.Level);
        m_Kernel.QueryInt(self, PropertyIndex.CompeteRank);

        // 获取该角色当前的排名
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteRank)); //玩家排名
        varList.AddInt(level);
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));  // 玩家当前格位置
        varList.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalEffortScore));

        if (args.Size() == 1) {

            String friend = args.StringValue(0);
            varList.AddString(friend);

        }

        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 26, varList);

        return  1;
    }

    /****************************客户端请求自己的朋友列表************************************/
    public static int OnCommandViewSelfFriend(FIXEDNESSID self, FIXEDNESSID target, VarList args)
    {
        // Outside the home scene the request is dropped and the client gets no reply.
        if(m_HomeSceneId == m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID))
            m_This.QuerySelfFriendList(self);

        return 1;
    }

    /**
     * Sends the same home message 100 as ShowSlaveList, but checks only the scene, not the slave
     * type.
     */
    public static int OnCommandShowSlaveList(FIXEDNESSID self, FIXEDNESSID target, VarList args) {

        // 仅在主城场景中
        if (m_HomeSceneId == m_Kernel.QueryInt(self, PropertyIndex.LogicSceneID))
        {
            VarList dVars = new VarList();
            dVars.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));
            m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 100, dVars);
        }

        return 1;
    }

    public static int OnCommandGetHomeInit(FIXEDNESSID self, FIXEDNESSID target, VarList args)
    {
        // The client chooses the message number for the domain reply, so it is read before Clear
        // wipes the arguments.
        int domainDefine = args.IntValue(0);

        args.Clear();
        args.AddString(m_Kernel.QueryString(self, PropertyIndex.Name));//自己的名字
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteRank));//自己当前的排名
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Level));  //等级
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Sex));    //性别
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Clothing));//衣服
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.Nation));  //国家
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.CompeteIndex));//竞位
        args.AddInt(m_Kernel.QueryInt(self, PropertyIndex.TotalEffortScore));//总功绩分

        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, domainDefine, args);
        return 1;
    }

    /**
     * Deletes the four home task ids from both accepted-task records. It then sets both rookie
     * flags to 1, which also lifts the 20-task entry limit in OnCustomHomeEntry.
     */
    public static int OnCommandGMUnlockHomeTask(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        int HOME_TASKID01 = 60001;
        int HOME_TASKID02 = 60002;
        int HOME_TASKID03 = 60003;
        int HOME_TASKID04 = 60100;

        int rows = m_Kernel.GetRecordRows(self, RecordIndex.TaskAccepted_Rec);
        for (int i = 0; i < rows; i++) {
            int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.TaskAccepted_Rec, i, 0);
            if (HOME_TASKID01 == taskID || HOME_TASKID02 == taskID || HOME_TASKID03 == taskID || HOME_TASKID04 == taskID) {
                // Stepping i and rows back after a deletion rechecks index i and shortens the
                // loop, which relies on later rows moving up by one. Example: ids [60001, 60002,
                // 5] delete at index 0 twice, then keep 5.
                m_Kernel.DelRecordRows(self, RecordIndex.TaskAccepted_Rec, i);
                --i;
                --rows;
            }
        }

        rows = m_Kernel.GetRecordRows(self, RecordIndex.SubTaskAccepted_Rec);
        for (int i = 0; i < rows; i++) {
            int taskID = m_Kernel.QueryRecordInt(self, RecordIndex.SubTaskAccepted_Rec, i, 0);
            if (HOME_TASKID01 == taskID || HOME_TASKID02 == taskID || HOME_TASKID03 == taskID || HOME_TASKID04 == taskID) {
                m_Kernel.DelRecordRows(self, RecordIndex.SubTaskAccepted_Rec, i);
                --i;
                --rows;
            }
        }

        m_Kernel.SetInt(self, PropertyIndex.IsAcceptHomeRookieTask, 1);
        m_Kernel.SetInt(self, PropertyIndex.IsCompleteHomeRookieTask, 1);

        return 1;
    }

    public static int OnCommandGrainItem(FIXEDNESSID self, FIXEDNESSID target, VarList args) {
        return 1;
    }

    /**
     * Sends the player's name and the food amount to home message 103 without checking the amount;
     * the return value is false on every path.
     */
    public boolean AddHomeFood(FIXEDNESSID player, int food) {
        VarList var = new VarList();
        var.AddString(m_Kernel.QueryString(player, PropertyIndex.Name));
        var.AddInt(food);
        m_Kernel.SendToDomain(DomainDefine.SERVER_HOME, 103, var);

        return false;
    }

    //加载玩法配置
    void LoadResource() {
        String workPath = m_Kernel.GetWorkPath();
        String path = workPath + "/Resource/home/HomeAllCfg.ini";
        Ini homeIni = new Ini(path);
        if (!homeIni.LoadIniFile()) {
            m_Kernel.Trace("Load HomeAllCfg.ini err!");
            return;
        }

        // A non-numeric value makes Integer.valueOf throw NumberFormatException, which leaves
        // ThreadInitialize after all handlers have already been registered.
        m_WeatherOpeTime = Integer.valueOf(homeIni.GetKeyValue("HomeAllCfg", "WeatherOpeTime", "3600"));
    }

}
