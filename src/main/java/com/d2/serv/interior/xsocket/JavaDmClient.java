/*
 * Keeps two non-blocking xSocket connections to the platform, one to the charge address and one to
 * the login address taken from Config, and carries text messages over them. Each connection has
 * its own handler. The handler cuts incoming bytes into frames made of a 4-byte little-endian
 * length and a body, decodes each body with the connection's encoding, and passes it through
 * from() to one of two FromPlatformThread queues. SendToPlatform and SendToPlatformLogin put a
 * 4-byte length from Tools.IntToByte in front of each outgoing string. All state is static and is
 * set by Init, which must run before any other method; a daemon timer then pings both links every
 * minute and runs ConnectThread every five minutes.
 */
package com.d2.serv.interior.xsocket;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.Config;
import com.d2.serv.interior.InteriorServer;
import com.d2.util.Tools;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ClosedChannelException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Timer;

import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

public class JavaDmClient
{
	static JavaLog			m_log	= null;

	static Config			m_Config	= null;

	static JavaDmClient		m_JavaDmClient	= null;

	/**
	 * Replaced by AuToConnect whenever it is null or closed; the login connection below is handled
	 * the same way.
	 */
	static INonBlockingConnection		platformClient	= null;
	static INonBlockingConnection		platformLoginClient	= null;

	/**
	 * Fed by PlatforHandler through THREAD_INDEX_USER; the login queue below is fed by
	 * PlatforLoginHandler.
	 */
	static FromPlatformThread	m_FromPlatformThread	= null;
	static FromPlatformThread	m_FromPlatformLoginThread	= null;

	static PingThread			m_PingThread	= null;
	
	/**
	 * Values of from()'s type argument: enqueue the message, refresh the ping time, or log and
	 * reconnect.
	 */
	public static final int		CLIENT_MSG_TYPE_USER		= 0;
	public static final int		CLIENT_MSG_TYPE_CONNECT		= 1;
	public static final int		CLIENT_MSG_TYPE_DISCONNECT	= 2;
	
	/**
	 * Values of from()'s index argument, choosing the charge queue or the login queue.
	 */
	public static final int		THREAD_INDEX_USER	= 0;
	public static final int		THREAD_INDEX_LOGIN	= 1;
	
	/**
	 * A daemon timer, so it does not keep the JVM alive; its one thread runs the ping task and the
	 * reconnect task in turn.
	 */
	private static final Timer		timer				= new Timer(true);
	
	public void Init(Config cof, InteriorServer server)
	{
		m_log = InteriorServer.m_log;
		
		m_JavaDmClient = this;
		m_Config = cof;

		// The queues must exist before the connections open, because the handlers call from(),
		// which uses them directly.
		m_FromPlatformThread = new FromPlatformThread();
		m_FromPlatformThread.Start();

		m_FromPlatformLoginThread = new FromPlatformThread();
		m_FromPlatformLoginThread.Start();
		
		m_PingThread = new PingThread();
		
		try
		{
			// A failed connect is only logged; the field stays null until AuToConnect succeeds.
			platformClient = new NonBlockingConnection(cof.GetChargeIP(), cof.GetChargePort(), new PlatforHandler());
		}
		catch (Exception e)
		{
			m_log.error(e, e);
		}
		
		try
		{
			platformLoginClient = new NonBlockingConnection(cof.GetLoginIP(), cof.GetLoginPort(), new PlatforLoginHandler());
		}
		catch (Exception e)
		{
			m_log.error(e, e);
		}
		
		// Both tasks first run after one second; the ping then repeats every 60 s and
		// ConnectThread every 300 s.
		timer.schedule(new PingThread(), 1000, 60000);
		timer.schedule(new ConnectThread(), 1000, 300000);
	}

	private static class PlatforHandler implements IDataHandler
	{
		public boolean onData(INonBlockingConnection nbc) throws IOException, BufferUnderflowException, ClosedChannelException, MaxReadSizeExceededException
		{
			int available = nbc.available() ;// 判断有多少字节有效
			// check available bytes 数据接收完整性检测端 :
			ByteBuffer buffer = ByteBuffer.allocate(available);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int dataLen = 0;
			String message = null;
			
			try
			{
				// Every available byte is read into a buffer of exactly that size, and the mark
				// lets the bytes that are not used be handed back.
				nbc.markReadPosition();
				nbc.read(buffer);
				
				m_log.trace("CUSTOM:" + new String(buffer.array(), nbc.getEncoding()));
				
				buffer.flip();
				// 如果可读的数据不超过4个字节(所有的数据包包头都是4个字节),则还原
				if ( available <= 4 )
				{
					// With four bytes or fewer no frame body can be present, so the mark is
					// restored and the bytes wait for the next call.
					nbc.resetToReadMark();
					return true;
				}
				while (buffer.remaining() >= 4)
				{
					// A zero or negative length fails the inner loop's test, so its 4 header bytes
					// are skipped and scanning goes on at the next int.
					dataLen = buffer.getInt();
					// 剩余字节不足一个完整包体时放弃本次处理
					int remaining = buffer.remaining();
					while ( dataLen > 0 && dataLen <= remaining )
					{
						byte[] bd = new byte[ dataLen ];
						buffer.get(bd, 0, dataLen);
						message = Charset.forName(nbc.getEncoding()).decode(ByteBuffer.wrap(bd, 0, dataLen)).toString();
						
						JavaDmClient.from( THREAD_INDEX_USER , CLIENT_MSG_TYPE_USER , dataLen, message);
						
						m_log.info("[PlatforHandler] msgType:" + CLIENT_MSG_TYPE_USER + " dataLen:" + dataLen + " message:" + message);

						remaining = buffer.remaining();
						dataLen = 0;
						if (remaining >= 4)
						{
							dataLen = buffer.getInt();
							remaining = buffer.remaining();
						}
					}
					// Example: 16 bytes hold length 3, "abc", length 10 and 5 more bytes. The
					// first frame is taken; 10 is more than the 5 left, so position steps back 4
					// to 7, onto the second header.
					if ( dataLen > remaining )
					{
						buffer.position(buffer.position() - 4);
						break;
					}
					dataLen = 0;
				}
				// Once frames have been taken, bytes of a trailing partial frame are handed back
				// to the connection and the mark is dropped.
				if (buffer.hasRemaining())
				{
					nbc.resetToReadMark();
					if (buffer.position() > 0)
					{
						// In that example, 7 bytes are consumed after the reset, so the next call
						// begins at the 10-byte frame's header.
						nbc.readBytesByLength(buffer.position());
					}
				}
				nbc.removeReadMark();
				// 清理掉bytebuffer
				if (buffer.position() >= buffer.limit() && buffer != null)
				{
					buffer.clear();
				}
			}
			catch (Exception e)
			{
				m_log.error(e, e);
			}
			finally
			{
				buffer.clear();
				buffer = null;
			}
			// Always returns true, also after an exception has been logged.
			return true;
		}

	}

	/**
	 * Uses the same framing as PlatforHandler, but sends decoded frames to the login queue through
	 * THREAD_INDEX_LOGIN.
	 */
	private static class PlatforLoginHandler implements IDataHandler
	{
		public boolean onData(INonBlockingConnection nbc) throws IOException, BufferUnderflowException, ClosedChannelException, MaxReadSizeExceededException
		{
			int available = nbc.available() ;// 判断有多少字节有效
			// check available bytes 数据接收完整性检测端 :
			ByteBuffer buffer = ByteBuffer.allocate(available);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int dataLen = 0;
			String message = null;
			
			try
			{
				nbc.markReadPosition();
				nbc.read(buffer);
				
				m_log.trace("LOGIN:" + new String(buffer.array(), nbc.getEncoding()));
				
				buffer.flip();
				// 如果可读的数据不超过4个字节(所有的数据包包头都是4个字节),则还原
				if ( available <= 4 )
				{
					nbc.resetToReadMark();
					return true;
				}
				while (buffer.remaining() >= 4)
				{
					dataLen = buffer.getInt();
					// 剩余字节不足一个完整包体时放弃本次处理
					int remaining = buffer.remaining();
					// Takes complete frames only; a frame whose length exceeds the remaining bytes
					// is kept for the next read.
					while ( dataLen > 0 && dataLen <= remaining )
					{
						byte[] bd = new byte[ dataLen ];
						buffer.get(bd, 0, dataLen);
						message = Charset.forName(nbc.getEncoding()).decode(ByteBuffer.wrap(bd, 0, dataLen)).toString();
						
						JavaDmClient.from( THREAD_INDEX_LOGIN, CLIENT_MSG_TYPE_USER , dataLen, message);
						
						m_log.info("[PlatforLoginHandler] msgType:" + CLIENT_MSG_TYPE_USER + " dataLen:" + dataLen + " message:" + message);
						
						remaining = buffer.remaining();
						dataLen = 0;
						if (remaining >= 4)
						{
							dataLen = buffer.getInt();
							remaining = buffer.remaining();
						}
					}
					if ( dataLen > remaining )
					{
						buffer.position(buffer.position() - 4);
						break;
					}
					dataLen = 0;
				}
				if (buffer.hasRemaining())
				{
					nbc.resetToReadMark();
					if (buffer.position() > 0)
					{
						nbc.readBytesByLength(buffer.position());
					}
				}
				nbc.removeReadMark();
				// 清理掉bytebuffer
				if (buffer.position() >= buffer.limit() && buffer != null)
				{
					buffer.clear();
				}
			}
			catch (Exception e)
			{
				m_log.error(e, e);
			}
			finally
			{
				buffer.clear();
				buffer = null;
			}
			return true;
		}

	}
	
	/**
	 * Sends msg only while the charge connection is open; otherwise the message is logged and
	 * dropped.
	 */
	public static void SendToPlatform(String msg)
	{
		m_log.info("send message to platform message :" + msg);

		if ( platformClient != null && platformClient.isOpen() )
		{
			ByteBuffer bb = null;
			byte [] write = new byte[4];
			try
			{
				bb = Charset.forName(platformClient.getEncoding()).encode(msg);
				
				// The header holds the encoded byte count, not msg.length(), so with a multi-byte
				// encoding it can be larger than the character count.
				Tools.IntToByte(write, 0, bb.limit());
				
				byte[] s = new byte[bb.limit()];
				// Header and body are placed in one buffer, so a single write sends the whole
				// frame.
				ByteBuffer b3 = ByteBuffer.allocate(bb.limit() + 4);
				bb.get(s, 0, bb.limit());
				
				// 4字节长度头 + 消息体
				b3.put(ByteBuffer.wrap(write).array());
				b3.put(s);
				b3.flip();
				platformClient.write(b3);
			}
			catch (Exception e)
			{
				m_log.error("error occured by pong to host: " + platformClient.getRemoteAddress() + ";port: " + platformClient.getRemotePort() + "exception:" + e);
				m_log.error(e, e);
			}
			finally
			{
				bb.clear();
				bb = null;
				write = null;
			}
		}
		else
		{
			m_log.error("send to platform err! connection is " + (platformClient != null && platformClient.isOpen()) + " message: " + msg);
		}
	}
	
	public static void SendToPlatformLogin(String msg)
	{
		// Only the length of msg is logged here, while SendToPlatform logs the full text.
		m_log.info("send message to platform login message :" + msg.length());

		if ( platformLoginClient != null && platformLoginClient.isOpen() )
		{
			ByteBuffer bb = null;
			byte [] write = new byte[4];
			try
			{
				bb = Charset.forName(platformLoginClient.getEncoding()).encode(msg);
				
				Tools.IntToByte(write, 0, bb.limit());
				
				byte[] s = new byte[bb.limit()];
				ByteBuffer b3 = ByteBuffer.allocate(bb.limit() + 4);
				bb.get(s, 0, bb.limit());
				
				// 4字节长度头 + 消息体
				b3.put(ByteBuffer.wrap(write).array());
				b3.put(s);
				b3.flip();
				platformLoginClient.write(b3);
			}
			catch (Exception e)
			{
				m_log.error("error occured by pong to host: " + platformLoginClient.getRemoteAddress() + ";port: " + platformLoginClient.getRemotePort() + "exception:" + e);
				m_log.error(e, e);
			}
			finally
			{
				bb.clear();
				bb = null;
				write = null;
			}
		}
		else
		{
			m_log.error("send to platform login err! connection is " + (platformLoginClient != null && platformLoginClient.isOpen()) + " message: " + msg.length());
		}
	}

	/**
	 * Dispatches first by type, then by index; an unknown index does nothing, but a disconnect
	 * with any index still calls AuToConnect.
	 */
	public static void from(int index, int type, int len, String message)
	{
		switch (type)
		{
			case CLIENT_MSG_TYPE_USER:
				switch (index)
				{
				case THREAD_INDEX_USER:
					m_FromPlatformThread.Add(message);
					break;
				case THREAD_INDEX_LOGIN:
					m_FromPlatformLoginThread.Add(message);
					break;
				default:
				}
				break;
			case CLIENT_MSG_TYPE_CONNECT:
				switch (index)
				{
				case THREAD_INDEX_USER:
					m_log.trace("platform connect success!");
					m_FromPlatformThread.m_PingTime = System.currentTimeMillis();
					break;
				case THREAD_INDEX_LOGIN:
					m_log.trace("platform login service connect success!");
					m_FromPlatformLoginThread.m_PingTime = System.currentTimeMillis();
					break;
				default:
				}
				break;
			case CLIENT_MSG_TYPE_DISCONNECT:
				switch (index)
				{
				case THREAD_INDEX_USER:
					m_log.trace("platform disconnect");
					break;
				case THREAD_INDEX_LOGIN:
					m_log.trace("platform login service disconnect");
					break;
				default:
				}
				m_JavaDmClient.AuToConnect();
				break;
		}
	}
	
	/**
	 * Checks each connection on its own and reopens only those that are null or closed. A failure
	 * is logged and the old value kept, so a later call tries again.
	 */
	static void AuToConnect()
	{
		if ( platformClient == null || ! platformClient.isOpen() )
		{
			m_log.info("PlatformClient reconnection time: " + new Date());
			
			try
			{
				platformClient = new NonBlockingConnection(m_Config.GetChargeIP(), m_Config.GetChargePort(), new PlatforHandler());
			}
			catch (Exception e)
			{
				m_log.error(e, e);
			}
		}
		
		if ( platformLoginClient == null || ! platformLoginClient.isOpen() )
		{
			m_log.info("PlatformLoginClient reconnection time: " + new Date());
			
			try
			{
				platformLoginClient = new NonBlockingConnection(m_Config.GetLoginIP(), m_Config.GetLoginPort(), new PlatforLoginHandler());
			}
			catch (Exception e)
			{
				m_log.error(e, e);
			}
		}
	}
}
