/*
 * Checks the fight domain from the outside, through the shared public-data harness. A fight result
 * (message 0) is written as a file under the configured fight folder and sent back to the game
 * with the file name added. Message 2 copies that file to a replay path, and message 3 deletes a
 * replay or a player's whole folder. The test checks the disk only after an Await or a Sync.
 */
package com.d2.serv.pubdata.Fight;

import static com.d2.serv.ServerPublic.PubDataMsgType.MSG_TO_GAME;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.NIOPubDataServer;
import com.d2.serv.pubdata.Domain.PubDataHarness;

class FightServerTest {
	@Test
	void fightFileSavedCopiedAndDeleted() throws Exception {
		PubDataHarness h = PubDataHarness.Get();
		File root = new File(NIOPubDataServer.m_Settings.get("pubdata.FIGHTPATH"));
		// A base-36 suffix taken from the nano clock, so each run uses its own folder and file
		// names.
		String u = "u" + Long.toString(System.nanoTime(), 36);
		// a fight result: the file is written, the same list comes back with the file name first
		h.Mark();
		h.ToDomain("fight", 0, "{\"value\":\"战\"}", 57, 1, 1, 1, u, 2, u, "wolf", 9, 77, 12345);
		VarList r = (VarList) h.Await(MSG_TO_GAME, h.m_DomainIds.get("fight"), 0)[3];
		String file = r.StringValue(0);
		// The JSON text is not echoed back. The eleven values after it return unchanged, behind
		// the generated file name.
		assertEquals("[" + file + ", 57, 1, 1, 1, " + u + ", 2, " + u + ", wolf, 9, 77, 12345]", r.toArrayList().toString());
		// The file is read back as UTF-8 and must match byte for byte, including the non-ASCII
		// character.
		assertEquals("{\"value\":\"战\"}", new String(Files.readAllBytes(new File(root, file).toPath()), StandardCharsets.UTF_8));
		// saved as a replay, deleted one by one or with the player's whole folder
		File saved = new File(root, "private/" + u + "/" + u + "1.fight");
		// A destination that starts with "fight/" ends up under root without that prefix, as the
		// check on saved shows.
		h.ToDomain("fight", 2, file, "fight/private/" + u + "/" + u + "1.fight");
		h.ToDomain("fight", 2, file, "../" + u + ".fight");
		h.Sync();
		assertTrue(saved.isFile());
		// The "../" destination must not create any file next to the fight folder.
		assertFalse(new File(root.getParentFile(), u + ".fight").exists(), "nothing outside the folder");
		h.ToDomain("fight", 3, "fight/private/" + u + "/" + u + "1.fight");
		h.Sync();
		assertFalse(saved.exists());
		h.ToDomain("fight", 2, file, "fight/private/" + u + "/" + u + "2.fight");
		// This form has no "fight/" prefix and removes the whole player folder, while the fight
		// file itself stays (checked below).
		h.ToDomain("fight", 3, "private/" + u);
		h.Sync();
		assertFalse(saved.getParentFile().exists());
		assertTrue(new File(root, file).isFile());
	}
}
