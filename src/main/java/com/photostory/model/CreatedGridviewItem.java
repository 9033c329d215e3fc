package com.photostory.model;

/**
 * One saved video: its display name, its content URI and its file path.
 */
public class CreatedGridviewItem {

    public String title;
    public String uri;
    public String path;

    public CreatedGridviewItem(String title, String uri, String path) {
        this.title = title;
        this.uri = uri;
        this.path = path;
    }
}
