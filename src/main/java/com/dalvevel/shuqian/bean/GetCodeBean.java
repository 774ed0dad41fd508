/*
 * Holds only the ticket string returned for the code.
 */
package com.dalvevel.shuqian.bean;

import java.io.Serializable;

/**
 * 参与公益 二维码
 */

public class GetCodeBean implements Serializable {

    public String ticket;


}
