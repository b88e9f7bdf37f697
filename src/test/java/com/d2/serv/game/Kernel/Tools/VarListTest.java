/*
 * Builds a VarList of int, float, string and object values and checks inserting at a position, the
 * type code each Add gives, and reads past the end. It also checks copying a range with Unite and
 * removing from both ends. Finally, a rebuild through AddTypeValue and GetValue must give an equal
 * list.
 */
package com.d2.serv.game.Kernel.Tools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID_INIT;

class VarListTest {

	@Test
	void insertUnitePopAndTypedReads() {
		FIXEDNESSID id = new FIXEDNESSID(1, 2, 3);
		VarList v = new VarList();
		v.AddInt(7);
		v.AddFloat(1.5f);
		v.AddObject(id);
		v.AddString(0, "name"); // 插入到最前
		v.AddInt(1, 9); // 插入, 不是覆盖
		assertEquals(5, v.Size());
		assertEquals("name", v.StringValue(0));
		assertEquals(9, v.IntValue(1));
		assertEquals(7, v.IntValue(2));
		assertEquals(1.5f, v.FloatValue(3));
		assertEquals(new FIXEDNESSID(1, 2, 3), v.ObjectValue(4));
		assertEquals(3, v.Type(0));
		assertEquals(1, v.Type(1));
		assertEquals(2, v.Type(3));
		assertEquals(5, v.Type(4));
		assertNull(v.StringValue(5)); // 越界为 null
		// Reading the string slot as an object gives the shared FIXEDNESSID_INIT instance,
		// compared by identity.
		assertSame(FIXEDNESSID_INIT.FIXEDNESSID_INIT(), v.ObjectValue(0));

		VarList u = new VarList();
		u.Unite(v, 1, 3); // 含两端
		assertEquals(3, u.Size());
		assertEquals(9, u.IntValue(0));
		assertEquals(2, u.Type(2));
		// The whole of v adds five values to u's three, giving eight.
		u.Unite(v, 0, v.Size() - 1);
		assertEquals(8, u.Size());

		// u is [9, 7, 1.5, name, 9, 7, 1.5, id]. PopFirst drops the leading 9 and Pop drops the
		// trailing id, which leaves 7 first and "name" at index 2.
		u.PopFirst();
		u.Pop();
		assertEquals(6, u.Size());
		assertEquals(7, u.IntValue(0));
		assertEquals("name", u.StringValue(2));
		u.SetInt(0, 4);
		assertEquals(4, u.IntValue(0));
		assertEquals(6, u.Size());

		VarList c = new VarList();
		for (int i = 0; i < v.Size(); i++)
			c.AddTypeValue(v.Type(i), v.GetValue(i));
		assertEquals(v.toArrayList(), c.toArrayList());
		c.Clear();
		// PopFirst on a cleared list leaves the size at 0 instead of throwing.
		c.PopFirst();
		assertEquals(0, c.Size());
	}
}
