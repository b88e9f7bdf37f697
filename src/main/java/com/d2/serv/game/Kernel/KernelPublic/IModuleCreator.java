/*
 * Stores (name, module) pairs in registration order; GetModules returns that same list, not a
 * copy, and duplicate names stay as separate entries.
 */
package com.d2.serv.game.Kernel.KernelPublic;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模块创建者: 子类在构造函数中 RegisterModule, 内核按注册顺序取出
 */
public abstract class IModuleCreator {
	private final List<Map.Entry<String, IModule>> m_Modules = new ArrayList<Map.Entry<String, IModule>>();

	protected IModuleCreator() {
	}

	public void RegisterModule(IModule module, String name) {
		m_Modules.add(new AbstractMap.SimpleImmutableEntry<String, IModule>(name, module));
	}

	// 内核用: 已注册的 (名字, 模块), 按注册顺序
	public List<Map.Entry<String, IModule>> GetModules() {
		return m_Modules;
	}
}
