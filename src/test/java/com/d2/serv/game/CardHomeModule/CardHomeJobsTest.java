/*
 * Drives a running game world through client commands to check the card home jobs. Helpers put
 * cards into the card box, read its four visible slots and add gold, all on the logic thread,
 * while tests send custom commands and await the server's replies. Tests cover exchanging a full
 * set for a prize, refusal messages, opening a slot and selling, and swapping cards between two
 * players through a swap box. Where the result arrives later, a test polls the box for up to 250
 * pauses of 20 ms.
 */
package com.d2.serv.game.CardHomeModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static com.d2.serv.game.HomeModule.HomeJobsTest.msgbox;
import static com.d2.serv.game.HomeModule.HomeJobsTest.pause;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.ICardBoxSystem;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Job 98, card home: the card box, prizes for a full set, and swapping through the card-home domain */
public class CardHomeJobsTest {
	/**
	 * Each config goes in through the card box system; a negative result fails the test, so the
	 * box must have room.
	 */
	static void cards(Client c, String... cfgs) {
		onLogic(() -> {
			for (String cfg : cfgs)
				assertTrue(((ICardBoxSystem) K().FindModule("CardBoxSystem")).putInCardBox(c.id, cfg) >= 0);
		});
	}

	/** the card configs in the card box, "-" for an empty slot */
	static String box(Client c) {
		// Reads slots 0-3 of view box 66 and joins them with single spaces, e.g. card_1 in slot 0
		// alone gives "card_1 - - -".
		return onLogic(() -> {
			StringBuilder b = new StringBuilder();
			FIXEDNESSID bx = K().GetViewBox(c.id, 66);
			for (int i = 0; i < 4; i++) {
				FIXEDNESSID it = K().GetBoxItem(bx, i);
				b.append(K().Exists(it) ? K().GetConfig(it) : "-").append(i < 3 ? " " : "");
			}
			return b.toString();
		});
	}


	/**
	 * Adds n of capital type 2, the currency cardBoxRules needs for opening a slot.
	 */
	static void gold(Client c, int n) {
		onLogic(() -> ((ICapitalSystem) K().FindModule("CapitalSystem")).IncCapital(c.id, 2, n, 1, "test"));
	}

	@Test
	void fullSetExchangedForPrize() {
		Client c = newPlayer();
		cards(c, "card_1", "card_2");
		// The prize count is taken before the exchange so the final check needs exactly one more.
		int items0 = prizes(c);
		// CardMenu row 0, column 1 reads 2 after the two cards were put in.
		assertEquals(2, (int) onLogic(() -> K().QueryRecordInt(c.id, RecordIndex.CardMenu, 0, 1)));
		c.custom(674, 1);
		c.await("sysinfo 1 lg_Card_Log_Exchange01");
		c.await("custom 311 [1, \"card_1,0\", \"card_2,0\"]");
		c.await("custom 312 [1]");
		// After the exchange reply both cards are gone from the box.
		assertEquals("- - - -", box(c));
		assertEquals(1, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.CardExchange01)));
		assertEquals(items0 + 1, prizes(c)); // prizeItem.ini 的一件
	}

	/**
	 * Counts the two pack configs together, so the exchange test sees one more item whichever of
	 * them the prize adds.
	 */
	static int prizes(Client c) {
		return onLogic(() -> {
			IPackSystem p = (IPackSystem) K().FindModule("PackSystem");
			return p.GetPackItemCount(c.id, "i0001") + p.GetPackItemCount(c.id, "ihcrop01");
		});
	}

	@Test
	void cardBoxRules() {
		Client c = newPlayer();
		cards(c, "card_1");
		c.custom(677, 9); // 没有的卡牌类型
		msgbox(c, "lg_Card_ItemBug02");
		c.custom(674, 1); // 缺 card_2: 不扣卡
		msgbox(c, "lg_Card_ExReward_Fail");
		assertEquals("card_1 - - -", box(c));
		c.custom(667, 4); // 开第 5 格要 30 元宝
		msgbox(c, "lg_Card_NoGold");
		gold(c, 30);
		c.custom(667, 4);
		c.await("sysinfo 1 lg_CardBox_OneOpenOk [30]");
		// OwnCardCount becomes 5 once slot index 4 is opened.
		assertEquals(5, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.OwnCardCount)));
		// Capital 0 is read before the sale so the reward of 3 can be checked exactly.
		int m0 = onLogic(() -> K().QueryInt(c.id, PropertyIndex.CapitalType0));
		c.custom(666, 0, "card_2"); // 格子里不是这张卡
		msgbox(c, "lg_Card_CardBug01");
		c.custom(666, 0, "card_1");
		c.await("sysinfo 2 FeedBack_Common_008 [\"卡牌一\", 3]");
		assertEquals(m0 + 3, (int) onLogic(() -> K().QueryInt(c.id, PropertyIndex.CapitalType0)));
		assertEquals("- - - -", box(c));
	}

	@Test
	void swapThroughSwapBox() {
		Client c = newPlayer(), d = newPlayer();
		cards(c, "card_1");
		cards(d, "card_2");
		c.custom(663, 0, "card_1"); // 放进交换箱
		c.await("custom 308 [\"card_1,0\"]");
		assertEquals("- - - -", box(c));
		d.custom(670, c.name);
		d.await("custom 309 [\"card_1,0\"]");
		d.custom(665, 1, 0, "card_1", c.name, 0, "card_2"); // 用卡牌盒里的 card_2 换 c 交换箱里的同类 card_1
		d.await("sysinfo 1 lg_Card_ExCardOk");
		assertEquals("card_1 - - -", box(d));
		c.custom(664, 0, "card_2"); // c 把换来的卡取回卡牌盒
		// The card returns only after a later server answer, so the box is polled for up to 250
		// pauses of 20 ms.
		for (int i = 0; i < 250 && !box(c).startsWith("card_2"); i++)
			pause();
		assertEquals("card_2 - - -", box(c));
	}

	@Test
	void cardMovedBeforeSwapBoxReplyIsStillTaken() {
		Client c = newPlayer();
		cards(c, "card_2", "card_1");
		c.custom(666, 0, "card_2"); // 卖掉: card_1 留在第 1 格
		c.await("sysinfo 2 FeedBack_Common_008");
		c.custom(663, 1, "card_1"); // 放进交换箱, 家园域回复前整理卡牌盒: card_1 移到第 0 格
		// Sent before the reply is awaited, so the box is reordered while the swap box request is
		// still pending; the test then checks that card_1 is still taken from its new slot.
		c.custom(669);
		c.await("custom 308 [\"card_1,0\"]");
		for (int i = 0; i < 250 && !box(c).equals("- - - -"); i++)
			pause();
		assertEquals("- - - -", box(c));
	}
}
