/*
 * Defines shared integer constants for the pet code: a version number, six aptitude indices, three
 * skill type codes, list size limits, and the indices of a set of multiplier coefficients.
 */
package com.d2.serv.game.HomeModule.HomeDefine;

//-----------------------------------------------------
//宠物相关记录
//-----------------------------------------------------
public class PetDefine {

	public static final int 	PETSYS_VERS					=2				;		// 宠物系统版本号

	/**
	 * The six aptitude constants are contiguous indices 0-5, so they can address a six-element
	 * array in this order.
	 */
	public static final int 		GrowthProp	= 0;		// 成长资质		
	public static final int 		AttacketProp= 1;		// 攻击资质		
	public static final int 		DefenceProp	= 2;		// 防御资质			
	public static final int 		DisturbProp	= 3;		// 控制资质		
	public static final int 		ActiveProp	= 4;		// 防控制资质		
	public static final int 		SavvyProp	= 5;		// 灵敏资质	

	/**
	 * Skill type codes start at 1, not 0.
	 */
	public static  final int	PETSKILL_TYPE_HALO   		= 1		;		// 光环型技能
	public static  final int	PETSKILL_TYPE_HELP   		= 2		;		// 助战型
	public static  final int	PETSKILL_TYPE_PASS			= 3		;		// 被动型	

	/**
	 * The value 6 matches the six foodmul fields that NewPetConfig stores per pet.
	 */
	public	static	final	int		PETFOOD_MAX_CNT					=	6				;			// 宠物食谱的个数
	public	static  final	int		PETSKILLREC_MAX_CNT				=	6				;			// 宠物技能列表
	public	static	final	int		PETALLUSETYPE					=	1				;			// 宠物玩家的所有种类

	public	static	final	int		PETSKILL_MAX_CNT    			=	7				;			// 宠物最大配置技能数 


	/**
	 * The multiplier indices run from 0 to 8 without gaps.
	 */
	public static final int PETADDMUL_LIKE					= 	0				;		// 成长值	
	public static final int PETADDMUL_C2					= 	1				;		// 乘法系数2
	public static final int PETADDMUL_C3					= 	2				;		// 乘法系数3
	public static final int PETADDMUL_C4					= 	3				;		// 乘法系数4
	public static final int PETADDMUL_C5					= 	4				;		// 乘法系数5
	public static final int PETADDMUL_C6					= 	5				;		// 乘法系数6
	public static final int PETADDMUL_FULL					= 	6				;		// 满属性加成系数
	public static final int PETADDMUL_PERF					= 	7				;		// 完美属性加成系数
	public static final int PETADDMUL_SLAVE					= 	8				;		// 控制总经验系数
	/**
	 * Equals the number of multiplier indices above (0-8), so it works as an array length rather
	 * than as a valid index.
	 */
	public static final int PETADDMUL_MAX					= 	9				;		//最大加成系数数目

}
