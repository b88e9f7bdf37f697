/*
 * Runs the interior server's Main in this JVM, configured by a temporary properties file to reach
 * a PlatformStub on separate charge and login ports, and plays game servers over sockets with
 * framed SendMsg messages. A Game connects, checks the interior's handshake and answers it. Tests
 * then either send game messages and expect them at the platform as '|'-separated text, or push
 * platform text and read what the interior routes to the game. Two tests start Main as a child
 * process, so they can write raw platform bytes or shut the server down without ending the test
 * JVM.
 */
package com.d2.serv.interior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.ServerPublic.ServerType;
import com.d2.serv.interior.xsocket.ConnectThread;
import com.d2.serv.interior.xsocket.PingThread;
import com.d2.stubs.platform.PlatformStub;
import com.d2.util.Props;
import com.d2.util.PropsFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The interior server as Main starts it, between the platform stand-in and a game server played
 * over a socket (int32 LE length + SendMsg body). Needs libDmNetServer on jna.library.path.
 */
class InteriorServerTest
{
	static PlatformStub s_Platform;
	static int s_Port;
	/**
	 * Becomes System.in for Main, so its console reads wait on this pipe. No test writes to it.
	 */
	static PipedOutputStream s_Console = new PipedOutputStream();
	/**
	 * Set by each test and closed after it, so the game of one test has disconnected before the
	 * next test's game connects.
	 */
	Game m_Game;

	/**
	 * Binds port 0 to learn a free port, then releases it. The port is only likely to still be
	 * free when used.
	 */
	static int FreePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/**
	 * Writes the interior settings to a temp file that is deleted at JVM exit, and returns its
	 * path. pdCount feeds the ready threshold.
	 */
	static String Props(int port, int charge, int login, int pdCount) throws Exception
	{
		File f = File.createTempFile("interior", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), ("interior.NAME=interior-test\ninterior.PORT=" + port + "\ngameid=1\nserviceid=2\n"
				+ "pdservercount=" + pdCount + "\nchargeip=127.0.0.1\nchargeport=" + charge
				+ "\nloginip=127.0.0.1\nloginport=" + login + "\n").getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@BeforeAll
	static void Start() throws Exception
	{
		int charge = FreePort(), login = FreePort();
		s_Port = FreePort();
		s_Platform = new PlatformStub(charge, login, "conf/platform-accounts.txt");
		// ready threshold pdservercount*gameservercount = 2
		Props.instance().setServProps(new PropsFile(Props(s_Port, charge, login, 2)));
		// Set before Main starts, so Main picks up the pipe as its console.
		System.setIn(new PipedInputStream(s_Console));
		// Main runs on a separate thread, so Start can go on to wait for the platform connections.
		Thread main = new Thread(() -> {
			try
			{
				Main.main(new String[0]);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		main.setDaemon(true); // the server's workers inherit it and do not hold the test JVM
		main.start();
		WaitPlatform(s_Platform);
	}

	static void WaitPlatform(PlatformStub p) throws Exception
	{
		// Polls up to 100 times at 100 ms, about 10 s, until the stub holds two connections.
		for (int i = 0; i < 100 && p.Connections() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, p.Connections());
	}

	@AfterEach
	void CloseGame() throws Exception
	{
		if (m_Game != null)
			m_Game.close();
		// Gives the interior time to see the close before the next test's game connects.
		Thread.sleep(100);
	}

	/** Next platform-received message matching the pattern, or null after 3 s. */
	static String Expect(PlatformStub p, String regex) throws Exception
	{
		// Messages that don't match are consumed and lost, so an earlier Expect can swallow
		// traffic a later one needs.
		for (String m; (m = p.Poll(3000)) != null;)
			if (m.matches(regex))
				return m;
		return null;
	}

	/** A game server peer: connects, checks the interior's handshake and registers with 10000. */
	static class Game implements AutoCloseable
	{
		Socket m_Socket;
		DataInputStream m_In;

		Game(int port) throws Exception
		{
			// Retries every 100 ms while the server is still starting, and rethrows once more than
			// 100 attempts have been refused.
			for (int i = 0; m_Socket == null; i++)
			{
				try
				{
					m_Socket = new Socket("127.0.0.1", port);
				}
				catch (java.net.ConnectException e)
				{
					if (i > 100)
						throw e;
					Thread.sleep(100);
				}
			}
			// A 5 s read timeout makes a missing reply fail the test instead of hanging it.
			m_Socket.setSoTimeout(5000);
			m_In = new DataInputStream(m_Socket.getInputStream());
			// The handshake is type 10000 with the server type and a name starting with interior.
			// The game answers with type 10000 carrying 1 and game1.
			RecvMsg hs = Recv(10000);
			assertEquals(ServerType.SERVER_INTERIOR, hs.GetInt());
			assertTrue(hs.GetString().startsWith("interior"));
			Send(10000, 1, "game1");
			Thread.sleep(100);
		}

		void Send(int type, Object... fields) throws Exception
		{
			// Integers go out as ints; anything else is cast to String.
			SendMsg sm = new SendMsg(0);
			for (Object f : fields)
			{
				if (f instanceof Integer)
					sm.AddInt((Integer) f);
				else
					sm.AddString((String) f);
			}
			sm.SetType(type);
			PubDataMsgType.WriteFrame(m_Socket.getOutputStream(), sm);
		}

		RecvMsg Recv(int type) throws Exception
		{
			RecvMsg rm = PubDataMsgType.ReadFrame(m_In);
			// Reads the next frame of any type, so an unexpected message fails here instead of
			// being skipped.
			assertEquals(type, rm.GetType());
			return rm;
		}

		public void close() throws Exception
		{
			m_Socket.close();
		}
	}

	@Test
	void ForwardToPlatformAndUnpaidCardReply() throws Exception
	{
		m_Game = new Game(s_Port);
		// The platform receives the same text, but with '!' and two dash-joined numbers added to
		// the second field. The reply comes back to this game as type 1 with -1.
		m_Game.Send(0, "1|bob,1||1|5|bob|10.0.0.7|CARD|1");
		assertTrue(Expect(s_Platform, "1\\|bob,1!\\d+-\\d+\\|\\|1\\|5\\|bob\\|10\\.0\\.0\\.7\\|CARD\\|1") != null);
		// the charge stand-in answers unpaid (-1); the interior routes it back to this game
		assertEquals("1|bob,1|-1|1", m_Game.Recv(1).GetString());
	}

	/**
	 * Sends a login, then reads the type-5 reply: the two ints 7 and 8 from the request echoed
	 * back, then the account, the result, the IP, the adult flag and the adult time.
	 */
	void Login(int type, String expectAccount, int expectRes, int adult, int adultTime, Object... fields) throws Exception
	{
		m_Game.Send(type, fields);
		RecvMsg rm = m_Game.Recv(5);
		assertEquals(7, rm.GetInt());
		assertEquals(8, rm.GetInt());
		assertEquals(expectAccount, rm.GetString());
		assertEquals(expectRes, rm.GetInt());
		assertEquals("10.0.0.7", rm.GetString());
		assertEquals(adult, rm.GetInt());
		assertEquals(adultTime, rm.GetInt());
	}

	@Test
	void LoginByAccountAndPassword() throws Exception
	{
		m_Game = new Game(s_Port);
		// Correct password gives 0 and wrong password -2. An unknown account gives -1 with adult
		// -1. The platform sees 9002 with gameid 1 and serviceid 2 from the properties.
		Login(1, "alice", 0, 1, 0, "alice", "alice123", 7, 8, "10.0.0.7");
		assertTrue(Expect(s_Platform, "9002\\|\\d+,\\d+,7,8,10\\.0\\.0\\.7\\|1\\|2\\|alice\\|alice123\\|10\\.0\\.0\\.7") != null);
		Login(1, "alice", -2, 1, 0, "alice", "wrong", 7, 8, "10.0.0.7");
		Login(1, "nobody", -1, -1, 0, "nobody", "x", 7, 8, "10.0.0.7");
	}

	@Test
	void LoginByKey() throws Exception
	{
		m_Game = new Game(s_Port);
		// Key login sends only the key. A known key replies with its account, adult 0 and time
		// 3600. An unknown key echoes the key with -1.
		Login(2, "bob", 0, 0, 3600, "key-bob", 7, 8, "10.0.0.7");
		Login(2, "key-none", -1, -1, 0, "key-none", 7, 8, "10.0.0.7");
	}

	@Test
	void Logout() throws Exception
	{
		m_Game = new Game(s_Port);
		m_Game.Send(3, "alice", "10.0.0.7");
		// Logout is forwarded as 9003 with an empty second field, then gameid and serviceid.
		assertTrue(Expect(s_Platform, "9003\\|\\|1\\|2\\|alice\\|10\\.0\\.0\\.7") != null);
	}

	@Test
	void ReadyCountReachesThresholdAcrossWorkers() throws Exception
	{
		m_Game = new Game(s_Port);
		// The first ready report leaves the count at 1, under the threshold of 2, so 19997 must
		// not appear within 3 s. It may appear only after the second report.
		m_Game.Send(4);
		assertNull(Expect(s_Platform, "19997"));
		m_Game.Send(4);
		assertTrue(Expect(s_Platform, "19997") != null);
	}

	@Test
	void PlatformMessagesReachTheGames() throws Exception
	{
		// a game that left is dropped from the list, so "first game" traffic reaches the next one
		new Game(s_Port).close();
		Thread.sleep(200);
		m_Game = new Game(s_Port);
		// Each of these, including the unknown code 12345, reaches the game unchanged as type 1.
		for (String m : new String[] { "2|1|hello", "3|alice|gift1|0|2000000000", "4|bob|12", "5|bob|1|10", "6|alice",
				"7|g1|1|0|2000000000", "8|2", "12345|x" })
		{
			assertTrue(s_Platform.Send(m));
			assertEquals(m, m_Game.Recv(1).GetString());
		}
		s_Platform.Send("1000|alice|extra"); // wrong field count: dropped
		s_Platform.Send("1000|alice");
		// 1000 with one field reaches the game as type 2 carrying only the account.
		assertEquals("alice", m_Game.Recv(2).GetString());
		s_Platform.Send("1001|pw|gm|1|100"); // window already over: dropped
		s_Platform.Send("1001|pw|gm|1|2000000000");
		// 1001 arrives as type 3 with its four fields, the last two as ints.
		RecvMsg gm = m_Game.Recv(3);
		assertEquals("pw", gm.GetString());
		assertEquals("gm", gm.GetString());
		assertEquals(1, gm.GetInt());
		assertEquals(2000000000, gm.GetInt());
		// 19998 must send this game nothing. Otherwise Recv(6) for the 1002 reply would meet a
		// frame of another type.
		s_Platform.Send("19998");
		s_Platform.Send("1002|bob");
		assertEquals("bob", m_Game.Recv(6).GetString());
	}

	@Test
	void PingsAndReconnect() throws Exception
	{
		// ConnectThread.run is called directly, one pass per loop, until the stub counts two
		// connections again.
		s_Platform.DropConnections();
		for (int i = 0; i < 100 && s_Platform.Connections() < 2; i++)
		{
			Thread.sleep(100);
			new ConnectThread().run();
		}
		assertEquals(2, s_Platform.Connections());
		// One direct PingThread pass must bring two 10001 messages to the platform.
		new PingThread().run();
		assertTrue(Expect(s_Platform, "10001") != null);
		assertTrue(Expect(s_Platform, "10001") != null);
	}

	/** A platform frame that arrives in two reads reaches the game whole, and so does the frame after it. */
	@Test
	void PlatformFrameSplitAcrossReads() throws Exception
	{
		// Main runs in a child process with pdservercount 1 and plain ServerSockets, so the test
		// writes raw bytes as the platform.
		int port = FreePort();
		try (ServerSocket charge = new ServerSocket(0); ServerSocket login = new ServerSocket(0))
		{
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Djna.library.path=" + System.getProperty("jna.library.path", "target/native"),
					"-Dcom.d2.props=" + Props(port, charge.getLocalPort(), login.getLocalPort(), 1), "-cp",
					System.getProperty("java.class.path"), Main.class.getName());
			pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
			Process p = pb.start();
			// The interior's connection to the charge port becomes the platform link written to
			// below.
			try (Socket platform = charge.accept(); Game game = new Game(port))
			{
				// Each frame is 13 bytes: a 4-byte little-endian length whose low byte is 9, then
				// the 9 bytes of 2|1|msgN!. The frames sit at offsets 0 and 13.
				byte[] frames = new byte[26]; // two GM broadcasts: int32 LE length 9, then the body
				for (int i = 0; i < 2; i++)
				{
					frames[i * 13] = 9;
					System.arraycopy(("2|1|msg" + i + "!").getBytes(StandardCharsets.UTF_8), 0, frames, i * 13 + 4, 9);
				}
				OutputStream out = platform.getOutputStream();
				// The pause lets the interior read the partial first frame alone. The other 20
				// bytes then bring the rest of frame 0 and all of frame 1.
				out.write(frames, 0, 6); // the header and two bytes of the first body
				out.flush();
				Thread.sleep(300);
				out.write(frames, 6, 20);
				out.flush();
				assertEquals("2|1|msg0!", game.Recv(1).GetString());
				assertEquals("2|1|msg1!", game.Recv(1).GetString());
			}
			finally
			{
				// The child process is killed even when an assertion fails.
				p.destroyForcibly();
			}
		}
	}

	/** Console commands and the platform's close-server order, on a Main of its own process. */
	@Test
	void ConsoleCommandsAndCloseServer() throws Exception
	{
		// A second stub and process keep the close order and console commands away from the shared
		// server.
		int charge = FreePort(), login = FreePort(), port = FreePort();
		PlatformStub platform = new PlatformStub(charge, login, "conf/platform-accounts.txt");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djna.library.path=" + System.getProperty("jna.library.path", "target/native"),
				"-Dcom.d2.props=" + Props(port, charge, login, 1), "-cp", System.getProperty("java.class.path"),
				Main.class.getName());
		pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
		Process p = pb.start();
		try (Game game = new Game(port))
		{
			WaitPlatform(platform);
			platform.Send("19999|3");
			RecvMsg close = game.Recv(4); // first step of the 3-minute countdown: notice, 3 minutes
			assertEquals(1, close.GetInt());
			assertEquals(3, close.GetInt());
			OutputStream console = p.getOutputStream();
			// closeall typed at the console sends the game the same notice of 1 and 3.
			console.write("closeall\n".getBytes(StandardCharsets.UTF_8));
			console.flush();
			close = game.Recv(4);
			assertEquals(1, close.GetInt());
			assertEquals(3, close.GetInt());
			// close must end the process with exit value 0 within 10 s.
			console.write("close\n".getBytes(StandardCharsets.UTF_8));
			console.flush();
			assertTrue(p.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		}
		finally
		{
			// destroyForcibly has no effect on a process that already exited and kills one that
			// hung. The stub is closed either way.
			p.destroyForcibly();
			platform.Close();
		}
	}
}
