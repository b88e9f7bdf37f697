/*
 * Starts the game server: reads a properties file, builds a Kernel and brings it up, then runs the
 * kernel's loop on the main thread. Start goes in a fixed order: load data, create and initialize
 * modules, create the world, connect outside links, then open the client port. A shutdown hook
 * calls Stop when the JVM exits.
 */
package com.d2.serv.game.Kernel.Kernel;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 游戏服的启动: 读设置 (conf/game.properties), 读逻辑类和配置原型, 建模块创建者并注册全部模块,
 * Initialize / ThreadInitialize, 建游戏世界并发出它的 OnLoad, 连接其它服务器, 打开客户端端口, 然后运行逻辑线程.
 *
 *     java -cp target/classes:<依赖> com.d2.serv.game.Kernel.Kernel.GameServer [conf/game.properties]
 */
public class GameServer {

	public static Properties LoadSettings(String path) throws Exception {
		Properties p = new Properties();
		// The file is read as UTF-8; Properties.load on a raw InputStream would use ISO-8859-1.
		try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	/** 把内核装好 (在调用它的线程上), 之后由这个线程调用 Run */
	public static Kernel Start(Properties settings) throws Exception {
		Kernel kernel = new Kernel(settings);
		kernel.Trace("starting game server " + kernel.m_ServerName + ", work path " + kernel.GetWorkPath());
		// A false result aborts startup before any module is created.
		if (!kernel.LoadData())
			throw new IllegalStateException("logic data could not be loaded");
		// The setting is a comma-separated list; when it is empty or missing, split yields one
		// empty string.
		kernel.CreateModules(kernel.Setting("modules", "").split(","));
		kernel.InitModules();
		kernel.CreateWorld();
		kernel.ConnectLinks();
		kernel.Listen();
		return kernel;
	}

	public static void main(String[] args) throws Exception {
		final Kernel kernel = Start(LoadSettings(args.length > 0 ? args[0] : "conf/game.properties"));
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				kernel.Stop();
			}
		}));
		kernel.Run();
	}
}
