/*
 * Holds risk-assessment questionnaire data in two shapes. RiskAssessments carries a question with
 * eight fixed option fields. RiskAssessmentOption carries a question with a list of
 * RiskAssessmentOptio choices, and RiskAssessmentOptions wraps a list of those. All nested classes
 * are static and Serializable.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AssessmentBean implements Serializable{

    public ArrayList<RiskAssessments> riskAssessments;

    public static class RiskAssessments implements Serializable{
        public String id;
        public String question;
        public int seqNum;
        public String option1;
        public String option2;
        public String option3;
        public String option4;
        public String option5;
        public String option6;
        public String option7;
        public String option8;
    }

    public static class RiskAssessmentOption implements Serializable {
        public String id;
        public String question;
        public int seqNum;
        public ArrayList<RiskAssessmentOptio> option;
    }

    /**
     * One answer choice. It repeats the question text and seqNum next to its own option and
     * optionName.
     */
    public static class RiskAssessmentOptio  implements Serializable{
        public String id;
        public String option;
        public String question;
        public int seqNum;
        public String optionName;

    }


    public static class RiskAssessmentOptions implements Serializable {
        public ArrayList<RiskAssessmentOption> RiskAssessmentoptions;
    }



}
