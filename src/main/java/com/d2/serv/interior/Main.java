package com.d2.serv.interior;

import com.d2.serv.interior.xsocket.CloseThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Main 
{
	/**
	 * Reads console commands until "close", which ends the program; at the end of input the
	 * server goes on running without a console.
	 */
	public static void main(String[] main) throws IOException
	{
		InteriorServer server = new InteriorServer();
		server.StartServer();
		
		BufferedReader rdr = new BufferedReader(new InputStreamReader(System.in));
		while (true) 
		{
			String cmd = rdr.readLine();
			if (cmd == null)
			{
				return;
			}
			if (cmd.equals("close")) 
			{
				break;
			} 
			else if (cmd.equals("closeall")) 
			{
				// Starts the three-minute shutdown countdown; the JVM exits when it finishes.
				CloseThread m_CloseThread = new CloseThread(3);
				m_CloseThread.Start();
			}
		}
		System.exit(0);
	}
};
