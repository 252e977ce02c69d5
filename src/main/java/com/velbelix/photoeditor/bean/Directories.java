package com.velbelix.photoeditor.bean;

/**
 * A PIP theme row: its category, its zip file name (e.g. "Heart.zip") and its small preview.
 */
public class Directories {

    private String categoryName;
    private String dirName;
    private String smallpreview;

    public Directories(String categoryName, String dirName, String smallpreview) {
        this.categoryName = categoryName;
        this.dirName = dirName;
        this.smallpreview = smallpreview;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDirName() {
        return dirName;
    }

    public String getSmallpreview() {
        return smallpreview;
    }
}
