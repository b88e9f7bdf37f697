/*
 * Handles a client request to write a custom signature string onto a piece of equipment.
 * OnCustomEquipSign reads the item and text from the argument list, CanSignEquip checks that the
 * object is an equipment item whose game-world parent is the requesting player, and EquipSign
 * stores the text in the item's signature property. The static fields are filled in Initialize, so
 * it must run before any of the static methods.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.Interface.ICapitalSystem;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.ClassIndex;
import com.d2.serv.game.Public.PropertyIndex;

public class EquipSignSystem implements IModule{
	/**
	 * Static so that the static request handlers can reach the kernel without an instance.
	 */
	static IKernel m_Kernel = null;
	static IJsScriptSystem m_JsScriptSystem = null;
	static ICapitalSystem	m_CapitalSystem = null;
	static EquipSignSystem m_This = null;

	@Override
	public boolean Initialize(IKernel kernel) {
		m_Kernel 				= kernel;
		m_JsScriptSystem 		= (IJsScriptSystem)m_Kernel.FindModule("JsScriptSystem");
		m_CapitalSystem	= (ICapitalSystem)m_Kernel.FindModule("CapitalSystem");
		m_This 					= this;

		return false;
	}

	@Override
	public boolean Destroy() {
		return false;
	}

	@Override
	public boolean ThreadInitialize(IKernel kernel) {
		if(!LoadResource()){
			return false;
		}
		return false;
	}
	
	/// \brief 检测是否能够签名
	static public boolean CanSignEquip( FIXEDNESSID player, FIXEDNESSID equip, String signInfo){
		// Signature is an EquipItem property, and the item comes from the client: only the
		// player's own equipment can be signed.
		if(!m_Kernel.IsClass(equip, ClassIndex.CLASS_EQUIPITEM))
			return false;
		return m_Kernel.GetGameWorldParent(equip).equals(player);
	}
	
	static public boolean EquipSign(FIXEDNESSID player, FIXEDNESSID equip, String sign){
		// The text is stored exactly as given; no length or content check is made on this path.
		m_Kernel.SetString(equip, PropertyIndex.EquipSignature, sign);
		return true;
	}
	
	/// \brief 处理装备签名请求
	static public int OnCustomEquipSign(FIXEDNESSID player, FIXEDNESSID send, VarList args){
		// Argument 0 must be the target item and argument 1 the signature text, matching the order
		// the sender packs them.
		FIXEDNESSID equipItem = args.ObjectValue(0);
		String signInfo 			= args.StringValue(1);
		if(!CanSignEquip(player,equipItem, signInfo))
		{
			return 1;
		}
		EquipSign(player, equipItem, signInfo);
		return 1;
	}

	boolean LoadResource() {
		return true;
	}
}
