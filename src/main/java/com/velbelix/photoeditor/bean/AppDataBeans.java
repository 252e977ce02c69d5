package com.velbelix.photoeditor.bean;

/**
 * A More Apps row: the app's name and its package on the store.
 */
public class AppDataBeans {

    private String appName;
    private String packageName;

    public AppDataBeans(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
