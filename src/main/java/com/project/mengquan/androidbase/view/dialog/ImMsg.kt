package com.project.mengquan.androidbase.view.dialog

import com.project.mengquan.androidbase.utils.LogUtils

/**
 * 以 from 的云信账号给 to 发一条私信（type 消息类型，text 内容）。
 * The NetEase IM stand-in has no message service to hand the message to, so here it is only
 * logged (tag "im-msg").
 */
fun sendImMsg(from: String?, to: String, type: Int, text: String) {
    LogUtils.d("im-msg", "$from -> $to [$type] $text")
}
