package com.d2.serv.game.ChatModule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture;
import com.d2.serv.game.GameWorldFixture.Client;
import com.d2.serv.game.Public.PropertyIndex;

/** Job 59: chat (custom 40) through the running game server. */
public class ChatSystemTest {

	static void pause() throws InterruptedException {
		Thread.sleep(1050); // the kernel drops custom 40 sent within 1000 ms of the last one
	}

	@Test
	public void sceneChatAndWhisperReachTheOtherPlayer() throws Exception {
		Client a = GameWorldFixture.newPlayer(), b = GameWorldFixture.newPlayer();
		a.custom(40, 5, "hello");
		// Scene channel 5 delivers to the other player with the sender's name and the text.
		assertEquals("custom 6 [-1, 0, 0, 5, \"" + a.name + "\", \"hello\"]", b.await("custom 6 ").line);
		pause();
		a.custom(40, 1, "psst", b.name);
		assertEquals("psst", b.await("custom 6 [-1, 0, 0, 1").args.StringValue(5));
		// The sender gets back channel 101 with the recipient's name at index 4.
		assertEquals(b.name, a.await("custom 6 [-1, 0, 0, 101").args.StringValue(4));
	}

	@Test
	public void chatRulesRefuseTooSoonLowLevelNoTeamAndOffline() throws Exception {
		Client a = GameWorldFixture.newPlayer();
		a.custom(40, 5, "one");
		a.await("custom 6 ");
		pause();
		// the clock counts whole seconds: 1.05 s after "one" can read as 2 s, so "one" is dated now
		GameWorldFixture.onLogic(() -> GameWorldFixture.K().SetInt(a.id, PropertyIndex.SceneTimeSpace, GameWorldFixture.K().GetGameWorldNow()));
		a.custom(40, 5, "two"); // scene channel: 2 s between messages (role/Chat.ini)
		a.await("sysinfo 2 FeedBack_Common_075");
		pause();
		a.custom(40, 3, "world"); // world chat from level 10
		a.await("sysinfo 2 FeedBack_Common_076");
		pause();
		a.custom(40, 4, "team");
		a.await("sysinfo 2 Common_NoTeam");
		pause();
		// Each refused message still needs a pause, because the 1000 ms drop applies to every
		// custom 40.
		a.custom(40, 1, "psst", "nobody-here");
		a.await("sysinfo 2 Common_PlayOutLine");
		// The world message was refused for level, so WorldTimeSpace is still 0.
		int worldTime = GameWorldFixture.onLogic(() -> GameWorldFixture.K().QueryInt(a.id, PropertyIndex.WorldTimeSpace));
		assertEquals(0, worldTime); // a refused message does not start the cooldown
	}
}
