package com.velbelix.photoeditor.bean;

/**
 * A Spectrum theme row: its folder, its zip file name and its small preview.
 */
public class ShimmerBean {

    private String dirName;
    private String zipName;
    private String smallpreview;

    public ShimmerBean(String dirName, String zipName, String smallpreview) {
        this.dirName = dirName;
        this.zipName = zipName;
        this.smallpreview = smallpreview;
    }

    public String getDirName() {
        return dirName;
    }

    public String getZipName() {
        return zipName;
    }

    public String getSmallpreview() {
        return smallpreview;
    }
}
