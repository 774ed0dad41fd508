package com.dalvevel.shuqian.utils;

/**
 * 风险问卷打分规则
 */
public class RiskAssessmentUtils {
}
