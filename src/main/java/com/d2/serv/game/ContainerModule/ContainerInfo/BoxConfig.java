/*
 * Box settings holder: the constructor stores the given name and sets rows, columns, type and the
 * self-box flag to 1.
 */
package com.d2.serv.game.ContainerModule.ContainerInfo;

public class BoxConfig {

    public BoxConfig(String boxName) {
        this.boxName = boxName;
        MaxRow = 1;
        MaxCol = 1;
        BoxType = 1;
        CanBoxToSelf = 1;

    }

    public String boxName;

    public int MaxRow;
    public int MaxCol;
    public int BoxType;
    public int CanBoxToSelf;
}
