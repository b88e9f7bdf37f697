/*
 * Holds one applied instance of a shared Buff definition, with its own remaining LifeTime and
 * saved counters; the getters read through to Buff, so SetBuff must run first. LifeTime of -1
 * means permanent for both expiry checks.
 */
package com.d2.serv.game.FightModule;

public class FightBuff 
{
	Buff Buff;
	public int SaveData;
	public int SaveData1;
	public int LifeTime;	
	int StartTime;
	
	void SetBuff(Buff buff)
	{
		Buff = buff;
		LifeTime = Buff.m_LifeTime;
	}
	
	Buff GetBuff()
	{
		return Buff;
	}
	
	boolean DecTime()
	{
		// 永久效果
		if (LifeTime == -1)
		{
			return true;
		}
		
		// LifeTime 3 returns true, true, then false on the third call.
		LifeTime--;
		if (LifeTime <= 0)
		{
			return false;
		}
		
		return true;
	}

	
	boolean CanDel(int now)
	{
		// 永久效果
		if (LifeTime == -1)
		{
			return false;
		}
		
		if (now > StartTime + LifeTime)
		{
			return true;
		}
		else
		{
			return false;
		}		
	}
	
	public int GetBuffId() 
	{
		return Buff.m_BuffId;
	}

	public int GetType() 
	{
		return Buff.m_Type;
	}

	public ProAdd GetBuffAdd() 
	{
		return Buff.m_ProAdd;
	}

	public int GetValidity() 
	{
		return Buff.m_Validity;
	}
	
	public int GetClearType() 
	{
		return Buff.m_ClearType;
	}
	
	public int GetReplace() 
	{
		return Buff.m_Replace;
	}

	public int GetLifeTime() 
	{
		return LifeTime;
	}
	
	public String GetJavaScript() 
	{
		return Buff.m_JavaScript;
	}	
	
	public int GetOverlying() 
	{
		return Buff.m_Overlying;
	}
}
