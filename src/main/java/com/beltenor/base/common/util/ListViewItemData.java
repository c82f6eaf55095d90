/*
 * Builds the menu labels for two list views from string resources, resolving each label through
 * the Resources given at construction so the text follows the current locale.
 */
package com.beltenor.base.common.util;

import android.content.res.Resources;

import com.beltenor.base.R;

/**
 * listview显示内容数组    
 */
public class ListViewItemData {

	private Resources resources;
	
	/**
     * 构造函数
     */
    public ListViewItemData(Resources resources){
        this.resources = resources;
    }
	
    
    /**
     * lanListView显示内容
     */
    public String[] lanListViewItemData(){
        // Each call resolves the strings again into a new six-element array in this fixed order,
        // with the back label last.
        return new String [] {
                resources.getString(R.string.set_share_dir),
                resources.getString(R.string.cancelShareSetting),
                resources.getString(R.string.lanConnect),
                resources.getString(R.string.lanDisConnect),
                resources.getString(R.string.autoLanBootStart),
                resources.getString(R.string.backButtonLabel)
                };
    }
    
    
    /**
     * interListView显示内容
     */
    public String[] interListViewItemData(){
        // Same pattern with five entries, again ending with the back label; the index of an entry
        // is what ties it to its menu item.
        return new String [] {
                resources.getString(R.string.register),
                resources.getString(R.string.main_btn_login),
                resources.getString(R.string.main_btn_updatePassword),
                resources.getString(R.string.main_btn_disconnect),
                resources.getString(R.string.backButtonLabel)
                };
    }

}
