/*
 * Keeps a per-player avatar depot box and answers four client requests: buy more depot rows with
 * capital, page through the depot's contents, move an avatar item from the pack into the depot,
 * and move one back out. The kernel and the pack, container and capital module references live in
 * static fields so that the static handlers can reach them. Initialize must run before
 * ThreadInitialize, because registration uses the stored kernel rather than its parameter. Each
 * move handler runs a Can* check and then the matching move method, which logs the move and
 * notifies the client.
 */
package com.d2.serv.game.ContainerModule;

import com.d2.serv.game.Interface.IAvatarDepotSystem;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.MsgBoxDefine;
import com.d2.serv.game.Public.PropertyIndex;

import java.util.ArrayList;

public class AvatarDepotSystem implements IAvatarDepotSystem {
    /**
     * Shared by every static handler; it is only assigned in Initialize.
     */
    static IKernel m_Kernel = null;

    /**
     * One simulated depot row: items with the same config and binding status, with Count holding
     * how many of them share that row.
     */
    class AvatarInfo {
        public AvatarInfo(String AvatarConfig, int BandingStatu, int Count) {
            this.AvatarConfig = AvatarConfig;
            this.BandingStatu = BandingStatu;
            this.Count = Count;
        }

        /**
         * Copies rather than reuses the temporary entry, so raising Count on a merged row leaves
         * the per-item entry at 1.
         */
        public AvatarInfo(AvatarInfo avatarInfo) {
            this.AvatarConfig = avatarInfo.AvatarConfig;
            this.BandingStatu = avatarInfo.BandingStatu;
            this.Count = avatarInfo.Count;
        }

        public String AvatarConfig; // 模型配置名
        public int BandingStatu; // 绑定状态
        public int Count; // 数量
    }

    /**
     * Lets the static kernel handlers call the instance helper methods below.
     */
    static AvatarDepotSystem m_This = null;
    static IPackSystem m_PackSystem = null;
    static IContainerSystem m_ContainerSystem = null;
    static ICapitalSystem m_CapitalSystem = null;

    /**
     * Capital charged per added row, so expanding by 3 rows costs 15.
     */
    static int m_ExpendCapCost = 5;
    /**
     * Equals 5 columns times 88 rows; it sizes the box at creation and bounds the positions
     * accepted in CanMoveToPackBox.
     */
    static int m_AvatarDepotBoxMaxCap = 440; // 时装仓库最大容量
    static int m_AvatarDepotBoxMaxCol = 5; // 时装仓库容器最大列数
    static int m_AvatarDepotBoxMaxRow = 88; // 时装仓库容器最大行数

    public boolean Initialize(IKernel kernel) {
        m_Kernel = kernel;
        m_This = this;

        // Modules are looked up by name and cached before any handler can run.
        m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
        m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
        m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");

        if (!LoadResource())
            return false;

        return false;
    }

    public boolean ThreadInitialize(IKernel kernel) {
        // The kernel receives this class and a handler name as a string, so each string here must
        // match a public static method below.
        m_Kernel.AddCallBack("Player", "OnLoadAfter", 3, this.getClass(),
                "OnPlayerLoadAfter");

        m_Kernel.AddCustom(285, 3, this.getClass(),
                "OnCustomAvatarDepotExpendCap");

        m_Kernel.AddCustom(287, 3, this.getClass(),
                "OnCustomAvatarDepotGetAll");

        m_Kernel.AddCustom(289, 3, this.getClass(),
                "OnCustomAvatarMoveToAvatarDepotBox");

        m_Kernel.AddCustom(290, 3, this.getClass(),
                "OnCustomAvatarMoveToPackBox");

        return false;
    }

    public boolean Destroy() {
        return false;
    }

    public static int OnPlayerLoadAfter(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // Creates the depot only when FindBoxIndex reports -1, so later loads of the same player
        // keep the existing box and its items.
        int boxindex = m_Kernel.FindBoxIndex(player, "AvatarDepotBox");
        if (boxindex == -1) // 没有创建则创建之
        {
            m_Kernel.CreateBox(player, "AvatarDepotBox", "AvatarDepotBox",
                    m_AvatarDepotBoxMaxCap);
        }

        return 1;
    }

    // 判断是否能扩展仓库
    boolean CanExpendCapBox(FIXEDNESSID player, int ExpendRows) {
        // Rejects zero or negative requests and any total above 88 rows; for example, 80 current
        // rows plus 10 more gives 90 and fails.
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        int CurRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
        if (ExpendRows <= 0 || (ExpendRows + CurRows) > m_AvatarDepotBoxMaxRow)
            return false;

        int Cost = ExpendRows * m_ExpendCapCost;
        // The returned amount must cover the full cost; a partial amount is treated as unable to
        // pay.
        int UseCap = m_CapitalSystem.CanDecCapital(player, 2, Cost, 92);
        if (UseCap < Cost)
            return false;

        return true;
    }

    // 扩展时装仓库容量，调用前需先判断是否可以扩展
    boolean ExpendCapBox(FIXEDNESSID player, int ExpendRows) {
        // Does not recheck rows or capital, so callers run CanExpendCapBox first, as the expand
        // handler does.
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        int CurRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
        int CurCols = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);

        // 设置新的容器行数和容量
        m_Kernel.SetInt(AvatarDepotBox, PropertyIndex.BoxRowNum, ExpendRows + CurRows);
        // Capacity is recomputed from the new row total, e.g. 10 rows plus 2 with 5 columns gives
        // 60.
        int baseCap = (ExpendRows + CurRows) * CurCols;
        m_Kernel.SetInt(AvatarDepotBox, PropertyIndex.BaseCap, baseCap);

        // 扣除扩展费用
        m_CapitalSystem.DecCapital(player, 2, ExpendRows * m_ExpendCapCost,
                92, "");

        // 通知客户端新的行数
        VarList RowsVar = new VarList();
        // Sends the row count read back from the box instead of the locally computed sum.
        RowsVar.AddInt(m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum));
        m_Kernel.Custom(player, 213, RowsVar);

        return true;
    }

    /**
     * Expects exactly one int, the number of rows to add; it returns 1 on every path.
     */
    public static int OnCustomAvatarDepotExpendCap(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // 参数个数错误
        if (args.Size() != 1) {
            return 1;
        }

        int ExpendRows = args.IntValue(0);

        // 判断是否能扩展仓库
        if (!m_This.CanExpendCapBox(player, ExpendRows)) {
            return 1;
        }

        if (m_This.ExpendCapBox(player, ExpendRows)) {
        }

        return 1;
    }

    /**
     * Scans every slot in row-major order (row 2, column 3 with 5 columns is index 13), keeps the
     * items that exist, then appends the candidate so the list describes the depot as it would be
     * after the move.
     */
    ArrayList<FIXEDNESSID> GetAvatarInDepot(FIXEDNESSID AvatarDepotBox, FIXEDNESSID avatar) {
        ArrayList<FIXEDNESSID> AvatarList = new ArrayList<FIXEDNESSID>();

        int MaxRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
        int MaxCols = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);
        for (int i = 0; i < MaxRows; i++) {
            for (int j = 0; j < MaxCols; j++) {
                int index = i * MaxCols + j;
                FIXEDNESSID CurAvatar = m_Kernel.GetBoxItem(AvatarDepotBox, index);
                if (m_Kernel.Exists(CurAvatar)) {
                    AvatarList.add(CurAvatar);
                }
            }
        }

        AvatarList.add(avatar);

        return AvatarList;
    }

    /**
     * Same slot scan as GetAvatarInDepot but without a candidate; the paging handler uses it, so
     * list order is slot order.
     */
    private ArrayList<FIXEDNESSID> GetAvatarInDepotBox(FIXEDNESSID AvatarDepotBox) {
        ArrayList<FIXEDNESSID> AvatarList = new ArrayList<FIXEDNESSID>();

        int MaxRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
        int MaxCols = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);
        for (int i = 0; i < MaxRows; i++) {
            for (int j = 0; j < MaxCols; j++) {
                int index = i * MaxCols + j;
                FIXEDNESSID CurAvatar = m_Kernel.GetBoxItem(AvatarDepotBox, index);
                if (m_Kernel.Exists(CurAvatar)) {
                    AvatarList.add(CurAvatar);
                }
            }
        }

        return AvatarList;
    }

    /**
     * Returns the first row with a matching config and binding status that still has room (Count
     * below MaxCols), or -1 so the caller opens a new row.
     */
    int ExistAvatarInfo(ArrayList<AvatarInfo> AvatarInfoList, AvatarInfo avatarInfo, int MaxCols) {
        for (int i = 0; i < AvatarInfoList.size(); i++) {
            AvatarInfo CurAvatarInfo = AvatarInfoList.get(i);
            if (CurAvatarInfo.Count < MaxCols
                    && CurAvatarInfo.AvatarConfig.equals(avatarInfo.AvatarConfig)
                    && CurAvatarInfo.BandingStatu == avatarInfo.BandingStatu)
                return i;
        }

        return -1;
    }

    /**
     * Applies two capacity rules: the total item count including the candidate must fit in rows
     * times columns, and identical items grouped into rows of at most MaxCols must not need more
     * rows than the box has.
     */
    private boolean CanPlaceAvatarDepot(FIXEDNESSID player, FIXEDNESSID avatar) {
        // 判断仓库是否存在
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        if (!m_Kernel.Exists(AvatarDepotBox))
            return false;

        int MaxRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
        int MaxCols = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);

        ArrayList<FIXEDNESSID> AvatarList = GetAvatarInDepot(AvatarDepotBox, avatar);
        // First rule: for example, a 2-row, 5-column depot already holding 10 items cannot take an
        // eleventh.
        if(AvatarList.size() > MaxRows * MaxCols)
            return false;

        // 转时装信息
        ArrayList<AvatarInfo> TempAvatarInfoList = new ArrayList<AvatarInfo>();
        for (FIXEDNESSID CurAvatar : AvatarList) {
            String Config = m_Kernel.GetConfig(CurAvatar);
            int BandingStatu = m_Kernel.QueryInt(CurAvatar, PropertyIndex.ItemBindingStatus);
            TempAvatarInfoList.add(new AvatarInfo(Config, BandingStatu, 1));
        }

        // 合并时装信息
        ArrayList<AvatarInfo> AvatarInfoList = new ArrayList<AvatarInfo>();
        for (AvatarInfo avatarInfo : TempAvatarInfoList) {
            // Grouping example with 5 columns: 7 identical items and 1 different item form rows of
            // 5, 2 and 1, which needs 3 rows.
            int index = ExistAvatarInfo(AvatarInfoList, avatarInfo, MaxCols);
            if (index > -1) {
                if (AvatarInfoList.get(index).Count >= MaxCols) {
                    AvatarInfoList.add(new AvatarInfo(avatarInfo));
                } else {
                    AvatarInfoList.get(index).Count += 1;
                }
            } else {
                AvatarInfoList.add(new AvatarInfo(avatarInfo));
            }
        }

        // 释放内存
        AvatarList.clear();
        TempAvatarInfoList.clear();

        // Second rule: more row groups than current rows means the item is refused even when free
        // slots remain.
        if(AvatarInfoList.size() > MaxRows) {
            AvatarInfoList.clear();
            return false;
        }

        AvatarInfoList.clear();

        return true;
    }

    /**
     * The argument is a 1-based start index. The row count is sent first, then one page of up to
     * 110 items beginning at that index.
     */
    public static int OnCustomAvatarDepotGetAll(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // 参数个数错误
        if (args.Size() != 1) {
            return 1;
        }

        int ClientRequestIndex = args.IntValue(0);
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        if (!m_Kernel.Exists(AvatarDepotBox))
            return 1;

        // 通知客户端仓库当前行数
        {
            VarList RowsVar = new VarList();
            int CurRows = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxRowNum);
            RowsVar.AddInt(CurRows);
            m_Kernel.Custom(player, 213, RowsVar);
        }

        // Accepts start positions 0 through 330, i.e. request indexes 1 to 331.
        int BeginIndex = ClientRequestIndex - 1;
        // 参数错误
        if (BeginIndex < 0 || BeginIndex > 330)
            return 1;

        // 发送时装信息
        {
            VarList AllVar = new VarList();
            ArrayList<FIXEDNESSID> AvatarItemList = m_This.GetAvatarInDepotBox(AvatarDepotBox);
            if (AvatarItemList == null) {
                AllVar.AddInt(ClientRequestIndex);
                AllVar.AddInt(0);
                m_Kernel.Custom(player, 210, AllVar);
                return 1;
            }
            int AllAvatarCnt = AvatarItemList.size();
            // 超出范围
            if (AllAvatarCnt < ClientRequestIndex)
                return 1;
            // Caps the page at 110 items. With 250 items, request 111 gives begin 110 and end 220,
            // while request 221 gives end 250 and 30 items.
            int EndIndex = AllAvatarCnt - BeginIndex < 110 ? AllAvatarCnt : BeginIndex + 110;
            AllVar.AddInt(ClientRequestIndex);
            // The page carries the request index and an item count, then position, config and
            // binding status for each item.
            AllVar.AddInt(EndIndex - BeginIndex > 0 ? EndIndex - BeginIndex : 0);
            for (int i = BeginIndex; i < EndIndex; ++i) {
                FIXEDNESSID avatar = AvatarItemList.get(i);
                if (m_Kernel.Exists(avatar)) {
                    int AvatarPos = m_Kernel.QueryInt(avatar, PropertyIndex.ItemBoxPos);
                    AllVar.AddInt(AvatarPos);
                    AllVar.AddString(m_Kernel.GetConfig(avatar));
                    AllVar.AddInt(m_Kernel.QueryInt(avatar, PropertyIndex.ItemBindingStatus));
                }
            }
            m_Kernel.Custom(player, 210, AllVar);
        }

        return 1;
    }

    /**
     * The item must currently sit in a pack box, must be an avatar item, and must fit under the
     * depot's row grouping rules.
     */
    private boolean CanMoveToAvatarDepotBox(FIXEDNESSID player, FIXEDNESSID Avatar) {
        FIXEDNESSID srcBox = m_Kernel.Parent(Avatar);
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_PACKBOX)) {
            return false;
        }

        if (!m_Kernel.IsClass(Avatar, ClassIndex.CLASS_AVATARITEM)) {
            return false;
        }

        // 判断时装仓库是否能放下
        if(!CanPlaceAvatarDepot(player, Avatar))
            return false;

        return true;
    }

    // 将时装放入时装仓库，调用前需先判断是否可以放入
    boolean MoveToAvatarDepotBox(FIXEDNESSID player, FIXEDNESSID AvatarItem) {
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        // A result of -1 or lower means the container system found no position for the item in the
        // depot.
        int pos = m_ContainerSystem.CheckItemAutoToBox(AvatarDepotBox, AvatarItem, false);
        if (pos <= -1) {
            return false;
        }

        // 记录物品移动日志
        m_Kernel.SavePlayerLog(player, 518,
                m_Kernel.GetConfig(AvatarItem), "0", "", "", "", "");
        m_Kernel.SaveItemLog(AvatarItem, 518,
                m_Kernel.QueryString(player, PropertyIndex.Name), "0", "");

        // 为时装设置新的位置
        m_ContainerSystem.PlaceItemToPos(AvatarDepotBox, AvatarItem, pos, false);

        // 通知客户端物品移动
        VarList var = new VarList();
        // The position is read after placement, so the client receives the item's new depot slot.
        var.AddInt(m_Kernel.QueryInt(AvatarItem, PropertyIndex.ItemBoxPos));
        var.AddString(m_Kernel.GetConfig(AvatarItem));
        var.AddInt(m_Kernel.QueryInt(AvatarItem, PropertyIndex.ItemBindingStatus));
        m_Kernel.Custom(player, 211, var);

        return false;
    }

    /**
     * Checks in order that the item exists, belongs to this player, and that the depot exists with
     * a positive column count. Rejections return 0 silently, except a failed placement check,
     * which shows the full-chest message.
     */
    public static int OnCustomAvatarMoveToAvatarDepotBox(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // 参数个数错误
        if (args.Size() != 1) {
            return 0;
        }

        FIXEDNESSID AvatarItem = args.ObjectValue(0);
        if (!m_Kernel.Exists(AvatarItem)) {
            return 0;
        }

        if (!m_Kernel.GetGameWorldParent(AvatarItem).equals(player)) {
            return 0;
        }

        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        if (!m_Kernel.Exists(AvatarDepotBox)) {
            return 0;
        }

        int srcMaxCol = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);
        if (srcMaxCol <= 0) {
            return 0;
        }

        if (!m_This.CanMoveToAvatarDepotBox(player, AvatarItem)) {
            // 时装仓库已满
            m_Kernel.ShowMsgBox(player, MsgBoxDefine.MSGBOX_NORMAL, 1, "Common_MyChestIsFull", null, null);
            return 0;
        }

        // 放入时装仓库
        if (m_This.MoveToAvatarDepotBox(player, AvatarItem)) {
        }

        return 1;
    }

    private boolean CanMoveToPackBox(FIXEDNESSID player, int AvatarItemPos) {
        // Bounds the position to 0 through 439 before looking anything up, so out-of-range client
        // values never reach GetBoxItem.
        if (AvatarItemPos < 0 || AvatarItemPos >= m_AvatarDepotBoxMaxCap)
            return false;

        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        if (!m_Kernel.Exists(AvatarDepotBox))
            return false;

        FIXEDNESSID AvatarItem = m_Kernel.GetBoxItem(AvatarDepotBox, AvatarItemPos);
        if (!m_Kernel.Exists(AvatarItem)) {
            return false;
        }

        // Confirms that the slot's item belongs to the requesting player.
        if (!m_Kernel.GetGameWorldParent(AvatarItem).equals(player)) {
            return false;
        }

        int srcMaxCol = m_Kernel.QueryInt(AvatarDepotBox, PropertyIndex.BoxColNum);
        if (srcMaxCol <= 0) {
            return false;
        }

        if (!m_Kernel.IsClass(AvatarItem, ClassIndex.CLASS_AVATARITEM)) {
            return false;
        }

        FIXEDNESSID srcBox = m_Kernel.Parent(AvatarItem);
        // The item must still sit directly in the depot box, not merely be owned by the player.
        if (!m_Kernel.IsClass(srcBox, ClassIndex.CLASS_AVATARDEPOTBOX)) {
            return false;
        }

        return true;
    }

    /**
     * Relies on CanMoveToPackBox having validated the position and item, since it reads the slot
     * again without checks.
     */
    boolean MoveToPackBox(FIXEDNESSID player, int AvatarItemPos) {
        FIXEDNESSID AvatarDepotBox = m_ContainerSystem.GetBox(player, "AvatarDepotBox");
        FIXEDNESSID AvatarItem = m_Kernel.GetBoxItem(AvatarDepotBox, AvatarItemPos);
        // Checks for pack room before logging, so a full pack leaves no log entry.
        int pos = m_PackSystem.CheckItemAutoToBox(player, AvatarItem);
        if (pos <= -1) {
            return false;
        }

        // 记录物品移动日志
        m_Kernel.SavePlayerLog(player, 518,
                m_Kernel.GetConfig(AvatarItem), "1", "", "", "", "");
        m_Kernel.SaveItemLog(AvatarItem, 518,
                m_Kernel.QueryString(player, PropertyIndex.Name), "1", "");

        if (m_PackSystem.AutoPlaceItemToBox(player, AvatarItem) < 0) {
            return false;
        }

        // 通知客户端物品移动
        VarList var = new VarList();
        // Reports the depot slot the item left, unlike the depot move, which reports the new slot.
        var.AddInt(AvatarItemPos);
        var.AddString(m_Kernel.GetConfig(AvatarItem));
        var.AddInt(m_Kernel.QueryInt(AvatarItem, PropertyIndex.ItemBindingStatus));
        m_Kernel.Custom(player, 212, var);

        return true;
    }

    public static int OnCustomAvatarMoveToPackBox(FIXEDNESSID player, FIXEDNESSID send, VarList args) {
        // 参数个数错误
        if (args.Size() != 1) {
            return 0;
        }

        // The single argument is a depot slot position, not an object, and it is validated in
        // CanMoveToPackBox.
        int AvatarSrcItemPos = args.IntValue(0);
        // 判断是否能移回背包
        if(!m_This.CanMoveToPackBox(player, AvatarSrcItemPos))
            return 0;

        if (m_This.MoveToPackBox(player, AvatarSrcItemPos)) {
        }

        return 1;
    }

    boolean LoadResource() {
        // Initialize proceeds past this call only while it returns true.
        return true;
    }
}
