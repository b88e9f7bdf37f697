package com.d2.core.client.remoting;

import com.d2.core.client.proxy.Transaction;
import com.d2.util.Props;
import com.d2.util.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the maker's remoting library (outside code, not in this tree).
 * getService(iface) hands out one proxy per service interface. The server behind it is the class
 * named by a setting whose key is the interface's full name: first a system property (as
 * com.d2.util.ServiceLocator reads it), then the settings union of com.d2.util.Props
 * (-Dcom.d2.env / -Dcom.d2.props files, e.g. conf/account-client.properties).
 * Each call is tagged with its @Transaction name and, as over a wire, arguments, results and
 * thrown exceptions travel as serialised copies.
 */
public class RemotingUtil
{
	private static final Log log = LogFactory.getLog(RemotingUtil.class);

	private static final Map<Class, Object> s_services = new HashMap<Class, Object>();

	public static synchronized Object getService(Class iface)
	{
		Object service = s_services.get(iface);
		if (service == null)
		{
			service = Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, new Call(p_locate(iface)));
			s_services.put(iface, service);
		}
		return service;
	}

	private static Object p_locate(Class iface)
	{
		if (System.getProperty(iface.getName()) != null)
		{
			return new ServiceLocator().locate(iface);
		}
		String name = Props.instance().getUnion().get(iface.getName());
		if (name == null)
		{
			throw new IllegalStateException("RemotingUtil: no server set for " + iface.getName() + " (system property or settings key of that name)");
		}
		try
		{
			return Class.forName(name.trim()).asSubclass(iface).newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("RemotingUtil: cannot create server " + name, e);
		}
	}

	private static class Call implements InvocationHandler
	{
		private final Object m_server;

		Call(Object server)
		{
			m_server = server;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			Transaction transaction = method.getAnnotation(Transaction.class);
			if (log.isDebugEnabled())
			{
				log.debug("transaction " + (transaction != null ? transaction.name() : method.getName()));
			}
			Object[] copies = (Object[]) p_copy(args);
			try
			{
				return p_copy(method.invoke(m_server, copies));
			}
			catch (InvocationTargetException e)
			{
				throw (Throwable) p_copy(e.getTargetException());
			}
		}

		private Object p_copy(Object value) throws IOException, ClassNotFoundException
		{
			if (value == null) return null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			final ClassLoader loader = m_server.getClass().getClassLoader();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
			{
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					try
					{
						return Class.forName(desc.getName(), false, loader);
					}
					catch (ClassNotFoundException e)
					{
						return super.resolveClass(desc);
					}
				}
			};
			return in.readObject();
		}
	}
}
