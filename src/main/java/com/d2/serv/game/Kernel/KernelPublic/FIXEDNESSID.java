/*
 * Identifies a kernel object by three ints compared by value, so ids built separately still match
 * in equals and as HashMap keys; toString prints tier:index:serial.
 */
package com.d2.serv.game.Kernel.KernelPublic;

/**
 * 对象标识: 层/索引/序列号三个整数, 按值比较 (可作 HashMap 的键)
 */
public class FIXEDNESSID {
	public int m_Tier;
	public int m_Index;
	public int m_Serial;

	public FIXEDNESSID() {
	}

	public FIXEDNESSID(int tier, int index, int serial) {
		m_Tier = tier;
		m_Index = index;
		m_Serial = serial;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FIXEDNESSID))
			return false;
		FIXEDNESSID id = (FIXEDNESSID) o;
		return id.m_Tier == m_Tier && id.m_Index == m_Index && id.m_Serial == m_Serial;
	}

	@Override
	public int hashCode() {
		// Mixes the fields with multiplier 31, e.g. 1:2:3 gives (1*31+2)*31+3 = 1026, so equal ids
		// always hash alike.
		return (m_Tier * 31 + m_Index) * 31 + m_Serial;
	}

	@Override
	public String toString() {
		return m_Tier + ":" + m_Index + ":" + m_Serial;
	}
}
