/*
 * Opens a screen whose only content is one image, loaded from a fixed path under the API base URL,
 * with a loading image shown until it arrives.
 */
package com.dalvevel.shuqian.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView2;

/**
 * @description: 公益法律
 */
public class ImageActivity extends Activity {

	@ViewInject(R.id.imgView) public SmartImageView2 imgView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gy_image);
		ViewUtils.inject(this);
		// The second argument is the drawable shown while the remote image loads.
		imgView.setImageUrl(XYApi.BASE_URL + "/pic_publicWelfare_legalInstrument", R.drawable.loadingimage2);
	}

	@Override public void onResume() {
		super.onResume();
	}
}
