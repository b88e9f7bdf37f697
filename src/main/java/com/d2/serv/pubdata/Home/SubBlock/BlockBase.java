package com.d2.serv.pubdata.Home.SubBlock;

import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.pubdata.Domain.IDomain;

/**
 * Base for home modules. Every query goes through the shared static domain with this block's field
 * and table indexes, and -1 marks an index that is not set.
 */
public abstract class BlockBase implements IHomeBlock
{
	/**
	 * Static, so the domain set by whichever block initialises last is used by all blocks.
	 */
	protected static IDomain m_Domain = null;      // 域模块指针
	protected int     m_FieldIndex   = -1;         // 字段下标
	protected int     m_TableIndex   = -1;         // 表格下标
	/**
	 * Column that the Self* lookups search for the key; it must be set before any primary-key
	 * call.
	 */
	protected int     m_PrimaryKeyIndex   = -1;    //主键所在表格列位置 (-1表示无主键)
	
	/**
	 * Appended to a role name to form that role's table name, e.g. "abc" + "delFriends" gives
	 * "abcdelFriends".
	 */
	protected String m_TableSuffix = null;		   // 角色扩展表格后缀

	protected String   m_ReceiveServer        = null;		//接收消息到达的服务器
	
	/**
	 * These four act on the block's fixed table index, not on a per-role extension table.
	 */
	public final int  QueryRecordInt(int rowIdx, int col)
	{
		return m_Domain.QueryRecordInt(m_FieldIndex, m_TableIndex, rowIdx, col);
	}
	public final String QueryRecordStr(int rowIndex, int col)
	{
		return m_Domain.QueryRecordString(m_FieldIndex, m_TableIndex, rowIndex, col);
	}
	public final boolean SetRecordInt(int rowIndex, int col, int val)
	{
		return m_Domain.SetRecordInt(m_FieldIndex, m_TableIndex, rowIndex, col, val);
	}
	public final boolean SetRecordStr(int rowIndex, int col, String val)
	{
		return m_Domain.SetRecordString(m_FieldIndex, m_TableIndex, rowIndex, col, val);
	}
	
	/**
	 * 查询扩展表int数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的整型数据
	 */
	public final int QuerySelfRecordInt(String roleName, String primaryKey, int col)
	{
		int recordIdx = GetTableIndex(roleName);
		return QuerySelfRecordInt(recordIdx, primaryKey, col);
	}
	
	/**
	 * 查询扩展表int数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的整型数据
	 */
	public final int QuerySelfRecordInt(int recordIdx, String primaryKey, int col)
	{
		// -1 means the role has no table; that -1 is returned, so it is indistinguishable from a
		// stored value of -1.
		if(recordIdx == -1)
		{
			return -1;
		}
		
		int row = m_Domain.FindRecordString(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		// A missing key also yields -1 rather than an error.
		if(row != -1)
		{
			return m_Domain.QueryRecordInt(m_FieldIndex, recordIdx, row, col);
		}
		
		return -1;
	}
	
	/**
	 * 查询扩展表int数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的整型数据
	 */
	public final int QuerySelfRecordInt(String roleName, int primaryKey, int col)
	{
		int recordIdx = GetTableIndex(roleName);
		return QuerySelfRecordInt(recordIdx, primaryKey, col);
	}
	
	/**
	 * 查询扩展表int数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的整型数据
	 */
	public final int QuerySelfRecordInt(int recordIdx, int primaryKey, int col)
	{
		if(recordIdx == -1)
		{
			return -1;
		}
		
		int row = m_Domain.FindRecordInt(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			return m_Domain.QueryRecordInt(m_FieldIndex, recordIdx, row, col);
		}
		
		return -1;
	}
	
	/**
	 * 查询扩展表字符串数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的字符串数据
	 */
	public final String QuerySelfRecordStr(String roleName, String primaryKey, int col)
	{
		int tabIndex = GetTableIndex(roleName);
		return QuerySelfRecordStr(tabIndex, primaryKey, col);
	}

	/**
	 * 查询扩展表字符串数据
	 * @param tabIndex				表格索引
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的字符串数据
	 */
	public final String QuerySelfRecordStr(int tabIndex, String primaryKey, int col)
	{
		// Missing table or missing key both return null.
		if(tabIndex == -1)
		{
			return null;
		}
		
		int row = m_Domain.FindRecordString(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			return m_Domain.QueryRecordString(m_FieldIndex, tabIndex, row, col);
		}
		
		return null;
	}
	
	/**
	 * 查询扩展表字符串数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的字符串数据
	 */
	public final String QuerySelfRecordStr(String roleName, int primaryKey, int col)
	{
		int tabIndex = GetTableIndex(roleName);
		return QuerySelfRecordStr(tabIndex, primaryKey, col);
	}
	
	/**
	 * 查询扩展表字符串数据
	 * @param tabIndex				表格索引
	 * @param primaryKey			主键
	 * @param col					要查询的表格列
	 * @return						返回要所找的字符串数据
	 */
	public final String QuerySelfRecordStr(int tabIndex, int primaryKey, int col)
	{
		if(tabIndex == -1)
		{
			return null;
		}
		
		int row = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			return m_Domain.QueryRecordString(m_FieldIndex, tabIndex, row, col);
		}
		
		return null;
	}
	
	/**
	 * 按行查询扩展表字符串数据
	 * @param tabIndex				表格索引
	 * @param row					表格行
	 * @param col					要查询的表格列
	 * @return						返回要所找的字符串数据
	 */
	public final String QuerySelfRecordStrByRow(int tabIndex, int row, int col)
	{
		if(tabIndex == -1)
		{
			return null;
		}
		
		// Only -1 is rejected here; other negative rows are passed to the domain.
		if(-1 != row)
		{
			return m_Domain.QueryRecordString(m_FieldIndex, tabIndex, row, col);
		}
		
		return null;
	}
	
	/**
	 * 按行查询扩展表int数据
	 * @param tabIndex				表格索引
	 * @param row					表格行
	 * @param col					要查询的表格列
	 * @return						返回要所找的整型数据
	 */
	public final int QuerySelfRecordIntByRow(int tabIndex, int row, int col)
	{
		if(tabIndex == -1)
		{
			return -1;
		}
		
		if(-1 != row)
		{
			return m_Domain.QueryRecordInt(m_FieldIndex, tabIndex, row, col);
		}
		
		return -1;
	}
	
	/**
	 * 设置扩展表int数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordInt(String roleName, String primaryKey, int col, int val)
	{
		int tabIndex = GetTableIndex(roleName);
		return SetSelfRecordInt(tabIndex, primaryKey, col, val);
	}
	
	/**
	 * 设置扩展表int数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordInt(int recordIdx, String primaryKey, int col, int val)
	{
		if(recordIdx == -1)
		{
			return false;
		}
		
		// The setters report true once the row is found, ignoring what the domain's set call
		// returns.
		int row = m_Domain.FindRecordString(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			m_Domain.SetRecordInt(m_FieldIndex, recordIdx, row, col, val);
			return true;
		}

		return false;
	}
	
	/**
	 * 设置扩展表int数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordInt(String roleName, int primaryKey, int col, int val)
	{
		int tabIndex = GetTableIndex(roleName);
		return SetSelfRecordInt(tabIndex, primaryKey, col, val);
	}
	
	/**
	 * 设置扩展表int数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordInt(int recordIdx, int primaryKey, int col, int val)
	{
		if(recordIdx == -1)
		{
			return false;
		}
		
		int row = m_Domain.FindRecordInt(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			m_Domain.SetRecordInt(m_FieldIndex, recordIdx, row, col, val);
			return true;
		}

		return false;
	}

	/**
	 * 设置扩展表字符串数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordStr(String roleName, String primaryKey, int col, String val)
	{
		int tabIndex = GetTableIndex(roleName);
		return SetSelfRecordStr(tabIndex, primaryKey, col, val);
	}
	
	/**
	 * 设置扩展表字符串数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordStr(int recordIdx, String primaryKey, int col, String val)
	{
		if(recordIdx == -1)
		{
			return false;
		}
		
		int row = m_Domain.FindRecordString(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			m_Domain.SetRecordString(m_FieldIndex, recordIdx, row, col, val);
			return true;
		}

		return false;
	}
	
	/**
	 * 设置扩展表字符串数据
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordStr(String roleName, int primaryKey, int col, String val)
	{
		int tabIndex = GetTableIndex(roleName);
		return SetSelfRecordStr(tabIndex, primaryKey, col, val);
	}
	
	/**
	 * 设置扩展表字符串数据
	 * @param recordIdx				表格索引
	 * @param primaryKey			主键
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordStr(int recordIdx, int primaryKey, int col, String val)
	{
		if(recordIdx == -1)
		{
			return false;
		}
		
		int row = m_Domain.FindRecordInt(m_FieldIndex, recordIdx, m_PrimaryKeyIndex, primaryKey);
		if(row != -1)
		{
			m_Domain.SetRecordString(m_FieldIndex, recordIdx, row, col, val);
			return true;
		}

		return false;
	}
	
	/**
	 * Unlike the other setters, this gives no result, so a missing table or row is silent.
	 */
	public final void SetSelfRecordStrByRow(int recordIdx, int row, int col, String val)
	{
		if(recordIdx == -1)
		{
			return;
		}

		if(row != -1)
		{
			m_Domain.SetRecordString(m_FieldIndex, recordIdx, row, col, val);
		}
	}
	
	/**
	 * 按行设置扩展表int数据
	 * @param recordIdx				表格索引
	 * @param row					所在行
	 * @param col					要设置的表格列
	 * @param val					要设置的值
	 * @return						是否操作成功
	 */
	public final boolean SetSelfRecordIntByRow(int recordIdx, int row, int col, int val)
	{
		// Rejects every negative index, and unlike the other setters returns the domain's own
		// result.
		if(recordIdx <= -1)
		{
			return false;
		}
		
		if(row <= -1)
		{
			return false;
		}
		
		return m_Domain.SetRecordInt(m_FieldIndex, recordIdx, row, col, val);
	}
	
	/**
	 * 删除扩展表指定记录
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @return						是否操作成功
	 */
	public final boolean RemoveSelfRecordRow(String roleName, String primaryKey)
	{
		int tabIndex = GetTableIndex(roleName);
		return RemoveSelfRecordRow(tabIndex, primaryKey);
	}
	
	/**
	 * 删除扩展表指定记录
	 * @param tabIndex				表格索引
	 * @param primaryKey			主键
	 * @return						是否操作成功
	 */
	public final boolean RemoveSelfRecordRow(int tabIndex, String primaryKey)
	{		
		if(-1 == tabIndex)
		{
			return false;
		}
		
		int rowIdx = m_Domain.FindRecordString(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, primaryKey);
		if(-1 == rowIdx)
		{
			return false;
		}
		
		// Only the first row matching the key is removed; later duplicates stay.
		m_Domain.RemoveRecordRows(m_FieldIndex, tabIndex, rowIdx);
		
		return true;
	}
	
	/**
	 * 删除扩展表指定记录
	 * @param roleName				角色表名
	 * @param primaryKey			主键
	 * @return						是否操作成功
	 */
	public final boolean RemoveSelfRecordRow(String roleName, int primaryKey)
	{
		int tabIndex = GetTableIndex(roleName);
		return RemoveSelfRecordRow(tabIndex, primaryKey);
	}
	
	/**
	 * 删除扩展表指定记录
	 * @param tabIndex				表格索引
	 * @param primaryKey			主键
	 * @return						是否操作成功
	 */
	public final boolean RemoveSelfRecordRow(int tabIndex, int primaryKey)
	{		
		if(-1 == tabIndex)
		{
			return false;
		}
		
		int rowIdx = m_Domain.FindRecordInt(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, primaryKey);
		if(-1 == rowIdx)
		{
			return false;
		}
		
		m_Domain.RemoveRecordRows(m_FieldIndex, tabIndex, rowIdx);
		
		return true;
	}	
	
	/**
	 * 获取记录表行数
	 * @param roleName				角色表名
	 * @return						返回行数
	 */
	public final int GetSelfRecordRows(String roleName)
	{
		int tabIndex = GetTableIndex(roleName);
		if(-1 == tabIndex)
		{
			return -1;
		}
		
		return m_Domain.GetRecordRows(m_FieldIndex, tabIndex);
	}
	
	/**
	 * 获取记录表行数
	 * @param tabIndex				表格索引
	 * @return						返回行数
	 */
	public final int GetSelfRecordRows(int tabIndex)
	{		
		return m_Domain.GetRecordRows(m_FieldIndex, tabIndex);
	}
	
	/**
	 * 查询一行数据
	 * @param tabIndex				表格索引
	 * @param row					所在行数
	 * @return						返回该行数据
	 */
	public final VarList QueryRecordRows(int tabIndex, int row)
	{		
		// Only the row is checked; the table index goes straight to the domain.
		if(-1 == row)
		{
			return null;
		}
		
		return m_Domain.QueryRecordRows(m_FieldIndex, tabIndex, row);
	}
	
	/**
	 * 获取记录表指定主键所在行
	 * @param tabIndex				表格索引
	 * @param pkValue				主键
	 * @return						返回指定数据所在行/返回-1代表没有找到指定信息
	 */
	public final int FindRecordRowByPK(int tabIndex, int pkValue)
	{
		return m_Domain.FindRecordInt(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, pkValue);
	}
	
	/**
	 * 获取记录表指定主键所在行
	 * @param tabIndex				表格索引
	 * @param pkValue				主键
	 * @return						返回指定数据所在行/返回-1代表没有找到指定信息
	 */
	public final int FindRecordRowByPK(int tabIndex, String pkValue)
	{
		return m_Domain.FindRecordString(m_FieldIndex, tabIndex, m_PrimaryKeyIndex, pkValue);
	}
	
	/**
	 * 获取记录表指定列值所在行
	 * @param val					值
	 * @param col					寻找的列位置
	 * @param tabIndex				表格索引
	 * @return						返回指定数据所在行/返回-1代表没有找到指定信息 
	 */
	public final int FindRecordRow(int tabIndex, int col, String val)
	{
		return m_Domain.FindRecordString(m_FieldIndex, tabIndex, col, val);
	}
	
	/**
	 * 获取记录表指定列值所在行
	 * @param val					值
	 * @param col					寻找的列位置
	 * @param tabIndex				表格索引
	 * @return						返回指定数据所在行/返回-1代表没有找到指定信息
	 */
	public final int FindSelfRecordRow(int tabIndex, int col, int val)
	{
		return m_Domain.FindRecordInt(m_FieldIndex, tabIndex, col, val);
	}
	
	/**
	 * 获取扩展表名称的索引
	 * @param name					记录名称
	 * @return						返回索引下标
	 */
	public int GetTableIndex(String name)
	{
		String recordName = name + m_TableSuffix;
	    int index = m_Domain.FindRecIndex(m_FieldIndex, recordName);
	    return index;
	}
	
}
