/*
 * Wraps a single key string supplied at construction, plus inherited response fields.
 */
package com.zendelix.app.Http.Model;

public class ImagToModel extends RegisterModel {
    public String key;
    public ImagToModel(String key){
        this.key=key;
    }
}
