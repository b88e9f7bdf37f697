/*
 * Declares an IModule contract of three operations keyed by avatar or role numbers.
 * GetAvatarRoleBase returns nothing and puts its results in the list the caller passes in, so the
 * caller must create that list before the call.
 */
package com.d2.serv.game.Interface;

import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IModule;

import java.util.List;

public interface IRefreshSystem extends IModule{
	
    /**
     * 根据人物ID刷新基本属性
     */
    public boolean RefreshRoleProperty(FIXEDNESSID lAvatarID,int nRoleID);
    
    /**
     * 获取相同的流派
     * @param nAvatarID
     */
    public void GetAvatarRoleBase(int nAvatarID,List<Integer> lIDList);
     
    /**
     * 根据人物ID获取流派
     * @param lAvatarID
     * @return
     */
    public int GetPopsingerByAvatarID(int lAvatarID);
}
