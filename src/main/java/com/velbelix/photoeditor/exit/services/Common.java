package com.velbelix.photoeditor.exit.services;

import com.velbelix.photoeditor.bean.AppDataBeans;

import java.util.ArrayList;

/**
 * App lists that the maker's cross-promotion service fills. That service is an ad service and is
 * not rebuilt here, so the lists stay empty.
 */
public class Common {

    public static ArrayList<AppDataBeans> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> commonAllAppsArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withoutBannersArrayList = new ArrayList<>();
}
