package com.d2.stubs.gameclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;
import com.d2.serv.game.Kernel.Kernel.NetMsg;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.Tools.VarList;

/**
 * Stand-in for the game client (the player's program, not in this project). It speaks the game
 * server's client protocol (see NetMsg) and prints every message the server sends, one line each
 * (e.g. "scene o:1:2:3 scene0 objects [o:1:5:3, \"n1301\", \"FunNpc\", \"wolf\", 100.0, 100.0, ...]": the objects
 * of the player's scene, six values each; "appear [...]" / "disappear o:..." as they come and go; select takes such an id, e.g. "select 1:5:3 1").
 * Commands, from the arguments (one per argument) or, with none, from standard input:
 *   connect [host] [port]                     (default 127.0.0.1 9100)
 *   login ACCOUNT NAME [SEX AVATAR NATION]
 *   custom ID [VALUE...]   values typed as i:5  f:1.5  s:text  o:TIER.INDEX.SERIAL  (bare numbers are ints)
 *   select TIER.INDEX.SERIAL FUNC              (click an NPC or use an item)
 *   msgbox SERIAL RESULT                       (answer a message box: 1 yes, 0 no)
 *   logout | wait MS | quit
 */
public class GameClientStub {
	private Socket m_Socket;
	private OutputStream m_Out;
	private final PrintStream m_Print;

	public GameClientStub(PrintStream print) {
		m_Print = print;
	}

	public static void main(String[] args) throws Exception {
		GameClientStub c = new GameClientStub(System.out);
		if (args.length > 0) {
			for (String a : args)
				c.Command(a);
			c.Command("wait 300");
		} else {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit"))
				c.Command(line);
		}
		c.Close();
	}

	/** Runs one command line; false if it was not understood or failed */
	public boolean Command(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "connect":
				Connect(w.length > 1 ? w[1] : "127.0.0.1", w.length > 2 ? Integer.parseInt(w[2]) : 9100);
				return true;
			case "login": {
				SendMsg sm = Msg(NetMsg.C_LOGIN);
				sm.AddString(w[1]);
				sm.AddString(w[2]);
				VarList create = new VarList();
				for (int i = 3; i < w.length; i++)
					create.AddInt(Integer.parseInt(w[i]));
				NetMsg.AddVarList(sm, create);
				return Send(sm);
			}
			case "custom": {
				SendMsg sm = Msg(NetMsg.C_CUSTOM);
				sm.AddInt(Integer.parseInt(w[1]));
				VarList v = new VarList();
				for (int i = 2; i < w.length; i++)
					AddTyped(v, w[i]);
				NetMsg.AddVarList(sm, v);
				return Send(sm);
			}
			case "select": {
				SendMsg sm = Msg(NetMsg.C_SELECT);
				NetMsg.AddObject(sm, ParseId(w[1]));
				sm.AddInt(Integer.parseInt(w[2]));
				return Send(sm);
			}
			case "msgbox": {
				SendMsg sm = Msg(NetMsg.C_MSGBOX);
				sm.AddInt(Integer.parseInt(w[1]));
				sm.AddInt(Integer.parseInt(w[2]));
				return Send(sm);
			}
			case "logout":
				return Send(Msg(NetMsg.C_LOGOUT));
			case "wait":
				Thread.sleep(Long.parseLong(w[1]));
				return true;
			case "":
				return true;
			default:
				m_Print.println("? unknown command: " + line);
				return false;
			}
		} catch (Exception e) {
			m_Print.println("? " + line + ": " + e);
			return false;
		}
	}

	static FIXEDNESSID ParseId(String s) {
		String[] p = s.split("[.:]");
		return new FIXEDNESSID(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static void AddTyped(VarList v, String s) {
		if (s.startsWith("i:"))
			v.AddInt(Integer.parseInt(s.substring(2)));
		else if (s.startsWith("f:"))
			v.AddFloat(Float.parseFloat(s.substring(2)));
		else if (s.startsWith("s:"))
			v.AddString(s.substring(2));
		else if (s.startsWith("o:"))
			v.AddObject(ParseId(s.substring(2)));
		else if (s.matches("-?\\d+"))
			v.AddInt(Integer.parseInt(s));
		else
			v.AddString(s);
	}

	static SendMsg Msg(int type) {
		SendMsg sm = new SendMsg(64);
		sm.SetType(type);
		return sm;
	}

	void Connect(String host, int port) throws IOException {
		m_Socket = new Socket(host, port);
		m_Socket.setTcpNoDelay(true);
		m_Out = m_Socket.getOutputStream();
		final InputStream in = m_Socket.getInputStream();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					RecvMsg rm;
					while ((rm = NetMsg.ReadFrame(in)) != null)
						m_Print.println(Describe(rm));
				} catch (Exception e) {
					// connection closed
				}
				m_Print.println("closed");
			}
		}, "game-client-reader");
		t.setDaemon(true);
		t.start();
		m_Print.println("connected " + host + ":" + port);
	}

	boolean Send(SendMsg sm) throws IOException {
		if (m_Out == null) {
			m_Print.println("? not connected");
			return false;
		}
		synchronized (m_Out) {
			NetMsg.WriteFrame(m_Out, sm);
		}
		return true;
	}

	public void Close() throws IOException {
		if (m_Socket != null)
			m_Socket.close();
	}

	static String Str(VarList v) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < v.Size(); i++) {
			if (i > 0)
				sb.append(", ");
			Object o = v.GetValue(i);
			sb.append(v.Type(i) == 3 ? "\"" + o + "\"" : v.Type(i) == 5 ? "o:" + o : String.valueOf(o));
		}
		return sb.append(']').toString();
	}

	/** One line per server message, e.g. "custom 150 [\"hero\", 0]" */
	public static String Describe(RecvMsg rm) {
		int type = rm.GetType();
		switch (type) {
		case NetMsg.S_LOGIN: {
			String s = "login " + (rm.GetInt() == 1 ? "ok" : "refused") + " player o:" + NetMsg.GetObject(rm) + " name "
					+ rm.GetString() + (rm.GetInt() == 1 ? " (new role)" : "");
			try {
				// no role and no create values: the create-role answers (value names, roles per nation)
				return s + " create " + Str(NetMsg.GetVarList(rm)) + " " + Str(NetMsg.GetVarList(rm));
			} catch (IndexOutOfBoundsException e) {
				return s;
			}
		}
		case NetMsg.S_CUSTOM:
			return "custom " + rm.GetInt() + " " + Str(NetMsg.GetVarList(rm));
		case NetMsg.S_SYSINFO:
			return "sysinfo " + rm.GetInt() + " " + rm.GetString() + " " + Str(NetMsg.GetVarList(rm));
		case NetMsg.S_MSGBOX:
			return "msgbox serial " + rm.GetInt() + " type " + rm.GetInt() + " style " + rm.GetInt() + " " + rm.GetString()
					+ " " + Str(NetMsg.GetVarList(rm));
		case NetMsg.S_MENU: {
			StringBuilder sb = new StringBuilder("menu npc o:" + NetMsg.GetObject(rm) + " title " + rm.GetString() + " "
					+ Str(NetMsg.GetVarList(rm)));
			int n = rm.GetInt();
			for (int i = 0; i < n; i++)
				sb.append(rm.GetInt() == 1 ? " | task " : " | ").append(rm.GetString()).append(" func ").append(rm.GetInt())
						.append(' ').append(Str(NetMsg.GetVarList(rm)));
			return sb.toString();
		}
		case NetMsg.S_CLOSEMENU:
			return "closemenu";
		case NetMsg.S_VIEW_ADD:
			return "view " + rm.GetInt() + " box o:" + NetMsg.GetObject(rm) + " capacity " + rm.GetInt() + " items "
					+ Str(NetMsg.GetVarList(rm));
		case NetMsg.S_VIEW_REMOVE:
			return "viewremove " + rm.GetInt();
		case NetMsg.S_VIEW_SLOT:
			return "viewslot " + rm.GetInt() + " pos " + rm.GetInt() + " item o:" + NetMsg.GetObject(rm) + " " + rm.GetString();
		case NetMsg.S_SCENE:
			return "scene o:" + NetMsg.GetObject(rm) + " " + rm.GetString() + " objects " + Str(NetMsg.GetVarList(rm));
		case NetMsg.S_APPEAR:
			return "appear " + Str(NetMsg.GetVarList(rm));
		case NetMsg.S_DISAPPEAR:
			return "disappear o:" + NetMsg.GetObject(rm);
		default:
			return "message type " + type;
		}
	}
}
