/*
 * Holds state shared across screens for the life of the app: the picked photo, the text colour
 * (black until set) and the chosen font position. Code casts the Application to this class, so it
 * must be the app's Application class.
 */
package com.bradedor.birthday_photo_frames;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

public class Global extends Application {

    private Bitmap image;
    private int color = Color.BLACK;
    private int position;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
