/*
 * Shows a static about screen: the base class inflates activity_about with a fixed title, initView
 * does nothing, and loadData writes a hard-coded version label.
 */
package com.project.mengquan.androidbase.view.activity.setting

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : SimpleBaseActivity() {
    override fun getContentLayout(): Int  = R.layout.activity_about

    override fun initView() {

    }

    override fun getTitleStr(): String  = "关于"

    override fun loadData() {
        tvCurrentVersion.text = "当前版本v1.0.0"
    }


}
