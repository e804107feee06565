/*
 * Adds a top-level results object holding an int page and a raw tbk_coupon list.
 */
package com.zendelix.app.Http.Model;

import java.util.List;

public class TaoBaoDataModel extends RegisterModel {
    public Results results;
    public static class Results{
        public int page;
        public List tbk_coupon;
    }
}
