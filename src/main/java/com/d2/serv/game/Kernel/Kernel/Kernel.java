/*
 * Runs the game's logic state. LoadData reads the class and config INI files into global property
 * and record tables and makes the GameWorld object. CreateModules and InitModules load and start
 * the modules, which register static handlers, and CreateWorld creates the listed scenes and fires
 * OnLoad, so LoadData has to come first. ConnectLinks and Listen open the links to the interior,
 * public-data and game-database servers and the client port, whose traffic arrives at OnLinkMsg
 * and OnClientMsg. Run loops over m_Tasks, the heartbeats in m_BeatQueue and the CheckWaits
 * deadlines, and objects made by NewObject stay in m_Objects until DestroyTree removes them. Login
 * is a chain of asynchronous steps (platform check, then game-database requests answered through
 * DbReply callbacks matched by request number) ending in LoginDone, which puts the player in
 * m_Online; Logout reverses it and saves the role with Pack.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.d2.serv.ServerPublic.GameDBMsgType;
import com.d2.serv.ServerPublic.PubDataMsgType;
import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.KernelPublic.IModuleCreator;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * 游戏服内核: 逻辑类和对象库, 配置原型, 模块装载, 回调/命令/自定义消息/心跳的分派 (按类名 + 静态方法名反射调用),
 * 玩家客户端连接, 脚本. 所有游戏逻辑都在一个逻辑线程 (Run) 上执行, 网络线程只把消息 Post 进来.
 */
public class Kernel implements IKernel {
	/**
	 * Property type codes: LoadData maps the words int, float, string and object to them, and
	 * ParseProp, DefaultValue, PackCell, UnpackCell and the COL_ADD default switch on them; a
	 * NetMsg.TypeOf result of 6 is treated as a list value in QueryRecordRowsValue.
	 */
	static final int TYPE_INT = 1, TYPE_FLOAT = 2, TYPE_STRING = 3, TYPE_OBJECT = 5;

	/** 按 类 + 方法名 注册的处理函数 */
	static class Handler {
		/**
		 * Public static method taking (FIXEDNESSID self, FIXEDNESSID sender, VarList args), found
		 * by FindEventHandler and called by Invoke with a null receiver.
		 */
		final Method m_Method;
		/**
		 * Lower values run first; see BY_PRIO.
		 */
		final int m_Prio;
		/**
		 * Registration counter from m_HandlerSeq, so handlers with equal priority run in the order
		 * they were added.
		 */
		final long m_Seq;

		Handler(Method m, int prio, long seq) {
			m_Method = m;
			m_Prio = prio;
			m_Seq = seq;
		}
	}

	/** 对象上的一个心跳 */
	static class Beat {
		final LogicObject m_Obj;
		final int m_Id;
		final int m_Interval;
		int m_Count; // 剩余次数, -1 为不限
		final boolean m_Client;
		/**
		 * Absolute time in milliseconds of the next run; m_BeatQueue is ordered by it.
		 */
		long m_Next;
		/**
		 * Set when the beat is replaced, removed, used up or its object destroyed; the queue entry
		 * is then dropped when RunBeats next polls it, instead of being searched for and removed.
		 */
		boolean m_Dead;

		Beat(LogicObject obj, int id, int interval, int count, boolean client, long next) {
			m_Obj = obj;
			m_Id = id;
			m_Interval = interval;
			m_Count = count;
			m_Client = client;
			m_Next = next;
		}
	}

	/**
	 * Ascending priority, then ascending registration number: (prio 0, seq 7) runs before (prio 1,
	 * seq 2), and (prio 1, seq 2) before (prio 1, seq 5).
	 */
	static final Comparator<Handler> BY_PRIO = new Comparator<Handler>() {
		public int compare(Handler a, Handler b) {
			return a.m_Prio != b.m_Prio ? Integer.compare(a.m_Prio, b.m_Prio) : Long.compare(a.m_Seq, b.m_Seq);
		}
	};

	final Properties m_Settings;
	final String m_WorkPath;
	final int m_ServerId;
	final String m_ServerName;
	/**
	 * Next m_Seq for a Handler, shared by customs, commands and callbacks.
	 */
	long m_HandlerSeq;

	// 逻辑类, 全局属性/表下标
	final ArrayList<LogicClass> m_Classes = new ArrayList<LogicClass>();
	final HashMap<String, LogicClass> m_ClassByName = new HashMap<String, LogicClass>();
	/**
	 * m_PropNames and m_PropTypes are parallel lists indexed by a global property index that every
	 * class declaring a property of that name shares; m_PropByName maps the name back to the
	 * index.
	 */
	final ArrayList<String> m_PropNames = new ArrayList<String>();
	final ArrayList<Integer> m_PropTypes = new ArrayList<Integer>();
	final HashMap<String, Integer> m_PropByName = new HashMap<String, Integer>();
	/**
	 * Same layout for records; m_RecMax holds the row limit that AddRecordRows enforces.
	 */
	final ArrayList<String> m_RecNames = new ArrayList<String>();
	final ArrayList<Integer> m_RecMax = new ArrayList<Integer>();
	final HashMap<String, Integer> m_RecByName = new HashMap<String, Integer>();
	// 配置原型, 场景区域
	final HashMap<String, LogicObject> m_Configs = new HashMap<String, LogicObject>();
	final HashMap<String, float[]> m_Areas = new HashMap<String, float[]>();

	// 对象
	final HashMap<FIXEDNESSID, LogicObject> m_Objects = new HashMap<FIXEDNESSID, LogicObject>();
	/**
	 * Per-run object counter; with m_ServerId and m_Salt it makes each FIXEDNESSID from NewObject
	 * distinct within this run.
	 */
	int m_NextIndex = 1;
	/**
	 * Startup time in seconds; part of every object id and UID, and the serial sent with platform
	 * logins that OnInteriorMsg case 5 compares on the way back.
	 */
	final int m_Salt = (int) (System.currentTimeMillis() / 1000);
	/**
	 * Counter for the last part of the UIDs made by NewObject.
	 */
	long m_NextUID = 1;
	/**
	 * Created by LoadData; the target of FireWorld and the class whose OnCreateRole handlers build
	 * new roles.
	 */
	LogicObject m_World;
	/**
	 * Kept in world.scenes order, which decides which scene SceneAt picks when areas overlap and
	 * which one is the fallback.
	 */
	final ArrayList<LogicObject> m_Scenes = new ArrayList<LogicObject>();

	// 模块和处理函数
	final LinkedHashMap<String, IModule> m_Modules = new LinkedHashMap<String, IModule>();
	/**
	 * Class name -> event name -> handlers; left unsorted until FireClass merges a class chain and
	 * sorts it.
	 */
	final HashMap<String, HashMap<String, ArrayList<Handler>>> m_CallBacks = new HashMap<String, HashMap<String, ArrayList<Handler>>>();
	/**
	 * Class name -> command id -> handlers, merged and sorted per call by Command.
	 */
	final HashMap<String, HashMap<Integer, ArrayList<Handler>>> m_Commands = new HashMap<String, HashMap<Integer, ArrayList<Handler>>>();
	/**
	 * Custom id -> handlers for client C_CUSTOM messages, kept sorted by AddCustom.
	 */
	final HashMap<Integer, ArrayList<Handler>> m_Customs = new HashMap<Integer, ArrayList<Handler>>();
	/**
	 * Custom id -> minimum milliseconds between two accepted messages from one client.
	 */
	final HashMap<Integer, Integer> m_CustomFrequency = new HashMap<Integer, Integer>();
	/**
	 * These four map an id to one static method; declaring the same id again replaces the method.
	 */
	final HashMap<Integer, Method> m_MsgBoxes = new HashMap<Integer, Method>();
	final HashMap<Integer, Method> m_Hearts = new HashMap<Integer, Method>();
	final HashMap<Integer, Method> m_ProCallBacks = new HashMap<Integer, Method>();
	final HashMap<Integer, Method> m_RecCallBacks = new HashMap<Integer, Method>();
	/**
	 * Earliest m_Next at the head; dead beats stay in it until polled.
	 */
	final PriorityQueue<Beat> m_BeatQueue = new PriorityQueue<Beat>(64, new Comparator<Beat>() {
		public int compare(Beat a, Beat b) {
			return Long.compare(a.m_Next, b.m_Next);
		}
	});

	// 玩家, 频道, 对话框, 黑名单, 本地角色存储 (游戏数据库服接上之前)
	final LinkedHashMap<String, LogicObject> m_Online = new LinkedHashMap<String, LogicObject>();
	/**
	 * Role name -> Pack string, used only while gamedb.host is empty.
	 */
	final HashMap<String, String> m_RoleStore = new HashMap<String, String>();
	/**
	 * Channel id -> members in join order; Logout removes a player from all of them.
	 */
	final HashMap<Integer, LinkedHashSet<LogicObject>> m_Channels = new HashMap<Integer, LinkedHashSet<LogicObject>>();
	/**
	 * Serial -> {player, box type, context} until the client answers or the player logs out.
	 */
	final HashMap<Integer, Object[]> m_PendingMsgBox = new HashMap<Integer, Object[]>();
	/**
	 * Next serial handed out by ShowMsgBox.
	 */
	int m_MsgBoxSerial = 1;
	/**
	 * Names NewRole refuses; roles that already exist under such a name still load.
	 */
	final HashSet<String> m_BlackNames = new HashSet<String>();
	/**
	 * Function number of the C_SELECT being handled, read by EndMenu; 0 outside a select.
	 */
	int m_SelectFunc;

	// 公共数据域副本, 到其它服务器的连接
	final LinkedHashMap<Integer, DomainData> m_Domains = new LinkedHashMap<Integer, DomainData>();
	/**
	 * Null when Link.Connect gave no link; the code that sends on them checks for null first.
	 */
	Link m_Interior, m_PubData, m_GameDb;
	// 等回复的游戏数据库请求 (请求号 -> {DbReply, 期限}), 等平台登录返回的客户端 (连接编号 ->), 下次定时存角色, 关服中
	final LinkedHashMap<Integer, Object[]> m_DbWait = new LinkedHashMap<Integer, Object[]>();
	/**
	 * m_DbReq numbers game-database requests; m_ClientNo numbers accepted connections and is
	 * incremented on the accept thread.
	 */
	int m_DbReq, m_ClientNo;
	/**
	 * Connection number -> client waiting for the platform's login return; CheckWaits refuses
	 * those older than LINK_WAIT_MS.
	 */
	final HashMap<Integer, GameClient> m_LoginWait = new HashMap<Integer, GameClient>();
	/**
	 * Time of the next periodic role save; 0 until the first CheckWaits schedules it.
	 */
	long m_NextSave;
	/**
	 * Set by interior close kind 3; Login then refuses every new login.
	 */
	boolean m_Closing;

	// 线程
	final LinkedBlockingQueue<Runnable> m_Tasks = new LinkedBlockingQueue<Runnable>();
	/**
	 * volatile so the accept thread and Run see the write made by Stop.
	 */
	volatile boolean m_Running = true;
	ServerSocket m_Listen;
	/**
	 * Synchronized because the accept thread adds to it while other code removes; Stop also locks
	 * it while iterating.
	 */
	final List<GameClient> m_Clients = Collections.synchronizedList(new ArrayList<GameClient>());
	final JsMaster m_Js = new JsMaster(this);

	/**
	 * Settings are read once here; work.path is made absolute, so a relative "work" resolves
	 * against the process's working directory.
	 */
	public Kernel(Properties settings) {
		m_Settings = settings;
		String wp = new File(settings.getProperty("work.path", "work")).getAbsolutePath();
		// Strips trailing slashes so paths built as m_WorkPath + "/" + name get one separator; a
		// lone "/" is kept.
		while (wp.endsWith("/") && wp.length() > 1)
			wp = wp.substring(0, wp.length() - 1);
		m_WorkPath = wp;
		// server.id must be an integer, or the constructor throws NumberFormatException.
		m_ServerId = Integer.parseInt(settings.getProperty("server.id", "1").trim());
		m_ServerName = settings.getProperty("server.name", "game1").trim();
	}

	/**
	 * The found value is trimmed; the default is returned as given when the key is missing.
	 */
	String Setting(String key, String def) {
		String v = m_Settings.getProperty(key);
		return v == null ? def : v.trim();
	}

	// ------------------------------------------------------------------ 启动
	/** 读逻辑类定义和配置原型 (work/Logic/LogicClass.ini, work/Logic/Config.ini), 建游戏世界对象 */
	public boolean LoadData() {
		// Classes are read first because LoadConfig resolves @class names and property types
		// against them.
		String classFile = m_WorkPath + "/" + Setting("logic.classes", "Logic/LogicClass.ini");
		Ini ini = new Ini(classFile);
		if (!ini.LoadIniFile()) {
			Trace(classFile + " load err!");
			return false;
		}
		// Sections are read in file order, so a class can only inherit from one already read.
		for (int s = 0; s < ini.GetSectionCount(); s++) {
			String name = ini.GetSectionName(s);
			// An empty or unknown @parent gives a root class; unknown names are only logged.
			String parentName = ini.GetKeyValue(s, "@parent", "");
			LogicClass parent = m_ClassByName.get(parentName);
			if (!parentName.isEmpty() && parent == null)
				Trace("class " + name + ": parent " + parentName + " not defined before it");
			// @type defaults to the parent's type, or 0 for a root; the value must be an integer.
			int type = Integer.parseInt(ini.GetKeyValue(s, "@type", parent == null ? "0" : String.valueOf(parent.m_Type)));
			LogicClass c = new LogicClass(m_Classes.size(), name, parent, type);
			m_Classes.add(c);
			m_ClassByName.put(name, c);
			// Keys starting with @ are class settings, not members.
			for (int k = 0; k < ini.GetKeyCount(s); k++) {
				String key = ini.GetIndexKeyName(s, k, "");
				String val = ini.GetKeyValue(s, k, "");
				if (key.startsWith("@"))
					continue;
				// "rec,50" declares a record limited to 50 rows; plain "rec" gets 10000.
				if (val.startsWith("rec")) {
					String[] p = val.split(",");
					int max = p.length > 1 ? Integer.parseInt(p[1].trim()) : 10000;
					c.m_Recs.put(key, DefineRec(key, max));
				} else {
					// Any word other than the four type names gives 0, and the key is skipped.
					int t = "int".equals(val) ? TYPE_INT : "float".equals(val) ? TYPE_FLOAT
							: "string".equals(val) ? TYPE_STRING : "object".equals(val) ? TYPE_OBJECT : 0;
					if (t == 0) {
						Trace("class " + name + ": property " + key + " has unknown type " + val);
						continue;
					}
					// The class stores the global index, so two classes with a property of the
					// same name share its index and type.
					c.m_Props.put(key, DefineProp(name, key, t));
				}
			}
		}
		// Configs are read after all classes, so any class can be a prototype's @class.
		String configFile = m_WorkPath + "/" + Setting("logic.configs", "Logic/Config.ini");
		ini = new Ini(configFile);
		if (!ini.LoadIniFile()) {
			Trace(configFile + " load err!");
			return false;
		}
		for (int s = 0; s < ini.GetSectionCount(); s++)
			LoadConfig(ini, s);
		// GameWorld is required; without that class LoadData fails even though the configs are
		// loaded.
		m_World = NewObject(m_ClassByName.get("GameWorld"), "");
		if (m_World == null) {
			Trace("class GameWorld not defined");
			return false;
		}
		Trace("logic data: " + m_Classes.size() + " classes, " + m_PropNames.size() + " properties, "
				+ m_RecNames.size() + " records, " + m_Configs.size() + " configs");
		return true;
	}

	/**
	 * Returns the existing index when the name is known; a second declaration with another type is
	 * logged but the first type is kept.
	 */
	int DefineProp(String cls, String name, int type) {
		Integer i = m_PropByName.get(name);
		if (i != null) {
			if (m_PropTypes.get(i) != type)
				Trace("class " + cls + ": property " + name + " declared with another type");
			return i;
		}
		m_PropNames.add(name);
		m_PropTypes.add(type);
		m_PropByName.put(name, m_PropNames.size() - 1);
		return m_PropNames.size() - 1;
	}

	/**
	 * Returns the existing index for a known name; the row limit of the first declaration stays.
	 */
	int DefineRec(String name, int max) {
		Integer i = m_RecByName.get(name);
		if (i != null)
			return i;
		m_RecNames.add(name);
		m_RecMax.add(max);
		m_RecByName.put(name, m_RecNames.size() - 1);
		return m_RecNames.size() - 1;
	}

	void LoadConfig(Ini ini, int s) {
		String id = ini.GetSectionName(s);
		LogicClass c = m_ClassByName.get(ini.GetKeyValue(s, "@class", ""));
		if (c == null) {
			Trace("config " + id + ": unknown class " + ini.GetKeyValue(s, "@class", ""));
			return;
		}
		// Prototypes get the FIXEDNESSID_INIT() id and are not put in m_Objects, so Obj cannot
		// find them; Create copies their values.
		LogicObject proto = new LogicObject(FIXEDNESSID_INIT.FIXEDNESSID_INIT(), c, id);
		for (int k = 0; k < ini.GetKeyCount(s); k++) {
			String key = ini.GetIndexKeyName(s, k, "");
			String val = ini.GetKeyValue(s, k, "");
			// "1,a;2,b" gives rows [1, "a"] and [2, "b"]; each cell becomes an Integer when it
			// parses as one, otherwise a String.
			if (key.startsWith("@rec:")) {
				int rec = c.FindRec(key.substring(5));
				if (rec < 0) {
					Trace("config " + id + ": class " + c.m_Name + " has no record " + key.substring(5));
					continue;
				}
				ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
				for (String row : val.split(";")) {
					ArrayList<Object> cells = new ArrayList<Object>();
					for (String cell : row.split(","))
						cells.add(ParseCell(cell.trim()));
					rows.add(cells);
				}
				proto.m_Recs.put(rec, rows);
			} else if (key.equals("@area")) {
				// Missing fields stay 0, so "10,20" gives {10, 20, 0, 0}; a non-number throws
				// NumberFormatException out of LoadData.
				String[] p = val.split(",");
				float[] a = new float[4];
				for (int i = 0; i < 4 && i < p.length; i++)
					a[i] = Float.parseFloat(p[i].trim());
				m_Areas.put(id, a);
			} else if (!key.startsWith("@")) {
				// Only properties that FindProp reports for the class are accepted.
				int prop = c.FindProp(key);
				if (prop < 0) {
					Trace("config " + id + ": class " + c.m_Name + " has no property " + key);
					continue;
				}
				// Parsed by the property's global type; object-typed and unparsable values give
				// null and are not stored.
				Object v = ParseProp(m_PropTypes.get(prop), val);
				if (v != null)
					proto.m_Props.put(prop, v);
			}
		}
		m_Configs.put(id, proto);
	}

	/**
	 * "12" gives Integer 12; "1.5" and "abc" stay strings.
	 */
	static Object ParseCell(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return s;
		}
	}

	/**
	 * Returns null for TYPE_OBJECT, unknown types and bad numbers, so callers can drop the value.
	 */
	static Object ParseProp(int type, String s) {
		try {
			switch (type) {
			case TYPE_INT:
				return Integer.valueOf(s);
			case TYPE_FLOAT:
				return Float.valueOf(s);
			case TYPE_STRING:
				return s;
			default:
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 建 25 个模块创建者 (设置 modules), 注册全部模块 (同名只留第一个) */
	public void CreateModules(String[] creators) {
		// Names come from the settings list; blanks left by extra commas are skipped.
		for (String name : creators) {
			name = name.trim();
			if (name.isEmpty())
				continue;
			try {
				// Each creator class needs a public no-argument constructor; any failure is logged
				// and the next creator is tried.
				IModuleCreator creator = (IModuleCreator) Class.forName(name).newInstance();
				for (Map.Entry<String, IModule> e : creator.GetModules()) {
					// m_Modules keeps insertion order, which later decides Initialize and Destroy
					// order.
					if (m_Modules.containsKey(e.getKey()))
						Trace("module " + e.getKey() + " registered again by " + name + ", the first one is kept");
					else
						m_Modules.put(e.getKey(), e.getValue());
				}
			} catch (Throwable e) {
				TraceError("module creator " + name, e);
			}
		}
	}

	/** 全部 Initialize, 再全部 ThreadInitialize (JsScriptSystem 最先: 它填 ClassIndex/PropertyIndex/RecordIndex) */
	public void InitModules() {
		// Every Initialize runs before any ThreadInitialize, so in the second pass a module can
		// rely on all others having been initialized.
		for (Map.Entry<String, IModule> e : m_Modules.entrySet()) {
			try {
				e.getValue().Initialize(this);
			} catch (Throwable t) {
				TraceError(e.getKey() + ".Initialize", t);
			}
		}
		// A copy is reordered so that m_Modules itself keeps registration order for Destroy.
		ArrayList<Map.Entry<String, IModule>> order = new ArrayList<Map.Entry<String, IModule>>(m_Modules.entrySet());
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i).getKey().equals("JsScriptSystem")) {
				order.add(0, order.remove(i));
				break;
			}
		}
		// A throwing module is logged and the rest still start.
		for (Map.Entry<String, IModule> e : order) {
			try {
				e.getValue().ThreadInitialize(this);
			} catch (Throwable t) {
				TraceError(e.getKey() + ".ThreadInitialize", t);
			}
		}
		Trace(m_Modules.size() + " modules initialized");
	}

	/** 建场景 (设置 world.scenes), 发出 GameWorld 和各场景的 OnLoad */
	public void CreateWorld() {
		// Each id names a config; a missing config makes Create log and Obj return null, so that
		// scene is skipped.
		for (String id : Setting("world.scenes", "").split(",")) {
			id = id.trim();
			if (id.isEmpty())
				continue;
			LogicObject scene = Obj(Create(id));
			if (scene != null)
				m_Scenes.add(scene);
		}
		// GameWorld gets OnLoad before the scenes, and scenes get it in list order; the sender is
		// the FIXEDNESSID_INIT() id.
		Fire(m_World, "OnLoad", FIXEDNESSID_INIT.FIXEDNESSID_INIT(), null);
		for (LogicObject scene : m_Scenes)
			Fire(scene, "OnLoad", FIXEDNESSID_INIT.FIXEDNESSID_INIT(), null);
		Trace("game world loaded, " + m_Scenes.size() + " scenes");
	}

	/** 连接其它服务器; 连不上的记录后继续 */
	public void ConnectLinks() {
		// A missing port setting gives 0; a non-numeric one throws.
		m_Interior = Link.Connect(this, "interior", Setting("interior.host", ""), Integer.parseInt(Setting("interior.port", "0")));
		if (m_Interior != null) {
			// 握手: 10000 [服务器类型][名字]
			SendMsg sm = new SendMsg(64);
			sm.SetType(10000);
			// Handshake sent first, then the ready message; both go out only when the link exists.
			sm.AddInt(com.d2.serv.ServerPublic.ServerType.SERVER_GAME);
			sm.AddString(m_ServerName);
			m_Interior.Send(sm);
			// 4: 本服就绪
			sm = new SendMsg(0);
			sm.SetType(4);
			m_Interior.Send(sm);
		}
		m_PubData = Link.Connect(this, "pubdata", Setting("pubdata.host", ""), Integer.parseInt(Setting("pubdata.port", "0")));
		if (m_PubData != null) {
			// 登录公共数据服: 它回复各域的数据和 DOMAIN_ADD
			SendMsg sm = new SendMsg(64);
			sm.SetType(PubDataMsgType.GAME_LOGIN);
			sm.AddString(m_ServerName);
			m_PubData.Send(sm);
		}
		// Nothing is sent on connect here; requests start with DbRequest.
		m_GameDb = Link.Connect(this, "gamedb", Setting("gamedb.host", ""), Integer.parseInt(Setting("gamedb.port", "0")));
	}

	/** 打开客户端端口 */
	public int Listen() throws IOException {
		m_Listen = new ServerSocket(Integer.parseInt(Setting("client.port", "7100")), 50,
				InetAddress.getByName(Setting("client.host", "127.0.0.1")));
		// Accept loop on its own daemon thread; Stop closes m_Listen, which ends accept with an
		// IOException that is not logged once m_Running is false.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (m_Running) {
					try {
						Socket s = m_Listen.accept();
						GameClient c = new GameClient(Kernel.this, s);
						// Connection numbers start at 1 and are the keys of m_LoginWait.
						c.m_No = ++m_ClientNo;
						m_Clients.add(c);
						// One daemon reader thread per client, named after its IP.
						Thread r = new Thread(c, "client-" + c.m_IP);
						r.setDaemon(true);
						r.start();
					} catch (IOException e) {
						if (m_Running)
							Trace("accept error: " + e.getMessage());
					}
				}
			}
		}, "client-listen");
		t.setDaemon(true);
		t.start();
		Trace("game server " + m_ServerName + " listening for clients on " + m_Listen.getInetAddress().getHostAddress() + ":" + m_Listen.getLocalPort());
		// Returns the bound port, which differs from the setting when client.port is 0.
		return m_Listen.getLocalPort();
	}

	// ------------------------------------------------------------------ 逻辑线程
	/** 把一件事交给逻辑线程 */
	public void Post(Runnable r) {
		// m_Tasks is a LinkedBlockingQueue, so an add from any thread is seen by the poll in Run.
		m_Tasks.add(r);
	}

	/** 逻辑线程主循环: 执行投递的消息, 到时的心跳 */
	public void Run() {
		while (m_Running) {
			long now = System.currentTimeMillis();
			Beat first = m_BeatQueue.peek();
			// Waits until the earliest beat is due, never more than 500 ms, so CheckWaits runs at
			// least about twice a second: a beat due in 120 ms gives 120, an overdue one 0, an
			// empty queue 500.
			long wait = first == null ? 500 : Math.max(0, Math.min(500, first.m_Next - now));
			try {
				// At most one task runs per pass; beats and deadlines are checked after it.
				Runnable r = m_Tasks.poll(wait, TimeUnit.MILLISECONDS);
				if (r != null) {
					try {
						r.run();
					} catch (Throwable t) {
						TraceError("task", t);
					}
				}
			} catch (InterruptedException e) {
				// Interruption ends the loop as Stop does.
				break;
			}
			RunBeats(System.currentTimeMillis());
			CheckWaits(System.currentTimeMillis());
		}
	}

	/**
	 * Also called from OnInteriorMsg for close kind 4.
	 */
	public void Stop() {
		m_Running = false;
		// Closing the socket makes the blocked accept throw, which ends the listen thread.
		try {
			if (m_Listen != null)
				m_Listen.close();
		} catch (IOException e) {
			// 已关闭
		}
		// Locking m_Clients keeps the accept thread from changing the list during iteration.
		synchronized (m_Clients) {
			for (GameClient c : m_Clients)
				c.Close();
		}
		for (Link l : new Link[] { m_Interior, m_PubData, m_GameDb }) {
			if (l != null)
				l.Close();
		}
		// Modules are destroyed in registration order.
		for (Map.Entry<String, IModule> e : m_Modules.entrySet()) {
			try {
				e.getValue().Destroy();
			} catch (Throwable t) {
				TraceError(e.getKey() + ".Destroy", t);
			}
		}
		// An empty task wakes a Run blocked in poll so it sees m_Running false at once.
		m_Tasks.add(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Runs every due beat in m_Next order and puts repeating ones back with their next time.
	 */
	void RunBeats(long now) {
		// At most 10000 beats per pass; anything left runs on the next pass, so posted tasks still
		// get their turn.
		for (int n = 0; n < 10000; n++) {
			Beat b = m_BeatQueue.peek();
			if (b == null || b.m_Next > now)
				return;
			m_BeatQueue.poll();
			// Replaced or removed beats are discarded here.
			if (b.m_Dead)
				continue;
			// Counted beats are retired before their last call, so the handler sees the remaining
			// count: a count of 3 gives 2, 1, then 0; unlimited beats keep -1.
			if (b.m_Count > 0 && --b.m_Count == 0) {
				b.m_Dead = true;
				b.m_Obj.m_Beats.remove(b.m_Id);
			}
			// Handler arguments are (object id, now as Long, remaining count as Integer).
			Method m = m_Hearts.get(b.m_Id);
			if (m == null)
				Trace("heart " + b.m_Id + " not declared");
			else
				Invoke(m, b.m_Obj.m_Id, Long.valueOf(now), Integer.valueOf(b.m_Count));
			// A handler may have killed this beat through RemoveHeartBeat or DestroyTree; it is
			// then not requeued.
			if (!b.m_Dead) {
				b.m_Next += b.m_Interval;
				// Missed runs are not replayed: interval 100, due 1000, now 1350 gives 1100, still
				// late, so 1450.
				if (b.m_Next < now)
					b.m_Next = now + b.m_Interval;
				m_BeatQueue.add(b);
			}
		}
	}

	// ------------------------------------------------------------------ 反射调用
	Method FindHandler(Class<?> cls, String name, Class<?>... params) {
		try {
			// getMethod finds only public methods, declared or inherited; a missing method is
			// logged and nothing is registered.
			return cls.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			Trace("handler " + cls.getName() + "." + name + " not found, not registered");
			return null;
		} catch (Throwable e) {
			TraceError("handler " + cls.getName() + "." + name, e);
			return null;
		}
	}

	/**
	 * Signature shared by customs, commands and callbacks: (FIXEDNESSID self, FIXEDNESSID sender,
	 * VarList args).
	 */
	Method FindEventHandler(Class<?> cls, String name) {
		return FindHandler(cls, name, FIXEDNESSID.class, FIXEDNESSID.class, VarList.class);
	}

	/**
	 * Calls a static method; an exception thrown by it is unwrapped and logged with the method
	 * name and the call returns null, so one failing handler does not stop the caller.
	 */
	Object Invoke(Method m, Object... args) {
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			TraceError(m.getDeclaringClass().getSimpleName() + "." + m.getName(), e.getCause());
		} catch (Throwable e) {
			TraceError(m.getDeclaringClass().getSimpleName() + "." + m.getName(), e);
		}
		return null;
	}

	void RunHandlers(List<Handler> hs, FIXEDNESSID self, FIXEDNESSID sender, VarList args) {
		// Every handler in the list gets the same VarList, so values one handler adds are seen by
		// the next and by the caller afterwards; LoadRole reads OnCreateRole answers this way.
		if (args == null)
			args = new VarList();
		for (Handler h : hs)
			Invoke(h.m_Method, self, sender, args);
	}

	/** 对象事件: 对象所属类及其祖先类上注册的处理函数, 按优先级 (小的先) */
	void Fire(LogicObject obj, String event, FIXEDNESSID sender, VarList args) {
		FireClass(obj.m_Class, obj.m_Id, event, sender, args);
	}

	/**
	 * Handlers of the class and every ancestor are merged and sorted together, so priority, not
	 * class depth, decides the order; equal priorities run in registration order.
	 */
	void FireClass(LogicClass cls, FIXEDNESSID self, String event, FIXEDNESSID sender, VarList args) {
		ArrayList<Handler> hs = new ArrayList<Handler>();
		for (LogicClass c = cls; c != null; c = c.m_Parent) {
			HashMap<String, ArrayList<Handler>> m = m_CallBacks.get(c.m_Name);
			if (m != null && m.get(event) != null)
				hs.addAll(m.get(event));
		}
		// Sorting a fresh list on each call lets registrations happen in any order.
		Collections.sort(hs, BY_PRIO);
		RunHandlers(hs, self, sender, args);
	}

	/** GameWorld 的事件 (OnDomainMessage, OnPlatformMessage, OnPuser, OnGift...), 供其它服务器的连接调用 */
	public void FireWorld(String event, VarList args) {
		Fire(m_World, event, FIXEDNESSID_INIT.FIXEDNESSID_INIT(), args);
	}

	/** 角色删掉了: 发 GameWorld.OnDelRole [角色名, 帐号, 服务器编号] */
	void DelRoleEvent(String name, String account, String serverId) {
		VarList args = new VarList();
		args.AddString(name);
		args.AddString(account);
		args.AddString(serverId);
		FireWorld("OnDelRole", args);
	}

	/** 公共数据域可用了 (它的数据已复制到本服, 由公共数据服的连接调用): 发 GameWorld.OnDomainAdd [名字, 编号] */
	public DomainData AddDomain(String name, int id) {
		// Creates the domain on first sight; when replication made it earlier with an empty name,
		// the name is filled in here.
		DomainData d = m_Domains.get(id);
		if (d == null)
			m_Domains.put(id, d = new DomainData(name, id));
		d.m_Name = name;
		VarList args = new VarList();
		args.AddString(name);
		args.AddInt(id);
		FireWorld("OnDomainAdd", args);
		return d;
	}

	// ------------------------------------------------------------------ 其它服务器的连接
	/** 等待游戏数据库服回复或平台登录返回的最长时间 */
	static final long LINK_WAIT_MS = 10000;

	/** 游戏数据库服的回复 (在逻辑线程上); null = 没有回复 (未连接, 超时, 或服务器没能执行请求) */
	interface DbReply {
		void OnReply(RecvMsg reply);
	}

	/** 没设该服务器的地址 (interior/pubdata/gamedb.host 空): 本服自己处理 */
	boolean Local(String link) {
		// Tests the setting, not whether the link is up: a server with an address that could not
		// be reached is not handled locally.
		return Setting(link + ".host", "").isEmpty();
	}

	/**
	 * Global index of a property name, or -1; SetValue rejects -1.
	 */
	int Prop(String name) {
		Integer i = m_PropByName.get(name);
		return i == null ? -1 : i;
	}

	/**
	 * Linear scan of online players; the first one with the account wins.
	 */
	LogicObject ByAccount(String account) {
		for (LogicObject p : m_Online.values()) {
			if (p.m_Account.equals(account))
				return p;
		}
		return null;
	}

	/** 发一个游戏数据库服请求: 类型 | 请求号 | 参数 (Integer 为 int, byte[] 为 bytes, 其它为 str), 格式见 GameDBMsgType */
	void DbRequest(int type, DbReply reply, Object... args) {
		// Request numbers only grow, which OnDbReply relies on to know which older requests went
		// unanswered.
		int id = ++m_DbReq;
		SendMsg sm = new SendMsg(64);
		sm.SetType(type);
		sm.AddInt(id);
		// Integers go as int, byte arrays as length then Base64 text, everything else as toString,
		// so a Float 1.5 goes as "1.5" and null as "".
		for (Object a : args) {
			if (a instanceof Integer)
				sm.AddInt((Integer) a);
			else if (a instanceof byte[]) {
				sm.AddInt(((byte[]) a).length);
				sm.AddString(Base64.getEncoder().encodeToString((byte[]) a));
			} else
				sm.AddString(a == null ? "" : a.toString());
		}
		// A callback is kept only when the request was sent; it then waits for OnDbReply or the
		// deadline checked in CheckWaits.
		if (m_GameDb != null && m_GameDb.Send(sm)) {
			if (reply != null)
				m_DbWait.put(id, new Object[] { reply, System.currentTimeMillis() + LINK_WAIT_MS });
			return;
		}
		Trace("game database request " + type + ": game-database server not linked");
		// When nothing could be sent, the callback runs at once with null, before DbRequest
		// returns.
		if (reply != null)
			reply.OnReply(null);
	}

	/**
	 * Reads both fields even for a negative length, keeping the read position right for the fields
	 * after it; a negative length gives null.
	 */
	static byte[] GetBytes(RecvMsg r) {
		int n = r.GetInt();
		String s = r.GetString();
		return n < 0 ? null : Base64.getDecoder().decode(s);
	}

	/** 回复按请求的顺序到达; 比它早而还在等的请求是服务器没能执行的, 得到 null */
	void OnDbReply(RecvMsg msg) {
		// m_DbWait is insertion-ordered and ids grow, so iteration meets the oldest request first.
		int id = msg.GetInt();
		ArrayList<Object[]> done = new ArrayList<Object[]>();
		// With requests 5, 6 and 7 waiting, a reply for 6 gives 5 null and 6 the message, and
		// leaves 7 waiting.
		for (Iterator<Map.Entry<Integer, Object[]>> it = m_DbWait.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Object[]> e = it.next();
			if (e.getKey() > id)
				break;
			it.remove();
			done.add(new Object[] { e.getValue()[0], e.getKey() == id ? msg : null });
		}
		// Callbacks run only after the loop because they may call DbRequest, which adds to
		// m_DbWait; doing that inside the iterator would throw ConcurrentModificationException.
		for (Object[] d : done)
			((DbReply) d[0]).OnReply((RecvMsg) d[1]);
	}

	/** 逻辑线程上定时: 超时的数据库请求和平台登录, 定时存角色 */
	void CheckWaits(long now) {
		// Expired callbacks are also collected first and called afterwards, for the same reason.
		ArrayList<DbReply> late = new ArrayList<DbReply>();
		for (Iterator<Object[]> it = m_DbWait.values().iterator(); it.hasNext();) {
			Object[] w = it.next();
			if ((Long) w[1] < now) {
				it.remove();
				late.add((DbReply) w[0]);
			}
		}
		for (DbReply r : late)
			r.OnReply(null);
		// Iterates a copy because the removal and LoginRefused run during the loop.
		for (GameClient c : new ArrayList<GameClient>(m_LoginWait.values())) {
			if (c.m_LoginTime + LINK_WAIT_MS < now) {
				m_LoginWait.remove(c.m_No);
				LoginRefused(c, c.m_LoginName, "no login return from the platform");
			}
		}
		if (now >= m_NextSave) {
			// The first pass only schedules, so the first save comes role.save.secs (default 300)
			// after startup.
			if (m_NextSave > 0) {
				// Copy because SaveRole can fire OnDelRole handlers, which may change m_Online.
				for (LogicObject p : new ArrayList<LogicObject>(m_Online.values())) {
					if (!p.m_Deleted)
						SaveRole(p);
				}
			}
			// A non-numeric role.save.secs throws here.
			m_NextSave = now + Long.parseLong(Setting("role.save.secs", "300")) * 1000;
		}
	}

	/** 存角色: 游戏数据库服 (SAVE_ROLE; 立即删除的角色移到已删角色表再删掉), 没设它的地址时存在本服内存 */
	void SaveRole(LogicObject p) {
		// Roles are stored under their Name property, which is also the m_Online key.
		String name = QueryString(p.m_Id, Prop("Name"));
		// Local storage keeps the whole Pack string and needs no reply.
		if (Local("gamedb")) {
			if (p.m_Deleted)
				m_RoleStore.remove(name);
			else
				m_RoleStore.put(name, Pack(p));
			return;
		}
		// UTF-8 bytes, which DbRequest puts on the wire as Base64.
		byte[] data = Pack(p).getBytes(StandardCharsets.UTF_8);
		// A role flagged by DelRole mode 1 is archived, deleted and announced through OnDelRole;
		// both requests are sent in this order and without callbacks.
		if (p.m_Deleted) {
			DbRequest(GameDBMsgType.SAVE_TO_DEL_ROLE, null, name, p.m_UID, p.m_Account, String.valueOf(m_ServerId), p.m_X, 0f, p.m_Z,
					p.m_RoleModel, data, p.m_CreateTime, System.currentTimeMillis());
			DbRequest(GameDBMsgType.DEL_ROLE, null, name);
			DelRoleEvent(name, p.m_Account, String.valueOf(m_ServerId));
		} else
			DbRequest(GameDBMsgType.SAVE_ROLE, null, name, String.valueOf(m_ServerId), p.m_X, 0f, p.m_Z, p.m_RoleModel, data,
					p.m_DelTime, p.m_Account, p.m_Adult);
	}

	/** 其它服务器发来的消息 */
	void OnLinkMsg(Link link, RecvMsg msg) {
		try {
			// Links are told apart by identity; a message from any other link is ignored.
			if (link == m_GameDb)
				OnDbReply(msg);
			else if (link == m_Interior)
				OnInteriorMsg(msg);
			else if (link == m_PubData)
				OnPubDataMsg(msg);
		} catch (RuntimeException e) {
			// Runtime errors in a message are logged with its type and the link keeps running.
			TraceError("link " + link.m_Name + " message " + msg.GetType(), e);
		}
	}

	/** 内部服: 10000 握手, 1 平台消息, 2 踢人, 3 GM 密码, 4 关服定时, 5 登录返回, 6 数据库踢人 */
	void OnInteriorMsg(RecvMsg msg) {
		switch (msg.GetType()) {
		case 10000:
			// Skips the server type that precedes the name.
			msg.GetInt();
			Trace("interior server " + msg.GetString() + " linked");
			break;
		case 1: {
			VarList args = new VarList();
			args.AddString(msg.GetString());
			FireWorld("OnPlatformMessage", args);
			break;
		}
		case 2:
		case 6: {
			LogicObject p = ByAccount(msg.GetString());
			if (p != null) {
				// The client is taken before Logout, which clears m_Client, so the connection can
				// still be closed.
				GameClient c = p.m_Client;
				Logout(p, 2);
				if (c != null)
					c.Close();
			}
			break;
		}
		case 3:
			// GM 密码 [密码][名字][开始][结束]: 游戏里没有用它的地方
			Trace("gm password for " + msg.GetString() + "/" + msg.GetString() + " from the platform, not used");
			break;
		case 4: {
			// kind 1 and 2 announce the close in minutes or seconds with parm as the count, kind 3
			// stops logins and kicks everyone, kind 4 stops the server.
			int kind = msg.GetInt(), parm = msg.GetInt();
			VarList args = new VarList();
			args.AddInt(parm);
			if (kind == 1 || kind == 2)
				SysInfoByWorld(4, kind == 1 ? "CloseServer_Minute" : "CloseServer_Second", args);
			else if (kind == 3) {
				// Set first so logins arriving while players are being kicked are refused.
				m_Closing = true;
				// Copy because Logout removes from m_Online.
				for (LogicObject p : new ArrayList<LogicObject>(m_Online.values())) {
					GameClient c = p.m_Client;
					Logout(p, 2);
					if (c != null)
						c.Close();
				}
			} else if (kind == 4)
				Stop();
			break;
		}
		case 5: {
			// [uIdx][uSer][帐号][结果 (0 成功)][ip][防沉迷][防沉迷秒数]
			int idx = msg.GetInt(), ser = msg.GetInt();
			String account = msg.GetString();
			int res = msg.GetInt();
			// IP field read and not used.
			msg.GetString();
			int adult = msg.GetInt(), adultTime = msg.GetInt();
			// The wait entry is removed before the checks, so a return for an unknown connection
			// or another serial is only logged.
			GameClient c = m_LoginWait.remove(idx);
			if (c == null || ser != m_Salt)
				Trace("login return for " + account + ": client gone");
			else if (res != 0)
				LoginRefused(c, c.m_LoginName, "platform answered " + res);
			else
				LoginChecked(c, account, adult, adultTime);
			break;
		}
		default:
			Trace("interior server: unknown message type " + msg.GetType());
		}
	}

	/**
	 * Online and offline notices to the public-data server; skipped when it is not linked.
	 */
	void PubDataPlayer(int type, String name, String account) {
		if (m_PubData == null)
			return;
		SendMsg sm = new SendMsg(64);
		sm.SetType(type);
		sm.AddString(name);
		sm.AddString(account);
		m_PubData.Send(sm);
	}

	/** 公共数据服: 域的复制, DOMAIN_ADD, 域的回复和发给玩家的命令/消息 (格式见 PubDataMsgType) */
	void OnPubDataMsg(RecvMsg m) {
		int type = m.GetType();
		// Every type from FIELD_ADD up replicates a domain copy; lower types are handled below.
		if (type >= PubDataMsgType.FIELD_ADD) {
			Replicate(type, m);
			return;
		}
		switch (type) {
		case PubDataMsgType.DOMAIN_ADD:
			AddDomain(m.GetString(), m.GetInt());
			break;
		case PubDataMsgType.MSG_TO_GAME: {
			VarList args = new VarList();
			// args become [int, int, then the decoded list] in message order.
			args.AddInt(m.GetInt());
			args.AddInt(m.GetInt());
			VarList rest = PubDataMsgType.GetVarList(m);
			args.Unite(rest, 0, rest.Size() - 1);
			FireWorld("OnDomainMessage", args);
			break;
		}
		case PubDataMsgType.COMMAND_BY_NAME:
		case PubDataMsgType.COMMAND_BY_ACCOUNT:
		case PubDataMsgType.CUSTOM_BY_NAME:
		case PubDataMsgType.CUSTOM_BY_ACCOUNT: {
			String who = m.GetString();
			int id = m.GetInt();
			VarList args = PubDataMsgType.GetVarList(m);
			// By-name types look up m_Online by role name; by-account types scan with ByAccount.
			LogicObject p = type == PubDataMsgType.COMMAND_BY_NAME || type == PubDataMsgType.CUSTOM_BY_NAME ? m_Online.get(who) : ByAccount(who);
			if (p == null)
				Trace("public data message " + type + " " + id + ": " + who + " not online");
			else if (type == PubDataMsgType.COMMAND_BY_NAME || type == PubDataMsgType.COMMAND_BY_ACCOUNT)
				Command(p.m_Id, id, args);
			else
				Custom(p.m_Id, id, args);
			break;
		}
		case PubDataMsgType.CUSTOM_BY_CHANNEL: {
			int ch = m.GetInt(), id = m.GetInt();
			CustomByChannel(ch, id, PubDataMsgType.GetVarList(m));
			break;
		}
		case PubDataMsgType.CUSTOM_BY_WORLD: {
			int id = m.GetInt();
			CustomByWorld(id, PubDataMsgType.GetVarList(m));
			break;
		}
		case PubDataMsgType.SYSINFO_BY_NAME: {
			String name = m.GetString();
			int t = m.GetInt();
			String key = m.GetString();
			SysInfoByName(name, t, key, PubDataMsgType.GetVarList(m));
			break;
		}
		case PubDataMsgType.SYSINFO_BY_WORLD: {
			int t = m.GetInt();
			String key = m.GetString();
			SysInfoByWorld(t, key, PubDataMsgType.GetVarList(m));
			break;
		}
		case PubDataMsgType.MSGBOX_BY_NAME: {
			String name = m.GetString();
			int boxType = m.GetInt(), style = m.GetInt();
			String key = m.GetString();
			VarList params = PubDataMsgType.GetVarList(m);
			// Two lists are read in order, parameters then context.
			ShowMsgBox(GetPlayer(name), boxType, style, key, params, PubDataMsgType.GetVarList(m));
			break;
		}
		default:
			Trace("public-data server: unknown message type " + type);
		}
	}

	/** 复制消息 [域号, 数据区号, ...] 写进本服的域副本 */
	void Replicate(int type, RecvMsg m) {
		// Every replication message starts with domain and field numbers; an unknown domain is
		// created with an empty name until DOMAIN_ADD names it.
		int d = m.GetInt(), f = m.GetInt();
		DomainData dd = m_Domains.get(d);
		if (dd == null)
			m_Domains.put(d, dd = new DomainData("", d));
		if (type == PubDataMsgType.FIELD_ADD) {
			DomainData.Put(dd.m_Fields, f, new DomainData.Field(m.GetString()));
			return;
		}
		DomainData.Field fd = dd.GetField(f);
		// The property or record index used by all remaining types.
		int i = m.GetInt();
		int[] t = new int[1];
		if (fd == null) {
			Trace("domain " + d + ": replication " + type + " for unknown field " + f);
			return;
		}
		switch (type) {
		// Members are addressed by the index the public-data server sends; a delete stores null at
		// the index instead of shifting later ones.
		case PubDataMsgType.PROP_ADD:
			DomainData.Put(fd.m_PropNames, i, m.GetString());
			DomainData.Put(fd.m_Props, i, PubDataMsgType.GetValue(m, t));
			return;
		case PubDataMsgType.PROP_SET:
			DomainData.Put(fd.m_Props, i, PubDataMsgType.GetValue(m, t));
			return;
		case PubDataMsgType.PROP_DEL:
			DomainData.Put(fd.m_PropNames, i, null);
			DomainData.Put(fd.m_Props, i, null);
			return;
		case PubDataMsgType.REC_ADD:
			DomainData.Put(fd.m_RecNames, i, m.GetString());
			DomainData.Put(fd.m_Recs, i, new ArrayList<ArrayList<Object>>());
			return;
		case PubDataMsgType.REC_DEL:
			DomainData.Put(fd.m_RecNames, i, null);
			DomainData.Put(fd.m_Recs, i, null);
			return;
		default:
			break;
		}
		// Row-level types need the record to exist in the field.
		ArrayList<ArrayList<Object>> rows = dd.GetRec(f, i);
		if (rows == null) {
			Trace("domain " + d + ": replication " + type + " for unknown record " + f + "/" + i);
			return;
		}
		switch (type) {
		case PubDataMsgType.ROW_ADD: {
			int row = m.GetInt();
			ArrayList<Object> cells = new ArrayList<Object>();
			for (int n = m.GetInt(); n > 0; n--)
				cells.add(PubDataMsgType.GetValue(m, t));
			// The position is clamped: row 7 on a 3-row record appends at 3, row -2 inserts at 0.
			rows.add(Math.max(0, Math.min(row, rows.size())), cells);
			break;
		}
		case PubDataMsgType.ROW_DEL: {
			int row = m.GetInt();
			// Out-of-range deletes are ignored.
			if (row >= 0 && row < rows.size())
				rows.remove(row);
			break;
		}
		case PubDataMsgType.REC_CLEAR:
			rows.clear();
			break;
		case PubDataMsgType.CELL_SET: {
			int row = m.GetInt(), col = m.GetInt();
			Object v = PubDataMsgType.GetValue(m, t);
			// A bad row is ignored; the column is passed to DomainData.Put as given.
			if (row >= 0 && row < rows.size() && col >= 0)
				DomainData.Put(rows.get(row), col, v);
			break;
		}
		case PubDataMsgType.COL_ADD: {
			int col = m.GetInt(), ct = m.GetInt();
			// Each row gets the column type's default at the clamped position: "" for strings, 0f
			// for floats, 0 otherwise.
			for (ArrayList<Object> r : rows)
				r.add(Math.max(0, Math.min(col, r.size())), ct == TYPE_STRING ? "" : ct == TYPE_FLOAT ? (Object) Float.valueOf(0f) : (Object) Integer.valueOf(0));
			break;
		}
		default:
			Trace("public-data server: unknown replication type " + type);
		}
	}

	// ------------------------------------------------------------------ 客户端
	void OnClientMsg(GameClient c, RecvMsg msg) {
		int type;
		try {
			type = msg.GetType();
			switch (type) {
			case NetMsg.C_LOGIN: {
				// Login message: account, role name, create values, then an optional password.
				String account = msg.GetString();
				String name = msg.GetString();
				VarList create = NetMsg.GetVarList(msg);
				String psw = "";
				// A message that ends before the password makes GetString throw
				// IndexOutOfBoundsException, which is taken as no password.
				try {
					psw = msg.GetString();
				} catch (IndexOutOfBoundsException e) {
					// 没有密码: 按登录键登录 (帐号即登录键)
				}
				Login(c, account, psw, name, create);
				return;
			}
			case NetMsg.C_CUSTOM: {
				int id = msg.GetInt();
				VarList args = NetMsg.GetVarList(msg);
				if (c.m_Player == null) {
					Trace("custom " + id + " from " + c.m_IP + " before login, dropped");
					return;
				}
				// Limit per client and custom id: with 500 ms, messages at 1000 and 1300 are
				// accepted and dropped, and one at 1600 is accepted because the dropped one did
				// not update the time.
				Integer freq = m_CustomFrequency.get(id);
				long now = System.currentTimeMillis();
				Long last = c.m_LastCustom.get(id);
				if (freq != null && last != null && now - last < freq) {
					Trace("custom " + id + " from " + c.m_Player.m_Account + " too frequent, dropped");
					return;
				}
				// The time is recorded even when no handler exists.
				c.m_LastCustom.put(id, now);
				ArrayList<Handler> hs = m_Customs.get(id);
				if (hs == null) {
					Trace("custom " + id + " has no handler");
					return;
				}
				// The player is both self and sender.
				RunHandlers(hs, c.m_Player.m_Id, c.m_Player.m_Id, args);
				return;
			}
			case NetMsg.C_MSGBOX: {
				int serial = msg.GetInt();
				int result = msg.GetInt();
				Object[] p = m_PendingMsgBox.get(serial);
				// The serial must belong to the player on this connection, so one client cannot
				// answer another's box; the entry is removed only after that check.
				if (p == null || c.m_Player == null || p[0] != c.m_Player) {
					Trace("message box answer " + serial + " unknown");
					return;
				}
				m_PendingMsgBox.remove(serial);
				Method m = m_MsgBoxes.get(p[1]);
				if (m == null) {
					Trace("message box type " + p[1] + " has no handler");
					return;
				}
				// Handler arguments are (player id, box type, result, context), with an empty
				// VarList when no context was given.
				Invoke(m, c.m_Player.m_Id, p[1], Integer.valueOf(result), p[2] == null ? new VarList() : p[2]);
				return;
			}
			case NetMsg.C_SELECT: {
				FIXEDNESSID target = NetMsg.GetObject(msg);
				int func = msg.GetInt();
				LogicObject obj = Obj(target);
				if (c.m_Player == null || obj == null) {
					Trace("select of " + target + " ignored");
					return;
				}
				VarList args = new VarList();
				args.AddInt(func);
				// Saved and restored so EndMenu called from an OnSelect handler reads this
				// select's function, and a nested select does not leave its value behind.
				int old = m_SelectFunc;
				m_SelectFunc = func;
				Fire(obj, "OnSelect", c.m_Player.m_Id, args);
				m_SelectFunc = old;
				return;
			}
			case NetMsg.C_LOGOUT:
				// Logout type 1 is a normal leave; the connection stays open.
				if (c.m_Player != null)
					Logout(c.m_Player, 1);
				return;
			default:
				Trace("client " + c.m_IP + ": unknown message type " + type);
			}
		} catch (RuntimeException e) {
			TraceError("client " + c.m_IP + " message", e);
		}
	}

	void OnClientClose(GameClient c) {
		// Logs out only a bound player; a connection waiting for its platform return stays in
		// m_LoginWait until the return or the CheckWaits deadline.
		m_Clients.remove(c);
		if (c.m_Player != null)
			Logout(c.m_Player, 1);
	}

	/**
	 * 登录: 内部服 (平台) 验证帐号和密码 (没有密码时帐号字段是登录键), 它的登录返回 (类型 5) 到了以后 LoginChecked;
	 * 没设内部服地址 (interior.host 空) 时直接 LoginChecked. 然后从游戏数据库服读出帐号的角色 (没设它的地址时用本服内存里的角色);
	 * 没有角色时建新角色: 按原型 player 建对象, GameWorld.OnCreateRole [3, 性别, 形象, 国家], 名字检查, 写进数据库. 最后 LoginDone
	 */
	void Login(GameClient c, String account, String psw, String name, VarList create) {
		// One login per connection at a time; m_LoginName marks one in progress.
		String why = null;
		if (c.m_Player != null || c.m_LoginName != null)
			why = "already logged in";
		else if (account.isEmpty() || name.isEmpty())
			why = "empty account or name";
		else if (m_Closing)
			why = "server closing";
		if (why != null) {
			LoginRefused(c, name, why);
			return;
		}
		// Kept on the client because LoginChecked and NewRole read them from there after the
		// platform answers.
		c.m_LoginName = name;
		c.m_LoginCreate = create;
		if (Local("interior")) {
			LoginChecked(c, account, GetAdult(FIXEDNESSID_INIT.FIXEDNESSID_INIT()), GetAdultTime(FIXEDNESSID_INIT.FIXEDNESSID_INIT()));
			return;
		}
		// 1 [帐号][密码][uIdx][uSer][ip] 或 2 [登录键][uIdx][uSer][ip]
		SendMsg sm = new SendMsg(64);
		// Type 2 carries the account as a login key and has no password field.
		sm.SetType(psw.isEmpty() ? 2 : 1);
		sm.AddString(account);
		if (!psw.isEmpty())
			sm.AddString(psw);
		sm.AddInt(c.m_No);
		// m_No and m_Salt come back in the login return, where OnInteriorMsg case 5 matches them.
		sm.AddInt(m_Salt);
		sm.AddString(c.m_IP);
		// Start of the LINK_WAIT_MS (10 s) limit checked by CheckWaits.
		c.m_LoginTime = System.currentTimeMillis();
		// Registered before sending, and removed again if the send fails.
		m_LoginWait.put(c.m_No, c);
		if (m_Interior == null || !m_Interior.Send(sm)) {
			m_LoginWait.remove(c.m_No);
			LoginRefused(c, name, "interior server not linked");
		}
	}

	/**
	 * Sends a failed S_LOGIN: status 0, the FIXEDNESSID_INIT() id, the name, new-role flag 0, then
	 * any extra lists such as NewRole's create-value answers.
	 */
	void LoginRefused(GameClient c, String name, String why, VarList... create) {
		Trace("login " + name + " refused: " + why);
		// Clearing the login name lets the client try again on the same connection.
		c.m_LoginName = null;
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_LOGIN);
		sm.AddInt(0);
		NetMsg.AddObject(sm, FIXEDNESSID_INIT.FIXEDNESSID_INIT());
		sm.AddString(name);
		sm.AddInt(0);
		for (VarList v : create)
			NetMsg.AddVarList(sm, v);
		c.Send(sm);
	}

	/** 平台认可了帐号 (adult, adultTime 是它的防沉迷状态): 读角色 */
	void LoginChecked(final GameClient c, final String account, final int adult, final int adultTime) {
		// The name stored by Login, also used in refusals.
		final String name = c.m_LoginName;
		// One account can have only one role online; the connection may also have closed while the
		// platform was answering.
		if (c.m_Closed || ByAccount(account) != null) {
			LoginRefused(c, name, "account online");
			return;
		}
		if (Local("gamedb")) {
			// Locally roles are found by name, not account; a stored role of another account is
			// unpacked only to be destroyed.
			String saved = m_RoleStore.get(name);
			LogicObject player = saved == null ? NewRole(c, name) : Unpack(saved, null);
			if (player != null && saved != null && !player.m_Account.equals(account)) {
				DestroyTree(player);
				LoginRefused(c, name, "role belongs to another account");
			} else if (player != null) {
				LoginDone(c, account, player, saved == null, adult, adultTime);
			}
			return;
		}
		// GM 等级 (没有帐号时数据库建它), 帐号密码 (删角色时核对), 角色
		DbRequest(GameDBMsgType.GET_GM_LEVEL, gm -> {
			if (gm == null) {
				LoginRefused(c, name, "game database not answering");
				return;
			}
			// Kept for the role loaded or made at the end.
			final int gmLevel = gm.GetInt();
			DbRequest(GameDBMsgType.CLIENT_LOGIN, pw -> {
				if (pw == null) {
					LoginRefused(c, name, "game database not answering");
					return;
				}
				// First int skipped; the password that follows goes into the role's Psw property.
				pw.GetInt();
				final String dbPsw = pw.GetString();
				DbRequest(GameDBMsgType.READ_ROLE_ACCOUNT, r -> LoadRole(c, account, adult, adultTime, gmLevel, dbPsw, r), account);
			}, account);
		}, account);
	}

	/** READ_ROLE_ACCOUNT 的回复: 载入角色, 或者 (没有角色, 或延时删除已到期) 建新角色 */
	void LoadRole(final GameClient c, final String account, final int adult, final int adultTime, final int gmLevel, final String psw, RecvMsg r) {
		final String name = c.m_LoginName;
		// Also refuses when the client closed during the database round trips.
		if (r == null || c.m_Closed) {
			LoginRefused(c, name, "game database not answering");
			return;
		}
		// 1 means the account has a role; its fields follow in the order read below.
		if (r.GetInt() == 1) {
			String roleName = r.GetString(), uid = r.GetString(), serverId = r.GetString();
			float x = Float.parseFloat(r.GetString()), y = Float.parseFloat(r.GetString()), z = Float.parseFloat(r.GetString());
			byte[] model = GetBytes(r);
			long delTime = Long.parseLong(r.GetString()), createTime = Long.parseLong(r.GetString());
			byte[] data = GetBytes(r);
			// delTime 0 means no delayed delete; a time still in the future means it is pending
			// and the role still loads.
			if (delTime == 0 || delTime > System.currentTimeMillis()) {
				// Empty data means the stored row holds no object yet; the role is built again
				// from the create values under its stored name.
				boolean isNew = data == null || data.length == 0;
				LogicObject player = isNew ? NewRole(c, roleName) : Unpack(new String(data, StandardCharsets.UTF_8), null);
				// When NewRole returns null it has already sent the refusal.
				if (player == null)
					return;
				player.m_UID = uid;
				player.m_RoleModel = model == null ? new byte[0] : model;
				player.m_DelTime = delTime;
				player.m_CreateTime = createTime;
				player.m_GmLevel = gmLevel;
				SetValue(player, Prop("Psw"), psw);
				LoginDone(c, account, player, isNew, adult, adultTime);
				return;
			}
			// 延时删除到期: 移到已删角色表, 当作没有角色
			DbRequest(GameDBMsgType.SAVE_TO_DEL_ROLE, null, roleName, uid, account, serverId, x, y, z, model == null ? new byte[0] : model,
					data == null ? new byte[0] : data, createTime, delTime);
			DbRequest(GameDBMsgType.DEL_ROLE, null, roleName);
			DelRoleEvent(roleName, account, serverId);
			Trace("role " + roleName + " of " + account + " deleted (delayed delete due)");
		}
		// Reached with no role, or after a due delete; the new role takes the name sent at login.
		DbRequest(GameDBMsgType.CHECK_NAME, ck -> {
			// Any answer but 1, or none, counts as taken.
			if (ck == null || ck.GetInt() != 1) {
				LoginRefused(c, name, "name taken");
				return;
			}
			final LogicObject player = NewRole(c, name);
			if (player == null)
				return;
			// 角色的建角参数: GameWorld.OnCreateRole [2] 从角色读回 性别, 形象, 国家
			VarList kept = new VarList();
			kept.AddInt(2);
			FireClass(m_World.m_Class, player.m_Id, "OnCreateRole", player.m_Id, kept);
			// Every value after the leading 2 is joined with commas: answers 1, 3 and 0 give the
			// model "1,3,0" as UTF-8 bytes.
			StringBuilder model = new StringBuilder();
			for (int i = 1; i < kept.Size(); i++)
				model.append(i > 1 ? "," : "").append(kept.GetValue(i));
			player.m_RoleModel = model.toString().getBytes(StandardCharsets.UTF_8);
			player.m_CreateTime = System.currentTimeMillis();
			player.m_GmLevel = gmLevel;
			SetValue(player, Prop("Psw"), psw);
			// 数据库只许一个帐号一个角色
			DbRequest(GameDBMsgType.CREATE_ROLE, cr -> {
				// A failed create destroys the unsaved object so it does not stay in m_Objects.
				if (cr == null || cr.GetInt() != 1) {
					DestroyTree(player);
					LoginRefused(c, name, "role not created");
				} else
					LoginDone(c, account, player, true, adult, adultTime);
			}, name, account, player.m_UID, player.m_RoleModel);
		}, name);
	}

	/**
	 * 新角色对象: 按原型 player 建, 名字, GameWorld.OnCreateRole [3, 性别, 形象, 国家]. 没给建角参数时不建角色,
	 * 登录回复 (失败) 带上 OnCreateRole [1] (建角参数名) 和 [4] (各国角色数) 的回答
	 */
	LogicObject NewRole(GameClient c, String name) {
		// Only names of new roles are checked against AddBlackName entries.
		if (m_BlackNames.contains(name)) {
			LoginRefused(c, name, "name not allowed");
			return null;
		}
		VarList create = c.m_LoginCreate;
		// With fewer than three create values nothing is built; the two handler-filled answer
		// lists go back inside the refusal.
		if (create == null || create.Size() < 3) {
			VarList names = new VarList(), counts = new VarList();
			names.AddInt(1);
			counts.AddInt(4);
			FireWorld("OnCreateRole", names);
			FireWorld("OnCreateRole", counts);
			LoginRefused(c, name, "no create values", names, counts);
			return null;
		}
		// Prototype from player.config (default "player"); Create fires OnCreate before the name
		// is set.
		LogicObject player = Obj(Create(Setting("player.config", "player")));
		if (player == null) {
			LoginRefused(c, name, "role could not be made");
			return null;
		}
		// Name is set before OnCreateRole so its handlers can read it.
		SetValue(player, Prop("Name"), name);
		VarList args = new VarList();
		args.AddInt(3);
		// Only the first three create values follow the leading 3.
		args.Unite(create, 0, 2);
		FireClass(m_World.m_Class, player.m_Id, "OnCreateRole", player.m_Id, args);
		return player;
	}

	/** 角色上线: 登录回复, Player.OnFirstLogin [1] 和 [2] (新角色) 或各道具和容器的 OnLoadAfter, 然后玩家的 OnLoadAfter, OnEntry */
	void LoginDone(GameClient c, String account, LogicObject player, boolean isNew, int adult, int adultTime) {
		// Cleared first so both the refusal below and a later login start from a clean state.
		c.m_LoginName = null;
		String name = QueryString(player.m_Id, Prop("Name"));
		// Checked again because the role name may have come online while this login was in
		// progress; the spare object is destroyed.
		if (c.m_Closed || m_Online.containsKey(name)) {
			DestroyTree(player);
			LoginRefused(c, name, "role online");
			return;
		}
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_LOGIN);
		// The player is bound and listed online before the reply and events, so handlers can
		// already find it by name and send to it.
		player.m_Account = account;
		player.m_Client = c;
		player.m_Adult = adult;
		player.m_AdultTime = adultTime;
		c.m_Player = player;
		m_Online.put(name, player);
		sm.AddInt(1);
		NetMsg.AddObject(sm, player.m_Id);
		sm.AddString(name);
		sm.AddInt(isNew ? 1 : 0);
		c.Send(sm);
		Trace("login " + account + "/" + name + (isNew ? " (new role)" : ""));
		PubDataPlayer(PubDataMsgType.PLAYER_ONLINE, name, account);
		// New roles get OnFirstLogin twice, phase 1 then 2; loaded roles get OnLoadAfter on their
		// items and boxes instead.
		if (isNew) {
			for (int phase = 1; phase <= 2; phase++) {
				VarList args = new VarList();
				args.AddInt(phase);
				Fire(player, "OnFirstLogin", player.m_Id, args);
			}
		} else {
			FireLoadAfter(player);
		}
		// A handler may have logged the player out, which clears m_Client; the entry steps are
		// then skipped.
		if (player.m_Client == c) {
			Fire(player, "OnLoadAfter", player.m_Id, null);
			EnterScene(player);
			Fire(player, "OnEntry", player.m_Id, null);
		}
		// A new role is saved straight away instead of waiting for the periodic save.
		if (isNew && player.m_Client == c)
			SaveRole(player);
	}

	/**
	 * Items fire before the box holding them, each with the owner as sender; copies of the box
	 * list and slot array let handlers move or remove things meanwhile.
	 */
	void FireLoadAfter(LogicObject owner) {
		for (LogicObject box : new ArrayList<LogicObject>(owner.m_Boxes)) {
			for (LogicObject item : box.m_Slots.clone()) {
				if (item != null)
					Fire(item, "OnLoadAfter", owner.m_Id, null);
			}
			Fire(box, "OnLoadAfter", owner.m_Id, null);
		}
	}

	/** 下线: Player.OnOffLine [类型 (1 离开, 2 被踢)], 存角色, 通知内部服和公共数据服, 销毁对象 */
	void Logout(LogicObject player, int type) {
		// After DestroyTree the player is no longer in m_Objects, so a second Logout for it does
		// nothing.
		if (Obj(player.m_Id) != player)
			return;
		VarList args = new VarList();
		args.AddInt(type);
		// OnOffLine runs first, while the player is still online, bound and in its channels.
		Fire(player, "OnOffLine", player.m_Id, args);
		String name = QueryString(player.m_Id, Prop("Name"));
		// Saved before it leaves m_Online and is destroyed, so the data includes OnOffLine's
		// changes.
		SaveRole(player);
		if (m_Interior != null) {
			// 3 [帐号][ip]: 下线通知
			SendMsg sm = new SendMsg(64);
			sm.SetType(3);
			sm.AddString(player.m_Account);
			// GetIP needs m_Client, which is cleared further down.
			sm.AddString(GetIP(player.m_Id));
			m_Interior.Send(sm);
		}
		PubDataPlayer(PubDataMsgType.PLAYER_OFFLINE, name, player.m_Account);
		for (LinkedHashSet<LogicObject> ch : m_Channels.values())
			ch.remove(player);
		for (java.util.Iterator<Object[]> it = m_PendingMsgBox.values().iterator(); it.hasNext();) {
			if (it.next()[0] == player)
				it.remove();
		}
		// Visible is true only while m_Client is set, so the disappear notice must go out before
		// the client is unbound.
		if (Visible(player))
			SceneNotify(player, SceneAt(player.m_X, player.m_Z), false);
		m_Online.remove(name);
		if (player.m_Client != null)
			player.m_Client.m_Player = null;
		player.m_Client = null;
		// Ends its beats and views and drops it and its boxes from m_Objects.
		DestroyTree(player);
		Trace("logout " + player.m_Account + "/" + name);
	}

	/**
	 * Does nothing for null or offline players, so callers need not check.
	 */
	void Send(LogicObject player, SendMsg sm) {
		if (player != null && player.m_Client != null)
			player.m_Client.Send(sm);
	}

	/**
	 * Only objects with a bound client count as players; offline or unknown ids give null.
	 */
	LogicObject Player(FIXEDNESSID id) {
		LogicObject o = Obj(id);
		return o != null && o.m_Client != null ? o : null;
	}

	// ------------------------------------------------------------------ 对象库
	LogicObject Obj(FIXEDNESSID id) {
		// A null id gives null without a lookup.
		return id == null ? null : m_Objects.get(id);
	}

	/**
	 * Returns null for a null class, which LoadData and Unpack treat as failure.
	 */
	LogicObject NewObject(LogicClass c, String config) {
		if (c == null)
			return null;
		int n = m_NextIndex++;
		LogicObject o = new LogicObject(new FIXEDNESSID(m_ServerId, n, m_Salt), c, config);
		// UID "server-salt-counter", e.g. "1-<salt>-3" for the third object made by server 1.
		o.m_UID = m_ServerId + "-" + m_Salt + "-" + (m_NextUID++);
		m_Objects.put(o.m_Id, o);
		return o;
	}

	/**
	 * New row lists holding the same cell objects, so adding or removing cells in the copy leaves
	 * the source alone.
	 */
	static ArrayList<ArrayList<Object>> CopyRows(ArrayList<ArrayList<Object>> rows) {
		ArrayList<ArrayList<Object>> r = new ArrayList<ArrayList<Object>>();
		for (ArrayList<Object> row : rows)
			r.add(new ArrayList<Object>(row));
		return r;
	}

	/**
	 * Property values are shared as objects; records get copied rows.
	 */
	void CopyValues(LogicObject from, LogicObject to) {
		to.m_Props.putAll(from.m_Props);
		for (Map.Entry<Integer, ArrayList<ArrayList<Object>>> e : from.m_Recs.entrySet())
			to.m_Recs.put(e.getKey(), CopyRows(e.getValue()));
	}

	Object DefaultValue(int prop) {
		// Unknown indexes fall back to the int default 0.
		switch (prop >= 0 && prop < m_PropTypes.size() ? m_PropTypes.get(prop) : TYPE_INT) {
		case TYPE_FLOAT:
			return 0f;
		case TYPE_STRING:
			return "";
		case TYPE_OBJECT:
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		default:
			return 0;
		}
	}

	/**
	 * A null object or an unset property gives the type's default, so readers get a value rather
	 * than null.
	 */
	Object GetValue(LogicObject o, int prop) {
		Object v = o == null ? null : o.m_Props.get(prop);
		return v == null ? DefaultValue(prop) : v;
	}

	/**
	 * The value is stored without checking it against the property's declared type.
	 */
	boolean SetValue(LogicObject o, int prop, Object v) {
		if (o == null || prop < 0 || prop >= m_PropNames.size())
			return false;
		Object old = GetValue(o, prop);
		o.m_Props.put(prop, v);
		ArrayList<Integer> cbs = o.m_ProCallBacks.get(prop);
		// Callbacks fire only on a real change, compared with equals against the old or default
		// value: setting 5 on an unset int fires, setting 5 again does not.
		if (cbs != null && !old.equals(v)) {
			// Copy so callbacks can add or remove ids for this property.
			for (Integer id : new ArrayList<Integer>(cbs)) {
				Method m = m_ProCallBacks.get(id);
				if (m != null)
					Invoke(m, o.m_Id, old);
			}
		}
		return true;
	}

	/**
	 * Timestamped to the millisecond on standard output.
	 */
	public void Trace(String info) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + info);
	}

	/**
	 * Lists at most four frames whose class names do not start with java, jdk or sun.
	 */
	void TraceError(String where, Throwable t) {
		StringBuilder sb = new StringBuilder(where + " threw " + t);
		int n = 0;
		for (StackTraceElement e : t.getStackTrace()) {
			// 只列出项目自己的代码行
			if (n < 4 && !e.getClassName().startsWith("java") && !e.getClassName().startsWith("jdk") && !e.getClassName().startsWith("sun")) {
				sb.append("\n    at ").append(e);
				n++;
			}
		}
		Trace(sb.toString());
	}

	public IModule FindModule(String name) {
		return m_Modules.get(name);
	}

	/**
	 * Seconds since the epoch, cast to int.
	 */
	public int GetGameWorldNow() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public String GetWorkPath() {
		return m_WorkPath;
	}

	public Object JsRunFun(String scriptFile, String function, Object[] args) {
		return m_Js.Run(scriptFile, function, args);
	}

	/**
	 * Parsed on each call; a non-number throws.
	 */
	public int getDatagather() {
		return Integer.parseInt(Setting("datagather", "0"));
	}

	public int GetServerID() {
		return m_ServerId;
	}

	LogicClass ClassAt(int classIndex) {
		return classIndex >= 0 && classIndex < m_Classes.size() ? m_Classes.get(classIndex) : null;
	}

	public int FindPropertyIndex(int classIndex, String name) {
		LogicClass c = ClassAt(classIndex);
		return c == null ? -1 : c.FindProp(name);
	}

	public int FindPropertyIndex(FIXEDNESSID obj, String name) {
		LogicObject o = Obj(obj);
		return o == null ? -1 : o.m_Class.FindProp(name);
	}

	public int FindRecordIndex(int classIndex, String name) {
		LogicClass c = ClassAt(classIndex);
		return c == null ? -1 : c.FindRec(name);
	}

	public int FindRecordIndex(FIXEDNESSID obj, String name) {
		LogicObject o = Obj(obj);
		return o == null ? -1 : o.m_Class.FindRec(name);
	}

	/**
	 * The inheritance test is LogicClass.IsA on the object's class.
	 */
	public boolean IsClass(FIXEDNESSID obj, int classIndex) {
		LogicObject o = Obj(obj);
		return o != null && o.m_Class.IsA(classIndex);
	}

	public int FindClass(String className) {
		LogicClass c = m_ClassByName.get(className);
		return c == null ? -1 : c.m_Index;
	}

	public int GetClassIndex(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? -1 : o.m_Class.m_Index;
	}

	public int Type(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? 0 : o.m_Class.m_Type;
	}

	/**
	 * Only checks that the object exists; see the overload below.
	 */
	public int GetPropertyType(FIXEDNESSID obj, int prop) {
		return Obj(obj) == null ? 0 : GetPropertyType(0, prop);
	}

	/**
	 * Types are global per property index, so the class index is not consulted; out-of-range
	 * indexes give 0.
	 */
	public int GetPropertyType(int classIndex, int prop) {
		return prop >= 0 && prop < m_PropTypes.size() ? m_PropTypes.get(prop) : 0;
	}

	/**
	 * Non-numbers give 0 and floats are truncated, so 2.9f gives 2.
	 */
	public int QueryInt(FIXEDNESSID obj, int prop) {
		Object v = GetValue(Obj(obj), prop);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public boolean SetInt(FIXEDNESSID obj, int prop, int value) {
		return SetValue(Obj(obj), prop, value);
	}

	/**
	 * Unset values give their default's text, e.g. "0" for an int property.
	 */
	public String QueryString(FIXEDNESSID obj, int prop) {
		Object v = GetValue(Obj(obj), prop);
		return v == null ? "" : v.toString();
	}

	public boolean Exists(FIXEDNESSID obj) {
		return Obj(obj) != null;
	}

	/**
	 * Goes through SetInt, so property callbacks see the change.
	 */
	public void IncInt(FIXEDNESSID obj, int prop, int delta) {
		SetInt(obj, prop, QueryInt(obj, prop) + delta);
	}

	public String GetConfig(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? "" : o.m_Config;
	}

	/**
	 * Online players cannot be destroyed this way; Logout handles them.
	 */
	public boolean DestroySelf(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		if (o == null)
			return false;
		if (o.m_Client != null) {
			Trace("DestroySelf on online player " + obj + " ignored");
			return false;
		}
		// OnDestroy runs while the object is still complete and reachable.
		Fire(o, "OnDestroy", FIXEDNESSID_INIT.FIXEDNESSID_INIT(), null);
		if (Visible(o))
			SceneNotify(o, SceneAt(o.m_X, o.m_Z), false);
		// Leaving its box fires the box's OnRemove and updates viewers.
		Detach(o);
		// For a box, unlinks it from its owner's box list.
		if (o.m_Parent != null)
			o.m_Parent.m_Boxes.remove(o);
		DestroyTree(o);
		return true;
	}

	/** 销毁对象及其容器和道具 (不发事件) */
	void DestroyTree(LogicObject o) {
		// Depth first: the items of each box, then the box, then the object itself.
		for (LogicObject box : o.m_Boxes) {
			for (LogicObject item : box.m_Slots) {
				if (item != null)
					DestroyTree(item);
			}
			DestroyTree(box);
		}
		// Marking beats dead is enough; RunBeats discards them when polled.
		for (Beat b : o.m_Beats.values())
			b.m_Dead = true;
		o.m_Beats.clear();
		// As a viewer: the boxes it watched forget it.
		for (LogicObject box : o.m_Views.values())
			box.m_Viewers.remove(o);
		// As a box: every viewer loses the view and is told with S_VIEW_REMOVE.
		for (LogicObject viewer : new ArrayList<LogicObject>(o.m_Viewers.keySet())) {
			Integer view = o.m_Viewers.remove(viewer);
			viewer.m_Views.remove(view);
			SendViewRemove(viewer, view);
		}
		// After this Obj no longer finds the id; box slots are not touched here.
		m_Objects.remove(o.m_Id);
	}

	/**
	 * Null is stored as "".
	 */
	public void SetString(FIXEDNESSID obj, int prop, String value) {
		SetValue(Obj(obj), prop, value == null ? "" : value);
	}

	public FIXEDNESSID Create(String config) {
		// A missing config gives the FIXEDNESSID_INIT() id rather than null.
		LogicObject proto = config == null ? null : m_Configs.get(config);
		if (proto == null) {
			Trace("Create: config " + config + " not found");
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		LogicObject o = NewObject(proto.m_Class, config);
		// The new object starts with the prototype's properties and copies of its records.
		CopyValues(proto, o);
		float[] area = m_Areas.get(config);
		// Placed at the centre of its area: {0, 0, 100, 50} gives x 50, z 25.
		if (area != null) {
			o.m_X = (area[0] + area[2]) / 2;
			o.m_Z = (area[1] + area[3]) / 2;
		}
		Fire(o, "OnCreate", FIXEDNESSID_INIT.FIXEDNESSID_INIT(), null);
		// NPC 和道具建好就算载入完成: 模块在 OnLoadAfter 里挂每个对象的回调 (道具数量为 0 时删除, 鉴定印记),
		// NPC 商店在里面建它的容器
		if (o.m_Class.m_Type == 4 || o.m_Class.m_Type == 5)
			Fire(o, "OnLoadAfter", FIXEDNESSID_INIT.FIXEDNESSID_INIT(), null);
		// A handler may already have destroyed the object; only a live visible one is announced.
		if (Visible(o) && Obj(o.m_Id) == o)
			SceneNotify(o, SceneAt(o.m_X, o.m_Z), true);
		return o.m_Id;
	}

	public FIXEDNESSID Parent(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null || o.m_Parent == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : o.m_Parent.m_Id;
	}

	public String GetUID(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? "" : o.m_UID;
	}

	public void SetFloat(FIXEDNESSID obj, int prop, float value) {
		SetValue(Obj(obj), prop, value);
	}

	/**
	 * Follows m_Parent to the top, e.g. item to box to owner; an object without a parent returns
	 * itself.
	 */
	public FIXEDNESSID GetGameWorldParent(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		if (o == null)
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		while (o.m_Parent != null)
			o = o.m_Parent;
		return o.m_Id;
	}

	/**
	 * "" for an unknown id.
	 */
	public String PackItem(FIXEDNESSID item) {
		LogicObject o = Obj(item);
		return o == null ? "" : Pack(o);
	}

	/**
	 * The FIXEDNESSID_INIT() id when the value is not an id.
	 */
	public FIXEDNESSID QueryObject(FIXEDNESSID obj, int prop) {
		Object v = GetValue(Obj(obj), prop);
		return v instanceof FIXEDNESSID ? (FIXEDNESSID) v : FIXEDNESSID_INIT.FIXEDNESSID_INIT();
	}

	public void SetObject(FIXEDNESSID obj, int prop, FIXEDNESSID value) {
		SetValue(Obj(obj), prop, value == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : value);
	}

	/**
	 * Copies class, config and values only; boxes, slots, position and parent are not copied, and
	 * the clone gets a new id and UID without OnCreate.
	 */
	public FIXEDNESSID CloneObject(FIXEDNESSID item) {
		LogicObject o = Obj(item);
		if (o == null)
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		LogicObject c = NewObject(o.m_Class, o.m_Config);
		CopyValues(o, c);
		return c.m_Id;
	}

	/**
	 * The unpacked object gets a new id, keeps the packed UID and has no parent.
	 */
	public FIXEDNESSID DePackItem(String packed) {
		LogicObject o = packed == null ? null : Unpack(packed, null);
		return o == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : o.m_Id;
	}

	public void SetUID(FIXEDNESSID item, String uid) {
		LogicObject o = Obj(item);
		if (o != null)
			o.m_UID = uid == null ? "" : uid;
	}

	public float QueryFloat(FIXEDNESSID obj, int prop) {
		Object v = GetValue(Obj(obj), prop);
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	// ------------------------------------------------------------------ 打包 (PackItem, 本地角色存储)
	static String Enc(String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so this exception is not
			// expected.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String Dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes "type:text" with the type from NetMsg.TypeOf; a value of type 1 with text 7 becomes
	 * "1:7".
	 */
	static String PackCell(Object v) {
		int t = NetMsg.TypeOf(v);
		// Ids are written as tier.index.serial so UnpackCell can rebuild the FIXEDNESSID.
		if (t == TYPE_OBJECT) {
			FIXEDNESSID id = (FIXEDNESSID) v;
			return t + ":" + id.m_Tier + "." + id.m_Index + "." + id.m_Serial;
		}
		// Type 6 values are written as strings and come back as their text, not a list.
		return (t == 6 ? TYPE_STRING : t) + ":" + Enc(String.valueOf(v));
	}

	static Object UnpackCell(String s) {
		// Splits at the first colon only, so colons inside the value survive.
		int c = s.indexOf(':');
		int t = Integer.parseInt(s.substring(0, c));
		String v = s.substring(c + 1);
		switch (t) {
		case TYPE_INT:
			return Integer.valueOf(v);
		case TYPE_FLOAT:
			return Float.valueOf(v);
		case TYPE_OBJECT: {
			String[] p = v.split("\\.");
			return new FIXEDNESSID(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		}
		default:
			return Dec(v);
		}
	}

	/** 对象 (连同它的容器和容器里的道具) 打成一个字符串: 键=值 用 & 连接, 属性和表按名字 */
	String Pack(LogicObject o) {
		StringBuilder sb = new StringBuilder();
		// Class and config come first; Unpack needs k to build the object.
		sb.append("k=").append(Enc(o.m_Class.m_Name)).append("&c=").append(Enc(o.m_Config));
		sb.append("&u=").append(Enc(o.m_UID)).append("&a=").append(Enc(o.m_Account));
		// Floats are written by string concatenation and read back with Float.parseFloat.
		sb.append("&x=").append(o.m_X).append("&z=").append(o.m_Z);
		// Boxes also carry their name and slot count so Unpack can size the slot array.
		if (o.IsBox())
			sb.append("&n=").append(Enc(o.m_BoxName)).append("&s=").append(o.m_Slots.length);
		// Properties and records are written by name, so they survive index changes in
		// LogicClass.ini; Unpack drops names no longer declared.
		for (Map.Entry<Integer, Object> e : o.m_Props.entrySet())
			sb.append("&p.").append(Enc(m_PropNames.get(e.getKey()))).append('=').append(Enc(PackCell(e.getValue())));
		for (Map.Entry<Integer, ArrayList<ArrayList<Object>>> e : o.m_Recs.entrySet()) {
			StringBuilder rows = new StringBuilder();
			for (ArrayList<Object> row : e.getValue()) {
				if (rows.length() > 0)
					rows.append(';');
				// Cells are separated by commas and rows by semicolons; PackCell encodes each
				// cell's text, so commas and semicolons inside strings are escaped.
				for (int i = 0; i < row.size(); i++)
					rows.append(i > 0 ? "," : "").append(PackCell(row.get(i)));
			}
			// The joined rows are encoded again, keeping & and = in them from splitting the outer
			// list.
			sb.append("&r.").append(Enc(m_RecNames.get(e.getKey()))).append('=').append(Enc(rows.toString()));
		}
		// Boxes and slot items are packed recursively and encoded as values, one extra encoding
		// layer per level.
		for (int i = 0; i < o.m_Boxes.size(); i++)
			sb.append("&b.").append(i).append('=').append(Enc(Pack(o.m_Boxes.get(i))));
		if (o.IsBox()) {
			for (int i = 0; i < o.m_Slots.length; i++) {
				if (o.m_Slots[i] != null)
					sb.append("&i.").append(i).append('=').append(Enc(Pack(o.m_Slots[i])));
			}
		}
		return sb.toString();
	}

	LogicObject Unpack(String s, LogicObject parent) {
		// Decoding once turns a b. or i. value back into the child's Pack string for the recursive
		// call.
		LinkedHashMap<String, String> kv = new LinkedHashMap<String, String>();
		for (String tok : s.split("&")) {
			int eq = tok.indexOf('=');
			// Tokens without = or with an empty key are skipped.
			if (eq > 0)
				kv.put(Dec(tok.substring(0, eq)), Dec(tok.substring(eq + 1)));
		}
		// NewObject gives a fresh id; only the UID is restored from the string.
		LogicObject o = NewObject(m_ClassByName.get(kv.get("k")), kv.get("c"));
		if (o == null) {
			Trace("unpack: unknown class " + kv.get("k"));
			return null;
		}
		try {
			o.m_Parent = parent;
			o.m_UID = kv.containsKey("u") ? kv.get("u") : o.m_UID;
			o.m_Account = kv.containsKey("a") ? kv.get("a") : "";
			o.m_X = Float.parseFloat(kv.containsKey("x") ? kv.get("x") : "0");
			o.m_Z = Float.parseFloat(kv.containsKey("z") ? kv.get("z") : "0");
			// s marks a box; its slot array is made before the loop so i. entries can fill it.
			if (kv.containsKey("s")) {
				o.m_Slots = new LogicObject[Integer.parseInt(kv.get("s"))];
				o.m_BoxName = kv.get("n");
			}
			for (Map.Entry<String, String> e : kv.entrySet()) {
				String k = e.getKey();
				// Unknown property or record names are dropped.
				if (k.startsWith("p.") && m_PropByName.containsKey(k.substring(2))) {
					o.m_Props.put(m_PropByName.get(k.substring(2)), UnpackCell(e.getValue()));
				} else if (k.startsWith("r.") && m_RecByName.containsKey(k.substring(2))) {
					ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
					// split with -1 keeps a final empty row when the value ends in ";"; an empty
					// value gives no rows.
					for (String row : e.getValue().isEmpty() ? new String[0] : e.getValue().split(";", -1)) {
						ArrayList<Object> cells = new ArrayList<Object>();
						for (String cell : row.isEmpty() ? new String[0] : row.split(","))
							cells.add(UnpackCell(cell));
						rows.add(cells);
					}
					o.m_Recs.put(m_RecByName.get(k.substring(2)), rows);
				} else if (k.startsWith("b.")) {
					// Children are unpacked with this object as parent; a child that fails is left
					// out.
					LogicObject box = Unpack(e.getValue(), o);
					if (box != null)
						o.m_Boxes.add(box);
				} else if (k.startsWith("i.") && o.m_Slots != null) {
					// Positions outside the slot array are not placed.
					int pos = Integer.parseInt(k.substring(2));
					LogicObject item = Unpack(e.getValue(), o);
					if (item != null && pos >= 0 && pos < o.m_Slots.length)
						o.m_Slots[pos] = item;
				}
			}
		} catch (RuntimeException e) {
			// Any parse error destroys what was built so far and returns null.
			TraceError("unpack", e);
			DestroyTree(o);
			return null;
		}
		return o;
	}

	// ------------------------------------------------------------------ 表
	ArrayList<ArrayList<Object>> Rec(LogicObject o, int rec) {
		// The index is checked against all records, not the object's class; a valid index creates
		// an empty record on the object at first use.
		if (o == null || rec < 0 || rec >= m_RecNames.size())
			return null;
		ArrayList<ArrayList<Object>> rows = o.m_Recs.get(rec);
		if (rows == null) {
			rows = new ArrayList<ArrayList<Object>>();
			o.m_Recs.put(rec, rows);
		}
		return rows;
	}

	/**
	 * Null for any index out of range.
	 */
	Object Cell(FIXEDNESSID obj, int rec, int row, int col) {
		ArrayList<ArrayList<Object>> rows = Rec(Obj(obj), rec);
		if (rows == null || row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).size())
			return null;
		return rows.get(row).get(col);
	}

	/**
	 * op is 1 for a cell set, 5 for a row add, 3 for a row delete and 4 for a clear; col is -1 for
	 * whole-row changes and row is -1 for a clear.
	 */
	void RecChanged(LogicObject o, int rec, int op, int row, int col) {
		ArrayList<Integer> cbs = o.m_RecCallBacks.get(rec);
		if (cbs == null)
			return;
		// Copy so callbacks can change the registrations.
		for (Integer id : new ArrayList<Integer>(cbs)) {
			Method m = m_RecCallBacks.get(id);
			if (m != null)
				Invoke(m, o.m_Id, Integer.valueOf(op), Integer.valueOf(row), Integer.valueOf(col));
		}
	}

	/**
	 * The row must exist; the column may lie past the row's end.
	 */
	boolean SetCell(FIXEDNESSID obj, int rec, int row, int col, Object v) {
		LogicObject o = Obj(obj);
		ArrayList<ArrayList<Object>> rows = Rec(o, rec);
		if (rows == null || row < 0 || row >= rows.size() || col < 0)
			return false;
		ArrayList<Object> cells = rows.get(row);
		// Pads with "" for a string value and 0 otherwise: setting column 3 of a one-cell row
		// gives [old, 0, 0, v] for a non-string v.
		while (cells.size() <= col)
			cells.add(v instanceof String ? "" : (Object) 0);
		cells.set(col, v);
		RecChanged(o, rec, 1, row, col);
		return true;
	}

	/**
	 * Numbers are truncated, numeric strings parsed, anything else gives 0.
	 */
	public int QueryRecordInt(FIXEDNESSID obj, int rec, int row, int col) {
		Object v = Cell(obj, rec, row, col);
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public int GetRecordRows(FIXEDNESSID obj, int rec) {
		ArrayList<ArrayList<Object>> rows = Rec(Obj(obj), rec);
		return rows == null ? 0 : rows.size();
	}

	public boolean SetRecordInt(FIXEDNESSID obj, int rec, int row, int col, int value) {
		return SetCell(obj, rec, row, col, value);
	}

	public boolean AddRecordRows(FIXEDNESSID obj, int rec, int row, VarList values) {
		LogicObject o = Obj(obj);
		ArrayList<ArrayList<Object>> rows = Rec(o, rec);
		// Refuses when the record already holds m_RecMax rows, e.g. 50 for "rec,50".
		if (rows == null || rows.size() >= m_RecMax.get(rec))
			return false;
		ArrayList<Object> cells = new ArrayList<Object>();
		for (int i = 0; values != null && i < values.Size(); i++)
			cells.add(values.GetValue(i));
		// An out-of-range position appends.
		if (row < 0 || row > rows.size())
			row = rows.size();
		rows.add(row, cells);
		RecChanged(o, rec, 5, row, -1);
		return true;
	}

	public String QueryRecordString(FIXEDNESSID obj, int rec, int row, int col) {
		Object v = Cell(obj, rec, row, col);
		return v == null ? "" : v.toString();
	}

	/**
	 * First row whose cell is an integral number equal to value; Float cells do not match.
	 */
	public int FindRecordInt(FIXEDNESSID obj, int rec, int col, int value) {
		ArrayList<ArrayList<Object>> rows = Rec(Obj(obj), rec);
		for (int r = 0; rows != null && r < rows.size(); r++) {
			Object v = col >= 0 && col < rows.get(r).size() ? rows.get(r).get(col) : null;
			if (v instanceof Number && ((Number) v).intValue() == value && !(v instanceof Float))
				return r;
		}
		return -1;
	}

	/**
	 * Compares the cell's text, so an int 5 matches "5".
	 */
	public int FindRecordString(FIXEDNESSID obj, int rec, int col, String value) {
		ArrayList<ArrayList<Object>> rows = Rec(Obj(obj), rec);
		for (int r = 0; rows != null && r < rows.size(); r++) {
			Object v = col >= 0 && col < rows.get(r).size() ? rows.get(r).get(col) : null;
			if (v != null && v.toString().equals(value))
				return r;
		}
		return -1;
	}

	public boolean DelRecordRows(FIXEDNESSID obj, int rec, int row) {
		LogicObject o = Obj(obj);
		ArrayList<ArrayList<Object>> rows = Rec(o, rec);
		if (rows == null || row < 0 || row >= rows.size())
			return false;
		rows.remove(row);
		RecChanged(o, rec, 3, row, -1);
		return true;
	}

	public boolean ClearRecord(FIXEDNESSID obj, int rec) {
		LogicObject o = Obj(obj);
		ArrayList<ArrayList<Object>> rows = Rec(o, rec);
		if (rows == null)
			return false;
		rows.clear();
		RecChanged(o, rec, 4, -1, -1);
		return true;
	}

	public void SetRecordString(FIXEDNESSID obj, int rec, int row, int col, String value) {
		SetCell(obj, rec, row, col, value == null ? "" : value);
	}

	/**
	 * Keys are in column 0.
	 */
	public boolean FindRecordKey(FIXEDNESSID obj, int rec, int key) {
		return FindRecordInt(obj, rec, 0, key) >= 0;
	}

	public boolean FindRecordKey(FIXEDNESSID obj, int rec, String key) {
		return FindRecordString(obj, rec, 0, key) >= 0;
	}

	public void QueryRecordRowsValue(FIXEDNESSID obj, int rec, int row, VarList out) {
		ArrayList<ArrayList<Object>> rows = Rec(Obj(obj), rec);
		if (rows == null || out == null || row < 0 || row >= rows.size())
			return;
		for (Object v : rows.get(row)) {
			int t = NetMsg.TypeOf(v);
			// Type 6 cells are added as lists, the others with their NetMsg type.
			if (t == 6) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> l = (ArrayList<Object>) v;
				out.AddOther(l);
			} else
				out.AddTypeValue(t, v);
		}
	}

	public FIXEDNESSID QueryRecordObject(FIXEDNESSID obj, int rec, int row, int col) {
		Object v = Cell(obj, rec, row, col);
		return v instanceof FIXEDNESSID ? (FIXEDNESSID) v : FIXEDNESSID_INIT.FIXEDNESSID_INIT();
	}

	// ------------------------------------------------------------------ 容器和视图
	LogicObject Box(FIXEDNESSID box) {
		// Only objects with slots count as boxes.
		LogicObject b = Obj(box);
		return b != null && b.IsBox() ? b : null;
	}

	public FIXEDNESSID GetBoxItem(FIXEDNESSID box, int pos) {
		LogicObject b = Box(box);
		if (b == null || pos < 0 || pos >= b.m_Slots.length || b.m_Slots[pos] == null)
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		return b.m_Slots[pos].m_Id;
	}

	public int FindBoxIndex(FIXEDNESSID owner, String boxName) {
		LogicObject o = Obj(owner);
		for (int i = 0; o != null && i < o.m_Boxes.size(); i++) {
			if (o.m_Boxes.get(i).m_BoxName.equals(boxName))
				return i;
		}
		return -1;
	}

	public boolean FindView(FIXEDNESSID player, int viewId) {
		LogicObject p = Obj(player);
		return p != null && p.m_Views.containsKey(viewId);
	}

	/**
	 * A view id maps to one box per player; reusing an id moves the player off the old box.
	 */
	public boolean AddView(FIXEDNESSID player, FIXEDNESSID box, int viewId) {
		LogicObject p = Obj(player);
		LogicObject b = Box(box);
		if (p == null || b == null)
			return false;
		LogicObject old = p.m_Views.put(viewId, b);
		if (old != null && old != b)
			old.m_Viewers.remove(p);
		b.m_Viewers.put(p, viewId);
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_VIEW_ADD);
		sm.AddInt(viewId);
		NetMsg.AddObject(sm, b.m_Id);
		// S_VIEW_ADD carries the slot count, then slot, id and config for occupied slots only.
		sm.AddInt(b.m_Slots.length);
		VarList items = new VarList();
		for (int i = 0; i < b.m_Slots.length; i++) {
			if (b.m_Slots[i] != null) {
				items.AddInt(i);
				items.AddObject(b.m_Slots[i].m_Id);
				items.AddString(b.m_Slots[i].m_Config);
			}
		}
		NetMsg.AddVarList(sm, items);
		Send(p, sm);
		return true;
	}

	public FIXEDNESSID GetViewBox(FIXEDNESSID player, int viewId) {
		LogicObject p = Obj(player);
		LogicObject b = p == null ? null : p.m_Views.get(viewId);
		return b == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : b.m_Id;
	}

	/**
	 * A box is an object owned by owner with no prototype; its config is the class name.
	 */
	public FIXEDNESSID CreateBox(FIXEDNESSID owner, String boxName, String boxClass, int capacity) {
		LogicObject o = Obj(owner);
		LogicClass c = m_ClassByName.get(boxClass);
		if (o == null || c == null) {
			Trace("CreateBox " + boxName + ": " + (o == null ? "no owner" : "unknown class " + boxClass));
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		}
		LogicObject b = NewObject(c, boxClass);
		// Negative capacity gives an empty slot array.
		b.m_Slots = new LogicObject[Math.max(capacity, 0)];
		b.m_BoxName = boxName;
		b.m_Parent = o;
		// Also stored as the BoxName property when the class declares one.
		int prop = c.FindProp("BoxName");
		if (prop >= 0)
			b.m_Props.put(prop, boxName);
		o.m_Boxes.add(b);
		// OnCreate's sender is the owner.
		Fire(b, "OnCreate", owner, null);
		return b.m_Id;
	}

	public FIXEDNESSID GetBox(FIXEDNESSID owner, int boxIndex) {
		LogicObject o = Obj(owner);
		if (o == null || boxIndex < 0 || boxIndex >= o.m_Boxes.size())
			return FIXEDNESSID_INIT.FIXEDNESSID_INIT();
		return o.m_Boxes.get(boxIndex).m_Id;
	}

	public VarList GetBoxItemPos(FIXEDNESSID box) {
		VarList v = new VarList();
		LogicObject b = Box(box);
		for (int i = 0; b != null && i < b.m_Slots.length; i++) {
			if (b.m_Slots[i] != null)
				v.AddInt(i);
		}
		return v;
	}

	/**
	 * Unknown view ids do nothing and send nothing.
	 */
	public void RemoveView(FIXEDNESSID player, int viewId) {
		LogicObject p = Obj(player);
		LogicObject b = p == null ? null : p.m_Views.remove(viewId);
		if (b == null)
			return;
		b.m_Viewers.remove(p);
		SendViewRemove(p, viewId);
	}

	void SendViewRemove(LogicObject p, int viewId) {
		SendMsg sm = new SendMsg(8);
		sm.SetType(NetMsg.S_VIEW_REMOVE);
		sm.AddInt(viewId);
		Send(p, sm);
	}

	/**
	 * Every viewer gets the slot's new content; an empty slot goes as the FIXEDNESSID_INIT() id
	 * with "".
	 */
	void SlotChanged(LogicObject b, int pos) {
		for (Map.Entry<LogicObject, Integer> e : b.m_Viewers.entrySet()) {
			SendMsg sm = new SendMsg(64);
			sm.SetType(NetMsg.S_VIEW_SLOT);
			sm.AddInt(e.getValue());
			sm.AddInt(pos);
			LogicObject item = b.m_Slots[pos];
			NetMsg.AddObject(sm, item == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : item.m_Id);
			sm.AddString(item == null ? "" : item.m_Config);
			Send(e.getKey(), sm);
		}
	}

	public boolean FindBoxItem(FIXEDNESSID box, FIXEDNESSID item) {
		LogicObject b = Box(box);
		LogicObject i = Obj(item);
		return b != null && i != null && b.SlotOf(i) >= 0;
	}

	/** 道具离开它的容器 (发容器的 OnRemove: self = 容器, sender = 道具) */
	void Detach(LogicObject item) {
		LogicObject b = item.m_Parent;
		int pos = b == null ? -1 : b.SlotOf(item);
		// Items not in a slot of their parent are left alone.
		if (pos < 0)
			return;
		b.m_Slots[pos] = null;
		item.m_Parent = null;
		// Viewers are told and OnRemove fires after the slot and parent are cleared.
		SlotChanged(b, pos);
		Fire(b, "OnRemove", item.m_Id, null);
	}

	void Place(LogicObject b, LogicObject item, int pos) {
		b.m_Slots[pos] = item;
		item.m_Parent = b;
		// 道具的 BoxPos 是它所在的格子 (模块只读它)
		SetValue(item, item.m_Class.FindProp("BoxPos"), pos);
		SlotChanged(b, pos);
		Fire(b, "OnAdd", item.m_Id, null);
	}

	public boolean PutInBox(FIXEDNESSID box, FIXEDNESSID item, int pos) {
		LogicObject b = Box(box);
		LogicObject i = Obj(item);
		// Boxes, online players and the box itself cannot be placed.
		if (b == null || i == null || i == b || i.IsBox() || i.m_Client != null)
			return false;
		// A negative pos takes the first empty slot; a full box then fails the check below.
		if (pos < 0) {
			for (pos = 0; pos < b.m_Slots.length && b.m_Slots[pos] != null; pos++)
				;
		}
		if (pos >= b.m_Slots.length || b.m_Slots[pos] != null)
			return false;
		// OnRemove on the old box fires before OnAdd on the new one.
		Detach(i);
		Place(b, i, pos);
		return true;
	}

	public boolean ExchangeBoxItem(FIXEDNESSID item1, FIXEDNESSID item2) {
		LogicObject a = Obj(item1), c = Obj(item2);
		if (a == null || c == null || a.m_Parent == null || c.m_Parent == null || a == c)
			return false;
		LogicObject ba = a.m_Parent, bc = c.m_Parent;
		int pa = ba.SlotOf(a), pc = bc.SlotOf(c);
		if (pa < 0 || pc < 0)
			return false;
		// Both are detached before either is placed, so a swap inside one box works: a in slot 1
		// and c in slot 4 end with a in 4 and c in 1.
		Detach(a);
		Detach(c);
		Place(bc, a, pc);
		Place(ba, c, pa);
		return true;
	}

	/**
	 * Out-of-range or empty slots are ignored.
	 */
	public void RemoveChild(FIXEDNESSID box, int pos) {
		LogicObject b = Box(box);
		if (b != null && pos >= 0 && pos < b.m_Slots.length && b.m_Slots[pos] != null)
			Detach(b.m_Slots[pos]);
	}

	// ------------------------------------------------------------------ 注册和分派
	public void AddCustom(int customId, int prio, Class<?> cls, String method) {
		// A method that cannot be found registers nothing.
		Method m = FindEventHandler(cls, method);
		if (m == null)
			return;
		ArrayList<Handler> hs = m_Customs.get(customId);
		if (hs == null)
			m_Customs.put(customId, hs = new ArrayList<Handler>());
		hs.add(new Handler(m, prio, m_HandlerSeq++));
		// Kept sorted here because C_CUSTOM runs this list directly.
		Collections.sort(hs, BY_PRIO);
	}

	public void AddCommand(String className, int cmdId, int prio, Class<?> cls, String method) {
		Method m = FindEventHandler(cls, method);
		if (m == null)
			return;
		// The registration is kept even for an unknown class name; it applies to objects whose
		// class or ancestor has that name.
		if (!m_ClassByName.containsKey(className))
			Trace("AddCommand: class " + className + " not defined");
		HashMap<Integer, ArrayList<Handler>> byId = m_Commands.get(className);
		if (byId == null)
			m_Commands.put(className, byId = new HashMap<Integer, ArrayList<Handler>>());
		ArrayList<Handler> hs = byId.get(cmdId);
		if (hs == null)
			byId.put(cmdId, hs = new ArrayList<Handler>());
		// Left unsorted; Command merges and sorts at call time.
		hs.add(new Handler(m, prio, m_HandlerSeq++));
	}

	/**
	 * Replaces any earlier limit; ids never set have none.
	 */
	public void SetCustomFrequency(int customId, int minIntervalMs) {
		m_CustomFrequency.put(customId, minIntervalMs);
	}

	public void AddCallBack(String className, String event, int prio, Class<?> cls, String method) {
		Method m = FindEventHandler(cls, method);
		if (m == null)
			return;
		if (!m_ClassByName.containsKey(className))
			Trace("AddCallBack: class " + className + " not defined");
		HashMap<String, ArrayList<Handler>> byEvent = m_CallBacks.get(className);
		if (byEvent == null)
			m_CallBacks.put(className, byEvent = new HashMap<String, ArrayList<Handler>>());
		ArrayList<Handler> hs = byEvent.get(event);
		if (hs == null)
			byEvent.put(event, hs = new ArrayList<Handler>());
		// Sorted when fired, as with commands.
		hs.add(new Handler(m, prio, m_HandlerSeq++));
	}

	/** 命令: 目标对象所属类及其祖先类上注册的该命令号的处理函数, 同步执行 */
	public void Command(FIXEDNESSID target, int cmdId, VarList args) {
		// Commands reach existing objects only; the sender is the FIXEDNESSID_INIT() id.
		LogicObject o = Obj(target);
		if (o == null) {
			Trace("Command " + cmdId + " to missing object " + target);
			return;
		}
		ArrayList<Handler> hs = new ArrayList<Handler>();
		// Walks the class and its ancestors, as FireClass does for events.
		for (LogicClass c = o.m_Class; c != null; c = c.m_Parent) {
			HashMap<Integer, ArrayList<Handler>> byId = m_Commands.get(c.m_Name);
			if (byId != null && byId.get(cmdId) != null)
				hs.addAll(byId.get(cmdId));
		}
		Collections.sort(hs, BY_PRIO);
		RunHandlers(hs, target, FIXEDNESSID_INIT.FIXEDNESSID_INIT(), args);
	}

	/**
	 * false when no online role has that name.
	 */
	public boolean CommandByName(String playerName, int cmdId, VarList args) {
		LogicObject p = m_Online.get(playerName);
		if (p == null)
			return false;
		Command(p.m_Id, cmdId, args);
		return true;
	}

	public void DeclareHeart(int heartId, Class<?> cls, String method) {
		// Signature (FIXEDNESSID, Long, Integer); the boxed types are required because getMethod
		// matches parameter types exactly.
		Method m = FindHandler(cls, method, FIXEDNESSID.class, Long.class, Integer.class);
		if (m != null)
			m_Hearts.put(heartId, m);
	}

	public boolean FindHeartBeat(FIXEDNESSID obj, int heartId) {
		LogicObject o = Obj(obj);
		return o != null && o.m_Beats.containsKey(heartId);
	}

	public void AddMsgBoxCallBack(int msgBoxType, Class<?> cls, String method) {
		// Signature (FIXEDNESSID, Integer, Integer, VarList), matching the C_MSGBOX call.
		Method m = FindHandler(cls, method, FIXEDNESSID.class, Integer.class, Integer.class, VarList.class);
		if (m != null)
			m_MsgBoxes.put(msgBoxType, m);
	}

	/**
	 * A heart may be added before DeclareHeart; RunBeats looks the method up each time the beat
	 * runs.
	 */
	boolean AddBeat(LogicObject o, int heartId, int intervalMs, int count, boolean client) {
		if (o == null)
			return false;
		if (!m_Hearts.containsKey(heartId))
			Trace("heart " + heartId + " added before it is declared");
		// Intervals under 10 ms are raised to 10, so 0 cannot spin the loop.
		int interval = Math.max(intervalMs, 10);
		// A count of 0 or less means unlimited (-1); the first run comes one interval from now.
		Beat b = new Beat(o, heartId, interval, count > 0 ? count : -1, client, System.currentTimeMillis() + interval);
		// Adding a heart id the object already has replaces that beat and kills the old one.
		Beat old = o.m_Beats.put(heartId, b);
		if (old != null)
			old.m_Dead = true;
		m_BeatQueue.add(b);
		return true;
	}

	public void AddHeartBeatCount(FIXEDNESSID obj, int heartId, int intervalMs, int count) {
		AddBeat(Obj(obj), heartId, intervalMs, count, false);
	}

	public void AddClientHeartBeatCount(FIXEDNESSID obj, int heartId, int intervalMs, int count) {
		AddBeat(Obj(obj), heartId, intervalMs, count, true);
	}

	/**
	 * Registration is per object; the method comes from DeclareProCallBack.
	 */
	public void AddProCallBack(FIXEDNESSID obj, int prop, int callbackId) {
		LogicObject o = Obj(obj);
		if (o == null)
			return;
		ArrayList<Integer> ids = o.m_ProCallBacks.get(prop);
		if (ids == null)
			o.m_ProCallBacks.put(prop, ids = new ArrayList<Integer>());
		// Each id once per property.
		if (!ids.contains(callbackId))
			ids.add(callbackId);
	}

	public void RemoveClientHeartBeat(FIXEDNESSID obj, int heartId) {
		RemoveHeartBeat(obj, heartId);
	}

	public void DeclareProCallBack(int callbackId, Class<?> cls, String method) {
		// Signature (FIXEDNESSID, Object old value).
		Method m = FindHandler(cls, method, FIXEDNESSID.class, Object.class);
		if (m != null)
			m_ProCallBacks.put(callbackId, m);
	}

	/**
	 * false when the object or heart is unknown.
	 */
	public boolean RemoveHeartBeat(FIXEDNESSID obj, int heartId) {
		LogicObject o = Obj(obj);
		Beat b = o == null ? null : o.m_Beats.remove(heartId);
		if (b == null)
			return false;
		b.m_Dead = true;
		return true;
	}

	public boolean AddClientHeartBeat(FIXEDNESSID obj, int heartId, int intervalMs) {
		return AddBeat(Obj(obj), heartId, intervalMs, -1, true);
	}

	public void AddHeartBeat(FIXEDNESSID obj, int heartId, int intervalMs) {
		AddBeat(Obj(obj), heartId, intervalMs, -1, false);
	}

	public void AddRecordCallBack(FIXEDNESSID obj, int rec, int callbackId) {
		LogicObject o = Obj(obj);
		if (o == null)
			return;
		ArrayList<Integer> ids = o.m_RecCallBacks.get(rec);
		if (ids == null)
			o.m_RecCallBacks.put(rec, ids = new ArrayList<Integer>());
		if (!ids.contains(callbackId))
			ids.add(callbackId);
	}

	/**
	 * Signature (FIXEDNESSID, Integer op, Integer row, Integer col), matching RecChanged.
	 */
	public void DeclareRecordCallBack(int callbackId, Class<?> cls, String method) {
		Method m = FindHandler(cls, method, FIXEDNESSID.class, Integer.class, Integer.class, Integer.class);
		if (m != null)
			m_RecCallBacks.put(callbackId, m);
	}

	/**
	 * GameWorld beats run until removed; before LoadData has made m_World nothing is added.
	 */
	public void AddGameWorldHeart(int heartId, int intervalMs) {
		AddBeat(m_World, heartId, intervalMs, -1, false);
	}

	/**
	 * Linear scan; the first online role with the account gets the command.
	 */
	public void CommandByAccount(String account, int cmdId, VarList args) {
		for (LogicObject p : new ArrayList<LogicObject>(m_Online.values())) {
			if (p.m_Account.equals(account)) {
				Command(p.m_Id, cmdId, args);
				return;
			}
		}
		Trace("CommandByAccount " + cmdId + ": account " + account + " not online");
	}

	/**
	 * Scenes are tried in world.scenes order; the first whose area contains the point wins.
	 */
	LogicObject SceneAt(float x, float z) {
		for (LogicObject s : m_Scenes) {
			float[] a = m_Areas.get(s.m_Config);
			// Edges are inclusive: {0, 0, 100, 100} contains (100, 50).
			if (a != null && x >= a[0] && z >= a[1] && x <= a[2] && z <= a[3])
				return s;
		}
		// Points outside every area belong to the first scene; null only when there are no scenes.
		return m_Scenes.isEmpty() ? null : m_Scenes.get(0);
	}

	/**
	 * Sent to the scene object itself.
	 */
	public void CommandByScene(float x, float z, int cmdId, VarList args) {
		LogicObject s = SceneAt(x, z);
		if (s == null)
			Trace("CommandByScene " + cmdId + ": no scene");
		else
			Command(s.m_Id, cmdId, args);
	}

	// ------------------------------------------------------------------ 场景里看得见的对象 (NetMsg.S_SCENE/S_APPEAR/S_DISAPPEAR)
	/** 同场景的玩家看得见它: NPC, 或在线且没隐身的玩家 */
	static boolean Visible(LogicObject o) {
		// Type 4 objects are always visible; type 2 only while online and not hidden.
		return o.m_Class.m_Type == 4 || o.m_Class.m_Type == 2 && o.m_Client != null && o.m_Hide == 0;
	}

	/**
	 * Six values per object: id, config, class name, Name, x, z.
	 */
	VarList SceneEntry(VarList v, LogicObject o) {
		v.AddObject(o.m_Id);
		v.AddString(o.m_Config);
		v.AddString(o.m_Class.m_Name);
		v.AddString(QueryString(o.m_Id, Prop("Name")));
		v.AddFloat(o.m_X);
		v.AddFloat(o.m_Z);
		return v;
	}

	/** 告诉 scene 里的其他在线玩家: o 出现 (或移动) / 离开 */
	void SceneNotify(LogicObject o, LogicObject scene, boolean show) {
		// One message is built and sent to every recipient.
		SendMsg sm = new SendMsg(64);
		sm.SetType(show ? NetMsg.S_APPEAR : NetMsg.S_DISAPPEAR);
		if (show)
			NetMsg.AddVarList(sm, SceneEntry(new VarList(), o));
		else
			NetMsg.AddObject(sm, o.m_Id);
		// Scene membership is worked out from each player's position every time; o itself is not
		// told.
		for (LogicObject p : m_Online.values()) {
			if (p != o && SceneAt(p.m_X, p.m_Z) == scene)
				Send(p, sm);
		}
	}

	/** 在线玩家 (登录或换场景后) 收到所在场景和其中看得见的对象 */
	void SendScene(LogicObject p) {
		// Offline players and a world without scenes get nothing.
		LogicObject scene = SceneAt(p.m_X, p.m_Z);
		if (p.m_Client == null || scene == null)
			return;
		VarList v = new VarList();
		// Scans every object, so the cost grows with m_Objects.
		for (LogicObject o : m_Objects.values()) {
			if (o != p && Visible(o) && SceneAt(o.m_X, o.m_Z) == scene)
				SceneEntry(v, o);
		}
		SendMsg sm = new SendMsg(256);
		sm.SetType(NetMsg.S_SCENE);
		NetMsg.AddObject(sm, scene.m_Id);
		sm.AddString(scene.m_Config);
		NetMsg.AddVarList(sm, v);
		Send(p, sm);
	}

	/** 玩家进入世界 (位置已定): 它收到场景, 场景里的其他玩家看到它 */
	void EnterScene(LogicObject p) {
		// The player gets the scene first, then others see it appear.
		SendScene(p);
		if (Visible(p))
			SceneNotify(p, SceneAt(p.m_X, p.m_Z), true);
	}

	// ------------------------------------------------------------------ 发给客户端
	SendMsg SysInfoMsg(int type, String textKey, VarList params) {
		// A null text key is sent as "".
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_SYSINFO);
		sm.AddInt(type);
		sm.AddString(textKey == null ? "" : textKey);
		NetMsg.AddVarList(sm, params);
		return sm;
	}

	SendMsg CustomMsg(int customId, VarList args) {
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_CUSTOM);
		sm.AddInt(customId);
		NetMsg.AddVarList(sm, args);
		return sm;
	}

	public void SysInfo(FIXEDNESSID player, int type, String textKey, VarList params) {
		Send(Player(player), SysInfoMsg(type, textKey, params));
	}

	public boolean ShowMsgBox(FIXEDNESSID player, int boxType, int style, String textKey, VarList params, VarList context) {
		LogicObject p = Player(player);
		if (p == null)
			return false;
		// Serials count up from 1.
		int serial = m_MsgBoxSerial++;
		m_PendingMsgBox.put(serial, new Object[] { p, Integer.valueOf(boxType), context });
		SendMsg sm = new SendMsg(64);
		sm.SetType(NetMsg.S_MSGBOX);
		sm.AddInt(serial);
		sm.AddInt(boxType);
		sm.AddInt(style);
		sm.AddString(textKey == null ? "" : textKey);
		NetMsg.AddVarList(sm, params);
		Send(p, sm);
		return true;
	}

	public void Custom(FIXEDNESSID player, int customId, VarList args) {
		Send(Player(player), CustomMsg(customId, args));
	}

	public void SysInfoByWorld(int type, String textKey, VarList params) {
		SendMsg sm = SysInfoMsg(type, textKey, params);
		for (LogicObject p : m_Online.values())
			Send(p, sm);
	}

	/**
	 * Entries are {kind, text key, function, params}: kind 0 here, 1 for AddTaskMenu; SendMenu
	 * writes them in that order.
	 */
	public void AddMenu(FIXEDNESSID npc, String textKey, int funcId, VarList params) {
		LogicObject o = Obj(npc);
		if (o != null)
			o.m_Menu.add(new Object[] { 0, textKey, funcId, params });
	}

	public void RemoveChannelRole(int channel, FIXEDNESSID player) {
		LinkedHashSet<LogicObject> ch = m_Channels.get(channel);
		if (ch != null)
			ch.remove(Obj(player));
	}

	/**
	 * Call before adding entries; EndMenu or EndSelfMenu then sends the menu.
	 */
	public void BeginMenu(FIXEDNESSID npc) {
		LogicObject o = Obj(npc);
		if (o != null) {
			o.m_Menu.clear();
			o.m_MenuTitle = "";
			o.m_MenuTitleArgs = null;
		}
	}

	public void CloseMenu(FIXEDNESSID player) {
		SendMsg sm = new SendMsg(4);
		sm.SetType(NetMsg.S_CLOSEMENU);
		Send(Player(player), sm);
	}

	/**
	 * Creates the channel if needed; a player is in a channel at most once.
	 */
	public void AddChannelRole(int channel, FIXEDNESSID player) {
		LogicObject p = Obj(player);
		if (p == null)
			return;
		LinkedHashSet<LogicObject> ch = m_Channels.get(channel);
		if (ch == null)
			m_Channels.put(channel, ch = new LinkedHashSet<LogicObject>());
		ch.add(p);
	}

	public void AddTitle(FIXEDNESSID npc, String textKey, VarList params) {
		LogicObject o = Obj(npc);
		if (o != null) {
			o.m_MenuTitle = textKey == null ? "" : textKey;
			o.m_MenuTitleArgs = params;
		}
	}

	/**
	 * Calling again keeps the members.
	 */
	public void CreateChannel(int channel) {
		if (!m_Channels.containsKey(channel))
			m_Channels.put(channel, new LinkedHashSet<LogicObject>());
	}

	public void AddTaskMenu(FIXEDNESSID npc, String textKey, int funcId, VarList params) {
		LogicObject o = Obj(npc);
		if (o != null)
			o.m_Menu.add(new Object[] { 1, textKey, funcId, params });
	}

	/**
	 * Unknown channels send nothing.
	 */
	public void CustomByChannel(int channel, int customId, VarList args) {
		LinkedHashSet<LogicObject> ch = m_Channels.get(channel);
		if (ch == null)
			return;
		SendMsg sm = CustomMsg(customId, args);
		for (LogicObject p : ch)
			Send(p, sm);
	}

	/** 把 NPC 已建好的菜单发给玩家 */
	void SendMenu(LogicObject npc, LogicObject player) {
		SendMsg sm = new SendMsg(128);
		sm.SetType(NetMsg.S_MENU);
		NetMsg.AddObject(sm, npc.m_Id);
		sm.AddString(npc.m_MenuTitle);
		NetMsg.AddVarList(sm, npc.m_MenuTitleArgs);
		sm.AddInt(npc.m_Menu.size());
		// Each entry: kind, text key, function number, params.
		for (Object[] e : npc.m_Menu) {
			sm.AddInt((Integer) e[0]);
			sm.AddString(e[1] == null ? "" : (String) e[1]);
			sm.AddInt((Integer) e[2]);
			NetMsg.AddVarList(sm, (VarList) e[3]);
		}
		Send(player, sm);
	}

	/**
	 * Sends the menu as built, without OnCreateMenu.
	 */
	public void EndSelfMenu(FIXEDNESSID npc, FIXEDNESSID player) {
		LogicObject o = Obj(npc);
		if (o != null)
			SendMenu(o, Player(player));
	}

	public void SysInfoByName(String playerName, int type, String textKey, VarList params) {
		Send(m_Online.get(playerName), SysInfoMsg(type, textKey, params));
	}

	public void CustomByWorld(int customId, VarList args) {
		SendMsg sm = CustomMsg(customId, args);
		for (LogicObject p : m_Online.values())
			Send(p, sm);
	}

	/** 结束菜单: 先发 FunNpc.OnCreateMenu (self = NPC, sender = 玩家, [功能号]) 让其它模块加条目, 再发给玩家 */
	public void EndMenu(FIXEDNESSID npc, FIXEDNESSID player) {
		LogicObject o = Obj(npc);
		if (o == null)
			return;
		VarList args = new VarList();
		// The function of the C_SELECT being handled, or 0 outside a select.
		args.AddInt(m_SelectFunc);
		Fire(o, "OnCreateMenu", player, args);
		SendMenu(o, Player(player));
	}

	public void SysInfoByWorldDelay(int type, int delay, String textKey, VarList params) {
		SysInfoByWorld(type, textKey, params);
	}

	/**
	 * false when nobody online has that name.
	 */
	public boolean CustomByName(String playerName, int customId, VarList args) {
		LogicObject p = m_Online.get(playerName);
		if (p == null)
			return false;
		Send(p, CustomMsg(customId, args));
		return true;
	}

	public void SysInfoByChannel(int channel, int type, String textKey, VarList params) {
		LinkedHashSet<LogicObject> ch = m_Channels.get(channel);
		if (ch == null)
			return;
		SendMsg sm = SysInfoMsg(type, textKey, params);
		for (LogicObject p : ch)
			Send(p, sm);
	}

	public boolean ChannelRoleExists(int channel, FIXEDNESSID player) {
		LinkedHashSet<LogicObject> ch = m_Channels.get(channel);
		return ch != null && ch.contains(Obj(player));
	}

	/** 发给与 sender 在同一场景的玩家 (含自己) */
	public void CustomByKen(FIXEDNESSID sender, int customId, VarList args) {
		// Scenes are compared as ids from GetScene; the sender is included.
		FIXEDNESSID scene = GetScene(sender);
		SendMsg sm = CustomMsg(customId, args);
		for (LogicObject p : m_Online.values()) {
			if (GetScene(p.m_Id).equals(scene))
				Send(p, sm);
		}
	}

	// ------------------------------------------------------------------ 公共数据域 (副本由公共数据服的连接填写)
	/** 发给公共数据域 (SEND_TO_DOMAIN [域号, 消息号, 参数]); 没连上公共数据服时记录并返回 false */
	public boolean SendToDomain(int domain, int msgType, VarList args) {
		SendMsg sm = new SendMsg(64);
		sm.SetType(PubDataMsgType.SEND_TO_DOMAIN);
		sm.AddInt(domain);
		sm.AddInt(msgType);
		PubDataMsgType.AddVarList(sm, args);
		// true only when the message was handed to the link.
		if (m_PubData != null && m_PubData.Send(sm))
			return true;
		Trace("SendToDomain " + domain + "/" + msgType + ": public-data server not linked, not sent");
		return false;
	}

	/**
	 * Non-numbers give 0; floats are truncated.
	 */
	static int ToInt(Object v) {
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int QueryDomainRecordInt(int domain, int field, int rec, int row, int col) {
		DomainData d = m_Domains.get(domain);
		return d == null ? 0 : ToInt(d.GetCell(field, rec, row, col));
	}

	public String QueryDomainRecordString(int domain, int field, int rec, int row, int col) {
		DomainData d = m_Domains.get(domain);
		Object v = d == null ? null : d.GetCell(field, rec, row, col);
		return v == null ? "" : v.toString();
	}

	/**
	 * Index in the field's record names; deleted records are null there and do not match.
	 */
	public int FindDomainRecordIndex(int domain, int field, String name) {
		DomainData d = m_Domains.get(domain);
		DomainData.Field f = d == null ? null : d.GetField(field);
		return f == null ? -1 : f.m_RecNames.indexOf(name);
	}

	/**
	 * Compares cell text, like FindRecordString.
	 */
	public int FindDomainRecordString(int domain, int field, int rec, int col, String value) {
		DomainData d = m_Domains.get(domain);
		ArrayList<ArrayList<Object>> rows = d == null ? null : d.GetRec(field, rec);
		for (int r = 0; rows != null && r < rows.size(); r++) {
			Object v = d.GetCell(field, rec, r, col);
			if (v != null && v.toString().equals(value))
				return r;
		}
		return -1;
	}

	public int GetDomainRecordRows(int domain, int field, int rec) {
		DomainData d = m_Domains.get(domain);
		ArrayList<ArrayList<Object>> rows = d == null ? null : d.GetRec(field, rec);
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Deleted fields (null) are skipped.
	 */
	public int FindDomainField(int domain, String name) {
		DomainData d = m_Domains.get(domain);
		for (int i = 0; d != null && i < d.m_Fields.size(); i++) {
			if (d.m_Fields.get(i) != null && d.m_Fields.get(i).m_Name.equals(name))
				return i;
		}
		return -1;
	}

	public int QueryDomainInt(int domain, int field, int prop) {
		DomainData d = m_Domains.get(domain);
		DomainData.Field f = d == null ? null : d.GetField(field);
		return f == null || prop < 0 || prop >= f.m_Props.size() ? 0 : ToInt(f.m_Props.get(prop));
	}

	public int FindDomainPropertyIndex(int domain, int field, String name) {
		DomainData d = m_Domains.get(domain);
		DomainData.Field f = d == null ? null : d.GetField(field);
		return f == null ? -1 : f.m_PropNames.indexOf(name);
	}

	/**
	 * Type 6 cells are added as strings.
	 */
	public void QueryDomainRecordRowsValue(int domain, int field, int rec, int row, VarList out) {
		DomainData d = m_Domains.get(domain);
		ArrayList<ArrayList<Object>> rows = d == null ? null : d.GetRec(field, rec);
		if (rows == null || out == null || row < 0 || row >= rows.size())
			return;
		for (Object v : rows.get(row))
			out.AddTypeValue(NetMsg.TypeOf(v) == 6 ? TYPE_STRING : NetMsg.TypeOf(v), v);
	}

	public int FindDomainRecordInt(int domain, int field, int rec, int col, int value) {
		DomainData d = m_Domains.get(domain);
		ArrayList<ArrayList<Object>> rows = d == null ? null : d.GetRec(field, rec);
		for (int r = 0; rows != null && r < rows.size(); r++) {
			Object v = d.GetCell(field, rec, r, col);
			// Any number matches on its int value, so a Float 3.7 matches 3.
			if (v instanceof Number && ((Number) v).intValue() == value)
				return r;
		}
		return -1;
	}

	/**
	 * First domain with the name; a domain made by replication before DOMAIN_ADD has an empty
	 * name.
	 */
	public int FindDomain(String name) {
		for (DomainData d : m_Domains.values()) {
			if (d.m_Name.equals(name))
				return d.m_Id;
		}
		return -1;
	}

	// ------------------------------------------------------------------ 配置原型
	public int QueryConfigInt(String config, int prop) {
		// An unknown config reads as null and so gives the property's default.
		Object v = GetValue(m_Configs.get(config), prop);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/**
	 * An unknown config or unset property gives the default's text, e.g. "0" for an int.
	 */
	public String QueryConfigString(String config, int prop) {
		Object v = GetValue(m_Configs.get(config), prop);
		return v == null ? "" : v.toString();
	}

	public int GetConfigClassIndex(String config) {
		LogicObject proto = m_Configs.get(config);
		return proto == null ? -1 : proto.m_Class.m_Index;
	}

	/**
	 * Reads the prototype's records only; objects made from it hold their own copies.
	 */
	public int GetConfigRecordRows(String config, int rec) {
		LogicObject proto = m_Configs.get(config);
		ArrayList<ArrayList<Object>> rows = proto == null ? null : proto.m_Recs.get(rec);
		return rows == null ? 0 : rows.size();
	}

	public int QueryConfigRecordInt(String config, int rec, int row, int col) {
		LogicObject proto = m_Configs.get(config);
		ArrayList<ArrayList<Object>> rows = proto == null ? null : proto.m_Recs.get(rec);
		if (rows == null || row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).size())
			return 0;
		return ToInt(rows.get(row).get(col));
	}

	// ------------------------------------------------------------------ 场景, 位置
	public FIXEDNESSID GetPlayer(String playerName) {
		// The FIXEDNESSID_INIT() id when the name is not online.
		LogicObject p = m_Online.get(playerName);
		return p == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : p.m_Id;
	}

	public boolean FindPlayerGameWorld(String playerName) {
		return m_Online.containsKey(playerName);
	}

	/**
	 * Derived from position on each call; unknown ids give the FIXEDNESSID_INIT() id.
	 */
	public FIXEDNESSID GetScene(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		LogicObject s = p == null ? null : SceneAt(p.m_X, p.m_Z);
		return s == null ? FIXEDNESSID_INIT.FIXEDNESSID_INIT() : s.m_Id;
	}

	/**
	 * Changes position and tells clients; SetX and SetZ move without any notices.
	 */
	public boolean MoveTo(FIXEDNESSID obj, float x, float z) {
		LogicObject o = Obj(obj);
		if (o == null)
			return false;
		// The old scene is taken before the coordinates change.
		LogicObject from = SceneAt(o.m_X, o.m_Z);
		o.m_X = x;
		o.m_Z = z;
		LogicObject to = SceneAt(x, z);
		// Moving inside one scene sends S_APPEAR again as a position update; changing scenes first
		// sends S_DISAPPEAR to the old one.
		if (Visible(o)) {
			if (from != to)
				SceneNotify(o, from, false);
			SceneNotify(o, to, true);
		}
		// A change of scene sends the mover the new scene's contents.
		if (from != to)
			SendScene(o);
		return true;
	}

	public void Hide(FIXEDNESSID player, int mode) {
		LogicObject p = Obj(player);
		if (p == null)
			return;
		boolean was = Visible(p);
		p.m_Hide = mode;
		// Only a change of visibility is announced: hiding a visible online player sends
		// S_DISAPPEAR, showing it again S_APPEAR.
		if (was != Visible(p))
			SceneNotify(p, SceneAt(p.m_X, p.m_Z), !was);
	}

	public float PosX(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? 0f : o.m_X;
	}

	public float PosZ(FIXEDNESSID obj) {
		LogicObject o = Obj(obj);
		return o == null ? 0f : o.m_Z;
	}

	/**
	 * Notifies nobody; see MoveTo.
	 */
	public void SetX(FIXEDNESSID obj, float x) {
		LogicObject o = Obj(obj);
		if (o != null)
			o.m_X = x;
	}

	public void SetZ(FIXEDNESSID obj, float z) {
		LogicObject o = Obj(obj);
		if (o != null)
			o.m_Z = z;
	}

	public void Show(FIXEDNESSID player) {
		Hide(player, 0);
	}

	public int GetHide(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null ? 0 : p.m_Hide;
	}

	// ------------------------------------------------------------------ 帐号, 平台, 游戏数据库 (没连上时只记录)
	/** 玩家日志: 表 player_log1..10 按 类型 % 10 + 1 */
	public void SavePlayerLog(FIXEDNESSID player, int logType, String find, String key1, String key2, String key3, String key4, String note) {
		Trace("player log " + logType + " " + GetAccount(player) + ": " + find + "|" + key1 + "|" + key2 + "|" + key3 + "|" + key4 + "|" + note);
		LogicObject p = Obj(player);
		// Table suffix: type 23 gives 4, and -7 gives 8 because of Math.abs.
		DbRequest(GameDBMsgType.SAVE_PLAYER_LOG, null, QueryString(player, Prop("Name")), p == null ? "" : p.m_UID, logType, find, key1, key2,
				key3, key4, note, String.valueOf(Math.abs(logType % 10) + 1));
	}

	public String GetAccount(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null ? "" : p.m_Account;
	}

	/**
	 * Logged locally and sent without waiting for a reply.
	 */
	public void SaveItemLog(FIXEDNESSID item, int logType, String playerName, String action, String note) {
		Trace("item log " + logType + " " + GetConfig(item) + " " + playerName + ": " + action + "|" + note);
		LogicObject o = Obj(item);
		DbRequest(GameDBMsgType.SAVE_ITEM_LOG, null, GetConfig(item), o == null ? "" : o.m_UID, logType, playerName, action, note);
	}

	public String GetIP(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null || p.m_Client == null ? "" : p.m_Client.m_IP;
	}

	/**
	 * The amount is sent as given.
	 */
	public void DecPurse(FIXEDNESSID player, int amount) {
		DbRequest(GameDBMsgType.UPDATE_PURSE, null, GetAccount(player), amount);
	}

	/**
	 * 1 for unknown players.
	 */
	public int GetAdult(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null ? 1 : p.m_Adult;
	}

	/** 删角色: 1 立即 (下线存盘时移到已删角色表), 0 延时 (role.delete.delay.secs 秒后的下次登录时删) */
	public void DelRole(FIXEDNESSID player, int mode) {
		LogicObject p = Obj(player);
		if (p == null)
			return;
		// Without a game-database server every delete is immediate and the role leaves the local
		// store at its next save; otherwise m_DelTime is set role.delete.delay.secs ahead (default
		// 259200 s) and saved with the role, and LoadRole deletes it at the first login after that
		// time.
		if (mode == 1 || Local("gamedb"))
			p.m_Deleted = true;
		else
			p.m_DelTime = System.currentTimeMillis() + Long.parseLong(Setting("role.delete.delay.secs", "259200")) * 1000;
		Trace("DelRole " + GetAccount(player) + " mode " + mode);
	}

	/**
	 * -1 for unknown players.
	 */
	public int GetAdultTime(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null ? -1 : p.m_AdultTime;
	}

	/** 充值余额: 回复到了发 GameWorld.OnPuser [角色名, 余额] */
	public void QueryPurse(FIXEDNESSID player) {
		// The name is read now because the player may be gone when the reply comes; a missing
		// reply sends nothing.
		final String name = QueryString(player, Prop("Name"));
		DbRequest(GameDBMsgType.GET_PURSE, r -> {
			if (r != null) {
				VarList args = new VarList();
				args.AddString(name);
				args.AddInt(r.GetInt());
				FireWorld("OnPuser", args);
			}
		}, GetAccount(player));
	}

	public void SaveGmLog(String account, String command, String note) {
		Trace("gm log " + account + ": " + command + "|" + note);
		DbRequest(GameDBMsgType.SAVE_GM_LOG, null, account, command, note);
	}

	/**
	 * Null is ignored.
	 */
	public void AddBlackName(String name) {
		if (name != null)
			m_BlackNames.add(name);
	}

	/**
	 * Sent without waiting for a reply.
	 */
	public void DelGift(FIXEDNESSID player, int time) {
		DbRequest(GameDBMsgType.DEL_GIFT, null, GetAccount(player), time);
	}

	/** GM 等级: 登录时从游戏数据库读出 */
	public int GetGmLevel(FIXEDNESSID player) {
		LogicObject p = Obj(player);
		return p == null ? 0 : p.m_GmLevel;
	}

	/** 平台礼物: 有礼物时发 GameWorld.OnGift [角色名, 最新礼物时间, 礼物...] */
	public void QueryGift(FIXEDNESSID player) {
		final String name = QueryString(player, Prop("Name"));
		// A null reply or a count of 0 or less sends nothing.
		DbRequest(GameDBMsgType.GET_GIFT, r -> {
			int n = r == null ? 0 : r.GetInt();
			if (n <= 0)
				return;
			VarList args = new VarList();
			args.AddString(name);
			ArrayList<String> gifts = new ArrayList<String>();
			for (int i = 0; i < n; i++)
				gifts.add(r.GetString());
			// The time follows the gift strings in the reply but comes before them in args.
			args.AddInt(r.GetInt());
			for (String g : gifts)
				args.AddString(g);
			FireWorld("OnGift", args);
		}, GetAccount(player));
	}

	public void SendToPlatform(String msg) {
		if (m_Interior == null) {
			Trace("SendToPlatform: interior server not linked: " + msg);
			return;
		}
		SendMsg sm = new SendMsg(64);
		// Type 0 carries one string; a null message is sent as "".
		sm.SetType(0);
		sm.AddString(msg == null ? "" : msg);
		m_Interior.Send(sm);
	}
}
