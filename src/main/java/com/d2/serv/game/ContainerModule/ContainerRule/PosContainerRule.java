/*
 * Keeps a per-cell table in ItemPosRecord for position boxes (BoxType 2): each cell holds the
 * largest item shape that can be anchored there, and 0 marks an occupied cell. Shape 1 is a single
 * cell; an even shape N covers N/2 rows by two columns. InitBoxPosRecord fills the table for an
 * empty box, and SetPosRecordValue marks or frees an item's footprint, then recomputes the cells
 * above and to the left whose footprint could overlap it. The CheckItemPlace, FindAvailablePos and
 * CheckItemAutoToBox methods read the table to choose a slot, and PlaceItemToPos puts an item in
 * or folds it onto a matching stack. The kernel and the CheckPlacePosBoxRule helper live in static
 * fields set by Initialize, so the static placement methods need an instance to have been created
 * first.
 */
package com.d2.serv.game.ContainerModule.ContainerRule;

import com.d2.serv.game.ContainerModule.ContainerInfo.Point;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

/**
 * Placement rule for grid boxes; apart from construction, all of its working methods are static
 * and read the shared kernel.
 */
public class PosContainerRule extends ContainerRule
{
    public PosContainerRule(IKernel kernel, int _ruleType) {
        this.Initialize(kernel, _ruleType);
    }// PosContainerRule:PosContainerRule()

    /**
     * Overwrites the static kernel, self reference and helper rule, so the most recently created
     * instance decides what every static call uses; it returns false even after doing its work.
     */
    public boolean Initialize(IKernel kernel, int _ruleType) {
        PosContainerRule.m_Kernel = kernel;
        PosContainerRule.m_This = this;
        m_ruleType = _ruleType;
        PosContainerRule.m_CheckPlacePosRule = CheckPlacePosBoxRule.Create(kernel);
        return false;
    }// PosContainerRule:Initialize(...)

    // 初始化每个工作线程所有玩法机制
    public boolean ThreadInitialize(IKernel kernel) {
        return false;
    }// PosContainerRule:ThreadInitialize()

    // 卸载玩法机制
    public boolean Destroy() {
        return false;
    }// PosContainerRule:Destroy()

    public static PosContainerRule Create(final IKernel kernel, final int _ruleType) {
        return new PosContainerRule(kernel, _ruleType);
    }// PosContainerRule:Create()

    /**
     * Fills each cell with the largest shape that fits in the rows left below it, capped at
     * MaxItemLength; the last column gets 1 because no two-column shape can start there. Example
     * with RowNum 5, ColNum 3 and MaxItemLength 6: rows 0 to 2 get 6, row 3 gets 4 and row 4 gets
     * 2, with every column-2 cell set to 1. Returns false without touching the box if it is not
     * BoxType 2.
     */
    public static boolean InitBoxPosRecord(FIXEDNESSID box, int RowNum, int ColNum, int MaxItemLength) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return false;

        // Template row of 20 zero ints used to add each record row; the cells are filled in
        // afterwards.
        VarList var = new VarList();
        for (int j = 0; j < 20; j++)
            var.AddInt(0);

        for (int i = 0; i < RowNum; ++i) {
            m_Kernel.AddRecordRows(box, RecordIndex.ItemPosRecord, i, var);
            for (int j = 0; j < ColNum; j++) {
                // RowNum - i is the number of rows from i to the bottom, and it is always at least
                // 1 here. A value r below MaxItemLength / 2 gives shape 2r, which needs exactly r
                // rows.
                if (RowNum - i > 0 && RowNum - i < MaxItemLength / 2)
                    m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, i, j, (RowNum - i) * 2);
                else
                    m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, i, j, MaxItemLength);
                if ((ColNum - 1 - j) == 0)
                    m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, i, j, 1);

            }
        }
        return true;
    }

    /**
     * Recomputes one free cell from the occupancy (zero or not) of the cells to its right and
     * below, and never reads their shape values. Each later block covers a taller footprint and
     * overwrites the result of the earlier one, so the cell ends up with the largest footprint
     * that fits. Returns 1, or 0 for a box that is not BoxType 2.
     */
    static int SetGirdRecordValue(FIXEDNESSID box, int Row, int Col) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return 0;

        int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);

        // Starts from 1 because a single cell always fits once the cell itself is free; in the
        // last column this stays the final value.
        m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 1);
        if (Col + 1 < MaxCol) {
            int Pos01 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row, Col + 1);
            if (Pos01 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 1);
            else
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
        }
        // A 2x2 test: an occupied right neighbour leaves only 1, and an occupied cell in the next
        // row still allows the one-row shape 2. Example: right free but (Row+1, Col+1) occupied
        // gives 2.
        if (Col + 1 < MaxCol && Row + 1 < MaxRow) {
            int Pos01 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row, Col + 1);
            int Pos10 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col);
            int Pos11 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col + 1);
            if (Pos01 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 1);
            else if (Pos10 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else if (Pos11 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 4);
        }

        // A three-row test. Example with MaxRow 4 at row 1: if (1,Col+1), (2,Col) and (2,Col+1)
        // are free but (3,Col+1) is occupied, the cell gets 4.
        if (Row + 2 < MaxRow && Col + 1 < MaxCol) {
            int Pos01 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row, Col + 1);
            int Pos10 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col);
            int Pos11 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col + 1);
            int Pos20 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 2, Col);
            int Pos21 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 2, Col + 1);
            if (Pos01 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 1);
            else if (Pos10 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else if (Pos11 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else if (Pos20 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 4);
            else if (Pos21 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 4);
            else
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 6);
        }
        if (Row + 3 < MaxRow && Col + 1 < MaxCol) {
            int Pos01 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row, Col + 1);
            int Pos10 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col);
            int Pos11 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 1, Col + 1);
            int Pos20 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 2, Col);
            int Pos21 = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row + 2, Col + 1);
            if (Pos01 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 1);
            else if (Pos10 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else if (Pos11 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 2);
            else if (Pos20 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 4);
            else if (Pos21 == 0)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 4);
            else
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 6);
        }
        return 1;
    }

    /**
     * OpItemType 1 marks (Row, Col) occupied and OpItemType 2 frees it; any other value leaves the
     * cell as it is and only refreshes its neighbours. The cell is updated before its neighbours
     * so that their recomputation sees the new state. The neighbours visited are every cell whose
     * largest footprint, two columns wide and up to three rows tall, can include (Row, Col).
     */
    static void SetGirdAroundRecordValue(FIXEDNESSID box, int Row, int Col, int OpItemType) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return;
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        if (OpItemType == 1)
            m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col, 0);
        else if (OpItemType == 2)
            PosContainerRule.SetGirdRecordValue(box, Row, Col);
        // The left neighbour can no longer reach across an occupied cell, so on occupy it drops
        // straight to 1. On free it is recomputed, since it may grow again.
        if ((m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row, Col - 1) != 0) && (Col - 1) >= 0) {
            if (OpItemType == 1)
                m_Kernel.SetRecordInt(box, RecordIndex.ItemPosRecord, Row, Col - 1, 1);
            else if (OpItemType == 2)
                PosContainerRule.SetGirdRecordValue(box, Row, Col - 1);
        }
        // Cells one and two rows up are always recomputed, and cells that are already occupied (0)
        // are skipped. Cells in the same column are only visited when a column exists to their
        // right, because a cell in the last column is always 1.
        if (m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row - 1, Col - 1) != 0 && (Row - 1) >= 0 && (Col - 1) >= 0)
            PosContainerRule.SetGirdRecordValue(box, Row - 1, Col - 1);
        if (m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row - 1, Col) != 0 && (Row - 1) >= 0 && (Col + 1) < MaxCol)
            PosContainerRule.SetGirdRecordValue(box, Row - 1, Col);
        if (m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row - 2, Col - 1) != 0 && (Row - 2) >= 0 && (Col - 1) >= 0)
            PosContainerRule.SetGirdRecordValue(box, Row - 2, Col - 1);
        if (m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, Row - 2, Col) != 0 && (Row - 2) >= 0 && (Col + 1) < MaxCol)
            PosContainerRule.SetGirdRecordValue(box, Row - 2, Col);
    }

    /**
     * itemPosX is the row and itemPosY is the column of the item's top-left cell. Shape 1 updates
     * that cell only. An even shape N updates N/2 rows of the two columns, row by row, so shape 4
     * at (2,3) touches (2,3), (2,4), (3,3) and (3,4).
     */
    public static void SetPosRecordValue(FIXEDNESSID box, int itemShapeType, int itemPosX, int itemPosY, int OpType) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return;
        if (itemShapeType == 1) {
            SetGirdAroundRecordValue(box, itemPosX, itemPosY, OpType);
        } else {
            for (int i = 0; i < itemShapeType / 2; i++) {
                SetGirdAroundRecordValue(box, itemPosX + i, itemPosY, OpType);
                SetGirdAroundRecordValue(box, itemPosX + i, itemPosY + 1, OpType);
            }
        }
    }

    /**
     * Checks a placement by item config and stack size instead of by item object. An empty slot is
     * accepted when its table value is nonzero and at least the item's shape, for example value 4
     * accepts shapes 1, 2 and 4 but not 6. A cell covered by another item's footprint has no item
     * of its own but holds 0, so it is rejected.
     */
    static boolean CheckItemPlace(FIXEDNESSID box, String srcItemConfig, int srcItemFoldNum, int destRow, int destCol, boolean IsAutoFold) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return false;
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        int destItemShapeType = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, destRow, destCol);
        int destIndex = destRow * MaxCol + destCol;
        int srcItemShapeType = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemShapeType);
        FIXEDNESSID destItem = m_Kernel.GetBoxItem(box, destIndex);
        if (!m_Kernel.Exists(destItem)) {
            if (destItemShapeType != 0 && destItemShapeType >= srcItemShapeType)
                return true;
        } else {
            // Stacking onto an occupied slot is only considered with auto-fold, and never onto an
            // item whose ItemBindingStatus is 1.
            if (IsAutoFold) {
                if (m_Kernel.QueryInt(destItem, PropertyIndex.ItemBindingStatus) == 1)
                    return false;
                String destItemConfig = m_Kernel.GetConfig(destItem);
                int srcItemMaxFoldNum = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemMaxFoldNum);
                // Only single-cell items of the same config whose max fold count is above 1 stack.
                // Example with a max of 20: a stack of 15 accepts 5 more (total 20) but rejects 6.
                if (destItemConfig.equals(srcItemConfig) && srcItemShapeType == 1 && srcItemMaxFoldNum > 1 && srcItemFoldNum < srcItemMaxFoldNum && m_Kernel.Exists(destItem)) {
                    int destFoldNum = m_Kernel.QueryInt(destItem, PropertyIndex.ItemFoldNum);
                    if (destFoldNum + srcItemFoldNum <= srcItemMaxFoldNum)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Same empty-slot test as the config overload; for an occupied slot the whole stacking
     * decision is left to CanAutoFlod.
     */
    static boolean CheckItemPlace(FIXEDNESSID box, FIXEDNESSID srcItem, int destRow, int destCol, boolean IsAutoFold) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return false;
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        int destItemShapeType = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, destRow, destCol);
        int destIndex = destRow * MaxCol + destCol;
        int srcItemShapeType = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemShapeType);
        FIXEDNESSID destItem = m_Kernel.GetBoxItem(box, destIndex);
        if (!m_Kernel.Exists(destItem)) {
            if (destItemShapeType != 0 && destItemShapeType >= srcItemShapeType)
                return true;
        } else {
            if (PosContainerRule.CanAutoFlod(IsAutoFold, srcItem, destItem))
                return true;
        }
        return false;
    }

    /**
     * Rejects a slot index below 0 or above the value returned by GetAvailableCapacity before
     * running the full placement check.
     */
    static boolean IsAvailablePos(FIXEDNESSID box, FIXEDNESSID item, int destPosX, int destPosY, boolean IsAutoFlod) {
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return false;
        int totalCap = PosContainerRule.GetAvailableCapacity(box);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        int destIndex = destPosX * MaxCol + destPosY;
        if (destIndex < 0 || destIndex > totalCap)
            return false;
        return CheckItemPlace(box, item, destPosX, destPosY, IsAutoFlod);
    }

    /**
     * Returns (-1, -1) when nothing fits. With auto-fold it first tries the cells where existing
     * items of the same config sit, so stacking is preferred over using a new cell.
     */
    static Point FindAvailablePos(FIXEDNESSID box, String ItemConfig, int count, boolean IsAutoFlod) {
        Point p = new Point(-1, -1);
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return p;
        if (IsAutoFlod) {
            VarList ItemVarList = PosContainerRule.FindItemVarList(box, ItemConfig);
            for (int i = 0; i < ItemVarList.Size(); ++i) {
                FIXEDNESSID findItem = ItemVarList.ObjectValue(i);
                if (m_Kernel.Exists(findItem)) {
                    int PosX = m_Kernel.QueryInt(findItem, PropertyIndex.ItemRecordPosX);
                    int PosY = m_Kernel.QueryInt(findItem, PropertyIndex.ItemRecordPosY);
                    if (PosContainerRule.CheckItemPlace(box, ItemConfig, count, PosX, PosY, IsAutoFlod)) {
                        p.x = PosX;
                        p.y = PosY;
                        return p;
                    }
                }
            }
        }
        int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        // The point can only still be (-1, -1) here, because every hit returns at once. The scan
        // runs column by column and then row by row, so the leftmost column is filled from the top
        // first.
        if (!p.IsLegalPos(MaxRow, MaxCol)) {
            for (int col = 0; col < MaxCol; ++col) {
                for (int row = 0; row < MaxRow; ++row) {
                    if (PosContainerRule.CheckItemPlace(box, ItemConfig, count, row, col, IsAutoFlod)) {
                        p.x = row;
                        p.y = col;
                        return p;
                    }
                }
            }
        }
        return p;

    }

    /**
     * Object version of the search above, with the same order: stacks of the same config first,
     * then the first free cell in column-major order.
     */
    static Point FindAvailablePos(FIXEDNESSID box, FIXEDNESSID item, boolean IsAutoFlod) {
        Point p = new Point(-1, -1);
        int boxType = PosContainerRule.m_Kernel.QueryInt(box, PropertyIndex.BoxType);
        if (boxType != 2)
            return p;

        String ItemConfig = m_Kernel.GetConfig(item);
        VarList ItemVarList = PosContainerRule.FindItemVarList(box, ItemConfig);
        if (IsAutoFlod) {
            for (int i = 0; i < ItemVarList.Size(); ++i) {
                FIXEDNESSID findItem = ItemVarList.ObjectValue(i);
                if (m_Kernel.Exists(findItem)) {
                    int PosX = m_Kernel.QueryInt(findItem, PropertyIndex.ItemRecordPosX);
                    int PosY = m_Kernel.QueryInt(findItem, PropertyIndex.ItemRecordPosY);
                    if (PosContainerRule.CheckItemPlace(box, item, PosX, PosY, IsAutoFlod)) {
                        p.x = PosX;
                        p.y = PosY;
                        return p;
                    }
                }
            }
        }
        int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        if (!p.IsLegalPos(MaxRow, MaxCol)) {
            for (int col = 0; col < MaxCol; ++col) {
                for (int row = 0; row < MaxRow; ++row) {
                    if (PosContainerRule.CheckItemPlace(box, item, row, col, IsAutoFlod)) {
                        p.x = row;
                        p.y = col;
                        return p;
                    }
                }
            }
        }
        return p;
    }

    /**
     * The three overloads taking CheckPlaceList forward to the helper created in Initialize and
     * depend on it being set.
     */
    public static int CheckItemAutoToBox(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, String srcItemConfig) {
        return PosContainerRule.m_CheckPlacePosRule.CheckItemAutoToBox(destBox, CheckPlaceList, srcItemConfig);
    }

    public static int CheckItemAutoToBox(FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, int ItemShape) {
        return PosContainerRule.m_CheckPlacePosRule.CheckItemAutoToBox(destBox, CheckPlaceList, ItemShape);
    }

    public static boolean CheckItemToBoxPos(FIXEDNESSID destBox, final ArrayList<ArrayList<Integer>> CheckPlaceList, final String srcItemConfig, int destPos) {
        return PosContainerRule.m_CheckPlacePosRule.CheckItemToBoxPos(destBox, CheckPlaceList, srcItemConfig, destPos);
    }

    /**
     * Converts the found position into a slot index, or -1 when none exists. Example with
     * BoxColNum 6: (2,3) gives 15.
     */
    public static int CheckItemAutoToBox(FIXEDNESSID box, FIXEDNESSID srcItem, boolean autoFold) {
        int CanMoveItemReslut = -1;
        Point pos = PosContainerRule.FindAvailablePos(box, srcItem, autoFold);
        int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        if (pos.IsLegalPos(MaxRow, MaxCol))
            CanMoveItemReslut = pos.x * MaxCol + pos.y;
        return CanMoveItemReslut;
    }

    public static int CheckItemAutoToBox(FIXEDNESSID box, String srcItemConfig, int count, boolean autoFold) {
        int CanMoveItemReslut = -1;
        Point pos = PosContainerRule.FindAvailablePos(box, srcItemConfig, count, autoFold);
        int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        if (pos.IsLegalPos(MaxRow, MaxCol))
            CanMoveItemReslut = pos.x * MaxCol + pos.y;
        return CanMoveItemReslut;
    }

    /**
     * Uses only the table: it returns the first cell, in column-major order, whose value is at
     * least ShapeType, and it checks neither box type nor stacking. A ShapeType of 0 or less also
     * matches occupied cells.
     */
    public static int CheckItemAutoToBox(FIXEDNESSID destBox, int ShapeType) {
        int CurShapeType;
        int CanMoveItemReslut = -1;
        int MaxRow = m_Kernel.QueryInt(destBox, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
        for (int col = 0; col < MaxCol; col++) {
            for (int row = 0; row < MaxRow; row++) {
                CurShapeType = m_Kernel.QueryRecordInt(destBox, RecordIndex.ItemPosRecord, row, col);
                if (CurShapeType >= ShapeType)
                    return row * MaxCol + col;
            }
        }
        return CanMoveItemReslut;
    }

    /**
     * Splits the slot index back into row and column, so 15 with 6 columns gives (2,3). A box with
     * 0 columns makes the integer division throw.
     */
    public static int CheckItemToBoxPos(FIXEDNESSID srcItem, FIXEDNESSID destBox, int destPos, boolean IsAutoFold) {
        int destMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
        int destPosX = destPos / destMaxCol;
        int destPosY = destPos % destMaxCol;
        if (PosContainerRule.IsAvailablePos(destBox, srcItem, destPosX, destPosY, IsAutoFold))
            return destPos;
        return -1;
    }

    public static boolean PlaceItemToPos(FIXEDNESSID destBox, final ArrayList<ArrayList<Integer>> CheckPlaceList, final String srcItemConfig, int destPos) {
        return PosContainerRule.m_CheckPlacePosRule.PlaceItemToPos(destBox, CheckPlaceList, srcItemConfig, destPos);
    }

    public static boolean PlaceItemToPos(FIXEDNESSID destBox, final ArrayList<ArrayList<Integer>> CheckPlaceList, int ShapeType, int destPos) {
        return PosContainerRule.m_CheckPlacePosRule.PlaceItemToPos(destBox, CheckPlaceList, ShapeType, destPos);
    }

    /**
     * Returns the slot on success and -1 on any failure, including a PutInBox or DestroySelf that
     * fails. A box with no columns is rejected before the division.
     */
    public static int PlaceItemToPos(FIXEDNESSID box, FIXEDNESSID srcItem, int pos, boolean AutoFold) {
        int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
        if (MaxCol == 0)
            return -1;
        int PosX = pos / MaxCol;
        int PosY = pos % MaxCol;
        FIXEDNESSID destItem = m_Kernel.GetBoxItem(box, pos);
        int curItemShapeType = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, PosX, PosY);
        int itemSrcShapeType = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemShapeType);
        if (!m_Kernel.Exists(destItem)) {
            if (curItemShapeType != 0 && curItemShapeType >= itemSrcShapeType) {
                if (m_Kernel.PutInBox(box, srcItem, pos)) {
                    return pos;
                }
            }
        } else if (PosContainerRule.CanAutoFlod(AutoFold, srcItem, destItem) && m_Kernel.Exists(destItem)) {
            int itemSrcFoldNum = m_Kernel.QueryInt(srcItem, PropertyIndex.ItemFoldNum);
            if (m_Kernel.DestroySelf(srcItem)) {
                int itemDestFoldNum = m_Kernel.QueryInt(destItem, PropertyIndex.ItemFoldNum);
                m_Kernel.SetInt(destItem, PropertyIndex.ItemFoldNum, itemSrcFoldNum + itemDestFoldNum);
                // For pack boxes, command 70 is sent with the destination item and its fold count
                // before the merge.
                if (m_Kernel.IsClass(box, ClassIndex.CLASS_PACKBOX)) {
                    VarList args = new VarList();
                    args.AddObject(destItem);
                    args.AddInt(itemDestFoldNum);
                    m_Kernel.Command(box, 70, args);
                }
                return pos;
            }
        }
        return -1;
    }

    /**
     * Returns true only when every cell has a positive table value, that is, none is occupied. A
     * box with zero rows or columns counts as empty.
     */
    public static boolean IsBoxEmpty(FIXEDNESSID container) {
        int MaxRow = m_Kernel.QueryInt(container, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(container, PropertyIndex.BoxColNum);
        for (int i = 0; i < MaxRow; i++) {
            for (int j = 0; j < MaxCol; j++) {
                int type = m_Kernel.QueryRecordInt(container, RecordIndex.ItemPosRecord, i, j);
                if (type <= 0)
                    return false;
            }
        }
        return true;
    }// PosContainerRule:IsBoxEmpty(...)

    /**
     * Counts the cells whose table value is positive, which are the unoccupied ones.
     */
    public static int GetBlankGirdCount(FIXEDNESSID container) {
        int MaxRow = m_Kernel.QueryInt(container, PropertyIndex.BoxRowNum);
        int MaxCol = m_Kernel.QueryInt(container, PropertyIndex.BoxColNum);
        int BlankGirdCount = 0;
        for (int i = 0; i < MaxRow; i++) {
            for (int j = 0; j < MaxCol; j++) {
                int type = m_Kernel.QueryRecordInt(container, RecordIndex.ItemPosRecord, i, j);
                if (type > 0)
                    BlankGirdCount++;
            }
        }
        return BlankGirdCount;
    }

    /**
     * An item can be dropped only if it is in this box, its ItemCanDrop value is exactly 1, and
     * the box is not named "AvatarBox".
     */
    public static boolean CanDropItem(FIXEDNESSID box, FIXEDNESSID item) {
        if (!m_Kernel.FindBoxItem(box, item))
            return false;
        if (m_Kernel.QueryInt(item, PropertyIndex.ItemCanDrop) != 1)
            return false;
        if (m_Kernel.QueryString(box, PropertyIndex.BoxName).equals("AvatarBox"))
            return false;
        return true;
    }

    public static void PrintBoxPosRecord(FIXEDNESSID box) {
    }

    /**
     * Shared by all instances; stays null until an instance is initialized and is replaced by each
     * later Initialize.
     */
    public static CheckPlacePosBoxRule m_CheckPlacePosRule = null;
    /**
     * Holds the instance most recently passed through Initialize.
     */
    public static PosContainerRule m_This = null;
}
