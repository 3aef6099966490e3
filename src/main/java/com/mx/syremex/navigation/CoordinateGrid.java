/*
 * Keeps one text key per grid cell in a list, in row order, so a cell's index and its (x, y) pair
 * map to each other. The two-argument constructor lists y rows of x cells; indexOfCell finds a
 * key's position (-1 if absent), and coordinatesAt parses a key back into an [x, y] pair.
 */
package com.mx.syremex.navigation;

import java.util.ArrayList;

final class CoordinateGrid {
	private ArrayList<String> items;
	private int height;
	private int width;

	public CoordinateGrid() {
		items = new ArrayList<String>();
		items.clear();
		fillGrid();
	}

	public CoordinateGrid(int x, int y) {
		items = new ArrayList<String>();
		items.clear();
		this.height = y;
		this.width = x;
		// For x=3 and y=2 the order is (0,0),(1,0),(2,0),(0,1),(1,1),(2,1), so cell (1,1) has
		// index 4.
		fillGridRange(x, y);
	}

	/** 按顺序填充所有位置 */
	private void fillGrid() {
		// With the no-argument constructor height and width are still 0 here, so no cells are
		// added.
		for (int i = 0; i < height * width; i++) {
			addCell(i % height, i / width);
		}
	}

	/***** 按顺序填写指定的位置 */
	private void fillGridRange(int x, int y) {
		for (int j = 0; j < y; j++) {
			for (int i = 0; i < x; i++) {
				addCell(i, j);
			}
		}
	}

	/***** 某坐标在表格中的位置，不存在时为 -1 */
	public final int indexOfCell(int x, int y) {
		return items.indexOf(cellKey(x, y));
	}

	private void addCell(int x, int y) {
		items.add(cellKey(x, y));
	}

	private static String cellKey(int x, int y) {
		return "X=" + x + ":Y=" + y;

	}

	public final int[] coordinatesAt(int index) {
		// An index at or past the end is clamped to the last cell; in a 3 by 2 grid, index 9 gives
		// [2, 1].
		if (index >= items.size()) {
			return parseCoordinates(items.get(items.size() - 1));
		} else {
			return parseCoordinates(items.get(index));
		}
	}

	/**
	 * 
	 * @param tmpString
	 *            : 某一列表项，格式为“X=2:Y=0”
	 * @return 两个元素的数组，第一个元素为X，第二个元素为Y
	 */
	private static int[] parseCoordinates(String tmpString) {
		// "X=2:Y=0" splits into "X=2" and "Y=0", and the digits after each '=' give [2, 0].
		String[] temp = tmpString.split(":");
		final int[] space = new int[temp.length];
		int firstIndex;
		for (int i = 0; i < temp.length; i++) {
			firstIndex = temp[i].indexOf("=");
			space[i] = Integer.valueOf(temp[i].substring(firstIndex + 1));
		}
		return space;
	}

	/***** 表格内格子的数目 */
	public final int size() {
		return items.size();
	}
}
