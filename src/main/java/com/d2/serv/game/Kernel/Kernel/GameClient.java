/*
 * Serves one player's socket. run reads frames on its own thread and posts each to the kernel, so
 * OnClientMsg runs on the kernel's logic thread; when the stream ends or fails it posts
 * OnClientClose. Send writes on the caller's thread under the output stream's lock, so concurrent
 * sends never interleave a frame. A failed write closes the connection.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

import com.d2.serv.ServerPublic.RecvMsg;
import com.d2.serv.ServerPublic.SendMsg;

/**
 * 一个玩家客户端的连接: 读线程把收到的消息交给内核的逻辑线程, 发送在调用线程上同步写出
 */
public class GameClient implements Runnable {
	final Kernel m_Kernel;
	final Socket m_Socket;
	final OutputStream m_Out;
	final String m_IP;
	// 登录后的玩家
	LogicObject m_Player;
	// 连接编号 (发给内部服的 uIdx), 登录中: 角色名, 建角参数, 开始时间
	int m_No;
	String m_LoginName;
	com.d2.serv.game.Kernel.Tools.VarList m_LoginCreate;
	long m_LoginTime;
	// 自定义消息号 -> 上次收到的时间 (毫秒), 用于 SetCustomFrequency
	final HashMap<Integer, Long> m_LastCustom = new HashMap<Integer, Long>();
	volatile boolean m_Closed;

	GameClient(Kernel kernel, Socket socket) throws IOException {
		m_Kernel = kernel;
		m_Socket = socket;
		// TCP_NODELAY turns off Nagle's algorithm, so small frames go out without waiting to be
		// coalesced.
		m_Socket.setTcpNoDelay(true);
		m_Out = socket.getOutputStream();
		m_IP = socket.getInetAddress().getHostAddress();
	}

	@Override
	public void run() {
		try {
			InputStream in = m_Socket.getInputStream();
			RecvMsg rm;
			while ((rm = NetMsg.ReadFrame(in)) != null) {
				// The anonymous Runnable can only capture effectively final locals, and rm is
				// reassigned every loop.
				final RecvMsg msg = rm;
				m_Kernel.Post(new Runnable() {
					public void run() {
						m_Kernel.OnClientMsg(GameClient.this, msg);
					}
				});
			}
		} catch (IOException e) {
			// Close sets m_Closed before closing the socket, so the read error that this causes is
			// not logged.
			if (!m_Closed)
				m_Kernel.Trace("client " + m_IP + " read error: " + e.getMessage());
		}
		// This is reached after a clean end and after a read error, so each run posts one close.
		m_Kernel.Post(new Runnable() {
			public void run() {
				m_Kernel.OnClientClose(GameClient.this);
			}
		});
	}

	void Send(SendMsg sm) {
		if (m_Closed)
			return;
		synchronized (m_Out) {
			try {
				NetMsg.WriteFrame(m_Out, sm);
			} catch (IOException e) {
				Close();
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
