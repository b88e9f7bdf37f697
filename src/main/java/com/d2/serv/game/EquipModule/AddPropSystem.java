/*
 * Keeps, per equipment config ID, a list of extra properties read from Resource/Equip/AddProp.ini,
 * and writes them onto equipment items as rows of the AddPropRec record. ThreadInitialize
 * registers the EquipItem create and load-after callbacks, then fills the map through
 * LoadResource. The static m_Kernel and m_This let those static callbacks reach the kernel and the
 * map, so Initialize must run first. On creation each listed property gets a randomized value.
 * After a load, each row's stored property index is looked up again from its stored name on the
 * Player class.
 */
package com.d2.serv.game.EquipModule;

import com.d2.serv.game.EquipModule.EquipDefine.AddPropRecColDefine;
import com.d2.serv.game.EquipModule.EquipInfo.AddProperty;
import com.d2.serv.game.Interface.IJsScriptSystem;
import com.d2.serv.game.Kernel.KernelPublic.FIXEDNESSID;
import com.d2.serv.game.Kernel.KernelPublic.IKernel;
import com.d2.serv.game.Kernel.KernelPublic.IModule;
import com.d2.serv.game.Kernel.Tools.Ini;
import com.d2.serv.game.Kernel.Tools.VarList;
import com.d2.serv.game.Public.LogicTool;
import com.d2.serv.game.Public.RecordIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 装备拥有的附加属性系统
 */

public class AddPropSystem implements IModule
{
	static IKernel m_Kernel = null;
	static IJsScriptSystem m_JsScriptSystem;    
    static AddPropSystem m_This;
	// 所有装备的附加属性列表，装备ConfigID-->附加属性列表
	HashMap<String,ArrayList<AddProperty>> m_HashAddProp;
    public boolean Initialize(IKernel kernel)
    {
        m_Kernel = kernel;	
        m_JsScriptSystem = (IJsScriptSystem) m_Kernel.FindModule("JsScriptSystem");    
        m_This = this;	
        m_HashAddProp = new HashMap<String,ArrayList<AddProperty>>();

        return false;
    }

    public boolean ThreadInitialize(IKernel kernel)
    {
    	// 绑定装备Dbloadafter回调
    	m_Kernel.AddCallBack(
    			"EquipItem", 
    			"OnLoadAfter", 
    			2, 
    			this.getClass(), "OnEquipItemLoadAfter");
    	// 绑定装备Create回调
        m_Kernel.AddCallBack(
    			"EquipItem", 
    			"OnCreate", 
    			2, 
    			this.getClass(), "OnEquipItemCreate");    	
    	if(!LoadResource())
    		return false;
        return false;
    }

    public boolean Destroy()
    {
        return false;
    }    

    // 脚本接口-初始化装备附加属性
	public static boolean InitEquipAddProp(
			FIXEDNESSID equipItem, 
			VarList args )
	{			
		// 获取装备ConfigID
		String equipConfig = m_Kernel.GetConfig(equipItem);
		// 列表中获取附加属性值
		ArrayList<AddProperty> addPropertyList =
				m_This.m_HashAddProp.get(equipConfig);
		// 失败
		if(addPropertyList == null)
			return false;		
		// 遍历赋值
		int size = addPropertyList.size();
		// An empty list adds no rows and still returns true, as does a run in which some
		// AddRecordRows calls fail.
		for(int i=0; i<size; ++i)
    	{
			AddProperty addProp = addPropertyList.get(i);
    		int classindex = m_Kernel.FindClass("Player");
    		// Names are resolved against the Player class; a name that class lacks gives -1 and
    		// that entry is skipped without a row.
    		int PropIndex = m_Kernel.FindPropertyIndex(classindex, addProp.PropName);    		
    		if(PropIndex != -1)
    		{
    			// 附加属性值波动 +--20%
        		int PropValue = addProp.PropValue*LogicTool.RandInt(80, 120)/100;
        		// Integer division truncates the scaled value: base 10 with roll 80 gives 8 and
        		// with roll 120 gives 12; base 1 with roll 80 gives 0, which this clamp raises to
        		// 1, as it does any negative result.
        		PropValue = PropValue<=0?1:PropValue;
        		// AddSkillEquip 和 EffectSkillEquip 属性值不浮动
        		if(addProp.PropName.equals("AddSkillEquip") || 
        		   addProp.PropName.equals("EffectSkillEquip"))
        		{
        			// These two names take the configured value exactly, overriding both the roll
        			// and the clamp, so a configured 0 or negative value is kept as is.
        			PropValue = addProp.PropValue;
        		}

    			// Row columns are property index, value, then name; the name is stored so
    			// OnEquipItemLoadAfter can recompute the index later.
    			VarList var = new VarList();
    			var.AddInt(PropIndex);
    			var.AddInt(PropValue);
    			var.AddString(addProp.PropName);
    			if( !m_Kernel.AddRecordRows(equipItem, 
	        			RecordIndex.AddPropRec, 
	        			-1, 
	        			var) )
	    	    {
	    	    	// A failed insert is only traced; the loop continues and the method still
	    	    	// returns true.
	    	    	m_Kernel.Trace("add AddPropRec fail");	    	    	
	    	    }
    		}
    	}		
		return true;
	}
    /** 
     * @fn OnEquipItemCreate 
     * @brief 定义EquipItem装备回调定义。
     * @param FIXEDNESSID equipItem:接收消息的装备对象。
     * @param FIXEDNESSID send:发送消息的对象。
     * @param VarList args:参数信息。
     * @return int:int.
     */
    public static int OnEquipItemCreate (
    							FIXEDNESSID equipItem, 
    							FIXEDNESSID send, 
    							VarList args)
    {
    	// 新装备随机出附加属性
    	InitEquipAddProp(equipItem, args);
    	return 1;
    }    
    
    /** 
     * @fn OnEquipItemLoadAfter 
     * @brief 定义EquipItem装备Load后回调定义。
     * @param FIXEDNESSID equipItem:接收消息的装备对象。
     * @param FIXEDNESSID send:发送消息的对象。
     * @param VarList args:参数信息。
     * @return int:int.
     */    
    public static int OnEquipItemLoadAfter (
    							FIXEDNESSID equipItem, 
    							FIXEDNESSID send, 
    							VarList args)
    {
    	// 根据属性名重新填入属性下标, 因为下标会随着属性列表的改变而改变
    	int classindex = m_Kernel.FindClass("Player");
    	// Rows whose name no longer resolves on Player keep the index they already had.
    	int rows = m_Kernel.GetRecordRows(equipItem, RecordIndex.AddPropRec);
    	for(int i = 0; i < rows; ++i)
    	{
    		String PropName = m_Kernel.QueryRecordString(equipItem, RecordIndex.AddPropRec, i, AddPropRecColDefine.PROPNAME);
    		int PropIndex = m_Kernel.FindPropertyIndex(classindex, PropName);
    		if(PropIndex != -1)
    			m_Kernel.SetRecordInt(equipItem, RecordIndex.AddPropRec, i, AddPropRecColDefine.PROPINDEX, PropIndex);
    	}
    	return 1;    	
    }
    
	boolean LoadResource()
	{
		// 得到脚本路径
		String workPath = 	m_Kernel.GetWorkPath();
		String AddPropPath = workPath + "/Resource/Equip/AddProp.ini";
		// 加载装备附加ini文件
		Ini AddPropIni = new Ini(AddPropPath);
        if(!AddPropIni.LoadIniFile())
        {
            // On this failure the map stays empty, so InitEquipAddProp returns false for every
            // item.
            m_Kernel.Trace( AddPropPath + "load err!!");
            return false;
        }
        
        // 读取文件，所有装备附加属性值
        for(int i = 0; i < AddPropIni.GetSectionCount(); i++)
        {
        	// 读取装备ConfigID 
        	String EquipSect = AddPropIni.GetSectionName(i);
        	// 每个装备属性列表
        	ArrayList<AddProperty> addPropList = new ArrayList<AddProperty>();
        	// 读取keyname，及其属性值
        	int KeyCount = AddPropIni.GetKeyCount(i);
        	// Each key of the section becomes one AddProperty in file order, and InitEquipAddProp
        	// adds rows in that same order.
        	for(int j = 0; j < KeyCount; ++j)
        	{
        		// 读取key属性名及属性值
        		String PropName = AddPropIni.GetIndexKeyName(i, j, "");
        		// A value that is not an integer throws NumberFormatException, which propagates
        		// out of LoadResource.
        		int PropValue = Integer.valueOf(AddPropIni.GetIndexKeyValue(i, j, ""));
        		AddProperty addProp = new AddProperty(PropName, PropValue);
        		addPropList.add(addProp);
        	}
        	// 装备ConfigID--->列表
        	m_HashAddProp.put(EquipSect, addPropList);
        }        
		return true;
	}	
}
