/*
 * Stand-in for JPush's JCommonService (JPush, a push service, is not served by any registry): an
 * empty service; no push messages arrive.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
