/*
 * Runs Initializer once at process start, after the base Application setup.
 */
package photoeditor.dittomagicmirroreffect;

import android.app.Application;

import startup.Initializer;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Initializer.initialize(this);

    }

}
