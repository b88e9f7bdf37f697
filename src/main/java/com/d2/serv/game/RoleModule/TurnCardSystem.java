/*
 * Runs a per-player 3x3 card-flow minigame. OnCustomShuffle fills the TurnCard record with encoded
 * cards. OnCustomStartGoing follows the arrows from a chosen cell, marks each visited cell
 * negative in the record, and awards score and drop items by how many cells were passed. Three
 * handlers spend daily charges to rotate a plain card, reveal a question card or restore a repair
 * card, and OnCustomTurnCardPick moves the reward box into the pack. Initialize must run before
 * ThreadInitialize, because LoadResource uses m_Kernel; all fields are static and shared across
 * players.
 */
package com.d2.serv.game.RoleModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IContainerSystem;
import com.d2.serv.game.Interface.IDropSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Interface.ITopSystem;
import com.d2.serv.game.Interface.ITurnCardSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurnCardSystem implements ITurnCardSystem {
	private static IKernel m_Kernel = null;
	private static TurnCardSystem m_TurnCardSystem = null;
	private static ITopSystem m_TopSystem = null;
	private static IContainerSystem m_ContainerSystem = null;
	private static IDropSystem m_DropSystem = null;
	private static IPackSystem m_PackSystem = null;
	private static ICapitalSystem m_CapitalSystem = null;
	/**
	 * Maps a passed-cell count to the score added to TCScore, loaded from CardsScore.ini; a count
	 * with no entry gives neither score nor drop.
	 */
	private static Map<Integer, Integer> m_CardsScoreMap = new HashMap<Integer, Integer>();
	/**
	 * Percent weights keyed 1 (question) and 2 (repair); CreateRandomCards unboxes both, so a
	 * missing key ends in a NullPointerException.
	 */
	private static Map<Integer, Integer> m_CardTypeRate = new HashMap<Integer, Integer>();
	/**
	 * Maps a passed-cell count to a drop id, loaded from TrunCardDopType.ini.
	 */
	private static Map<Integer, Integer> m_TurnCardDropMap = new HashMap<Integer, Integer>();
	/**
	 * The three -1 values are replaced by TurnCardProp.ini values in LoadResource.
	 */
	private static int m_MaxPlayCount = -1;
	private static int m_RefreshCardGold = -1;
	private static int m_RequireLevel = -1;
	private static final int CARD_RATE_TYPE_QUES = 1; // 问题卡的权重
	private static final int CARD_RATE_TYPE_REPA = 2; // 带修理port的权重
	private static final int CARD_SHUFFLE_GOLD = 1; // 用金币洗牌
	private static final int CARD_SHUFFLE_NORMAL = 2; // 普通洗牌
	/**
	 * TurnCardState after a shuffle; a normal shuffle is refused until a play sets
	 * CARD_CAN_SHUFFLE.
	 */
	private static final int CARD_NOT_SHUFFLE = 1; // 没有合法牌
	private static final int CARD_CAN_SHUFFLE = 2; // 有不合法牌
	/**
	 * Record cells hold 1..4 for plain left/up/right/down, +10 for question, +14 for
	 * question-repair, +20 for repair; for example, 23 is a repair card pointing right. A negative
	 * value marks a cell already passed in this layout.
	 */
	public static final int CARD_TYPE_DIRE_LEFT = 1;
	public static final int CARD_TYPE_DIRE_UP = 2;
	public static final int CARD_TYPE_DIRE_RIGHT = 3;
	public static final int CARD_TYPE_DIRE_DOWN = 4;
	public static final int CARD_TYPE_QUES_LEFT = 11;
	public static final int CARD_TYPE_QUES_UP = 12;
	public static final int CARD_TYPE_QUES_RIGHT = 13;
	public static final int CARD_TYPE_QUES_DOWN = 14;
	public static final int CARD_TYPE_QUES_REPA_LEFT = 15;
	public static final int CARD_TYPE_QUES_REPA_UP = 16;
	public static final int CARD_TYPE_QUES_REPA_RIGHT = 17;
	public static final int CARD_TYPE_QUES_REPA_DOWN = 18;
	public static final int CARD_TYPE_REPA_LEFT = 21;
	public static final int CARD_TYPE_REPA_UP = 22;
	public static final int CARD_TYPE_REPA_RIGHT = 23;
	public static final int CARD_TYPE_REPA_DOWN = 24;
	public static final int CARD_CELL_ROW_COUNT = 3;
	public static final int CARD_CELL_COL_COUNT = 3;
	private static final int CARD_NEXT_STATE_GONE = 1;
	private static final int CARD_NEXT_STATE_REJECT = 2;
	private static final int CARD_NEXT_STATE_CONTINUE = 3;
	/**
	 * Half of this, 2, separates opposite directions: left 1 and right 3, up 2 and down 4.
	 */
	private static final int DIRECT_OFFSET = 4; // 对面操作基准值
	private static final int DIRE_OFFSET_QUES = 10; // 问号卡牌基数
	private static final int DIRE_OFFSET_QUES_REPA = 14; // 问号带修理基数
	private static final int DIRE_OFFSET_REPA = 20; // 修理卡牌基数

	public enum CARD_TYPE {
		CARD_TYPE_DIRECTION, CARD_TYPE_QUES_DIRE, CARD_TYPE_QUES_REPA, CARD_TYPE_REPAIR
	}

	/**
	 * Counts GoingLine calls within one flow; OnCustomStartGoing resets it so at most nine cells
	 * get marked.
	 */
	private static int m_RecursionCount = 0;

	/**
	 * Caches the kernel, this instance and the other modules, which the static handlers reach
	 * through these fields.
	 */
	public boolean Initialize(IKernel pKernel) {
		m_Kernel = pKernel;
		m_TurnCardSystem = this;
		m_TopSystem = (ITopSystem) m_Kernel.FindModule("TopSystem");
		m_ContainerSystem = (IContainerSystem) m_Kernel.FindModule("ContainerSystem");
		m_DropSystem = (IDropSystem) m_Kernel.FindModule("DropSystem");
		m_PackSystem = (IPackSystem) m_Kernel.FindModule("PackSystem");
		m_CapitalSystem = (ICapitalSystem) m_Kernel.FindModule("CapitalSystem");
		return true;
	}

	/**
	 * The kernel later calls the handlers by method name on this class, so those names and their
	 * static signatures must stay unchanged.
	 */
	public boolean ThreadInitialize(IKernel pKernel) {
		if (!LoadResource()) {
			m_Kernel.Trace("Error:Loading resource failed!");
			return false;
		}
		m_Kernel.AddCallBack("Player", "OnLoadAfter", 4, this.getClass(), "OnPlayerLoadAfter");
		m_Kernel.AddCustom(55, 3, this.getClass(), "OnCustomShuffle");
		m_Kernel.AddCustom(56, 3, this.getClass(), "OnCustomStartGoing");
		m_Kernel.AddCustom(57, 3, this.getClass(), "OnCustomDirectTurn");
		m_Kernel.AddCustom(58, 3, this.getClass(), "OnCustomDirectRepair");
		m_Kernel.AddCustom(59, 3, this.getClass(), "OnCustomDirectOpen");
		m_Kernel.AddCustom(38, 3, this.getClass(), "OnCustomTurnCardPick");
		return true;
	}

	public boolean Destroy() {
		return false;
	}

	/**
	 * One decoded grid cell: x is the column, y the row, and dire is 1..4 after the type offset is
	 * removed; for values matching no range, type is null and dire is the raw value.
	 */
	public class CardCellInfo {
		int x;
		int y;
		int dire;
		CARD_TYPE type;

		public CardCellInfo() {
		}

		public CardCellInfo(int x, int y, int dire, CARD_TYPE type) {
			this.x = x;
			this.y = y;
			this.dire = dire;
			this.type = type;
		}

		public CardCellInfo(CardCellInfo cell) {
			this.x = cell.x;
			this.y = cell.y;
			this.dire = cell.dire;
			this.type = cell.type;
		}
	}

	/**
	 * Makes sure every loaded player has a TurnCardBox, which the play and pick handlers require.
	 */
	public static int OnPlayerLoadAfter(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {

		int turnCardBoxIndex = m_Kernel.FindBoxIndex(self, "TurnCardBox");

		if (turnCardBoxIndex == -1) {
			m_Kernel.CreateBox(self, "TurnCardBox", "TurnCardBox", 100);
			turnCardBoxIndex = m_Kernel.FindBoxIndex(self, "TurnCardBox");
		}

		return 1;
	}

	/**
	 * 功能 ：洗牌 参数 ：1-金币洗 ， 2-普通洗 说明 ：如果是普通洗牌，先看有没有可用洗牌，有则拒绝普通洗，反之；
	 */
	public static int OnCustomShuffle(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		// Players below the configured level are ignored silently.
		if (m_Kernel.QueryInt(self, PropertyIndex.Level) < m_RequireLevel) {
			return 1;
		}
		// Called first so a new day resets the counters before any check.
		m_TurnCardSystem.OpenCardPanel(self);

		int type = args.IntValue(0);
		if (CARD_SHUFFLE_GOLD == type) {
			// Gold shuffles go ahead only when CanDecCapital reports the full cost as payable; the
			// cost is then deducted.
			if (m_RefreshCardGold != m_CapitalSystem.CanDecCapital(self, 2, m_RefreshCardGold, 108)) {
				return 1;
			}
			m_CapitalSystem.DecCapital(self, 2, m_RefreshCardGold, 108, "shuffle cards.");
		} else { // 普通洗牌
			// A free shuffle is allowed only after at least one play on the current layout.
			if (m_Kernel.QueryInt(self, PropertyIndex.TurnCardState) == CARD_NOT_SHUFFLE) {
				return 1;
			}
		}

		// The record needs three rows before cells can be written.
		if (m_Kernel.GetRecordRows(self, RecordIndex.TurnCard) == 0) {
			m_TurnCardSystem.CreateEmptyCards(self);
		}
		m_TurnCardSystem.CreateRandomCards(self);
		m_Kernel.SetInt(self, PropertyIndex.TurnCardState, CARD_NOT_SHUFFLE);

		return 1;
	}

	/**
	 * 功能 ：点击并开始流动 参数 ：开始的卡牌位置(1~9) 说明 ：注意判断每日次数
	 */
	public static int OnCustomStartGoing(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		int position = args.IntValue(0);
		if (position < 1 || position > 9) {
			return 1;
		}
		// Positions count row by row: position 6 gives x = 5 % 3 = 2 and y = 5 / 3 = 1.
		int x0 = (position - 1) % CARD_CELL_COL_COUNT;
		int y0 = (position - 1) / CARD_CELL_ROW_COUNT;
		CardCellInfo start = m_TurnCardSystem.CreateCardItemByPosi(self, x0, y0);
		// A negative value means the start cell was already passed, so the layout must be
		// reshuffled first.
		if (start.dire < 0) {
			return 1;
		}

		// The play count is compared for equality with MaxCount, and OpenCardPanel resets it each
		// day.
		if (m_Kernel.QueryInt(self, PropertyIndex.TCPlayCount) == m_MaxPlayCount) {
			return 1;
		}
		m_Kernel.IncInt(self, PropertyIndex.TCPlayCount, 1);
		// Lets the next normal shuffle through.
		m_Kernel.SetInt(self, PropertyIndex.TurnCardState, CARD_CAN_SHUFFLE);

		List<CardCellInfo> passed = new ArrayList<CardCellInfo>(9);
		m_RecursionCount = 0;
		// GoingLine fills passed with every visited cell, plus a rejecting neighbour if there is
		// one, and leaves visited cells negative in the record.
		m_TurnCardSystem.GoingLine(self, start, passed);

		Integer score = m_CardsScoreMap.get(passed.size());
		if (null == score) {
			return 1;
		}
		m_Kernel.IncInt(self, PropertyIndex.TCScore, score);

		int totalScore = m_Kernel.QueryInt(self, PropertyIndex.TCScore);
		int maxScore = m_Kernel.QueryInt(self, PropertyIndex.TCMaxScore);
		// A new personal best triggers client effect 16, and the best, not the running score, goes
		// to top list 22.
		if (totalScore > maxScore) {
			maxScore = totalScore;
			m_Kernel.SetInt(self, PropertyIndex.TCMaxScore, maxScore);
			// 特效
			VarList EffortMsg = new VarList();
			EffortMsg.AddInt(16);
			m_Kernel.Command(self, 261, EffortMsg);
		}
		m_TopSystem.RefrshIncTop(self, 22, maxScore);

		Integer dropID = m_TurnCardDropMap.get(passed.size());
		if (null == dropID) {
			return 1;
		}
		int turnCardBoxIndex = m_Kernel.FindBoxIndex(self, "TurnCardBox");

		if (turnCardBoxIndex == -1) {
			return 1;
		}

		m_Kernel.GetBox(self, turnCardBoxIndex);

		// Drops are given only when the box is empty, so unpicked rewards block new ones.
		if (!m_ContainerSystem.IsBoxEmpty(self, "TurnCardBox")) {

			return 1;
		}

		ArrayList<FIXEDNESSID> goodsList = m_DropSystem.GetDropItems(self, dropID);
		VarList goodsMsg = new VarList();
		goodsMsg.AddInt(position);

		// Every drop name goes to the client, but these three items become charge counters and are
		// destroyed; i-- keeps the loop on the element that moved into the removed slot.
		for (int i = 0; i < goodsList.size(); i++) {
			String name = m_Kernel.GetConfig(goodsList.get(i));
			goodsMsg.AddString(m_Kernel.GetConfig(goodsList.get(i)));
			if ("i100001".equals(name)) {
				m_Kernel.IncInt(self, PropertyIndex.TCRepairCount, 1);
				FIXEDNESSID toDel = goodsList.remove(i--);
				m_Kernel.DestroySelf(toDel);
			} else if ("i100002".equals(name)) {
				m_Kernel.IncInt(self, PropertyIndex.TCFindCount, 1);
				FIXEDNESSID toDel = goodsList.remove(i--);
				m_Kernel.DestroySelf(toDel);
			} else if ("i100003".equals(name)) {
				m_Kernel.IncInt(self, PropertyIndex.TCDirectCount, 1);
				FIXEDNESSID toDel = goodsList.remove(i--);
				m_Kernel.DestroySelf(toDel);
			}
		}

		// 推送翻牌后掉落道具给客户端
		m_Kernel.Custom(self, 222, goodsMsg);

		// Items the box could not hold come back and are destroyed.
		goodsList = m_ContainerSystem.AutoPlaceItemsToBox(self, "TurnCardBox", goodsList);
		for (FIXEDNESSID item : goodsList) {
			m_Kernel.DestroySelf(item);
		}

		return 1;
	}

	/**
	 * 功能 ：方向修理 参数 ：要改变的方向卡牌位置(1~9) 说明 ：只有普通卡牌可以修改方向
	 */
	public static int OnCustomDirectTurn(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.TCDirectCount)) {
			return 1;
		}
		m_Kernel.IncInt(self, PropertyIndex.TCDirectCount, -1);

		int position = args.IntValue(0);
		if (position < 1 || position > 9) {
			m_Kernel.Trace("Error- Start card position is invalid!");
			return 1;
		}
		int x0 = (position - 1) % CARD_CELL_COL_COUNT;
		int y0 = (position - 1) / CARD_CELL_ROW_COUNT;
		CardCellInfo cell = m_TurnCardSystem.CreateCardItemByPosi(self, x0, y0);

		// Only plain cards 1..4 can rotate; passed cells are negative and fail this check.
		if (CARD_TYPE.CARD_TYPE_DIRECTION != cell.type) {
			m_Kernel.Trace("Error- This card isn't normal direction! card position:" + position);
			return 1;
		}
		// TurnDirection writes the new direction into cell, and the raw value is stored since
		// plain cards have no offset.
		int direct = m_TurnCardSystem.TurnDirection(cell);
		m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, y0, x0, direct);

		return 1;
	}

	/**
	 * 功能 ：功能卡修理 参数 ：要修理的卡牌位置(1~9) 说明 ：只能修理修理卡牌
	 */
	public static int OnCustomDirectRepair(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.TCRepairCount)) {
			return 1;
		}
		m_Kernel.IncInt(self, PropertyIndex.TCRepairCount, -1);

		int position = args.IntValue(0);
		if (position < 1 || position > 9) {
			return 1;
		}
		int x0 = (position - 1) % CARD_CELL_COL_COUNT;
		int y0 = (position - 1) / CARD_CELL_ROW_COUNT;
		CardCellInfo cell = m_TurnCardSystem.CreateCardItemByPosi(self, x0, y0);

		// Storing the decoded direction turns a repair card such as 22 into plain up, 2.
		if (CARD_TYPE.CARD_TYPE_REPAIR != cell.type) {
			return 1;
		}
		m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, y0, x0, cell.dire);

		return 1;
	}

	/**
	 * 功能 ：功能卡查看 参数 ：要查看的卡牌位置(1~9) 说明 ：只能查看问题卡牌
	 */
	public static int OnCustomDirectOpen(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		if (0 == m_Kernel.QueryInt(self, PropertyIndex.TCFindCount)) {
			return 1;
		}
		m_Kernel.IncInt(self, PropertyIndex.TCFindCount, -1);

		int position = args.IntValue(0);
		if (position < 1 || position > 9) {
			return 1;
		}
		int x0 = (position - 1) % CARD_CELL_COL_COUNT;
		int y0 = (position - 1) / CARD_CELL_ROW_COUNT;
		CardCellInfo cell = m_TurnCardSystem.CreateCardItemByPosi(self, x0, y0);

		// A question card such as 13 becomes plain right, 3; a question-repair card such as 17
		// becomes repair card 23.
		if (CARD_TYPE.CARD_TYPE_QUES_DIRE == cell.type) {
			m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, y0, x0, cell.dire);
		} else if (CARD_TYPE.CARD_TYPE_QUES_REPA == cell.type) {
			m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, y0, x0, cell.dire + DIRE_OFFSET_REPA);
		}

		return 1;
	}

	/**
	 * 功能 ：拾取道具
	 */
	public static int OnCustomTurnCardPick(FIXEDNESSID self, FIXEDNESSID sendTo, VarList args) {
		int turnCardBoxIndex = m_Kernel.FindBoxIndex(self, "TurnCardBox");
		if (-1 == turnCardBoxIndex) {
			return 1;
		}
		FIXEDNESSID turnCardBox = m_Kernel.GetBox(self, turnCardBoxIndex);
		// Collects every item in the box; items the pack accepts are taken off the list and the
		// rest are destroyed.
		VarList list = m_Kernel.GetBoxItemPos(turnCardBox);
		ArrayList<FIXEDNESSID> items = new ArrayList<FIXEDNESSID>();
		for (int i = 0; i < list.Size(); i++) {
			FIXEDNESSID item = m_Kernel.GetBoxItem(turnCardBox, list.IntValue(i));
			items.add(item);
		}
		ArrayList<FIXEDNESSID> placedItems = m_PackSystem.PlaceItemsPackBox(self, items);

		int size = placedItems.size();
		for (int i = 0; i < size; i++) {
			items.remove(placedItems.get(i));
		}
		int size1 = items.size();
		for (int i = 0; i < size1; i++) {
			m_Kernel.DestroySelf(items.get(i));
		}
		return 1;
	}

	// 打开面板
	private void OpenCardPanel(FIXEDNESSID self) {
		int today = LogicTool.GetTaday(m_Kernel);
		int lastTime = m_Kernel.QueryInt(self, PropertyIndex.TurnCardTime);
		// First open on a new day resets all daily charges, plays and the running score.
		if (lastTime != today) {
			m_Kernel.SetInt(self, PropertyIndex.TurnCardTime, today);
			m_Kernel.SetInt(self, PropertyIndex.TCDirectCount, 0);
			m_Kernel.SetInt(self, PropertyIndex.TCRepairCount, 0);
			m_Kernel.SetInt(self, PropertyIndex.TCFindCount, 0);
			m_Kernel.SetInt(self, PropertyIndex.TCPlayCount, 0);
			m_Kernel.SetInt(self, PropertyIndex.TCScore, 0);
		}
		int turnCardBoxIndex = m_Kernel.FindBoxIndex(self, "TurnCardBox");
		if (turnCardBoxIndex == -1) {
			return;
		}
		// Adds the box as view 46 only when it is not yet shown.
		if (!m_Kernel.FindView(self, 46)) {
			FIXEDNESSID turnCardBox = m_Kernel.GetBox(self, turnCardBoxIndex);
			m_Kernel.AddView(self, turnCardBox, 46);
		}

		m_TopSystem.FindMeInTop(self, 22);
	}

	// 随机创建棋盘里的卡牌
	private void CreateRandomCards(FIXEDNESSID self) {
		int questRate = m_CardTypeRate.get(CARD_RATE_TYPE_QUES);
		int repairRate = m_CardTypeRate.get(CARD_RATE_TYPE_REPA);

		int direc = 0;
		int rand = 0;
		int index = -1;
		for (int y = 0; y < CARD_CELL_ROW_COUNT; y++) {
			for (int x = 0; x < CARD_CELL_COL_COUNT; x++) {
				// Edge and corner cells draw only directions that point onto the board; the
				// top-left corner gets right 3 or down 4.
				if (0 == y && 0 == x) {
					direc = LogicTool.RandInt(3, 4);
				} else if (0 == y && CARD_CELL_COL_COUNT == x + 1) {
					direc = LogicTool.RandInt(0, 1) == 0 ? 1 : 4;
				} else if (CARD_CELL_ROW_COUNT == y + 1 && CARD_CELL_COL_COUNT == x + 1) {
					direc = LogicTool.RandInt(1, 2);
				} else if (CARD_CELL_ROW_COUNT == y + 1 && 0 == x) {
					direc = LogicTool.RandInt(2, 3);
				} else if (0 == y && x > 0 && x < CARD_CELL_COL_COUNT - 1) {
					// 上边
					index = LogicTool.RandInt(0, 2);
					// Maps the roll 0, 1, 2 to left, down or right on the top edge.
					direc = (index == 0) ? 1 : (index == 1) ? 4 : 3; // 左下右 不生产上面管道
				} else if (CARD_CELL_COL_COUNT == x + 1 && y > 0 && y < CARD_CELL_ROW_COUNT - 1) {
					// 右边
					index = LogicTool.RandInt(0, 2);
					// Right edge: left, down or up.
					direc = (index == 0) ? 1 : (index == 1) ? 4 : 2;
				} else if (CARD_CELL_ROW_COUNT == y + 1 && x > 0 && x < CARD_CELL_COL_COUNT - 1) {
					// 下边
					direc = LogicTool.RandInt(1, 3); // 左右上 不生产下面管道
				} else if (x == 0 && y > 0 && y < CARD_CELL_ROW_COUNT - 1) {
					// Left edge: up, right or down; interior cells may take any of the four.
					direc = LogicTool.RandInt(2, 4);
				} else {
					direc = LogicTool.RandInt(1, 4);
				}

				// Rolls against the percent weights: with a question roll below questRate, a
				// second roll below repairRate makes left 1 into 15, otherwise 11; without it, a
				// roll below repairRate makes it 21.
				rand = LogicTool.RandInt(0, 99);
				if (rand < questRate) {
					rand = LogicTool.RandInt(0, 99);
					if (rand < repairRate) {
						direc += DIRE_OFFSET_QUES_REPA;
					} else {
						direc += DIRE_OFFSET_QUES;
					}
				} else {
					if (LogicTool.RandInt(0, 99) < repairRate) {
						direc += DIRE_OFFSET_REPA;
					}
				}
				m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, y, x, direc);
			}
		}
	}

	private CardCellInfo CreateCardItemByPosi(FIXEDNESSID self, int x0, int y0) {
		// Decodes a raw cell value into type and a 1..4 direction; a value of 0 or a negative
		// value keeps its raw value and a null type.
		int dire = m_Kernel.QueryRecordInt(self, RecordIndex.TurnCard, y0, x0);
		CARD_TYPE type = null;

		if (dire >= CARD_TYPE_DIRE_LEFT && dire <= CARD_TYPE_DIRE_DOWN) {
			type = CARD_TYPE.CARD_TYPE_DIRECTION;
		} else if (dire >= CARD_TYPE_QUES_LEFT && dire <= CARD_TYPE_QUES_DOWN) {
			type = CARD_TYPE.CARD_TYPE_QUES_DIRE;
			dire -= DIRE_OFFSET_QUES;
		} else if (dire >= CARD_TYPE_QUES_REPA_LEFT && dire <= CARD_TYPE_QUES_REPA_DOWN) {
			type = CARD_TYPE.CARD_TYPE_QUES_REPA;
			dire -= DIRE_OFFSET_QUES_REPA;
		} else if (dire >= CARD_TYPE_REPA_LEFT && dire <= CARD_TYPE_REPA_DOWN) {
			type = CARD_TYPE.CARD_TYPE_REPAIR;
			dire -= DIRE_OFFSET_REPA;
		}

		CardCellInfo center = m_TurnCardSystem.new CardCellInfo(x0, y0, dire, type);
		return center;
	}

	// 递归流动判断
	private CardCellInfo GoingLine(FIXEDNESSID self, CardCellInfo cell, List<CardCellInfo> passed) {
		// 递归次数限制
		m_RecursionCount++;
		// Stops after the ninth call, the number of cells, before marking anything.
		if (m_RecursionCount > 9)
			return null;
		// 先置流动标记
		int oldDirec = m_Kernel.QueryRecordInt(self, RecordIndex.TurnCard, cell.y, cell.x);
		// Negating the value marks the cell as passed; NextCardState then sees dire < 0 and stops
		// a loop back into it.
		m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, cell.y, cell.x, oldDirec * (-1));
		passed.add(cell);

		// 终结条件：两种方式，一处下一个为空，一是当前是修理卡牌
		if (CARD_TYPE.CARD_TYPE_QUES_REPA == cell.type || CARD_TYPE.CARD_TYPE_REPAIR == cell.type) {
			return null;
		}

		// 继续执行
		int x = cell.x;
		int y = cell.y;
		// A direction pointing off the board ends the flow; decoding never yields another value
		// for typed cells, so default only catches untyped cells.
		switch (cell.dire) {
		case CARD_TYPE_DIRE_LEFT:
			if (0 == cell.x) {
				return null;
			}
			x--;
			break;
		case CARD_TYPE_DIRE_UP:
			if (0 == cell.y) {
				return null;
			}
			y--;
			break;
		case CARD_TYPE_DIRE_RIGHT:
			if (CARD_CELL_COL_COUNT == cell.x + 1) {
				return null;
			}
			x++;
			break;
		case CARD_TYPE_DIRE_DOWN:
			if (CARD_CELL_ROW_COUNT == cell.y + 1) {
				return null;
			}
			y++;
			break;
		default:
			return null;
		}

		// 判断下一个卡牌状态
		CardCellInfo next = CreateCardItemByPosi(self, x, y);
		if (null == next) {
			m_Kernel.Trace("Error: CardItem is null!");
			return null;
		}
		// The result is always null; the flow is carried in passed and in the record marks.
		int state = NextCardState(cell, next);
		switch (state) {
		case CARD_NEXT_STATE_CONTINUE:
			return GoingLine(self, next, passed);
		case CARD_NEXT_STATE_REJECT:
			// A rejecting neighbour is counted in passed but not marked negative.
			passed.add(next);
			return null;
		case CARD_NEXT_STATE_GONE:
		default:
			return null;
		}
	}

	// 判断下一个卡牌的状态
	private int NextCardState(CardCellInfo curr, CardCellInfo next) {
		if (next.dire < 0) {
			return CARD_NEXT_STATE_GONE;
		}
		// Opposite arrows block: right 3 into a left 1 cell matches 3 == 1 + 2.
		if (curr.dire == next.dire + DIRECT_OFFSET / 2 || curr.dire == next.dire - DIRECT_OFFSET / 2) {
			return CARD_NEXT_STATE_REJECT;
		}
		// Arrows may not flow into repair-type cards, whichever way they point.
		if (CARD_TYPE.CARD_TYPE_QUES_REPA == next.type || CARD_TYPE.CARD_TYPE_REPAIR == next.type) {
			return CARD_NEXT_STATE_REJECT;
		}
		return CARD_NEXT_STATE_CONTINUE;
	}

	// 正常卡片转方向
	private int TurnDirection(CardCellInfo cell) {
		int x = cell.x;
		int y = cell.y;

		// Corners toggle between their two inward directions: top-left swaps down 4 and right 3.
		if (0 == y && 0 == x) {
			cell.dire = (cell.dire == CARD_TYPE_DIRE_DOWN) ? CARD_TYPE_DIRE_RIGHT : CARD_TYPE_DIRE_DOWN;
		} else if (0 == y && CARD_CELL_COL_COUNT == x + 1) {
			cell.dire = (cell.dire == CARD_TYPE_DIRE_DOWN) ? CARD_TYPE_DIRE_LEFT : CARD_TYPE_DIRE_DOWN;
		} else if (CARD_CELL_ROW_COUNT == y + 1 && CARD_CELL_COL_COUNT == x + 1) {
			cell.dire = (cell.dire == CARD_TYPE_DIRE_UP) ? CARD_TYPE_DIRE_LEFT : CARD_TYPE_DIRE_UP;
		} else if (CARD_CELL_ROW_COUNT == y + 1 && 0 == x) {
			cell.dire = (cell.dire == CARD_TYPE_DIRE_UP) ? CARD_TYPE_DIRE_RIGHT : CARD_TYPE_DIRE_UP;
		} else {
			// Elsewhere the direction steps 1→2→3→4→1, and edges skip the outward one: top-middle
			// going left→up jumps to right.
			int direct = (cell.dire + 1 > CARD_TYPE_DIRE_DOWN) ? CARD_TYPE_DIRE_LEFT : cell.dire + 1;
			if (0 == y && x > 0 && x < CARD_CELL_COL_COUNT - 1) {
				cell.dire = (direct == CARD_TYPE_DIRE_UP) ? CARD_TYPE_DIRE_RIGHT : direct;
			} else if (CARD_CELL_COL_COUNT == x + 1 && y > 0 && y < CARD_CELL_ROW_COUNT - 1) {
				cell.dire = (direct == CARD_TYPE_DIRE_RIGHT) ? CARD_TYPE_DIRE_DOWN : direct;
			} else if (CARD_CELL_ROW_COUNT == y + 1 && x > 0 && x < CARD_CELL_COL_COUNT - 1) {
				cell.dire = (direct == CARD_TYPE_DIRE_DOWN) ? CARD_TYPE_DIRE_LEFT : direct;
			} else if (x == 0 && y > 0 && y < CARD_CELL_ROW_COUNT - 1) {
				cell.dire = (direct == CARD_TYPE_DIRE_LEFT) ? CARD_TYPE_DIRE_UP : direct;
			} else {
				cell.dire = direct;
			}
		}

		return cell.dire;
	}

	// 创建 空表格
	private void CreateEmptyCards(FIXEDNESSID self) {
		// Adds three rows of three zeros, one per grid row, before the first shuffle writes cells.
		VarList var = new VarList();
		var.AddInt(0);
		var.AddInt(0);
		var.AddInt(0);
		for (int i = 0; i < CARD_CELL_ROW_COUNT; i++) {
			m_Kernel.AddRecordRows(self, RecordIndex.TurnCard, i, var);
		}
	}

	/**
	 * Sets all nine cells to 0, which decodes to a null type.
	 */
	private void CleanCards(FIXEDNESSID self) {
		for (int i = 0; i < CARD_CELL_ROW_COUNT; i++) {
			for (int j = 0; j < CARD_CELL_COL_COUNT; j++) {
				m_Kernel.SetRecordInt(self, RecordIndex.TurnCard, i, j, 0);
			}
		}
	}

	// load default config
	private boolean LoadResource() {
		// cards score
		String workPath = m_Kernel.GetWorkPath();
		String iniCardScorePath = workPath + "/Resource/role/CardsScore.ini";
		Ini cardScoreIni = new Ini(iniCardScorePath);
		if (!cardScoreIni.LoadIniFile()) {
			m_Kernel.Trace("CardsScore.ini not find!");
			return false;
		}

		int sectionCount = cardScoreIni.GetSectionCount();
		if (sectionCount == -1) {
			m_Kernel.Trace("CardsScore.ini hasn't any section!");
			return false;
		}

		int index = -1;
		int value = -1;
		for (int i = 0; i < sectionCount; i++) {
			// Each section name must be a number, the passed-cell count; Integer.valueOf throws on
			// anything else.
			int cardCount = Integer.valueOf(cardScoreIni.GetSectionName(i));
			index = cardScoreIni.FindKey(i, "Score");
			value = Integer.valueOf(cardScoreIni.GetIndexKeyValue(i, index, "0"));

			m_CardsScoreMap.put(cardCount, value);
		}

		// card type rate
		String iniCardTypePath = workPath + "/Resource/role/CardTypeRate.ini";
		Ini cardTypeIni = new Ini(iniCardTypePath);
		if (!cardTypeIni.LoadIniFile()) {
			m_Kernel.Trace("CardsScore.ini not find!");
			return false;
		}

		int sectIndex = cardTypeIni.FindSection("CardTypeRate");
		if (sectIndex == -1) {
			m_Kernel.Trace("CardTypeRate.ini don't contain section 'CardTypeRate'!");
			return false;
		}

		// Each key is a type id and each value a percent weight, both numeric.
		int rowsRate = cardTypeIni.GetKeyCount("CardTypeRate");
		for (int i = 0; i < rowsRate; i++) {
			int type = Integer.valueOf(cardTypeIni.GetIndexKeyName(sectIndex, i, "-1"));
			int rate = Integer.valueOf(cardTypeIni.GetIndexKeyValue(sectIndex, i, "-1"));

			m_CardTypeRate.put(type, rate);
		}

		// turn card drop
		String iniDropPath = workPath + "/Resource/role/TrunCardDopType.ini";
		Ini dropIni = new Ini(iniDropPath);
		if (!dropIni.LoadIniFile()) {
			m_Kernel.Trace("TrunCardDopType.ini not find!");
			return false;
		}
		sectIndex = dropIni.FindSection("TrunCardDopType");
		if (sectIndex == -1) {
			m_Kernel.Trace("TrunCardDopType.ini don't contain section 'TrunCardDopType'!");
			return false;
		}

		rowsRate = dropIni.GetKeyCount("TrunCardDopType");
		for (int i = 0; i < rowsRate; i++) {
			// Each key is a passed-cell count and each value a drop id.
			int counts = Integer.valueOf(dropIni.GetIndexKeyName(sectIndex, i, "-1"));
			int dropId = Integer.valueOf(dropIni.GetIndexKeyValue(sectIndex, i, "-1"));

			m_TurnCardDropMap.put(counts, dropId);
		}

		// turn prop
		String iniTurnCardPropPath = workPath + "/Resource/role/TurnCardProp.ini";
		Ini propIni = new Ini(iniTurnCardPropPath);
		if (!propIni.LoadIniFile()) {
			m_Kernel.Trace("TurnCardProp.ini not find!");
			return false;
		}
		sectIndex = propIni.FindSection("TurnCardProp");
		if (sectIndex == -1) {
			m_Kernel.Trace("TurnCardProp.ini don't contain section 'CardTypeRate'!");
			return false;
		}
		// Fills the play limit, gold shuffle cost and required level used by the handlers.
		m_MaxPlayCount = Integer.valueOf(propIni.GetKeyValue(sectIndex, "MaxCount", "0"));
		m_RefreshCardGold = Integer.valueOf(propIni.GetKeyValue(sectIndex, "RefreshCardGold", "1"));
		m_RequireLevel = Integer.valueOf(propIni.GetKeyValue(sectIndex, "RequireLevel", "1"));

		return true;
	}

}
