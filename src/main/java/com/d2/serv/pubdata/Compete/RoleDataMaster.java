/*
 * Holds RoleData objects in a HashMap keyed by m_Name.
 */
package com.d2.serv.pubdata.Compete;

import java.util.HashMap;

public class RoleDataMaster
{
	HashMap<String, RoleData> m_AllRoleData = new HashMap<String, RoleData>();
	boolean AddRoleData(RoleData roledata)
	{
		// A repeated name replaces the old entry and returns false.
		return m_AllRoleData.put(roledata.m_Name, roledata) == null ? true:false;
	}
	RoleData FindRoleData(String name)
	{
		return m_AllRoleData.get(name);
	}
}
