/*
 * Gives per-domain database access for public data and its logs. The constructor builds one
 * request factory for each data pool and one for each log pool. It also registers each pool's
 * prepared statements against that domain's table name; the boolean picks log tables over data
 * tables. Each operation looks up the domain's factory, opens a request and runs the work through
 * one shared PubDataAccessor. Writes commit, and every request is closed in a finally block. A
 * DbException is logged and swallowed, so the write methods give callers no failure signal.
 */
package com.d2.db.serv.pubdata;

import com.d2.db.core.DbConnPool;
import com.d2.db.core.DbException;
import com.d2.db.core.DbRequest;
import com.d2.db.core.DbRequestFactory;
import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.pubdata.Domain.NIOPubDataServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubDataDBConn
{//DB操作类
	JavaLog m_log;
	/**
	 * Keyed by domain and filled once in the constructor; loadDomain, ClearAll, SaveFields and
	 * DelField read it.
	 */
	private Map<String, DbRequestFactory> m_domainReqFactory;//实例对象工厂
	/**
	 * Log-pool factories, read only by SavePlayerLog and SaveDomainLog.
	 */
	private Map<String, DbRequestFactory> m_domainLogReqFactory;
	/**
	 * A single accessor shared by all operations; each call passes it the request to run on.
	 */
	private PubDataAccessor m_pubDataAccessor;

	public PubDataDBConn(Map<String, DbConnPool> domainConnPool,
			Map<String, String> domainTableMap,
			Map<String, DbConnPool> domainLogConnPool,
			Map<String, String> domainLogTableMap)
	{
		m_log = NIOPubDataServer.m_log;
		m_domainReqFactory = new HashMap<String, DbRequestFactory>();
		m_domainLogReqFactory = new HashMap<String, DbRequestFactory>();
		m_pubDataAccessor = new PubDataAccessor();

		for (Map.Entry<String, DbConnPool> entry : domainConnPool.entrySet())
		{
			String domain = entry.getKey();//键值
			DbRequestFactory factory = new DbRequestFactory(entry.getValue(),
					m_log);
			m_domainReqFactory.put(domain, factory);
			// The table name comes from domainTableMap under the same key; false marks these as
			// data tables.
			PubDataAccessor.registerPreparedStatements(entry.getValue(),
					domainTableMap.get(domain), false);
		}

		for (Map.Entry<String, DbConnPool> entry : domainLogConnPool.entrySet())
		{
			String domain = entry.getKey();
			DbRequestFactory factory = new DbRequestFactory(entry.getValue(),
					m_log);
			m_domainLogReqFactory.put(domain, factory);
			// true selects the log-table statements for this pool.
			PubDataAccessor.registerPreparedStatements(entry.getValue(),
					domainLogTableMap.get(domain), true);
		}

	}

	public List<Object> loadDomain(String domain) throws DbException
	{
		DbRequest req = null;
		try
		{
			// Uses the no-argument createRequest, unlike the write methods, which pass true;
			// nothing is committed here.
			req = m_domainReqFactory.get(domain).createRequest();
			return m_pubDataAccessor.loadDomain(req, domain);
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
		// Reached only after a DbException was caught and logged, so a null result means the load
		// failed.
		return null;
	}

	public void ClearAll(String name)
	{
		DbRequest req = null;
		try
		{
			req = m_domainReqFactory.get(name).createRequest(true);
			m_pubDataAccessor.ClearAll(req);
			// Commit comes after the accessor call, so if that call throws, the commit is skipped
			// and the request is only closed.
			req.commit();
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
	}

	public void SaveFields(String domain, String name, byte[] data)
	{
		DbRequest req = null;
		try
		{
			req = m_domainReqFactory.get(domain).createRequest(true);

			// 先取出数据库中，看 是否有存在这个
			int count = m_pubDataAccessor.GetFieldCount(req, name);
			// A count of zero or less means no row exists for this name yet, so it is inserted;
			// otherwise the existing row is updated. Both paths share the single commit below.
			if (count <= 0)
			{
				// 没有存在这个数据，进行添加
				m_pubDataAccessor.addField(req, name, data);
			} else
			{
				// 有，则进行更新操作
				m_pubDataAccessor.updateField(req, name, data);
			}

			req.commit();
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} catch (Exception e)
		{
			// Any other exception is also caught and logged, so the finally block still closes the
			// request.
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
	}

	public void DelField(String domain, String name)
	{
		DbRequest req = null;
		try
		{
			req = m_domainReqFactory.get(domain).createRequest(true);
			m_pubDataAccessor.deleteField(req, name);
			req.commit();
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
	}

	public void SavePlayerLog(String domain, String name, int type,
			String find, String key1, String key2, String key3, String key4,
			String note, long time, String t)
	{
		DbRequest req = null;
		try
		{
			req = m_domainLogReqFactory.get(domain).createRequest(true);
			m_pubDataAccessor.SavePlayerLog(req, name, type, find, key1, key2,
					key3, key4, note, time, t);
			req.commit();
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
	}

	public void SaveDomainLog(String domain, int type, String find,
			String note, long time)
	{
		DbRequest req = null;
		try
		{
			req = m_domainLogReqFactory.get(domain).createRequest(true);
			m_pubDataAccessor.SaveDomainLog(req, type, find, note, time);
			req.commit();
		} catch (DbException e)
		{
			this.m_log.error(e, e);
		} finally
		{
			if (req != null)
			{
				req.close();
			}
		}
	}
}
