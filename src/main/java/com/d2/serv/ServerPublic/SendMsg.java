/*
 * Builds a little-endian message body. Bytes 0-3 hold the type, which SetType can write at any
 * time, and fields are appended from byte 4 on. GetData returns the whole buffer, which may be
 * longer than the message, so readers must take GetSize as the length.
 */
package com.d2.serv.ServerPublic;

import java.nio.charset.StandardCharsets;

/**
 * 发送的消息体 (小端): int32 类型 | 数据; 字符串 = int32 长度 (含结尾 0) | 字节 | 0
 */
public class SendMsg {

	private byte[] m_Data;
	private int m_Pos = 4;

	public SendMsg(int size) {
		m_Data = new byte[4 + Math.max(size, 0)];
	}

	private void Ensure(int n) {
		if (m_Pos + n > m_Data.length) {
			// Growth doubles the buffer, or takes the exact need when that is larger; only the
			// bytes up to m_Pos are copied.
			byte[] b = new byte[Math.max(m_Data.length * 2, m_Pos + n)];
			System.arraycopy(m_Data, 0, b, 0, m_Pos);
			m_Data = b;
		}
	}

	private static void Put(byte[] buf, int index, int v) {
		buf[index] = (byte) v;
		buf[index + 1] = (byte) (v >> 8);
		buf[index + 2] = (byte) (v >> 16);
		buf[index + 3] = (byte) (v >> 24);
	}

	public void SetType(int type) {
		Put(m_Data, 0, type);
	}

	public void AddInt(int v) {
		Ensure(4);
		Put(m_Data, m_Pos, v);
		m_Pos += 4;
	}

	public void AddString(byte[] b) {
		Ensure(b.length + 5);
		Put(m_Data, m_Pos, b.length + 1);
		System.arraycopy(b, 0, m_Data, m_Pos + 4, b.length);
		m_Data[m_Pos + 4 + b.length] = 0;
		// The cursor advances over the 4-byte length, the bytes and the zero, e.g. 3 bytes move it
		// by 8.
		m_Pos += b.length + 5;
	}

	public void AddString(String s) {
		AddString(s.getBytes(StandardCharsets.UTF_8));
	}

	public byte[] GetData() {
		return m_Data;
	}

	public int GetSize() {
		return m_Pos;
	}
}
