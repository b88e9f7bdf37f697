/*
 * Reads a body in SendMsg's layout. The type sits in bytes 0-3, and a cursor starting at byte 4
 * walks the fields, so GetInt and GetString calls must follow the sender's field order. Reads past
 * m_Size throw IndexOutOfBoundsException.
 */
package com.d2.serv.ServerPublic;

import java.nio.charset.StandardCharsets;

/**
 * 收到的消息体, 与 SendMsg 同一格式
 */
public class RecvMsg {

	private final byte[] m_Data;
	private final int m_Size;
	private int m_Pos = 4;

	public RecvMsg(byte[] data, int size) {
		m_Data = data;
		m_Size = size;
	}

	private int Read(int index) {
		if (index + 4 > m_Size)
			throw new IndexOutOfBoundsException("message too short: " + m_Size);
		return (m_Data[index] & 0xff) | (m_Data[index + 1] & 0xff) << 8
				| (m_Data[index + 2] & 0xff) << 16 | (m_Data[index + 3] & 0xff) << 24;
	}

	public int GetType() {
		return Read(0);
	}

	public int GetInt() {
		int v = Read(m_Pos);
		m_Pos += 4;
		return v;
	}

	public String GetString() {
		int n = GetInt();
		// The declared length counts the trailing zero. Trailing zeros are trimmed before
		// decoding, but the cursor still advances by the full n, e.g. n=4 for "abc".
		if (n < 0 || m_Pos + n > m_Size)
			throw new IndexOutOfBoundsException("bad string length: " + n);
		int end = m_Pos + n;
		while (end > m_Pos && m_Data[end - 1] == 0)
			end--;
		String s = new String(m_Data, m_Pos, end - m_Pos, StandardCharsets.UTF_8);
		m_Pos += n;
		return s;
	}
}
