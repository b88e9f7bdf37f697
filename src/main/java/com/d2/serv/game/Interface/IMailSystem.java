/*
 * Declares mail sending from a user, from the system with content, items and a hint value, and
 * through SendAreanMail with a FIXEDNESSID. Each of these returns a boolean.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;

public interface IMailSystem extends IModule
{
	boolean SendUserMail(FIXEDNESSID _sender, VarList _args);
	
	boolean SendSystemHintMail(String _name, String _content, String _items, VarList _args, int _hint);
	
	boolean SendAreanMail(FIXEDNESSID _large, VarList args);
}
