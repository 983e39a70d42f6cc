package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * Answer to "filter_words_list".
 */
public class FilterWordsListResponse extends BaseResponse<List<FilterWordsItem>> {
}
