/*
 * Cell of the puzzle board: its position and the piece it shows.
 */
package com.dalritix.randyorton;

public class Grid {
	public int row,column,imageNo;
	public Grid(int row,int column,int imageNo){
		this.row=row;
		this.column=column;
		this.imageNo=imageNo;
	}
}
