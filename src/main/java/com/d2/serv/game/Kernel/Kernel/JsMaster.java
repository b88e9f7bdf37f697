/*
 * Runs functions from JavaScript resources on the classpath. The first call for a file evaluates
 * it in a new engine and caches that engine by file name. Later calls reuse the engine, so script
 * globals persist between calls. Load and call failures are logged through the kernel and return
 * null instead of throwing.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * 内核的脚本宿主: 脚本是类路径上的资源 (src/main/resources/<名字>), 每个脚本一个引擎, 读一次后缓存
 */
public class JsMaster {
	private final ScriptEngineManager m_Manager = new ScriptEngineManager();
	private final HashMap<String, ScriptEngine> m_Scripts = new HashMap<String, ScriptEngine>();
	private final Kernel m_Kernel;

	JsMaster(Kernel kernel) {
		m_Kernel = kernel;
	}

	// 运行脚本 file 的函数 fn, args 的元素作为参数; 脚本或函数不存在时记录并返回 null
	Object Run(String file, String fn, Object[] args) {
		ScriptEngine engine = m_Scripts.get(file);
		if (engine == null) {
			// The leading slash resolves the name from the classpath root.
			InputStream in = JsMaster.class.getResourceAsStream("/" + file);
			if (in == null) {
				m_Kernel.Trace("script " + file + " not found");
				return null;
			}
			// getEngineByName returns null when no installed engine answers to "JavaScript".
			engine = m_Manager.getEngineByName("JavaScript");
			if (engine == null) {
				m_Kernel.Trace("no JavaScript engine on the classpath, script " + file + " not run");
				return null;
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				engine.eval(r);
			} catch (Exception e) {
				m_Kernel.Trace("script " + file + " load error: " + e);
				return null;
			}
			// An engine is cached only after a successful eval, so a script that failed to load is
			// read and evaluated again on the next call.
			m_Scripts.put(file, engine);
		}
		try {
			// A null args becomes an empty array, so the function is then called with no
			// arguments.
			return ((Invocable) engine).invokeFunction(fn, args == null ? new Object[0] : args);
		} catch (NoSuchMethodException e) {
			m_Kernel.Trace("script " + file + " has no function " + fn);
		} catch (Exception e) {
			m_Kernel.Trace("script " + file + " " + fn + " error: " + e);
		}
		return null;
	}
}
