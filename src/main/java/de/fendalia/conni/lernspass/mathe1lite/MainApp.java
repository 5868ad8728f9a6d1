/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package de.fendalia.conni.lernspass.mathe1lite;

import android.app.Application;

public class MainApp extends Application {
  
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
