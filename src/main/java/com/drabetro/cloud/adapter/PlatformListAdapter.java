package com.drabetro.cloud.adapter;

import android.content.Context;

import com.drabetro.cloud.officialaccount.adapter.PlatformMoreAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.util.List;

/**
 * The rows of an account list (pick list, same city): PlatformMoreAdapter's rows, its listener
 * set under the names these screens use.
 */
public class PlatformListAdapter extends PlatformMoreAdapter {

    public PlatformListAdapter(Context context, List<PlatformDetailEntity> data) {
        super(context, data);
    }

    public void setListener(OnPlatformSubscribeListener listener) {
        setOnSubscribeClickListener(listener);
    }

    public void setOnPlatformSubscribeListener(OnPlatformSubscribeListener listener) {
        setOnSubscribeClickListener(listener);
    }

    public interface OnPlatformSubscribeListener extends OnSubscribeClickListener {
    }
}
