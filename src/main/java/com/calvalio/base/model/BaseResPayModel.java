package com.calvalio.base.model;

/**
 * A pay server answer: the common fields, the trace id and the answer's data.
 */
public class BaseResPayModel<T> extends BaseResModel {

    public String trace_id;
    public T data;
}
