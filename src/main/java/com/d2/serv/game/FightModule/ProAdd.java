/*
 * Keeps a list of property changes under one id, each pairing a property name and index with a
 * value, read back by position in insertion order.
 */
package com.d2.serv.game.FightModule;

import java.util.ArrayList;
import java.util.List;

public class ProAdd
{
	private class AddPro
	{
		String		ProName ;
		int			ProIndex ;
		Object		Value ;
	}
	int				m_AddId ;
	List<AddPro>	m_ProAdd = new ArrayList<AddPro>() ;

	ProAdd(int id)
	{
		m_AddId	= id ;
	}

	void SetAddID(int id)
	{
		m_AddId = id;
	}

	boolean AddPro(String ProName, int proindex, Object value)
	{
		AddPro add	= new AddPro() ;
		add.ProName	= ProName ;
		add.ProIndex= proindex ;
		add.Value	= value ;

		if (m_ProAdd.contains(add))
		{
			return false ;
		}
		m_ProAdd.add(add);
		return true ;
	}
	int GetProCount()
	{
		return m_ProAdd.size() ;
	}
	/**
	 * index is an insertion-order position from 0 to GetProCount()-1; out-of-range values make
	 * ArrayList throw.
	 */
	int GetProIndex(int index)
	{
		return m_ProAdd.get(index).ProIndex ;
	}
	Object GetProValue(int index)
	{
		return m_ProAdd.get(index).Value ;
	}
}
