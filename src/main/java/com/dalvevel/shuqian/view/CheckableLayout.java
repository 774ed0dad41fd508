/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.dalvevel.shuqian.view;

public class CheckableLayout {

}
