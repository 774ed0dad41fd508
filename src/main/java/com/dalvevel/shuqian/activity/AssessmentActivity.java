/*
 * Runs a one-question-per-page risk questionnaire: it requests the question set for the current
 * user, shows one question's options at a time and submits the collected answers. Both requests go
 * through the inherited getData, and every reply comes back to processData, which routes it by the
 * method name echoed in the response. The adapter calls SetQuestion when a page is shown; that
 * callback is the only place the shared page index positions changes. The list click listener
 * records the tapped option in ResultsBeanItems and, through mHandler, either shows the next page
 * or enables submission on the last question.
 */
package com.dalvevel.shuqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevel.shuqian.App;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.adapter.AssessmentAdapter;
import com.dalvevel.shuqian.bean.AssessmentBean;
import com.dalvevel.shuqian.bean.AssessmentResultsBean;
import com.dalvevel.shuqian.bean.SubmitRiskBean;
import com.dalvevel.shuqian.net.protocal.ResponseProto;
import com.dalvevel.shuqian.utils.GsonUtils;
import com.dalvevel.shuqian.utils.MyUtils;
import com.dalvevel.shuqian.utils.PromptManager;
import com.dalvevel.shuqian.utils.SharedPreferencesUtils;
import com.dalvevel.shuqian.view.SListView;
import com.dalvevel.shuqian.view.ThumbnailView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is given this activity through setCallBack, so SetQuestion is how the adapter
 * reports which question is on screen.
 */
public class AssessmentActivity extends BaseActivity implements AssessmentAdapter.CallBacks,View.OnClickListener{

	@ViewInject(R.id.imgbtn_left)
	public ThumbnailView buttonLeft;
	@ViewInject(R.id.assessment_up)
	public TextView assessment_up;
	@ViewInject(R.id.btn_assessment_Submit)
	public Button btn_Submit;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.view1)
	public View view1;
	@ViewInject(R.id.mOne)
	public RelativeLayout mOne;
	@ViewInject(R.id.rel_assessment)
	public LinearLayout rel_assessment;
	@ViewInject(R.id.list)
	public SListView list;
	@ViewInject(R.id.assessment_name)
	public  TextView assessment_name;
	/**
	 * Both names are sent as the request method and compared with proto.getMethod() in processData
	 * to tell a questionnaire reply from a submit reply.
	 */
	private String method="riskAssessmentRequestHandler";
	private String submitmethod="submitRiskAssessmentRequestHandler";
	
	AssessmentBean bean;
	
	@ViewInject(R.id.simple_answerGroup)
	private RadioGroup simple_answerGroup;
	@ViewInject(R.id.simple_answerA)
	private RadioButton answerABtn;
	@ViewInject(R.id.simple_answerB)
	private RadioButton answerBBtn;
	@ViewInject(R.id.simple_answerC)
	private RadioButton answerCBtn;
	@ViewInject(R.id.simple_answerD)
	private RadioButton answerDBtn;
	@ViewInject(R.id.simple_answerE)
	private RadioButton answerEBtn;
	@ViewInject(R.id.simple_answerF)
	private RadioButton answerFBtn;
	@ViewInject(R.id.simple_answerG)
	private RadioButton answerGBtn;
		
	/**
	 * The option tapped most recently; the worker thread, mHandler and the submit check all read
	 * it after the tap.
	 */
	private AssessmentBean.RiskAssessmentOptio chosenOption;
	private AssessmentResultsBean ResultsBean;
	AssessmentAdapter adapter;
	AssessmentBean Bean;
	private String  jsonValue;
	String answeredQuestionId="";
	/**
	 * Zero-based index of the question on screen, equal to seqNum - 1 of the question passed to
	 * SetQuestion.
	 */
	private int positions=0;
	List<AssessmentBean.RiskAssessments> AssessmentBeans=new ArrayList<AssessmentBean.RiskAssessments>();
	/**
	 * One entry per question in server order, each holding that question's non-null options as a
	 * list; index i matches question i.
	 */
	List<AssessmentBean.RiskAssessmentOption> Optionitems=new ArrayList<AssessmentBean.RiskAssessmentOption>();
	/**
	 * Holds only the question currently shown; going back clears it and adds the previous
	 * question.
	 */
	List<AssessmentBean.RiskAssessments> AssessmentBeanitems=new ArrayList<AssessmentBean.RiskAssessments>();
	/**
	 * One entry per question, keyed by question id, whose option field receives the chosen option
	 * name such as "option2"; it is serialised as the submitted answers.
	 */
	List<AssessmentResultsBean.ResultsBeanItem> ResultsBeanItems=new ArrayList<AssessmentResultsBean.ResultsBeanItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);
		ViewUtils.inject(this);
		initView();
		initData();
		// Taps are resolved against the options of the question at positions, so positions must
		// already match the page being shown.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int answeredIndex=0;
				chosenOption=Optionitems.get(positions).option.get(position);
				// seqNum is 1-based, so a value below the question count means this is not the
				// last question. With 10 questions, a tap on question 3 (seqNum 3) takes this
				// branch and the handler later shows Optionitems.get(3), which is question 4.
				if(chosenOption.seqNum < Optionitems.size()){
					for(int i=0 ; i < ResultsBeanItems.size(); i++){
						// Each option carries its question's id (set in processData), so this
						// finds the answer slot for the question being answered.
						if(ResultsBeanItems.get(i).id.equals(chosenOption.id)){
							ResultsBeanItems.get(i).option=chosenOption.optionName;
							answeredIndex=i;
						}
					}
					// answeredQuestionId holds the id of the question already answered on this page. A second
					// tap before the next question appears updates the answer but does not
					// schedule another page advance. The handler clears answeredQuestionId when the page
					// changes.
					if(ResultsBeanItems.get(answeredIndex).id.equals(answeredQuestionId)){
						return;
					}
					answeredQuestionId=chosenOption.id;
				}
				// The 300 ms pause lets the tap show before the page changes; UI work is left to
				// mHandler because this thread must not touch views.
				new Thread(){
					@Override
					public void run() {
						if(chosenOption.seqNum < Optionitems.size()){
							try {
								sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message message=new Message();
							message.what=1;
							mHandler.sendMessage(message);
							}else{
								// On the last question, the answer is recorded here and what 2
								// asks the handler to enable submission instead of turning the
								// page.
								for(int i=0 ; i < ResultsBeanItems.size(); i++){
									if(ResultsBeanItems.get(i).id.equals(chosenOption.id)){
										ResultsBeanItems.get(i).option=chosenOption.optionName;
									}
								}
								Message message=new Message();
								message.what=2;
								mHandler.sendMessage(message);
						}
					}
				}.start();
			}
		});		
	}
	// what 1: show the next question; what 2: last question answered, enable submit
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The new adapter shows question positions + 1; positions itself moves only when
				// that adapter reports the new question through SetQuestion.
				if(chosenOption.seqNum < Optionitems.size()){
					ResultsBean=new AssessmentResultsBean();
					adapter =new AssessmentAdapter(Optionitems.get(positions+1).option, context);
					list.setAdapter(adapter);
					adapter.setCallBack(AssessmentActivity.this);
					assessment_up.setVisibility(View.VISIBLE);
					answeredQuestionId="";
				}
				break;
			case 2:
				btn_Submit.setEnabled(true);
				btn_Submit.setVisibility(View.VISIBLE);
				btn_Submit.setBackgroundResource(R.drawable.index_button_bg);
				answeredQuestionId="";
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void initData() {
		if (progressdialog != null && !progressdialog.isShowing()) {
			progressdialog.show();
		}
		// The current user's id is the only request parameter; the reply arrives in processData
		// under this method name.
		jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
		Log.i("jsonResult", "jsonValue: " + jsonValue);
		getData(method, jsonValue);
	}

	@Override
	public void initView() {
		title.setText("风险评估");
		setListener();
	}

	@Override
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		assessment_up.setOnClickListener(this);
		btn_Submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
           case R.id.assessment_up:
			if(!MyUtils.isFastClick()){
			// On the first question (positions 0) there is no previous page, so the tap does
			// nothing.
			if(positions!=0){
				if(AssessmentBeanitems.size()!=0){
					AssessmentBeanitems.clear();
				}
				AssessmentBeanitems.add(AssessmentBeans
						.get(positions-1));
				// Answers already stored in ResultsBeanItems are kept, so going back and choosing
				// again overwrites that question's slot.
				adapter = new AssessmentAdapter(Optionitems.get(positions-1).option, this);
				list.setAdapter(adapter);
				adapter.setCallBack(this);
				// The submit button is hidden so it cannot be pressed while an earlier question is
				// on screen; SetQuestion shows it again on the last question.
				if(btn_Submit.getVisibility()==View.VISIBLE){
					btn_Submit.setVisibility(View.INVISIBLE);
				}
			}
			}
			break;
           case R.id.btn_assessment_Submit:
			if(!MyUtils.isFastClick()){
			// Submission is sent only when the last tapped option belongs to the final question
			// (seqNum equals the question count).
			if(chosenOption.seqNum==Optionitems.size()){
				if (progressdialog != null && !progressdialog.isShowing()) {
					progressdialog.show();
				}
				// The answers are serialised as a JSON list of id/option pairs, one per question,
				// including any question left unanswered.
				jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"','assessmentResults':"
						+GsonUtils.ListToJson(ResultsBeanItems)+"}";
				getData(submitmethod, jsonValue);
			}
			}
			break;
		}
	}
	
	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// The progress dialog is closed before the result code is checked, so it is closed for
		// errors as well as for success.
		if (progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
		if (proto.getResultCode().equals("SINGLE_LOGIN_ERROR")) {
					App.getInstance().Landing(proto.getResultMsg(),context);
		} else if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				// A submit reply starts the result screen; any other SUCCESS reply is checked
				// against the questionnaire method name below.
				if(submitmethod.equals(proto.getMethod())){			
					if (result != null) {
						SubmitRiskBean submitResult=GsonUtils.json2Bean(result, SubmitRiskBean.class);
						if(submitResult!=null){
							Intent intent = new Intent();
							intent.setAction("action.refresh");
							sendBroadcast(intent);
							// The raw result JSON is stored under the key "submitmethod" before
							// the result screen opens.
							SharedPreferencesUtils.saveString(context, "submitmethod", result);
							Intent intent1 = new Intent(context,AssessmentResultActivity.class);
							// IsHttp false, together with the SubmitRiskBean extra, passes the
							// just-received result to the next screen; finish() then removes the
							// questionnaire from the back stack.
							intent1.putExtra("IsHttp", false);
							intent1.putExtra("SubmitRiskBean", submitResult);
							context.startActivity(intent1);
							finish();
					}
				  }
				}else{
				if(method.equals(proto.getMethod())){	
				if (result != null) {					
					view1.setVisibility(View.VISIBLE);
					Bean=GsonUtils.json2Bean(result, AssessmentBean.class);
					if(AssessmentBeans.size()!=0){
						AssessmentBeans.clear();
					}
					AssessmentBeans.addAll(Bean.riskAssessments);
					// positions is 0 before any page is shown, so this adds the first question.
					AssessmentBeanitems.add(AssessmentBeans.get(positions));
					for(int i=0 ; i < AssessmentBeans.size(); i++){
						// Each question's fixed fields option1..option8 are turned into a list,
						// skipping null ones. A question with option1..option3 set yields three
						// choices named "option1".."option3", each carrying the question's id,
						// text and seqNum.
						AssessmentBean.RiskAssessmentOption questionItem=new AssessmentBean.RiskAssessmentOption();
						questionItem.id=AssessmentBeans.get(i).id;
						questionItem.question=AssessmentBeans.get(i).question;
						questionItem.seqNum=AssessmentBeans.get(i).seqNum;
						questionItem.option=new ArrayList<AssessmentBean.RiskAssessmentOptio>();
						if(AssessmentBeans.get(i).option1 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option1;
							choice.optionName="option1";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option2 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option2;
							choice.optionName="option2";
							questionItem.option.add(choice);
							}
						if(AssessmentBeans.get(i).option3 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option3;
							choice.optionName="option3";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option4 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option4;
							choice.optionName="option4";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option5 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option5;
							choice.optionName="option5";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option6 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option6;
							choice.optionName="option6";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option7 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option7;
							choice.optionName="option7";
							questionItem.option.add(choice);
						}
						if(AssessmentBeans.get(i).option8 != null){
							AssessmentBean.RiskAssessmentOptio choice=new AssessmentBean.RiskAssessmentOptio();
							choice.id=AssessmentBeans.get(i).id;
							choice.question=AssessmentBeans.get(i).question;
							choice.seqNum=AssessmentBeans.get(i).seqNum;
							choice.option=AssessmentBeans.get(i).option8;
							choice.optionName="option8";
							questionItem.option.add(choice);
						}
						Optionitems.add(questionItem);
					}
					// The answer slots are created in question order with only the id set; option
					// stays unset until that question is answered.
					for(int i=0 ; i < Optionitems.size(); i++){
							AssessmentResultsBean.ResultsBeanItem resultItem =new AssessmentResultsBean.ResultsBeanItem();
							resultItem.id=Optionitems.get(i).id;
							ResultsBeanItems.add(resultItem);
					}
					// The first reply creates the adapter for the question at positions; later
					// replies only refresh the existing adapter.
					if (adapter == null) {
			        adapter = new AssessmentAdapter(Optionitems.get(positions).option, this);
					list.setAdapter(adapter);
					adapter.setCallBack(this);
				} else {
					adapter.notifyDataSetChanged();
				}
				}else{
					PromptManager.showToast(this, proto.getResultMsg());
				}
			}
			}
		}else if("ILLEGAL_SIGN".equals(proto.getResultCode())){
			// For an ILLEGAL_SIGN reply, the app-wide dialog is prepared with the server message
			// and shown unless it is already showing.
			App.getInstance().TiShi(proto.getResultMsg(),context);
			if(!App.getInstance().Tdialog.isShowing()){
				App.getInstance().Tdialog.show();
			}
		}else if(!"METHOD_NOT_FOUND".equals(proto.getResultCode())){
			PromptManager.showToast(this, proto.getResultMsg());
		}
	}

	@Override
	public void SetQuestion(final int position, com.dalvevel.shuqian.bean.AssessmentBean.RiskAssessmentOptio shownQuestion) {	
		// The header reads "seqNum,question", for example "4,<question text>".
		assessment_name.setText(shownQuestion.seqNum+","+shownQuestion.question);
		// With seqNum 4 this sets positions to 3, so later taps and the back button work on
		// Optionitems.get(3).
		positions= shownQuestion.seqNum-1;
		if(shownQuestion.seqNum==1){
			assessment_up.setVisibility(View.GONE);
		}
		// On the last question the submit button appears greyed and disabled; handler case 2
		// enables it once an option is tapped.
		if(shownQuestion.seqNum==Optionitems.size()){
			btn_Submit.setEnabled(false);
			btn_Submit.setVisibility(View.VISIBLE);
			btn_Submit.setBackgroundResource(R.drawable.index_button_bghui);
		}
	}
}
