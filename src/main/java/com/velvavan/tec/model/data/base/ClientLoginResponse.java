package com.velvavan.tec.model.data.base;

/**
 * Answer to "client-log"; only its code is read.
 */
public class ClientLoginResponse extends BaseResponse<Object> {
}
