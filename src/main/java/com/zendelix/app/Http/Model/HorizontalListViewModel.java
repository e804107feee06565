/*
 * Wraps a single path string given to its constructor.
 */
package com.zendelix.app.Http.Model;

public class HorizontalListViewModel extends RegisterModel {
public String path;
    public HorizontalListViewModel(String path){
        this.path=path;
    }
}
