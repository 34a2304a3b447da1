/*
 * Thin overloads over the Picasso singleton that load a file, a URL or a drawable resource into an
 * ImageView, optionally resized and with a placeholder. Every URL variant first sends the address
 * through NetworkHelper.toServer, so the same server override applies to images as to API calls.
 * File and resource variants load exactly as given.
 */
package com.dradetor.mobile.register.common.libary;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class LoadImageHelper {

    /**
     * Picasso's resize takes width then height, and so do these overloads.
     */
    public static void load(File file, int width, int height, ImageView iv) {
        Picasso.get().load(file).resize(width, height).into(iv);
    }

    public static void load(File file, ImageView iv) {
        Picasso.get().load(file).into(iv);
    }

    /**
     * The URL may be rewritten by toServer before Picasso requests it.
     */
    public static void load(String url, int width, int height, ImageView iv) {
        Picasso.get().load(NetworkHelper.toServer(url)).resize(width, height).into(iv);
    }

    public static void load(String url, ImageView iv) {
        Picasso.get().load(NetworkHelper.toServer(url)).into(iv);
    }

    public static void load(int resourceId, ImageView iv) {
        Picasso.get().load(resourceId).into(iv);
    }

    public static void load(int resourceId, int width, int height, ImageView iv) {
        Picasso.get().load(resourceId).resize(width, height).into(iv);
    }

    /**
     * The placeholder resource shows in the view until the resized image has loaded.
     */
    public static void load(File file, int width, int height, ImageView iv, int theDefault) {
        Picasso.get().load(file).placeholder(theDefault).resize(width, height).into(iv);
    }

    public static void load(String url, int width, int height, ImageView iv, int theDefault) {
        Picasso.get().load(NetworkHelper.toServer(url)).placeholder(theDefault).resize(width, height).into(iv);
    }

    /**
     * Same as the resource-id placeholder overload, but takes a Drawable object as the
     * placeholder.
     */
    public static void load(File file, int width, int height, ImageView iv, Drawable theDefault) {
        Picasso.get().load(file).placeholder(theDefault).resize(width, height).into(iv);
    }

    public static void load(String url, int width, int height, ImageView iv, Drawable theDefault) {
        Picasso.get().load(NetworkHelper.toServer(url)).placeholder(theDefault).resize(width, height).into(iv);
    }

}
