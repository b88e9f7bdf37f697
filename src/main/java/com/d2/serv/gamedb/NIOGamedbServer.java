/*
 * Runs a TCP server for game servers: the constructor opens the connection pool, the GameDBConn
 * and the listening socket from properties, Run accepts connections, and each connection gets its
 * own thread in Serve. Serve reads frames in a loop and passes each to Deal, which maps the
 * request type to one GameDBConn call and builds a reply echoing the first int and the type. Close
 * stops accepting, closes the open client sockets tracked in m_Clients so their threads end, then
 * closes the pool.
 */
package com.d2.serv.gamedb;

import com.d2.db.core.DbConnPool;
import com.d2.db.serv.gamedb.GameDBConn;
import com.d2.serv.ServerPublic.GameDBMsgType;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Properties;

/**
 * 游戏数据库服: 打开数据库连接池和 GameDBConn, 接受游戏服的连接, 每个请求调用一个 GameDBConn 方法并回复结果.
 * 帧格式与内部服相同 (int32 LE 长度 + SendMsg 消息体); 各消息的字段见 GameDBMsgType.
 * Start: java com.d2.serv.gamedb.NIOGamedbServer [conf/gamedb.properties]
 */
public class NIOGamedbServer {
	/** read by GameDBConn and GameAccessor when their classes load */
	public static JavaLog m_log = new JavaLog("", "gamedb");

	/**
	 * 16 << 20 is 16 MB, the largest request frame accepted.
	 */
	private static final int MAX_FRAME = 16 << 20;

	private final DbConnPool m_Pool;
	private final GameDBConn m_DBConn;
	private final ServerSocket m_Server;
	private final ArrayList<Socket> m_Clients = new ArrayList<Socket>();

	public NIOGamedbServer(Properties props) throws IOException {
		String name = props.getProperty("gamedb.NAME", "gamedb");
		// Replaces the logger made at class load with one named by gamedb.NAME.
		m_log = new JavaLog("", name);
		// The first flag is true only when log is exactly "info", which is also the default.
		m_log.SetLogConfig(props.getProperty("log", "info").equals("info"), true);
		m_Pool = new DbConnPool(props.getProperty("gamedb.DBURL"), props.getProperty("gamedb.DBUSER"),
				props.getProperty("gamedb.DBPASSWORD"));
		m_DBConn = new GameDBConn(m_Pool);
		// A non-numeric port throws NumberFormatException and stops construction.
		int port = Integer.parseInt(props.getProperty("gamedb.PORT", "9010").trim());
		// Backlog 16; by default it binds to the loopback address, so only local game servers can
		// connect unless gamedb.HOST says otherwise.
		m_Server = new ServerSocket(port, 16, InetAddress.getByName(props.getProperty("gamedb.HOST", "127.0.0.1")));
		m_log.info(name + " listening on " + m_Server.getLocalSocketAddress() + ", database " + props.getProperty("gamedb.DBURL"));
	}

	public static void main(String[] args) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(args.length > 0 ? args[0] : "conf/gamedb.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		new NIOGamedbServer(props).Run();
	}

	public int GetPort() {
		return m_Server.getLocalPort();
	}

	/** accepts game servers until Close(); one thread per connection */
	public void Run() {
		// Close makes accept throw; isClosed is then true, so the loop ends and the error is not
		// logged.
		while (!m_Server.isClosed()) {
			try {
				final Socket s = m_Server.accept();
				// Sends small replies at once instead of waiting to merge them.
				s.setTcpNoDelay(true);
				synchronized (m_Clients) {
					m_Clients.add(s);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						Serve(s);
					}
				}, "gamedb-" + s.getRemoteSocketAddress());
				// Daemon threads do not keep the JVM alive after Run returns.
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!m_Server.isClosed())
					m_log.error(e, e);
			}
		}
	}

	public void Close() {
		try {
			m_Server.close();
		} catch (IOException e) {
			m_log.error(e, e);
		}
		// Closing a client socket makes its Serve thread's blocked read fail, so the thread leaves
		// through its finally block.
		synchronized (m_Clients) {
			for (Socket s : m_Clients) {
				try {
					s.close();
				} catch (IOException e) {
					// closing only
				}
			}
		}
		m_Pool.close();
	}

	private void Serve(Socket s) {
		m_log.info("game server connected: " + s.getRemoteSocketAddress());
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			RecvMsg request;
			// A null frame means the peer ended the connection; requests are answered one by one,
			// in the order they arrive.
			while ((request = PubDataMsgType.ReadFrame(in, MAX_FRAME)) != null) {
				SendMsg reply;
				try {
					reply = Deal(request);
				} catch (RuntimeException e) {
					m_log.error("bad request", e);
					continue;
				}
				if (reply != null)
					PubDataMsgType.WriteFrame(out, reply);
			}
		} catch (EOFException e) {
			// the game server closed the connection
		} catch (IOException e) {
			// After Close the read failure is expected and not logged.
			if (!s.isClosed())
				m_log.error(e, e);
		} finally {
			synchronized (m_Clients) {
				m_Clients.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
				// closing only
			}
			m_log.info("game server disconnected: " + s.getRemoteSocketAddress());
		}
	}

	/** one request → one GameDBConn call → the reply (null: unknown type, no reply) */
	SendMsg Deal(RecvMsg msg) {
		int type = msg.GetType();
		SendMsg sm = new SendMsg(64);
		// The first int of every request is echoed unchanged ahead of the result fields.
		sm.AddInt(msg.GetInt());
		Object[] role = new Object[9];
		byte[] data;
		switch (type) {
		case GameDBMsgType.CLIENT_LOGIN: {
			String psw = m_DBConn.clientLogin(msg.GetString());
			sm.AddInt(psw == null ? 0 : 1);
			AddStr(sm, psw);
			break;
		}
		case GameDBMsgType.GET_GM_LEVEL: {
			int[] v = m_DBConn.GetGmLevel(msg.GetString());
			sm.AddInt(v[0]);
			sm.AddInt(v[1]);
			sm.AddInt(v[2]);
			break;
		}
		case GameDBMsgType.GET_ROLE_COUNT:
			sm.AddInt(m_DBConn.getRoleCount(msg.GetString()));
			break;
		case GameDBMsgType.GET_ALL_ROLE_COUNT:
			sm.AddInt(m_DBConn.getAllRoleCount());
			break;
		case GameDBMsgType.CHECK_NAME:
			sm.AddInt(m_DBConn.checkName(msg.GetString()) ? 1 : 0);
			break;
		case GameDBMsgType.CREATE_ROLE:
			sm.AddInt(m_DBConn.createRole(msg.GetString(), msg.GetString(), msg.GetString(), GetBytes(msg)) ? 1 : 0);
			break;
		case GameDBMsgType.READ_ROLE_ACCOUNT:
		case GameDBMsgType.READ_ROLE_NAME:
			data = type == GameDBMsgType.READ_ROLE_ACCOUNT ? m_DBConn.readRoleAccount(msg.GetString(), role)
					: m_DBConn.readRoleAllInfo(msg.GetString(), role);
			// Found flag is role[0] != null; then six strings (null sent as ""), role[6] as bytes,
			// role[7] and role[8] with default "0", then the returned data block.
			sm.AddInt(role[0] == null ? 0 : 1);
			for (int i = 0; i < 6; i++)
				AddStr(sm, role[i] == null ? null : role[i].toString());
			AddBytes(sm, (byte[]) role[6]);
			AddStr(sm, role[7] == null ? "0" : role[7].toString());
			AddStr(sm, role[8] == null ? "0" : role[8].toString());
			AddBytes(sm, data);
			break;
		case GameDBMsgType.SAVE_ROLE:
			// Java evaluates arguments left to right, so the order of these reads is the wire
			// order of the fields.
			m_DBConn.saveRoleInfo(msg.GetString(), msg.GetString(), GetFloat(msg), GetFloat(msg), GetFloat(msg),
					GetBytes(msg), GetBytes(msg), GetLong(msg), msg.GetString(), msg.GetInt());
			break;
		case GameDBMsgType.SAVE_TO_DEL_ROLE:
			sm.AddInt(m_DBConn.SaveToDelRole(msg.GetString(), msg.GetString(), msg.GetString(), msg.GetString(),
					GetFloat(msg), GetFloat(msg), GetFloat(msg), GetBytes(msg), GetBytes(msg), GetLong(msg),
					GetLong(msg)) ? 1 : 0);
			break;
		case GameDBMsgType.DEL_ROLE:
			m_DBConn.DelRole(msg.GetString());
			break;
		case GameDBMsgType.GET_NAME_SERVERID:
			AddStr(sm, m_DBConn.getNameServerId(msg.GetString()));
			break;
		case GameDBMsgType.GET_PURSE:
			sm.AddInt(m_DBConn.GetAccountPurse(msg.GetString()));
			break;
		case GameDBMsgType.UPDATE_PURSE:
			m_DBConn.UpDataPurse(msg.GetString(), msg.GetInt());
			break;
		case GameDBMsgType.GET_GIFT: {
			ArrayList<Object> gift = m_DBConn.GetGift(msg.GetString());
			// The last list element is an Integer sent after the strings, e.g. ["a", "b", 5] gives
			// n = 2, then "a", "b", then 5.
			int n = gift == null ? 0 : gift.size() - 1;
			sm.AddInt(n);
			for (int i = 0; i < n; i++)
				AddStr(sm, (String) gift.get(i));
			sm.AddInt(gift == null ? 0 : (Integer) gift.get(n));
			break;
		}
		case GameDBMsgType.DEL_GIFT:
			m_DBConn.DelGift(msg.GetString(), msg.GetInt());
			break;
		case GameDBMsgType.SAVE_PLAYER_LOG:
			m_DBConn.savePlayerLog(msg.GetString(), msg.GetString(), msg.GetInt(), msg.GetString(), msg.GetString(),
					msg.GetString(), msg.GetString(), msg.GetString(), msg.GetString(), msg.GetString());
			break;
		case GameDBMsgType.SAVE_ITEM_LOG:
			m_DBConn.saveItemLog(msg.GetString(), msg.GetString(), msg.GetInt(), msg.GetString(), msg.GetString(),
					msg.GetString());
			break;
		case GameDBMsgType.SAVE_GM_LOG:
			m_DBConn.SaveGmComLog(msg.GetString(), msg.GetString(), msg.GetString());
			break;
		case GameDBMsgType.GET_KEY_VALUE: {
			String v = m_DBConn.getKeyValue(msg.GetString());
			sm.AddInt(v == null ? 0 : 1);
			AddStr(sm, v);
			break;
		}
		case GameDBMsgType.CREATE_KEY:
			m_DBConn.createKey(msg.GetString(), msg.GetString());
			break;
		case GameDBMsgType.SAVE_KEY_VALUE:
			m_DBConn.saveKeyValue(msg.GetString(), msg.GetString());
			break;
		case GameDBMsgType.GET_OTHER_KEY_COUNT:
			sm.AddInt(m_DBConn.GetOtherKeyCount(msg.GetString()));
			break;
		case GameDBMsgType.CREATE_OTHER_KEY:
			m_DBConn.CreateOtherKey(msg.GetString(), msg.GetString());
			break;
		case GameDBMsgType.SAVE_OTHER_VALUE:
			m_DBConn.SaveOtherValue(msg.GetString(), msg.GetString());
			break;
		default:
			// No reply is written, so the caller gets nothing back for this request.
			m_log.error("unknown gamedb request type " + type);
			return null;
		}
		// Set last, so the reply carries the request's type.
		sm.SetType(type);
		return sm;
	}

	private static void AddStr(SendMsg sm, String s) {
		sm.AddString(s == null ? "" : s);
	}

	private static void AddBytes(SendMsg sm, byte[] b) {
		// Length -1 marks null, apart from an empty array (0, ""); the bytes travel as Base64
		// text.
		sm.AddInt(b == null ? -1 : b.length);
		sm.AddString(b == null ? "" : Base64.getEncoder().encodeToString(b));
	}

	private static byte[] GetBytes(RecvMsg msg) {
		int n = msg.GetInt();
		String s = msg.GetString();
		// Only the sign of n is used: negative gives null, anything else decodes the string.
		return n < 0 ? null : Base64.getDecoder().decode(s);
	}

	private static float GetFloat(RecvMsg msg) {
		// Floats and longs travel as decimal strings; a bad one throws NumberFormatException,
		// which Serve catches as a RuntimeException.
		return Float.parseFloat(msg.GetString());
	}

	private static long GetLong(RecvMsg msg) {
		return Long.parseLong(msg.GetString());
	}
}
