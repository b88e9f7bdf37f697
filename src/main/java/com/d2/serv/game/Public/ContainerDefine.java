/*
 * Integer codes for container handling: item shapes 1, 2, 4 and 6, where the largest equals
 * MAXITEMLENGTH, a 20-column box limit, and place/take operation codes.
 */
package com.d2.serv.game.Public;

/**
 * 容器常量
 * 
 *
 */
public class ContainerDefine {
	
	public static final int ITEMSHAPEONE	= 1;
	public static final int ITEMSHAPETWO	= 2;
	public static final int ITEMSHAPEFOUR	= 4;
	public static final int ITEMSHAPESIX	= 6;
	
	public static final int BOXMAXCOL		= 20;
	
	public static final int OPITEMTYPEPLACE	= 1;
	public static final int OPITEMTYPETAKE	= 2;
	public static final int MAXITEMLENGTH	= 6;
	//移动物品POS失败
	public static final int MOVEITEMPOS_FAIL = -1;
}
