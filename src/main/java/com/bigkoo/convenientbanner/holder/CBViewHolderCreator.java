package com.bigkoo.convenientbanner.holder;

/**
 * Description : View Holder Creator
 */
public interface CBViewHolderCreator<Holder> {
    /**创建Holder*/
    Holder createHolder();
}
