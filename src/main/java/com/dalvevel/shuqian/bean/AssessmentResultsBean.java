/*
 * Holds answered items under riskAssessments, each pairing an id with the chosen option string.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AssessmentResultsBean implements Serializable {

    public ArrayList<ResultsBeanItem> riskAssessments;

    public static class ResultsBeanItem implements Serializable {
        public String id;
        public String option;
    }


}
