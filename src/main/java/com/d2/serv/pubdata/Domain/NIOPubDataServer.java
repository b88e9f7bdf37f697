/*
 * Runs the public data process. The constructor reads settings, builds one database pool per
 * domain, loads each domain's saved fields, creates and initialises its server class, then opens
 * the listening socket. Run starts an accept thread that spawns a reader thread per connection.
 * Readers only frame messages and queue tasks, so domain state, the link list and the player maps
 * are used only on the logic thread. The loop fires heartbeats, saves on the configured period,
 * flushes output, then waits for tasks until the next heartbeat but never beyond one second. Close
 * stops the loop, which saves a last time.
 */
package com.d2.serv.pubdata.Domain;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.d2.db.core.DbConnPool;
import com.d2.db.serv.pubdata.PubDataDBConn;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.util.Props;
import com.d2.util.PropsFile;

/**
 * 公共数据服务器: 载入各域的数据区, 建立各域服务器, 在一个逻辑线程上处理游戏服务器的消息和心跳, 定时保存,
 * 并把 sync 数据复制给游戏服务器. 协议见 PubDataMsgType.
 * Start: java -Dfile.encoding=UTF-8 com.d2.serv.pubdata.Domain.NIOPubDataServer [conf/pubdata.properties]
 */
public class NIOPubDataServer {
	/** PubDataDBConn / PubDataAccessor 读它, 所以最先建立 */
	public static JavaLog m_log = new JavaLog("", "pubdata");
	/** 设置 (域服务器读自己的, 如 FightServer 的 pubdata.FIGHTPATH) */
	public static PropsFile m_Settings;

	/** 域名 -> 服务器类 (每个类一个进程只能有一个实例) */
	static final String[][] SERVERS = {
			{ "compete", "com.d2.serv.pubdata.Compete.CompeteServer" },
			{ "mail", "com.d2.serv.pubdata.Mail.MailServer" },
			{ "home", "com.d2.serv.pubdata.Home.HomeServer" },
			{ "mart", "com.d2.serv.pubdata.Mart.MartServer" },
			{ "tollGate", "com.d2.serv.pubdata.TollGate.TollGateServer" },
			{ "worldcup", "com.d2.serv.pubdata.WorldCup.WorldCupServer" },
			{ "mixinfo", "com.d2.serv.pubdata.MixInfo.MixInfoServer" },
			{ "top", "com.d2.serv.pubdata.Top.TopServer" },
			{ "train", "com.d2.serv.pubdata.Train.TrainServer" },
			{ "findfriend", "com.d2.serv.pubdata.FindFriend.FindFriendServer" },
			{ "cardHome", "com.d2.serv.pubdata.CardHome.CardHomeServer" },
			{ "fight", "com.d2.serv.pubdata.Fight.FightServer" } };

	/** 一个游戏服务器的连接 */
	class GameLink {
		/**
		 * m_Name stays null until GAME_LOGIN; OnGameMessage uses that to refuse other messages.
		 */
		final Socket m_Socket;
		final OutputStream m_Out;
		String m_Name;
		boolean m_Closed;

		GameLink(Socket s) throws IOException {
			m_Socket = s;
			m_Out = new BufferedOutputStream(s.getOutputStream(), 64 * 1024);
		}

		void Send(SendMsg m) {
			if (m_Closed)
				return;
			try {
				int n = m.GetSize();
				// Each frame is a 4-byte little-endian length followed by the payload; 300 bytes
				// gives the header 2C 01 00 00.
				m_Out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
				m_Out.write(m.GetData(), 0, n);
			} catch (IOException e) {
				// After a write error the link is closed, and later Send and Flush calls do
				// nothing.
				Close();
			}
		}

		void Flush() {
			try {
				if (!m_Closed)
					m_Out.flush();
			} catch (IOException e) {
				Close();
			}
		}

		void Close() {
			m_Closed = true;
			try {
				m_Socket.close();
			} catch (IOException e) {
			}
		}
	}

	final String m_WorkPath;
	PubDataDBConn m_DBConn;
	/**
	 * Iteration order follows the DOMAINS setting.
	 */
	final LinkedHashMap<String, Domain> m_Domains = new LinkedHashMap<String, Domain>();
	/**
	 * A domain's id is its position here, which is its order in DOMAINS; SEND_TO_DOMAIN addresses
	 * domains by this id.
	 */
	final ArrayList<Domain> m_DomainById = new ArrayList<Domain>();
	final ServerSocket m_Server;
	/**
	 * The only hand-off from the reader and accept threads to the logic thread.
	 */
	final LinkedBlockingQueue<Runnable> m_Tasks = new LinkedBlockingQueue<Runnable>();
	/** 以下只在逻辑线程上使用 */
	final ArrayList<GameLink> m_Games = new ArrayList<GameLink>();
	/**
	 * The last PLAYER_ONLINE for a name or account decides which link it maps to.
	 */
	final HashMap<String, GameLink> m_PlayerByName = new HashMap<String, GameLink>();
	final HashMap<String, GameLink> m_PlayerByAccount = new HashMap<String, GameLink>();
	/**
	 * The save period in milliseconds; the default of 300 seconds gives 300000.
	 */
	final long m_SaveMs;
	volatile boolean m_Stop;
	/**
	 * Lets Close avoid waiting on itself when it runs on the logic thread.
	 */
	volatile Thread m_LogicThread;

	public NIOPubDataServer(PropsFile props) throws Exception {
		m_Settings = props;
		String name = props.get("pubdata.NAME", "pubdata");
		m_log = new JavaLog("", name);
		m_log.SetLogConfig(props.get("log", "info").equals("info"), true);
		m_WorkPath = props.get("pubdata.WORKPATH", "work");
		m_SaveMs = props.getInt("pubdata.SAVESECS", 300) * 1000L;

		// Blank entries are skipped, and a name missing from SERVERS stops startup.
		String[] names = props.get("pubdata.DOMAINS", "").split(",");
		Map<String, DbConnPool> pools = new HashMap<String, DbConnPool>();
		Map<String, String> tables = new HashMap<String, String>();
		Map<String, DbConnPool> logPools = new HashMap<String, DbConnPool>();
		Map<String, String> logTables = new HashMap<String, String>();
		// The log database falls back to the main database settings, and all domains share this
		// one pool.
		DbConnPool logPool = new DbConnPool(props.get("pubdata.LOGDBURL", props.get("pubdata.DBURL")),
				props.get("pubdata.LOGDBUSER", props.get("pubdata.DBUSER")),
				props.get("pubdata.LOGDBPASSWORD", props.get("pubdata.DBPASSWORD")));
		for (String n : names) {
			n = n.trim();
			if (n.length() == 0)
				continue;
			if (ServerClass(n) == null)
				throw new IllegalArgumentException("unknown domain " + n);
			// 每个域一个连接池: 预编译语句按名字登记在池上, 各域的表名不同
			pools.put(n, new DbConnPool(props.get("pubdata.DBURL"), props.get("pubdata.DBUSER"), props.get("pubdata.DBPASSWORD")));
			// The default table is "pd_" plus the lower-cased name; "tollGate" gives
			// "pd_tollgate".
			tables.put(n, props.get("pubdata." + n + ".TABLE", "pd_" + n.toLowerCase()));
			logPools.put(n, logPool);
			logTables.put(n, props.get("pubdata.LOGTABLE", "domain_log"));
			Domain d = new Domain(this, n, m_DomainById.size());
			m_Domains.put(n, d);
			m_DomainById.add(d);
		}
		m_DBConn = new PubDataDBConn(pools, tables, logPools, logTables);

		// 载入数据区, 建立服务器, InitServer
		for (Domain d : m_Domains.values()) {
			List<Object> rows = m_DBConn.loadDomain(d.m_Name);
			if (rows == null)
				throw new IllegalStateException("can't load domain " + d.m_Name);
			for (Object o : rows) {
				// The database layer may return a Blob or a byte array for a row.
				byte[] b = o instanceof Blob ? ((Blob) o).getBytes(1, (int) ((Blob) o).length()) : (byte[]) o;
				d.AttachField(Field.FromBytes(b));
			}
			// Needs a public no-argument constructor. InitServer runs after the fields are
			// attached, so the server sees the saved data.
			d.m_Server = (IDomainServer) Class.forName(ServerClass(d.m_Name)).newInstance();
			d.m_Server.InitServer(d);
			m_log.info("domain " + d.m_Id + " " + d.m_Name + ": " + d.m_Fields.size() + " fields (" + rows.size() + " loaded)");
		}

		m_Server = new ServerSocket(props.getInt("pubdata.PORT", 9020), 16, InetAddress.getByName(props.get("pubdata.HOST", "127.0.0.1")));
		m_log.info(name + " listening on " + m_Server.getLocalSocketAddress());
	}

	static String ServerClass(String domain) {
		for (String[] s : SERVERS)
			if (s[0].equals(domain))
				return s[1];
		return null;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			Props.instance().setServProps(new PropsFile(args[0], true));
		final NIOPubDataServer server = new NIOPubDataServer(Props.instance().getServProps());
		// On JVM shutdown, Close waits up to 30 s for the logic thread's final save.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.Close();
			}
		});
		server.Run();
	}

	public int GetPort() {
		return m_Server.getLocalPort();
	}

	/** 接受连接 (另一线程), 在调用线程上跑逻辑直到 Close() */
	public void Run() {
		m_LogicThread = Thread.currentThread();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				Accept();
			}
		}, "pubdata-accept");
		accept.setDaemon(true);
		accept.start();
		long nextSave = System.currentTimeMillis() + m_SaveMs;
		while (!m_Stop) {
			long now = System.currentTimeMillis();
			long next = nextSave;
			for (Domain d : m_Domains.values())
				next = Math.min(next, d.RunHearts(now));
			if (now >= nextSave) {
				SaveAll();
				nextSave = now + m_SaveMs;
			}
			// Flushes after heartbeats and saving so that messages they queued are sent before the
			// thread waits.
			FlushAll();
			try {
				// Waits between 1 and 1000 ms: a heart due in 250 ms gives 250, and an overdue one
				// gives 1. Any further queued tasks then run without waiting.
				Runnable task = m_Tasks.poll(Math.max(1, Math.min(next - System.currentTimeMillis(), 1000)), TimeUnit.MILLISECONDS);
				while (task != null) {
					try {
						task.run();
					} catch (RuntimeException e) {
						m_log.error("task", e);
					}
					task = m_Tasks.poll();
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		// After the stop flag is set: a final save, links closed, then waiters in Close are woken.
		SaveAll();
		for (GameLink l : m_Games)
			l.Close();
		synchronized (this) {
			m_Stopped = true;
			notifyAll();
		}
	}

	boolean m_Stopped;

	/** 停止: 逻辑线程最后保存一次; 等它结束 */
	public void Close() {
		// Closing the socket ends the accept loop, and the empty task wakes the queue poll at
		// once.
		m_Stop = true;
		try {
			m_Server.close();
		} catch (IOException e) {
		}
		m_Tasks.add(new Runnable() {
			public void run() {
			}
		});
		synchronized (this) {
			long end = System.currentTimeMillis() + 30000;
			// Waits at most 30 s, and not at all when called from the logic thread itself.
			while (!m_Stopped && System.currentTimeMillis() < end && Thread.currentThread() != m_LogicThread)
				try {
					wait(1000);
				} catch (InterruptedException e) {
					break;
				}
		}
	}

	/** 保存: 各域 OnSave, 再写有改动的数据区 */
	public void SaveAll() {
		for (Domain d : m_Domains.values()) {
			try {
				// OnSave runs first so a server can write its state into fields before the dirty
				// ones are written.
				d.m_Server.OnSave(d);
			} catch (Throwable e) {
				m_log.error(d.m_Name + " OnSave", e);
			}
			for (Field f : d.m_Fields) {
				if (!f.m_Dirty)
					continue;
				// The flag is cleared before the write, so a change made afterwards marks the
				// field for the next save.
				f.m_Dirty = false;
				m_DBConn.SaveFields(d.m_Name, f.m_Name, f.toByteBuffer().Package());
			}
		}
	}

	void FlushAll() {
		for (GameLink l : m_Games)
			l.Flush();
	}

	void Accept() {
		while (!m_Server.isClosed()) {
			try {
				Socket s = m_Server.accept();
				// Disables Nagle's algorithm so small frames go out without delay once flushed.
				s.setTcpNoDelay(true);
				final GameLink link = new GameLink(s);
				Thread t = new Thread(new Runnable() {
					public void run() {
						Read(link);
					}
				}, "pubdata-" + s.getRemoteSocketAddress());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!m_Server.isClosed())
					m_log.error(e, e);
			}
		}
	}

	/** 读一个连接的消息, 交给逻辑线程 */
	void Read(final GameLink link) {
		try {
			while (true) {
				final RecvMsg msg = PubDataMsgType.ReadFrame(link.m_Socket.getInputStream());
				// A null frame ends reading like a closed stream.
				if (msg == null)
					break;
				m_Tasks.add(new Runnable() {
					public void run() {
						OnGameMessage(link, msg);
					}
				});
			}
		} catch (IOException e) {
			if (!link.m_Closed)
				m_log.info("game link " + link.m_Name + ": " + e);
		}
		// Cleanup is queued so it runs on the logic thread. It removes the link from the game list
		// and drops every player entry that points to it.
		m_Tasks.add(new Runnable() {
			public void run() {
				link.Close();
				m_Games.remove(link);
				m_PlayerByName.values().removeIf(l -> l == link);
				m_PlayerByAccount.values().removeIf(l -> l == link);
				m_log.info("game server " + link.m_Name + " left");
			}
		});
	}

	/** 逻辑线程: 一条游戏服务器消息 */
	void OnGameMessage(GameLink link, RecvMsg msg) {
		int type = msg.GetType();
		// Any message before GAME_LOGIN closes the link.
		if (type != PubDataMsgType.GAME_LOGIN && link.m_Name == null) {
			m_log.error("message " + type + " before GAME_LOGIN");
			link.Close();
			return;
		}
		switch (type) {
		case PubDataMsgType.GAME_LOGIN: {
			// The snapshot is sent before the link joins m_Games. Both steps run on the logic
			// thread, so no sync delta can reach this server ahead of its snapshot.
			link.m_Name = msg.GetString();
			ArrayList<SendMsg> out = new ArrayList<SendMsg>();
			for (Domain d : m_Domains.values())
				d.WriteSnapshot(out);
			for (SendMsg m : out)
				link.Send(m);
			m_Games.add(link);
			m_log.info("game server " + link.m_Name + " joined");
			break;
		}
		case PubDataMsgType.SEND_TO_DOMAIN: {
			int id = msg.GetInt();
			int msgType = msg.GetInt();
			VarList args = PubDataMsgType.GetVarList(msg);
			// The message is read in full before the id check, so a bad id is logged and the
			// message is dropped.
			if (id < 0 || id >= m_DomainById.size()) {
				m_log.error("SendToDomain: no domain " + id);
				break;
			}
			Domain d = m_DomainById.get(id);
			try {
				d.m_Server.DomainMessage(d, msgType, link.m_Name, args);
			} catch (Throwable e) {
				m_log.error(d.m_Name + " DomainMessage " + msgType + " " + args.varToString(), e);
			}
			break;
		}
		case PubDataMsgType.PLAYER_ONLINE: {
			String name = msg.GetString();
			String account = msg.GetString();
			// Replaces any earlier mapping, so a player moving between servers routes to the
			// newest one.
			m_PlayerByName.put(name, link);
			m_PlayerByAccount.put(account, link);
			break;
		}
		case PubDataMsgType.PLAYER_OFFLINE: {
			String name = msg.GetString();
			String account = msg.GetString();
			// Unmaps only if still mapped to this link, so a late offline from an old server does
			// not unmap a player now on another server.
			if (m_PlayerByName.get(name) == link)
				m_PlayerByName.remove(name);
			if (m_PlayerByAccount.get(account) == link)
				m_PlayerByAccount.remove(account);
			break;
		}
		default:
			m_log.error("unknown message " + type + " from " + link.m_Name);
		}
	}

	/** 发给每个已登录的游戏服务器; 没有时返回 false */
	boolean SendToAllGames(SendMsg m) {
		for (GameLink l : m_Games)
			l.Send(m);
		// True whenever any game server is logged in, even if some sends failed.
		return !m_Games.isEmpty();
	}

	boolean SendToGame(String server, SendMsg m) {
		// m_Games only holds logged-in links, so m_Name is set; the first server with a matching
		// name gets the message.
		for (GameLink l : m_Games)
			if (l.m_Name.equals(server)) {
				l.Send(m);
				return true;
			}
		return false;
	}

	/** 发给玩家所在的游戏服务器; 玩家不在线时返回 false */
	boolean SendToPlayer(String who, boolean byAccount, SendMsg m) {
		GameLink l = who == null ? null : (byAccount ? m_PlayerByAccount : m_PlayerByName).get(who);
		// A player whose server link has closed counts as offline.
		if (l == null || l.m_Closed)
			return false;
		l.Send(m);
		return true;
	}

	boolean SendToPlayer(int type, String who, boolean byAccount, int id, VarList args) {
		SendMsg m = new SendMsg(64);
		m.SetType(type);
		// A null name is written as "", and the lookup below then returns false.
		m.AddString(who == null ? "" : who);
		m.AddInt(id);
		PubDataMsgType.AddVarList(m, args);
		return SendToPlayer(who, byAccount, m);
	}
}
