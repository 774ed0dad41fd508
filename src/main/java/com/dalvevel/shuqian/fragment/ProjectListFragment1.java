/*
 * Second tab of the project list: ProjectListFragment with index 1 and type loan.
 */
package com.dalvevel.shuqian.fragment;

/**
 * 出借项目的第二个标签：与 ProjectListFragment 相同的列表，类型为 "loan"
 */
public class ProjectListFragment1 extends ProjectListFragment {

	public ProjectListFragment1() {
		index = 1;
		typeS = "loan";
	}
}
