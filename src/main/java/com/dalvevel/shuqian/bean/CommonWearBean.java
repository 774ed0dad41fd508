/*
 * Groups a public loan's ProjectDetailBean with its donation records and info pictures, reusing
 * the InvestRecordItem and BannerBean types.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class CommonWearBean implements Serializable {

    public List<ProjectItem.InvestRecordItem> donations;

    public List<BannerBean> loanInfoPics;

    public ProjectDetailBean publicLoan;



}
