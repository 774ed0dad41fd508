/*
 * Shows a risk-assessment result that is either fetched from the server or handed over in the
 * launching intent, chosen by the "IsHttp" extra in initData. On the network path it shows the
 * progress dialog and posts through the inherited getData; the reply comes back through
 * processData, which parses a ResponseProto, acts on its result code, and on success turns the
 * result string into a SubmitRiskBean. Both paths end in showResult, which fills the type, quota,
 * description, image and remaining-attempts text. Clicks either leave, restart the assessment, or
 * open a dialog that explains the levels.
 */
package com.dalvevel.shuqian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.AssessmentBean;
import com.dalvevel.shuqian.bean.SubmitRiskBean;
import com.dalvevel.shuqian.custom.VersonDialog;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AssessmentResultActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;
	@ViewInject(R.id.tv_have_times)
	public TextView tv_have_times;
	@ViewInject(R.id.mTWO)
	public RelativeLayout mTwo;
	@ViewInject(R.id.lin1)
	public ImageView lin1;
	@ViewInject(R.id.mtwo_type)
	public TextView mtwo_type;
	@ViewInject(R.id.go_assessment)
	public TextView go_assessment;
	/**
	 * Sent as the request's method name and compared with the reply's method in processData, so
	 * only replies to this request are rendered.
	 */
	private String method = "riskAssessmentResultHandler";
	@ViewInject(R.id.assessment_type)
	public TextView type;
	@ViewInject(R.id.assessment_quota)
	public TextView quota;
	@ViewInject(R.id.assessment_message)
	public TextView message;
	@ViewInject(R.id.img_what)
	public ImageView img_what;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_assessmentresult);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initData() {
		// When "IsHttp" is false, the intent must carry a "SubmitRiskBean" extra; showResult
		// dereferences it without a null check.
		boolean IsHttp=getIntent().getBooleanExtra("IsHttp", false);
		if (IsHttp) {
			if (progressdialog != null && !progressdialog.isShowing()) {
				progressdialog.show();
			}

			// The request value is a one-key JSON object holding the current user's id, built by
			// concatenation with single-quoted keys and values.
			String jsonValue = "{" + "'userId':'" + App.getInstance().getCurUser().getId() + "'" + "}";
			Log.i("jsonResult", "jsonValue: " + jsonValue);
			getData(method, jsonValue);
		} else {
			// The result panel is shown at once here because the data is already in hand; on the
			// network path processData shows it when the reply arrives.
			mTwo.setVisibility(View.VISIBLE);
			SubmitRiskBean submitted =(SubmitRiskBean) getIntent().getSerializableExtra("SubmitRiskBean");
			showResult(submitted);
			
		}
	}

	@Override
	public void initView() {
		title.setText("风险评估");
		setListener();

	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		go_assessment.setOnClickListener(this);
		img_what.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.go_assessment:
			Intent intent = new Intent(context, AssessmentActivity.class);
			context.startActivity(intent);
			// Finishing means the new assessment screen replaces this one instead of sitting on
			// top of it.
			finish();
			break;
		case R.id.img_what:
			VersonDialog.Builder builder = new VersonDialog.Builder(this);
			builder.setVersons("风险承受能力等级\t\t投资限额\n"
					+ "保守型\t\t\t在投金额<=30万\n"
					+ "稳健型\t\t\t在投金额<=100万\n"
					+ "积极型\t\t\t在投金额暂无上限");
			builder.setTitle("评估说明");
			builder.setPositiveButton("已确认", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			VersonDialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if (mTwo.getVisibility() == View.GONE) {
			mTwo.setVisibility(View.VISIBLE);
		}
		// SINGLE_LOGIN_ERROR goes to App.Landing, and SUCCESS renders the result. ILLEGAL_SIGN
		// prepares App's shared Tdialog and shows it only if it is not already showing.
		// METHOD_NOT_FOUND is ignored, and any other code is shown as a toast of the server
		// message.
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
			App.getInstance().Landing(proto.getResultMsg(), context);
		} else {
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				// A reply for a different method, or a null result, leaves the panel visible but
				// unfilled.
				if (method.equals(proto.getMethod())) {
					if (null != result) {
						SubmitRiskBean Bean = GsonUtils.json2Bean(result, SubmitRiskBean.class);
						showResult(Bean);
					}
				}
			} else if ("ILLEGAL_SIGN".equals(proto.getResultCode())) {
				App.getInstance().TiShi(proto.getResultMsg(), context);
				if (!App.getInstance().Tdialog.isShowing()) {
					App.getInstance().Tdialog.show();
				}
			} else if ("METHOD_NOT_FOUND".equals(proto.getResultCode())) {

			} else {
				PromptManager.showToast(this, proto.getResultMsg());
			}
		}
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic type List<AssessmentBean>, so Gson builds
	 * AssessmentBean elements. The ArrayList created first is replaced by Gson's return value.
	 */
	public List<AssessmentBean> getAssessmentListByGson(String jsonString) {
		List<AssessmentBean> assessments = new ArrayList<AssessmentBean>();
		Gson gson = new Gson();
		assessments = gson.fromJson(jsonString, new TypeToken<List<AssessmentBean>>() {
		}.getType());
		return assessments;
	}

	private void showResult(SubmitRiskBean Bean) {
		mtwo_type.setText(Bean.getInvestorType() + "");
		// The type must match one of the three exact strings. Any other value changes only the
		// type text and leaves quota, message, image and colour as they were.
		if (Bean.getInvestorType().equals("保守型")) {
			// The limit is printed as the bean returns it, followed by the unit 万元, with no
			// conversion.
			quota.setText("在投金额不得超过" + Bean.getMaxInvestMoney() + "万元");
			message.setText(
					"您的风险承受能力水平比较低，您关注的资产安全性远超于资产的收益性，所以理财时倾向选择风险低、资金流动性高、收益稳定的产品。");
			lin1.setImageResource(R.drawable.mbaoshou);
			mtwo_type.setTextColor(getResources().getColor(R.color.mbaoshou));

		} else if (Bean.getInvestorType().equals("稳健型")) {
			mtwo_type.setTextColor(getResources().getColor(R.color.mwenjian));
			quota.setText("在投金额不得超过" + Bean.getMaxInvestMoney() + "万元");
			message.setText("您不喜欢资产大幅度波动，对风险的关注要大于对收益的关注，希望在低风险下获取稳健的收益，一切以“稳”为准。所以理财时可以选择低风险的产品。");
			lin1.setImageResource(R.drawable.mwenjian);
		} else if (Bean.getInvestorType().equals("积极型")) {
			mtwo_type.setTextColor(getResources().getColor(R.color.mjiji));
			lin1.setImageResource(R.drawable.mjiji);
			// The third type has no limit, so the bean's max invest money is not read in this
			// branch.
			quota.setText("在投金额不受限制");
			message.setText("您的风险承受能力水平较高且具有冒险精神，能在投资收益波动的情况下，仍然保持积极进取的投资理念。所以理财时可以选择风险与收益都比较高的产品。");
		}
		// The remaining count is max minus used. For example, with a max of 3 and 1 used, the text
		// says 2 attempts are left and the retake link is visible. When used reaches or passes
		// max, the link is hidden.
		if (Bean.getAssessmentNum() < Bean.getMaxAssessment()) {
			int Times = Bean.getMaxAssessment() - Bean.getAssessmentNum();
			tv_have_times.setText("您今年还有" + Times + "次测评机会，可");
			go_assessment.setVisibility(View.VISIBLE);

		} else {
			Calendar Cal = Calendar.getInstance();
			// The reset date is January 1 of the device calendar's next year: if the current year
			// is N, the text shows N+1-01-01.
			int mYear = Cal.get(Calendar.YEAR) + 1;
			tv_have_times.setText("您今年" + Bean.getMaxAssessment() + "次测评机会已用完，" + mYear + "-01-01后可重新评测。");
			go_assessment.setVisibility(View.GONE);
		}
	}
}
