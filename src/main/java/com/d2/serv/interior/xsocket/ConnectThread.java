/*
 * Timer task whose every run asks JavaDmClient to try connecting.
 */
package com.d2.serv.interior.xsocket;

import java.util.TimerTask;

public class ConnectThread extends TimerTask
{
    public void run()
    {    	
    	//尝试连接
    	JavaDmClient.AuToConnect();
    }
}
