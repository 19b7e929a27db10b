/*
 * Warms Glide's disk cache with the source data of six animated GIFs on every start command.
 * Splash starts it, and because onBind throws, it works only as a started service.
 */
package com.dravilio.weather.weathersesang;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

public class UpdateService extends Service {
    public UpdateService() {
        Log.d("superdroid", "UpdateService >> 생성자");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);

        Log.d("superdroid", "UpdateService >> onStartCommand");
        // cache signature that changes every ten hours
        int sig = Math.round(System.currentTimeMillis() / 3.6E07F);
        for (String url : urls)
        {
            Log.d("superdroid", "UpdateService >> preload()");
            Glide.with(this)
                    .load(url)
                    .asGif()
                    .signature(new StringSignature(String.valueOf(sig)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .preload();
        }

        // START_STICKY asks the system to restart the service after it is killed. The intent is
        // only passed to super, so a restart with a null intent does not affect the preload.
        return START_STICKY;
    }

    private String[] urls = new String[] {
            "http://59.14.71.1/kaq/modelimg/PM10.09km.Animation.gif",
            "http://59.14.71.1/kaq/modelimg/PM10.27km.Animation.gif",
            "http://59.14.71.1/kaq/modelimg/PM10.03km.Animation.gif",
            "http://59.14.71.1/kaq/modelimg/PM2_5.09km.Animation.gif",
            "http://59.14.71.1/kaq/modelimg/PM2_5.27km.Animation.gif",
            "http://59.14.71.1/kaq/modelimg/PM2_5.03km.Animation.gif"
    };
}
