/*
 * Shows the splash layout, then after delayMillis, 1000 ms, runs SplashDelayTask through a Handler
 * created in onCreate. The task is given this activity.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class Splash_screen extends Activity  {

      private static int delayMillis = 1000;
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_splash_screen);
            
            new Handler().postDelayed(new SplashDelayTask(Splash_screen.this), delayMillis);
      }

}
