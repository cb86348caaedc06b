/*
 * Plain mutable holder for float position, size, angle and scale, a start and an end value held as
 * longs, an index, an enabled flag and an int array. Setters store values without checks, and
 * getters return them as stored.
 */
package com.arcsoft.perfect365makeupData;

public final class Param {
	
	public final void setX(float x){
		this.x = x;
	}
	
	public final float getX(){
		return x;
	}
	
	public final void setY(float y){
		this.y = y;
	}
	
	public final float getY(){
		return y;
	}
	
	public final void setWidth(float width){
		this.width = width;
	}
	
	public final float getWidth(){
		return width;
	}
	
	public final void setHeight(float height){
		this.height = height;
	}
	
	public final float getHeight(){
		return height;
	}
	
	public final void setAngle(float angle){
		this.angle = angle;
	}
	
	public final float getAngle(){
		return angle;
	}
	
	public final void setScale(float scale){
		this.scale = scale;
	}
	
	public final float getScale(){
		return scale;
	}
	
	public final void setStartTime(long startTime){
		this.startTime = startTime;
	}

	public final long getStartTime(){
		return startTime;
	}
	
	public final void setEndTime(long endTime){
		this.endTime = endTime;
	}

	public final long getEndTime(){
		return endTime;
	}
	
	public final void setIndex(int index){
		this.index = index;
	}

	public final int getIndex(){
		return index;
	}
	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public final boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * The array is kept by reference, so changes the caller makes after setData show through
	 * getData.
	 */
	public final void setData(int[] data){
		this.data = data;
	}
	
	public final int[] getData(){
		return data;
	}
	
	/**
	 * Every field keeps its Java default of zero, false or null until its setter is called.
	 */
	private float x, y, width, height;
	private float angle;
	private float scale;
	private long startTime;
	private long endTime;
	private int index;
	private boolean enabled;
	private int[] data;
}
