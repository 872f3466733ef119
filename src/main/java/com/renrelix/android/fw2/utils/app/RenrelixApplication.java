/*
 * Empty Application subclass; it adds nothing to Application.
 */
package com.renrelix.android.fw2.utils.app;

import android.app.Application;

public class RenrelixApplication extends Application {
}
