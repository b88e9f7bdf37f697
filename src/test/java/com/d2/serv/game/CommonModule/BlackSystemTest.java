package com.d2.serv.game.CommonModule;

import static com.d2.serv.game.GameWorldFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.GameWorldFixture.Client;

/** Job 101: names from black/blackname.js (read when the world loads) cannot be role names */
public class BlackSystemTest {
	@Test
	void blackNameRefused() {
		String[] a = newAccount();
		Client c = connect();
		// Only the name differs between the two logins, so the refusal is about the name alone.
		assertTrue(c.login(a[0], a[1], "系统", 1, 1, 1).line.startsWith("login refused"));
		assertTrue(c.login(a[0], a[1], a[0] + "x", 1, 1, 1).line.startsWith("login ok"));
	}
}
