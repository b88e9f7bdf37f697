package com.d2.serv.game.ContainerModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;

/** Steps shared by the container, item and equipment job tests */
public final class JobKit {
	private JobKit() {
	}

	/**
	 * Last send time in ms per client name and custom id ("name/id"), kept for the whole run
	 * across tests.
	 */
	static final java.util.Map<String, Long> SENT = new java.util.concurrent.ConcurrentHashMap<String, Long>();

	/** a client custom message; a repeat of the same id waits out the kernel's minimum interval for it (else it is dropped) */
	public static void send(Client c, int id, Object... values) {
		Long last = SENT.get(c.name + "/" + id);
		// Reads the kernel's private map of minimum intervals per custom id, by reflection on the
		// logic thread; an id missing from it has no limit (0 ms).
		int gap = onLogic(() -> {
			java.lang.reflect.Field f = K().getClass().getDeclaredField("m_CustomFrequency");
			f.setAccessible(true);
			Integer g = ((java.util.Map<Integer, Integer>) f.get(K())).get(id);
			return g == null ? 0 : g;
		});
		// Within the interval plus a 50 ms margin: sync first so the earlier message has reached
		// the server, then wait the interval plus 20 ms, e.g. a 500 ms limit waits 520 ms.
		if (last != null && System.currentTimeMillis() - last < gap + 50) {
			sync(c);
			java.util.concurrent.locks.LockSupport.parkNanos((gap + 20) * 1000000L);
		}
		c.custom(id, values);
		// Stamped after sending, so the next wait is measured from this send.
		SENT.put(c.name + "/" + id, System.currentTimeMillis());
	}

	/** a fresh player with both pack views (25, 26) open and 100000 of capital 0 and 2 */
	public static Client player() {
		Client c = newPlayer();
		// Opens pack views 25 and 26 (300 with 0 and with 1).
		send(c, 300, 0);
		send(c, 300, 1);
		onLogic(() -> {
			K().SetInt(c.id, PropertyIndex.CapitalType0, 100000);
			K().SetInt(c.id, PropertyIndex.CapitalType2, 100000);
		});
		return c;
	}

	/** n of cfg made and put in the pack, as the game gives items */
	public static FIXEDNESSID give(Client c, String cfg, int n) {
		return onLogic(() -> {
			FIXEDNESSID it = K().Create(cfg);
			// The fold count is set before placing, so the whole stack of n is placed as one item.
			K().SetInt(it, PropertyIndex.ItemFoldNum, n);
			// AutoPlaceItemToBox gives -1 when the item cannot be placed; that fails the calling
			// test here.
			assertTrue(((IPackSystem) K().FindModule("PackSystem")).AutoPlaceItemToBox(c.id, it) > -1);
			return it;
		});
	}

	/** moves an item from the first pack (view 25) to slot 0 of a view */
	public static void put(Client c, FIXEDNESSID item, int view) {
		send(c, 63, item, 25, pos(item), view, 0, 0);
	}

	/** the item's slot in its box */
	public static int pos(FIXEDNESSID item) {
		return onLogic(() -> {
			// Searches the parent box's occupied slots for the item; -1 when it is not there.
			FIXEDNESSID b = K().Parent(item);
			VarList p = K().GetBoxItemPos(b);
			for (int i = 0; i < p.Size(); i++)
				if (item.equals(K().GetBoxItem(b, p.IntValue(i))))
					return p.IntValue(i);
			return -1;
		});
	}

	/** the box's items as "[slot]configxcount ..." */
	public static String box(Client c, String name) {
		return onLogic(() -> {
			FIXEDNESSID b = K().GetBox(c.id, K().FindBoxIndex(c.id, name));
			StringBuilder sb = new StringBuilder();
			VarList p = K().GetBoxItemPos(b);
			for (int i = 0; i < p.Size(); i++) {
				FIXEDNESSID it = K().GetBoxItem(b, p.IntValue(i));
				// Gives e.g. "[0]i0001x5 [1]i2001x1"; an empty box gives "".
				sb.append(sb.length() > 0 ? " [" : "[").append(p.IntValue(i)).append(']').append(K().GetConfig(it)).append('x')
						.append(K().QueryInt(it, PropertyIndex.ItemFoldNum));
			}
			return sb.toString();
		});
	}

	public static FIXEDNESSID item(Client c, String boxName, int slot) {
		return onLogic(() -> K().GetBoxItem(K().GetBox(c.id, K().FindBoxIndex(c.id, boxName)), slot));
	}

	public static int q(FIXEDNESSID o, int prop) {
		return onLogic(() -> K().QueryInt(o, prop));
	}

	/** waits until the server has handled every message sent before (an online query answers custom 150) */
	public static void sync(Client c) {
		// Counts the custom 150 answers already seen, so an earlier answer cannot end this wait;
		// the query (14 with the client's own name) goes after every message sent before it.
		long n = c.replies.stream().filter(r -> r.line.startsWith("custom 150")).count();
		c.custom(14, c.name, 0);
		// Up to 500 waits of 10 ms (5 s); on timeout it returns without failing, and the test's
		// own assertions report.
		for (int i = 0; i < 500 && c.replies.stream().filter(r -> r.line.startsWith("custom 150")).count() == n; i++)
			java.util.concurrent.locks.LockSupport.parkNanos(10000000L);
	}

	/** waits (<= 5 s) for a sysinfo or message box with this text key */
	public static void said(Client c, String key) {
		for (int i = 0; i < 500; i++) {
			// Matches the text key exactly. Replies are not cleared here, so a key received before
			// the call also counts.
			if (c.replies.stream().anyMatch(r -> key.equals(r.key)))
				return;
			java.util.concurrent.locks.LockSupport.parkNanos(10000000L);
		}
		fail("no " + key + " in " + c.replies.stream().map(r -> r.line).collect(java.util.stream.Collectors.toList()));
	}
}
