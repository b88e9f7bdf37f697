/*
 * Prints an object, drops any bytes already waiting on standard input, then echoes typed
 * characters until 'a' or end of input; IO errors are ignored.
 */
package com.d2.serv.game.Public;

import java.io.IOException;

public class JsDebugTool {
	public static void debug(Object obj){
		try {
			System.out.println(obj);
			int ch = -1;
			int count = System.in.available();
	        System.in.read(new byte[count]);
			while((ch = System.in.read()) != -1){
				System.out.println((char)ch);
				if(ch == (int) 'a'){
					break;
				}
			}
		} catch (IOException e) {
		}

	}
}
