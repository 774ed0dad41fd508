/*
 * Fetches the launch guide image in the background. When the service is created, it checks the
 * network and posts a request built from RequestProto to XYApi.PUBLIC_URL through xUtils. It
 * parses the response envelope. On SUCCESS, it parses the result as a BannerBean and downloads
 * that banner's picture to guide.jpg in the app files directory. Any other result code, or a
 * failed download, deletes guide.jpg. A failed network request leaves the existing file as it is.
 */
package com.dalvevel.shuqian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.bean.BannerBean;
import com.dalvevel.shuqian.net.protocal.RequestProto;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.NetUtil;
import com.dalvevel.shuqian.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 请求引导页广告页
 *
 */
public class IndexGuideRequestService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The request is sent once for each creation of the service, not for each start command.
		// onStartCommand only returns the default.
		getData("indexGuideRequestHandler", "");//请求闪屏
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	//请求引导页数据
	public void getData(String method, String jsonValue) {
		if (NetUtil.checkNet(IndexGuideRequestService.this)) {
			final RequestProto requestCenter = new RequestProto();
			requestCenter.setMethod(method);
			requestCenter.setValue(jsonValue);
			RequestParams centerParams = new RequestParams();
			// With no logged-in user, the tokenId header is still sent, but empty.
			if(App.getInstance().getCurUser()==null){
				centerParams.addHeader("tokenId", "");
			}else{
				centerParams.addHeader("tokenId", App.getInstance().getCurUser().getTokenId());
			}
			centerParams.addBodyParameter("method", requestCenter.getMethod());
			// Only method and value are set on RequestProto here. deviceId, requestId and sign are
			// read back from the object itself.
			centerParams.addBodyParameter("deviceId", requestCenter.getDeviceId());
			centerParams.addBodyParameter("requestId", requestCenter.getRequestId());
			centerParams.addBodyParameter("sign", requestCenter.getSign());
			centerParams.addBodyParameter("value", requestCenter.getValue());
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, centerParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonResult = responseInfo.result;
					// A null body is ignored. The empty onFailure below also means a request error
					// leaves any saved guide.jpg unchanged.
					if (jsonResult != null) {
						processData(jsonResult);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	public void processData(String jsonString){
			ResponseProto response = GsonUtils.json2Bean(jsonString, ResponseProto.class);
			String msg =  response.getResultMsg();
			// The constant comes first, so a null result code falls through to the else branch and
			// deletes the image instead of throwing.
			if("SUCCESS".equals(response.getResultCode())){//请求成功为SUCCESS
				String guideResponse = response.getResult();//获取Result赋值给guideResponse
				BannerBean banner = GsonUtils.json2Bean(response.getResult(), BannerBean.class);
					//使用xUtils 下载图片
					HttpUtils http = new HttpUtils();
					// The picture path is appended to BASE_URL and saved to a fixed path. The two
					// false flags turn off resuming and renaming in the xUtils download.
					http.download(XYApi.BASE_URL + banner.picture,
							getFilesDir()+"/guide.jpg", false, false, new RequestCallBack<File>() {
								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
								}
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									// A failed download removes any partial or earlier guide.jpg,
									// so no stale or broken image is left.
									File file = new File(getFilesDir()+"/guide.jpg");
									if(file.exists()){
										file.delete();
									}
								}
							});
            }else{
                // A result code other than SUCCESS also clears the cached guide image.
                File file = new File(getFilesDir()+"/guide.jpg");
                if(file.exists()){
                    file.delete();
                }
            }
	}
	
	/**
	 * 异步加载数据
	 *
	 * @param httpMethod
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, final RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		// A null params object is replaced by an empty one. send returns right away and xUtils
		// calls the callback when the request finishes.
		if (params == null) {
			params = new RequestParams();
		}
		httpUtils.send(httpMethod, url, params, callBack);
	}
}
