/*
 * Filled by Gson from the filter-words answer and saved through LitePal, which names the column
 * after the field.
 */
package com.velvavan.tec.model.data.base;

import org.litepal.crud.LitePalSupport;

/**
 * A word the chat refuses to send; stored with LitePal.
 */
public class FilterWordsItem extends LitePalSupport {
    private String key_word;

    public String getKey_word() {
        return key_word;
    }
}
