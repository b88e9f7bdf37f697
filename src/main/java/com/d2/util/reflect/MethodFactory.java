/*
 * Caches reflective method lookups in one shared instance. getMethod first checks a map keyed by
 * class name, method name and parameter type names. On a miss it tries the exact public lookup,
 * then falls back to a looser search, and stores whatever it found under the requested key;
 * entries are never removed.
 */
package com.d2.util.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodFactory {

	public final static MethodFactory m_instance = new MethodFactory();

	public static MethodFactory getInstance() {
		return m_instance;
	}

	private final static Class[] NULL = new Class[0];

	private Map m_map = new HashMap();

	private MethodFactory() {
	}

	private synchronized void p_cacheMethod(Class cls, String methodName,
			Class[] params, Method method) {
		String key = p_calcKey(cls, methodName, params);
		m_map.put(key, method);
	}

	private synchronized Method p_getCachedMethod(Class cls, String methodName,
			Class[] params) {
		String key = p_calcKey(cls, methodName, params);
		Method m = (Method) m_map.get(key);
		return m;
	}

	/**
	 * Parameter names are appended with no separator: for String.valueOf(int) the key is
	 * java.lang.String.valueOfint, and with no parameters it is java.lang.String.valueOf.
	 */
	private String p_calcKey(Class cls, String methodName, Class[] params) {
		StringBuffer key = new StringBuffer();
		key.append(cls.getName());
		key.append(".");
		key.append(methodName);
		for (int i = 0; i < params.length; i++) {
			key.append(params[i].getName());
		}
		return key.toString();
	}

	public Method getMethod(Class cls, String methodName, Class[] params)
			throws NoSuchMethodException {

		// defaults
		if (cls == null || methodName == null) {
			throw new IllegalArgumentException(
					"MethodFactory.getMethod(): Class and method are not allowed to be null.");
		}
		// A null parameter list is treated as no parameters, so it shares the cache entry of an
		// empty array.
		if (params == null) {
			params = NULL;
		}

		Method method = null;

		// check cache first
		method = p_getCachedMethod(cls, methodName, params);
		if (method != null) {
			return method;
		}

		// try the simple way
		try {
			method = cls.getMethod(methodName, params);
		} catch (NoSuchMethodException nsme) {
			// If the fallback also fails, its exception propagates and nothing is cached, so the
			// search repeats on the next call.
			method = _resolveMethod(cls, methodName, params);
		}

		// Read and write are each synchronized but not together, so two threads that miss at once
		// both resolve and the later put wins.
		p_cacheMethod(cls, methodName, params, method);
		return method;
	}

	/*
	 * Falls back to a case-insensitive name match among the public methods
	 * whose parameter types are compatible with the given ones.
	 */
	private Method _resolveMethod(Class cls, String methodName, Class[] params)
			throws NoSuchMethodException {

		Method method = null;
		Method[] candidates = cls.getMethods();
		Class[] ccls = null;
		// The first compatible candidate wins, and getMethods returns methods in no fixed order.
		for (int i = 0; i < candidates.length && method == null; i++) {
			if (candidates[i].getName().equalsIgnoreCase(methodName)) {
				ccls = candidates[i].getParameterTypes();
				if (ccls.length == 0 && params.length == 0) {
					method = candidates[i];
				} else if (ccls.length == params.length
						&& ReflectUtil.typesCompatible(ccls, params)) {
					method = candidates[i];
				}
			}
		}

		if (method == null) {
			throw new NoSuchMethodException("Failed to find a valid method "
					+ methodName + " in class " + cls.getName());
		}
		return method;
	}
}
