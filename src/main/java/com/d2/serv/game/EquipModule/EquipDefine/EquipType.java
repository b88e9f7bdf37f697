/*
 * String names of the eight equipment kinds, weapon through girdle. Each value is the
 * case-sensitive English word matching its constant.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class EquipType {
	public final static String STRWEAPON = "Weapon"; 
	public final static String STRSHOES = "Shoes"; 
	public final static String STRCLOTH = "Cloth"; 
	public final static String STRHAT = "Hat"; 
	public final static String STRAMULET = "Amulet";  //护符
	public final static String STRRING = "Ring"; //戒指
	public final static String STRGLOVE = "Glove"; //手套
	public final static String STRGIRDLE = "Girdle"; //腰简
	//如果增加了表格可以在往这里添加 
}
