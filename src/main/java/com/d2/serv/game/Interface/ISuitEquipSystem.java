/*
 * Declares two overloads on top of IModule that both yield a player's suit properties, each in a
 * different form.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.EquipModule.EquipDefine.PropIndexValue;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

import java.util.ArrayList;
import java.util.HashMap;

public interface ISuitEquipSystem extends IModule 
{
	/**
	 * Returns the properties as a map from Integer keys to Integer values.
	 */
	public HashMap<Integer,Integer> GetEquipBoxSuitProp( FIXEDNESSID lPlayer );
	
	/**
	 * Returns nothing and writes its results into a PropIndexValue list that the caller supplies
	 * and owns.
	 */
	public void GetEquipBoxSuitProp( FIXEDNESSID lPlayer, ArrayList<PropIndexValue> propVal );
}
