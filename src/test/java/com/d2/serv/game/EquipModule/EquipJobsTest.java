/*
 * Exercises the equipment and avatar jobs end to end: each test makes a player, gives it items,
 * moves them into work boxes with JobKit helpers, sends numbered client commands and then reads
 * properties, records and box contents on the logic thread. Because the server handles commands
 * after they are sent, tests wait with sync or for a sysinfo or custom reply before asserting.
 * Refusal tests check that nothing changed after a failed request. Tests that alter shared
 * configuration on the logic thread put it back in a finally block, so later tests see the
 * configuration unchanged.
 */
package com.d2.serv.game.EquipModule;

import static com.d2.serv.game.ContainerModule.JobKit.*;
import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Interface.IPackSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.game.Public.RecordIndex;

/** Jobs 32-45: equipment and avatars, from a logged-in player's client (each work box is a view the login opens) */
public class EquipJobsTest {
	/**
	 * Row count of record rec on object o, read on the logic thread.
	 */
	static int rows(FIXEDNESSID o, int rec) {
		return onLogic(() -> K().GetRecordRows(o, rec));
	}

	/** puts on an item of the pack at its slot of the equip box (view 4; Equip/EquipDefine.ini: weapon 0, ring 7) */
	static FIXEDNESSID wear(Client c, String cfg, int slot) {
		// The item is given first so the move below can name it and its position.
		FIXEDNESSID it = give(c, cfg, 1);
		send(c, 302);
		// Carries the item, source view 25 with the item's position, and target view 4 with the
		// slot.
		send(c, 61, it, 25, pos(it), 4, slot);
		return it;
	}

	@Test
	void wearAndRemove() {
		Client c = player();
		FIXEDNESSID sword = wear(c, "i1400103", 0); // the shop sword (Hardiness 100)
		sync(c);
		assertEquals("[0]i1400103x1", box(c, "EquipBox"));
		// Wearing the sword raises MinAtkEquip to 5; moving it back to view 25 returns it to 0.
		assertEquals(5, q(c.id, PropertyIndex.MinAtkEquip));
		send(c, 63, sword, 4, 0, 25, 20, 0);
		sync(c);
		assertEquals("", box(c, "EquipBox"));
		assertEquals(0, q(c.id, PropertyIndex.MinAtkEquip));
	}

	@Test
	void consolidate() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1);
		put(c, sword, 24);
		send(c, 133, 2, 2); // paid with capital 2 (18)
		c.await("custom 143 [1]");
		assertEquals(1, q(sword, PropertyIndex.ConsolidateLevel));
		// The 18 paid leaves 100000 - 18 = 99982.
		assertEquals(99982, q(c.id, PropertyIndex.CapitalType2));
	}

	@Test
	void compose() {
		Client c = player();
		// Level 15 is set because composing is refused at level 1, as refusals shows.
		onLogic(() -> K().SetInt(c.id, PropertyIndex.Level, 15));
		FIXEDNESSID med = item(c, "PackBox0", 0);
		put(c, give(c, "i0002", 1), 30);
		// Moves one unit of the starting stack (i0001 x5 in PackBox0 slot 0, as refusals shows)
		// into view 31; put then moves the rest of the same stack into view 32.
		send(c, 63, med, 25, pos(med), 31, 0, 1);
		put(c, med, 32);
		c.select(give(c, "i3401", 1), 1); // the recipe item teaches recipe 1 of Equip/EquipCompose.ini: i0002 + i0001 + i0001 -> i1001
		send(c, 132);
		// The recipe reply is awaited so the recipe is learned before 126 is sent.
		c.await("custom 141 [1, 1]");
		send(c, 126);
		sync(c);
		assertEquals("[0]i1001x1", box(c, "ComposeResultBox"));
		// One unit used from the single and one from the rest leave three in one box and the
		// others empty, so the joined text reads "[0]i0001x3".
		assertEquals("[0]i0001x3", box(c, "ComposeBox0") + box(c, "ComposeBox1") + box(c, "ComposeBox2")); // one of each used
	}

	@Test
	void addHole() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1);
		send(c, 304);
		put(c, sword, 5);
		send(c, 122, 2, 2);
		c.await("sysinfo 1 Equip_AddHoleSuccess");
		assertEquals(1, q(sword, PropertyIndex.EquipHoleCount));
	}

	@Test
	void enchaseAndDivide() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1), jewel = give(c, "i110401", 1);
		// Gives the sword one hole directly, so only the enchase step is under test.
		onLogic(() -> K().SetInt(sword, PropertyIndex.EquipHoleCount, 1));
		put(c, sword, 48);
		put(c, jewel, 51);
		send(c, 121);
		c.await("sysinfo 1 EnchaseJewelSuccess");
		assertEquals(1, rows(sword, RecordIndex.JewelItemRec));
		send(c, 63, sword, 48, 0, 25, 20, 0);
		sync(c);
		// The sword goes back through view 25 and then into view 23 for the divide job, which must
		// return the jewel to the pack.
		put(c, sword, 23);
		send(c, 131, 0, 2);
		c.await("sysinfo 1 Equip_DivideSuccess");
		assertEquals(0, rows(sword, RecordIndex.JewelItemRec));
		assertEquals(1, (int) onLogic(() -> ((IPackSystem) K().FindModule("PackSystem")).GetPackItemCount(c.id, "i110401")));
	}

	@Test
	void identifyAndReroll() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i1001", 1);
		assertEquals(4, rows(sword, RecordIndex.ImpressIdentRec)); // made when the new item is loaded, ready to impress
		send(c, 120, 25, pos(sword));
		c.await("sysinfo 1 Equip_InitIdentifySuccess");
		assertEquals(1, q(sword, PropertyIndex.EquipIdentifyTimes));
		assertEquals(2, rows(sword, RecordIndex.IdentifyPropRec));
		send(c, 305);
		put(c, sword, 7);
		send(c, 134, 2, 2);
		sync(c);
		// A second identify through the dialog raises EquipIdentifyTimes to 2.
		assertEquals(2, q(sword, PropertyIndex.EquipIdentifyTimes));
	}

	@Test
	void identifyAll() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i1001", 1);
		give(c, "i1004", 1); // CanIdentify=1 without IdentifyPropCount: not identified, so not paid for
		send(c, 128, 25);
		c.await("sysinfo 1 Equip_AllInitIdentifySuccess");
		assertEquals(1, q(sword, PropertyIndex.EquipIdentifyTimes));
		assertEquals(100000 - 12, q(c.id, PropertyIndex.CapitalType0)); // use level 1 costs 12
	}

	@Test
	void impress() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i1001", 1), stone = give(c, "i4012", 1);
		send(c, 120, 25, pos(sword));
		c.await("sysinfo 1 Equip_InitIdentifySuccess");
		send(c, 305);
		put(c, sword, 49);
		put(c, give(c, "i4011", 1), 52);
		put(c, stone, 53);
		send(c, 520, 0); // Equip/ImpressRate.ini: 80 for a common prop of level 0-50, + 25 for the stone
		c.await("sysinfo 1 ImpressEquipSuccess");
		// ItemFoldNum 0 means the single stone was used up.
		assertEquals(0, q(stone, PropertyIndex.ItemFoldNum)); // the stone that made up the 20 is used
	}

	@Test
	void repair() {
		Client c = player();
		FIXEDNESSID sword = wear(c, "i0002", 0);
		sync(c);
		// Command 10 run on the logic thread lowers hardiness from 100 to 99.
		onLogic(() -> K().Command(c.id, 10, new VarList())); // a fight wears it down
		assertEquals(99, q(sword, PropertyIndex.EquipHardiness));
		send(c, 124, 4, 0);
		sync(c);
		assertEquals(100, q(sword, PropertyIndex.EquipHardiness));
		// The repair cost 2 of capital 0: 100000 - 2.
		assertEquals(99998, q(c.id, PropertyIndex.CapitalType0));
	}

	@Test
	void addMagic() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1);
		put(c, sword, 37);
		put(c, give(c, "i4005", 1), 38);
		send(c, 135, 2, 2);
		c.await("sysinfo 1 Equip_AddMagicSuccess");
		assertEquals(1, q(sword, PropertyIndex.EquipAddMagicID));
	}

	@Test
	void inscribe() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1);
		give(c, "i4008", 5);
		put(c, sword, 65);
		send(c, 680);
		send(c, 681, 0, 2); // 2 low seals: 80 + 2 * 10 = 100%
		sync(c);
		assertEquals(1, q(sword, PropertyIndex.EquipInscribeLevel));
		assertEquals(2, rows(sword, RecordIndex.InscribeRec));
	}

	@Test
	void ringExchange() {
		Client c = player();
		put(c, give(c, "i1003", 1), 47);
		send(c, 506, 1);
		sync(c);
		assertEquals("", box(c, "RingExBox"));
		// The ring leaves RingExBox and an i1004 ring appears in the pack.
		assertTrue(box(c, "PackBox0").contains("i1004x1"));
	}

	@Test
	void avatarChange() {
		Client c = player();
		put(c, give(c, "i2002", 1), 58);
		send(c, 485, 1000);
		send(c, 484, 1);
		sync(c);
		// The whole cost is the 1000 offered with 485.
		assertEquals(1000, 100000 - q(c.id, PropertyIndex.CapitalType0));
		// The regex accepts either avatar config, so the test does not depend on which one the
		// change yields.
		assertTrue(box(c, "AvatarManChangeBox").matches("\\[0\\]i200[12]x1"));
	}

	@Test
	void advancedAvatarChange() {
		Client c = player();
		put(c, give(c, "i2002", 1), 61);
		send(c, 658, "i2001", 2);
		c.await("sysinfo 1 lg_changeAdvanced_0015");
		assertEquals("[0]i2001x1", box(c, "AdvancedAvatarChangeBox"));
	}

	@Test
	void avatarCollect() {
		Client c = player();
		// The given item is passed inline as the second argument.
		send(c, 480, 0, give(c, "i2001", 1), 0);
		said(c, "AddAvatar_Success");
		send(c, 481, 0);
		sync(c);
		assertEquals(1, rows(c.id, RecordIndex.OrangeAvatarRec));
		assertEquals(1, q(c.id, PropertyIndex.AvatarIsStart));
	}

	@Test
	void avatarRecast() {
		Client c = player();
		FIXEDNESSID av = placeForRecast(c);
		send(c, 309, 2);
		sync(c);
		assertEquals(1, q(av, PropertyIndex.RecastState));
		// The recast cost 10 of capital 2: 100000 - 10.
		assertEquals(99990, q(c.id, PropertyIndex.CapitalType2));
	}

	/** an i2002 avatar put in the recast box (view 63), with the avatar box and the recast dialog open */
	static FIXEDNESSID placeForRecast(Client c) {
		send(c, 306);
		send(c, 308);
		FIXEDNESSID av = give(c, "i2002", 1);
		put(c, av, 63);
		return av;
	}

	@Test
	void refusals() {
		Client c = player(), other = player();
		// wear sends the move even though it fails; the level error reply is what proves the
		// refusal.
		wear(c, "i1003", 7); // use level 20
		c.await("sysinfo 2 Equip_Err_EquipLessLevel");
		FIXEDNESSID sword = give(c, "i0002", 1);
		// Capital 2 is set one below the 18 the consolidation below needs, so it replies 143 with
		// 0.
		onLogic(() -> K().SetInt(c.id, PropertyIndex.CapitalType2, 17));
		put(c, sword, 24);
		send(c, 133, 2, 2); // 18 needed
		c.await("custom 143 [0]");
		assertEquals(0, q(sword, PropertyIndex.ConsolidateLevel));
		FIXEDNESSID theirs = give(other, "i0002", 1);
		send(c, 61, theirs, 25, pos(theirs), 4, 0); // another player's item
		FIXEDNESSID med = item(c, "PackBox0", 0);
		// These moves fill the compose boxes as compose does, so 126 can fail only on the level
		// check.
		send(c, 63, med, 25, 0, 31, 0, 1);
		send(c, 63, med, 25, 0, 32, 0, 1);
		send(c, 63, sword, 24, 0, 30, 0, 0);
		send(c, 126); // level 1 < 15
		// Fills all 60 slots of both pack boxes so the ring exchange has no room for the new ring.
		onLogic(() -> {
			for (String b : new String[] { "PackBox0", "PackBox1" })
				for (int i = 0; i < 60; i++)
					K().PutInBox(K().GetBox(c.id, K().FindBoxIndex(c.id, b)), K().Create("i4006"), i);
		});
		FIXEDNESSID ring = onLogic(() -> K().Create("i1003"));
		onLogic(() -> K().PutInBox(K().GetBox(c.id, K().FindBoxIndex(c.id, "RingExBox")), ring, 0));
		send(c, 506, 1); // no room in the pack for the new ring
		sync(c);
		// Joining EquipBox and ComposeResultBox gives only the starting i0002, so neither the
		// level-20 ring, the other player's item nor a compose result got in.
		assertEquals("[0]i0002x1", box(c, "EquipBox") + box(c, "ComposeResultBox")); // only the starting weapon
		assertEquals("[0]i1003x1", box(c, "RingExBox"));
		// The other player's pack still holds its item, so c could not take it.
		assertEquals("[0]i0001x5 [1]i0002x1", box(other, "PackBox0"));
	}

	@Test
	void signOnlyOwnEquipment() {
		Client c = player(), other = player();
		FIXEDNESSID theirs = give(other, "i0002", 1);
		onLogic(() -> {
			new EquipSignSystem().Initialize(K()); // no module list names it; its handler is called here as the client would
			VarList args = new VarList();
			args.AddObject(theirs);
			args.AddString("mine");
			EquipSignSystem.OnCustomEquipSign(c.id, c.id, args);
		});
		// The signature stays empty because the item belongs to the other player.
		assertEquals("", onLogic(() -> K().QueryString(theirs, PropertyIndex.EquipSignature)));
	}

	@Test
	void avatarChangeToUnknownItemKeepsSource() {
		Client c = player();
		put(c, give(c, "i2002", 1), 58);
		send(c, 485, 1000);
		// The config entries are renamed on the logic thread and restored in finally, so a failing
		// send does not leave later tests with unknown ids.
		onLogic(() -> { // changeequip.ini naming items the server does not know
			AvatarChangeSystem.getItemByItemId("i2001").itemId = "nosuch1";
			AvatarChangeSystem.getItemByItemId("i2002").itemId = "nosuch2";
		});
		try {
			send(c, 484, 1);
			sync(c);
		} finally {
			onLogic(() -> {
				AvatarChangeSystem.getItemByItemId("i2001").itemId = "i2001";
				AvatarChangeSystem.getItemByItemId("i2002").itemId = "i2002";
			});
		}
		// The source avatar stays in the box and ChangeCap still holds the 1000 offered with 485.
		assertEquals("[0]i2002x1", box(c, "AvatarManChangeBox"));
		assertEquals(1000, q(c.id, PropertyIndex.ChangeCap));
	}

	@Test
	void avatarRecastWithoutConfigCostsNothing() {
		Client c = player();
		placeForRecast(c);
		sync(c);
		// Removes and keeps the i2002 recast config; the raw Map cast in finally puts it back.
		Object cfg = onLogic(() -> (Object) AvatarSystem.m_RecastMap.remove("i2002"));
		try {
			send(c, 309, 2);
			sync(c);
		} finally {
			onLogic(() -> ((java.util.Map) AvatarSystem.m_RecastMap).put("i2002", cfg));
		}
		// Capital 2 is still 100000, so nothing was charged.
		assertEquals(100000, q(c.id, PropertyIndex.CapitalType2));
	}

	@Test
	void placeEquipBox() {
		Client c = player();
		sync(c); // the pack views are open
		FIXEDNESSID cloth = give(c, "i1002", 1);
		// PlaceEquipBox returns slot 2 for the cloth.
		assertEquals(2, (int) onLogic(() -> ((EquipSystem) K().FindModule("EquipSystem")).PlaceEquipBox(c.id, cloth)));
		assertEquals("[0]i0002x1 [2]i1002x1", box(c, "EquipBox")); // next to the starting weapon
	}

	@Test
	void sharedAddedSkillStaysWhileGranted() {
		Client c = player();
		FIXEDNESSID sword = give(c, "i0002", 1), cloth = give(c, "i1002", 1);
		onLogic(() -> {
			for (FIXEDNESSID it : new FIXEDNESSID[] { sword, cloth }) {
				// The same skill row goes into both items' IdentifyPropRec.
				VarList row = new VarList(); // an identified "adds skill 1001"
				row.AddInt(0);
				row.AddInt(-1);
				row.AddInt(1001);
				row.AddString("AddSkillEquip");
				K().AddRecordRows(it, RecordIndex.IdentifyPropRec, -1, row);
			}
		});
		send(c, 302);
		send(c, 61, sword, 25, pos(sword), 4, 0);
		send(c, 61, cloth, 25, pos(cloth), 4, 2);
		// Taking off the sword leaves the cloth, which grants the same skill 1001, so
		// EquipAddSkillRec keeps one row.
		send(c, 63, sword, 4, 0, 25, 20, 0);
		sync(c);
		assertEquals(1, rows(c.id, RecordIndex.EquipAddSkillRec));
	}
}
