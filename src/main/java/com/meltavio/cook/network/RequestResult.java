package com.meltavio.cook.network;

/**
 * Base reply shape, with code and msg both kept as strings.
 */
public class RequestResult {
    public String code;
    public String msg;
}
