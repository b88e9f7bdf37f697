/*
 * Models one class in a single-inheritance tree. FindProp, FindRec and IsA each walk from this
 * class up through m_Parent to the root and stop at the first match.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.util.HashMap;

/**
 * 逻辑类: 单继承, 有类型的属性和表. 属性/表的下标由内核全局编号 (同名同下标), 所以沿继承链不变
 */
public class LogicClass {
	final int m_Index;
	final String m_Name;
	final LogicClass m_Parent;
	final int m_Type;
	// 本类声明的属性/表: 名字 -> 全局下标
	final HashMap<String, Integer> m_Props = new HashMap<String, Integer>();
	final HashMap<String, Integer> m_Recs = new HashMap<String, Integer>();

	LogicClass(int index, String name, LogicClass parent, int type) {
		m_Index = index;
		m_Name = name;
		m_Parent = parent;
		m_Type = type;
	}

	// 沿继承链查找属性下标, -1 为没有
	int FindProp(String name) {
		// For example, if the parent declared a prop at index 3, a child that misses in its own
		// map gets 3 back from the parent.
		for (LogicClass c = this; c != null; c = c.m_Parent) {
			Integer i = c.m_Props.get(name);
			if (i != null)
				return i;
		}
		return -1;
	}

	int FindRec(String name) {
		for (LogicClass c = this; c != null; c = c.m_Parent) {
			Integer i = c.m_Recs.get(name);
			if (i != null)
				return i;
		}
		return -1;
	}

	// 本类或其派生类
	boolean IsA(int classIndex) {
		for (LogicClass c = this; c != null; c = c.m_Parent) {
			if (c.m_Index == classIndex)
				return true;
		}
		return false;
	}
}
