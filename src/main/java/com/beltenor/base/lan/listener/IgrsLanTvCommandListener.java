package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.extensions.RequestTVInfoExt;

/**
 * Callbacks for incoming TV packets; remoteControl receives the sender and the five command
 * attributes.
 */
public interface IgrsLanTvCommandListener {

    /**
     * 远程控制
     *
     * @param from     发送方
     * @param cmdClass class
     * @param cmdType  type
     * @param cmdParam param
     * @param cmdCtrl  ctrl
     * @param cmdValue value
     */
    void remoteControl(String from, String cmdClass, String cmdType,
                       String cmdParam, String cmdCtrl, String cmdValue);


    void getReplyTvInfo(String from, RequestTVInfoExt tvInfo);
}
