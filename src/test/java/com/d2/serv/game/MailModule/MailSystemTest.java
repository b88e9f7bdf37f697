package com.d2.serv.game.MailModule;

import static com.d2.serv.game.RoleModule.RoleLevelJobsTest.Cmd;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.ContainerModule.JobKit;
import com.d2.serv.game.Public.RecordIndex;

/** Job 58: mail (custom 137-147) through the game server and the mail domain of the public-data server. */
public class MailSystemTest {

	static int rows(Client c) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetRecordRows(c.id, RecordIndex.Mail_Rec));
	}

	static int cell(Client c, int row, int col) {
		return GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordInt(c.id, RecordIndex.Mail_Rec, row, col));
	}

	static void awaitRows(Client c, int n) throws InterruptedException {
		for (int i = 0; i < 250 && rows(c) != n; i++)
			Thread.sleep(20);
		assertEquals(n, rows(c));
	}

	@Test
	public void sentMailArrivesAndIsReadAndRemoved() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(145, b.name, "hi", "see you", 0);
		assertEquals("SendMailSuccess", a.await("msgbox serial").key);
		awaitRows(b, 1);
		assertEquals("see you", GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordString(b.id, RecordIndex.Mail_Rec, 0, 4)));
		assertEquals(0, cell(b, 0, 3));
		b.custom(146, 2, 0); // read it
		for (int i = 0; i < 250 && cell(b, 0, 3) != 1; i++)
			Thread.sleep(20);
		assertEquals(1, cell(b, 0, 3));
		b.custom(143, 0); // remove it
		awaitRows(b, 0);
	}

	@Test
	public void mailRulesDialogUnknownNameLongTitleAndClear() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(139, 3); // closing the box remembers the last type
		a.custom(138);
		assertEquals("custom 82 [3]", a.await("custom 82 ").line);
		a.custom(145, "nobody-here", "hi", "text", 0);
		assertEquals("SendMailPlayerNameNotExist", a.await("msgbox serial").key);
		Thread.sleep(2050); // the kernel drops custom 145 within 2 s
		a.custom(145, b.name, "a title longer than twenty", "text", 0); // MailPropConfig.ini: at most 20
		Thread.sleep(2050);
		a.custom(145, b.name, "", "text", 0); // an empty title
		Thread.sleep(2050);
		a.custom(145, b.name, "ok", "text", 0);
		awaitRows(b, 1);
		assertEquals("ok", GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordString(b.id, RecordIndex.Mail_Rec, 0, 7)));
		b.custom(137); // read all
		for (int i = 0; i < 250 && cell(b, 0, 3) != 1; i++)
			Thread.sleep(20);
		assertEquals(1, cell(b, 0, 3));
		b.custom(144); // clear all
		awaitRows(b, 0);
	}

	@Test
	public void reloginKeepsTheDomainsList() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		JobKit.send(a, 145, b.name, "hi", "first", 0);
		awaitRows(b, 1);
		b.logout(); // the role is saved with its mail, and the mail domain sends the whole list again at login (Cmd 40)
		for (int i = 0; i < 100 && GameWorldFixture.onLogic(() -> GameWorldFixture.K().FindPlayerGameWorld(b.name)); i++)
			Thread.sleep(50);
		Client again = GameWorldFixture.connect();
		again.login(b.account, b.password, b.name);
		JobKit.send(a, 145, b.name, "hi", "second", 0); // the domain answers it (Cmd 41) after the login's Cmd 40
		for (int i = 0; i < 250 && GameWorldFixture.onLogic(() -> GameWorldFixture.K().FindRecordString(again.id, RecordIndex.Mail_Rec, 4, "second")) < 0; i++)
			Thread.sleep(20);
		assertEquals(2, rows(again));
		again.close();
	}

	@Test
	public void systemMailKeepsTheTenNewest() throws Exception {
		Client c = GameWorldFixture.newPlayer();
		c.custom(145, "nobody-here", "hi", "text", 0); // answered after the login's mail list
		c.await("msgbox serial");
		Object[] mails = new Object[11 * 9];
		for (int i = 0; i < 11; i++) // 11 system mails (type 0) from the mail domain
			System.arraycopy(new Object[] { "GM", "", 0, 0, "m" + i, "", 0, "t", i }, 0, mails, i * 9, 9);
		Cmd(c, 41, mails);
		assertEquals(10, (int) GameWorldFixture.onLogic(() -> GameWorldFixture.K().GetRecordRows(c.id, RecordIndex.SystemMail_Rec)));
		assertEquals("m1", GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryRecordString(c.id, RecordIndex.SystemMail_Rec, 0, 4)));
	}
}
