/*
 * Assigns integer ids to the home subsystem blocks and holds one static map from id to block
 * instance, which blocks use to find each other.
 */
package com.d2.serv.pubdata.Home.SubBlock;

import java.util.HashMap;

public interface BlocksMapping {
	
	public static final int m_HOMESERVER 			= 1;		/*家园系统模块*/
	public static final int m_BUILDING 			= 2;		/*房屋信息*/
	public static final int m_INCUBATE  			= 3;		/*孵化信息*/
	public static final int m_GARDEN  			= 4;		/*果园信息*/
	public static final int m_PET    			= 5;		/*宠物信息*/
	public static final int m_DEPOT    			= 6;		/*粮仓信息*/
	public static final int m_TASKBOARD			= 7;		/*任务布告*/
	public static final int m_VISITORBOARD			= 8;		/*置2访问布告*/
	public static final int m_FRIEND			= 9;		/*好友信息*/
	
	/**
	 * DepotBlock reads the entry for id 2 from this map to get its building block.
	 */
	public static HashMap<Integer, BlockBase> m_HomeModules = new HashMap<Integer, BlockBase>();
}
