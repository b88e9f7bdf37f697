package com.d2.stubs.platform;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the outside login and charge platform that the interior server
 * (com.d2.serv.interior.xsocket.JavaDmClient) connects to as a client.
 * Wire: each frame is int32 little-endian length + UTF-8 text "code|field|...", both ways.
 * - Login side: 9002 (account + password) and 9001 (key) are answered with
 *   9001|<field 1 echoed>|account|res|adult|adultTime from an account file of lines
 *   "account|password|key|adult|adultTime"; res 0 = ok, -1 = unknown account/key, -2 = wrong password.
 * - Charge side: an activation card exchange (1|name,type!i-s|...|cardtype) is answered unpaid:
 *   1|<field 1 echoed>|-1|cardtype.
 * - 10001 pings are answered with 19998; 9003 (logout) and 19997 (ready) are only recorded.
 * - Every console line (or send()) is sent as a platform message, e.g. "2|1|hello" (GM broadcast),
 *   "1000|acc" (kick), "1001|psw|name|begin|end", "19999|3" (close server); "login <msg>" sends on
 *   the login connection instead of the charge one.
 * Usage: java com.d2.stubs.platform.PlatformStub [chargePort [loginPort [accountFile]]]
 */
public class PlatformStub
{
	private final Map<String, String[]> m_Accounts = new HashMap<String, String[]>();
	private final List<Socket> m_Charge = new CopyOnWriteArrayList<Socket>();
	private final List<Socket> m_Login = new CopyOnWriteArrayList<Socket>();
	private final BlockingQueue<String> m_Received = new LinkedBlockingQueue<String>();
	private final ServerSocket m_ChargeServer;
	private final ServerSocket m_LoginServer;

	public PlatformStub(int chargePort, int loginPort, String accountFile) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(accountFile), StandardCharsets.UTF_8));
		try
		{
			for (String line; (line = in.readLine()) != null;)
			{
				String[] f = line.trim().split("\\|");
				if (f.length == 5 && !line.startsWith("#"))
					m_Accounts.put(f[0], f);
			}
		}
		finally
		{
			in.close();
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		m_ChargeServer = new ServerSocket(chargePort, 16, lo);
		m_LoginServer = new ServerSocket(loginPort, 16, lo);
		Daemon("charge-accept", () -> Accept(m_ChargeServer, m_Charge));
		Daemon("login-accept", () -> Accept(m_LoginServer, m_Login));
	}

	private static void Daemon(String name, Runnable r)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void Accept(ServerSocket server, List<Socket> conns)
	{
		while (!server.isClosed())
		{
			try
			{
				Socket s = server.accept();
				conns.add(s);
				Log("connected " + (conns == m_Charge ? "charge" : "login") + " " + s.getRemoteSocketAddress());
				Daemon("platform-conn", () -> Read(s, conns));
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void Read(Socket s, List<Socket> conns)
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true)
			{
				int n = Integer.reverseBytes(in.readInt());
				byte[] b = new byte[n];
				in.readFully(b);
				String msg = new String(b, StandardCharsets.UTF_8);
				Log("recv " + msg);
				m_Received.add(msg);
				String reply = Answer(msg.split("\\|", -1));
				if (reply != null)
					Write(s, reply);
			}
		}
		catch (IOException e)
		{
			conns.remove(s);
			Log("disconnected " + s.getRemoteSocketAddress());
		}
	}

	/** The platform's answer to one message from the interior, or null. */
	String Answer(String[] f)
	{
		switch (f[0])
		{
		case "10001":
			return "19998";
		case "9002":
		case "9001":
		{
			boolean byKey = f[0].equals("9001");
			String name = f[4];
			String[] acc = null;
			for (String[] a : m_Accounts.values())
				if (byKey ? a[2].equals(name) : a[0].equals(name))
					acc = a;
			int res = acc == null ? -1 : (!byKey && !acc[1].equals(f[5])) ? -2 : 0;
			return "9001|" + f[1] + "|" + (acc == null ? name : acc[0]) + "|" + res + "|"
					+ (acc == null ? "-1|0" : acc[3] + "|" + acc[4]);
		}
		case "1":
			// 激活卡兑换: 不付费 (unpaid)
			return "1|" + f[1] + "|-1|" + f[f.length - 1];
		default:
			return null;
		}
	}

	private static void Write(Socket s, String msg) throws IOException
	{
		byte[] b = msg.getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[b.length + 4];
		int n = b.length;
		frame[0] = (byte) n;
		frame[1] = (byte) (n >> 8);
		frame[2] = (byte) (n >> 16);
		frame[3] = (byte) (n >> 24);
		System.arraycopy(b, 0, frame, 4, n);
		OutputStream out = s.getOutputStream();
		synchronized (s)
		{
			out.write(frame); // one write per frame
			out.flush();
		}
	}

	/** Sends a platform message on the charge connections ("login ..." on the login ones); false if none is open. */
	public boolean Send(String line)
	{
		boolean login = line.startsWith("login ");
		String msg = login ? line.substring(6) : line;
		boolean sent = false;
		for (Socket s : login ? m_Login : m_Charge)
		{
			try
			{
				Write(s, msg);
				sent = true;
				Log("sent " + msg);
			}
			catch (IOException e)
			{
				Log("send failed " + e);
			}
		}
		return sent;
	}

	/** Next message received from the interior, or null after the timeout. */
	public String Poll(long millis) throws InterruptedException
	{
		return m_Received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public int Connections()
	{
		return m_Charge.size() + m_Login.size();
	}

	/** Closes the connections from the interior (it reconnects); the listening sockets stay open. */
	public void DropConnections() throws IOException
	{
		for (List<Socket> conns : Arrays.asList(m_Charge, m_Login))
			for (Socket s : conns)
			{
				conns.remove(s);
				s.close();
			}
	}

	public void Close() throws IOException
	{
		m_ChargeServer.close();
		m_LoginServer.close();
		DropConnections();
	}

	private static void Log(String s)
	{
		System.out.println("[platform] " + s);
	}

	public static void main(String[] args) throws IOException
	{
		PlatformStub p = new PlatformStub(args.length > 0 ? Integer.parseInt(args[0]) : 10000,
				args.length > 1 ? Integer.parseInt(args[1]) : 9001, args.length > 2 ? args[2] : "conf/platform-accounts.txt");
		Log("listening charge " + p.m_ChargeServer.getLocalPort() + ", login " + p.m_LoginServer.getLocalPort());
		BufferedReader con = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = con.readLine()) != null;)
			if (line.trim().length() > 0 && !p.Send(line.trim()))
				Log("no connection to send on");
		p.Close();
	}
}
