/*
 * Opens the screen for a service module from its name and value. For local modules the value is
 * parsed as an integer code: a few codes go to dedicated activities, two of them behind a login
 * check, and any other code goes to NewServiceActivity. Non-local modules either launch a mini
 * program for one fixed name or open NewServiceActivity with the value as a URL. Any exception is
 * printed and swallowed, and in that case no transition animation is applied.
 */
package com.drabetro.cloud.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.MiniProgramLauncher;
import com.cmstopcloud.librarys.utils.AnimationUtil;

public class ModuleNavigator {
    public static void openModule(Context context, String name, String value, boolean local, String pageSource) {
        try {
            if (local) {
                // Integer.valueOf throws on a non-numeric or null value, e.g. "abc"; the outer
                // catch absorbs it, so nothing opens.
                switch (Integer.valueOf(value)) {
                    case 10050: {//FLAG_FEEDBACK
                        // The login redirect needs an Activity. If the user is logged out and
                        // context is not an Activity, the check fails and the feedback screen
                        // opens anyway. The early return also skips the animation call at the end.
                        if (!AccountUtils.isLogin(context) && context instanceof Activity) {
                            ActivityUtils.startLoginActivity((Activity) context, LoginType.FEEDBACK);
                            return;
                        }
                        // Each dedicated screen gets the same two extras, "name" and "pageSource".
                        Intent intent = new Intent(context, FeedBackHomeActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                        break;
                    }
                    case 10016: {
                        Intent intent = new Intent(context, InviteActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                        break;
                    }
                    case 1010: {//FLAG_CONTRIBUTION
                        if (!AccountUtils.isLogin(context) && context instanceof Activity) {
                            ActivityUtils.startLoginActivity((Activity) context, LoginType.CONTRIBUTE);
                            return;
                        }
                        Intent intent = new Intent(context, ContributeActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                        break;
                    }
                    case 10010: {
                        Intent intent = new Intent(context, IntegarlMallActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                        break;
                    }
                    // Any local code without its own case lands here, e.g. 2000. Because local is
                    // always true in this branch, the value is stored under "from".
                    default: {
                        Intent intent = new Intent(context, NewServiceActivity.class);
                        intent.putExtra("local", local);
                        intent.putExtra(local ? "from" : "url", value);
                        intent.putExtra("name", name);
                        intent.putExtra("pageSource", pageSource);
                        context.startActivity(intent);
                    }
                }
            } else {
                // 小程序
                if(name.equals("小明填志愿")){
                    MiniProgramLauncher.launch(context);
                }else{
                    Intent intent = new Intent(context, NewServiceActivity.class);
                    intent.putExtra("local", local);
                    intent.putExtra(local ? "from" : "url", value);
                    intent.putExtra("name", name);
                    intent.putExtra("pageSource", pageSource);
                    context.startActivity(intent);
                }
            }
            // Runs after every branch that started something; it is skipped on the login-redirect
            // returns and when an exception occurs.
            AnimationUtil.setActivityAnimation(context, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
