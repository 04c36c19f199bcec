/*
 * Holds a single string that can be read and replaced after construction.
 */
package com.solvino.module.hybrid.zip;

public class NameHolder{
	
	private String name;
	public NameHolder(String name){
		this.name = name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}

}
