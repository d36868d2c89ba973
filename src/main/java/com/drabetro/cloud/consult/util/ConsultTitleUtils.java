package com.drabetro.cloud.consult.util;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.cetv.zgjy.R;

/**
 * The consult module's title: the one its fragment was given (argument title), else 政务咨询.
 */
public class ConsultTitleUtils {

    public static String getConsultTitle(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        String title = arguments == null ? null : arguments.getString("title");
        return TextUtils.isEmpty(title) ? fragment.getString(R.string.consult_title) : title;
    }
}
