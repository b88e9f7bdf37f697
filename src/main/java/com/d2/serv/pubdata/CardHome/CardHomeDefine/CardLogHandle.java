/*
 * Builds a log content string from an id and pairs of values, and defines int codes for log types
 * and content var types.
 */
package com.d2.serv.pubdata.CardHome.CardHomeDefine;

import com.d2.serv.game.Kernel.Tools.VarList;

public class CardLogHandle
{
	public static final int LOG_TYPE_SELF_COMPOSITE = 1;
	public static final int LOG_TYPE_SELF_SWAP = 2;
	public static final int LogContentVarType_Common = 1;
	public static final int LogContentVarType_Language = 2;
	
	// Builds "strid\bv0,v1;v2,v3;..." from pairs in param; returns "" if param is null, odd-sized or empty.
	public static String SetLogContent(String strid, VarList param)
	{
		if (param == null)
			return "";
		if ((param.Size()%2)!=0)
			return "";
		String content= strid + "\b";
		for (int i=0; i<param.Size(); i++)
		{
			content += param.GetValue(i).toString();
			content += ",";
			// The pre-increment reads the pair's second value, so each pass of the loop consumes
			// two entries.
			content += param.GetValue(++i).toString();
			
			content += ";";
		}
		// If strid or any value contains \b, the split gives more than two parts and the method
		// returns "".
		String[] contentarray = content.split("\b");
		if (contentarray.length != 2)
			return "";
		content = content.substring(0,content.lastIndexOf(";"));
		
		return content;
	}
	
	public static void main(String[] args)
	{
		String s = "abc;";
		System.out.println(s.split(";").length);
	}
}
