package com.drabetro.cloud.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.entities.ContentpermissionEntity;
import com.drabetro.cloud.entities.NewItem;

/**
 * Shown in place of a paid video the member may not watch: its title, and that it must be bought
 * first, or, when the check got no answer, that it could not be made.
 */
public class AuthenticationView extends LinearLayout {

    public AuthenticationView(Context context) {
        super(context);
        inflate(context, R.layout.view_authentication, this);
    }

    public void setData(ContentpermissionEntity permission, NewItem item) {
        ((TextView) findViewById(R.id.auth_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.auth_message)).setText(permission == null
                ? R.string.auth_check_failed : R.string.auth_not_bought);
    }
}
