/*
 * String constants used as result and message keys for container capital shortfalls and successful
 * pack-box activation.
 */
package com.d2.serv.game.ContainerModule.ContainerDefine;

public class ContainerErrDefine {

    public final static String Container_Err_ExpendCapitalLess = "Container_Err_ExpendCapitalLess";
    public final static String Container_Err_ActivePackBoxCapitalLess = "Container_Err_ActivePackBoxCapitalLess";
    public final static String Container_ActivePackBoxSuccess = "Container_ActivePackBoxSuccess";

}
