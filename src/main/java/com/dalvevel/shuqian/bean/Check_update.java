/*
 * Carries an app type and a version string, both set by the constructor and publicly writable.
 */
package com.dalvevel.shuqian.bean;

public class Check_update {
	
	public Check_update(String app_type,String versions){
		this.app_type=app_type;
		this.versions=versions;
	}
	
	public String app_type;
	public String versions;
}
