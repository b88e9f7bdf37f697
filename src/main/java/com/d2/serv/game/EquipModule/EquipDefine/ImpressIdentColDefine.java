/*
 * Column position of the impress flag in an identification record.
 */
package com.d2.serv.game.EquipModule.EquipDefine;

public class ImpressIdentColDefine {
    public final static int ISIMPRESS = 0; 
}
