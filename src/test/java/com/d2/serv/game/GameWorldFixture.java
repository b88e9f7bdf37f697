package com.d2.serv.game;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.Kernel.GameServer;
import com.d2.serv.game.Kernel.Kernel.Kernel;
import com.d2.serv.game.Kernel.Kernel.NetMsg;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.PropertyIndex;
import com.d2.serv.gamedb.NIOGamedbServer;
import com.d2.stubs.gameclient.GameClientStub;
import com.d2.stubs.platform.PlatformStub;

/**
 * Shared fixture for job tests. Once per test JVM it starts, on free ports, everything a logged-in player needs:
 * the platform stand-in (PlatformStub, in-process, with run-unique accounts), the game-database server
 * (NIOGamedbServer, in-process, PostgreSQL from .ci/postgres.sh), the interior server (child JVM, needs the native
 * lib in jna.library.path, default target/native) and the public-data server (child JVM, if it is in the build and starts; both keep
 * static state, so they get their own JVMs; logs in target/fixture-*.log), then the game server (conf/game.properties,
 * work/) in-process on its own logic thread, linked to all of them; it waits until the domains are replicated.
 * Players log in the real way: client connection (NetMsg) -> interior -> platform -> login return -> role from the
 * game database (created on first login).
 *
 * API (all static, each call starts everything on first use):
 *   Kernel K()                                the running kernel; call IKernel methods only inside onLogic
 *   T onLogic(Callable<T>) / onLogic(Runnable) run on the logic thread and wait for it (10 s)
 *   Client newPlayer()                        a fresh account with a fresh role, logged in (sex 1, avatar 1, nation 1),
 *                                             after the modules' login-time waits for domain replies (WaitTime 0, <= 5 s)
 *   String[] newAccount()                     {account, password, login key} of a fresh account the platform knows
 *                                             (all adults; RUN + "minor", password "pw", is a minor)
 *   Client connect()                          a bare client connection
 *   PlatformStub platform()                   the platform stand-in: Send("2|1|text") platform messages, Poll(ms) what it got
 *   String RUN                                run-unique prefix (use it for any other names a test makes up)
 * Client:
 *   id, name, account, password               the logged-in player (id = its object id on the server)
 *   Reply login(account, password, name, sexAvatarNation...)  sends a login and waits for the answer ("login ok ..." or
 *                                             "login refused ..."); password "" = login by key (account = the key)
 *   custom(int id, Object... values)          client custom message; values Integer/Float/String/FIXEDNESSID
 *   select(FIXEDNESSID obj, int func), msgbox(int serial, int result), logout(), close()
 *   Reply await(String prefix[, long ms])     the first reply received so far or within ms (default 5 s) whose line
 *                                             starts with prefix, else AssertionError; lines are as GameClientStub
 *                                             prints them: "custom 150 [\"hero\", 0]", "sysinfo 1 Key [..]",
 *                                             "msgbox serial 3 type 1 style 1 Key [..]", "login ok ...", "view ..."
 *   List<Reply> replies; clear()              everything received (in order); forget it
 *   FIXEDNESSID find(String config)           an object of that config (NPC, player) in the player's scene as the server
 *                                             told it ("scene", "appear", "disappear"; kept in Map scene: id -> config,
 *                                             not forgotten by clear()); waits <= 5 s, else AssertionError
 * Reply: int type (NetMsg.S_*), int id (custom id / sysinfo type / msgbox type; login: 1 ok), String key (text key;
 *   login: the role name),
 *   int serial (msgbox), VarList args, String line.
 */
public final class GameWorldFixture {
	/**
	 * Started once by K(). It stays null after a failed start, so the next call tries again.
	 */
	private static Kernel k;
	private static PlatformStub platform;
	private static int clientPort;
	/**
	 * Accounts handed out so far; guarded by newAccount's lock.
	 */
	private static int seq;
	/**
	 * The platform file lists this many adult accounts; newAccount refuses the next one.
	 */
	static final int ACCOUNTS = 300;
	/** run-unique prefix for accounts and role names (roles stay in the game database between runs) */
	public static final String RUN = "t" + Long.toString(System.currentTimeMillis() / 1000 % 2176782336L, 36)
			+ Integer.toString(1296 + new java.util.Random().nextInt(45360), 36);

	private GameWorldFixture() {
	}

	/**
	 * synchronized, so concurrent first calls start the world only once.
	 */
	public static synchronized Kernel K() {
		if (k == null) {
			try {
				k = Start();
			} catch (Exception e) {
				throw new IllegalStateException("game world could not start", e);
			}
		}
		return k;
	}

	static Kernel Start() throws Exception {
		// All ports are chosen at run time; the ports in the settings files are overridden below.
		int charge = FreePort(), login = FreePort(), interior = FreePort(), gamedb = FreePort(), pubdata = FreePort();
		clientPort = FreePort();
		StringBuilder acc = new StringBuilder();
		for (int i = 1; i <= ACCOUNTS; i++)
			acc.append(RUN + "a" + i + "|pw" + i + "|k" + RUN + "a" + i + "|1|0\n");
		acc.append(RUN + "minor|pw|k" + RUN + "minor|0|3600\n"); // a minor, 1 hour online today (as bob in conf/platform-accounts.txt)
		platform = new PlatformStub(charge, login, Temp("accounts", acc.toString()));
		Properties db = GameServer.LoadSettings("conf/gamedb.properties");
		db.setProperty("gamedb.PORT", String.valueOf(gamedb));
		final NIOGamedbServer dbServer = new NIOGamedbServer(db);
		// At JVM exit the child JVMs are killed and the database server is closed.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				for (Process c : children)
					c.destroy();
				dbServer.Close();
			}
		}));
		Thread t = new Thread(new Runnable() {
			public void run() {
				dbServer.Run();
			}
		}, "fixture-gamedb");
		// Daemon threads, so the test JVM can end while they run.
		t.setDaemon(true);
		t.start();
		// The interior is given the platform's charge and login ports.
		Child("interior", "com.d2.serv.interior.Main", Props("conf/interior.properties", "interior.PORT=" + interior,
				"chargeport=" + charge, "loginport=" + login), interior);
		Process pp = null;
		try {
			// Started only if the build has the class; a missing class or a failed start goes on
			// without public data.
			Class.forName("com.d2.serv.pubdata.Domain.NIOPubDataServer");
			pp = Child("pubdata", "com.d2.serv.pubdata.Domain.NIOPubDataServer", Props("conf/pubdata.properties", "pubdata.PORT=" + pubdata),
					pubdata);
		} catch (ClassNotFoundException e) {
			System.err.println("GameWorldFixture: no public-data server in this build, going on without it");
		} catch (IllegalStateException e) {
			System.err.println("GameWorldFixture: " + e.getMessage() + ", going on without it");
		}
		// Waits (<= 10 s) until the platform has its two connections.
		for (int i = 0; i < 100 && platform.Connections() < 2; i++)
			Thread.sleep(100);
		Properties p = GameServer.LoadSettings("conf/game.properties");
		p.setProperty("client.port", String.valueOf(clientPort));
		p.setProperty("interior.port", String.valueOf(interior));
		p.setProperty("gamedb.port", String.valueOf(gamedb));
		p.setProperty("pubdata.port", String.valueOf(pubdata));
		if (pp == null)
			p.setProperty("pubdata.host", "");
		final Kernel kernel = GameServer.Start(p);
		t = new Thread(new Runnable() {
			public void run() {
				kernel.Run();
			}
		}, "fixture-logic");
		t.setDaemon(true);
		// The kernel runs on this thread; every kernel call goes to it through onLogic.
		t.start();
		// 等公共数据服把各域复制过来 (最后一个域的 OnDomainAdd)
		String[] domains = GameServer.LoadSettings("conf/pubdata.properties").getProperty("pubdata.DOMAINS").split(",");
		final String last = domains[domains.length - 1].trim();
		// children.size() > 1 only when the public-data server started besides the interior. Up to
		// 150 tries, each asking on the logic thread whether the last domain has arrived (index >=
		// 0).
		for (int i = 0; children.size() > 1 && i < 150; i++) {
			FutureTask<Integer> f = new FutureTask<Integer>(new Callable<Integer>() {
				public Integer call() {
					return kernel.FindDomain(last);
				}
			});
			kernel.Post(f);
			if (f.get(10, TimeUnit.SECONDS) >= 0)
				break;
			Thread.sleep(100);
		}
		return kernel;
	}

	static String Temp(String name, String text) throws IOException {
		File f = File.createTempFile("fixture-" + name, ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/** a settings file: the given one with some keys replaced */
	static String Props(String file, String... set) throws IOException {
		// Overrides go after the file's text, each on its own line; Properties keeps the last
		// value of a key, so they replace the file's values.
		StringBuilder sb = new StringBuilder(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
		for (String kv : set)
			sb.append('\n').append(kv).append('\n');
		return Temp("props", sb.toString());
	}

	/** child JVMs, stopped at exit */
	static final List<Process> children = new CopyOnWriteArrayList<Process>();

	/** starts a program in its own JVM (same classpath, through ChildMain) and waits until it listens on port */
	static Process Child(String name, String main, String props, int port) throws Exception {
		// Surefire's class path when run by it, else the JVM's own.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// The child gets the settings file both as a system property and as its argument; the
		// native lib path defaults to target/native.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=UTF-8",
				"-Dcom.d2.props=" + props, "-Djna.library.path=" + System.getProperty("jna.library.path", "target/native"), "-cp", cp,
				ChildMain.class.getName(), main, props);
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File("target/fixture-" + name + ".log"));
		Process proc = pb.start();
		children.add(proc);
		// Up to 300 tries 100 ms apart (30 s); stops early if the child has died.
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return proc;
			} catch (IOException e) {
				if (!proc.isAlive())
					break;
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException(name + " did not start, see target/fixture-" + name + ".log");
	}

	/** child-JVM entry: runs the program's main with an empty console, ends the JVM when the test JVM (its input) goes away */
	public static class ChildMain {
		public static void main(String[] args) throws Exception {
			// System.in is the pipe from the test JVM; the program gets an empty stream in its
			// place.
			final InputStream parent = System.in;
			System.setIn(new java.io.ByteArrayInputStream(new byte[0]));
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						// Reads until end of stream, which comes when the test JVM closes the pipe
						// or dies; the child then exits.
						while (parent.read() >= 0)
							;
					} catch (IOException e) {
						// gone
					}
					System.exit(0);
				}
			}, "parent-watch");
			t.setDaemon(true);
			t.start();
			// args[0] is the main class; the rest (the settings file) goes to its main.
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(args, 1, args.length));
		}
	}

	static int FreePort() throws IOException {
		// Port 0 asks the system for a free port; it is closed again before the caller binds it.
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	public static PlatformStub platform() {
		K();
		return platform;
	}

	public static <T> T onLogic(Callable<T> c) {
		FutureTask<T> f = new FutureTask<T>(c);
		K().Post(f);
		try {
			// Waits up to 10 s; a timeout or interrupt becomes IllegalStateException. A call made
			// from the logic thread itself would wait on its own queue until that timeout.
			return f.get(10, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			Throwable t = e.getCause();
			// Unwraps the task's own exceptions, so assertion failures inside it surface as they
			// are.
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new IllegalStateException(t);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void onLogic(final Runnable r) {
		onLogic(new Callable<Void>() {
			public Void call() {
				r.run();
				return null;
			}
		});
	}

	public static synchronized String[] newAccount() {
		K();
		// seq starts at 0, so accounts run from RUN+"a1" to RUN+"a300", matching the file written
		// in Start.
		if (++seq > ACCOUNTS)
			throw new IllegalStateException("more than " + ACCOUNTS + " accounts in one run");
		return new String[] { RUN + "a" + seq, "pw" + seq, "k" + RUN + "a" + seq };
	}

	public static Client connect() {
		K();
		try {
			// Each call opens a new socket with its own reader thread.
			return new Client(new Socket("127.0.0.1", clientPort));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Client newPlayer() {
		String[] a = newAccount();
		final Client c = connect();
		// The role name swaps "a" for "n" after RUN, e.g. RUN+"a7" → RUN+"n7"; sex, avatar and
		// nation are all 1.
		c.login(a[0], a[1], a[0].replace(RUN + "a", RUN + "n"), 1, 1, 1);
		// 登录时模块等公共数据域的回复 (AsynSystem: WaitTime), 等它结束
		Callable<Boolean> waiting = new Callable<Boolean>() {
			public Boolean call() {
				return K().QueryInt(c.id, PropertyIndex.WaitTime) != 0;
			}
		};
		// Up to 100 checks 50 ms apart (5 s); returns even if WaitTime never falls to 0.
		for (int i = 0; i < 100 && onLogic(waiting); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return c;
	}

	public static final class Reply {
		public int type, id, serial;
		/**
		 * key is "" for replies that carry none, never null.
		 */
		public String key = "", line;
		public VarList args = new VarList();
	}

	public static final class Client {
		final Socket m_Socket;
		final OutputStream m_Out;
		/**
		 * The reader thread appends while tests read; the copy-on-write list lets both iterate
		 * without locks.
		 */
		public final List<Reply> replies = new CopyOnWriteArrayList<Reply>();
		/**
		 * Iterating a synchronized map needs its lock held, as find does.
		 */
		public final java.util.Map<FIXEDNESSID, String> scene = java.util.Collections
				.synchronizedMap(new java.util.LinkedHashMap<FIXEDNESSID, String>());
		public FIXEDNESSID id;
		public String name, account, password;

		Client(Socket s) throws IOException {
			m_Socket = s;
			m_Out = s.getOutputStream();
			final InputStream in = s.getInputStream();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						java.io.DataInputStream din = new java.io.DataInputStream(in);
						while (true) {
							// Each frame is a 4-byte little-endian length, then the body.
							int n = Integer.reverseBytes(din.readInt());
							byte[] body = new byte[n];
							din.readFully(body);
							Reply r = Decode(body, n);
							// The scene map is updated before the reply becomes visible, so after
							// awaiting an "appear" find already sees the object.
							See(r);
							replies.add(r);
						}
					} catch (Exception e) {
						// closed
					}
				}
			}, "fixture-client");
			t.setDaemon(true);
			t.start();
		}

		static Reply Decode(byte[] body, int n) {
			Reply r = new Reply();
			r.line = GameClientStub.Describe(new RecvMsg(body, n));
			// A second RecvMsg, so these reads start at the first field whatever Describe read.
			RecvMsg rm = new RecvMsg(body, n);
			r.type = rm.GetType();
			switch (r.type) {
			case NetMsg.S_LOGIN:
				r.id = rm.GetInt();
				r.args.AddObject(NetMsg.GetObject(rm));
				r.key = rm.GetString();
				break;
			case NetMsg.S_CUSTOM:
				r.id = rm.GetInt();
				r.args = NetMsg.GetVarList(rm);
				break;
			case NetMsg.S_SYSINFO:
				r.id = rm.GetInt();
				r.key = rm.GetString();
				r.args = NetMsg.GetVarList(rm);
				break;
			case NetMsg.S_MSGBOX:
				r.serial = rm.GetInt();
				r.id = rm.GetInt();
				// The style, not kept.
				rm.GetInt();
				r.key = rm.GetString();
				r.args = NetMsg.GetVarList(rm);
				break;
			case NetMsg.S_SCENE:
				NetMsg.GetObject(rm);
				r.key = rm.GetString();
				r.args = NetMsg.GetVarList(rm);
				break;
			case NetMsg.S_APPEAR:
				r.args = NetMsg.GetVarList(rm);
				break;
			case NetMsg.S_DISAPPEAR:
				r.args.AddObject(NetMsg.GetObject(rm));
				break;
			default:
				break;
			}
			return r;
		}

		/** what the server told about the scene: a new scene replaces all, objects (6 values each) come and go */
		void See(Reply r) {
			if (r.type == NetMsg.S_SCENE)
				scene.clear();
			if (r.type == NetMsg.S_DISAPPEAR)
				scene.remove(r.args.ObjectValue(0));
			else if (r.type == NetMsg.S_SCENE || r.type == NetMsg.S_APPEAR) {
				// Six values per object: id, config, then four more; a short trailing group is
				// skipped.
				for (int i = 0; i + 5 < r.args.Size(); i += 6)
					scene.put(r.args.ObjectValue(i), r.args.StringValue(i + 1));
			}
		}

		public FIXEDNESSID find(String config) {
			for (int i = 0; i < 250; i++) {
				// Up to 250 tries 20 ms apart (5 s).
				synchronized (scene) {
					for (java.util.Map.Entry<FIXEDNESSID, String> e : scene.entrySet()) {
						if (e.getValue().equals(config))
							return e.getKey();
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
			throw new AssertionError("no " + config + " in the scene; seen " + scene);
		}

		void Send(SendMsg sm) {
			try {
				// Frames from different threads must not interleave on the socket.
				synchronized (m_Out) {
					NetMsg.WriteFrame(m_Out, sm);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		static SendMsg Msg(int type) {
			SendMsg sm = new SendMsg(64);
			sm.SetType(type);
			return sm;
		}

		public Reply login(String account, String password, String name, int... create) {
			// Field order: account, role name, create values, password.
			SendMsg sm = Msg(NetMsg.C_LOGIN);
			sm.AddString(account);
			sm.AddString(name);
			VarList v = new VarList();
			for (int c : create)
				v.AddInt(c);
			NetMsg.AddVarList(sm, v);
			sm.AddString(password);
			// Drops earlier login answers so the await below sees only this one; the copy-on-write
			// list allows removal while iterating.
			for (Reply r : replies) {
				if (r.type == NetMsg.S_LOGIN)
					replies.remove(r);
			}
			Send(sm);
			// 15 s, longer than the default 5 s.
			Reply r = await("login ", 15000);
			if (r.line.startsWith("login ok")) {
				final FIXEDNESSID player = (FIXEDNESSID) r.args.GetValue(0);
				// With an empty password the account field held the key, so the real account is
				// asked of the kernel.
				this.account = password.isEmpty() ? onLogic(new Callable<String>() {
					public String call() {
						return K().GetAccount(player);
					}
				}) : account;
				// id, name, account and password are set only on "login ok"; a refusal leaves them
				// as they were.
				this.password = password;
				this.name = r.key;
				this.id = player;
			}
			return r;
		}

		public void custom(int customId, Object... values) {
			SendMsg sm = Msg(NetMsg.C_CUSTOM);
			sm.AddInt(customId);
			VarList v = new VarList();
			// Any other type is sent as its String.valueOf text.
			for (Object o : values) {
				if (o instanceof Integer)
					v.AddInt((Integer) o);
				else if (o instanceof Float)
					v.AddFloat((Float) o);
				else if (o instanceof FIXEDNESSID)
					v.AddObject((FIXEDNESSID) o);
				else
					v.AddString(String.valueOf(o));
			}
			NetMsg.AddVarList(sm, v);
			Send(sm);
		}

		public void select(FIXEDNESSID obj, int func) {
			SendMsg sm = Msg(NetMsg.C_SELECT);
			NetMsg.AddObject(sm, obj);
			sm.AddInt(func);
			Send(sm);
		}

		public void msgbox(int serial, int result) {
			SendMsg sm = Msg(NetMsg.C_MSGBOX);
			sm.AddInt(serial);
			sm.AddInt(result);
			Send(sm);
		}

		public void logout() {
			Send(Msg(NetMsg.C_LOGOUT));
		}

		public void close() {
			try {
				m_Socket.close();
			} catch (IOException e) {
				// closed
			}
		}

		public void clear() {
			// The scene map is kept.
			replies.clear();
		}

		public Reply await(String prefix) {
			return await(prefix, 5000);
		}

		public Reply await(String prefix, long ms) {
			long end = System.currentTimeMillis() + ms;
			// Checks at least once even with ms 0, polling every 20 ms; an interrupt stops the
			// wait and fails.
			do {
				for (Reply r : replies) {
					if (r.line.startsWith(prefix))
						return r;
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			} while (System.currentTimeMillis() < end);
			List<String> got = new ArrayList<String>();
			for (Reply r : replies)
				got.add(r.line);
			throw new AssertionError("no reply \"" + prefix + "\" within " + ms + " ms; got " + got);
		}
	}
}
