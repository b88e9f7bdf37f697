package com.d2.db.serv.gamedb;

import com.d2.db.core.DBConn;
import com.d2.db.core.DbConnPool;
import com.d2.db.core.DbException;
import com.d2.db.core.DbRequest;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.gamedb.NIOGamedbServer;

import java.util.ArrayList;

/**
 * Every public method here runs one accessor call inside its own request: create, call, commit,
 * and close in finally. A DbException is logged and swallowed, and the method returns a fixed
 * fallback value instead of throwing.
 */
public class GameDBConn extends DBConn {
	static JavaLog m_log = NIOGamedbServer.m_log;
	
	public GameDBConn(DbConnPool connPool) {	
		super (connPool, m_log); 
		// Registers the game statements on the pool each time a connection is built, so the
		// accessor calls below can find them by name.
		GameAccessor.registerPreparedStatements(connPool);
	}
	/**
	 * \if ENGLISH
	 * Client login
	 * @param account
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 客户端登录
	 * @param account
	 * @return
	 * \endif
	 * 
	 */
	public String clientLogin(String account){
		DbRequest req = null;
		try{
			// Every method passes true to createRequest; req starts as null so the finally block
			// closes only a request that was actually created.
			req = mReqFactory.createRequest(true);
			String res = GameAccessor.instance().clientLogin(req, account);
			// The commit runs only after the accessor returns without throwing, so a failed call
			// is never committed.
			req.commit();
			return res;
		}catch (DbException e)
		{
			m_log.error(e, e);
			// On failure the caller gets null, so a null result cannot be told apart from a login
			// the accessor itself rejected with null.
			return null;
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Get GM level
	 * @param account
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 得到GM等级
	 * @param account
	 * @return
	 * \endif
	 * 
	 */
	public int[] GetGmLevel(String account)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			int[] res = GameAccessor.instance().GetGmLevel(req, account);
			req.commit();
			return res;
		}catch (DbException e){
			m_log.error(e, e);
		}finally{
			if (req!=null) req.close();
		}
		// Reached only after a DbException, because the try block returns on success. The fallback
		// is a fresh array of three zeros, so callers can still index 0 to 2.
		return new int[3];
	}
	/**
	 * \if ENGLISH
	 * Get role count based on account
	 * @param account
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 得到角色数量通过帐号
	 * @param account
	 * @return
	 * \endif
	 * 
	 */
	public int getRoleCount(String account)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			int res = GameAccessor.instance().getRoleCount(req, account);
			req.commit();
			return res;
		}catch (DbException e){
			m_log.error(e, e);
			// On failure this reports 0 roles, the same value as an account with no roles.
			return 0;
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Get role count of database
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 获得数据库中角色数量
	 * @return
	 * \endif
	 * 
	 */
	public int getAllRoleCount()
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			int res = GameAccessor.instance().getAllRoleCount(req);
			req.commit();
			return res;
		}catch (DbException e){
			m_log.error(e, e);
			// Returns -1 on failure, unlike getRoleCount, so a caller can tell a failed query from
			// an empty table.
			return -1;
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Get the server id of a role name
	 * @param name
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 获得角色名对应的服务器ID
	 * @param name
	 * @return
	 * \endif
	 * 
	 */
	public String getNameServerId(String name)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			String res = GameAccessor.instance().getNameServerId(req, name);
			req.commit();
			return res;
		}catch (DbException e)
		{
			m_log.error(e, e);
			// Returns an empty string on failure, not null.
			return "";
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Check role name
	 * @param name
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 检查角色名
	 * \endif
	 * @param name
	 * @return
	 * 
	 */
	public boolean checkName(String name)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			boolean res = GameAccessor.instance().checkName(req, name);
			req.commit();
			return res;
		}catch (DbException e)
		{
			m_log.error(e, e);
			// A failed check returns false, the same as a negative result.
			return false;
		}finally{
			if (req!=null) req.close();
		}
	}
	public String getKeyValue(String key)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			String res = GameAccessor.instance().getValue(req, key);
			req.commit();
			return res;
		}catch (DbException e)
		{
			m_log.error(e, e);
			// A failed read returns null, the same value a missing key may give.
			return null;
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * Errors are only logged, so the caller cannot learn whether the value was stored.
	 */
	public void saveKeyValue(String key,String value)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			GameAccessor.instance().saveValue(req, key, value);
			req.commit();

		}catch (DbException e)
		{
			m_log.error(e, e);

		}finally{
			if (req!=null) req.close();
		}
	}
	public void createKey(String key,String value)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			GameAccessor.instance().createKey(req, key, value);
			req.commit();
		}catch (DbException e)
		{
			m_log.error(e, e);

		}finally{
			if (req!=null) req.close();
		}
	}
	public boolean createRole(String name,String account,String uid,byte[] roleinfo)
	{
		DbRequest req = null;
		try
		{		
			req = mReqFactory.createRequest(true);
			boolean res = GameAccessor.instance().createRole(req, name, account, uid, roleinfo);
			req.commit();
			return res;		
		}catch (DbException e)
		{
			m_log.error(e, e);
			// A false result covers both a DbException and a false answer from the accessor.
			return false;
		}
		finally{
			if (req!=null) req.close();
		}
	}
	public boolean SaveToDelRole(String name,
    		 String uid,
    		 String account,
    		 String serverid,
    		float x,float y,float z,
    		 byte[] rolemodel,byte[] back,
    		 long createtiem,long deltime)
	{
		DbRequest req = null;
		try
		{		
			req = mReqFactory.createRequest(true);
			boolean res = GameAccessor.instance().SaveToDelRole(req, name, uid, account, serverid,
					x, y, z, rolemodel, back, createtiem, deltime);
			req.commit();
			return res;		
		}catch (DbException e)
		{
			m_log.error(e, e);
			return false;
		}
		finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * To read role information according to registered account
	 * @param account
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 根据注册帐号读取角色信息
	 * @param account
	 * @return
	 * \endif
	 * 
	 */
	public byte[] readRoleAccount(String account,Object[] obj)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			// The call goes to readRoleModule, and obj is handed through so the accessor can fill
			// it with extra results.
			byte[] res = GameAccessor.instance().readRoleModule(req, account,obj);
			req.commit();
			return res;		
		}catch (DbException e)
		{
			m_log.error(e, e);
			return null;
		}
		finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * To read role information according to role name
	 * @param name
	 * @return
	 * \endif
	 * 
	 * \if CHINESE
	 * 根据注册名读取角色信息
	 * @param name
	 * @return
	 * \endif
	 * 
	 */
	public byte[] readRoleAllInfo(String name,Object[] obj)
	{
		DbRequest req = null;
		try
		{
			req = mReqFactory.createRequest(true);
			byte[] res = GameAccessor.instance().readRoleAllInfo(req, name,obj);
			req.commit();
			return res;		
		}catch (DbException e)
		{
			m_log.error(e, e);
			return null;
		}
		finally{
			if (req!=null) req.close();
		}
	}

    public void saveRoleInfo(String name,
    		 String serverid,
    		float x,float y,float z,
    		 byte[] rolemodel,byte[] back,
    		long deltime,String account,
    		int adult)
    {
    	DbRequest req = null;
    	try
    	{
    		req = mReqFactory.createRequest(true);
    		GameAccessor.instance().saveRoleInfo(req, name, serverid, x, y, z, rolemodel, back, deltime, account, adult);
			req.commit();
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{
			if (req!=null) req.close();
		}
    }
	public void DelRole(String name)
	{
		DbRequest req = null;
		try
		{		
			req = mReqFactory.createRequest(true);
		    GameAccessor.instance().DelRole(req, name); 
			req.commit();		
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Save player's log
	 * @param name Account
	 * @param uid 
	 * @param type 
	 * @param find
	 * @param key1
	 * @param key2
	 * @param key3
	 * @param key4
	 * @param note
	 * @param tabindex
	 * \endif
	 * 
	 * \if CHINESE
	 * 保存玩家Log
	 * @param name 帐号
	 * @param uid 
	 * @param type 
	 * @param find
	 * @param key1
	 * @param key2
	 * @param key3
	 * @param key4
	 * @param note
	 * @param tabindex
	 * \endif
	 * 
	 */
	public void savePlayerLog(String name,
    		 String uid,
    		 int type,
    		 String find,
    		 String key1,
    		 String key2,
    		 String key3,
    		 String key4,
    		 String note,
    		 String tabindex)
	{
		DbRequest req = null;
		try
		{		
			req = mReqFactory.createRequest(true);
			GameAccessor.instance().savePlayerLog(req, name, uid, type, find, key1, key2, key3, key4, note, tabindex); 
			req.commit();		
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Save item log
	 * @param config
	 * @param uid
	 * @param type
	 * @param name 
	 * @param find
	 * @param remark
	 * \endif
	 * 
	 * \if CHINESE
	 * 保存道具log
	 * @param config
	 * @param uid
	 * @param type
	 * @param name 
	 * @param find
	 * @param remark
	 * \endif
	 * 
	 */
	public void saveItemLog(String config,
    		 String uid,
    		 int type,
    		 String name,
    		 String find,
    		 String remark)
	{
		DbRequest req = null;
		try
		{		
			req = mReqFactory.createRequest(true);
			GameAccessor.instance().saveItemLog(req, config, uid, type, name, find, remark); 
			req.commit();		
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{
			if (req!=null) req.close();
		}
	}
	
	/**
	 * On failure this returns 1 rather than 0, so a caller that treats 0 as "key absent" sees the
	 * key as present.
	 */
	public int GetOtherKeyCount(String key)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			int i = GameAccessor.instance().GetOtherKeyCount(req, key);
			req.commit();
			return i;
		}catch (DbException e)
		{
			m_log.error(e, e);
			return 1;
		}finally{
			if (req!=null) req.close();
		}
	}
	
	public void CreateOtherKey(String key, String value)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			GameAccessor.instance().CreateOtherKey(req, key, value);
			req.commit();
		}catch (DbException e)
		{
			m_log.error(e, e);
		}finally{
			if (req!=null) req.close();
		}
	}
	
	public void SaveOtherValue(String key,String value)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			GameAccessor.instance().SaveOtherValue(req, key, value);
			req.commit();
		}catch (DbException e)
		{
			m_log.error(e, e);		}
		finally{
			if (req!=null) req.close();
		}
	}
	
	/**
	 * \if ENGLISH
	 * Get account purse integral
	 * \endif
	 * 
	 * \if CHINESE
	 * 获取帐号的钱包积分
	 * \endif
	 */
	public int GetAccountPurse(String account)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			int i = GameAccessor.instance().GetAccountPurse(req, account);
			req.commit();
			return i;
		}catch (DbException e)
		{
			m_log.error(e, e);
			return 0;
		}finally{
			if (req!=null) req.close();
		}
	}
	
	/**
	 * \if ENGLISH
	 * Update the balance of the account
	 * \endif
	 * 
	 * \if CHINESE
	 * 更新帐号的余额
	 * \endif
	 */
	public void UpDataPurse(String account,int decvalue)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			// decvalue is passed unchanged to SetAccountPurse.
			GameAccessor.instance().SetAccountPurse(req, account, decvalue);
			req.commit();
			
		}catch (DbException e)
		{
			m_log.error(e, e);
		}finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Get all gifts
	 * \endif
	 * 
	 * \if CHINESE
	 * 获得所有的礼包
	 * \endif
	 */
	public ArrayList<Object> GetGift(String account)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			ArrayList<Object> res = GameAccessor.instance().GetGift(req, account); 
			req.commit();
			return res;		
		}catch (DbException e)
		{
			m_log.error(e, e);
			return null;
		}
		finally{
			if (req!=null) req.close();
		}
	}
	/**
	 * \if ENGLISH
	 * Delete gifts under the account
	 * \endif
	 * 
	 * \if CHINESE
	 * 删除这个帐号下面的礼包
	 * \endif
	 */
	public void DelGift(String account,int time)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			// The update cap is lifted to -1 before the delete, because one account may have many
			// gift rows.
			req.setExpectedUpdatesMax(-1);
			GameAccessor.instance().DelGift(req, account, time); 
			req.commit();		
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{		
			if (req!=null)
			{
				// The cap is set back to 1 before closing, so the limit lifted for this delete
				// does not last beyond this call.
				req.setExpectedUpdatesMax(1);
				req.close();
			}
		}
	}
	
	public void SaveGmComLog(String account,String com1,String note)
	{
		DbRequest req = null;
		try
		{
			req = this.mReqFactory.createRequest(true);
			GameAccessor.instance().SaveGmComLog(req, account, com1, note); 
			req.commit();
		}catch (DbException e)
		{
			m_log.error(e, e);
		}
		finally{
			if (req!=null) req.close();
		}
	}
}
