/*
 * Identifies one network connection by its slot index plus a serial for that slot's reuse.
 * Equality and hashing use both numbers, so it works as a map key.
 */
package com.d2.serv.ServerPublic;

/**
 * 网络库的一个连接: 槽位序号和区分槽位重用的流水号
 */
public class TalkID {

	public int m_Index;
	public int m_Serial;

	public TalkID(int index, int serial) {
		m_Index = index;
		m_Serial = serial;
	}

	public boolean equals(Object o) {
		if (!(o instanceof TalkID))
			return false;
		TalkID t = (TalkID) o;
		return t.m_Index == m_Index && t.m_Serial == m_Serial;
	}

	public int hashCode() {
		return m_Index * 31 + m_Serial;
	}

	public String toString() {
		return m_Index + ":" + m_Serial;
	}
}
