/*
 * Loads the server properties into a Config, then builds the shared static log from the configured
 * name and log flag. StartServer runs JavaDmServer on the configured port, then initialises
 * JavaDmClient with the same Config and this server. The constructor must run before StartServer,
 * which reads m_Config.
 */
package com.d2.serv.interior;

import com.d2.serv.ServerPublic.JavaLog;
import com.d2.serv.interior.server.GameServerFunc;
import com.d2.serv.interior.server.JavaDmServer;
import com.d2.serv.interior.xsocket.JavaDmClient;
import com.d2.util.Props;
import com.d2.util.PropsFile;

public class InteriorServer 
{
	public JavaDmServer m_JavaDmServer;
	public JavaDmClient m_JavaDmClient;
	public static JavaLog m_log;
	public Config m_Config;
	public static GameServerFunc m_GameServerFunc = new GameServerFunc();

	public InteriorServer()
	{
		PropsFile props = Props.instance().getServProps();
		m_Config = new Config(props);

		m_log = new JavaLog("", m_Config.GetServerName());
		// Config.m_Log was set by the Config built above, so this call must follow that
		// construction.
		m_log.SetLogConfig(Config.m_Log, true);
	}

	public void StartServer()
	{
		m_JavaDmServer = new JavaDmServer(m_Config);
		m_JavaDmServer.main(this, m_Config.GetServerPort());
		m_JavaDmClient = new JavaDmClient();
		m_JavaDmClient.Init(m_Config, this);
	}
}
