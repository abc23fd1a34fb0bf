package com.bradedor.utils.sticker;

public class JSONResponse {

    /**
     * The look a text art is drawn with.
     */
    public static class TextArtEntity {
        // Text size as a share of the editing area's width.
        public float textSize;
    }

    /**
     * The name is not used. Every text art starts at 12% of the area's width, e.g. 120px on a
     * 1000px area.
     */
    public static TextArtEntity getDefaultTextArt(String name) {
        TextArtEntity entity = new TextArtEntity();
        entity.textSize = 0.12f;
        return entity;
    }
}
