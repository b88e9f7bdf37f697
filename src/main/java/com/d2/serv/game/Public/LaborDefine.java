/*
 * Integer codes for worker kinds (0 none, 1 slave, 2 NPC, 3 active) and work status (0 none, 1
 * working), plus field positions 0 to 5 of an activity record: name, id, popularity, site, time
 * taken and level.
 */
package com.d2.serv.game.Public;

public class LaborDefine {
	public final static int WORKERTYPE_NULL         = 0;
	public final static int WORKERTYPE_SLAVE        = 1;
	public final static int WORKERTYPE_NPC          = 2;
	public final static int WORKERTYPE_ACTIVE		= 3;
	
	public final static int WORKSTATUS_NULL         = 0;
	public final static int WORKSTATUS_WORK         = 1;

    public final static int ACTREC_NAME         = 0;//名称
    public final static int ACTREC_RESID		= 1;//ID
    public final static int ACTREC_POPU         = 2;//人气
    public final static int ACTREC_SITE         = 3;//地点
    public final static int ACTREC_TIME         = 4;//耗时时间
    public final static int ACTREC_LEVEL		= 5;//等级
}
