package com.beltenor.base.lan.listener;

/**
 * Receives a single integer result code through back.
 */
public interface IgrsLanResultListener {
    /**
     * @param result 返回值
     */
    void back(int result);
}
