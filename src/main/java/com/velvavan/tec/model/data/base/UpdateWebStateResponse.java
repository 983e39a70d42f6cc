package com.velvavan.tec.model.data.base;

/**
 * Answer to "web-state"; only its code is read.
 */
public class UpdateWebStateResponse extends BaseResponse<Object> {
}
