/*
 * Keeps a caller-owned grid for a box whose BoxType is 2, where each cell holds the largest item
 * shape that can start there, with 0 meaning the cell cannot take an item. InitArrayList loads the
 * grid from the box's ItemPosRecord. SetPosRecordValue and its helpers keep it current as cells
 * are occupied (OpType 1) or recomputed (OpType 2). CheckItemPlace, FindAvailablePos and
 * IsAvailablePos read the grid. CheckItemAutoToBox, CheckItemToBoxPos and PlaceItemToPos convert
 * between (row, col) and the linear slot index row * columns + col. All shared state sits in
 * static fields set through Create, so Create must run before any method that uses m_Kernel.
 */
package com.d2.serv.game.ContainerModule.ContainerRule;

import com.d2.serv.game.ContainerModule.ContainerInfo.Point;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;

public class CheckPlacePosBoxRule {
	/**
	 * Shared by every instance and by the static helpers; it is null until Create runs, so an
	 * earlier call to InitArrayList throws NullPointerException.
	 */
	public static IKernel m_Kernel = null;
	public static CheckPlacePosBoxRule m_This = null;
	/**
	 * Looked up by module name in Initialize; only IsAvailablePos uses it, to read the box's
	 * available capacity.
	 */
	public static IContainerSystem m_ContainerSystem = null;
	/**
	 * Used only when InitArrayList builds a fresh grid; a box whose BoxRowNum or BoxColNum is
	 * larger makes the grid accesses throw IndexOutOfBoundsException.
	 */
	public static int ARRAYLISTMAXROW = 16;
	public static int ARRAYLISTMAXCOL = 16;

	/**
	 * Private, so instances come only from Create.
	 */
	private CheckPlacePosBoxRule(IKernel kernel) {
		Initialize(kernel);
	}

	/**
	 * Overwrites the static fields, so the most recently created instance is the one every static
	 * method uses.
	 */
	public boolean Initialize(IKernel kernel) {
		m_Kernel = kernel;
		m_This = this;

		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		return true;
	}

	public boolean ThreadInitialize(IKernel kernel) {
		return true;
	}

	public boolean Destroy() {
		return false;
	}

	public static CheckPlacePosBoxRule Create(IKernel kernel) {
		return new CheckPlacePosBoxRule(kernel);
	}

	/**
	 * An empty list gets a fresh 16 × 16 grid of zeros, while a non-empty one has only its first
	 * BoxMaxRow × BoxMaxCol cells cleared, so cells outside the box keep their old values. Each
	 * cell in the box range is then copied from ItemPosRecord. Always returns true.
	 */
	public static boolean InitArrayList(ArrayList<ArrayList<Integer>> CheckPlaceList, final FIXEDNESSID box) {
		int BoxMaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int BoxMaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		if (CheckPlaceList.size() == 0) {
			for (int i = 0; i < ARRAYLISTMAXROW; ++i) {
				ArrayList<Integer> tempList = new ArrayList<Integer>();
				for (int k = 0; k < ARRAYLISTMAXCOL; ++k) {
					tempList.add(0);
				}
				CheckPlaceList.add(tempList);
			}
		} else {
			for (int i = 0; i < BoxMaxRow; ++i) {
				ArrayList<Integer> tempList = CheckPlaceList.get(i);
				for (int k = 0; k < BoxMaxCol; ++k) tempList.set(k, 0);
			}
		}
		for (int i = 0; i < BoxMaxRow; ++i) {
			ArrayList<Integer> tempList = CheckPlaceList.get(i);
			for (int j = 0; j < BoxMaxCol; ++j) {
				final int value = m_Kernel.QueryRecordInt(box, RecordIndex.ItemPosRecord, i, j);
				tempList.set(j, value);
			}
		}
		return true;
	}

	/**
	 * Recomputes cell (Row, Col) from its neighbours as the largest shape whose footprint has
	 * every other cell nonzero. Shape 1 is the cell alone, 2 adds the cell to its right, 4 adds
	 * the two below those, and 6 adds two more below. Neighbour values must already be current.
	 * For other box types it returns 0 and changes nothing; otherwise it returns 1. Example: in a
	 * 4 × 4 box with (0,1), (1,0) and (1,1) nonzero and (2,0) zero, cell (0,0) becomes 2, then 4,
	 * and stays 4.
	 */
	public static int SetGirdRecordValue(ArrayList<ArrayList<Integer>> CheckPlaceList, int boxType, int MaxRow, int MaxCol, int Row,
			int Col) {
		if (boxType != 2) return 0;
		// At the last column, none of the blocks below run, so the cell ends as 1 even if it was
		// 0.
		ArrayList<Integer> tempList = CheckPlaceList.get(Row);
		tempList.set(Col, 1);

		// Each block runs only when its larger footprint fits inside MaxRow × MaxCol and rewrites
		// the cell, so the last block that applies decides the value.
		if ((Col + 1) < MaxCol) {
			int Pos01 = CheckPlaceList.get(Row).get(Col + 1);
			if (Pos01 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 1);
			} else {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			}
		}

		if (((Col + 1) < MaxCol) && ((Row + 1) < MaxRow)) {
			int Pos01 = CheckPlaceList.get(Row).get(Col + 1);
			int Pos10 = CheckPlaceList.get(Row + 1).get(Col);
			int Pos11 = CheckPlaceList.get(Row + 1).get(Col + 1);
			// The first zero neighbour, checked in the order right, below, below-right, caps the
			// value at the largest shape that still leaves it out.
			if (Pos01 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 1);
			} else if (Pos10 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else if (Pos11 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 4);
			}
		}

		if (((Row + 2) < MaxRow) && ((Col + 1) < MaxCol)) {
			int Pos01 = CheckPlaceList.get(Row).get(Col + 1);
			int Pos10 = CheckPlaceList.get(Row + 1).get(Col);
			int Pos11 = CheckPlaceList.get(Row + 1).get(Col + 1);
			int Pos20 = CheckPlaceList.get(Row + 2).get(Col);
			int Pos21 = CheckPlaceList.get(Row + 2).get(Col + 1);
			if (Pos01 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 1);
			} else if (Pos10 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else if (Pos11 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else if (Pos20 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 4);
			} else if (Pos21 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 4);
			} else {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 6);
			}
		}

		if (((Row + 3) < MaxRow) && ((Col + 1) < MaxCol)) {
			int Pos01 = CheckPlaceList.get(Row).get(Col + 1);
			int Pos10 = CheckPlaceList.get(Row + 1).get(Col);
			int Pos11 = CheckPlaceList.get(Row + 1).get(Col + 1);
			int Pos20 = CheckPlaceList.get(Row + 2).get(Col);
			int Pos21 = CheckPlaceList.get(Row + 2).get(Col + 1);
			if (Pos01 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 1);
			} else if (Pos10 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else if (Pos11 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 2);
			} else if (Pos20 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 4);
			} else if (Pos21 == 0) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 4);
			} else {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col, 6);
			}
		}

		return 1;
	}

	/**
	 * OpItemType 1 sets the cell to 0 and OpItemType 2 recomputes it; any other value leaves it
	 * alone. Nonzero cells to its left and up to three rows above are then recomputed, because
	 * their footprints may include it. Example: in a 6 × 6 box, occupying (2,3) sets a nonzero
	 * (2,2) to 1, then recomputes (1,2), (1,3), (0,2) and (0,3).
	 */
	public static void SetGirdAroundRecordValue(ArrayList<ArrayList<Integer>> CheckPlaceList, int boxType, int BoxMaxRow,
			int BoxMaxCol, int Row, int Col, int OpItemType) {
		if (OpItemType == 1) {
			ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
			tempList1.set(Col, 0);
		} else if (OpItemType == 2) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row, Col);
		}

		// Every footprint larger than one cell includes the cell to the right, so once that cell
		// is occupied the left neighbour can only be 1 and is set directly.
		if (((Col - 1) >= 0) && (CheckPlaceList.get(Row).get(Col - 1) > 0)) {
			if (OpItemType == 1) {
				ArrayList<Integer> tempList1 = CheckPlaceList.get(Row);
				tempList1.set(Col - 1, 1);
			} else if (OpItemType == 2) {
				SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row, Col - 1);
			}
		}

		// Only nonzero cells are recomputed, because SetGirdRecordValue starts by writing 1 and
		// would otherwise turn an occupied cell back into a free one.
		if (((Row - 1) >= 0) && ((Col - 1) >= 0) && (CheckPlaceList.get(Row - 1).get(Col - 1) > 0)) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row - 1, Col - 1);
		}

		if (((Row - 1) >= 0) && ((Col + 1) < BoxMaxCol) && (CheckPlaceList.get(Row - 1).get(Col) > 0)) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row - 1, Col);
		}

		if (((Row - 2) >= 0) && ((Col - 1) >= 0) && (CheckPlaceList.get(Row - 2).get(Col - 1) > 0)) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row - 2, Col - 1);
		}

		if (((Row - 2) >= 0) && ((Col + 1) < BoxMaxCol) && (CheckPlaceList.get(Row - 2).get(Col) > 0)) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row - 2, Col);
		}

		if (((Row - 3) >= 0) && ((Col - 1) >= 0) && (CheckPlaceList.get(Row - 3).get(Col - 1) > 0)) {
			SetGirdRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, Row - 3, Col - 1);
		}

	}

	/**
	 * Applies the operation to each cell of an item footprint whose top-left corner is at row
	 * itemPosX, column itemPosY. Shape 1 is that single cell; other shapes cover itemShapeType / 2
	 * rows of two columns, handled row by row and left before right. Example: shape 6 at (1,0)
	 * touches (1,0), (1,1), (2,0), (2,1), (3,0) and (3,1).
	 */
	public static void SetPosRecordValue(ArrayList<ArrayList<Integer>> CheckPlaceList, int boxType, int BoxMaxRow, int BoxMaxCol,
			int itemShapeType, int itemPosX, int itemPosY, int OpType) {
		if (boxType != 2) return;
		if (itemShapeType == 1) {
			SetGirdAroundRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, itemPosX, itemPosY, OpType);
			return;
		}

		// Integer division rounds odd shapes down, so shape 3 covers one row.
		for (int i = 0; i < (itemShapeType / 2); ++i) {
			SetGirdAroundRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, itemPosX + i, itemPosY, OpType);
			SetGirdAroundRecordValue(CheckPlaceList, boxType, BoxMaxRow, BoxMaxCol, itemPosX + i, itemPosY + 1, OpType);
		}
	}

	/**
	 * A cell accepts an item when its value is nonzero and at least the item's configured shape.
	 * Example: a cell holding 4 takes shapes 1, 2 and 4 but not 6. Boxes of any type other than 2
	 * never accept.
	 */
	boolean CheckItemPlace(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, String srcItemConfig, int destRow,
			int destCol) {
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		if (boxType != 2) {
			return false;
		}
		int srcItemShapeType = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemShapeType);
		int destItemShapeType = CheckPlaceList.get(destRow).get(destCol);
		if (destItemShapeType == 0) return false;
		else if (destItemShapeType >= srcItemShapeType) return true; else return false;
	}

	/**
	 * Same test as the config overload, but with the shape value passed in; FindAvailablePos uses
	 * it to scan by shape.
	 */
	boolean CheckItemPlace(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, int srcItemShapeType, int destRow,
			int destCol) {
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		if (boxType != 2) {
			return false;
		}
		int destItemShapeType = CheckPlaceList.get(destRow).get(destCol);
		if (destItemShapeType == 0) return false;
		else if (destItemShapeType >= srcItemShapeType) return true; else return false;
	}

	/**
	 * Scans column by column, top to bottom within each column, and returns the first accepting
	 * cell as x = row, y = col. Returns (-1, -1) when no cell fits or the box is not type 2. The
	 * grid must already cover BoxRowNum × BoxColNum.
	 */
	Point FindAvailablePos(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, int ShapeType) {
		Point p = new Point(-1, -1);
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		if (boxType != 2) {
			return p;
		}
		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		for (int col = 0; col < MaxCol; ++col) {
			for (int row = 0; row < MaxRow; ++row) {
				if (CheckItemPlace(box, CheckPlaceList, ShapeType, row, col)) {
					p.x = row;
					p.y = col;
					return p;
				}
			}
		}
		return p;
	}

	/**
	 * Same scan as the shape overload, with the shape read from the item config.
	 */
	Point FindAvailablePos(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig) {
		Point p = new Point(-1, -1);
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);
		if (boxType != 2) {
			return p;
		}
		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		for (int col = 0; col < MaxCol; ++col) {
			for (int row = 0; row < MaxRow; ++row) {
				if (CheckItemPlace(box, CheckPlaceList, ItemConfig, row, col)) {
					p.x = row;
					p.y = col;
					return p;
				}
			}
		}
		return p;
	}

	/**
	 * Rejects the position when it lies outside the box dimensions or the grid, or when its linear
	 * index exceeds the available capacity, and only then tests the cell value.
	 */
	boolean IsAvailablePos(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig, int destPosX,
			int destPosY) {
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);

		if (boxType != 2) {
			return false;
		}

		int totalCap = m_ContainerSystem.GetAvailableCapacity(box);

		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);

		if (destPosX < 0 || destPosX >= MaxRow || destPosY < 0 || destPosY >= MaxCol) return false;
		if (destPosX >= CheckPlaceList.size() || destPosY >= CheckPlaceList.get(destPosX).size()) return false;

		// Example: with 4 columns, (2, 1) gives index 9 and fails when the capacity is 8; an index
		// equal to the capacity still passes.
		int destIndex = destPosX * MaxCol + destPosY;
		if (destIndex < 0 || destIndex > totalCap) return false;
		return CheckItemPlace(box, CheckPlaceList, ItemConfig, destPosX, destPosY);
	}

	/**
	 * Returns the linear index of the first fitting cell, or -1 when none fits or IsLegalPos
	 * rejects the point. Example: a fit at (1, 2) in a box with 5 columns gives 7.
	 */
	public int CheckItemAutoToBox(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig) {
		int CanMoveItemReslut = -1;

		Point pos = FindAvailablePos(box, CheckPlaceList, ItemConfig);

		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		if (pos.IsLegalPos(MaxRow, MaxCol)) {
			CanMoveItemReslut = pos.x * MaxCol + pos.y;
		}
		return CanMoveItemReslut;
	}

	public int CheckItemAutoToBox(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, int ShapeType) {
		int CanMoveItemReslut = -1;

		Point pos = FindAvailablePos(box, CheckPlaceList, ShapeType);

		int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
		int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
		if (pos.IsLegalPos(MaxRow, MaxCol)) {
			CanMoveItemReslut = pos.x * MaxCol + pos.y;
		}
		return CanMoveItemReslut;
	}

	/**
	 * Splits destPos into row and column. Example: 7 with 5 columns gives (1, 2). A column count
	 * of 0 makes the division throw ArithmeticException.
	 */
	public boolean CheckItemToBoxPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, String srcItemConfig,
			int destPos) {
		int destMaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		int destPosX = destPos / destMaxCol;
		int destPosY = destPos % destMaxCol;

		return IsAvailablePos(destBox, CheckPlaceList, srcItemConfig, destPosX, destPosY);
	}

	// Debug dump of the placement grid; currently does nothing.
	public void PrintBoxPosRecord(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList) {
	}

	/**
	 * For type-2 boxes, marks the footprint of an item placed at (destRow, destCol) as occupied.
	 * Returns true for every box type, even when nothing changes.
	 */
	boolean PutInBox(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, int itemShapeType, int destRow, int destCol) {
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);

		if (boxType == 2) {
			int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
			int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
			SetPosRecordValue(CheckPlaceList, boxType, MaxRow, MaxCol, itemShapeType, destRow, destCol, 1);
			PrintBoxPosRecord(box, CheckPlaceList);
		}
		return true;
	}

	/**
	 * Reads the item's shape from its config, then updates the grid the same way.
	 */
	boolean PutInBox(final FIXEDNESSID box, ArrayList<ArrayList<Integer>> CheckPlaceList, String ItemConfig, int destRow, int destCol) {
		int boxType = m_Kernel.QueryInt(box, PropertyIndex.BoxType);

		if (boxType == 2) {
			int MaxRow = m_Kernel.QueryInt(box, PropertyIndex.BoxRowNum);
			int MaxCol = m_Kernel.QueryInt(box, PropertyIndex.BoxColNum);
			int itemShapeType = m_Kernel.QueryConfigInt(ItemConfig, PropertyIndex.ItemShapeType);
			SetPosRecordValue(CheckPlaceList, boxType, MaxRow, MaxCol, itemShapeType, destRow, destCol, 1);
			PrintBoxPosRecord(box, CheckPlaceList);
		}
		return true;
	}

	/**
	 * Updates the grid only when no item exists at slot destPos and the kernel's stored
	 * ItemPosRecord value there (not the grid's value) is nonzero and at least the item's shape.
	 * Returns false only for a box with no columns. An occupied slot or a shape that does not fit
	 * also returns true, so true does not show that the grid changed.
	 */
	public boolean PlaceItemToPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, String srcItemConfig,
			int destPos) {
		int MaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		if (MaxCol <= 0) return false;

		int srcItemShapeType = m_Kernel.QueryConfigInt(srcItemConfig, PropertyIndex.ItemShapeType);

		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destPos);
		if (!m_Kernel.Exists(destItem)) {
			int destRow = destPos / MaxCol;
			int destCol = destPos % MaxCol;
			int curItemShapeType = m_Kernel.QueryRecordInt(destBox, RecordIndex.ItemPosRecord, destRow, destCol);
			if (curItemShapeType != 0 && curItemShapeType >= srcItemShapeType) {
				return PutInBox(destBox, CheckPlaceList, srcItemConfig, destRow, destCol);
			}
		}
		return true;
	}

	/**
	 * Same as the config overload, with the shape value passed in.
	 */
	public boolean PlaceItemToPos(final FIXEDNESSID destBox, ArrayList<ArrayList<Integer>> CheckPlaceList, int srcItemShapeType,
			int destPos) {
		int MaxCol = m_Kernel.QueryInt(destBox, PropertyIndex.BoxColNum);
		if (MaxCol <= 0) return false;

		FIXEDNESSID destItem = m_Kernel.GetBoxItem(destBox, destPos);
		if (!m_Kernel.Exists(destItem)) {
			int destRow = destPos / MaxCol;
			int destCol = destPos % MaxCol;
			int curItemShapeType = m_Kernel.QueryRecordInt(destBox, RecordIndex.ItemPosRecord, destRow, destCol);
			if (curItemShapeType != 0 && curItemShapeType >= srcItemShapeType) {
				return PutInBox(destBox, CheckPlaceList, srcItemShapeType, destRow, destCol);
			}
		}
		return true;
	}
}
