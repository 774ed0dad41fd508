/*
 * Holds the home-page payload: banner activities, a coupon flag, three featured projects (xinshou,
 * car and hotel), report lines, and summary totals of interest, investment and user count.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.List;

public class IndexFragmentClass implements Serializable {
		public List<BannerBean> activityUrl;
		public String cardCouponFlag;
		public ProjectIndexItems xinshou;
		public ProjectIndexItems car;
		public ProjectIndexItems hotel;
		public List<String> reportBody;
		public other other;

		public class other implements Serializable{
			public String allInvestsInterest;
			public String allInvestsMoney;
			public String userCount;

		}
}
