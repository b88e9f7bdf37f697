/*
 * Holds one buff definition: ID, type, replacement, validity, clearing, stacking, effect,
 * lifetime, script, property add and delete type. The constructor stores all twelve values as
 * given. Package-private getters expose eight of them, and the rest have no getter.
 */
package com.d2.serv.game.FightModule;

public class Buff {
	int m_BuffId;
	int m_Type;
	int m_Replace;
	int m_Validity;
	int m_ClearType;
	int m_Overlying;
	int m_BuffAdd;
	int m_EffectType;
	int m_LifeTime;
	String m_JavaScript;
	ProAdd m_ProAdd;
	int m_DelType;
	
	Buff(int buffid, int type,int replace, int validity, 
			int cleartype, int overlying, int buffadd, int effecttype, 
			int lifttime, String javascript, ProAdd proadd, int deltype) {
		this.m_BuffId = buffid;
		this.m_Type = type;
		this.m_Replace = replace;
		this.m_Validity = validity;
		this.m_ClearType = cleartype;
		this.m_Overlying = overlying;
		this.m_BuffAdd = buffadd;
		this.m_EffectType = effecttype;
		this.m_LifeTime = lifttime;
		this.m_JavaScript = javascript;
		this.m_ProAdd = proadd;
		this.m_DelType = deltype;
	} 
	
	int GetBuffId() {
		return this.m_BuffId;
	}
	
	int GetType() {
		return this.m_Type;
	}
	
	/**
	 * Returns the ProAdd object, not the int m_BuffAdd field.
	 */
	ProAdd GetBuffAdd() {
		return this.m_ProAdd;
	}
	
	int GetValidity() {
		return this.m_Validity;
	}
	
	int GetClearType() {
		return this.m_ClearType;
	}
	
	int GetReplace() {
		return this.m_Replace;
	}
	
	String GetJavaScript() {
		return this.m_JavaScript;
	}
	
	int GetDelType() {
		return this.m_DelType;
	}
	
}
