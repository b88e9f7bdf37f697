package com.d2.serv.game.ContainerModule.ContainerInfo;

/**
 * 容器格子位置: x 行, y 列; (-1,-1) 表示没找到
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	// 在 maxRow 行 maxCol 列之内
	public boolean IsLegalPos(int maxRow, int maxCol) {
		// The not-found value (-1,-1) always fails this test.
		return x >= 0 && x < maxRow && y >= 0 && y < maxCol;
	}
}
