/*
 * Holds a TCP connection to another server. Connect opens it and starts a daemon thread that reads
 * frames and posts each one to the kernel, which hands it to OnLinkMsg with this link. Send writes
 * frames under a lock on the output stream. The volatile m_Closed flag is set by Close or when the
 * reader stops, and makes later sends return false.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

/**
 * 到另一个服务器 (内部服, 公共数据服, 游戏数据库服) 的连接, 与客户端同样的帧格式.
 * 收到的消息在逻辑线程上交给内核的 OnLinkMsg. 连不上时 Connect 返回 null (内核记录后继续启动).
 */
public class Link implements Runnable {
	final Kernel m_Kernel;
	final String m_Name;
	final Socket m_Socket;
	final OutputStream m_Out;
	volatile boolean m_Closed;

	private Link(Kernel kernel, String name, Socket socket) throws IOException {
		m_Kernel = kernel;
		m_Name = name;
		m_Socket = socket;
		m_Out = socket.getOutputStream();
	}

	static Link Connect(Kernel kernel, String name, String host, int port) {
		if (host == null || host.isEmpty() || port <= 0) {
			kernel.Trace("link " + name + ": no address set");
			return null;
		}
		Socket s = new Socket();
		try {
			// Waits at most 2000 ms; on failure the socket is closed and null is returned, so
			// callers must cope with a missing link.
			s.connect(new InetSocketAddress(host, port), 2000);
			s.setTcpNoDelay(true);
			Link link = new Link(kernel, name, s);
			Thread t = new Thread(link, "link-" + name);
			t.setDaemon(true);
			t.start();
			kernel.Trace("link " + name + ": connected to " + host + ":" + port);
			return link;
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException e2) {
				// 忽略
			}
			kernel.Trace("link " + name + ": " + host + ":" + port + " absent (" + e.getMessage() + "), going on without it");
			return null;
		}
	}

	@Override
	public void run() {
		try {
			InputStream in = m_Socket.getInputStream();
			RecvMsg rm;
			while ((rm = NetMsg.ReadFrame(in)) != null) {
				// The anonymous Runnable needs a final copy of the loop variable.
				final RecvMsg msg = rm;
				m_Kernel.Post(new Runnable() {
					public void run() {
						m_Kernel.OnLinkMsg(Link.this, msg);
					}
				});
			}
		} catch (IOException e) {
			// 连接断开
		}
		// Skips the log when Close already set the flag, so only unexpected ends are traced.
		if (!m_Closed)
			m_Kernel.Trace("link " + m_Name + ": closed");
		m_Closed = true;
	}

	boolean Send(SendMsg sm) {
		if (m_Closed)
			return false;
		synchronized (m_Out) {
			try {
				NetMsg.WriteFrame(m_Out, sm);
				return true;
			} catch (IOException e) {
				// Closing on a write error makes later sends return false at once instead of
				// writing to the broken socket again.
				Close();
				return false;
			}
		}
	}

	void Close() {
		m_Closed = true;
		try {
			m_Socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
