package com.velbelix.photoeditor.bean;

/**
 * A brush shape preview: its drawable id.
 */
public class Data_Model {

    private int image;

    public Data_Model(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
