package com.velbelix.photoeditor.bean;

/**
 * A sticker: its category (getSticker) and its image file name (getImages).
 */
public class StickerBeans {

    private String sticker;
    private String images;

    public StickerBeans(String sticker, String images) {
        this.sticker = sticker;
        this.images = images;
    }

    public String getSticker() {
        return sticker;
    }

    public String getImages() {
        return images;
    }
}
