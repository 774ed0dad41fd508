package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvevel.shuqian.bean.AssessmentBean;
import com.dalvevel.shuqian.view.ChoiceView;

import java.util.ArrayList;

/**
 * The options of one assessment question, one radio row each; the list checks the tapped row.
 * It tells the screen which question it shows as soon as the screen registers its callback.
 */
public class AssessmentAdapter extends BaseAdapter {

    public interface CallBacks {
        void SetQuestion(int position, AssessmentBean.RiskAssessmentOptio item);
    }

    private final ArrayList<AssessmentBean.RiskAssessmentOptio> options;
    private final Context context;

    public AssessmentAdapter(ArrayList<AssessmentBean.RiskAssessmentOptio> options, Context context) {
        this.options = options;
        this.context = context;
    }

    public void setCallBack(CallBacks callBacks) {
        if (!options.isEmpty()) {
            callBacks.SetQuestion(0, options.get(0));
        }
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceView row = convertView instanceof ChoiceView ? (ChoiceView) convertView : new ChoiceView(context);
        row.setTextView(options.get(position).option);
        return row;
    }
}
