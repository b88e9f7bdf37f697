/*
 * Constants that pick whether a drop's count and probabilities come from a custom rule (1) or not
 * (2).
 */
package com.d2.serv.game.DropModule.DropDefine;

public class DropItemRuleType 
{
    /** 生成掉落规则的类型，数量和概率自定义规则 */
    public static final int QUANTDROPRULE = 1;  
    
    /** 生成掉落规则的类型，数量和概率非自定义规则 */
    public static final int UNQUANTDROPRULE = 2;  
    
}
